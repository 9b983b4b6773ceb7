package wits.core.downlink.wdml.gen;

import java.util.ArrayList;

import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentChangeListener;
import wits.core.common.lang.Wrapper;
import wits.core.downlink.wdml.gen.types.CameraFrameID;

/**
 * One product of an image or terrain data state: its scale, product name and camera frame, and
 * the DatasetFiles that hold it at one or more resolutions.
 */
public class Dataset extends wits.core.common.content.Content
implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * Field _scale
     */
    private float _scale;

    /**
     * Field _productName
     */
    private java.lang.String _productName;

    /**
     * Field _frame
     */
    private CameraFrameID _frame;

    /**
     * Field _datasetFileList
     */
    private java.util.ArrayList _datasetFileList;

    /**
     * Field contentChangeListeners
     */
    private wits.core.common.event.EventListenerList contentChangeListeners = new wits.core.common.event.EventListenerList();


      //----------------/
     //- Constructors -/
    //----------------/

    public Dataset()
     {
        super();
        _datasetFileList = new ArrayList();
    } //-- wits.core.downlink.wdml.gen.Dataset()


      //-----------/
     //- Methods -/
    //-----------/

    public void addContentChangeListener(ContentChangeListener listener)
    {
        contentChangeListeners.add(listener);
    } //-- void addContentChangeListener(ContentChangeListener) 

    /**
     * @param vDatasetFile
     */
    public void addDatasetFile(DatasetFile vDatasetFile)
        throws java.lang.IndexOutOfBoundsException
    {
        _datasetFileList.add(vDatasetFile);
        if (vDatasetFile != null)
          vDatasetFile.setParentContent(this);
        //-- fire event
        notifyContentChangeListeners(new ContentChangeEvent(this, "_datasetFile", 1, null, vDatasetFile, -1));
    } //-- void addDatasetFile(DatasetFile) 

    /**
     * @param index
     * @param vDatasetFile
     */
    public void addDatasetFile(int index, DatasetFile vDatasetFile)
        throws java.lang.IndexOutOfBoundsException
    {
        _datasetFileList.add(index, vDatasetFile);
        if (vDatasetFile != null)
          vDatasetFile.setParentContent(this);
        //-- fire event
        notifyContentChangeListeners(new ContentChangeEvent(this, "_datasetFile", 2, null, vDatasetFile, index));
    } //-- void addDatasetFile(int, DatasetFile) 

    public void clearDatasetFile()
    {
        DatasetFile[] temp = (DatasetFile[]) _datasetFileList.toArray(new DatasetFile[0]);
        for (int i = 0; i < temp.length; i++) {
            if (temp[i] != null)
                temp[i].setParentContent(null);
        }
        _datasetFileList.clear();
        //-- fire event
        notifyContentChangeListeners(new ContentChangeEvent(this, "_datasetFile", 4, temp, null, -1));
    } //-- void clearDatasetFile() 

    /**
     * Method enumerateDatasetFile
     */
    public java.util.Enumeration enumerateDatasetFile()
    {
        return new org.exolab.castor.util.IteratorEnumeration(_datasetFileList.iterator());
    } //-- java.util.Enumeration enumerateDatasetFile() 

    /**
     * Method equals
     * 
     * @param obj
     */
    public boolean equals(java.lang.Object obj)
    {
        if ( this == obj )
            return true;
        if (super.equals(obj) == false)
            return false;
        if (obj instanceof Dataset) {

            Dataset temp = (Dataset)obj;
            if (this._scale != temp._scale)
                return false;
            if (this._productName != null) {
                if (temp._productName == null) return false;
                else if (!(this._productName.equals(temp._productName))) 
                    return false;
            }
            else if (temp._productName != null)
                return false;
            if (this._frame != null) {
                if (temp._frame == null) return false;
                else if (!(this._frame.equals(temp._frame))) 
                    return false;
            }
            else if (temp._frame != null)
                return false;
            if (!(this._datasetFileList.equals(temp._datasetFileList)))
                return false;
            return true;
        }
        return false;
    } //-- boolean equals(java.lang.Object) 

    /**
     * @param index
     */
    public DatasetFile getDatasetFile(int index)
        throws java.lang.IndexOutOfBoundsException
    {
        return (DatasetFile) _datasetFileList.get(index);
    } //-- DatasetFile getDatasetFile(int) 

    public DatasetFile[] getDatasetFile()
    {
        return (DatasetFile[]) _datasetFileList.toArray(new DatasetFile[0]);
    } //-- DatasetFile[] getDatasetFile() 

    /**
     * Method getDatasetFileArrayList
     */
    public java.util.ArrayList getDatasetFileArrayList()
    {
        return _datasetFileList;
    } //-- java.util.ArrayList getDatasetFileArrayList() 

    /**
     * Method getDatasetFileCount
     */
    public int getDatasetFileCount()
    {
        return _datasetFileList.size();
    } //-- int getDatasetFileCount() 

    /**
     * Returns the value of field 'frame'.
     */
    public CameraFrameID getFrame()
    {
        return this._frame;
    } //-- CameraFrameID getFrame() 

    /**
     * Returns the value of field 'productName'.
     */
    public java.lang.String getProductName()
    {
        return this._productName;
    } //-- java.lang.String getProductName() 

    /**
     * Returns the value of field 'scale'.
     */
    public float getScale()
    {
        return this._scale;
    } //-- float getScale() 

    /**
     * Method notifyContentChangeListeners
     * 
     * @param event
     */
    protected void notifyContentChangeListeners(ContentChangeEvent event)
    {
        java.util.EventListener[] listeners = contentChangeListeners.getListenerList();
        for (int i = 0; i < listeners.length; i++)  {
            ((ContentChangeListener)listeners[i]).contentChanged(event);
        }
    } //-- void notifyContentChangeListeners(ContentChangeEvent) 

    public boolean removeContentChangeListener(ContentChangeListener listener)
    {
        return contentChangeListeners.remove(listener);
    } //-- boolean removeContentChangeListener(ContentChangeListener) 

    /**
     * Method removeDatasetFile
     * 
     * @param vDatasetFile
     */
    public boolean removeDatasetFile(DatasetFile vDatasetFile)
    {
        int index = _datasetFileList.indexOf(vDatasetFile);
        boolean removed = _datasetFileList.remove(vDatasetFile);
        if (removed)
        {
            if (vDatasetFile != null)
                vDatasetFile.setParentContent(null);
            //-- fire event
            notifyContentChangeListeners(new ContentChangeEvent(this, "_datasetFile", 3, Wrapper.wrap(vDatasetFile), null, index));
        }
        return removed;
    } //-- boolean removeDatasetFile(DatasetFile) 

    /**
     * @param index
     * @param vDatasetFile
     */
    public void setDatasetFile(int index, DatasetFile vDatasetFile)
        throws java.lang.IndexOutOfBoundsException
    {
        Object obj = Wrapper.wrap(_datasetFileList.set(index, vDatasetFile));
        if (obj != null)
            ((DatasetFile) obj).setParentContent(null);
        if (vDatasetFile != null)
            vDatasetFile.setParentContent(this);
        //-- fire event
        notifyContentChangeListeners(new ContentChangeEvent(this, "_datasetFile", 6, obj, vDatasetFile, index));
    } //-- void setDatasetFile(int, DatasetFile) 

    public void setDatasetFile(DatasetFile[] vDatasetFileArray)
    {
        DatasetFile[] temp = (DatasetFile[]) _datasetFileList.toArray(new DatasetFile[0]);
        for (int i = 0; i < temp.length; i++) {
            if (temp[i] != null)
                temp[i].setParentContent(null);
        }
        //-- copy array
        _datasetFileList.clear();
        for (int i = 0; i < vDatasetFileArray.length; i++) {
            _datasetFileList.add(vDatasetFileArray[i]);
            if (vDatasetFileArray[i] != null)
                vDatasetFileArray[i].setParentContent(this);
        }
        //-- fire event
        notifyContentChangeListeners(new ContentChangeEvent(this, "_datasetFile", 5, temp, vDatasetFileArray, -1));
    } //-- void setDatasetFile(DatasetFile[]) 

    /**
     * Sets the value of field 'frame'.
     * 
     * @param frame the value of field 'frame'.
     */
    public void setFrame(CameraFrameID frame)
    {
        if ((this._frame != null || frame != null) && (this._frame == null || !this._frame.equals(frame)))
        {
            CameraFrameID oldValue = this._frame;
            this._frame = frame;
            //-- fire event
            notifyContentChangeListeners(new ContentChangeEvent(this, "_frame", 0, oldValue, this._frame, -1));
        }
    } //-- void setFrame(CameraFrameID) 

    /**
     * Sets the value of field 'productName'.
     * 
     * @param productName the value of field 'productName'.
     */
    public void setProductName(java.lang.String productName)
    {
        if ((this._productName != null || productName != null) && (this._productName == null || !this._productName.equals(productName)))
        {
            java.lang.String oldValue = this._productName;
            this._productName = productName;
            //-- fire event
            notifyContentChangeListeners(new ContentChangeEvent(this, "_productName", 0, oldValue, this._productName, -1));
        }
    } //-- void setProductName(java.lang.String) 

    /**
     * Sets the value of field 'scale'.
     * 
     * @param scale the value of field 'scale'.
     */
    public void setScale(float scale)
    {
        if (this._scale != scale)
        {
            Float oldValue = new Float(this._scale);
            this._scale = scale;
            //-- fire event
            notifyContentChangeListeners(new ContentChangeEvent(this, "_scale", 0, oldValue, new Float(this._scale), -1));
        }
    } //-- void setScale(float) 

}
