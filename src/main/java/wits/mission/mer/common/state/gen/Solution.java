package wits.mission.mer.common.state.gen;

/**
 * Class Solution.
 */
public class Solution extends wits.core.common.content.Content implements java.io.Serializable {

	// --------------------------/
	// - Class/Member Variables -/
	// --------------------------/

	/**
	 * Field _solution_id
	 */
	private java.lang.String _solution_id;

	/**
	 * Field _name
	 */
	private java.lang.String _name;

	/**
	 * Field _index1
	 */
	private int _index1;

	/**
	 * Field _has_index1
	 */
	private boolean _has_index1;

	/**
	 * Field _index2
	 */
	private int _index2;

	/**
	 * Field _has_index2
	 */
	private boolean _has_index2;

	/**
	 * Field _index3
	 */
	private int _index3;

	/**
	 * Field _has_index3
	 */
	private boolean _has_index3;

	/**
	 * Field _index4
	 */
	private int _index4;

	/**
	 * Field _has_index4
	 */
	private boolean _has_index4;

	/**
	 * Field _index5
	 */
	private int _index5;

	/**
	 * Field _has_index5
	 */
	private boolean _has_index5;

	/**
	 * Field _index6
	 */
	private int _index6;

	/**
	 * Field _has_index6
	 */
	private boolean _has_index6;

	/**
	 * Field _add_date
	 */
	private java.lang.String _add_date;

	/**
	 * Field _reference_frame
	 */
	private wits.mission.mer.common.state.gen.Reference_frame _reference_frame;

	/**
	 * Field _offset
	 */
	private wits.mission.mer.common.state.gen.Offset _offset;

	/**
	 * Field _orientation
	 */
	private wits.mission.mer.common.state.gen.Orientation _orientation;

	/**
	 * Field _derivation
	 */
	private wits.mission.mer.common.state.gen.Derivation _derivation;

	/**
	 * Each instance has its own listener list. Events come only from the setters below and never
	 * from deleteIndexN.
	 */
	private wits.core.common.event.EventListenerList contentChangeListeners = new wits.core.common.event.EventListenerList();

	// ----------------/
	// - Constructors -/
	// ----------------/

	public Solution() {
		super();
	}

	// -----------/
	// - Methods -/
	// -----------/

	public void addContentChangeListener(wits.core.common.content.ContentChangeListener listener) {
		contentChangeListeners.add(listener);
	}

	/**
	 * Method deleteIndex1.
	 */
	public void deleteIndex1() {
		// Only the flag is cleared. _index1 keeps its value, which equals still compares, and no
		// listener is notified.
		this._has_index1 = false;
	}

	/**
	 * Method deleteIndex2.
	 */
	public void deleteIndex2() {
		this._has_index2 = false;
	}

	/**
	 * Method deleteIndex3.
	 */
	public void deleteIndex3() {
		this._has_index3 = false;
	}

	/**
	 * Method deleteIndex4.
	 */
	public void deleteIndex4() {
		this._has_index4 = false;
	}

	/**
	 * Method deleteIndex5.
	 */
	public void deleteIndex5() {
		this._has_index5 = false;
	}

	/**
	 * Method deleteIndex6.
	 */
	public void deleteIndex6() {
		this._has_index6 = false;
	}

