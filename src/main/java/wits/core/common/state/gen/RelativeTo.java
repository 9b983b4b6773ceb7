package wits.core.common.state.gen;

import java.util.EventListener;

import wits.core.common.content.Content;
import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentChangeListener;
import wits.core.common.event.EventListenerList;

/**
 * Class RelativeTo.
 */
public class RelativeTo extends Content implements java.io.Serializable {

      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * Identifier of the frame that is related to.
     */
    private java.lang.String _frameID;

    private EventListenerList contentChangeListeners = new EventListenerList();

      //----------------/
     //- Constructors -/
    //----------------/

    public RelativeTo() 
     {
        super();
    }

      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Registers a ContentChangeListener with this Content.
     * 
     * @param listener the ContentChangeListener to register
     */
    public void addContentChangeListener(ContentChangeListener listener) 
    {
        this.contentChangeListeners.add(listener);
    } //-- void addContentChangeListener(ContentChangeListener)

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
        
        if (super.equals(obj)==false)
            return false;
        
        if (obj instanceof RelativeTo) {
        
            RelativeTo temp = (RelativeTo)obj;
            if (this._frameID != null) {
                if (temp._frameID == null) return false;
                else if (!(this._frameID.equals(temp._frameID))) 
                    return false;
            }
            else if (temp._frameID != null)
                return false;
            return true;
        }
        return false;
    } //-- boolean equals(java.lang.Object) 

    /**
     * Returns the value of field 'frameID'.
     * 
     * @return java.lang.String
     * @return the value of field 'frameID'.
     */
    public java.lang.String getFrameID() 
    {
        return this._frameID;
    } //-- java.lang.String getFrameID() 

    /**
     * This is a notification method used to notify all
     * ContentChangeListeners that an event has occurred.
     * 
     * @param cce the ContentChangeEvent to use when broadcasting
     * the event
     */
    protected void notifyContentChangeListeners(ContentChangeEvent cce) 
    {
        EventListener[] listeners = contentChangeListeners.getListenerList();
        for ( int i = 0; i < listeners.length; i++ ) 
        {
            ((ContentChangeListener)listeners[i]).contentChanged(cce);
        }
    } //-- void notifyContentChangeListeners(ContentChangeEvent) 

    /**
     * Removes a ContentChangeListener from this Content
     * 
     * @param listener the ContentChangeListener to remove
     * @return true if the listener was removed from this
     *          Content
     */
    public boolean removeContentChangeListener(ContentChangeListener listener) 
    {
        return this.contentChangeListeners.remove(listener);
    } //-- boolean removeContentChangeListener(ContentChangeListener) 

    /**
     * Sets the value of field 'frameID'.
     * 
     * @param frameID the value of field 'frameID'.
     */
    public void setFrameID(java.lang.String frameID) 
    {
        if ((this._frameID == null 
                && frameID == null)
                || (this._frameID != null 
                && this._frameID.equals(frameID))) 
        {
            return;
        }
        java.lang.Object _oldValue = this._frameID;
        this._frameID = frameID;
        ContentChangeEvent _cce = new ContentChangeEvent(
            this, 
            "_frameID", 
            0, // content changed
            _oldValue, 
            this._frameID,
            -1);
        notifyContentChangeListeners(_cce);
    } //-- void setFrameID(java.lang.String) 

}
