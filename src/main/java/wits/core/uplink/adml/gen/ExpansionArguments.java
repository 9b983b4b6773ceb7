/*
 * Keeps an ordered list of ExpansionArgument children and reports each change to registered
 * ContentChangeListeners. The add, set, remove and clear methods keep each child's parent link in
 * step with list membership and then fire one ContentChangeEvent, each method passing its own
 * numeric code and an index, or -1 where no single position applies. The backing list is created
 * in the constructor, and no shown method replaces it. getExpansionArgumentArrayList hands out
 * that list directly, so changes through it skip parent links and events. Castor's Marshaller,
 * Unmarshaller and Validator handle conversion to and from XML and checks against the schema.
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
 * Class ExpansionArguments: the arguments handed to an expanded activity or command.
 */
public class ExpansionArguments extends Content implements java.io.Serializable {

    /**
     * Field _expansionArgumentList.
     */
    private java.util.ArrayList _expansionArgumentList;

    /**
     * Listeners called by notifyContentChangeListeners after every change made through the
     * setters.
     */
    private EventListenerList contentChangeListeners = new EventListenerList();

    /**
     * Cache for unmarshalExpansionArguments, filled on first use.
     */
    static java.lang.Class expansionArgumentsClass;

    public ExpansionArguments() {
        super();
        // Created here so that every other method can use the list without a null check; an empty
        // list gives a count of 0 and an empty array.
        _expansionArgumentList = new ArrayList();
    }


    public void addContentChangeListener(ContentChangeListener listener) {
        contentChangeListeners.add(listener);
    }

    /**
     * Method addExpansionArgument.
     *
     * @param vExpansionArgument
     */
    public void addExpansionArgument(wits.core.uplink.adml.gen.ExpansionArgument vExpansionArgument)
        throws java.lang.IndexOutOfBoundsException {
        // ArrayList accepts null, so a null argument is stored, gets no parent link, and still
        // fires an event.
        _expansionArgumentList.add(vExpansionArgument);
        if (vExpansionArgument != null) {
            vExpansionArgument.setParentContent(this);
        }
        notifyContentChangeListeners(new ContentChangeEvent(this, "_expansionArgument", 1, null, vExpansionArgument, -1));
    }

    /**
     * Method addExpansionArgument.
     *
     * @param index
     * @param vExpansionArgument
     */
    public void addExpansionArgument(int index, wits.core.uplink.adml.gen.ExpansionArgument vExpansionArgument)
        throws java.lang.IndexOutOfBoundsException {
        // ArrayList.add throws IndexOutOfBoundsException for an index below 0 or above the size,
        // before any parent link or event; index equal to the size appends.
        _expansionArgumentList.add(index, vExpansionArgument);
        if (vExpansionArgument != null) {
            vExpansionArgument.setParentContent(this);
        }
        notifyContentChangeListeners(new ContentChangeEvent(this, "_expansionArgument", 2, null, vExpansionArgument, index));
    }

    /**
     * Method clearExpansionArgument.
     */
    public void clearExpansionArgument() {
        // The snapshot is taken before the list is emptied so that the event can carry the removed
        // items; it is built and the event fires even when the list was already empty.
        wits.core.uplink.adml.gen.ExpansionArgument[] old = (wits.core.uplink.adml.gen.ExpansionArgument[]) _expansionArgumentList.toArray(new wits.core.uplink.adml.gen.ExpansionArgument[0]);
        for (Iterator iterator = _expansionArgumentList.iterator(); iterator.hasNext();) {
            Content content = (Content) iterator.next();
            if (content != null) {
                // Detaching each child first means that no removed argument still points back at
                // this object.
                content.setParentContent(null);
            }
        }
        _expansionArgumentList.clear();
        notifyContentChangeListeners(new ContentChangeEvent(this, "_expansionArgument", 4, old, null, -1));
    }

    /**
     * Method enumerateExpansionArgument.
     *
     * @return an Enumeration over all wits.core.uplink.adml.gen.ExpansionArgument elements
     */
    public java.util.Enumeration enumerateExpansionArgument() {
        return new org.exolab.castor.util.IteratorEnumeration(_expansionArgumentList.iterator());
    }

