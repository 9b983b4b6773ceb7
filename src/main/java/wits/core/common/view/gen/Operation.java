package wits.core.common.view.gen;

import wits.core.common.content.ContentChangeListener;
import wits.core.common.lang.Wrapper;

/**
 * A class representing an operation entry, with a name and a list of
 * <code>Parameter</code>s.
 */
public class Operation extends wits.core.common.content.Content implements java.io.Serializable {

    /**
     * The <code>Name</code> of this operation entry.
     */
    private String _name;

    /**
     * The list of <code>Parameter</code>s in this <code>Operation</code>.
     */
    private java.util.ArrayList _parameterList;

    /**
     * List of ContentChangeListeners on this Operation.
     */
    private wits.core.common.event.EventListenerList contentChangeListeners =
      new wits.core.common.event.EventListenerList();


      ///////////////
      // Constructors
      ///////////////

      public Operation() {
        super();
        // The list starts empty and is never null after construction; equals still allows for a
        // null list.
        _parameterList = new java.util.ArrayList();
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
     * Method addParameter.
     * 
     * @param vParameter
     * @throws java.lang.IndexOutOfBoundsException if the index given is outside the bounds of the collection
     */
    public void addParameter(Parameter vParameter)
        throws java.lang.IndexOutOfBoundsException {
        // Null entries are accepted and stored. Only non-null entries get this operation as
        // parent. The event fires after the list has changed, and index -1 marks an append with no
        // position.
        _parameterList.add(vParameter);

        if (vParameter != null) {
        ((wits.core.common.content.Content)vParameter).setParentContent
          (this);
        }

        // fire ContentChangeEvent
        notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(
          this,
          "_parameter",
          1,
          null,
          vParameter,
          -1));

    } //-- void addParameter(Parameter) 

