package wits.core.downlink.wdml.gen;

import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentChangeListener;
import wits.core.common.event.EventListenerList;

/**
 * Image file or virtual image
 */
public class ImageContent extends wits.core.common.content.Content implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * Name of default dataset to display
     */
    private java.lang.String _defaultDataset;

    /**
     * Image width (if different from nominal, as in a portion of a
     * mosaic)
     */
    private int _width;

    /**
     * keeps track of state for field: _width
     */
    private boolean _has_width;

    /**
     * Image height (if different from nominal, as in a portion of a
     * mosaic)
     */
    private int _height;

    /**
     * keeps track of state for field: _height
     */
    private boolean _has_height;

    /**
     * Image width (in pixels), usually 0 for virtual image
     */
    private int _nominalWidth;

    /**
     * keeps track of state for field: _nominalWidth
     */
    private boolean _has_nominalWidth;

    /**
     * Image height (in pixels), usually 0 for virtual image
     */
    private int _nominalHeight;

    /**
     * keeps track of state for field: _nominalHeight
     */
    private boolean _has_nominalHeight;

    /**
     * X-origin of image (usually zero unless mosaic)
     */
    private int _originX;

    /**
     * keeps track of state for field: _originX
     */
    private boolean _has_originX;

    /**
     * Y-origin of image (usually zero unless mosaic)
     */
    private int _originY;

    /**
     * keeps track of state for field: _originY
     */
    private boolean _has_originY;

    /**
     * Name of camera/instruemnt that acquired image
     */
    private java.lang.String _instrumentName;

    /**
     * Name of mission/project that acquired image
     */
    private java.lang.String _missionType;

    /**
     * Datasets making up this image and other parameters that
     * may vary by dataset (e.g., bands, filters, etc..)
     */
    private java.util.ArrayList _datasetList;

    /**
     * Range sensor mapped onto this image (LOLA 3D map, for
     * example)
     */
    private wits.core.downlink.wdml.gen.RangeMap _rangeMap;

    /**
     * Surface normal map (glint image)
     */
    private wits.core.common.xmlutil.gen.DBFile _surfaceNormalMap;

    /**
     * Reachability map (traverseability bands or criteria) or
     * 3D image mosaic
     */
    private java.util.ArrayList _reachabilityOverlayList;

    /**
     * Camera model(s) describing look vectors corresponding to
     * image pixels. For 3D camera models, the second is a stereo
     * match
     */
    private java.util.ArrayList _cameraModelList;

    /**
     * Time index for sequence of image time I/O controls on each
     * dataset
     */
    private java.lang.String _timeIndex;
    
    /**
     * Event listeners to be notified of changes to this
     * Content object
     **/
    private EventListenerList contentChangeListeners = new EventListenerList();

    
      //-----------/
     //- Methods -/
    //-----------/

    public ImageContent() {
        super();
        // The three lists are created here and no method of this class assigns them again, so
        // count, enumerate and array getters on a new object return 0 or empty results instead of
        // failing.
        this._datasetList = new java.util.ArrayList();
        this._reachabilityOverlayList = new java.util.ArrayList();
        this._cameraModelList = new java.util.ArrayList();
    }


    /**
     * 
     * 
     * @param vCameraModel
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addCameraModel(final wits.core.downlink.wdml.gen.CameraModel vCameraModel)
    throws java.lang.IndexOutOfBoundsException {
        // At most two camera models are kept; per the field comment, the second of a 3D model is
        // its stereo match. The check runs before the add, so a third call throws with the list,
        // parent links and listeners untouched.
        if (_cameraModelList.size() >= 2) {
            throw new IndexOutOfBoundsException();
        }
        
        // Order matters: the model is already in the list and has its parent set when listeners
        // run, so a listener can reach it through this object. A null entry is stored but gets no
        // parent.
        _cameraModelList.add(vCameraModel);
        if (vCameraModel != null) {
            vCameraModel.setParentContent(this);
        }
        
                //-- Content: Notify content change listeners
                notifyContentChangeListeners(new ContentChangeEvent(this,
                        "_cameraModel", //-- Property name
                        1, //-- add
                        null, //-- Old value
                        vCameraModel, //-- New value
                        -1 //-- Index of value
                        ));
                //-- end notification
    }

    /**
     * 
     * 
     * @param index
     * @param vCameraModel
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addCameraModel(
            final int index, 
            final wits.core.downlink.wdml.gen.CameraModel vCameraModel)
    throws java.lang.IndexOutOfBoundsException {
        // The cap is checked before the index, so with two models held this throws even for a
        // valid index. With fewer, ArrayList.add rejects an index below 0 or above the count, e.g.
        // index 2 when one model is held.
        if (_cameraModelList.size() >= 2) {
            throw new IndexOutOfBoundsException();
        }

        _cameraModelList.add(index, vCameraModel);
        if (vCameraModel != null) {
            vCameraModel.setParentContent(this);
        }
        
                //-- Content: Notify content change listeners
                notifyContentChangeListeners(new ContentChangeEvent(
                        this,
                        "_cameraModel", //-- Property name
                        2, //-- insert at index
                        null, //-- Old value
                        vCameraModel, //-- New value
                        index //-- Index of value
                        ));
                //-- end notification

    }
    
    /**
     * Add a listener to the list of those notified of changes to 
     * this Content object
     */
    public void addContentChangeListener(final ContentChangeListener newListener) {
        contentChangeListeners.add(newListener);
    }

    /**
     * 
     * 
     * @param vDataset
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addDataset(final wits.core.downlink.wdml.gen.Dataset vDataset)
    throws java.lang.IndexOutOfBoundsException {
        // Datasets have no size limit. Null entries are stored, but only non-null ones get this
        // object as parent.
        _datasetList.add(vDataset);
        if (vDataset != null) {
            vDataset.setParentContent(this);
        }
        
                //-- Content: Notify content change listeners
                notifyContentChangeListeners(new ContentChangeEvent(
                        this,
                        "_dataset", //-- Property name
                        1, //-- add
                        null, //-- Old value
                        vDataset, //-- New value
                        -1 //-- Index of value
                        ));
                //-- end notification

    }

    /**
     * 
     * 
     * @param index
     * @param vDataset
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addDataset(
            final int index, 
            final wits.core.downlink.wdml.gen.Dataset vDataset) 
    throws java.lang.IndexOutOfBoundsException {
        // ArrayList.add throws for an index below 0 or above the count before anything changes or
        // any event fires; an index equal to the count appends.
        _datasetList.add(index, vDataset);
        if (vDataset != null) {
            vDataset.setParentContent(this);
        }
        
                //-- Content: Notify content change listeners
                notifyContentChangeListeners(new ContentChangeEvent(
                        this,
                        "_dataset", //-- Property name
                        2, //-- insert at index
                        null, //-- Old value
                        vDataset, //-- New value
                        index //-- Index of value
                        ));
                //-- end notification

    }

    /**
     * 
     * 
     * @param vDBFile
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addReachabilityOverlay(final wits.core.common.xmlutil.gen.DBFile vDBFile)
    throws java.lang.IndexOutOfBoundsException {
        // Same order as addDataset: store, set parent, then notify.
        _reachabilityOverlayList.add(vDBFile);
        if (vDBFile != null) {
            vDBFile.setParentContent(this);
        }
        
                //-- Content: Notify content change listeners
                notifyContentChangeListeners(new ContentChangeEvent(
                        this,
                        "_reachabilityOverlay", //-- Property name
                        1, //-- add
                        null, //-- Old value
                        vDBFile, //-- New value
                        -1 //-- Index of value
                        ));
                //-- end notification
    }

    /**
     * 
     * 
     * @param index
     * @param vDBFile
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addReachabilityOverlay(
            final int index, 
            final wits.core.common.xmlutil.gen.DBFile vDBFile) 
    throws java.lang.IndexOutOfBoundsException {
        // Same index rules as addDataset(int, Dataset).
        _reachabilityOverlayList.add(index, vDBFile);
        if (vDBFile != null) {
            vDBFile.setParentContent(this);
        }
        
                //-- Content: Notify content change listeners
                notifyContentChangeListeners(new ContentChangeEvent(
                        this,
                        "_reachabilityOverlay", //-- Property name
                        2, //-- insert at index
                        null, //-- Old value
                        vDBFile, //-- New value
                        index //-- Index of value
                        ));
                //-- end notification

    }

    /**
     * Method clearCameraModel
     * 
     */
    public void clearCameraModel() {
        // Taken before the clear. getCameraModel builds a new array, so listeners receive the
        // models that were present even though the list is empty by the time they run.
        final Object oldValue = getCameraModel();
        //-- Content: detach removed children from this parent
        final Object [] removeColl = _cameraModelList.toArray();
        // Parents are reset from a copy of the list. Every non-null element is cast to Content, so
        // any other element type would throw ClassCastException before the list is cleared.
        for (int i = 0; i < removeColl.length; i++) {
            if (removeColl[i] != null) {
                ((wits.core.common.content.Content) removeColl[i]).setParentContent(null);
            }
        }
        // Cleared only after all children are detached. The event fires even if the list was
        // already empty, with an empty array as the old value.
        _cameraModelList.clear();
        
                //-- Content: Notify content change listeners
                notifyContentChangeListeners(new ContentChangeEvent(
                        this,
                        "_cameraModel", //-- Property name
                        4, //-- remove list
                        oldValue, //-- Old value
                        null, //-- New value
                        -1 //-- Index of value
                        ));
                //-- end notification
    }

    /**
     * Method clearDataset
     * 
     */
    public void clearDataset() {
        // Snapshot before clearing, as in clearCameraModel.
        final Object oldValue = getDataset();
        //-- Content: detach removed children from this parent
        final Object [] removeColl = _datasetList.toArray();
        // Same detach-then-clear order and Content cast as clearCameraModel.
        for (int i = 0; i < removeColl.length; i++) {
            if (removeColl[i] != null) {
                ((wits.core.common.content.Content) removeColl[i]).setParentContent(null);
            }
        }
        _datasetList.clear();
        
                //-- Content: Notify content change listeners
                notifyContentChangeListeners(new ContentChangeEvent(
                        this,
                        "_dataset", //-- Property name
                        4, //-- remove list
                        oldValue, //-- Old value
                        null, //-- New value
                        -1 //-- Index of value
                        ));
                //-- end notification
    }

    /**
     * Method clearReachabilityOverlay
     * 
     */
    public void clearReachabilityOverlay() {
        // Snapshot before clearing, as in clearCameraModel.
        final Object oldValue = getReachabilityOverlay();
        //-- Content: detach removed children from this parent
        final Object [] removeColl = _reachabilityOverlayList.toArray();
        // Same detach-then-clear order and Content cast as clearCameraModel.
        for (int i = 0; i < removeColl.length; i++) {
            if (removeColl[i] != null) {
                ((wits.core.common.content.Content) removeColl[i]).setParentContent(null);
            }
        }
        _reachabilityOverlayList.clear();
        
                //-- Content: Notify content change listeners
                notifyContentChangeListeners(new ContentChangeEvent(
                        this,
                        "_reachabilityOverlay", //-- Property name
                        4, //-- remove list
                        oldValue, //-- Old value
                        null, //-- New value
                        -1 //-- Index of value
                        ));
                //-- end notification
    }

    /**
     * Method enumerateCameraModel
     * 
     * 
     * @return Enumeration
     */
    public java.util.Enumeration enumerateCameraModel() {
        // The enumeration walks the live list; adding or removing entries while it is in use makes
        // the ArrayList iterator throw ConcurrentModificationException on a later step.
        return new org.exolab.castor.util.IteratorEnumeration(_cameraModelList.iterator());
    }

    /**
     * Method enumerateDataset
     * 
     * 
     * @return Enumeration
     */
    public java.util.Enumeration enumerateDataset() {
        // Walks the live list, with the same rule as enumerateCameraModel.
        return new org.exolab.castor.util.IteratorEnumeration(_datasetList.iterator());
    }

    /**
     * Method enumerateReachabilityOverlay
     * 
     * 
     * @return Enumeration
     */
    public java.util.Enumeration enumerateReachabilityOverlay() {
        // Walks the live list, with the same rule as enumerateCameraModel.
        return new org.exolab.castor.util.IteratorEnumeration(_reachabilityOverlayList.iterator());
    }

    /**
     * Method equals
     * 
     * @param obj
     * @return boolean
     */
    public boolean equals(final java.lang.Object obj) {
        // Identity shortcut. Past it, the superclass must agree before any field of this class is
        // compared.
        if ( this == obj )
            return true;
        
        if (!super.equals(obj)) {
            return false;
        }
        
        // An object that passes super.equals but is not an ImageContent is unequal.
        if (obj instanceof ImageContent) {
        
            ImageContent temp = (ImageContent)obj;
            if (this._defaultDataset != null) {
                if (temp._defaultDataset == null) return false;
                else if (!(this._defaultDataset.equals(temp._defaultDataset))) 
                    return false;
            }
            else if (temp._defaultDataset != null)
                return false;
            // Value and set-flag are both compared, so a width explicitly set to 0 differs from
            // one never set, although getWidth returns 0 for both.
            if (this._width != temp._width)
                return false;
            if (this._has_width != temp._has_width)
                return false;
            if (this._height != temp._height)
                return false;
            if (this._has_height != temp._has_height)
                return false;
            if (this._nominalWidth != temp._nominalWidth)
                return false;
            if (this._has_nominalWidth != temp._has_nominalWidth)
                return false;
            if (this._nominalHeight != temp._nominalHeight)
                return false;
            if (this._has_nominalHeight != temp._has_nominalHeight)
                return false;
            if (this._originX != temp._originX)
                return false;
            if (this._has_originX != temp._has_originX)
                return false;
            if (this._originY != temp._originY)
                return false;
            if (this._has_originY != temp._has_originY)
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
            // List equality is ArrayList.equals: same size, same order, element-wise equals.
            // Listeners and parent links play no part in equality.
            if (this._datasetList != null) {
                if (temp._datasetList == null) return false;
                else if (!(this._datasetList.equals(temp._datasetList))) 
                    return false;
            }
            else if (temp._datasetList != null)
                return false;
            if (this._rangeMap != null) {
                if (temp._rangeMap == null) return false;
                else if (!(this._rangeMap.equals(temp._rangeMap))) 
                    return false;
            }
            else if (temp._rangeMap != null)
                return false;
            if (this._surfaceNormalMap != null) {
                if (temp._surfaceNormalMap == null) return false;
                else if (!(this._surfaceNormalMap.equals(temp._surfaceNormalMap))) 
                    return false;
            }
            else if (temp._surfaceNormalMap != null)
                return false;
            if (this._reachabilityOverlayList != null) {
                if (temp._reachabilityOverlayList == null) return false;
                else if (!(this._reachabilityOverlayList.equals(temp._reachabilityOverlayList))) 
                    return false;
            }
            else if (temp._reachabilityOverlayList != null)
                return false;
            if (this._cameraModelList != null) {
                if (temp._cameraModelList == null) return false;
                else if (!(this._cameraModelList.equals(temp._cameraModelList))) 
                    return false;
            }
            else if (temp._cameraModelList != null)
                return false;
            if (this._timeIndex != null) {
                if (temp._timeIndex == null) return false;
                else if (!(this._timeIndex.equals(temp._timeIndex))) 
                    return false;
            }
            else if (temp._timeIndex != null)
                return false;
            return true;
        }
        return false;
    }

    /**
     * 
     * 
     * @param index
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     * @return CameraModel
     */
    public wits.core.downlink.wdml.gen.CameraModel getCameraModel(final int index)
    throws java.lang.IndexOutOfBoundsException {
        // ArrayList.get throws IndexOutOfBoundsException for an index below 0 or at or above the
        // count.
        return (wits.core.downlink.wdml.gen.CameraModel) _cameraModelList.get(index);
    }

    /**
     * Method getCameraModel
     * 
     * 
     * @return CameraModel
     */
    public wits.core.downlink.wdml.gen.CameraModel[] getCameraModel() {
        // A new array is built on every call. Changing its slots leaves this object alone, but the
        // elements themselves are shared.
        int size = _cameraModelList.size();
        wits.core.downlink.wdml.gen.CameraModel[] mArray = new wits.core.downlink.wdml.gen.CameraModel[size];
        for (int index = 0; index < size; index ++) {
            mArray[index] = (wits.core.downlink.wdml.gen.CameraModel) _cameraModelList.get(index);
        }
        return mArray;
    }

    /**
     * Method getCameraModelArrayList
     * 
     * 
     * @return ArrayList
     */
    public java.util.ArrayList getCameraModelArrayList() {
        // Returns the backing list itself, not a copy. Changes made through it skip the two-model
        // cap, parent links and listener notification.
        return _cameraModelList;
    }

    /**
     * Method getCameraModelCount
     * 
     * 
     * @return int
     */
    public int getCameraModelCount() {
        return _cameraModelList.size();
    }

    /**
     * 
     * 
     * @param index
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     * @return Dataset
     */
    public wits.core.downlink.wdml.gen.Dataset getDataset(final int index)
    throws java.lang.IndexOutOfBoundsException {
        return (wits.core.downlink.wdml.gen.Dataset) _datasetList.get(index);
    }

    /**
     * Method getDataset
     * 
     * 
     * @return Dataset
     */
    public wits.core.downlink.wdml.gen.Dataset[] getDataset() {
        // New array per call, as in getCameraModel().
        int size = _datasetList.size();
        wits.core.downlink.wdml.gen.Dataset[] mArray = new wits.core.downlink.wdml.gen.Dataset[size];
        for (int index = 0; index < size; index ++) {
            mArray[index] = (wits.core.downlink.wdml.gen.Dataset) _datasetList.get(index);
        }
        return mArray;
    }

    /**
     * Method getDatasetArrayList
     * 
     * 
     * @return ArrayList
     */
    public java.util.ArrayList getDatasetArrayList() {
        // Backing list itself; changes through it skip parent links and notification.
        return _datasetList;
    }

    /**
     * Method getDatasetCount
     * 
     * 
     * @return int
     */
    public int getDatasetCount() {
        return _datasetList.size();
    }

    /**
     * Returns the value of field 'defaultDataset'. The field
     * 'defaultDataset' has the following description: Name of
     * default dataset to display
     * 
     * @return String
     * @return the value of field 'defaultDataset'.
     */
    public java.lang.String getDefaultDataset() {
        return this._defaultDataset;
    }

    /**
     * Returns the value of field 'height'. The field 'height' has
     * the following description: Image height (if different from
     * nominal, as in a portion of a mosaic)
     * 
     * @return int
     * @return the value of field 'height'.
     */
    public int getHeight() {
        return this._height;
    }

    /**
     * Returns the value of field 'instrumentName'. The field
     * 'instrumentName' has the following description: Name of
     * camera/instruemnt that acquired image
     * 
     * @return String
     * @return the value of field 'instrumentName'.
     */
    public java.lang.String getInstrumentName() {
        return this._instrumentName;
    }

    /**
     * Returns the value of field 'missionType'. The field
     * 'missionType' has the following description: Name of
     * mission/project that acquired image
     * 
     * @return String
     * @return the value of field 'missionType'.
     */
    public java.lang.String getMissionType() {
        return this._missionType;
    }

    /**
     * Returns the value of field 'nominalHeight'. The field
     * 'nominalHeight' has the following description: Image height
     * (in pixels), usually 0 for virtual image
     * 
     * @return int
     * @return the value of field 'nominalHeight'.
     */
    public int getNominalHeight() {
        return this._nominalHeight;
    }

    /**
     * Returns the value of field 'nominalWidth'. The field
     * 'nominalWidth' has the following description: Image width
     * (in pixels), usually 0 for virtual image
     * 
     * @return int
     * @return the value of field 'nominalWidth'.
     */
    public int getNominalWidth() {
        return this._nominalWidth;
    }

    /**
     * Returns the value of field 'originX'. The field 'originX'
     * has the following description: X-origin of image (usually
     * zero unless mosaic)
     * 
     * @return int
     * @return the value of field 'originX'.
     */
    public int getOriginX() {
        return this._originX;
    }

    /**
     * Returns the value of field 'originY'. The field 'originY'
     * has the following description: Y-origin of image (usually
     * zero unless mosaic)
     * 
     * @return int
     * @return the value of field 'originY'.
     */
    public int getOriginY() {
        return this._originY;
    }

    /**
     * Returns the value of field 'rangeMap'. The field 'rangeMap'
     * has the following description: Range sensor mapped onto
     * this image (LOLA 3D map, for example)
     * 
     * @return RangeMap
     * @return the value of field 'rangeMap'.
     */
    public wits.core.downlink.wdml.gen.RangeMap getRangeMap() {
        return this._rangeMap;
    }

    /**
     * 
     * 
     * @param index
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     * @return DBFile
     */
    public wits.core.common.xmlutil.gen.DBFile getReachabilityOverlay(final int index)
    throws java.lang.IndexOutOfBoundsException {
        return (wits.core.common.xmlutil.gen.DBFile) _reachabilityOverlayList.get(index);
    }

    /**
     * Method getReachabilityOverlay
     * 
     * 
     * @return DBFile
     */
    public wits.core.common.xmlutil.gen.DBFile[] getReachabilityOverlay() {
        // New array per call, as in getCameraModel().
        int size = _reachabilityOverlayList.size();
        wits.core.common.xmlutil.gen.DBFile[] mArray = new wits.core.common.xmlutil.gen.DBFile[size];
        for (int index = 0; index < size; index ++) {
            mArray[index] = (wits.core.common.xmlutil.gen.DBFile) _reachabilityOverlayList.get(index);
        }
        return mArray;
    }

    /**
     * Method getReachabilityOverlayArrayList
     * 
     * 
     * @return ArrayList
     */
    public java.util.ArrayList getReachabilityOverlayArrayList() {
        // Backing list itself; changes through it skip parent links and notification.
        return _reachabilityOverlayList;
    }

    /**
     * Method getReachabilityOverlayCount
     * 
     * 
     * @return int
     */
    public int getReachabilityOverlayCount() {
        return _reachabilityOverlayList.size();
    }

    /**
     * Returns the value of field 'surfaceNormalMap'. The field
     * 'surfaceNormalMap' has the following description: Surface
     * normal map (glint image)
     * 
     * @return DBFile
     * @return the value of field 'surfaceNormalMap'.
     */
    public wits.core.common.xmlutil.gen.DBFile getSurfaceNormalMap() {
        return this._surfaceNormalMap;
    }

    /**
     * Returns the value of field 'timeIndex'. The field
     * 'timeIndex' has the following description: Time index for
     * sequence of image time I/O controls on each dataset
     * 
     * @return String
     * @return the value of field 'timeIndex'.
     */
    public java.lang.String getTimeIndex() {
        return this._timeIndex;
    }

    /**
     * Returns the value of field 'width'. The field 'width' has
     * the following description: Image width (if different from
     * nominal, as in a portion of a mosaic)
     * 
     * @return int
     * @return the value of field 'width'.
     */
    public int getWidth() {
        return this._width;
    }

    /**
     * Method hasHeight
     * 
     * 
     * @return boolean
     */
    public boolean hasHeight() {
        // True once setHeight has run, even with a value equal to the current one.
        return this._has_height;
    }

    /**
     * Method hasNominalHeight
     * 
     * 
     * @return boolean
     */
    public boolean hasNominalHeight() {
        return this._has_nominalHeight;
    }

    /**
     * Method hasNominalWidth
     * 
     * 
     * @return boolean
     */
    public boolean hasNominalWidth() {
        return this._has_nominalWidth;
    }

    /**
     * Method hasOriginX
     * 
     * 
     * @return boolean
     */
    public boolean hasOriginX() {
        return this._has_originX;
    }

    /**
     * Method hasOriginY
     * 
     * 
     * @return boolean
     */
    public boolean hasOriginY() {
        return this._has_originY;
    }

    /**
     * Method hasWidth
     * 
     * 
     * @return boolean
     */
    public boolean hasWidth() {
        return this._has_width;
    }

    /**
     * 
     * 
     * @return boolean
     */
    public boolean isValid() {
        // Only ValidationException becomes false; any other exception from validation propagates.
        try {
            validate();
        } catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    }

    /**
     * 
     * 
     * @param out
     * @throws org.exolab.castor.xml.MarshalException if object is
     * null or if any SAXException is thrown during marshaling
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     */
    public void marshal(final java.io.Writer out)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Marshaller.marshal(this, out);
    }

    /**
     * 
     * 
     * @param handler
     * @throws java.io.IOException if an IOException occurs during
     * marshaling
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     * @throws org.exolab.castor.xml.MarshalException if object is
     * null or if any SAXException is thrown during marshaling
     */
    public void marshal(final org.xml.sax.ContentHandler handler)
    throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Marshaller.marshal(this, handler);
    }
    
    
    /**
     * Notifies content change listeners of modifications to this content object
     * 
     * @param event The event indicating the change made to this node
     */
    protected void notifyContentChangeListeners(final ContentChangeEvent event) {
        // Listeners run synchronously, in list order, on the caller's thread, after the field or
        // list has already changed. An exception from one listener stops the rest and propagates
        // to the mutator, leaving the change in place.
        final Object[] listeners = contentChangeListeners.getListenerList();
        for (int i = 0; i < listeners.length; i++) {
            ((ContentChangeListener)listeners[i]).contentChanged(event);
        }
    }
    

    /**
     * Method removeCameraModel
     * 
     * @param vCameraModel
     * @return boolean
     */
    public boolean removeCameraModel(
            final wits.core.downlink.wdml.gen.CameraModel vCameraModel) {

        // The index is read before removal, since afterwards indexOf would give -1 or the slot of
        // a duplicate. indexOf and remove both act on the first element equal by equals, so the
        // index names the removed slot.
        final int index = _cameraModelList.indexOf(vCameraModel);
        // With duplicates only the first match goes. A null argument removes the first null entry
        // and still fires an event. If nothing matched, there is no event and the result is false.
        final boolean removed = _cameraModelList.remove(vCameraModel);
        if (removed) {
            if (vCameraModel != null) {
                vCameraModel.setParentContent(null);
            }
            
            //-- Content: Notify content change listeners
            final Object wrappedContent = wits.core.common.lang.Wrapper.wrap(vCameraModel);
            notifyContentChangeListeners(new ContentChangeEvent(
                    this,
                    "_cameraModel", //-- Property name
                    3, //-- remove element
                    wrappedContent, //-- Old value
                    null, //-- New value
                    index //-- Index of value
                    ));
            //-- end notification
        }
        return removed;
    }

    /**
     * Removes the specified listener from this Content object
     * 
     * @param listenerToRemove The listener to remove
     */    
    public boolean removeContentChangeListener(final ContentChangeListener listenerToRemove) {
        return contentChangeListeners.remove(listenerToRemove);
    }

    /**
     * Method removeDataset
     * 
     * @param vDataset
     * @return boolean
     */
    public boolean removeDataset(final wits.core.downlink.wdml.gen.Dataset vDataset) {
        // Same rules as removeCameraModel: index first, first equal match only.
        final int index = _datasetList.indexOf(vDataset);
        final boolean removed = _datasetList.remove(vDataset);
        if (removed) {
            if (vDataset != null) {
                vDataset.setParentContent(null);
            }
            
            //-- Content: Notify content change listeners
            final Object wrappedContent = wits.core.common.lang.Wrapper.wrap(vDataset);
            notifyContentChangeListeners(new ContentChangeEvent(
                    this,
                    "_dataset", //-- Property name
                    3, //-- remove element
                    wrappedContent, //-- Old value
                    null, //-- New value
                    index //-- Index of value
                    ));
            //-- end notification
        }
        return removed;
    }

    /**
     * Method removeReachabilityOverlay
     * 
     * @param vDBFile
     * @return boolean
     */
    public boolean removeReachabilityOverlay(final wits.core.common.xmlutil.gen.DBFile vDBFile) {
        // Same rules as removeCameraModel: index first, first equal match only.
        final int index = _reachabilityOverlayList.indexOf(vDBFile);
        final boolean removed = _reachabilityOverlayList.remove(vDBFile);
        if (removed) {
            if (vDBFile != null) {
                vDBFile.setParentContent(null);
            }
            
            //-- Content: Notify content change listeners
            final Object wrappedContent = wits.core.common.lang.Wrapper.wrap(vDBFile);
            notifyContentChangeListeners(new ContentChangeEvent(
                    this,
                    "_reachabilityOverlay", //-- Property name
                    3, //-- remove element
                    wrappedContent, //-- Old value
                    null, //-- New value
                    index //-- Index of value
                    ));
            //-- end notification
        }
        return removed;
    }

    /**
     * 
     * 
     * @param index
     * @param vCameraModel
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void setCameraModel(final int index, final wits.core.downlink.wdml.gen.CameraModel vCameraModel)
    throws java.lang.IndexOutOfBoundsException {
            // ArrayList.set throws for an index outside 0 to count-1 before anything changes.
            // Otherwise it returns the replaced element, which is passed through Wrapper.wrap to
            // become the event's old value.
            final Object oldContent = wits.core.common.lang.Wrapper.wrap(_cameraModelList.set(index, vCameraModel));
            if (oldContent != null) {
                ((wits.core.common.content.Content) oldContent).setParentContent(null);
            }
            if (vCameraModel != null) {
                vCameraModel.setParentContent(this);
            }
            if (oldContent != vCameraModel) {
                //-- Content: Notify content change listeners
                notifyContentChangeListeners(new ContentChangeEvent(
                        this,
                        "_cameraModel", //-- Property name
                        6, //-- replace at index
                        oldContent, //-- Old value
                        vCameraModel, //-- New value
                        index //-- Index of value
                        ));
                //-- end notification
            }
    }

    /**
     * 
     * 
     * @param vCameraModelArray
     */
    public void setCameraModel(final wits.core.downlink.wdml.gen.CameraModel[] vCameraModelArray) {
    
        //-- copy array for future notification of listeners
        final Object oldValue = _cameraModelList.toArray(new wits.core.downlink.wdml.gen.CameraModel[0]);
        //-- Content: detach replaced children from this parent
        final Object [] removeColl = (Object []) oldValue;
        for (int i = 0; i < removeColl.length; i++) {
            if (removeColl[i] != null) {
                ((wits.core.common.content.Content) removeColl[i]).setParentContent(null);
            }
        }
        // The old contents were copied into oldValue first, since the clear would leave nothing to
        // report.
        _cameraModelList.clear();
        // A null array is not handled here; setCameraModelArrayList turns null into
        // clearCameraModel.
        for (int i = 0; i < vCameraModelArray.length; i++) {
            // Entries go in array order. Null entries are kept but get no parent. The caller's
            // array itself becomes the event's new value.
            _cameraModelList.add(vCameraModelArray[i]);
            if (vCameraModelArray[i] != null) {
                vCameraModelArray[i].setParentContent(this);
            }
        }
        
        //-- Content: Notify content change listeners
        notifyContentChangeListeners(new ContentChangeEvent(
                this,
                "_cameraModel", //-- Property name
                5, //-- replace entire list
                oldValue, //-- Old value
                vCameraModelArray, //-- New value
                -1 //-- Index of value
                ));
        //-- end notification

    }

    /**
     * Sets the value of '_cameraModelList' by setting it to the
     * given ArrayList.
     * 
     * 
     * @param vCameraModelList the ArrayList to copy.
     */
    public void setCameraModelArrayList(final java.util.ArrayList vCameraModelList) {
        // if null, remove everything    
        if (vCameraModelList == null) {
            // Null clears the list, detaching children and firing a remove-list event.
            clearCameraModel();
        }
        else {
            // The list is copied into an array, so the caller's ArrayList is never kept and later
            // changes to it do not reach this object. An element that is not a CameraModel makes
            // toArray throw ArrayStoreException before anything changes.
            setCameraModel((wits.core.downlink.wdml.gen.CameraModel[]) vCameraModelList
                    .toArray(new wits.core.downlink.wdml.gen.CameraModel[
                    vCameraModelList.size()]));
        }
    }

    /**
     * Sets the value of '_datasetList' by setting it to the given
     * ArrayList.
     * 
     * 
     * @param vDatasetList the ArrayList to copy.
     */
    public void setDatasetArrayList(final java.util.ArrayList vDatasetList) {
        // if null, remove everything    
        if (vDatasetList == null) {
            // Null clears the list, as in setCameraModelArrayList.
            clearDataset();
        }
        else {
            // Copied into an array, with the same rules as setCameraModelArrayList.
            setDataset((wits.core.downlink.wdml.gen.Dataset[]) vDatasetList
                    .toArray(new wits.core.downlink.wdml.gen.Dataset[
                    vDatasetList.size()]));
        }
    }

    /**
     * 
     * 
     * @param index
     * @param vDataset
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void setDataset(final int index, final wits.core.downlink.wdml.gen.Dataset vDataset)
    throws java.lang.IndexOutOfBoundsException {
            // Same index rule and event as setCameraModel(int, CameraModel).
            final Object oldContent = wits.core.common.lang.Wrapper.wrap(_datasetList.set(index, vDataset));
            if (oldContent != null) {
                ((wits.core.common.content.Content) oldContent).setParentContent(null);
            }
            if (vDataset != null) {
                vDataset.setParentContent(this);
            }
            if (oldContent != vDataset) {
                //-- Content: Notify content change listeners
                notifyContentChangeListeners(new ContentChangeEvent(
                        this,
                        "_dataset", //-- Property name
                        6, //-- replace at index
                        oldContent, //-- Old value
                        vDataset, //-- New value
                        index //-- Index of value
                        ));
                //-- end notification
            }
    }

    /**
     * 
     * 
     * @param vDatasetArray
     */
    public void setDataset(final wits.core.downlink.wdml.gen.Dataset[] vDatasetArray) {
    
        //-- copy array for future notification of listeners
        final Object oldValue = _datasetList.toArray(new wits.core.downlink.wdml.gen.Dataset[0]);
        //-- Content: detach replaced children from this parent
        final Object [] removeColl = (Object []) oldValue;
        for (int i = 0; i < removeColl.length; i++) {
            if (removeColl[i] != null) {
                ((wits.core.common.content.Content) removeColl[i]).setParentContent(null);
            }
        }
        // Old contents were copied first, as in setCameraModel(CameraModel[]).
        _datasetList.clear();
        // A null array is not handled here; setDatasetArrayList turns null into clearDataset.
        for (int i = 0; i < vDatasetArray.length; i++) {
            _datasetList.add(vDatasetArray[i]);
            if (vDatasetArray[i] != null) {
                vDatasetArray[i].setParentContent(this);
            }
        }
        
        //-- Content: Notify content change listeners
        notifyContentChangeListeners(new ContentChangeEvent(
                this,
                "_dataset", //-- Property name
                5, //-- replace entire list
                oldValue, //-- Old value
                vDatasetArray, //-- New value
                -1 //-- Index of value
                ));
        //-- end notification

    }

    /**
     * Sets the value of field 'defaultDataset'. The field
     * 'defaultDataset' has the following description: Name of
     * default dataset to display
     * 
     * @param defaultDataset the value of field 'defaultDataset'.
     */
    public void setDefaultDataset(final java.lang.String defaultDataset) {
        // Fires only on a real change. Both null, or equal strings, do nothing. Examples: null to
        // "a", "a" to null and "a" to "b" each fire one event; "a" to "a" fires none.
        if ((_defaultDataset != null || defaultDataset != null) && (_defaultDataset == null || !_defaultDataset.equals(defaultDataset))) {
            //-- Content: Notify content change listeners
            final Object oldValue = _defaultDataset; 
            _defaultDataset = defaultDataset;
            notifyContentChangeListeners(new ContentChangeEvent(
                    this,
                    "_defaultDataset", //-- Property name
                    0, //-- set value
                    oldValue, //-- Old value
                    _defaultDataset, //-- New value
                    -1 //-- Index of value
                    ));
            //-- end notification
        }
    }

    /**
     * Sets the value of field 'height'. The field 'height' has the
     * following description: Image height (if different from
     * nominal, as in a portion of a mosaic)
     * 
     * @param height the value of field 'height'.
     */
    public void setHeight(final int height) {
        // Listeners hear only real changes, but the set-flag below is raised regardless:
        // setHeight(0) on a new object fires nothing yet makes hasHeight true.
        if (_height != height) {
            //-- Content: Notify content change listeners
            final Object oldValue = new Integer(_height);
            _height = height;
            notifyContentChangeListeners(new ContentChangeEvent(
                    this,
                    "_height", //-- Property name
                    0, //-- set value
                    oldValue, //-- Old value
                    new Integer(_height), //-- New value
                    -1 //-- Index of value
                    ));
            //-- end notification
        }
        // Raised even when the value did not change. equals compares this flag too.
        this._has_height = true;
    }

    /**
     * Sets the value of field 'instrumentName'. The field
     * 'instrumentName' has the following description: Name of
     * camera/instruemnt that acquired image
     * 
     * @param instrumentName the value of field 'instrumentName'.
     */
    public void setInstrumentName(final java.lang.String instrumentName) {
        // Same change test as setDefaultDataset.
        if ((_instrumentName != null || instrumentName != null) && (_instrumentName == null || !_instrumentName.equals(instrumentName))) {
            //-- Content: Notify content change listeners
            final Object oldValue = _instrumentName; 
            _instrumentName = instrumentName;
            notifyContentChangeListeners(new ContentChangeEvent(
                    this,
                    "_instrumentName", //-- Property name
                    0, //-- set value
                    oldValue, //-- Old value
                    _instrumentName, //-- New value
                    -1 //-- Index of value
                    ));
            //-- end notification
        }
    }

    /**
     * Sets the value of field 'missionType'. The field
     * 'missionType' has the following description: Name of
     * mission/project that acquired image
     * 
     * @param missionType the value of field 'missionType'.
     */
    public void setMissionType(final java.lang.String missionType) {
        // Same change test as setDefaultDataset.
        if ((_missionType != null || missionType != null) && (_missionType == null || !_missionType.equals(missionType))) {
            //-- Content: Notify content change listeners
            final Object oldValue = _missionType; 
            _missionType = missionType;
            notifyContentChangeListeners(new ContentChangeEvent(
                    this,
                    "_missionType", //-- Property name
                    0, //-- set value
                    oldValue, //-- Old value
                    _missionType, //-- New value
                    -1 //-- Index of value
                    ));
            //-- end notification
        }
    }

    /**
     * Sets the value of field 'nominalHeight'. The field
     * 'nominalHeight' has the following description: Image height
     * (in pixels), usually 0 for virtual image
     * 
     * @param nominalHeight the value of field 'nominalHeight'.
     */
    public void setNominalHeight(final int nominalHeight) {
        // Same rule as setHeight: event only on change, flag always raised.
        if (_nominalHeight != nominalHeight) {
            //-- Content: Notify content change listeners
            final Object oldValue = new Integer(_nominalHeight);
            _nominalHeight = nominalHeight;
            notifyContentChangeListeners(new ContentChangeEvent(
                    this,
                    "_nominalHeight", //-- Property name
                    0, //-- set value
                    oldValue, //-- Old value
                    new Integer(_nominalHeight), //-- New value
                    -1 //-- Index of value
                    ));
            //-- end notification
        }
        this._has_nominalHeight = true;
    }

    /**
     * Sets the value of field 'nominalWidth'. The field
     * 'nominalWidth' has the following description: Image width
     * (in pixels), usually 0 for virtual image
     * 
     * @param nominalWidth the value of field 'nominalWidth'.
     */
    public void setNominalWidth(final int nominalWidth) {
        // Same rule as setHeight: event only on change, flag always raised.
        if (_nominalWidth != nominalWidth) {
            //-- Content: Notify content change listeners
            final Object oldValue = new Integer(_nominalWidth);
            _nominalWidth = nominalWidth;
            notifyContentChangeListeners(new ContentChangeEvent(
                    this,
                    "_nominalWidth", //-- Property name
                    0, //-- set value
                    oldValue, //-- Old value
                    new Integer(_nominalWidth), //-- New value
                    -1 //-- Index of value
                    ));
            //-- end notification
        }
        this._has_nominalWidth = true;
    }

    /**
     * Sets the value of field 'originX'. The field 'originX' has
     * the following description: X-origin of image (usually zero
     * unless mosaic)
     * 
     * @param originX the value of field 'originX'.
     */
    public void setOriginX(final int originX) {
        // Same rule as setHeight: event only on change, flag always raised.
        if (_originX != originX) {
            //-- Content: Notify content change listeners
            final Object oldValue = new Integer(_originX);
            _originX = originX;
            notifyContentChangeListeners(new ContentChangeEvent(
                    this,
                    "_originX", //-- Property name
                    0, //-- set value
                    oldValue, //-- Old value
                    new Integer(_originX), //-- New value
                    -1 //-- Index of value
                    ));
            //-- end notification
        }
        this._has_originX = true;
    }

    /**
     * Sets the value of field 'originY'. The field 'originY' has
     * the following description: Y-origin of image (usually zero
     * unless mosaic)
     * 
     * @param originY the value of field 'originY'.
     */
    public void setOriginY(final int originY) {
        // Same rule as setHeight: event only on change, flag always raised.
        if (_originY != originY) {
            //-- Content: Notify content change listeners
            final Object oldValue = new Integer(_originY);
            _originY = originY;
            notifyContentChangeListeners(new ContentChangeEvent(
                    this,
                    "_originY", //-- Property name
                    0, //-- set value
                    oldValue, //-- Old value
                    new Integer(_originY), //-- New value
                    -1 //-- Index of value
                    ));
            //-- end notification
        }
        this._has_originY = true;
    }

    /**
     * Sets the value of field 'rangeMap'. The field 'rangeMap'
     * has the following description: Range sensor mapped onto
     * this image (LOLA 3D map, for example)
     * 
     * @param rangeMap the value of field 'rangeMap'.
     */
    public void setRangeMap(final wits.core.downlink.wdml.gen.RangeMap rangeMap) {
        // Equality, not identity, decides. An equal but distinct RangeMap is ignored and does not
        // get this object as parent.
        if ((_rangeMap != null || rangeMap != null) && (_rangeMap == null || !_rangeMap.equals(rangeMap))) {
            //-- Content: Notify content change listeners
            final Object oldValue = _rangeMap; 
                _rangeMap = rangeMap;
                // The parent link is set before listeners run.
                if (rangeMap != null) {
                    rangeMap.setParentContent(this);
                }
            notifyContentChangeListeners(new ContentChangeEvent(
                    this,
                    "_rangeMap", //-- Property name
                    0, //-- set value
                    oldValue, //-- Old value
                    _rangeMap, //-- New value
                    -1 //-- Index of value
                    ));
            //-- end notification
        }
    }

    /**
     * 
     * 
     * @param index
     * @param vDBFile
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void setReachabilityOverlay(final int index, final wits.core.common.xmlutil.gen.DBFile vDBFile)
    throws java.lang.IndexOutOfBoundsException {
            // Same index rule and event as setCameraModel(int, CameraModel).
            final Object oldContent = wits.core.common.lang.Wrapper.wrap(_reachabilityOverlayList.set(index, vDBFile));
            if (oldContent != null) {
                ((wits.core.common.content.Content) oldContent).setParentContent(null);
            }
            if (vDBFile != null) {
                vDBFile.setParentContent(this);
            }
            if (oldContent != vDBFile) {
                //-- Content: Notify content change listeners
                notifyContentChangeListeners(new ContentChangeEvent(
                        this,
                        "_reachabilityOverlay", //-- Property name
                        6, //-- replace at index
                        oldContent, //-- Old value
                        vDBFile, //-- New value
                        index //-- Index of value
                        ));
                //-- end notification
            }
    }

    /**
     * 
     * 
     * @param vDBFileArray
     */
    public void setReachabilityOverlay(final wits.core.common.xmlutil.gen.DBFile[] vDBFileArray) {
    
        //-- copy array for future notification of listeners
        final Object oldValue = _reachabilityOverlayList.toArray(new wits.core.common.xmlutil.gen.DBFile[0]);
        //-- Content: detach replaced children from this parent
        final Object [] removeColl = (Object []) oldValue;
        for (int i = 0; i < removeColl.length; i++) {
            if (removeColl[i] != null) {
                ((wits.core.common.content.Content) removeColl[i]).setParentContent(null);
            }
        }
        // Old contents were copied first, as in setCameraModel(CameraModel[]).
        _reachabilityOverlayList.clear();
        // A null array is not handled here; setReachabilityOverlayArrayList turns null into
        // clearReachabilityOverlay.
        for (int i = 0; i < vDBFileArray.length; i++) {
            _reachabilityOverlayList.add(vDBFileArray[i]);
            if (vDBFileArray[i] != null) {
                vDBFileArray[i].setParentContent(this);
            }
        }
        
        //-- Content: Notify content change listeners
        notifyContentChangeListeners(new ContentChangeEvent(
                this,
                "_reachabilityOverlay", //-- Property name
                5, //-- replace entire list
                oldValue, //-- Old value
                vDBFileArray, //-- New value
                -1 //-- Index of value
                ));
        //-- end notification

    }

    /**
     * Sets the value of '_reachabilityOverlayList' by setting it
     * to the given ArrayList.
     * 
     * 
     * @param vReachabilityOverlayList the ArrayList to copy.
     */
    public void setReachabilityOverlayArrayList(final java.util.ArrayList vReachabilityOverlayList) {
        // if null, remove everything    
        if (vReachabilityOverlayList == null) {
            // Null clears the list, as in setCameraModelArrayList.
            clearReachabilityOverlay();
        }
        else {
            // Copied into an array, with the same rules as setCameraModelArrayList.
            setReachabilityOverlay((wits.core.common.xmlutil.gen.DBFile[]) vReachabilityOverlayList
                    .toArray(new wits.core.common.xmlutil.gen.DBFile[
                    vReachabilityOverlayList.size()]));
        }
    }

    /**
     * Sets the value of field 'surfaceNormalMap'. The field
     * 'surfaceNormalMap' has the following description: Surface
     * normal map (glint image)
     * 
     * @param surfaceNormalMap the value of field 'surfaceNormalMap'.
     */
    public void setSurfaceNormalMap(final wits.core.common.xmlutil.gen.DBFile surfaceNormalMap) {
        // Same equality test and parent order as setRangeMap.
        if ((_surfaceNormalMap != null || surfaceNormalMap != null) && (_surfaceNormalMap == null || !_surfaceNormalMap.equals(surfaceNormalMap))) {
            //-- Content: Notify content change listeners
            final Object oldValue = _surfaceNormalMap; 
                _surfaceNormalMap = surfaceNormalMap;
                if (surfaceNormalMap != null) {
                    surfaceNormalMap.setParentContent(this);
                }
            notifyContentChangeListeners(new ContentChangeEvent(
                    this,
                    "_surfaceNormalMap", //-- Property name
                    0, //-- set value
                    oldValue, //-- Old value
                    _surfaceNormalMap, //-- New value
                    -1 //-- Index of value
                    ));
            //-- end notification
        }
    }

    /**
     * Sets the value of field 'timeIndex'. The field 'timeIndex'
     * has the following description: Time index for sequence of
     * image time I/O controls on each dataset
     * 
     * @param timeIndex the value of field 'timeIndex'.
     */
    public void setTimeIndex(final java.lang.String timeIndex) {
        // Same change test as setDefaultDataset.
        if ((_timeIndex != null || timeIndex != null) && (_timeIndex == null || !_timeIndex.equals(timeIndex))) {
            //-- Content: Notify content change listeners
            final Object oldValue = _timeIndex; 
            _timeIndex = timeIndex;
            notifyContentChangeListeners(new ContentChangeEvent(
                    this,
                    "_timeIndex", //-- Property name
                    0, //-- set value
                    oldValue, //-- Old value
                    _timeIndex, //-- New value
                    -1 //-- Index of value
                    ));
            //-- end notification
        }
    }

    /**
     * Sets the value of field 'width'. The field 'width' has the
     * following description: Image width (if different from
     * nominal, as in a portion of a mosaic)
     * 
     * @param width the value of field 'width'.
     */
    public void setWidth(final int width) {
        // Same rule as setHeight: event only on change, flag always raised.
        if (_width != width) {
            //-- Content: Notify content change listeners
            final Object oldValue = new Integer(_width);
            _width = width;
            notifyContentChangeListeners(new ContentChangeEvent(
                    this,
                    "_width", //-- Property name
                    0, //-- set value
                    oldValue, //-- Old value
                    new Integer(_width), //-- New value
                    -1 //-- Index of value
                    ));
            //-- end notification
        }
        this._has_width = true;
    }

    /**
     * Method unmarshalImageContent
     * 
     * 
     * @param reader
     * @throws org.exolab.castor.xml.MarshalException if object is
     * null or if any SAXException is thrown during marshaling
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     * @return ImageContent
     */
    public static wits.core.downlink.wdml.gen.ImageContent unmarshalImageContent(
            final java.io.Reader reader)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // Static factory. The result is a new instance, so it starts with no content change
        // listeners.
        return (wits.core.downlink.wdml.gen.ImageContent) org.exolab.castor.xml.Unmarshaller.unmarshal(wits.core.downlink.wdml.gen.ImageContent.class, reader);
    }

    /**
     * 
     * 
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     */
    public void validate()
    throws org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }

}
