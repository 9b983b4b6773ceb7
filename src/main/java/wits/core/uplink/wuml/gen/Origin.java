package wits.core.uplink.wuml.gen;

import java.util.EventListener;

import wits.core.common.content.Content;
import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentChangeListener;
import wits.core.common.event.EventListenerList;

/**
 * Class Origin: the origin of a direction.
 */
public class Origin extends Content implements java.io.Serializable {

    /**
     * Field _x.
     */
    private float _x;

    /**
     * Field _y.
     */
    private float _y;

    /**
     * Field _z.
     */
    private float _z;

    /**
     * Listeners called by notifyContentChangeListeners after every change made through the
     * setters.
     */
    private EventListenerList contentChangeListeners = new EventListenerList();

    /**
     * Cache for unmarshalOrigin, filled on first use.
     */
    static java.lang.Class originClass;

    public Origin() {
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
        if (obj instanceof Origin) {
            Origin temp = (Origin) obj;
            if (this._x != temp._x)
                return false;
            if (this._y != temp._y)
                return false;
            if (this._z != temp._z)
                return false;
            return true;
        }
        return false;
    }

    /**
     * Returns the value of field 'X'.
     *
     * @return the value of field 'X'.
     */
    public float getX() {
        return this._x;
    }

    /**
     * Returns the value of field 'Y'.
     *
     * @return the value of field 'Y'.
     */
    public float getY() {
        return this._y;
    }

    /**
     * Returns the value of field 'Z'.
     *
     * @return the value of field 'Z'.
     */
    public float getZ() {
        return this._z;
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
     * Sets the value of field 'X'. Listeners hear of a real change only.
     *
     * @param x the value of field 'X'.
     */
    public void setX(float x) {
        if (this._x != x) {
            Float old = new Float(this._x);
            this._x = x;
            notifyContentChangeListeners(new ContentChangeEvent(this, "_x", 0, old, new Float(this._x), -1));
        }
    }

    /**
     * Sets the value of field 'Y'. Listeners hear of a real change only.
     *
     * @param y the value of field 'Y'.
     */
    public void setY(float y) {
        if (this._y != y) {
            Float old = new Float(this._y);
            this._y = y;
            notifyContentChangeListeners(new ContentChangeEvent(this, "_y", 0, old, new Float(this._y), -1));
        }
    }

    /**
     * Sets the value of field 'Z'. Listeners hear of a real change only.
     *
     * @param z the value of field 'Z'.
     */
    public void setZ(float z) {
        if (this._z != z) {
            Float old = new Float(this._z);
            this._z = z;
            notifyContentChangeListeners(new ContentChangeEvent(this, "_z", 0, old, new Float(this._z), -1));
        }
    }

    /**
     * Method unmarshalOrigin.
     *
     * @param reader
     * @return the unmarshaled wits.core.uplink.wuml.gen.Origin
     */
    public static wits.core.uplink.wuml.gen.Origin unmarshalOrigin(java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        return (wits.core.uplink.wuml.gen.Origin) org.exolab.castor.xml.Unmarshaller.unmarshal(((originClass == null) ? (originClass = loadClass("wits.core.uplink.wuml.gen.Origin")) : originClass), reader);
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
