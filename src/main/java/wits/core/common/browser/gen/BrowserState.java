package wits.core.common.browser.gen;

import java.util.ArrayList;

/**
 * Class BrowserState.
 */
public class BrowserState extends wits.core.common.content.Content implements java.io.Serializable {


      //----------------/
     //- Constructors -/
    //----------------/

    public BrowserState() {
        // The list is created here so every tab method can use it without a null check.
        super();
        _tabList = new ArrayList();
    }


      //-----------/
     //- Methods -/
    //-----------/

    public void addContentChangeListener(wits.core.common.content.ContentChangeListener listener)
    {
        contentChangeListeners.add(listener);
    } //-- void addContentChangeListener(wits.core.common.content.ContentChangeListener) 

    /**
     * 
     * 
     * @param vTab
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addTab(wits.core.common.browser.gen.Tab vTab)
        throws java.lang.IndexOutOfBoundsException
    {
        // A null tab is stored as-is; only non-null tabs get this object as their parent.
        _tabList.add(vTab);
        if (vTab != null) { vTab.setParentContent(this); }
        // Listeners are notified after the list has changed, so they see the new state. Each
        // mutator passes its own kind code, and listeners branch on it.
        notifyContentChangeListeners( new wits.core.common.content.ContentChangeEvent( 
            (wits.core.common.content.Content) this, "_tab", 1, 
            null, vTab, -1 ) );
    } //-- void addTab(wits.core.common.browser.gen.Tab) 

    /**
     * 
     * 
     * @param index
     * @param vTab
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addTab(int index, wits.core.common.browser.gen.Tab vTab)
        throws java.lang.IndexOutOfBoundsException
    {
        _tabList.add(index, vTab);
        if (vTab != null) { vTab.setParentContent(this); }
        notifyContentChangeListeners( new wits.core.common.content.ContentChangeEvent( 
            (wits.core.common.content.Content) this, "_tab", 2, 
            null, vTab, index ) );
    } //-- void addTab(int, wits.core.common.browser.gen.Tab) 

    public void clearTab()
    {
        // The old tabs are copied before any change, so the event still carries the previous
        // contents after clear().
        wits.core.common.browser.gen.Tab[] oldArray = (wits.core.common.browser.gen.Tab[]) _tabList.toArray(new wits.core.common.browser.gen.Tab[0]);
        // Parent links are cut before the clear, while the old tabs can still be reached through
        // the list.
        java.util.Iterator it = _tabList.iterator();
        while(it.hasNext()) {
            wits.core.common.content.Content c = (wits.core.common.content.Content) it.next();
            if (c != null) {
                c.setParentContent( (wits.core.common.content.Content) null );
            }
        }
        
        _tabList.clear();
        notifyContentChangeListeners( new wits.core.common.content.ContentChangeEvent( 
            (wits.core.common.content.Content) this, "_tab", 4, 
            oldArray, null, -1 ) );
    } //-- void clearTab() 

    public void deleteSelectedTabIndex()
    {
        // Only the presence flag is cleared and no event fires. The stored value stays, so
        // getSelectedTabIndex() still returns the last value.
        this._has_selectedTabIndex= false;
    } //-- void deleteSelectedTabIndex() 

    /**
     * Method enumerateTab.
     * 
     * @return an Enumeration over all
     * wits.core.common.browser.gen.Tab elements
     */
    public java.util.Enumeration enumerateTab()
    {
        return new org.exolab.castor.util.IteratorEnumeration(_tabList.iterator());
    } //-- java.util.Enumeration enumerateTab() 

    /**
     * Method equals.
     * 
     * @param obj
     * @return a boolean indicating whether two objects are equal
     */
    public boolean equals(java.lang.Object obj)
    {
        if ( this == obj )
            return true;
        
        // The superclass check runs first, so its fields must also match. Listener lists are not
        // compared.
        if ((!super.equals(obj)) || 
                (!(obj instanceof BrowserState)))
            return false;
        
        BrowserState temp = (BrowserState)obj;
        if (this._browserType != null) {
            if (temp._browserType == null) return false;
            else if(!(this._browserType.equals(temp._browserType))) 
                return false;
        }
        else if (temp._browserType != null)
            return false;
        // The raw index is compared even when it is unset. Two objects with deleted indexes but
        // different stale values are therefore not equal.
        if (this._selectedTabIndex != temp._selectedTabIndex)
            return false;
        if (this._has_selectedTabIndex != temp._has_selectedTabIndex)
            return false;
        if (this._tabList != null) {
            if (temp._tabList == null) return false;
            else if(!(this._tabList.equals(temp._tabList))) 
                return false;
        }
        else if (temp._tabList != null)
            return false;
        return true;
    } //-- boolean equals(java.lang.Object) 

