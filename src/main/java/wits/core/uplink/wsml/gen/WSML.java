/*
 * Holds a WSML root: an optional current session id and an ordered list of Session children, and
 * converts it to and from XML with Castor. Every list mutator keeps each contained Session's
 * parent content pointing at this object, clears it for sessions taken out, and then hands a
 * ContentChangeEvent to each registered ContentChangeListener. The event carries the field name, a
 * numeric change code, the old and new values and an index. Listeners only hear changes made after
 * they are registered, and edits made straight through the list returned by getSessionArrayList
 * skip both parent linking and events. unmarshalWSML builds a new instance, and validate, isValid
 * and marshal check it against the Castor descriptor for this class.
 */
package wits.core.uplink.wsml.gen;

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
 * Class WSML.
 */
public class WSML extends wits.core.common.content.Content implements java.io.Serializable {
    
    //--------------------------/
    //- Class/Member Variables -/
    //--------------------------/
    
    private java.lang.Object _currentSessionId;
    
    /**
     * Created in the constructor and never reassigned; it may hold null entries, since the add and
     * set methods store nulls as given.
     */
    private java.util.ArrayList _sessionList;

    /**
     * Listeners called by notifyContentChangeListeners after each change that actually alters a
     * field.
     */
    private EventListenerList contentChangeListeners = new EventListenerList();

    //----------------/
    //- Constructors -/
    //----------------/
    
    public WSML() {
	super();
        // Starting with an empty list lets every method call size, add and iterator on
        // _sessionList without a null check.
        _sessionList = new ArrayList();
    }
    
    
    //-----------/
    //- Methods -/
    //-----------/

    public void addContentChangeListener(ContentChangeListener l) {
        contentChangeListeners.add(l);
    }

    /**

     * 
     * 
     * @param vSession
     * @throws java.lang.IndexOutOfBoundsException
     */
    public void addSession(wits.core.uplink.wsml.gen.Session vSession)
    throws java.lang.IndexOutOfBoundsException
    {
        // ArrayList.add appends and does not throw here, so the declared IndexOutOfBoundsException
        // cannot come from this overload; a null session is stored and only the parent link is
        // skipped.
        _sessionList.add(vSession);
        if (vSession != null) {
            vSession.setParentContent(this);
        }
        // Change code 1 with a null old value and index -1 is sent after the session is already in
        // the list, so a listener that calls getSessionCount sees the new size.
        notifyContentChangeListeners(new ContentChangeEvent(this,
                                                            "_session",
                                                            1,
                                                            null,
                                                            vSession,
                                                            -1));
    } //-- void addSession(wits.core.uplink.wsml.gen.Session) 

    /**

     * 
     * 
     * @param index
     * @param vSession
     * @throws java.lang.IndexOutOfBoundsException
     */
    public void addSession(
            int index,
            wits.core.uplink.wsml.gen.Session vSession)
    throws java.lang.IndexOutOfBoundsException
    {
        // Valid indices run from 0 to the current size inclusive: with three sessions, index 3
        // appends and index 4 throws IndexOutOfBoundsException before any parent link or event.
        _sessionList.add(index, vSession);
        if (vSession != null) {
            vSession.setParentContent(this);
        }
        notifyContentChangeListeners(new ContentChangeEvent(this,
                                                            "_session",
                                                            2,
                                                            null,
                                                            vSession,
                                                            index));
    } //-- void addSession(int, wits.core.uplink.wsml.gen.Session) 

    public void clearSession()
    {
        // The snapshot is taken before the clear so the event can carry the removed sessions as
        // its old value; an empty list yields a zero-length array and still sends an event.
        Session[] oldArray = (Session[]) _sessionList.toArray(new Session[0]);
        // Each removed session has its parent cleared so it no longer points at this WSML once it
        // leaves the list.
        for (Content c : (ArrayList<Content>) _sessionList) {
            if (c != null) { c.setParentContent(null); }
        }
        _sessionList.clear();
        notifyContentChangeListeners(new ContentChangeEvent(this,
                                                            "_session",
                                                            4,
                                                            oldArray,
                                                            null,
                                                            -1));
    } //-- void clearSession() 

    /**

     * 
     * 
     * @return Enumeration
     */
    public java.util.Enumeration enumerateSession()
    {
	// Reads through the list's live iterator, so adding or removing sessions while enumerating
	// makes the ArrayList iterator fail with ConcurrentModificationException.
	return new org.exolab.castor.util.IteratorEnumeration(_sessionList.iterator());
    } //-- java.util.Enumeration enumerateSession() 

