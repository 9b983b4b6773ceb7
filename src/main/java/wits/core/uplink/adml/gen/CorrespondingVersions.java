package wits.core.uplink.adml.gen;

import wits.core.common.content.ContentChangeEvent;

/**
 * Three optional strings. Each setter notifies content change listeners only when the stored value
 * actually changes.
 */
public class CorrespondingVersions extends wits.core.common.content.Content implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    private java.lang.String _commandDictionary;

    /**
     * Field _PEL
     */
    private java.lang.String _PEL;

    /**
     * Field _commBehaviorSpec
     */
    private java.lang.String _commBehaviorSpec;

    /**
     * Stores listeners to our ContentModel (if any).
     */
    private wits.core.common.event.EventListenerList 
                                          contentChangeListeners 
        = new wits.core.common.event.EventListenerList();


      //----------------/
     //- Constructors -/
    //----------------/

    public CorrespondingVersions() {
        super();
    } //-- wits.core.uplink.adml.gen.CorrespondingVersions()


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Adds a generic ContentChangeListener to this Source
     * 
     * @param in_listener The ContentChangeListener to add.
     */
    public void addContentChangeListener(
            wits.core.common.content.ContentChangeListener in_listener) {

        contentChangeListeners.add(in_listener);
    } //-- void addContentChangeListener(wits.core.common.content.ContentChangeListener) 

    /**
     * Overrides the Object.equals method.
     * 
     * @param obj
     * @return true if the objects are equal.
     */
    public boolean equals(
            java.lang.Object obj) {
        if ( this == obj )
            return true;
        
        // The state checked by Content.equals must match first. The three fields are then compared
        // null-safely: two nulls are equal, and null against a value is not.
        if (!super.equals(obj))
            return false;
        
        // An object that passes super.equals but is not a CorrespondingVersions still compares
        // unequal.
        if (obj instanceof CorrespondingVersions) {
        
            CorrespondingVersions temp = (CorrespondingVersions)obj;
            if (this._commandDictionary != null) {
                if (temp._commandDictionary == null) return false;
                else if ( !(this._commandDictionary.equals(temp._commandDictionary))) 
                    return false;
            }
            else if (temp._commandDictionary != null)
                return false;
            if (this._PEL != null) {
                if (temp._PEL == null) return false;
                else if ( !(this._PEL.equals(temp._PEL))) 
                    return false;
            }
            else if (temp._PEL != null)
                return false;
            if (this._commBehaviorSpec != null) {
                if (temp._commBehaviorSpec == null) return false;
                else if ( !(this._commBehaviorSpec.equals(temp._commBehaviorSpec))) 
                    return false;
            }
            else if (temp._commBehaviorSpec != null)
                return false;
            return true;
        }
        return false;
    } //-- boolean equals(java.lang.Object) 

    /**
     * Returns the value of field 'commBehaviorSpec'.
     * 
     * @return the value of field 'commBehaviorSpec'.
     */
    public java.lang.String getCommBehaviorSpec(
    ) {
        return this._commBehaviorSpec;
    } //-- java.lang.String getCommBehaviorSpec() 

    /**
     * Returns the value of field 'commandDictionary'.
     * 
     * @return the value of field 'commandDictionary'.
     */
    public java.lang.String getCommandDictionary(
    ) {
        return this._commandDictionary;
    } //-- java.lang.String getCommandDictionary() 

    /**
     * Returns the value of field 'PEL'.
     * 
     * @return the value of field 'PEL'.
     */
    public java.lang.String getPEL(
    ) {
        return this._PEL;
    } //-- java.lang.String getPEL() 

    /**
     * Method isValid.
     * 
     * @return true if this object is valid according to the schema
     */
    public boolean isValid(
    ) {
        try {
            validate();
        }
        catch (org.exolab.castor.xml.ValidationException vex) {
            // Only ValidationException is turned into false. Any other exception from validate
            // propagates.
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
    public void marshal(
            java.io.Writer out)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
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
    public void marshal(
            org.xml.sax.ContentHandler handler)
    throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Marshaller.marshal(this, handler);
    } //-- void marshal(org.xml.sax.ContentHandler) 

    /**
     * Notify contentChangeListeners.
     * 
     * @param in_event
     */
    protected void notifyContentChangeListeners(
            wits.core.common.content.ContentChangeEvent in_event) {

        java.util.EventListener[] listeners 
            = contentChangeListeners.getListenerList();
        
        // Listeners run in array order. If one throws, the rest are skipped and the exception
        // reaches the setter, after the field has already been changed.
        for (int i = 0; i < listeners.length; i++) {
        
            ((wits.core.common.content.ContentChangeListener)listeners[i]).contentChanged(in_event);
        }
    } //-- void notifyContentChangeListeners(wits.core.common.content.ContentChangeEvent) 

    /**
     * Removes a generic ContentChangeListener from this Source.
     * 
     * @param in_listener The ContentChangeListener to remove.
     * @return Whether the listener was removed or not.
     */
    public boolean removeContentChangeListener(
            wits.core.common.content.ContentChangeListener in_listener) {

        return contentChangeListeners.remove(in_listener);
    } //-- boolean removeContentChangeListener(wits.core.common.content.ContentChangeListener) 

    /**
     * Sets the value of field 'commBehaviorSpec'.
     * 
     * @param commBehaviorSpec the value of field 'commBehaviorSpec'
     */
    public void setCommBehaviorSpec(
            java.lang.String commBehaviorSpec) {
        // A change is null to a value, or a value to null or to an unequal string. For example,
        // "A" to "A" and null to null fire nothing, while "A" to null fires with old "A" and new
        // null.
        if ( (this._commBehaviorSpec == null && commBehaviorSpec != null) || (this._commBehaviorSpec != null && !this._commBehaviorSpec.equals(commBehaviorSpec)) ) {
        
            // The old value is captured before assignment so the event can carry both old and new
            // values.
            String saveValue = _commBehaviorSpec;
            this._commBehaviorSpec = commBehaviorSpec;
            // The event names the field "_commBehaviorSpec", with the underscore, so listeners
            // matching on the name must use that form.
            notifyContentChangeListeners(new ContentChangeEvent(this, "_commBehaviorSpec", 0, saveValue, _commBehaviorSpec, -1));
        }
    } //-- void setCommBehaviorSpec(java.lang.String) 

    /**
     * Sets the value of field 'commandDictionary'.
     * 
     * @param commandDictionary the value of field 'commandDictionary'
     */
    public void setCommandDictionary(
            java.lang.String commandDictionary) {
        if ( (this._commandDictionary == null && commandDictionary != null) || (this._commandDictionary != null && !this._commandDictionary.equals(commandDictionary)) ) {
        
            String saveValue = _commandDictionary;
            this._commandDictionary = commandDictionary;
            notifyContentChangeListeners(new ContentChangeEvent(this, "_commandDictionary", 0, saveValue, _commandDictionary, -1));
        }
    } //-- void setCommandDictionary(java.lang.String) 

    /**
     * Sets the value of field 'PEL'.
     * 
     * @param PEL the value of field 'PEL'
     */
    public void setPEL(
            java.lang.String PEL) {
        if ( (this._PEL == null && PEL != null) || (this._PEL != null && !this._PEL.equals(PEL)) ) {
        
            String saveValue = _PEL;
            this._PEL = PEL;
            notifyContentChangeListeners(new ContentChangeEvent(this, "_PEL", 0, saveValue, _PEL, -1));
        }
    } //-- void setPEL(java.lang.String) 

    /**
     * Method unmarshalCorrespondingVersions.
     * 
     * @param reader
     * @throws org.exolab.castor.xml.MarshalException if object is
     * null or if any SAXException is thrown during marshaling
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     * @return the unmarshaled
     * wits.core.uplink.adml.gen.CorrespondingVersions
     */
    public static wits.core.uplink.adml.gen.CorrespondingVersions unmarshalCorrespondingVersions(
            java.io.Reader reader)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // Unmarshalling is driven by the class passed in, so the cast matches the returned object.
        return (wits.core.uplink.adml.gen.CorrespondingVersions) org.exolab.castor.xml.Unmarshaller.unmarshal(wits.core.uplink.adml.gen.CorrespondingVersions.class, reader);
    } //-- wits.core.uplink.adml.gen.CorrespondingVersions unmarshalCorrespondingVersions(java.io.Reader) 

    /**
     * Method validate.
     * 
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     */
    public void validate(
    )
    throws org.exolab.castor.xml.ValidationException {
        // A new Validator is created on every call.
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    } //-- void validate() 

}
