package wits.core.downlink.tocml.gen;

/**
 * Class TOCMLDescriptor.
 */
public class TOCMLDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {


      //--------------------------/
     //- Instance Variables     -/
    //--------------------------/

    private java.lang.String nsPrefix;

    private java.lang.String nsURI;

    private java.lang.String xmlName;

    private org.exolab.castor.xml.XMLFieldDescriptor identity;


      //----------------/
     //- Constructors -/
    //----------------/

    public TOCMLDescriptor() {
        super();
        // The root element is named TOCML and has no namespace prefix or URI.
        xmlName = "TOCML";
        nsPrefix = null;
        nsURI    = null;

        //-- set grouping compositor
        setCompositorAsSequence();
        org.exolab.castor.xml.util.XMLFieldDescriptorImpl  desc           = null;
        org.exolab.castor.xml.XMLFieldHandler              handler        = null;
        org.exolab.castor.xml.FieldValidator               fieldValidator = null;

        //-- initialize element descriptors

        //-- _TOCEntry
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(  wits.core.downlink.tocml.gen.TOCEntry.class, "_TOCEntryList", "TOCEntry", org.exolab.castor.xml.NodeType.Element);
        // Castor reads the entries through getValue as a copied array. It calls setValue once per
        // TOCEntry element, in document order.
        handler = (new org.exolab.castor.xml.XMLFieldHandler() {
             public java.lang.Object getValue( java.lang.Object object ) 
                 throws java.lang.IllegalStateException
             {
                 TOCML target = (TOCML) object;
                 return target.getTOCEntry();
             }
             public void setValue( java.lang.Object object, java.lang.Object value) 
                 throws java.lang.IllegalStateException, java.lang.IllegalArgumentException
             {
                 try {
                     TOCML target = (TOCML) object;
                     // Going through addTOCEntry sets each entry's parent and fires a change event
                     // for each element read.
                     target.addTOCEntry( (wits.core.downlink.tocml.gen.TOCEntry) value);
                 } catch (java.lang.Exception ex) {
                     // Any failure becomes an IllegalStateException that keeps only the message
                     // text, not the original exception.
                     throw new java.lang.IllegalStateException(ex.toString());
                 }
             }
             public java.lang.Object newInstance( java.lang.Object parent ) {
                 // This gives a fresh TOCEntry for each element, and Castor fills it in before
                 // setValue runs.
                 return new wits.core.downlink.tocml.gen.TOCEntry();
             }
        } );
        desc.setHandler(handler);
        // This allows any number of TOCEntry children, collected into _TOCEntryList.
        desc.setMultivalued(true);
        addFieldDescriptor(desc);
        
        //-- validation code for: _TOCEntry
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        // Zero entries is valid, and no maximum is set.
        fieldValidator.setMinOccurs(0);
        desc.setValidator(fieldValidator);
    } //-- wits.core.downlink.tocml.gen.TOCMLDescriptor()


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Method getAccessMode.
     * 
     * @return the access mode specified for this class.
     */
    public org.exolab.castor.mapping.AccessMode getAccessMode(
    ) {
        return null;
    } //-- org.exolab.castor.mapping.AccessMode getAccessMode() 

    /**
     * Method getExtends.
     * 
     * @return the class descriptor of the class extended by this
     * class, always null here.
     */
    public org.exolab.castor.mapping.ClassDescriptor getExtends(
    ) {
        return null;
    } //-- org.exolab.castor.mapping.ClassDescriptor getExtends() 

    /**
     * Method getIdentity.
     * 
     * @return the identity field, null if this class has no
     * identity.
     */
    public org.exolab.castor.mapping.FieldDescriptor getIdentity(
    ) {
        // identity is never assigned in this class, so this returns null.
        return identity;
    } //-- org.exolab.castor.mapping.FieldDescriptor getIdentity() 

    /**
     * Method getJavaClass.
     * 
     * @return the Java class represented by this descriptor.
     */
    public java.lang.Class getJavaClass(
    ) {
        return wits.core.downlink.tocml.gen.TOCML.class;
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
        // This descriptor also serves as the type validator for TOCML.
        return this;
    } //-- org.exolab.castor.xml.TypeValidator getValidator() 

    /**
     * Method getXMLName.
     * 
     * @return the XML Name for the Class being described.
     */
    public java.lang.String getXMLName(
    ) {
        return xmlName;
    } //-- java.lang.String getXMLName() 

}
