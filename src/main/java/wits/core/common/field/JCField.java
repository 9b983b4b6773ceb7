/*
 * Adapts JClass field components to the Field contract. One constructor builds a spin field when
 * an increment is given and a text field otherwise; the other builds a combo field from a choice
 * list. Both then set bounds on the component's validator, colour invalid input, and register this
 * object as the component's value listener. As a result each committed change runs
 * componentChanged, which writes to the associated content and notifies field listeners. The
 * validator holds min, max, pick list, allow-null and match-pick-list settings, and the getters
 * read them back; subclasses pass a validator and value model of matching type.
 */
package wits.core.common.field;

import com.klg.jclass.field.JCComboField;
import com.klg.jclass.field.JCFieldComponent;
import com.klg.jclass.field.JCInvalidInfo;
import com.klg.jclass.field.JCSpinField;
import com.klg.jclass.field.JCTextField;
import com.klg.jclass.field.validate.AbstractValidator;
import com.klg.jclass.util.value.AbstractValueModel;
import com.klg.jclass.util.value.JCValueEvent;
import com.klg.jclass.util.value.JCValueListener;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.ListModel;

public abstract class JCField extends Field implements JCValueListener
{
    private static final String cvsid = "$Id: JCField.java,v 1.34 2003/07/24 08:35:52 jdoe Exp $";
    /**
     * Pink background shown for input the validator rejects.
     */
    private static final Color INVALID_FIELD_BG_COLOR = new Color(255, 160, 160);

    /**
     * Light grey background that setEditable(false) applies.
     */
    public static final Color UNEDITABLE_BG_COLOR = new Color(0.85f, 0.85f, 0.85f);

    // uses a spin field when an increment is given, otherwise a text field
    protected JCField (Object min, Object max, Object increment, AbstractValidator validator, AbstractValueModel model)
    {
        if (increment != null)
        {
            setComponent(new JCSpinField(model, validator));
        }
        else
        {
            // setEditable disables text fields when they are not editable, so black disabled text
            // keeps read-only values readable instead of greyed out.
            setComponent(new JCTextField(model, validator));
            ((JCTextField)component).setDisabledTextColor(Color.black);
        }

        // Bounds are set only when given; otherwise the validator keeps its own setting on that
        // side.
        if (null != min)
        {
            setMin(min);
        }
        if (null != max)
        {
            setMax(max);
        }

        getField().setInvalidInfo(new JCInvalidInfo(Color.black, INVALID_FIELD_BG_COLOR));
        // Until associate is called, the resulting componentChanged calls notify field listeners
        // but write nothing, because updateAssociatedContent skips a null content.
        getField().addValueListener(this);
    }

    protected JCField (Object min, Object max, Object [] choices, boolean restrict, AbstractValidator validator, AbstractValueModel model)
    {
        setComponent(new RestrictableJCComboField(this, model, validator));

        // make the component resize horizontally
        Dimension d = getComponent().getPreferredSize();

        // Only the width is shrunk, so the preferred size no longer follows the widest choice and
        // a filling layout can stretch the combo to the space it is given.
        d.width = 10;

        ((JComponent)getComponent()).setPreferredSize(d);

        if (null != choices)
        {
            setChoices(choices);
        }

        // Restriction is applied even when choices is null.
        setRestrictedToChoices(restrict);

        if (null != min)
        {
            setMin(min);
        }

        if (null != max)
        {
            setMax(max);
        }

        getField().setInvalidInfo(new JCInvalidInfo(Color.black, INVALID_FIELD_BG_COLOR));
        getField().addValueListener(this);
    }

    /** Sets the component's value if it differs from the current one. */
    public void setValue(Object o)
    {
        // The component is set only on a real change: the same reference or an equal value, such
        // as an old 42 and a new Integer 42, is skipped, and null matches only null, so
        // contentChanged echoing a value just committed leaves the component alone.
        Object oldValue = getField().getValue();

        if ((oldValue != o) && ((oldValue == null) || !oldValue.equals(o)))
        {
            getField().setValue(o);
        }
    }

    /** Sets the choice list presented to the end user. */
    public void setChoices (Object [] c)
    {
        if (!(component instanceof JCComboField))
        {
            throw new IllegalStateException("Tried to set choices for a non-combo field instance of " + this.getClass().getName());
        }

        // An empty array is rejected, and the array's element class must be one the validator
        // supports.
        if (c.length == 0)
        {
            throw new IllegalArgumentException("Cannot set choices to empty array");
        }

        if (!getValidator().isClassSupported(c.getClass().getComponentType()))
        {
            throw new IllegalArgumentException("Choices array has incorrect type " + c.getClass().getComponentType() + ", expected type is " + getValueModel().getValueClass());
        }

        // The array is wrapped in a DefaultComboBoxModel, which becomes the validator's pick list.
        getValidator().setPickList(new DefaultComboBoxModel(c));
    }

