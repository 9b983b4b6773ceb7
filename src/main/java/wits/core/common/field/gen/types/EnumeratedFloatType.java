/*
 * Defines a closed set of three shared instances, each pairing an int code from 0 to 2 with the
 * text "41.5", "42.5" or "43.5". A static table keyed by that text lets valueOf turn a string back
 * into its instance, and enumerate hands out all three. Each instance also keeps its own list of
 * content change listeners.
 */
package wits.core.common.field.gen.types;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentChangeListener;
import wits.core.common.event.EventListenerList;

/**
 * This class is a generated class representing the legal values for the Enumerated Float Type.
*/
public class EnumeratedFloatType implements Serializable
{

    /**
     * Private, so the three constants below are the only instances, and callers can compare them
     * by identity or by getType.
     */
    private EnumeratedFloatType(int type, String value)
    {
        this.type = type;
        this.stringValue = value;

    }

    public static final int VALUE_0_TYPE = 0;
    public static final EnumeratedFloatType VALUE_0 = new EnumeratedFloatType(VALUE_0_TYPE, "41.5");
    public static final int VALUE_1_TYPE = 1;
    public static final EnumeratedFloatType VALUE_1 = new EnumeratedFloatType(VALUE_1_TYPE, "42.5");
    public static final int VALUE_2_TYPE = 2;
    public static final EnumeratedFloatType VALUE_2 = new EnumeratedFloatType(VALUE_2_TYPE, "43.5");

    /**
     * Must stay below the three constants: static fields initialize in textual order, and
     * Hashtable rejects null values, so moving this line up would make class loading fail.
     */
    private static Hashtable _memberTable = init();

    private int type = -1;
    private String stringValue = null;

        /**
         * One list per instance; because the instances are shared constants, a listener added to
         * VALUE_1 is seen by every holder of VALUE_1.
         */
        private EventListenerList contentChangeListeners = new EventListenerList();

        public void addContentChangeListener(
            ContentChangeListener listener) {
            contentChangeListeners.add(listener);
        }

        /**
         * Hashtable order follows hashing, not the VALUE_0 to VALUE_2 order.
         */
        public static Enumeration enumerate() {
            return _memberTable.elements();
        }

        public int getType() {
            return type;
        }

        protected void notifyContentChangeListeners(
            ContentChangeEvent event) {
            Object[] listeners =
                contentChangeListeners.getListenerList();

            // Notify every registered listener, first to last
            for (int i = 0; i < listeners.length; i++) {
                    ((ContentChangeListener) listeners[i]).contentChanged(event);
            }
        }

        public boolean removeContentChangeListener(
            ContentChangeListener listener) {
            return contentChangeListeners.remove(listener);
        }


    private static Hashtable init()
    {
        Hashtable result = new Hashtable();
        result.put("41.5", VALUE_0);
        result.put("42.5", VALUE_1);
        result.put("43.5", VALUE_2);
        return result;
    }

    public String toString()
    {
        return this.stringValue;
    }

    /**
     * Matches the exact text only, so "41.5" gives VALUE_0 while "41.50" or " 41.5" throw; null
     * also throws, with 'null' quoted in the message.
     */
    public static EnumeratedFloatType valueOf(String value)
    {
        Object o = null;

        if (value != null) {
            o = _memberTable.get(value);
        }

        if (o == null) {
            String err = "'" + value + "' is not a valid EnumeratedFloatType";
            throw new IllegalArgumentException(err);
        }
        else {
            return (EnumeratedFloatType)o;
        }
    }


}
