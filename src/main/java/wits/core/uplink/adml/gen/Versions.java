/*
 * Keeps an ordered list of Version children and keeps each child's parent link and a set of
 * content-change listeners in step with changes made through its mutators. Each add, insert,
 * remove, replace or bulk reset first changes the ArrayList. It then sets or clears parent links
 * on non-null elements and then fires a ContentChangeEvent to the registered listeners. Castor
 * handles XML in both directions: unmarshalVersions builds an instance, VersionsDescriptor's
 * handler feeds each parsed Version through addVersion, and marshalling reads them back through
 * getVersion(). Changes made directly to the list returned by getVersionArrayList skip both the
 * parent links and the events.
 */
package wits.core.uplink.adml.gen;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.Iterator;

import wits.core.common.content.Content;
import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentChangeListener;
import wits.core.common.event.EventListenerList;
import wits.core.common.lang.Wrapper;

/**
 * Class Versions.
 */
public class Versions extends Content implements java.io.Serializable {

    /**
     * Field _versionList.
     */
    private java.util.ArrayList _versionList;

    /**
     * Listeners registered here are called synchronously about changes made through the mutators
     * below, and each instance holds its own list.
     */
    private EventListenerList contentChangeListeners
        = new EventListenerList();
    /**
     * Cache for the Versions Class object, filled on first use by unmarshalVersions through
     * loadClass so that later calls reuse it instead of looking the name up again.
     */
    static java.lang.Class versionsClass;


    /**
     * Constructor Versions.
     */
    public Versions() {
        super();
        // Starts empty, so getVersionCount is 0 until a Version is added, although
        // VersionsDescriptor marks the Version field as required with at least one occurrence.
        _versionList = new ArrayList();
    }


    public void addContentChangeListener(ContentChangeListener contentchangelistener) {
        contentChangeListeners.add(contentchangelistener);
    }


    /**
     * Method addVersion.
     *
     * @param vVersion
     * 
     * @throws java.lang.IndexOutOfBoundsException
     */
    public void addVersion(wits.core.uplink.adml.gen.Version vVersion)
        throws java.lang.IndexOutOfBoundsException {
        // Nulls are stored as given, and add appends, so the new element sits at index
        // getVersionCount()-1.
        _versionList.add(vVersion);


        // Only non-null children get a parent link, and the null check keeps a null entry from
        // throwing here.
        if ( vVersion != null ) {
            vVersion.setParentContent(this);
        }
        // The event is sent after the list and the parent link are updated, so a listener reading
        // getVersion sees the new element; the index -1 is used for an append, whereas the insert
        // below passes its real index.
        notifyContentChangeListeners(new ContentChangeEvent(this, "_version", 1, null, vVersion, -1));
    }


    /**
     * Method addVersion.
     * 
     * @param index
     * @param vVersion
     * 
     * @throws java.lang.IndexOutOfBoundsException
     */
    public void addVersion(int index, wits.core.uplink.adml.gen.Version vVersion)
        throws java.lang.IndexOutOfBoundsException {
        // ArrayList.add(index, ...) accepts 0 through size and shifts later elements right; any
        // other index throws before a parent link is set or an event is sent, leaving state
        // unchanged.
        _versionList.add(index, vVersion);

        if ( vVersion != null ) {
            vVersion.setParentContent(this);
        }
        notifyContentChangeListeners(new ContentChangeEvent(this, "_version", 2, null, vVersion, index));
    }


    /**
     * Method clearVersion.
     */
    public void clearVersion() {
        // The snapshot is taken before the list is emptied so that the event can still carry the
        // removed elements.
        Version[] versionarray = (Version[])_versionList.toArray(new Version[] {
        });

        // Every former child loses its parent link, and null entries are skipped.
        for (Iterator iterator = _versionList.iterator(); iterator.hasNext();) {
            Content content = (Content) iterator.next();

            if ( content != null ) {
                content.setParentContent(null);
            }
        }

        _versionList.clear();
        // The event carries the snapshot with index -1 because the whole list changed at once; it
        // fires even when the list was already empty, with a zero-length array.
        notifyContentChangeListeners(new ContentChangeEvent(this, "_version", 4, versionarray, null, -1));
    }


    /**
     * Method enumerateVersion.
     * 
     * @return an Enumeration over all java.lang.Object elements
     */
    public java.util.Enumeration enumerateVersion() {
        // The Enumeration wraps the live iterator, so changing the list while enumerating can make
        // the iterator throw ConcurrentModificationException.
        return new org.exolab.castor.util.IteratorEnumeration(_versionList.iterator());
    }


