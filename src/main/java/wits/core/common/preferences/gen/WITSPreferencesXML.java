package wits.core.common.preferences.gen;

/**
 * Class WITSPreferencesXML: the root element of the preferences file wits.conf, holding
 * one SettingMap.
 */
public class WITSPreferencesXML implements java.io.Serializable
{

    private static final String cvsid = "$Id: WITSPreferencesXML.java,v 1.1 2004/01/20 00:00:00 witsdev Exp $";

      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    private wits.core.common.xmlutil.gen.SettingMap _settings;


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Returns the value of field 'settings'.
     * 
     * @return the value of field 'settings'.
     */
    public wits.core.common.xmlutil.gen.SettingMap getSettings()
    {
        return this._settings;
    } //-- wits.core.common.xmlutil.gen.SettingMap getSettings() 

    /**
     * Sets the value of field 'settings'.
     * 
     * @param settings the value of field 'settings'.
     */
    public void setSettings(wits.core.common.xmlutil.gen.SettingMap settings)
    {
        this._settings = settings;
    } //-- void setSettings(wits.core.common.xmlutil.gen.SettingMap) 

}
