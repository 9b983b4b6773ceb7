/*
 * Tells Castor's XML marshaller and unmarshaller how a BrowserState maps to a BrowserState element
 * in the "wits.core.common.browser" namespace. The constructor registers three field descriptors:
 * two attributes, BrowserType and SelectedTabIndex, and the repeated Tab child element. Each
 * descriptor has an anonymous handler that reads through BrowserState's getters and writes through
 * its setters or addTab, so unmarshalling fires the same change events as ordinary edits. Field
 * validators add the occurrence rules that validate() enforces, and the getter methods supply the
 * class-level metadata.
 */
package wits.core.common.browser.gen;

/**
 * Class BrowserStateDescriptor.
 */
public class BrowserStateDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {


    /**
     * Not assigned in the constructor, so getNameSpacePrefix returns null.
     */
    private java.lang.String nsPrefix;

    private java.lang.String nsURI;

    private java.lang.String xmlName;

    /**
     * Never assigned, so getIdentity returns null and the class has no identity field.
     */
    private org.exolab.castor.xml.XMLFieldDescriptor identity;


      //----------------/
     //- Constructors -/
    //----------------/

    public BrowserStateDescriptor() {
        super();
        nsURI = "wits.core.common.browser";
        xmlName = "BrowserState";
        // A sequence compositor means the child elements are described in the order they are added
        // below.
        setCompositorAsSequence();
        // These three locals are reused for each field in turn; each descriptor is registered
        // before the variables are reassigned.
        org.exolab.castor.xml.util.XMLFieldDescriptorImpl  desc           = null;
        org.exolab.castor.xml.XMLFieldHandler              handler        = null;
        org.exolab.castor.xml.FieldValidator               fieldValidator = null;
        //-- initialize attribute descriptors
        
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(wits.core.common.browser.gen.types.BrowserStateBrowserTypeType.class, "_browserType", "BrowserType", org.exolab.castor.xml.NodeType.Attribute);
        handler = (new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                BrowserState target = (BrowserState) object;
                return target.getBrowserType();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    BrowserState target = (BrowserState) object;
                    target.setBrowserType( (wits.core.common.browser.gen.types.BrowserStateBrowserTypeType) value);
                } catch (java.lang.Exception ex) {
                    // Any failure, including a ClassCastException from a value of the wrong type,
                    // becomes an IllegalStateException carrying only the message text of the
                    // original exception.
                    throw new IllegalStateException(ex.toString());
                }
            }
            public java.lang.Object newInstance( java.lang.Object parent ) {
                return null;
            }
        } );
        // EnumFieldHandler wraps the plain handler and converts between the attribute text and the
        // BrowserStateBrowserTypeType enum class.
        desc.setHandler( new org.exolab.castor.xml.handlers.EnumFieldHandler(wits.core.common.browser.gen.types.BrowserStateBrowserTypeType.class, handler));
        desc.setImmutable(true);
        // Together with minOccurs 1 below, validation fails while browserType is null.
        desc.setRequired(true);
        addFieldDescriptor(desc);
        
        //-- validation code for: _browserType
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        fieldValidator.setMinOccurs(1);
        // The validator is attached after addFieldDescriptor; this still takes effect because the
        // registered descriptor is the same object.
        desc.setValidator(fieldValidator);
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.Integer.TYPE, "_selectedTabIndex", "SelectedTabIndex", org.exolab.castor.xml.NodeType.Attribute);
        handler = (new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                BrowserState target = (BrowserState) object;
                // Returning null leaves the attribute out when marshalling, so a new BrowserState
                // keeps its default of -1 off the XML until setSelectedTabIndex is called.
                if(!target.hasSelectedTabIndex()) { return null; }
                return new java.lang.Integer(target.getSelectedTabIndex());
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    BrowserState target = (BrowserState) object;
                    // if null, use delete method for optional primitives 
                    if (value == null) {
                        // Clears only the presence flag; the stored int keeps its last value.
                        target.deleteSelectedTabIndex();
                        return;
                    }
                    // setSelectedTabIndex also sets the presence flag; for example, unmarshalling
                    // "3" stores 3 and makes hasSelectedTabIndex true.
                    target.setSelectedTabIndex( ((java.lang.Integer) value).intValue());
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public java.lang.Object newInstance( java.lang.Object parent ) {
                return null;
            }
        } );
        desc.setHandler(handler);
        addFieldDescriptor(desc);
        
        //-- validation code for: _selectedTabIndex
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
            org.exolab.castor.xml.validators.IntegerValidator typeValidator;
            // No minimum or maximum is configured, so only the integer type is checked.
            typeValidator = new org.exolab.castor.xml.validators.IntegerValidator();
            fieldValidator.setValidator(typeValidator);
        }
        desc.setValidator(fieldValidator);
        
        //-- initialize element descriptors
        
        //-- _tabList
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(wits.core.common.browser.gen.Tab.class, "_tabList", "Tab", org.exolab.castor.xml.NodeType.Element);
        handler = (new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                BrowserState target = (BrowserState) object;
                // getTab returns a fresh array, so the marshaller walks a snapshot rather than the
                // live list.
                return target.getTab();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    BrowserState target = (BrowserState) object;
                    
                    // Called once per Tab element, so tabs are appended in document order; addTab
                    // also sets each tab's parent and fires an add event.
                    target.addTab( (wits.core.common.browser.gen.Tab) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public java.lang.Object newInstance( java.lang.Object parent ) {
                // Supplies an empty Tab for the unmarshaller to fill before handing it to
                // setValue.
                return new wits.core.common.browser.gen.Tab();
            }
        } );
        desc.setHandler(handler);
        desc.setMultivalued(true);
        desc.setRequired(true);
        addFieldDescriptor(desc);
        
        //-- validation code for: _tabList
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        // With a minimum of one occurrence, a BrowserState with no tabs fails validate(), and
        // isValid() then returns false.
        fieldValidator.setMinOccurs(1);
        desc.setValidator(fieldValidator);
    } //-- wits.core.common.browser.gen.BrowserStateDescriptor()


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Method getAccessMode.
     * 
     * @return the access mode specified for this class.
     */
    public org.exolab.castor.mapping.AccessMode getAccessMode()
    {
        return null;
    } //-- org.exolab.castor.mapping.AccessMode getAccessMode() 

    /**
     * Method getExtends.
     * 
     * @return the class descriptor of the class extended by this
     * class.
     */
    public org.exolab.castor.mapping.ClassDescriptor getExtends()
    {
        // No parent descriptor is chained, so only the three fields registered in the constructor
        // are described.
        return null;
    } //-- org.exolab.castor.mapping.ClassDescriptor getExtends() 

    /**
     * Method getIdentity.
     * 
     * @return the identity field, null if this class has no
     * identity.
     */
    public org.exolab.castor.mapping.FieldDescriptor getIdentity()
    {
        return identity;
    } //-- org.exolab.castor.mapping.FieldDescriptor getIdentity() 

    /**
     * Method getJavaClass.
     * 
     * @return the Java class represented by this descriptor.
     */
    public java.lang.Class getJavaClass()
    {
        return wits.core.common.browser.gen.BrowserState.class;
    } //-- java.lang.Class getJavaClass() 

    /**
     * Method getNameSpacePrefix.
     * 
     * @return the namespace prefix to use when marshaling as XML.
     */
    public java.lang.String getNameSpacePrefix()
    {
        return nsPrefix;
    } //-- java.lang.String getNameSpacePrefix() 

    /**
     * Method getNameSpaceURI.
     * 
     * @return the namespace URI used when marshaling and
     * unmarshaling as XML.
     */
    public java.lang.String getNameSpaceURI()
    {
        return nsURI;
    } //-- java.lang.String getNameSpaceURI() 

    /**
     * Method getValidator.
     * 
     * @return a specific validator for the class described by this
     * ClassDescriptor.
     */
    public org.exolab.castor.xml.TypeValidator getValidator()
    {
        // The descriptor itself serves as the TypeValidator, so validating a BrowserState applies
        // the field validators registered above.
        return this;
    } //-- org.exolab.castor.xml.TypeValidator getValidator() 

    /**
     * Method getXMLName.
     * 
     * @return the XML Name for the Class being described.
     */
    public java.lang.String getXMLName()
    {
        return xmlName;
    } //-- java.lang.String getXMLName() 

}
