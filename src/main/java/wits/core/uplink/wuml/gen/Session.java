/*
 * Keeps one session record and moves it to and from XML through Castor's Marshaller and
 * Unmarshaller, using the SessionDescriptor rules below. The record is an int primary sol, a flag
 * telling whether it was ever set, and an other string. Both setters store a value only when it
 * differs from the current one. They then send a ContentChangeEvent with the field name, old value
 * and new value to every registered ContentChangeListener. validate and isValid run Castor's
 * Validator against the same rules.
 */
package wits.core.uplink.wuml.gen;

import java.util.EventListener;

import wits.core.common.content.ContentChangeEvent;
import wits.core.common.event.EventListenerList;

public class Session extends wits.core.common.content.Content implements java.io.Serializable {

    /**
     * Starts at 0; only _has_primarySol separates that default from an explicit 0.
     */
    private int _primarySol;
    private boolean _has_primarySol;
    private String _other;
    private EventListenerList contentChangeListeners =
            new EventListenerList();

    public void addContentChangeListener(wits.core.common.content.ContentChangeListener x) {
        contentChangeListeners.add(x);
    } 

    /**
     * Requires the base Content state to match first, then compares both value and presence flag,
     * so a fresh Session (0, unset) differs from one given 0 (0, set); _other is compared
     * null-safely and listener lists are ignored.
     */
    public boolean equals(
            java.lang.Object obj) {
        if ( this == obj )
               return true;
        
        if (super.equals(obj)==false)
            return false;
        
        if (obj instanceof Session) {
        
            Session temp = (Session)obj;
            if (this._primarySol != temp._primarySol)
                return false;
            if (this._has_primarySol != temp._has_primarySol)
                return false;
            if (this._other != null) {
                if (temp._other == null) return false;
                else if (!(this._other.equals(temp._other)))
                    return false;
            }
            else if (temp._other != null)
                return false;
            return true;
        }
        return false;
    }

    public java.lang.String getOther(
    ) {
        return this._other;
    } 

    public int getPrimarySol(
    ) {
        return this._primarySol;
    } 

    public boolean hasPrimarySol(
    ) {
        return this._has_primarySol;
    } 

    /**
     * Turns a ValidationException into false, so the reason is lost; call validate to see which
     * rule failed.
     */
    public boolean isValid(
    ) {
        try {
            validate();
        }
        catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    } 

    public void marshal(
            java.io.Writer out)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Marshaller.marshal(this, out);
    } 

    public void marshal(
            org.xml.sax.ContentHandler handler)
    throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Marshaller.marshal(this, handler);
    } 
    /**
     * Calls listeners in list order on the caller's thread; a listener that throws skips the rest
     * and leaves the setter, after the field has already changed.
     */
    protected void notifyContentChangeListeners(wits.core.common.content.ContentChangeEvent e) {
      EventListener listeners[] = contentChangeListeners.getListenerList();
      for (int i=0; i<listeners.length; i++) {
        ((wits.core.common.content.ContentChangeListener)listeners[i]).contentChanged(e);
      }
    } 
    public boolean removeContentChangeListener(wits.core.common.content.ContentChangeListener x) {
        return contentChangeListeners.remove(x);
    } 
    /**
     * Fires only on a real change: "a" to "a" or null to null does nothing, while "a" to null
     * fires with old "a" and new null.
     */
    public void setOther(
            java.lang.String _other) {
        if (( this._other == null && _other != null)
        || ( this._other != null && (!(this._other.equals(_other))) ))
        {
            java.lang.String _oldOther = this._other;
            this._other = _other;
            notifyContentChangeListeners(new ContentChangeEvent(this,"_other", 
            0,_oldOther,this._other,-1));
        }
    }

    /**
     * Fires only when the value differs, but the flag is set on both paths: on a fresh Session
     * setPrimarySol(0) fires nothing yet makes hasPrimarySol true, and setPrimarySol(5) then fires
     * with old 0, new 5.
     */
    public void setPrimarySol(
            int _primarySol) {
        if (this._primarySol != _primarySol)
        {
            Integer _oldPrimarySol = new Integer(this._primarySol);
            this._primarySol = _primarySol;
            this._has_primarySol = true;
            notifyContentChangeListeners(
            new ContentChangeEvent(this,"_primarySol", 
            0, 
            _oldPrimarySol ,new 
            Integer(this._primarySol),-1));
        }
        this._has_primarySol = true;
    } 

    /**
     * The new Session has no listeners yet, so the values that unmarshalling fills in through its
     * setters notify nobody.
     */
    public static wits.core.uplink.wuml.gen.Session unmarshalSession(
            java.io.Reader reader)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        return (wits.core.uplink.wuml.gen.Session) org.exolab.castor.xml.Unmarshaller.unmarshal(
        wits.core.uplink.wuml.gen.Session.class, reader);
    } 

    public void validate(
    )
    throws org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    } 
}
