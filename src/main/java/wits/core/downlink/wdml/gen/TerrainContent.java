package wits.core.downlink.wdml.gen;

import java.util.ArrayList;

import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentChangeListener;
import wits.core.common.lang.Wrapper;
import wits.core.common.xmlutil.gen.DBFile;

/**
 * Class TerrainContent.
 */
public class TerrainContent extends wits.core.common.content.Content
implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * Holds the default dataset to be associated with the
     * terrain content.
     */
    private java.lang.String _defaultDataset;

    /**
     * Name associated with the instrument.
     */
    private java.lang.String _instrumentName;

    /**
     * Type associated with the mission.
     */
    private java.lang.String _missionType;

    /**
     * Field _dataset
     */
    private Dataset _dataset;

    /**
     * Field _imageContentFileList
     */
    private java.util.ArrayList _imageContentFileList;

    /**
     * Field contentChangeListeners
     */
    private wits.core.common.event.EventListenerList contentChangeListeners = new wits.core.common.event.EventListenerList();


      //----------------/
     //- Constructors -/
    //----------------/

    public TerrainContent() 
     {
        // The list is created here and the field is never reassigned, so the list methods below
        // never meet a null list, and replacing the contents always reuses this instance.
        super();
        _imageContentFileList = new ArrayList();
    }


      //-----------/
     //- Methods -/
    //-----------/

    public void addContentChangeListener(wits.core.common.content.ContentChangeListener listener)
    {
        // Listeners are kept in registration order and are told of every later change
        // synchronously, on the caller's thread.
        contentChangeListeners.add(listener);
    } //-- void addContentChangeListener(wits.core.common.content.ContentChangeListener) 

    /**
     * @param vDBFile
     */
    public void addImageContentFile(wits.core.common.xmlutil.gen.DBFile vDBFile)
        throws java.lang.IndexOutOfBoundsException
    {
        // Appends at the end. A null element is stored as is, but only a non-null one gets this
        // content as its parent. The event carries index -1 because no position is given.
        _imageContentFileList.add(vDBFile);
        if (vDBFile != null)
          vDBFile.setParentContent(this);
        //-- fire event
        notifyContentChangeListeners(new ContentChangeEvent(this, "_imageContentFile", 1, null, vDBFile, -1));
        return;
    } //-- void addImageContentFile(wits.core.common.xmlutil.gen.DBFile) 

    /**
     * @param index
     * @param vDBFile
     * @throws IndexOutOfBoundsException if the index
     * is out of range
     */
    public void addImageContentFile(int index, wits.core.common.xmlutil.gen.DBFile vDBFile)
        throws java.lang.IndexOutOfBoundsException
    {
        // Valid indexes run from 0 to the current size. An index outside that range throws before
        // the parent link is set or any event fires.
        _imageContentFileList.add(index, vDBFile);
        if (vDBFile != null)
          vDBFile.setParentContent(this);
        //-- fire event
        notifyContentChangeListeners(new ContentChangeEvent(this, "_imageContentFile", 2, null, vDBFile, index));
    } //-- void addImageContentFile(int, wits.core.common.xmlutil.gen.DBFile) 

    public void clearImageContentFile()
    {
        // The snapshot is taken before clearing so the event can report every element that was
        // removed.
        wits.core.common.xmlutil.gen.DBFile[] temp = null;
        temp = (DBFile[]) _imageContentFileList.toArray(new DBFile[0]);

        DBFile element = null;
        // Every former element is detached from this content before the list empties; null entries
        // are skipped.
        for (int i =0; i < _imageContentFileList.size(); i++)
        {
            element = (DBFile) _imageContentFileList.get(i);
            if (element != null)
            {
                element.setParentContent(null);
            }
        }
        // The event fires even when the list was already empty, with an empty snapshot as the old
        // value.
        _imageContentFileList.clear();
		//-- fire event
		notifyContentChangeListeners(new ContentChangeEvent(this, "_imageContentFile", 4, temp, null, -1));
    } //-- void clearImageContentFile() 

    /**
     * Method enumerateImageContentFile
     */
    public java.util.Enumeration enumerateImageContentFile()
    {
        // The enumeration walks the live list, so changing the list while enumerating makes the
        // next step throw ConcurrentModificationException.
        return new org.exolab.castor.util.IteratorEnumeration(_imageContentFileList.iterator());
    } //-- java.util.Enumeration enumerateImageContentFile() 

    /**
     * Method equals
     * 
     * @param obj
     */
    public boolean equals(java.lang.Object obj)
    {
        if ( this == obj )
            return true;
          
        // The inherited state must match first; only then are this class's own fields compared.
        if (super.equals(obj) == false)
            return false;

        if (obj instanceof TerrainContent) {

            TerrainContent temp = (TerrainContent)obj;
            // Each field is compared null-safely: two nulls match, and a null never matches a
            // value.
            if (this._defaultDataset != null) {
                if (temp._defaultDataset == null) return false;
                else if (!(this._defaultDataset.equals(temp._defaultDataset))) 
                    return false;
            }
            else if (temp._defaultDataset != null)
                return false;
            if (this._instrumentName != null) {
                if (temp._instrumentName == null) return false;
                else if (!(this._instrumentName.equals(temp._instrumentName))) 
                    return false;
            }
            else if (temp._instrumentName != null)
                return false;
            if (this._missionType != null) {
                if (temp._missionType == null) return false;
                else if (!(this._missionType.equals(temp._missionType))) 
                    return false;
            }
            else if (temp._missionType != null)
                return false;
            if (this._dataset != null) {
                if (temp._dataset == null) return false;
                else if (!(this._dataset.equals(temp._dataset))) 
                    return false;
            }
            else if (temp._dataset != null)
                return false;
            // The list comparison is order-sensitive and uses each element's equals, so the same
            // files in another order are unequal.
            if (this._imageContentFileList != null) {
                if (temp._imageContentFileList == null) return false;
                else if (!(this._imageContentFileList.equals(temp._imageContentFileList))) 
                    return false;
            }
            else if (temp._imageContentFileList != null)
                return false;
            return true;
        }
        // Reached when super.equals accepted an object that is not a TerrainContent.
        return false;
    } //-- boolean equals(java.lang.Object) 

    /**
     * Returns the value of field 'dataset'.
     * 
     * @return the value of field 'dataset'.
     */
    public Dataset getDataset()
    {
        return this._dataset;
    } //-- Dataset getDataset() 

    /**
     * Returns the value of field 'defaultDataset'. The field
     * 'defaultDataset' has the following description: Holds the
     * default dataset to be associated with the
     * terrain content.
     * 
     * @return the value of field 'defaultDataset'.
     */
    public java.lang.String getDefaultDataset()
    {
        return this._defaultDataset;
    } //-- java.lang.String getDefaultDataset() 

    /**
     * @param index
     * @throws IndexOutOfBoundsException if the index
     * is out of range
     */
    public wits.core.common.xmlutil.gen.DBFile getImageContentFile(int index)
        throws java.lang.IndexOutOfBoundsException
    {
        return (wits.core.common.xmlutil.gen.DBFile) _imageContentFileList.get(index);
    } //-- wits.core.common.xmlutil.gen.DBFile getImageContentFile(int) 

    public wits.core.common.xmlutil.gen.DBFile[] getImageContentFile()
    {
        int size = _imageContentFileList.size();
        // Returns a fresh array. Writing into it leaves the list untouched, though the elements
        // themselves are shared.
        wits.core.common.xmlutil.gen.DBFile[] mArray = new wits.core.common.xmlutil.gen.DBFile[size];
        for (int index = 0; index < size; index++) {
            mArray[index] = (wits.core.common.xmlutil.gen.DBFile) _imageContentFileList.get(index);
        }
        return mArray;
    } //-- wits.core.common.xmlutil.gen.DBFile[] getImageContentFile() 

    /**
     * Method getImageContentFileArrayList
     */
    public java.util.ArrayList getImageContentFileArrayList()
    {
        // Returns the live list, not a copy. Adding or removing through it skips the parent links
        // and change events that the add, set and remove methods provide.
        return _imageContentFileList;
    } //-- java.util.ArrayList getImageContentFileArrayList() 

    /**
     * Method getImageContentFileCount
     */
    public int getImageContentFileCount()
    {
        return _imageContentFileList.size();
    } //-- int getImageContentFileCount() 

    /**
     * Returns the value of field 'instrumentName'. The field
     * 'instrumentName' has the following description: Name
     * associated with the instrument.
     * 
     * @return the value of field 'instrumentName'.
     */
    public java.lang.String getInstrumentName()
    {
        return this._instrumentName;
    } //-- java.lang.String getInstrumentName() 

    /**
     * Returns the value of field 'missionType'. The field
     * 'missionType' has the following description: Type
     * associated with the mission.
     * 
     * @return the value of field 'missionType'.
     */
    public java.lang.String getMissionType()
    {
        return this._missionType;
    } //-- java.lang.String getMissionType() 

    /**
     * Method isValid
     */
    public boolean isValid()
    {
        try {
            // Only ValidationException maps to false; any other exception from validation
            // propagates.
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
     */
    public void marshal(java.io.Writer out)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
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
        org.exolab.castor.xml.Marshaller.marshal(this, handler);
    } //-- void marshal(org.xml.sax.ContentHandler) 

    /**
     * Method notifyContentChangeListeners
     * 
     * @param event
     */
    protected void notifyContentChangeListeners(wits.core.common.content.ContentChangeEvent event)
    {
        // Listeners run in turn after the change is already applied. If one throws, later
        // listeners are not told and the change stays.
        java.util.EventListener[] listeners = contentChangeListeners.getListenerList();
        for (int i = 0; i < listeners.length; i++)  {
            ((ContentChangeListener)listeners[i]).contentChanged(event);
        }
    } //-- void notifyContentChangeListeners(wits.core.common.content.ContentChangeEvent) 

    public boolean removeContentChangeListener(wits.core.common.content.ContentChangeListener listener)
    {
        return contentChangeListeners.remove(listener);
    } //-- boolean removeContentChangeListener(wits.core.common.content.ContentChangeListener) 

    /**
     * Method removeImageContentFile
     * 
     * @param vDBFile
     */
    public boolean removeImageContentFile(wits.core.common.xmlutil.gen.DBFile vDBFile)
    {
        int index = -1;
        // The index is read before removal, because afterwards the element is gone or an equal
        // duplicate sits elsewhere. With duplicates, both indexOf and remove act on the first
        // equal element.
        index = _imageContentFileList.indexOf(vDBFile);
        boolean removed = _imageContentFileList.remove(vDBFile);
        // When no equal element is found, nothing is detached, no event fires and false is
        // returned.
        if (removed)
        {
            if (vDBFile != null)
                vDBFile.setParentContent(null);
            Object refObj = Wrapper.wrap(vDBFile);
            //-- fire event
            notifyContentChangeListeners(new ContentChangeEvent(this, "_imageContentFile", 3, refObj, null, index));
        }
        return removed;
    } //-- boolean removeImageContentFile(wits.core.common.xmlutil.gen.DBFile) 

    /**
     * Sets the value of field 'dataset'.
     * 
     * @param dataset the value of field 'dataset'.
     */
    public void setDataset(Dataset dataset)
    {
        // Nothing happens when old and new are both null or equal by Dataset.equals. A change to
        // or from null does fire an event.
        if (this._dataset != null || dataset != null)
        {
			if (this._dataset == null || !this._dataset.equals(dataset))
			{
        		Dataset oldValue = this._dataset;
        		this._dataset = dataset;
        		// The new dataset is linked to this content as parent; setting null only fires the
        		// event.
        		if (this._dataset != null)
            		dataset.setParentContent(this);
        		//-- fire event
        		notifyContentChangeListeners(new ContentChangeEvent(this, "_dataset", 0, oldValue, this._dataset, -1));
			}
		}
    } //-- void setDataset(Dataset) 

    /**
     * Sets the value of field 'defaultDataset'. The field
     * 'defaultDataset' has the following description: Holds the
     * default dataset to be associated with the
     * terrain content.
     * 
     * @param defaultDataset the value of field 'defaultDataset'.
     */
    public void setDefaultDataset(java.lang.String defaultDataset)
    {
        // Same change test as setDataset: both null, or equal strings, is a no-op with no event.
        if (this._defaultDataset != null || defaultDataset != null)
        {
			if (this._defaultDataset == null || !this._defaultDataset.equals(defaultDataset))
			{
        		java.lang.String oldValue = this._defaultDataset;
        		this._defaultDataset = defaultDataset;
        		//-- fire event
        		notifyContentChangeListeners(new ContentChangeEvent(this, "_defaultDataset", 0, oldValue, this._defaultDataset, -1));
			}
		}
    } //-- void setDefaultDataset(java.lang.String) 

    /**
     * @param index
     * @param vDBFile
     * @throws IndexOutOfBoundsException if the index
     * is out of range
     */
    public void setImageContentFile(int index, wits.core.common.xmlutil.gen.DBFile vDBFile)
        throws java.lang.IndexOutOfBoundsException
    {
        // The index must lie from 0 to size minus one. An index out of range throws before the
        // parent link is set or any event fires.
        Object oldObj = _imageContentFileList.set(index, vDBFile);
        Object obj = Wrapper.wrap(oldObj);
        if (vDBFile != null)
            vDBFile.setParentContent(this);
        if (oldObj != vDBFile)
			notifyContentChangeListeners(new ContentChangeEvent(this, "_imageContentFile", 6, obj, vDBFile, index));
    } //-- void setImageContentFile(int, wits.core.common.xmlutil.gen.DBFile) 

    public void setImageContentFile(wits.core.common.xmlutil.gen.DBFile[] vDBFileArray)
    {
        wits.core.common.xmlutil.gen.DBFile[] temp = null;
        // Snapshot of the old contents, reported as the event's old value.
        temp = (DBFile[])_imageContentFileList.toArray(new DBFile[0]);

        //-- copy array
        _imageContentFileList.clear();
        // The array must not be null: its length is read only after the list has been cleared, and
        // no event would then fire. Elements are copied in order, nulls included, and non-null
        // ones get this content as parent.
        for (int i = 0; i < vDBFileArray.length; i++) {
                _imageContentFileList.add(vDBFileArray[i]);
                if (vDBFileArray[i] != null)
                  vDBFileArray[i].setParentContent(this);
        }
		//-- fire event
		notifyContentChangeListeners(new ContentChangeEvent(this, "_imageContentFile", 5, temp, vDBFileArray, -1));
    } //-- void setImageContentFile(wits.core.common.xmlutil.gen.DBFile[]) 

    public void setImageContentFileArrayList(java.util.ArrayList vDBFileList)
    {
        // check for null
        if (vDBFileList == null)
        {
            // A null list empties the contents and fires the clear event rather than a replace
            // event.
            clearImageContentFile();
        }
        else
        {
            // The presized array lets toArray fill it in place. An element that is not a DBFile
            // makes toArray throw ArrayStoreException before anything changes.
            wits.core.common.xmlutil.gen.DBFile[] vDBFileArray = new wits.core.common.xmlutil.gen.DBFile[vDBFileList.size()];
            vDBFileArray = (DBFile[]) vDBFileList.toArray(vDBFileArray);
            setImageContentFile(vDBFileArray);
        }
    } //-- void setImageContentFileArrayList(java.util.ArrayList) 

    /**
     * Sets the value of field 'instrumentName'. The field
     * 'instrumentName' has the following description: Name
     * associated with the instrument.
     * 
     * @param instrumentName the value of field 'instrumentName'.
     */
    public void setInstrumentName(java.lang.String instrumentName)
    {
        if (this._instrumentName != null || instrumentName != null)
        {
			if (this._instrumentName == null || !this._instrumentName.equals(instrumentName))
			{
        		java.lang.String oldValue = this._instrumentName;
        		this._instrumentName = instrumentName;
        		//-- fire event
        		notifyContentChangeListeners(new ContentChangeEvent(this, "_instrumentName", 0, oldValue, this._instrumentName, -1));
			}
		}
    } //-- void setInstrumentName(java.lang.String) 

    /**
     * Sets the value of field 'missionType'. The field
     * 'missionType' has the following description: Type
     * associated with the mission.
     * 
     * @param missionType the value of field 'missionType'.
     */
    public void setMissionType(java.lang.String missionType)
    {
        if (this._missionType != null || missionType != null)
        {
			if (this._missionType == null || !this._missionType.equals(missionType))
			{
        		java.lang.String oldValue = this._missionType;
        		this._missionType = missionType;
        		//-- fire event
        		notifyContentChangeListeners(new ContentChangeEvent(this, "_missionType", 0, oldValue, this._missionType, -1));
			}
		}
    } //-- void setMissionType(java.lang.String) 

    /**
     * Method unmarshalTerrainContent
     * 
     * @param reader
     */
    public static wits.core.downlink.wdml.gen.TerrainContent unmarshalTerrainContent(java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // Castor fills the object through the field handlers in TerrainContentDescriptor, which
        // call the ordinary setters and addImageContentFile, so parent links are set as in normal
        // use.
        return (wits.core.downlink.wdml.gen.TerrainContent) org.exolab.castor.xml.Unmarshaller.unmarshal(wits.core.downlink.wdml.gen.TerrainContent.class, reader);
    } //-- wits.core.downlink.wdml.gen.TerrainContent unmarshalTerrainContent(java.io.Reader) 

    /**
     * Method validate
     */
    public void validate()
        throws org.exolab.castor.xml.ValidationException
    {
        // A new Validator is made on every call. It checks the rules in TerrainContentDescriptor,
        // such as the required instrument name, mission type and dataset.
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    } //-- void validate() 

}
