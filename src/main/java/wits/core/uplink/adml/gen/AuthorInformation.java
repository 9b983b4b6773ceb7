package wits.core.uplink.adml.gen;

import java.util.EventListener;

import wits.core.common.content.Content;
import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentChangeListener;
import wits.core.common.event.EventListenerList;

/**
 * Holds a custodian string and an optional Versions child. Every setter that actually changes a
 * value sends a ContentChangeEvent to the listeners registered on this instance.
 */
public class AuthorInformation extends Content
	implements java.io.Serializable
{


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    private java.lang.String _custodian;

    private Versions _versions;
    
    
    private EventListenerList contentChangeListeners;

      //----------------/
     //- Constructors -/
    //----------------/

    public AuthorInformation() {
        super();
        // Created here and never reassigned, so the add, remove and notify methods never see a
        // null list.
        contentChangeListeners = new EventListenerList();
    }


      //-----------/
     //- Methods -/
    //-----------/
	
	public void addContentChangeListener(ContentChangeListener l)
	{
	    contentChangeListeners.add(l);
	}

    /**
     * Method equals.
     * 
     * @param obj
     * @return true if the objects are equal.
     */
    public boolean equals(java.lang.Object obj) {
        if ( this == obj )
            return true;
        
        // The superclass check runs first, so instances with equal fields are still unequal when
        // Content.equals returns false.
        if (super.equals(obj)==false)
            return false;

        if (obj instanceof AuthorInformation) {

            AuthorInformation temp = (AuthorInformation)obj;
            // A null field equals only a null field; otherwise the values are compared with
            // equals.
            if (this._custodian != null) {
                if (temp._custodian == null) return false;
                else if (!this._custodian.equals(temp._custodian))
                    return false;
            }
            else if (temp._custodian != null)
                return false;
            if (this._versions != null) {
                if (temp._versions == null) return false;
                else if (!this._versions.equals(temp._versions))
                    return false;
            }
            else if (temp._versions != null)
                return false;
            return true;
        }
        return false;
    }

    /**
     * Returns the value of field 'custodian'.
     * 
     * @return the value of field 'custodian'.
     */
    public java.lang.String getCustodian() {
        return this._custodian;
    }
    
    /**
     * Returns the value of field 'versions'.
     * 
     * @return the value of field 'versions'.
     */
    public Versions getVersions() {
        return this._versions;
    }

     /**
     * Method isValid.
     * 
     * @return true if this object is valid according to the schema
     */
    public boolean isValid() {
        try {
            validate();
        }
        catch (org.exolab.castor.xml.ValidationException vex) {
            // Only a ValidationException becomes false; any other exception from validate still
            // propagates.
            return false;
        }
        return true;
    }

    /**
     * Method marshal.
     * 
     * @param out
     * @throws org.exolab.castor.xml.MarshalException if object is
     * null or if any SAXException is thrown during marshaling
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     */
    public void marshal(java.io.Writer out)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        
        org.exolab.castor.xml.Marshaller.marshal(this, out);
    }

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
    public void marshal(org.xml.sax.ContentHandler handler)
        throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        
        org.exolab.castor.xml.Marshaller.marshal(this, handler);
    }
    
    
    protected void notifyContentChangeListeners(ContentChangeEvent cce)
	{
		EventListener[] listeners = contentChangeListeners.getListenerList();
		// Listeners are called one after another on the calling thread; if one throws, the later
		// ones are not called.
		for(int i=0; i < listeners.length; i++)
		{
			// The cast holds because addContentChangeListener only accepts ContentChangeListener.
			ContentChangeListener l = (ContentChangeListener)listeners[i];
			l.contentChanged(cce);
		}
	}
	
	public boolean removeContentChangeListener(ContentChangeListener l)
	{
	    return contentChangeListeners.remove(l);
	}


    /**
     * Sets the value of field 'custodian'.
     * 
     * @param custodian the value of field 'custodian'.
     */
    public void setCustodian(java.lang.String custodian) {
    	// Acts only on a real change: null to null, or a string equal to the current one, does
    	// nothing and sends no event. For example, setting "A" when the field already holds "A" is
    	// silent.
    	if((_custodian != null || custodian != null) && (_custodian == null || !_custodian.equals(custodian)))
		{
		    // Read before the assignment so the event carries both the previous value and the new
		    // one.
		    java.lang.String oldCustodian = _custodian;
    		this._custodian = custodian;
    		notifyContentChangeListeners( new ContentChangeEvent(
												this,
												"_custodian",
												0,
												oldCustodian,
												_custodian,
												-1
											)
										);			
		}
    }
    
     /**
     * Sets the value of field 'versions'.
     * 
     * @param versions the value of field 'versions'.
     */
    public void setVersions(Versions versions) {
    	if((_versions != null || versions != null) && (_versions == null || !_versions.equals(versions)))
		{
		    Versions oldVersions = _versions;
    		this._versions = versions;
    		// The new child is linked to this parent before listeners hear of the change, so they
    		// can follow it back up.
    		if(_versions != null)_versions.setParentContent(this);
    		notifyContentChangeListeners( new ContentChangeEvent(
												this,
												"_versions",
												0,
												oldVersions,
												_versions,
												-1
											)
										);			
		}
    }
    

    /**
     * Method unmarshalAuthorInformation
     * 
     * @param reader
     * @return the unmarshaled
     * wits.core.uplink.adml.gen.AuthorInformation
     */
    public static AuthorInformation unmarshalAuthorInformation(java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // The Class is looked up once and cached in a static field. Two threads racing here both
        // store the same Class, so a race only repeats the lookup.
        return (AuthorInformation) org.exolab.castor.xml.Unmarshaller.unmarshal((authorInformationClass==null?(authorInformationClass=classForName("wits.core.uplink.adml.gen.AuthorInformation")):authorInformationClass), reader);
    }

    /**
     * Method validate
     * 
     */
    public void validate()
        throws org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }


    static Class authorInformationClass;
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // Turns the checked ClassNotFoundException into an Error so the unmarshal method need
            // not declare it.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
