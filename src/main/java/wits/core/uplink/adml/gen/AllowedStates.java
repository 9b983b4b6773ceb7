/*
 * Keeps an ordered list of allowed-state strings that Castor can write to and read from XML, and
 * reports changes to the list to registered listeners. Each mutator first changes the backing
 * ArrayList. Only then does it build a ContentChangeEvent carrying the field name "_allowedState",
 * a numeric change code, the old and new values, and an index or -1, and pass it to
 * notifyContentChangeListeners. Readers get the list in three ways: by index, as a fresh copied
 * array, or as the live list itself. Validation and marshalling are handed to Castor.
 */
package wits.core.uplink.adml.gen;

import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.EventListener;

import org.exolab.castor.util.IteratorEnumeration;
import org.xml.sax.ContentHandler;

import wits.core.common.content.Content;
import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentChangeListener;
import wits.core.common.event.EventListenerList;
import wits.core.common.lang.Wrapper;

/**
 * Listeners are held per instance and are not part of equality, so two objects with the same
 * strings compare equal whatever listeners they have.
 */
public class AllowedStates extends Content implements java.io.Serializable {
    /**
     * Created once in the constructor and never replaced; setAllowedStateArrayList copies into it
     * rather than adopting the caller's list.
     */
    private ArrayList _allowedStateList;

    //----------------/
	//- Constructors -/
	//----------------/

    public AllowedStates() {
        super();
        _allowedStateList = new ArrayList();
    }

    //-----------/
	//- Methods -/
	//-----------/

    public void addAllowedState(String vAllowedState)
            throws java.lang.IndexOutOfBoundsException {
        // Appends at the end, which is why the event index is -1 rather than a position.
        _allowedStateList.add(vAllowedState);
        notifyContentChangeListeners(
           new ContentChangeEvent(this,
                                  "_allowedState",
                                  1, null, vAllowedState, -1));
    }

    public void addAllowedState(int index, String vAllowedState)
            throws java.lang.IndexOutOfBoundsException {
        // ArrayList throws IndexOutOfBoundsException here before any event is sent when index is
        // below 0 or above size. With ["A","B"], index 2 appends and index 3 throws.
        _allowedStateList.add(index, vAllowedState);
        notifyContentChangeListeners(
           new ContentChangeEvent(this,
                                  "_allowedState",
                                  2, null, vAllowedState, index));
    }

    // --------------------------------/
    // Implementation of Content       /
    // --------------------------------/

    private EventListenerList contentChangeListeners =
        new EventListenerList();

    /**
     * {@inheritDoc}
    **/
    public void addContentChangeListener(ContentChangeListener l) {
        contentChangeListeners.add(l);
    }

    /**
     * {@inheritDoc}
    **/
    public boolean removeContentChangeListener(ContentChangeListener l) {
        // Returns whatever the listener list reports, so the caller can tell whether the listener
        // was registered.
        return contentChangeListeners.remove(l);
    }

    public void clearAllowedState() {
        // The old contents are copied before clear() so the event can carry them; after the clear
        // they would be gone.
        String[] oldArray = (String[])
            _allowedStateList.toArray(new String[0]);
        _allowedStateList.clear();
        notifyContentChangeListeners(
           new ContentChangeEvent(this,
                                  "_allowedState",
                                  4, oldArray,
                                  null, -1));
    }

    public Enumeration enumerateAllowedState() {
        // Wraps a live iterator, so changing the list while enumerating makes the ArrayList
        // iterator fail with ConcurrentModificationException.
        return new IteratorEnumeration(_allowedStateList.iterator());
    }

    /**
     * {@inheritDoc}
    **/
    public boolean equals(Object obj) {
        if ( this == obj )
            return true;

        // Content's own equality is checked first, so the list comparison below only decides once
        // the inherited state already matches.
        if (super.equals(obj)==false)
            return false;

        if (obj instanceof AllowedStates) {

            AllowedStates temp = (AllowedStates)obj;
            // ArrayList.equals compares size, order and each element, so ["A","B"] and ["B","A"]
            // are unequal.
            if (this._allowedStateList != null) {
                if (temp._allowedStateList == null) return false;
                else if (!this._allowedStateList.equals(temp._allowedStateList))
                    return false;
            }
            else if (temp._allowedStateList != null)
                return false;

            return true;
        }
        return false;
    }

    public String getAllowedState(int index)
            throws java.lang.IndexOutOfBoundsException {
        // Valid indexes run from 0 to size-1; anything else throws IndexOutOfBoundsException from
        // the list.
        return (String) _allowedStateList.get(index);
    }

    public String[] getAllowedState() {
        // Builds a new array each call, so writing into the result does not touch the stored list.
        int size = _allowedStateList.size();
        String[] mArray = new String[size];
        for (int index = 0; index < size; index++) {
            mArray[index] = (String) _allowedStateList.get(index);
        }
        return mArray;
    }

    public ArrayList getAllowedStateArrayList() {
        // Returns the live list; adds or removes made through it change this object without
        // sending any event.
        return _allowedStateList;
    }

    public int getAllowedStateCount() {
        return _allowedStateList.size();
    }