    /**

     * 
     * 
     * @param obj
     * @return boolean
     */
    public boolean equals(java.lang.Object obj)
    {
	if ( this == obj )
	    return true;
        // Content's own equality must hold first; only then are the id and the sessions compared.
        if ( ! super.equals(obj) )
            return false;
	
	if (obj instanceof WSML) {
	
	        WSML temp = (WSML)obj;
		// Null-safe comparison: two null ids match, a null and a non-null id do not, otherwise
		// equals on the id decides.
		if (this._currentSessionId != null) {
		    if (temp._currentSessionId == null) return false;
		    else if (!(this._currentSessionId.equals(temp._currentSessionId))) 
		        return false;
		}
		else if (temp._currentSessionId != null)
		    return false;
		// ArrayList.equals compares sessions pairwise in order using Session.equals, so the same
		// sessions in a different order make the objects unequal.
		if (this._sessionList != null) {
		    if (temp._sessionList == null) return false;
		    else if (!(this._sessionList.equals(temp._sessionList))) 
		        return false;
		}
		else if (temp._sessionList != null)
		    return false;
		return true;
	}

	// Reached when super.equals accepted an object that is not a WSML.
	return false;
    } //-- boolean equals(java.lang.Object) 

    /**
     * 
     * 
     * @return Object
     */
    public java.lang.Object getCurrentSessionId()
    {
        return this._currentSessionId;
    } //-- java.lang.Object getCurrentSessionId() 

    /**

     * 
     * 
     * @param index
     * @throws java.lang.IndexOutOfBoundsException
     * @return Session
     */
    public wits.core.uplink.wsml.gen.Session getSession(int index)
    throws java.lang.IndexOutOfBoundsException
    {
        // Returns the stored element, possibly null; ArrayList.get throws
        // IndexOutOfBoundsException for index < 0 or index >= getSessionCount().
        return (Session) _sessionList.get(index);
    } //-- wits.core.uplink.wsml.gen.Session getSession(int) 

    /**

     * 
     * 
     * @return Session
     */
    public wits.core.uplink.wsml.gen.Session[] getSession()
    {
        // Copies into a new array of the current size, so writing into the result leaves the list
        // untouched; an empty list gives a zero-length array.
        int size = _sessionList.size();
        Session[] mArray = new Session[size];
        for (int index = 0; index < size; index++) {
            mArray[index] = (Session) _sessionList.get(index);
        }
        return mArray;
    } //-- wits.core.uplink.wsml.gen.Session[] getSession() 

    /**
     * 
     * 
     * @return ArrayList
     */
    public java.util.ArrayList getSessionArrayList()
    {
        // Returns the internal list itself, not a copy.
        return this._sessionList;
    } //-- java.util.ArrayList getSessionArrayList() 

    /**

     * 
     * 
     * @return int
     */
    public int getSessionCount()
    {
        return this._sessionList.size();
    } //-- int getSessionCount() 

    /**

     * 
     * 
     * @return boolean
     */
    public boolean isValid()
    {
        try {
            // Turns a ValidationException into false; any other exception from validate still
            // propagates.
            validate();
        }
        catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    } //-- boolean isValid() 