    /**
     * Returns the value of field 'browserType'.
     * 
     * @return the value of field 'browserType'.
     */
    public wits.core.common.browser.gen.types.BrowserStateBrowserTypeType getBrowserType()
    {
        return this._browserType;
    } //-- wits.core.common.browser.gen.types.BrowserStateBrowserTypeType getBrowserType() 

    /**
     * Returns the value of field 'selectedTabIndex'.
     * 
     * @return the value of field 'selectedTabIndex'.
     */
    public int getSelectedTabIndex()
    {
        return this._selectedTabIndex;
    } //-- int getSelectedTabIndex() 

    /**
     * 
     * 
     * @param index
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public wits.core.common.browser.gen.Tab getTab(int index)
        throws java.lang.IndexOutOfBoundsException
    {
        return (wits.core.common.browser.gen.Tab) _tabList.get(index);
    } //-- wits.core.common.browser.gen.Tab getTab(int) 

    /**
     * Method getTab.Returns the contents of the collection in an
     * Array.  <p>Note:  Just in case the collection contents
     * should change after this Array has been returned, the
     * Array returned from this method will always be a copy of
     * the collection contents.
     * 
     * @return this collection as an Array
     */
    public wits.core.common.browser.gen.Tab[] getTab()
    {
        // Each call builds a new array, so changing the array does not change the list.
        int size = _tabList.size();
        wits.core.common.browser.gen.Tab[] mArray = new wits.core.common.browser.gen.Tab[size];
        for (int index = 0; index < size; index++) {
            mArray[index] = (wits.core.common.browser.gen.Tab) _tabList.get(index);
        }
        return mArray;
    } //-- wits.core.common.browser.gen.Tab[] getTab() 

    /**
     * Returns a direct reference to the internal ArrayList where
     * the items are stored.  This is an advanced feature that
     * allows users direct access to the collection.
     * 
     * @return a direct reference to the collection of items.
     */
    public java.util.ArrayList getTabArrayList()
    {
        // Changes made through this live list fire no events and set no parent links.
        return this._tabList;
    } //-- java.util.ArrayList getTabArrayList() 

    /**
     * Method getTabCount.
     * 
     * @return the size of this collection
     */
    public int getTabCount()
    {
        return _tabList.size();
    } //-- int getTabCount() 

    /**
     * Method hasSelectedTabIndex.
     * 
     * @return true if SelectedTabIndex has been set
     */
    public boolean hasSelectedTabIndex()
    {
        return this._has_selectedTabIndex;
    } //-- boolean hasSelectedTabIndex() 

