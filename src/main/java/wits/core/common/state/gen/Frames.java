package wits.core.common.state.gen;

import java.util.ArrayList;
import java.util.EventListener;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

import wits.core.common.content.Content;
import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentChangeListener;
import wits.core.common.event.EventListenerList;
import wits.core.common.lang.Wrapper;

/**
 * Class Frames.
 */
public class Frames extends Content implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * Identifier of the native coordinate frame.
     */
    private java.lang.String _nativeFrameID;

    /**
     * The coordinate frames.
     */
    private java.util.ArrayList _coordinateFrameList;

    private EventListenerList contentChangeListeners = new EventListenerList();

      //----------------/
     //- Constructors -/
    //----------------/

    public Frames() 
     {
        super();
        // The list is created once and never reassigned by this class, so it is never null. The
        // null branches for it in equals do not fire for instances built here.
        _coordinateFrameList = new ArrayList();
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
     * Method addCoordinateFrame.
     * 
     * @param vCoordinateFrame
     */
    public void addCoordinateFrame(CoordinateFrame vCoordinateFrame)
        throws java.lang.IndexOutOfBoundsException
    {
        // Null elements are accepted and announced, but they get no parent link.
        _coordinateFrameList.add(vCoordinateFrame);
        if (vCoordinateFrame != null) {
            vCoordinateFrame.setParentContent(this);
        }
        
        // Kind 1 means appended. No index is given, so the new element sits at size minus one.
        ContentChangeEvent _cce = new ContentChangeEvent(
            this, 
            "_coordinateFrame", 
            1, // item added
            null, 
            vCoordinateFrame,
            -1
            );
        // Listeners run after the list and the parent link are updated.
        notifyContentChangeListeners(_cce);
    } //-- void addCoordinateFrame(CoordinateFrame) 

    /**
     * Method addCoordinateFrame.
     * 
     * @param index
     * @param vCoordinateFrame
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addCoordinateFrame(int index, CoordinateFrame vCoordinateFrame)
        throws java.lang.IndexOutOfBoundsException
    {
        // Valid indexes run from 0 to the size inclusive. An index outside that range throws
        // before any parent link is set or any event fires. With 3 frames, index 3 appends and
        // index 4 throws.
        _coordinateFrameList.add(index, vCoordinateFrame);
        if (vCoordinateFrame != null) {
            vCoordinateFrame.setParentContent(this);
        }
        
        ContentChangeEvent _cce = new ContentChangeEvent(
            this, 
            "_coordinateFrame", 
            2, // item added at index
            null, 
            vCoordinateFrame,
            index
            );
        notifyContentChangeListeners(_cce);
    } //-- void addCoordinateFrame(int, CoordinateFrame) 

    /**
     * Method clearCoordinateFrame.
     */
    public void clearCoordinateFrame() 
    {
        // The old elements are copied first so the event can carry them. Parents are detached
        // before the list is emptied, and listeners run last, on an already empty list.
        CoordinateFrame[] a_coordinateFrame = (CoordinateFrame[])_coordinateFrameList.toArray(
            new CoordinateFrame[0]
            );
        // Null entries have no parent link to clear and are skipped.
        java.util.Iterator iter = _coordinateFrameList.iterator();
        while ( iter.hasNext() ) {
            Content temp = (Content) iter.next();
            if (temp != null) {
                temp.setParentContent(null);
            }
        }
        
        _coordinateFrameList.clear();
        
        ContentChangeEvent _cce = new ContentChangeEvent(
            this, 
            "_coordinateFrame", 
            4, // collection cleared
            a_coordinateFrame, 
            null,
            -1
            );
        notifyContentChangeListeners(_cce);
    } //-- void clearCoordinateFrame() 

    /**
     * Method enumerateCoordinateFrame.
     * 
     * @return Enumeration
     */
    public java.util.Enumeration enumerateCoordinateFrame()
    {
        // The enumeration walks the live list. Changing the list while enumerating can make the
        // next step throw ConcurrentModificationException.
        return new org.exolab.castor.util.IteratorEnumeration(_coordinateFrameList.iterator());
    } //-- java.util.Enumeration enumerateCoordinateFrame() 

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
        
        if (obj instanceof Frames) {
        
            Frames temp = (Frames)obj;
            if (this._nativeFrameID != null) {
                if (temp._nativeFrameID == null) return false;
                else if (!(this._nativeFrameID.equals(temp._nativeFrameID))) 
                    return false;
            }
            else if (temp._nativeFrameID != null)
                return false;
            // The lists compare element by element, in order, using CoordinateFrame.equals.
            if (this._coordinateFrameList != null) {
                if (temp._coordinateFrameList == null) return false;
                else if (!(this._coordinateFrameList.equals(temp._coordinateFrameList))) 
                    return false;
            }
            else if (temp._coordinateFrameList != null)
                return false;
            
            return true;
        }
        return false;
    } //-- boolean equals(java.lang.Object) 

    /**
     * Method getCoordinateFrame.
     * 
     * @param index
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     * @return CoordinateFrame
     */
    public CoordinateFrame getCoordinateFrame(int index)
        throws java.lang.IndexOutOfBoundsException
    {
        return (CoordinateFrame) _coordinateFrameList.get(index);
    } //-- CoordinateFrame getCoordinateFrame(int) 

    /**
     * Method getCoordinateFrame.Returns the contents of the
     * collection in an Array.
     * 
     * @return CoordinateFrame
     */
    public CoordinateFrame[] getCoordinateFrame() 
    {
        // Each call builds a new array, so changing the array does not touch the list. The frames
        // themselves are shared.
        int size = _coordinateFrameList.size();
        CoordinateFrame[] mArray = new CoordinateFrame[size];
        for (int index = 0; index < size; index++) {
            mArray[index] = (CoordinateFrame) _coordinateFrameList.get(index);
        }
        return mArray;
    } //-- CoordinateFrame[] getCoordinateFrame() 

    /**
     * Returns a reference to 'coordinateFrame'. No type checking
     * is performed on any modifications to the list.
     * 
     * @return ArrayList
     */
    public java.util.ArrayList getCoordinateFrameArrayList() 
    {
        // This is the live list. Changes made through it set no parent links, fire no events and
        // are not type checked. A foreign element added here later makes getCoordinateFrame throw
        // ClassCastException.
        return _coordinateFrameList;
    } //-- java.util.ArrayList getCoordinateFrameArrayList() 

    /**
     * Method getCoordinateFrameCount.
     * 
     * @return int
     */
    public int getCoordinateFrameCount() 
    {
        return _coordinateFrameList.size();
    } //-- int getCoordinateFrameCount() 

    /**
     * Returns the value of field 'nativeFrameID'.
     * 
     * @return String
     * @return the value of field 'nativeFrameID'.
     */
    public java.lang.String getNativeFrameID() 
    {
        return this._nativeFrameID;
    } //-- java.lang.String getNativeFrameID() 

    /**
     * Method isValid.
     * 
     * @return boolean
     */
    public boolean isValid() 
    {
        try {
            this.validate();
        }
        catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    } //-- boolean isValid() 

    /**
     * Method marshal.
     * 
     * @param out
     */
    public void marshal(java.io.Writer out)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException 
    {
        Marshaller.marshal(this, out);
    } //-- void marshal(java.io.Writer) 

    /**
     * Method marshal.
     * 
     * @param handler
     */
    public void marshal(org.xml.sax.ContentHandler handler)
        throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException 
    {
        Marshaller.marshal(this, handler);
    } //-- void marshal(org.xml.sax.ContentHandler) 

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
     * Method removeCoordinateFrame.
     * 
     * @param vCoordinateFrame
     * @return boolean
     */
    public boolean removeCoordinateFrame(CoordinateFrame vCoordinateFrame) 
    {
        // The index is read before removal, because afterwards the element is gone. Both indexOf
        // and remove act on the first element equal to the argument, so the reported index matches
        // the removed slot. A miss returns false and fires no event.
        int index = _coordinateFrameList.indexOf(vCoordinateFrame);
        boolean removed = _coordinateFrameList.remove(vCoordinateFrame);
        if (removed) {
            if (vCoordinateFrame != null) {
                vCoordinateFrame.setParentContent(null);
            }
            
            Object _old = Wrapper.wrap(vCoordinateFrame);
            
            ContentChangeEvent _cce = new ContentChangeEvent(
                this, 
                "_coordinateFrame", 
                3, // item removed
                _old, 
                null,
                index
                );
            notifyContentChangeListeners(_cce);
        }
        return removed;
    } //-- boolean removeCoordinateFrame(CoordinateFrame) 

    /**
     * Method setCoordinateFrame.
     * 
     * @param index
     * @param vCoordinateFrame
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void setCoordinateFrame(int index, CoordinateFrame vCoordinateFrame)
        throws java.lang.IndexOutOfBoundsException
    {
        // set throws IndexOutOfBoundsException for an index below 0 or not below the size, before
        // any parent link or event. It returns the element that was replaced.
        Object _old = this._coordinateFrameList.set(index, vCoordinateFrame);
        if (_old != null && _old != vCoordinateFrame) {
            ((Content) _old).setParentContent(null);
        }
        if (vCoordinateFrame != null) {
            vCoordinateFrame.setParentContent(this);
        }
        
        Object _old_object = Wrapper.wrap(_old);
        if (vCoordinateFrame != _old) {
            ContentChangeEvent _cce = new ContentChangeEvent(
                this, 
                "_coordinateFrame", 
                6, // item replaced at index
                _old_object, 
                vCoordinateFrame,
                index
                );
            notifyContentChangeListeners(_cce);
        }
    } //-- void setCoordinateFrame(int, CoordinateFrame) 

    /**
     * Method setCoordinateFrame.
     * 
     * @param vCoordinateFrameArray
     */
    public void setCoordinateFrame(CoordinateFrame[] vCoordinateFrameArray) 
    {
        //-- copy array
        CoordinateFrame[] a_coordinateFrame = (CoordinateFrame[])_coordinateFrameList.toArray(
            new CoordinateFrame[0]
            );
        
        for (int i = 0; i < a_coordinateFrame.length; i++) {
            if (a_coordinateFrame[i] != null) {
                a_coordinateFrame[i].setParentContent(null);
            }
        }
        
        // A null array causes a NullPointerException in the loop after the list has already been
        // emptied, and no event is sent.
        _coordinateFrameList.clear();
        
        // Elements keep the array's order. Nulls are stored but get no parent link.
        for (int i = 0; i < vCoordinateFrameArray.length; i++) {
            _coordinateFrameList.add(vCoordinateFrameArray[i]);
            if (vCoordinateFrameArray[i] != null) {
                vCoordinateFrameArray[i].setParentContent(this);
            }
        }
        
        ContentChangeEvent _cce = new ContentChangeEvent(
            this, 
            "_coordinateFrame", 
            5, // collection replaced
            a_coordinateFrame, 
            vCoordinateFrameArray,
            -1
            );
        notifyContentChangeListeners(_cce);
    } //-- void setCoordinateFrame(CoordinateFrame[]) 

    /**
     * Sets the value of 'coordinateFrame' by copying the given
     * ArrayList.
     * 
     * @param vCoordinateFrameArrayList the list to copy.
     */
    public void setCoordinateFrameArrayList(java.util.ArrayList vCoordinateFrameArrayList) 
    {
        // copy list
        if (vCoordinateFrameArrayList == null) {
            // A null list empties the collection and fires a "cleared" event rather than a
            // "replaced" one.
            this.clearCoordinateFrame();
        }
        else {
            // The list is copied into an array first, so later changes to the caller's list do not
            // reach this one. An element that is not a CoordinateFrame throws ArrayStoreException
            // before anything here changes.
            CoordinateFrame[] array = (CoordinateFrame[])vCoordinateFrameArrayList.toArray(new CoordinateFrame[vCoordinateFrameArrayList.size()]);
            this.setCoordinateFrame(array);
        }
    } //-- void setCoordinateFrameArrayList(java.util.ArrayList) 

    /**
     * Sets the value of field 'nativeFrameID'.
     * 
     * @param nativeFrameID the value of field 'nativeFrameID'.
     */
    public void setNativeFrameID(java.lang.String nativeFrameID) 
    {
        // Same guard as the other setters: an equal value, or null onto null, returns without
        // storing anything or firing an event.
        if ((this._nativeFrameID == null 
                && nativeFrameID == null)
                || (this._nativeFrameID != null 
                && this._nativeFrameID.equals(nativeFrameID))) 
        {
            return;
        }
        java.lang.String _oldValue = null;
        _oldValue = this._nativeFrameID;
        this._nativeFrameID = nativeFrameID;
        ContentChangeEvent _cce = new ContentChangeEvent(
            this, 
            "_nativeFrameID", 
            0, // content changed
            _oldValue, 
            this._nativeFrameID,
            -1);
        notifyContentChangeListeners(_cce);
    } //-- void setNativeFrameID(java.lang.String) 

    /**
     * Method unmarshalFrames.
     * 
     * @param reader
     * @return Frames
     */
    public static Frames unmarshalFrames(java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException 
    {
        return (Frames) Unmarshaller.unmarshal(Frames.class, reader);
    } //-- Frames unmarshalFrames(java.io.Reader) 

    /**
     * Method validate.
     */
    public void validate()
        throws org.exolab.castor.xml.ValidationException 
    {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    } //-- void validate() 

}
