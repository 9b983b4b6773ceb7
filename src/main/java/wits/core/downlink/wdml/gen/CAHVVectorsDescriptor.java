/*
 * Tells Castor how a CAHVVectors object maps to an XML element named "CAHVVectors" whose four
 * required children, Center, Axis, Horizontal and Vertical, each hold a CameraVectorType. The
 * constructor builds one field descriptor per child. Each descriptor gets an anonymous handler
 * that reads through the matching getter, writes through the matching setter, and supplies a new
 * CameraVectorType for the unmarshaller to fill. Each also gets a validator that makes the child
 * mandatory. Class objects are looked up by name on first use and cached in static fields shared
 * by every descriptor instance.
 */
package wits.core.downlink.wdml.gen;

import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;

/**
 * Class CAHVVectorsDescriptor.
 */
public class CAHVVectorsDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl
{
	// --------------------------/ fields
	private String nsPrefix;
	private String nsURI;
	/**
	 * Element name returned by getXMLName; unmarshalling matches incoming elements against it.
	 */
	private String xmlName = "CAHVVectors";
	private org.exolab.castor.xml.XMLFieldDescriptor identity;

	// --------------------------/ cached class references
	static java.lang.Class cameraVectorTypeClass;
	/**
	 * Filled lazily by getJavaClass and then reused for the life of the class.
	 */
	static java.lang.Class cahvVectorsClass;
	