    /**
     * Method equals.
     *
     * @param obj
     * @return true if the objects are equal
     */
    public boolean equals(java.lang.Object obj) {
        if (this == obj)
            return true;
        // Content's own equality must hold first; the list check then relies on ArrayList.equals,
        // which compares element by element in order, so the same arguments in a different order
        // are not equal.
        if (super.equals(obj) == false)
            return false;
        if (obj instanceof ExpansionArguments) {
            ExpansionArguments temp = (ExpansionArguments) obj;
            if (this._expansionArgumentList != null) {
                if (temp._expansionArgumentList == null) return false;
                else if (!this._expansionArgumentList.equals(temp._expansionArgumentList))
                    return false;
            }
            else if (temp._expansionArgumentList != null)
                return false;
            return true;
        }
        return false;
    }

    /**
     * Method getExpansionArgument.
     *
     * @param index
     * @return the wits.core.uplink.adml.gen.ExpansionArgument at the given index
     */
    public wits.core.uplink.adml.gen.ExpansionArgument getExpansionArgument(int index)
        throws java.lang.IndexOutOfBoundsException {
        // Throws IndexOutOfBoundsException for an index below 0 or not below
        // getExpansionArgumentCount().
        return (wits.core.uplink.adml.gen.ExpansionArgument) _expansionArgumentList.get(index);
    }

    /**
     * Method getExpansionArgument.
     *
     * @return a new array of the wits.core.uplink.adml.gen.ExpansionArgument items
     */
    public wits.core.uplink.adml.gen.ExpansionArgument[] getExpansionArgument() {
        // The array is new, so changing its slots leaves the list alone, but the ExpansionArgument
        // objects in it are the same ones the list holds.
        return (wits.core.uplink.adml.gen.ExpansionArgument[]) _expansionArgumentList.toArray(new wits.core.uplink.adml.gen.ExpansionArgument[_expansionArgumentList.size()]);
    }

    /**
     * Returns the list that holds the wits.core.uplink.adml.gen.ExpansionArgument items, for JDO. Changes made through it fire no
     * events.
     *
     * @return the backing ArrayList
     */
    public java.util.ArrayList getExpansionArgumentArrayList() {
        // Anything done through this list bypasses parent links and listener events.
        return _expansionArgumentList;
    }

    /**
     * Method getExpansionArgumentCount.
     *
     * @return the size of this collection
     */
    public int getExpansionArgumentCount() {
        return _expansionArgumentList.size();
    }

