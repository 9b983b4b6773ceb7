package wits.core.common.state.gen;

import java.util.EventListener;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

import wits.core.common.content.Content;
import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentChangeListener;
import wits.core.common.event.EventListenerList;

/**
 * Class CoordinateFrame.
 */
public class CoordinateFrame extends Content implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * Identifier of this coordinate frame.
     */
    private java.lang.String _frameID;

    /**
     * The translation of this coordinate frame.
     */
    private Translation _translation;

    /**
     * The orientation of this coordinate frame.
     */
    private Orientation _orientation;

    /**
     * The frame this coordinate frame is relative to.
     */
    private RelativeTo _relativeTo;

    private EventListenerList contentChangeListeners = new EventListenerList();

      //----------------/
     //- Constructors -/
    //----------------/

    public CoordinateFrame() 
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
        
        // Content's own equality must hold first. A false there ends the test before any field of
        // this class is compared.
        if (super.equals(obj)==false)
            return false;
        
        if (obj instanceof CoordinateFrame) {
        
            CoordinateFrame temp = (CoordinateFrame)obj;
            // Each field is compared null-safely: both null counts as equal, exactly one null as
            // unequal, and otherwise equals decides. All four fields must match.
            if (this._frameID != null) {
                if (temp._frameID == null) return false;
                else if (!(this._frameID.equals(temp._frameID))) 
                    return false;
            }
            else if (temp._frameID != null)
                return false;
            if (this._translation != null) {
                if (temp._translation == null) return false;
                else if (!(this._translation.equals(temp._translation))) 
                    return false;
            }
            else if (temp._translation != null)
                return false;
            if (this._orientation != null) {
                if (temp._orientation == null) return false;
                else if (!(this._orientation.equals(temp._orientation))) 
                    return false;
            }
            else if (temp._orientation != null)
                return false;
            if (this._relativeTo != null) {
                if (temp._relativeTo == null) return false;
                else if (!(this._relativeTo.equals(temp._relativeTo))) 
                    return false;
            }
            else if (temp._relativeTo != null)
                return false;
            
            return true;
        }
        // An object that is not a CoordinateFrame is unequal even when Content.equals accepted it.
        return false;
    } //-- boolean equals(java.lang.Object) 

    /**
     * Returns the value of field 'frameID'.
     * 
     * @return String
     * @return the value of field 'frameID'.
     */
    public java.lang.String getFrameID() 
    {
        return this._frameID;
    } //-- java.lang.String getFrameID() 

    /**
     * Returns the value of field 'orientation'.
     * 
     * @return Orientation
     * @return the value of field 'orientation'.
     */
    public Orientation getOrientation() 
    {
        return this._orientation;
    } //-- Orientation getOrientation() 

    /**
     * Returns the value of field 'relativeTo'.
     * 
     * @return RelativeTo
     * @return the value of field 'relativeTo'.
     */
    public RelativeTo getRelativeTo() 
    {
        return this._relativeTo;
    } //-- RelativeTo getRelativeTo() 

    /**
     * Returns the value of field 'translation'.
     * 
     * @return Translation
     * @return the value of field 'translation'.
     */
    public Translation getTranslation() 
    {
        return this._translation;
    } //-- Translation getTranslation() 

    /**
     * Method isValid.
     * 
     * @return boolean
     */
    public boolean isValid() 
    {
        // Only a ValidationException turns into false. Any other exception thrown by validate
        // still propagates.
        try {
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
     */
    public void marshal(java.io.Writer out)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException 
    {
        // Castor finds CoordinateFrameDescriptor by its naming convention and writes the XML
        // according to it.
        Marshaller.marshal(this, out);
    } //-- void marshal(java.io.Writer) 

    /**
     * Method marshal.
     * 
     * @param handler
     */
    public void marshal(org.xml.sax.ContentHandler handler)
        throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException 
    {
        Marshaller.marshal(this, handler);
    } //-- void marshal(org.xml.sax.ContentHandler) 

    /**
     * This is a notification method used to notify all
     * ContentChangeListeners that an event has occurred.
     * 
     * @param cce the ContentChangeEvent to use when broadcasting
     * the event
     */
    protected void notifyContentChangeListeners(ContentChangeEvent cce) 
    {
        // addContentChangeListener accepts only ContentChangeListener, so the cast on each entry
        // holds. Listeners are called in array order, and an exception from one stops the rest.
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
        // An equal value, compared with equals rather than identity, returns early: no event fires
        // and the stored reference is kept. An equal but distinct String passed here is therefore
        // never stored. Null onto null also returns early.
        if ((this._frameID == null 
                && frameID == null)
                || (this._frameID != null 
                && this._frameID.equals(frameID))) 
        {
            return;
        }
        java.lang.String _oldValue = null;
        _oldValue = this._frameID;
        this._frameID = frameID;
        // Kind 0 marks a plain value change; -1 means no list position applies.
        ContentChangeEvent _cce = new ContentChangeEvent(
            this, 
            "_frameID", 
            0, // content changed
            _oldValue, 
            this._frameID,
            -1);
        // Listeners run after the field is written, so a listener calling getFrameID sees the new
        // value. The event also carries the old one.
        notifyContentChangeListeners(_cce);
    } //-- void setFrameID(java.lang.String) 

    /**
     * Sets the value of field 'orientation'.
     * 
     * @param orientation the value of field 'orientation'.
     */
    public void setOrientation(Orientation orientation) 
    {
        if ((this._orientation == null 
                && orientation == null)
                || (this._orientation != null 
                && this._orientation.equals(orientation))) 
        {
            return;
        }
        Orientation _oldValue = null;
        _oldValue = this._orientation;
        this._orientation = orientation;
        // The new child gets this frame as its parent content. A null argument clears the field
        // and skips this step. Parenting happens before listeners run, so they see the link
        // already in place.
        if (orientation != null) {
            orientation.setParentContent(this);
        }
        ContentChangeEvent _cce = new ContentChangeEvent(
            this, 
            "_orientation", 
            0, // content changed
            _oldValue, 
            this._orientation,
            -1);
        notifyContentChangeListeners(_cce);
    } //-- void setOrientation(Orientation) 

    /**
     * Sets the value of field 'relativeTo'.
     * 
     * @param relativeTo the value of field 'relativeTo'.
     */
    public void setRelativeTo(RelativeTo relativeTo) 
    {
        if ((this._relativeTo == null 
                && relativeTo == null)
                || (this._relativeTo != null 
                && this._relativeTo.equals(relativeTo))) 
        {
            return;
        }
        RelativeTo _oldValue = null;
        _oldValue = this._relativeTo;
        this._relativeTo = relativeTo;
        if (relativeTo != null) {
            relativeTo.setParentContent(this);
        }
        ContentChangeEvent _cce = new ContentChangeEvent(
            this, 
            "_relativeTo", 
            0, // content changed
            _oldValue, 
            this._relativeTo,
            -1);
        notifyContentChangeListeners(_cce);
    } //-- void setRelativeTo(RelativeTo) 

    /**
     * Sets the value of field 'translation'.
     * 
     * @param translation the value of field 'translation'.
     */
    public void setTranslation(Translation translation) 
    {
        if ((this._translation == null 
                && translation == null)
                || (this._translation != null 
                && this._translation.equals(translation))) 
        {
            return;
        }
        Translation _oldValue = null;
        _oldValue = this._translation;
        this._translation = translation;
        if (translation != null) {
            translation.setParentContent(this);
        }
        ContentChangeEvent _cce = new ContentChangeEvent(
            this, 
            "_translation", 
            0, // content changed
            _oldValue, 
            this._translation,
            -1);
        notifyContentChangeListeners(_cce);
    } //-- void setTranslation(Translation) 

    /**
     * Method unmarshalCoordinateFrame.
     * 
     * @param reader
     * @return CoordinateFrame
     */
    public static CoordinateFrame unmarshalCoordinateFrame(java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException 
    {
        // Malformed XML raises MarshalException. The cast holds because the target class is passed
        // to the unmarshaller.
        return (CoordinateFrame) Unmarshaller.unmarshal(CoordinateFrame.class, reader);
    } //-- CoordinateFrame unmarshalCoordinateFrame(java.io.Reader) 

    /**
     * Method validate.
     */
    public void validate()
        throws org.exolab.castor.xml.ValidationException 
    {
        // A fresh Validator per call checks the rules set up in CoordinateFrameDescriptor:
        // FrameID, Translation and Orientation are required, and RelativeTo is optional.
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    } //-- void validate() 

}
