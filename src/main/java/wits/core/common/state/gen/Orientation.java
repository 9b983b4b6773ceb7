package wits.core.common.state.gen;

import java.util.EventListener;

import wits.core.common.content.Content;
import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentChangeListener;
import wits.core.common.event.EventListenerList;

/**
 * Class Orientation.
 */
public class Orientation extends Content implements java.io.Serializable {

      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * The X component of the orientation quaternion.
     */
    private double _x;

    /**
     * The Y component of the orientation quaternion.
     */
    private double _y;

    /**
     * The Z component of the orientation quaternion.
     */
    private double _z;

    /**
     * The W (scalar) component of the orientation quaternion.
     */
    private double _w;

    private EventListenerList contentChangeListeners = new EventListenerList();

      //----------------/
     //- Constructors -/
    //----------------/

    public Orientation() 
     {
        super();
    }

      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Registers a ContentChangeListener with this Content.
     * 
     * @param listener the ContentChangeListener to register
     */
    public void addContentChangeListener(ContentChangeListener listener) 
    {
        this.contentChangeListeners.add(listener);
    } //-- void addContentChangeListener(ContentChangeListener)

    /**
     * Method equals.
     * 
     * @param obj
     * @return boolean
     */
    public boolean equals(java.lang.Object obj) 
    {
        if ( this == obj )
            return true;
        
        if (super.equals(obj)==false)
            return false;
        
        if (obj instanceof Orientation) {
        
            Orientation temp = (Orientation)obj;
            if (this._x != temp._x)
                return false;
            if (this._y != temp._y)
                return false;
            if (this._z != temp._z)
                return false;
            if (this._w != temp._w)
                return false;
            return true;
        }
        return false;
    } //-- boolean equals(java.lang.Object) 

    /**
     * Returns the value of field 'x'.
     * 
     * @return double
     * @return the value of field 'x'.
     */
    public double getX() 
    {
        return this._x;
    } //-- double getX() 

    /**
     * Returns the value of field 'y'.
     * 
     * @return double
     * @return the value of field 'y'.
     */
    public double getY() 
    {
        return this._y;
    } //-- double getY() 

    /**
     * Returns the value of field 'z'.
     * 
     * @return double
     * @return the value of field 'z'.
     */
    public double getZ() 
    {
        return this._z;
    } //-- double getZ() 

    /**
     * Returns the value of field 'w'.
     * 
     * @return double
     * @return the value of field 'w'.
     */
    public double getW() 
    {
        return this._w;
    } //-- double getW() 

    /**
     * This is a notification method used to notify all
     * ContentChangeListeners that an event has occurred.
     * 
     * @param cce the ContentChangeEvent to use when broadcasting
     * the event
     */
    protected void notifyContentChangeListeners(ContentChangeEvent cce) 
    {
        EventListener[] listeners = contentChangeListeners.getListenerList();
        for ( int i = 0; i < listeners.length; i++ ) 
        {
            ((ContentChangeListener)listeners[i]).contentChanged(cce);
        }
    } //-- void notifyContentChangeListeners(ContentChangeEvent) 

    /**
     * Removes a ContentChangeListener from this Content
     * 
     * @param listener the ContentChangeListener to remove
     * @return true if the listener was removed from this
     *          Content
     */
    public boolean removeContentChangeListener(ContentChangeListener listener) 
    {
        return this.contentChangeListeners.remove(listener);
    } //-- boolean removeContentChangeListener(ContentChangeListener) 

    /**
     * Sets the value of field 'x'.
     * 
     * @param x the value of field 'x'.
     */
    public void setX(double x) 
    {
        if (this._x == x) 
        {
            return;
        }
        java.lang.Object _oldValue = new Double(this._x);
        this._x = x;
        ContentChangeEvent _cce = new ContentChangeEvent(
            this, 
            "_x", 
            0, // content changed
            _oldValue, 
            new Double(this._x),
            -1);
        notifyContentChangeListeners(_cce);
    } //-- void setX(double) 

    /**
     * Sets the value of field 'y'.
     * 
     * @param y the value of field 'y'.
     */
    public void setY(double y) 
    {
        if (this._y == y) 
        {
            return;
        }
        java.lang.Object _oldValue = new Double(this._y);
        this._y = y;
        ContentChangeEvent _cce = new ContentChangeEvent(
            this, 
            "_y", 
            0, // content changed
            _oldValue, 
            new Double(this._y),
            -1);
        notifyContentChangeListeners(_cce);
    } //-- void setY(double) 

    /**
     * Sets the value of field 'z'.
     * 
     * @param z the value of field 'z'.
     */
    public void setZ(double z) 
    {
        if (this._z == z) 
        {
            return;
        }
        java.lang.Object _oldValue = new Double(this._z);
        this._z = z;
        ContentChangeEvent _cce = new ContentChangeEvent(
            this, 
            "_z", 
            0, // content changed
            _oldValue, 
            new Double(this._z),
            -1);
        notifyContentChangeListeners(_cce);
    } //-- void setZ(double) 

    /**
     * Sets the value of field 'w'.
     * 
     * @param w the value of field 'w'.
     */
    public void setW(double w) 
    {
        if (this._w == w) 
        {
            return;
        }
        java.lang.Object _oldValue = new Double(this._w);
        this._w = w;
        ContentChangeEvent _cce = new ContentChangeEvent(
            this, 
            "_w", 
            0, // content changed
            _oldValue, 
            new Double(this._w),
            -1);
        notifyContentChangeListeners(_cce);
    } //-- void setW(double) 

}
