package wits.core.uplink.adml.gen;

import java.util.EventListener;

import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentChangeListener;
import wits.core.common.event.EventListenerList;

/**
  * Class ADML.
  */
public class ADML extends wits.core.common.content.Content implements java.io.Serializable {

    private java.lang.String _mission;

    private wits.core.uplink.adml.gen.AuthorInformation _authorInformation;

    private wits.core.uplink.adml.gen.Constants _constants;

    private wits.core.uplink.adml.gen.Macros _macros;

    private wits.core.uplink.adml.gen.NumericalResources _numericalResources;

    private wits.core.uplink.adml.gen.StateResources _stateResources;

    private wits.core.uplink.adml.gen.ActivityDefs _activityDefs;


      //----------------/
     //- Constructors -/
    //----------------/

    public ADML() {
    }


      //-----------/
     //- Methods -/
    //-----------/

    private EventListenerList contentChangeListeners = new EventListenerList();

    public void addContentChangeListener(ContentChangeListener listener) {
        contentChangeListeners.add(listener);
    }

    public boolean equals(java.lang.Object obj) {
        if ( this == obj )
            return true;

        // Content-level equality is checked before any ADML field.
        if (!super.equals(obj))
            return false;

        if (obj instanceof ADML) {

            ADML temp = (ADML)obj;
            // Two nulls match, a null against a non-null does not, and otherwise the field's
            // equals decides; the same pattern repeats for each field below.
            if (this._mission != null) {
                if (temp._mission == null) return false;
                else if (!(this._mission.equals(temp._mission))) 
                    return false;
            }
            else if (temp._mission != null)
                return false;
            if (this._authorInformation != null) {
                if (temp._authorInformation == null) return false;
                else if (!(this._authorInformation.equals(temp._authorInformation))) 
                    return false;
            }
            else if (temp._authorInformation != null)
                return false;
            if (this._constants != null) {
                if (temp._constants == null) return false;
                else if (!(this._constants.equals(temp._constants))) 
                    return false;
            }
            else if (temp._constants != null)
                return false;
            if (this._macros != null) {
                if (temp._macros == null) return false;
                else if (!(this._macros.equals(temp._macros))) 
                    return false;
            }
            else if (temp._macros != null)
                return false;
            if (this._numericalResources != null) {
                if (temp._numericalResources == null) return false;
                else if (!(this._numericalResources.equals(temp._numericalResources))) 
                    return false;
            }
            else if (temp._numericalResources != null)
                return false;
            if (this._stateResources != null) {
                if (temp._stateResources == null) return false;
                else if (!(this._stateResources.equals(temp._stateResources))) 
                    return false;
            }
            else if (temp._stateResources != null)
                return false;
            if (this._activityDefs != null) {
                if (temp._activityDefs == null) return false;
                else if (!(this._activityDefs.equals(temp._activityDefs))) 
                    return false;
            }
            else if (temp._activityDefs != null)
                return false;

            // All seven fields matched.
            return true;
        }
        // An object that is not an ADML never equals this one, even when super.equals accepted it.
        return false;
    } //-- boolean equals(java.lang.Object) 

    /**
     * @return the value of field 'activityDefs'.
     */
    public wits.core.uplink.adml.gen.ActivityDefs getActivityDefs() {
        return this._activityDefs;
    } //-- wits.core.uplink.adml.gen.ActivityDefs getActivityDefs() 

    /**
     * Returns the value of field 'authorInformation'.
     * 
     * @return the value of field 'authorInformation'.
     */
    public wits.core.uplink.adml.gen.AuthorInformation getAuthorInformation() {
        return this._authorInformation;
    } //-- wits.core.uplink.adml.gen.AuthorInformation getAuthorInformation() 

    /**
     * Returns the value of field 'constants'.
     * 
     * @return the value of field 'constants'.
     */
    public wits.core.uplink.adml.gen.Constants getConstants() {
        return this._constants;
    } //-- wits.core.uplink.adml.gen.Constants getConstants() 

    /**
     * Returns the value of field 'macros'.
     * 
     * @return the value of field 'macros'.
     */
    public wits.core.uplink.adml.gen.Macros getMacros() {
        return this._macros;
    } //-- wits.core.uplink.adml.gen.Macros getMacros() 

    /**
     * Returns the value of field 'mission'.
     * 
     * @return the value of field 'mission'.
     */
    public java.lang.String getMission() {
        return this._mission;
    } //-- java.lang.String getMission() 

