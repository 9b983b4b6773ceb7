package wits.core.downlink.wdml.gen;

import org.exolab.castor.xml.FieldValidator;
import org.exolab.castor.xml.XMLFieldDescriptor;
import org.exolab.castor.xml.util.XMLClassDescriptorImpl;
import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;

/**
 * Describes how DatasetFile maps to XML: a required float attribute "scale" followed by a required
 * element "DataFile". Castor uses it when marshalling, unmarshalling and validating.
 */
public class DatasetFileDescriptor extends XMLClassDescriptorImpl
{
    private String nsPrefix;
    private String nsURI;
    private String xmlName;
    private XMLFieldDescriptor identity;

    public DatasetFileDescriptor()
    { xmlName = "DatasetFile";
        //-- set grouping compositor
        setCompositorAsSequence();
        // A single variable is reused, and a new FieldValidator is built for each field below.
        FieldValidator fieldValidator = null;
        //-- initialize attribute descriptors
        org.exolab.castor.xml.util.XMLFieldDescriptorImpl desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(float.class, "_scale", "scale", org.exolab.castor.xml.NodeType.Attribute);
        desc.setHandler(new org.exolab.castor.xml.XMLFieldHandler() {
            public Object getValue( Object object ) 
                throws IllegalStateException
            {
                 DatasetFile target = (DatasetFile) object;
                 // Returning null for an unset scale means the default 0.0 is never reported as a
                 // value. With the minOccurs of 1, validation therefore fails until setScale has
                 // been called.
                 if(!target.hasScale()) { return null;}  
                return new Float(target.getScale());
            }
            public void setValue( Object object, Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    DatasetFile target = (DatasetFile) object;
                     
                    // A missing value leaves both the scale and the hasScale flag untouched.
                    if (value == null) { return;}  
                    target.setScale(((Float) value).floatValue());
                } catch (Exception ex) {
                    // Any failure, including a value that is not a Float, is rethrown as
                    // IllegalStateException. Only the original exception's text is kept.
                    throw new IllegalStateException(ex.toString());
                }
            }
            public  Object newInstance(Object parent) {
                // There is no object to create for a primitive attribute.
                return null;
            }
        } );
        desc.setRequired(true);
        addFieldDescriptor(desc);
        
        //-- validation code for: _scale
        fieldValidator = new FieldValidator();
        fieldValidator.setMinOccurs(1);
        { //-- local scope
            org.exolab.castor.xml.validators.FloatValidator typeValidator;
            typeValidator = new org.exolab.castor.xml.validators.FloatValidator();
            fieldValidator.setValidator(typeValidator);
        }
        desc.setValidator(fieldValidator);
        //-- element DataFile
        desc = new XMLFieldDescriptorImpl(wits.core.common.xmlutil.gen.DBFile.class, "_dataFile", "DataFile", org.exolab.castor.xml.NodeType.Element);
        desc.setHandler(new org.exolab.castor.xml.XMLFieldHandler() {
            public Object getValue( Object object ) 
                throws IllegalStateException
            {
                DatasetFile target = (DatasetFile) object;
                return target.getDataFile();
            }
            public void setValue( Object object, Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    DatasetFile target = (DatasetFile) object;
                    target.setDataFile( (wits.core.common.xmlutil.gen.DBFile) value);
                } catch (Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public  Object newInstance(Object parent) {
                // Gives the unmarshaller an empty DBFile to fill in. It is then stored through
                // setDataFile.
                return new wits.core.common.xmlutil.gen.DBFile();
            }
        } );
        desc.setRequired(true);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        
        //-- validation code for: _dataFile
        fieldValidator = new FieldValidator();
        fieldValidator.setMinOccurs(1);
        // Validation fails while getDataFile() returns null.
        desc.setValidator(fieldValidator);
    } //-- wits.core.downlink.wdml.gen.DatasetFileDescriptor()


    //-----------/
    //- Methods -/
    //-----------/

    /**
     * Method getAccessMode
     * 
     * @return the access mode specified for this class.
     */
    public org.exolab.castor.mapping.AccessMode getAccessMode()
    {
        // Null here, as for getExtends: no access mode is declared and there is no parent
        // descriptor.
        return null;
    } //-- org.exolab.castor.mapping.AccessMode getAccessMode() 

    /**
     * Method getExtends
     * 
     * @return the extends Class.
     */
    public org.exolab.castor.mapping.ClassDescriptor getExtends()
    {
        return null;
    } //-- org.exolab.castor.mapping.ClassDescriptor getExtends() 

    /**
     * Method getIdentity
     * 
     * @return the identity field, null if this class has no
     * identity.
     */
    public org.exolab.castor.mapping.FieldDescriptor getIdentity()
    {
        return identity;
    } //-- org.exolab.castor.mapping.FieldDescriptor getIdentity() 

    /**
     * Method getJavaClass
     * 
     * @return the Java class represented by this descriptor.
     */
    public java.lang.Class getJavaClass()
    {
        return wits.core.downlink.wdml.gen.DatasetFile.class;
    } //-- java.lang.Class getJavaClass() 

    /**
     * Method getNameSpacePrefix
     * 
     * @return the namespace prefix to use when marshaling as XML.
     */
    public java.lang.String getNameSpacePrefix()
    {
        // nsPrefix and nsURI are never assigned in this class, so both stay null.
        return nsPrefix;
    } //-- java.lang.String getNameSpacePrefix() 

    /**
     * Method getNameSpaceURI
     * 
     * @return the namespace URI used when marshaling and
     * unmarshaling as XML.
     */
    public java.lang.String getNameSpaceURI()
    {
        return nsURI;
    } //-- java.lang.String getNameSpaceURI() 

    /**
     * Method getValidator
     * 
     * @return a specific validator for the class described by this
     * ClassDescriptor.
     */
    public org.exolab.castor.xml.TypeValidator getValidator()
    {
        // The descriptor itself serves as the type validator for DatasetFile.
        return this;
    } //-- org.exolab.castor.xml.TypeValidator getValidator() 

    /**
     * Method getXMLName
     * 
     * @return the XML Name for the Class being described.
     */
    public java.lang.String getXMLName()
    {
        return xmlName;
    } //-- java.lang.String getXMLName() 
}
