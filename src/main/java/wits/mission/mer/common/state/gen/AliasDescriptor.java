package wits.mission.mer.common.state.gen;

/**
 * Class AliasDescriptor.
 */
public class AliasDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {
    // ----------------/
    // - Constructors -/
    // ----------------/

    public AliasDescriptor() {
        super();
        // Maps Alias to the element "alias". As a sequence, "old" must come before "new" in the
        // XML.
        xmlName = "alias";
        setCompositorAsSequence();

        // -- _old
        org.exolab.castor.xml.util.XMLFieldDescriptorImpl desc = null;
        org.exolab.castor.xml.FieldValidator fieldValidator = null;
        org.exolab.castor.xml.TypeValidator typeValidator = null;

        // -- initialize element descriptor for _old
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(
                (oldClass == null ? (oldClass = classForName("wits.mission.mer.common.state.gen.Old"))
                        : oldClass), "_old", "old",
                org.exolab.castor.xml.NodeType.Element);
        // The handler connects this field to Alias getOld and setOld.
        desc.setHandler(new OldFieldHandler(this));
        // Required, single-valued and with at least one occurrence, so an alias without an old
        // element fails validation.
        desc.setRequired(true);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);

        // -- validation code for: _old
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        fieldValidator.setMinOccurs(1);

        desc.setValidator(fieldValidator);
        // -- _new
        desc = null;
        fieldValidator = null;
        typeValidator = null;

        // -- initialize element descriptor for _new
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(
                (newClass == null ? (newClass = classForName("wits.mission.mer.common.state.gen.New"))
                        : newClass), "_new", "new", org.exolab.castor.xml.NodeType.Element);
        // Same rules for "new", handled through Alias getNew and setNew.
        desc.setHandler(new NewFieldHandler(this));
        desc.setRequired(true);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);

        // -- validation code for: _new
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        fieldValidator.setMinOccurs(1);

        desc.setValidator(fieldValidator);
    }  // -- wits.mission.mer.common.state.gen.AliasDescriptor()

    // -----------/
    // - Methods -/
    // -----------/

    /**
     * Method getAccessMode
     * 
     * 
     * 
     * @return the access mode specified for this class.
     */
    public org.exolab.castor.mapping.AccessMode getAccessMode() {
        // No access mode and no parent descriptor, so Alias is described on its own.
        return null;
    }  // -- org.exolab.castor.mapping.AccessMode getAccessMode() 

    /**
     * Method getExtends
     * 
     * 
     * 
     * @return the extends for this class.
     */
    public org.exolab.castor.mapping.ClassDescriptor getExtends() {
        return null;
    }  // -- org.exolab.castor.mapping.ClassDescriptor getExtends() 

    /**
     * Method getIdentity
     * 
     * 
     * 
     * @return the identity field for this class.
     */
    public org.exolab.castor.mapping.FieldDescriptor getIdentity() {
        // identity, nsPrefix and nsURI are never assigned here, so all three return null and the
        // element carries no namespace.
        return identity;
    }  // -- org.exolab.castor.mapping.FieldDescriptor getIdentity() 

    /**
     * Method getJavaClass
     * 
     * 
     * 
     * @return the class for this class descriptor.
     */
    public java.lang.Class getJavaClass() {
        // Cached separately from Alias's own static field; both resolve the same class name.
        return (aliasClass == null ? (aliasClass = classForName("wits.mission.mer.common.state.gen.Alias"))
                : aliasClass);
    }  // -- java.lang.Class getJavaClass() 

    /**
     * Method getNameSpacePrefix
     * 
     * 
     * 
     * @return the namespace prefix to use when marshaling as XML.
     */
    public java.lang.String getNameSpacePrefix() {
        return nsPrefix;
    }  // -- java.lang.String getNameSpacePrefix() 

    /**
     * Method getNameSpaceURI
     * 
     * 
     * 
     * @return the namespace URI used when marshaling and
     * unmarshaling as XML.
     */
    public java.lang.String getNameSpaceURI() {
        return nsURI;
    }  // -- java.lang.String getNameSpaceURI() 

    /**
     * Method getValidator
     * 
     * 
     * 
     * @return a specific validator for the class described by this
     * ClassDescriptor.
     */
    public org.exolab.castor.xml.TypeValidator getValidator() {
        // This descriptor serves as its own type validator.
        return this;
    }  // -- org.exolab.castor.xml.TypeValidator getValidator() 

    /**
     * Method getXMLName
     * 
     * 
     * 
     * @return the XML Name for the Class being described.
     */
    public java.lang.String getXMLName() {
        return xmlName;
    }  // -- java.lang.String getXMLName() 

    private static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException cnf) {
            throw new NoClassDefFoundError(cnf.getMessage());
        }
    }

    // -------------/
    // - Variables -/
    // -------------/
    private java.lang.String nsPrefix;
    private java.lang.String nsURI;
    private java.lang.String xmlName;
    private org.exolab.castor.xml.XMLFieldDescriptor identity;
    private static java.lang.Class aliasClass;
    private static java.lang.Class oldClass;
    private static java.lang.Class newClass;
}
