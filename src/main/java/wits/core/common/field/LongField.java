package wits.core.common.field;

import com.klg.jclass.field.validate.JCLongValidator;
import com.klg.jclass.util.value.LongValueModel;

public class LongField extends JCField
{
    private static final String cvsid = "$Id: LongField.java,v 1.4 2003/06/19 23:49:37 jdoe Exp $";

    public LongField()
    {
        this(null, null, null);
    }
    
    /** An increment of <EM>null</EM> gives a plain text field; otherwise a spin field is used. */
    public LongField (Long min, Long max, Long increment)
    {
        // JCField picks a spin field when increment is non-null, otherwise a text field.
        super(min, max, increment, new JCLongValidator(), new LongValueModel());
        if (increment != null)
        {
            ((JCLongValidator)getValidator()).setIncrement(increment);
        }
    }

    /** A field where the user can enter or choose long values.  The data can be restricted to the choices; fieldName and initialValue are not used. */
    public LongField(String fieldName, Long initialValue, Long min, Long max, Long [] choices, boolean restrict)
    {
        // fieldName and initialValue are ignored; only the bounds, choices and restrict flag are
        // used.
        super(min, max, choices, restrict, new JCLongValidator(), new LongValueModel());
    }
}
