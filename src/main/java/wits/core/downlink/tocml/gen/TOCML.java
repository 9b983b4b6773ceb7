package wits.core.downlink.tocml.gen;

import java.util.Enumeration;
import java.util.EventListener;
import java.util.Iterator;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.Validator;

import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentChangeListener;
import wits.core.common.event.EventListenerList;
import wits.core.common.lang.Wrapper;

/**
 * Table of Contents Markup Language
 */
public class TOCML extends wits.core.common.content.Content 
implements java.io.Serializable
{


      //--------------------------/
     //- Instance Variables     -/
    //--------------------------/

    private java.util.ArrayList _TOCEntryList;
    
    /**
     * The listener list
     */
    private EventListenerList contentChangeListeners
        = new EventListenerList();

      //----------------/
     //- Constructors -/
    //----------------/

    public TOCML() 
     {
        // The list starts empty and no method in this class replaces it, so _TOCEntryList is never
        // null here.
        super();
        _TOCEntryList = new java.util.ArrayList();
    } //-- wits.core.downlink.tocml.gen.TOCML()


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * 
     * @param contentChangeListener
     */
    public void addContentChangeListener(ContentChangeListener contentChangeListener)
    {
        contentChangeListeners.add(contentChangeListener);
    } //-- void addContentChangeListener(ContentChangeListener) 

    /**
     * 
     * 
     * @param vTOCEntry
     */
    public void addTOCEntry(TOCEntry vTOCEntry)
        throws java.lang.IndexOutOfBoundsException
    {
        // The entry is in the list before its parent is set and before listeners run, so they
        // already see it. A null entry is stored as-is; it just gets no parent.
        _TOCEntryList.add(vTOCEntry);
        if (vTOCEntry != null) {
           vTOCEntry.setParentContent( this );
        }
        notifyContentChangeListeners(new ContentChangeEvent(
           this,
           "_TOCEntry",
           1,
           null,
           vTOCEntry,-1));
    } //-- void addTOCEntry(TOCEntry) 

    /**
     * 
     * 
     * @param index
     * @param vTOCEntry
     */
    public void addTOCEntry(int index, TOCEntry vTOCEntry)
        throws java.lang.IndexOutOfBoundsException
    {
        // An index below 0 or above the size throws here, before any parent is set or any event is
        // fired.
        _TOCEntryList.add(index, vTOCEntry);
        if (vTOCEntry != null) {
           vTOCEntry.setParentContent( this );
        }
        notifyContentChangeListeners(new ContentChangeEvent(
           this,
           "_TOCEntry",
           2,
           null,
           vTOCEntry,index));
    } //-- void addTOCEntry(int, TOCEntry) 

    public void clearTOCEntry()
    {
        // The previous entries are copied before the clear so the event can carry them. An empty
        // list still notifies, with an empty array.
        TOCEntry[] oldValues = (TOCEntry[])_TOCEntryList.toArray(new TOCEntry[0]);
        Iterator iter = _TOCEntryList.iterator();
        while (iter.hasNext()) {
           TOCEntry vTOCEntry = (TOCEntry) iter.next();
           if (vTOCEntry != null) {
              // Every entry is detached before the clear, while it can still be reached through
              // the iterator.
              vTOCEntry.setParentContent( null );
           }
        }
        
        _TOCEntryList.clear();
        notifyContentChangeListeners(new ContentChangeEvent(
           this,
           "_TOCEntry",
           4,
           oldValues,
           null,-1));
    } //-- void clearTOCEntry() 

    /**
     * 
     * @return Enumeration
     */
    public Enumeration enumerateTOCEntry()
    {
        // This wraps the live list's iterator. Changing the list while enumerating makes the next
        // call throw ConcurrentModificationException.
        return new org.exolab.castor.util.IteratorEnumeration(_TOCEntryList.iterator());
    } //-- Enumeration enumerateTOCEntry() 

    /**
     * Method equals.
     * 
     * @param obj
     * @return boolean
     */
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        
        // The superclass fields must match first. The entry lists then compare element by element,
        // so order matters.
        if (super.equals(obj) == false)
            return false;
        
        if (obj instanceof TOCML) {
        
            TOCML temp = (TOCML)obj;
            if (this._TOCEntryList != null) {
                if (temp._TOCEntryList == null) return false;
                else if (!(this._TOCEntryList.equals(temp._TOCEntryList))) 
                    return false;
            }
            else if (temp._TOCEntryList != null)
                return false;
            return true;
        }
        return false;
    } //-- boolean equals(Object) 

    /**
     * 
     * 
     * @param index
     * @return TOCEntry
     */
    public TOCEntry getTOCEntry(int index)
        throws java.lang.IndexOutOfBoundsException
    {
        return (TOCEntry) _TOCEntryList.get(index);
    } //-- TOCEntry getTOCEntry(int) 

    /**
     * Method getTOCEntry.Returns the contents of the collection in an
     * Array.
     * 
     * @return TOCEntry[]
     */
    public TOCEntry[] getTOCEntry()
    {
        // This builds a new array, so changing the array leaves the list alone. The entries
        // themselves are shared.
        int size = _TOCEntryList.size();
        TOCEntry[] mArray = new TOCEntry[size];
        for (int index = 0; index < size; index++) {
            mArray[index] = (TOCEntry) _TOCEntryList.get(index);
        }
        return mArray;
    } //-- TOCEntry[] getTOCEntry() 

    /**
     * Method getTOCEntryArrayList.Returns a reference to the
     * underlying list.
     * 
     * @return TOCEntryList
     */
    public java.util.ArrayList getTOCEntryArrayList()
    {
        // Edits through this reference skip setParentContent and send no change events.
        return _TOCEntryList;
    } //-- java.util.ArrayList getTOCEntryArrayList() 

    /**
     * 
     * @return int
     */
    public int getTOCEntryCount()
    {
        return _TOCEntryList.size();
    } //-- int getTOCEntryCount() 

    /**
     * 
     * 
     * @return boolean
     */
    public boolean isValid()
    {
        try {
            // Only a ValidationException turns into false; any other exception propagates.
            this.validate();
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
     * Notification that an event occured on the current
     * <code>Content</code>.<br>
     * The event can be one of the following:
     * <ul>
     * <li> Adding a child
     * <li> Removing a child
     * <li> Modifying a child
     * <li> Setting a value
     * </ul>
     * @param event the event
     */
    protected void notifyContentChangeListeners(ContentChangeEvent event)
    {
        // A listener that throws stops the rest of the listeners from being called.
        EventListener[] listeners = contentChangeListeners.getListenerList();
        for (int i=0;i<listeners.length;i++) {
           ((ContentChangeListener)listeners[i]).contentChanged(event);
        }
    } //-- void notifyContentChangeListeners(ContentChangeEvent) 

    /**
     * Removes a contentChangeListener
     * @param contentChangeListener
     * @return true if the listener was successfully removed.
     *  False otherwise.
     */
    public boolean removeContentChangeListener(ContentChangeListener contentChangeListener)
    {
        return contentChangeListeners.remove(contentChangeListener);
    } //-- boolean removeContentChangeListener(ContentChangeListener) 

    /**
     * 
     * 
     * @param vTOCEntry
     * @return true if the object was removed from the collection.
     */
    public boolean removeTOCEntry(TOCEntry vTOCEntry)
    {
        // The position is taken before removal, because the event reports where the entry was.
        // indexOf and remove both use equals, so the first equal entry is the one removed.
        int index = _TOCEntryList.indexOf(vTOCEntry);
        boolean removed = _TOCEntryList.remove(vTOCEntry);
        // Nothing changes and no event fires when no equal entry was found.
        if (removed) {
           if (vTOCEntry != null) {
              vTOCEntry.setParentContent( null );
           }
           Object oldObj = Wrapper.wrap(vTOCEntry);
           notifyContentChangeListeners(new ContentChangeEvent(
              this,
              "_TOCEntry",
              3,
              oldObj,
              null,index));
        }
        return removed;
    } //-- boolean removeTOCEntry(TOCEntry) 

    /**
     * 
     * 
     * @param index
     * @param vTOCEntry
     */
    public void setTOCEntry(int index, TOCEntry vTOCEntry)
        throws java.lang.IndexOutOfBoundsException
    {
        // set returns the entry that was replaced. An out-of-range index throws here, before any
        // parent or event change.
        Object oldObj = _TOCEntryList.set(index, vTOCEntry);
        if (vTOCEntry != null) {
           vTOCEntry.setParentContent( this );
        }
        boolean changed = (oldObj != vTOCEntry);
        oldObj = Wrapper.wrap(oldObj);
        if (changed) {
           notifyContentChangeListeners(new ContentChangeEvent(
              this,
              "_TOCEntry",
              6,
              oldObj,
              vTOCEntry,index));
        }
    } //-- void setTOCEntry(int, TOCEntry) 

    /**
     * 
     * 
     * @param vTOCEntryArray
     */
    public void setTOCEntry(TOCEntry[] vTOCEntryArray)
    {
        //-- keep the previous values for the change event
        TOCEntry[] oldValues = (TOCEntry[])_TOCEntryList.toArray(new TOCEntry[0]);
        // Each array element is added in order, and nulls are kept. For example, three entries
        // replace everything and give a count of 3.
        _TOCEntryList.clear();
        for (int i = 0; i < vTOCEntryArray.length; i++) {
                _TOCEntryList.add(vTOCEntryArray[i]);
                if (vTOCEntryArray[i] != null) {
                   vTOCEntryArray[i].setParentContent( this );
                }
        }
        notifyContentChangeListeners(new ContentChangeEvent(
           this,
           "_TOCEntry",
           5,
           oldValues,
           vTOCEntryArray,-1));
    } //-- void setTOCEntry(TOCEntry[]) 

    /**
     * Sets the value of the <code>ArrayList</code> field
     * '_TOCEntryList'. This method copies the contents of the array
     * by calling <code>ArrayList.clear</code> to
     * clear the array and then <code>ArrayList.add</code> on each
     * element of the list.<br>
     * 
     * @param vTOCEntryList the java.util.ArrayList to copy.
     */
    public void setTOCEntryArrayList(java.util.ArrayList vTOCEntryList)
    {
        // if null, clear the list
        if (vTOCEntryList == null) {
           // A null list clears everything and detaches the parents. An empty list instead goes
           // through setTOCEntry with an empty array.
           clearTOCEntry();
           //-- otherwise, add to the list
        }
        else {
           // The array is sized exactly, so toArray fills it in place. Any element that is not a
           // TOCEntry raises ArrayStoreException.
           TOCEntry[] array = new TOCEntry [vTOCEntryList.size()];
           setTOCEntry( (TOCEntry[]) vTOCEntryList.toArray(array) );
        }
    } //-- void setTOCEntryArrayList(java.util.ArrayList) 

    /**
     * Method unmarshalTOCML
     * 
     * @param reader
     */
    public static wits.core.downlink.tocml.gen.TOCML unmarshalTOCML(java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        return (wits.core.downlink.tocml.gen.TOCML) Unmarshaller.unmarshal(wits.core.downlink.tocml.gen.TOCML.class, reader);
    } //-- wits.core.downlink.tocml.gen.TOCML unmarshalTOCML(java.io.Reader) 

    public void validate()
        throws org.exolab.castor.xml.ValidationException
    {
        // A new Validator is made on every call, so nothing is kept between validations.
        Validator validator = new Validator();
        validator.validate(this);
    } //-- void validate() 

}
