package wits.mission.mer.common.state.gen;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.EventListener;

import org.exolab.castor.util.IteratorEnumeration;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.Validator;

import wits.core.common.content.Content;
import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentChangeListener;
import wits.core.common.event.EventListenerList;
import wits.core.common.lang.Wrapper;

/**
 * Content holding an ordered list of Entry children. Every mutator keeps each non-null entry's
 * parent pointing here and fires a content-change event.
 */
public class Priority extends Content implements Serializable {
	
	  //--------------------------/
	 //- Class/Member Variables -/
	//--------------------------/
	
	private java.util.ArrayList _entryList;
	
	private EventListenerList contentChangeListeners = new EventListenerList();
	
	  //----------------/
	 //- Constructors -/
	//----------------/
	
	public Priority() {
		super();
		// The list is created here and never reassigned in this class.
		_entryList = new ArrayList();
	}
	
	  //-----------/
	 //- Methods -/
	//-----------/
	
	/**
	 * Method addContentChangeListener.
	 * @param contentListener
	 */
	public void addContentChangeListener(ContentChangeListener contentListener) {
		this.contentChangeListeners.add(contentListener);
	}
	
	
	/**
	 * Method addEntry.
	 * @param entry
	 * @throws java.lang.IndexOutOfBoundsException if the index
	 * given is outside the bounds of the collection
	 */
	public void addEntry(
	        final wits.mission.mer.common.state.gen.Entry entry)
	throws java.lang.IndexOutOfBoundsException {
		// Null entries are allowed into the list; only non-null ones get a parent.
		_entryList.add(entry);
		if (entry!= null) {
			entry.setParentContent(Priority.this);
		}
		// Code 1 marks an append, so no index is given.
		notifyContentChangeListeners(new ContentChangeEvent(
		        this,
		        "_entry",
		        1,
		        null,
		        entry,
		        -1));
	} //-- void addEntry(wits.mission.mer.common.state.gen.Entry) 
	
	/**
	 * Method addEntry.
	 * @param index
	 * @param entry
	 * @throws java.lang.IndexOutOfBoundsException if the index
	 * given is outside the bounds of the collection
	 */
	public void addEntry(
	        final int index,
	        final wits.mission.mer.common.state.gen.Entry entry)
	throws java.lang.IndexOutOfBoundsException {
		// An index outside 0..size throws here, before any parent is set or event is sent, so the
		// list is left unchanged.
		_entryList.add(index, entry);
		if (entry!= null) {
			entry.setParentContent(Priority.this);
		}
		notifyContentChangeListeners(new ContentChangeEvent(
		        this,
		        "_entry",
		        2,
		        null,
		        entry,
		        index));
	} //-- void addEntry(int, wits.mission.mer.common.state.gen.Entry) 
	
	/**
	 * Method clearEntry.
	 */
	public void clearEntry() {
		// The snapshot is taken before clearing so the event can carry the removed entries.
		Object oldObjectArray[] = _entryList.toArray(new Entry[0]);
		for (Content child : (ArrayList<Content>) _entryList) {
			if (child!= null) {
				// Parents are detached first, because after clearing the entries can no longer be
				// reached from here.
				child.setParentContent(null);
			}
		}
		_entryList.clear();
		notifyContentChangeListeners(new ContentChangeEvent(
		        this,
		        "_entry",
		        4,
		        oldObjectArray,
		        null,
		        -1));
	} //-- void clearEntry() 
	
	/**
	 * Method enumerateEntry.
	 * @return Enumeration
	 */
	public java.util.Enumeration enumerateEntry() {
		// Backed by the live list: changing the list while enumerating makes the next step throw
		// ConcurrentModificationException.
		return new IteratorEnumeration(_entryList.iterator());
	} //-- java.util.Enumeration enumerateEntry() 
	
