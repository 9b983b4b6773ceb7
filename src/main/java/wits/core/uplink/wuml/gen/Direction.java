package wits.core.uplink.wuml.gen;

import java.util.EventListener;

import wits.core.common.content.Content;
import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentChangeListener;
import wits.core.common.event.EventListenerList;

/**
 * Class Direction: a direction seen from an origin.
 */
public class Direction extends Content implements java.io.Serializable {

    /**
     * Field _azimuth.
     */
    private float _azimuth;

    /**
     * Field _elevation.
     */
    private float _elevation;

    /**
     * Field _range.
     */
    private float _range;

    /**
     * Field _origin.
     */
    private wits.core.uplink.wuml.gen.Origin _origin;

    /**
     * Listeners called by notifyContentChangeListeners after every change made through the
     * setters.
     */
    private EventListenerList contentChangeListeners = new EventListenerList();

    /**
     * Cache for unmarshalDirection, filled on first use.
     */
    static java.lang.Class directionClass;

    public Direction() {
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
        if (obj instanceof Direction) {
            Direction temp = (Direction) obj;
            if (this._azimuth != temp._azimuth)
                return false;
            if (this._elevation != temp._elevation)
                return false;
            if (this._range != temp._range)
                return false;
            if (this._origin != null) {
                if (temp._origin == null) return false;
                else if (!this._origin.equals(temp._origin))
                    return false;
            }
            else if (temp._origin != null)
                return false;
            return true;
        }
        return false;
    }

    /**
     * Returns the value of field 'Azimuth'.
     *
     * @return the value of field 'Azimuth'.
     */
    public float getAzimuth() {
        return this._azimuth;
    }

    /**
     * Returns the value of field 'Elevation'.
     *
     * @return the value of field 'Elevation'.
     */
    public float getElevation() {
        return this._elevation;
    }

    /**
     * Returns the value of field 'Origin'.
     *
     * @return the value of field 'Origin'.
     */
    public wits.core.uplink.wuml.gen.Origin getOrigin() {
        return this._origin;
    }

    /**
     * Returns the value of field 'Range'.
     *
     * @return the value of field 'Range'.
     */
    public float getRange() {
        return this._range;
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
     * Sets the value of field 'Azimuth'. Listeners hear of a real change only.
     *
     * @param azimuth the value of field 'Azimuth'.
     */
    public void setAzimuth(float azimuth) {
        if (this._azimuth != azimuth) {
            Float old = new Float(this._azimuth);
            this._azimuth = azimuth;
            notifyContentChangeListeners(new ContentChangeEvent(this, "_azimuth", 0, old, new Float(this._azimuth), -1));
        }
    }

    /**
     * Sets the value of field 'Elevation'. Listeners hear of a real change only.
     *
     * @param elevation the value of field 'Elevation'.
     */
    public void setElevation(float elevation) {
        if (this._elevation != elevation) {
            Float old = new Float(this._elevation);
            this._elevation = elevation;
            notifyContentChangeListeners(new ContentChangeEvent(this, "_elevation", 0, old, new Float(this._elevation), -1));
        }
    }

    /**
     * Sets the value of field 'Origin'. Listeners hear of a real change only.
     *
     * @param origin the value of field 'Origin'.
     */
    public void setOrigin(wits.core.uplink.wuml.gen.Origin origin) {
        if ((this._origin == null && origin != null)
            || (this._origin != null && !this._origin.equals(origin))) {
            wits.core.uplink.wuml.gen.Origin old = this._origin;
            this._origin = origin;
            if (origin != null) {
                origin.setParentContent(this);
            }
            notifyContentChangeListeners(new ContentChangeEvent(this, "_origin", 0, old, this._origin, -1));
        }
    }

    /**
     * Sets the value of field 'Range'. Listeners hear of a real change only.
     *
     * @param range the value of field 'Range'.
     */
    public void setRange(float range) {
        if (this._range != range) {
            Float old = new Float(this._range);
            this._range = range;
            notifyContentChangeListeners(new ContentChangeEvent(this, "_range", 0, old, new Float(this._range), -1));
        }
    }

    /**
     * Method unmarshalDirection.
     *
     * @param reader
     * @return the unmarshaled wits.core.uplink.wuml.gen.Direction
     */
    public static wits.core.uplink.wuml.gen.Direction unmarshalDirection(java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        return (wits.core.uplink.wuml.gen.Direction) org.exolab.castor.xml.Unmarshaller.unmarshal(((directionClass == null) ? (directionClass = loadClass("wits.core.uplink.wuml.gen.Direction")) : directionClass), reader);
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
