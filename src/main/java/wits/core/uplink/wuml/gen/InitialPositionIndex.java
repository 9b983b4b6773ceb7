package wits.core.uplink.wuml.gen;

import java.util.EventListener;

import wits.core.common.content.Content;
import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentChangeListener;
import wits.core.common.event.EventListenerList;

/**
 * Class InitialPositionIndex: the position index a plan starts at.
 */
public class InitialPositionIndex extends Content implements java.io.Serializable {

    /**
     * Field _value.
     */
    private int _value;

    /**
     * Listeners called by notifyContentChangeListeners after every change made through the
     * setters.
     */
    private EventListenerList contentChangeListeners = new EventListenerList();

    /**
     * Cache for unmarshalInitialPositionIndex, filled on first use.
     */
    static java.lang.Class initialPositionIndexClass;

    public InitialPositionIndex() {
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
        if (obj instanceof InitialPositionIndex) {
            InitialPositionIndex temp = (InitialPositionIndex) obj;
            if (this._value != temp._value)
                return false;
            return true;
        }
        return false;
    }

    /**
     * Returns the value of field 'Value'.
     *
     * @return the value of field 'Value'.
     */
    public int getValue() {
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
     * Sets the value of field 'Value'. Listeners hear of a real change only.
     *
     * @param value the value of field 'Value'.
     */
    public void setValue(int value) {
        if (this._value != value) {
            Integer old = new Integer(this._value);
            this._value = value;
            notifyContentChangeListeners(new ContentChangeEvent(this, "_value", 0, old, new Integer(this._value), -1));
        }
    }

    /**
     * Method unmarshalInitialPositionIndex.
     *
     * @param reader
     * @return the unmarshaled wits.core.uplink.wuml.gen.InitialPositionIndex
     */
    public static wits.core.uplink.wuml.gen.InitialPositionIndex unmarshalInitialPositionIndex(java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        return (wits.core.uplink.wuml.gen.InitialPositionIndex) org.exolab.castor.xml.Unmarshaller.unmarshal(((initialPositionIndexClass == null) ? (initialPositionIndexClass = loadClass("wits.core.uplink.wuml.gen.InitialPositionIndex")) : initialPositionIndexClass), reader);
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
