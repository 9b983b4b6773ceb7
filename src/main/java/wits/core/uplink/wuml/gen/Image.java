package wits.core.uplink.wuml.gen;

import java.util.EventListener;

import wits.core.common.content.Content;
import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentChangeListener;
import wits.core.common.event.EventListenerList;

/**
 * Class Image: an image name and a pixel in it.
 */
public class Image extends Content implements java.io.Serializable {

    /**
     * Field _name.
     */
    private java.lang.String _name;

    /**
     * Field _i.
     */
    private int _i;

    /**
     * Field _j.
     */
    private int _j;

    /**
     * Listeners called by notifyContentChangeListeners after every change made through the
     * setters.
     */
    private EventListenerList contentChangeListeners = new EventListenerList();

    /**
     * Cache for unmarshalImage, filled on first use.
     */
    static java.lang.Class imageClass;

    public Image() {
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
        if (obj instanceof Image) {
            Image temp = (Image) obj;
            if (this._name != null) {
                if (temp._name == null) return false;
                else if (!this._name.equals(temp._name))
                    return false;
            }
            else if (temp._name != null)
                return false;
            if (this._i != temp._i)
                return false;
            if (this._j != temp._j)
                return false;
            return true;
        }
        return false;
    }

    /**
     * Returns the value of field 'I'.
     *
     * @return the value of field 'I'.
     */
    public int getI() {
        return this._i;
    }

    /**
     * Returns the value of field 'J'.
     *
     * @return the value of field 'J'.
     */
    public int getJ() {
        return this._j;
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
     * Sets the value of field 'I'. Listeners hear of a real change only.
     *
     * @param i the value of field 'I'.
     */
    public void setI(int i) {
        if (this._i != i) {
            Integer old = new Integer(this._i);
            this._i = i;
            notifyContentChangeListeners(new ContentChangeEvent(this, "_i", 0, old, new Integer(this._i), -1));
        }
    }

    /**
     * Sets the value of field 'J'. Listeners hear of a real change only.
     *
     * @param j the value of field 'J'.
     */
    public void setJ(int j) {
        if (this._j != j) {
            Integer old = new Integer(this._j);
            this._j = j;
            notifyContentChangeListeners(new ContentChangeEvent(this, "_j", 0, old, new Integer(this._j), -1));
        }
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
     * Method unmarshalImage.
     *
     * @param reader
     * @return the unmarshaled wits.core.uplink.wuml.gen.Image
     */
    public static wits.core.uplink.wuml.gen.Image unmarshalImage(java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        return (wits.core.uplink.wuml.gen.Image) org.exolab.castor.xml.Unmarshaller.unmarshal(((imageClass == null) ? (imageClass = loadClass("wits.core.uplink.wuml.gen.Image")) : imageClass), reader);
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
