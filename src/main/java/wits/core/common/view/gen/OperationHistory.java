package wits.core.common.view.gen;

import wits.core.common.content.ContentChangeListener;
import wits.core.common.lang.Wrapper;

/**
 * A class representing a history of <code>Operation</code>s.
 */
public class OperationHistory extends wits.core.common.content.Content implements java.io.Serializable {

    /**
     * The list of <code>Operation</code>s in this
     * <code>OperationHistory</code>.
     */
    private java.util.ArrayList _operationList;

    /**
     * List of ContentChangeListeners on this OperationHistory.
     */
    private wits.core.common.event.EventListenerList contentChangeListeners =
      new wits.core.common.event.EventListenerList();


      ///////////////
      // Constructors
      ///////////////

      public OperationHistory() {
        super();
        // The list starts empty and stays non-null through every setter here; equals still allows
        // for null.
        _operationList = new java.util.ArrayList();
      }


      ///////////////////////////////////////////////////////
      // Public Methods for ContentChangeListeners / Content
      ///////////////////////////////////////////////////////

      /**
       * Adds a contentChangeListener.
       *
       * @param contentChangeListener the ContentChangeListener.
       */
      public void addContentChangeListener(ContentChangeListener contentChangeListener) {
        contentChangeListeners.add(contentChangeListener);
      }

      /**
       * Removes a contentChangeListener.
       *
       * @param contentChangeListener the ContentChangeListener.
       */
      public boolean removeContentChangeListener(ContentChangeListener contentChangeListener) {
        return contentChangeListeners.remove(contentChangeListener);
      }


      ///////////////////////////////////////////
      // Public Methods for unwrapped collections    
      ///////////////////////////////////////////

