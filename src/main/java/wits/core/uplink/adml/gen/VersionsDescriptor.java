package wits.core.uplink.adml.gen;

/**
 * Class VersionsDescriptor.
 */
public class VersionsDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {

    /**
     * The namespace prefix, namespace URI and identity are never assigned in this class, so their
     * getters return null.
     */
    private java.lang.String nsPrefix;


    private java.lang.String nsURI;


    private java.lang.String xmlName;


    private org.exolab.castor.xml.XMLFieldDescriptor identity;
    static java.lang.Class versionClass;
    static java.lang.Class versionsClass;

    public VersionsDescriptor() {
        super();
        xmlName = "Versions";
        org.exolab.castor.xml.util.XMLFieldDescriptorImpl desc   = null;
        org.exolab.castor.mapping.FieldHandler handler  = null;
        org.exolab.castor.xml.FieldValidator fieldValidator = null;
        // Child elements are marshalled and expected in declared order.
        setCompositorAsSequence();
        
        //-- _versionList
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(((versionClass == null) ? (versionClass = loadClass("wits.core.uplink.adml.gen.Version")) : versionClass), "_versionList", "Version", org.exolab.castor.xml.NodeType.Element);
        // Unmarshalling calls setValue once per Version element. Each call appends through
        // addVersion, so document order is kept, a parent is set and an event fires for every
        // item.
        handler = (new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws java.lang.IllegalStateException
            {
                // Marshalling reads a copy of the list as an array.
                return ((Versions) object).getVersion();
            }

            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws java.lang.IllegalStateException, java.lang.IllegalArgumentException
            {
                try {
                    ((Versions) object).addVersion( (wits.core.uplink.adml.gen.Version) value);
                }
                catch (java.lang.Exception ex) {
                    // Any failure in addVersion, such as a ClassCastException for a non-Version
                    // value, is rethrown with only its text. The original cause is not attached.
                    throw new java.lang.IllegalStateException(ex.toString());
                }
            }

            public java.lang.Object newInstance( java.lang.Object parent ) {
                // The parent argument is ignored. Every element starts as an empty Version.
                return new wits.core.uplink.adml.gen.Version();
            }
        } );
        desc.setHandler(handler);
        // The field is both required and repeatable.
        desc.setRequired(true);
        desc.setMultivalued(true);
        addFieldDescriptor(desc);
        
        //-- validation code for: _versionList
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        // With at least one required, a Versions holding no Version fails validation.
        fieldValidator.setMinOccurs(1);
        desc.setValidator(fieldValidator);
    }


    /**
     * Method getAccessMode.
     * 
     * @return the access mode specified for this class.
     */
    public org.exolab.castor.mapping.AccessMode getAccessMode() {
        // No access mode is specified for this class.
        return null;
    }


    /**
     * Method getExtends.
     * 
     * @return the extends class descriptor of the XMLClassDescriptor that
     * this XMLClassDescriptor extends
     */
    public org.exolab.castor.mapping.ClassDescriptor getExtends() {
        return null;
    }


    /**
     * Method getIdentity.
     * 
     * @return the identity field, null if this class has no identity.
     */
    public org.exolab.castor.mapping.FieldDescriptor getIdentity() {
        return identity;
    }


    /**
     * Method getJavaClass.
     * 
     * @return the Java class represented by this descriptor.
     */
    public java.lang.Class getJavaClass() {
        return ((versionsClass == null) ? (versionsClass = loadClass("wits.core.uplink.adml.gen.Versions")) : versionsClass);
    }


    /**
     * Method getNameSpacePrefix.
     * 
     * @return the namespace prefix to use when marshaling as XML.
     */
    public java.lang.String getNameSpacePrefix() {
        return nsPrefix;
    }


    /**
     * Method getNameSpaceURI.
     * 
     * @return the namespace URI used when marshaling and unmarshaling as
     * XML.
     */
    public java.lang.String getNameSpaceURI() {
        return nsURI;
    }


    /**
     * Method getValidator.
     * 
     * @return a specific validator for the class described by this
     * ClassDescriptor.
     */
    public org.exolab.castor.xml.TypeValidator getValidator() {
        // The descriptor acts as its own type validator.
        return this;
    }


    /**
     * Method getXMLName.
     * 
     * @return the XML Name for the Class being described.
     */
    public java.lang.String getXMLName() {
        return xmlName;
    }


    static /* synthetic */ java.lang.Class loadClass(java.lang.String name) {
        try {
            return java.lang.Class.forName(name) ;
        }
        catch (java.lang.ClassNotFoundException ex) {
            throw new java.lang.NoClassDefFoundError(ex.getMessage()) ;
        }
    }

}
