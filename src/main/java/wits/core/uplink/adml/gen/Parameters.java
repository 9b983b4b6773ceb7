package wits.core.uplink.adml.gen;

import java.util.ArrayList;
import java.util.EventListener;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.Validator;

import wits.core.common.content.Content;
import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentChangeListener;
import wits.core.common.event.EventListenerList;
import wits.core.common.lang.Wrapper;

/**
 * Class Parameters.
 */
public class Parameters extends Content implements java.io.Serializable {

	// --------------------------/
	// - Class/Member Variables -/
	// --------------------------/

	private ArrayList _parameterList;

	// EventListenerList to hold ContentChangeListeners
	private EventListenerList contentChangeListeners = new EventListenerList();

	private static java.lang.Class parametersClass;

	// ----------------/
	// - Constructors -/
	// ----------------/

	public Parameters() {
		super();
		_parameterList = new ArrayList();
	} // -- wits.core.uplink.adml.gen.Parameters()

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
	 * 
	 * 
	 * @param vParameter
	 */
	public void addParameter(java.lang.String vParameter)
			throws java.lang.IndexOutOfBoundsException {
		_parameterList.add(vParameter);
		// Kind codes this class sends: 1 append, 2 insert, 3 remove, 4 clear, 5 replace all, 6 set
		// at index. An index of -1 means no single position applies.
		notifyContentChangeListeners(new ContentChangeEvent(this,
				"_parameter",
				1, null, vParameter,
				-1));
	} // -- void addParameter(java.lang.String)

	/**
	 * 
	 * 
	 * @param index
	 * @param vParameter
	 */
	public void addParameter(int index, java.lang.String vParameter)
			throws java.lang.IndexOutOfBoundsException {
		// Valid indexes run from 0 to size inclusive, and size appends. An index out of range
		// throws before listeners hear anything.
		_parameterList.add(index, vParameter);
		notifyContentChangeListeners(new ContentChangeEvent(this,
				"_parameter",
				2, null, vParameter, index));
	} // -- void addParameter(int, java.lang.String)

	/**
	 * Method clearParameter.
	 */
	public void clearParameter() {
		// Snapshot the contents before clearing so listeners receive them. Clearing an empty list
		// still fires an event, with an empty array as the old value.
		Object old[] = _parameterList.toArray(new String[0]);
		_parameterList.clear();
		notifyContentChangeListeners(new ContentChangeEvent(this,
				"_parameter", 4,
				old, null, -1));
	} // -- void clearParameter()

	/**
	 * Method enumerateParameter.
	 * 
	 * @return an Enumeration over all java.lang.String elements
	 */
	public java.util.Enumeration enumerateParameter() {
		return new org.exolab.castor.util.IteratorEnumeration(_parameterList
				.iterator());
	} // -- java.util.Enumeration enumerateParameter()

	/**
	 * Method equals.
	 * 
	 * @param obj
	 * @return true if the objects are equal.
	 */
	public boolean equals(java.lang.Object obj) {
		if (this == obj)
			return true;

		// The superclass check runs first, so any state compared by Content must also match.
		if (super.equals(obj) == false)
			return false;

		if (obj instanceof Parameters) {

			Parameters temp = (Parameters) obj;
			if (this._parameterList != null) {
				if (temp._parameterList == null)
					return false;
				else if (!(this._parameterList.equals(temp._parameterList)))
					return false;
			} else if (temp._parameterList != null)
				return false;
			return true;
		}
		return false;
	} // -- boolean equals(java.lang.Object)

	/**
	 * Method getParameter.
	 * 
	 * @param index
	 * @return the value of the java.lang.String at the given index
	 */
	public java.lang.String getParameter(int index)
			throws java.lang.IndexOutOfBoundsException {
		return (java.lang.String) _parameterList.get(index);
	} // -- java.lang.String getParameter(int)

	/**
	 * Method getParameter.
	 * 
	 * @return this collection as an Array
	 */
	public java.lang.String[] getParameter() {
		// A fresh copy, so writes to the returned array never reach this list.
		int size = _parameterList.size();
		java.lang.String[] mArray = new java.lang.String[size];
		for (int index = 0; index < size; index++) {
			mArray[index] = (java.lang.String) _parameterList.get(index);
		}
		return mArray;
	} // -- java.lang.String[] getParameter()

