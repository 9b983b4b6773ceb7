/*
 * Defines eleven shared value-type constants, from integer and string to target and frame kinds,
 * each pairing an int code from 0 to 10 with a lowercase name. A table keyed by name is built
 * once, after the constants are created. It serves valueOf(), enumerate() and readResolve(), so
 * every lookup and every deserialized copy resolves to the same instance. Each constant also owns
 * a content-change listener list, and its listeners are notified in the order the list returns
 * them.
 */
package wits.core.uplink.adml.gen.types;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.Hashtable;

import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentChangeListener;
import wits.core.common.event.EventListenerList;

public class TypeType implements Serializable {

  public static final int INTEGER_TYPE = 0;
  public static final TypeType INTEGER = new TypeType(INTEGER_TYPE, "integer");

  public static final int FLOAT_TYPE = 1;
  public static final TypeType FLOAT = new TypeType(FLOAT_TYPE, "float");

  public static final int STRING_TYPE = 2;
  public static final TypeType STRING = new TypeType(STRING_TYPE, "string");

  public static final int DURATION_TYPE = 3;
  public static final TypeType DURATION = new TypeType(DURATION_TYPE, "duration");

  public static final int DATE_TIME_TYPE = 4;
  public static final TypeType DATE_TIME = new TypeType(DATE_TIME_TYPE, "date_time");

  public static final int IVP_OBJECT_TYPE = 5;
  public static final TypeType IVP_OBJECT = new TypeType(IVP_OBJECT_TYPE, "ivp_object");

  public static final int MAST_TARGET_TYPE = 6;
  public static final TypeType MAST_TARGET = new TypeType(MAST_TARGET_TYPE, "mast_target");

  public static final int DRIVE_TARGET_TYPE = 7;
  public static final TypeType DRIVE_TARGET = new TypeType(DRIVE_TARGET_TYPE, "drive_target");

  public static final int ARM_TARGET_TYPE = 8;
  public static final TypeType ARM_TARGET = new TypeType(ARM_TARGET_TYPE, "arm_target");

  public static final int COORD_FRAME_TYPE = 9;
  public static final TypeType COORD_FRAME = new TypeType(COORD_FRAME_TYPE, "coord_frame");

  public static final int FILTER_SET_TYPE = 10;
  public static final TypeType FILTER_SET = new TypeType(FILTER_SET_TYPE, "filter_set");

  /**
   * Static fields are set up from top to bottom, so this line must follow FILTER_SET. If it came
   * earlier, init() would hit null constants.
   */
  private static Hashtable _memberTable = init();

  private int type = -1;
  private String stringValue = null;
  private EventListenerList contentChangeListeners = new EventListenerList();

  private TypeType(int type, String value) {
    this.type = type;
    stringValue = value;
  }

  public void addContentChangeListener(ContentChangeListener listener) {
    contentChangeListeners.add(listener);
  }

  /**
   * Hashtable.elements() does not follow insertion order, so callers must not expect INTEGER first
   * or FILTER_SET last. Sort by getType() if order matters.
   */
  public static Enumeration enumerate() {
    return _memberTable.elements();
  }

  /**
   * Returns the int code, for example 9 for COORD_FRAME, which matches the COORD_FRAME_TYPE field.
   */
  public int getType() {
    return type;
  }

  protected void notifyContentChangeListeners(ContentChangeEvent event) {
    EventListener[] listeners = contentChangeListeners.getListenerList();
    for (int i = 0; i < listeners.length; i++)
      ((ContentChangeListener)listeners[i]).contentChanged(event);
  }

  public boolean removeContentChangeListener(ContentChangeListener listener) {
    return contentChangeListeners.remove(listener);
  }

  private static Hashtable init() {
    Hashtable table = new Hashtable();
    table.put(INTEGER.toString(), INTEGER);
    table.put(FLOAT.toString(), FLOAT);
    table.put(STRING.toString(), STRING);
    table.put(DURATION.toString(), DURATION);
    table.put(DATE_TIME.toString(), DATE_TIME);
    table.put(IVP_OBJECT.toString(), IVP_OBJECT);
    table.put(MAST_TARGET.toString(), MAST_TARGET);
    table.put(DRIVE_TARGET.toString(), DRIVE_TARGET);
    table.put(ARM_TARGET.toString(), ARM_TARGET);
    table.put(COORD_FRAME.toString(), COORD_FRAME);
    table.put(FILTER_SET.toString(), FILTER_SET);
    return table;
  }

  public String toString() {
    return stringValue;
  }

  /**
   * Deserialization calls this and gets back the shared constant looked up by name, so a read copy
   * of DATE_TIME is == DATE_TIME. An unknown name would raise IllegalArgumentException from
   * valueOf.
   */
  private Object readResolve() throws java.io.ObjectStreamException {
    return valueOf(stringValue);
  }

  /**
   * Names must match exactly, for example "mast_target". Null or unknown input throws.
   */
  public static TypeType valueOf(String string) throws IllegalArgumentException {
    Object obj = null;
    if (string != null)
      obj = _memberTable.get(string);
    if (obj == null) {
      String err = "'" + string + "' is not a valid TypeType";
      throw new IllegalArgumentException(err);
    }
    return (TypeType) obj;
  }
}
