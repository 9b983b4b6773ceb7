/*
 * Castor class descriptor that tells the XML marshaller how to read and write CAHVCameraModel:
 * element name CAHVCameraModel, inherited fields described by CameraModelDescriptor, then a
 * sequence of a required CAHVVectors element and an optional OREVectors element. Each field
 * descriptor gets an anonymous handler that calls the bean's getter and setter and creates an
 * empty child for Castor to fill while unmarshalling. Each field also gets a FieldValidator, which
 * the bean's validate method applies. Castor finds this descriptor through the bean's class name
 * with Descriptor appended.
 */
package wits.core.downlink.wdml.gen;

public class CAHVCameraModelDescriptor extends wits.core.downlink.wdml.gen.CameraModelDescriptor {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    private java.lang.String nsPrefix;
    private java.lang.String nsURI;
    private java.lang.String xmlName;
    private org.exolab.castor.xml.XMLFieldDescriptor identity;

      //----------------/
     //- Constructors -/
    //----------------/

    public CAHVCameraModelDescriptor() {
        super();
        // Inherited CameraModel fields stay described by the base descriptor instead of being
        // copied into this one.
        setExtendsWithoutFlatten(new wits.core.downlink.wdml.gen.CameraModelDescriptor());
        xmlName = "CAHVCameraModel";
        // Sequence compositor: child elements are expected in the order the fields are added
        // below, CAHVVectors before OREVectors.
        setCompositorAsSequence();
        org.exolab.castor.mapping.FieldDescriptor   _CAHVVectorsDescriptor   = null;
        org.exolab.castor.mapping.FieldDescriptor   _OREVectorsDescriptor   = null;
        org.exolab.castor.xml.FieldValidator        fieldValidator          = null;
        org.exolab.castor.xml.util.XMLFieldDescriptorImpl _xmlFieldDescriptor = null;

        //-- initialize element descriptors

        //-- _CAHVVectors
        _xmlFieldDescriptor =
            new org.exolab.castor.xml.util.XMLFieldDescriptorImpl
            ((cahvVectorsClass != null ? cahvVectorsClass : (cahvVectorsClass = classForName("wits.core.downlink.wdml.gen.CAHVVectors"))), "_CAHVVectors", "CAHVVectors",
            org.exolab.castor.xml.NodeType.Element);
        // Reads through getCAHVVectors and writes through setCAHVVectors, so the parent link and
        // change event also happen during unmarshalling.
        _xmlFieldDescriptor.setHandler( new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object )
                throws IllegalStateException
            {
                return ((CAHVCameraModel) object).getCAHVVectors();
            }
            public void setValue( java.lang.Object object, java.lang.Object value)
                throws IllegalStateException, IllegalArgumentException
            {
                // Any failure in the setter, including a ClassCastException from a value of the
                // wrong type, is rethrown as IllegalStateException carrying only the original's
                // toString text.
                try {
                    ((CAHVCameraModel) object).setCAHVVectors( (wits.core.downlink.wdml.gen.CAHVVectors) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            // Castor asks for an empty CAHVVectors, fills its children from the XML, then passes
            // it to setValue.
            public java.lang.Object newInstance( java.lang.Object parent ) {
                return new wits.core.downlink.wdml.gen.CAHVVectors();
            }
        } );
        // Required and single-valued: validation fails when the element is absent, and the
        // minOccurs of 1 below gives the validator the same rule.
        _xmlFieldDescriptor.setRequired(true);
        _xmlFieldDescriptor.setMultivalued(false);
        addFieldDescriptor(_xmlFieldDescriptor);

        //-- validation code for: _CAHVVectors
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
            fieldValidator.setMinOccurs(1);
        }
        _xmlFieldDescriptor.setValidator(fieldValidator);
        //-- _OREVectors
        _xmlFieldDescriptor =
            new org.exolab.castor.xml.util.XMLFieldDescriptorImpl
            ((oreVectorsClass != null ? oreVectorsClass : (oreVectorsClass = classForName("wits.core.downlink.wdml.gen.OREVectors"))), "_OREVectors", "OREVectors",
            org.exolab.castor.xml.NodeType.Element);
        // Same getter and setter bridging as for CAHVVectors, so OREVectors read from XML also
        // goes through setOREVectors.
        _xmlFieldDescriptor.setHandler( new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object )
                throws IllegalStateException
            {
                return ((CAHVCameraModel) object).getOREVectors();
            }
            public void setValue( java.lang.Object object, java.lang.Object value)
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    ((CAHVCameraModel) object).setOREVectors( (wits.core.downlink.wdml.gen.OREVectors) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public java.lang.Object newInstance( java.lang.Object parent ) {
                return new wits.core.downlink.wdml.gen.OREVectors();
            }
        } );
        // Not marked required, and its validator gets no minOccurs, so a CAHVCameraModel without
        // OREVectors passes validation.
        _xmlFieldDescriptor.setMultivalued(false);
        addFieldDescriptor(_xmlFieldDescriptor);

