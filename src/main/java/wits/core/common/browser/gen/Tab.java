package wits.core.common.browser.gen;

import java.util.EventListener;

import wits.core.common.content.Content;
import wits.core.common.event.EventListenerList;
import wits.core.common.view.gen.ViewState;

/**
 * Castor-bound content node that holds ViewState and ViewGridChangeEvent children. Its mutators
 * link added children to this Tab as parent and report each change to content change listeners.
 * The ArrayList getters expose lists that skip both.
 */
public class Tab extends wits.core.common.content.Content implements java.io.Serializable {

    //--------------------------/
    //- Class/Member Variables -/
    //--------------------------/

    /**
     * Field _name.
     */
    private java.lang.String _name;

    /**
     * Field _rigidTopology.
     */
    private boolean _rigidTopology = true;

    /**
     * keeps track of state for field: _rigidTopology
     */
    private boolean _has_rigidTopology;

    /**
     * Field _viewStateList.
     */
    private java.util.ArrayList _viewStateList;

    /**
     * Field _viewGridChangeEventList.
     */
    private java.util.ArrayList _viewGridChangeEventList;

    /**
     * Field contentChangeListeners.
     */
    private EventListenerList contentChangeListeners =
        new EventListenerList();

      //----------------/
     //- Constructors -/
    //----------------/

    public Tab() 
     {
        super();
        // Both lists are created here, and setXxxArrayList(null) clears instead of storing null.
        // The list methods therefore rely on these fields being set.
        this._viewStateList = new java.util.ArrayList();
        this._viewGridChangeEventList = new java.util.ArrayList();
    }

      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Method addContentChangeListener.
     * 
     * @param listener
     */
    public void addContentChangeListener(wits.core.common.content.ContentChangeListener listener)
    {
        this.contentChangeListeners.add(listener);
    } //-- void addContentChangeListener(wits.core.common.content.ContentChangeListener) 

