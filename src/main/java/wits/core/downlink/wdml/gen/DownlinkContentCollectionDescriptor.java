package wits.core.downlink.wdml.gen;

/**
 * Class DownlinkContentCollectionDescriptor.
 */
public class DownlinkContentCollectionDescriptor extends
        org.exolab.castor.xml.util.XMLClassDescriptorImpl {

    // --------------------------/
    // - Class/Member Variables -/
    // --------------------------/

    /**
     * Field identity.
     */
    private org.exolab.castor.xml.XMLFieldDescriptor identity;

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

    // ----------------/
    // - Constructors -/
    // ----------------/

    public DownlinkContentCollectionDescriptor() {
        super();
        // The element name as written in XML; getXMLName returns it.
        xmlName = "DownlinkContentCollection";
        // Marks the child elements as a sequence, so the order in which the Content and Overlay
        // descriptors are added is the order those elements follow.
        setCompositorAsSequence();
        org.exolab.castor.xml.util.XMLFieldDescriptorImpl desc = null;
        org.exolab.castor.xml.FieldValidator fieldValidator = null;
        // -- initialize attribute descriptors

        // -- _contentType
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(
                java.lang.String.class, "_contentType", "ContentType",
                org.exolab.castor.xml.NodeType.Attribute);
        // The attribute is a String. Castor stores a new value through setValue rather than
        // changing an existing one, which is why ContentTypeHandler.newInstance can return null.
        desc.setImmutable(true);
        desc
                .setHandler(new wits.core.downlink.wdml.gen.DownlinkContentCollectionDescriptor.ContentTypeHandler(
                        this));
        // Together with minOccurs 1 below, this makes the ContentType attribute mandatory, so a
        // collection without it fails validation.
        desc.setRequired(true);
        addFieldDescriptor(desc);

        // validation code for: _contentType
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        fieldValidator.setMinOccurs(1);
        {
            // -- local scope
            org.exolab.castor.xml.validators.StringValidator typeValidator = new org.exolab.castor.xml.validators.StringValidator();
            // The ContentType value is taken as written. Spaces, tabs and line breaks are neither
            // trimmed nor collapsed.
            typeValidator.setWhiteSpace("preserve");
            fieldValidator.setValidator(typeValidator);
        }
        // desc still refers to the descriptor registered above, so setting the validator after
        // addFieldDescriptor still applies to it. The same holds for the two element validators
        // below.
        desc.setValidator(fieldValidator);
        // -- initialize element descriptors

        // -- _contentList
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(
                wits.core.common.xmlutil.gen.DBFile.class, "_contentList",
                "Content", org.exolab.castor.xml.NodeType.Element);
        desc
                .setHandler(new wits.core.downlink.wdml.gen.DownlinkContentCollectionDescriptor.ContentHandler(
                        this));
        desc.setRequired(true);
        // Multivalued means setValue runs once per Content element. The handler therefore appends
        // with addContent instead of replacing the list.
        desc.setMultivalued(true);
        addFieldDescriptor(desc);

        // validation code for: _contentList
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        // At least one Content element is required. An empty collection fails validation.
        fieldValidator.setMinOccurs(1);
        desc.setValidator(fieldValidator);
        // -- _overlayList
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(
                wits.core.common.xmlutil.gen.DBFile.class, "_overlayList",
                "Overlay", org.exolab.castor.xml.NodeType.Element);
        desc
                .setHandler(new wits.core.downlink.wdml.gen.DownlinkContentCollectionDescriptor.OverlayHandler(
                        this));
        desc.setMultivalued(true);
        addFieldDescriptor(desc);

        // validation code for: _overlayList
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        // Overlay may be absent entirely, and any number may follow when present.
        fieldValidator.setMinOccurs(0);
        desc.setValidator(fieldValidator);
    } // -- wits.core.downlink.wdml.gen.DownlinkContentCollectionDescriptor()

    // -----------/
    // - Methods -/
    // -----------/

    /**
     * Method getAccessMode.
     * 
     * @return the access mode specified for this class.
     */
    public org.exolab.castor.mapping.AccessMode getAccessMode() {
        // Null: no access mode is declared for this class.
        return null;
    } // -- org.exolab.castor.mapping.AccessMode getAccessMode()

    /**
     * Method getExtends.
     * 
     * @return the extends element defined in the XML Schema
     * for this class.
     */
    public org.exolab.castor.mapping.ClassDescriptor getExtends() {
        // Null: the class extends no other described type.
        return null;
    } // -- org.exolab.castor.mapping.ClassDescriptor getExtends()

    /**
     * Method getIdentity.
     * 
     * @return the identity field, null if this class has no
     * identity.
     */
    public org.exolab.castor.mapping.FieldDescriptor getIdentity() {
        // identity is never assigned in the constructor, so this returns null: the class has no
        // identity field.
        return identity;
    } // -- org.exolab.castor.mapping.FieldDescriptor getIdentity()

    /**
     * Method getJavaClass.
     * 
     * @return the Java class represented by this descriptor.
     */
    public java.lang.Class getJavaClass() {
        // The class that unmarshalling builds and marshalling reads.
        return wits.core.downlink.wdml.gen.DownlinkContentCollection.class;
    } // -- java.lang.Class getJavaClass()

    /**
     * Method getNameSpacePrefix.
     * 
     * @return the namespace prefix to use when marshaling as XML.
     */
    public java.lang.String getNameSpacePrefix() {
        // The constructor leaves this null, so the element is marshalled without a namespace
        // prefix.
        return nsPrefix;
    } // -- java.lang.String getNameSpacePrefix()

    /**
     * Method getNameSpaceURI.
     * 
     * @return the namespace URI used when marshaling and
     * unmarshaling as XML.
     */
    public java.lang.String getNameSpaceURI() {
        // Also left null by the constructor, so the element carries no namespace URI.
        return nsURI;
    } // -- java.lang.String getNameSpaceURI()

    /**
     * Method getValidator.
     * 
     * @return a specific validator for the class described by this
     * ClassDescriptor.
     */
    public org.exolab.castor.xml.TypeValidator getValidator() {
        // The descriptor acts as its own type validator. Castor checks this class against the
        // field validators registered in the constructor.
        return this;
    } // -- org.exolab.castor.xml.TypeValidator getValidator()

    /**
     * Method getXMLName.
     * 
     * @return the XML Name for the Class being described.
     */
    public java.lang.String getXMLName() {
        return xmlName;
    } // -- java.lang.String getXMLName()

    // ------------------/
    // - Inner Classes -/
    // ------------------/

    /**
     * Class ContentHandler.
     */
    class ContentHandler extends org.exolab.castor.xml.XMLFieldHandler {

        /**
         * Field descriptor.
         */
        private final DownlinkContentCollectionDescriptor descriptor;

        /**
         * Method <init>.
         * 
         * @param descriptor 
         */
        ContentHandler(
                final DownlinkContentCollectionDescriptor descriptor) {
            super();
            this.descriptor = descriptor;
        } // -- wits.core.downlink.wdml.gen.DownlinkContentCollectionDescriptor.ContentHandler(wits.core.downlink.wdml.gen.DownlinkContentCollectionDescriptor)

        /**
         * Method getValue.
         * 
         * @param object 
         * @return the value of the field
         */
        public java.lang.Object getValue(final java.lang.Object object)
                throws java.lang.IllegalStateException {
            // A non-DownlinkContentCollection object causes a ClassCastException here. Only
            // setValue wraps its exceptions.
            wits.core.downlink.wdml.gen.DownlinkContentCollection target = (wits.core.downlink.wdml.gen.DownlinkContentCollection) object;
            return target.getContent();
        } // -- java.lang.Object getValue(java.lang.Object)

        /**
         * Method newInstance.
         * 
         * @param parent 
         * @return a new instance of the value of the field
         */
        public java.lang.Object newInstance(final java.lang.Object parent) {
            // Castor calls this to get an empty DBFile, then fills it from one Content element
            // before passing it to setValue.
            return new wits.core.common.xmlutil.gen.DBFile();
        } // -- java.lang.Object newInstance(java.lang.Object)

        /**
         * Method setValue.
         * 
         * @param object 
         * @param value 
         */
        public void setValue(final java.lang.Object object, final Object value)
                throws java.lang.IllegalStateException,
                java.lang.IllegalArgumentException {
            try {
                wits.core.downlink.wdml.gen.DownlinkContentCollection target = (wits.core.downlink.wdml.gen.DownlinkContentCollection) object;
                target.addContent((wits.core.common.xmlutil.gen.DBFile) value);
            } catch (java.lang.Exception ex) {
                // Any failure, including a cast error from a wrong target or value type, becomes
                // an IllegalStateException. Only the text of the cause is passed on, not the
                // exception itself.
                throw new java.lang.IllegalStateException(ex.toString());
            }
        } // -- void setValue(java.lang.Object, java.lang.Object)

    } // -- wits.core.downlink.wdml.gen.DownlinkContentCollectionDescriptor.ContentHandler

    /**
     * Class ContentTypeHandler.
     */
    class ContentTypeHandler extends org.exolab.castor.xml.XMLFieldHandler {

        /**
         * Field descriptor.
         */
        private final DownlinkContentCollectionDescriptor descriptor;

        /**
         * Method <init>.
         * 
         * @param descriptor 
         */
        ContentTypeHandler(
                final DownlinkContentCollectionDescriptor descriptor) {
            super();
            this.descriptor = descriptor;
        } // -- wits.core.downlink.wdml.gen.DownlinkContentCollectionDescriptor.ContentTypeHandler(wits.core.downlink.wdml.gen.DownlinkContentCollectionDescriptor)

        /**
         * Method getValue.
         * 
         * @param object 
         * @return the value of the field
         */
        public java.lang.Object getValue(final java.lang.Object object)
                throws java.lang.IllegalStateException {
            wits.core.downlink.wdml.gen.DownlinkContentCollection target = (wits.core.downlink.wdml.gen.DownlinkContentCollection) object;
            return target.getContentType();
        } // -- java.lang.Object getValue(java.lang.Object)

        /**
         * Method newInstance.
         * 
         * @param parent 
         * @return a new instance of the value of the field
         */
        public java.lang.Object newInstance(final java.lang.Object parent) {
            // Null, because a String attribute value cannot be created empty ahead of time.
            return null;
        } // -- java.lang.Object newInstance(java.lang.Object)

        /**
         * Method setValue.
         * 
         * @param object 
         * @param value 
         */
        public void setValue(final java.lang.Object object, final Object value)
                throws java.lang.IllegalStateException,
                java.lang.IllegalArgumentException {
            try {
                wits.core.downlink.wdml.gen.DownlinkContentCollection target = (wits.core.downlink.wdml.gen.DownlinkContentCollection) object;
                target.setContentType((java.lang.String) value);
            } catch (java.lang.Exception ex) {
                // Wrong target or value types end up here as an IllegalStateException that carries
                // only the cause's text.
                throw new java.lang.IllegalStateException(ex.toString());
            }
        } // -- void setValue(java.lang.Object, java.lang.Object)

    } // -- wits.core.downlink.wdml.gen.DownlinkContentCollectionDescriptor.ContentTypeHandler

    /**
     * Class OverlayHandler.
     */
    class OverlayHandler extends org.exolab.castor.xml.XMLFieldHandler {

        /**
         * Field descriptor.
         */
        private final DownlinkContentCollectionDescriptor descriptor;

        /**
         * Method <init>.
         * 
         * @param descriptor 
         */
        OverlayHandler(
                final DownlinkContentCollectionDescriptor descriptor) {
            super();
            this.descriptor = descriptor;
        } // -- wits.core.downlink.wdml.gen.DownlinkContentCollectionDescriptor.OverlayHandler(wits.core.downlink.wdml.gen.DownlinkContentCollectionDescriptor)

        /**
         * Method getValue.
         * 
         * @param object 
         * @return the value of the field
         */
        public java.lang.Object getValue(final java.lang.Object object)
                throws java.lang.IllegalStateException {
            wits.core.downlink.wdml.gen.DownlinkContentCollection target = (wits.core.downlink.wdml.gen.DownlinkContentCollection) object;
            return target.getOverlay();
        } // -- java.lang.Object getValue(java.lang.Object)

        /**
         * Method newInstance.
         * 
         * @param parent 
         * @return a new instance of the value of the field
         */
        public java.lang.Object newInstance(final java.lang.Object parent) {
            // Returns a fresh DBFile for each Overlay element, filled before setValue adds it.
            return new wits.core.common.xmlutil.gen.DBFile();
        } // -- java.lang.Object newInstance(java.lang.Object)

        /**
         * Method setValue.
         * 
         * @param object 
         * @param value 
         */
        public void setValue(final java.lang.Object object, final Object value)
                throws java.lang.IllegalStateException,
                java.lang.IllegalArgumentException {
            try {
                wits.core.downlink.wdml.gen.DownlinkContentCollection target = (wits.core.downlink.wdml.gen.DownlinkContentCollection) object;
                // Appends rather than sets, since the field is multivalued and this runs once per
                // Overlay element.
                target.addOverlay((wits.core.common.xmlutil.gen.DBFile) value);
            } catch (java.lang.Exception ex) {
                // Same wrapping as the other handlers. The cause is kept only as its toString
                // text.
                throw new java.lang.IllegalStateException(ex.toString());
            }
        } // -- void setValue(java.lang.Object, java.lang.Object)

    } // -- wits.core.downlink.wdml.gen.DownlinkContentCollectionDescriptor.OverlayHandler

}
