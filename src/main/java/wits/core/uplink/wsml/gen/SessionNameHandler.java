package wits.core.uplink.wsml.gen;

/**
 * Field handler for the Name element of a Session.
**/
class SessionNameHandler extends org.exolab.castor.xml.XMLFieldHandler {


      //----------------/
     //- Constructors -/
    //----------------/

   SessionNameHandler(
        SessionDescriptor descriptor) {
      super();
      this.sessionDescriptor = descriptor;
    } //-- wits.core.uplink.wsml.gen.SessionNameHandler(SessionDescriptor)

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
        
        // A non-Session object throws ClassCastException.
        Session target = (Session) object;
        
        return target.getName();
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
        // No instance is created for the immutable Name string; the value arrives whole in
        // setValue.
        return null;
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
        // Failures, including a wrong value type, are rethrown as IllegalStateException with only
        // the original's text.
        try {
            Session target = (Session) object;
            // setName fires a change event only when the name actually changes.
            target.setName( (java.lang.String) value);
        } catch (java.lang.Exception ex) {
            throw new java.lang.IllegalStateException(ex.toString());
        }
    } //-- void setValue(java.lang.Object, java.lang.Object) 

	private final SessionDescriptor sessionDescriptor;

}
