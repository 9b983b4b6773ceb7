package wits.core.common.state.gen;

import org.exolab.castor.xml.validators.StringValidator;

/**
 * Class FramesDescriptor.
 */
public class FramesDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {

    /** Field nsPrefix */
    private java.lang.String nsPrefix;

    /** Field nsURI */
    private java.lang.String nsURI;

    /** Field xmlName */
    private java.lang.String xmlName;

    /** Field identity */
    private org.exolab.castor.xml.XMLFieldDescriptor identity;

    //----------------/
    //- Constructors -/
    //----------------/

    public FramesDescriptor() {
        super();
        // Element name used when marshalling and matched when unmarshalling.
        xmlName = "Frames";

        //-- set grouping compositor
        setCompositorAsSequence();
        org.exolab.castor.xml.util.XMLFieldDescriptorImpl desc = null;
        org.exolab.castor.mapping.FieldHandler handler = null;
        org.exolab.castor.xml.FieldValidator fieldValidator = null;

        //-- _nativeFrameID
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_nativeFrameID", "NativeFrameID", org.exolab.castor.xml.NodeType.Attribute);
        desc.setImmutable(true);
        handler = (new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue(java.lang.Object object)
                    throws IllegalStateException {
                Frames target = (Frames) object;
                return target.getNativeFrameID();
            }

            public void setValue(java.lang.Object object, java.lang.Object value)
                    throws IllegalStateException, IllegalArgumentException {
                try {
                    Frames target = (Frames) object;
                    target.setNativeFrameID((java.lang.String) value);
                } catch (java.lang.Exception ex) {
                    // Any failure here is rethrown as IllegalStateException, including a
                    // ClassCastException from a value of the wrong type. The new exception carries
                    // only the original's text, not its cause.
                    throw new IllegalStateException(ex.toString());
                }
            }

            // A String attribute has no child object to create, so null is returned.
            public java.lang.Object newInstance(java.lang.Object parent) {
                return null;
            }
        }
        );
        desc.setHandler(handler);
        desc.setRequired(true);
        this.addFieldDescriptor(desc);

        //-- validation code for: _nativeFrameID
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
            // Required plus minOccurs 1: a Frames without a NativeFrameID attribute fails
            // validation.
            fieldValidator.setMinOccurs(1);
            StringValidator typeValidator =
                    new StringValidator();
            // Whitespace "preserve" keeps the ID's leading, trailing and inner spaces exactly as
            // read.
            typeValidator.setWhiteSpace("preserve");
            fieldValidator.setValidator(typeValidator);
        }
        desc.setValidator(fieldValidator);
        //-- _coordinateFrameList
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(wits.core.common.state.gen.CoordinateFrame.class, "_coordinateFrameList", "CoordinateFrame", org.exolab.castor.xml.NodeType.Element);
        handler = (new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue(java.lang.Object object)
                    throws IllegalStateException {
                Frames target = (Frames) object;
                return target.getCoordinateFrame();
            }

            public void setValue(java.lang.Object object, java.lang.Object value)
                    throws IllegalStateException, IllegalArgumentException {
                try {
                    Frames target = (Frames) object;
                    // Unmarshalling calls setValue once for each CoordinateFrame element, so this
                    // appends through addCoordinateFrame instead of replacing what is already
                    // there.
                    target.addCoordinateFrame((wits.core.common.state.gen.CoordinateFrame) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }

            public java.lang.Object newInstance(java.lang.Object parent) {
                // Each CoordinateFrame element gets a new instance before its content is read.
                return new wits.core.common.state.gen.CoordinateFrame();
            }
        }
        );
        desc.setHandler(handler);
        desc.setRequired(true);
        desc.setMultivalued(true);
        this.addFieldDescriptor(desc);

        //-- validation code for: _coordinateFrameList
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
            // With multivalued set and minOccurs 1, a Frames with no CoordinateFrame fails
            // validation. No maximum is set, so any count from one up is accepted.
            fieldValidator.setMinOccurs(1);
        }
        desc.setValidator(fieldValidator);
    }

    //-----------/
    //- Methods -/
    //-----------/

    /**
     * Method getAccessMode.
     *
     * @return the access mode specified for this class.
     */
    public org.exolab.castor.mapping.AccessMode getAccessMode() {
        return null;
    }

    /**
     * Method getExtends.
     *
     * @return the extends Class for this class.
     */
    public org.exolab.castor.mapping.ClassDescriptor getExtends() {
        return null;
    }

    /**
     * Method getIdentity.
     *
     * @return the identity field, null if this class has no
     * identity.
     */
    public org.exolab.castor.mapping.FieldDescriptor getIdentity() {
        // identity is never assigned, so this always returns null and Frames has no identity
        // field.
        return identity;
    }

    /**
     * Method getJavaClass.
     *
     * @return the Java class represented by this descriptor.
     */
    public java.lang.Class getJavaClass() {
        return wits.core.common.state.gen.Frames.class;
    }

    /**
     * Method getNameSpacePrefix.
     *
     * @return the namespace prefix to use when marshaling as XML.
     */
    public java.lang.String getNameSpacePrefix() {
        // nsPrefix and nsURI are never assigned, so Frames is mapped with no namespace.
        return nsPrefix;
    }

    /**
     * Method getNameSpaceURI.
     *
     * @return the namespace URI used when marshaling and
     * unmarshaling as XML.
     */
    public java.lang.String getNameSpaceURI() {
        return nsURI;
    }

    /**
     * Method getValidator.
     *
     * @return a specific validator for the class described by this
     * ClassDescriptor.
     */
    public org.exolab.castor.xml.TypeValidator getValidator() {
        // The descriptor is its own TypeValidator, so validating a Frames runs the field
        // validators registered in the constructor.
        return this;
    }

    /**
     * Method getXMLName.
     *
     * @return the XML Name for the Class being described.
     */
    public java.lang.String getXMLName() {
        return xmlName;
    }

} //-- wits.core.common.state.gen.FramesDescriptor
