package wits.core.uplink.adml.gen;

import java.io.Reader;
import java.io.Writer;
import java.util.EventListener;

import org.xml.sax.ContentHandler;

import wits.core.common.content.Content;
import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentChangeListener;
import wits.core.common.event.EventListenerList;
import wits.core.uplink.adml.gen.types.TypeType;

/**
 * One argument definition. Each setter writes the field first and then sends a content change
 * event, but only when the value actually changes. Setting the value already held sends nothing.
 */
public class Argument extends Content implements java.io.Serializable {
    private String _name;
    private TypeType _type;
    private String _description;
    private String _default;
    /**
     * Limits are kept as text, so equals compares them textually: "1" and "1.0" count as
     * different.
     */
    private String _min;
    private String _max;
    private Choices _choices;

    //----------------/
	//- Constructors -/
	//----------------/

    public Argument() {
        super();
    }

    //-----------/
	//- Methods -/
	//-----------/

    // --------------------------------/
    // Implementation of Content       /
    // --------------------------------/

    private EventListenerList contentChangeListeners =
        new EventListenerList();

    /**
     * {@inheritDoc}
    **/
    public void addContentChangeListener(ContentChangeListener l) {
        contentChangeListeners.add(l);
    }

    /**
     * {@inheritDoc}
    **/
    public boolean removeContentChangeListener(ContentChangeListener l) {
        return contentChangeListeners.remove(l);
    }

    /**
     * {@inheritDoc}
    **/
    public boolean equals(Object obj) {
        if ( this == obj )
            return true;

        // super.equals is checked first, so matching fields are not enough if the base content
        // differs.
        if (super.equals(obj)==false)
            return false;

        // All seven fields must match, and a null field equals only a null field.
        if (obj instanceof Argument) {

            Argument temp = (Argument)obj;
            if (this._name != null) {
                if (temp._name == null) return false;
                else if (!this._name.equals(temp._name))
                    return false;
            }
            else if (temp._name != null)
                return false;
            if (this._type != null) {
                if (temp._type == null) return false;
                else if (!this._type.equals(temp._type))
                    return false;
            }
            else if (temp._type != null)
                return false;
            if (this._description != null) {
                if (temp._description == null) return false;
                else if (!this._description.equals(temp._description))
                    return false;
            }
            else if (temp._description != null)
                return false;
            if (this._default != null) {
                if (temp._default == null) return false;
                else if (!this._default.equals(temp._default))
                    return false;
            }
            else if (temp._default != null)
                return false;
            if (this._min != null) {
                if (temp._min == null) return false;
                else if (!this._min.equals(temp._min))
                    return false;
            }
            else if (temp._min != null)
                return false;
            if (this._max != null) {
                if (temp._max == null) return false;
                else if (!this._max.equals(temp._max))
                    return false;
            }
            else if (temp._max != null)
                return false;
            if (this._choices != null) {
                if (temp._choices == null) return false;
                else if (!this._choices.equals(temp._choices))
                    return false;
            }
            else if (temp._choices != null)
                return false;

            return true;
        }
        return false;
    }

    /**
     * Returns the value of field 'choices'.
     * 
     * @return the value of field 'choices'.
    **/
    public Choices getChoices() {
        return this._choices;
    }

    /**
     * Returns the value of field 'default'.
     * 
     * @return the value of field 'default'.
    **/
    public String getDefault() {
        return this._default;
    }

    /**
     * Returns the value of field 'description'.
     * 
     * @return the value of field 'description'.
    **/
    public String getDescription() {
        return this._description;
    }

    /**
     * Returns the value of field 'max'.
     * 
     * @return the value of field 'max'.
    **/
    public String getMax() {
        return this._max;
    }

    /**
     * Returns the value of field 'min'.
     * 
     * @return the value of field 'min'.
    **/
    public String getMin() {
        return this._min;
    }

    /**
     * Returns the value of field 'name'.
     * 
     * @return the value of field 'name'.
    **/
    public String getName() {
        return this._name;
    }

    /**
     * Returns the value of field 'type'.
     * 
     * @return the value of field 'type'.
    **/
    public TypeType getType() {
        return this._type;
    }

    /**
     * Method isValid
     * 
     * 
     * 
     * @return true if this object is valid according to the schema
    **/
    public boolean isValid() {
        // Only validation failures turn into false; other runtime exceptions still propagate.
        try {
            validate();
        }
        catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    }

