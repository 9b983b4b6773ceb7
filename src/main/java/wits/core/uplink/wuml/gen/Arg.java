package wits.core.uplink.wuml.gen;

import java.util.EventListener;

import wits.core.common.content.Content;
import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentChangeListener;
import wits.core.common.event.EventListenerList;

/**
 * Class Arg: an argument name, its type and its value.
 */
public class Arg extends Content implements java.io.Serializable {

    /**
     * Field _name.
     */
    private java.lang.String _name;

    /**
     * Field _value.
     */
    private java.lang.String _value;

    /**
     * Field _type.
     */
    private wits.core.uplink.wuml.gen.types.TypeType _type;

    /**
     * Listeners called by notifyContentChangeListeners after every change made through the
     * setters.
     */
    private EventListenerList contentChangeListeners = new EventListenerList();

    /**
     * Cache for unmarshalArg, filled on first use.
     */
    static java.lang.Class argClass;

    public Arg() {
        super();
    }


    public void addContentChangeListener(ContentChangeListener listener) {
        contentChangeListeners.add(listener);
    }

    /**
     * Method equals.
     *
     * @param obj
     * @return true if the objects are equal
     */
    public boolean equals(java.lang.Object obj) {
        if (this == obj)
            return true;
        if (super.equals(obj) == false)
            return false;
        if (obj instanceof Arg) {
            Arg temp = (Arg) obj;
            if (this._name != null) {
                if (temp._name == null) return false;
                else if (!this._name.equals(temp._name))
                    return false;
            }
            else if (temp._name != null)
                return false;
            if (this._value != null) {
                if (temp._value == null) return false;
                else if (!this._value.equals(temp._value))
                    return false;
            }
            else if (temp._value != null)
                return false;
            if (this._type != null) {
                if (temp._type == null) return false;
                else if (!this._type.equals(temp._type))
                    return false;
            }
            else if (temp._type != null)
                return false;
            return true;
        }
        return false;
    }

    /**
     * Returns the value of field 'Name'.
     *
     * @return the value of field 'Name'.
     */
    public java.lang.String getName() {
        return this._name;
    }

    /**
     * Returns the value of field 'Type'.
     *
     * @return the value of field 'Type'.
     */
    public wits.core.uplink.wuml.gen.types.TypeType getType() {
        return this._type;
    }

    /**
     * Returns the value of field 'Value'.
     *
     * @return the value of field 'Value'.
     */
    public java.lang.String getValue() {
        return this._value;
    }

    /**
     * Method isValid.
     *
     * @return true if this object is valid according to the schema
     */
    public boolean isValid() {
        try {
            validate();
        }
        catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    }

    /**
     * Method marshal.
     *
     * @param out
     */
    public void marshal(java.io.Writer out)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Marshaller.marshal(this, out);
    }

    /**
     * Method marshal.
     *
     * @param handler
     */
    public void marshal(org.xml.sax.ContentHandler handler)
        throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Marshaller.marshal(this, handler);
    }

    protected void notifyContentChangeListeners(ContentChangeEvent event) {
        // Listeners run in array order, after the change is made.
        EventListener[] listeners = contentChangeListeners.getListenerList();
        for (int i = 0; i < listeners.length; i++) {
            ((ContentChangeListener) listeners[i]).contentChanged(event);
        }
    }

    public boolean removeContentChangeListener(ContentChangeListener listener) {
        return contentChangeListeners.remove(listener);
    }

    /**
     * Sets the value of field 'Name'. Listeners hear of a real change only.
     *
     * @param name the value of field 'Name'.
     */
    public void setName(java.lang.String name) {
        if ((this._name == null && name != null)
            || (this._name != null && !this._name.equals(name))) {
            java.lang.String old = this._name;
            this._name = name;
            notifyContentChangeListeners(new ContentChangeEvent(this, "_name", 0, old, this._name, -1));
        }
    }

    /**
     * Sets the value of field 'Type'. Listeners hear of a real change only.
     *
     * @param type the value of field 'Type'.
     */
    public void setType(wits.core.uplink.wuml.gen.types.TypeType type) {
        if ((this._type == null && type != null)
            || (this._type != null && !this._type.equals(type))) {
            wits.core.uplink.wuml.gen.types.TypeType old = this._type;
            this._type = type;
            notifyContentChangeListeners(new ContentChangeEvent(this, "_type", 0, old, this._type, -1));
        }
    }

    /**
     * Sets the value of field 'Value'. Listeners hear of a real change only.
     *
     * @param value the value of field 'Value'.
     */
    public void setValue(java.lang.String value) {
        if ((this._value == null && value != null)
            || (this._value != null && !this._value.equals(value))) {
            java.lang.String old = this._value;
            this._value = value;
            notifyContentChangeListeners(new ContentChangeEvent(this, "_value", 0, old, this._value, -1));
        }
    }

    /**
     * Method unmarshalArg.
     *
     * @param reader
     * @return the unmarshaled wits.core.uplink.wuml.gen.Arg
     */
    public static wits.core.uplink.wuml.gen.Arg unmarshalArg(java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        return (wits.core.uplink.wuml.gen.Arg) org.exolab.castor.xml.Unmarshaller.unmarshal(((argClass == null) ? (argClass = loadClass("wits.core.uplink.wuml.gen.Arg")) : argClass), reader);
    }

    /**
     * Method validate.
     */
    public void validate()
        throws org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }

    /**
     * Turns a checked ClassNotFoundException into a NoClassDefFoundError.
     */
    static java.lang.Class loadClass(java.lang.String className) {
        try {
            return java.lang.Class.forName(className);
        }
        catch (java.lang.ClassNotFoundException ex) {
            throw new java.lang.NoClassDefFoundError(ex.getMessage());
        }
    }

}