	/**
	 * Method getParameterArrayList.
	 * 
	 * @return this collection as an ArrayList reference
	 */
	public java.util.ArrayList getParameterArrayList() {
		// Returns the live list, not a copy. Changes made through it fire no change event.
		return _parameterList;
	} // -- java.util.ArrayList getParameterArrayList()

	/**
	 * Method getParameterCount.
	 * 
	 * @return the size of this collection
	 */
	public int getParameterCount() {
		return _parameterList.size();
	} // -- int getParameterCount()

	/**
	 * Method isValid.
	 * 
	 * @return true if this object is valid according to the schema
	 */
	public boolean isValid() {
		// Only ValidationException maps to false. Other exceptions from validation propagate.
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
		// Listeners run only after the list has changed. One that throws skips the rest and
		// propagates out of the mutator, and the change stays in place.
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
	 * Method removeParameter.
	 * 
	 * @param vParameter
	 * @return true if the object was removed from the collection.
	 */
	public boolean removeParameter(java.lang.String vParameter) {
		int index = _parameterList.indexOf(vParameter);
		// Take the position before removing, since afterwards it would name the next element or be
		// -1. remove(Object) drops the first equal element, which is the one indexOf found, so the
		// reported index matches it. Later duplicates stay in the list.
		boolean removed = _parameterList.remove(vParameter);
		if (removed) {
			Object wrapper = Wrapper.wrap(vParameter);
			notifyContentChangeListeners(new ContentChangeEvent(this,
					"_parameter", 3,
					wrapper, null, index));
		}
		return removed;
	} // -- boolean removeParameter(java.lang.String)

	/**
	 * 
	 * 
	 * @param index
	 * @param vParameter
	 */
	public void setParameter(int index, java.lang.String vParameter)
			throws java.lang.IndexOutOfBoundsException {
		// set returns the element that was at the index. The index must be 0 to size-1, or
		// IndexOutOfBoundsException is thrown before any event fires.
		Object prev = _parameterList.set(index, vParameter);
		Object old = Wrapper.wrap(prev);
		if (vParameter == null ? prev != null : !vParameter.equals(prev))
			notifyContentChangeListeners(new ContentChangeEvent(this,
					"_parameter",
					6, old, vParameter,
					index));
	} // -- void setParameter(int, java.lang.String)

	/**
	 * 
	 * 
	 * @param parameterArray
	 */
	public void setParameter(java.lang.String[] parameterArray) {
		// -- copy array
		Object old[] = _parameterList.toArray(new String[0]);
		// The old contents were captured above. Listeners get the caller's array itself as the new
		// value, so later writes to that array are visible to them but not to this list.
		_parameterList.clear();
		for (int i = 0; i < parameterArray.length; i++) {
			_parameterList.add(parameterArray[i]);
		}
		notifyContentChangeListeners(new ContentChangeEvent(this,
				"_parameter",
				5, 
				old, parameterArray, -1));
	} // -- void setParameter(java.lang.String[])

	/**
	 * Sets the value of this collection by copying the values from
	 * the ArrayList parameter. The values are copied so any future
	 * changes to the ArrayList do not effect this internal collection.
	 * 
	 * @param vParameterList
	 *            the ArrayList to copy.
	 */
	public void setParameterArrayList(java.util.ArrayList vParameterList) {
		// A null list clears this collection rather than leaving it untouched.
		if (vParameterList == null) {
			clearParameter();
		} else {
			// The array is sized exactly, so toArray fills it in place. An element that is not a
			// String throws ArrayStoreException.
			java.lang.String[] array = new String[vParameterList.size()];
			vParameterList.toArray(array);
			setParameter(array);
		}
	} // -- void setParameterArrayList(java.util.ArrayList)

	/**
	 * Method unmarshalParameters.
	 * 
	 * @param reader
	 * @return the unmarshaled Parameters
	 */
	public static wits.core.uplink.adml.gen.Parameters unmarshalParameters(
			java.io.Reader reader) throws org.exolab.castor.xml.MarshalException,
			org.exolab.castor.xml.ValidationException {
		// The Class is looked up once and cached. Concurrent first calls may each look it up, but
		// they all get the same Class object.
		return (wits.core.uplink.adml.gen.Parameters) Unmarshaller.unmarshal(
				(parametersClass == null ? parametersClass = loadClass("wits.core.uplink.adml.gen.Parameters")
						: parametersClass), reader);
	} // -- wits.core.uplink.adml.gen.Parameters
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
			// Turns the checked ClassNotFoundException into an unchecked error, so static callers
			// need not declare it.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
