package wits.core.uplink.adml.gen;

import java.util.EventListener;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.Validator;

import wits.core.common.content.Content;
import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentChangeListener;
import wits.core.common.event.EventListenerList;

/**
 * Class ResourceStatement.
 */
public class ResourceStatement extends Content implements
		java.io.Serializable {

	// --------------------------/
	// - Class/Member Variables -/
	// --------------------------/

	private java.lang.String _resource;

	/**
	 * The only field that is not a plain string. setValue links the expression back to this
	 * statement as its parent.
	 */
	private InfixExpression _value;

	private java.lang.String _condition;

	private java.lang.String _startTime;

	private java.lang.String _endTime;

	private java.lang.String _note;

	// EventListenerList to hold ContentChangeListeners
	private EventListenerList contentChangeListeners = new EventListenerList();

	private static java.lang.Class resourceStatementClass;

	// ----------------/
	// - Constructors -/
	// ----------------/

	public ResourceStatement() {
		super();
	} // -- wits.core.uplink.adml.gen.ResourceStatement()

	// -----------/
	// - Methods -/
	// -----------/

	/**
	 * Method addContentChangeListener.
	 * 
	 * @param contentChangeListener
	 *            to be added
	 */
	public void addContentChangeListener(
			ContentChangeListener contentChangeListener) {
		contentChangeListeners.add(contentChangeListener);
	}

	/**
	 * Method equals.
	 * 
	 * @param obj
	 * @return true if the objects are equal.
	 */
	public boolean equals(java.lang.Object obj) {
		// Two statements are equal only when all six fields match, null matching only null. The
		// superclass check must also pass.
		if (this == obj)
			return true;

		if (super.equals(obj) == false)
			return false;

		if (obj instanceof ResourceStatement) {

			ResourceStatement temp = (ResourceStatement) obj;
			if (this._resource != null) {
				if (temp._resource == null)
					return false;
				else if (!(this._resource.equals(temp._resource)))
					return false;
			} else if (temp._resource != null)
				return false;
			if (this._value != null) {
				if (temp._value == null)
					return false;
				else if (!(this._value.equals(temp._value)))
					return false;
			} else if (temp._value != null)
				return false;
			if (this._condition != null) {
				if (temp._condition == null)
					return false;
				else if (!(this._condition.equals(temp._condition)))
					return false;
			} else if (temp._condition != null)
				return false;
			if (this._startTime != null) {
				if (temp._startTime == null)
					return false;
				else if (!(this._startTime.equals(temp._startTime)))
					return false;
			} else if (temp._startTime != null)
				return false;
			if (this._endTime != null) {
				if (temp._endTime == null)
					return false;
				else if (!(this._endTime.equals(temp._endTime)))
					return false;
			} else if (temp._endTime != null)
				return false;
			if (this._note != null) {
				if (temp._note == null)
					return false;
				else if (!(this._note.equals(temp._note)))
					return false;
			} else if (temp._note != null)
				return false;
			return true;
		}
		return false;
	} // -- boolean equals(java.lang.Object)

	/**
	 * Returns the value of field 'condition'.
	 * 
	 * @return the value of field 'condition'.
	 */
	public java.lang.String getCondition() {
		return this._condition;
	} // -- java.lang.String getCondition()

	/**
	 * Returns the value of field 'endTime'.
	 * 
	 * @return the value of field 'endTime'.
	 */
	public java.lang.String getEndTime() {
		return this._endTime;
	} // -- java.lang.String getEndTime()

	/**
	 * Returns the value of field 'note'.
	 * 
	 * @return the value of field 'note'.
	 */
	public java.lang.String getNote() {
		return this._note;
	} // -- java.lang.String getNote()

	/**
	 * Returns the value of field 'resource'.
	 * 
	 * @return the value of field 'resource'.
	 */
	public java.lang.String getResource() {
		return this._resource;
	} // -- java.lang.String getResource()

	/**
	 * Returns the value of field 'startTime'.
	 * 
	 * @return the value of field 'startTime'.
	 */
	public java.lang.String getStartTime() {
		return this._startTime;
	} // -- java.lang.String getStartTime()

	/**
	 * Returns the value of field 'value'.
	 * 
	 * @return the value of field 'value'.
	 */
	public InfixExpression getValue() {
		return this._value;
	} // -- InfixExpression getValue()

	/**
	 * Method isValid.
	 * 
	 * @return true if this object is valid according to the schema
	 */
	public boolean isValid() {
		// Only ValidationException maps to false. Other exceptions propagate to the caller.
		try {
			validate();
		} catch (org.exolab.castor.xml.ValidationException vex) {
			return false;
		}
		return true;
	} // -- boolean isValid()

	/**
	 * Method marshal.
	 * 
	 * @param out
	 */
	public void marshal(java.io.Writer out)
			throws org.exolab.castor.xml.MarshalException,
			org.exolab.castor.xml.ValidationException {
		Marshaller.marshal(this, out);
	} // -- void marshal(java.io.Writer)

	/**
	 * Method marshal.
	 * 
	 * @param handler
	 */
	public void marshal(org.xml.sax.ContentHandler handler)
			throws java.io.IOException,
			org.exolab.castor.xml.MarshalException,
			org.exolab.castor.xml.ValidationException {
		Marshaller.marshal(this, handler);
	} // -- void marshal(org.xml.sax.ContentHandler)

	/**
	 * Method notifyContentChangeListeners.
	 * 
	 * @param cpe
	 */
	protected void notifyContentChangeListeners(ContentChangeEvent cpe) {
		// Listeners run after the field has been assigned. One that throws skips the rest, and the
		// new value stays set.
		EventListener[] listeners = contentChangeListeners.getListenerList();
		for (int i = 0; i < listeners.length; i++)
			((ContentChangeListener) listeners[i]).contentChanged(cpe);
	}

	/**
	 * Method removeContentChangeListener.
	 * 
	 * @param contentChangeListener
	 *            to be removed
	 */
	public boolean removeContentChangeListener(
			ContentChangeListener contentChangeListener) {
		return contentChangeListeners.remove(contentChangeListener);
	}

	/**
	 * Sets the value of field 'condition'.
	 * 
	 * @param condition
	 *            the value of field 'condition'.
	 */
	public void setCondition(java.lang.String condition) {
		// Fires only on a real change: null to a value, a value to null, or unequal strings.
		// Setting an equal string again is silent. The event carries the old and new value, with
		// index -1 since this is not a list.
		if ((this._condition == null && condition != null)
				|| (this._condition != null && !this._condition
						.equals(condition))) {
			java.lang.String oldCondition = this._condition;
			this._condition = condition;
			notifyContentChangeListeners(new ContentChangeEvent(this,
					"_condition", 0,
					oldCondition, _condition, -1));
		}
	} // -- void setCondition(java.lang.String)

	/**
	 * Sets the value of field 'endTime'.
	 * 
	 * @param endTime
	 *            the value of field 'endTime'.
	 */
	public void setEndTime(java.lang.String endTime) {
		// Same rule as setCondition: no event unless the value actually changes.
		if ((this._endTime == null && endTime != null)
				|| (this._endTime != null && !this._endTime.equals(endTime))) {
			java.lang.String oldEndTime = this._endTime;
			this._endTime = endTime;
			notifyContentChangeListeners(new ContentChangeEvent(this,
					"_endTime", 0,
					oldEndTime, _endTime, -1));
		}
	} // -- void setEndTime(java.lang.String)

	/**
	 * Sets the value of field 'note'.
	 * 
	 * @param note
	 *            the value of field 'note'.
	 */
	public void setNote(java.lang.String note) {
		if ((this._note == null && note != null)
				|| (this._note != null && !this._note.equals(note))) {
			java.lang.String oldNote = this._note;
			this._note = note;
			notifyContentChangeListeners(new ContentChangeEvent(this, "_note",
					0, oldNote, _note, -1));
		}
	} // -- void setNote(java.lang.String)

	/**
	 * Sets the value of field 'resource'.
	 * 
	 * @param resource
	 *            the value of field 'resource'.
	 */
	public void setResource(java.lang.String resource) {
		if ((this._resource == null && resource != null)
				|| (this._resource != null && !this._resource
						.equals(resource))) {
			java.lang.String oldResource = this._resource;
			this._resource = resource;
			notifyContentChangeListeners(new ContentChangeEvent(this,
					"_resource", 0,
					oldResource, _resource, -1));
		}
	} // -- void setResource(java.lang.String)

	/**
	 * Sets the value of field 'startTime'.
	 * 
	 * @param startTime
	 *            the value of field 'startTime'.
	 */
	public void setStartTime(java.lang.String startTime) {
		if ((this._startTime == null && startTime != null)
				|| (this._startTime != null && !this._startTime
						.equals(startTime))) {
			java.lang.String oldStartTime = this._startTime;
			this._startTime = startTime;
			notifyContentChangeListeners(new ContentChangeEvent(this,
					"_startTime", 0,
					oldStartTime, _startTime, -1));
		}
	} // -- void setStartTime(java.lang.String)

	/**
	 * Sets the value for the actual value expression.
	 * 
	 * @param value
	 *            the value of field 'value'.
	 */
	public void setValue(InfixExpression value) {
		// Same change test as the other setters: setting an equal expression, or null over null,
		// does nothing and fires no event. The comparison uses InfixExpression.equals.
		if ((this._value == null && value != null)
				|| (this._value != null && !this._value.equals(value))) {
			InfixExpression oldValue = this._value;
			this._value = value;
			// The new expression gets this statement as its parent before listeners hear of the
			// change, so they see it already attached. The replaced expression is left with
			// whatever parent it had.
			if (value != null) {
				value.setParentContent(this);
			}
			notifyContentChangeListeners(new ContentChangeEvent(this, "_value",
					0, oldValue, _value, -1));
		}
	} // -- void setValue(InfixExpression)

	/**
	 * Method unmarshal returns the Resource Statement that is contained with the Reader.
	 * 
	 * @param reader
	 * @return the unmarshaled ResourceStatement
	 */
	public static wits.core.uplink.adml.gen.ResourceStatement unmarshalResourceStatement(
			java.io.Reader reader) throws org.exolab.castor.xml.MarshalException,
			org.exolab.castor.xml.ValidationException {
		// The Class is cached after the first lookup. Concurrent first calls may each load it, but
		// they all get the same Class.
		return (wits.core.uplink.adml.gen.ResourceStatement) Unmarshaller.unmarshal(
				(resourceStatementClass == null ? resourceStatementClass = loadClass("wits.core.uplink.adml.gen.ResourceStatement")
						: resourceStatementClass), reader);
	} // -- wits.core.uplink.adml.gen.ResourceStatement
	// unmarshal(java.io.Reader)

	/**
	 * Method validate.
	 * 
	 * @throws org.exolab.castor.xml.ValidationException
	 *             if this object is an invalid instance according tothe schema
	 */
	public void validate() throws org.exolab.castor.xml.ValidationException {
		Validator validator = new Validator();
		validator.validate(this);
	} // -- void validate()

	static java.lang.Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
