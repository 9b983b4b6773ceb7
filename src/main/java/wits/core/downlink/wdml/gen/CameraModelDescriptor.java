/*
 * Tells Castor how a CameraModel maps to an XML element named "CameraModel" carrying a single
 * required attribute, Frame, whose value is a CameraFrameID. An EnumFieldHandler converts between
 * the attribute text and CameraFrameID, delegating the actual get and set to an inner handler that
 * calls getFrame and setFrame. Class objects are resolved by name on first use and cached in
 * static fields.
 */
package wits.core.downlink.wdml.gen;

import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;

import wits.core.downlink.wdml.gen.types.CameraFrameID;

/**
 * Class CameraModelDescriptor.
 */
public class CameraModelDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {
	// --------------------------/ fields
	private String nsPrefix;
	private String nsURI;
	private String xmlName = "CameraModel";
	private org.exolab.castor.xml.XMLFieldDescriptor identity;

	// --------------------------/ cached class references
	static java.lang.Class cameraFrameIDClass;
	static java.lang.Class cameraModelClass;
	
	// --------------------------/ Constructor
	public CameraModelDescriptor() {
		super();
		
		java.lang.Class addMethodParameter[] = null;
		java.lang.Class getFieldMethodParameter[] = null;
		java.lang.Class setFieldMethodParameter[] = null;
		
		XMLFieldDescriptorImpl fieldDescriptor = null;
		org.exolab.castor.xml.FieldValidator validator = null;
		
		fieldDescriptor = new XMLFieldDescriptorImpl(
		    (cameraFrameIDClass == null) ? (cameraFrameIDClass = classForName("wits.core.downlink.wdml.gen.types.CameraFrameID")) : cameraFrameIDClass, "_frame", "Frame", org.exolab.castor.xml.NodeType.Attribute);
		// The enum handler turns the attribute string into a CameraFrameID before the inner
		// setValue sees it, and back to text when marshalling.
		fieldDescriptor.setHandler(new org.exolab.castor.xml.handlers.EnumFieldHandler(
		    (cameraFrameIDClass == null) ? (cameraFrameIDClass = classForName("wits.core.downlink.wdml.gen.types.CameraFrameID")) : cameraFrameIDClass, new org.exolab.castor.xml.XMLFieldHandler()
		{
			@SuppressWarnings("deprecation")
			public Object getValue( Object object ) throws IllegalStateException
			{
				CameraModel target = (CameraModel) object;
				return target.getFrame();
			}
			
			public void  setValue( Object object, Object value) throws IllegalStateException, IllegalArgumentException
			{
				try
				{
					CameraModel target = (CameraModel) object;
					// setFrame fires a content-change event only when the new frame differs from
					// the current one.
					target.setFrame( (CameraFrameID) value);
				}
				catch (Exception ex)
				{
					throw new IllegalStateException(ex.toString());
				}
			}
			
			public Object newInstance(Object parent) {
				// No instance is built here; the enum wrapper derives the value from the attribute
				// text instead.
				return null;
			}
		}));
		// Immutable tells Castor to replace the frame value as a whole rather than modify it.
		fieldDescriptor.setImmutable(true);
		fieldDescriptor.setRequired(true);
		addFieldDescriptor(fieldDescriptor);
		validator = new org.exolab.castor.xml.FieldValidator();
		// minOccurs 1 makes a CameraModel without a Frame attribute invalid.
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
	{ return (cameraModelClass == null) ? (cameraModelClass = classForName("wits.core.downlink.wdml.gen.CameraModel")) : cameraModelClass; }
	
	public java.lang.String getNameSpacePrefix()
	{ return nsPrefix; }
	
	public java.lang.String getNameSpaceURI()
	{ return nsURI; }
	
	/**
	 * Validation runs through the descriptor itself, using the Frame validator added in the
	 * constructor.
	 */
	public org.exolab.castor.xml.TypeValidator getValidator()
	{ return this; }
	
	public java.lang.String getXMLName()
	{ return xmlName; }
	
	static java.lang.Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
}
