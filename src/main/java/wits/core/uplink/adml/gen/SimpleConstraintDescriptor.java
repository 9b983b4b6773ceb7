/*
 * Tells Castor how to map SimpleConstraint to and from XML. The constructor registers one field
 * descriptor for each attribute or child element. Each descriptor gets an anonymous handler that
 * reads through a getter and writes through a setter or add method, plus a validator that limits
 * how often the field occurs or what its text may contain. Castor calls getValue when marshalling,
 * setValue when unmarshalling, and newInstance to get a fresh child object for element fields.
 * Class objects are resolved lazily through loadClass and cached in static fields that every
 * instance of this descriptor shares.
 */
package wits.core.uplink.adml.gen;

import org.exolab.castor.mapping.AccessMode;
import org.exolab.castor.mapping.ClassDescriptor;
import org.exolab.castor.mapping.FieldDescriptor;
import org.exolab.castor.xml.FieldValidator;
import org.exolab.castor.xml.NodeType;
import org.exolab.castor.xml.TypeValidator;
import org.exolab.castor.xml.XMLFieldDescriptor;
import org.exolab.castor.xml.XMLFieldHandler;
import org.exolab.castor.xml.handlers.EnumFieldHandler;
import org.exolab.castor.xml.util.XMLClassDescriptorImpl;
import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;
import org.exolab.castor.xml.validators.StringValidator;

import wits.core.uplink.adml.gen.types.SimpleConstraintConstraintTypeType;

/**
 * Per-class mapping for SimpleConstraint; XMLClassDescriptorImpl holds the field descriptors the
 * constructor registers.
 */
public class SimpleConstraintDescriptor extends XMLClassDescriptorImpl {
    /**
     * Never assigned in this class, so getNameSpacePrefix returns null.
     */
    private String nsPrefix;

    /**
     * Never assigned in this class, so getNameSpaceURI returns null.
     */
    private String nsURI;

    private String xmlName;

    /**
     * Never assigned, so getIdentity returns null.
     */
    private XMLFieldDescriptor identity;


    /**
     * Cached Class of the ConstraintType enum; it is null until the first null-check-and-assign
     * expression loads it.
     */
    static java.lang.Class constraintTypeClass;

