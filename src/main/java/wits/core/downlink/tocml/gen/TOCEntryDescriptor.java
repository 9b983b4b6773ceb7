/*
 * Tells Castor how a TOCEntry maps to an XML element named TOCEntry with eight attributes and one
 * DataStateFile child element. The constructor builds one field descriptor per field and gives
 * each a matching field handler, which reads and writes the TOCEntry. Each field also gets a
 * FieldValidator that requires one occurrence, plus a type check for attribute values. Castor
 * calls the getters below for the Java class, element name and validator. The namespace prefix,
 * namespace URI and identity are never assigned, so those getters return null.
 */
package wits.core.downlink.tocml.gen;

/**
 * Class TOCEntryDescriptor.
 */
public class TOCEntryDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {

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


      //--------------/
     //- Constructors -/
    //--------------/

    public TOCEntryDescriptor() {
        super();
        // getXMLName reports this element name, so each entry is written and matched as a TOCEntry
        // element.
        xmlName = "TOCEntry";
        org.exolab.castor.xml.XMLFieldDescriptor  temp = null;
        org.exolab.castor.xml.FieldValidator  validator = null;


          // desc and fieldValidator are reassigned for every field below. Each descriptor is
          // registered with addFieldDescriptor before the variable is reused, and its validator is
          // attached afterwards through the same reference. The order for each field is therefore:
          // create, set handler, register, then validate.
          org.exolab.castor.xml.util.XMLFieldDescriptorImpl  desc           = null;
          org.exolab.castor.mapping.FieldHandler             handler        = null;
          org.exolab.castor.xml.FieldValidator               fieldValidator = null;
          //-- initialize attribute descriptors

          //-- _site
          desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl
              (java.lang.Integer.TYPE, "_site", "Site", org.exolab.castor.xml.NodeType.Attribute);
          // The field is typed as primitive int and named _site in Java and Site in XML.
          // SiteFieldHandler turns an unset site into null so that it can be treated as absent.
          desc.setHandler(new wits.core.downlink.tocml.gen.SiteFieldHandler(this));
          // The attribute is marked required. Together with minOccurs 1 below, a TOCEntry whose
          // site was never set fails validate and isValid.
          desc.setRequired(true);
          addFieldDescriptor(desc);
          
                      //-- validation code for: _site
          fieldValidator = new org.exolab.castor.xml.FieldValidator();
          // At least one occurrence is required, and an attribute can occur at most once, so the
          // attribute must be present.
          fieldValidator.setMinOccurs(1);
          { //-- local scope
            org.exolab.castor.xml.validators.IntegerValidator typeValidator;
            // No minimum, maximum or digit limit is set on the IntegerValidator, so any int value
            // passes the type check.
            typeValidator = new org.exolab.castor.xml.validators.IntegerValidator();
            fieldValidator.setValidator(typeValidator);
          }
          desc.setValidator(fieldValidator);
          
          //-- _position
          desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl
              (java.lang.Integer.TYPE, "_position", "Position", org.exolab.castor.xml.NodeType.Attribute);
          // Position follows the same pattern as Site, with PositionFieldHandler mapping an unset
          // position to null.
          desc.setHandler(new wits.core.downlink.tocml.gen.PositionFieldHandler(this));
          desc.setRequired(true);
          addFieldDescriptor(desc);
          
                      //-- validation code for: _position
          fieldValidator = new org.exolab.castor.xml.FieldValidator();
          fieldValidator.setMinOccurs(1);
          { //-- local scope
            org.exolab.castor.xml.validators.IntegerValidator typeValidator;
            typeValidator = new org.exolab.castor.xml.validators.IntegerValidator();
            fieldValidator.setValidator(typeValidator);
          }
          desc.setValidator(fieldValidator);
          
          //-- _sol
          desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl
              (java.lang.Integer.TYPE, "_sol", "Sol", org.exolab.castor.xml.NodeType.Attribute);
          // Sol follows the same pattern through SolFieldHandler, so all three int attributes must
          // have been set before validation passes.
          desc.setHandler(new wits.core.downlink.tocml.gen.SolFieldHandler(this));
          desc.setRequired(true);
          addFieldDescriptor(desc);
          
                      //-- validation code for: _sol
          fieldValidator = new org.exolab.castor.xml.FieldValidator();
          fieldValidator.setMinOccurs(1);
          { //-- local scope
            org.exolab.castor.xml.validators.IntegerValidator typeValidator;
            typeValidator = new org.exolab.castor.xml.validators.IntegerValidator();
            fieldValidator.setValidator(typeValidator);
          }
          desc.setValidator(fieldValidator);
          
          //-- _productID
          desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl
              (java.lang.String.class, "_productID", "ProductID", org.exolab.castor.xml.NodeType.Attribute);
          // String fields are marked immutable, so Castor hands the finished value to setValue
          // instead of filling an object in place.
          desc.setImmutable(true);
          // ProductIdFieldHandler writes through setProductID, which fires a change event only
          // when the string actually differs.
          desc.setHandler(new wits.core.downlink.tocml.gen.ProductIdFieldHandler(this));
          desc.setRequired(true);
          addFieldDescriptor(desc);
          
                      //-- validation code for: _productID
          fieldValidator = new org.exolab.castor.xml.FieldValidator();
          fieldValidator.setMinOccurs(1);
          { //-- local scope
            org.exolab.castor.xml.validators.StringValidator typeValidator;
            typeValidator = new org.exolab.castor.xml.validators.StringValidator();
            // Whitespace is preserved, so leading, trailing and repeated spaces in the attribute
            // text are kept as given rather than collapsed.
            typeValidator.setWhiteSpace("preserve");
            fieldValidator.setValidator(typeValidator);
          }
          desc.setValidator(fieldValidator);
          
          //-- _instrument
          desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl
              (java.lang.String.class, "_instrument", "Instrument", org.exolab.castor.xml.NodeType.Attribute);
          desc.setImmutable(true);
          // InstrumentFieldHandler reads and writes this attribute through getInstrument and
          // setInstrument.
          desc.setHandler(new wits.core.downlink.tocml.gen.InstrumentFieldHandler(this));
          desc.setRequired(true);
          addFieldDescriptor(desc);
          
                      //-- validation code for: _instrument
          fieldValidator = new org.exolab.castor.xml.FieldValidator();
          fieldValidator.setMinOccurs(1);
          { //-- local scope
            org.exolab.castor.xml.validators.StringValidator typeValidator;
            typeValidator = new org.exolab.castor.xml.validators.StringValidator();
            typeValidator.setWhiteSpace("preserve");
            fieldValidator.setValidator(typeValidator);
          }
          desc.setValidator(fieldValidator);
          
          //-- _acquisitionTime
          desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl
              (java.lang.String.class, "_acquisitionTime", "AcquisitionTime", org.exolab.castor.xml.NodeType.Attribute);
          desc.setImmutable(true);
          // AcquisitionTimeFieldHandler carries this attribute as a plain string; no date format
          // is checked here, only the string type.
          desc.setHandler(new wits.core.downlink.tocml.gen.AcquisitionTimeFieldHandler(this));
          desc.setRequired(true);
          addFieldDescriptor(desc);
          
                      //-- validation code for: _acquisitionTime
          fieldValidator = new org.exolab.castor.xml.FieldValidator();
          fieldValidator.setMinOccurs(1);
          { //-- local scope
            org.exolab.castor.xml.validators.StringValidator typeValidator;
            typeValidator = new org.exolab.castor.xml.validators.StringValidator();
            typeValidator.setWhiteSpace("preserve");
            fieldValidator.setValidator(typeValidator);
          }
          desc.setValidator(fieldValidator);
          
          //-- _set
          desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl
              (java.lang.String.class, "_set", "Set", org.exolab.castor.xml.NodeType.Attribute);
          desc.setImmutable(true);
          // SetFieldHandler maps the Set attribute through getSet and setSet.
          desc.setHandler(new wits.core.downlink.tocml.gen.SetFieldHandler(this));
          desc.setRequired(true);
          addFieldDescriptor(desc);
          
                      //-- validation code for: _set
          fieldValidator = new org.exolab.castor.xml.FieldValidator();
          fieldValidator.setMinOccurs(1);
          { //-- local scope
            org.exolab.castor.xml.validators.StringValidator typeValidator;
            typeValidator = new org.exolab.castor.xml.validators.StringValidator();
            typeValidator.setWhiteSpace("preserve");
            fieldValidator.setValidator(typeValidator);
          }
          desc.setValidator(fieldValidator);
          
          //-- _sequenceID
          desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl
              (java.lang.String.class, "_sequenceID", "SequenceID", org.exolab.castor.xml.NodeType.Attribute);
          desc.setImmutable(true);
          // SequenceIdFieldHandler maps the SequenceID attribute through getSequenceID and
          // setSequenceID.
          desc.setHandler(new wits.core.downlink.tocml.gen.SequenceIdFieldHandler(this));
          desc.setRequired(true);
          addFieldDescriptor(desc);
          
                      //-- validation code for: _sequenceID
          fieldValidator = new org.exolab.castor.xml.FieldValidator();
          fieldValidator.setMinOccurs(1);
          { //-- local scope
            org.exolab.castor.xml.validators.StringValidator typeValidator;
            typeValidator = new org.exolab.castor.xml.validators.StringValidator();
            typeValidator.setWhiteSpace("preserve");
            fieldValidator.setValidator(typeValidator);
          }
          desc.setValidator(fieldValidator);
          
          //-- initialize element descriptors

          //-- _dataStateFile
          desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl
              (wits.core.common.xmlutil.gen.DBFile.class, "_dataStateFile", "DataStateFile", org.exolab.castor.xml.NodeType.Element);
          // DataStateFile is a child element rather than an attribute. Its handler supplies a
          // fresh DBFile through newInstance while reading.
          desc.setHandler(new wits.core.downlink.tocml.gen.DataStateFileFieldHandler(this));
          desc.setRequired(true);
          // Only a single DataStateFile element is mapped, matching the one DBFile reference that
          // TOCEntry holds.
          desc.setMultivalued(false);
          addFieldDescriptor(desc);
          
                      //-- validation code for: _dataStateFile
          fieldValidator = new org.exolab.castor.xml.FieldValidator();
          // Only the occurrence count is checked here, with no type validator, so a TOCEntry
          // without a data state file fails validation.
          fieldValidator.setMinOccurs(1);
          desc.setValidator(fieldValidator);
          
    }

      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Method getAccessMode
     */
    public org.exolab.castor.mapping.AccessMode getAccessMode(
    ) {
        // Null means no access mode is specified for TOCEntry.
        return null;
    }

