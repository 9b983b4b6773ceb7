/*
 * Describes to Castor how CollectionElement maps to an XML element named "CollectionElement"
 * holding a sequence of two required, single-valued child elements, String and Float. The
 * constructor builds one field descriptor per child. Each descriptor gets a handler that reads and
 * writes the value through CollectionElement's getters and setters, and a validator that requires
 * one occurrence. The remaining methods report the mapped class and the XML name, plus namespace
 * and identity values that are never assigned here and so stay null.
 */
package wits.core.common.field.gen;

/**
 * Class CollectionElementDescriptor.
 * 
 */
public class CollectionElementDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    private java.lang.String nsPrefix;

    /**
     * Like nsPrefix, this is never assigned, so both namespace getters return null.
     */
    private java.lang.String nsURI;

    private java.lang.String xmlName;

    /**
     * This is never assigned, so getIdentity always returns null.
     */
    private org.exolab.castor.xml.XMLFieldDescriptor identity;


      //----------------/
     //- Constructors -/
    //----------------/

    public CollectionElementDescriptor() {
        super();
        xmlName = "CollectionElement";
        // The sequence compositor makes the child order follow the order in which descriptors are
        // added: String first, then Float.
        setCompositorAsSequence();
        // These locals are reused for both field descriptors, so each desc must be fully
        // configured before it is reassigned.
        org.exolab.castor.xml.XMLFieldDescriptor  temp       = null;
        org.exolab.castor.xml.FieldValidator      fieldValidator = null;
        org.exolab.castor.xml.util.XMLFieldDescriptorImpl  desc           = null;
        org.exolab.castor.mapping.FieldHandler    handler     = null;
        org.exolab.castor.xml.FieldValidator      fieldValidator2 = null;

        //-- initialize element descriptors
        
        //-- _string
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_string", "String", org.exolab.castor.xml.NodeType.Element);
        desc.setImmutable(true);
        handler = (new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                
                // This returns null when no string has been set, which the minOccurs check below
                // rejects during validation.
                return ((CollectionElement) object).getString();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                // Any failure, such as a value that is not a String, is rethrown as
                // IllegalStateException carrying only the original exception's text.
                try {
                    ((CollectionElement) object).setString( (java.lang.String) value);
                }
                catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public java.lang.Object newInstance(java.lang.Object parent) {
                return null;
            }
        } );
        desc.setHandler(handler);
        desc.setRequired(true);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        
        //-- validation code for: _string
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
            org.exolab.castor.xml.validators.StringValidator typeValidator;
            typeValidator = new org.exolab.castor.xml.validators.StringValidator();
            fieldValidator.setValidator(typeValidator);
            // "preserve" keeps the element text's whitespace as it is, so surrounding spaces
            // remain part of the string.
            typeValidator.setWhiteSpace("preserve");
        }
        // Together with setRequired, this makes validate and isValid fail while _string is null.
        fieldValidator.setMinOccurs(1);
        desc.setValidator(fieldValidator);
        
        //-- _float
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(float.class, "_float", "Float", org.exolab.castor.xml.NodeType.Element);
        handler = (new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                CollectionElement target = (CollectionElement) object;
                // The hasFloat flag separates an unset float from a real 0.0f. A fresh
                // CollectionElement has getFloat() == 0.0f but hasFloat() false, so this returns
                // null and the element counts as missing.
                if (!target.hasFloat()) return null;
                return new java.lang.Float(target.getFloat());
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    CollectionElement target = (CollectionElement) object;
                    // A null value is skipped, which leaves _has_float false.
                    if (value == null) return;
                    // setFloat marks the field as present even when the value is unchanged. For
                    // example, setting 0.0f on a new object fires no change event but makes
                    // hasFloat true.
                    target.setFloat( ((java.lang.Float)value).floatValue());
                }
                catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public java.lang.Object newInstance(java.lang.Object parent) {
                return null;
            }
        } );
        desc.setHandler(handler);
        desc.setRequired(true);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        
        //-- validation code for: _float
        fieldValidator2 = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
            org.exolab.castor.xml.validators.FloatValidator typeValidator2;
            typeValidator2 = new org.exolab.castor.xml.validators.FloatValidator();
            fieldValidator2.setValidator(typeValidator2);
        }
        // Because of the null return in getValue above, an object whose float was never set fails
        // this minOccurs check.
        fieldValidator2.setMinOccurs(1);
        desc.setValidator(fieldValidator2);
    } //-- wits.core.common.field.gen.CollectionElementDescriptor()


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Method getAccessMode
     */
    public org.exolab.castor.mapping.AccessMode getAccessMode() {
        return null;
    } //-- org.exolab.castor.mapping.AccessMode getAccessMode() 

    /**
     * Method getExtends
     */
    public org.exolab.castor.mapping.ClassDescriptor getExtends() {
        return null;
    } //-- org.exolab.castor.mapping.ClassDescriptor getExtends() 

    /**
     * Method getIdentity
     */
    public org.exolab.castor.mapping.FieldDescriptor getIdentity() {
        return identity;
    } //-- org.exolab.castor.mapping.FieldDescriptor getIdentity() 

    /**
     * Method getJavaClass
     */
    public java.lang.Class getJavaClass() {
        return wits.core.common.field.gen.CollectionElement.class;
    } //-- java.lang.Class getJavaClass() 

    /**
     * Method getNameSpacePrefix
     */
    public java.lang.String getNameSpacePrefix() {
        return nsPrefix;
    } //-- java.lang.String getNameSpacePrefix() 

    /**
     * Method getNameSpaceURI
     */
    public java.lang.String getNameSpaceURI() {
        return nsURI;
    } //-- java.lang.String getNameSpaceURI() 

    /**
     * Method getValidator
     */
    public org.exolab.castor.xml.TypeValidator getValidator() {
        // The descriptor acts as its own type validator, so validation of a CollectionElement runs
        // through the field validators registered in the constructor.
        return this;
    } //-- org.exolab.castor.xml.TypeValidator getValidator() 

    /**
     * Method getXMLName
     */
    public java.lang.String getXMLName() {
        return xmlName;
    } //-- java.lang.String getXMLName() 

}
