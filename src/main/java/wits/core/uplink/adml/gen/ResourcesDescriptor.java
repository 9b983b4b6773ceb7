package wits.core.uplink.adml.gen;

import org.exolab.castor.xml.FieldValidator;
import org.exolab.castor.xml.NodeType;
import org.exolab.castor.xml.TypeValidator;
import org.exolab.castor.xml.XMLFieldDescriptor;
import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;

/**
 * Class ResourcesDescriptor.
 */
public class ResourcesDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {

    private String nsPrefix;
    private String nsURI;
    private String xmlName;
    private XMLFieldDescriptor identity;

    /**
     * Lazily cached Class references shared by all instances. A race only repeats Class.forName,
     * which yields the same Class.
     */
    static Class resourceStatementClass;
    static Class resourcesClass;

      //----------------/
     //- Constructors -/
    //----------------/

    public ResourcesDescriptor() {
        super();
        xmlName = "Resources";
        // Child elements are marshalled and expected as a sequence.
        setCompositorAsSequence();
        org.exolab.castor.mapping.FieldHandler handler = null;
        org.exolab.castor.xml.FieldValidator               fieldValidator       = null;
        XMLFieldDescriptorImpl           desc                 = null;
		
		//-- initialize element descriptors
		
        //-- _resourceStatementList
        desc = new XMLFieldDescriptorImpl(resourceStatementClass != null ? resourceStatementClass : (resourceStatementClass = loadClass("wits.core.uplink.adml.gen.ResourceStatement")), "_resourceStatementList", "ResourceStatement", NodeType.Element);
        handler = (new org.exolab.castor.xml.XMLFieldHandler() {
            public Object getValue( Object object ) 
                throws IllegalStateException
            {
                // Marshalling reads a fresh array copy of the statements.
                return ((Resources) object).getResourceStatement();
            }
            // Castor calls this once per unmarshalled element. Appending keeps document order.
            public void setValue( Object object, Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    ((Resources) object).addResourceStatement( (ResourceStatement) value);
                } catch (Exception ex) {
                    // Only the message of the original exception is kept. The cause is not
                    // chained.
                    throw new IllegalStateException(ex.toString());
                }
            }
            public Object newInstance( Object parent ) {
                // Castor fills this empty instance before passing it to setValue.
                return new ResourceStatement();
            }
        } );
        desc.setHandler(handler);
        // Multivalued, so ResourceStatement may repeat any number of times.
        desc.setMultivalued(true);
        addFieldDescriptor(desc);
        
        
        fieldValidator = new FieldValidator();
        { //-- local scope
          // Zero statements are allowed. No maximum is set.
          fieldValidator.setMinOccurs(0);
        }
        desc.setValidator(fieldValidator);

    } //-- wits.core.uplink.adml.gen.ResourcesDescriptor()

      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Method getAccessMode.
     * @return the access mode specified for this class.
     */
    public org.exolab.castor.mapping.AccessMode getAccessMode(
    ) {
        // Null means no access mode is declared for this class.
        return null;
    } //-- org.exolab.castor.mapping.AccessMode getAccessMode(

    /**
     * Method getExtends.
     * @return the extended ClassDescriptor.
     */
    public org.exolab.castor.mapping.ClassDescriptor getExtends(
    ) {
        // Null because this class extends no other described class.
        return null;
    } //-- org.exolab.castor.mapping.ClassDescriptor getExtends(

    /**
     * Method getIdentity.
     * @return the identity field, null if this class has no
     * identity.
     */
    public org.exolab.castor.mapping.FieldDescriptor getIdentity(
    ) {
        // identity is never assigned, so this returns null.
        return identity;
    } //-- org.exolab.castor.mapping.FieldDescriptor getIdentity(

    /**
     * Method getJavaClass.
     * @return the Java class represented by this descriptor.
     */
    public java.lang.Class getJavaClass(
    ) {
        return resourcesClass != null ? resourcesClass : (resourcesClass = loadClass("wits.core.uplink.adml.gen.Resources"));
    } //-- java.lang.Class getJavaClass(

    /**
     * Method getNameSpacePrefix.
     * @return the namespace prefix to use when marshaling as XML.
     */
    public java.lang.String getNameSpacePrefix(
    ) {
        // nsPrefix and nsURI are never assigned, so the element carries no namespace.
        return nsPrefix;
    } //-- java.lang.String getNameSpacePrefix(

    /**
     * Method getNameSpaceURI.
     * @return the namespace URI used when marshaling and
     * unmarshaling as XML.
     */
    public java.lang.String getNameSpaceURI(
    ) {
        return nsURI;
    } //-- java.lang.String getNameSpaceURI(

    /**
     * Method getValidator.
     * @return a specific validator for the class described by this
     * ClassDescriptor.
     */
    public TypeValidator getValidator(
    ) {
        // The descriptor serves as its own type validator.
        return this;
    } //-- org.exolab.castor.xml.TypeValidator getValidator(

    /**
     * Method getXMLName.
     * @return the XML Name for the Class being described.
     */
    public java.lang.String getXMLName(
    ) {
        return xmlName;
    } //-- java.lang.String getXMLName(

    static Class loadClass(String className)
    {
        try {
        return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
        // A missing class becomes an Error, so the failure shows up when the descriptor is built.
        throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
