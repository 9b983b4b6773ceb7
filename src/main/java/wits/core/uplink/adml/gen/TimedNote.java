/*
 * Holds one timed note for XML binding: two optional strings, written as AtTime and Condition
 * elements, and an ordered list of NoteExpression children. Each setter, add, remove and clear
 * method keeps the data and its observers in step. It first sets or clears the parent content of
 * any child it adds or drops. It then sends a ContentChangeEvent to this object's listeners,
 * naming the field, an integer code, the old and new values, and an index or -1. Castor reads and
 * writes the object through TimedNoteDescriptor, whose handlers call these same setters and add
 * method, so unmarshalling also links parents and fires events.
 */
package wits.core.uplink.adml.gen;

import java.util.ArrayList;
import java.util.Iterator;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

/**
 * Class TimedNote.
 */
@SuppressWarnings("unchecked")
public class TimedNote extends wits.core.common.content.Content implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    private java.lang.String _atTime;

    /**
     * As with _atTime, null means the value is unset, and the setter treats a change from null to
     * null as no change.
     */
    private java.lang.String _condition;

    /**
     * Holds the listeners that every mutator below notifies; each TimedNote has its own list,
     * created with the object.
     */
    private wits.core.common.event.EventListenerList contentChangeListeners = new wits.core.common.event.EventListenerList();

    /**
     * Ordered children, which may include null entries because the add and set methods accept null
     * and only skip the parent link for it.
     */
    private java.util.ArrayList _noteExpressionList;


      //----------------/
     //- Constructors -/
    //----------------/

    public TimedNote() {
        super();
        // The list must exist before any add, get or count call, since none of them checks it for
        // null.
        _noteExpressionList = new ArrayList();
    }


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * 
     * 
     * @param contentChangeListener
     */
    public void addContentChangeListener(wits.core.common.content.ContentChangeListener contentChangeListener)
    {
        // Listeners registered here receive the events fired by this object's mutators through
        // notifyContentChangeListeners.
        contentChangeListeners.add(contentChangeListener);
    } //-- void addContentChangeListener(wits.core.common.content.ContentChangeListener) 

    /**
     * 
     * 
     * @param vNoteExpression
     * @exception java.lang.IndexOutOfBoundsException
     */
    public void addNoteExpression(NoteExpression vNoteExpression)
        throws java.lang.IndexOutOfBoundsException
    {
        // Appends at the end, so the event carries index -1 rather than the new position; a null
        // element is stored and still produces an event.
        _noteExpressionList.add(vNoteExpression);
        // The child is linked before notification, so listeners already see it attached to this
        // note.
        if (vNoteExpression != null) { vNoteExpression.setParentContent(this); }
        notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(this, "_noteExpression", 1, null, vNoteExpression, -1));
    } //-- void addNoteExpression(NoteExpression) 

    /**
     * 
     * 
     * @param index
     * @param vNoteExpression
     * @exception java.lang.IndexOutOfBoundsException
     */
    public void addNoteExpression(int index, NoteExpression vNoteExpression)
        throws java.lang.IndexOutOfBoundsException
    {
        // ArrayList.add(int, E) accepts indexes 0 to size inclusive and shifts later elements up
        // by one; any other index throws IndexOutOfBoundsException before any linking or event.
        _noteExpressionList.add(index, vNoteExpression);
        if (vNoteExpression != null) { vNoteExpression.setParentContent(this); }
        notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(this, "_noteExpression", 2, null, vNoteExpression, index));
    } //-- void addNoteExpression(int, NoteExpression) 

    /**
     * Method clearNoteExpression
     * 
     * 
     */
    public void clearNoteExpression()
    {
        // The snapshot is taken before clearing so the event can report the removed elements; on
        // an empty list it is a zero-length array and an event is still sent.
        NoteExpression[] oldNoteExpression = (NoteExpression[])_noteExpressionList.toArray(new NoteExpression[0]);
        Iterator iter = _noteExpressionList.iterator();
        NoteExpression tmpContent = null;
        while (iter.hasNext()) {
            tmpContent= (NoteExpression)iter.next();
            // Each child is detached before the list is emptied; null entries are skipped.
            if (tmpContent != null) { tmpContent.setParentContent(null); }
        }
        
        _noteExpressionList.clear();
        notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(this, "_noteExpression", 4, oldNoteExpression, null, -1));
    } //-- void clearNoteExpression() 

    /**
     * Method enumerateNoteExpression
     * 
     * 
     * @return Enumeration
     */
    public java.util.Enumeration enumerateNoteExpression()
    {
        // Wraps a live ArrayList iterator, so changing the list while enumerating makes the next
        // step throw ConcurrentModificationException.
        return new org.exolab.castor.util.IteratorEnumeration(_noteExpressionList.iterator());
    } //-- java.util.Enumeration enumerateNoteExpression() 

    /**
     * Method equals
     * 
     * @param obj
     * @return boolean
     */
    public boolean equals(java.lang.Object obj)
    {
        if ( this == obj )
            return true;
        
        // The superclass check in Content runs first and can reject an object before these fields
        // are compared.
        if (super.equals(obj) == false) 
            return false;
        
        if (obj instanceof TimedNote) {
        
            TimedNote temp = (TimedNote)obj;
            // A field pair counts as equal when both values are null, or both are non-null and
            // String.equals holds.
            if (this._atTime != null) {
                if (temp._atTime == null) return false;
                else if (!(this._atTime.equals(temp._atTime))) 
                    return false;
            }
            else if (temp._atTime != null)
                return false;
            if (this._condition != null) {
                if (temp._condition == null) return false;
                else if (!(this._condition.equals(temp._condition))) 
                    return false;
            }
            else if (temp._condition != null)
                return false;
            // ArrayList.equals compares in order and uses each child's own equals, so [a, b] and
            // [b, a] differ, and a null entry matches only a null entry.
            if (this._noteExpressionList != null) {
                if (temp._noteExpressionList == null) return false;
                else if (!(this._noteExpressionList.equals(temp._noteExpressionList))) 
                    return false;
            }
            else if (temp._noteExpressionList != null)
                return false;
            return true;
        }
        // Reached when super.equals accepts an object that is not a TimedNote.
        return false;
    } //-- boolean equals(java.lang.Object) 

    /**
     * Returns the value of field 'atTime'.
     * 
     * @return String
     * @return the value of field 'atTime'.
     */
    public java.lang.String getAtTime()
    {
        return this._atTime;
    } //-- java.lang.String getAtTime() 

    /**
     * Returns the value of field 'condition'.
     * 
     * @return String
     * @return the value of field 'condition'.
     */
    public java.lang.String getCondition()
    {
        return this._condition;
    } //-- java.lang.String getCondition() 

    /**
     * Method getNoteExpression
     * 
     * 
     * @param index
     * @return NoteExpression
     * @exception java.lang.IndexOutOfBoundsException
     */
    public NoteExpression getNoteExpression(int index)
        throws java.lang.IndexOutOfBoundsException
    {
        // Valid indexes run from 0 to the count minus one; any other index throws
        // IndexOutOfBoundsException.
        return (NoteExpression) _noteExpressionList.get(index);
    } //-- NoteExpression getNoteExpression(int) 

    /**
     * Method getNoteExpression
     * 
     * 
     * @return NoteExpression
     */
    public NoteExpression[] getNoteExpression()
    {
        // Builds a fresh array, so changing the array leaves this note untouched, though the
        // elements themselves are shared; an empty list gives a zero-length array.
        int size = _noteExpressionList.size();
        NoteExpression[] mArray = new NoteExpression[size];
        for (int index = 0; index < size; index++) {
            mArray[index] = (NoteExpression) _noteExpressionList.get(index);
        }
        return mArray;
    } //-- NoteExpression[] getNoteExpression() 

    /**
     * Returns the value of field 'noteExpressionList'.
     * 
     * @return ArrayList
     * @return the value of field 'noteExpressionList'.
     */
    public java.util.ArrayList getNoteExpressionArrayList()
    {
        // Returns the backing list itself, so changes made through it skip the parent linking and
        // listener events that the other mutators perform.
        return _noteExpressionList;
    } //-- java.util.ArrayList getNoteExpressionArrayList() 

    /**
     * Method getNoteExpressionCount
     * 
     * 
     * @return int
     */
    public int getNoteExpressionCount()
    {
        return _noteExpressionList.size();
    } //-- int getNoteExpressionCount() 

    /**
     * Method isValid
     * 
     * 
     * @return boolean
     */
    public boolean isValid()
    {
        try {
            // Only ValidationException is turned into false; any other exception thrown during
            // validation propagates to the caller.
            validate();
        }
        catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    } //-- boolean isValid() 

    /**
     * Method marshal
     * 
     * @param out
     */
    public void marshal(java.io.Writer out)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // Castor writes the fields listed in the class descriptor for TimedNote; as the throws
        // clause shows, the call can also fail with a ValidationException.
        Marshaller.marshal(this, out);
    } //-- void marshal(java.io.Writer) 

    /**
     * Method marshal
     * 
     * @param handler
     */
    public void marshal(org.xml.sax.ContentHandler handler)
        throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        Marshaller.marshal(this, handler);
    } //-- void marshal(org.xml.sax.ContentHandler) 

    /**
     * 
     * 
     * @param changeEvent
     */
    protected void notifyContentChangeListeners(wits.core.common.content.ContentChangeEvent changeEvent)
    {
        // Listeners run in array order on the calling thread; an exception from one stops the rest
        // and reaches the mutator's caller after the data has already changed.
        Object[] listeners = contentChangeListeners.getListenerList();
        for (int i = 0; i < listeners.length; i++) {
            ((wits.core.common.content.ContentChangeListener)listeners[i]).contentChanged(changeEvent);
        }
    } //-- void notifyContentChangeListeners(wits.core.common.content.ContentChangeEvent) 

    /**
     * 
     * 
     * @param contentChangeListener
     */
    public boolean removeContentChangeListener(wits.core.common.content.ContentChangeListener contentChangeListener)
    {
        return contentChangeListeners.remove(contentChangeListener);
    } //-- boolean removeContentChangeListener(wits.core.common.content.ContentChangeListener) 

    /**
     * Method removeNoteExpression
     * 
     * @param vNoteExpression
     * @return boolean
     */
    public boolean removeNoteExpression(NoteExpression vNoteExpression)
    {
        // The position is read before removing because afterwards indexOf would no longer find the
        // element there; List.remove(Object) drops the first equal element, the same one indexOf
        // found. Example: in [a, b, a], removing a gives index 0 and leaves [b, a].
        int index = _noteExpressionList.indexOf(vNoteExpression);
        boolean removed = _noteExpressionList.remove(vNoteExpression);
        // When no equal element is present, nothing changes, no event is sent, and index would
        // have been -1.
        if (removed) {
            if (vNoteExpression != null) { vNoteExpression.setParentContent(null); }
            // The removed element is passed through Wrapper.wrap before it goes into the event as
            // the old value.
            java.lang.Object w =  wits.core.common.lang.Wrapper.wrap(vNoteExpression); 
            notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(this, "_noteExpression", 3, w, null, index));
        }
        return removed;
    } //-- boolean removeNoteExpression(NoteExpression) 

    /**
     * Sets the value of field 'atTime'.
     * 
     * @param atTime the value of field 'atTime'.
     */
    public void setAtTime(java.lang.String atTime)
    {
        // Equal old and new values, including null to null, return early with no event. Example:
        // with "x" stored, setAtTime("x") does nothing, while setAtTime(null) stores null and
        // fires an event with old "x" and new null.
        if (((_atTime == null) && (atTime == null)) ||
            ((_atTime != null) && (_atTime.equals(atTime)))) {
            return;
        }
        java.lang.String oldVal = this._atTime;
        this._atTime = atTime;
        notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(this, "_atTime", 0, oldVal, atTime, -1));
    } //-- void setAtTime(java.lang.String) 

    /**
     * Sets the value of field 'condition'.
     * 
     * @param condition the value of field 'condition'.
     */
    public void setCondition(java.lang.String condition)
    {
        // Follows the same rule as setAtTime: an unchanged value fires no event.
        if (((_condition == null) && (condition == null)) ||
            ((_condition != null) && (_condition.equals(condition)))) {
            return;
        }
        java.lang.String oldVal = this._condition;
        this._condition = condition;
        notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(this, "_condition", 0, oldVal, condition, -1));
    } //-- void setCondition(java.lang.String) 

    /**
     * Method setNoteExpression
     * 
     * @param index
     * @param vNoteExpression
     * @exception java.lang.IndexOutOfBoundsException
     */
    public void setNoteExpression(int index, NoteExpression vNoteExpression)
        throws java.lang.IndexOutOfBoundsException
    {
        // For an index outside 0 to the count minus one, set throws IndexOutOfBoundsException
        // before anything changes; otherwise it returns the element it replaced.
        Object oldM = _noteExpressionList.set(index, vNoteExpression);
        // The old child is detached before the new one is attached. When the same object is set
        // again at its own index, this order leaves it attached to this note.
        if (oldM != null) { ((NoteExpression)oldM).setParentContent(null); }
        java.lang.Object w = wits.core.common.lang.Wrapper.wrap(oldM);
        if (vNoteExpression != null) { vNoteExpression.setParentContent(this); }
        // This is an identity check, so putting the very same object back sends no event, while an
        // equal but distinct object still does.
        if (oldM != vNoteExpression) {
            notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(this, "_noteExpression", 6, w, vNoteExpression, index));
        }
    } //-- void setNoteExpression(int, NoteExpression) 

    /**
     * Method setNoteExpression
     * 
     * @param vNoteExpressionArray
     */
    public void setNoteExpression(NoteExpression[] vNoteExpressionArray)
    {
        //-- copy array
        NoteExpression[] oldArray = (NoteExpression[])_noteExpressionList.toArray(new NoteExpression[0]);
        // All current children are detached first, then the list is refilled with the array's
        // elements in order, each linked to this note.
        for (int i = 0; i < oldArray.length; i++) {
            if (oldArray[i] != null) { oldArray[i].setParentContent(null); }
        }
        _noteExpressionList.clear();
        // A null array throws NullPointerException here, after the old children have been detached
        // and the list emptied, and no event is sent.
        for (int i = 0; i < vNoteExpressionArray.length; i++) {
            _noteExpressionList.add(vNoteExpressionArray[i]);
            if (vNoteExpressionArray[i] != null) { vNoteExpressionArray[i].setParentContent(this); }
        }
        // The event holds the snapshot of the old elements and the caller's array itself as the
        // new value.
        notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(this, "_noteExpression", 5, oldArray, vNoteExpressionArray, -1));
    } //-- void setNoteExpression(NoteExpression[]) 

    /**
     * Sets the value of field 'noteExpressionList'.
     * 
     * @param noteExpressionList the value of field
     * 'noteExpressionList'.
     */
    public void setNoteExpressionArrayList(java.util.ArrayList noteExpressionList)
    {
        //-- copy
        if (noteExpressionList == null) this.clearNoteExpression();
        else this.setNoteExpression((NoteExpression[])noteExpressionList.toArray(new NoteExpression[noteExpressionList.size()]));
    } //-- void setNoteExpressionArrayList(java.util.ArrayList) 

    /**
     * Method unmarshalTimedNote
     * 
     * @param reader
     * @return TimedNote
     */
    public static wits.core.uplink.adml.gen.TimedNote unmarshalTimedNote(java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // Castor builds the object from XML through the descriptor's handlers, so each
        // NoteExpression element read passes through addNoteExpression; the result is cast back to
        // TimedNote.
        return (TimedNote) Unmarshaller.unmarshal(wits.core.uplink.adml.gen.TimedNote.class, reader);
    } //-- wits.core.uplink.adml.gen.TimedNote unmarshalTimedNote(java.io.Reader) 

    /**
     * Method validate
     * 
     */
    public void validate()
        throws org.exolab.castor.xml.ValidationException
    {
        // A new Validator on each call checks this object against the field validators declared in
        // TimedNoteDescriptor.
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    } //-- void validate() 

}
