/*
 * Describes to the Castor XML framework how a ResourceStatement maps to an XML element named
 * ResourceStatement with six child elements, so Castor's Marshaller, Unmarshaller and Validator
 * can read, write and check it. The constructor builds one field descriptor per property, each
 * with an anonymous handler that reads through the bean's getter and writes through its setter,
 * plus a FieldValidator holding that field's occurrence and string rules. Because writes go
 * through ResourceStatement's setters, unmarshalling fires the same content change events as code
 * that calls the setters directly. The remaining methods answer Castor's questions about the
 * described class, its namespace and its validator.
 */
package wits.core.uplink.adml.gen;

import org.exolab.castor.xml.XMLFieldHandler;
import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;
import org.exolab.castor.xml.validators.StringValidator;

/**
 * Class ResourceStatementDescriptor.
 */
public class ResourceStatementDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    private java.lang.String nsPrefix;
    /**
     * No statement in this class assigns nsPrefix, nsURI or identity, so their getters below
     * return null.
     */
    private java.lang.String nsURI;
    private java.lang.String xmlName;
    private org.exolab.castor.xml.XMLFieldDescriptor identity;

    /**
     * Static cache for the ResourceStatement Class object, shared by all descriptor instances and
     * filled on the first call to getJavaClass.
     */
    private static java.lang.Class resourceStatementClass;
    
      //----------------/
     //- Constructors -/
    //----------------/

    public ResourceStatementDescriptor() {
        super();
        // Element name returned by getXMLName and matched against the XML when marshalling and
        // unmarshalling.
        xmlName = "ResourceStatement";
        org.exolab.castor.xml.XMLFieldDescriptor  temp   = null;
        org.exolab.castor.xml.XMLFieldHandler     handler = null;
        org.exolab.castor.xml.FieldValidator      fieldValidator = null;
        //-- set grouping compositor
        setCompositorAsSequence();
        
        //-- _resource
        XMLFieldDescriptorImpl  desc2 = new XMLFieldDescriptorImpl(java.lang.String.class, "_resource", "Resource", org.exolab.castor.xml.NodeType.Element);
        // Resource handler: getValue reads through getResource; setValue casts to String and calls
        // setResource, which stores and notifies listeners only when the new value differs from
        // the current one, comparing null-safely.
        org.exolab.castor.mapping.FieldHandler  handlerDesc2 = (org.exolab.castor.mapping.FieldHandler)new XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object )
                throws java.lang.IllegalStateException
            {
                ResourceStatement target = (ResourceStatement) object;
                return target.getResource();
            }
            public void setValue( java.lang.Object object, java.lang.Object value)
                throws java.lang.IllegalStateException, java.lang.IllegalArgumentException
            {
                try {
                    ResourceStatement target = (ResourceStatement) object;
                    target.setResource( (String) value);
                }
                catch (java.lang.Exception ex) {
                    // Any failure in the cast or the setter, including a ClassCastException for a
                    // non-String value, comes back as IllegalStateException carrying only the
                    // original's toString text.
                    throw new java.lang.IllegalStateException(ex.toString());
                }
            }
            public java.lang.Object newInstance(java.lang.Object parent) {
                // No object is created here for a String field, unlike the Value handler, which
                // returns a new InfixExpression.
                return null;
            }
        };
        // Flags this String field as immutable; the InfixExpression field below is not flagged
        // this way.
        desc2.setImmutable(true);
        desc2.setHandler( handlerDesc2);
        // Together with minOccurs 1 below, a statement whose Resource is null fails validate(), so
        // ResourceStatement.isValid() returns false.
        desc2.setRequired(true);
        desc2.setMultivalued(false);
        // Fields are added in the order Resource, Value, Condition, StartTime, EndTime, Note; with
        // the sequence compositor set above, this is the order the child elements take.
        addFieldDescriptor(desc2);
        
        //-- validation code for: _resource
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        fieldValidator.setMinOccurs(1);
        {
            StringValidator stringVal = new StringValidator();
            // "preserve" keeps the string's whitespace as given rather than collapsing or
            // replacing it before validation.
            stringVal.setWhiteSpace("preserve");
            fieldValidator.setValidator(stringVal);
        }
        desc2.setValidator(fieldValidator);
        
        //-- _value
        desc2 = new XMLFieldDescriptorImpl(wits.core.uplink.adml.gen.InfixExpression.class, "_value", "Value", org.exolab.castor.xml.NodeType.Element);
        // Value handler: setValue goes through ResourceStatement.setValue, which also calls
        // setParentContent on a non-null expression, linking the child back to this statement
        // before listeners are told.
        handlerDesc2 = (org.exolab.castor.mapping.FieldHandler)new XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object)
                throws java.lang.IllegalStateException
            {
                ResourceStatement target = (ResourceStatement) object;
                return target.getValue();
            }
            public void setValue( java.lang.Object object, java.lang.Object value)
                throws java.lang.IllegalStateException, java.lang.IllegalArgumentException
            {
                try {
                    ResourceStatement target = (ResourceStatement) object;
                    // A value of any type other than InfixExpression throws ClassCastException
                    // here, which the catch below turns into IllegalStateException.
                    target.setValue( (InfixExpression) value);
                }
                catch( java.lang.Exception ex) {
                    throw new java.lang.IllegalStateException(ex.toString());
                }
            }
            public java.lang.Object newInstance(java.lang.Object parent) {
                // Gives Castor a fresh InfixExpression to fill from the nested Value element's
                // content.
                return new InfixExpression();
            }
        };
        desc2.setHandler( handlerDesc2);
        desc2.setRequired(true);
        desc2.setMultivalued(false);
        addFieldDescriptor(desc2);
        
        //-- validation code for: _value
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        // Only presence is checked for Value here; no type validator is attached, unlike the
        // String fields.
        fieldValidator.setMinOccurs(1);
        desc2.setValidator(fieldValidator);
        
        //-- _condition
        desc2 = new XMLFieldDescriptorImpl(java.lang.String.class, "_condition", "Condition", org.exolab.castor.xml.NodeType.Element);
        // Condition, StartTime, EndTime and Note follow the Resource handler pattern but never
        // call setRequired, and their FieldValidators set no minimum occurrence.
        handlerDesc2 = (org.exolab.castor.mapping.FieldHandler)new XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object)
                throws java.lang.IllegalStateException
            {
                ResourceStatement target = (ResourceStatement) object;
                return target.getCondition();
            }
            public void setValue( java.lang.Object object, java.lang.Object value)
                throws java.lang.IllegalStateException, java.lang.IllegalArgumentException
            {
                try {
                    ResourceStatement target = (ResourceStatement) object;
                    target.setCondition( (String) value);
                }
                catch( java.lang.Exception ex) {
                    throw new java.lang.IllegalStateException(ex.toString());
                }
            }
            public java.lang.Object newInstance(java.lang.Object parent) {
                return null;
            }
        };
        desc2.setImmutable(true);
        desc2.setHandler( handlerDesc2);
        // Single-valued: each statement carries one Condition string at most, held in a plain
        // field rather than a list.
        desc2.setMultivalued(false);
        addFieldDescriptor(desc2);
        
        //-- validation code for: _condition
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
            StringValidator stringVal = new StringValidator();
            stringVal.setWhiteSpace("preserve");
            // Same whitespace rule as Resource; the optional String fields differ from it only in
            // occurrence.
            fieldValidator.setValidator(stringVal);
        }
        desc2.setValidator(fieldValidator);
        
        //-- _startTime
        desc2 = new XMLFieldDescriptorImpl(java.lang.String.class, "_startTime", "StartTime", org.exolab.castor.xml.NodeType.Element);
        handlerDesc2 = (org.exolab.castor.mapping.FieldHandler)new XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object )
                throws java.lang.IllegalStateException
            {
                ResourceStatement target = (ResourceStatement) object;
                return target.getStartTime();
            }
            public void setValue( java.lang.Object object, java.lang.Object value)
                throws java.lang.IllegalStateException, java.lang.IllegalArgumentException
            {
                try {
                    ResourceStatement target = (ResourceStatement) object;
                    // StartTime and EndTime are plain strings here; this descriptor applies no
                    // date or time format check to them.
                    target.setStartTime( (String) value);
                }
                catch( java.lang.Exception ex) {
                    throw new java.lang.IllegalStateException(ex.toString());
                }
            }
            public java.lang.Object newInstance(java.lang.Object parent) {
                return null;
            }
        };
        desc2.setImmutable(true);
        desc2.setHandler( handlerDesc2);
        desc2.setMultivalued(false);
        addFieldDescriptor(desc2);
        
        //-- validation code for: _startTime
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
            StringValidator stringVal = new StringValidator();
            stringVal.setWhiteSpace("preserve");
            fieldValidator.setValidator(stringVal);
        }
        // This validator checks the StartTime string only when the field is present, since no
        // minimum occurrence was set.
        desc2.setValidator(fieldValidator);
        
        //-- _endTime
        desc2 = new XMLFieldDescriptorImpl(java.lang.String.class, "_endTime", "EndTime", org.exolab.castor.xml.NodeType.Element);
        handlerDesc2 = (org.exolab.castor.mapping.FieldHandler)new XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object )
                throws java.lang.IllegalStateException
            {
                ResourceStatement target = (ResourceStatement) object;
                return target.getEndTime();
            }
            public void setValue( java.lang.Object object, java.lang.Object value)
                throws java.lang.IllegalStateException, java.lang.IllegalArgumentException
            {
                try {
                    ResourceStatement target = (ResourceStatement) object;
                    target.setEndTime( (String) value);
                }
                catch( java.lang.Exception ex) {
                    throw new java.lang.IllegalStateException(ex.toString());
                }
            }
            public java.lang.Object newInstance(java.lang.Object parent) {
                return null;
            }
        };
        desc2.setImmutable(true);
        desc2.setHandler( handlerDesc2);
        desc2.setMultivalued(false);
        addFieldDescriptor(desc2);
        
        //-- validation code for: _endTime
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
            StringValidator stringVal = new StringValidator();
            stringVal.setWhiteSpace("preserve");
            fieldValidator.setValidator(stringVal);
        }
        desc2.setValidator(fieldValidator);
        
        //-- _note
        desc2 = new XMLFieldDescriptorImpl(java.lang.String.class, "_note", "Note", org.exolab.castor.xml.NodeType.Element);
        handlerDesc2 = (org.exolab.castor.mapping.FieldHandler)new XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object )
                throws java.lang.IllegalStateException
            {
                ResourceStatement target = (ResourceStatement) object;
                return target.getNote();
            }
            public void setValue( java.lang.Object object, java.lang.Object value)
                throws java.lang.IllegalStateException, java.lang.IllegalArgumentException
            {
                try {
                    ResourceStatement target = (ResourceStatement) object;
                    // Note is handled like the other optional strings; clearing it to null through
                    // the handler notifies listeners only if a note was set before.
                    target.setNote( (String) value);
                }
                catch( java.lang.Exception ex) {
                    throw new java.lang.IllegalStateException(ex.toString());
                }
            }
            public java.lang.Object newInstance(java.lang.Object parent) {
                return null;
            }
        };
        desc2.setImmutable(true);
        desc2.setHandler( handlerDesc2);
        desc2.setMultivalued(false);
        addFieldDescriptor(desc2);
        
        //-- validation code for: _note
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
            StringValidator stringVal = new StringValidator();
            stringVal.setWhiteSpace("preserve");
            fieldValidator.setValidator(stringVal);
        }
        desc2.setValidator(fieldValidator);
        
    } //-- wits.core.uplink.adml.gen.ResourceStatementDescriptor()


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Method getAccessMode.
     * 
     * @return the access mode specified for this class.
     */
    public org.exolab.castor.mapping.AccessMode getAccessMode() {
        // Returning null means no access mode is specified for this class.
        return null;
    } //-- org.exolab.castor.mapping.AccessMode getAccessMode() 

    /**
     * Method getExtends.
     * 
     * @return the extended ClassDescriptor
     */
    public org.exolab.castor.mapping.ClassDescriptor getExtends() {
        // Returning null describes ResourceStatement as extending no other class descriptor.
        return null;
    } //-- org.exolab.castor.mapping.ClassDescriptor getExtends() 

    /**
     * Method getIdentity.
     * 
     * @return the identity descriptor
     */
    public org.exolab.castor.mapping.FieldDescriptor getIdentity() {
        // Returns the identity field, which is null, so ResourceStatement has no identity field
        // for Castor to use.
        return identity;
    } //-- org.exolab.castor.mapping.FieldDescriptor getIdentity() 

    /**
     * Method getJavaClass.
     * 
     * @return the Java class represented by this descriptor.
     */
    public java.lang.Class getJavaClass() {
        // Lazy lookup: the first call resolves the class by name through loadClass and stores it
        // in the static field; later calls return the cached Class.
        return (resourceStatementClass == null ? resourceStatementClass = loadClass("wits.core.uplink.adml.gen.ResourceStatement")
                : resourceStatementClass);
    } //-- java.lang.Class getJavaClass() 

    /**
     * Method getNameSpacePrefix.
     * 
     * @return the namespace prefix to use when marshaling 
     * as XML.
     */
    public java.lang.String getNameSpacePrefix() {
        return nsPrefix;
    } //-- java.lang.String getNameSpacePrefix() 

    /**
     * Method getNameSpaceURI.
     * 
     * @return the namespace URI used when marshaling and
     * unmarshaing as XML.
     */
    public java.lang.String getNameSpaceURI() {
        return nsURI;
    } //-- java.lang.String getNameSpaceURI() 

    /**
     * Method getValidator.
     * 
     * @return a specific validator for the class described by this
     * ClassDescriptor.
     */
    public org.exolab.castor.xml.TypeValidator getValidator() {
        // The descriptor itself serves as the TypeValidator, so validating a ResourceStatement
        // runs the FieldValidators attached to each field in the constructor.
        return this;
    } //-- org.exolab.castor.xml.TypeValidator getValidator() 

    /**
     * Method getXMLName.
     * 
     * @return the XML Name for the Class being described.
     */
    public java.lang.String getXMLName() {
        return xmlName;
    } //-- java.lang.String getXMLName() 

    static java.lang.Class loadClass(String name) {
        try {
            // Turning ClassNotFoundException into NoClassDefFoundError, an unchecked Error, lets
            // getJavaClass keep a signature without a throws clause; a missing class then fails
            // loudly rather than returning null.
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    } //-- java.lang.Class loadClass(String) 

}
