/*
 * Describes to Castor how TimedNote maps to XML: a TimedNote element whose children come in
 * sequence as AtTime, Condition and any number of NoteExpression elements. The constructor builds
 * one field descriptor for each field. Each has an anonymous handler that reads through
 * TimedNote's getters and writes through its setters or add method, plus a validator. The
 * remaining methods answer Castor's questions about the described class, namespace, identity and
 * validator, mostly with fixed or unset values.
 */
package wits.core.uplink.adml.gen;

/**
 * Class TimedNoteDescriptor.
 */
public class TimedNoteDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * Field identity
     */
    private org.exolab.castor.xml.XMLFieldDescriptor identity;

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


      //----------------/
     //- Constructors -/
    //----------------/

    public TimedNoteDescriptor() {
        super();
        // The element name Castor uses for TimedNote; no namespace applies, since nsPrefix and
        // nsURI are never assigned.
        xmlName = "TimedNote";
        // Child elements are expected in the order the field descriptors are added below: AtTime,
        // then Condition, then NoteExpression.
        setCompositorAsSequence();
        org.exolab.castor.xml.util.XMLFieldDescriptorImpl  temp = null;
        org.exolab.castor.xml.XMLFieldHandler     handler = null;
        org.exolab.castor.xml.FieldValidator      fieldValidator = null;
        
        //-- initialize element descriptors
        
        //-- _atTime
        temp = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_atTime", "AtTime", org.exolab.castor.xml.NodeType.Element);
        // Castor calls getValue when writing the AtTime element and setValue when reading it.
        handler = (new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                wits.core.uplink.adml.gen.TimedNote target = (wits.core.uplink.adml.gen.TimedNote) object;
                return target.getAtTime();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                // Any failure here, including a ClassCastException from a value that is not a
                // String, is rethrown as an IllegalStateException that keeps only the original's
                // toString text.
                try {
                    wits.core.uplink.adml.gen.TimedNote target = (wits.core.uplink.adml.gen.TimedNote) object;
                    target.setAtTime( (java.lang.String) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            // A string field needs no new child object, so none is created here.
            public java.lang.Object newInstance(java.lang.Object parent) {
                return null;
            }
        } );
        // Marked immutable because a String value is replaced as a whole through the setter rather
        // than changed in place.
        temp.setImmutable(true);
        temp.setHandler(handler);
        // A single value per TimedNote, unlike the multivalued NoteExpression field below.
        temp.setMultivalued(false);
        addFieldDescriptor(temp);
        
        //-- validation code for: _atTime
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
            org.exolab.castor.xml.validators.StringValidator typeValidator;
            typeValidator = new org.exolab.castor.xml.validators.StringValidator();
            // Whitespace in the element text is kept as written rather than collapsed or replaced.
            typeValidator.setWhiteSpace("preserve");
            fieldValidator.setValidator(typeValidator);
        }
        // Attaching the validator to the field makes validate() and isValid() on TimedNote apply
        // this string check.
        temp.setValidator(fieldValidator);
        
        //-- _condition
        temp = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_condition", "Condition", org.exolab.castor.xml.NodeType.Element);
        // Uses the same pattern as AtTime, wired to getCondition and setCondition for the
        // Condition element.
        handler = (new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                wits.core.uplink.adml.gen.TimedNote target = (wits.core.uplink.adml.gen.TimedNote) object;
                return target.getCondition();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    wits.core.uplink.adml.gen.TimedNote target = (wits.core.uplink.adml.gen.TimedNote) object;
                    target.setCondition( (java.lang.String) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public java.lang.Object newInstance(java.lang.Object parent) {
                return null;
            }
        } );
        temp.setImmutable(true);
        temp.setHandler(handler);
        temp.setMultivalued(false);
        addFieldDescriptor(temp);
        
        //-- validation code for: _condition
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
            org.exolab.castor.xml.validators.StringValidator typeValidator;
            typeValidator = new org.exolab.castor.xml.validators.StringValidator();
            typeValidator.setWhiteSpace("preserve");
            fieldValidator.setValidator(typeValidator);
        }
        temp.setValidator(fieldValidator);
        
        //-- _noteExpressionList
        
        temp = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(wits.core.uplink.adml.gen.NoteExpression.class, "_noteExpressionList", "NoteExpression", org.exolab.castor.xml.NodeType.Element);
        // Handler for the repeated NoteExpression element, the only field here that creates child
        // objects.
        handler = (new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                wits.core.uplink.adml.gen.TimedNote target = (wits.core.uplink.adml.gen.TimedNote) object;
                // Returns the array copy from getNoteExpression, which Castor walks to write one
                // element per entry, nulls included.
                return target.getNoteExpression();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    wits.core.uplink.adml.gen.TimedNote target = (wits.core.uplink.adml.gen.TimedNote) object;
                    // Called once for each NoteExpression read, so every one is appended in
                    // document order, linked to the target and announced to its listeners.
                    target.addNoteExpression( (wits.core.uplink.adml.gen.NoteExpression) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public java.lang.Object newInstance(java.lang.Object parent) {
                // Castor calls this to create each NoteExpression before filling it from the XML.
                return new wits.core.uplink.adml.gen.NoteExpression();
            }
        } );
        temp.setHandler(handler);
        // Multivalued, so Castor treats the getValue result as a collection and calls setValue
        // once per element.
        temp.setMultivalued(true);
        addFieldDescriptor(temp);
        
        //-- validation code for: _noteExpressionList
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        // Zero NoteExpression elements are allowed, and no maximum is set here.
        fieldValidator.setMinOccurs(0);
        temp.setValidator(fieldValidator);
    } //-- wits.core.uplink.adml.gen.TimedNoteDescriptor()


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Method getAccessMode
     * 
     * 
     * @return AccessMode
     */
    public org.exolab.castor.mapping.AccessMode getAccessMode()
    {
        // No access mode is declared for this class.
        return null;
    } //-- org.exolab.castor.mapping.AccessMode getAccessMode() 

    /**
     * Method getExtends
     * 
     * 
     * @return ClassDescriptor
     */
    public org.exolab.castor.mapping.ClassDescriptor getExtends()
    {
        // No parent descriptor is reported, even though TimedNote extends Content.
        return null;
    } //-- org.exolab.castor.mapping.ClassDescriptor getExtends() 

    /**
     * Method getIdentity
     * 
     * 
     * @return FieldDescriptor
     */
    public org.exolab.castor.mapping.FieldDescriptor getIdentity()
    {
        // identity is never assigned, so this always returns null.
        return identity;
    } //-- org.exolab.castor.mapping.FieldDescriptor getIdentity() 

    /**
     * Method getJavaClass
     * 
     * 
     * @return Class
     */
    public java.lang.Class getJavaClass()
    {
        // The class these handlers cast to and that unmarshalling produces.
        return wits.core.uplink.adml.gen.TimedNote.class;
    } //-- java.lang.Class getJavaClass() 

    /**
     * Method getNameSpacePrefix
     * 
     * 
     * @return String
     */
    public java.lang.String getNameSpacePrefix()
    {
        return nsPrefix;
    } //-- java.lang.String getNameSpacePrefix() 

    /**
     * Method getNameSpaceURI
     * 
     * 
     * @return String
     */
    public java.lang.String getNameSpaceURI()
    {
        return nsURI;
    } //-- java.lang.String getNameSpaceURI() 

    /**
     * Method getValidator
     * 
     * 
     * @return TypeValidator
     */
    public org.exolab.castor.xml.TypeValidator getValidator()
    {
        // The descriptor acts as its own type validator, so Castor checks TimedNote objects
        // through the field validators added in the constructor.
        return this;
    } //-- org.exolab.castor.xml.TypeValidator getValidator() 

    /**
     * Method getXMLName
     * 
     * 
     * @return String
     */
    public java.lang.String getXMLName()
    {
        // Holds the name set once in the constructor.
        return xmlName;
    } //-- java.lang.String getXMLName() 

}
