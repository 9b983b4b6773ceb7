package wits.core.uplink.wsml.gen;

/**
 * Class WSMLDescriptor.
 */
public class WSMLDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {


    /**
     * Never assigned, so getNameSpacePrefix returns null.
     */
    private java.lang.String nsPrefix;

    /**
     * Never assigned, so getNameSpaceURI returns null and the element is not namespaced.
     */
    private java.lang.String nsURI;

    private java.lang.String xmlName = "WSML";

    /**
     * Never assigned, so getIdentity returns null.
     */
    private org.exolab.castor.xml.XMLFieldDescriptor identity;


      //----------------/
     //- Constructors -/
    //----------------/

    public WSMLDescriptor() {
        super();
        // Sequence compositor: child elements are expected in declared order.
        setCompositorAsSequence();
        org.exolab.castor.xml.util.XMLFieldDescriptorImpl temp = null;
        org.exolab.castor.xml.XMLFieldHandler handler = null;
        org.exolab.castor.xml.FieldValidator fieldValidator = null;
        //-- initialize attribute descriptors

        temp = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.Object.class, "_currentSessionId", "CurrentSessionId", org.exolab.castor.xml.NodeType.Attribute);
        // Marks the attribute as a reference (IDREF) to an identified object rather than a plain
        // value.
        temp.setReference(true);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                WSML target = (WSML) object;
                return target.getCurrentSessionId();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    WSML target = (WSML) object;
                    target.setCurrentSessionId( value);
                } catch (Exception ex) {
                    // Only the message text survives. The original exception and its stack trace
                    // are dropped.
                    throw new IllegalStateException(ex.toString());
                }
            }
            public java.lang.Object newInstance(java.lang.Object parent) {
                return new java.lang.Object();
            }
        };
        temp.setHandler(handler);
        // Required on input. A missing attribute fails validation, matching the minimum of 1
        // below.
        temp.setRequired(true);
        addFieldDescriptor(temp);

        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        fieldValidator.setMinOccurs(1);
        temp.setValidator(fieldValidator);

        //-- initialize element descriptors

        temp = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(wits.core.uplink.wsml.gen.Session.class, "_sessionList", "Session", org.exolab.castor.xml.NodeType.Element);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                WSML target = (WSML) object;
                // Returns the copied array from getSession, not the live list.
                Object[] objArray = target.getSession();
                return (objArray);
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    WSML target = (WSML) object;
                    // Called once per Session element while unmarshalling, so each session gets
                    // its parent link and an add event.
                    target.addSession( (wits.core.uplink.wsml.gen.Session) value);
                } catch (Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public java.lang.Object newInstance(java.lang.Object parent) {
                return new wits.core.uplink.wsml.gen.Session();
            }
        };
        temp.setHandler(handler);
        // Multivalued: each Session element adds one more entry.
        temp.setMultivalued(true);
        addFieldDescriptor(temp);

        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        // Zero Session elements are valid.
        fieldValidator.setMinOccurs(0);
        temp.setValidator(fieldValidator);
    } //-- WSMLDescriptor()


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
        return null;
    } //-- org.exolab.castor.mapping.AccessMode getAccessMode() 

    /**
    * Method getExtends.
    * 
    * @return the extends element defined in the XML Schema for this
    * class.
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
        return identity;
    } //-- org.exolab.castor.mapping.FieldDescriptor getIdentity() 

    /**
    * Method getJavaClass.
    * 
    * @return the Java class represented by this descriptor.
    */
    public java.lang.Class getJavaClass(
    ) {
        return wits.core.uplink.wsml.gen.WSML.class;
    } //-- java.lang.Class getJavaClass() 

    /**
    * Method getNameSpacePrefix.
    * 
    * @return the namespace prefix to use when marshaling as XML.
    */
    public java.lang.String getNameSpacePrefix(
    ) {
        return nsPrefix;
    } //-- java.lang.String getNameSpacePrefix() 

    /**
    * Method getNameSpaceURI.
    * 
    * @return the namespace URI used when marshaling and
    * unmarshaling as XML.
    */
    public java.lang.String getNameSpaceURI(
    ) {
        return nsURI;
    } //-- java.lang.String getNameSpaceURI() 

    /**
    * Method getValidator.
    * 
    * @return a specific validator for the class described by this
    * ClassDescriptor.
    */
    public org.exolab.castor.xml.TypeValidator getValidator(
    ) {
        // This descriptor acts as its own type validator.
        return this;
    } //-- org.exolab.castor.xml.TypeValidator getValidator() 

    /**
    * Method getXMLName.
    * 
    * @return the XML Name for the Class being described.
    */
    public java.lang.String getXMLName(
    ) {
        return xmlName;
    } //-- java.lang.String getXMLName() 

}
