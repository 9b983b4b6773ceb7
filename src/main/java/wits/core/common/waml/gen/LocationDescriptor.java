package wits.core.common.waml.gen;

import org.exolab.castor.xml.FieldValidator;
import org.exolab.castor.xml.NodeType;
import org.exolab.castor.xml.XMLFieldHandler;
import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;
import org.exolab.castor.xml.validators.FloatValidator;

/**
 * Class LocationDescriptor.
 */
public class LocationDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {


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

    public LocationDescriptor() {
        super();
        // Namespace URI and element name under which a Location is read and written. Documents
        // must use both to map onto this class.
        nsURI = "wits.core.common.waml";
        xmlName = "Location";

        // These locals are reused for each of the three fields in turn, so each block must finish
        // configuring desc before the next reassignment.
        XMLFieldDescriptorImpl  desc           = null;
        XMLFieldHandler         handler        = null;
        FieldValidator          fieldValidator = null;

        //-- _x
        desc = new XMLFieldDescriptorImpl(float.class, "_x", "X", NodeType.Attribute);
        // The handler reads and writes x through the Location accessors, so setting it goes
        // through setX and its change event.
        desc.setHandler(new LocationXHandler(this));
        // x, y and z are all required, with a minimum occurrence of 1. A Location with only x and
        // y set fails validation.
        desc.setRequired(true);
        addFieldDescriptor(desc);
        
        //-- validation code for: _x
        fieldValidator = new FieldValidator();
        { //-- begin Local
            // validation code for: _x
            fieldValidator.setMinOccurs(1);
        } //-- end of Local
        
        // No bounds are set on the FloatValidator, so any float value passes the type check.
        FloatValidator typeValidator;
        typeValidator = new FloatValidator();
        fieldValidator.setValidator(typeValidator);
        desc.setValidator(fieldValidator);
        
        //-- _y
        desc = new XMLFieldDescriptorImpl(float.class, "_y", "Y", NodeType.Attribute);
        // Same handler, required flag and validator pattern as _x.
        desc.setHandler(new LocationYHandler(this));
        desc.setRequired(true);
        addFieldDescriptor(desc);
        
        //-- validation code for: _y
        fieldValidator = new FieldValidator();
        { //-- begin Local
            // validation code for: _y
            fieldValidator.setMinOccurs(1);
        } //-- end of Local
        
        typeValidator = new FloatValidator();
        fieldValidator.setValidator(typeValidator);
        desc.setValidator(fieldValidator);
        
        //-- _z
        desc = new XMLFieldDescriptorImpl(float.class, "_z", "Z", NodeType.Attribute);
        // Same handler, required flag and validator pattern as _x.
        desc.setHandler(new LocationZHandler(this));
        desc.setRequired(true);
        addFieldDescriptor(desc);
        
        //-- validation code for: _z
        fieldValidator = new FieldValidator();
        { //-- begin Local
            // validation code for: _z
            fieldValidator.setMinOccurs(1);
        } //-- end of Local
        
        typeValidator = new FloatValidator();
        fieldValidator.setValidator(typeValidator);
        desc.setValidator(fieldValidator);
    } //-- LocationDescriptor()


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
        return null;
    } //-- org.exolab.castor.mapping.AccessMode getAccessMode() 

    /**
     * Method getExtends.
     * 
     * @return ClassDescriptor
     */
    public org.exolab.castor.mapping.ClassDescriptor getExtends()
    {
        return null;
    } //-- org.exolab.castor.mapping.ClassDescriptor getExtends() 

    /**
     * Method getIdentity.
     * 
     * @return FieldDescriptor
     */
    public org.exolab.castor.mapping.FieldDescriptor getIdentity()
    {
        return identity;
    } //-- org.exolab.castor.mapping.FieldDescriptor getIdentity() 

    /**
     * Method getJavaClass.
     * 
     * @return Class
     */
    public java.lang.Class getJavaClass()
    {
        // Resolved on first call and then cached. A missing Location class surfaces as
        // NoClassDefFoundError.
        return locationClass==null?(locationClass=loadClass("wits.core.common.waml.gen.Location")):locationClass;
    } //-- java.lang.Class getJavaClass() 

    /**
     * Method getNameSpacePrefix.
     * 
     * @return String
     */
    public java.lang.String getNameSpacePrefix()
    {
        return nsPrefix;
    } //-- java.lang.String getNameSpacePrefix() 

    /**
     * Method getNameSpaceURI.
     * 
     * @return String
     */
    public java.lang.String getNameSpaceURI()
    {
        return nsURI;
    } //-- java.lang.String getNameSpaceURI() 

    /**
     * Method getValidator.
     * 
     * @return TypeValidator
     */
    public org.exolab.castor.xml.TypeValidator getValidator()
    {
        // The descriptor itself serves as the type validator for Location.
        return this;
    } //-- org.exolab.castor.xml.TypeValidator getValidator() 

    /**
     * Method getXMLName.
     * 
     * @return String
     */
    public java.lang.String getXMLName()
    {
        return xmlName;
    } //-- java.lang.String getXMLName() 

    // Resolves a class by name, rethrowing a missing class as NoClassDefFoundError.
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
    static Class locationClass;
}
