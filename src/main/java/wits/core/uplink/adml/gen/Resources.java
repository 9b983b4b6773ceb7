/*
 * Resources keeps an ordered list of ResourceStatement children and points each non-null child's
 * parent link back at itself while the child is in the list. Mutators change the list first, then
 * update parent links, then pass a ContentChangeEvent to every registered ContentChangeListener.
 * The event carries a numeric kind, the old and new values, and an index, or -1 when no single
 * position applies. A removal that finds nothing, or a set that stores the same object, sends no
 * event. XML reading, writing and checking go through Castor's Unmarshaller, Marshaller and
 * Validator, which use ResourcesDescriptor's single repeated ResourceStatement field.
 */
package wits.core.uplink.adml.gen;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.Iterator;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.Validator;

import wits.core.common.content.Content;
import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentChangeListener;
import wits.core.common.event.EventListenerList;
import wits.core.common.lang.Wrapper;

/**
 * A collection of ResourceStatement elements.
 */
public class Resources extends Content implements java.io.Serializable
{
    // ---------------- //
    // - Member Vars  - //
    // ---------------- //
    
    private ArrayList _resourceStatementList;

    /**
     * Each instance owns its own listener list, so listeners added to one Resources never hear
     * about changes to another.
     */
    private EventListenerList contentChangeListeners 
                    = new EventListenerList();

    // ---------------- //
    // - Constructors - //
    // ---------------- //

    public Resources() 
    {
        super();
	// The list is created here and never reassigned, so the accessors below use it without null
	// checks.
	_resourceStatementList = new ArrayList();
    } //-- Resources()

    // ------------- //
    // - Methods    - //
    // ------------- //

    public void addContentChangeListener(ContentChangeListener listener)
    {
        this.contentChangeListeners.add(listener);
    } //-- void addContentChangeListener(ContentChangeListener)

    /**
     * 
     * @param vResourceStatement
     * @exception java.lang.IndexOutOfBoundsException
     */
    public void addResourceStatement(ResourceStatement vResourceStatement)
        throws java.lang.IndexOutOfBoundsException
    {
        // Appending accepts null; a null element gets no parent link, and the event reports -1
        // because the position is always the end.
        _resourceStatementList.add(vResourceStatement);
        if (vResourceStatement != null) {
	    vResourceStatement.setParentContent(this);
	}
        notifyContentChangeListeners(new ContentChangeEvent(this, 
           "_resourceStatement", 
           1, 
           null, 
           vResourceStatement, 
           -1));
    } //-- void addResourceStatement(ResourceStatement) 

    /**
     * 
     * @param index
     * @param vResourceStatement
     * @exception java.lang.IndexOutOfBoundsException
     */
    public void addResourceStatement(int index, ResourceStatement vResourceStatement)
        throws java.lang.IndexOutOfBoundsException
    {
        // ArrayList accepts an index from 0 to size inclusive, so with three elements index 3
        // appends and index 4 throws before any parent link or event changes.
        _resourceStatementList.add(index, vResourceStatement);
        if (vResourceStatement != null) {
	    vResourceStatement.setParentContent(this);
	}
        notifyContentChangeListeners(new ContentChangeEvent(this, 
           "_resourceStatement", 
           2, 
           null, 
           vResourceStatement, 
           index));
    } //-- void addResourceStatement(int, ResourceStatement) 

    /**
     * Method clearResourceStatement.
     */
    public void clearResourceStatement()
    {

        // copy for event notification 
        ResourceStatement[] oldValues 
            = (ResourceStatement[])_resourceStatementList.toArray(new ResourceStatement[0]); 

        // Parent links are cut before clear() so that no removed child still points here; the
        // array copied above is what lets the event report the removed children once the list is
        // empty.
        Iterator iter = _resourceStatementList.iterator();
        while (iter.hasNext()) {
	    Content obj = (Content)iter.next();
	    if (obj != null) {
		obj.setParentContent(null);
	    }
	}
        _resourceStatementList.clear();
        // The event fires even if the list was already empty, and then it carries an empty
        // old-value array.
        notifyContentChangeListeners(new ContentChangeEvent(this, 
           "_resourceStatement", 
           4, 
           oldValues, 
           null, 
           -1 ));
    } //-- void clearResourceStatement() 

    /**
     * Method enumerateResourceStatement.
     * 
     * @return an Enumeration over all ResourceStatement elements
     */
    public Enumeration enumerateResourceStatement()
    {
        // The enumeration walks the live list through ArrayList's fail-fast iterator, so adding or
        // removing elements during the walk makes it throw ConcurrentModificationException.
        return new org.exolab.castor.util.IteratorEnumeration(_resourceStatementList.iterator());
    } //-- Enumeration enumerateResourceStatement() 

