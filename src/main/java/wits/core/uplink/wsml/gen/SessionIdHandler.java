package wits.core.uplink.wsml.gen;

/**
 * Field handler for the Id attribute of a Session.
**/
class SessionIdHandler extends org.exolab.castor.xml.XMLFieldHandler {


      //----------------/
     //- Constructors -/
    //----------------/

   SessionIdHandler(
        SessionDescriptor descriptor) {
      super();
      this.sessionDescriptor = descriptor;
    } //-- wits.core.uplink.wsml.gen.SessionIdHandler(SessionDescriptor)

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
        
        // Any object other than a Session throws ClassCastException here.
        Session target = (Session) object;
        
        return target.getId();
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
        // Id is an attribute string, so a new empty String serves as the placeholder instance.
        return new java.lang.String();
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
        // Every failure, including a wrong type, is rethrown as IllegalStateException carrying
        // only the original's text, so its stack trace is lost.
        try {
            Session target = (Session) object;
            // Going through setId means change listeners fire during unmarshalling.
            target.setId( (java.lang.String) value);
        } catch (java.lang.Exception ex) {
            throw new java.lang.IllegalStateException(ex.toString());
        }
    } //-- void setValue(java.lang.Object, java.lang.Object) 

	private final SessionDescriptor sessionDescriptor;

}
