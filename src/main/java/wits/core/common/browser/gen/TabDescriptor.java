/*
 * Describes to Castor's XML binding how a Tab maps to XML: the element name and namespace, the
 * Name and RigidTopology attributes, and the repeated ViewState and ViewGridChangeEvent child
 * elements. The constructor builds one field descriptor per property, each holding an anonymous
 * handler that reads and writes the Tab through its public accessors, plus a validator. When
 * writing XML, Castor calls each handler's getValue. When reading, Castor calls newInstance to get
 * a child object, fills it, then passes it to setValue. Child elements are appended one at a time
 * through addViewState and addViewGridChangeEvent, so each item read sets the Tab as its parent
 * and notifies the Tab's content-change listeners.
 */
package wits.core.common.browser.gen;

public class TabDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {

    //--------------------------/
    //- Class/Member Variables -/
    //--------------------------/

    /**
     * Field nsPrefix.
     */
    private java.lang.String nsPrefix;

    /**
     * Field nsURI.
     */
    private java.lang.String nsURI;

    /**
     * Field xmlName.
     */
    private java.lang.String xmlName;

    /**
     * Field identity.
     */
    private org.exolab.castor.xml.XMLFieldDescriptor identity;

      //----------------/
     //- Constructors -/
    //----------------/

    public TabDescriptor() {
        super();
        // These back getNameSpaceURI and getXMLName; nsPrefix is never assigned here, so
        // getNameSpacePrefix returns null.
        this.nsURI = "wits.core.common.browser";
        this.xmlName = "Tab";
        
        
        //-- set grouping compositor
        setCompositorAsSequence();
        // These three locals are reused for each property in turn. Each block builds a new
        // descriptor, attaches its handler, registers it with addFieldDescriptor, and only then
        // attaches its validator.
        org.exolab.castor.xml.util.XMLFieldDescriptorImpl  desc           = null;
        org.exolab.castor.xml.XMLFieldHandler              handler        = null;
        org.exolab.castor.xml.FieldValidator               fieldValidator = null;
        //-- initialize attribute descriptors
        
        //-- _name
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_name", "Name", org.exolab.castor.xml.NodeType.Attribute);
        desc.setImmutable(true);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws java.lang.IllegalStateException
            {
                Tab target = (Tab) object;
                // May return null; the required flag and minOccurs of 1 below make such a Tab fail
                // validation.
                return target.getName();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws java.lang.IllegalStateException, java.lang.IllegalArgumentException
            {
                try {
                    Tab target = (Tab) object;
                    // setName fires a change event only when the value actually differs from the
                    // current name.
                    target.setName( (java.lang.String) value);
                }
                catch (java.lang.Exception ex) {
                    // Any failure, such as a value that is not a String, is rethrown as
                    // IllegalStateException carrying only the original exception's toString text,
                    // not the exception itself.
                    throw new java.lang.IllegalStateException(ex.toString());
                }
            }
            public java.lang.Object newInstance( java.lang.Object parent ) {
                // Returns null because the attribute holds a plain String, not a child object to
                // construct.
                return null;
            }
        };
        desc.setHandler(handler);
        desc.setRequired(true);
        addFieldDescriptor(desc);
        
        //-- validation code for: _name
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        fieldValidator.setMinOccurs(1);
        { //-- local scope
            org.exolab.castor.xml.validators.StringValidator typeValidator;
            typeValidator = new org.exolab.castor.xml.validators.StringValidator();
            // Keeps the attribute text exactly as read, with no whitespace collapsing or trimming.
            typeValidator.setWhiteSpace("preserve");
            fieldValidator.setValidator(typeValidator);
        }
        desc.setValidator(fieldValidator);
        //-- _rigidTopology
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.Boolean.TYPE, "_rigidTopology", "RigidTopology", org.exolab.castor.xml.NodeType.Attribute);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws java.lang.IllegalStateException
            {
                Tab target = (Tab) object;
                // When the has-flag is unset, null is returned and the attribute is left out, even
                // though the field itself defaults to true. For example, a new Tab has
                // _rigidTopology true and _has_rigidTopology false, so no RigidTopology attribute
                // is written.
                if(!target.hasRigidTopology()) { return null; }
                return new java.lang.Boolean(target.getRigidTopology());
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws java.lang.IllegalStateException, java.lang.IllegalArgumentException
            {
                try {
                    Tab target = (Tab) object;
                    // A null value clears only the has-flag and leaves the stored boolean
                    // unchanged.
                    if (value == null) { target.deleteRigidTopology(); return; }
                    // setRigidTopology always sets the has-flag, even when the value is unchanged,
                    // so a read attribute will be written back out later.
                    target.setRigidTopology( ((java.lang.Boolean)value).booleanValue());
                }
                catch (java.lang.Exception ex) {
                    throw new java.lang.IllegalStateException(ex.toString());
                }
            }
            public java.lang.Object newInstance( java.lang.Object parent ) {
                return null;
            }
        };
        desc.setHandler(handler);
        // Unlike Name, this attribute is never marked required, so it may be absent.
        addFieldDescriptor(desc);
        
