package wits.core.common.state.gen;

/**
 * Class MissionState.
 */
public class MissionState extends wits.core.common.content.Content
        implements java.io.Serializable {

    //--------------------------/
    //- Class/Member Variables -/
    //--------------------------/

    /**
     * Field _missionType
     */
    private java.lang.String _missionType;

    /**
     * Field _settings
     */
    private wits.core.common.xmlutil.gen.SettingMap _settings;

    /**
     * Field _frames
     */
    private wits.core.common.state.gen.Frames _frames;

    /**
     * Field _sol
     */
    private int _sol;

    /**
     * keeps track of state for field: _sol
     */
    private boolean _has_sol;

    /**
     * Field _site
     */
    private int _site;

    /**
     * keeps track of state for field: _site
     */
    private boolean _has_site;

    /**
     * Field _position
     */
    private int _position;

    /**
     * keeps track of state for field: _position
     */
    private boolean _has_position;

    /**
     * Field _productID
     */
    private java.lang.String _productID;

    /**
     * Field _instrumentName
     */
    private java.lang.String _instrumentName;

    /**
     * Field _acquisitionTime
     */
    private java.lang.String _acquisitionTime;

    /**
     * Field _motionCounter
     */
    private java.lang.String _motionCounter;

    /**
     * Field _sequenceID
     */
    private java.lang.String _sequenceID;
    /**
     * Field contentChangeListeners
     */

    private wits.core.common.event.EventListenerList contentChangeListeners = new wits.core.common.event.EventListenerList();
    //----------------/
    //- Constructors -/
    //----------------/

    public MissionState() {
        super();
    } //-- wits.core.common.state.gen.MissionState()


    //-----------/
    //- Methods -/
    //-----------/

    /**
     * Add a ContentListener object to this Content
     *
     * @param l the ContentListener object to add
     */
    public void addContentChangeListener(wits.core.common.content.ContentChangeListener l) {
        contentChangeListeners.add(l);
    }

    /**
     * Returns true if the argument is an MissionState
     * object and all the fields have the same values, else
     * false.
     *
     * @param obj
     * @return true if the argument is an MissionState
     * object and all the fields have the same values, else
     * false.
     */
    public boolean equals(java.lang.Object obj) {
        if (this == obj)
            return true;

        // Content-level state must match before any field here is compared. The listener list is
        // never part of equality.
        if (!super.equals(obj)) {
            return false;
        }

        if (obj instanceof MissionState) {

            MissionState temp = (MissionState) obj;
            if (this._missionType != null) {
                if (temp._missionType == null) return false;
                else if (!(this._missionType.equals(temp._missionType)))
                    return false;
            } else if (temp._missionType != null)
                return false;
            if (this._settings != null) {
                if (temp._settings == null) return false;
                else if (!(this._settings.equals(temp._settings)))
                    return false;
            } else if (temp._settings != null)
                return false;
            if (this._frames != null) {
                if (temp._frames == null) return false;
                else if (!(this._frames.equals(temp._frames)))
                    return false;
            } else if (temp._frames != null)
                return false;
            if (this._sol != temp._sol)
                return false;
            // Values and has-flags are both compared. An object whose sol was never set and one
            // set explicitly to 0 are not equal, although getSol() returns 0 for both.
            if (this._has_sol != temp._has_sol)
                return false;
            if (this._site != temp._site)
                return false;
            if (this._has_site != temp._has_site)
                return false;
            if (this._position != temp._position)
                return false;
            if (this._has_position != temp._has_position)
                return false;
            if (this._productID != null) {
                if (temp._productID == null) return false;
                else if (!(this._productID.equals(temp._productID)))
                    return false;
            } else if (temp._productID != null)
                return false;
            if (this._instrumentName != null) {
                if (temp._instrumentName == null) return false;
                else if (!(this._instrumentName.equals(temp._instrumentName)))
                    return false;
            } else if (temp._instrumentName != null)
                return false;
            if (this._acquisitionTime != null) {
                if (temp._acquisitionTime == null) return false;
                else if (!(this._acquisitionTime.equals(temp._acquisitionTime)))
                    return false;
            } else if (temp._acquisitionTime != null)
                return false;
            if (this._motionCounter != null) {
                if (temp._motionCounter == null) return false;
                else if (!(this._motionCounter.equals(temp._motionCounter)))
                    return false;
            } else if (temp._motionCounter != null)
                return false;
            if (this._sequenceID != null) {
                if (temp._sequenceID == null) return false;
                else if (!(this._sequenceID.equals(temp._sequenceID)))
                    return false;
            } else if (temp._sequenceID != null)
                return false;

            return true;
        }
        return false;
    } //-- boolean equals(java.lang.Object)

    /**
     * Returns the value of field 'acquisitionTime'.
     *
     * @return the value of field 'acquisitionTime'.
     */
    public java.lang.String getAcquisitionTime() {
        return this._acquisitionTime;
    } //-- java.lang.String getAcquisitionTime()

    /**
     * Returns the value of field 'frames'.
     *
     * @return the value of field 'frames'.
     */
    public wits.core.common.state.gen.Frames getFrames() {
        return this._frames;
    } //-- wits.core.common.state.gen.Frames getFrames()

    /**
     * Returns the value of field 'instrumentName'.
     *
     * @return the value of field 'instrumentName'.
     */
    public java.lang.String getInstrumentName() {
        return this._instrumentName;
    } //-- java.lang.String getInstrumentName()

    /**
     * Returns the value of field 'missionType'.
     *
     * @return the value of field 'missionType'.
     */
    public java.lang.String getMissionType() {
        return this._missionType;
    } //-- java.lang.String getMissionType()

    /**
     * Returns the value of field 'motionCounter'.
     *
     * @return the value of field 'motionCounter'.
     */
    public java.lang.String getMotionCounter() {
        return this._motionCounter;
    } //-- java.lang.String getMotionCounter()

    /**
     * Returns the value of field 'position'.
     *
     * @return the value of field 'position'.
     */
    public int getPosition() {
        return this._position;
    } //-- int getPosition()

    /**
     * Returns the value of field 'productID'.
     *
     * @return the value of field 'productID'.
     */
    public java.lang.String getProductID() {
        return this._productID;
    } //-- java.lang.String getProductID()

    /**
     * Returns the value of field 'sequenceID'.
     *
     * @return the value of field 'sequenceID'.
     */
    public java.lang.String getSequenceID() {
        return this._sequenceID;
    } //-- java.lang.String getSequenceID()

    /**
     * Returns the value of field 'settings'.
     *
     * @return the value of field 'settings'.
     */
    public wits.core.common.xmlutil.gen.SettingMap getSettings() {
        return this._settings;
    } //-- wits.core.common.xmlutil.gen.SettingMap getSettings()

    /**
     * Returns the value of field 'site'.
     *
     * @return the value of field 'site'.
     */
    public int getSite() {
        return this._site;
    } //-- int getSite()

    /**
     * Returns the value of field 'sol'.
     *
     * @return the value of field 'sol'.
     */
    public int getSol() {
        return this._sol;
    } //-- int getSol()

    /**
     * Method hasPosition
     */
    public boolean hasPosition() {
        return this._has_position;
    } //-- boolean hasPosition()

    /**
     * Method hasSite
     */
    public boolean hasSite() {
        return this._has_site;
    } //-- boolean hasSite()

    /**
     * Method hasSol
     */
    public boolean hasSol() {
        return this._has_sol;
    } //-- boolean hasSol()

    /**
     * Method isValid
     *
     * @return true if this object is schema valid
     */
    public boolean isValid() {
        // Only ValidationException becomes false; any other exception from validate still
        // propagates.
        try {
            validate();
        } catch (org.exolab.castor.xml.ValidationException vex) {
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
            throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // Castor's Marshaller validates before writing by default, so an invalid object, such as
        // one whose Frames has no CoordinateFrame, throws ValidationException here.
        org.exolab.castor.xml.Marshaller.marshal(this, out);
    } //-- void marshal(java.io.Writer)

    /**
     * Method marshal
     *
     * @param handler
     */
    public void marshal(org.xml.sax.ContentHandler handler)
            throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Marshaller.marshal(this, handler);
    } //-- void marshal(org.xml.sax.ContentHandler)

    /**
     * Sends out an event about a changed property of this
     * Content
     *
     * @param e the ContentChangeEvent to notify listeners about
     */
    protected void notifyContentChangeListeners(wits.core.common.content.ContentChangeEvent e) {
        // Listeners run synchronously on the caller's thread, in list order. An exception from one
        // skips the rest and leaves the field already changed.
        Object[] listeners = contentChangeListeners.getListenerList();
        for (int i = 0; i < listeners.length; i++) {
            ((wits.core.common.content.ContentChangeListener) listeners[i]).contentChanged(e);
        }
    }

    /**
     * Remove a ContentListener object to this Content
     *
     * @param l the ContentListener object to remove
     */
    public boolean removeContentChangeListener(wits.core.common.content.ContentChangeListener l) {
        // Returns the list's own result for the removal.
        return (contentChangeListeners.remove(l));
    }
    /**
     * Sets the value of field 'acquisitionTime'.
     *
     * @param acquisitionTime the value of field 'acquisitionTime'.
     */
    public void setAcquisitionTime(java.lang.String acquisitionTime) {
        // An event fires only on a real change. Going from null to null, or to an equal string,
        // leaves the field and the listeners untouched. The field is assigned before notifying, so
        // a listener that reads the getter sees the new value.
        if ((this._acquisitionTime != null || acquisitionTime != null) && (this._acquisitionTime == null || !this._acquisitionTime.equals(acquisitionTime))) {
            java.lang.String __old = this._acquisitionTime;
            this._acquisitionTime = acquisitionTime;
            notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(this, "_acquisitionTime", 0, __old, this._acquisitionTime, -1));
        }
    } //-- void setAcquisitionTime(java.lang.String)

    /**
     * Sets the value of field 'frames'.
     *
     * @param frames the value of field 'frames'.
     */
    public void setFrames(wits.core.common.state.gen.Frames frames) {
        // The change test uses equals. Passing a different but equal Frames keeps the old
        // instance, and the new one gets no parent link and no event. A null argument clears the
        // field and still fires an event.
        if ((this._frames != null || frames != null) && (this._frames == null || !this._frames.equals(frames))) {
            wits.core.common.state.gen.Frames __old = this._frames;
            this._frames = frames;
            // The parent link is set before listeners are notified, so they already see the new
            // Frames attached to this object.
            if (this._frames != null)
                this._frames.setParentContent(this);
            notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(this, "_frames", 0, __old, this._frames, -1));
        }
    } //-- void setFrames(wits.core.common.state.gen.Frames)

    /**
     * Sets the value of field 'instrumentName'.
     *
     * @param instrumentName the value of field 'instrumentName'.
     */
    public void setInstrumentName(java.lang.String instrumentName) {
        if ((this._instrumentName != null || instrumentName != null) && (this._instrumentName == null || !this._instrumentName.equals(instrumentName))) {
            java.lang.String __old = this._instrumentName;
            this._instrumentName = instrumentName;
            notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(this, "_instrumentName", 0, __old, this._instrumentName, -1));
        }
    } //-- void setInstrumentName(java.lang.String)

    /**
     * Sets the value of field 'missionType'.
     *
     * @param missionType the value of field 'missionType'.
     */
    public void setMissionType(java.lang.String missionType) {
        if ((this._missionType != null || missionType != null) && (this._missionType == null || !this._missionType.equals(missionType))) {
            java.lang.String __old = this._missionType;
            this._missionType = missionType;
            notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(this, "_missionType", 0, __old, this._missionType, -1));
        }
    } //-- void setMissionType(java.lang.String)

    /**
     * Sets the value of field 'motionCounter'.
     *
     * @param motionCounter the value of field 'motionCounter'.
     */
    public void setMotionCounter(java.lang.String motionCounter) {
        if ((this._motionCounter != null || motionCounter != null) && (this._motionCounter == null || !this._motionCounter.equals(motionCounter))) {
            java.lang.String __old = this._motionCounter;
            this._motionCounter = motionCounter;
            notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(this, "_motionCounter", 0, __old, this._motionCounter, -1));
        }
    } //-- void setMotionCounter(java.lang.String)

    /**
     * Sets the value of field 'position'.
     *
     * @param position the value of field 'position'.
     */
    public void setPosition(int position) {
        if (this._position != position) {
            // The int values are boxed so the event can carry the old and new values as objects.
            java.lang.Integer __old = new java.lang.Integer(this._position);
            this._position = position;
            notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(this, "_position", 0, __old, new java.lang.Integer(this._position), -1));
        }
        // Set outside the change test, so hasPosition() is true after any call, including one that
        // repeats the current value.
        this._has_position = true;
    } //-- void setPosition(int)

    /**
     * Sets the value of field 'productID'.
     *
     * @param productID the value of field 'productID'.
     */
    public void setProductID(java.lang.String productID) {
        if ((this._productID != null || productID != null) && (this._productID == null || !this._productID.equals(productID))) {
            java.lang.String __old = this._productID;
            this._productID = productID;
            notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(this, "_productID", 0, __old, this._productID, -1));
        }
    } //-- void setProductID(java.lang.String)

    /**
     * Sets the value of field 'sequenceID'.
     *
     * @param sequenceID the value of field 'sequenceID'.
     */
    public void setSequenceID(java.lang.String sequenceID) {
        if ((this._sequenceID != null || sequenceID != null) && (this._sequenceID == null || !this._sequenceID.equals(sequenceID))) {
            java.lang.String __old = this._sequenceID;
            this._sequenceID = sequenceID;
            notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(this, "_sequenceID", 0, __old, this._sequenceID, -1));
        }
    } //-- void setSequenceID(java.lang.String)

    /**
     * Sets the value of field 'settings'.
     *
     * @param settings the value of field 'settings'.
     */
    public void setSettings(wits.core.common.xmlutil.gen.SettingMap settings) {
        if ((this._settings != null || settings != null) && (this._settings == null || !this._settings.equals(settings))) {
            wits.core.common.xmlutil.gen.SettingMap __old = this._settings;
            this._settings = settings;
            // Same rule as setFrames: an equal but distinct SettingMap is not stored, and only a
            // stored non-null map is linked to this object as parent.
            if (this._settings != null)
                this._settings.setParentContent(this);
            notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(this, "_settings", 0, __old, this._settings, -1));
        }
    } //-- void setSettings(wits.core.common.xmlutil.gen.SettingMap)

    /**
     * Sets the value of field 'site'.
     *
     * @param site the value of field 'site'.
     */
    public void setSite(int site) {
        if (this._site != site) {
            java.lang.Integer __old = new java.lang.Integer(this._site);
            this._site = site;
            notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(this, "_site", 0, __old, new java.lang.Integer(this._site), -1));
        }
        this._has_site = true;
    } //-- void setSite(int)

    /**
     * Sets the value of field 'sol'.
     *
     * @param sol the value of field 'sol'.
     */
    public void setSol(int sol) {
        // The has-flag is set even when the value does not change. On a new object setSol(0) fires
        // no event, because the field already holds 0, but hasSol() becomes true.
        if (this._sol != sol) {
            java.lang.Integer __old = new java.lang.Integer(this._sol);
            this._sol = sol;
            notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(this, "_sol", 0, __old, new java.lang.Integer(this._sol), -1));
        }
        this._has_sol = true;
    } //-- void setSol(int)

    /**
     * Method unmarshalMissionState
     *
     * @param reader
     * @return the unmarshaled wits.core.common.state.gen.MissionState
     */
    public static wits.core.common.state.gen.MissionState unmarshalMissionState(java.io.Reader reader)
            throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // Castor builds the object from the class's descriptor, calling the setters. Listeners
        // added later therefore see none of the events raised while reading.
        return (wits.core.common.state.gen.MissionState)
                org.exolab.castor.xml.Unmarshaller.unmarshal(wits.core.common.state.gen.MissionState.class, reader);
    } //-- wits.core.common.state.gen.MissionState unmarshalMissionState(java.io.Reader)

    /**
     * Method validate
     */
    public void validate()
            throws org.exolab.castor.xml.ValidationException {
        // Validation goes through the registered Castor descriptors and throws on the first rule
        // broken.
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    } //-- void validate()

}
