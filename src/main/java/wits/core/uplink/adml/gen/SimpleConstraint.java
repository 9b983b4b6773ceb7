/*
 * Models one constraint as a Content node: a constraint type, a variable, a value, an activity
 * object, and three ordered lists holding argument pairs and the start and end temporal relations.
 * Every setter, adder, remover and clear call first changes the stored data and the parent links
 * of the child Content objects. It then reports the change to this node's registered
 * ContentChangeListeners as a ContentChangeEvent. Scalar setters fire only when the value really
 * changes, while list operations fire after the list has been updated. Castor's Marshaller,
 * Unmarshaller and Validator convert instances to and from XML and check them.
 */
package wits.core.uplink.adml.gen;

import java.util.ArrayList;
import java.util.Iterator;

import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentChangeListener;

/**
 * Equality covers the inherited Content state plus all seven fields declared here, and the lists
 * compare element by element in order. Two constraints that hold the same relations in a different
 * order are therefore not equal.
 */
public class SimpleConstraint extends wits.core.common.content.Content implements 
        java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    private wits.core.uplink.adml.gen.types.SimpleConstraintConstraintTypeType _constraintType;

    private java.lang.String _variable;

    private java.lang.String _value;

    /**
     * Typed as Object, so any value can be stored here; setActivity and equals rely on the stored
     * object's own equals method to detect a change.
     */
    private java.lang.Object _activity;

    /**
     * Each of the three lists is created in the constructor and no method here reassigns it. The
     * reference returned by the ArrayList getters therefore stays the live backing store for the
     * object's lifetime.
     */
    private java.util.ArrayList _thatStartsList;

    /**
     * The two-entry cap applies only to the addThatEnds overloads; setThatEnds with an array or a
     * list stores whatever length it is given.
     */
    private java.util.ArrayList _thatEndsList;

    /**
     * May contain null entries, because the add and set methods store null as given and only skip
     * the parent link for it.
     */
    private java.util.ArrayList _argumentList;

    /**
     * Field contentChangeListeners
     */
    private wits.core.common.event.EventListenerList contentChangeListeners = new wits.core.common.event.EventListenerList();


      //----------------/
     //- Constructors -/
    //----------------/

    public SimpleConstraint() {
        // Runs the Content constructor first; the three lists are then created empty so that every
        // list method can assume a non-null list.
        super();
        _thatStartsList = new ArrayList();
        _thatEndsList = new ArrayList();
        _argumentList = new ArrayList();
    } //-- wits.core.uplink.adml.gen.SimpleConstraint()


      //-----------/
     //- Methods -/
    //-----------/

    // Event type codes passed to ContentChangeEvent below:
    // 0 value change, 1 append, 2 insert at index, 3 remove,
    // 4 clear, 5 replace all, 6 set at index.

    public void addArgument(wits.core.uplink.adml.gen.NameValuePair vArgument)
        throws java.lang.IndexOutOfBoundsException
    {
        // The pair is appended before its parent is set and before listeners run, so a listener
        // that reads the list already sees the new pair at the end. A null argument is stored too
        // but gets no parent link.
        _argumentList.add(vArgument);
        if (vArgument != null) {
            vArgument.setParentContent(this);
        }
        // The old value is null and the index is -1 because an append has no explicit position;
        // listeners find the new element as the last entry.
        notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(this, "_argument", 
        1, null, vArgument, -1));
        
    } //-- void addArgument(wits.core.uplink.adml.gen.NameValuePair) 

    public void addArgument(int index, wits.core.uplink.adml.gen.NameValuePair vArgument)
        throws java.lang.IndexOutOfBoundsException
    {
        // ArrayList.add(index, ...) accepts 0 through size inclusive and shifts later elements
        // right. An index outside that range throws IndexOutOfBoundsException before any parent
        // link or event, leaving the list unchanged.
        _argumentList.add(index, vArgument);
        if (vArgument != null) {
            vArgument.setParentContent(this);
        }
        // The event carries the insertion index, for example 0 when a pair is inserted at the
        // front of a list of three, so listeners can tell where it landed.
        notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(this, "_argument", 
        2, null, vArgument, index));
        
    } //-- void addArgument(int, wits.core.uplink.adml.gen.NameValuePair) 

    /**
     * Adds a ContentChangeListener to the Content
     * 
     * @param listener The ContentChangeListener to add to notify about Content changes
    **/
    public void addContentChangeListener(wits.core.common.content.ContentChangeListener listener) {
        // Each registered listener receives every event this node fires, in the order
        // notifyContentChangeListeners reads them from the listener list.
        contentChangeListeners.add(listener);
    } //-- void addContentChangeListener(ContentChangeListener) 

    public void addThatEnds(wits.core.uplink.adml.gen.TemporalRelation vThatEnds)
        throws java.lang.IndexOutOfBoundsException
    {
        // at most two relations are allowed
        if (_thatEndsList.size() >= 2) {
            // Thrown without a message and before anything changes, so with two relations already
            // present the call leaves the list, the parent links and the listeners untouched.
            throw new IndexOutOfBoundsException();
        }

        _thatEndsList.add(vThatEnds);
        if (vThatEnds != null) {
            vThatEnds.setParentContent(this);
        }
        notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(this, "_thatEnds", 
        1, null, vThatEnds, -1));
        
    } //-- void addThatEnds(wits.core.uplink.adml.gen.TemporalRelation) 

    public void addThatEnds(int index, wits.core.uplink.adml.gen.TemporalRelation vThatEnds)
        throws java.lang.IndexOutOfBoundsException
    {
        // The count is checked before the index. On a full list, every index gets the same
        // IndexOutOfBoundsException. On a list of one, indexes 0 and 1 are accepted, and any other
        // index fails inside ArrayList.add.
        if (_thatEndsList.size() >= 2) {
            throw new IndexOutOfBoundsException();
        }

        _thatEndsList.add(index, vThatEnds);
        if (vThatEnds != null) {
            vThatEnds.setParentContent(this);
        }
        notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(this, "_thatEnds", 
        2, null, vThatEnds, index));
        
    } //-- void addThatEnds(int, wits.core.uplink.adml.gen.TemporalRelation) 

    public void addThatStarts(wits.core.uplink.adml.gen.TemporalRelation vThatStarts)
        throws java.lang.IndexOutOfBoundsException
    {
        // at most two relations are allowed
        if (_thatStartsList.size() >= 2) {
            // Same two-entry limit as for end relations: with entries at positions 0 and 1, a
            // third add fails here.
            throw new IndexOutOfBoundsException();
        }

        _thatStartsList.add(vThatStarts);
        if (vThatStarts != null) {
            vThatStarts.setParentContent(this);
        }
        notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(this, "_thatStarts", 
        1, null, vThatStarts, -1));
        
    } //-- void addThatStarts(wits.core.uplink.adml.gen.TemporalRelation) 

    public void addThatStarts(int index, wits.core.uplink.adml.gen.TemporalRelation vThatStarts)
        throws java.lang.IndexOutOfBoundsException
    {
        // As in the indexed end-relation insert, the size test runs first, so a full list rejects
        // every index.
        if (_thatStartsList.size() >= 2) {
            throw new IndexOutOfBoundsException();
        }

        _thatStartsList.add(index, vThatStarts);
        if (vThatStarts != null) {
            vThatStarts.setParentContent(this);
        }
        notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(this, "_thatStarts", 
        2, null, vThatStarts, index));
        
    } //-- void addThatStarts(int, wits.core.uplink.adml.gen.TemporalRelation) 

    public void clearArgument()
    {
        // The snapshot is taken before the list is emptied so that the event can report what was
        // removed. On an empty list the snapshot has length zero and the event still fires.
        wits.core.uplink.adml.gen.NameValuePair[] previousArray = (wits.core.uplink.adml.gen.NameValuePair[])_argumentList.toArray(new wits.core.uplink.adml.gen.NameValuePair[0]);
        wits.core.common.content.Content removedObj = null;
        // Each element's parent link is cleared while the list still holds it. The cast to Content
        // means every stored element must be a Content or null.
        Iterator it = _argumentList.iterator();
        while (it.hasNext()) {
            removedObj = (wits.core.common.content.Content)it.next();
            if (removedObj != null) {
                removedObj.setParentContent(null);
            }
            removedObj = null;
        }
        // The list is emptied only after all parent links are cleared, and listeners are told
        // last, so they observe an empty list and detached elements.
        _argumentList.clear();
        notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(this, "_argument", 
        4, previousArray, null, -1));
        
    } //-- void clearArgument() 

    public void clearThatEnds()
    {
        // Follows the same sequence as clearArgument: take a snapshot, detach each relation, empty
        // the list, then fire one clear event holding the snapshot.
        wits.core.uplink.adml.gen.TemporalRelation[] previousArray = (wits.core.uplink.adml.gen.TemporalRelation[])_thatEndsList.toArray(new wits.core.uplink.adml.gen.TemporalRelation[0]);
        wits.core.common.content.Content removedObj = null;
        Iterator it = _thatEndsList.iterator();
        while (it.hasNext()) {
            removedObj = (wits.core.common.content.Content)it.next();
            if (removedObj != null) {
                removedObj.setParentContent(null);
            }
            removedObj = null;
        }
        _thatEndsList.clear();
        notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(this, "_thatEnds", 
        4, previousArray, null, -1));
        
    } //-- void clearThatEnds() 

    public void clearThatStarts()
    {
        wits.core.uplink.adml.gen.TemporalRelation[] previousArray = (wits.core.uplink.adml.gen.TemporalRelation[])_thatStartsList.toArray(new wits.core.uplink.adml.gen.TemporalRelation[0]);
        wits.core.common.content.Content removedObj = null;
        Iterator it = _thatStartsList.iterator();
        while (it.hasNext()) {
            removedObj = (wits.core.common.content.Content)it.next();
            if (removedObj != null) {
                removedObj.setParentContent(null);
            }
            removedObj = null;
        }
        _thatStartsList.clear();
        notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(this, "_thatStarts", 
        4, previousArray, null, -1));
        
    } //-- void clearThatStarts() 

    public java.util.Enumeration enumerateArgument()
    {
        // The enumeration walks the live list through its iterator. Adding or removing elements
        // before the walk finishes makes ArrayList's fail-fast iterator throw
        // ConcurrentModificationException on the next step.
        return new org.exolab.castor.util.IteratorEnumeration(_argumentList.iterator());
    } //-- java.util.Enumeration enumerateArgument() 

    public java.util.Enumeration enumerateThatEnds()
    {
        return new org.exolab.castor.util.IteratorEnumeration(_thatEndsList.iterator());
    } //-- java.util.Enumeration enumerateThatEnds() 

    public java.util.Enumeration enumerateThatStarts()
    {
        return new org.exolab.castor.util.IteratorEnumeration(_thatStartsList.iterator());
    } //-- java.util.Enumeration enumerateThatStarts() 

    /**
     * Method equals
     * 
     * @param obj
     * @return boolean
     */
    public boolean equals(java.lang.Object obj)
    {
        // Identity is the shortcut. Otherwise the inherited Content comparison must pass before
        // any field declared here is examined.
        if ( this == obj ) 
            return true;
        
        if (super.equals(obj)==false) 
            return false;
        
        // An object that passes super.equals but is not a SimpleConstraint is treated as unequal.
        if (obj instanceof SimpleConstraint) {
        
            SimpleConstraint temp = (SimpleConstraint)obj;
            // Each scalar field uses the same null-safe pattern: both null counts as equal,
            // exactly one null as unequal, and otherwise the field's own equals decides.
            if (this._constraintType != null) {
                if (temp._constraintType == null) return false;
                else if (!(this._constraintType.equals(temp._constraintType))) 
                    return false;
            }
            else if (temp._constraintType != null)
                return false;
            if (this._variable != null) {
                if (temp._variable == null) return false;
                else if (!(this._variable.equals(temp._variable))) 
                    return false;
            }
            else if (temp._variable != null)
                return false;
            if (this._value != null) {
                if (temp._value == null) return false;
                else if (!(this._value.equals(temp._value))) 
                    return false;
            }
            else if (temp._value != null)
                return false;
            if (this._activity != null) {
                if (temp._activity == null) return false;
                else if (!(this._activity.equals(temp._activity))) 
                    return false;
            }
            else if (temp._activity != null)
                return false;
            // The lists are compared with ArrayList.equals, which requires the same size and
            // pairwise equal elements in the same order, so [a, b] and [b, a] differ.
            if (this._thatStartsList != null) {
                if (temp._thatStartsList == null) return false;
                else if (!(this._thatStartsList.equals(temp._thatStartsList))) 
                    return false;
            }
            else if (temp._thatStartsList != null)
                return false;
            if (this._thatEndsList != null) {
                if (temp._thatEndsList == null) return false;
                else if (!(this._thatEndsList.equals(temp._thatEndsList))) 
                    return false;
            }
            else if (temp._thatEndsList != null)
                return false;
            if (this._argumentList != null) {
                if (temp._argumentList == null) return false;
                else if (!(this._argumentList.equals(temp._argumentList))) 
                    return false;
            }
            else if (temp._argumentList != null)
                return false;
            return true;
        }
        return false;
    } //-- boolean equals(java.lang.Object) 

    /**
     * Returns the value of field 'activity'.
     * 
     * @return Object
     * @return the value of field 'activity'.
     */
    public java.lang.Object getActivity()
    {
        return this._activity;
    } //-- java.lang.Object getActivity() 

    public wits.core.uplink.adml.gen.NameValuePair getArgument(int index)
        throws java.lang.IndexOutOfBoundsException
    {
        // Valid indexes run from 0 to getArgumentCount() minus one; any other index throws
        // IndexOutOfBoundsException from ArrayList.get.
        return (wits.core.uplink.adml.gen.NameValuePair) _argumentList.get(index);
    } //-- wits.core.uplink.adml.gen.NameValuePair getArgument(int) 

    public wits.core.uplink.adml.gen.NameValuePair[] getArgument()
    {
        // Copies the elements into a fresh array sized to the current count. Changing the returned
        // array does not change the list, though the elements themselves are shared. An empty list
        // yields a zero-length array.
        int size = _argumentList.size();
        wits.core.uplink.adml.gen.NameValuePair[] mArray = new wits.core.uplink.adml.gen.NameValuePair[size];
        for (int index = 0; index < size; index++) {
            mArray[index] = (wits.core.uplink.adml.gen.NameValuePair) _argumentList.get(index);
        }
        return mArray;
    } //-- wits.core.uplink.adml.gen.NameValuePair[] getArgument() 

    /**
     * Returns a direct reference (not a clone) to the ArrayList
     * that is used to store the 'argument' field.
     * 
     * @return wrapper for accessing the ArrayList
    **/
    public java.util.ArrayList getArgumentArrayList()
    {
        // Changes made through this list skip setParentContent and fire no ContentChangeEvent. Use
        // the add, remove and set methods when parent links and listeners must stay in step.
        return _argumentList;
    } //-- java.util.ArrayList getArgumentArrayList() 

    public int getArgumentCount()
    {
        return _argumentList.size();
    } //-- int getArgumentCount() 

    /**
     * Returns the value of field 'constraintType'.
     * 
     * @return SimpleConstraintConstraintTypeType
     * @return the value of field 'constraintType'.
     */
    public wits.core.uplink.adml.gen.types.SimpleConstraintConstraintTypeType getConstraintType()
    {
        return this._constraintType;
    } //-- wits.core.uplink.adml.gen.types.SimpleConstraintConstraintTypeType getConstraintType() 

    public wits.core.uplink.adml.gen.TemporalRelation getThatEnds(int index)
        throws java.lang.IndexOutOfBoundsException
    {
        return (wits.core.uplink.adml.gen.TemporalRelation) _thatEndsList.get(index);
    } //-- wits.core.uplink.adml.gen.TemporalRelation getThatEnds(int) 

    public wits.core.uplink.adml.gen.TemporalRelation[] getThatEnds()
    {
        // Same copy as getArgument(): a new array of the current size that holds the shared
        // relation objects.
        int size = _thatEndsList.size();
        wits.core.uplink.adml.gen.TemporalRelation[] mArray = new wits.core.uplink.adml.gen.TemporalRelation[size];
        for (int index = 0; index < size; index++) {
            mArray[index] = (wits.core.uplink.adml.gen.TemporalRelation) _thatEndsList.get(index);
        }
        return mArray;
    } //-- wits.core.uplink.adml.gen.TemporalRelation[] getThatEnds() 

    /**
     * Returns a direct reference (not a clone) to the ArrayList
     * that is used to store the 'thatEnds' field.
     * 
     * @return wrapper for accessing the ArrayList
    **/
    public java.util.ArrayList getThatEndsArrayList()
    {
        // As with getArgumentArrayList, edits through this reference bypass parent links, events
        // and the two-entry limit of addThatEnds.
        return _thatEndsList;
    } //-- java.util.ArrayList getThatEndsArrayList() 

    public int getThatEndsCount()
    {
        return _thatEndsList.size();
    } //-- int getThatEndsCount() 

    public wits.core.uplink.adml.gen.TemporalRelation getThatStarts(int index)
        throws java.lang.IndexOutOfBoundsException
    {
        return (wits.core.uplink.adml.gen.TemporalRelation) _thatStartsList.get(index);
    } //-- wits.core.uplink.adml.gen.TemporalRelation getThatStarts(int) 

    public wits.core.uplink.adml.gen.TemporalRelation[] getThatStarts()
    {
        int size = _thatStartsList.size();
        wits.core.uplink.adml.gen.TemporalRelation[] mArray = new wits.core.uplink.adml.gen.TemporalRelation[size];
        for (int index = 0; index < size; index++) {
            mArray[index] = (wits.core.uplink.adml.gen.TemporalRelation) _thatStartsList.get(index);
        }
        return mArray;
    } //-- wits.core.uplink.adml.gen.TemporalRelation[] getThatStarts() 

    /**
     * Returns a direct reference (not a clone) to the ArrayList
     * that is used to store the 'thatStarts' field.
     * 
     * @return wrapper for accessing the ArrayList
    **/
    public java.util.ArrayList getThatStartsArrayList()
    {
        // Edits through this reference likewise bypass parent links, events and the two-entry
        // limit of addThatStarts.
        return _thatStartsList;
    } //-- java.util.ArrayList getThatStartsArrayList() 

    public int getThatStartsCount()
    {
        return _thatStartsList.size();
    } //-- int getThatStartsCount() 

    /**
     * Returns the value of field 'value'.
     * 
     * @return String
     * @return the value of field 'value'.
     */
    public java.lang.String getValue()
    {
        return this._value;
    } //-- java.lang.String getValue() 

    /**
     * Returns the value of field 'variable'.
     * 
     * @return String
     * @return the value of field 'variable'.
     */
    public java.lang.String getVariable()
    {
        return this._variable;
    } //-- java.lang.String getVariable() 

    /**
     * Method isValid
     * 
     * @return boolean
     */
    public boolean isValid()
    {
        // Any ValidationException from validate becomes false; other runtime exceptions still
        // propagate to the caller.
        try {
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
        
        // Castor's static Marshaller writes this object as XML to the writer. As its signature
        // declares, it may raise ValidationException or MarshalException instead of completing the
        // output.
        org.exolab.castor.xml.Marshaller.marshal(this, out);
    } //-- void marshal(java.io.Writer) 

    /**
     * Method marshal
     * 
     * @param handler
     */
    public void marshal(org.xml.sax.ContentHandler handler)
        throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        
        // Sends the same XML as a stream of SAX events into the handler instead of writing
        // characters.
        org.exolab.castor.xml.Marshaller.marshal(this, handler);
    } //-- void marshal(org.xml.sax.ContentHandler) 

    /**
     * Notifies all ContentChangeListeners that the specified ContentChangeEvent occured.<br/>
     * <p>
     * Note: this is not an event-handler, it is a utility method used for firing the specified event.
     * </p>
     * 
     * @param event the ContentChangeEvent to propagate/fire
     * @see ContentChangeEvent
    **/
    protected void notifyContentChangeListeners(wits.core.common.content.ContentChangeEvent event) {
        // Listeners are called synchronously, in array order, on the caller's thread. Every
        // mutator calls this only after its change is applied, so an exception from one listener
        // stops the loop and reaches the caller with the change already in place.
        java.util.EventListener[] listeners = contentChangeListeners.getListenerList();

        // Each entry is cast to ContentChangeListener, which holds as long as entries arrive only
        // through addContentChangeListener.
        for(int i=0; i < listeners.length; ++i)
            ((ContentChangeListener)listeners[i]).contentChanged(event);
    } //-- void notifyContentChangeListeners(ContentChangeEvent) 

    public boolean removeArgument(wits.core.uplink.adml.gen.NameValuePair vArgument)
    {
        // The position is looked up before removal because the element is gone afterwards. Both
        // indexOf and remove match by equals and act on the first match, so removing p from [p, q,
        // p] reports index 0 and leaves [q, p].
        int cIndex = _argumentList.indexOf(vArgument);
        boolean removed = _argumentList.remove(vArgument);
        if (removed) {
            if (vArgument != null) {
                vArgument.setParentContent(null);
            }
            Object oldElement = wits.core.common.lang.Wrapper.wrap(vArgument);
            notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(this, "_argument", 
            3, oldElement, null, cIndex));
            
        }
        // Returns false without touching parents or listeners when no equal element was present.
        return removed;
    } //-- boolean removeArgument(wits.core.uplink.adml.gen.NameValuePair) 

    /**
     * Removes the specified ContentChangeListener from this Content
     * 
     * @param listener the ContentChangeListener to remove from this Content
     * @return boolean True if the ContentChangeListener was removed, false if it was never registered with this Content
    **/
    public boolean removeContentChangeListener(wits.core.common.content.ContentChangeListener listener) {
        return contentChangeListeners.remove(listener);
    } //-- boolean removeContentChangeListener(ContentChangeListener) 

    public boolean removeThatEnds(wits.core.uplink.adml.gen.TemporalRelation vThatEnds)
    {
        // The index is taken first for the removal event. If there is no equal entry, the call
        // returns false and fires nothing.
        int cIndex = _thatEndsList.indexOf(vThatEnds);
        boolean removed = _thatEndsList.remove(vThatEnds);
        if (removed) {
            if (vThatEnds != null) {
                vThatEnds.setParentContent(null);
            }
            Object oldElement = wits.core.common.lang.Wrapper.wrap(vThatEnds);
            notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(this, "_thatEnds", 
            3, oldElement, null, cIndex));
            
        }
        return removed;
    } //-- boolean removeThatEnds(wits.core.uplink.adml.gen.TemporalRelation) 

    public boolean removeThatStarts(wits.core.uplink.adml.gen.TemporalRelation vThatStarts)
    {
        int cIndex = _thatStartsList.indexOf(vThatStarts);
        boolean removed = _thatStartsList.remove(vThatStarts);
        if (removed) {
            if (vThatStarts != null) {
                vThatStarts.setParentContent(null);
            }
            Object oldElement = wits.core.common.lang.Wrapper.wrap(vThatStarts);
            notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(this, "_thatStarts", 
            3, oldElement, null, cIndex));
            
        }
        return removed;
    } //-- boolean removeThatStarts(wits.core.uplink.adml.gen.TemporalRelation) 

    /**
     * Sets the value of field 'activity'.
     * 
     * @param activity the value of field 'activity'.
     */
    public void setActivity(java.lang.Object activity)
    {
        // Fires only on a real change, judged by equals: null to null and equal values are
        // ignored, while null to a value or a value to null both fire. For example, with "a"
        // stored, setActivity("a") does nothing, and setActivity("b") stores "b" and sends old "a"
        // and new "b".
        if ((this._activity != null || activity != null) && (this._activity == null || !this._activity.equals(activity))) {
            Object oldValue = this._activity;
            this._activity = activity;
            notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(this, "_activity", 
            0, oldValue, this._activity, -1));
        }
    } //-- void setActivity(java.lang.Object) 

    public void setArgument(int index, wits.core.uplink.adml.gen.NameValuePair vArgument)
        throws java.lang.IndexOutOfBoundsException
    {
        // ArrayList.set replaces the element in place and returns the previous one. An index
        // outside 0 to size minus one throws here, before any parent link changes.
        Object oldArgument = _argumentList.set(index, vArgument);
        Object oldElement = wits.core.common.lang.Wrapper.wrap(oldArgument);
        // The old element is detached before the new one is attached. This matters when the same
        // object is set again: it is briefly unlinked, then relinked to this node.
        if (oldArgument instanceof wits.core.common.content.Content) {
            ((wits.core.common.content.Content)oldArgument).setParentContent(null);
        }
        if (vArgument != null) {
            vArgument.setParentContent(this);
        }
        // Compares references, not equals. Setting the identical object fires nothing, while an
        // equal but distinct object still fires a set event that carries the index.
        if (oldArgument != vArgument) {
            notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(this, "_argument", 
            6, oldElement, vArgument, index));
            
        }
    } //-- void setArgument(int, wits.core.uplink.adml.gen.NameValuePair) 

    public void setArgument(wits.core.uplink.adml.gen.NameValuePair[] vArgumentArray)
    {
        // The old contents are captured before the list is cleared so they can be detached and
        // handed to listeners as the previous value.
        wits.core.uplink.adml.gen.NameValuePair[] previousArray =
            (wits.core.uplink.adml.gen.NameValuePair[])_argumentList.toArray(new wits.core.uplink.adml.gen.NameValuePair[0]);
            //-- copy array
        for (int i = 0; i < previousArray.length; i++) {
            if (previousArray[i] != null) {
                previousArray[i].setParentContent(null);
            }
        }
        _argumentList.clear();
        // A null array throws NullPointerException here, after the old elements have been detached
        // and the list emptied, and no event fires. Null entries inside the array are stored
        // without a parent.
        for (int i = 0; i < vArgumentArray.length; i++) {
            _argumentList.add(vArgumentArray[i]);
            if (vArgumentArray[i] != null) {
                vArgumentArray[i].setParentContent(this);
            }
        }
        // One replace-all event covers the whole swap, carrying the previous snapshot and the
        // array that was passed in.
        notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(this, "_argument", 
        5, previousArray, vArgumentArray, -1));
        
    } //-- void setArgument(wits.core.uplink.adml.gen.NameValuePair[]) 

    /**
     * Sets the value of 'argument' by setting it to the given
     * ArrayList.
     * 
     * @param array
    **/
    public void setArgumentArrayList(java.util.ArrayList array)
    {
        // A null list clears the arguments and fires a clear event. A non-null list is copied into
        // a typed array and passed through setArgument, which fires a replace-all event. An
        // element that is not a NameValuePair makes toArray throw ArrayStoreException before
        // anything changes.
        if (array == null) {
            clearArgument();
        }
        else {
            setArgument((wits.core.uplink.adml.gen.NameValuePair[])array.toArray(new wits.core.uplink.adml.gen.NameValuePair[array.size()]));
        }
    } //-- void setArgumentArrayList(java.util.ArrayList) 

    /**
     * Sets the value of field 'constraintType'.
     * 
     * @param constraintType the value of field 'constraintType'.
     */
    public void setConstraintType(wits.core.uplink.adml.gen.types.SimpleConstraintConstraintTypeType constraintType)
    {
        // Same change test as setActivity, using the type object's equals, so reassigning an equal
        // type fires no event.
        if ((this._constraintType != null || constraintType != null) && (this._constraintType == null || !this._constraintType.equals(constraintType))) {
            Object oldValue = this._constraintType;
            this._constraintType = constraintType;
            notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(this, "_constraintType", 
            0, oldValue, this._constraintType, -1));
        }
    } //-- void setConstraintType(wits.core.uplink.adml.gen.types.SimpleConstraintConstraintTypeType) 

    public void setThatEnds(int index, wits.core.uplink.adml.gen.TemporalRelation vThatEnds)
        throws java.lang.IndexOutOfBoundsException
    {
        // Same replace, detach, attach and reference-compare sequence as setArgument(int, ...),
        // without the two-entry cap used by addThatEnds.
        Object oldThatEnds = _thatEndsList.set(index, vThatEnds);
        Object oldElement = wits.core.common.lang.Wrapper.wrap(oldThatEnds);
        if (oldThatEnds instanceof wits.core.common.content.Content) {
            ((wits.core.common.content.Content)oldThatEnds).setParentContent(null);
        }
        if (vThatEnds != null) {
            vThatEnds.setParentContent(this);
        }
        if (oldThatEnds != vThatEnds) {
            notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(this, "_thatEnds", 
            6, oldElement, vThatEnds, index));
            
        }
    } //-- void setThatEnds(int, wits.core.uplink.adml.gen.TemporalRelation) 

    public void setThatEnds(wits.core.uplink.adml.gen.TemporalRelation[] vThatEndsArray)
    {
        // Snapshot, detach and rebuild as in setArgument(array); a null array likewise fails after
        // the list has been emptied.
        wits.core.uplink.adml.gen.TemporalRelation[] previousArray =
            (wits.core.uplink.adml.gen.TemporalRelation[])_thatEndsList.toArray(new wits.core.uplink.adml.gen.TemporalRelation[0]);
            //-- copy array
        for (int i = 0; i < previousArray.length; i++) {
            if (previousArray[i] != null) {
                previousArray[i].setParentContent(null);
            }
        }
        _thatEndsList.clear();
        for (int i = 0; i < vThatEndsArray.length; i++) {
            _thatEndsList.add(vThatEndsArray[i]);
            if (vThatEndsArray[i] != null) {
                vThatEndsArray[i].setParentContent(this);
            }
        }
        notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(this, "_thatEnds", 
        5, previousArray, vThatEndsArray, -1));
        
    } //-- void setThatEnds(wits.core.uplink.adml.gen.TemporalRelation[]) 

    /**
     * Sets the value of 'thatEnds' by setting it to the given
     * ArrayList.
     * 
     * @param array
    **/
    public void setThatEndsArrayList(java.util.ArrayList array)
    {
        // A null list routes to clearThatEnds and a clear event; otherwise the elements are copied
        // and replace the list in one event, whatever their count.
        if (array == null) {
            clearThatEnds();
        }
        else {
            setThatEnds((wits.core.uplink.adml.gen.TemporalRelation[])array.toArray(new wits.core.uplink.adml.gen.TemporalRelation[array.size()]));
        }
    } //-- void setThatEndsArrayList(java.util.ArrayList) 

    public void setThatStarts(int index, wits.core.uplink.adml.gen.TemporalRelation vThatStarts)
        throws java.lang.IndexOutOfBoundsException
    {
        // Mirrors setThatEnds(int, ...): only a reference change at the index produces an event.
        Object oldThatStarts = _thatStartsList.set(index, vThatStarts);
        Object oldElement = wits.core.common.lang.Wrapper.wrap(oldThatStarts);
        if (oldThatStarts instanceof wits.core.common.content.Content) {
            ((wits.core.common.content.Content)oldThatStarts).setParentContent(null);
        }
        if (vThatStarts != null) {
            vThatStarts.setParentContent(this);
        }
        if (oldThatStarts != vThatStarts) {
            notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(this, "_thatStarts", 
            6, oldElement, vThatStarts, index));
            
        }
    } //-- void setThatStarts(int, wits.core.uplink.adml.gen.TemporalRelation) 

    public void setThatStarts(wits.core.uplink.adml.gen.TemporalRelation[] vThatStartsArray)
    {
        // The same replace-all sequence for start relations, with no length check on the new
        // array.
        wits.core.uplink.adml.gen.TemporalRelation[] previousArray =
            (wits.core.uplink.adml.gen.TemporalRelation[])_thatStartsList.toArray(new wits.core.uplink.adml.gen.TemporalRelation[0]);
            //-- copy array
        for (int i = 0; i < previousArray.length; i++) {
            if (previousArray[i] != null) {
                previousArray[i].setParentContent(null);
            }
        }
        _thatStartsList.clear();
        for (int i = 0; i < vThatStartsArray.length; i++) {
            _thatStartsList.add(vThatStartsArray[i]);
            if (vThatStartsArray[i] != null) {
                vThatStartsArray[i].setParentContent(this);
            }
        }
        notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(this, "_thatStarts", 
        5, previousArray, vThatStartsArray, -1));
        
    } //-- void setThatStarts(wits.core.uplink.adml.gen.TemporalRelation[]) 

    /**
     * Sets the value of 'thatStarts' by setting it to the given
     * ArrayList.
     * 
     * @param array
    **/
    public void setThatStartsArrayList(java.util.ArrayList array)
    {
        // A null list empties the start relations; a non-null list is copied element by element,
        // so the list object passed in is not kept.
        if (array == null) {
            clearThatStarts();
        }
        else {
            setThatStarts((wits.core.uplink.adml.gen.TemporalRelation[])array.toArray(new wits.core.uplink.adml.gen.TemporalRelation[array.size()]));
        }
    } //-- void setThatStartsArrayList(java.util.ArrayList) 

    /**
     * Sets the value of field 'value'.
     * 
     * @param value the value of field 'value'.
     */
    public void setValue(java.lang.String value)
    {
        // Uses String.equals, so replacing "A" with "a" fires an event, but setting the same text
        // again does not.
        if ((this._value != null || value != null) && (this._value == null || !this._value.equals(value))) {
            Object oldValue = this._value;
            this._value = value;
            notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(this, "_value", 
            0, oldValue, this._value, -1));
        }
    } //-- void setValue(java.lang.String) 

    /**
     * Sets the value of field 'variable'.
     * 
     * @param variable the value of field 'variable'.
     */
    public void setVariable(java.lang.String variable)
    {
        // Same change test as setValue, applied to the variable name.
        if ((this._variable != null || variable != null) && (this._variable == null || !this._variable.equals(variable))) {
            Object oldValue = this._variable;
            this._variable = variable;
            notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(this, "_variable", 
            0, oldValue, this._variable, -1));
        }
    } //-- void setVariable(java.lang.String) 

    /**
     * Method unmarshalSimpleConstraint
     * 
     * @param reader
     * @return SimpleConstraint
     */
    public static wits.core.uplink.adml.gen.SimpleConstraint unmarshalSimpleConstraint(java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // The Class object is looked up by name on the first call and cached in the static field,
        // and later calls reuse it. Castor then reads XML from the reader into a new instance,
        // throwing MarshalException or ValidationException on bad input.
        return (wits.core.uplink.adml.gen.SimpleConstraint) org.exolab.castor.xml.Unmarshaller.unmarshal((simpleConstraintClass == null) ? (simpleConstraintClass = classForName("wits.core.uplink.adml.gen.SimpleConstraint")) : simpleConstraintClass, reader);
    } //-- wits.core.uplink.adml.gen.SimpleConstraint unmarshalSimpleConstraint(java.io.Reader) 

    /**
     * Method validate
     */
    public void validate()
        throws org.exolab.castor.xml.ValidationException
    {
        // A new Validator is created on each call, so no validation state is kept between calls.
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    } //-- void validate() 

	/**
	 * Starts as null and is filled by the first unmarshalSimpleConstraint call.
	 */
	static java.lang.Class simpleConstraintClass;
	/**
	 * Method classForName
	 * 
	 * @param className
	 * @return Class
	 */
    static java.lang.Class classForName(java.lang.String className)
    {
        try {
            // A missing class is rethrown as NoClassDefFoundError with the original message.
            // Because that is an unchecked Error, callers need no checked handling for it.
            return java.lang.Class.forName(className);
        } catch (java.lang.ClassNotFoundException ex) {
            throw new java.lang.NoClassDefFoundError(ex.getMessage());
        }
    }


}
