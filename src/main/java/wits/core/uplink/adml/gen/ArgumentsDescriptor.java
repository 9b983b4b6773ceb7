package wits.core.uplink.adml.gen;

/**
 * Class ArgumentsDescriptor.
 *
 */
public class ArgumentsDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {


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

    public ArgumentsDescriptor() {
        super();
        // This is the root element name; it holds zero or more Argument child elements.
        xmlName = "Arguments";
        org.exolab.castor.xml.util.XMLFieldDescriptorImpl desc = null;
        org.exolab.castor.xml.FieldValidator fieldValidator = null;
        //-- set grouping compositor
        setCompositorAsSequence();
        //-- _argumentList
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(wits.core.uplink.adml.gen.Argument.class, "_argumentList", "Argument", org.exolab.castor.xml.NodeType.Element);

        // On read, the handler goes through addArgument, so each unmarshalled Argument gets its
        // parent set and fires an add event.
        desc.setHandler(new ArgumentListHandler( this ));
        // Because the field is multivalued, setValue is called once per Argument element rather
        // than once for the whole list.
        desc.setMultivalued(true);
        addFieldDescriptor(desc);

        //-- validation code for: _argumentList
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        // MinOccurs is 0 and no maximum is set, so an Arguments element with no children
        // validates.
        fieldValidator.setMinOccurs(0);
        desc.setValidator(fieldValidator);
    }


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Method getAccessMode
     *
     * @return AccessMode
     */
    public org.exolab.castor.mapping.AccessMode getAccessMode(
    ) {
        return null;
    }

    /**
     * Method getExtends
     *
     * @return ClassDescriptor
     */
    public org.exolab.castor.mapping.ClassDescriptor getExtends(
    ) {
        return null;
    }

    /**
     * Method getIdentity
     *
     * @return FieldDescriptor
     */
    public org.exolab.castor.mapping.FieldDescriptor getIdentity(
    ) {
        // identity is never assigned in this class, so this returns null.
        return identity;
    }

    /**
     * Method getJavaClass
     *
     * @return Class
     */
    public java.lang.Class getJavaClass(
    ) {
        return wits.core.uplink.adml.gen.Arguments.class;
    }

    /**
     * Method getNameSpacePrefix
     *
     * @return String
     */
    public java.lang.String getNameSpacePrefix(
    ) {
        // nsPrefix and nsURI are never assigned, so Arguments is read and written without a
        // namespace.
        return nsPrefix;
    }

    /**
     * Method getNameSpaceURI
     *
     * @return String
     */
    public java.lang.String getNameSpaceURI(
    ) {
        return nsURI;
    }

    /**
     * Method getValidator
     *
     * @return TypeValidator
     */
    public org.exolab.castor.xml.TypeValidator getValidator(
    ) {
        // The descriptor serves as its own type validator.
        return this;
    }

    /**
     * Method getXMLName
     *
     * @return String
     */
    public java.lang.String getXMLName(
    ) {
        return xmlName;
    }


}