    public SimpleConstraintDescriptor() {
        super();
        xmlName = "SimpleConstraint";
        java.lang.Class type = null;
        java.lang.Class objType = null;
        XMLFieldDescriptorImpl fieldDescriptor = null;
        FieldValidator fieldValidator = null;

        // The sequence compositor tells Castor the child elements form an ordered sequence.
        this.setCompositorAsSequence();
        objType = null;
        // ConstraintType is an attribute typed as the generated enum class; the conditional loads
        // the class once and reuses the cached value after that.
        fieldDescriptor = new XMLFieldDescriptorImpl(constraintTypeClass == null ? (constraintTypeClass = loadClass("wits.core.uplink.adml.gen.types.SimpleConstraintConstraintTypeType")) : constraintTypeClass, "_constraintType", "ConstraintType", NodeType.Attribute);
        XMLFieldHandler handler = new XMLFieldHandler() {
            public Object getValue(Object object) throws IllegalStateException {
                SimpleConstraint target = (SimpleConstraint) object;
                return target.getConstraintType();
            }

            public void setValue(Object object, Object value) throws IllegalStateException, IllegalArgumentException {
                try {
                    SimpleConstraint target = (SimpleConstraint) object;
                    target.setConstraintType((SimpleConstraintConstraintTypeType) value);
                } catch (Exception ex) {
                    // Any failure, including a ClassCastException from a value of the wrong type,
                    // is rethrown as IllegalStateException carrying only the original exception's
                    // text.
                    throw new IllegalStateException(ex.toString());
                }
            }

            public Object newInstance(Object parent) {
                // No child object is built for this attribute, so no instance is supplied.
                return null;
            }
        };
        // EnumFieldHandler wraps the getter/setter handler above and converts between the
        // attribute text and SimpleConstraintConstraintTypeType values; this second lookup hits
        // the cache filled on the previous statement.
        fieldDescriptor.setHandler(new EnumFieldHandler(constraintTypeClass == null ? (constraintTypeClass = loadClass("wits.core.uplink.adml.gen.types.SimpleConstraintConstraintTypeType")) : constraintTypeClass, handler));
        fieldDescriptor.setImmutable(true);
        // Required together with minOccurs 1 below, so a SimpleConstraint without ConstraintType
        // fails validation.
        fieldDescriptor.setRequired(true);
        addFieldDescriptor(fieldDescriptor);

        fieldValidator = new FieldValidator();
        {
            fieldValidator.setMinOccurs(1);
        }
        fieldDescriptor.setValidator(fieldValidator);
        type = null;
        // Variable is a plain String attribute with no required flag and no minimum count, so it
        // may be absent.
        fieldDescriptor = new XMLFieldDescriptorImpl(stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass, "_variable", "Variable", NodeType.Attribute);
        fieldDescriptor.setImmutable(true);
        fieldDescriptor.setHandler(
                new XMLFieldHandler() {
                    public Object getValue(Object object) throws IllegalStateException {
                        SimpleConstraint target = (SimpleConstraint) object;
                        return target.getVariable();
                    }

                    public void setValue(Object object, Object value) throws IllegalStateException, IllegalArgumentException {
                        try {
                            SimpleConstraint target = (SimpleConstraint) object;
                            target.setVariable((String) value);
                        } catch (Exception ex) {
                            throw new IllegalStateException(ex.toString());
                        }
                    }

                    public Object newInstance(Object parent) {
                        return null;
                    }
                }
        );
        addFieldDescriptor(fieldDescriptor);

        fieldValidator = new FieldValidator();
        {
            StringValidator typeValidator;
            typeValidator = new StringValidator();
            // With whitespace preserved, surrounding or inner spaces stay in the value and then
            // fail the pattern below.
            typeValidator.setWhiteSpace("preserve");
            // Only ASCII letters, digits and underscore are allowed, and the star also admits an
            // empty string: "speed_2" passes, while "a-b" or "x y" fails.
            typeValidator.setPattern("[0-9A-Za-z_]*");
            fieldValidator.setValidator(typeValidator);
        }
        fieldDescriptor.setValidator(fieldValidator);
        type = null;
        // Value is configured exactly like Variable: an optional String attribute with the same
        // character pattern.
        fieldDescriptor = new XMLFieldDescriptorImpl(stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass, "_value", "Value", NodeType.Attribute);
        fieldDescriptor.setImmutable(true);
        fieldDescriptor.setHandler(
                new XMLFieldHandler() {
                    public Object getValue(Object object) throws IllegalStateException {
                        SimpleConstraint target = (SimpleConstraint) object;
                        return target.getValue();
                    }

                    public void setValue(Object object, Object value) throws IllegalStateException, IllegalArgumentException {
                        try {
                            SimpleConstraint target = (SimpleConstraint) object;
                            target.setValue((String) value);
                        } catch (Exception ex) {
                            throw new IllegalStateException(ex.toString());
                        }
                    }

                    public Object newInstance(Object parent) {
                        return null;
                    }
                }
        );
        addFieldDescriptor(fieldDescriptor);

        fieldValidator = new FieldValidator();
        {
            StringValidator typeValidator;
            typeValidator = new StringValidator();
            typeValidator.setWhiteSpace("preserve");
            typeValidator.setPattern("[0-9A-Za-z_]*");
            fieldValidator.setValidator(typeValidator);
        }
        fieldDescriptor.setValidator(fieldValidator);
        type = null;
        // Activity is typed as Object and marked as a reference, so the attribute names another
        // object in the document instead of holding its content.
        fieldDescriptor = new XMLFieldDescriptorImpl(objectClass == null ? (objectClass = loadClass("java.lang.Object")) : objectClass, "_activity", "Activity", NodeType.Attribute);
        fieldDescriptor.setReference(true);
        fieldDescriptor.setHandler(
                new XMLFieldHandler() {
                    public Object getValue(Object object) throws IllegalStateException {
                        SimpleConstraint target = (SimpleConstraint) object;
                        return target.getActivity();
                    }

                    public void setValue(Object object, Object value) throws IllegalStateException, IllegalArgumentException {
                        try {
                            SimpleConstraint target = (SimpleConstraint) object;
                            // The value is stored without a cast, since the field's type is
                            // Object.
                            target.setActivity(value);
                        } catch (Exception ex) {
                            throw new IllegalStateException(ex.toString());
                        }
                    }

                    public Object newInstance(Object parent) {
                        // Unlike the other attributes, this handler returns a fresh plain Object
                        // when Castor asks for an instance.
                        return new Object();
                    }
                }
        );
        addFieldDescriptor(fieldDescriptor);

        // No occurrence bounds are set, so Activity is optional.
        fieldValidator = new FieldValidator();
        fieldDescriptor.setValidator(fieldValidator);
        type = null;
        objType = null;
        // ThatStarts is a repeated child element of type TemporalRelation; getValue hands Castor
        // the whole collection, while setValue receives one element at a time.
        fieldDescriptor = new XMLFieldDescriptorImpl(temporalRelationClass == null ? (temporalRelationClass = loadClass("wits.core.uplink.adml.gen.TemporalRelation")) : temporalRelationClass, "_thatStartsList", "ThatStarts", NodeType.Element);
        fieldDescriptor.setHandler(
                new XMLFieldHandler() {
                    public Object getValue(Object object) throws IllegalStateException {
                        SimpleConstraint target = (SimpleConstraint) object;
                        return target.getThatStarts();
                    }

                    public void setValue(Object object, Object value) throws IllegalStateException, IllegalArgumentException {
                        try {
                            SimpleConstraint target = (SimpleConstraint) object;
                            // Each parsed ThatStarts element is appended with addThatStarts rather
                            // than replacing the earlier ones.
                            target.addThatStarts((TemporalRelation) value);
                        } catch (Exception ex) {
                            throw new IllegalStateException(ex.toString());
                        }
                    }

                    public Object newInstance(Object parent) {
                        // Castor fills this new TemporalRelation from the element's content and
                        // then passes it to setValue.
                        return new TemporalRelation();
                    }
                }
        );
        fieldDescriptor.setMultivalued(true);
        addFieldDescriptor(fieldDescriptor);

        fieldValidator = new FieldValidator();
        { //-- local scope
            fieldValidator.setMinOccurs(0);
        }
        {
            // Between zero and two ThatStarts elements are valid; a third one fails validation.
            fieldValidator.setMaxOccurs(2);
        }
        fieldDescriptor.setValidator(fieldValidator);
        type = null;
        objType = null;
        // ThatEnds mirrors ThatStarts: a TemporalRelation list built through addThatEnds and
        // limited to zero to two elements.
        fieldDescriptor = new XMLFieldDescriptorImpl(temporalRelationClass == null ? (temporalRelationClass = loadClass("wits.core.uplink.adml.gen.TemporalRelation")) : temporalRelationClass, "_thatEndsList", "ThatEnds", NodeType.Element);
        fieldDescriptor.setHandler(
                new XMLFieldHandler() {
                    public Object getValue(Object object) throws IllegalStateException {
                        SimpleConstraint target = (SimpleConstraint) object;
                        return target.getThatEnds();
                    }

                    public void setValue(Object object, Object value) throws IllegalStateException, IllegalArgumentException {
                        try {
                            SimpleConstraint target = (SimpleConstraint) object;
                            target.addThatEnds((TemporalRelation) value);
                        } catch (Exception ex) {
                            throw new IllegalStateException(ex.toString());
                        }
                    }

                    public Object newInstance(Object parent) {
                        return new TemporalRelation();
                    }
                }
        );
        fieldDescriptor.setMultivalued(true);
        addFieldDescriptor(fieldDescriptor);

        fieldValidator = new FieldValidator();
        { //-- local scope
            fieldValidator.setMinOccurs(0);
        }
        {
            fieldValidator.setMaxOccurs(2);
        }
        fieldDescriptor.setValidator(fieldValidator);
        type = null;
        objType = null;
        // Argument is a repeated NameValuePair element, and each occurrence is appended through
        // addArgument.
        fieldDescriptor = new XMLFieldDescriptorImpl(nameValuePairClass == null ? (nameValuePairClass = loadClass("wits.core.uplink.adml.gen.NameValuePair")) : nameValuePairClass, "_argumentList", "Argument", NodeType.Element);
        fieldDescriptor.setHandler(
                new XMLFieldHandler() {
                    public Object getValue(Object object) throws IllegalStateException {
                        SimpleConstraint target = (SimpleConstraint) object;
                        return target.getArgument();
                    }

                    public void setValue(Object object, Object value) throws IllegalStateException, IllegalArgumentException {
                        try {
                            SimpleConstraint target = (SimpleConstraint) object;
                            target.addArgument((NameValuePair) value);
                        } catch (Exception ex) {
                            throw new IllegalStateException(ex.toString());
                        }
                    }

                    public Object newInstance(Object parent) {
                        return new NameValuePair();
                    }
                }
        );
        fieldDescriptor.setMultivalued(true);
        addFieldDescriptor(fieldDescriptor);

        fieldValidator = new FieldValidator();
        { //-- local scope
            // Only a minimum of zero is set and no maximum, so any number of Argument elements,
            // including none, is valid.
            fieldValidator.setMinOccurs(0);
        }
        fieldDescriptor.setValidator(fieldValidator);
    }

