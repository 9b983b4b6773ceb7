/*
 * Defines a closed set of three shared instances, each pairing an int code from 0 to 2 with the
 * text "foo", "bar" or "boz". A static table keyed by that text lets valueOf turn a string back
 * into its instance, and enumerate returns all three. Each instance also holds its own list of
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
 * This class is a generated class representing the legal values for the Enumerated String Type.
*/
public class EnumeratedStringType implements Serializable
{

    /**
     * Private, so FOO, BAR and BOZ are the only instances, and identity comparison is enough.
     */
    private EnumeratedStringType(int type, String value)
    {
        this.type = type;
        this.stringValue = value;

    }

    public static final int FOO_TYPE = 0;
    public static final EnumeratedStringType FOO = new EnumeratedStringType(FOO_TYPE, "foo");
    public static final int BAR_TYPE = 1;
    public static final EnumeratedStringType BAR = new EnumeratedStringType(BAR_TYPE, "bar");
    public static final int BOZ_TYPE = 2;
    public static final EnumeratedStringType BOZ = new EnumeratedStringType(BOZ_TYPE, "boz");

    /**
     * Keep below the constants: static fields initialize in textual order, and Hashtable refuses
     * null values, so an earlier position would make class loading fail.
     */
    private static Hashtable _memberTable = init();

    private int type = -1;
    private String stringValue = null;

        /**
         * Each constant has its own list, shared by every part of the program that holds that
         * constant.
         */
        private EventListenerList contentChangeListeners = new EventListenerList();

        public void addContentChangeListener(
            ContentChangeListener listener) {
            contentChangeListeners.add(listener);
        }

        /**
         * Order follows the Hashtable's hashing, not FOO, BAR, BOZ.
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
        result.put("foo", FOO);
        result.put("bar", BAR);
        result.put("boz", BOZ);
        return result;
    }

    /**
     * Returns the lookup key itself, so valueOf(BAR.toString()) returns BAR.
     */
    public String toString()
    {
        return this.stringValue;
    }

    /**
     * The lookup is case-sensitive and exact: "foo" gives FOO, but "Foo" or "foo " throw
     * IllegalArgumentException, and so does null.
     */
    public static EnumeratedStringType valueOf(String value)
    {
        Object o = null;

        if (value != null) {
            o = _memberTable.get(value);
        }

        if (o == null) {
            String err = "'" + value + "' is not a valid EnumeratedStringType";
            throw new IllegalArgumentException(err);
        }
        else {
            return (EnumeratedStringType)o;
        }
    }


}
