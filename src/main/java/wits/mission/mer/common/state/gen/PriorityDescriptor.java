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

/**
 * Castor descriptor mapping Priority to a "priority" element holding a sequence of zero or more
 * "entry" child elements.
 */
public class PriorityDescriptor extends XMLClassDescriptorImpl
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
	
	public PriorityDescriptor() {
		super();
		xmlName = "priority";
		
		//-- set grouping compositor
		setCompositorAsSequence();
		FieldValidator  fieldValidator  = null;
		XMLFieldDescriptorImpl  desc  = null;
		XMLFieldHandler  handler  = null;
		
		//-- initialize element descriptors
		
		//-- _entryList
		desc  =  new  XMLFieldDescriptorImpl (wits.mission.mer.common.state.gen.Entry.class, "_entryList",  "entry", NodeType.Element);
		desc.setHandler( new  XMLFieldHandler() {
		public Object getValue(
		Object object) 
		throws IllegalStateException
		{
		Priority target = (Priority) object;
		// Marshalling reads a copy of the entries through getEntry().
		return target.getEntry();
		}
		public void setValue(
		Object object, Object value) 
		throws IllegalStateException, IllegalArgumentException
		{
		try {
		Priority target = (Priority) object;
		// Called once per unmarshalled entry element. Entries therefore keep document order, and
		// each one gets its parent set and fires an add event.
		target.addEntry( (wits.mission.mer.common.state.gen.Entry) value);
		} catch (Exception ex) {
		throw new IllegalStateException(ex.toString());
		}
		}
		public Object newInstance(
		Object parent) {
		// Castor fills this fresh Entry from the element before handing it to setValue.
		return new wits.mission.mer.common.state.gen.Entry();
		}
		} );
		// Multivalued lets the element repeat, with each value added through setValue one at a
		// time.
		desc.setMultivalued(true);
		addFieldDescriptor(desc);
		
		//-- validation code for: _entryList
		fieldValidator  =  new  FieldValidator();
		// Zero entries is valid, so an empty priority element passes validation. No upper bound is
		// set.
		fieldValidator.setMinOccurs(0);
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
		return wits.mission.mer.common.state.gen.Priority.class;
	}
	
	/**
	 * Returns the namespace prefix to use when marshalling as xml.
	 * @return the namespace prefix to use when marshalling as xml.
	 */
	public java.lang.String getNameSpacePrefix() 
	{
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