        //-- validation code for: _OREVectors
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        _xmlFieldDescriptor.setValidator(fieldValidator);
    } //-- wits.core.downlink.wdml.gen.CAHVCameraModelDescriptor()


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Method getAccessMode
     * 
     * @return AccessMode
     */
    public org.exolab.castor.mapping.AccessMode getAccessMode()
    {
        return null;
    } //-- org.exolab.castor.mapping.AccessMode getAccessMode() 

    /**
     * Method getExtends
     * 
     * @return ClassDescriptor
     */
    public org.exolab.castor.mapping.ClassDescriptor getExtends()
    {
        return super.getExtends();
    } //-- org.exolab.castor.mapping.ClassDescriptor getExtends() 

    /**
     * Method getIdentity
     * 
     * @return FieldDescriptor
     */
    public org.exolab.castor.mapping.FieldDescriptor getIdentity()
    {
        // identity is never assigned in this class, so the base descriptor's identity is what gets
        // returned.
        return (identity == null) ? super.getIdentity() : identity;
    } //-- org.exolab.castor.mapping.FieldDescriptor getIdentity() 

    /**
     * Method getJavaClass
     * 
     * @return Class
     */
    public java.lang.Class getJavaClass()
    {
        // The Class is looked up on the first call and kept in a static field shared by all
        // instances.
        return (cahvCameraModelClass != null ? cahvCameraModelClass : (cahvCameraModelClass = classForName("wits.core.downlink.wdml.gen.CAHVCameraModel")));
    } //-- java.lang.Class getJavaClass() 

    /**
     * Method getNameSpacePrefix
     * 
     * @return String
     */
    public java.lang.String getNameSpacePrefix()
    {
        // nsPrefix and nsURI are never set in this class, so both getters return null and this
        // descriptor declares no namespace.
        return nsPrefix;
    } //-- java.lang.String getNameSpacePrefix() 

    /**
     * Method getNameSpaceURI
     * 
     * @return String
     */
    public java.lang.String getNameSpaceURI()
    {
        return nsURI;
    } //-- java.lang.String getNameSpaceURI() 

    /**
     * Method getValidator
     * 
     * @return TypeValidator
     */
    public org.exolab.castor.xml.TypeValidator getValidator()
    {
        // The descriptor acts as its own TypeValidator, applying the field validators added in the
        // constructor.
        return this;
    } //-- org.exolab.castor.xml.TypeValidator getValidator() 

    /**
     * Method getXMLName
     * 
     * @return String
     */
    public java.lang.String getXMLName()
    {
        return xmlName;
    } //-- java.lang.String getXMLName() 


    /**
     * Class caches filled lazily by the constructor and getJavaClass through classForName.
     */
    static java.lang.Class cahvVectorsClass;

    static java.lang.Class oreVectorsClass;

    static java.lang.Class cahvCameraModelClass;

  static java.lang.Class classForName(java.lang.String className) {
    try {
      return java.lang.Class.forName(className);
    } catch (java.lang.ClassNotFoundException ex) {
      throw new java.lang.NoClassDefFoundError(ex.getMessage());
    }
  }


}