    /**
     * Method getExtends
     */
    public org.exolab.castor.mapping.ClassDescriptor getExtends(
    ) {
        // No parent class descriptor is returned, so the fields that TOCEntry inherits from
        // Content are not described here. Only the nine fields registered in the constructor are
        // mapped.
        return null;
    }

    /**
     * Method getIdentity
     */
    public org.exolab.castor.mapping.FieldDescriptor getIdentity(
    ) {
        // identity is never assigned, so this returns null and TOCEntry declares no identity
        // field.
        return identity;
    }

    /**
     * Method getJavaClass
     */
    public java.lang.Class getJavaClass(
    ) {
        // Castor instantiates this class when unmarshalling a TOCEntry element; unmarshalTOCEntry
        // also passes TOCEntry.class directly.
        return wits.core.downlink.tocml.gen.TOCEntry.class;
    }

    /**
     * Method getNameSpacePrefix
     */
    public java.lang.String getNameSpacePrefix(
    ) {
        // nsPrefix stays null, so entries carry no namespace prefix.
        return nsPrefix;
    }

    /**
     * Method getNameSpaceURI
     */
    public java.lang.String getNameSpaceURI(
    ) {
        // nsURI stays null, so the TOCEntry element is not bound to any namespace.
        return nsURI;
    }

    /**
     * Method getValidator
     */
    public org.exolab.castor.xml.TypeValidator getValidator(
    ) {
        // The descriptor itself serves as the type validator. Validating a TOCEntry, as
        // TOCEntry.validate does, checks each field against the FieldValidators attached in the
        // constructor.
        return this;
    }

    /**
     * Method getXMLName
     */
    public java.lang.String getXMLName(
    ) {
        // Returns TOCEntry, the name set in the constructor.
        return xmlName;
    }

}