    /**
     * Method equals.
     * 
     * @param obj
     * @return true if the given object is equal to this object
     */
    public boolean equals(Object obj)
    {
        if (this == obj) {
            return true;
	}

        // Equality first requires Content's own equals to hold, and only then compares the lists.
        if (!super.equals(obj)) {
            return false;
        }

        if ( obj instanceof Resources) {
            Resources temp = (Resources)obj;
            if (_resourceStatementList != null) {
		if (temp._resourceStatementList == null) {
		    return false;
		}
		// ArrayList.equals compares element by element in order, so [a, b] and [b, a] are unequal
		// even with the same statements.
		if (!_resourceStatementList.equals(temp._resourceStatementList)) {
		    return false;
		}
	    } else if (temp._resourceStatementList != null) {
		return false;
	    }
            return true;
        }
        return false;
    } //-- boolean equals(Object) 

    /**
     * Method getResourceStatement.
     * 
     * @param index
     * @return the value of the ResourceStatement at the given index
     * @exception java.lang.IndexOutOfBoundsException
     */
    public ResourceStatement getResourceStatement(int index)
        throws java.lang.IndexOutOfBoundsException
    {
	// Valid indexes run from 0 to getResourceStatementCount() - 1; anything else throws
	// IndexOutOfBoundsException from ArrayList.
	return (ResourceStatement)_resourceStatementList.get(index);
    } //-- ResourceStatement getResourceStatement(int) 

    /**
     * Method getResourceStatement.Returns the contents of the
     * collection in an Array.
     * 
     * @return this collection as an Array
     */
    public ResourceStatement[] getResourceStatement()
    {
        // The array is new on each call, so callers may reorder or overwrite it without touching
        // the list, though the statements themselves are shared.
        int size = _resourceStatementList.size();
        ResourceStatement[] mArray = new ResourceStatement[size];
        for (int index = 0; index < size; index++) {
            mArray[index] = (ResourceStatement)_resourceStatementList.get(index);
        }
        return mArray;
    } //-- ResourceStatement[] getResourceStatement() 

    /**
     * Method getResourceStatementArrayList.
     * 
     * @return reference to the ArrayList containing this
     * collection of elements
     */
    public ArrayList getResourceStatementArrayList()
    {
        // The live list is returned, so adding or removing through it sets no parent links and
        // sends no events.
        return _resourceStatementList;
    } //-- ArrayList getResourceStatementArrayList() 

    /**
     * Method getResourceStatementCount.
     * 
     * @return the size of this collection
     */
    public int getResourceStatementCount()
    {
        return _resourceStatementList.size();
    } //-- int getResourceStatementCount() 

    /**
     * Method isValid.
     * 
     * @return true if this object passes validation
     */
    public boolean isValid()
    {
        try {
            validate();
        }
        catch (org.exolab.castor.xml.ValidationException vex) {
            // Only ValidationException becomes false; any other exception from validate() still
            // propagates to the caller.
            return false;
        }
        return true;
    } //-- boolean isValid() 

