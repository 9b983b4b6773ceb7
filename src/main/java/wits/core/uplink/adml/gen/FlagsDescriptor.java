/*
 * Tells Castor how to map Flags to and from XML. The constructor registers eight boolean fields,
 * each as an XML attribute, and each with its own anonymous handler and boolean validator. Each
 * handler reads the field through Flags' has/get pair and writes it through set/delete, so the
 * "has" flag, and not the stored boolean alone, decides whether a value exists. The remaining
 * methods report the element name "Flags", the Java class, and values that stay null because the
 * constructor never assigns them.
 */
package wits.core.uplink.adml.gen;

import org.exolab.castor.xml.FieldValidator;
import org.exolab.castor.xml.NodeType;
import org.exolab.castor.xml.XMLFieldHandler;
import org.exolab.castor.xml.util.XMLClassDescriptorImpl;
import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;
import org.exolab.castor.xml.validators.BooleanValidator;

/**
 * Class FlagsDescriptor.
 */
public class FlagsDescriptor extends XMLClassDescriptorImpl  {


      //-------------------------------/
     //- Class/Member Variables ------/
    //-------------------------------/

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

    /**
     * Field identity
     */
    private org.exolab.castor.xml.XMLFieldDescriptor identity;


      //----------------/
     //- Constructors -/
    //----------------/

