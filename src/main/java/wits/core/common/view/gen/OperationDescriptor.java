package wits.core.common.view.gen;

/**
 * Class OperationDescriptor.
 * 
 */
public class OperationDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {


      //--------------------------/
      //- Class/Member Variables -/
      //--------------------------/

    /**
     * Field nsPrefix
     */
    private java.lang.String nsPrefix;

    /**
     * Field nsURI
     */
    private java.lang.String nsURI;

    /**
     * Field xmlName
     */
    private java.lang.String xmlName;

    /**
     * Field identity
     */
    private org.exolab.castor.xml.XMLFieldDescriptor identity;


      //----------------/
      //- Constructors -/
      //----------------/

    public OperationDescriptor() {
        super();
        // This string is the namespace written on marshalling and expected on unmarshalling;
        // documents in another namespace do not match.
        nsURI = "wits.core.common.view";
        xmlName = "Operation";
        // As a sequence, child elements are written and read in the order their descriptors are
        // added below.
        setCompositorAsSequence();
        org.exolab.castor.xml.XMLFieldDescriptor  temp          = null;
        org.exolab.castor.xml.FieldValidator      fieldValidator= null;
        org.exolab.castor.xml.util.XMLFieldDescriptorImpl desc= null;

        //-- initialize element descriptors

        //-- _name
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(
            (stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String")),     //-- java type
            "_name",                                                            //-- field name
            "Name",                                                             //-- xml name
            org.exolab.castor.xml.NodeType.Attribute);                          //-- node type
        // The String value is replaced as a whole, never changed in place.
        desc.setImmutable(true);
        desc.setHandler(new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue (java.lang.Object object)
                throws java.lang.IllegalStateException
            {
                return ((Operation) object).getName();
            }
            public void setValue(java.lang.Object object, java.lang.Object value)
                throws java.lang.IllegalStateException, java.lang.IllegalArgumentException
            {
                // Any setter failure is rethrown as IllegalStateException carrying only the
                // message text, without the original stack trace.
                try {
                    ((Operation) object).setName( (java.lang.String) value);
                } catch (java.lang.Exception ex) {
                    throw new java.lang.IllegalStateException(ex.toString());
                }
            }
            // A String attribute has no object to create, so null is returned.
            public java.lang.Object newInstance(java.lang.Object parent) { return null;  }
        });
        // Together with minOccurs 1 below, this makes a missing Name attribute fail validation.
        desc.setRequired(true);
        addFieldDescriptor(desc);

        //-- validation code for: _name
	    fieldValidator = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
          fieldValidator.setMinOccurs(1);
          org.exolab.castor.xml.validators.StringValidator typeValidator =
              new org.exolab.castor.xml.validators.StringValidator();
          // Whitespace is kept exactly as written, so spaces around a name survive a round trip.
          typeValidator.setWhiteSpace("preserve");
          fieldValidator.setValidator(typeValidator);
        }
        desc.setValidator(fieldValidator);
        //-- _parameterList
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(
            (parameterClass != null) ? parameterClass : (parameterClass = loadClass("wits.core.common.view.gen.Parameter")),     //-- java type
            "_parameterList",                                                            //-- field name
            "Parameter",                                                             //-- xml name
            org.exolab.castor.xml.NodeType.Element);                          //-- node type
        desc.setHandler(new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue (java.lang.Object object)
                throws java.lang.IllegalStateException
            {
                // Marshalling reads a fresh array copy of all parameters.
                return ((Operation) object).getParameter();
            }
            public void setValue(java.lang.Object object, java.lang.Object value)
                throws java.lang.IllegalStateException, java.lang.IllegalArgumentException
            {
                // Unmarshalling calls this once per Parameter element, appending in document
                // order. Each call fires its own change event.
                try {
                    ((Operation) object).addParameter( (Parameter) value);
                } catch (java.lang.Exception ex) {
                    throw new java.lang.IllegalStateException(ex.toString());
                }
            }
            public java.lang.Object newInstance(java.lang.Object parent) {
                // A new Parameter is supplied for Castor to fill before it is passed to setValue.
                return new Parameter();
            }
        });
        // This allows zero or more Parameter elements; minOccurs 0 below permits none at all.
        desc.setMultivalued(true);
        addFieldDescriptor(desc);

        //-- validation code for: _parameterList
	    fieldValidator = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
          fieldValidator.setMinOccurs(0);
        }
        desc.setValidator(fieldValidator);
    } //-- wits.core.common.view.gen.OperationDescriptor()


      //-----------/
      //- Methods -/
      //-----------/

    /**
     * Method getAccessMode.
     * 
     * @return the access mode specified for this class.
     */
    public org.exolab.castor.mapping.AccessMode getAccessMode() {
        // Null means no access mode is declared for Operation.
        return null;
    } //-- org.exolab.castor.mapping.AccessMode getAccessMode() 

    /**
     * Method getExtends.
     * 
     * @return the extended ClassDescriptor
     */
    public org.exolab.castor.mapping.ClassDescriptor getExtends() {
        // No parent descriptor is declared, even though Operation extends Content.
        return null;
    } //-- org.exolab.castor.mapping.ClassDescriptor getExtends() 

    /**
     * Method getIdentity.
     * 
     * @return the identity field, null if this class has no
     * identity.
     */
    public org.exolab.castor.mapping.FieldDescriptor getIdentity() {
        // identity is never assigned in this class, so this always returns null.
        return identity;
    } //-- org.exolab.castor.mapping.FieldDescriptor getIdentity() 

    /**
     * Method getJavaClass.
     * 
     * @return the Java class represented by this descriptor.
     */
    public java.lang.Class getJavaClass() {
        return (operationClass != null) ? operationClass : (operationClass = loadClass("wits.core.common.view.gen.Operation"));
    } //-- java.lang.Class getJavaClass() 

    /**
     * Method getNameSpacePrefix.
     * 
     * @return the namespace prefix to use when marshaling as XML.
     */
    public java.lang.String getNameSpacePrefix() {
        return nsPrefix;
    } //-- java.lang.String getNameSpacePrefix() 

    /**
     * Method getNameSpaceURI.
     * 
     * @return the namespace URI used when marshaling and
     * unmarshaling as XML.
     */
    public java.lang.String getNameSpaceURI() {
        return nsURI;
    } //-- java.lang.String getNameSpaceURI() 

    /**
     * Method getValidator.
     * 
     * @return a specific validator for the class described by this
     * ClassDescriptor.
     */
    public org.exolab.castor.xml.TypeValidator getValidator() {
        // The descriptor serves as its own type validator.
        return this;
    } //-- org.exolab.castor.xml.TypeValidator getValidator() 

    /**
     * Method getXMLName.
     * 
     * @return the XML Name for the Class being described.
     */
    public java.lang.String getXMLName() {
        return xmlName;
    } //-- java.lang.String getXMLName() 

      private static java.lang.Class operationClass;
      private static java.lang.Class stringClass;
    /** member var for wits.core.common.view.gen.Parameter */
      private static java.lang.Class parameterClass;
      /**
       * A missing class becomes an Error, so the descriptor never throws a checked exception for
       * it.
       */
      private static java.lang.Class loadClass (java.lang.String name)  {
        try {
          return Class.forName(name);
        }catch(java.lang.ClassNotFoundException ex){
          throw new java.lang.NoClassDefFoundError (ex.getMessage());
        }
      }

}