        //-- validation code for: _rigidTopology
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
            org.exolab.castor.xml.validators.BooleanValidator typeValidator
             = new org.exolab.castor.xml.validators.BooleanValidator();
            fieldValidator.setValidator(typeValidator);
        }
        desc.setValidator(fieldValidator);
        //-- initialize element descriptors
        
        //-- _viewStateList
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(wits.core.common.view.gen.ViewState.class, "_viewStateList", "ViewState", org.exolab.castor.xml.NodeType.Element);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws java.lang.IllegalStateException
            {
                Tab target = (Tab) object;
                // Returns a new array copied from the list, so changes to the array do not reach
                // the Tab.
                return target.getViewState();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws java.lang.IllegalStateException, java.lang.IllegalArgumentException
            {
                try {
                    Tab target = (Tab) object;
                    // Called once per ViewState element read, so the elements end up in the list
                    // in document order.
                    target.addViewState( (wits.core.common.view.gen.ViewState) value);
                }
                catch (java.lang.Exception ex) {
                    throw new java.lang.IllegalStateException(ex.toString());
                }
            }
            public java.lang.Object newInstance( java.lang.Object parent ) {
                // Supplies the empty ViewState that Castor fills from the element's content before
                // passing it to setValue.
                return new wits.core.common.view.gen.ViewState();
            }
        };
        desc.setHandler(handler);
        // Marks the property as repeating, so getValue's array is written as one element per item.
        desc.setMultivalued(true);
        addFieldDescriptor(desc);
        
        //-- validation code for: _viewStateList
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        // With minOccurs 0, a Tab with no ViewState elements still passes validation.
        fieldValidator.setMinOccurs(0);
        desc.setValidator(fieldValidator);
        //-- _viewGridChangeEventList
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(wits.core.common.browser.gen.ViewGridChangeEvent.class, "_viewGridChangeEventList", "ViewGridChangeEvent", org.exolab.castor.xml.NodeType.Element);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws java.lang.IllegalStateException
            {
                Tab target = (Tab) object;
                return target.getViewGridChangeEvent();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws java.lang.IllegalStateException, java.lang.IllegalArgumentException
            {
                try {
                    Tab target = (Tab) object;
                    // Appends each ViewGridChangeEvent element as it is read, keeping document
                    // order just as the ViewState handler does.
                    target.addViewGridChangeEvent( (wits.core.common.browser.gen.ViewGridChangeEvent) value);
                }
                catch (java.lang.Exception ex) {
                    throw new java.lang.IllegalStateException(ex.toString());
                }
            }
            public java.lang.Object newInstance( java.lang.Object parent ) {
                // Supplies the empty ViewGridChangeEvent that Castor fills from the element before
                // passing it to setValue.
                return new wits.core.common.browser.gen.ViewGridChangeEvent();
            }
        };
        desc.setHandler(handler);
        desc.setMultivalued(true);
        addFieldDescriptor(desc);
        
        //-- validation code for: _viewGridChangeEventList
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        fieldValidator.setMinOccurs(0);
        desc.setValidator(fieldValidator);
    } //-- wits.core.common.browser.gen.TabDescriptor()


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
        // identity is never assigned, so this returns null and Tab has no identity field.
        return identity;
    } //-- org.exolab.castor.mapping.FieldDescriptor getIdentity() 

    /**
     * Method getJavaClass.
     * 
     * @return Class
     */
    public java.lang.Class getJavaClass()
    {
        return wits.core.common.browser.gen.Tab.class;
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
        // Returns this descriptor as the TypeValidator, so validating a Tab goes through the
        // inherited class-descriptor logic, which applies the field validators set up in the
        // constructor.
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

}