    public AccessMode getAccessMode() {
        // No access mode is declared; the null leaves the choice to Castor.
        return null;
    }

    public ClassDescriptor getExtends() {
        // Null means this descriptor extends no other class descriptor.
        return null;
    }

    public FieldDescriptor getIdentity() {
        return identity;
    }

    public java.lang.Class getJavaClass() {
        // The mapped class is resolved lazily and cached, like the field types.
        return simpleConstraintClass == null ? (simpleConstraintClass = loadClass("wits.core.uplink.adml.gen.SimpleConstraint")) : simpleConstraintClass;
    }

    public java.lang.String getNameSpacePrefix() {
        return nsPrefix;
    }

    public java.lang.String getNameSpaceURI() {
        return nsURI;
    }

    public TypeValidator getValidator() {
        // The descriptor serves as its own type validator, so Castor checks a SimpleConstraint
        // against the field validators registered above.
        return this;
    }

    public java.lang.String getXMLName() {
        return xmlName;
    }

    /**
     * These static caches are shared by all instances of this descriptor and stay null until a
     * lookup first needs them.
     */
    static java.lang.Class stringClass;

    static java.lang.Class objectClass;

    static java.lang.Class temporalRelationClass;

    static java.lang.Class nameValuePairClass;

    static java.lang.Class simpleConstraintClass;

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError so the lookup can sit
     * inside the conditional expressions above without a try block; only the message is kept.
     */
    static java.lang.Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
