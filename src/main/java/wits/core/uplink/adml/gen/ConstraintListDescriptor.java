/*
 * Describes to the Castor XML binder how a ConstraintList maps to and from an element named
 * "ConstraintList". The constructor registers five repeatable child elements in sequence order:
 * SubsystemCompatibility, Constraint, AllOf, AnyOf and DependingOn. Each has an anonymous handler.
 * Marshalling reads the whole collection through a ConstraintList getter. Unmarshalling creates
 * one new item per element and appends it through the matching add method. AllOf and AnyOf hold
 * ConstraintList objects themselves, so these lists can nest to any depth. The getters below
 * report the fixed class, name and validator details that Castor asks for.
 */
package wits.core.uplink.adml.gen;

/**
 * Class ConstraintListDescriptor.
 * 
 */
public class ConstraintListDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    private java.lang.String nsPrefix;
    /**
     * Never assigned in this class, so getNameSpaceURI always returns null. The same holds for
     * nsPrefix and getNameSpacePrefix.
     */
    private java.lang.String nsURI;
    private java.lang.String xmlName;
    /**
     * Never assigned in this class, so getIdentity always returns null.
     */
    private org.exolab.castor.xml.XMLFieldDescriptor identity;

      //----------------/
     //- Constructors -/
    //----------------/

    public ConstraintListDescriptor() {
        super();
        // Element name that getXMLName reports; it is matched when reading and written when
        // marshalling.
        xmlName = "ConstraintList";
        
        
        //-- set grouping compositor
        setCompositorAsSequence();
        // These three locals are reused for each child field in turn. Each is reassigned before
        // use, so nothing carries over from the previous field.
        org.exolab.castor.xml.util.XMLFieldDescriptorImpl  desc           = null;
        org.exolab.castor.xml.XMLFieldHandler            handler        = null;
        org.exolab.castor.xml.FieldValidator             fieldValidator = null;
        
        //-- initialize element descriptors
        
        //-- _subsystemCompatibilityList
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(wits.core.uplink.adml.gen.SubsystemCompatibility.class, "_subsystemCompatibilityList", "SubsystemCompatibility", org.exolab.castor.xml.NodeType.Element);
        handler = (new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws java.lang.IllegalStateException
            {
                // Returns the whole collection at once. Because the descriptor is multivalued, the
                // marshaller writes one element per item it holds.
                ConstraintList target = (ConstraintList) object;
                return target.getSubsystemCompatibility();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws java.lang.IllegalStateException, java.lang.IllegalArgumentException
            {
                // Called once per parsed element, and it appends rather than replaces, so three
                // SubsystemCompatibility elements lead to three add calls. Any exception,
                // including a ClassCastException from a wrongly typed value, is rethrown as
                // IllegalStateException. Only its toString text is kept.
                try {
                    ConstraintList target = (ConstraintList) object;
                    target.addSubsystemCompatibility( (wits.core.uplink.adml.gen.SubsystemCompatibility) value);
                } catch (java.lang.Exception ex) {
                    throw new java.lang.IllegalStateException(ex.toString());
                }
            }
            // Gives the unmarshaller a fresh empty item to fill from each element. The parent
            // argument is ignored.
            public java.lang.Object newInstance( java.lang.Object parent ) {
                return new wits.core.uplink.adml.gen.SubsystemCompatibility();
            }
        } );
        desc.setHandler(handler);
        // Marks the field as a collection, so the element may repeat and values go through the
        // add-style setValue above.
        desc.setMultivalued(true);
        addFieldDescriptor(desc);
        
        //-- validation code for: _subsystemCompatibilityList
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        // A minimum of zero lets a ConstraintList omit this element entirely and still validate.
        fieldValidator.setMinOccurs(0);
        desc.setValidator(fieldValidator);
        //-- _constraintList
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(wits.core.uplink.adml.gen.SimpleConstraint.class, "_constraintList", "Constraint", org.exolab.castor.xml.NodeType.Element);
        handler = (new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws java.lang.IllegalStateException
            {
                ConstraintList target = (ConstraintList) object;
                return target.getConstraint();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws java.lang.IllegalStateException, java.lang.IllegalArgumentException
            {
                try {
                    ConstraintList target = (ConstraintList) object;
                    target.addConstraint( (wits.core.uplink.adml.gen.SimpleConstraint) value);
                } catch (java.lang.Exception ex) {
                    throw new java.lang.IllegalStateException(ex.toString());
                }
            }
            public java.lang.Object newInstance( java.lang.Object parent ) {
                return new wits.core.uplink.adml.gen.SimpleConstraint();
            }
        } );
        desc.setHandler(handler);
        desc.setMultivalued(true);
        addFieldDescriptor(desc);
        
        //-- validation code for: _constraintList
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        fieldValidator.setMinOccurs(0);
        desc.setValidator(fieldValidator);
        //-- _allOfList
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(wits.core.uplink.adml.gen.ConstraintList.class, "_allOfList", "AllOf", org.exolab.castor.xml.NodeType.Element);
        handler = (new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws java.lang.IllegalStateException
            {
                ConstraintList target = (ConstraintList) object;
                return target.getAllOf();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws java.lang.IllegalStateException, java.lang.IllegalArgumentException
            {
                try {
                    ConstraintList target = (ConstraintList) object;
                    target.addAllOf( (wits.core.uplink.adml.gen.ConstraintList) value);
                } catch (java.lang.Exception ex) {
                    throw new java.lang.IllegalStateException(ex.toString());
                }
            }
            public java.lang.Object newInstance( java.lang.Object parent ) {
                return new wits.core.uplink.adml.gen.ConstraintList();
            }
        } );
        desc.setHandler(handler);
        desc.setMultivalued(true);
        addFieldDescriptor(desc);
        
        //-- validation code for: _allOfList
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        fieldValidator.setMinOccurs(0);
        desc.setValidator(fieldValidator);
        //-- _anyOfList
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(wits.core.uplink.adml.gen.ConstraintList.class, "_anyOfList", "AnyOf", org.exolab.castor.xml.NodeType.Element);
        handler = (new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws java.lang.IllegalStateException
            {
                ConstraintList target = (ConstraintList) object;
                return target.getAnyOf();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws java.lang.IllegalStateException, java.lang.IllegalArgumentException
            {
                try {
                    ConstraintList target = (ConstraintList) object;
                    target.addAnyOf( (wits.core.uplink.adml.gen.ConstraintList) value);
                } catch (java.lang.Exception ex) {
                    throw new java.lang.IllegalStateException(ex.toString());
                }
            }
            public java.lang.Object newInstance( java.lang.Object parent ) {
                return new wits.core.uplink.adml.gen.ConstraintList();
            }
        } );
        desc.setHandler(handler);
        desc.setMultivalued(true);
        addFieldDescriptor(desc);
        
        //-- validation code for: _anyOfList
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        fieldValidator.setMinOccurs(0);
        desc.setValidator(fieldValidator);
        //-- _dependingOnList
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(wits.core.uplink.adml.gen.DependingOn.class, "_dependingOnList", "DependingOn", org.exolab.castor.xml.NodeType.Element);
        handler = (new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws java.lang.IllegalStateException
            {
                ConstraintList target = (ConstraintList) object;
                return target.getDependingOn();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws java.lang.IllegalStateException, java.lang.IllegalArgumentException
            {
                try {
                    ConstraintList target = (ConstraintList) object;
                    target.addDependingOn( (wits.core.uplink.adml.gen.DependingOn) value);
                } catch (java.lang.Exception ex) {
                    throw new java.lang.IllegalStateException(ex.toString());
                }
            }
            public java.lang.Object newInstance( java.lang.Object parent ) {
                return new wits.core.uplink.adml.gen.DependingOn();
            }
        } );
        desc.setHandler(handler);
        desc.setMultivalued(true);
        addFieldDescriptor(desc);
        
        //-- validation code for: _dependingOnList
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        fieldValidator.setMinOccurs(0);
        desc.setValidator(fieldValidator);
    } //-- wits.core.uplink.adml.gen.ConstraintListDescriptor()


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Method getAccessMode.Returns the access mode specified for
     * this class.
     * 
     * @return the access mode specified for this class.
     */
    public org.exolab.castor.mapping.AccessMode getAccessMode(
    ) {
        // No access mode is specified for ConstraintList.
        return null;
    } //-- org.exolab.castor.mapping.AccessMode getAccessMode() 

    /**
     * Method getExtends.
     * 
     * @return the extends class descriptor for this class
     * descriptor.
     */
    public org.exolab.castor.mapping.ClassDescriptor getExtends(
    ) {
        // Null: this descriptor declares no parent class descriptor, so every field is the one
        // registered in the constructor.
        return null;
    } //-- org.exolab.castor.mapping.ClassDescriptor getExtends() 

    /**
     * Method getIdentity.
     * 
     * @return the identity descriptor for this class descriptor.
     */
    public org.exolab.castor.mapping.FieldDescriptor getIdentity(
    ) {
        return identity;
    } //-- org.exolab.castor.mapping.FieldDescriptor getIdentity() 

    /**
     * Method getJavaClass.
     * 
     * @return the class for which this class descriptor provides
     * descriptor information for.
     */
    public java.lang.Class getJavaClass(
    ) {
        // Binds this descriptor to ConstraintList. The unmarshaller creates instances of this
        // class for "ConstraintList" elements.
        return wits.core.uplink.adml.gen.ConstraintList.class;
    } //-- java.lang.Class getJavaClass() 

    /**
     * Method getNameSpacePrefix.
     * 
     * @return the namespace prefix to use when marshaling as XML.
     */
    public java.lang.String getNameSpacePrefix(
    ) {
        return nsPrefix;
    } //-- java.lang.String getNameSpacePrefix() 

    /**
     * Method getNameSpaceURI.
     * 
     * @return the namespace URI used when marshaling and
     * unmarshaling as XML.
     */
    public java.lang.String getNameSpaceURI(
    ) {
        return nsURI;
    } //-- java.lang.String getNameSpaceURI() 

    /**
     * Method getValidator.
     * 
     * @return a specific validator for the class described by this
     * ClassDescriptor.
     */
    public org.exolab.castor.xml.TypeValidator getValidator(
    ) {
        // The descriptor is its own TypeValidator, so validating a ConstraintList applies the
        // FieldValidator minimums registered in the constructor.
        return this;
    } //-- org.exolab.castor.xml.TypeValidator getValidator() 

    /**
     * Method getXMLName.
     * 
     * @return the XML Name for the Class being described.
     */
    public java.lang.String getXMLName(
    ) {
        // Returns "ConstraintList", set in the constructor.
        return xmlName;
    } //-- java.lang.String getXMLName() 

}