    /** Sets the minimum value. */
    public void setMin (Object o)
    {
        // A null bound skips the class check and is passed to the validator as is.
        if (o != null && !((AbstractValidator)getField().getValidator()).isClassSupported(o.getClass()))
        {
            throw new IllegalArgumentException("min is of incorrect class " + o.getClass() + ", expected type is " + getValueModel().getValueClass());
        }

        getValidator().setMin(o);
    }

    public void setMax (Object o)
    {
        if (o != null && !((AbstractValidator)getField().getValidator()).isClassSupported(o.getClass()))
        {
            throw new IllegalArgumentException("max is of incorrect class " + o.getClass() + ", expected type is " + getValueModel().getValueClass());
        }

        getValidator().setMax(o);
    }

    /** Prevents empty submission. */

    public void setRequired (boolean b)
    {
        // A required field disallows null in the validator, and because associate configures
        // fields through setRequired, this also follows the content's meta-data.
        super.setRequired(b);
        getValidator().setAllowNull(!b);
    }

    /** Forces data to be one of the choices. */
    public void setRestrictedToChoices (boolean restrict)
    {
        if (!(component instanceof JCComboField))
        {
            throw new IllegalStateException("Tried to setRestrictedToChoices for a non-combo field instance of " + this.getClass().getName());
        }

        // need to allow entry by keyboard if non-restricted, so
        // items can be added to the pickList.
        getValidator().setMatchPickList(restrict);
        ((RestrictableJCComboField)component).setAllowTypingInField(!restrict);
    }

    /** Unhook from content. */
    public void destroy()
    {
        // end any pending edits
        getField().commitEdit();

        // Pending typed text is committed first, while the content and field listeners are still
        // attached, so a value it produces can still reach the content before super.destroy
        // unhooks them.
        super.destroy();
    }

    // only committed changes are reported
    public void valueChanging (JCValueEvent ve)
    {
    }

    /**
     * Each committed value change runs componentChanged, writing the value to the content and
     * notifying field listeners.
     */
    public void valueChanged (JCValueEvent ve)
    {
        componentChanged();
    }

    public void setEditable (boolean b)
    {
        // Each component type is locked differently: spin fields become non-editable, text fields
        // are disabled, and combo fields are both; the background then changes for all three.
        if (component instanceof JCSpinField)
        {
            ((JCSpinField)component).setEditable(b);
        }
        else if (component instanceof JCTextField)
        {
            ((JCTextField)component).setEnabled(b);
        }
        else if (component instanceof JCComboField)
        {
            ((JCComboField)component).setEditable(b);
            ((JCComboField)component).setEnabled(b);
        }

        if (b)
        {
            component.setBackground(Color.white);
        }
        else
        {
            component.setBackground(UNEDITABLE_BG_COLOR);
        }
    }

    /**
     * Validity is the validator's verdict on the component's current value.
     */
    public boolean isValid()
    {
        return getValidator().validate(getValue());
    }

    /**
     * Each component the constructors create is a JCFieldComponent, so this cast holds; most
     * getters reach the validator and value model through it.
     */
    protected JCFieldComponent getField()
    {
        return (JCFieldComponent)component;
    }

    public Object getValue()
    {
        return getField().getValue();
    }

    public ListModel getChoices()
    {
        // Non-combo fields answer null here, whereas setChoices throws for them.
        if (!(component instanceof JCComboField))
        {
            return null;
        }

        return getValidator().getPickList();
    }

    public Object getMin()
    {
        return getValidator().getMin();
    }

    public Object getMax()
    {
        return getValidator().getMax();
    }

    public boolean isRestrictedToChoices()
    {
        return getValidator().getMatchPickList();
    }

    protected AbstractValidator getValidator()
    {
        return (AbstractValidator)getField().getValidator();
    }

    protected AbstractValueModel getValueModel()
    {
        return (AbstractValueModel)getField().getValueModel();
    }

    public String toString()
    {
        super.toString();

        // Appends the required flag and bounds, giving for example "..., value 42, required, min=
        // 41, max= 43".
        return super.toString() +
            (isRequired() ? ", required" : ", not required") +
            (getMin() != null ? String.valueOf(", min= " + getMin().toString()) : ", no min") +
            (getMax() != null ? String.valueOf(", max= " + getMax().toString()) : ", no max");
    }

    /**
     * Combo field whose text editor can be made read-only, so that when restrict is true users
     * pick from the list but cannot type, as setRestrictedToChoices needs.
     */
    protected static class RestrictableJCComboField extends JCComboField
    {
        public RestrictableJCComboField(JCField outerField, AbstractValueModel model, AbstractValidator validator)
        {
            super(model, validator);

            this.outerField = outerField;
        }

        public void setAllowTypingInField(boolean allow)
        {
            getTextFieldEditor().setEditable(allow);
        }

        private final JCField outerField;
    }
}
