package wits.core.common.waml.gen;

import java.util.EventListener;

import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentChangeListener;
import wits.core.common.event.EventListenerList;

/**
 * Class Location.
 */
public class Location extends wits.core.common.content.Content
implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    private float _x;

    /**
     * keeps track of state for field: _x
     */
    private boolean _has_x;

    /**
     * Each coordinate is paired with a _has flag because a float field starts at 0.0, and that
     * alone cannot tell an unset coordinate from one set to zero.
     */
    private float _y;

    /**
     * keeps track of state for field: _y
     */
    private boolean _has_y;

    private float _z;

    /**
     * keeps track of state for field: _z
     */
    private boolean _has_z;

    private EventListenerList contentChangeListeners = new EventListenerList();


      //----------------/
     //- Constructors -/
    //----------------/

    public Location() {
        // All _has flags start false. A coordinate counts as present only after its setter runs.
        super();
    } //-- Location()


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Adds a content change listener.
     *
     * @param la Listener to be added
     */
    public void addContentChangeListener(ContentChangeListener la){
        contentChangeListeners.add(la);
    }

    /**
     * Method equals.
     * 
     * @param obj
     * @return boolean
     */
    public boolean equals(
            final java.lang.Object obj)
    {
        if ( this == obj )
            return true;
        
        // The superclass comparison must pass first. Only then are the coordinates checked.
        if (super.equals(obj)==false)
            return false;
        
        if (obj instanceof Location) {
        
            Location temp = (Location)obj;
            // Floats are compared with !=, so 0.0f and -0.0f count as equal, while two distinct
            // Locations holding NaN are unequal. Presence flags are compared too, so an unset x
            // and an x set to 0.0 are unequal.
            if (this._x != temp._x)
                return false;
            if (this._has_x != temp._has_x)
                return false;
            if (this._y != temp._y)
                return false;
            if (this._has_y != temp._has_y)
                return false;
            if (this._z != temp._z)
                return false;
            if (this._has_z != temp._has_z)
                return false;
            return true;
        }
        return false;
    } //-- boolean equals(java.lang.Object) 

    /**
     * Returns the value of field 'x'.
     * 
     * @return float
     * @return the value of field 'x'.
     */
    public float getX()
    {
        return this._x;
    } //-- float getX() 

    /**
     * Returns the value of field 'y'.
     * 
     * @return float
     * @return the value of field 'y'.
     */
    public float getY()
    {
        return this._y;
    } //-- float getY() 

    /**
     * Returns the value of field 'z'.
     * 
     * @return float
     * @return the value of field 'z'.
     */
    public float getZ()
    {
        return this._z;
    } //-- float getZ() 

    /**
     * Method hasX
     * 
     * @return boolean
     */
    public boolean hasX()
    {
        return this._has_x;
    } //-- boolean hasX() 

    /**
     * Method hasY
     * 
     * @return boolean
     */
    public boolean hasY()
    {
        return this._has_y;
    } //-- boolean hasY() 

    /**
     * Method hasZ
     * 
     * @return boolean
     */
    public boolean hasZ()
    {
        return this._has_z;
    } //-- boolean hasZ() 

    /**
     * <p>Method isValid.</p>
     * 
     * @return boolean
     */
    public boolean isValid()
    {
        // Only ValidationException is turned into false. Any other exception from validate
        // propagates.
        try {
            this.validate();
        }
        catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    } //-- boolean isValid() 

    /**
     * <p>Method marshal.</p>
     * 
     * @param out
     * @throws org.exolab.castor.xml.MarshalException if java.object
     *     is null or if any SAXException is thrown during marshaling
     * @throws org.exolab.castor.xml.ValidationException
     */
    public void marshal(
            final java.io.Writer out)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        
        org.exolab.castor.xml.Marshaller.marshal(this, out);
    } //-- void marshal(java.io.Writer) 

    /**
     * <p>Method marshal.</p>
     * 
     * @param handler
     * @throws java.io.IOException if an IOException occurs during
     *     marshaling
     * @throws org.exolab.castor.xml.ValidationException if this
     *     object is an invalid instance according to the schema
     * @throws org.exolab.castor.xml.MarshalException if java.object
     *     is null or if any SAXException is thrown during marshaling
     */
    public void marshal(
            final org.xml.sax.ContentHandler handler)
    throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        
        org.exolab.castor.xml.Marshaller.marshal(this, handler);
    } //-- void marshal(org.xml.sax.ContentHandler) 

    /**
     * Notifies all registered content change listeners of the given event.
     *
     * @param e content change event.
     */
    protected void notifyContentChangeListeners(ContentChangeEvent e){
        EventListener[] listeners = contentChangeListeners.getListenerList();
        // each listener must be a ContentChangeListener since they were put on by
        // addContentChangeListener, and we pass the ContentChangeEvent to each one
        for (int i = 0; i < listeners.length; i++) {
            ((ContentChangeListener)listeners[i]).contentChanged(e);
        }
    }

    /**
     * Removes a content change listener.
     *
     * @param la Listener to be removed
     */
    public boolean removeContentChangeListener(ContentChangeListener la){
        return contentChangeListeners.remove(la);
    }

    /**
     * Sets the value of field 'x'.
     * 
     * @param x the value of field 'x'.
     */
    public void setX(
            final float x)
    {
        // The event fires only when the value actually changes. A NaN current value differs from
        // everything, so it notifies on every call.
        if(this._x != x)
        {
            // Capture the old value before overwriting it, so the event carries both values.
            Float oldVal = new Float(this._x);
            this._x = x;
            notifyContentChangeListeners(
                    new ContentChangeEvent(this
                    , "_x"
                    , 0
                    , oldVal
                    , new Float(this._x)
                    , -1)
                    );
        }
        // Set outside the if so presence is recorded even without a change. On a new Location,
        // setX(0f) leaves _x at 0 and sends no event, yet hasX becomes true.
        this._has_x = true;
    } //-- void setX(float) 

    /**
     * Sets the value of field 'y'.
     * 
     * @param y the value of field 'y'.
     */
    public void setY(
            final float y)
    {
        // Same rules as setX: notify only on a real change, always mark the coordinate present.
        if(this._y != y)
        {
            Float oldVal = new Float(this._y);
            this._y = y;
            notifyContentChangeListeners(
                    new ContentChangeEvent(this
                    , "_y"
                    , 0
                    , oldVal
                    , new Float(this._y)
                    , -1)
                    );
        }
        this._has_y = true;
    } //-- void setY(float) 

    /**
     * Sets the value of field 'z'.
     * 
     * @param z the value of field 'z'.
     */
    public void setZ(
            final float z)
    {
        // Same rules as setX: notify only on a real change, always mark the coordinate present.
        if(this._z != z)
        {
            Float oldVal = new Float(this._z);
            this._z = z;
            notifyContentChangeListeners(
                    new ContentChangeEvent(this
                    , "_z"
                    , 0
                    , oldVal
                    , new Float(this._z)
                    , -1)
                    );
        }
        this._has_z = true;
    } //-- void setZ(float) 

    /**
     * <p>Method unmarshal.</p>
     * 
     * @param reader
     * @return Location
     * @throws org.exolab.castor.xml.MarshalException if object is
     *     null or if any SAXException is thrown during marshaling
     * @throws org.exolab.castor.xml.ValidationException if this
     *     object is an invalid instance according to the schema
     */
    public static Location unmarshalLocation(
            final java.io.Reader reader)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // The result is cast to Location, so a document that maps to another class throws
        // ClassCastException.
        return (Location) org.exolab.castor.xml.Unmarshaller.unmarshal(locationClass==null?(locationClass=loadClass("wits.core.common.waml.gen.Location")):locationClass, reader);
    } //-- Location unmarshalLocation(java.io.Reader) 

    /**
     * <p>Method validate.</p>
     *
     * @throws org.exolab.castor.xml.ValidationException if this
     *     object is an invalid instance according to the schema
     */
    public void validate()
    throws org.exolab.castor.xml.ValidationException
    {
        // A new Validator on every call. It throws ValidationException when a required coordinate
        // is missing.
        org.exolab.castor.xml.Validator validator = new 
		org.exolab.castor.xml.Validator();
        validator.validate(this);
    } //-- void validate() 

    // Resolves a class by name, rethrowing a missing class as NoClassDefFoundError.
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
    static Class locationClass;

}
