package wits.core.downlink.wdml.gen;

import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentChangeListener;
import wits.core.common.xmlutil.gen.DBFile;

/**
 * The range map of an image data state: the file of XYZ points and the type of its format
 * ("Pathfinder" or "MER"), which picks the reader in wits.core.downlink.data.range.
 */
public class RangeMap extends wits.core.common.content.Content
implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * Field _rangeMapType
     */
    private java.lang.String _rangeMapType;

    /**
     * Field _rangeMapDBFile
     */
    private DBFile _rangeMapDBFile;

    /**
     * Field contentChangeListeners
     */
    private wits.core.common.event.EventListenerList contentChangeListeners = new wits.core.common.event.EventListenerList();


      //----------------/
     //- Constructors -/
    //----------------/

    public RangeMap()
     {
        super();
    } //-- wits.core.downlink.wdml.gen.RangeMap()


      //-----------/
     //- Methods -/
    //-----------/

    public void addContentChangeListener(ContentChangeListener listener)
    {
        contentChangeListeners.add(listener);
    } //-- void addContentChangeListener(ContentChangeListener) 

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
        if (obj instanceof RangeMap) {

            RangeMap temp = (RangeMap)obj;
            if (this._rangeMapType != null) {
                if (temp._rangeMapType == null) return false;
                else if (!(this._rangeMapType.equals(temp._rangeMapType))) 
                    return false;
            }
            else if (temp._rangeMapType != null)
                return false;
            if (this._rangeMapDBFile != null) {
                if (temp._rangeMapDBFile == null) return false;
                else if (!(this._rangeMapDBFile.equals(temp._rangeMapDBFile))) 
                    return false;
            }
            else if (temp._rangeMapDBFile != null)
                return false;
            return true;
        }
        return false;
    } //-- boolean equals(java.lang.Object) 

    /**
     * Returns the value of field 'rangeMapDBFile'.
     */
    public DBFile getRangeMapDBFile()
    {
        return this._rangeMapDBFile;
    } //-- DBFile getRangeMapDBFile() 

    /**
     * Returns the value of field 'rangeMapType'.
     */
    public java.lang.String getRangeMapType()
    {
        return this._rangeMapType;
    } //-- java.lang.String getRangeMapType() 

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
     * Sets the value of field 'rangeMapDBFile'.
     * 
     * @param rangeMapDBFile the value of field 'rangeMapDBFile'.
     */
    public void setRangeMapDBFile(DBFile rangeMapDBFile)
    {
        if ((this._rangeMapDBFile != null || rangeMapDBFile != null) && (this._rangeMapDBFile == null || !this._rangeMapDBFile.equals(rangeMapDBFile)))
        {
            DBFile oldValue = this._rangeMapDBFile;
            this._rangeMapDBFile = rangeMapDBFile;
            if (rangeMapDBFile != null)
                rangeMapDBFile.setParentContent(this);
            //-- fire event
            notifyContentChangeListeners(new ContentChangeEvent(this, "_rangeMapDBFile", 0, oldValue, this._rangeMapDBFile, -1));
        }
    } //-- void setRangeMapDBFile(DBFile) 

    /**
     * Sets the value of field 'rangeMapType'.
     * 
     * @param rangeMapType the value of field 'rangeMapType'.
     */
    public void setRangeMapType(java.lang.String rangeMapType)
    {
        if ((this._rangeMapType != null || rangeMapType != null) && (this._rangeMapType == null || !this._rangeMapType.equals(rangeMapType)))
        {
            java.lang.String oldValue = this._rangeMapType;
            this._rangeMapType = rangeMapType;
            //-- fire event
            notifyContentChangeListeners(new ContentChangeEvent(this, "_rangeMapType", 0, oldValue, this._rangeMapType, -1));
        }
    } //-- void setRangeMapType(java.lang.String) 

}
