/*
 * Tells Castor how a CoordinateFrame maps to XML. The constructor builds a sequence of field
 * descriptors: FrameID as a required attribute, Translation and Orientation as required elements,
 * and RelativeTo as an optional element. Each descriptor has a handler that reads and writes
 * through CoordinateFrame's getters and setters. When unmarshalling, Castor builds child objects
 * with newInstance and attaches them with setValue. The setters set parent content and fire
 * content-change events, so loading a frame sends listeners the same notifications as editing it
 * by hand.
 */
package wits.core.common.state.gen;

/**
 * Class CoordinateFrameDescriptor.
 */
public class CoordinateFrameDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {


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
    private java.lang.String _xmlName;

    /**
     * Field _identity.
     */
    private org.exolab.castor.xml.XMLFieldDescriptor _identity;


      //----------------/
     //- Constructors -/
    //----------------/

    public CoordinateFrameDescriptor() 
     {
        super();
        // Element name Castor uses for this class when reading and writing XML.
        _xmlName = "CoordinateFrame";
        
        
        // With a sequence compositor, child elements are expected in the order their descriptors
        // are added below: Translation, then Orientation, then RelativeTo.
        setCompositorAsSequence();
        // Both locals are reused for each field in turn, so each validator must be attached to
        // temp before temp is reassigned.
        org.exolab.castor.xml.util.XMLFieldDescriptorImpl  temp = null;
        org.exolab.castor.xml.FieldValidator fieldValidator = null;
        //-- initialize attribute descriptors
        
        //-- _frameID
        temp = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_frameID", "FrameID", org.exolab.castor.xml.NodeType.Attribute);
        temp.setImmutable(true);
        temp.setHandler(new org.exolab.castor.xml.XMLFieldHandler() {
            public Object getValue( Object object ) 
                throws IllegalStateException
            {
                // The cast assumes Castor passes only CoordinateFrame instances; any other object
                // throws ClassCastException here.
                CoordinateFrame target = (CoordinateFrame) object;
                return target.getFrameID();
            }
            public void setValue( Object object, Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                // Any failure in the setter, including a ClassCastException for a non-String
                // value, is rethrown as IllegalStateException carrying only the original
                // exception's text.
                try {
                    CoordinateFrame target = (CoordinateFrame) object;
                    target.setFrameID( (java.lang.String) value);
                } catch (Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            // A String attribute has no nested object to construct, so this returns null.
            public Object newInstance( Object parent ) {
                return null;
            }
        } );
        // Together with minOccurs 1 below, this makes validation fail when frameID is null.
        temp.setRequired(true);
        addFieldDescriptor(temp);
        
                //-- validation code for: _frameID
                fieldValidator = new org.exolab.castor.xml.FieldValidator();
                fieldValidator.setMinOccurs(1);
                { //-- local scope
                    org.exolab.castor.xml.validators.StringValidator typeValidator = new org.exolab.castor.xml.validators.StringValidator();
                    // The attribute text is kept exactly as read, with no trimming or collapsing
                    // of whitespace.
                    typeValidator.setWhiteSpace("preserve");
                    fieldValidator.setValidator(typeValidator);
                }
                temp.setValidator(fieldValidator);
        //-- initialize element descriptors
        
        //-- _translation
        temp = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(Translation.class, "_translation", "Translation", org.exolab.castor.xml.NodeType.Element);
        temp.setHandler(new org.exolab.castor.xml.XMLFieldHandler() {
            public Object getValue( Object object ) 
                throws IllegalStateException
            {
                CoordinateFrame target = (CoordinateFrame) object;
                // May return null; the required flag and validator are what reject a frame with no
                // translation.
                return target.getTranslation();
            }
            public void setValue( Object object, Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    CoordinateFrame target = (CoordinateFrame) object;
                    target.setTranslation( (Translation) value);
                } catch (Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public Object newInstance( Object parent ) {
                // Castor fills this empty Translation from the element, then hands it to setValue.
                // setTranslation then makes this frame its parent and notifies listeners.
                return new Translation();
            }
        } );
        temp.setRequired(true);
        // At most one Translation element per frame; it maps to a single field, not a list.
        temp.setMultivalued(false);
        addFieldDescriptor(temp);
        
                //-- validation code for: _translation
                fieldValidator = new org.exolab.castor.xml.FieldValidator();
                // A frame with a null translation fails validate and isValid.
                fieldValidator.setMinOccurs(1);
                temp.setValidator(fieldValidator);
        
        //-- _orientation
        temp = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(Orientation.class, "_orientation", "Orientation", org.exolab.castor.xml.NodeType.Element);
        temp.setHandler(new org.exolab.castor.xml.XMLFieldHandler() {
            public Object getValue( Object object ) 
                throws IllegalStateException
            {
                CoordinateFrame target = (CoordinateFrame) object;
                return target.getOrientation();
            }
            public void setValue( Object object, Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    CoordinateFrame target = (CoordinateFrame) object;
                    target.setOrientation( (Orientation) value);
                } catch (Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public Object newInstance( Object parent ) {
                // Same pattern as Translation: an empty Orientation is filled by Castor and passed
                // to setOrientation.
                return new Orientation();
            }
        } );
        temp.setRequired(true);
        temp.setMultivalued(false);
        addFieldDescriptor(temp);
        
                //-- validation code for: _orientation
                fieldValidator = new org.exolab.castor.xml.FieldValidator();
                // A frame with a null orientation fails validation.
                fieldValidator.setMinOccurs(1);
                temp.setValidator(fieldValidator);
        
        //-- _relativeTo
        temp = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(RelativeTo.class, "_relativeTo", "RelativeTo", org.exolab.castor.xml.NodeType.Element);
        temp.setHandler(new org.exolab.castor.xml.XMLFieldHandler() {
            public Object getValue( Object object ) 
                throws IllegalStateException
            {
                CoordinateFrame target = (CoordinateFrame) object;
                return target.getRelativeTo();
            }
            public void setValue( Object object, Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    CoordinateFrame target = (CoordinateFrame) object;
                    target.setRelativeTo( (RelativeTo) value);
                } catch (Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public Object newInstance( Object parent ) {
                return new RelativeTo();
            }
        } );
        // Not marked required, unlike the three fields above, so a frame without a RelativeTo
        // element still unmarshals.
        temp.setMultivalued(false);
        addFieldDescriptor(temp);
        
                //-- validation code for: _relativeTo
                fieldValidator = new org.exolab.castor.xml.FieldValidator();
                // No setMinOccurs call is made here, so this validator does not require the
                // element to be present.
                temp.setValidator(fieldValidator);
    } //-- wits.core.common.state.gen.CoordinateFrameDescriptor()


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Method getAccessMode.
     * 
     * @return AccessMode
     */
    public org.exolab.castor.mapping.AccessMode getAccessMode() 
    {
        // Returns null, so no access mode is given for this class.
        return null;
    } //-- org.exolab.castor.mapping.AccessMode getAccessMode() 

    /**
     * Method getExtends.
     * 
     * @return ClassDescriptor
     */
    public org.exolab.castor.mapping.ClassDescriptor getExtends() 
    {
        // Returns null, so no parent class descriptor is declared for CoordinateFrame.
        return null;
    } //-- org.exolab.castor.mapping.ClassDescriptor getExtends() 

    /**
     * Method getIdentity.
     * 
     * @return FieldDescriptor
     */
    public org.exolab.castor.mapping.FieldDescriptor getIdentity() 
    {
        // _identity is never assigned in this class, so this returns null and no identity field is
        // declared.
        return _identity;
    } //-- org.exolab.castor.mapping.FieldDescriptor getIdentity() 

    /**
     * Method getJavaClass.
     * 
     * @return Class
     */
    public java.lang.Class getJavaClass() 
    {
        return wits.core.common.state.gen.CoordinateFrame.class;
    } //-- java.lang.Class getJavaClass() 

    /**
     * Method getNameSpacePrefix.
     * 
     * @return String
     */
    public java.lang.String getNameSpacePrefix() 
    {
        // Never assigned, so this is null and the element is written without a namespace prefix.
        return _nsPrefix;
    } //-- java.lang.String getNameSpacePrefix() 

    /**
     * Method getNameSpaceURI.
     * 
     * @return String
     */
    public java.lang.String getNameSpaceURI() 
    {
        // Never assigned, so this is null and the element carries no namespace URI.
        return _nsURI;
    } //-- java.lang.String getNameSpaceURI() 

    /**
     * Method getValidator.
     * 
     * @return TypeValidator
     */
    public org.exolab.castor.xml.TypeValidator getValidator() 
    {
        // The descriptor serves as its own type validator and checks instances against the field
        // validators registered in the constructor.
        return this;
    } //-- org.exolab.castor.xml.TypeValidator getValidator() 

    /**
     * Method getXMLName.
     * 
     * @return String
     */
    public java.lang.String getXMLName() 
    {
        // Returns "CoordinateFrame", as set in the constructor.
        return _xmlName;
    } //-- java.lang.String getXMLName() 

}
