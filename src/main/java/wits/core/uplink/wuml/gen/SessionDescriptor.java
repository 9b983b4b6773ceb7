/*
 * Tells Castor how a Session maps to an XML element named Session with two child elements,
 * PrimarySol and Other. The constructor registers one field descriptor per child. Each has an
 * anonymous XMLFieldHandler that reads and writes through Session's public accessors, so
 * unmarshalled values pass through the setters and their change checks. Each field is marked
 * required and gets a FieldValidator with a minimum of one occurrence. getValidator hands back
 * this descriptor, so those rules drive validation.
 */
package wits.core.uplink.wuml.gen;

import org.exolab.castor.mapping.AccessMode;

public class SessionDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {

    private java.lang.String nsPrefix;
    private java.lang.String nsURI;
    private java.lang.String xmlName;
    private org.exolab.castor.xml.XMLFieldDescriptor  identity;
    public AccessMode getAccessMode(
    ) {
        return null;
    } 
    public org.exolab.castor.mapping.ClassDescriptor getExtends(
    ) {
        return null;
    } 
    /**
     * The constructor never assigns identity, so this returns null; nsPrefix and nsURI also stay
     * null, leaving the element without a namespace.
     */
    public org.exolab.castor.mapping.FieldDescriptor getIdentity(
    ) {
        return identity;
    } 
    public java.lang.Class getJavaClass(
    ) {
        return wits.core.uplink.wuml.gen.Session.class;
    } 
    public java.lang.String getNameSpacePrefix(
    ) {
        return nsPrefix;
    } 
    public java.lang.String getNameSpaceURI(
    ) {
        return nsURI;
    } 
    public org.exolab.castor.xml.TypeValidator getValidator(
    ) {
        return this;
    } 
    public java.lang.String getXMLName(
    ) {
        return xmlName;
    } 
    public  SessionDescriptor(
    ) {
        super();
        // Set before any field is added; it marks the child fields as a choice group in Castor's
        // content model.
        setCompositorAsChoice();
        xmlName = "Session";
        // Both locals are reused, first for PrimarySol and then for Other, each after the previous
        // one has been attached to its descriptor.
        org.exolab.castor.xml.XMLFieldHandler     handler     = null;
        org.exolab.castor.xml.FieldValidator      fieldValidator = null;
    
        // Java type int, Java field name _primarySol, XML element name PrimarySol.
        org.exolab.castor.xml.util.XMLFieldDescriptorImpl _primarySolDesc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(
        java.lang.Integer.TYPE, "_primarySol", 
        "PrimarySol", org.exolab.castor.xml.NodeType.Element);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
        
            public java.lang.Object getValue(
                    java.lang.Object object)
            throws java.lang.IllegalStateException {
                wits.core.uplink.wuml.gen.Session target = 
                (wits.core.uplink.wuml.gen.Session) object;
                // Returning null when the value was never set lets Castor treat the element as
                // absent instead of writing the default 0.
                if (!target.hasPrimarySol())
                    return null;
                return new java.lang.Integer(target.getPrimarySol());
            } 
            public void setValue(
                    java.lang.Object object, 
                    java.lang.Object    value)
            throws java.lang.IllegalStateException, java.lang.IllegalArgumentException {
                try {
                    wits.core.uplink.wuml.gen.Session target = 
                    (wits.core.uplink.wuml.gen.Session) object;
                    // A null value leaves both the number and its flag untouched; otherwise
                    // setPrimarySol runs, so unmarshalling PrimarySol 7 into a fresh Session fires
                    // one event with old 0 and new 7.
                    if (value == null) return;
                    target.setPrimarySol(((java.lang.Integer) value).intValue());
                }
                catch (java.lang.Exception ex) {
                    // Any failure, such as a value that is not an Integer, is rethrown as
                    // IllegalStateException carrying only the original's text.
                    throw new java.lang.IllegalStateException(ex.toString());
                }
            } 
            // An int field has no object to create, so this returns null.
            public java.lang.Object newInstance(
                    java.lang.Object parent) {
                return null;
            } 
        };
        _primarySolDesc.setHandler(handler);
        _primarySolDesc.setRequired(true);
        _primarySolDesc.setMultivalued(false);
        addFieldDescriptor(_primarySolDesc);
        
                fieldValidator = new org.exolab.castor.xml.FieldValidator();
                { //-- local scope
                    // No bounds are set on the validator, so it checks only that the value is an
                    // integer.
                    org.exolab.castor.xml.validators.IntegerValidator typeValidator = new org.exolab.castor.xml.validators.IntegerValidator();
                    fieldValidator.setValidator(typeValidator);
                }
                fieldValidator.setMinOccurs(1);
                _primarySolDesc.setValidator(fieldValidator);
                
        org.exolab.castor.xml.util.XMLFieldDescriptorImpl _otherDesc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(
        java.lang.String.class, "_other", 
        "Other", org.exolab.castor.xml.NodeType.Element);
        // String values cannot be changed in place, so the field is flagged immutable.
        _otherDesc.setImmutable(true);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
        
            public java.lang.Object getValue(
                    java.lang.Object object)
            throws java.lang.IllegalStateException {
                wits.core.uplink.wuml.gen.Session target = 
                (wits.core.uplink.wuml.gen.Session) object;
                return target.getOther();
            } 
            public void setValue(
                    java.lang.Object object, 
                    java.lang.Object    value)
            throws java.lang.IllegalStateException, java.lang.IllegalArgumentException {
                try {
                    wits.core.uplink.wuml.gen.Session target = 
                    (wits.core.uplink.wuml.gen.Session) object;
                    // Unlike the PrimarySol handler, a null value is passed on, so it clears Other
                    // and fires an event if Other held text.
                    target.setOther((java.lang.String) value);
                }
                catch (java.lang.Exception ex) {
                    throw new java.lang.IllegalStateException(ex.toString());
                }
            } 
            public java.lang.Object newInstance(
                    java.lang.Object parent) {
                return null;
            } 
        };
        _otherDesc.setHandler(handler);
        _otherDesc.setRequired(true);
        _otherDesc.setMultivalued(false);
        addFieldDescriptor(_otherDesc);
        
                fieldValidator = new org.exolab.castor.xml.FieldValidator();
                { //-- local scope
                    org.exolab.castor.xml.validators.StringValidator typeValidator = new org.exolab.castor.xml.validators.StringValidator();
                    // Keeps the text exactly as read, with no whitespace trimming or collapsing.
                    typeValidator.setWhiteSpace("preserve");
                    fieldValidator.setValidator(typeValidator);
                }
                fieldValidator.setMinOccurs(1);
                _otherDesc.setValidator(fieldValidator);
                
    } 
}