    /**
     * 
     * @param out
     * @exception org.exolab.castor.xml.MarshalException
     * @exception org.exolab.castor.xml.ValidationException
     */
    public void marshal(java.io.Writer out)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // Castor finds ResourcesDescriptor for this class, so the element is written as
        // "Resources" with one "ResourceStatement" child per list entry.
        Marshaller.marshal(this, out);
    } //-- void marshal(java.io.Writer) 

    /**
     * 
     * @param handler
     * @exception java.io.IOException
     * @exception org.exolab.castor.xml.MarshalException
     * @exception org.exolab.castor.xml.ValidationException
     */
    public void marshal(org.xml.sax.ContentHandler handler)
        throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        Marshaller.marshal(this, handler);
    } //-- void marshal(org.xml.sax.ContentHandler) 

    /**
     * Method notifyContentChangeListeners.
     * 
     * @param event
     */
    protected void notifyContentChangeListeners(ContentChangeEvent event)
    {
        // Listeners run synchronously on the caller's thread; one that throws stops later
        // listeners and leaves the list already changed.
        EventListener[] listeners = this.contentChangeListeners.getListenerList();
        for (int i = 0; i < listeners.length; i++) {
            ((ContentChangeListener)listeners[i]).contentChanged(event);
        }
    } //-- void notifyContentChangeListeners(ContentChangeEvent)

    public boolean removeContentChangeListener(ContentChangeListener listener)
    {
        // The result is whatever EventListenerList.remove reports for this listener.
        return this.contentChangeListeners.remove(listener);
    } //-- boolean removeContentChangeListener(ContentChangeListener)

    /**
     * 
     * @param vResourceStatement
     */
    public boolean removeResourceStatement(ResourceStatement vResourceStatement)
    {
        // The position is read before removal because it is gone afterwards; removing b from [a,
        // b, c] reports index 1, and only the first equal entry is removed.
        int index = _resourceStatementList.indexOf(vResourceStatement);
        boolean removed = _resourceStatementList.remove(vResourceStatement);
        if (removed) {
	    if (vResourceStatement != null) {
		vResourceStatement.setParentContent(null);
	    }
	    
	    Object obj = Wrapper.wrap(vResourceStatement);
            notifyContentChangeListeners(
               new ContentChangeEvent(this, 
                   "_resourceStatement", 
                   3, 
                   obj, 
                   null, 
                   index ));
        }
        return removed;
    } //-- boolean removeResourceStatement(ResourceStatement) 

    /**
     * 
     * @param index
     * @param vResourceStatement
     * @exception java.lang.IndexOutOfBoundsException
     */
    public void setResourceStatement(int index, ResourceStatement vResourceStatement)
        throws java.lang.IndexOutOfBoundsException
    {
	// ArrayList.set throws for an out-of-range index before any link or event changes, and
	// otherwise returns the entry it replaced.
	Object old = _resourceStatementList.set(index, vResourceStatement);
        Object oldWrapped = Wrapper.wrap(old);
        // Putting the same object back at its own slot keeps its parent link, and the check below
        // then sends no event.
        if (old != null && old != vResourceStatement) {
	    ((Content)old).setParentContent(null);
	}
        if (vResourceStatement != null) {
	    vResourceStatement.setParentContent(this);
	}
        if (old != vResourceStatement) {
            notifyContentChangeListeners(new ContentChangeEvent(this, 
               "_resourceStatement", 
               6, 
               oldWrapped, 
               vResourceStatement, 
               index ));
        }
    } //-- void setResourceStatement(int, ResourceStatement) 

    /**
     * 
     * @param resourceStatementArray
     */
    public void setResourceStatement(ResourceStatement[] resourceStatementArray)
    {
        //-- copy for event notification 
        ResourceStatement[] oldValues 
            = (ResourceStatement[])_resourceStatementList.toArray(new ResourceStatement[0]); 

        // All old children are detached before any new child is attached, so a statement present
        // in both arrays ends up attached, not cleared.
        for (int index = 0; index < oldValues.length; index++) {
	    if (oldValues[index] != null) {
		oldValues[index].setParentContent(null);
	    }
	}
        _resourceStatementList.clear();
        // Elements are copied one by one, so later edits to the caller's array do not change the
        // list.
        for (int index = 0; index < resourceStatementArray.length; index++) {
            _resourceStatementList.add(resourceStatementArray[index]);
	    if (resourceStatementArray[index] != null) {
		resourceStatementArray[index].setParentContent(this);
	    }
        }
        // The event carries the caller's own array as the new value, not a copy.
        notifyContentChangeListeners(new ContentChangeEvent(this, 
           "_resourceStatement", 
           5, 
           oldValues, 
           resourceStatementArray, 
           -1));
    } //-- void setResourceStatement(ResourceStatement[]) 

    /**
     * Method setResourceStatementArrayList.Sets the value of the
     * ArrayList for this repeating field.
     * 
     * @param vResourceStatementList
     */
    public void setResourceStatementArrayList(ArrayList vResourceStatementList)
    {
	// A null list takes the clear path, so listeners get the clear event rather than a replacement
	// event.
	if (vResourceStatementList == null) {
	    clearResourceStatement();
	} else {
	    // The given list is copied into an array and not adopted, so later edits to it have no
	    // effect here; any element that is not a ResourceStatement makes toArray throw
	    // ArrayStoreException.
	    ResourceStatement[] vResourceStatementArray 
	        = (ResourceStatement[])vResourceStatementList.toArray
	        ( new ResourceStatement[vResourceStatementList.size()]);
	    setResourceStatement(vResourceStatementArray);
	}
    } //-- void setResourceStatementArrayList(ArrayList) 

    /**
     * 
     * @param reader
     * @exception org.exolab.castor.xml.MarshalException
     * @exception org.exolab.castor.xml.ValidationException
     * @return the unmarshaled Resources
     */
    public static wits.core.uplink.adml.gen.Resources unmarshalResources(java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // While reading, the descriptor's field handler calls addResourceStatement for each child
        // element, so unmarshalled children get their parent links as they are added.
        return (wits.core.uplink.adml.gen.Resources) Unmarshaller.unmarshal(wits.core.uplink.adml.gen.Resources.class, reader);
    } //-- wits.core.uplink.adml.gen.Resources unmarshalResources(java.io.Reader) 

    /**
     * 
     * 
     */
    public void validate()
        throws org.exolab.castor.xml.ValidationException
    {
        // A fresh Validator checks the field rules from ResourcesDescriptor; minOccurs is 0 there,
        // so an empty list passes.
        Validator validator = new Validator();
        validator.validate(this);
    } //-- void validate() 

}
