/*
 * Models a camera frame as one of three fixed, shared instances (LEFT, RIGHT, MONO), each pairing
 * an int code with its name, so callers compare them by identity instead of using raw strings. A
 * static name-keyed table, filled once when the class loads, lets valueOf turn a string back into
 * the matching instance and lets enumerate list all three.
 */
package wits.core.downlink.wdml.gen.types;

import java.util.EventListener;
import java.util.Hashtable;

import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentChangeListener;
import wits.core.common.event.EventListenerList;

public class CameraFrameID implements java.io.Serializable {

    public static final int LEFT_TYPE = 0;

    public static final CameraFrameID LEFT =
        new CameraFrameID(LEFT_TYPE, "LEFT");

    public static final int RIGHT_TYPE = 1;

    public static final CameraFrameID RIGHT =
        new CameraFrameID(RIGHT_TYPE, "RIGHT");

    public static final int MONO_TYPE = 2;

    public static final CameraFrameID MONO =
        new CameraFrameID(MONO_TYPE, "MONO");

    private int type = -1;

    private java.lang.String stringValue = null;

    /**
     * Must stay after the three constants, because static initializers run in textual order;
     * declared earlier, init() would put null values and Hashtable.put would throw
     * NullPointerException.
     */
    private static java.util.Hashtable _memberTable = init();

    private CameraFrameID(int type, java.lang.String value) {
        super();
        this.type = type;
        this.stringValue = value;
    }

    /**
     * Order follows Hashtable iteration, which is unspecified, so it need not match the type codes
     * 0, 1, 2.
     */
    public static java.util.Enumeration enumerate() {
        return _memberTable.elements();
    }


    private EventListenerList contentChangeListeners = new EventListenerList();

    public void addContentChangeListener(ContentChangeListener listener) {
        contentChangeListeners.add(listener);
    }

    public int getType() {
        return this.type;
    }

    protected void notifyContentChangeListeners(ContentChangeEvent e) {
        EventListener[] listeners = contentChangeListeners.getListenerList();
        for (int i=0; i<listeners.length; i++) {
            ((ContentChangeListener) listeners[i]).contentChanged(e);
        }
    }

    public boolean removeContentChangeListener(ContentChangeListener listener) {
        return contentChangeListeners.remove(listener);
    }

    private static java.util.Hashtable init() {
        Hashtable members = new Hashtable();
        members.put("LEFT", LEFT);
        members.put("RIGHT", RIGHT);
        members.put("MONO", MONO);
        return members;
    }

    public java.lang.String toString() {
        return this.stringValue;
    }

    /**
     * The match is exact and case-sensitive: "RIGHT" returns RIGHT, while "right" or null throws
     * IllegalArgumentException.
     */
    public static CameraFrameID valueOf(java.lang.String string) {
        java.lang.Object enumValue = null;
        // Needed because Hashtable.get throws NullPointerException on a null key; skipping it lets
        // null reach the error message.
        if (string != null) {
            enumValue = _memberTable.get(string);
        }
        if (enumValue == null) {
            java.lang.String err =
                "'" + string + "' is not a valid CameraFrameID";
            throw new java.lang.IllegalArgumentException(err);
        }
        return (CameraFrameID) enumValue;
    }


} // end CameraFrameID