    /**
     * Method isValid.
     *
     * @return true if this object is valid according to the schema
     */
    public boolean isValid() {
        try {
            // Any ValidationException becomes false, so the caller loses the reason; call validate
            // directly to see it.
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
        // Listeners run in array order, after the change is made.
        EventListener[] listeners = contentChangeListeners.getListenerList();
        // A listener that throws stops the loop, so later listeners are not called, and the
        // exception reaches the caller after the list has already changed.
        for (int i = 0; i < listeners.length; i++) {
            ((ContentChangeListener) listeners[i]).contentChanged(event);
        }
    }

    public boolean removeContentChangeListener(ContentChangeListener listener) {
        return contentChangeListeners.remove(listener);
    }

    /**
     * Method removeExpansionArgument.
     *
     * @param vExpansionArgument
     * @return true if the object was removed from the collection.
     */
    public boolean removeExpansionArgument(wits.core.uplink.adml.gen.ExpansionArgument vExpansionArgument) {
        // The index is read before removal because it no longer exists afterwards; for [a, b, c],
        // removing b gives i = 1. With duplicates, indexOf and ArrayList.remove both pick the
        // first match, so the reported index matches the removed slot.
        int i = _expansionArgumentList.indexOf(vExpansionArgument);
        boolean removed = _expansionArgumentList.remove(vExpansionArgument);
        if (removed) {
            if (vExpansionArgument != null) {
                vExpansionArgument.setParentContent(null);
            }
            // No event fires and no parent link changes when the argument was not in the list.
            notifyContentChangeListeners(new ContentChangeEvent(this, "_expansionArgument", 3, Wrapper.wrap(vExpansionArgument), null, i));
        }
        return removed;
    }

    /**
     * Method setExpansionArgument.
     *
     * @param index
     * @param vExpansionArgument
     */
    public void setExpansionArgument(int index, wits.core.uplink.adml.gen.ExpansionArgument vExpansionArgument)
        throws java.lang.IndexOutOfBoundsException {
        // The old parent link is cleared before the new one is set: putting the same object back
        // at its own index leaves its parent as this object, and with the opposite order it would
        // end up null.
        Object old = _expansionArgumentList.set(index, vExpansionArgument);
        if (old != null) {
            ((Content) old).setParentContent(null);
        }
        if (vExpansionArgument != null) {
            vExpansionArgument.setParentContent(this);
        }
        // Compared by reference, so storing the very object already at that index fires no event.
        if (old != vExpansionArgument) {
            notifyContentChangeListeners(new ContentChangeEvent(this, "_expansionArgument", 6, old, vExpansionArgument, index));
        }
    }

    /**
     * Method setExpansionArgument.
     *
     * @param expansionArgumentArray
     */
    public void setExpansionArgument(wits.core.uplink.adml.gen.ExpansionArgument[] expansionArgumentArray) {
        // expansionArgumentArray must not be null; setExpansionArgumentArrayList sends a null list
        // to clearExpansionArgument instead.
        wits.core.uplink.adml.gen.ExpansionArgument[] old = (wits.core.uplink.adml.gen.ExpansionArgument[]) _expansionArgumentList.toArray(new wits.core.uplink.adml.gen.ExpansionArgument[0]);
        for (int i = 0; i < old.length; i++) {
            if (old[i] != null) {
                old[i].setParentContent(null);
            }
        }
        _expansionArgumentList.clear();
        // Items are added in array order, nulls included, so after the call the list matches the
        // array position for position.
        for (int i = 0; i < expansionArgumentArray.length; i++) {
            _expansionArgumentList.add(expansionArgumentArray[i]);
            if (expansionArgumentArray[i] != null) {
                expansionArgumentArray[i].setParentContent(this);
            }
        }
        // The event carries the caller's array itself, so a listener that keeps the event sees
        // later changes the caller makes to that array.
        notifyContentChangeListeners(new ContentChangeEvent(this, "_expansionArgument", 5, old, expansionArgumentArray, -1));
    }

    /**
     * Sets the wits.core.uplink.adml.gen.ExpansionArgument items from the given list, for JDO. A null list clears them.
     *
     * @param expansionArgumentList
     */
    public void setExpansionArgumentArrayList(java.util.ArrayList expansionArgumentList) {
        if (expansionArgumentList == null) {
            clearExpansionArgument();
        }
        else {
            // The list is copied into a new typed array, so the backing list never becomes the
            // caller's ArrayList; an element that is not an ExpansionArgument fails here with
            // ArrayStoreException.
            setExpansionArgument((wits.core.uplink.adml.gen.ExpansionArgument[]) expansionArgumentList.toArray(new wits.core.uplink.adml.gen.ExpansionArgument[expansionArgumentList.size()]));
        }
    }

    /**
     * Method unmarshalExpansionArguments.
     *
     * @param reader
     * @return the unmarshaled wits.core.uplink.adml.gen.ExpansionArguments
     */
    public static wits.core.uplink.adml.gen.ExpansionArguments unmarshalExpansionArguments(java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // The static field is filled by loadClass on the first call and reused afterwards; it is
        // read and written without synchronization.
        return (wits.core.uplink.adml.gen.ExpansionArguments) org.exolab.castor.xml.Unmarshaller.unmarshal(((expansionArgumentsClass == null) ? (expansionArgumentsClass = loadClass("wits.core.uplink.adml.gen.ExpansionArguments")) : expansionArgumentsClass), reader);
    }

    /**
     * Method validate.
     */
    public void validate()
        throws org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }

    /**
     * Turns a checked ClassNotFoundException into a NoClassDefFoundError.
     */
    static java.lang.Class loadClass(java.lang.String className) {
        try {
            return java.lang.Class.forName(className);
        }
        catch (java.lang.ClassNotFoundException ex) {
            // Only the message is kept; the ClassNotFoundException is not attached as the cause of
            // the error.
            throw new java.lang.NoClassDefFoundError(ex.getMessage());
        }
    }

}
