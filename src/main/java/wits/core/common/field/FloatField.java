package wits.core.common.field;

import com.klg.jclass.field.validate.JCFloatValidator;
import com.klg.jclass.util.value.FloatValueModel;

import java.text.DecimalFormat;

public class FloatField extends JCField
{
    private static final String cvsid = "$Id: FloatField.java,v 1.10 2003/07/28 23:36:09 rroe Exp $";

    /**
     * At most 12 integer and 5 fraction digits. The 0 before the point keeps a leading zero, so
     * 0.5 shows as "0.5". For example, 1.123456 shows as "1.12346".
     */
    public static final String DISPLAY_PATTERN = "###########0.#####";
    public static final String EDIT_PATTERN = "###########0.#####";

    private DecimalFormat displayFormat;
    private DecimalFormat editFormat;

    public FloatField()
    {
        this(null, null, null);
    }
    
    /** An increment of <EM>null</EM> gives a plain text field; otherwise a spin field is used. */
    public FloatField (Float min, Float max, Float increment)
    {
        super(min, max, increment, new JCFloatValidator(), new FloatValueModel());
        ((JCFloatValidator)getValidator()).setIncrement(increment);

        // Runs after super, because the validator is only reachable through the component that
        // super creates.
        initValidation();
    }

    /**
     * A field where the user can choose float values in a list.
    *
    * @param min the minimum permitted value (or <EM>null</EM> if no minimum)
    * @param max the maximum permitted value (or <EM>null</EM> if no maximum)
    * @param choices the <EM>choice</EM> list presented to the user
    * @param restrict forces the data to be selected from the choices.
     */
    public FloatField (Float min, Float max, Float [] choices, boolean restrict)
    {
        super(min, max, choices, restrict, new JCFloatValidator(), new FloatValueModel());

        initValidation();
    }

    private void initValidation()
    {
        displayFormat = new DecimalFormat(DISPLAY_PATTERN);
        // These limits match the pattern's 12 integer and 5 fraction digit positions.
        displayFormat.setMaximumFractionDigits(5);
        displayFormat.setMaximumIntegerDigits(12);

        editFormat = new DecimalFormat(EDIT_PATTERN);
        editFormat.setMaximumFractionDigits(5);
        editFormat.setMaximumIntegerDigits(12);


        ((JCFloatValidator)getValidator()).setDisplayPattern(DISPLAY_PATTERN);
        ((JCFloatValidator)getValidator()).setEditPattern(EDIT_PATTERN);

        ((JCFloatValidator)getValidator()).setDisplayFormat(displayFormat);
        ((JCFloatValidator)getValidator()).setEditFormat(editFormat);
    }
}