	/**
	 * Method equals.
	 * 
	 * @param obj
	 * @return true if the objects are equal.
	 */
	public boolean equals(java.lang.Object obj) {
		if (this == obj)
			return true;
		// Content's equality is checked first. If it reports false, none of the fields below are
		// compared.
		if (false == super.equals(obj)) {
			return false;
		}

		if (obj instanceof Solution) {

			Solution temp = (Solution) obj;
			if (this._solution_id != null) {
				if (temp._solution_id == null)
					return false;
				else if (!(this._solution_id.equals(temp._solution_id)))
					return false;
			} else if (temp._solution_id != null)
				return false;
			if (this._name != null) {
				if (temp._name == null)
					return false;
				else if (!(this._name.equals(temp._name)))
					return false;
			} else if (temp._name != null)
				return false;
			// Both the value and its has-flag must match. An unset index holding 0 differs from an
			// index set to 0, and after deleteIndexN the old value still takes part in the
			// comparison.
			if (this._index1 != temp._index1)
				return false;
			if (this._has_index1 != temp._has_index1)
				return false;
			if (this._index2 != temp._index2)
				return false;
			if (this._has_index2 != temp._has_index2)
				return false;
			if (this._index3 != temp._index3)
				return false;
			if (this._has_index3 != temp._has_index3)
				return false;
			if (this._index4 != temp._index4)
				return false;
			if (this._has_index4 != temp._has_index4)
				return false;
			if (this._index5 != temp._index5)
				return false;
			if (this._has_index5 != temp._has_index5)
				return false;
			if (this._index6 != temp._index6)
				return false;
			if (this._has_index6 != temp._has_index6)
				return false;
			if (this._add_date != null) {
				if (temp._add_date == null)
					return false;
				else if (!(this._add_date.equals(temp._add_date)))
					return false;
			} else if (temp._add_date != null)
				return false;
			if (this._reference_frame != null) {
				if (temp._reference_frame == null)
					return false;
				else if (!(this._reference_frame.equals(temp._reference_frame)))
					return false;
			} else if (temp._reference_frame != null)
				return false;
			if (this._offset != null) {
				if (temp._offset == null)
					return false;
				else if (!(this._offset.equals(temp._offset)))
					return false;
			} else if (temp._offset != null)
				return false;
			if (this._orientation != null) {
				if (temp._orientation == null)
					return false;
				else if (!(this._orientation.equals(temp._orientation)))
					return false;
			} else if (temp._orientation != null)
				return false;
			if (this._derivation != null) {
				if (temp._derivation == null)
					return false;
				else if (!(this._derivation.equals(temp._derivation)))
					return false;
			} else if (temp._derivation != null)
				return false;

			return true;
		}
		return false;
	}

	/**
	 * Returns the value of field 'add_date'.
	 * 
	 * @return the value of field 'Add_date'.
	 */
	public java.lang.String getAdd_date() {
		return this._add_date;
	}

	/**
	 * Returns the value of field 'derivation'.
	 * 
	 * @return the value of field 'Derivation'.
	 */
	public wits.mission.mer.common.state.gen.Derivation getDerivation() {
		return this._derivation;
	}

	/**
	 * Returns the value of field 'index1'.
	 * 
	 * @return the value of field 'Index1'.
	 */
	public int getIndex1() {
		return this._index1;
	}

	/**
	 * Returns the value of field 'index2'.
	 * 
	 * @return the value of field 'Index2'.
	 */
	public int getIndex2() {
		return this._index2;
	}

	/**
	 * Returns the value of field 'index3'.
	 * 
	 * @return the value of field 'Index3'.
	 */
	public int getIndex3() {
		return this._index3;
	}

	/**
	 * Returns the value of field 'index4'.
	 * 
	 * @return the value of field 'Index4'.
	 */
	public int getIndex4() {
		return this._index4;
	}

	/**
	 * Returns the value of field 'index5'.
	 * 
	 * @return the value of field 'Index5'.
	 */
	public int getIndex5() {
		return this._index5;
	}

	/**
	 * Returns the value of field 'index6'.
	 * 
	 * @return the value of field 'Index6'.
	 */
	public int getIndex6() {
		return this._index6;
	}

	/**
	 * Returns the value of field 'name'.
	 * 
	 * @return the value of field 'Name'.
	 */
	public java.lang.String getName() {
		return this._name;
	}

	/**
	 * Returns the value of field 'offset'.
	 * 
	 * @return the value of field 'Offset'.
	 */
	public wits.mission.mer.common.state.gen.Offset getOffset() {
		return this._offset;
	}

