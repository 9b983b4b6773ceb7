/*
 * Holds one SettingMap as the root of a settings document and maps it to and from XML through
 * Castor's Marshaller, Unmarshaller and Validator. setSettings is the only mutator. It makes this
 * object the new map's parent content and then notifies every registered ContentChangeListener
 * with an event carrying the old and new map. WITSSettingsXMLDescriptor's field handler reads and
 * writes the map through getSettings and setSettings, so unmarshalling a document triggers the
 * same notification. isValid wraps validate and turns a ValidationException into false.
 */
package wits.core.common.settings.gen;

import java.util.EventListener;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

import wits.core.common.content.Content;
import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentChangeListener;
import wits.core.common.event.EventListenerList;

/**
 * Class WITSSettingsXML.
 */
public class WITSSettingsXML extends Content implements java.io.Serializable
{


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    private wits.core.common.xmlutil.gen.SettingMap _settings;

    /**
     * Listeners belong to this instance only and play no part in equals; they are called from
     * notifyContentChangeListeners.
     */
    private EventListenerList contentChangeListeners = new EventListenerList();


      //----------------/
     //- Constructors -/
    //----------------/

    public WITSSettingsXML() 
    {
        super();
    } //-- wits.core.common.settings.gen.WITSSettingsXML()


      //-----------/
     //- Methods -/
    //-----------/

    public void addContentChangeListener(ContentChangeListener contentChangeListener)
    {
        contentChangeListeners.add( contentChangeListener );
    }

    /**
     * Method equals.
     * 
     * @param obj
     * @return boolean
     */
    public boolean equals(java.lang.Object obj)
    {
        // Same reference is equal without further checks, including the Content comparison.
        if ( this == obj )
            return true;
        
        // Content's own equality must hold first; if it fails, the settings are never compared.
        if (!super.equals(obj))
            return false;
        

        // Equal here when both settings are null, or both are non-null and equal by
        // SettingMap.equals; an object of any other class falls through to false.
        if (obj instanceof WITSSettingsXML) {

            WITSSettingsXML temp = (WITSSettingsXML)obj;
            if (this._settings != null) {
                if (temp._settings == null) return false;
                else if(!this._settings.equals(temp._settings)) 
                    return false;
            }
            else if (temp._settings != null)
                return false;
            
            return true;
        }
        return false;
    } //-- boolean equals(java.lang.Object) 

    /**
     * Returns the value of field 'settings'.
     * 
     * @return SettingMap
     * @return the value of field 'settings'.
     */
    public wits.core.common.xmlutil.gen.SettingMap getSettings()
    {
        return this._settings;
    } //-- wits.core.common.xmlutil.gen.SettingMap getSettings() 

    /**
     * Method isValid.
     * 
     * @return boolean
     */
    public boolean isValid()
    {
        try {
            // Only ValidationException is turned into false; any other exception thrown during
            // validation still propagates to the caller.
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
        
        // Castor finds the class descriptor for this object and writes it to the writer;
        // validation failures surface as ValidationException.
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

    protected void notifyContentChangeListeners( ContentChangeEvent cce )
    {
        // Each entry is cast to ContentChangeListener and called in array index order.
        EventListener[] listeners = contentChangeListeners.getListenerList();
        for (int i = 0; i < listeners.length; i++)
            ((ContentChangeListener) listeners[i]).contentChanged ( cce );
    }

    public boolean removeContentChangeListener(ContentChangeListener contentChangeListener)
    {
        // Returns whatever EventListenerList.remove reports, including for a listener that was
        // never added.
        return contentChangeListeners.remove( contentChangeListener );
    }

    /**
     * Sets the value of field 'settings'.
     * 
     * @param settings the value of field 'settings'.
     */
    public void setSettings(wits.core.common.xmlutil.gen.SettingMap settings)
    {
        // The outer test skips a null-to-null call, and the inner test skips a non-null map that
        // equals the current one, so no event fires when nothing changes. Example: current map A
        // and new map B where B equals A gives no update. New map null with current A stores null
        // and notifies with old A and new null.
        if  ( (this._settings != null) || (settings != null) )
            if ( (this._settings == null) || !this._settings.equals(settings) ) {
                wits.core.common.xmlutil.gen.SettingMap oldSettings = this._settings;
                this._settings = settings;
                if( settings != null )
                    this._settings.setParentContent( this );
                // The event is built after the assignment, so a listener that calls getSettings
                // already sees the new map; the field is named as "_settings".
                this.notifyContentChangeListeners( new ContentChangeEvent( this, "_settings", 
                                                                           0, 
                                                                           oldSettings, this._settings, -1 ) );
            }
    } //-- void setSettings(wits.core.common.xmlutil.gen.SettingMap) 

    /**
     * Method unmarshal.
     * 
     * @param reader
     * @return WITSSettingsXML
     */
    public static wits.core.common.settings.gen.WITSSettingsXML unmarshalWITSSettingsXML(java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // Castor creates a new instance from the reader and fills Settings through the
        // descriptor's handler, which calls setSettings.
        return (wits.core.common.settings.gen.WITSSettingsXML) Unmarshaller.unmarshal(wits.core.common.settings.gen.WITSSettingsXML.class, reader);
    } //-- WITSSettingsXML unmarshalWITSSettingsXML(java.io.Reader) 

    /**
     * Method validate.
     */
    public void validate()
        throws org.exolab.castor.xml.ValidationException
    {
        // A fresh Validator on each call checks this object against the rules of its class
        // descriptor and throws ValidationException when one fails.
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    } //-- void validate() 

}
