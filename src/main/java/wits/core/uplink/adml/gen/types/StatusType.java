/*
 * Defines three shared status constants, each pairing an int code with a lowercase name, and maps
 * names back to them through a table built once at class load. Instances come only from the static
 * fields. valueOf(), readResolve() and enumerate() all read that table, and each constant carries
 * its own content-change listener list.
 */
package wits.core.uplink.adml.gen.types;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.Hashtable;

import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentChangeListener;
import wits.core.common.event.EventListenerList;

public class StatusType implements Serializable {

  public static final int IN_DEVELOPMENT_TYPE = 0;
  public static final StatusType IN_DEVELOPMENT = new StatusType(IN_DEVELOPMENT_TYPE, "in_development");

  public static final int FINALIZED_TYPE = 1;
  public static final StatusType FINALIZED = new StatusType(FINALIZED_TYPE, "finalized");

  public static final int OFFLINE_TYPE = 2;
  public static final StatusType OFFLINE = new StatusType(OFFLINE_TYPE, "offline");

  /**
   * This is declared after the three constants so that init() runs once they exist. Its keys are
   * their names, such as "offline".
   */
  private static Hashtable _memberTable = init();

  private int type = -1;
  private String stringValue = null;
  private EventListenerList contentChangeListeners = new EventListenerList();

  private StatusType(int type, String value) {
    this.type = type;
    stringValue = value;
  }

  /**
   * Java deserialization calls this. Swapping the read object for the table entry with the same
   * name keeps == comparisons against IN_DEVELOPMENT, FINALIZED and OFFLINE true after a
   * serialization round trip.
   */
  private Object readResolve() {
    return valueOf(stringValue);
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
    table.put(IN_DEVELOPMENT.toString(), IN_DEVELOPMENT);
    table.put(FINALIZED.toString(), FINALIZED);
    table.put(OFFLINE.toString(), OFFLINE);
    return table;
  }

  public String toString() {
    return stringValue;
  }

  /**
   * An unknown or null name throws IllegalArgumentException rather than returning null.
   */
  public static StatusType valueOf(String string) throws IllegalArgumentException {
    Object obj = null;
    if (string != null)
      obj = _memberTable.get(string);
    if (obj == null) {
      String err = "'" + string + "' is not a valid StatusType";
      throw new IllegalArgumentException(err);
    }
    return (StatusType) obj;
  }
}