    /**

     * 
     * 
     * @param out
     * @throws org.exolab.castor.xml.MarshalException if object is
     * null or if any SAXException is thrown during marshaling
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     */
    public void marshal(java.io.Writer out)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // Castor writes this object using its class descriptor; the WSMLDescriptor in this package
        // marks CurrentSessionId as a required attribute, so an instance without an id can fail
        // with ValidationException.
        Marshaller.marshal(this, out);
    } //-- void marshal(java.io.Writer) 

    /**

     * 
     * 
     * @param handler
     * @throws java.io.IOException if an IOException occurs during
     * marshaling
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     * @throws org.exolab.castor.xml.MarshalException if object is
     * null or if any SAXException is thrown during marshaling
     */
    public void marshal(org.xml.sax.ContentHandler handler)
    throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        Marshaller.marshal(this, handler);
    } //-- void marshal(org.xml.sax.ContentHandler) 

    protected void notifyContentChangeListeners(ContentChangeEvent event) {
        // Listeners are called synchronously on the caller's thread, one after another; an
        // exception from one stops delivery to the rest and leaves the mutator that fired the
        // event after its change has already been applied.
        EventListener[] listeners = contentChangeListeners.getListenerList();
        for (int i = 0; i < listeners.length; i++) {
                ((ContentChangeListener) listeners[i]).contentChanged(event);
        }
    }

    /**

     * 
     * 
     * @param l
     */
    public boolean removeContentChangeListener(ContentChangeListener l) {
        return contentChangeListeners.remove(l);
    }

    /**

     * 
     * 
     * @param vSession
     * @return boolean
     */
    public boolean removeSession(wits.core.uplink.wsml.gen.Session vSession)
    {
        // The index is looked up before removal because afterwards it would point at the next
        // element or be -1; indexOf and remove both use equals and act on the first match, so with
        // [A, B, A] removing A reports index 0 and leaves [B, A].
        int index = _sessionList.indexOf(vSession);
        boolean removed = _sessionList.remove(vSession);
        // When the session is absent nothing changes and no event is sent.
        if (removed) {
            if (vSession != null) {
                vSession.setParentContent(null);
            }
            Object wrappedVSession = Wrapper.wrap(vSession);
            notifyContentChangeListeners(new ContentChangeEvent(this,
                                                                "_session",
                                                                3,
                                                                wrappedVSession,
                                                                null,
                                                                index));
        }
        return removed;
    } //-- boolean removeSession(wits.core.uplink.wsml.gen.Session) 

    /**
     * Sets the value of field 'currentSessionId'.
     * 
     * @param currentSessionId the value of field 'currentSessionId'
     */
    public void setCurrentSessionId(java.lang.Object currentSessionId)
    {
        // Does nothing when both ids are null or when the old id equals the new one; an equal but
        // distinct object therefore does not replace the stored instance, and no event is sent.
        if ((this._currentSessionId == null && currentSessionId == null) ||
            (this._currentSessionId != null &&
		    this._currentSessionId.equals(currentSessionId)))
            return;
        Object oldOValue = this._currentSessionId;
        this._currentSessionId = currentSessionId;
        // Change code 0 carries the previous and the new id; index -1 because this is not a list
        // position.
        notifyContentChangeListeners(new ContentChangeEvent(this,
                                                            "_currentSessionId",
                                                            0,
                                                            oldOValue,
                                                            this._currentSessionId,
                                                            -1));
    } //-- void setCurrentSessionId(java.lang.Object) 

    /**

     * 
     * 
     * @param index
     * @param vSession
     * @throws java.lang.IndexOutOfBoundsException
     */
    public void setSession(
            int index,
            wits.core.uplink.wsml.gen.Session vSession)
    throws java.lang.IndexOutOfBoundsException
    {
        // ArrayList.set throws IndexOutOfBoundsException for index < 0 or index >= size before
        // anything changes, so a bad index leaves the list, the parent links and the listeners
        // untouched.
        Object oldOValue = Wrapper.wrap(_sessionList.set(index, vSession));
        if (oldOValue != null) {
            ((Session) oldOValue).setParentContent(null);
        }
        if (vSession != null) {
            vSession.setParentContent(this);
        }
        if (!(vSession == oldOValue)) { 
            notifyContentChangeListeners(new ContentChangeEvent(this,
                                                                "_session",
                                                                6,
                                                                oldOValue,
                                                                vSession,
                                                                index));
        }
    } //-- void setSession(int, wits.core.uplink.wsml.gen.Session)

    /**
     * 
     * 
     * @param vSessionArray
     */
    public void setSession(wits.core.uplink.wsml.gen.Session[] vSessionArray)
    {
        //-- copy array
        Session[] oldArray = (Session[]) _sessionList.toArray(new Session[0]);
        // Old sessions are detached before the clear, so a session that also appears in the new
        // array is first detached and then reattached in the loop below.
        for (int i = 0; i < oldArray.length; i++) {
            if (oldArray[i] != null) {
                oldArray[i].setParentContent(null);
            }
        }
        _sessionList.clear();
	
        // The array must not be null: a null array throws NullPointerException here, after the old
        // sessions have already been detached and the list cleared. Null elements are stored as
        // they are.
        for (int i = 0; i < vSessionArray.length; i++) {
                _sessionList.add(vSessionArray[i]);
            if (vSessionArray[i] != null) {
                vSessionArray[i].setParentContent(this);
            }
        }
        // A single event with change code 5 covers the whole replacement, carrying the snapshot of
        // old sessions and the caller's array itself as the new value.
        notifyContentChangeListeners(new ContentChangeEvent(this,
                                                            "_session",
                                                            5,
                                                            oldArray,
                                                            vSessionArray,
                                                            -1));
    } //-- void setSession(wits.core.uplink.wsml.gen.Session[])

    /**
     * 
     * 
     * @param vSessionList
     */
    public void setSessionArrayList(java.util.ArrayList vSessionList)
    {
        // A null list clears the sessions. Otherwise the elements are copied into an array and
        // passed to setSession, so the argument list is not kept and one event is sent; an element
        // that is not a Session makes toArray throw ArrayStoreException.
        if (vSessionList == null) {
            clearSession();
        } else {
            setSession((Session[]) vSessionList.toArray(new Session[vSessionList.size()]));
        }
    } //-- void setSessionArrayList(java.util.ArrayList) 

    /**

     * 
     * 
     * @param reader
     * @throws org.exolab.castor.xml.MarshalException if object is
     * null or if any SAXException is thrown during marshaling
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     * @return the unmarshaled wits.core.uplink.wsml.gen.WSML
     */
    public static wits.core.uplink.wsml.gen.WSML unmarshalWSML(
            java.io.Reader reader)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // Castor builds the instance through the descriptor, whose Session handler calls
        // addSession for each Session element, so every parsed session gets its parent set; the
        // events this fires reach no one because the new object has no listeners yet.
        return (wits.core.uplink.wsml.gen.WSML) Unmarshaller.unmarshal(wits.core.uplink.wsml.gen.WSML.class, reader);
    } //-- wits.core.uplink.wsml.gen.WSML unmarshalWSML(java.io.Reader) 

    /**

     * 
     * 
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     */
    public void validate()
    throws org.exolab.castor.xml.ValidationException
    {
        // A new Validator is created on each call and checks this object against its class
        // descriptor, including the required CurrentSessionId attribute.
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    } //-- void validate() 
    
}
