/*
 * Defines a closed set of eight shared state constants, each pairing an int code with a lowercase
 * name, and maps names back to those constants. The private constructor means only the static
 * fields create instances. init() then indexes them by toString(), so that valueOf() and
 * enumerate() can find them. Each constant also keeps its own content-change listener list, so a
 * listener added to a constant reaches every piece of code that holds that constant.
 */
package wits.core.uplink.adml.gen.types;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.Hashtable;

import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentChangeListener;
import wits.core.common.event.EventListenerList;

public class StateType implements Serializable {

  public static final int STOWED_TYPE = 0;
  public static final StateType STOWED = new StateType(STOWED_TYPE, "stowed");

  public static final int IDLE_TYPE = 1;
  public static final StateType IDLE = new StateType(IDLE_TYPE, "idle");

  public static final int COVERED_TYPE = 2;
  public static final StateType COVERED = new StateType(COVERED_TYPE, "covered");

  public static final int UNCOVERED_TYPE = 3;
  public static final StateType UNCOVERED = new StateType(UNCOVERED_TYPE, "uncovered");

  public static final int POWERED_ON_TYPE = 4;
  public static final StateType POWERED_ON = new StateType(POWERED_ON_TYPE, "powered_on");

  public static final int POWERED_OFF_TYPE = 5;
  public static final StateType POWERED_OFF = new StateType(POWERED_OFF_TYPE, "powered_off");

  public static final int READY_TYPE = 6;
  public static final StateType READY = new StateType(READY_TYPE, "ready");

  public static final int PROPER_TEMPERATURE_TYPE = 7;
  public static final StateType PROPER_TEMPERATURE = new StateType(PROPER_TEMPERATURE_TYPE, "proper_temperature");

  /**
   * This line must stay below the constants. Static fields are set up in textual order, so if this
   * line moved above them, init() would call toString() on null fields and class loading would
   * fail.
   */
  private static Hashtable _memberTable = init();

  private int type = -1;
  private String stringValue = null;
  private EventListenerList contentChangeListeners = new EventListenerList();

  private StateType(int type, String value) {
    this.type = type;
    stringValue = value;
  }

  public void addContentChangeListener(ContentChangeListener listener) {
    contentChangeListeners.add(listener);
  }

  public static Enumeration enumerate() {
    return _memberTable.elements();
  }

  public int getType() {
    return type;
  }

  /**
   * Casting each entry is sound only because addContentChangeListener is the only way a listener
   * can enter this private list.
   */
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
    table.put(STOWED.toString(), STOWED);
    table.put(IDLE.toString(), IDLE);
    table.put(COVERED.toString(), COVERED);
    table.put(UNCOVERED.toString(), UNCOVERED);
    table.put(POWERED_ON.toString(), POWERED_ON);
    table.put(POWERED_OFF.toString(), POWERED_OFF);
    table.put(READY.toString(), READY);
    table.put(PROPER_TEMPERATURE.toString(), PROPER_TEMPERATURE);
    return table;
  }

  public String toString() {
    return stringValue;
  }

  /**
   * The lookup is exact and case-sensitive on the name from toString(). For example, "powered_on"
   * gives POWERED_ON, while "POWERED_ON" throws. A null argument skips the lookup and throws with
   * the message "'null' is not a valid StateType".
   */
  public static StateType valueOf(String string) throws IllegalArgumentException {
    Object obj = null;
    if (string != null)
      obj = _memberTable.get(string);
    if (obj == null) {
      String err = "'" + string + "' is not a valid StateType";
      throw new IllegalArgumentException(err);
    }
    return (StateType) obj;
  }
}
