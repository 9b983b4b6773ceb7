package wits.mission.mer.common.state.gen;

import java.util.EventListener;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.Validator;

import wits.core.common.content.Content;
import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentChangeListener;
import wits.core.common.event.EventListenerList;

/**
 * Content holding five optional string fields. Each setter fires a content-change event only when
 * its value actually changes.
 */
public class Origination extends Content implements java.io.Serializable {


  //--------------------------/
 //- Class/Member Variables -/
//--------------------------/

private java.lang.String _solution_id;
private java.lang.String _user;
private java.lang.String _institution;
private java.lang.String _program;
private java.lang.String _purpose;
	private EventListenerList contentChangeListeners = new EventListenerList();

  //----------------/
 //- Constructors -/
//----------------/

public Origination() {
	super();
}

  //-----------/
 //- Methods -/
//-----------/

	/**
	 * Method addContentChangeListener.
	 * @param contentListener
	 */
	public void addContentChangeListener(ContentChangeListener contentListener) {
		this.contentChangeListeners.add(contentListener);
	}

/**
 * Note: hashCode() has not been overriden
 * 
 * @param obj
 */
public boolean equals(java.lang.Object obj) {
    if ( this == obj )
    return true;
    
    // The base class must agree first, so two Originations with equal strings can still differ
    // through state held in Content.
    if (super.equals(obj)==false)
        return false;
        
    if (obj instanceof Origination) {
        
        Origination temp = (Origination)obj;
        // Each field is compared null-safely: two nulls are equal, null and non-null are not, and
        // otherwise String.equals decides.
        if (this._solution_id != null) {
            if (temp._solution_id == null) return false;
            else if (!(this._solution_id.equals(temp._solution_id))) 
                return false;
        }
        else if (temp._solution_id != null)
            return false;
        if (this._user != null) {
            if (temp._user == null) return false;
            else if (!(this._user.equals(temp._user))) 
                return false;
        }
        else if (temp._user != null)
            return false;
        if (this._institution != null) {
            if (temp._institution == null) return false;
            else if (!(this._institution.equals(temp._institution))) 
                return false;
        }
        else if (temp._institution != null)
            return false;
        if (this._program != null) {
            if (temp._program == null) return false;
            else if (!(this._program.equals(temp._program))) 
                return false;
        }
        else if (temp._program != null)
            return false;
        if (this._purpose != null) {
            if (temp._purpose == null) return false;
            else if (!(this._purpose.equals(temp._purpose))) 
                return false;
        }
        else if (temp._purpose != null)
            return false;
        return true;
    }
    // Objects of any other type are never equal, even if super.equals accepted them.
    return false;
} //-- boolean equals(java.lang.Object) 

/**
 * Returns the value of field 'institution'.
 * 
 * @return the value of field 'institution'.
 */
public java.lang.String getInstitution()
{
    return this._institution;
} //-- java.lang.String getInstitution() 

/**
 * Returns the value of field 'program'.
 * 
 * @return the value of field 'program'.
 */
public java.lang.String getProgram()
{
    return this._program;
} //-- java.lang.String getProgram() 

/**
 * Returns the value of field 'purpose'.
 * 
 * @return the value of field 'purpose'.
 */
public java.lang.String getPurpose()
{
    return this._purpose;
} //-- java.lang.String getPurpose() 

/**
 * Returns the value of field 'solution_id'.
 * 
 * @return the value of field 'solution_id'.
 */
public java.lang.String getSolution_id()
{
    return this._solution_id;
} //-- java.lang.String getSolution_id() 

/**
 * Returns the value of field 'user'.
 * 
 * @return the value of field 'user'.
 */
public java.lang.String getUser()
{
    return this._user;
} //-- java.lang.String getUser() 

/**
 * Method isValid.
 * 
 * @return true if this object is valid according to the schema
 */
public boolean isValid()
{
    try {
        validate();
    }
    catch (org.exolab.castor.xml.ValidationException vex) {
        // Only ValidationException maps to false; any other exception from validate propagates to
        // the caller.
        return false;
    }
    return true;
}

/**
 * Method marshal.
 * 
 * @param out
 */
public void marshal(java.io.Writer out)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
{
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
	 * Method notifyContentChangeListeners.
	 * @param event
	 */
	protected void notifyContentChangeListeners(ContentChangeEvent event) {
		// Listeners run synchronously on the caller's thread. One that throws stops the rest, and
		// by then the field has already been updated.
		EventListener listeners[] = contentChangeListeners.getListenerList();
		for ( int i = 0; i < listeners.length; ++i ) {
			((ContentChangeListener) listeners[i]).contentChanged(event);
		}
	}

	/**
	 * Method removeContentChangeListener.
	 * @param contentListener
	 * @return boolean
	 */
	public boolean removeContentChangeListener(ContentChangeListener contentListener) {
		return this.contentChangeListeners.remove(contentListener);
	}

/**
 * Sets the value of field 'institution'.
 * 
 * @param institution the value of field 'institution'.
 */
public void setInstitution(java.lang.String institution)
{
    // Returns without an event when nothing changes: both values null, or the old value non-null
    // and equal to the new one. For example, "a" to "a" is silent, while null to "a" and "a" to
    // null both notify.
    if ( (this._institution != null || institution == null) &&
         (this._institution == null || this._institution.equals(institution)) ) {
        return;
    }
    
    String oldVal = this._institution;
    // The field is written before notifying, so listeners that call getInstitution see the new
    // value.
    this._institution = institution;
    
	// Change code 0 with index -1 is shared by every single-value setter here. The list operations
	// in Priority use codes 1 to 6.
	notifyContentChangeListeners(new ContentChangeEvent(
	    this,
	    "_institution",
	    0,
	    oldVal,
	    this._institution,
	    -1));
    return;
} //-- void setInstitution(java.lang.String) 

/**
 * Sets the value of field 'program'.
 * 
 * @param program the value of field 'program'.
 */
public void setProgram(java.lang.String program)
{
    // Same no-change rule as setInstitution.
    if ( (this._program != null || program == null) &&
         (this._program == null || this._program.equals(program)) ) {
        return;
    }
    
    String oldVal = this._program;
    this._program = program;
    
	notifyContentChangeListeners(new ContentChangeEvent(
	    this,
	    "_program",
	    0,
	    oldVal,
	    this._program,
	    -1));
    return;
} //-- void setProgram(java.lang.String) 

/**
 * Sets the value of field 'purpose'.
 * 
 * @param purpose the value of field 'purpose'.
 */
public void setPurpose(java.lang.String purpose)
{
    // Same no-change rule as setInstitution.
    if ( (this._purpose != null || purpose == null) &&
         (this._purpose == null || this._purpose.equals(purpose)) ) {
        return;
    }
    
    String oldVal = this._purpose;
    this._purpose = purpose;
    
	notifyContentChangeListeners(new ContentChangeEvent(
	    this,
	    "_purpose",
	    0,
	    oldVal,
	    this._purpose,
	    -1));
    return;
} //-- void setPurpose(java.lang.String) 

/**
 * Sets the value of field 'solution_id'.
 * 
 * @param solution_id the value of field 'solution_id'.
 */
public void setSolution_id(java.lang.String solution_id)
{
    // Same no-change rule as setInstitution.
    if ( (this._solution_id != null || solution_id == null) &&
         (this._solution_id == null || this._solution_id.equals(solution_id)) ) {
        return;
    }
    
    String oldVal = this._solution_id;
    this._solution_id = solution_id;
    
	notifyContentChangeListeners(new ContentChangeEvent(
	    this,
	    "_solution_id",
	    0,
	    oldVal,
	    this._solution_id,
	    -1));
    return;
} //-- void setSolution_id(java.lang.String) 

/**
 * Sets the value of field 'user'.
 * 
 * @param user the value of field 'user'.
 */
public void setUser(java.lang.String user)
{
    // Same no-change rule as setInstitution.
    if ( (this._user != null || user == null) &&
         (this._user == null || this._user.equals(user)) ) {
        return;
    }
    
    String oldVal = this._user;
    this._user = user;
    
	notifyContentChangeListeners(new ContentChangeEvent(
	    this,
	    "_user",
	    0,
	    oldVal,
	    this._user,
	    -1));
    return;
} //-- void setUser(java.lang.String) 

/**
 * Method unmarshalOrigination
 * 
 * @param reader
 * @return object the unmarshalled Origination
 */
public static wits.mission.mer.common.state.gen.Origination unmarshalOrigination(java.io.Reader reader)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
{
    // The cast holds because Castor is asked for exactly this class.
    return (wits.mission.mer.common.state.gen.Origination) Unmarshaller.unmarshal( wits.mission.mer.common.state.gen.Origination.class, reader);
} //-- wits.mission.mer.common.state.gen.Origination unmarshalOrigination(java.io.Reader) 

/**
 * Method validate
 */
public void validate()
    throws org.exolab.castor.xml.ValidationException
{
    // A new Validator is made on each call and checks this object against its descriptor's field
    // rules.
    Validator validator = new Validator();
    validator.validate(this);
} //-- void validate() 
}