    /**
     * Method isValid
     * 
     * 
     * 
     * @return true if this object is valid according to the schema
    **/
    public boolean isValid() {
        // Turns Castor's ValidationException into a boolean; every other exception still
        // propagates.
        try {
            validate();
        }
        catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    }

    /**
     * 
	 * 
     * @param out
     * @throws org.exolab.castor.xml.MarshalException when objects contained in
     * the object model are not valid according to the schema
     * 
     * @throws org.exolab.castor.xml.ValidationException if the object model is
     * not valid
    **/
    public void marshal(Writer out)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // Castor's static marshal serialises this object to the writer; the throws clause includes
        // ValidationException.
        org.exolab.castor.xml.Marshaller.marshal(this, out);
    }

    /**
     * 
     * 
     * 
     * @param handler
     * @throws java.io.IOException if an IOException occurs during marshaling
     * 
     * @throws org.exolab.castor.xml.MarshalException when objects contained in
     * the object model are not valid according to the schema
     * 
     * @throws org.exolab.castor.xml.ValidationException if the object model is
     * not valid
    **/
    public void marshal(ContentHandler handler)
    throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Marshaller.marshal(this, handler);
    }

    protected void notifyContentChangeListeners(ContentChangeEvent evt) {
        // Listeners run synchronously, in array order, on the caller's thread. A listener that
        // throws stops the rest from being called and reaches the mutator, whose list change has
        // already happened.
        EventListener[] listeners = contentChangeListeners.getListenerList();
        for (int i = 0; i < listeners.length; i += 1) {
            ((ContentChangeListener) listeners[i]).contentChanged(evt);
        }
    }

    public boolean removeAllowedState(String vAllowedState) {
        // The position is read before removal because afterwards indexOf would miss the value or
        // find a later duplicate. remove(Object) drops only the first match, so with ["A","B","A"]
        // removing "A" reports position 0 and leaves ["B","A"].
        int pos=_allowedStateList.indexOf(vAllowedState);
        boolean removed = _allowedStateList.remove(vAllowedState);
        if (removed) {
            // No event is sent when the value was absent, and the method then returns false.
            String oldVar = Wrapper.wrap(vAllowedState);
            // notify changes to listeners
            notifyContentChangeListeners(
               new ContentChangeEvent(this,
                                      "_allowedState",
                                      3,
                                      oldVar,
                                      null,
                                      pos));
        }
        return removed;
    }

    public void setAllowedState(int index, String vAllowedState)
            throws java.lang.IndexOutOfBoundsException {
        // set returns the replaced element and throws IndexOutOfBoundsException for a bad index
        // before any event is built.
        Object oldVar = Wrapper.wrap(_allowedStateList.set(index, vAllowedState));
        if (vAllowedState != oldVar) {
            // notify changes to listeners
            notifyContentChangeListeners(
                   new ContentChangeEvent(this,
                                          "_allowedState",
                                          6,
                                          oldVar,
                                          vAllowedState, index));
        }
    }

    public void setAllowedState(String[] vAllowedStateArray) {
        //-- copy array
        String[] oldArray = (String[])
            _allowedStateList.toArray(new String[0]);
        // The list is cleared before the array is read, so a null array throws
        // NullPointerException with the list already emptied and no event sent.
        _allowedStateList.clear();
        for (int i = 0; i < vAllowedStateArray.length; i++) {
            _allowedStateList.add(vAllowedStateArray[i]);
        }
        // One event covers the whole replacement, carrying both the old snapshot and the caller's
        // array.
        notifyContentChangeListeners(
           new ContentChangeEvent(this,
                                  "_allowedState",
                                  5,
                                  oldArray,
                                  vAllowedStateArray,
                                  -1));
    }

    public void setAllowedStateArrayList(ArrayList arrayList) {
        if (arrayList == null) {
            // A null list is treated as a request to empty the stored list, so listeners receive
            // the clear event rather than a replace event.
            clearAllowedState();
        }
        else {
            String[] mArray = new String[arrayList.size()];
            // toArray fills the exactly sized mArray; any non-String element makes it throw
            // ArrayStoreException before the stored list is touched.
            setAllowedState((String[]) arrayList.toArray(mArray));
        }
    }

    /**
     * Method unmarshal
     * 
     * 
     * 
     * @param reader
     * @return the unmarshaled
     * wits.core.uplink.adml.gen.AllowedStates
     * @throws org.exolab.castor.xml.MarshalException if object is null or if
     * any SAXException is thrown during marshaling
     * @throws org.exolab.castor.xml.ValidationException if this object is an
     * invalid instance according to the schema
    **/
    public static wits.core.uplink.adml.gen.AllowedStates unmarshalAllowedStates(Reader reader)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // Static factory: Castor builds a new AllowedStates from the reader's XML, and the result
        // is cast back to this class.
        return (wits.core.uplink.adml.gen.AllowedStates) org.exolab.castor.xml.Unmarshaller.unmarshal(wits.core.uplink.adml.gen.AllowedStates.class, reader);
    }

    /**
     * 
     * @throws org.exolab.castor.xml.ValidationException if this object is an
     * invalid instance according to the schema
    **/
    public void validate()
    throws org.exolab.castor.xml.ValidationException {
        // A fresh Castor Validator is made on each call, and validation failures surface as
        // ValidationException.
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }

}
