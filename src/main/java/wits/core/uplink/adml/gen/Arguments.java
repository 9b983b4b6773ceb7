/*
 * Holds an ordered list of Argument objects and keeps each one's parent link and the registered
 * change listeners in step with every change to that list. Each mutator first updates the list,
 * then sets or clears setParentContent on the affected Arguments, then sends one
 * ContentChangeEvent to every listener. Castor maps the class to an Arguments element through
 * ArgumentsDescriptor. unmarshalArguments fills it through ArgumentListHandler, which calls
 * addArgument once per Argument element, and marshal reads the list back through getArgument().
 */
package wits.core.uplink.adml.gen;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

import wits.core.common.content.Content;
import wits.core.common.content.ContentChangeEvent;
import wits.core.common.lang.Wrapper;

/**
 * Class Arguments.
 *
 */
public class Arguments extends wits.core.common.content.Content implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * Field _argumentList
     */
    private java.util.ArrayList _argumentList;

    /**
     * Field contentChangeListeners
     */
    private wits.core.common.event.EventListenerList contentChangeListeners = new wits.core.common.event.EventListenerList();


      //----------------/
     //- Constructors -/
    //----------------/

    public Arguments() {
        super();
        // The list is created here and no method of this class replaces it, so it is never null;
        // null entries are allowed.
        _argumentList = new java.util.ArrayList();
    }


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Method addArgument
     *
     * @param vArgument
     * @throws java.lang.IndexOutOfBoundsException
     */
    public void addArgument(
            wits.core.uplink.adml.gen.Argument vArgument)
    throws java.lang.IndexOutOfBoundsException {
        _argumentList.add(vArgument);
        // Null can be stored, but only a real Argument gets this object as its parent.
        if (vArgument != null) {
            vArgument.setParentContent(this);
        }
        // Listeners run after the list and the parent link are updated, so they see the new state;
        // the event has no old value and position -1 because the Argument was appended.
        notifyContentChangeListeners(new ContentChangeEvent(this,"_argument", 1, null, vArgument, -1));
    }

    /**
     * Method addArgument
     *
     * @param index
     * @param vArgument
     * @throws java.lang.IndexOutOfBoundsException
     */
    public void addArgument(
            int index,
            wits.core.uplink.adml.gen.Argument vArgument)
    throws java.lang.IndexOutOfBoundsException {
        // ArrayList accepts indexes 0 through size: with two elements, index 2 appends, and index
        // 3 throws IndexOutOfBoundsException before any parent link or event.
        _argumentList.add(index, vArgument);
        if (vArgument != null) {
            vArgument.setParentContent(this);
        }
        notifyContentChangeListeners(new ContentChangeEvent(this,"_argument", 2, null, vArgument, index));
    }

    /**
     * Method addContentChangeListener
     *
     * @param contentChangeListener
     */
    public void addContentChangeListener(
            wits.core.common.content.ContentChangeListener contentChangeListener) {
        contentChangeListeners.add(contentChangeListener);
    }

    /**
     * Method clearArgument
     */
    public void clearArgument(
    ) {
        // The contents are copied out before clearing so the event can carry the removed
        // Arguments; the array is empty when the list already was.
        wits.core.uplink.adml.gen.Argument[] oldArguments = (wits.core.uplink.adml.gen.Argument[])_argumentList.toArray
                (new wits.core.uplink.adml.gen.Argument[0]);
        for (java.util.Iterator it = _argumentList.iterator(); it.hasNext();) {
            // Entries are cast to Content, the type that provides setParentContent; null entries
            // are skipped.
            Content obj = (Content) it.next();
            if (obj != null) {
                obj.setParentContent(null);
            }
        }
        _argumentList.clear();
        // This event is sent even when the list was already empty.
        notifyContentChangeListeners(new ContentChangeEvent(this,"_argument", 4, oldArguments, null, -1));
    }

    /**
     * Method enumerateArgument
     *
     * @return Enumeration
     */
    public java.util.Enumeration enumerateArgument(
    ) {
        // The enumeration walks the live list; changing the list during the walk makes ArrayList's
        // iterator throw ConcurrentModificationException.
        return new org.exolab.castor.util.IteratorEnumeration(_argumentList.iterator());
    }

    /**
     * Method equals
     *
     * @param obj
     */
    public boolean equals(
            java.lang.Object obj) {
        if ( this == obj )
            return true;
        
        // super.equals must agree first, so the inherited Content state also has to match.
        if (super.equals(obj)==false)
            return false;
        
        if (obj instanceof Arguments) {
        
            Arguments temp = (Arguments)obj;
            if (temp._argumentList != null) {
                if (_argumentList != null) {
                    // ArrayList.equals compares sizes, then elements pairwise with
                    // Argument.equals, so the same Arguments in a different order are unequal.
                    if (!_argumentList.equals(temp._argumentList)) {
                        return false;
                    }
                }
                else {
                    return false;
                }
            }
            else {
                if (_argumentList != null) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Method getArgument
     *
     * @param index
     * @throws java.lang.IndexOutOfBoundsException
     */
    public wits.core.uplink.adml.gen.Argument getArgument(
            int index)
    throws java.lang.IndexOutOfBoundsException {
        // An index outside 0 to size-1 throws IndexOutOfBoundsException from ArrayList.get.
        return (wits.core.uplink.adml.gen.Argument) _argumentList.get(index);
    }

    /**
     * Method getArgument
     *
     * @return Argument[]
     */
    public wits.core.uplink.adml.gen.Argument[] getArgument(
    ) {
        // Builds a new array, so changing the array leaves the list alone, though both hold the
        // same Argument objects.
        int size = _argumentList.size();
        wits.core.uplink.adml.gen.Argument[] mArray = new wits.core.uplink.adml.gen.Argument[size];
        for (int index = 0; index < size; index++) {
            mArray[index] = (wits.core.uplink.adml.gen.Argument) _argumentList.get(index);
        }
        return mArray;
    }

    /**
     * Method getArgumentArrayList
     *
     * @return ArrayList
     */
    public java.util.ArrayList getArgumentArrayList(
    ) {
        // Returns the live list: adding or removing through it skips the parent links and change
        // events that this class's mutators provide.
        return _argumentList;
    }

    /**
     * Method getArgumentCount
     *
     * @return int
     */
    public int getArgumentCount(
    ) {
        return _argumentList.size();
    }

    /**
     * Method isValid
     *
     * @return boolean
     */
    public boolean isValid(
    ) {
        // Only ValidationException is turned into false; other exceptions from validate still
        // propagate.
        try {
            validate();
        }
        catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    }

    /**
     * Method marshal
     *
     * @param handler
     * @throws java.io.IOException
     * @throws org.exolab.castor.xml.MarshalException
     * @throws org.exolab.castor.xml.ValidationException
     */
    public void marshal(
            org.xml.sax.ContentHandler handler)
    throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // Castor finds ArgumentsDescriptor for this class and writes each Argument taken from
        // ArgumentListHandler.getValue.
        Marshaller.marshal(this, handler);
    }

    /**
     * Method marshal
     *
     * @param out
     * @throws org.exolab.castor.xml.MarshalException
     * @throws org.exolab.castor.xml.ValidationException
     */
    public void marshal(
            java.io.Writer out)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        Marshaller.marshal(this, out);
    }

    /**
     * 
     * @param contentChangeEvent
     */
    protected void notifyContentChangeListeners(
            wits.core.common.content.ContentChangeEvent contentChangeEvent) {
        // A listener that throws stops the loop, so later listeners miss the event, and the
        // exception reaches the mutator after its change has already been made.
        Object[] listeners = contentChangeListeners.getListenerList();
        for (int i = 0; i < listeners.length; i++) {
            ((wits.core.common.content.ContentChangeListener)listeners[i]).contentChanged(contentChangeEvent);
        }
    }

    /**
     * Method removeArgument
     *
     * @param vArgument
     */
    public boolean removeArgument(
            wits.core.uplink.adml.gen.Argument vArgument) {
        // The index is taken before removal, because afterwards indexOf would no longer find the
        // element there. remove uses equals and takes only the first match: removing a from [a, b,
        // a] gives index 0 and leaves [b, a].
        int index = _argumentList.indexOf(vArgument);
        boolean removed = _argumentList.remove(vArgument);
        // No match means no parent change and no event, and false is returned.
        if (removed) {
            if (vArgument != null) {
                vArgument.setParentContent(null);
            }
            Object oldObj = Wrapper.wrap(vArgument);
            notifyContentChangeListeners(new ContentChangeEvent(this,"_argument", 3, oldObj, null, index));
        }
        return removed;
    }

    /**
     * Method removeContentChangeListener
     *
     * @param contentChangeListener
     */
    public boolean removeContentChangeListener(
            wits.core.common.content.ContentChangeListener contentChangeListener) {
        return contentChangeListeners.remove(contentChangeListener);
    }

    /**
     * Method setArgument
     *
     * @param index
     * @param vArgument
     * @throws java.lang.IndexOutOfBoundsException
     */
    public void setArgument(
            int index,
            wits.core.uplink.adml.gen.Argument vArgument)
    throws java.lang.IndexOutOfBoundsException {
        // set returns the element it replaces; an index outside 0 to size-1 throws before anything
        // changes.
        Object oldObj = Wrapper.wrap(_argumentList.set(index, vArgument));
        // The old Argument is detached before the new one is attached, so putting the same
        // instance back still leaves this object as its parent.
        if (oldObj != null) {
            ((wits.core.uplink.adml.gen.Argument)oldObj).setParentContent(null);
        }
        if (vArgument != null) {
            vArgument.setParentContent(this);
        }
        // This is a reference comparison, so no event is sent when oldObj is the very object being
        // stored.
        if (vArgument != oldObj) {
            notifyContentChangeListeners(new ContentChangeEvent(this,"_argument", 6, oldObj, vArgument,index));
        }
    }

    /**
     * Method setArgument
     *
     * @param vArgumentArray
     */
    public void setArgument(
            wits.core.uplink.adml.gen.Argument[] vArgumentArray) {
        wits.core.uplink.adml.gen.Argument[] oldArguments = (wits.core.uplink.adml.gen.Argument[])_argumentList.toArray
                (new wits.core.uplink.adml.gen.Argument[0]);
        // Every old Argument is detached first, even one that also appears in the new array; the
        // loop below attaches it again.
        for (int i = 0; i < oldArguments.length; i++) {
            if (oldArguments[i] != null) {
                oldArguments[i].setParentContent(null);
            }
        }
        _argumentList.clear();
        // Entries are added in array order, nulls included. A null array throws
        // NullPointerException here, after the old contents have already been cleared.
        for (int i = 0; i < vArgumentArray.length; i++) {
            _argumentList.add(vArgumentArray[i]);
            if (vArgumentArray[i] != null) {
                vArgumentArray[i].setParentContent(this);
            }
        }
        // One event for the whole replacement carries both the old and the new arrays.
        notifyContentChangeListeners(new ContentChangeEvent(this,"_argument", 5, oldArguments, vArgumentArray, -1));
    }

    /**
     * Method setArgumentArrayList
     *
     * @param vArgumentArrayList
     */
    public void setArgumentArrayList(
            java.util.ArrayList vArgumentArrayList) {
        if (vArgumentArrayList == null) {
            // A null list is treated as a clear, so listeners get the clear event rather than a
            // replacement event.
            clearArgument();
        }
        else {
            // The contents are copied into an array, so later changes to the caller's list do not
            // reach this object; an element that is not an Argument makes toArray throw
            // ArrayStoreException.
            setArgument((Argument[])vArgumentArrayList.toArray(new Argument[vArgumentArrayList.size()]));
        } 
    }

    /**
     * Method unmarshalArguments
     *
     * @param reader
     * @throws org.exolab.castor.xml.MarshalException
     * @throws org.exolab.castor.xml.ValidationException
     */
    public static wits.core.uplink.adml.gen.Arguments unmarshalArguments(
            java.io.Reader reader)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // Castor builds the object through ArgumentsDescriptor, and each Argument element reaches
        // addArgument through ArgumentListHandler, so parent links are set while reading.
        return (wits.core.uplink.adml.gen.Arguments) Unmarshaller.unmarshal(wits.core.uplink.adml.gen.Arguments.class, reader);
    }

    /**
     * Method validate
     */
    public void validate(
    )
    throws org.exolab.castor.xml.ValidationException {
        // A new Validator on each call checks this object through the field validators in its
        // descriptors, such as the required Name, Type and Description of each Argument and the
        // number pattern on Min and Max.
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }


}
