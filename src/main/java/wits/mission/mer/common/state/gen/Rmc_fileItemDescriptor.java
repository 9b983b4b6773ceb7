/*
 * Describes to the Castor XML framework how an Rmc_fileItem maps to an rmc_file element whose
 * content is a choice among origination, alias, solution and priority child elements. The
 * constructor builds one element field descriptor per child. Each descriptor gets an anonymous
 * handler that reads and writes the matching Rmc_fileItem property and creates a fresh child
 * object when unmarshalling. The Java classes involved are resolved by name on first use and
 * cached in static fields through classForName. The remaining methods answer Castor's descriptor
 * queries with fixed values or with the fields set up here.
 */
package wits.mission.mer.common.state.gen;

/**
 * Class Rmc_fileItemDescriptor.
 */
public class Rmc_fileItemDescriptor extends
		org.exolab.castor.xml.util.XMLClassDescriptorImpl {

	// --------------------------/
	// - Class/Member Variables -/
	// --------------------------/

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
	 * Returned by getIdentity; nothing in this class assigns it, so it stays null and the
	 * described type declares no identity field.
	 */
	private org.exolab.castor.xml.XMLFieldDescriptor identity;

	// ----------------/
	// - Constructors -/
	// ----------------/

	public Rmc_fileItemDescriptor() {
		super();
		// Element name used for reading and writing; nsPrefix and nsURI are left unassigned, so
		// their getters return null.
		xmlName = "rmc_file";

		// Marks the four child elements registered below as alternatives of an XML choice rather
		// than members of a sequence.
		setCompositorAsChoice();
		Object[] atts = null;

		org.exolab.castor.mapping.FieldDescriptor fieldDescriptor = null;

		Class type = null;
		org.exolab.castor.xml.util.XMLFieldDescriptorImpl desc = null;
		org.exolab.castor.xml.FieldValidator validator = null;
		org.exolab.castor.xml.NodeType nodeType = null;

		// -- field: _origination
		type = (originationClass == null ? (originationClass = classForName("wits.mission.mer.common.state.gen.Origination"))
				: originationClass);
		// Maps the Java field _origination to the XML element origination; the type resolved just
		// above tells Castor which class the element holds.
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(type,
				"_origination", "origination",
				org.exolab.castor.xml.NodeType.Element);
		desc.setHandler(new org.exolab.castor.xml.XMLFieldHandler() {
			public Object getValue(Object object)
					throws IllegalStateException {
				// The cast is outside any try block, so an object of another type fails here with
				// an unwrapped ClassCastException.
				Rmc_fileItem target = (Rmc_fileItem) object;
				return target.getOrigination();
			}

			public void setValue(Object object, Object value)
					throws IllegalStateException, IllegalArgumentException {
				try {
					Rmc_fileItem target = (Rmc_fileItem) object;
					target.setOrigination((Origination) value);
				} catch (Exception ex) {
					// Any failure, including a ClassCastException when value is not an
					// Origination, is rethrown as IllegalStateException carrying only the
					// original's toString, which drops its stack trace.
					throw new IllegalStateException(ex.toString());
				}
			}

			// Called when unmarshalling meets an origination element; the parent argument is
			// ignored and a new empty Origination is returned for Castor to fill.
			public Object newInstance(Object parent) {
				return new Origination();
			}
		});
		// The field holds a single Origination, not a collection.
		desc.setMultivalued(false);
		addFieldDescriptor(desc);

		// The validator is attached after the descriptor is registered, which still takes effect
		// because desc is the same object the descriptor list holds.
		validator = new org.exolab.castor.xml.FieldValidator();
		desc.setValidator(validator);

		// -- field: _alias
		type = (aliasClass == null ? (aliasClass = classForName("wits.mission.mer.common.state.gen.Alias"))
				: aliasClass);
		// The alias, solution and priority descriptors repeat the origination pattern, each with
		// its own type and Rmc_fileItem accessors.
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(type,
				"_alias", "alias", org.exolab.castor.xml.NodeType.Element);
		desc.setHandler(new org.exolab.castor.xml.XMLFieldHandler() {
			public Object getValue(Object object)
					throws IllegalStateException {
				Rmc_fileItem target = (Rmc_fileItem) object;
				return target.getAlias();
			}

			public void setValue(Object object, Object value)
					throws IllegalStateException, IllegalArgumentException {
				try {
					Rmc_fileItem target = (Rmc_fileItem) object;
					target.setAlias((Alias) value);
				} catch (Exception ex) {
					throw new IllegalStateException(ex.toString());
				}
			}

			public Object newInstance(Object parent) {
				return new Alias();
			}
		});
		desc.setMultivalued(false);
		addFieldDescriptor(desc);

		validator = new org.exolab.castor.xml.FieldValidator();
		desc.setValidator(validator);

		// -- field: _solution
		type = (solutionClass == null ? (solutionClass = classForName("wits.mission.mer.common.state.gen.Solution"))
				: solutionClass);
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(type,
				"_solution", "solution", org.exolab.castor.xml.NodeType.Element);
		desc.setHandler(new org.exolab.castor.xml.XMLFieldHandler() {
			public Object getValue(Object object)
					throws IllegalStateException {
				Rmc_fileItem target = (Rmc_fileItem) object;
				return target.getSolution();
			}

			public void setValue(Object object, Object value)
					throws IllegalStateException, IllegalArgumentException {
				try {
					Rmc_fileItem target = (Rmc_fileItem) object;
					target.setSolution((Solution) value);
				} catch (Exception ex) {
					throw new IllegalStateException(ex.toString());
				}
			}

			public Object newInstance(Object parent) {
				return new Solution();
			}
		});
		desc.setMultivalued(false);
		addFieldDescriptor(desc);

		validator = new org.exolab.castor.xml.FieldValidator();
		desc.setValidator(validator);

		// -- field: _priority
		type = (priorityClass == null ? (priorityClass = classForName("wits.mission.mer.common.state.gen.Priority"))
				: priorityClass);
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(type,
				"_priority", "priority", org.exolab.castor.xml.NodeType.Element);
		desc.setHandler(new org.exolab.castor.xml.XMLFieldHandler() {
			public Object getValue(Object object)
					throws IllegalStateException {
				Rmc_fileItem target = (Rmc_fileItem) object;
				return target.getPriority();
			}

			public void setValue(Object object, Object value)
					throws IllegalStateException, IllegalArgumentException {
				try {
					Rmc_fileItem target = (Rmc_fileItem) object;
					target.setPriority((Priority) value);
				} catch (Exception ex) {
					throw new IllegalStateException(ex.toString());
				}
			}

			public Object newInstance(Object parent) {
				return new Priority();
			}
		});
		desc.setMultivalued(false);
		addFieldDescriptor(desc);

		validator = new org.exolab.castor.xml.FieldValidator();
		desc.setValidator(validator);
	}

	// -----------/
	// - Methods -/
	// -----------/

	/**
	 * Method getAccessMode.
	 * 
	 * @return the access mode specified for this class.
	 */
	public org.exolab.castor.mapping.AccessMode getAccessMode() {
		// Null means no access mode is declared for this class.
		return null;
	}

	/**
	 * Method getExtends.
	 * 
	 * @return the extended ClassDescriptor
	 */
	public org.exolab.castor.mapping.ClassDescriptor getExtends() {
		// Null means no parent class descriptor is declared for Rmc_fileItem.
		return null;
	}

	/**
	 * Method getIdentity.
	 * 
	 * @return the identity FieldDescriptor
	 */
	public org.exolab.castor.mapping.FieldDescriptor getIdentity() {
		return identity;
	}

	/**
	 * Method getJavaClass.
	 * 
	 * @return the Java class represented by this descriptor.
	 */
	public java.lang.Class getJavaClass() {
		// Resolves Rmc_fileItem by name on the first call and stores it in rmcFileItemClass; later
		// calls return the cached Class.
		return (rmcFileItemClass == null ? (rmcFileItemClass = classForName("wits.mission.mer.common.state.gen.Rmc_fileItem"))
				: rmcFileItemClass);
	}

	/**
	 * Method getNameSpacePrefix.
	 * 
	 * @return the namespace prefix to use when marshaling as XML.
	 */
	public java.lang.String getNameSpacePrefix() {
		return nsPrefix;
	}

	/**
	 * Method getNameSpaceURI.
	 * 
	 * @return the namespace URI used when marshaling and unmarshaling as XML.
	 */
	public java.lang.String getNameSpaceURI() {
		return nsURI;
	}

	/**
	 * Method getValidator.
	 * 
	 * @return a specific validator for the class described by this
	 *         ClassDescriptor.
	 */
	public org.exolab.castor.xml.TypeValidator getValidator() {
		// The descriptor itself serves as the type validator, relying on the validation inherited
		// from XMLClassDescriptorImpl.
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

	/**
	 * Lazily filled caches of resolved Class objects, where null means the class has not been
	 * loaded yet.
	 */
	static java.lang.Class originationClass = null;

	static java.lang.Class aliasClass = null;

	static java.lang.Class solutionClass = null;

	static java.lang.Class priorityClass = null;

	static java.lang.Class rmcFileItemClass = null;

	static java.lang.Class classForName(String st) {
		try {
			return java.lang.Class.forName(st);
		} catch (ClassNotFoundException e) {
			// A missing class surfaces as NoClassDefFoundError, an unchecked Error, so the
			// constructor and getJavaClass declare no checked exception for it.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
