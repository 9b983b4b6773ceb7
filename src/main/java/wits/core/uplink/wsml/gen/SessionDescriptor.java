package wits.core.uplink.wsml.gen;

/**
 * 
 * This descriptor defines how the Session class
 * maps to the Session XML element
 * 
 * 
**/
public class SessionDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl
 {


   //--------------------------/
   //- Class/Member Variables -/
   //--------------------------/

   /**
     * Field _nsPrefix.
    */
   private java.lang.String _nsPrefix;

   /**
     * Field _nsURI.
    */
   private java.lang.String _nsURI;

   /**
     * Field _xmlName.
    */
   private java.lang.String _xmlName = "Session";

   /**
     * Field _identity.
    */
   private org.exolab.castor.xml.XMLFieldDescriptor _identity;


      //----------------/
     //- Constructors -/
    //----------------/

   public SessionDescriptor() {
      super();
      // With a sequence compositor, child elements must appear in the order their descriptors are
      // added, Name before Settings. Id is an attribute and is not part of the sequence.
      setCompositorAsSequence();
      org.exolab.castor.xml.util.XMLFieldDescriptorImpl  desc           = null;
      org.exolab.castor.xml.FieldValidator               fieldValidator = null;
      //-- initialize attribute descriptors
      
      //-- _id
      desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_id", "Id", org.exolab.castor.xml.NodeType.Attribute);
      // The id attribute is the identity returned by getIdentity.
      _identity = desc;
      desc.setHandler(new SessionIdHandler(this));
      // Required with minOccurs 1, so a Session without Id fails validation.
      desc.setRequired(true);
      
      addFieldDescriptor(desc);
      
      //-- validation code for: _id
      fieldValidator = new org.exolab.castor.xml.FieldValidator();
      { //-- local scope
        fieldValidator.setMinOccurs(1);
      }
      desc.setValidator(fieldValidator);
      //-- initialize element descriptors
      
      //-- _name
      desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_name", "Name", org.exolab.castor.xml.NodeType.Element);
      // Marked immutable because the String value is set whole through the handler, not built up
      // in an instance.
      desc.setImmutable(true);
      desc.setHandler(new SessionNameHandler(this));
      desc.setRequired(true);
      desc.setMultivalued(false);
      
      addFieldDescriptor(desc);
      
      //-- validation code for: _name
      fieldValidator = new org.exolab.castor.xml.FieldValidator();
      { //-- local scope
        fieldValidator.setMinOccurs(1);
      }
      { //-- local scope
        org.exolab.castor.xml.validators.StringValidator typeValidator;
        typeValidator = new org.exolab.castor.xml.validators.StringValidator();
        // "preserve" keeps the name's whitespace as written instead of collapsing or trimming it.
        typeValidator.setWhiteSpace("preserve");
        fieldValidator.setValidator(typeValidator);
      }
      desc.setValidator(fieldValidator);
      
      //-- _settings
      desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(wits.core.common.xmlutil.gen.SettingMap.class, "_settings", "Settings", org.exolab.castor.xml.NodeType.Element);
      // The handler supplies a fresh SettingMap for the unmarshaller to fill. Like Name, Settings
      // is required exactly once.
      desc.setHandler(new SessionSettingsHandler(this));
      desc.setRequired(true);
      desc.setMultivalued(false);
      
      addFieldDescriptor(desc);
      
      //-- validation code for: _settings
      fieldValidator = new org.exolab.castor.xml.FieldValidator();
      { //-- local scope
        fieldValidator.setMinOccurs(1);
      }
      desc.setValidator(fieldValidator);
   } //-- wits.core.uplink.wsml.gen.SessionDescriptor()


      //-----------/
     //- Methods -/
    //-----------/

   /**
     * Method getAccessMode.
     * 
     * @return the access mode specified for this class.
    */
    public org.exolab.castor.mapping.AccessMode getAccessMode(
    ) {
      // No access mode and no parent descriptor are declared for Session.
      return null;
    } //-- org.exolab.castor.mapping.AccessMode getAccessMode() 

   /**
     * Method getExtends.
     * 
     * @return the extends of this class.
    */
    public org.exolab.castor.mapping.ClassDescriptor getExtends(
    ) {
      return null;
    } //-- org.exolab.castor.mapping.ClassDescriptor getExtends() 

   /**
     * Method getIdentity.
     * 
     * @return the identity field, null if this class has no
     * identity.
    */
    public org.exolab.castor.mapping.FieldDescriptor getIdentity(
    ) {
      return _identity;
    } //-- org.exolab.castor.mapping.FieldDescriptor getIdentity() 

   /**
     * Method getJavaClass.
     * 
     * @return the Java class represented by this descriptor.
    */
    public java.lang.Class getJavaClass(
    ) {
      return wits.core.uplink.wsml.gen.Session.class;
    } //-- java.lang.Class getJavaClass() 

   /**
     * Method getNameSpacePrefix.
     * 
     * @return the namespace prefix to use when marshaling as XML.
    */
    public java.lang.String getNameSpacePrefix(
    ) {
      // Both namespace values stay null, so Session is written and read without a namespace.
      return _nsPrefix;
    } //-- java.lang.String getNameSpacePrefix() 

   /**
     * Method getNameSpaceURI.
     * 
     * @return the namespace URI used when marshaling and
     * unmarshaling as XML.
    */
    public java.lang.String getNameSpaceURI(
    ) {
      return _nsURI;
    } //-- java.lang.String getNameSpaceURI() 

   /**
     * Method getValidator.
     * 
     * @return a specific validator for the class described by this
     * ClassDescriptor.
    */
    public org.exolab.castor.xml.TypeValidator getValidator(
    ) {
      // The descriptor acts as its own validator.
      return this;
    } //-- org.exolab.castor.xml.TypeValidator getValidator() 

   /**
     * Method getXMLName.
     * 
     * @return the XML Name for the Class being described.
    */
    public java.lang.String getXMLName(
    ) {
      return _xmlName;
    } //-- java.lang.String getXMLName() 

}
