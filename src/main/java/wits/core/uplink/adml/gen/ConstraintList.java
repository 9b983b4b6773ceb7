/*
 * Holds constraint data in five ordered collections: simple constraints, subsystem compatibility
 * entries, depending-on entries and two collections of nested ConstraintList instances, so lists
 * can nest to any depth. Each mutator keeps an element's parent link on this list while the
 * element is held and clears it when the element leaves. It then reports real changes to listeners
 * as a ContentChangeEvent that names the collection and carries the change kind, old and new
 * values and an index. Reads go through index getters, array copies, counts, enumerations or the
 * backing lists themselves. Castor's Marshaller, Unmarshaller and Validator convert instances to
 * and from XML and check them.
 */
package wits.core.uplink.adml.gen;

import java.util.ArrayList;
import java.util.EventListener;

import wits.core.common.content.Content;
import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentChangeListener;
import wits.core.common.event.EventListenerList;
import wits.core.common.lang.Wrapper;

/*
 * Change kinds passed to ContentChangeEvent:
 * 1 appended, 2 inserted at index, 3 removed, 4 cleared,
 * 5 whole collection replaced, 6 element set at index.
 */
public class ConstraintList extends Content 
    implements java.io.Serializable 
{

      //------------------/
      //- Private Members -/
      //------------------/

      //--java.util.ArrayList _subsystemCompatibilityList
    private java.util.ArrayList _subsystemCompatibilityList;

      //--java.util.ArrayList _constraintList
    private java.util.ArrayList _constraintList;

      //--java.util.ArrayList _allOfList
    private java.util.ArrayList _allOfList;

      //--java.util.ArrayList _anyOfList
    private java.util.ArrayList _anyOfList;

      //--java.util.ArrayList _dependingOnList
    private java.util.ArrayList _dependingOnList;

    /**
     * Registry of ContentChangeListeners shared by all five collections.
     * notifyContentChangeListeners walks it after each mutation, and addContentChangeListener and
     * removeContentChangeListener are the only code here that changes it.
     */
    private EventListenerList contentChangeListeners = new EventListenerList();

      //----------------/
      //- Constructors -/
      //----------------/

    public ConstraintList() {
        // Content's setup runs first. The five lists below are assigned only here and never
        // reassigned in this class, so getters, counts and mutators never meet a null collection.
        super();
        // Each collection starts empty, so every count starts at 0 and every array getter returns
        // a zero-length array.
        _subsystemCompatibilityList = new ArrayList();
        _constraintList = new ArrayList();
        _allOfList = new ArrayList();
        _anyOfList = new ArrayList();
        _dependingOnList = new ArrayList();
    }


      //-----------/
      //- Methods -/
      //-----------/

    public void addAllOf(ConstraintList vAllOf)
        throws java.lang.IndexOutOfBoundsException
    {
        // Appends at the end. The parent link is set only after the add succeeds and listeners
        // hear of it last, so a listener already sees the new element at index size-1. A null
        // element is stored as-is with no parent change, and the event's index of -1 marks an
        // append with no chosen position.
        _allOfList.add(vAllOf);
        if (vAllOf != null) vAllOf.setParentContent(this);
        notifyContentChangeListeners(new ContentChangeEvent(this,
            "_allOf",
            1,
            null, 
            vAllOf,
            -1));
        
    } //-- void addAllOf(ConstraintList) 

    /**
     * Positional insert; the element at index and every later one shift one place right.
     */
    public void addAllOf(int index, ConstraintList vAllOf)
        throws java.lang.IndexOutOfBoundsException
    {
        // ArrayList rejects an index below 0 or above size with IndexOutOfBoundsException before
        // any parent link or event is touched. For example, inserting at 2 into [a, b, c] gives
        // [a, b, x, c] and an event with index 2.
        _allOfList.add(index, vAllOf);
        if (vAllOf != null) vAllOf.setParentContent(this);
        notifyContentChangeListeners(new ContentChangeEvent(this,
            "_allOf",
            2,
            null, 
            vAllOf,
            index));
    } //-- void addAllOf(int, ConstraintList) 

    public void addAnyOf(ConstraintList vAnyOf)
        throws java.lang.IndexOutOfBoundsException
    {
        // Mirrors addAllOf; only the target list differs, along with the "_anyOf" name that
        // listeners use to tell the two nested collections apart.
        _anyOfList.add(vAnyOf);
        if (vAnyOf != null) vAnyOf.setParentContent(this);
        notifyContentChangeListeners(new ContentChangeEvent(this,
            "_anyOf",
            1,
            null, 
            vAnyOf,
            -1));
    } //-- void addAnyOf(ConstraintList) 

    public void addAnyOf(int index, ConstraintList vAnyOf)
        throws java.lang.IndexOutOfBoundsException
    {
        // Same insert rules as addAllOf(int, ...): index 0..size is accepted, and a bad index
        // throws before the parent link or event.
        _anyOfList.add(index, vAnyOf);
        if (vAnyOf != null) vAnyOf.setParentContent(this);
        notifyContentChangeListeners(new ContentChangeEvent(this,
            "_anyOf",
            2,
            null, 
            vAnyOf,
            index));
    } //-- void addAnyOf(int, ConstraintList) 

    public void addConstraint(SimpleConstraint vConstraint)
        throws java.lang.IndexOutOfBoundsException
    {
        // Appends a SimpleConstraint; the parent link is set after the add and the event goes out
        // last, with index -1.
        _constraintList.add(vConstraint);
        if (vConstraint != null) vConstraint.setParentContent(this);
        notifyContentChangeListeners(new ContentChangeEvent(this,
            "_constraint",
            1,
            null,
            vConstraint,
            -1));
    } //-- void addConstraint(SimpleConstraint) 

    public void addConstraint(int index, SimpleConstraint vConstraint)
        throws java.lang.IndexOutOfBoundsException
    {
        // An index equal to size behaves like an append but reports that index instead of -1.
        _constraintList.add(index, vConstraint);
        if (vConstraint != null) vConstraint.setParentContent(this);
        notifyContentChangeListeners(new ContentChangeEvent(this,
            "_constraint",
            2,
            null,
            vConstraint,
            index));
    } //-- void addConstraint(int, SimpleConstraint) 

    /**
     * Registers a listener that will hear about changes to all five collections. How duplicates or
     * null are handled depends on EventListenerList.
     */
    public void addContentChangeListener(ContentChangeListener listener) {
        contentChangeListeners.add(listener);
    }

    public void addDependingOn(DependingOn vDependingOn)
        throws java.lang.IndexOutOfBoundsException
    {
        // Appends a DependingOn entry; the parent link and event follow the same order as the
        // other appends.
        _dependingOnList.add(vDependingOn);
        if (vDependingOn != null) vDependingOn.setParentContent(this);
        notifyContentChangeListeners(new ContentChangeEvent(this,
            "_dependingOn",
            1,
            null,
            vDependingOn,
            -1));
    } //-- void addDependingOn(DependingOn) 

    public void addDependingOn(int index, DependingOn vDependingOn)
        throws java.lang.IndexOutOfBoundsException
    {
        // Inserts at index; out-of-range indices throw before any side effect.
        _dependingOnList.add(index, vDependingOn);
        if (vDependingOn != null) vDependingOn.setParentContent(this);
        notifyContentChangeListeners(new ContentChangeEvent(this,
            "_dependingOn",
            2,
            null,
            vDependingOn,
            index));
    } //-- void addDependingOn(int, DependingOn) 

    public void addSubsystemCompatibility(SubsystemCompatibility vSubsystemCompatibility)
        throws java.lang.IndexOutOfBoundsException
    {
        // Appends a SubsystemCompatibility entry, links it to this list and then reports it under
        // "_subsystemCompatibility".
        _subsystemCompatibilityList.add(vSubsystemCompatibility);
        if (vSubsystemCompatibility != null) vSubsystemCompatibility.setParentContent(this);
        notifyContentChangeListeners(new ContentChangeEvent(this,
            "_subsystemCompatibility",
            1,
            null, 
            vSubsystemCompatibility,
            -1));
    } //-- void addSubsystemCompatibility(SubsystemCompatibility) 

    public void addSubsystemCompatibility(int index, SubsystemCompatibility vSubsystemCompatibility)
        throws java.lang.IndexOutOfBoundsException
    {
        // Inserts at index with the same bounds and ordering as the other positional adds.
        _subsystemCompatibilityList.add(index, vSubsystemCompatibility);
        if (vSubsystemCompatibility != null) vSubsystemCompatibility.setParentContent(this);
        notifyContentChangeListeners(new ContentChangeEvent(this,
            "_subsystemCompatibility",
            2,
            null, 
            vSubsystemCompatibility,
            index));
    } //-- void addSubsystemCompatibility(int, SubsystemCompatibility) 

    /**
     * Method clearAllOf
    **/
    public void clearAllOf()
    {
        // The snapshot is taken before clearing so the event can carry the removed elements as a
        // typed array. An empty list still produces an event, with a zero-length array.
        ConstraintList[] old = (ConstraintList[]) _allOfList.toArray(new ConstraintList[0]);
        // Detaches every non-null element before the list drops it, so no removed element keeps
        // pointing at this list as its parent.
        java.util.Iterator iter = _allOfList.iterator();
        while (iter.hasNext()) {
            Content c = (Content) iter.next();
            if (c != null) c.setParentContent(null);
        }
        _allOfList.clear();
        // A single event covers the whole clear: old is the snapshot, new is null and the index is
        // -1.
        notifyContentChangeListeners(new ContentChangeEvent(this,
            "_allOf",
            4,
            old,
            null,
            -1));
    } //-- void clearAllOf() 

    /**
     * Method clearAnyOf
    **/
    public void clearAnyOf()
    {
        // Same snapshot, detach, clear and notify sequence as clearAllOf, applied to the anyOf
        // collection.
        ConstraintList[] old = (ConstraintList[]) _anyOfList.toArray(new ConstraintList[0]);
        java.util.Iterator iter = _anyOfList.iterator();
        while (iter.hasNext()) {
            Content c = (Content) iter.next();
            if (c != null) c.setParentContent(null);
        }
        _anyOfList.clear();
        notifyContentChangeListeners(new ContentChangeEvent(this,
            "_anyOf",
            4,
            old,
            null,
            -1));
    } //-- void clearAnyOf() 

    /**
     * Method clearConstraint
    **/
    public void clearConstraint()
    {
        // The snapshot is typed as SimpleConstraint[]; this relies on the list holding only that
        // type, otherwise toArray throws ArrayStoreException before anything is cleared.
        SimpleConstraint[] old = (SimpleConstraint[]) _constraintList.toArray(new SimpleConstraint[0]);
        java.util.Iterator iter = _constraintList.iterator();
        while (iter.hasNext()) {
            Content c = (Content) iter.next();
            if (c != null) c.setParentContent(null);
        }
        _constraintList.clear();
        notifyContentChangeListeners(new ContentChangeEvent(this,
            "_constraint",
            4,
            old,
            null,
            -1));
    } //-- void clearConstraint() 

    /**
     * Method clearDependingOn
    **/
    public void clearDependingOn()
    {
        // Detach-then-clear for DependingOn entries; listeners get the removed entries as the old
        // value.
        DependingOn[] old = (DependingOn[]) _dependingOnList.toArray(new DependingOn[0]);
        java.util.Iterator iter = _dependingOnList.iterator();
        while (iter.hasNext()) {
            Content c = (Content) iter.next();
            if (c != null) c.setParentContent(null);
        }
        _dependingOnList.clear();
        notifyContentChangeListeners(new ContentChangeEvent(this,
            "_dependingOn",
            4,
            old,
            null,
            -1));
    } //-- void clearDependingOn() 

    /**
     * Method clearSubsystemCompatibility
    **/
    public void clearSubsystemCompatibility()
    {
        // Clears subsystem compatibility entries by the same steps; parent links are nulled before
        // clear() runs.
        SubsystemCompatibility[] old = (SubsystemCompatibility[]) _subsystemCompatibilityList.toArray(new SubsystemCompatibility[0]);
        java.util.Iterator iter = _subsystemCompatibilityList.iterator();
        while (iter.hasNext()) {
            Content c = (Content) iter.next();
            if (c != null) c.setParentContent(null);
        }
        _subsystemCompatibilityList.clear();
        notifyContentChangeListeners(new ContentChangeEvent(this,
            "_subsystemCompatibility",
            4,
            old,
            null,
            -1));
    } //-- void clearSubsystemCompatibility() 

    /**
     * Method enumerateAllOf
     * 
     * @return an Enumeration over all
     * ConstraintList elements
    **/
    public java.util.Enumeration enumerateAllOf()
    {
        // Wraps the live iterator, not a copy. Adding or removing through this object while
        // enumerating makes the ArrayList iterator throw ConcurrentModificationException on the
        // next step.
        return new org.exolab.castor.util.IteratorEnumeration(_allOfList.iterator());
    } //-- java.util.Enumeration enumerateAllOf() 

    /**
     * Method enumerateAnyOf
     * 
     * @return an Enumeration over all
     * ConstraintList elements
    **/
    public java.util.Enumeration enumerateAnyOf()
    {
        // Live enumeration over the anyOf list, with the same rule about changing the list
        // mid-walk.
        return new org.exolab.castor.util.IteratorEnumeration(_anyOfList.iterator());
    } //-- java.util.Enumeration enumerateAnyOf() 

    /**
     * Method enumerateConstraint
     * 
     * @return an Enumeration over all
     * SimpleConstraint elements
    **/
    public java.util.Enumeration enumerateConstraint()
    {
        // Live enumeration of constraints, in list order.
        return new org.exolab.castor.util.IteratorEnumeration(_constraintList.iterator());
    } //-- java.util.Enumeration enumerateConstraint() 

    /**
     * Method enumerateDependingOn
     * 
     * @return an Enumeration over all
     * DependingOn elements
    **/
    public java.util.Enumeration enumerateDependingOn()
    {
        // Live enumeration of DependingOn entries.
        return new org.exolab.castor.util.IteratorEnumeration(_dependingOnList.iterator());
    } //-- java.util.Enumeration enumerateDependingOn() 

    /**
     * Method enumerateSubsystemCompatibility
     * 
     * @return an Enumeration over all
     * SubsystemCompatibility elements
    **/
    public java.util.Enumeration enumerateSubsystemCompatibility()
    {
        // Live enumeration of SubsystemCompatibility entries.
        return new org.exolab.castor.util.IteratorEnumeration(_subsystemCompatibilityList.iterator());
    } //-- java.util.Enumeration enumerateSubsystemCompatibility() 

    public boolean equals(java.lang.Object obj)
    {
        // The same reference is equal without comparing anything else.
        if ( this == obj )
            return true;
        
        // Content's equals must accept obj first; if it rejects it, no collection is compared.
        if ( !super.equals(obj) )
            return false;
        
        // An object that passes super.equals but is not a ConstraintList falls through to false.
        if ( obj instanceof ConstraintList ) {
        
            ConstraintList temp = (ConstraintList)obj;
            // Each collection is compared with ArrayList.equals: same size and pairwise-equal
            // elements in the same order, so [a, b] and [b, a] differ. The null branches count two
            // null lists as equal and one null list as unequal.
            if (this._subsystemCompatibilityList != null) {
                if (temp._subsystemCompatibilityList == null) return false;
                else if (!(this._subsystemCompatibilityList.equals(temp._subsystemCompatibilityList))) 
                    return false;
            }
            else if (temp._subsystemCompatibilityList != null)
                return false;
            if (this._constraintList != null) {
                if (temp._constraintList == null) return false;
                else if (!(this._constraintList.equals(temp._constraintList))) 
                    return false;
            }
            else if (temp._constraintList != null)
                return false;
            // Nested ConstraintLists in allOf and anyOf are compared element by element through
            // this same method, recursing down the tree.
            if (this._allOfList != null) {
                if (temp._allOfList == null) return false;
                else if (!(this._allOfList.equals(temp._allOfList))) 
                    return false;
            }
            else if (temp._allOfList != null)
                return false;
            if (this._anyOfList != null) {
                if (temp._anyOfList == null) return false;
                else if (!(this._anyOfList.equals(temp._anyOfList))) 
                    return false;
            }
            else if (temp._anyOfList != null)
                return false;
            if (this._dependingOnList != null) {
                if (temp._dependingOnList == null) return false;
                else if (!(this._dependingOnList.equals(temp._dependingOnList))) 
                    return false;
            }
            else if (temp._dependingOnList != null)
                return false;
            // Reached only when all five collection pairs matched.
            return true;
        }
        return false;
    } //-- boolean equals(java.lang.Object) 

    /**
     * Method getAllOf
     * 
     * @param index
    **/
    public ConstraintList getAllOf(int index)
        throws java.lang.IndexOutOfBoundsException
    {
        // Direct lookup; an index outside 0..size-1 throws. The cast fails with ClassCastException
        // if another type reached the list through getAllOfArrayList.
        return (ConstraintList) _allOfList.get(index);
    } //-- ConstraintList getAllOf(int) 

    /**
     * Method getAllOf
     * 
     * @return an array of ConstraintList objects.
    **/
    public ConstraintList[] getAllOf()
    {
        // Builds a fresh array each call. Writing into the array leaves the list alone, but the
        // elements are the same objects. A three-element list gives a length-3 array, and an empty
        // list gives a zero-length array, never null.
        int size = _allOfList.size();
        ConstraintList[] mArray = new ConstraintList[size];
        for (int index = 0; index < size; index++) {
            mArray[index] = (ConstraintList) _allOfList.get(index);
        }
        return mArray;
    } //-- ConstraintList[] getAllOf() 

    /**
     * Method getAllOfArrayList
     * Returns the contents of the collection in an array-list
    **/
    public java.util.ArrayList getAllOfArrayList()
    {
        // Returns the backing list itself. Anything added, removed or replaced through it changes
        // this object without setting parent links or firing events, so callers needing those must
        // use the add, remove and set methods.
        return _allOfList;
    } //-- java.util.ArrayList getAllOfArrayList() 

    /**
     * Method getAllOfCount
     * Returns the number of objects defined within the collection
    **/
    public int getAllOfCount()
    {
        // Current size of the live list; it changes as soon as any mutator or the returned
        // ArrayList changes it.
        return _allOfList.size();
    } //-- int getAllOfCount() 

    /**
     * Method getAnyOf
     * 
     * @param index
    **/
    public ConstraintList getAnyOf(int index)
        throws java.lang.IndexOutOfBoundsException
    {
        // Index lookup in the anyOf list with the same bounds and cast rules as getAllOf(int).
        return (ConstraintList) _anyOfList.get(index);
    } //-- ConstraintList getAnyOf(int) 

    /**
     * Method getAnyOf
     * 
     * @return an array of ConstraintList objects.
    **/
    public ConstraintList[] getAnyOf()
    {
        // Fresh array copy of the anyOf elements in list order.
        int size = _anyOfList.size();
        ConstraintList[] mArray = new ConstraintList[size];
        for (int index = 0; index < size; index++) {
            mArray[index] = (ConstraintList) _anyOfList.get(index);
        }
        return mArray;
    } //-- ConstraintList[] getAnyOf() 

    /**
     * Method getAnyOfArrayList
     * Returns the contents of the collection in an array-list
    **/
    public java.util.ArrayList getAnyOfArrayList()
    {
        // Live backing list: edits through it bypass parent links and listener events.
        return _anyOfList;
    } //-- java.util.ArrayList getAnyOfArrayList() 

    /**
     * Method getAnyOfCount
     * Returns the number of objects defined within the collection
    **/
    public int getAnyOfCount()
    {
        return _anyOfList.size();
    } //-- int getAnyOfCount() 

    /**
     * Method getConstraint
     * 
     * @param index
    **/
    public SimpleConstraint getConstraint(int index)
        throws java.lang.IndexOutOfBoundsException
    {
        // Index lookup; throws for an index outside 0..size-1.
        return (SimpleConstraint) _constraintList.get(index);
    } //-- SimpleConstraint getConstraint(int) 

    /**
     * Method getConstraint
     * 
     * @return an array of SimpleConstraint objects.
    **/
    public SimpleConstraint[] getConstraint()
    {
        // Copies the constraints into a new array of exactly size elements.
        int size = _constraintList.size();
        SimpleConstraint[] mArray = new SimpleConstraint[size];
        for (int index = 0; index < size; index++) {
            mArray[index] = (SimpleConstraint) _constraintList.get(index);
        }
        return mArray;
    } //-- SimpleConstraint[] getConstraint() 

    /**
     * Method getConstraintArrayList
     * Returns the contents of the collection in an array-list
    **/
    public java.util.ArrayList getConstraintArrayList()
    {
        // Live backing list of constraints; changes made here are not reported to listeners.
        return _constraintList;
    } //-- java.util.ArrayList getConstraintArrayList() 

    /**
     * Method getConstraintCount
     * Returns the number of objects defined within the collection
    **/
    public int getConstraintCount()
    {
        return _constraintList.size();
    } //-- int getConstraintCount() 

    /**
     * Method getDependingOn
     * 
     * @param index
    **/
    public DependingOn getDependingOn(int index)
        throws java.lang.IndexOutOfBoundsException
    {
        // Index lookup in the DependingOn list.
        return (DependingOn) _dependingOnList.get(index);
    } //-- DependingOn getDependingOn(int) 

    /**
     * Method getDependingOn
     * 
     * @return an array of DependingOn objects.
    **/
    public DependingOn[] getDependingOn()
    {
        // Fresh DependingOn array in list order; an empty list yields length 0.
        int size = _dependingOnList.size();
        DependingOn[] mArray = new DependingOn[size];
        for (int index = 0; index < size; index++) {
            mArray[index] = (DependingOn) _dependingOnList.get(index);
        }
        return mArray;
    } //-- DependingOn[] getDependingOn() 

    /**
     * Method getDependingOnArrayList
     * Returns the contents of the collection in an array-list
    **/
    public java.util.ArrayList getDependingOnArrayList()
    {
        // Live backing list of DependingOn entries, with the same bypass caveat as the other
        // ArrayList getters.
        return _dependingOnList;
    } //-- java.util.ArrayList getDependingOnArrayList() 

    /**
     * Method getDependingOnCount
     * Returns the number of objects defined within the collection
    **/
    public int getDependingOnCount()
    {
        return _dependingOnList.size();
    } //-- int getDependingOnCount() 

    /**
     * Method getSubsystemCompatibility
     * 
     * @param index
    **/
    public SubsystemCompatibility getSubsystemCompatibility(int index)
        throws java.lang.IndexOutOfBoundsException
    {
        // Index lookup in the subsystem compatibility list.
        return (SubsystemCompatibility) _subsystemCompatibilityList.get(index);
    } //-- SubsystemCompatibility getSubsystemCompatibility(int) 

    /**
     * Method getSubsystemCompatibility
     * 
     * @return an array of SubsystemCompatibility objects.
    **/
    public SubsystemCompatibility[] getSubsystemCompatibility()
    {
        // Copies the entries into a new array sized to the current count.
        int size = _subsystemCompatibilityList.size();
        SubsystemCompatibility[] mArray = new SubsystemCompatibility[size];
        for (int index = 0; index < size; index++) {
            mArray[index] = (SubsystemCompatibility) _subsystemCompatibilityList.get(index);
        }
        return mArray;
    } //-- SubsystemCompatibility[] getSubsystemCompatibility() 

    /**
     * Method getSubsystemCompatibilityArrayList
     * Returns the contents of the collection in an array-list
    **/
    public java.util.ArrayList getSubsystemCompatibilityArrayList()
    {
        // Live backing list; changes through it skip parent links and events.
        return _subsystemCompatibilityList;
    } //-- java.util.ArrayList getSubsystemCompatibilityArrayList() 

    /**
     * Method getSubsystemCompatibilityCount
     * Returns the number of objects defined within the collection
    **/
    public int getSubsystemCompatibilityCount()
    {
        return _subsystemCompatibilityList.size();
    } //-- int getSubsystemCompatibilityCount() 

    /**
     * To check if the Java object model is valid.
     * 
     * 
     * @return True if this object is valid; otherwise, false.
    **/
    public boolean isValid()
    {
        try {
            // Only ValidationException becomes false; any other exception from validate propagates
            // to the caller.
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
    **/
    public void marshal(java.io.Writer out)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        
        // Castor writes this instance, including every nested list, as XML to out;
        // MarshalException and ValidationException pass through unchanged.
        org.exolab.castor.xml.Marshaller.marshal(this, out);
    } //-- void marshal(java.io.Writer) 

    /**
     * Method marshal
     * 
     * @param handler
    **/
    public void marshal(org.xml.sax.ContentHandler handler)
        throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        
        // Same Castor marshalling, but driven as SAX callbacks into handler instead of text.
        org.exolab.castor.xml.Marshaller.marshal(this, handler);
    } //-- void marshal(org.xml.sax.ContentHandler) 

    /**
     * Every mutator calls this after the collection has already changed, so listeners see the new
     * state. Listeners run in the order getListenerList returns them. If one throws, the rest are
     * skipped and the exception reaches the mutator's caller with the change already made.
     */
    protected void notifyContentChangeListeners(ContentChangeEvent event) {
        EventListener[] listeners = contentChangeListeners.getListenerList();
        for (int i=0; i < listeners.length; i++) {
            ((ContentChangeListener) listeners[i]).contentChanged(event);
        }
    }

    /**
     * Method removeAllOf
     * 
     * @param vAllOf
    **/
    public boolean removeAllOf(ConstraintList vAllOf)
    {
        // The position is recorded first because it cannot be found after removal. indexOf and
        // remove both match by equals and take the first match, so the index belongs to the
        // element actually removed: removing b from [a, b, c] reports index 1 and leaves [a, c].
        int index = _allOfList.indexOf(vAllOf);
        // Removes only the first equal occurrence. When nothing matches it returns false and there
        // is no parent change and no event.
        boolean removed = _allOfList.remove(vAllOf);
        if (removed) {
            if (vAllOf != null) vAllOf.setParentContent(null);
            // The old value goes through Wrapper.wrap before entering the event; the new value is
            // null and the index is the recorded position.
            Object old = Wrapper.wrap(vAllOf);
            notifyContentChangeListeners(new ContentChangeEvent(this,
                "_allOf",
                3,
                old,
                null,
                index));
        }
        // True only when an element was removed, and only then was an event sent.
        return removed;
    } //-- boolean removeAllOf(ConstraintList) 

    /**
     * Method removeAnyOf
     * 
     * @param vAnyOf
    **/
    public boolean removeAnyOf(ConstraintList vAnyOf)
    {
        // Index is taken before removal, as in removeAllOf, so the event reports where the element
        // was.
        int index = _anyOfList.indexOf(vAnyOf);
        // No match returns false with no side effects; with duplicates, only the first equal
        // occurrence goes.
        boolean removed = _anyOfList.remove(vAnyOf);
        if (removed) {
            if (vAnyOf != null) vAnyOf.setParentContent(null);
            Object old = Wrapper.wrap(vAnyOf);
            notifyContentChangeListeners(new ContentChangeEvent(this,
                "_anyOf",
                3,
                old,
                null,
                index));
        }
        return removed;
    } //-- boolean removeAnyOf(ConstraintList) 

    /**
     * Method removeConstraint
     * 
     * @param vConstraint
    **/
    public boolean removeConstraint(SimpleConstraint vConstraint)
    {
        // Records the first equal position before removal so the kind-3 event can carry it.
        int index = _constraintList.indexOf(vConstraint);
        // ArrayList matches by equals, not by reference.
        boolean removed = _constraintList.remove(vConstraint);
        if (removed) {
            if (vConstraint != null) vConstraint.setParentContent(null);
            Object old = Wrapper.wrap(vConstraint);
            notifyContentChangeListeners(new ContentChangeEvent(this,
                "_constraint",
                3,
                old,
                null,
                index));
        }
        return removed;
    } //-- boolean removeConstraint(SimpleConstraint) 

    public boolean removeContentChangeListener(ContentChangeListener listener) {
        // Reports whatever EventListenerList.remove returns for this listener.
        return contentChangeListeners.remove(listener);
    }

    /**
     * Method removeDependingOn
     * 
     * @param vDependingOn
    **/
    public boolean removeDependingOn(DependingOn vDependingOn)
    {
        // Index is captured before removal; a missing entry gives false and no event.
        int index = _dependingOnList.indexOf(vDependingOn);
        boolean removed = _dependingOnList.remove(vDependingOn);
        if (removed) {
            if (vDependingOn != null) vDependingOn.setParentContent(null);
            Object old = Wrapper.wrap(vDependingOn);
            notifyContentChangeListeners(new ContentChangeEvent(this,
                "_dependingOn",
                3,
                old,
                null,
                index));
        }
        return removed;
    } //-- boolean removeDependingOn(DependingOn) 

    /**
     * Method removeSubsystemCompatibility
     * 
     * @param vSubsystemCompatibility
    **/
    public boolean removeSubsystemCompatibility(SubsystemCompatibility vSubsystemCompatibility)
    {
        // Same remove sequence for SubsystemCompatibility: find the index, remove, detach, wrap
        // the old value, notify.
        int index = _subsystemCompatibilityList.indexOf(vSubsystemCompatibility);
        boolean removed = _subsystemCompatibilityList.remove(vSubsystemCompatibility);
        if (removed) {
            if (vSubsystemCompatibility != null) vSubsystemCompatibility.setParentContent(null);
            Object old = Wrapper.wrap(vSubsystemCompatibility);
            notifyContentChangeListeners(new ContentChangeEvent(this,
                "_subsystemCompatibility",
                3,
                old,
                null,
                index));
        }
        return removed;
    } //-- boolean removeSubsystemCompatibility(SubsystemCompatibility) 

    public void setAllOf(int index, ConstraintList vAllOf)
        throws java.lang.IndexOutOfBoundsException
    {
        // ArrayList.set returns the element previously at index. Unlike positional add, it rejects
        // an index equal to size, and it throws before anything else changes.
        Object old = Wrapper.wrap(_allOfList.set(index, vAllOf));
        // The old element is detached before the new one is linked. If the same object is put back
        // into its own slot, it ends with this list as parent rather than null.
        if (old != null) ((Content) old).setParentContent(null);
        if (vAllOf != null) vAllOf.setParentContent(this);
        // Reference comparison against the wrapped old value: storing the identical object again
        // sends no event, while storing an equal but distinct object does.
        if (vAllOf != old) {
            notifyContentChangeListeners(new ContentChangeEvent(this,
                "_allOf",
                6,
                old,
                vAllOf,
                index));
        }
    } //-- void setAllOf(int, ConstraintList) 

    public void setAllOf(ConstraintList[] vAllOfArray)
    {
        // Snapshot taken before clearing so listeners get the previous contents.
        ConstraintList[] old = (ConstraintList[]) _allOfList.toArray(new ConstraintList[0]);
        //-- copy array
        for (int i = 0; i < old.length; i++) {
            // Detaching first means an element that also appears in the new array is re-linked by
            // the loop below and ends up pointing at this list.
            if (old[i] != null) old[i].setParentContent(null);
        }
        _allOfList.clear();
        // Adds in array order, nulls included; a zero-length array leaves the list empty.
        for (int i = 0; i < vAllOfArray.length; i++) {
                _allOfList.add(vAllOfArray[i]);
                if (vAllOfArray[i] != null) vAllOfArray[i].setParentContent(this);
        }
        // One kind-5 event covers the whole replacement. Its new value is the caller's array
        // itself, so later writes to that array show through the event.
        notifyContentChangeListeners(new ContentChangeEvent(this,
            "_allOf",
            5,
            old,
            vAllOfArray,
            -1));
    } //-- void setAllOf(ConstraintList[]) 

    /**
     * Sets the contents of the collection using an array-list.
     * The collection is cleared if the given list is null.
     * 
     * @param allOfList
     * 
    **/
    public void setAllOfArrayList(java.util.ArrayList allOfList)
    {
        // A null list goes to clearAllOf, so listeners get a kind-4 clear event rather than a
        // kind-5 replacement.
        if (allOfList == null) {
            clearAllOf();
        } else {
            // toArray copies into a typed array and throws ArrayStoreException before this list
            // changes if any element is not a ConstraintList. The passed list is not kept, so
            // later edits to it have no effect here.
            setAllOf((ConstraintList[]) allOfList.toArray(new ConstraintList[allOfList.size()]));
        }
    } //-- void setAllOfArrayList(java.util.ArrayList) 

    public void setAnyOf(int index, ConstraintList vAnyOf)
        throws java.lang.IndexOutOfBoundsException
    {
        // Replaces one anyOf slot; an index outside 0..size-1 throws before any parent link
        // changes.
        Object old = Wrapper.wrap(_anyOfList.set(index, vAnyOf));
        // Detach before link, so putting an element back into its own slot leaves it linked to
        // this list.
        if (old != null) ((Content) old).setParentContent(null);
        if (vAnyOf != null) vAnyOf.setParentContent(this);
        // No event when the identical reference is stored again.
        if (vAnyOf != old) {
            notifyContentChangeListeners(new ContentChangeEvent(this,
                "_anyOf",
                6,
                old,
                vAnyOf,
                index));
        }
    } //-- void setAnyOf(int, ConstraintList) 

    public void setAnyOf(ConstraintList[] vAnyOfArray)
    {
        // Snapshot, then detach all old elements, before the anyOf list is cleared.
        ConstraintList[] old = (ConstraintList[]) _anyOfList.toArray(new ConstraintList[0]);
        //-- copy array
        for (int i = 0; i < old.length; i++) {
            if (old[i] != null) old[i].setParentContent(null);
        }
        _anyOfList.clear();
        // Rebuilds from the array in order, linking each non-null element to this list.
        for (int i = 0; i < vAnyOfArray.length; i++) {
                _anyOfList.add(vAnyOfArray[i]);
                if (vAnyOfArray[i] != null) vAnyOfArray[i].setParentContent(this);
        }
        notifyContentChangeListeners(new ContentChangeEvent(this,
            "_anyOf",
            5,
            old,
            vAnyOfArray,
            -1));
    } //-- void setAnyOf(ConstraintList[]) 

    /**
     * Sets the contents of the collection using an array-list.
     * The collection is cleared if the given list is null.
     * 
     * @param anyOfList
     * 
    **/
    public void setAnyOfArrayList(java.util.ArrayList anyOfList)
    {
        // Null clears the anyOf collection; otherwise the contents are replaced with a typed copy
        // of the list.
        if (anyOfList == null) {
            clearAnyOf();
        } else {
            setAnyOf((ConstraintList[]) anyOfList.toArray(new ConstraintList[anyOfList.size()]));
        }
    } //-- void setAnyOfArrayList(java.util.ArrayList) 

    public void setConstraint(int index, SimpleConstraint vConstraint)
        throws java.lang.IndexOutOfBoundsException
    {
        // The previous constraint at index comes back from set; a bad index throws first.
        Object old = Wrapper.wrap(_constraintList.set(index, vConstraint));
        // Old constraint detached before the new one is linked, in case both are the same object.
        if (old != null) ((Content) old).setParentContent(null);
        if (vConstraint != null) vConstraint.setParentContent(this);
        // Identity check: only a different object triggers a kind-6 event.
        if (vConstraint != old) {
            notifyContentChangeListeners(new ContentChangeEvent(this,
                "_constraint",
                6,
                old,
                vConstraint,
                index));
        }
    } //-- void setConstraint(int, SimpleConstraint) 

    public void setConstraint(SimpleConstraint[] vConstraintArray)
    {
        // Old constraints are captured for the event before detaching and clearing.
        SimpleConstraint[] old = (SimpleConstraint[]) _constraintList.toArray(new SimpleConstraint[0]);
        //-- copy array
        for (int i = 0; i < old.length; i++) {
            if (old[i] != null) old[i].setParentContent(null);
        }
        _constraintList.clear();
        // New constraints are appended in array order, each non-null one linked to this list.
        for (int i = 0; i < vConstraintArray.length; i++) {
                _constraintList.add(vConstraintArray[i]);
                if (vConstraintArray[i] != null) vConstraintArray[i].setParentContent(this);
        }
        notifyContentChangeListeners(new ContentChangeEvent(this,
            "_constraint",
            5,
            old,
            vConstraintArray,
            -1));
    } //-- void setConstraint(SimpleConstraint[]) 

    /**
     * Sets the contents of the collection using an array-list.
     * The collection is cleared if the given list is null.
     * 
     * @param constraintList
     * 
    **/
    public void setConstraintArrayList(java.util.ArrayList constraintList)
    {
        // Null means clear, reported as kind 4; a non-null list becomes a typed array copy before
        // replacement.
        if (constraintList == null) {
            clearConstraint();
        } else {
            setConstraint((SimpleConstraint[]) constraintList.toArray(new SimpleConstraint[constraintList.size()]));
        }
    } //-- void setConstraintArrayList(java.util.ArrayList) 

    public void setDependingOn(int index, DependingOn vDependingOn)
        throws java.lang.IndexOutOfBoundsException
    {
        // Replaces the DependingOn entry at index; set throws for an index outside 0..size-1.
        Object old = Wrapper.wrap(_dependingOnList.set(index, vDependingOn));
        if (old != null) ((Content) old).setParentContent(null);
        if (vDependingOn != null) vDependingOn.setParentContent(this);
        // Event only when the stored reference actually changed.
        if (vDependingOn != old) {
            notifyContentChangeListeners(new ContentChangeEvent(this,
                "_dependingOn",
                6,
                old,
                vDependingOn,
                index));
        }
    } //-- void setDependingOn(int, DependingOn) 

    public void setDependingOn(DependingOn[] vDependingOnArray)
    {
        // Old DependingOn entries are snapshotted and detached before the list is rebuilt.
        DependingOn[] old = (DependingOn[]) _dependingOnList.toArray(new DependingOn[0]);
        //-- copy array
        for (int i = 0; i < old.length; i++) {
            if (old[i] != null) old[i].setParentContent(null);
        }
        _dependingOnList.clear();
        // Adds new entries in order, linking non-null ones.
        for (int i = 0; i < vDependingOnArray.length; i++) {
                _dependingOnList.add(vDependingOnArray[i]);
                if (vDependingOnArray[i] != null) vDependingOnArray[i].setParentContent(this);
        }
        notifyContentChangeListeners(new ContentChangeEvent(this,
            "_dependingOn",
            5,
            old,
            vDependingOnArray,
            -1));
    } //-- void setDependingOn(DependingOn[]) 

    /**
     * Sets the contents of the collection using an array-list.
     * The collection is cleared if the given list is null.
     * 
     * @param dependingOnList
     * 
    **/
    public void setDependingOnArrayList(java.util.ArrayList dependingOnList)
    {
        // A null argument clears; otherwise a non-DependingOn element causes ArrayStoreException
        // before any change.
        if (dependingOnList == null) {
            clearDependingOn();
        } else {
            setDependingOn((DependingOn[]) dependingOnList.toArray(new DependingOn[dependingOnList.size()]));
        }
    } //-- void setDependingOnArrayList(java.util.ArrayList) 

    public void setSubsystemCompatibility(int index, SubsystemCompatibility vSubsystemCompatibility)
        throws java.lang.IndexOutOfBoundsException
    {
        // Replaces one SubsystemCompatibility slot and gets back the previous element.
        Object old = Wrapper.wrap(_subsystemCompatibilityList.set(index, vSubsystemCompatibility));
        // Detach before link, so re-storing the same element keeps its parent set to this list.
        if (old != null) ((Content) old).setParentContent(null);
        if (vSubsystemCompatibility != null) vSubsystemCompatibility.setParentContent(this);
        if (vSubsystemCompatibility != old) {
            notifyContentChangeListeners(new ContentChangeEvent(this,
                "_subsystemCompatibility",
                6,
                old,
                vSubsystemCompatibility,
                index));
        }
    } //-- void setSubsystemCompatibility(int, SubsystemCompatibility) 

    public void setSubsystemCompatibility(SubsystemCompatibility[] vSubsystemCompatibilityArray)
    {
        // Snapshot of the old entries for the kind-5 event.
        SubsystemCompatibility[] old = (SubsystemCompatibility[]) _subsystemCompatibilityList.toArray(new SubsystemCompatibility[0]);
        //-- copy array
        for (int i = 0; i < old.length; i++) {
            if (old[i] != null) old[i].setParentContent(null);
        }
        _subsystemCompatibilityList.clear();
        // Rebuilds the list from the array, linking each non-null entry to this list.
        for (int i = 0; i < vSubsystemCompatibilityArray.length; i++) {
                _subsystemCompatibilityList.add(vSubsystemCompatibilityArray[i]);
                if (vSubsystemCompatibilityArray[i] != null) vSubsystemCompatibilityArray[i].setParentContent(this);
        }
        notifyContentChangeListeners(new ContentChangeEvent(this,
            "_subsystemCompatibility",
            5,
            old,
            vSubsystemCompatibilityArray,
            -1));
    } //-- void setSubsystemCompatibility(SubsystemCompatibility[]) 

    /**
     * Sets the contents of the collection using an array-list.
     * The collection is cleared if the given list is null.
     * 
     * @param subsystemCompatibilityList
     * 
    **/
    public void setSubsystemCompatibilityArrayList(java.util.ArrayList subsystemCompatibilityList)
    {
        // Null clears with a kind-4 event; otherwise the contents are replaced from a typed copy.
        if (subsystemCompatibilityList == null) {
            clearSubsystemCompatibility();
        } else {
            setSubsystemCompatibility((SubsystemCompatibility[]) subsystemCompatibilityList.toArray(new SubsystemCompatibility[subsystemCompatibilityList.size()]));
        }
    } //-- void setSubsystemCompatibilityArrayList(java.util.ArrayList) 

    /**
     * Method unmarshalConstraintList
     * 
     * @param reader
    **/
    public static wits.core.uplink.adml.gen.ConstraintList unmarshalConstraintList(java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // Static factory: Castor reads XML from reader and builds a new ConstraintList, and the
        // result is cast back to that class. MarshalException and ValidationException propagate to
        // the caller.
        return (wits.core.uplink.adml.gen.ConstraintList) org.exolab.castor.xml.Unmarshaller.unmarshal(wits.core.uplink.adml.gen.ConstraintList.class, reader);
    } //-- wits.core.uplink.adml.gen.ConstraintList unmarshalConstraintList(java.io.Reader) 

    /**
     * 
     * 
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
    **/
    public void validate()
        throws org.exolab.castor.xml.ValidationException
    {
        // A new Validator is made on each call; it throws ValidationException when this instance
        // breaks the schema rules, which isValid turns into false.
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    } //-- void validate() 

}
