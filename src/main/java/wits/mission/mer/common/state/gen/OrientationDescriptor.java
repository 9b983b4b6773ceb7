package wits.mission.mer.common.state.gen;

import org.exolab.castor.mapping.AccessMode;
import org.exolab.castor.mapping.ClassDescriptor;
import org.exolab.castor.mapping.FieldDescriptor;
import org.exolab.castor.xml.FieldValidator;
import org.exolab.castor.xml.NodeType;
import org.exolab.castor.xml.TypeValidator;
import org.exolab.castor.xml.XMLFieldDescriptor;
import org.exolab.castor.xml.XMLFieldHandler;
import org.exolab.castor.xml.util.XMLClassDescriptorImpl;
import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;
import org.exolab.castor.xml.validators.FloatValidator;

/**
 * Castor XML descriptor mapping Orientation to an "orientation" element whose four float values s,
 * v1, v2 and v3 are attributes. Each attribute must be present for the object to validate.
 */
public class OrientationDescriptor extends XMLClassDescriptorImpl
{
	
	
	  //--------------------------/
	 //- Class/Member Variables -/
	//--------------------------/
	
	private java.lang.String nsPrefix;
	private java.lang.String nsURI;
	private java.lang.String xmlName;
	private XMLFieldDescriptor identity;
	
	
	  //----------------/
	 //- Constructors -/
	//----------------/
	
	public OrientationDescriptor() {
		super();
		xmlName = "orientation";
		FieldValidator  fieldValidator  = null;
		XMLFieldDescriptorImpl  desc  = null;
		XMLFieldHandler  handler  = null;
		
		//-- initialize attribute descriptors
		
		//-- _s
		desc  =  new  XMLFieldDescriptorImpl (float.class, "_s",  "s", NodeType.Attribute);
		desc.setHandler( new  XMLFieldHandler() {
		public Object getValue(
		Object object) 
		throws IllegalStateException
		{
		Orientation target = (Orientation) object;
		// Returning null for an unset value makes the marshaller leave the attribute out instead
		// of writing the primitive default 0.0. The required check below then rejects the object.
		if(!target.hasS()) { return null; }
		return new java.lang.Float(target.getS());
		}
		public void setValue(
		Object object, Object value) 
		throws IllegalStateException, IllegalArgumentException
		{
		try {
		Orientation target = (Orientation) object;
		// A missing value is ignored, so the has-flag stays clear instead of being set to zero.
		if (value == null) { return; }
		target.setS( ((java.lang.Float) value).floatValue());
		} catch (Exception ex) {
		throw new IllegalStateException(ex.toString());
		}
		}
		public Object newInstance(
		Object parent) {
		// Attributes hold primitives, so there is no child object for Castor to create.
		return null;
		}
		} );
		// Required, together with minOccurs 1 below, so an orientation without s is invalid.
		desc.setRequired(true);
		addFieldDescriptor(desc);
		
		//-- validation code for: _s
		fieldValidator  =  new  FieldValidator();
		fieldValidator.setMinOccurs(1);
		{ 
		/* set FloatValidator here */
		FloatValidator  floatV  =  new  FloatValidator();
		// No range is set on this FloatValidator, so only the float type is checked.
		fieldValidator.setValidator(floatV);
		}
		desc.setValidator(fieldValidator);
		//-- _v1
		desc  =  new  XMLFieldDescriptorImpl (float.class, "_v1",  "v1", NodeType.Attribute);
		desc.setHandler( new  XMLFieldHandler() {
		public Object getValue(
		Object object) 
		throws IllegalStateException
		{
		Orientation target = (Orientation) object;
		if(!target.hasV1()) { return null; }
		return new java.lang.Float(target.getV1());
		}
		public void setValue(
		Object object, Object value) 
		throws IllegalStateException, IllegalArgumentException
		{
		try {
		Orientation target = (Orientation) object;
		if (value == null) { return; }
		target.setV1( ((java.lang.Float) value).floatValue());
		} catch (Exception ex) {
		throw new IllegalStateException(ex.toString());
		}
		}
		public Object newInstance(
		Object parent) {
		return null;
		}
		} );
		desc.setRequired(true);
		addFieldDescriptor(desc);
		
		//-- validation code for: _v1
		fieldValidator  =  new  FieldValidator();
		fieldValidator.setMinOccurs(1);
		{ 
		/* set FloatValidator here */
		FloatValidator  floatV  =  new  FloatValidator();
		fieldValidator.setValidator(floatV);
		}
		desc.setValidator(fieldValidator);
		//-- _v2
		desc  =  new  XMLFieldDescriptorImpl (float.class, "_v2",  "v2", NodeType.Attribute);
		desc.setHandler( new  XMLFieldHandler() {
		public Object getValue(
		Object object) 
		throws IllegalStateException
		{
		Orientation target = (Orientation) object;
		if(!target.hasV2()) { return null; }
		return new java.lang.Float(target.getV2());
		}
		public void setValue(
		Object object, Object value) 
		throws IllegalStateException, IllegalArgumentException
		{
		try {
		Orientation target = (Orientation) object;
		if (value == null) { return; }
		target.setV2( ((java.lang.Float) value).floatValue());
		} catch (Exception ex) {
		throw new IllegalStateException(ex.toString());
		}
		}
		public Object newInstance(
		Object parent) {
		return null;
		}
		} );
		desc.setRequired(true);
		addFieldDescriptor(desc);
		
		//-- validation code for: _v2
		fieldValidator  =  new  FieldValidator();
		fieldValidator.setMinOccurs(1);
		{ 
		/* set FloatValidator here */
		FloatValidator  floatV  =  new  FloatValidator();
		fieldValidator.setValidator(floatV);
		}
		desc.setValidator(fieldValidator);
		//-- _v3
		desc  =  new  XMLFieldDescriptorImpl (float.class, "_v3",  "v3", NodeType.Attribute);
		desc.setHandler( new  XMLFieldHandler() {
		public Object getValue(
		Object object) 
		throws IllegalStateException
		{
		Orientation target = (Orientation) object;
		if(!target.hasV3()) { return null; }
		return new java.lang.Float(target.getV3());
		}
		public void setValue(
		Object object, Object value) 
		throws IllegalStateException, IllegalArgumentException
		{
		try {
		Orientation target = (Orientation) object;
		if (value == null) { return; }
		target.setV3( ((java.lang.Float) value).floatValue());
		} catch (Exception ex) {
		throw new IllegalStateException(ex.toString());
		}
		}
		public Object newInstance(
		Object parent) {
		return null;
		}
		} );
		desc.setRequired(true);
		addFieldDescriptor(desc);
		
		//-- validation code for: _v3
		fieldValidator  =  new  FieldValidator();
		fieldValidator.setMinOccurs(1);
		{ 
		/* set FloatValidator here */
		FloatValidator  floatV  =  new  FloatValidator();
		fieldValidator.setValidator(floatV);
		}
		desc.setValidator(fieldValidator);
	}