	/**
	 * Note: hashCode() has not been overriden
	 * 
	 * @param obj
	 */
	public boolean equals(
	        final java.lang.Object obj) {
		if (this == obj) {
			return true;	
		}
		if (super.equals(obj) == false) {
			return false;	
		}
		if (obj instanceof Priority) {
			final
			Priority temp = (Priority) obj;
			if (this._entryList != null) {
				if (temp._entryList == null) {
					return false;	
				} else if (!(this._entryList.equals(temp._entryList))) {
					return false;	
				}
			} else if (temp._entryList != null) {
				return false;
			}
			return true;
		}
		return false;
	} //-- boolean equals(java.lang.Object) 
	
	/**
	 * Method getEntry.
	 * @param index
	 * @throws java.lang.IndexOutOfBoundsException if the index
	 * given is outside the bounds of the collection
	 * @return Entry
	 */
	public wits.mission.mer.common.state.gen.Entry getEntry(
	        final int index)
	throws java.lang.IndexOutOfBoundsException {
		return (Entry) _entryList.get(index);
	} //-- wits.mission.mer.common.state.gen.Entry getEntry(int) 
	
	/**
	 * Method getEntry.Returns the contents of the collection in
	 * an Array.
	 * @return Entry
	 */
	public wits.mission.mer.common.state.gen.Entry[] getEntry() {
		// Returns a copy; writing into the array does not change the list.
		final
		int size = _entryList.size();
		final
		Entry[] mArray = new Entry[size];
		for ( int index = 0; index < size; index++) {
			mArray[index] = (Entry) _entryList.get(index);
		}
		return mArray;
	} //-- wits.mission.mer.common.state.gen.Entry[] getEntry() 
	
	/**
	 * Method getEntryArrayList.
	 * @return
	 * java.util.ArrayList<wits.mission.mer.common.state.gen.Entry>
	 */
	public java.util.ArrayList getEntryArrayList() {
		// Returns the live list, not a copy. Changes made through it skip parent updates and
		// events.
		return _entryList;
	}
	
	/**
	 * Method getEntryCount.
	 * @return int
	 */
	public int getEntryCount() {
		return _entryList.size();
	} //-- int getEntryCount() 
	
	/**
	 * Method isValid.
	 * @return true if this object is valid according to the
	 * schema
	 */
	public boolean isValid() {
		try {
			validate();
		} catch (org.exolab.castor.xml.ValidationException vex) {
			return false;
		}
		return true;
	} //-- boolean isValid() 
	
	/**
	 * Method marshal.
	 * @param out
	 */
	public void marshal(
	        final java.io.Writer out)
	throws org.exolab.castor.xml.MarshalException,
	org.exolab.castor.xml.ValidationException {
		Marshaller.marshal(this, out);
	} //-- void marshal(java.io.Writer) 
	
	/**
	 * Method marshal.
	 * @param handler
	 */
	public void marshal(
	        final org.xml.sax.ContentHandler handler)
	throws java.io.IOException,
	org.exolab.castor.xml.MarshalException,
	org.exolab.castor.xml.ValidationException {
		Marshaller.marshal(this, handler);
	} //-- void marshal(org.xml.sax.ContentHandler) 
	
	/**
	 * Method notifyContentChangeListeners.
	 * @param event
	 */
	protected void notifyContentChangeListeners(final ContentChangeEvent event) {
		EventListener listeners[] = contentChangeListeners.getListenerList();
		for ( int i = 0; i < listeners.length; ++i ) {
			((ContentChangeListener) listeners[i]).contentChanged(event);
		}
	}
	
	/**
	 * Method removeContentChangeListener.
	 * @param contentListener
	 * @return boolean
	 */
	public boolean removeContentChangeListener(final ContentChangeListener contentListener) {
		return this.contentChangeListeners.remove(contentListener);
	}
	
