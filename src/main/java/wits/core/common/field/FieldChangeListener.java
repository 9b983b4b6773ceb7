package wits.core.common.field;

import java.util.EventListener;

/** Reports when the field's value changes due to user interaction. */
public interface FieldChangeListener extends EventListener
{
    /**
     * Called with the changed field after its value has been written to the associated content.
     */
    public void fieldChanged (Field f);
}
