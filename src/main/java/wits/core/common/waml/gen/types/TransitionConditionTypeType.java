/*
 * Defines a closed set of three shared constants, finally, always and once, each pairing an int
 * code with its string form. valueOf maps a string back to its constant through a static table
 * filled from those constants, and enumerate walks the same table. Each instance also carries its
 * own list of content change listeners, which notifyContentChangeListeners calls in turn.
 */
package wits.core.common.waml.gen.types;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.Hashtable;

import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentChangeListener;
import wits.core.common.event.EventListenerList;

public class TransitionConditionTypeType implements Serializable {
    public final static int FINALLY_TYPE = 0;    public final static TransitionConditionTypeType FINALLY = new TransitionConditionTypeType(FINALLY_TYPE, "finally");
    public final static int ALWAYS_TYPE = 1;    public final static TransitionConditionTypeType ALWAYS = new TransitionConditionTypeType(ALWAYS_TYPE, "always");
    public final static int ONCE_TYPE = 2;    public final static TransitionConditionTypeType ONCE = new TransitionConditionTypeType(ONCE_TYPE, "once");
    /**
     * Must stay below the three constants, because static fields initialize in textual order;
     * placed earlier, init would insert null values and Hashtable.put would throw.
     */
    private static Hashtable _memberTable = init();
    /**
     * Holds the code passed to the constructor, 0 to 2 for the three constants; -1 is only the
     * field default.
     */
    private int type = -1;
    private String stringValue = null;
    private EventListenerList contentChangeListeners = new EventListenerList();
    private TransitionConditionTypeType(int type, String value) {
        this.type = type;
        stringValue = value;
    }
    public void addContentChangeListener(ContentChangeListener ccl) {
        contentChangeListeners.add(ccl);
    }
    public static Enumeration enumerate() {
        return _memberTable.elements();
    }
    public int getType() {
        return type;
    }
    protected void notifyContentChangeListeners(ContentChangeEvent cce) {
        EventListener[] listeners = contentChangeListeners.getListenerList();
        for (int i = 0; i < listeners.length; i++) {
            ((ContentChangeListener) listeners[i]).contentChanged(cce);
        }
    }
    public boolean removeContentChangeListener(ContentChangeListener ccl) {
        return contentChangeListeners.remove(ccl);
    }
    private static Hashtable init() {
        Hashtable members = new Hashtable();
        members.put("finally", FINALLY);
        members.put("always", ALWAYS);
        members.put("once", ONCE);
        return members;
    }
    public String toString() {
        return stringValue;
    }
    /**
     * The lookup is exact and case-sensitive: "once" returns ONCE, while "Once" or null throws
     * IllegalArgumentException.
     */
    public static TransitionConditionTypeType valueOf(String string) {
        Object obj = null;
        if (string != null) {
            obj = _memberTable.get(string);
        }
        if (obj == null) {
            String err = "'" + string + "' is not a valid TransitionConditionTypeType";
            throw new IllegalArgumentException(err);
        }
        return (TransitionConditionTypeType) obj;
    }
}