    /**
     * 
	 * 
     * @param out
     * @throws org.exolab.castor.xml.MarshalException when objects contained in
     * the object model are not valid according to the schema
     * 
     * @throws org.exolab.castor.xml.ValidationException if the object model is
     * not valid
    **/
    public void marshal(Writer out)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Marshaller.marshal(this, out);
    }

    /**
     * 
     * 
     * 
     * @param handler
     * @throws java.io.IOException if an IOException occurs during marshaling
     * 
     * @throws org.exolab.castor.xml.MarshalException when objects contained in
     * the object model are not valid according to the schema
     * 
     * @throws org.exolab.castor.xml.ValidationException if the object model is
     * not valid
    **/
    public void marshal(ContentHandler handler)
    throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Marshaller.marshal(this, handler);
    }

    /**
     * Sets the value of field 'choices'.
     * 
     * @param choices the value of field 'choices'.
    **/
    public void setChoices(Choices choices) {
        // Null replaced by null is a no-op with no event.
        if (this._choices == null && choices == null) {
            return;
        }
        // Replacing a value with null also takes this branch, because equals(null) is false.
        // Clearing therefore notifies, carrying the old value.
        if (this._choices == null || !this._choices.equals(choices)) {
            Choices oldVar = _choices;
            _choices = choices;
            if (_choices != null) {
                // The parent link is set before listeners run, so they already see the new child
                // attached. A null value gets no link.
                _choices.setParentContent(this);
            }
            // notify changes to listeners
            notifyContentChangeListeners(
                new ContentChangeEvent(this,
                                       "_choices",
                                       0,
                                       oldVar,
                                       _choices,
                                       -1));
        }
    }

    protected void notifyContentChangeListeners(ContentChangeEvent evt) {
        // Listeners run synchronously on the caller's thread. If one throws, the rest are skipped
        // and the exception leaves the setter with the field already changed.
        EventListener[] listeners = contentChangeListeners.getListenerList();
        for (int i = 0; i < listeners.length; i += 1) {
            ((ContentChangeListener) listeners[i]).contentChanged(evt);
        }
    }

    /**
     * Sets the value of field 'default'.
     * 
     * @param avdefault the value of field 'default'.
    **/
    public void setDefault(String avdefault) {
        // Null replaced by null returns early without an event.
        if (this._default == null && avdefault == null) {
            return;
        }
        // An equal string, such as "5" set while "5" is held, leaves the field alone and sends
        // nothing. A null replacing a value still notifies.
        if (this._default == null || !this._default.equals(avdefault)) {
            String oldVar = _default;
            _default = avdefault;
            // notify changes to listeners
            notifyContentChangeListeners(
                new ContentChangeEvent(this,
                                       "_default",
                                       0,
                                       oldVar,
                                       _default,
                                       -1));
        }
    }

    /**
     * Sets the value of field 'description'.
     * 
     * @param description the value of field 'description'.
    **/
    public void setDescription(String description) {
        if (this._description == null && description == null) {
            return;
        }
        // An unchanged description sends no event. Clearing to null notifies with the previous
        // text.
        if (this._description == null || !this._description.equals(description)) {
            String oldVar = _description;
            _description = description;
            // notify changes to listeners
            notifyContentChangeListeners(
                new ContentChangeEvent(this,
                                       "_description",
                                       0,
                                       oldVar,
                                       _description,
                                       -1));
        }
    }

    /**
     * Sets the value of field 'max'.
     * 
     * @param max the value of field 'max'.
    **/
    public void setMax(String max) {
        if (this._max == null && max == null) {
            return;
        }
        // The comparison is textual, so "10" replacing "10.0" counts as a change and notifies.
        if (this._max == null || !this._max.equals(max)) {
            String oldVar = _max;
            _max = max;
            // notify changes to listeners
            notifyContentChangeListeners(
                new ContentChangeEvent(this,
                                       "_max",
                                       0,
                                       oldVar,
                                       _max,
                                       -1));
        }
    }

    /**
     * Sets the value of field 'min'.
     * 
     * @param min the value of field 'min'.
    **/
    public void setMin(String min) {
        if (this._min == null && min == null) {
            return;
        }
        // Same rule as max: equal text is skipped and any textual difference notifies.
        if (this._min == null || !this._min.equals(min)) {
            String oldVar = _min;
            _min = min;
            // notify changes to listeners
            notifyContentChangeListeners(
                new ContentChangeEvent(this,
                                       "_min",
                                       0,
                                       oldVar,
                                       _min,
                                       -1));
        }
    }

    /**
     * Sets the value of field 'name'.
     * 
     * @param name the value of field 'name'.
    **/
    public void setName(String name) {
        if (this._name == null && name == null) {
            return;
        }
        // Renaming to the same name sends no event. Setting null after a name notifies.
        if (this._name == null || !this._name.equals(name)) {
            String oldVar = _name;
            _name = name;
            // notify changes to listeners
            notifyContentChangeListeners(
                new ContentChangeEvent(this,
                                       "_name",
                                       0,
                                       oldVar,
                                       _name,
                                       -1));
        }
    }

    /**
     * Sets the value of field 'type'.
     * 
     * @param type the value of field 'type'.
    **/
    public void setType(TypeType type) {
        if (this._type == null && type == null) {
            return;
        }
        // Relies on TypeType.equals to decide whether a change happened. Only a false result
        // notifies listeners.
        if (this._type == null || !this._type.equals(type)) {
            TypeType oldVar = _type;
            _type = type;
            // notify changes to listeners
            notifyContentChangeListeners(
                new ContentChangeEvent(this,
                                       "_type",
                                       0,
                                       oldVar,
                                       _type,
                                       -1));
        }
    }

    /**
     * Method unmarshal
     * 
     * 
     * 
     * @param reader
     * @return the unmarshaled
     * wits.core.uplink.adml.gen.Argument
     * @throws org.exolab.castor.xml.MarshalException if object is null or if
     * any SAXException is thrown during marshaling
     * @throws org.exolab.castor.xml.ValidationException if this object is an
     * invalid instance according to the schema
    **/
    public static wits.core.uplink.adml.gen.Argument unmarshalArgument(Reader reader)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // Static: builds a new instance from the reader rather than filling an existing one.
        return (wits.core.uplink.adml.gen.Argument) org.exolab.castor.xml.Unmarshaller.unmarshal(wits.core.uplink.adml.gen.Argument.class, reader);
    }

    /**
     * 
     * @throws org.exolab.castor.xml.ValidationException if this object is an
     * invalid instance according to the schema
    **/
    public void validate()
    throws org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }

}