    /**
     * Method addParameter.
     * 
     * @param parameterIndex
     * @param vParameter
     * @throws java.lang.IndexOutOfBoundsException if the index given is outside the bounds of the collection
     */
    public void addParameter(int parameterIndex, Parameter vParameter)
        throws java.lang.IndexOutOfBoundsException {
        // The list checks the index (0 to size, inclusive) first. A bad index therefore throws
        // before any parent is set or any event fires.
        _parameterList.add(parameterIndex, vParameter);

        if (vParameter != null) {
        ((wits.core.common.content.Content)vParameter).setParentContent
          (this);
        }

        // fire ContentChangeEvent
        notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(
          this,
          "_parameter",
          2,
          null,
          vParameter,
          parameterIndex));

    } //-- void addParameter(int, Parameter) 

    /**
     * Method clearParameter.
     */
    public void clearParameter()
    {
      // The snapshot is taken before clearing so that listeners receive the removed entries in the
      // event.
      Parameter[] oldValues =
        (Parameter[])this._parameterList.toArray(new Parameter[0]);

      wits.core.common.content.Content o = null;
      // Every child is detached before the list is emptied, because after clear there is nothing
      // left to walk.
      for (java.util.Iterator it = this._parameterList.iterator();
          it.hasNext();) {
        o = (wits.core.common.content.Content)it.next();
        if (o != null) {
          o.setParentContent(null);
        }
      }

      this._parameterList.clear();

      // notify listeners of this change
      notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(
        this,
        "_parameter",
        4,
        oldValues,
        null,
        -1));

    } //-- void clearParameter() 

    /**
     * Method enumerateParameter.
     * 
     * @return an Enumeration over all possible elements of this collection
     */
    public java.util.Enumeration enumerateParameter() {
        // The enumeration is backed by the live list. Changing the list while enumerating makes
        // the iterator fail fast.
        return new org.exolab.castor.util.IteratorEnumeration(_parameterList.iterator());
    } //-- java.util.Enumeration enumerateParameter() 

    /**
     * Method equals.
     * 
     * @param obj
     * @return true if the given object is equal to this object
     */
    public boolean equals(java.lang.Object obj) {
        if ( this == obj )
            return true;
        
        // The Content part must also compare equal, so inherited state counts toward equality.
        if (super.equals(obj)==false)
            return false;
        
        if (obj instanceof Operation) {
        
            Operation temp = (Operation)obj;
            if (this._name != null) {
                if (temp._name == null) return false;
                else if (!(this._name.equals(temp._name))) 
                    return false;
            }
            else if (temp._name != null)
                return false;
            // The lists are compared element by element in order, using each Parameter's equals.
            if (this._parameterList != null) {
                if (temp._parameterList == null) return false;
                else if (!(this._parameterList.equals(temp._parameterList))) 
                    return false;
            }
            else if (temp._parameterList != null)
                return false;
            return true;
        }
        return false;
    } //-- boolean equals(java.lang.Object) 

    /**
     * Returns the value of field 'name'. The field 'name'
     * has the following description: The <code>Name</code> of this
     * operation entry.
     * 
     * @return the value of field 'Name'.
     */
    public java.lang.String getName() {
        return this._name;
    } //-- java.lang.String getName() 

    /**
     * Method getParameter.
     * 
     * @param index
     * @throws java.lang.IndexOutOfBoundsException if the index given is outside the bounds of the collection
     * @return the value of the Parameter at the given index
     */
    public Parameter getParameter(int index)
        throws java.lang.IndexOutOfBoundsException {
        // Valid indexes are 0 to size-1; anything else throws IndexOutOfBoundsException.
        return (Parameter) _parameterList.get(index);
    } //-- Parameter getParameter(int) 

    /**
     * Method getParameter.Returns the contents of the collection in
     * an Array.
     * 
     * @return Parameter[] 
     */
    public Parameter[] getParameter() {
        int size = _parameterList.size();
        // A new array is built on each call. Changing the array does not change the list, but the
        // Parameter objects are shared.
        Parameter[] mArray = new Parameter[size];
        for (int index = 0; index < size; index++) {
            mArray[index] = (Parameter) _parameterList.get(index);
        }
        return mArray;
    } //-- Parameter[] getParameter() 

    /**
     * Method getParameterArrayList.Returns the contents of the
     * collection in an ArrayList.
     * 
     * @return ArrayList
     */
    public java.util.ArrayList getParameterArrayList() {
        // This returns the live list itself. Changes made through it set no parent links and fire
        // no events.
        return _parameterList;
    } //-- java.util.ArrayList getParameterArrayList() 

    /**
     * Method getParameterCount.
     * 
     * @return the size of this collection
     */
    public int getParameterCount() {
        return _parameterList.size();
    } //-- int getParameterCount() 

    /**
     * Method isValid.
     * 
     * @return true if this object is valid according to the schema
     */
    public boolean isValid() {
        try {
            // A validation failure becomes false, and its details are dropped.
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

      // Listeners are called synchronously, in the order getListenerList returns them. An
      // exception from one listener stops the rest and reaches the caller after the change has
      // already been made.
      java.util.EventListener[] list = contentChangeListeners.getListenerList();

        for (int i = 0; i < list.length; i++) {
          ((wits.core.common.content.ContentChangeListener)list[i]).contentChanged(event);
        }

    }


    /**
     * Method removeParameter.
     * 
     * @param vParameter
     * @return true if the object was removed from the collection.
     */
    public boolean removeParameter(Parameter vParameter) {
        // The index is read before removal because it cannot be read afterwards. Both indexOf and
        // remove match by equals, so the first equal entry is the one removed and reported.
        int index = _parameterList.indexOf(vParameter);
        boolean success = _parameterList.remove(vParameter);
        // If the parameter was not in the list, nothing is detached and nothing is announced.
        if (success) {
        if (vParameter != null) {
        ((wits.core.common.content.Content)vParameter).setParentContent
          (null);
        }

        // fire ContentChangeEvent
        java.lang.Object oldWrapper =
          Wrapper.wrap(vParameter);

        notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(
          this,
          "_parameter",
          3,
          oldWrapper,
          null,
          index));
        }
        return success;
    } //-- boolean removeParameter(Parameter) 

    /**
     * Sets the value of field 'name'. The field 'name' has the
     * following description: The <code>Name</code> of this operation
     * entry.
     * 
     * @param name the value of field 'name'.
     */
    public void setName(java.lang.String name) {
      // An event fires only on a real change. Setting the same name again, or null over null, is
      // silent.
      if (((this._name == null) && (name != null)) ||
          ((this._name != null) &&
            (this._name.equals(name) == false))) {
        java.lang.String oldValue =
          this._name;
        this._name = name;

        // fire ContentChangeEvent
        notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(
          this,
          "_name",
          0,
          oldValue,
          this._name,
          -1));
      }
    }


    //////////////////////////////////
    // Public Methods for Collections:
    // Setter Methods provided:
    // 1) set[fieldName](fieldType,
    // int)
    // 2) set[fieldName](fieldType[])
    // 3) set[fieldName]ArrayList(ArrayList)
    //////////////////////////////////

    /**
     * Method setParameter.
     * 
     * @param parameterIndex
     * @param vParameter
     * @throws java.lang.IndexOutOfBoundsException if the index given is outside the bounds of the collection
     */
    public void setParameter(int parameterIndex, Parameter vParameter)
        throws java.lang.IndexOutOfBoundsException {
        // set returns the replaced element, which is wrapped for the event. The index must be 0 to
        // size-1, and a bad index throws before the parent is set.
        Parameter oldParameter = (Parameter) this._parameterList.set(
              parameterIndex, vParameter);
        java.lang.Object oldValue =
          Wrapper.wrap(oldParameter);

        if ((oldParameter != null) && (oldParameter != vParameter)) {
        ((wits.core.common.content.Content)oldParameter).setParentContent
          (null);
        }

        if (vParameter != null) {
        ((wits.core.common.content.Content)vParameter).setParentContent
          (this);
        }

        if (oldParameter != vParameter) {
          // fire ContentChangeEvent
          notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(
            this,
            "_parameter",
            6,
            oldValue,
            vParameter,
            parameterIndex));
        }
    } //-- void setParameter(int, Parameter) 

    /**
     * Method set[fieldCapName][fieldType][].Note:  this is the
     * 'raw' data set, and assumes the underlying structure is
     * unwrapped.
     * 
     * @param vParameterArray
     */
    public void setParameter(Parameter[] vParameterArray) {
        // The snapshot is taken before clearing so the event can carry the old entries. The array
        // must be non-null: its length is read only after the list has been cleared.
        Parameter[] oldValues =
          (Parameter[])this._parameterList.toArray(new Parameter[0]);
        for (int i = 0; i < oldValues.length; i++) {
          if (oldValues[i] != null) {
            ((wits.core.common.content.Content)oldValues[i]).setParentContent
              (null);
          }
        }
        //-- copy array
        _parameterList.clear();

        for (int i = 0; i < vParameterArray.length; i++) {
                // Entries are copied into the existing list, so later changes to the array do not
                // reach it.
                this._parameterList.add(vParameterArray[i]);
        if (vParameterArray[i] != null) {
        ((wits.core.common.content.Content)vParameterArray[i]).setParentContent
          (this);
        }
        }

        // fire ContentChangeEvent
        notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(
          this,
          "_parameter",
          5,
          oldValues,
          vParameterArray,
          -1));

    } //-- void setParameter(Parameter[]) 

    /**
     * Method setParameterArrayList.Sets the contents of the
     * collection from an ArrayList.
     * 
     * @param vParameterList
     */
    public void setParameterArrayList(java.util.ArrayList vParameterList) {
      if (vParameterList == null) {
          // A null list clears the collection and fires the clear event instead of the replace
          // event.
          clearParameter();
      } else {
          // The array is sized to the list, so toArray fills it directly. A non-Parameter element
          // throws ArrayStoreException before anything changes.
          setParameter((Parameter[])(vParameterList.toArray(new Parameter[vParameterList.size()])));
      }
    } //-- void setParameterArrayList(java.util.ArrayList) 


    ////////////////////////////////////
    // Public Methods for Unmarshall
    ////////////////////////////////////

    /**
     * Method unmarshalOperation.
     * 
     * @param reader
     * @throws org.exolab.castor.xml.MarshalException if object is
     * null or if any SAXException is thrown during marshaling
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     * @return the unmarshaled Operation
     */
    public static Operation unmarshalOperation(java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // The Class is looked up by name once and cached in the static field. Concurrent first
        // calls may both look it up, but they get the same Class.
        return (Operation) org.exolab.castor.xml.Unmarshaller.unmarshal((operationClass != null) ? operationClass : (operationClass = loadClass("wits.core.common.view.gen.Operation")), reader);
    } //-- Operation unmarshalOperation(java.io.Reader) 

    ////////////////////////////////////////////////////
    // Public Methods for Validation
    ////////////////////////////////////////////////////

    /**
     * Method validate
     * 
     */
    public void validate()
        throws org.exolab.castor.xml.ValidationException {
        // A new Validator is made per call. The descriptor marks Name as required, so a null name
        // is expected to fail.
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    } //-- void validate() 

      private static java.lang.Class operationClass;
      /**
       * A missing class becomes an Error rather than a checked exception, so unmarshal callers do
       * not have to declare it.
       */
      private static java.lang.Class loadClass (java.lang.String name)  {
        try {
          return Class.forName(name);
        }catch(java.lang.ClassNotFoundException ex){
          throw new java.lang.NoClassDefFoundError (ex.getMessage());
        }
      }

}