    /**
     * Method equals.
     * 
     * @param obj
     * @return true if the objects are equal
     */
    public boolean equals(java.lang.Object obj) {
        if ( this == obj )
            return true;

        // State inherited from Content is compared first, and the lists are compared only when
        // that matches.
        if ( super.equals(obj)==false )
            return false;

        if (obj instanceof Versions) {

            Versions temp = (Versions)obj;
            // Lists are equal only with the same size and pairwise-equal elements in the same
            // order, so [a, b] and [b, a] differ.
            if (this._versionList != null) {
                if (temp._versionList == null) return false;
                else if(!this._versionList.equals(temp._versionList))
                    return false;
            }
            else if (temp._versionList != null)
                return false;
            return true;
        }
        return false;
    }


    /**
     * Method getVersion.
     * 
     * @param index
     * 
     * @return the value of the wits.core.uplink.adml.gen.Version at the given
     * index
     * 
     * @throws java.lang.IndexOutOfBoundsException
     */
    public wits.core.uplink.adml.gen.Version getVersion(int index)
        throws java.lang.IndexOutOfBoundsException {
        // The cast is needed because the list is raw, and an index outside 0..size-1 throws
        // IndexOutOfBoundsException from ArrayList.
        return (Version)_versionList.get(index);
    }


    /**
     * Method getVersion.
     * 
     * @return the value of the wits.core.uplink.adml.gen.Version[] objects
     * item
     */
    public wits.core.uplink.adml.gen.Version[] getVersion() {
        // Copies into a fresh array, so writing into the result leaves this collection unchanged;
        // an empty list yields a zero-length array, not null.
        int size = _versionList.size();
        Version[] mArray = new Version[size];
        for (int index = 0; index < size; index++)
            mArray[index] = (Version)_versionList.get(index);

        return mArray;
    }


    /**
     * Returns the list that holds the Version items.
     * 
     * @return the backing ArrayList of this collection
     */
    public java.util.ArrayList getVersionArrayList() {
        // Returns the live list, so adds or removes made on it directly set no parent links and
        // fire no events.
        return _versionList;
    }


    /**
     * Method getVersionCount.
     * 
     * @return the size of this collection
     */
    public int getVersionCount() {
        return _versionList.size();
    }


    /**
     * Method isValid.
     * 
     * @return true if this object is valid according to the schema
     */
    public boolean isValid() {
        try {
            // A ValidationException becomes false, while other exceptions still propagate to the
            // caller.
            validate();
        }
        catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    }


