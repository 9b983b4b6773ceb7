package wits.core.downlink.wdml.gen;

import java.util.EventListener;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.Validator;

import wits.core.common.content.Content;
import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentChangeListener;
import wits.core.common.event.EventListenerList;
import wits.core.downlink.wdml.gen.types.CameraFrameID;

/**
 * 
 * WITS Downlink CameraModel
 * 
 */
public class CameraModel extends Content implements
		java.io .Serializable {
	
	private EventListenerList contentChangeListeners = new EventListenerList();
	//--------------------------/
	//- Class/Member Variables -/
	//--------------------------/
	private CameraFrameID _frame;
	
	static java.lang.Class cameraModelClass;
	
	public void addContentChangeListener(ContentChangeListener contentChangeListener) {
		contentChangeListeners.add(contentChangeListener);
	}

	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Content-level state must match before the frame is compared.
		if (!super.equals(obj))
			return false;
		
		if (obj instanceof CameraModel) {
			CameraModel temp = (CameraModel)obj;
			// Null-safe comparison: two null frames are equal, and one null frame makes them
			// unequal.
			if (this._frame != null) {
				if (temp._frame == null) return false;
				if (!this._frame.equals(temp._frame)) return false;
			}
			else if (temp._frame != null)
				return false;
				// Reached only when both frames are null or equal.
				return true;
		}
		return false;
	}
	
	/**
	 * Returns the value of field 'frame'. 
	 * 
	 * @return the value of field 'Frame'.
	 */
	public CameraFrameID getFrame()
	{
		return this._frame;
	}
	
	/**
	 * * Method isValid.
	 * 
	 * @return true if this object is valid according to the schema
	 */
	public boolean isValid()
	{
		// Only ValidationException maps to false. Any other exception from validate() propagates
		// to the caller.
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
		// Listeners are called synchronously in array order. An exception thrown by one listener
		// stops the rest from being notified.
		EventListener[] listeners = contentChangeListeners.getListenerList();
		for (int i = 0; i < listeners.length; i++) {
			((ContentChangeListener)listeners[i]).contentChanged(evt); 
		}
	}
	
	public boolean removeContentChangeListener(ContentChangeListener contentChangeListener) {
		return contentChangeListeners.remove(contentChangeListener);
	}
	
	/**
	 * Sets the value of field 'frame'.
	 * 
	 * @param frame the value of field 'frame'.
	 */
	public void setFrame(final CameraFrameID frame)
	{
		// Fires only on a real change. null to null and equal frames (by equals, not identity)
		// send no event. The event carries the old and new frame under the name "_frame".
		if ((this._frame != null || frame != null) && (this._frame == null || !this._frame.equals(frame)))
		{
			CameraFrameID oldpg = this._frame;
			this._frame = frame;
			this.notifyContentChangeListeners(new ContentChangeEvent(this, "_frame", 0, oldpg, this._frame, -1));
		}
	}
	
	/**
	 * Method unmarshalCameraModel.
	 * 
	 * @param reader
	 * @throws org.exolab.castor.xml.MarshalException
	 *             if object is null or if any SAXException is thrown during
	 *             marshaling
	 * @throws org.exolab.castor.xml.ValidationException
	 *             if this object is an invalid instance according to the schema
	 * @return the unmarshaled
	 *         wits.core.downlink.wdml.gen.CameraModel
	 */
	public static wits.core.downlink.wdml.gen.CameraModel unmarshalCameraModel(
			final java.io.Reader reader)
	throws org.exolab.castor.xml.MarshalException,
	org.exolab.castor.xml.ValidationException
	{
		// Uses the cached class reference, which is loaded on first call.
		return (wits.core.downlink.wdml.gen.CameraModel) Unmarshaller.unmarshal(
				(cameraModelClass == null) ? (cameraModelClass = classForName("wits.core.downlink.wdml.gen.CameraModel")) : cameraModelClass,
				reader );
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
		Validator validator = new Validator();
		validator.validate(this);
	}
	
	/**
	 * Turns the checked ClassNotFoundException into an Error, so it can be called inside the
	 * ternary lookups.
	 */
	static java.lang.Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
}