    /**
     * Method addOperation.
     * 
     * @param vOperation
     * @throws java.lang.IndexOutOfBoundsException if the index given is outside the bounds of the collection
     */
    public void addOperation(Operation vOperation)
        throws java.lang.IndexOutOfBoundsException {
        // Null operations are stored but get no parent. The event fires after the append and uses
        // index -1, because no position was given.
        _operationList.add(vOperation);

        if (vOperation != null) {
        ((wits.core.common.content.Content)vOperation).setParentContent
          (this);
        }

        // fire ContentChangeEvent
        notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(
          this,
          "_operation",
          1,
          null,
          vOperation,
          -1));

    } //-- void addOperation(Operation) 

    /**
     * Method addOperation.
     * 
     * @param operationIndex
     * @param vOperation
     * @throws java.lang.IndexOutOfBoundsException if the index given is outside the bounds of the collection
     */
    public void addOperation(int operationIndex, Operation vOperation)
        throws java.lang.IndexOutOfBoundsException {
        // The list rejects an index outside 0 to size before anything else happens, so no parent
        // is set and no event fires for a bad index.
        _operationList.add(operationIndex, vOperation);

        if (vOperation != null) {
        ((wits.core.common.content.Content)vOperation).setParentContent
          (this);
        }

        // fire ContentChangeEvent
        notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(
          this,
          "_operation",
          2,
          null,
          vOperation,
          operationIndex));

    } //-- void addOperation(int, Operation) 

    /**
     * Method clearOperation.
     */
    public void clearOperation()
    {
      // The copy of the old entries is taken first so the clear event can hand them to listeners.
      Operation[] oldValues =
        (Operation[])this._operationList.toArray(new Operation[0]);

      wits.core.common.content.Content o = null;
      // Each child has its parent link dropped while it is still in the list to walk.
      for (java.util.Iterator it = this._operationList.iterator();
          it.hasNext();) {
        o = (wits.core.common.content.Content)it.next();
        if (o != null) {
          o.setParentContent(null);
        }
      }

      this._operationList.clear();

      // notify listeners of this change
      notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(
        this,
        "_operation",
        4,
        oldValues,
        null,
        -1));

    } //-- void clearOperation() 

    /**
     * Method enumerateOperation.
     * 
     * @return an Enumeration over all possible elements of this collection
     */
    public java.util.Enumeration enumerateOperation() {
        // The enumeration walks the live list; changing the list during the walk makes it fail
        // fast.
        return new org.exolab.castor.util.IteratorEnumeration(_operationList.iterator());
    } //-- java.util.Enumeration enumerateOperation() 

    /**
     * Method equals.
     * 
     * @param obj
     * @return true if the given object is equal to this object
     */
    public boolean equals(java.lang.Object obj) {
        if ( this == obj )
            return true;
        
        // The inherited Content state must compare equal before the operation lists are compared.
        if (super.equals(obj)==false)
            return false;
        
        if (obj instanceof OperationHistory) {
        
            OperationHistory temp = (OperationHistory)obj;
            // Histories are equal only when they hold equal operations in the same order.
            if (this._operationList != null) {
                if (temp._operationList == null) return false;
                else if (!(this._operationList.equals(temp._operationList))) 
                    return false;
            }
            else if (temp._operationList != null)
                return false;
            return true;
        }
        return false;
    } //-- boolean equals(java.lang.Object) 

    /**
     * Method getOperation.
     * 
     * @param index
     * @throws java.lang.IndexOutOfBoundsException if the index given is outside the bounds of the collection
     * @return the value of the Operation at the given index
     */
    public Operation getOperation(int index)
        throws java.lang.IndexOutOfBoundsException {
        // The index must be 0 to size-1.
        return (Operation) _operationList.get(index);
    } //-- Operation getOperation(int) 

    /**
     * Method getOperation.Returns the contents of the collection in
     * an Array.
     * 
     * @return Operation[] 
     */
    public Operation[] getOperation() {
        int size = _operationList.size();
        // Each call gives a new array that shares the Operation objects but not the list.
        Operation[] mArray = new Operation[size];
        for (int index = 0; index < size; index++) {
            mArray[index] = (Operation) _operationList.get(index);
        }
        return mArray;
    } //-- Operation[] getOperation() 

    /**
     * Method getOperationArrayList.Returns the contents of the
     * collection in an ArrayList.
     * 
     * @return ArrayList
     */
    public java.util.ArrayList getOperationArrayList() {
        // The live list is returned. Edits through it set no parent links and notify no one.
        return _operationList;
    } //-- java.util.ArrayList getOperationArrayList() 

    /**
     * Method getOperationCount.
     * 
     * @return the size of this collection
     */
    public int getOperationCount() {
        return _operationList.size();
    } //-- int getOperationCount() 

    /**
     * Method isValid.
     * 
     * @return true if this object is valid according to the schema
     */
    public boolean isValid() {
        try {
            // Validation errors are reduced to false, and the message is discarded.
            validate();
        } catch (org.exolab.castor.xml.ValidationException vex) {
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
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Marshaller.marshal(this, out);
    } //-- void marshal(java.io.Writer) 

    /**
     * Method marshal
     * 
     * @param handler
     */
    public void marshal(org.xml.sax.ContentHandler handler)
        throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Marshaller.marshal(this, handler);
    } //-- void marshal(org.xml.sax.ContentHandler) 


    //////////////////////////////////////////////
    // Protected Methods for ContentChangeListeners
    //////////////////////////////////////////////

    /**
     * Notifies all of the ContentChangeListeners of this
     * object's changes.
     *
     * @param event the event passed to the listeners.
     */
    protected void notifyContentChangeListeners(wits.core.common.content.ContentChangeEvent event) {

      // Listeners run one after another on the calling thread. If one throws, the remaining ones
      // are skipped and the change stays in place.
      java.util.EventListener[] list = contentChangeListeners.getListenerList();

        for (int i = 0; i < list.length; i++) {
          ((wits.core.common.content.ContentChangeListener)list[i]).contentChanged(event);
        }

    }


    /**
     * Method removeOperation.
     * 
     * @param vOperation
     * @return true if the object was removed from the collection.
     */
    public boolean removeOperation(Operation vOperation) {
        // The position must be read before removal, and it is -1 when the operation is absent.
        // Both calls match by equals and act on the first equal entry.
        int index = _operationList.indexOf(vOperation);
        boolean success = _operationList.remove(vOperation);
        // A failed removal leaves parent links alone and fires no event.
        if (success) {
        if (vOperation != null) {
        ((wits.core.common.content.Content)vOperation).setParentContent
          (null);
        }

        // fire ContentChangeEvent
        java.lang.Object oldWrapper =
          Wrapper.wrap(vOperation);

        notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(
          this,
          "_operation",
          3,
          oldWrapper,
          null,
          index));
        }
        return success;
    } //-- boolean removeOperation(Operation) 


    //////////////////////////////////
    // Public Methods for Collections:
    // Setter Methods provided:
    // 1) set[fieldName](fieldType,
    // int)
    // 2) set[fieldName](fieldType[])
    // 3) set[fieldName]ArrayList(ArrayList)
    //////////////////////////////////

    /**
     * Method setOperation.
     * 
     * @param operationIndex
     * @param vOperation
     * @throws java.lang.IndexOutOfBoundsException if the index given is outside the bounds of the collection
     */
    public void setOperation(int operationIndex, Operation vOperation)
        throws java.lang.IndexOutOfBoundsException {
        // The replaced element comes back from set and is wrapped for the event. Valid indexes are
        // 0 to size-1.
        java.lang.Object oldValue =
          Wrapper.wrap(this._operationList.set(
              operationIndex, vOperation));

        if (oldValue != null) {
        ((wits.core.common.content.Content)oldValue).setParentContent
          (null);
        }
        if (vOperation != null) {
        ((wits.core.common.content.Content)vOperation).setParentContent
          (this);
        }

        if (oldValue != vOperation) {
          // fire ContentChangeEvent
          notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(
            this,
            "_operation",
            6,
            oldValue,
            vOperation,
            operationIndex));
        }
    } //-- void setOperation(int, Operation) 

    /**
     * Method set[fieldCapName][fieldType][].Note:  this is the
     * 'raw' data set, and assumes the underlying structure is
     * unwrapped.
     * 
     * @param vOperationArray
     */
    public void setOperation(Operation[] vOperationArray) {
        // The old contents are copied out before clearing so the event can report them. The array
        // must not be null, because its length is read only after the list has been emptied.
        Operation[] oldValues =
          (Operation[])this._operationList.toArray(new Operation[0]);
        for (int i = 0; i < oldValues.length; i++) {
        if (oldValues[i] != null) {
        ((wits.core.common.content.Content)oldValues[i]).setParentContent
          (null);
        }
        }
        //-- copy array
        _operationList.clear();

        for (int i = 0; i < vOperationArray.length; i++) {
                // Elements are copied one by one, so the list does not follow later changes to the
                // array.
                this._operationList.add(vOperationArray[i]);
        if (vOperationArray[i] != null) {
        ((wits.core.common.content.Content)vOperationArray[i]).setParentContent
          (this);
        }
        }

        // fire ContentChangeEvent
        notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(
          this,
          "_operation",
          5,
          oldValues,
          vOperationArray,
          -1));

    } //-- void setOperation(Operation[]) 

    /**
     * Method setOperationArrayList.Sets the contents of the
     * collection from an ArrayList.
     * 
     * @param vOperationList
     */
    public void setOperationArrayList(java.util.ArrayList vOperationList) {
      if (vOperationList == null) {
          // Null is treated as a request to empty the history, which fires the clear event.
          clearOperation();
      } else {
          // An array of exactly the list's size is filled in place. An element that is not an
          // Operation throws ArrayStoreException before any change.
          setOperation((Operation[])(vOperationList.toArray(new Operation[vOperationList.size()])));
      }
    } //-- void setOperationArrayList(java.util.ArrayList) 


    ////////////////////////////////////
    // Public Methods for Unmarshall
    ////////////////////////////////////

    /**
     * Method unmarshalOperationHistory.
     * 
     * @param reader
     * @throws org.exolab.castor.xml.MarshalException if object is
     * null or if any SAXException is thrown during marshaling
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     * @return the unmarshaled OperationHistory
     */
    public static OperationHistory unmarshalOperationHistory(java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // The Class is resolved once and then reused from the static field. A race on the first
        // call only repeats the same lookup.
        return (OperationHistory) org.exolab.castor.xml.Unmarshaller.unmarshal((operationHistoryClass != null) ? operationHistoryClass : (operationHistoryClass = loadClass("wits.core.common.view.gen.OperationHistory")), reader);
    } //-- OperationHistory unmarshalOperationHistory(java.io.Reader) 

    ////////////////////////////////////////////////////
    // Public Methods for Validation
    ////////////////////////////////////////////////////

    /**
     * Method validate
     * 
     */
    public void validate()
        throws org.exolab.castor.xml.ValidationException {
        // Each call uses a fresh Validator, so no validation state carries over between calls.
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    } //-- void validate() 

      private static java.lang.Class operationHistoryClass;
      /**
       * ClassNotFoundException is turned into NoClassDefFoundError, so callers see an Error rather
       * than a checked exception.
       */
      private static java.lang.Class loadClass (java.lang.String name)  {
        try {
          return Class.forName(name);
        }catch(java.lang.ClassNotFoundException ex){
          throw new java.lang.NoClassDefFoundError (ex.getMessage());
        }
      }

}
