/*
 * Holds a translation as three floats that start at 0 and have no set flags. Each setter stores
 * the value first and then calls notifyChange, which sends one event named after the field,
 * carrying boxed old and new values, only when they differ, so a listener reading the object sees
 * the new value.
 */
package wits.mission.mer.common.state.gen;

import java.util.EventListener;

import wits.core.common.content.Content;
import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentChangeListener;
import wits.core.common.event.EventListenerList;

/**
 * RMC "offset": the translation x, y, z of a solution, in metres.
 */
public class Offset extends Content implements java.io.Serializable {
	private static final String cvsid = "$Id$";

	  //--------------------------/
	 //- Class/Member Variables -/
	//--------------------------/

	private float _x;
	private float _y;
	private float _z;

	private EventListenerList contentChangeListeners = new EventListenerList();

	  //----------------/
	 //- Constructors -/
	//----------------/

	public Offset() {
		super();
	}

	  //-----------/
	 //- Methods -/
	//-----------/

	public void addContentChangeListener(ContentChangeListener contentListener) {
		this.contentChangeListeners.add(contentListener);
	}

	public float getX() {
		return this._x;
	}

	public float getY() {
		return this._y;
	}

	public float getZ() {
		return this._z;
	}

	protected void notifyContentChangeListeners(ContentChangeEvent event) {
		EventListener listeners[] = contentChangeListeners.getListenerList();
		for (int i = 0; i < listeners.length; ++i) {
			((ContentChangeListener) listeners[i]).contentChanged(event);
		}
	}

	public boolean removeContentChangeListener(ContentChangeListener contentListener) {
		return this.contentChangeListeners.remove(contentListener);
	}

	public void setX(float x) {
		float old = this._x;
		this._x = x;
		// Example: with _x at 0, setX(2.5f) sends "_x" from 0.0 to 2.5; a second setX(2.5f) sends
		// nothing.
		notifyChange("_x", old, x);
	}

	public void setY(float y) {
		float old = this._y;
		this._y = y;
		notifyChange("_y", old, y);
	}

	public void setZ(float z) {
		float old = this._z;
		this._z = z;
		notifyChange("_z", old, z);
	}

	/**
	 * Tells the listeners of a changed component.
	 */
	private void notifyChange(String fieldName, float oldValue, float newValue) {
		// The float != test fires for NaN over NaN, since NaN never equals itself, but not for
		// -0.0 over 0.0, which compare equal.
		if (oldValue != newValue) {
			notifyContentChangeListeners(new ContentChangeEvent(this, fieldName, 0,
					new Float(oldValue), new Float(newValue), -1));
		}
	}
}
