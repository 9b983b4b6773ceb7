package wits.core.common.xmlutil.gen;

/**
 * Class SettingMapDescriptor.
 */
public class SettingMapDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    private java.lang.String nsPrefix;

    /**
     * Namespace URI used both when marshaling and unmarshaling a SettingMap; an element in a
     * different namespace will not match this descriptor.
     */
    private java.lang.String nsURI = "wits.core.common.xmlutil";

    private java.lang.String xmlName = "SettingMap";

    /**
     * Field identity.
     */
    private org.exolab.castor.xml.XMLFieldDescriptor identity;


      //----------------/
     //- Constructors -/
    //----------------/

    public SettingMapDescriptor() {
        super();
        
          //-- set grouping compositor
        setCompositorAsSequence();
        // These three locals are reused for each field in turn, so each field must be fully
        // configured before the next one overwrites them.
        org.exolab.castor.xml.util.XMLFieldDescriptorImpl  desc           = null;
        org.exolab.castor.xml.XMLFieldHandler             handler        = null;
        org.exolab.castor.xml.FieldValidator              fieldValidator = null;
        //-- initialize attribute descriptors
        
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_name", "name", org.exolab.castor.xml.NodeType.Attribute);
        desc.setImmutable(true);
        handler = (new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws java.lang.IllegalStateException
            {
                // A non-SettingMap argument throws ClassCastException here, because getValue does
                // not wrap exceptions the way setValue does.
                SettingMap target = (SettingMap) object;
                return target.getName();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws java.lang.IllegalStateException, java.lang.IllegalArgumentException
            {
                // Any failure, including a value of the wrong type, is rethrown as
                // IllegalStateException carrying only ex.toString(), so the original stack trace
                // is not chained.
                try {
                    SettingMap target = (SettingMap) object;
                    target.setName( (java.lang.String) value);
                } catch (java.lang.Exception ex) {
                    throw new java.lang.IllegalStateException(ex.toString());
                }
            }
            public java.lang.Object newInstance( java.lang.Object parent ) {
                // The name attribute is a String that Castor builds from the attribute text, so
                // this handler supplies no instance.
                return null;
            }
        } );
        desc.setHandler(handler);
        addFieldDescriptor(desc);
        
        //-- validation code for: _name
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
        
            org.exolab.castor.xml.validators.StringValidator typeValidator;
            typeValidator = new org.exolab.castor.xml.validators.StringValidator();
            
            // The name text is kept as written, with no trimming or collapsing of whitespace.
            typeValidator.setWhiteSpace( "preserve" );
            
            fieldValidator.setValidator( typeValidator );
        }
        desc.setValidator(fieldValidator);
        //-- initialize element descriptors
        
        //-- _settingList
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(wits.core.common.xmlutil.gen.Setting.class, "_settingList", "Setting", org.exolab.castor.xml.NodeType.Element);
        handler = (new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws java.lang.IllegalStateException
            {
                SettingMap target = (SettingMap) object;
                return target.getSetting();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws java.lang.IllegalStateException, java.lang.IllegalArgumentException
            {
                try {
                    SettingMap target = (SettingMap) object;
                    // Each unmarshaled Setting element is appended with addSetting, so repeated
                    // calls accumulate entries rather than replacing the list.
                    target.addSetting( (wits.core.common.xmlutil.gen.Setting) value);
                } catch (java.lang.Exception ex) {
                    throw new java.lang.IllegalStateException(ex.toString());
                }
            }
            public java.lang.Object newInstance( java.lang.Object parent ) {
                // A fresh Setting is created for each Setting element before Castor fills in its
                // content.
                return new wits.core.common.xmlutil.gen.Setting();
            }
        } );
        desc.setHandler(handler);
        // Multivalued lets any number of Setting children map into the one list field.
        desc.setMultivalued(true);
        addFieldDescriptor(desc);
        
        //-- validation code for: _settingList
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        // With minOccurs 0 a SettingMap with no Setting children still validates; no maximum is
        // set.
        fieldValidator.setMinOccurs(0);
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
    public org.exolab.castor.mapping.AccessMode getAccessMode(
    ) {
        return null;
    }

    /**
     * Method getExtends.
     * 
     * @return the extended ClassDescriptor.
     */
    public org.exolab.castor.mapping.ClassDescriptor getExtends(
    ) {
        return null;
    }

    /**
     * Method getIdentity.
     * 
     * @return the identity field, null if this class has no
     * identity.
     */
    public org.exolab.castor.mapping.FieldDescriptor getIdentity(
    ) {
        // identity is never assigned, so this always returns null and the class has no identity
        // field.
        return identity;
    }

    /**
     * Method getJavaClass.
     * 
     * @return the Java class represented by this descriptor.
     */
    public java.lang.Class getJavaClass(
    ) {
        return wits.core.common.xmlutil.gen.SettingMap.class;
    }

    /**
     * Method getNameSpacePrefix.
     * 
     * @return the namespace prefix to use when marshaling as XML.
     */
    public java.lang.String getNameSpacePrefix(
    ) {
        return nsPrefix;
    }

    /**
     * Method getNameSpaceURI.
     * 
     * @return the namespace URI used when marshaling and
     * unmarshaling as XML.
     */
    public java.lang.String getNameSpaceURI(
    ) {
        return nsURI;
    }

    /**
     * Method getValidator.
     * 
     * @return a specific validator for the class described by this
     * ClassDescriptor.
     */
    public org.exolab.castor.xml.TypeValidator getValidator(
    ) {
        // The descriptor validates instances itself, since XMLClassDescriptorImpl is its own
        // TypeValidator.
        return this;
    }

    /**
     * Method getXMLName.
     * 
     * @return the XML Name for the Class being described.
     */
    public java.lang.String getXMLName(
    ) {
        return xmlName;
    }

}