    /**
     * Method marshal.
     * 
     * @param out
     */
    public void marshal(java.io.Writer out)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // Castor's Marshaller writes this object as XML, and VersionsDescriptor's handler supplies
        // the Version elements through getVersion().
        org.exolab.castor.xml.Marshaller.marshal(this, out);
    }


    /**
     * Method marshal.
     * 
     * @param handler
     */
    public void marshal(org.xml.sax.ContentHandler handler)
        throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Marshaller.marshal(this, handler);
    }

    protected void notifyContentChangeListeners(ContentChangeEvent event) {
        // Listeners are called one after another on the caller's thread; if one throws, the later
        // ones are skipped and the exception reaches the mutator, whose list change has already
        // happened.
        EventListener[] listeners = contentChangeListeners.getListenerList();
        for (int i = 0; i < listeners.length; i++)
        {
            ((ContentChangeListener) listeners[i]).contentChanged(event);
        }
    }

    public boolean removeContentChangeListener(ContentChangeListener contentchangelistener) {
        return contentChangeListeners.remove(contentchangelistener);
    }


    /**
     * Method removeVersion.
     * 
     * @param vVersion
     * 
     * @return true if the object was removed from the collection.
     */
    public boolean removeVersion(wits.core.uplink.adml.gen.Version vVersion) {
        // The index is read before removal because afterwards it would be lost. With duplicates,
        // indexOf and remove both act on the first equal element, so the index matches the removed
        // slot. Example: removing a from [a, b, a] reports index 0 and leaves [b, a].
        int i = _versionList.indexOf(vVersion);
        boolean removed = _versionList.remove(vVersion);
        // When nothing matched, no parent link changes, no event fires and false is returned.
        if ( removed ) {
            if ( vVersion != null ) {
                vVersion.setParentContent(null);
            }
            // The removed argument is passed through Wrapper.wrap before it goes into the event,
            // as setVersion does with the replaced element.
            Object o = Wrapper.wrap(vVersion);
            notifyContentChangeListeners(new ContentChangeEvent(this, "_version", 3, o, null, i));
        }
        return removed;
    }


    /**
     * Method setVersion.
     * 
     * @param index
     * @param vVersion
     * 
     * @throws java.lang.IndexOutOfBoundsException
     */
    public void setVersion(int index, wits.core.uplink.adml.gen.Version vVersion)
        throws java.lang.IndexOutOfBoundsException {
        // ArrayList.set throws for an index outside 0..size-1 before anything else runs; otherwise
        // it returns the element it replaced.
        Object old = _versionList.set(index, vVersion);
        if ( old != null ) {
            ((Version)old).setParentContent(null);
        }
        Object o = Wrapper.wrap(old);

        if ( vVersion != null ) {
            vVersion.setParentContent(this);
        }

        // The check uses identity, so putting the same instance back at its index fires no event;
        // its link is cleared and then restored above, ending set to this.
        if ( vVersion != old ) {
            notifyContentChangeListeners(new ContentChangeEvent(this, "_version", 6, o, vVersion, index));
        }
    }


    /**
     * Method setVersion.
     * 
     * @param versionArray
     */
    public void setVersion(wits.core.uplink.adml.gen.Version[] versionArray) {
        //-- copy array
        Version[] versionarray = (Version[])_versionList.toArray(new Version[] {
        });
        // Old children lose their parent link before the new ones are attached, so an element
        // present in both arrays ends up linked to this.
        for (int i = 0; i < versionarray.length; i++) {
            if ( versionarray[i] != null ) {
                versionarray[i].setParentContent(null);
            }
        }

        _versionList.clear();

        // Elements are appended in array order, nulls included; only the elements are kept, not
        // the caller's array itself.
        for (int i = 0; i < versionArray.length; i++) {
            _versionList.add(versionArray[i]);
            if ( versionArray[i] != null ) {
                versionArray[i].setParentContent(this);
            }
        }
        // The event carries the detached snapshot and the caller's array with index -1, and it
        // fires even when the two hold the same elements.
        notifyContentChangeListeners(new ContentChangeEvent(this, "_version", 5, versionarray, versionArray, -1));
    }


    /**
     * Sets the value of '_versionList' by setting it to the given
     * ArrayList.
     * 
     * @param versionList the ArrayList value of '_versionList'.
     */
    public void setVersionArrayList(java.util.ArrayList versionList) {
        // A null argument is treated as an empty list and routed to clearVersion, which sends that
        // method's event instead of a bulk-set event.
        if ( versionList == null ) {
            clearVersion();
        }
        else {
            // toArray copies the elements before setVersion clears the list, so passing back the
            // list from getVersionArrayList works; a non-Version element makes toArray throw
            // ArrayStoreException before anything changes.
            setVersion((wits.core.uplink.adml.gen.Version[]) versionList.toArray(new wits.core.uplink.adml.gen.Version[versionList.size()]));
        }
    }


    /**
     * Method unmarshalVersions.
     * 
     * @param reader
     * 
     * @return the unmarshaled wits.core.uplink.adml.gen.Versions
     */
    public static wits.core.uplink.adml.gen.Versions unmarshalVersions(java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // Through VersionsDescriptor's handler, Castor calls addVersion once per parsed Version
        // element, so each child gets its parent link during unmarshalling.
        return (wits.core.uplink.adml.gen.Versions) org.exolab.castor.xml.Unmarshaller.unmarshal(((versionsClass == null) ? (versionsClass = loadClass("wits.core.uplink.adml.gen.Versions")) : versionsClass), reader);
    }


    /**
     * Method validate.
     */
    public void validate()
        throws org.exolab.castor.xml.ValidationException {
        // Castor's Validator checks this object against its class descriptor, whose Version field
        // is marked required with at least one occurrence.
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }


    /**
     * A missing class becomes NoClassDefFoundError, an Error, so callers need no throws clause for
     * it.
     */
    static /* synthetic */ java.lang.Class loadClass(java.lang.String name) {
        try {
            return java.lang.Class.forName(name) ;
        }
        catch (java.lang.ClassNotFoundException ex) {
            throw new java.lang.NoClassDefFoundError(ex.getMessage()) ;
        }
    }

}