	  //-----------/
	 //- Methods -/
	//-----------/
	
	/**
	 * Returns the AccessMode specified for this class.
	 * @return The AccessMode specified for this class.
	 */
	public AccessMode getAccessMode() {
		return null;
	}
	
	/**
	 * Returns the class descriptor of the class extended by this class.
	 * @return always null, this class extends no described class.
	 */
	public ClassDescriptor getExtends() {
		return null;
	}
	
	/**
	 * Returns the identity field.
	 * @return the identity field.
	 */
	public FieldDescriptor getIdentity() {
		// identity is never assigned in this class, so this returns null.
		return identity;
	}
	
	/**
	 * Returns the Java class that this class descriptor is
	 * describing.
	 * @return the Java class that this class descriptor is
	 * describing.
	 */
	public Class getJavaClass() 
	{
		return wits.mission.mer.common.state.gen.Orientation.class;
	}
	
	/**
	 * Returns the namespace prefix to use when marshalling as xml.
	 * @return the namespace prefix to use when marshalling as xml.
	 */
	public java.lang.String getNameSpacePrefix() 
	{
		// nsPrefix and nsURI are never set here, so both getters return null and the element has
		// no namespace.
		return nsPrefix;
	}
	
	/**
	 * Returns the namespace URI used when marshalling and
	 * unmarshalling as xml.
	 * @return the namespace URI used when marshalling and
	 * unmarshalling as xml.
	 */
	public java.lang.String getNameSpaceURI() 
	{
		return nsURI;
	}
	
	/**
	 * Returns the XML Schema XMLType that this class
	 * descriptor is describing.
	 * @return the XML Schema XMLType.
	 */
	public TypeValidator getValidator() 
	{
		// The descriptor itself acts as the type validator, checking each field through the
		// validators set in the constructor.
		return this;
	}
	
	/**
	 * Returns the XML Name for the Class being described.
	 * @return the XML Name for the Class being described.
	 */
	public java.lang.String getXMLName() 
	{
		return xmlName;
	}
}
