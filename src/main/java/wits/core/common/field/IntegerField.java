package wits.core.common.field;

import com.klg.jclass.field.validate.JCIntegerValidator;
import com.klg.jclass.util.value.IntegerValueModel;

public class IntegerField extends JCField
{
    private static final String cvsid = "$Id: IntegerField.java,v 1.9 2003/06/19 23:49:37 jdoe Exp $";

    public IntegerField()
    {
        this(null, null, null);
    }
    
    /** An increment of <EM>null</EM> gives a plain text field; otherwise a spin field is used. */
    public IntegerField (Integer min, Integer max, Integer increment)
    {
        // JCField picks a spin field when increment is non-null, otherwise a text field.
        super(min, max, increment, new JCIntegerValidator(), new IntegerValueModel());
        // The increment is applied only for spin fields.
        if (increment != null)
        {
            ((JCIntegerValidator)getValidator()).setIncrement(increment);
        }
    }

    /** A field where the user can enter or choose integer values.  The data can be restricted to the choices. */
    public IntegerField (Integer min, Integer max, Integer [] choices, boolean restrict)
    {
        // Always builds a combo field; choices may be null.
        super(min, max, choices, restrict, new JCIntegerValidator(), new IntegerValueModel());
    }
}
