package wits.core.uplink.adml.gen;

import java.util.ArrayList;
import java.util.Iterator;

import wits.core.common.content.Content;
import wits.core.common.content.ContentChangeEvent;

/**
 * Holds an argument string, an ordered list of For elements and an optional otherwise
 * ConstraintList. Children added through these methods get this object as their parent content.
 */
public class DependingOn extends wits.core.common.content.Content implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    private java.lang.String _argument;

    /**
     * Field _forList
     */
    private java.util.ArrayList _forList;

    /**
     * Field _otherwise
     */
    private wits.core.uplink.adml.gen.ConstraintList _otherwise;

    /**
     * Stores listeners to our ContentModel (if any).
     */
    private wits.core.common.event.EventListenerList 
                                          contentChangeListeners 
        = new wits.core.common.event.EventListenerList();


      //----------------/
     //- Constructors -/
    //----------------/

    public DependingOn() {
        super();
        // The list is created here and is only ever cleared or refilled afterwards.
        // set_forArrayList(null) empties it rather than nulling it.
        this._forList = new ArrayList();
    } //-- wits.core.uplink.adml.gen.DependingOn()


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Adds a generic ContentChangeListener to this Source
     * 
     * @param in_listener The ContentChangeListener to add.
     */
    public void addContentChangeListener(
            wits.core.common.content.ContentChangeListener in_listener) {

        contentChangeListeners.add(in_listener);
    } //-- void addContentChangeListener(wits.core.common.content.ContentChangeListener) 

    /**
     * 
     * 
     * @param vFor
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void add_for(
            wits.core.uplink.adml.gen.For vFor)
    throws java.lang.IndexOutOfBoundsException {
        // Null entries are accepted and stored, but get no parent. The event fires after the list
        // has changed and carries -1 as its index.
        this._forList.add(vFor);
        if (vFor != null) vFor.setParentContent(this);
        notifyContentChangeListeners(new ContentChangeEvent(this, "_for", 1, null, vFor, -1));
    } //-- void add_for(wits.core.uplink.adml.gen.For) 

    /**
     * 
     * 
     * @param index
     * @param vFor
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void add_for(
            int index,
            wits.core.uplink.adml.gen.For vFor)
    throws java.lang.IndexOutOfBoundsException {
        // index must be between 0 and size inclusive. A bad index throws before any parent is set
        // or any event is fired.
        this._forList.add(index, vFor);
        if (vFor != null) vFor.setParentContent(this);
        notifyContentChangeListeners(new ContentChangeEvent(this, "_for", 2, null, vFor, index));
    } //-- void add_for(int, wits.core.uplink.adml.gen.For) 

    /**
     * Method clear_for.
     */
    public void clear_for(
    ) {
        // The list is snapshotted before clearing so the event can carry the elements that were
        // removed.
        wits.core.uplink.adml.gen.For[] oldArray = (For[])_forList.toArray(new For[0]);
        
        for (Iterator iterator = this._forList.iterator(); iterator.hasNext();)
        {
        // Detach each child before the list is emptied. Null entries are skipped.
        Content c = (Content) iterator.next();
        if (c != null) c.setParentContent(null);
        }
        this._forList.clear();
        notifyContentChangeListeners(new ContentChangeEvent(this, "_for", 4, oldArray, null, -1));
    } //-- void clear_for() 

    /**
     * Method enumerate_for.
     * 
     * @return an Enumeration over all
     * wits.core.uplink.adml.gen.For elements
     */
    public java.util.Enumeration enumerate_for(
    ) {
        // This enumeration iterates the live list. Changing the list while enumerating makes the
        // next step throw ConcurrentModificationException.
        return new org.exolab.castor.util.IteratorEnumeration(this._forList.iterator());
    } //-- java.util.Enumeration enumerate_for() 

    /**
     * Overrides the Object.equals method.
     * 
     * @param obj
     * @return true if the objects are equal.
     */
    public boolean equals(
            java.lang.Object obj) {
        if ( this == obj )
            return true;
        
        if (!super.equals(obj))
            return false;
        
        if (obj instanceof DependingOn) {
        
            DependingOn temp = (DependingOn)obj;
            if (this._argument != null) {
                if (temp._argument == null) return false;
                else if ( !(this._argument.equals(temp._argument))) 
                    return false;
            }
            else if (temp._argument != null)
                return false;
            // List equality is element by element and depends on order, using each For's equals.
            if (this._forList != null) {
                if (temp._forList == null) return false;
                else if ( !(this._forList.equals(temp._forList))) 
                    return false;
            }
            else if (temp._forList != null)
                return false;
            if (this._otherwise != null) {
                if (temp._otherwise == null) return false;
                else if ( !(this._otherwise.equals(temp._otherwise))) 
                    return false;
            }
            else if (temp._otherwise != null)
                return false;
            return true;
        }
        return false;
    } //-- boolean equals(java.lang.Object) 

    /**
     * Returns the value of field 'argument'.
     * 
     * @return the value of field 'argument'.
     */
    public java.lang.String getArgument(
    ) {
        return this._argument;
    } //-- java.lang.String getArgument() 

    /**
     * Returns the value of field 'otherwise'.
     * 
     * @return the value of field 'otherwise'.
     */
    public wits.core.uplink.adml.gen.ConstraintList getOtherwise(
    ) {
        return this._otherwise;
    } //-- wits.core.uplink.adml.gen.ConstraintList getOtherwise() 

    /**
     * 
     * 
     * @param index
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     * @return the value of the wits.core.uplink.adml.gen.For at the
     * given index
     */
    public wits.core.uplink.adml.gen.For get_for(
            int index)
    throws java.lang.IndexOutOfBoundsException {
        return (wits.core.uplink.adml.gen.For) _forList.get(index);
    } //-- wits.core.uplink.adml.gen.For get_for(int) 

    /**
     * Method get_for.Returns the contents of the collection in an
     * Array.
     * 
     * @return this collection as an Array
     */
    public wits.core.uplink.adml.gen.For[] get_for(
    ) {
        // Returns a new array, so reordering it leaves the list unchanged. The For objects
        // themselves are shared.
        int size = this._forList.size();
        wits.core.uplink.adml.gen.For[] array = new wits.core.uplink.adml.gen.For[size];
        for (int i = 0; i < size; i++) {
            array[i] = (wits.core.uplink.adml.gen.For) this._forList.get(i);
        }
        return array;
    } //-- wits.core.uplink.adml.gen.For[] get_for() 

    /**
     * Method get_forArrayList.
     * 
     * @return the underlying ArrayList.
     */
    public java.util.ArrayList get_forArrayList(
    ) {
        // This is the live list. Changes made through it set no parent links and fire no events.
        return this._forList;
    } //-- java.util.ArrayList get_forArrayList() 

    /**
     * Method get_forCount.
     * 
     * @return the size of this collection
     */
    public int get_forCount(
    ) {
        return this._forList.size();
    } //-- int get_forCount() 

    /**
     * Method isValid.
     * 
     * @return true if this object is valid according to the schema
     */
    public boolean isValid(
    ) {
        try {
            validate();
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
     * @throws org.exolab.castor.xml.MarshalException if object is
     * null or if any SAXException is thrown during marshaling
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     */
    public void marshal(
            java.io.Writer out)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Marshaller.marshal(this, out);
    } //-- void marshal(java.io.Writer) 

    /**
     * Method marshal.
     * 
     * @param handler
     * @throws java.io.IOException if an IOException occurs during
     * marshaling
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     * @throws org.exolab.castor.xml.MarshalException if object is
     * null or if any SAXException is thrown during marshaling
     */
    public void marshal(
            org.xml.sax.ContentHandler handler)
    throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Marshaller.marshal(this, handler);
    } //-- void marshal(org.xml.sax.ContentHandler) 

    /**
     * Notify contentChangeListeners.
     * 
     * @param in_event
     */
    protected void notifyContentChangeListeners(
            wits.core.common.content.ContentChangeEvent in_event) {

        java.util.EventListener[] listeners 
            = contentChangeListeners.getListenerList();
        
        for (int i = 0; i < listeners.length; i++) {
        
            ((wits.core.common.content.ContentChangeListener)listeners[i]).contentChanged(in_event);
        }
    } //-- void notifyContentChangeListeners(wits.core.common.content.ContentChangeEvent) 

    /**
     * Removes a generic ContentChangeListener from this Source.
     * 
     * @param in_listener The ContentChangeListener to remove.
     * @return Whether the listener was removed or not.
     */
    public boolean removeContentChangeListener(
            wits.core.common.content.ContentChangeListener in_listener) {

        return contentChangeListeners.remove(in_listener);
    } //-- boolean removeContentChangeListener(wits.core.common.content.ContentChangeListener) 

    /**
     * 
     * 
     * @param vFor
     */
    public boolean remove_for(
            wits.core.uplink.adml.gen.For vFor) {
        // The index is taken before removal, because removal shifts the later elements. Both calls
        // match by equals, so the first equal element is the one removed. An element that is not
        // found gives false, and no event fires.
        int removedIndex = _forList.indexOf(vFor);
        boolean removed = _forList.remove(vFor);
        if (removed) {
            if (vFor != null) vFor.setParentContent(null);
            java.lang.Object wrapper = wits.core.common.lang.Wrapper.wrap(vFor);
            notifyContentChangeListeners(new ContentChangeEvent(this, "_for", 3, wrapper, null, removedIndex));
        }
        return removed;
    } //-- boolean remove_for(wits.core.uplink.adml.gen.For) 

    /**
     * Sets the value of field 'argument'.
     * 
     * @param argument the value of field 'argument'.
     */
    public void setArgument(
            java.lang.String argument) {
        if ( (this._argument == null && argument != null) || (this._argument != null && !this._argument.equals(argument)) ) {
        
            String saveValue = _argument;
            this._argument = argument;
            notifyContentChangeListeners(new ContentChangeEvent(this, "_argument", 0, saveValue, _argument, -1));
        }
    } //-- void setArgument(java.lang.String) 

    /**
     * Sets the value of field 'otherwise'.
     * 
     * @param otherwise the value of field 'otherwise'.
     */
    public void setOtherwise(
            wits.core.uplink.adml.gen.ConstraintList otherwise) {
        // Change is detected with ConstraintList.equals. An equal but distinct instance fires
        // nothing and is not stored.
        if ( (this._otherwise == null && otherwise != null) || (this._otherwise != null && !this._otherwise.equals(otherwise)) ) {
        
            ConstraintList saveValue = _otherwise;
            this._otherwise = otherwise;
            // The new otherwise gets this object as its parent before listeners are notified.
            if (otherwise != null) otherwise.setParentContent(this);
            notifyContentChangeListeners(new ContentChangeEvent(this, "_otherwise", 0, saveValue, _otherwise, -1));
        }
    } //-- void setOtherwise(wits.core.uplink.adml.gen.ConstraintList) 

    /**
     * 
     * 
     * @param index
     * @param vFor
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void set_for(
            int index,
            wits.core.uplink.adml.gen.For vFor)
    throws java.lang.IndexOutOfBoundsException {
        // ArrayList.set returns the replaced element, which becomes the event's old value. index
        // must be between 0 and size-1.
        java.lang.Object oldFor = this._forList.set(index, vFor);
        if (oldFor instanceof Content) ((Content) oldFor).setParentContent(null);
        java.lang.Object wrapper = wits.core.common.lang.Wrapper.wrap(oldFor);
        if (vFor != null) vFor.setParentContent(this);
        if (oldFor != vFor) notifyContentChangeListeners(new ContentChangeEvent(this, "_for", 6, wrapper, vFor, index));
    } //-- void set_for(int, wits.core.uplink.adml.gen.For) 

    /**
     * 
     * 
     * @param vForArray
     */
    public void set_for(
            wits.core.uplink.adml.gen.For[] vForArray) {
        //-- copy array
        wits.core.uplink.adml.gen.For[] oldArray = (For[])_forList.toArray(new For[0]);
        for (int i = 0; i < oldArray.length; i++) {
            if (oldArray[i] != null) oldArray[i].setParentContent(null);
        }
        
        // A null array throws NullPointerException at vForArray.length, after the list has already
        // been emptied.
        this._forList.clear();
        
        for (int i = 0; i < vForArray.length; i++) {
            this._forList.add(vForArray[i]);
            // Each element is appended in array order and given this object as its parent. Nulls
            // are kept as entries.
            if (vForArray[i] != null) vForArray[i].setParentContent(this);
        }
        notifyContentChangeListeners(new ContentChangeEvent(this, "_for", 5, oldArray, vForArray, -1));
    } //-- void set_for(wits.core.uplink.adml.gen.For) 

    /**
     * Sets the value of '_forList' by copying the given
     * ArrayList.
     * 
     * @param vForList the ArrayList to copy.
     */
    public void set_forArrayList(
            java.util.ArrayList vForList) {
        // Null clears the list. Otherwise the contents are copied, so later changes to the given
        // list do not reach this one. A non-For entry throws ArrayStoreException during toArray,
        // before anything here is changed.
        if (vForList == null)
            clear_for();
        else
            set_for((For[])vForList.toArray(new For[vForList.size()]));
    } //-- void set_forArrayList(java.util.ArrayList) 

    /**
     * Method unmarshalDependingOn.
     * 
     * @param reader
     * @throws org.exolab.castor.xml.MarshalException if object is
     * null or if any SAXException is thrown during marshaling
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     * @return the unmarshaled
     * wits.core.uplink.adml.gen.DependingOn
     */
    public static wits.core.uplink.adml.gen.DependingOn unmarshalDependingOn(
            java.io.Reader reader)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        return (wits.core.uplink.adml.gen.DependingOn) org.exolab.castor.xml.Unmarshaller.unmarshal(wits.core.uplink.adml.gen.DependingOn.class, reader);
    } //-- wits.core.uplink.adml.gen.DependingOn unmarshalDependingOn(java.io.Reader) 

    /**
     * Method validate.
     * 
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     */
    public void validate(
    )
    throws org.exolab.castor.xml.ValidationException {
        // A new Validator is created on every call.
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    } //-- void validate() 

}