	/**
	 * Returns the value of field 'orientation'.
	 * 
	 * @return the value of field 'Orientation'.
	 */
	public wits.mission.mer.common.state.gen.Orientation getOrientation() {
		return this._orientation;
	}

	/**
	 * Returns the value of field 'reference_frame'.
	 * 
	 * @return the value of field 'Reference_frame'.
	 */
	public wits.mission.mer.common.state.gen.Reference_frame getReference_frame() {
		return this._reference_frame;
	}

	/**
	 * Returns the value of field 'solution_id'.
	 * 
	 * @return the value of field 'Solution_id'.
	 */
	public java.lang.String getSolution_id() {
		return this._solution_id;
	}

	/**
	 * Method hasIndex1.
	 * 
	 * @return true if Index1 has been set
	 */
	public boolean hasIndex1() {
		return this._has_index1;
	}

	/**
	 * Method hasIndex2.
	 * 
	 * @return true if Index2 has been set
	 */
	public boolean hasIndex2() {
		return this._has_index2;
	}

	/**
	 * Method hasIndex3.
	 * 
	 * @return true if Index3 has been set
	 */
	public boolean hasIndex3() {
		return this._has_index3;
	}

	/**
	 * Method hasIndex4.
	 * 
	 * @return true if Index4 has been set
	 */
	public boolean hasIndex4() {
		return this._has_index4;
	}

	/**
	 * Method hasIndex5.
	 * 
	 * @return true if Index5 has been set
	 */
	public boolean hasIndex5() {
		return this._has_index5;
	}

	/**
	 * Method hasIndex6.
	 * 
	 * @return true if Index6 has been set
	 */
	public boolean hasIndex6() {
		return this._has_index6;
	}

	/**
	 * Method isValid.
	 * 
	 * @return true if this object is valid according to the schema
	 */
	public boolean isValid() {
		// Only ValidationException turns into false. Any other exception from validate()
		// propagates to the caller.
		try {
			validate();
		} catch (org.exolab.castor.xml.ValidationException vex) {
			return false;
		}
		return true;
	}

	/**
	 * Method marshal.
	 * 
	 * @param out
	 */
	public void marshal(java.io.Writer out) throws org.exolab.castor.xml.MarshalException,
			org.exolab.castor.xml.ValidationException {
		// ValidationException is declared because Castor may validate the object before writing
		// it.
		org.exolab.castor.xml.Marshaller.marshal(this, out);
	}