    /**
     * Method isValid.
     * 
     * @return true if this object is valid according to the
     * schema
     */
    public boolean isValid()
    {
        // Only a ValidationException becomes false. Any other exception from validate()
        // propagates.
        try {
            validate();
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
     * Delivers the given event to every registered listener.
     * 
     * @param event
     */
    protected void notifyContentChangeListeners(wits.core.common.content.ContentChangeEvent event)
    {
        // Listeners run in the order of this array. If one throws, the rest are skipped, but the
        // change itself is already applied.
        java.util.EventListener[] listeners = contentChangeListeners.getListenerList();
        for (int i=0; i < listeners.length; i++) {
            ((wits.core.common.content.ContentChangeListener) listeners[i]).contentChanged(event);
        }
    } //-- void notifyContentChangeListeners(wits.core.common.content.ContentChangeEvent) 

    public boolean removeContentChangeListener(wits.core.common.content.ContentChangeListener listener)
    {
        return contentChangeListeners.remove(listener);
    } //-- boolean removeContentChangeListener(wits.core.common.content.ContentChangeListener) 

    public boolean removeTab(wits.core.common.browser.gen.Tab vTab)
    {
        // The position is read before removal so the event can report where the tab was. It is -1
        // if the tab is absent, and then no event fires.
        int index = _tabList.indexOf(vTab);
        boolean removed = _tabList.remove(vTab);
        if (removed) {
            // The parent is cleared only when something was actually removed.
            if (vTab != null) { vTab.setParentContent(null); }
            Object oldValue = wits.core.common.lang.Wrapper.wrap(vTab);
            notifyContentChangeListeners( new wits.core.common.content.ContentChangeEvent( 
                (wits.core.common.content.Content) this, "_tab", 3, 
                oldValue, null, index ) );
        }
        
        return removed;
    } //-- boolean removeTab(wits.core.common.browser.gen.Tab) 

    /**
     * Sets the value of field 'browserType'.
     * 
     * @param browserType the value of field 'browserType'.
     */
    public void setBrowserType(wits.core.common.browser.gen.types.BrowserStateBrowserTypeType browserType)
    {
        // An event fires only on a real change. For example, null to X fires, X to X does not, X
        // to null fires, and null to null does not.
        if ((this._browserType != null || browserType != null) && 
            (this._browserType == null ||
             !this._browserType.equals(browserType))) {
            
            Object oldValue = this._browserType;
            this._browserType = browserType;
            
            notifyContentChangeListeners( new wits.core.common.content.ContentChangeEvent( 
                (wits.core.common.content.Content) this, "_browserType", 0, 
                oldValue, _browserType, -1 ) );
        }
    } //-- void setBrowserType(wits.core.common.browser.gen.types.BrowserStateBrowserTypeType) 

    /**
     * Sets the value of field 'selectedTabIndex'.
     * 
     * @param selectedTabIndex the value of field 'selectedTabIndex'.
     */
    public void setSelectedTabIndex(int selectedTabIndex)
    {
        // For example, on a fresh object the field holds -1. setSelectedTabIndex(-1) then fires no
        // event, yet it still marks the field as present.
        if (this._selectedTabIndex != selectedTabIndex) {
            
            Object oldValue = new java.lang.Integer(this._selectedTabIndex);
            this._selectedTabIndex = selectedTabIndex;
            
            notifyContentChangeListeners( new wits.core.common.content.ContentChangeEvent( 
                (wits.core.common.content.Content) this, "_selectedTabIndex", 0, 
                oldValue, new java.lang.Integer(_selectedTabIndex), -1 ) );
        }
        // The flag is set even when the value did not change, so any call makes the attribute
        // count as set.
        this._has_selectedTabIndex= true;
    } //-- void setSelectedTabIndex(int) 

    /**
     * 
     * 
     * @param index
     * @param vTab
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void setTab(int index, wits.core.common.browser.gen.Tab vTab)
        throws java.lang.IndexOutOfBoundsException
    {
        Object oldValue = wits.core.common.lang.Wrapper.wrap(
            _tabList.set(index, vTab) );
        if (vTab != null) { vTab.setParentContent(this); }
        
        if (vTab != oldValue) {
            notifyContentChangeListeners( new wits.core.common.content.ContentChangeEvent( 
                (wits.core.common.content.Content) this, "_tab", 6, 
                oldValue, vTab, index ) );
        }
    } //-- void setTab(int, wits.core.common.browser.gen.Tab) 

    /**
     * Callers whose list may be null should use setTabArrayList, which sends null to clearTab().
     */
    public void setTab(wits.core.common.browser.gen.Tab[] tabArray)
    {
        //-- copy array
        Object oldValue = (wits.core.common.browser.gen.Tab[]) _tabList.toArray(new wits.core.common.browser.gen.Tab[0]);
        
        // The snapshot above is taken before this clear, so the event's old value holds the
        // previous tabs. Parent links of removed tabs are left as they were.
        _tabList.clear();
        
        for (int i = 0; i < tabArray.length; i++) {
            _tabList.add(tabArray[i]);
            if (tabArray[i] != null) { tabArray[i].setParentContent(this); }
        }
        // The caller's own array is passed as the event's new value.
        notifyContentChangeListeners( new wits.core.common.content.ContentChangeEvent( 
            (wits.core.common.content.Content) this, "_tab", 5, 
            oldValue, tabArray, -1 ) );
    } //-- void setTab(wits.core.common.browser.gen.Tab[]) 

    /**
     * Sets the value of '_tabList' by copying the given ArrayList.
     * 
     * @param vTabList the ArrayList to copy.
     */
    public void setTabArrayList(java.util.ArrayList vTabList)
    {
        // A null list empties the tabs. A non-null list is copied into an array, so later changes
        // to it do not affect this object.
        if (vTabList == null)
            clearTab();
        else {
            setTab(
                (wits.core.common.browser.gen.Tab[])vTabList.toArray(
                    new wits.core.common.browser.gen.Tab[vTabList.size()])
            );
        }
    } //-- void setTabArrayList(java.util.ArrayList) 

    /**
     * Method unmarshalBrowserState.
     * 
     * @param reader
     * @throws org.exolab.castor.xml.MarshalException if object is
     * null or if any SAXException is thrown during marshaling
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     * @return the unmarshaled
     * wits.core.common.browser.gen.BrowserState
     */
    public static wits.core.common.browser.gen.BrowserState unmarshalBrowserState(java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        return (wits.core.common.browser.gen.BrowserState) org.exolab.castor.xml.Unmarshaller.unmarshal(wits.core.common.browser.gen.BrowserState.class, reader);
    } //-- wits.core.common.browser.gen.BrowserState unmarshalBrowserState(java.io.Reader) 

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


    private wits.core.common.browser.gen.types.BrowserStateBrowserTypeType _browserType;

    /** 
     * Field _selectedTabIndex
     */
    private int _selectedTabIndex = -1;

    /** 
     * keeps track of state for field: _selectedTabIndex
     */
    private boolean _has_selectedTabIndex;

    private java.util.ArrayList _tabList;

    /**
     * Set up at construction and never reassigned, so notification never needs a null check.
     */
    private wits.core.common.event.EventListenerList contentChangeListeners = new wits.core.common.event.EventListenerList();


}
