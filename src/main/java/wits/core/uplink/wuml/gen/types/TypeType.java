/*
 * Defines a fixed set of ten value types (integer, float, string, duration, targets, frames,
 * filter sets), each pairing an int code with a lowercase name, as a typesafe enumeration. A
 * static table maps each name to its constant so that valueOf can turn text back into the shared
 * instance and enumerate can list all of them, while toString gives the name back. Each instance
 * also keeps its own content-change listener list, which notifyContentChangeListeners walks to
 * deliver an event.
 */
package wits.core.uplink.wuml.gen.types;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.Hashtable;

import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentChangeListener;
import wits.core.common.event.EventListenerList;

public class TypeType implements Serializable {
    public final static int INTEGER_TYPE = 0;
    public final static TypeType INTEGER = new TypeType(INTEGER_TYPE, "integer");

    public final static int FLOAT_TYPE = 1;
    public final static TypeType FLOAT = new TypeType(FLOAT_TYPE, "float");

    public final static int STRING_TYPE = 2;
    public final static TypeType STRING = new TypeType(STRING_TYPE, "string");

    public final static int DURATION_TYPE = 3;
    public final static TypeType DURATION = new TypeType(DURATION_TYPE, "duration");

    public final static int IVP_OBJECT_TYPE = 4;
    public final static TypeType IVP_OBJECT = new TypeType(IVP_OBJECT_TYPE, "ivp_object");

    public final static int MAST_TARGET_TYPE = 5;
    public final static TypeType MAST_TARGET = new TypeType(MAST_TARGET_TYPE, "mast_target");

    public final static int DRIVE_TARGET_TYPE = 6;
    public final static TypeType DRIVE_TARGET = new TypeType(DRIVE_TARGET_TYPE, "drive_target");

    public final static int ARM_TARGET_TYPE = 7;
    public final static TypeType ARM_TARGET = new TypeType(ARM_TARGET_TYPE, "arm_target");

    public final static int COORD_FRAME_TYPE = 8;
    public final static TypeType COORD_FRAME = new TypeType(COORD_FRAME_TYPE, "coord_frame");

    public final static int FILTER_SET_TYPE = 9;
    public final static TypeType FILTER_SET = new TypeType(FILTER_SET_TYPE, "filter_set");

    /**
     * Static fields initialise in textual order, so this must stay below the ten constants; moved
     * above them, init would put null values and Hashtable would throw NullPointerException during
     * class loading.
     */
    private static Hashtable _memberTable = init();

    private int type = -1;
    private String stringValue = null;
    private EventListenerList contentChangeListeners = new EventListenerList();

    /**
     * Being private, this limits the class itself to creating the ten constants declared above.
     */
    private TypeType(int type, String value) { this.type = type; stringValue = value; }

    public void addContentChangeListener(ContentChangeListener l) {
        contentChangeListeners.add(l);
    }

    public static Enumeration enumerate() {
        // Hashtable gives no defined order, so callers should not rely on the order of the ten
        // values.
        return _memberTable.elements();
    }

    /**
     * Returns the code from 0 to 9 that matches the *_TYPE constant, e.g. 3 for DURATION.
     */
    public int getType() { return type; }

    protected void notifyContentChangeListeners(ContentChangeEvent e) {
        EventListener[] list = contentChangeListeners.getListenerList();

        for (int i = 0; i < list.length; i++) {
            ((ContentChangeListener)list[i]).contentChanged(e);
        }
    }

    public boolean removeContentChangeListener(ContentChangeListener l) {
        return (contentChangeListeners.remove(l));
    }

    private static Hashtable init() {
        Hashtable members = new Hashtable();
        members.put("integer", INTEGER);
        members.put("float", FLOAT);
        members.put("string", STRING);
        members.put("duration", DURATION);
        members.put("ivp_object", IVP_OBJECT);
        members.put("mast_target", MAST_TARGET);
        members.put("drive_target", DRIVE_TARGET);
        members.put("arm_target", ARM_TARGET);
        members.put("coord_frame", COORD_FRAME);
        members.put("filter_set", FILTER_SET);
        return members;
    }

    public String toString() {
        return stringValue;
    }

    /**
     * The lookup is exact and case-sensitive: "float" returns FLOAT, while "Float", null or any
     * unknown name throws IllegalArgumentException instead of returning null.
     */
    public static TypeType valueOf(String str) {
        TypeType tmp = null;

        if (str != null) {
            tmp = (TypeType)_memberTable.get(str);
        }

        if (tmp == null) {
            String err = "'" + str + "' is not a valid TypeType";
            throw new IllegalArgumentException(err);
        }

        return tmp;
    }
}