    public FlagsDescriptor() {
        super();
        // This is the element name that getXMLName hands back; the namespace prefix and URI fields
        // are never assigned here, so both stay null.
        xmlName = "Flags";
        
        
        // The three locals are reused for all eight attributes in turn. Each desc is registered
        // before it is reassigned, and setValidator is then called on that same object, so the
        // validator still reaches the registered descriptor.
        XMLFieldDescriptorImpl  desc           = null;
        XMLFieldHandler         handler        = null;
        FieldValidator          fieldValidator = null;
        //-- initialize attribute descriptors
        
        //-- _highLevel
        desc = new XMLFieldDescriptorImpl(boolean.class, "_highLevel", "HighLevel", NodeType.Attribute);
        // The handler turns Castor's untyped Object access into calls on Flags' typed methods for
        // the highLevel attribute.
        desc.setHandler(new XMLFieldHandler() {
            
            public Object getValue( Object object ) 
                throws IllegalStateException
            {
                Flags target = (Flags) object;
                // Null stands for "never set", which keeps it apart from a real false: on a fresh
                // Flags, _highLevel is already false but hasHighLevel() is false, so this returns
                // null rather than Boolean.FALSE.
                if (!target.hasHighLevel()) { return null; }
                return new java.lang.Boolean(target.getHighLevel());
            }
            public void setValue( Object object, Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                // Both casts sit inside the try, so a wrong target type or a non-Boolean value
                // ends up in the catch below.
                try {
                    Flags target = (Flags) object;
                    // deleteHighLevel clears only the has flag and leaves the stored boolean
                    // alone. After setHighLevel(true) and then setValue(target, null),
                    // getHighLevel() still returns true while hasHighLevel() returns false.
                    if (value == null) { target.deleteHighLevel(); return;}
                    // setHighLevel sets the has flag on every call but fires a ContentChangeEvent
                    // only when the value changes. Setting false on a fresh Flags raises no event
                    // yet makes hasHighLevel() true.
                    target.setHighLevel( ((java.lang.Boolean) value).booleanValue());
                } catch (Exception ex) {
                    // Any failure, such as a ClassCastException from a String value, is rethrown
                    // with only the cause's toString() text, not the cause object.
                    throw new IllegalStateException(ex.toString());
                }
            }
            public Object newInstance(Object parent) {
                // No child object is built, because the field is a primitive boolean filled
                // straight from the attribute value.
                return null;
            }
        });
        // Registers the descriptor with the base class before its validator is attached; the
        // validator is set later on the same object.
        addFieldDescriptor(desc);
        
        //-- validation code for: _highLevel
        fieldValidator = new FieldValidator();
        { //-- local scope
          // The per-field check uses Castor's boolean type validator, wrapped in the
          // FieldValidator that is attached to desc.
          BooleanValidator typeValidator = new BooleanValidator();
          fieldValidator.setValidator(typeValidator);
        }
        desc.setValidator(fieldValidator);
        
        //-- _usesPower
        desc = new XMLFieldDescriptorImpl(boolean.class, "_usesPower", "UsesPower", NodeType.Attribute);
        // Same handler pattern as highLevel, bound to the usesPower accessors; only the names
        // differ.
        desc.setHandler(new XMLFieldHandler() {
            
            public Object getValue( Object object ) 
                throws IllegalStateException
            {
                Flags target = (Flags) object;
                if (!target.hasUsesPower()) { return null; }
                return new java.lang.Boolean(target.getUsesPower());
            }
            public void setValue( Object object, Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    Flags target = (Flags) object;
                    if (value == null) { target.deleteUsesPower(); return;}
                    // Since unmarshalling writes through the public setter, listeners already
                    // registered on the target get an event whenever an incoming true differs from
                    // the default false.
                    target.setUsesPower( ((java.lang.Boolean) value).booleanValue());
                } catch (Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public Object newInstance(Object parent) {
                return null;
            }
        });
        addFieldDescriptor(desc);
        
        //-- validation code for: _usesPower
        fieldValidator = new FieldValidator();
        { //-- local scope
          BooleanValidator typeValidator = new BooleanValidator();
          fieldValidator.setValidator(typeValidator);
        }
        desc.setValidator(fieldValidator);
        
        //-- _collectsData
        desc = new XMLFieldDescriptorImpl(boolean.class, "_collectsData", "CollectsData", NodeType.Attribute);
        // Same pattern again, for collectsData, with null mapping to deleteCollectsData.
        desc.setHandler(new XMLFieldHandler() {
            
            public Object getValue( Object object ) 
                throws IllegalStateException
            {
                Flags target = (Flags) object;
                if (!target.hasCollectsData()) { return null; }
                return new java.lang.Boolean(target.getCollectsData());
            }
            public void setValue( Object object, Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    Flags target = (Flags) object;
                    if (value == null) { target.deleteCollectsData(); return;}
                    target.setCollectsData( ((java.lang.Boolean) value).booleanValue());
                } catch (Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public Object newInstance(Object parent) {
                return null;
            }
        });
        addFieldDescriptor(desc);
        
        //-- validation code for: _collectsData
        fieldValidator = new FieldValidator();
        { //-- local scope
          BooleanValidator typeValidator = new BooleanValidator();
          fieldValidator.setValidator(typeValidator);
        }
        desc.setValidator(fieldValidator);
        
        //-- _communicates
        desc = new XMLFieldDescriptorImpl(boolean.class, "_communicates", "Communicates", NodeType.Attribute);
        // Handler for communicates: hasCommunicates gates reads, and a null write clears just that
        // field's has flag.
        desc.setHandler(new XMLFieldHandler() {
            
            public Object getValue( Object object ) 
                throws IllegalStateException
            {
                Flags target = (Flags) object;
                if (!target.hasCommunicates()) { return null; }
                return new java.lang.Boolean(target.getCommunicates());
            }
            public void setValue( Object object, Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    Flags target = (Flags) object;
                    if (value == null) { target.deleteCommunicates(); return;}
                    target.setCommunicates( ((java.lang.Boolean) value).booleanValue());
                } catch (Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public Object newInstance(Object parent) {
                return null;
            }
        });
        addFieldDescriptor(desc);
        
        //-- validation code for: _communicates
        fieldValidator = new FieldValidator();
        { //-- local scope
          BooleanValidator typeValidator = new BooleanValidator();
          fieldValidator.setValidator(typeValidator);
        }
        desc.setValidator(fieldValidator);
        
        //-- _movesIDD
        desc = new XMLFieldDescriptorImpl(boolean.class, "_movesIDD", "MovesIDD", NodeType.Attribute);
        // Handler for movesIDD, following the same read-null-if-unset and delete-on-null rules.
        desc.setHandler(new XMLFieldHandler() {
            
            public Object getValue( Object object ) 
                throws IllegalStateException
            {
                Flags target = (Flags) object;
                if (!target.hasMovesIDD()) { return null; }
                return new java.lang.Boolean(target.getMovesIDD());
            }
            public void setValue( Object object, Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    Flags target = (Flags) object;
                    if (value == null) { target.deleteMovesIDD(); return;}
                    target.setMovesIDD( ((java.lang.Boolean) value).booleanValue());
                } catch (Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public Object newInstance(Object parent) {
                return null;
            }
        });
        addFieldDescriptor(desc);
        
        //-- validation code for: _movesIDD
        fieldValidator = new FieldValidator();
        { //-- local scope
          BooleanValidator typeValidator = new BooleanValidator();
          fieldValidator.setValidator(typeValidator);
        }
        desc.setValidator(fieldValidator);
        
        //-- _movesPMA
        desc = new XMLFieldDescriptorImpl(boolean.class, "_movesPMA", "MovesPMA", NodeType.Attribute);
        // Handler for movesPMA; the getter wraps the primitive in a new Boolean for Castor's
        // Object interface.
        desc.setHandler(new XMLFieldHandler() {
            
            public Object getValue( Object object ) 
                throws IllegalStateException
            {
                Flags target = (Flags) object;
                if (!target.hasMovesPMA()) { return null; }
                return new java.lang.Boolean(target.getMovesPMA());
            }
            public void setValue( Object object, Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    Flags target = (Flags) object;
                    if (value == null) { target.deleteMovesPMA(); return;}
                    target.setMovesPMA( ((java.lang.Boolean) value).booleanValue());
                } catch (Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public Object newInstance(Object parent) {
                return null;
            }
        });
        addFieldDescriptor(desc);
        
        //-- validation code for: _movesPMA
        fieldValidator = new FieldValidator();
        { //-- local scope
          BooleanValidator typeValidator = new BooleanValidator();
          fieldValidator.setValidator(typeValidator);
        }
        desc.setValidator(fieldValidator);
        
        //-- _movesHGA
        desc = new XMLFieldDescriptorImpl(boolean.class, "_movesHGA", "MovesHGA", NodeType.Attribute);
        // Handler for movesHGA, built like the others.
        desc.setHandler(new XMLFieldHandler() {
            
            public Object getValue( Object object ) 
                throws IllegalStateException
            {
                Flags target = (Flags) object;
                if (!target.hasMovesHGA()) { return null; }
                return new java.lang.Boolean(target.getMovesHGA());
            }
            public void setValue( Object object, Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    Flags target = (Flags) object;
                    if (value == null) { target.deleteMovesHGA(); return;}
                    target.setMovesHGA( ((java.lang.Boolean) value).booleanValue());
                } catch (Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public Object newInstance(Object parent) {
                return null;
            }
        });
        addFieldDescriptor(desc);
        
        //-- validation code for: _movesHGA
        fieldValidator = new FieldValidator();
        { //-- local scope
          BooleanValidator typeValidator = new BooleanValidator();
          fieldValidator.setValidator(typeValidator);
        }
        desc.setValidator(fieldValidator);
        
        //-- _movesRover
        desc = new XMLFieldDescriptorImpl(boolean.class, "_movesRover", "MovesRover", NodeType.Attribute);
        // Last of the eight handlers, for movesRover; after it, desc still points at this
        // descriptor when its validator is set below.
        desc.setHandler(new XMLFieldHandler() {
            
            public Object getValue( Object object ) 
                throws IllegalStateException
            {
                Flags target = (Flags) object;
                if (!target.hasMovesRover()) { return null; }
                return new java.lang.Boolean(target.getMovesRover());
            }
            public void setValue( Object object, Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    Flags target = (Flags) object;
                    if (value == null) { target.deleteMovesRover(); return;}
                    target.setMovesRover( ((java.lang.Boolean) value).booleanValue());
                } catch (Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public Object newInstance(Object parent) {
                return null;
            }
        });
        addFieldDescriptor(desc);
        
        //-- validation code for: _movesRover
        fieldValidator = new FieldValidator();
        { //-- local scope
          BooleanValidator typeValidator = new BooleanValidator();
          fieldValidator.setValidator(typeValidator);
        }
        desc.setValidator(fieldValidator);
        
    } //-- wits.core.uplink.adml.gen.FlagsDescriptor()


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Method getAccessMode
     */
    public org.exolab.castor.mapping.AccessMode getAccessMode()
    {
        // No access mode is given for Flags.
        return null;
    } //-- org.exolab.castor.mapping.AccessMode getAccessMode() 

    /**
     * Method getExtends
     */
    public org.exolab.castor.mapping.ClassDescriptor getExtends()
    {
        // Reports no parent class descriptor, even though Flags extends Content.
        return null;
    } //-- org.exolab.castor.mapping.ClassDescriptor getExtends() 

    /**
     * Method getIdentity
     */
    public org.exolab.castor.mapping.FieldDescriptor getIdentity()
    {
        // identity is never assigned, so this returns null and Flags has no identity field.
        return identity;
    } //-- org.exolab.castor.mapping.FieldDescriptor getIdentity() 

    /**
     * Method getJavaClass
     */
    public java.lang.Class getJavaClass()
    {
        // Ties this descriptor to the Flags class that the handlers above cast their targets to.
        return wits.core.uplink.adml.gen.Flags.class;
    } //-- java.lang.Class getJavaClass() 

    /**
     * Method getNameSpacePrefix
     */
    public java.lang.String getNameSpacePrefix()
    {
        // Always null here, since the constructor never sets nsPrefix.
        return nsPrefix;
    } //-- java.lang.String getNameSpacePrefix() 

    /**
     * Method getNameSpaceURI
     */
    public java.lang.String getNameSpaceURI()
    {
        // Always null as well, since nsURI is never set either.
        return nsURI;
    } //-- java.lang.String getNameSpaceURI() 

    /**
     * Method getValidator
     */
    public org.exolab.castor.xml.TypeValidator getValidator()
    {
        // The descriptor serves as its own type validator; the per-field FieldValidators attached
        // in the constructor are held by the registered field descriptors.
        return this;
    } //-- org.exolab.castor.xml.TypeValidator getValidator() 

    /**
     * Method getXMLName
     */
    public java.lang.String getXMLName()
    {
        // Returns the "Flags" name assigned at the start of the constructor.
        return xmlName;
    } //-- java.lang.String getXMLName() 

}
