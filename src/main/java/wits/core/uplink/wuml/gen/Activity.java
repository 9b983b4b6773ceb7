package wits.core.uplink.wuml.gen;

/**
 * Class Activity.
 */
public class Activity extends wits.core.uplink.wuml.gen.ActivityGroup implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    private java.lang.String _type;

    /**
     * A more detailed description of the activity
     * 
     */
    private java.lang.String _purpose;

    /**
     * The ObservationId of the associated observation
     * 
     */
    private java.lang.String _associatedObservation;

    /**
     * Sequence Id / MNEMONIC
     * 
     */
    private java.lang.String _seqId;

    /**
     * Start Time Constraint (TBD)
     * 
     */
    private java.lang.String _startTime;

    /**
     * Earliest Start Time Constraint (TBD)
     * 
     */
    private java.lang.String _earliestStartTime;

    /**
     * Latest End Time Constraint (TBD)
     * 
     */
    private java.lang.String _latestEndTime;

    /**
     * Duration Constraint (TBD)
     * 
     */
    private java.lang.String _duration;

    /**
     * Uplink Priority
     * 
     */
    private int _uplinkPriority;

    /**
     * keeps track of state for field: _uplinkPriority
     */
    private boolean _has_uplinkPriority;

    /**
     * Uplink Priority Rationale
     * 
     */
    private java.lang.String _uplinkPriorityRationale;

    /**
     * Downlink Priority Rationale
     * 
     */
    private java.lang.String _downlinkPriorityRationale;

    /**
     * Instruments to point, other pointing directives
     * 
     */
    private boolean _fillInFlag;

    /**
     * keeps track of state for field: _fillInFlag
     */
    private boolean _has_fillInFlag;

    /**
     * The nested argument list. setArgs makes this activity its parent content.
     */
    private wits.core.uplink.wuml.gen.Args _args;


      //----------------/
     //- Constructors -/
    //----------------/

    public Activity() {
        super();
    } //-- wits.core.uplink.wuml.gen.Activity()


      //-----------/
     //- Methods -/
    //-----------/

    /**
     */
    public void deleteFillInFlag()
    {
        // Only the presence flag is cleared; the last value stays in the field and still takes
        // part in equals.
        this._has_fillInFlag= false;
    } //-- void deleteFillInFlag()

    /**
     */
    public void deleteUplinkPriority()
    {
        // The old priority value is kept; only hasUplinkPriority changes.
        this._has_uplinkPriority= false;
    } //-- void deleteUplinkPriority()

    /**
     * Method equals
     * 
     * @param obj
     */
    public boolean equals(java.lang.Object obj)
    {
        if ( this == obj )
            return true;
        
        // The inherited fields must match first, so an Activity never equals a plain group with
        // the same base fields.
        if (super.equals(obj) == false)
            return false;
        
        // Any subclass instance passes this check and is compared on these fields only.
        if (obj instanceof wits.core.uplink.wuml.gen.Activity) {
        
            wits.core.uplink.wuml.gen.Activity temp = (wits.core.uplink.wuml.gen.Activity)obj;
            if (this._type != null) {
                if (temp._type == null) return false;
                else if (!this._type.equals(temp._type)) 
                    return false;
            }
            else if (temp._type != null)
                return false;
            if (this._purpose != null) {
                if (temp._purpose == null) return false;
                else if (!this._purpose.equals(temp._purpose)) 
                    return false;
            }
            else if (temp._purpose != null)
                return false;
            if (this._associatedObservation != null) {
                if (temp._associatedObservation == null) return false;
                else if (!this._associatedObservation.equals(temp._associatedObservation)) 
                    return false;
            }
            else if (temp._associatedObservation != null)
                return false;
            if (this._seqId != null) {
                if (temp._seqId == null) return false;
                else if (!this._seqId.equals(temp._seqId)) 
                    return false;
            }
            else if (temp._seqId != null)
                return false;
            if (this._startTime != null) {
                if (temp._startTime == null) return false;
                else if (!this._startTime.equals(temp._startTime)) 
                    return false;
            }
            else if (temp._startTime != null)
                return false;
            if (this._earliestStartTime != null) {
                if (temp._earliestStartTime == null) return false;
                else if (!this._earliestStartTime.equals(temp._earliestStartTime)) 
                    return false;
            }
            else if (temp._earliestStartTime != null)
                return false;
            if (this._latestEndTime != null) {
                if (temp._latestEndTime == null) return false;
                else if (!this._latestEndTime.equals(temp._latestEndTime)) 
                    return false;
            }
            else if (temp._latestEndTime != null)
                return false;
            if (this._duration != null) {
                if (temp._duration == null) return false;
                else if (!this._duration.equals(temp._duration)) 
                    return false;
            }
            else if (temp._duration != null)
                return false;
            // Value and presence are compared separately. Two activities whose priorities were
            // both deleted are still unequal if they hold 5 and 0.
            if (this._uplinkPriority != temp._uplinkPriority)
                return false;
            if (this._has_uplinkPriority != temp._has_uplinkPriority)
                return false;
            if (this._uplinkPriorityRationale != null) {
                if (temp._uplinkPriorityRationale == null) return false;
                else if (!this._uplinkPriorityRationale.equals(temp._uplinkPriorityRationale)) 
                    return false;
            }
            else if (temp._uplinkPriorityRationale != null)
                return false;
            if (this._downlinkPriorityRationale != null) {
                if (temp._downlinkPriorityRationale == null) return false;
                else if (!this._downlinkPriorityRationale.equals(temp._downlinkPriorityRationale)) 
                    return false;
            }
            else if (temp._downlinkPriorityRationale != null)
                return false;
            if (this._fillInFlag != temp._fillInFlag)
                return false;
            if (this._has_fillInFlag != temp._has_fillInFlag)
                return false;
            if (this._args != null) {
                if (temp._args == null) return false;
                else if (!this._args.equals(temp._args)) 
                    return false;
            }
            else if (temp._args != null)
                return false;
            return true;
        }
        return false;
    } //-- boolean equals(java.lang.Object) 

    /**
     * Returns the value of field 'args'.
     * 
     * @return Args
     * @return the value of field 'args'.
     */
    public wits.core.uplink.wuml.gen.Args getArgs()
    {
        return this._args;
    } //-- wits.core.uplink.wuml.gen.Args getArgs() 

    /**
     * Returns the value of field 'associatedObservation'. The
     * field 'associatedObservation' has the following description:
     * The ObservationId of the associated observation
     * 
     * @return String
     * @return the value of field 'associatedObservation'.
     */
    public java.lang.String getAssociatedObservation()
    {
        return this._associatedObservation;
    } //-- java.lang.String getAssociatedObservation() 

    /**
     * Returns the value of field
     * 'downlinkPriorityRationale'. The field
     * 'downlinkPriorityRationale' has the following description:
     * Downlink Priority Rationale
     * 
     * @return String
     * @return the value of field 'downlinkPriorityRationale'.
     */
    public java.lang.String getDownlinkPriorityRationale()
    {
        return this._downlinkPriorityRationale;
    } //-- java.lang.String getDownlinkPriorityRationale() 

    /**
     * Returns the value of field 'duration'. The field 'duration'
     * has the following description: Duration Constraint (TBD)
     * 
     * @return String
     * @return the value of field 'duration'.
     */
    public java.lang.String getDuration()
    {
        return this._duration;
    } //-- java.lang.String getDuration() 

    /**
     * Returns the value of field 'earliestStartTime'. The field
     * 'earliestStartTime' has the following description: Earliest
     * Start Time Constraint (TBD)
     * 
     * @return String
     * @return the value of field 'earliestStartTime'.
     */
    public java.lang.String getEarliestStartTime()
    {
        return this._earliestStartTime;
    } //-- java.lang.String getEarliestStartTime() 

    /**
     * Returns the value of field 'fillInFlag'. The field
     * 'fillInFlag' has the following description: Instruments to
     * point, other pointing directives
     * 
     * @return boolean
     * @return the value of field 'fillInFlag'.
     */
    public boolean getFillInFlag()
    {
        return this._fillInFlag;
    } //-- boolean getFillInFlag() 

    /**
     * Returns the value of field 'latestEndTime'. The field
     * 'latestEndTime' has the following description: Latest End
     * Time Constraint (TBD)
     * 
     * @return String
     * @return the value of field 'latestEndTime'.
     */
    public java.lang.String getLatestEndTime()
    {
        return this._latestEndTime;
    } //-- java.lang.String getLatestEndTime() 

    /**
     * Returns the value of field 'purpose'. The field 'purpose'
     * has the following description: A more detailed description
     * of the activity
     * 
     * @return String
     * @return the value of field 'purpose'.
     */
    public java.lang.String getPurpose()
    {
        return this._purpose;
    } //-- java.lang.String getPurpose() 

    /**
     * Returns the value of field 'seqId'. The field 'seqId' has
     * the following description: Sequence Id / MNEMONIC
     * 
     * @return String
     * @return the value of field 'seqId'.
     */
    public java.lang.String getSeqId()
    {
        return this._seqId;
    } //-- java.lang.String getSeqId() 

    /**
     * Returns the value of field 'startTime'. The field
     * 'startTime' has the following description: Start Time
     * Constraint (TBD)
     * 
     * @return String
     * @return the value of field 'startTime'.
     */
    public java.lang.String getStartTime()
    {
        return this._startTime;
    } //-- java.lang.String getStartTime() 

    /**
     * Returns the value of field 'type'.
     * 
     * @return String
     * @return the value of field 'type'.
     */
    public java.lang.String getType()
    {
        return this._type;
    } //-- java.lang.String getType() 

    /**
     * Returns the value of field 'uplinkPriority'. The field
     * 'uplinkPriority' has the following description: Uplink
     * Priority
     * 
     * @return int
     * @return the value of field 'uplinkPriority'.
     */
    public int getUplinkPriority()
    {
        return this._uplinkPriority;
    } //-- int getUplinkPriority() 

    /**
     * Returns the value of field 'uplinkPriorityRationale'. The
     * field 'uplinkPriorityRationale' has the following
     * description: Uplink Priority Rationale
     * 
     * @return String
     * @return the value of field 'uplinkPriorityRationale'.
     */
    public java.lang.String getUplinkPriorityRationale()
    {
        return this._uplinkPriorityRationale;
    } //-- java.lang.String getUplinkPriorityRationale() 

    /**
     * Method hasFillInFlag
     */
    public boolean hasFillInFlag()
    {
        return this._has_fillInFlag;
    } //-- boolean hasFillInFlag() 

    /**
     * Method hasUplinkPriority
     */
    public boolean hasUplinkPriority()
    {
        return this._has_uplinkPriority;
    } //-- boolean hasUplinkPriority() 

    /**
     * Method isValid
     */
    public boolean isValid()
    {
        // Any validation failure is reported only as false; the exception and its message are
        // discarded.
        try {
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
        // The Castor Marshaller writes this object and everything below it to the writer.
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
        // The same output as the Writer form, sent as SAX events to the handler.
        org.exolab.castor.xml.Marshaller.marshal(this, handler);
    } //-- void marshal(org.xml.sax.ContentHandler) 

    /**
     * Sets the value of field 'args'.
     * 
     * @param args the value of field 'args'.
     * @param _args
     */
    public void setArgs(wits.core.uplink.wuml.gen.Args _args)
    {
        // Fires only on a real change, null included. Null to null and "a" to an equal "a" are
        // silent; null to "a" or "a" to null fire. The old value is captured before assignment, so
        // the event carries both values.
        if ((this._args != null || _args != null) && (this._args == null || !this._args.equals(_args))) {
            Object oldContent = this._args;
            this._args = _args;
            // The new child is linked back to this activity. A null argument list gets no link.
            if (_args != null) {
                _args.setParentContent(this);
            }
            wits.core.common.content.ContentChangeEvent ccev = new wits.core.common.content.ContentChangeEvent(this, "_args", 0, oldContent, this._args, -1);
            notifyContentChangeListeners(ccev);
        }
    } //-- void setArgs(wits.core.uplink.wuml.gen.Args) 

    /**
     * Sets the value of field 'associatedObservation'. The field
     * 'associatedObservation' has the following description: The
     * ObservationId of the associated observation
     * 
     * @param associatedObservation the value of field
     * 'associatedObservation'.
     * @param _associatedObservation
     */
    public void setAssociatedObservation(java.lang.String _associatedObservation)
    {
        // The same change rule as setArgs. A String has no parent link to set.
        if ((this._associatedObservation != null || _associatedObservation != null) && (this._associatedObservation == null || !this._associatedObservation.equals(_associatedObservation))) {
            Object oldContent = this._associatedObservation;
            this._associatedObservation = _associatedObservation;
            wits.core.common.content.ContentChangeEvent ccev = new wits.core.common.content.ContentChangeEvent(this, "_associatedObservation", 0, oldContent, this._associatedObservation, -1);
            notifyContentChangeListeners(ccev);
        }
    } //-- void setAssociatedObservation(java.lang.String) 

    /**
     * Sets the value of field 'downlinkPriorityRationale'. The
     * field 'downlinkPriorityRationale' has the following
     * description: Downlink Priority Rationale
     * 
     * @param downlinkPriorityRationale the value of field
     * 'downlinkPriorityRationale'.
     * @param _downlinkPriorityRationale
     */
    public void setDownlinkPriorityRationale(java.lang.String _downlinkPriorityRationale)
    {
        if ((this._downlinkPriorityRationale != null || _downlinkPriorityRationale != null) && (this._downlinkPriorityRationale == null || !this._downlinkPriorityRationale.equals(_downlinkPriorityRationale))) {
            Object oldContent = this._downlinkPriorityRationale;
            this._downlinkPriorityRationale = _downlinkPriorityRationale;
            wits.core.common.content.ContentChangeEvent ccev = new wits.core.common.content.ContentChangeEvent(this, "_downlinkPriorityRationale", 0, oldContent, this._downlinkPriorityRationale, -1);
            notifyContentChangeListeners(ccev);
        }
    } //-- void setDownlinkPriorityRationale(java.lang.String) 

    /**
     * Sets the value of field 'duration'. The field 'duration'
     * has the following description: Duration Constraint (TBD)
     * 
     * @param duration the value of field 'duration'.
     * @param _duration
     */
    public void setDuration(java.lang.String _duration)
    {
        if ((this._duration != null || _duration != null) && (this._duration == null || !this._duration.equals(_duration))) {
            Object oldContent = this._duration;
            this._duration = _duration;
            wits.core.common.content.ContentChangeEvent ccev = new wits.core.common.content.ContentChangeEvent(this, "_duration", 0, oldContent, this._duration, -1);
            notifyContentChangeListeners(ccev);
        }
    } //-- void setDuration(java.lang.String) 

    /**
     * Sets the value of field 'earliestStartTime'. The field
     * 'earliestStartTime' has the following description: Earliest
     * Start Time Constraint (TBD)
     * 
     * @param earliestStartTime the value of field
     * 'earliestStartTime'.
     * @param _earliestStartTime
     */
    public void setEarliestStartTime(java.lang.String _earliestStartTime)
    {
        if ((this._earliestStartTime != null || _earliestStartTime != null) && (this._earliestStartTime == null || !this._earliestStartTime.equals(_earliestStartTime))) {
            Object oldContent = this._earliestStartTime;
            this._earliestStartTime = _earliestStartTime;
            wits.core.common.content.ContentChangeEvent ccev = new wits.core.common.content.ContentChangeEvent(this, "_earliestStartTime", 0, oldContent, this._earliestStartTime, -1);
            notifyContentChangeListeners(ccev);
        }
    } //-- void setEarliestStartTime(java.lang.String) 

    /**
     * Sets the value of field 'fillInFlag'. The field
     * 'fillInFlag' has the following description: Instruments to
     * point, other pointing directives
     * 
     * @param fillInFlag the value of field 'fillInFlag'.
     * @param _fillInFlag
     */
    public void setFillInFlag(boolean _fillInFlag)
    {
        if (this._fillInFlag != _fillInFlag) {
            // The old flag is boxed before assignment, so the event shows the previous value.
            Boolean oldContent = new Boolean(this._fillInFlag);
            this._fillInFlag = _fillInFlag;
            wits.core.common.content.ContentChangeEvent ccev = new wits.core.common.content.ContentChangeEvent(this, "_fillInFlag", 0, oldContent, new Boolean(this._fillInFlag), -1);
            notifyContentChangeListeners(ccev);
        }
        // The flag is marked present even when the value does not change, so calling
        // setFillInFlag(false) on a new object marks it present without firing an event.
        this._has_fillInFlag= true;
    } //-- void setFillInFlag(boolean) 

    /**
     * Sets the value of field 'latestEndTime'. The field
     * 'latestEndTime' has the following description: Latest End
     * Time Constraint (TBD)
     * 
     * @param latestEndTime the value of field 'latestEndTime'.
     * @param _latestEndTime
     */
    public void setLatestEndTime(java.lang.String _latestEndTime)
    {
        if ((this._latestEndTime != null || _latestEndTime != null) && (this._latestEndTime == null || !this._latestEndTime.equals(_latestEndTime))) {
            Object oldContent = this._latestEndTime;
            this._latestEndTime = _latestEndTime;
            wits.core.common.content.ContentChangeEvent ccev = new wits.core.common.content.ContentChangeEvent(this, "_latestEndTime", 0, oldContent, this._latestEndTime, -1);
            notifyContentChangeListeners(ccev);
        }
    } //-- void setLatestEndTime(java.lang.String) 

    /**
     * Sets the value of field 'purpose'. The field 'purpose' has
     * the following description: A more detailed description of
     * the activity
     * 
     * @param purpose the value of field 'purpose'.
     * @param _purpose
     */
    public void setPurpose(java.lang.String _purpose)
    {
        if ((this._purpose != null || _purpose != null) && (this._purpose == null || !this._purpose.equals(_purpose))) {
            Object oldContent = this._purpose;
            this._purpose = _purpose;
            wits.core.common.content.ContentChangeEvent ccev = new wits.core.common.content.ContentChangeEvent(this, "_purpose", 0, oldContent, this._purpose, -1);
            notifyContentChangeListeners(ccev);
        }
    } //-- void setPurpose(java.lang.String) 

    /**
     * Sets the value of field 'seqId'. The field 'seqId' has the
     * following description: Sequence Id / MNEMONIC
     * 
     * @param seqId the value of field 'seqId'.
     * @param _seqId
     */
    public void setSeqId(java.lang.String _seqId)
    {
        if ((this._seqId != null || _seqId != null) && (this._seqId == null || !this._seqId.equals(_seqId))) {
            Object oldContent = this._seqId;
            this._seqId = _seqId;
            wits.core.common.content.ContentChangeEvent ccev = new wits.core.common.content.ContentChangeEvent(this, "_seqId", 0, oldContent, this._seqId, -1);
            notifyContentChangeListeners(ccev);
        }
    } //-- void setSeqId(java.lang.String) 

    /**
     * Sets the value of field 'startTime'. The field 'startTime'
     * has the following description: Start Time Constraint (TBD)
     * 
     * @param startTime the value of field 'startTime'.
     * @param _startTime
     */
    public void setStartTime(java.lang.String _startTime)
    {
        if ((this._startTime != null || _startTime != null) && (this._startTime == null || !this._startTime.equals(_startTime))) {
            Object oldContent = this._startTime;
            this._startTime = _startTime;
            wits.core.common.content.ContentChangeEvent ccev = new wits.core.common.content.ContentChangeEvent(this, "_startTime", 0, oldContent, this._startTime, -1);
            notifyContentChangeListeners(ccev);
        }
    } //-- void setStartTime(java.lang.String) 

    /**
     * Sets the value of field 'type'.
     * 
     * @param type the value of field 'type'.
     * @param _type
     */
    public void setType(java.lang.String _type)
    {
        // The same change rule as setArgs. The type string is compared with equals, so case
        // matters.
        if ((this._type != null || _type != null) && (this._type == null || !this._type.equals(_type))) {
            Object oldContent = this._type;
            this._type = _type;
            wits.core.common.content.ContentChangeEvent ccev = new wits.core.common.content.ContentChangeEvent(this, "_type", 0, oldContent, this._type, -1);
            notifyContentChangeListeners(ccev);
        }
    } //-- void setType(java.lang.String) 

    /**
     * Sets the value of field 'uplinkPriority'. The field
     * 'uplinkPriority' has the following description: Uplink
     * Priority
     * 
     * @param uplinkPriority the value of field 'uplinkPriority'.
     * @param _uplinkPriority
     */
    public void setUplinkPriority(int _uplinkPriority)
    {
        if (this._uplinkPriority != _uplinkPriority) {
            // The primitive is boxed because the event holds Objects. The old value is boxed
            // before the field is overwritten.
            Integer oldContent = new Integer(this._uplinkPriority);
            this._uplinkPriority = _uplinkPriority;
            wits.core.common.content.ContentChangeEvent ccev = new wits.core.common.content.ContentChangeEvent(this, "_uplinkPriority", 0, oldContent, new Integer(this._uplinkPriority), -1);
            notifyContentChangeListeners(ccev);
        }
        // As in setFillInFlag, presence is recorded even when no event fires, for example when
        // setting 0 on a new object.
        this._has_uplinkPriority= true;
    } //-- void setUplinkPriority(int) 

    /**
     * Sets the value of field 'uplinkPriorityRationale'. The
     * field 'uplinkPriorityRationale' has the following
     * description: Uplink Priority Rationale
     * 
     * @param uplinkPriorityRationale the value of field
     * 'uplinkPriorityRationale'.
     * @param _uplinkPriorityRationale
     */
    public void setUplinkPriorityRationale(java.lang.String _uplinkPriorityRationale)
    {
        if ((this._uplinkPriorityRationale != null || _uplinkPriorityRationale != null) && (this._uplinkPriorityRationale == null || !this._uplinkPriorityRationale.equals(_uplinkPriorityRationale))) {
            Object oldContent = this._uplinkPriorityRationale;
            this._uplinkPriorityRationale = _uplinkPriorityRationale;
            wits.core.common.content.ContentChangeEvent ccev = new wits.core.common.content.ContentChangeEvent(this, "_uplinkPriorityRationale", 0, oldContent, this._uplinkPriorityRationale, -1);
            notifyContentChangeListeners(ccev);
        }
    } //-- void setUplinkPriorityRationale(java.lang.String) 

    /**
     * Method unmarshalActivity
     * 
     * @param reader
     */
    public static wits.core.uplink.wuml.gen.Activity unmarshalActivity(java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // The Class is resolved by name on first use and cached. If the class cannot be found,
        // this throws NoClassDefFoundError instead of a checked exception.
        return (wits.core.uplink.wuml.gen.Activity) org.exolab.castor.xml.Unmarshaller.unmarshal((activityClass == null) ? (activityClass = loadClass("wits.core.uplink.wuml.gen.Activity")) : activityClass, reader);
    } //-- wits.core.uplink.wuml.gen.Activity unmarshalActivity(java.io.Reader) 

    /**
     * Method validate
     */
    public void validate()
        throws org.exolab.castor.xml.ValidationException
    {
        // A new Validator is made on every call, so validation keeps no state between calls.
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    } //-- void validate() 

    

	/**
	 * Turns ClassNotFoundException into NoClassDefFoundError, so the caching expression above
	 * needs no try block.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new java.lang.NoClassDefFoundError(e.getMessage());
		}
	}
	/**
	 * Lazy cache for unmarshalActivity; it is filled on first use and never reset.
	 */
	static Class activityClass;
 
}