	// --------------------------/ Constructor
	public CAHVVectorsDescriptor()
	{
		super();
		// A sequence compositor makes the children ordered, so they follow the order in which
		// addFieldDescriptor is called below: Center, Axis, Horizontal, Vertical.
		setCompositorAsSequence();

		java.lang.Class addMethodParameter[] = null;
		java.lang.Class getFieldMethodParameter[] = null;
		java.lang.Class setFieldMethodParameter[] = null;

		XMLFieldDescriptorImpl fieldDescriptor = null;
		org.exolab.castor.xml.FieldValidator validator = null;

		// The ternary loads CameraVectorType only when the cached static is still null, stores it
		// and yields it. "_center" is the Java field name and "Center" is the XML element name.
		fieldDescriptor = new XMLFieldDescriptorImpl(
		    (cameraVectorTypeClass == null) ? (cameraVectorTypeClass = classForName("wits.core.downlink.wdml.gen.CameraVectorType")) : cameraVectorTypeClass, "_center", "Center", org.exolab.castor.xml.NodeType.Element);
		fieldDescriptor.setHandler(new org.exolab.castor.xml.XMLFieldHandler()
		{
			@SuppressWarnings("deprecation")
			public Object getValue(Object object) throws IllegalStateException
			{
				CAHVVectors target = (CAHVVectors) object;
				return target.getCenter();
			}
			
			public void  setValue(Object object, Object value) throws IllegalStateException, IllegalArgumentException
			{
				try
				{
					CAHVVectors target = (CAHVVectors) object;
					target.setCenter( (CameraVectorType) value);
				}
				catch (Exception ex)
				{
					// Any failure, including a ClassCastException when the value is not a
					// CameraVectorType, is rethrown as IllegalStateException carrying only the
					// original's text.
					throw new IllegalStateException(ex.toString());
				}
			}
			
			// During unmarshalling Castor calls this for an empty vector, populates it from the
			// child element, then hands it to setValue.
			public Object  newInstance(Object parent) { return new CameraVectorType(); }
		});
		// Required with minOccurs 1, so a CAHVVectors without a Center element fails validation
		// instead of leaving the field null.
		fieldDescriptor.setRequired(true);
		fieldDescriptor.setMultivalued(false);
		addFieldDescriptor(fieldDescriptor);
		validator = new org.exolab.castor.xml.FieldValidator();
		validator.setMinOccurs(1);
		fieldDescriptor.setValidator(validator);
		
		// Same pattern for Axis; the class cached at the first descriptor is reused here rather
		// than looked up again.
		fieldDescriptor = new XMLFieldDescriptorImpl(
		    (cameraVectorTypeClass == null) ? (cameraVectorTypeClass = classForName("wits.core.downlink.wdml.gen.CameraVectorType")) : cameraVectorTypeClass, "_axis", "Axis", org.exolab.castor.xml.NodeType.Element);
		fieldDescriptor.setHandler(new org.exolab.castor.xml.XMLFieldHandler()
		{
			@SuppressWarnings("deprecation")
			public Object getValue(Object object) throws IllegalStateException
			{
				CAHVVectors  target = (CAHVVectors) object;
				return target.getAxis();
			}
			
			public void setValue(Object object, Object value) throws IllegalStateException, IllegalArgumentException
			{
				try
				{
					CAHVVectors target = (CAHVVectors) object;
					target.setAxis( (CameraVectorType) value);
				}
				catch (Exception ex)
				{
					throw new IllegalStateException(ex.toString());
				}
			}
			
			public Object  newInstance(Object parent) { return new CameraVectorType(); }
		});
		fieldDescriptor.setRequired(true);
		fieldDescriptor.setMultivalued(false);
		addFieldDescriptor(fieldDescriptor);
		validator = new org.exolab.castor.xml.FieldValidator();
		validator.setMinOccurs(1);
		fieldDescriptor.setValidator(validator);
		
		// Horizontal is the third child in the sequence, so moving this block would change the
		// expected element order.
		fieldDescriptor = new XMLFieldDescriptorImpl(
		    (cameraVectorTypeClass == null) ? (cameraVectorTypeClass = classForName("wits.core.downlink.wdml.gen.CameraVectorType")) : cameraVectorTypeClass, "_horizontal", "Horizontal", org.exolab.castor.xml.NodeType.Element);
		fieldDescriptor.setHandler(new org.exolab.castor.xml.XMLFieldHandler()
		{
			@SuppressWarnings("deprecation")
			public Object getValue(Object object) throws IllegalStateException
			{
				CAHVVectors target = (CAHVVectors) object;
				return target.getHorizontal();
			}
			
			public void  setValue(Object object, Object value) throws IllegalStateException, IllegalArgumentException
			{
				try
				{
					CAHVVectors target = (CAHVVectors) object;
					target.setHorizontal( (CameraVectorType) value);
				}
				catch (Exception ex)
				{
					throw new IllegalStateException(ex.toString());
				}
			}
			
			public Object  newInstance(Object parent) { return new CameraVectorType(); }
		});
		fieldDescriptor.setRequired(true);
		fieldDescriptor.setMultivalued(false);
		addFieldDescriptor(fieldDescriptor);
		validator = new org.exolab.castor.xml.FieldValidator();
		validator.setMinOccurs(1);
		fieldDescriptor.setValidator(validator);
		
		// Vertical is added last and therefore must appear last inside CAHVVectors.
		fieldDescriptor = new XMLFieldDescriptorImpl(
		    (cameraVectorTypeClass == null) ? (cameraVectorTypeClass = classForName("wits.core.downlink.wdml.gen.CameraVectorType")) : cameraVectorTypeClass, "_vertical", "Vertical", org.exolab.castor.xml.NodeType.Element);
		fieldDescriptor.setHandler(new org.exolab.castor.xml.XMLFieldHandler()
		{
			@SuppressWarnings("deprecation")
			public Object getValue(Object object) throws IllegalStateException
			{
				CAHVVectors target = (CAHVVectors) object;
				return target.getVertical();
			}
			
			public void setValue(Object object, Object value) throws IllegalStateException, IllegalArgumentException
			{
				try
				{
					CAHVVectors  target = (CAHVVectors) object;
					target.setVertical( (CameraVectorType) value);
				}
				catch (Exception ex)
				{
					throw new IllegalStateException(ex.toString());
				}
			}
			
			public Object  newInstance(Object parent) { return new CameraVectorType(); }
		});
		fieldDescriptor.setRequired(true);
		fieldDescriptor.setMultivalued(false);
		addFieldDescriptor(fieldDescriptor);
		validator = new org.exolab.castor.xml.FieldValidator();
		validator.setMinOccurs(1);
		fieldDescriptor.setValidator(validator);
		} 

	// --------------------------/ Methods
	public org.exolab.castor.mapping.AccessMode getAccessMode()
	{ return null; }
	
	public org.exolab.castor.mapping.ClassDescriptor getExtends()
	{ return null; }
	
	public org.exolab.castor.mapping.FieldDescriptor getIdentity()
	{ return identity; }
	
	public java.lang.Class getJavaClass()
	{ return (cahvVectorsClass == null) ? (cahvVectorsClass = classForName("wits.core.downlink.wdml.gen.CAHVVectors")) : cahvVectorsClass; }
	
	public java.lang.String getNameSpacePrefix()
	{ return nsPrefix; }
	
	public java.lang.String getNameSpaceURI()
	{ return nsURI; }
	
	public org.exolab.castor.xml.TypeValidator getValidator()
	{ return this; }
	
	public java.lang.String getXMLName()
	{ return xmlName; }
	
	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError so that it
	 * can be called inside the field-initialising ternaries.
	 */
	static java.lang.Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
