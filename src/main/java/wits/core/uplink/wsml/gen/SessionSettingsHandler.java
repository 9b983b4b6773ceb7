package wits.core.uplink.wsml.gen;

/**
 * Field handler for the Settings element of a Session.
**/
class SessionSettingsHandler extends org.exolab.castor.xml.XMLFieldHandler {


      //----------------/
     //- Constructors -/
    //----------------/

   SessionSettingsHandler(
        SessionDescriptor descriptor) {
      super();
      this.sessionDescriptor = descriptor;
    } //-- wits.core.uplink.wsml.gen.SessionSettingsHandler(SessionDescriptor)

      //-----------/
     //- Methods -/
    //-----------/

   /**
     * Method getValue.
     * 
     * @param object
     * 
     * @return the value of the field
     * @throws java.lang.IllegalStateException
     * @see org.exolab.castor.xml.FieldHandler#getValue
    */
    public java.lang.Object getValue(
        java.lang.Object object)
        throws java.lang.IllegalStateException {
        
        Session target = (Session) object;
        
        return target.getSettings();
    } //-- java.lang.Object getValue(java.lang.Object) 

   /**
     * Method newInstance.
     * 
     * @param parent
     * 
     * @return a new instance
     * @see org.exolab.castor.xml.FieldHandler#newInstance
    */
    public java.lang.Object newInstance(
        java.lang.Object parent) {
        // An empty SettingMap for the unmarshaller to fill and then pass to setValue.
        return new wits.core.common.xmlutil.gen.SettingMap();
    } //-- java.lang.Object newInstance(java.lang.Object) 

   /**
     * Method setValue.
     * 
     * @param object
     * @param value
     * @throws java.lang.IllegalStateException
     * @throws java.lang.IllegalArgumentException
     * @see org.exolab.castor.xml.FieldHandler#setValue
    */
    public void setValue(
        java.lang.Object object,
        java.lang.Object value)
        throws java.lang.IllegalStateException, java.lang.IllegalArgumentException {
        // Failures, including a value that is not a SettingMap, are rethrown as
        // IllegalStateException with only the original's text.
        try {
            Session target = (Session) object;
            // setSettings links the map to this session and fires a "_settings" event. During
            // unmarshalling JSession has not registered its content listener yet, since it does so
            // in unmarshalDone.
            target.setSettings( (wits.core.common.xmlutil.gen.SettingMap) value);
        } catch (java.lang.Exception ex) {
            throw new java.lang.IllegalStateException(ex.toString());
        }
    } //-- void setValue(java.lang.Object, java.lang.Object) 

	private final SessionDescriptor sessionDescriptor;

}
