/*
 * Tells Castor how a TerrainContent object maps to XML: an element named "TerrainContent" with
 * three string attributes and two child elements read in sequence. The constructor builds one
 * field descriptor per field, each pairing a handler that reads and writes through
 * TerrainContent's getters and setters with a validator giving its occurrence limits. When
 * marshalling, Castor calls each handler's getValue; when unmarshalling, it uses newInstance to
 * build child objects and setValue to store them. Because the handlers go through the public
 * setters, unmarshalling fires TerrainContent's change events just as hand edits do.
 */
package wits.core.downlink.wdml.gen;

/**
 * Class TerrainContentDescriptor.
 */
public class TerrainContentDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl
{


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

    public TerrainContentDescriptor() {
        super();
        // This is the element name that getXMLName reports for the root of this mapping.
        xmlName = "TerrainContent";
        org.exolab.castor.xml.XMLFieldDescriptor desc          = null;
        org.exolab.castor.xml.FieldValidator      fieldValidator = null;
        //-- set grouping compositor
        setCompositorAsSequence();
        org.exolab.castor.xml.util.XMLFieldDescriptorImpl  desc2   = null;
        org.exolab.castor.mapping.FieldHandler             handler = null;
        org.exolab.castor.xml.FieldValidator               fieldValidator2 = null;
        //-- initialize attribute descriptors

        //-- _defaultDataset
        desc2 = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_defaultDataset", "DefaultDataset", org.exolab.castor.xml.NodeType.Attribute);
        // Immutable marks a String value that Castor sets whole rather than building and filling
        // in.
        desc2.setImmutable(true);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                TerrainContent target = (TerrainContent) object;
                return target.getDefaultDataset();
            }
            // setDefaultDataset only stores and notifies when the value differs from the current
            // one, so reading the same value twice fires one change event.
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    TerrainContent target = (TerrainContent) object;
                    target.setDefaultDataset( (java.lang.String) value);
                }
                catch (java.lang.Exception ex) {
                    // Any failure, such as a ClassCastException when the value is not a String, is
                    // rethrown as IllegalStateException carrying only the original message text.
                    throw new IllegalStateException(ex.toString());
                }
            }
            // Returning null tells Castor there is no object to construct for a plain attribute;
            // it passes the parsed String straight to setValue.
            public java.lang.Object newInstance(java.lang.Object parent) {
                return null;
            }
        };
        desc2.setHandler(handler);
        // Unlike the other two attributes, DefaultDataset is not marked required and its validator
        // sets no minimum, so it may be absent.
        addFieldDescriptor(desc2);
        
        //-- validation code for: _defaultDataset
        fieldValidator2 = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
            org.exolab.castor.xml.validators.StringValidator typeValidator;
            typeValidator = new org.exolab.castor.xml.validators.StringValidator();
            // "preserve" keeps spaces, tabs and newlines in the attribute value exactly as read,
            // with no trimming or collapsing.
            typeValidator.setWhiteSpace("preserve");
            fieldValidator2.setValidator(typeValidator);
        }
        desc2.setValidator(fieldValidator2);
        //-- _instrumentName
        desc2 = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_instrumentName", "InstrumentName", org.exolab.castor.xml.NodeType.Attribute);
        desc2.setImmutable(true);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                TerrainContent target = (TerrainContent) object;
                return target.getInstrumentName();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    TerrainContent target = (TerrainContent) object;
                    target.setInstrumentName( (java.lang.String) value);
                }
                catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public java.lang.Object newInstance(java.lang.Object parent) {
                return null;
            }
        };
        desc2.setHandler(handler);
        // Required here, together with setMinOccurs(1) below, makes validation fail when
        // InstrumentName is missing, so TerrainContent.isValid returns false for such an object.
        desc2.setRequired(true);
        addFieldDescriptor(desc2);
        
        //-- validation code for: _instrumentName
        fieldValidator2 = new org.exolab.castor.xml.FieldValidator();
        fieldValidator2.setMinOccurs(1);
        { //-- local scope
            org.exolab.castor.xml.validators.StringValidator typeValidator;
            typeValidator = new org.exolab.castor.xml.validators.StringValidator();
            typeValidator.setWhiteSpace("preserve");
            fieldValidator2.setValidator(typeValidator);
        }
        desc2.setValidator(fieldValidator2);
        //-- _missionType
        desc2 = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_missionType", "MissionType", org.exolab.castor.xml.NodeType.Attribute);
        desc2.setImmutable(true);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                TerrainContent target = (TerrainContent) object;
                return target.getMissionType();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    TerrainContent target = (TerrainContent) object;
                    target.setMissionType( (java.lang.String) value);
                }
                catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public java.lang.Object newInstance(java.lang.Object parent) {
                return null;
            }
        };
        desc2.setHandler(handler);
        // MissionType is required in the same way as InstrumentName, so both attributes must be
        // present for validation to pass.
        desc2.setRequired(true);
        addFieldDescriptor(desc2);
        
        //-- validation code for: _missionType
        fieldValidator2 = new org.exolab.castor.xml.FieldValidator();
        fieldValidator2.setMinOccurs(1);
        { //-- local scope
            org.exolab.castor.xml.validators.StringValidator typeValidator;
            typeValidator = new org.exolab.castor.xml.validators.StringValidator();
            typeValidator.setWhiteSpace("preserve");
            fieldValidator2.setValidator(typeValidator);
        }
        desc2.setValidator(fieldValidator2);
        //-- initialize element descriptors

        //-- _dataset
        desc2 = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(wits.core.downlink.wdml.gen.Dataset.class, "_dataset", "Dataset", org.exolab.castor.xml.NodeType.Element);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                TerrainContent target = (TerrainContent) object;
                return target.getDataset();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    TerrainContent target = (TerrainContent) object;
                    // setDataset also makes the new Dataset's parent content point back to the
                    // TerrainContent target.
                    target.setDataset( (Dataset) value);
                }
                catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            // Castor builds an empty Dataset here, fills it from the nested element, and then
            // hands it to setValue.
            public java.lang.Object newInstance(java.lang.Object parent) {
                return new wits.core.downlink.wdml.gen.Dataset();
            }
        };
        desc2.setHandler(handler);
        desc2.setRequired(true);
        // Single-valued, so a second Dataset element goes through setValue again and replaces the
        // first.
        desc2.setMultivalued(false);
        addFieldDescriptor(desc2);
        
        //-- validation code for: _dataset
        fieldValidator2 = new org.exolab.castor.xml.FieldValidator();
        // At least one Dataset element is needed for an object to validate.
        fieldValidator2.setMinOccurs(1);
        desc2.setValidator(fieldValidator2);
        //-- _imageContentFileList
        desc2 = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(wits.core.common.xmlutil.gen.DBFile.class, "_imageContentFileList", "ImageContentFile", org.exolab.castor.xml.NodeType.Element);
        desc2.setHandler(new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                TerrainContent target = (TerrainContent) object;
                // getImageContentFile returns a newly built array of the list's current entries,
                // so the marshaller walks over a snapshot rather than the live list.
                return target.getImageContentFile();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    TerrainContent target = (TerrainContent) object;
                    // Called once per ImageContentFile element, so each value is appended in
                    // document order; each append sets the file's parent content and fires an add
                    // event, meaning N elements produce N events.
                    target.addImageContentFile( (wits.core.common.xmlutil.gen.DBFile) value);
                }
                catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public java.lang.Object newInstance(java.lang.Object parent) {
                // Each ImageContentFile element gets its own fresh DBFile, which Castor fills
                // before passing it to setValue.
                return new wits.core.common.xmlutil.gen.DBFile();
            }
        } );
        // Multivalued tells Castor to expect repeated ImageContentFile elements and to treat the
        // array from getValue as a collection.
        desc2.setMultivalued(true);
        addFieldDescriptor(desc2);
        
        //-- validation code for: _imageContentFileList
        fieldValidator2 = new org.exolab.castor.xml.FieldValidator();
        // A minimum of zero lets a TerrainContent with no image files still validate.
        fieldValidator2.setMinOccurs(0);
        desc2.setValidator(fieldValidator2);
    } //-- wits.core.downlink.wdml.gen.TerrainContentDescriptor()


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Method getAccessMode
     */
    public org.exolab.castor.mapping.AccessMode getAccessMode()
    {
        // Null means Castor's default access mode applies.
        return null;
    } //-- org.exolab.castor.mapping.AccessMode getAccessMode() 

    /**
     * Method getExtends
     */
    public org.exolab.castor.mapping.ClassDescriptor getExtends()
    {
        // Null means the mapping does not describe an XML parent class, so only the descriptors
        // added in the constructor are used.
        return null;
    } //-- org.exolab.castor.mapping.ClassDescriptor getExtends() 

    /**
     * Method getIdentity
     */
    public org.exolab.castor.mapping.FieldDescriptor getIdentity()
    {
        // The constructor never assigns identity, so this returns null and TerrainContent has no
        // identity field.
        return identity;
    } //-- org.exolab.castor.mapping.FieldDescriptor getIdentity() 

    /**
     * Method getJavaClass
     */
    public java.lang.Class getJavaClass()
    {
        // Castor matches this descriptor to TerrainContent through this class, which is also what
        // unmarshalTerrainContent asks Castor to create.
        return wits.core.downlink.wdml.gen.TerrainContent.class;
    } //-- java.lang.Class getJavaClass() 

    /**
     * Method getNameSpacePrefix
     */
    public java.lang.String getNameSpacePrefix()
    {
        // nsPrefix is never assigned in this class, so it stays null and no namespace prefix is
        // written.
        return nsPrefix;
    } //-- java.lang.String getNameSpacePrefix() 

    /**
     * Method getNameSpaceURI
     */
    public java.lang.String getNameSpaceURI()
    {
        // Like the prefix, nsURI stays null, so the element is mapped with no namespace.
        return nsURI;
    } //-- java.lang.String getNameSpaceURI() 

    /**
     * Method getValidator
     */
    public org.exolab.castor.xml.TypeValidator getValidator()
    {
        // The descriptor itself serves as the type validator, so validating a TerrainContent runs
        // the field validators built in the constructor.
        return this;
    } //-- org.exolab.castor.xml.TypeValidator getValidator() 

    /**
     * Method getXMLName
     */
    public java.lang.String getXMLName()
    {
        return xmlName;
    } //-- java.lang.String getXMLName() 

}
