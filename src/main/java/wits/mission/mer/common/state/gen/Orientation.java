/*
 * Holds four float components that start at 0, each paired with a flag recording whether it has
 * been set, so a 0 from getS can be told apart from an unset s by hasS. Each setter stores the
 * value and raises its flag before calling notifyChange, which sends one event with boxed old and
 * new values only when they differ.
 */
package wits.mission.mer.common.state.gen;

import java.util.EventListener;

import wits.core.common.content.Content;
import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentChangeListener;
import wits.core.common.event.EventListenerList;

/**
 * RMC "orientation": a unit quaternion with scalar part s and vector part v1, v2, v3, read
 * through OrientationDescriptor.
 */
public class Orientation extends Content implements java.io.Serializable {
	private static final String cvsid = "$Id$";

	  //--------------------------/
	 //- Class/Member Variables -/
	//--------------------------/

	private float _s;
	/**
	 * The flag only goes from false to true; no method here clears it.
	 */
	private boolean _has_s;
	private float _v1;
	private boolean _has_v1;
	private float _v2;
	private boolean _has_v2;
	private float _v3;
	private boolean _has_v3;

	private EventListenerList contentChangeListeners = new EventListenerList();

	  //----------------/
	 //- Constructors -/
	//----------------/

	public Orientation() {
		super();
	}

	  //-----------/
	 //- Methods -/
	//-----------/

	public void addContentChangeListener(ContentChangeListener contentListener) {
		this.contentChangeListeners.add(contentListener);
	}

	public float getS() {
		return this._s;
	}

	public float getV1() {
		return this._v1;
	}

	public float getV2() {
		return this._v2;
	}

	public float getV3() {
		return this._v3;
	}

	public boolean hasS() {
		return this._has_s;
	}

	public boolean hasV1() {
		return this._has_v1;
	}

	public boolean hasV2() {
		return this._has_v2;
	}

	public boolean hasV3() {
		return this._has_v3;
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

	public void setS(float s) {
		float old = this._s;
		this._s = s;
		// The flag is raised even when no event follows: setS(0f) on a new object makes hasS true
		// yet sends nothing, since old and new are both 0.
		this._has_s = true;
		notifyChange("_s", old, s);
	}

	public void setV1(float v1) {
		float old = this._v1;
		this._v1 = v1;
		this._has_v1 = true;
		notifyChange("_v1", old, v1);
	}

	public void setV2(float v2) {
		float old = this._v2;
		this._v2 = v2;
		this._has_v2 = true;
		notifyChange("_v2", old, v2);
	}

	public void setV3(float v3) {
		float old = this._v3;
		this._v3 = v3;
		this._has_v3 = true;
		notifyChange("_v3", old, v3);
	}

	/**
	 * Tells the listeners of a changed component.
	 */
	private void notifyChange(String fieldName, float oldValue, float newValue) {
		// NaN over NaN still fires, as NaN never equals itself; -0.0 over 0.0 does not.
		if (oldValue != newValue) {
			// The field name in the event keeps the underscore, as in "_v1".
			notifyContentChangeListeners(new ContentChangeEvent(this, fieldName, 0,
					new Float(oldValue), new Float(newValue), -1));
		}
	}
}