    /**
     * Method addViewGridChangeEvent.
     * 
     * @param vViewGridChangeEvent
     */
    public void addViewGridChangeEvent(wits.core.common.browser.gen.ViewGridChangeEvent vViewGridChangeEvent)
        throws java.lang.IndexOutOfBoundsException
    {
        // The element is added first, then the parent link is set and the event sent. Null entries
        // are stored but get no parent link. Appends in this class report code 1 with index -1.
        this._viewGridChangeEventList.add(vViewGridChangeEvent);
        if (vViewGridChangeEvent != null)
            vViewGridChangeEvent.setParentContent(this);
        this.notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(this, "_viewGridChangeEvent", 1, null, vViewGridChangeEvent, -1));
    } //-- void addViewGridChangeEvent(wits.core.common.browser.gen.ViewGridChangeEvent) 

    /**
     * Method addViewGridChangeEvent.
     * 
     * @param index
     * @param vViewGridChangeEvent
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addViewGridChangeEvent(int index, wits.core.common.browser.gen.ViewGridChangeEvent vViewGridChangeEvent)
        throws java.lang.IndexOutOfBoundsException
    {
        // An index outside 0..size makes ArrayList.add throw before the parent link or event, so
        // the Tab stays unchanged. Inserts report code 2 with the given index.
        this._viewGridChangeEventList.add(index, vViewGridChangeEvent);
        if (vViewGridChangeEvent != null)
            vViewGridChangeEvent.setParentContent(this);
        this.notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(this, "_viewGridChangeEvent", 2, null, vViewGridChangeEvent, index));
    } //-- void addViewGridChangeEvent(int, wits.core.common.browser.gen.ViewGridChangeEvent) 

    /**
     * Method addViewState.
     * 
     * @param vViewState
     */
    public void addViewState(wits.core.common.view.gen.ViewState vViewState)
        throws java.lang.IndexOutOfBoundsException
    {
        // The element is stored first; a null entry is kept but gets no parent.
        this._viewStateList.add(vViewState);
        if (vViewState != null)
            vViewState.setParentContent(this);
        this.notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(this, "_viewState", 1, null, vViewState, -1));
    } //-- void addViewState(wits.core.common.view.gen.ViewState) 

    /**
     * Method addViewState.
     * 
     * @param index
     * @param vViewState
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addViewState(int index, wits.core.common.view.gen.ViewState vViewState)
        throws java.lang.IndexOutOfBoundsException
    {
        // An index outside 0..size throws here, leaving the list, parents and listeners untouched.
        this._viewStateList.add(index, vViewState);
        if (vViewState != null)
            vViewState.setParentContent(this);
        this.notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(this, "_viewState", 2, null, vViewState, index));
    } //-- void addViewState(int, wits.core.common.view.gen.ViewState) 

    /**
     * Method clearViewGridChangeEvent.
     */
    public void clearViewGridChangeEvent()
    {
        ViewGridChangeEvent[] _viewGridChangeEventArray = new ViewGridChangeEvent[0];
        _viewGridChangeEventArray = (ViewGridChangeEvent[]) this._viewGridChangeEventList.toArray(_viewGridChangeEventArray);
        // Parents are detached before the list is emptied, since afterwards there is nothing left
        // to walk. The instanceof test also skips null entries. The array taken above is what the
        // clear event reports as the old contents.
        for (Object t : this._viewGridChangeEventList)
            if (t instanceof Content)
                ((Content) t).setParentContent(null);
        this._viewGridChangeEventList.clear();
        this.notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(this, "_viewGridChangeEvent", 4, _viewGridChangeEventArray, null, -1));
    } //-- void clearViewGridChangeEvent() 

    /**
     * Method clearViewState.
     */
    public void clearViewState()
    {
        ViewState[] _viewStateArray = new ViewState[0];
        _viewStateArray = (ViewState[]) this._viewStateList.toArray(_viewStateArray);
        // As in clearViewGridChangeEvent, the snapshot is taken and parents are detached before
        // clear() empties the list.
        for (Object t : this._viewStateList)
            if (t instanceof Content)
                ((Content) t).setParentContent(null);
        this._viewStateList.clear();
        this.notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(this, "_viewState", 4, _viewStateArray, null, -1));
    } //-- void clearViewState() 

    /**
     * Method deleteRigidTopology.
     */
    public void deleteRigidTopology()
    {
        // Only the has-flag is cleared. The stored value and getRigidTopology stay as they were,
        // and no event is sent.
        this._has_rigidTopology= false;
    } //-- void deleteRigidTopology() 

    /**
     * Method enumerateViewGridChangeEvent.
     * 
     * @return Enumeration
     */
    public java.util.Enumeration enumerateViewGridChangeEvent()
    {
        // This wraps the live list iterator, so the list must not change while the enumeration is
        // in use.
        return new org.exolab.castor.util.IteratorEnumeration(this._viewGridChangeEventList.iterator());
    } //-- java.util.Enumeration enumerateViewGridChangeEvent() 

    /**
     * Method enumerateViewState.
     * 
     * @return Enumeration
     */
    public java.util.Enumeration enumerateViewState()
    {
        return new org.exolab.castor.util.IteratorEnumeration(this._viewStateList.iterator());
    } //-- java.util.Enumeration enumerateViewState() 

    /**
     * Method equals.
     * 
     * @param obj
     * @return boolean
     */
    public boolean equals(java.lang.Object obj)
    {
        if ( this == obj )
            return true;
        
        if (!super.equals(obj)) 
            return false;
        
        // super.equals must already hold; only then are Tab's own fields compared one by one.
        if (obj instanceof Tab) {
        
            Tab temp = (Tab)obj;
            if (this._name != null) {
                if (temp._name == null) return false;
                else if (!(this._name.equals(temp._name))) 
                    return false;
            }
            else if (temp._name != null)
                return false;
            if (this._rigidTopology != temp._rigidTopology)
                return false;
            // The has-flag is compared as well. A Tab whose rigidTopology was set explicitly to
            // true is therefore not equal to a new one that holds the default true. Listeners are
            // not compared.
            if (this._has_rigidTopology != temp._has_rigidTopology)
                return false;
            if (this._viewStateList != null) {
                if (temp._viewStateList == null) return false;
                else if (!(this._viewStateList.equals(temp._viewStateList))) 
                    return false;
            }
            else if (temp._viewStateList != null)
                return false;
            if (this._viewGridChangeEventList != null) {
                if (temp._viewGridChangeEventList == null) return false;
                else if (!(this._viewGridChangeEventList.equals(temp._viewGridChangeEventList))) 
                    return false;
            }
            else if (temp._viewGridChangeEventList != null)
                return false;
            return true;
        }
        return false;
    } //-- boolean equals(java.lang.Object) 

    /**
     * Returns the value of field 'name'.
     * 
     * @return the value of field 'name'.
     */
    public java.lang.String getName()
    {
        return this._name;
    } //-- java.lang.String getName() 

    /**
     * Returns the value of field 'rigidTopology'.
     * 
     * @return the value of field 'rigidTopology'.
     */
    public boolean getRigidTopology()
    {
        return this._rigidTopology;
    } //-- boolean getRigidTopology() 

    /**
     * Method getViewGridChangeEvent.
     * 
     * @param index
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     * @return ViewGridChangeEvent
     */
    public wits.core.common.browser.gen.ViewGridChangeEvent getViewGridChangeEvent(int index)
        throws java.lang.IndexOutOfBoundsException
    {
        return (wits.core.common.browser.gen.ViewGridChangeEvent) this._viewGridChangeEventList.get(index);
    } //-- wits.core.common.browser.gen.ViewGridChangeEvent getViewGridChangeEvent(int) 

    /**
     * Method getViewGridChangeEvent.Returns the contents of the
     * collection in an Array.
     * 
     * @return ViewGridChangeEvent
     */
    public wits.core.common.browser.gen.ViewGridChangeEvent[] getViewGridChangeEvent()
    {
        int size = this._viewGridChangeEventList.size();
        // A fresh array is returned each time; writing into it does not affect the list.
        ViewGridChangeEvent[] mArray = new ViewGridChangeEvent[size];
        for (int index = 0; index < size; index++) {
            mArray[index] = (ViewGridChangeEvent) this._viewGridChangeEventList.get(index);
        }
        return mArray;
    } //-- wits.core.common.browser.gen.ViewGridChangeEvent[] getViewGridChangeEvent() 

    /**
     * Method getViewGridChangeEventArrayList.Returns a reference
     * to 'this._viewGridChangeEventList'. No type checking is
     * performed on any modifications to the list.
     * 
     * @return ArrayList
     */
    public java.util.ArrayList getViewGridChangeEventArrayList()
    {
        // Changes made through the returned list bypass parent links and events. Entries of
        // another type surface later as ClassCastException in getViewGridChangeEvent.
        return this._viewGridChangeEventList;
    } //-- java.util.ArrayList getViewGridChangeEventArrayList() 

    /**
     * Method getViewGridChangeEventCount.
     * 
     * @return int
     */
    public int getViewGridChangeEventCount()
    {
        return this._viewGridChangeEventList.size();
    } //-- int getViewGridChangeEventCount() 

    /**
     * Method getViewState.
     * 
     * @param index
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     * @return ViewState
     */
    public wits.core.common.view.gen.ViewState getViewState(int index)
        throws java.lang.IndexOutOfBoundsException
    {
        return (wits.core.common.view.gen.ViewState) this._viewStateList.get(index);
    } //-- wits.core.common.view.gen.ViewState getViewState(int) 

    /**
     * Method getViewState.Returns the contents of the collection
     * in an Array.
     * 
     * @return ViewState
     */
    public wits.core.common.view.gen.ViewState[] getViewState()
    {
        int size = this._viewStateList.size();
        // The array is new on every call, so callers may keep or change it.
        ViewState[] mArray = new ViewState[size];
        for (int index = 0; index < size; index++) {
            mArray[index] = (ViewState) this._viewStateList.get(index);
        }
        return mArray;
    } //-- wits.core.common.view.gen.ViewState[] getViewState() 

    /**
     * Method getViewStateArrayList.Returns a reference to
     * 'this._viewStateList'. No type checking is performed on any
     * modifications to the list.
     * 
     * @return ArrayList
     */
    public java.util.ArrayList getViewStateArrayList()
    {
        // This is the live list: edits through it set no parent and notify no listener.
        return this._viewStateList;
    } //-- java.util.ArrayList getViewStateArrayList() 

    /**
     * Method getViewStateCount.
     * 
     * @return int
     */
    public int getViewStateCount()
    {
        return this._viewStateList.size();
    } //-- int getViewStateCount() 

    /**
     * Method hasRigidTopology.
     * 
     * @return boolean
     */
    public boolean hasRigidTopology()
    {
        return this._has_rigidTopology;
    } //-- boolean hasRigidTopology() 

    /**
     * Method isValid.
     * 
     * @return boolean
     */
    public boolean isValid()
    {
        try {
            // Only ValidationException becomes false; any other exception from validation still
            // propagates.
            this.validate();
        }
        catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    } //-- boolean isValid() 

    /**
     * Method marshal.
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
        org.exolab.castor.xml.Marshaller.marshal(this, out);
    } //-- void marshal(java.io.Writer) 

    /**
     * Method marshal.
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
        org.exolab.castor.xml.Marshaller.marshal(this, handler);
    } //-- void marshal(org.xml.sax.ContentHandler) 

    /**
     * Method notifyContentChangeListeners.
     * 
     * @param evt
     */
    protected void notifyContentChangeListeners(wits.core.common.content.ContentChangeEvent evt)
    {
        // Listeners run synchronously, after the field or list has already changed, so they see
        // the new state. A listener that throws stops the remaining ones and leaves the change in
        // place. The cast holds because listeners enter only through addContentChangeListener.
        EventListener[] listeners = contentChangeListeners.getListenerList();
        for (int i = 0; i < listeners.length; i++) {
            ((wits.core.common.content.ContentChangeListener)listeners[i]).contentChanged(evt);
        }
    } //-- void notifyContentChangeListeners(wits.core.common.content.ContentChangeEvent) 

    /**
     * Method removeContentChangeListener.
     * 
     * @param listener
     * @return boolean
     */
    public boolean removeContentChangeListener(wits.core.common.content.ContentChangeListener listener)
    {
        return this.contentChangeListeners.remove(listener);
    } //-- boolean removeContentChangeListener(wits.core.common.content.ContentChangeListener) 

    /**
     * Method removeViewGridChangeEvent.
     * 
     * @param vViewGridChangeEvent
     * @return boolean
     */
    public boolean removeViewGridChangeEvent(wits.core.common.browser.gen.ViewGridChangeEvent vViewGridChangeEvent)
    {
        // The index is taken before removal so the event reports where the element was. A failed
        // remove sends no event.
        int _oldIndex = this._viewGridChangeEventList.indexOf(vViewGridChangeEvent);
        boolean removed = this._viewGridChangeEventList.remove(vViewGridChangeEvent);
        if (removed) {
            if (vViewGridChangeEvent != null)
                vViewGridChangeEvent.setParentContent(null);
            Object _old = wits.core.common.lang.Wrapper.wrap(vViewGridChangeEvent);
            this.notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(this, "_viewGridChangeEvent", 3, _old, null, _oldIndex));
        }
        return removed;
    } //-- boolean removeViewGridChangeEvent(wits.core.common.browser.gen.ViewGridChangeEvent) 

    /**
     * Method removeViewState.
     * 
     * @param vViewState
     * @return boolean
     */
    public boolean removeViewState(wits.core.common.view.gen.ViewState vViewState)
    {
        // The index is read before removal, because afterwards indexOf would find a later equal
        // element or -1. indexOf and remove both match the first element equal to the argument, so
        // the reported index is that of the removed entry. When nothing is removed, no parent link
        // changes and no event is sent.
        int _oldIndex = this._viewStateList.indexOf(vViewState);
        boolean removed = this._viewStateList.remove(vViewState);
        if (removed) {
            if (vViewState != null)
                vViewState.setParentContent(null);
            Object _old = wits.core.common.lang.Wrapper.wrap(vViewState);
            this.notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(this, "_viewState", 3, _old, null, _oldIndex));
        }
        return removed;
    } //-- boolean removeViewState(wits.core.common.view.gen.ViewState) 

    /**
     * Sets the value of field 'name'.
     * 
     * @param name the value of field 'name'.
     */
    public void setName(java.lang.String name)
    {
        // The null-safe comparison sends an event only when the name really changes, including a
        // change to or from null. Setting the same value again is silent.
        if ((this._name == null && name != null) 
          || (this._name != null && !(this._name.equals(name)))) {
              String old = this._name;
              this._name = name;
              this.notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(this, "_name", 0, old, this._name, -1));
        }
        
        
    } //-- void setName(java.lang.String) 

    /**
     * Sets the value of field 'rigidTopology'.
     * 
     * @param rigidTopology the value of field 'rigidTopology'.
     */
    public void setRigidTopology(boolean rigidTopology)
    {
        if (this._rigidTopology != rigidTopology) {
            Object old = new Boolean(this._rigidTopology);
            this._rigidTopology = rigidTopology;
            this.notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(this, "_rigidTopology", 0, old, new Boolean(this._rigidTopology), -1));
        }
        // The has-flag becomes true even when the value is unchanged, while an event is sent only
        // on a real change. From then on the descriptor writes the attribute on marshal.
        this._has_rigidTopology = true;
    } //-- void setRigidTopology(boolean) 

    /**
     * Method setViewGridChangeEvent.
     * 
     * @param index
     * @param vViewGridChangeEvent
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void setViewGridChangeEvent(int index, wits.core.common.browser.gen.ViewGridChangeEvent vViewGridChangeEvent)
        throws java.lang.IndexOutOfBoundsException
    {
        // set returns the element that was at index. An index outside 0..size-1 makes ArrayList
        // throw before any parent link or event. Replacements report code 6 with the index.
        Object _old = this._viewGridChangeEventList.set(index, vViewGridChangeEvent);
        boolean _same = (_old == vViewGridChangeEvent);
        _old = wits.core.common.lang.Wrapper.wrap(_old);
        if (vViewGridChangeEvent != null)
            vViewGridChangeEvent.setParentContent(this);
        if (!_same)
            this.notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(this, "_viewGridChangeEvent", 6, _old, vViewGridChangeEvent, index));
    } //-- void setViewGridChangeEvent(int, wits.core.common.browser.gen.ViewGridChangeEvent) 

    /**
     * Method setViewGridChangeEvent.
     * 
     * @param vViewGridChangeEventArray
     */
    public void setViewGridChangeEvent(wits.core.common.browser.gen.ViewGridChangeEvent[] vViewGridChangeEventArray)
    {
        //-- copy array
        ViewGridChangeEvent[] _old = (ViewGridChangeEvent[]) this._viewGridChangeEventList.toArray(new ViewGridChangeEvent[0]);
        // The old contents are captured before clearing so the event can report them. A whole-list
        // replace reports code 5 with the new array.
        this._viewGridChangeEventList.clear();
        for (int i = 0; i < vViewGridChangeEventArray.length; i++) {
            this._viewGridChangeEventList.add(vViewGridChangeEventArray[i]);
            if (vViewGridChangeEventArray[i] != null)
                vViewGridChangeEventArray[i].setParentContent(this);
        }
        this.notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(this, "_viewGridChangeEvent", 5, _old, vViewGridChangeEventArray, -1));
    } //-- void setViewGridChangeEvent(wits.core.common.browser.gen.ViewGridChangeEvent[]) 

    /**
     * Method setViewGridChangeEventArrayList.
     * 
     * @param vViewGridChangeEventArrayList
     */
    public void setViewGridChangeEventArrayList(java.util.ArrayList vViewGridChangeEventArrayList)
    {
        if (vViewGridChangeEventArrayList == null) {
            this.clearViewGridChangeEvent();
        }
        else
        {
            ViewGridChangeEvent[] mArray = new ViewGridChangeEvent[vViewGridChangeEventArrayList.size()];
            // The copy is made first for the same reason as in setViewStateArrayList. Passing the
            // live list back in would otherwise be cleared before it is read.
            mArray = (ViewGridChangeEvent[]) vViewGridChangeEventArrayList.toArray(mArray);
            this.setViewGridChangeEvent(mArray);
        }
    } //-- void setViewGridChangeEventArrayList(java.util.ArrayList) 

    /**
     * Method setViewState.
     * 
     * @param index
     * @param vViewState
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void setViewState(int index, wits.core.common.view.gen.ViewState vViewState)
        throws java.lang.IndexOutOfBoundsException
    {
        // The previous element comes back from set. An index outside 0..size-1 throws before
        // anything else happens.
        Object _old = this._viewStateList.set(index, vViewState);
        boolean _same = (_old == vViewState);
        _old = wits.core.common.lang.Wrapper.wrap(_old);
        if (vViewState != null)
            vViewState.setParentContent(this);
        if (!_same)
            this.notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(this, "_viewState", 6, _old, vViewState, index));
    } //-- void setViewState(int, wits.core.common.view.gen.ViewState) 

    /**
     * Method setViewState.
     * 
     * @param vViewStateArray
     */
    public void setViewState(wits.core.common.view.gen.ViewState[] vViewStateArray)
    {
        //-- copy array
        ViewState[] _old = (ViewState[]) this._viewStateList.toArray(new ViewState[0]);
        // The old contents are captured before the list is emptied, and the event reports them
        // next to the new array.
        this._viewStateList.clear();
        for (int i = 0; i < vViewStateArray.length; i++) {
            this._viewStateList.add(vViewStateArray[i]);
            if (vViewStateArray[i] != null)
                vViewStateArray[i].setParentContent(this);
        }
        this.notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(this, "_viewState", 5, _old, vViewStateArray, -1));
    } //-- void setViewState(wits.core.common.view.gen.ViewState[]) 

    /**
     * Method setViewStateArrayList.
     * 
     * @param vViewStateArrayList
     */
    public void setViewStateArrayList(java.util.ArrayList vViewStateArrayList)
    {
        if (vViewStateArrayList == null) {
            this.clearViewState();
        }
        else
        {
            ViewState[] mArray = new ViewState[vViewStateArrayList.size()];
            // Copying into an array before calling setViewState matters when the argument is the
            // live list from getViewStateArrayList. setViewState clears that list before reading
            // the elements, so without the copy nothing would be added back. An element that is
            // not a ViewState makes toArray throw ArrayStoreException before anything changes.
            mArray = (ViewState[]) vViewStateArrayList.toArray(mArray);
            this.setViewState(mArray);
        }
    } //-- void setViewStateArrayList(java.util.ArrayList) 

    /**
     * Method unmarshalTab.
     * 
     * @param reader
     * @throws org.exolab.castor.xml.MarshalException if object is
     * null or if any SAXException is thrown during marshaling
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     * @return Tab
     */
    public static wits.core.common.browser.gen.Tab unmarshalTab(java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        return (wits.core.common.browser.gen.Tab) org.exolab.castor.xml.Unmarshaller.unmarshal(wits.core.common.browser.gen.Tab.class, reader);
    } //-- wits.core.common.browser.gen.Tab unmarshalTab(java.io.Reader) 

    /**
     * Method validate.
     * 
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     */
    public void validate()
        throws org.exolab.castor.xml.ValidationException
    {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    } //-- void validate() 

}
