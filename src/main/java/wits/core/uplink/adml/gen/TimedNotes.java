/*
 * Holds an ordered list of TimedNote objects as an XML-bound container, following the same pattern
 * as TimedNote's NoteExpression list. Every add, insert, set, remove and clear first updates each
 * affected child's parent content. It then sends a ContentChangeEvent naming _timedNote, with an
 * integer code, the old and new values, and an index or -1. Events here report only changes to the
 * list: edits inside a TimedNote go to that note's own listeners. Castor marshals, unmarshals and
 * validates the container through its class descriptor.
 */
package wits.core.uplink.adml.gen;

import java.util.ArrayList;
import java.util.Iterator;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

/**
 * Class TimedNotes.
 */
@SuppressWarnings("unchecked")
public class TimedNotes extends wits.core.common.content.Content implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    private wits.core.common.event.EventListenerList contentChangeListeners = new wits.core.common.event.EventListenerList();

    /**
     * Ordered TimedNote children, which may include null entries because the add and set methods
     * accept null and only skip the parent link for it.
     */
    private java.util.ArrayList _timedNoteList;


      //----------------/
     //- Constructors -/
    //----------------/

    public TimedNotes() {
        super();
        // The list must exist before any other method runs, since none of them checks it for null.
        _timedNoteList = new ArrayList();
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
        // Registers a listener for this container's list events only.
        contentChangeListeners.add(contentChangeListener);
    } //-- void addContentChangeListener(wits.core.common.content.ContentChangeListener) 

    /**
     * 
     * 
     * @param vTimedNote
     * @exception java.lang.IndexOutOfBoundsException
     */
    public void addTimedNote(TimedNote vTimedNote)
        throws java.lang.IndexOutOfBoundsException
    {
        // Appends at the end, so the event reports index -1; a null note is stored and still
        // announced.
        _timedNoteList.add(vTimedNote);
        // The note is linked to this container before listeners hear of it.
        if (vTimedNote != null) { vTimedNote.setParentContent(this); }
        notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(this, "_timedNote", 1, null, vTimedNote, -1));
    } //-- void addTimedNote(TimedNote) 

    /**
     * 
     * 
     * @param index
     * @param vTimedNote
     * @exception java.lang.IndexOutOfBoundsException
     */
    public void addTimedNote(int index, TimedNote vTimedNote)
        throws java.lang.IndexOutOfBoundsException
    {
        // Indexes from 0 to the count inclusive are accepted, and later notes shift up by one; any
        // other index throws IndexOutOfBoundsException before the list, parents or listeners are
        // touched.
        _timedNoteList.add(index, vTimedNote);
        if (vTimedNote != null) { vTimedNote.setParentContent(this); }
        notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(this, "_timedNote", 2, null, vTimedNote, index));
    } //-- void addTimedNote(int, TimedNote) 

    /**
     * Method clearTimedNote
     * 
     * 
     */
    public void clearTimedNote()
    {
        // The snapshot keeps the removed notes for the event, which fires even when the list was
        // already empty.
        TimedNote[] oldTimedNote = (TimedNote[])_timedNoteList.toArray(new TimedNote[0]);
        Iterator iter = _timedNoteList.iterator();
        TimedNote tmpContent = null;
        while (iter.hasNext()) {
            tmpContent= (TimedNote)iter.next();
            // Each note loses its parent link before the list is emptied; null entries are
            // skipped.
            if (tmpContent != null) { tmpContent.setParentContent(null); }
        }
        
        _timedNoteList.clear();
        notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(this, "_timedNote", 4, oldTimedNote, null, -1));
    } //-- void clearTimedNote() 

    /**
     * Method enumerateTimedNote
     * 
     * 
     * @return Enumeration
     */
    public java.util.Enumeration enumerateTimedNote()
    {
        // The enumeration reads the live list, so changing the list during enumeration makes it
        // throw ConcurrentModificationException.
        return new org.exolab.castor.util.IteratorEnumeration(_timedNoteList.iterator());
    } //-- java.util.Enumeration enumerateTimedNote() 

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
        
        // Content's equals decides first; only objects it accepts reach the list comparison.
        if (super.equals(obj) == false) 
            return false;
        
        if (obj instanceof TimedNotes) {
        
            TimedNotes temp = (TimedNotes)obj;
            // Two containers are equal when their lists hold equal notes in the same order, with
            // TimedNote.equals comparing each pair.
            if (this._timedNoteList != null) {
                if (temp._timedNoteList == null) return false;
                else if (!(this._timedNoteList.equals(temp._timedNoteList))) 
                    return false;
            }
            else if (temp._timedNoteList != null)
                return false;
            return true;
        }
        // Reached when super.equals accepts an object that is not a TimedNotes.
        return false;
    } //-- boolean equals(java.lang.Object) 

    /**
     * Method getTimedNote
     * 
     * 
     * @param index
     * @return TimedNote
     * @exception java.lang.IndexOutOfBoundsException
     */
    public TimedNote getTimedNote(int index)
        throws java.lang.IndexOutOfBoundsException
    {
        // An index outside 0 to the count minus one throws IndexOutOfBoundsException.
        return (TimedNote) _timedNoteList.get(index);
    } //-- TimedNote getTimedNote(int) 

    /**
     * Method getTimedNote
     * 
     * 
     * @return TimedNote
     */
    public TimedNote[] getTimedNote()
    {
        // Copies into a new array sized to the current count, so callers can change the array
        // without touching the list; the notes themselves are shared.
        int size = _timedNoteList.size();
        TimedNote[] mArray = new TimedNote[size];
        for (int index = 0; index < size; index++) {
            mArray[index] = (TimedNote) _timedNoteList.get(index);
        }
        return mArray;
    } //-- TimedNote[] getTimedNote() 

    /**
     * Returns the value of field 'timedNoteList'.
     * 
     * @return ArrayList
     * @return the value of field 'timedNoteList'.
     */
    public java.util.ArrayList getTimedNoteArrayList()
    {
        // Returns the live list, so edits made through it bypass parent linking and events.
        return _timedNoteList;
    } //-- java.util.ArrayList getTimedNoteArrayList() 

    /**
     * Method getTimedNoteCount
     * 
     * 
     * @return int
     */
    public int getTimedNoteCount()
    {
        return _timedNoteList.size();
    } //-- int getTimedNoteCount() 

    /**
     * Method isValid
     * 
     * 
     * @return boolean
     */
    public boolean isValid()
    {
        try {
            // Only a ValidationException maps to false; other exceptions propagate.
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
        // Writes this container as XML with Castor, which can also raise ValidationException, as
        // the throws clause declares.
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
        // Listeners run in array order; one that throws stops the rest and leaves the change
        // already applied.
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
     * Method removeTimedNote
     * 
     * @param vTimedNote
     * @return boolean
     */
    public boolean removeTimedNote(TimedNote vTimedNote)
    {
        // The index is captured before removal, because afterwards indexOf would no longer find
        // the note at that position; remove(Object) drops the same first equal note indexOf found.
        int index = _timedNoteList.indexOf(vTimedNote);
        boolean removed = _timedNoteList.remove(vTimedNote);
        // A note not in the list changes nothing and sends no event.
        if (removed) {
            if (vTimedNote != null) { vTimedNote.setParentContent(null); }
            // The event's old value is the removed note after passing through Wrapper.wrap.
            java.lang.Object w =  wits.core.common.lang.Wrapper.wrap(vTimedNote); 
            notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(this, "_timedNote", 3, w, null, index));
        }
        return removed;
    } //-- boolean removeTimedNote(TimedNote) 

    /**
     * Method setTimedNote
     * 
     * @param index
     * @param vTimedNote
     * @exception java.lang.IndexOutOfBoundsException
     */
    public void setTimedNote(int index, TimedNote vTimedNote)
        throws java.lang.IndexOutOfBoundsException
    {
        // set checks the index before changing anything and returns the note it displaced.
        Object oldM = _timedNoteList.set(index, vTimedNote);
        // The displaced note is detached before the new one is attached, so re-setting the same
        // note at its own index leaves it linked to this container.
        if (oldM != null) { ((TimedNote)oldM).setParentContent(null); }
        java.lang.Object w = wits.core.common.lang.Wrapper.wrap(oldM);
        if (vTimedNote != null) { vTimedNote.setParentContent(this); }
        // The comparison is by identity: setting the same object again fires nothing, while an
        // equal but different note fires an event.
        if (oldM != vTimedNote) {
            notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(this, "_timedNote", 6, w, vTimedNote, index));
        }
    } //-- void setTimedNote(int, TimedNote) 

    /**
     * Method setTimedNote
     * 
     * @param vTimedNoteArray
     */
    public void setTimedNote(TimedNote[] vTimedNoteArray)
    {
        //-- copy array
        TimedNote[] oldArray = (TimedNote[])_timedNoteList.toArray(new TimedNote[0]);
        // Every current note is detached before the list is rebuilt from the array in order.
        for (int i = 0; i < oldArray.length; i++) {
            if (oldArray[i] != null) { oldArray[i].setParentContent(null); }
        }
        _timedNoteList.clear();
        // A null array throws NullPointerException here, after the old notes have been detached
        // and the list cleared, and no event is sent.
        for (int i = 0; i < vTimedNoteArray.length; i++) {
            _timedNoteList.add(vTimedNoteArray[i]);
            if (vTimedNoteArray[i] != null) { vTimedNoteArray[i].setParentContent(this); }
        }
        // The new value in the event is the caller's array itself; the old value is the snapshot
        // taken above.
        notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(this, "_timedNote", 5, oldArray, vTimedNoteArray, -1));
    } //-- void setTimedNote(TimedNote[]) 

    /**
     * Sets the value of field 'timedNoteList'.
     * 
     * @param timedNoteList the value of field 'timedNoteList'.
     */
    public void setTimedNoteArrayList(java.util.ArrayList timedNoteList)
    {
        //-- copy
        if (timedNoteList == null) this.clearTimedNote();
        else this.setTimedNote((TimedNote[])timedNoteList.toArray(new TimedNote[timedNoteList.size()]));
    } //-- void setTimedNoteArrayList(java.util.ArrayList) 

    /**
     * Method unmarshalTimedNotes
     * 
     * @param reader
     * @return TimedNotes
     */
    public static wits.core.uplink.adml.gen.TimedNotes unmarshalTimedNotes(java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // Castor builds the container from XML and fills it through its descriptor's handlers; the
        // result is cast back to TimedNotes.
        return (TimedNotes) Unmarshaller.unmarshal(wits.core.uplink.adml.gen.TimedNotes.class, reader);
    } //-- wits.core.uplink.adml.gen.TimedNotes unmarshalTimedNotes(java.io.Reader) 

    /**
     * Method validate
     * 
     */
    public void validate()
        throws org.exolab.castor.xml.ValidationException
    {
        // Each call creates a new Validator that checks this container against its descriptor's
        // field validators.
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    } //-- void validate() 

}