	/**
	 * Method removeEntry.
	 * @param entry
	 * @return boolean
	 */
	public boolean removeEntry(
	        final wits.mission.mer.common.state.gen.Entry entry) {
		// The index is read before removal because it is lost afterwards. Both calls match the
		// first element equal to entry; a miss gives index -1, removed false and no event.
		int index = _entryList.indexOf(entry);
		final
		boolean removed = _entryList.remove(entry);
		if (removed) {
			if (entry!= null) {
				entry.setParentContent(null);
			}
			Object obj = Wrapper.wrap(entry);
			notifyContentChangeListeners(new ContentChangeEvent(
			        this,
			        "_entry",
			        3,
			        obj,
			        null,
			        index));
		}
		return removed;
	} //-- boolean removeEntry(wits.mission.mer.common.state.gen.Entry) 
	
	/**
	 * Method setEntry.
	 * @param index
	 * @param entry
	 * @throws java.lang.IndexOutOfBoundsException if the index
	 * given is outside the bounds of the collection
	 */
	public void setEntry(
	        final int index,
	        final wits.mission.mer.common.state.gen.Entry entry)
	throws java.lang.IndexOutOfBoundsException {
		// An index outside 0..size-1 throws here, before anything else changes.
		Object oldVal = _entryList.set(index, entry);
		Object wrappedEntry = Wrapper.wrap(oldVal);
		if (oldVal != null) {
			((Entry) oldVal).setParentContent(null);
		}
		if (entry!= null) {
			entry.setParentContent(Priority.this);
		}
		if (oldVal != entry) {
			notifyContentChangeListeners(new ContentChangeEvent(
			        this,
			        "_entry",
			        6,
			        wrappedEntry,
			        entry,
			        index));
		}
	} //-- void setEntry(int, wits.mission.mer.common.state.gen.Entry) 
	
	/**
	 * Method setEntry.
	 * @param entryArray
	 */
	public void setEntry(
	        final wits.mission.mer.common.state.gen.Entry[] entryArray) {
		//-- copy array
		final
		Entry[] oldVal = (Entry[]) _entryList.toArray(new Entry[0]);
		for ( int i = 0; i < oldVal.length; i++) {
			if (oldVal[i]!= null) {
				oldVal[i].setParentContent(null);
			}
		}
		_entryList.clear();
		// entryArray must not be null; setEntryArrayList sends null to clearEntry instead.
		for ( int i = 0; i < entryArray.length; i++) {
			_entryList.add(entryArray[i]);
			if (entryArray[i]!= null) {
				entryArray[i].setParentContent(Priority.this);
			}
		}
		// Code 5 carries the whole old and new contents instead of an index.
		notifyContentChangeListeners(new ContentChangeEvent(
		        this,
		        "_entry",
		        5,
		        oldVal,
		        entryArray,
		        -1));
	} //-- void setEntry(wits.mission.mer.common.state.gen.Entry[]) 
	
	/**
	 * Method setEntryArrayList.
	 * @param vEntryArrayList
	 * collection to copy in
	 */
	public void setEntryArrayList(
	        final java.util.ArrayList vEntryArrayList) {
		// Null means empty and is handled as a clear, with its own event.
		if (vEntryArrayList== null) {
			this.clearEntry();
		} else {
			// The list passed in is copied, not kept. An element that is not an Entry throws
			// ArrayStoreException here.
			this.setEntry((Entry[]) vEntryArrayList.toArray(new Entry[vEntryArrayList.size()]));
		}
	}
	
	/**
	 * Method unmarshalPriority.
	 * @param reader
	 * @return wits.mission.mer.common.state.gen.Priority
	 */
	public static wits.mission.mer.common.state.gen.Priority unmarshalPriority(
	        final java.io.Reader reader)
	throws org.exolab.castor.xml.MarshalException,
	org.exolab.castor.xml.ValidationException {
		return (wits.mission.mer.common.state.gen.Priority)
		        Unmarshaller.unmarshal(wits.mission.mer.common.state.gen.Priority.class, reader);
	} //-- wits.mission.mer.common.state.gen.Priority unmarshalPriority(java.io.Reader) 
	
	/**
	 * Method validate.
	 */
	public void validate()
	throws org.exolab.castor.xml.ValidationException {
		Validator validator = new Validator();
		validator.validate(this);
	} //-- void validate() 
}
