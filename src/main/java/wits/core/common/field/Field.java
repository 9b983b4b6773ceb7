package wits.core.common.field;

import java.awt.Component;
import java.util.EventListener;

import wits.core.common.content.Content;
import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentChangeListener;
import wits.core.common.event.EventListenerList;

/**
 * A GUI field bound to one element of a content object.<P>
 *
 * Associating a field with an element of a content object allows you to:
 * <UL><LI>Show the element's value in a GUI component, and</LI>
 * <LI>Update the content when the field is edited.</LI></UL><P>
 *
 * Fields can be configured as:
 * <UL><LI>Editable</LI>
 * <LI>Required (no <EM>null</EM> value)</LI></UL>
 *
 * @see Content#elementValueToFieldValue
 * @see Content#setElement
 */
public abstract class Field implements ContentChangeListener
{
    // public members
    /** Sets the associated content object, configures the field from the content's meta-data, and listens to the associated content for changes. */
    public void associate(Content content, String elementName)
    {
        // Both arguments are checked before any state changes, so a rejected call leaves the field
        // unassociated.
        if (content == null)
        {
            throw new IllegalArgumentException("Attempted to associate field " + this + " with a null content object.");
        }

        if (elementName == null)
        {
            throw new IllegalArgumentException("Attempted to associate field " + this + " with " +
                                               "content " + content + "and a null elementName");
        }

        // A second call always throws, even with the same content and element.
        if (associatedContent != null)
        {
            throw new IllegalStateException("Fields can only be associated with a single Content object");
        }

        // configure the field according to the content's meta-data
        configureBasedOnContent(content, elementName);

        // listen to changes to the associated content so we can reflect them in the form fields
        content.addContentChangeListener(this);

        // set the field's initial value
        setValue(content.elementValueToFieldValue(elementName, content.getElement(elementName)));

        // These are assigned only after the initial setValue. Any component change event fired by
        // that call finds associatedContent null, so updateAssociatedContent does not write the
        // value straight back to the content.
        associatedContent = content;
        associatedElementName = elementName;

        content.addContentChangeListener(this);
    }

    /** Configures the field according to the content's meta-data. */
    public void configureBasedOnContent(Content content, String elementName)
    {
        // set the initial editability state of the field
        if (content.isElementOfType(elementName, Content.EDITABLE_ELEMENT))
        {
            setEditable(true);
        }
        else
        {
            setEditable(false);
        }

        // set the initial required state of the field
        if (content.isElementOfType(elementName, Content.REQUIRED_ELEMENT))
        {
            setRequired(true);
        }
        else
        {
            setRequired(false);
        }
    }

    /** Keeps the field's value current when the associated content changes. */
    public void contentChanged (ContentChangeEvent event)
    {
        // only events for our element are of interest
        Object object = event.getRedoValue();

        // Before association, associatedElementName is null and equals never matches, so events
        // are ignored until associate completes.
        if (event.getElementName().equals(associatedElementName))
        {
            // this time, null's OK
            setValue(associatedContent.elementValueToFieldValue(associatedElementName, object));
        }
    }

    /**
     * Sets the content's value to the newly edited value.
     * Called internally from subclasses when the component reports that it has changed.
     */
    protected final void componentChanged()
    {
        // The content is updated before field listeners run, so listeners see the new value
        // already stored in the content.
        updateAssociatedContent();
        notifyFieldChangeListeners();
    }

    /** Writes the field's value to the associated content element. */
    protected void updateAssociatedContent()
    {
        // Edits made before associate are kept only in the component and never reach any content.
        if (associatedContent != null)
        {
            associatedContent.setElement(associatedElementName, associatedContent.fieldValueToElementValue(associatedElementName, getValue()));
        }
    }

    // listeners
    public void addFieldChangeListener (FieldChangeListener listener)
    {
        fieldChangeListeners.add(listener);
    }

    public void removeFieldChangeListener (FieldChangeListener listener)
    {
        fieldChangeListeners.remove(listener);
    }

    public void clearFieldChangeListeners()
    {
        fieldChangeListeners.clear();
    }

    /** @see #addFieldChangeListener */
    public void notifyFieldChangeListeners()
    {
    	EventListener [] listeners = fieldChangeListeners.getListenerList();

        for (int i = 0; i < listeners.length; i++)
        {
            ((FieldChangeListener)listeners[i]).fieldChanged(this);
        }
    }

    /** Sets the GUI component that displays this field. */
    protected void setComponent (Component fc)
    {
        component = fc;
    }

    /** If true, the user can modify the field. */
    public void setEditable (boolean t)
    {
        // The flag is always recorded. With no component yet, nothing else happens, and
        // setComponent does not reapply it later.
        editable = t;

        // nothing to update until a component is set
        if (component == null)
        {
            return;
        }

        // The component's enabled state mirrors the editable flag.
        if (t)
        {
            component.setEnabled(true);
        }
        else
        {
            component.setEnabled(false);
        }
    }

    /** Prevents submission of content where this element is <EM>null</EM>. */
    public void setRequired (boolean t)
    {
        // This only records the flag; isRequired returns it.
        required = t;
    }

    /** Unhook from content. */
    public void destroy()
    {
        // Before association, only the field listeners are cleared.
        if (associatedContent != null)
        {
            associatedContent.removeContentChangeListener(this);
        }

        // don't respond to any event, several are generated as details change
        clearFieldChangeListeners();
    }

    /** Returns the field's current value. */
    public abstract Object getValue();

    /** Shows the given value in the field. */
    public abstract void setValue(Object value);

    /** Returns true when the field's data is valid. */
    public abstract boolean isValid();

    public Content getAssociatedContent()
    {
        return associatedContent;
    }

    public String getAssociatedElementName()
    {
        return associatedElementName;
    }

    public Component getComponent()
    {
        return component;
    }

    public boolean isRequired()
    {
        return required;
    }

    public boolean isEditable()
    {
        return editable;
    }

    /** Describes the field's type and value. */
    public String toString()
    {
        StringBuffer sb = new StringBuffer("Field of type " + this.getClass().getName() + ", ");
        // getValue is called in toString, which the associate error messages use, so it must work
        // before any content is set.
        sb.append("value " + (getValue() == null ? "null" : getValue().toString()));
        return sb.toString();
    }

    private static final String cvsid = "$Id: Field.java,v 1.35 2003/09/17 08:33:45 jdoe Exp $";

    // content associated event dispatch
    protected EventListenerList fieldChangeListeners = new EventListenerList();
    /**
     * Null until associate succeeds; updateAssociatedContent and contentChanged depend on this.
     */
    protected Content associatedContent;
    protected String associatedElementName;
    protected boolean required;
    protected boolean editable;
    protected Component component;
}
