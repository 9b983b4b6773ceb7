/*
 * Castor class descriptor that maps Argument to an XML element named Argument with seven child
 * elements in sequence: Name, Type, Description, Default, Min, Max and Choices. The constructor
 * builds one field descriptor per child, gives each its matching Argument*Handler, and attaches a
 * FieldValidator. The marshaller and unmarshaller move values in and out of Argument through those
 * handlers, while validation runs through the validators. The getters report no namespace, no
 * parent descriptor and no identity field.
 */
package wits.core.uplink.adml.gen;

/**
 * Class ArgumentDescriptor.
 *
 */
public class ArgumentDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {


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

    public ArgumentDescriptor() {
        super();
        // The element name that Argument objects are written as and matched against when read.
        xmlName = "Argument";
        // desc and fieldValidator are reused for every field in turn, so each validator must be
        // set on desc before desc is reassigned to the next field.
        org.exolab.castor.xml.util.XMLFieldDescriptorImpl desc = null;
        org.exolab.castor.xml.FieldValidator fieldValidator = null;
        //-- set grouping compositor
        setCompositorAsSequence();
        //-- _name
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_name", "Name", org.exolab.castor.xml.NodeType.Element);

        desc.setImmutable(true);
        desc.setHandler(new ArgumentNameHandler( this ));
        // Required here together with minOccurs 1 below means an Argument without a Name element
        // fails validation.
        desc.setRequired(true);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);

        //-- validation code for: _name
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        fieldValidator.setMinOccurs(1);
            { //-- local scope
                org.exolab.castor.xml.validators.StringValidator typeValidator;
                typeValidator = new org.exolab.castor.xml.validators.StringValidator();
                // The "preserve" whitespace rule keeps the element text exactly as written, so
                // leading or trailing spaces in a name are not trimmed.
                typeValidator.setWhiteSpace("preserve");
                fieldValidator.setValidator(typeValidator);
            }
        desc.setValidator(fieldValidator);
        //-- _type
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(wits.core.uplink.adml.gen.types.TypeType.class, "_type", "Type", org.exolab.castor.xml.NodeType.Element);

        org.exolab.castor.mapping.FieldHandler handler = (new ArgumentTypeHandler( this ));
        // The plain handler moves TypeType values; wrapping it in EnumFieldHandler converts
        // between the element's text and a TypeType, so ArgumentTypeHandler.setValue receives a
        // TypeType rather than a String.
        desc.setHandler(new org.exolab.castor.xml.handlers.EnumFieldHandler(wits.core.uplink.adml.gen.types.TypeType.class, handler));

        desc.setImmutable(true);
        desc.setRequired(true);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);

        //-- validation code for: _type
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        // Type has minOccurs 1 but no type validator; which texts are accepted is left to the
        // TypeType conversion.
        fieldValidator.setMinOccurs(1);
        desc.setValidator(fieldValidator);
        //-- _description
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_description", "Description", org.exolab.castor.xml.NodeType.Element);

        desc.setImmutable(true);
        desc.setHandler(new ArgumentDescriptionHandler( this ));
        // Description is the third and last required field; the fields after it may be absent.
        desc.setRequired(true);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);

        //-- validation code for: _description
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        fieldValidator.setMinOccurs(1);
            { //-- local scope
                org.exolab.castor.xml.validators.StringValidator typeValidator;
                typeValidator = new org.exolab.castor.xml.validators.StringValidator();
                typeValidator.setWhiteSpace("preserve");
                fieldValidator.setValidator(typeValidator);
            }
        desc.setValidator(fieldValidator);
        //-- _default
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_default", "Default", org.exolab.castor.xml.NodeType.Element);

        desc.setImmutable(true);
        desc.setHandler(new ArgumentDefaultHandler( this ));
        // Default is neither marked required nor given a minOccurs, so it may be missing; its only
        // rule is that its text is kept as written.
        desc.setMultivalued(false);
        addFieldDescriptor(desc);

        //-- validation code for: _default
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
            { //-- local scope
                org.exolab.castor.xml.validators.StringValidator typeValidator;
                typeValidator = new org.exolab.castor.xml.validators.StringValidator();
                typeValidator.setWhiteSpace("preserve");
                fieldValidator.setValidator(typeValidator);
            }
        desc.setValidator(fieldValidator);
        //-- _min
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_min", "Min", org.exolab.castor.xml.NodeType.Element);

        desc.setImmutable(true);
        desc.setHandler(new ArgumentMinHandler( this ));
        desc.setMultivalued(false);
        addFieldDescriptor(desc);

        //-- validation code for: _min
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
            { //-- local scope
                org.exolab.castor.xml.validators.StringValidator typeValidator;
                typeValidator = new org.exolab.castor.xml.validators.StringValidator();
                typeValidator.setWhiteSpace("preserve");
                // Min must match this pattern: an optional sign, an optional two-colon prefix,
                // digits, an optional fraction and an optional lowercase exponent. For example
                // "-12.5e3", "5." and "1:30:05" pass, while "1:30" (one colon), ".5" (no leading
                // digit) and "1E5" (capital E) fail.
                typeValidator.setPattern("[\\-\\+]?([0-9]+:[0-9]+:)?[0-9]+(\\.[0-9]*)?(e[\\+\\-]?[0-9]+)?");
                fieldValidator.setValidator(typeValidator);
            }
        desc.setValidator(fieldValidator);
        //-- _max
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_max", "Max", org.exolab.castor.xml.NodeType.Element);

        desc.setImmutable(true);
        desc.setHandler(new ArgumentMaxHandler( this ));
        desc.setMultivalued(false);
        addFieldDescriptor(desc);

        //-- validation code for: _max
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
            { //-- local scope
                org.exolab.castor.xml.validators.StringValidator typeValidator;
                typeValidator = new org.exolab.castor.xml.validators.StringValidator();
                typeValidator.setWhiteSpace("preserve");
                // Max uses the same pattern as Min; both stay Strings, so nothing in this
                // descriptor checks that Min is below Max.
                typeValidator.setPattern("[\\-\\+]?([0-9]+:[0-9]+:)?[0-9]+(\\.[0-9]*)?(e[\\+\\-]?[0-9]+)?");
                fieldValidator.setValidator(typeValidator);
            }
        desc.setValidator(fieldValidator);
        //-- _choices
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(wits.core.uplink.adml.gen.Choices.class, "_choices", "Choices", org.exolab.castor.xml.NodeType.Element);

        // Choices is the only field here not marked immutable, and its handler's newInstance
        // supplies the empty Choices that the nested element is read into.
        desc.setHandler(new ArgumentChoicesHandler( this ));
        desc.setMultivalued(false);
        addFieldDescriptor(desc);

        //-- validation code for: _choices
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        // An empty FieldValidator: Choices is optional and has no type check at this level.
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
        // No parent descriptor, so every field of Argument comes from this constructor.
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
        return wits.core.uplink.adml.gen.Argument.class;
    }

    /**
     * Method getNameSpacePrefix
     *
     * @return String
     */
    public java.lang.String getNameSpacePrefix(
    ) {
        return nsPrefix;
    }

    /**
     * Method getNameSpaceURI
     *
     * @return String
     */
    public java.lang.String getNameSpaceURI(
    ) {
        // nsPrefix and nsURI are never assigned, so Argument elements carry no namespace prefix or
        // URI.
        return nsURI;
    }

    /**
     * Method getValidator
     *
     * @return TypeValidator
     */
    public org.exolab.castor.xml.TypeValidator getValidator(
    ) {
        // The descriptor is its own TypeValidator, checking an Argument through the field
        // validators added in the constructor.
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
