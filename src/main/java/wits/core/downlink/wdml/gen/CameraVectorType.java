package wits.core.downlink.wdml.gen;

import java.util.EventListener;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.Validator;

import wits.core.common.content.Content;
import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentChangeListener;
import wits.core.common.event.EventListenerList;

/**
 * 
 * WITS Downlink CameraVectorType
 * 
 */
public class CameraVectorType extends Content implements
		java.io.Serializable {

	private EventListenerList contentChangeListeners = new EventListenerList();
	//--------------------------/
	//- Class/Member Variables -/
	//--------------------------/
	private float _x;
	/**
	 * Each _has_ flag tells an unset component apart from one explicitly set to 0.0, since a float
	 * field starts at 0.
	 */
	private boolean _has_x;
	private float _y;
	private boolean _has_y;
	private float _z;
	private boolean _has_z;
	
	static java.lang.Class cameraVectorTypeClass;
	
	public void addContentChangeListener(ContentChangeListener contentChangeListener) {
		contentChangeListeners.add(contentChangeListener);
	}

	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		
		if (obj instanceof CameraVectorType) {
			CameraVectorType temp = (CameraVectorType)obj;
			// Uses float !=. 0.0f and -0.0f count as equal, and a NaN component makes two distinct
			// vectors unequal.
			if (this._x != temp._x)
				return false;
			// Presence flags are compared too, so an unset x and an x set to 0.0 are unequal.
			if (this._has_x != temp._has_x)
				return false;
			if (this._y != temp._y)
				return false;
			if (this._has_y != temp._has_y)
				return false;
			if (this._z != temp._z)
				return false;
			if (this._has_z != temp._has_z)
				return false;
			
			return true;
		}
		return false;
	}
	
	/**
	 * Returns the value of field 'x'.
	 * 
	 * @return the value of field 'x'.
	 */
	public float getX()
	{
		// Returns 0.0 when x was never set; use hasX() to tell the two cases apart.
		return this._x;
	}
	
	/**
	 * Returns the value of field 'y'.
	 * 
	 * @return the value of field 'y'.
	 */
	public float getY()
	{
		return this._y;
	}
	
	/**
	 * Returns the value of field 'z'.
	 * 
	 * @return the value of field 'z'.
	 */
	public float getZ()
	{
		return this._z;
	}
	
	/**
	 * True only after setX has been called. Nothing in this class clears the flag.
	 */
	public boolean hasX()
	{
		return this._has_x;
	}
	
	public boolean hasY()
	{
		return this._has_y;
	}
	
	public boolean hasZ()
	{
		return this._has_z;
	}
	
	/**
	 * * Method isValid.
	 * 
	 * @return true if this object is valid according to the schema
	 */
	public boolean isValid()
	{
		try
		{
			this.validate();
		}
		catch (org.exolab.castor.xml.ValidationException vex)
		{
			return false;
		}
		return true;
	}
	
	/**
	 * 
	 * 
	 * @param out
	 * @throws org.exolab.castor.xml.MarshalException
	 *             if object is null or if any SAXException is thrown during
	 *             marshaling
	 * @throws org.exolab.castor.xml.ValidationException
	 *             if this object is an invalid instance according to the schema
	 */
	public void marshal(java.io.Writer out)
	throws org.exolab.castor.xml.MarshalException,
	org.exolab.castor.xml.ValidationException
	{
		Marshaller.marshal(this, out);
	}
	
	/**
	 * 
	 * 
	 * @param handler
	 * @throws java.io.IOException
	 *             if an IOException occurs during marshaling
	 * @throws org.exolab.castor.xml.ValidationException
	 *             if this object is an invalid instance according to the schema
	 * @throws org.exolab.castor.xml.MarshalException
	 *             if object is null or if any SAXException is thrown during
	 *             marshaling
	 */
	public void marshal(org.xml.sax.ContentHandler handler)
	throws java.io.IOException,
	org.exolab.castor.xml.MarshalException,
	org.exolab.castor.xml.ValidationException
	{
		Marshaller.marshal(this, handler);
	}
	
	protected void notifyContentChangeListeners(ContentChangeEvent evt) {
		EventListener[] listeners = contentChangeListeners.getListenerList();
		for (int i = 0; i < listeners.length; i++) {
			((ContentChangeListener)listeners[i]).contentChanged(evt); 
		}
	}
	
	public boolean removeContentChangeListener(ContentChangeListener contentChangeListener) {
		return contentChangeListeners.remove(contentChangeListener);
	}
	
	/**
	 * Sets the value of field 'x'.
	 * 
	 * @param x the value of field 'x'.
	 */
	public void setX(final float x)
	{
		// Notifies only when the value differs. Setting NaN over NaN notifies every time, while
		// -0.0 over 0.0 does not.
		if (this._x != x)
		{
			// The old value is boxed for the event before the field is overwritten.
			Float oldpg = new Float(this._x);
			this._x = x;
			this.notifyContentChangeListeners(new ContentChangeEvent(this, "_x", 0, oldpg, new Float(this._x), -1));
		}
		// Set even when the value is unchanged. For example, setX(0) on a new object sends no
		// event but marks x present.
		this._has_x = true;
	}
	
	/**
	 * Sets the value of field 'y'.
	 * 
	 * @param y the value of field 'y'.
	 */
	public void setY(final float y)
	{
		if (this._y != y)
		{
			Float oldpg = new Float(this._y);
			this._y = y;
			this.notifyContentChangeListeners(new ContentChangeEvent(this, "_y", 0, oldpg, new Float(this._y), -1));
		}
		this._has_y = true;
	}
	
	/**
	 * Sets the value of field 'z'.
	 * 
	 * @param z the value of field 'z'.
	 */
	public void setZ(final float z)
	{
		if (this._z != z)
		{
			Float oldpg = new Float(this._z);
			this._z = z;
			this.notifyContentChangeListeners(new ContentChangeEvent(this, "_z", 0, oldpg, new Float(this._z), -1));
		}
		this._has_z = true;
	}
	
	/**
	 * Method unmarshalCameraVectorType.
	 * 
	 * @param reader
	 * @throws org.exolab.castor.xml.MarshalException
	 *             if object is null or if any SAXException is thrown during
	 *             marshaling
	 * @throws org.exolab.castor.xml.ValidationException
	 *             if this object is an invalid instance according to the schema
	 * @return the unmarshaled
	 *         wits.core.downlink.wdml.gen.CameraVectorType
	 */
	public static wits.core.downlink.wdml.gen.CameraVectorType unmarshalCameraVectorType(
			final java.io.Reader reader)
	throws org.exolab.castor.xml.MarshalException,
	org.exolab.castor.xml.ValidationException
	{
		return (wits.core.downlink.wdml.gen.CameraVectorType) Unmarshaller.unmarshal(
				(cameraVectorTypeClass == null) ? (cameraVectorTypeClass = classForName("wits.core.downlink.wdml.gen.CameraVectorType")) : cameraVectorTypeClass, reader
		);
	}
	
	/**
	 * 
	 * 
	 * @throws org.exolab.castor.xml.ValidationException
	 *             if this object is an invalid instance according to the schema
	 */
	public void validate()
	throws org.exolab.castor.xml.ValidationException
	{
		// A new Validator is created on each call, and this object is checked against its
		// descriptor's rules.
		Validator validator = new Validator();
		validator.validate(this);
	}
	
	static java.lang.Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
}
