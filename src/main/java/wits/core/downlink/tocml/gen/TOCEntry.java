package wits.core.downlink.tocml.gen;

import java.util.EventListener;

import wits.core.common.content.Content;
import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentChangeListener;
import wits.core.common.event.EventListenerList;

/**
 * Class TOCEntry.
 */
public class TOCEntry extends wits.core.common.content.Content implements
    java.io.Serializable
{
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
     * Field _sol
     */
    private int _sol;

    /**
     * keeps track of state for field: _sol
     */
    private boolean _has_sol;

    /**
     * Field _productID
     */
    private java.lang.String _productID;

    /**
     * Field _instrument
     */
    private java.lang.String _instrument;

    /**
     * Field _acquisitionTime
     */
    private java.lang.String _acquisitionTime;

    /**
     * Field _set
     */
    private java.lang.String _set;

    /**
     * Field _sequenceID
     */
    private java.lang.String _sequenceID;

    /**
     * Field _dataStateFile
     */
    private wits.core.common.xmlutil.gen.DBFile _dataStateFile;

    /**
     * Each entry keeps its own listeners. Setters call them only when a stored value actually
     * changes.
     */
    private EventListenerList contentChangeListeners 
      	= new EventListenerList();

    /**
     * Listeners run synchronously on the thread that calls a setter, in the order the list returns
     * them.
     */
    public void addContentChangeListener( ContentChangeListener a_listener ) {
	contentChangeListeners.add( a_listener );
    }

    /**
     * Equality needs the superclass to agree first, then every field, including the three
     * has-flags. Registered listeners are not compared.
     */
    public boolean equals( Object object ) {
	if ( this == object ) {
	    return true;
	}
	if ( !super.equals( object ) ) {
	    return false;
	}
	// Only TOCEntry instances can match. Any other type returns false even if super.equals
	// accepted it.
	if ( object instanceof TOCEntry ) {
	    TOCEntry temp = (TOCEntry)object;
	    if ( _site != temp._site )
		return false;
	    // The flag is compared as well as the value. An entry after setSite(0) differs from a
	    // fresh one, although both hold 0.
	    if ( _has_site != temp._has_site )
		return false;
	    if ( _position != temp._position )
		return false;
	    if ( _has_position != temp._has_position )
		return false;
	    if ( _sol != temp._sol )
		return false;
	    if ( _has_sol != temp._has_sol )
		return false;
	    // Null-aware comparison, repeated for each reference field: two nulls match, null against
	    // non-null does not.
	    if ( this._productID != null ) {
		if ( temp._productID == null ) {
		    return false;
		}
		else if ( !(this._productID.equals( temp._productID )) ) {
		    return false;
		}
	    }
	    else if ( temp._productID != null ) {
		return false;
	    }
	    if ( this._instrument != null ) {
		if ( temp._instrument == null ) {
		    return false;
		}
		else if ( !(this._instrument.equals( temp._instrument )) ) {
		    return false;
		}
	    }
	    else if ( temp._instrument != null ) {
		return false;
	    }
	    if ( this._acquisitionTime != null ) {
		if ( temp._acquisitionTime == null ) {
		    return false;
		}
		else if ( !(this._acquisitionTime.equals( temp._acquisitionTime )) ) {
		    return false;
		}
	    }
	    else if ( temp._acquisitionTime != null ) {
		return false;
	    }
	    if ( this._set != null ) {
		if ( temp._set == null ) {
		    return false;
		}
		else if ( !(this._set.equals( temp._set )) ) {
		    return false;
		}
	    }
	    else if ( temp._set != null ) {
		return false;
	    }
	    if ( this._sequenceID != null ) {
		if ( temp._sequenceID == null ) {
		    return false;
		}
		else if ( !(this._sequenceID.equals( temp._sequenceID )) ) {
		    return false;
		}
	    }
	    else if ( temp._sequenceID != null ) {
		return false;
	    }
	    // Compares by DBFile.equals, not by reference.
	    if ( this._dataStateFile != null ) {
		if ( temp._dataStateFile == null ) {
		    return false;
		}
		else if ( !(this._dataStateFile.equals( temp._dataStateFile )) ) {
		    return false;
		}
	    }
	    else if ( temp._dataStateFile != null ) {
		return false;
	    }
	    return true;
	}
	else {
      	    return false;
	}
    }

    /**
     * Returns the value of field 'acquisitionTime'.
     * 
     * @return the value of field 'acquisitionTime'.
     */
    public java.lang.String getAcquisitionTime() {
	return this._acquisitionTime;
    }

    /**
     * Returns the value of field 'dataStateFile'.
     * 
     * @return the value of field 'dataStateFile'.
     */
    public wits.core.common.xmlutil.gen.DBFile getDataStateFile() {
	return this._dataStateFile;
    }

    /**
     * Returns the value of field 'instrument'.
     * 
     * @return the value of field 'instrument'.
     */
    public java.lang.String getInstrument() {
	return this._instrument;
    }

    /**
     * Returns the value of field 'position'.
     * 
     * @return the value of field 'position'.
     */
    public int getPosition() {
	return this._position;
    }

    /**
     * Returns the value of field 'productID'.
     * 
     * @return the value of field 'productID'.
     */
    public java.lang.String getProductID() {
	return this._productID;
    }

    /**
     * Returns the value of field 'sequenceID'.
     * 
     * @return the value of field 'sequenceID'.
     */
    public java.lang.String getSequenceID() {
	return this._sequenceID;
    }

    /**
     * Returns the value of field 'set'.
     * 
     * @return the value of field 'set'.
     */
    public java.lang.String getSet() {
	return this._set;
    }

    /**
     * Returns the value of field 'site'.
     * 
     * @return the value of field 'site'.
     */
    public int getSite() {
	return this._site;
    }

    /**
     * Returns the value of field 'sol'.
     * 
     * @return the value of field 'sol'.
     */
    public int getSol() {
	return this._sol;
    }

    /**
     * Method hasPosition
     * 
     * @return true if the Position has been set
     */
    public boolean hasPosition() {
	// True after any call to setPosition, including one with 0 or an unchanged value. Nothing here
	// sets it back to false.
	return this._has_position;
    }

    /**
     * Method hasSite
     * 
     * @return true if the Site has been set
     */
    public boolean hasSite() {
	return this._has_site;
    }

    /**
     * Method hasSol
     * 
     * @return true if the Sol has been set
     */
    public boolean hasSol() {
	return this._has_sol;
    }

    /**
     * Method isValid
     * 
     * @return true if this object is valid according to the schema
     */
    public boolean isValid() {
	// Only ValidationException becomes false. Other runtime exceptions from validate() still
	// propagate.
	try {
	    validate();
	}
	catch (org.exolab.castor.xml.ValidationException vex) {
	    return false;
	}
	return true;
    }

    /**
     * Method marshal
     * 
     * @param out
     */
    public void marshal(java.io.Writer out)
	throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
	// Castor finds TOCEntryDescriptor by class name. Unset required fields make this throw.
	org.exolab.castor.xml.Marshaller.marshal(this, out);
    }

    /**
     * Method marshal
     * 
     * @param handler
     */
    public void marshal(org.xml.sax.ContentHandler handler)
	throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
	org.exolab.castor.xml.Marshaller.marshal(this, handler);
    }

    /**
     * notifies all of the ContentChangeListeners that the content
     * has changed.
     *
     * @param a_event the event that will be passed to the
     * <code>ContentChangeListener.contentChanged(ContentChangeEvent)</code>
     * method.
     */
    protected void notifyContentChangeListeners
      	( ContentChangeEvent a_event ) {
	// An exception from one listener skips the rest and reaches the setter's caller. By then the
	// field has already been changed.
	EventListener[] listeners = contentChangeListeners.getListenerList();
	for( int i=0; i<listeners.length; ++i ) {
	    ((ContentChangeListener)listeners[i]).contentChanged(a_event);
	}
    }

    public boolean removeContentChangeListener(ContentChangeListener a_listener) {
	return contentChangeListeners.remove( a_listener );
    }

    /**
     * Sets the value of field 'acquisitionTime'.
     * 
     * @param _acquisitionTime the value of field 'acquisitionTime'.
     */
    public void setAcquisitionTime(java.lang.String _acquisitionTime)
    {

        // Fires only on a real change: null to value, value to null, or value to a different
        // value. Setting "A" over "A", or null over null, is silent.
        if ((this._acquisitionTime == null
	     && _acquisitionTime != null)
	    || (this._acquisitionTime != null
		&& !this._acquisitionTime.equals(_acquisitionTime))) {
	    java.lang.String old = this._acquisitionTime;
	    // Assigned before notifying, so listeners that call the getter see the new value.
	    this._acquisitionTime = _acquisitionTime;
	    // The property name is the field name with its underscore, the same name the descriptor
	    // uses.
	    notifyContentChangeListeners( new ContentChangeEvent
	      	( this, // source
	    	  "_acquisitionTime", // propertyName
	    	  0, // type
	    	  old, // oldValue
	    	  this._acquisitionTime, // newValue
	    	  -1 ) // index
	    );
	}
    }

    /**
     * Sets the value of field 'dataStateFile'.
     * 
     * @param d_dataStateFile the value of field 'dataStateFile'.
     */
    public void setDataStateFile
	( wits.core.common.xmlutil.gen.DBFile d_dataStateFile ) {

        // Same change test as the String setters. DBFile.equals decides whether an event fires.
        if ( (this._dataStateFile == null
	      && d_dataStateFile != null)
	     || (this._dataStateFile != null
		 && !this._dataStateFile.equals(d_dataStateFile)) ) {

	    wits.core.common.xmlutil.gen.DBFile old = this._dataStateFile;
	    _dataStateFile = d_dataStateFile;
	    // The new file is given this entry as parent before listeners run. A null value links
	    // nothing.
	    if (_dataStateFile != null) {
		_dataStateFile.setParentContent( (Content) this );
	    }
	    notifyContentChangeListeners
	      ( new ContentChangeEvent
	        ( this, "_dataStateFile", 0,
	          old, this._dataStateFile, -1 ) );
	}
    }

    /**
     * Sets the value of field 'instrument'.
     * 
     * @param _instrument the value of field 'instrument'.
     */
    public void setInstrument(java.lang.String _instrument)
    {

        if ((this._instrument == null
	     && _instrument != null)
	    || (this._instrument != null
		&& !this._instrument.equals(_instrument))) {
	    java.lang.String old = this._instrument;
	    this._instrument = _instrument;
	    notifyContentChangeListeners( new ContentChangeEvent
	      	( this, // source
	    	  "_instrument", // propertyName
	    	  0, // type
	    	  old, // oldValue
	    	  this._instrument, // newValue
	    	  -1 ) // index
	    );
	}
    }

    /**
     * Sets the value of field 'position'.
     * 
     * @param _position the value of field 'position'.
     */
    public void setPosition(int _position)
    {

        // The event depends on a changed value, but the has-flag is set on every call. On a fresh
        // entry, setPosition(0) fires no event yet makes hasPosition() true.
        if ( this._position != _position ) {
	    // Boxed because the event carries old and new values as Objects.
	    Integer old = new Integer( this._position );
	    this._position = _position;
	    notifyContentChangeListeners( new ContentChangeEvent
	      	( this, // source
	    	  "_position", // propertyName
	    	  0, // type
	    	  old, // oldValue
	    	  new Integer( this._position ), // newValue
	    	  -1 ) // index
	    );
	}

	// Set after notifying, so during the event for the first value hasPosition() still returns
	// false.
	this._has_position = true;
    }

    /**
     * Sets the value of field 'productID'.
     * 
     * @param _productID the value of field 'productID'.
     */
    public void setProductID(java.lang.String _productID)
    {

        if ((this._productID == null
	     && _productID != null)
	    || (this._productID != null
		&& !this._productID.equals(_productID))) {
	    java.lang.String old = this._productID;
	    this._productID = _productID;
	    notifyContentChangeListeners( new ContentChangeEvent
	      	( this, // source
	    	  "_productID", // propertyName
	    	  0, // type
	    	  old, // oldValue
	    	  this._productID, // newValue
	    	  -1 ) // index
	    );
	}
    }

    /**
     * Sets the value of field 'sequenceID'.
     * 
     * @param _sequenceID the value of field 'sequenceID'.
     */
    public void setSequenceID(java.lang.String _sequenceID)
    {

        if ((this._sequenceID == null
	     && _sequenceID != null)
	    || (this._sequenceID != null
		&& !this._sequenceID.equals(_sequenceID))) {
	    java.lang.String old = this._sequenceID;
	    this._sequenceID = _sequenceID;
	    notifyContentChangeListeners( new ContentChangeEvent
	      	( this, // source
	    	  "_sequenceID", // propertyName
	    	  0, // type
	    	  old, // oldValue
	    	  this._sequenceID, // newValue
	    	  -1 ) // index
	    );
	}
    }

    /**
     * Sets the value of field 'set'.
     * 
     * @param _set the value of field 'set'.
     */
    public void setSet(java.lang.String _set)
    {

        if ((this._set == null
	     && _set != null)
	    || (this._set != null
		&& !this._set.equals(_set))) {
	    java.lang.String old = this._set;
	    this._set = _set;
	    notifyContentChangeListeners( new ContentChangeEvent
	      	( this, // source
	    	  "_set", // propertyName
	    	  0, // type
	    	  old, // oldValue
	    	  this._set, // newValue
	    	  -1 ) // index
	    );
	}
    }

    /**
     * Sets the value of field 'site'.
     * 
     * @param _site the value of field 'site'.
     */
    public void setSite(int _site)
    {

        if ( this._site != _site ) {
	    Integer old = new Integer( this._site );
	    this._site = _site;
	    notifyContentChangeListeners( new ContentChangeEvent
	      	( this, // source
	    	  "_site", // propertyName
	    	  0, // type
	    	  old, // oldValue
	    	  new Integer( this._site ), // newValue
	    	  -1 ) // index
	    );
	}

	// Set after notifying. setSite(0) on a fresh entry fires nothing but still marks the site as
	// present.
	this._has_site = true;
    }

    /**
     * Sets the value of field 'sol'.
     * 
     * @param _sol the value of field 'sol'.
     */
    public void setSol(int _sol)
    {

        if ( this._sol != _sol ) {
	    Integer old = new Integer( this._sol );
	    this._sol = _sol;
	    notifyContentChangeListeners( new ContentChangeEvent
	      	( this, // source
	    	  "_sol", // propertyName
	    	  0, // type
	    	  old, // oldValue
	    	  new Integer( this._sol ), // newValue
	    	  -1 ) // index
	    );
	}

	// Same ordering as setSite: the flag changes after listeners run, and even when the value was
	// unchanged.
	this._has_sol = true;
    }

    /**
     * Method unmarshalTOCEntry
     * 
     * @param reader
     */
    public static wits.core.downlink.tocml.gen.TOCEntry unmarshalTOCEntry(
        java.io.Reader reader)
	throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // Castor fills the new instance through the field handlers. The setters fire, but the
        // fresh object has no listeners yet.
        return (wits.core.downlink.tocml.gen.TOCEntry)
	    org.exolab.castor.xml.Unmarshaller.unmarshal(
		TOCEntry.class, reader
		);
    }

    /**
     * Method validate
     */
    public void validate()
	throws org.exolab.castor.xml.ValidationException
    {
	// Uses the descriptor's rules: every attribute and DataStateFile must be present.
	org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
	validator.validate(this);
    }

}