    /**
     * Returns the value of field 'numericalResources'.
     * 
     * @return the value of field 'numericalResources'.
     */
    public wits.core.uplink.adml.gen.NumericalResources getNumericalResources() {
        return this._numericalResources;
    } //-- wits.core.uplink.adml.gen.NumericalResources getNumericalResources() 

    /**
     * Returns the value of field 'stateResources'.
     * 
     * @return the value of field 'stateResources'.
     */
    public wits.core.uplink.adml.gen.StateResources getStateResources() {
        return this._stateResources;
    } //-- wits.core.uplink.adml.gen.StateResources getStateResources() 

    /**
     * Method isValid.
     * 
     * @return true if this object is valid according to the schema
     */
    public boolean isValid() {
        // A failure is reported only as false; the ValidationException and its detail are
        // discarded.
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
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // Both marshal variants hand this object to Castor's Marshaller; validation problems
        // surface as ValidationException.
        org.exolab.castor.xml.Marshaller.marshal(this, out);
    } //-- void marshal(java.io.Writer) 

    /**
     * Method marshal.
     * 
     * @param handler
     */
    public void marshal(org.xml.sax.ContentHandler handler)
        throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Marshaller.marshal(this, handler);
    } //-- void marshal(org.xml.sax.ContentHandler) 

    /**
     * Method notifyContentChangeListeners.
     * 
     * @param evt
     */
    protected void notifyContentChangeListeners(ContentChangeEvent evt) {
    
        // Notify the listeners of the content change event.
        EventListener[] listeners = contentChangeListeners.getListenerList();
        // Listeners run on the caller's thread, and an exception from one skips those after it.
        for(int i=0; i<listeners.length; i++) {
            ((ContentChangeListener)listeners[i]).contentChanged(evt);
        }
    
    }

    /**
    * Method removeContentChangeListener.
    * 
    * @return the result of removing the listener
    */
    public boolean removeContentChangeListener(ContentChangeListener listener) {
        return contentChangeListeners.remove(listener);
    }

    /**
     * Sets the value of field 'activityDefs'.
     * 
     * @param activityDefs the value of field 'activityDefs'.
     */
    public void setActivityDefs(wits.core.uplink.adml.gen.ActivityDefs activityDefs) {
        // No event fires when old and new are both null or equal by equals; a change from non-null
        // to null still fires. An equal but distinct object leaves the old one in place.
        if ( (this._activityDefs != null) || (activityDefs != null) ) {
            if ( (_activityDefs == null) || (!(_activityDefs.equals(activityDefs))) ) {
                wits.core.uplink.adml.gen.ActivityDefs                oldActivityDefs = this._activityDefs;
                this._activityDefs = activityDefs;
                // The new child is linked to this as its parent before listeners hear of the
                // change; the old child's parent link is not touched here.
                if (this._activityDefs != null)
                    this._activityDefs.setParentContent(this);
                // Fired after the field is updated, so listeners reading this object see the new
                // value; the event also carries the old one.
                notifyContentChangeListeners(new ContentChangeEvent(this,"_activityDefs",0,oldActivityDefs,this._activityDefs,-1));
            }
        }
    } //-- void setActivityDefs(wits.core.uplink.adml.gen.ActivityDefs) 

    /**
     * Sets the value of field 'authorInformation'.
     * 
     * @param authorInformation the value of field
     * 'authorInformation'.
     */
    public void setAuthorInformation(wits.core.uplink.adml.gen.AuthorInformation authorInformation) {
        // Same change check, parent link and event as setActivityDefs.
        if ( (this._authorInformation != null) || (authorInformation != null) ) {
            if ((_authorInformation == null)
                || (!(_authorInformation.equals(authorInformation)))) {
                wits.core.uplink.adml.gen.AuthorInformation                oldAuthorInformation = this._authorInformation;
                this._authorInformation= authorInformation;
                if (this._authorInformation != null)
                    this._authorInformation.setParentContent(this);
                notifyContentChangeListeners(new ContentChangeEvent(this,"_authorInformation",0,oldAuthorInformation,this._authorInformation,-1));
            }
        }
    } //-- void setAuthorInformation(wits.core.uplink.adml.gen.AuthorInformation) 

    /**
     * Sets the value of field 'constants'.
     * 
     * @param constants the value of field 'constants'.
     */
    public void setConstants(wits.core.uplink.adml.gen.Constants constants) {
        // Same change check, parent link and event as setActivityDefs.
        if ( (this._constants != null) || (constants != null) ) {
            if ( (_constants == null) || (!(_constants.equals(constants))) ) {
                wits.core.uplink.adml.gen.Constants                oldConstants = this._constants;
                this._constants = constants;
                if (this._constants != null)
                    this._constants.setParentContent(this);
                notifyContentChangeListeners(new ContentChangeEvent(this,"_constants",0,oldConstants,this._constants,-1));
            }
        }
    } //-- void setConstants(wits.core.uplink.adml.gen.Constants) 

    /**
     * Sets the value of field 'macros'.
     * 
     * @param macros the value of field 'macros'.
     */
    public void setMacros(wits.core.uplink.adml.gen.Macros macros) {
        // Same change check, parent link and event as setActivityDefs.
        if ( (this._macros != null) || (macros != null) ) {
            if ( (_macros == null) || (!(_macros.equals(macros))) ) {
                wits.core.uplink.adml.gen.Macros                oldMacros = this._macros;
                this._macros = macros;
                if (this._macros != null)
                    this._macros.setParentContent(this);
                notifyContentChangeListeners(new ContentChangeEvent(this,"_macros",0,oldMacros,this._macros,-1));
            }
        }
    } //-- void setMacros(wits.core.uplink.adml.gen.Macros) 

    /**
     * Sets the value of field 'mission'.
     * 
     * @param mission the value of field 'mission'.
     */
    public void setMission(java.lang.String mission) {
        // Same change check and event as the other setters, but no parent link, since the value is
        // a String.
        if ( (this._mission != null) || (mission != null) ) {
            if ((_mission == null) || (!(_mission.equals(mission)))) {
                java.lang.String                oldMission = this._mission;
                this._mission= mission;
                notifyContentChangeListeners(new ContentChangeEvent(this,"_mission",0,oldMission,this._mission,-1));
            }
        }
    } //-- void setMission(java.lang.String) 

    /**
     * Sets the value of field 'numericalResources'.
     * 
     * @param numericalResources the value of field
     * 'numericalResources'.
     */
    public void setNumericalResources(wits.core.uplink.adml.gen.NumericalResources numericalResources) {
        // Same change check, parent link and event as setActivityDefs.
        if ( (this._numericalResources != null) || (numericalResources != null) ) {
            if ((_numericalResources == null)
                || (!(_numericalResources.equals(numericalResources)))) {
                wits.core.uplink.adml.gen.NumericalResources                oldNumericalResources = this._numericalResources;
                this._numericalResources= numericalResources;
                if (this._numericalResources != null)
                    this._numericalResources.setParentContent(this);
                notifyContentChangeListeners(new ContentChangeEvent(this,"_numericalResources",0,oldNumericalResources,this._numericalResources,-1));
            }
        }
    } //-- void setNumericalResources(wits.core.uplink.adml.gen.NumericalResources) 

    /**
     * Sets the value of field 'stateResources'.
     * 
     * @param stateResources the value of field 'stateResources'.
     */
    public void setStateResources(wits.core.uplink.adml.gen.StateResources stateResources) {
        // Same change check, parent link and event as setActivityDefs.
        if ( (this._stateResources != null) || (stateResources != null) ) {
            if ( (_stateResources == null)
                || (!(_stateResources.equals(stateResources))) ) {
                wits.core.uplink.adml.gen.StateResources                oldStateResources = this._stateResources;
                this._stateResources = stateResources;
                if (this._stateResources != null)
                    this._stateResources.setParentContent(this);
                notifyContentChangeListeners(new ContentChangeEvent(this,"_stateResources",0,oldStateResources,this._stateResources,-1));
            }
        }
    } //-- void setStateResources(wits.core.uplink.adml.gen.StateResources) 

    /**
     * Method unmarshalADML.
     * 
     * @param reader
     */
    public static wits.core.uplink.adml.gen.ADML unmarshalADML(java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // The cast holds because Castor is asked for the ADML class itself.
        return (wits.core.uplink.adml.gen.ADML) org.exolab.castor.xml.Unmarshaller.unmarshal(wits.core.uplink.adml.gen.ADML.class, reader);
    } //-- wits.core.uplink.adml.gen.ADML unmarshalADML(java.io.Reader) 

    /**
     * Method validate.
     */
    public void validate()
        throws org.exolab.castor.xml.ValidationException {
        // A new Validator is made on each call, so no validation state carries over between calls.
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    } //-- void validate() 



}
