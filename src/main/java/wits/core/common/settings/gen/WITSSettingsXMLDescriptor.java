/*
 * Tells Castor how WITSSettingsXML maps to XML: an element named WITSSettingsXML whose content is
 * a sequence holding one required Settings element bound to the _settings field. The constructor
 * builds that single field descriptor with an anonymous handler. The handler reads through
 * getSettings, writes through setSettings and creates empty SettingMap objects for the
 * unmarshaller to fill. The other methods report fixed or unset values, and getValidator returns
 * the descriptor itself, so validation uses the field rules set up here.
 */
package wits.core.common.settings.gen;

/**
 * Class WITSSettingsXMLDescriptor.
 */
public class WITSSettingsXMLDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    private java.lang.String nsPrefix;

    /**
     * Like nsPrefix, this is never assigned here, so the namespace getters return null.
     */
    private java.lang.String nsURI;

    private java.lang.String xmlName;

    /**
     * Never set, so getIdentity returns null and the class has no identity field.
     */
    private org.exolab.castor.xml.XMLFieldDescriptor identity;


      //----------------/
     //- Constructors -/
    //----------------/

    public WITSSettingsXMLDescriptor() 
    {
        super();
        this.xmlName = "WITSSettingsXML";
        // With a sequence compositor, child elements follow the order in which field descriptors
        // are added; there is only one here.
        setCompositorAsSequence();
        org.exolab.castor.xml.util.XMLFieldDescriptorImpl  desc           = null;
        org.exolab.castor.mapping.FieldHandler             handler        = null;
        org.exolab.castor.xml.FieldValidator               fieldValidator = null;
        //-- initialize element descriptors
        
        //-- _settings
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(wits.core.common.xmlutil.gen.SettingMap.class, "_settings", "Settings", org.exolab.castor.xml.NodeType.Element);
        // The anonymous handler casts its target to WITSSettingsXML, so it works only with
        // instances of that class.
        handler = (new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                WITSSettingsXML target = (WITSSettingsXML) object;
                return target.getSettings();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                // Any failure, such as a value that is not a SettingMap, is rethrown as
                // IllegalStateException that carries only the original exception's text.
                try {
                    WITSSettingsXML target = (WITSSettingsXML) object;
                    target.setSettings( (wits.core.common.xmlutil.gen.SettingMap) value);
                }
                catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            // Supplies the empty SettingMap that the unmarshaller fills from the Settings element;
            // the parent argument is ignored.
            public java.lang.Object newInstance( java.lang.Object parent ) {
                return new wits.core.common.xmlutil.gen.SettingMap();
            }
        } );
        desc.setHandler(handler);
        // Required and single-valued: the Settings element maps to exactly one SettingMap field
        // that must be present.
        desc.setRequired(true);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        
        //-- validation code for: _settings
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        // Minimum occurrence 1 states the required rule at validator level; no maximum is set
        // here.
        fieldValidator.setMinOccurs(1);
        desc.setValidator(fieldValidator);
        
    } //-- wits.core.common.settings.gen.WITSSettingsXMLDescriptor()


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
        // Binds this descriptor to WITSSettingsXML, the class the handler's casts expect.
        return wits.core.common.settings.gen.WITSSettingsXML.class;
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
        // The descriptor acts as its own TypeValidator, so validating a WITSSettingsXML applies
        // the field validator set in the constructor.
        return this;
    } //-- org.exolab.castor.xml.TypeValidator getValidator() 

    /**
     * Method getXMLName.
     * 
     * @return String
     */
    public java.lang.String getXMLName()
    {
        // Always "WITSSettingsXML", assigned in the constructor.
        return xmlName;
    } //-- java.lang.String getXMLName() 

}