	/**
	 * Method marshal.
	 * 
	 * @param handler
	 */
	public void marshal(org.xml.sax.ContentHandler handler) throws java.io.IOException,
			org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Marshaller.marshal(this, handler);
	}

	protected void notifyContentChangeListeners(wits.core.common.content.ContentChangeEvent event) {

		java.util.EventListener[] listeners = contentChangeListeners.getListenerList();
		// Listeners run one after another on the caller's thread. One that throws ends the loop,
		// so later listeners miss the event while the field stays changed.
		for (int i = 0; i < listeners.length; i++) {
			((wits.core.common.content.ContentChangeListener) listeners[i]).contentChanged(event);
		}
	}

	public boolean removeContentChangeListener(wits.core.common.content.ContentChangeListener listener) {
		return contentChangeListeners.remove(listener);
	}

	/**
	 * Sets the value of field 'add_date'.
	 * 
	 * @param add_date
	 *            the value of field 'add_date'.
	 */
	public void setAdd_date(java.lang.String add_date) {
		// Listeners are notified only on a real change. Null to null, or a string equal to the
		// current one, does nothing. The field is assigned before notification, so listeners
		// already see the new value.
		if ((this._add_date != null || add_date != null)
				&& (this._add_date == null || !this._add_date.equals(add_date))) {
			java.lang.String oldAdd_date = this._add_date;
			this._add_date = add_date;
			notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(this,
					"_add_date", 0, oldAdd_date, this._add_date, -1));
		}
	}

	/**
	 * Sets the value of field 'derivation'.
	 * 
	 * @param derivation
	 *            the value of field 'derivation'.
	 */
	public void setDerivation(wits.mission.mer.common.state.gen.Derivation derivation) {
		// A new derivation that equals the current one, even as a distinct object, is not stored
		// and is not given a parent.
		if ((this._derivation != null || derivation != null)
				&& (this._derivation == null || !this._derivation.equals(derivation))) {
			wits.mission.mer.common.state.gen.Derivation oldDerivation = this._derivation;
			this._derivation = derivation;
			// Only the incoming child gets this object as its parent. The replaced child goes to
			// listeners as the old value, and this setter does not touch its parent.
			if (derivation != null)
				derivation.setParentContent(this);
			notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(this,
					"_derivation", 0, oldDerivation, this._derivation, -1));
		}
	}

	/**
	 * Sets the value of field 'index1'.
	 * 
	 * @param index1
	 *            the value of field 'index1'.
	 */
	public void setIndex1(int index1) {
		// An event fires only if the number changes, but the flag is set either way. Calling
		// setIndex1(0) on a new object fires nothing, yet hasIndex1 becomes true.
		if (this._index1 != index1) {
			// The old value is boxed before the overwrite, so going from 3 to 7 reports old 3 and
			// new 7.
			java.lang.Integer oldIndex1 = new java.lang.Integer(this._index1);
			this._index1 = index1;
			notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(this,
					"_index1", 0, oldIndex1, new java.lang.Integer(this._index1), -1));
		}
		this._has_index1 = true;
	}

	/**
	 * Sets the value of field 'index2'.
	 * 
	 * @param index2
	 *            the value of field 'index2'.
	 */
	public void setIndex2(int index2) {
		if (this._index2 != index2) {
			java.lang.Integer oldIndex2 = new java.lang.Integer(this._index2);
			this._index2 = index2;
			notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(this,
					"_index2", 0, oldIndex2, new java.lang.Integer(this._index2), -1));
		}
		this._has_index2 = true;
	}

	/**
	 * Sets the value of field 'index3'.
	 * 
	 * @param index3
	 *            the value of field 'index3'.
	 */
	public void setIndex3(int index3) {
		if (this._index3 != index3) {
			java.lang.Integer oldIndex3 = new java.lang.Integer(this._index3);
			this._index3 = index3;
			notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(this,
					"_index3", 0, oldIndex3, new java.lang.Integer(this._index3), -1));
		}
		this._has_index3 = true;
	}

	/**
	 * Sets the value of field 'index4'.
	 * 
	 * @param index4
	 *            the value of field 'index4'.
	 */
	public void setIndex4(int index4) {
		if (this._index4 != index4) {
			java.lang.Integer oldIndex4 = new java.lang.Integer(this._index4);
			this._index4 = index4;
			notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(this,
					"_index4", 0, oldIndex4, new java.lang.Integer(this._index4), -1));
		}
		this._has_index4 = true;
	}

	/**
	 * Sets the value of field 'index5'.
	 * 
	 * @param index5
	 *            the value of field 'index5'.
	 */
	public void setIndex5(int index5) {
		if (this._index5 != index5) {
			java.lang.Integer oldIndex5 = new java.lang.Integer(this._index5);
			this._index5 = index5;
			notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(this,
					"_index5", 0, oldIndex5, new java.lang.Integer(this._index5), -1));
		}
		this._has_index5 = true;
	}

	/**
	 * Sets the value of field 'index6'.
	 * 
	 * @param index6
	 *            the value of field 'index6'.
	 */
	public void setIndex6(int index6) {
		if (this._index6 != index6) {
			java.lang.Integer oldIndex6 = new java.lang.Integer(this._index6);
			this._index6 = index6;
			notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(this,
					"_index6", 0, oldIndex6, new java.lang.Integer(this._index6), -1));
		}
		this._has_index6 = true;
	}

	/**
	 * Sets the value of field 'name'.
	 * 
	 * @param name
	 *            the value of field 'name'.
	 */
	public void setName(java.lang.String name) {
		if ((this._name != null || name != null)
				&& (this._name == null || !this._name.equals(name))) {
			java.lang.String oldName = this._name;
			this._name = name;
			notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(this,
					"_name", 0, oldName, this._name, -1));
		}
	}

	/**
	 * Sets the value of field 'offset'.
	 * 
	 * @param offset
	 *            the value of field 'offset'.
	 */
	public void setOffset(wits.mission.mer.common.state.gen.Offset offset) {
		// Same rule as setDerivation: an equal offset is ignored, and only a non-null new offset
		// is attached to this object.
		if ((this._offset != null || offset != null)
				&& (this._offset == null || !this._offset.equals(offset))) {
			wits.mission.mer.common.state.gen.Offset oldOffset = this._offset;
			this._offset = offset;
			if (offset != null)
				offset.setParentContent(this);
			notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(this,
					"_offset", 0, oldOffset, this._offset, -1));
		}
	}

	/**
	 * Sets the value of field 'orientation'.
	 * 
	 * @param orientation
	 *            the value of field 'orientation'.
	 */
	public void setOrientation(wits.mission.mer.common.state.gen.Orientation orientation) {
		if ((this._orientation != null || orientation != null)
				&& (this._orientation == null || !this._orientation.equals(orientation))) {
			wits.mission.mer.common.state.gen.Orientation oldOrientation = this._orientation;
			this._orientation = orientation;
			if (orientation != null)
				orientation.setParentContent(this);
			notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(this,
					"_orientation", 0, oldOrientation, this._orientation, -1));
		}
	}

	/**
	 * Sets the value of field 'reference_frame'.
	 * 
	 * @param reference_frame
	 *            the value of field 'reference_frame'.
	 */
	public void setReference_frame(wits.mission.mer.common.state.gen.Reference_frame reference_frame) {
		if ((this._reference_frame != null || reference_frame != null)
				&& (this._reference_frame == null || !this._reference_frame
						.equals(reference_frame))) {
			wits.mission.mer.common.state.gen.Reference_frame oldReference_frame = this._reference_frame;
			this._reference_frame = reference_frame;
			if (reference_frame != null)
				reference_frame.setParentContent(this);
			notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(this,
					"_reference_frame", 0, oldReference_frame, this._reference_frame, -1));
		}
	}

	/**
	 * Sets the value of field 'solution_id'.
	 * 
	 * @param solution_id
	 *            the value of field 'solution_id'.
	 */
	public void setSolution_id(java.lang.String solution_id) {
		if ((this._solution_id != null || solution_id != null)
				&& (this._solution_id == null || !this._solution_id.equals(solution_id))) {
			java.lang.String oldSolution_id = this._solution_id;
			this._solution_id = solution_id;
			notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(this,
					"_solution_id", 0, oldSolution_id, this._solution_id, -1));
		}
	}

	/**
	 * Method unmarshalSolution.
	 * 
	 * @param reader
	 * @return the unmarshaled wits.mission.mer.common.state.gen.Solution
	 */
	public static Solution unmarshalSolution(java.io.Reader reader)
			throws org.exolab.castor.xml.MarshalException,
			org.exolab.castor.xml.ValidationException {
		// Uses this class's own cached Class. This static solutionClass is separate from the field
		// of the same name in Rmc_fileItemDescriptor.
		return (Solution) org.exolab.castor.xml.Unmarshaller.unmarshal(
				(solutionClass == null ? (solutionClass = classForName("wits.mission.mer.common.state.gen.Solution"))
						: solutionClass), reader);
	}

	/**
	 * Method validate.
	 */
	public void validate() throws org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
		validator.validate(this);
	}

	static java.lang.Class solutionClass = null;

	/**
	 * Wraps the checked ClassNotFoundException as NoClassDefFoundError, so the caching expression
	 * in unmarshalSolution needs no try block.
	 */
	static java.lang.Class classForName(String st) {
		try {
			return java.lang.Class.forName(st);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
