/*
 * A closed set of eighteen subsystem names, each a single shared instance holding a type number
 * from 0 to 17 and an exact string. Callers get instances from the public constants or by string
 * through valueOf, which looks the name up in a static table built once when the class loads.
 * readResolve sends deserialized copies through the same lookup, so identity comparison with the
 * constants keeps working. toString returns the stored string, so valueOf(x.toString()) returns x
 * for every constant. Each instance also carries its own content-change listener list, shared by
 * all code that uses that constant.
 */
package wits.core.uplink.adml.gen.types;

import java.util.EventListener;
import java.util.Hashtable;

import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentChangeListener;
import wits.core.common.event.EventListenerList;

public class MERSubsystem 
implements 
        java.io.Serializable 
{

    /**
     * APXS
     */
    public static final int VALUE_0_TYPE = 0;
    /**
     * The int and the string are independent: getType reports the number, while valueOf and
     * readResolve key on the string, so a renamed string needs the matching change in init().
     */
    public static final wits.core.uplink.adml.gen.types.MERSubsystem VALUE_0 = new MERSubsystem(VALUE_0_TYPE, "APXS");

    /**
     * MI
     */
    public static final int VALUE_1_TYPE = 1;
    public static final wits.core.uplink.adml.gen.types.MERSubsystem VALUE_1 = new MERSubsystem(VALUE_1_TYPE, "MI");

    /**
     * Moessbauer
     */
    public static final int VALUE_2_TYPE = 2;
    public static final wits.core.uplink.adml.gen.types.MERSubsystem VALUE_2 = new MERSubsystem(VALUE_2_TYPE, "Moessbauer");

    /**
     * Mini-TES
     */
    public static final int VALUE_3_TYPE = 3;
    public static final MERSubsystem VALUE_3 = new MERSubsystem(VALUE_3_TYPE, "Mini-TES");

    /**
     * pancam
     */
    public static final int VALUE_4_TYPE = 4;
    public static final wits.core.uplink.adml.gen.types.MERSubsystem VALUE_4 = new MERSubsystem(VALUE_4_TYPE, "pancam");

    /**
     * navcam
     */
    public static final int VALUE_5_TYPE = 5;
    public static final wits.core.uplink.adml.gen.types.MERSubsystem VALUE_5 = new MERSubsystem(VALUE_5_TYPE, "navcam");

    /**
     * hazcams
     */
    public static final int VALUE_6_TYPE = 6;
    public static final wits.core.uplink.adml.gen.types.MERSubsystem VALUE_6 = new MERSubsystem(VALUE_6_TYPE, "hazcams");

    /**
     * cpu
     */
    public static final int VALUE_7_TYPE = 7;
    public static final wits.core.uplink.adml.gen.types.MERSubsystem VALUE_7 = new MERSubsystem(VALUE_7_TYPE, "cpu");

    /**
     * dwn
     */
    public static final int VALUE_8_TYPE = 8;
    public static final wits.core.uplink.adml.gen.types.MERSubsystem VALUE_8 = new MERSubsystem(VALUE_8_TYPE, "dwn");

    /**
     * idd
     */
    public static final int VALUE_9_TYPE = 9;
    public static final wits.core.uplink.adml.gen.types.MERSubsystem VALUE_9 = new MERSubsystem(VALUE_9_TYPE, "idd");

    /**
     * img
     */
    public static final int VALUE_10_TYPE = 10;
    public static final wits.core.uplink.adml.gen.types.MERSubsystem VALUE_10 = new MERSubsystem(VALUE_10_TYPE, "img");

    /**
     * hga
     */
    public static final int VALUE_11_TYPE = 11;
    public static final wits.core.uplink.adml.gen.types.MERSubsystem VALUE_11 = new MERSubsystem(VALUE_11_TYPE, "hga");

    /**
     * mobm
     */
    public static final int VALUE_12_TYPE = 12;
    public static final wits.core.uplink.adml.gen.types.MERSubsystem VALUE_12 = new MERSubsystem(VALUE_12_TYPE, "mobm");

    /**
     * pyld
     */
    public static final int VALUE_13_TYPE = 13;
    public static final wits.core.uplink.adml.gen.types.MERSubsystem VALUE_13 = new MERSubsystem(VALUE_13_TYPE, "pyld");

    /**
     * pma
     */
    public static final int VALUE_14_TYPE = 14;
    public static final wits.core.uplink.adml.gen.types.MERSubsystem VALUE_14 = new MERSubsystem(VALUE_14_TYPE, "pma");

    /**
     * rat
     */
    public static final int VALUE_15_TYPE = 15;
    public static final wits.core.uplink.adml.gen.types.MERSubsystem VALUE_15 = new MERSubsystem(VALUE_15_TYPE, "rat");

    /**
     * heaters
     */
    public static final int VALUE_16_TYPE = 16;
    public static final wits.core.uplink.adml.gen.types.MERSubsystem VALUE_16 = new MERSubsystem(VALUE_16_TYPE, "heaters");

    /**
     * other
     */
    public static final int VALUE_17_TYPE = 17;
    public static final wits.core.uplink.adml.gen.types.MERSubsystem VALUE_17 = new MERSubsystem(VALUE_17_TYPE, "other");

    /**
     * Field _memberTable.
     */
    private static java.util.Hashtable _memberTable = init();

    /**
     * Field type.
     */
    private int type = -1;

    /**
     * Field stringValue.
     */
    private java.lang.String stringValue = null;

    /**
     * Each constant owns one listener list for as long as the class is loaded, so listeners added
     * here are shared by every user of that constant.
     */
    private EventListenerList contentChangeListeners
        = new EventListenerList();


    /**
     * The constructor is private, so the class itself creates only the eighteen constants;
     * deserialized copies are replaced by readResolve.
     */
    private MERSubsystem(final int type, final java.lang.String value) {
        super();
        this.type = type;
        this.stringValue = value;
    }


    /**
     * Returns the shared constant for the deserialized string value.
     * 
     * @return the shared instance with the same string value
     */
    private java.lang.Object readResolve() {
        // A stream holding a string that is not in the table makes valueOf throw
        // IllegalArgumentException here, so deserialization fails.
        return valueOf(this.stringValue);
    }


    public void addContentChangeListener(ContentChangeListener contentchangelistener) {
        contentChangeListeners.add(contentchangelistener);
    }


    /**
     * Method enumerate.
     * 
     * @return an Enumeration over all possible elements of this
     * enumerated type
     */
    public static java.util.Enumeration enumerate() {
        // Hashtable.elements yields the eighteen constants in hash order, not in type-number
        // order.
        return _memberTable.elements();
    }


    /**
     * Returns the type of this MERSubsystem
     * 
     * @return the type of this MERSubsystem
     */
    public int getType() {
        // Matches the VALUE_n_TYPE constant, for example 4 for VALUE_4, so it can drive a switch
        // on those ints.
        return this.type;
    }

    protected void notifyContentChangeListeners(ContentChangeEvent event) {
        EventListener[] listeners = contentChangeListeners.getListenerList();
        // Each entry is cast to ContentChangeListener and called in turn on the caller's thread; a
        // listener that throws stops the rest.
        for (int i = 0; i < listeners.length; i++)
        {
            ((ContentChangeListener) listeners[i]).contentChanged(event);
        }
    }

    public boolean removeContentChangeListener(ContentChangeListener contentchangelistener) {
        return contentChangeListeners.remove(contentchangelistener);
    }


    /**
     * Method init.
     * 
     * @return the initialized Hashtable for the member table
     */
    private static java.util.Hashtable init() {
        // This runs during static initialization after all eighteen constants above exist, because
        // _memberTable is declared below them; if it ran first, the constants would still be null
        // and Hashtable.put would throw NullPointerException.
        Hashtable members = new Hashtable();
        members.put("APXS", VALUE_0);
        members.put("MI", VALUE_1);
        members.put("Moessbauer", VALUE_2);
        members.put("Mini-TES", VALUE_3);
        members.put("pancam", VALUE_4);
        members.put("navcam", VALUE_5);
        members.put("hazcams", VALUE_6);
        members.put("cpu", VALUE_7);
        members.put("dwn", VALUE_8);
        members.put("idd", VALUE_9);
        members.put("img", VALUE_10);
        members.put("hga", VALUE_11);
        members.put("mobm", VALUE_12);
        members.put("pyld", VALUE_13);
        members.put("pma", VALUE_14);
        members.put("rat", VALUE_15);
        members.put("heaters", VALUE_16);
        // Every key is distinct, so no put overwrites an earlier one and each string maps to
        // exactly one constant.
        members.put("other", VALUE_17);
        return members;
    }


    /**
     * Returns the string value of this enumerated type.
     * 
     * @return the string value of this enumerated type
     */
    public java.lang.String toString() {
        // Returns the exact spelling that valueOf accepts, case and hyphen included, for example
        // "Mini-TES".
        return this.stringValue;
    }


    /**
     * Method valueOf.
     * 
     * @param string
     * 
     * @return the type associated with the given string
     */
    public static wits.core.uplink.adml.gen.types.MERSubsystem valueOf(final java.lang.String string) {
        java.lang.Object obj = null;
        // Matching is exact and case-sensitive: "pancam" returns VALUE_4, but "Pancam" finds
        // nothing. A null argument skips the lookup and falls into the error branch.
        if (string != null) obj = _memberTable.get(string);
        if (obj == null) {
            // With null input, the message reads 'null' is not a valid MERSubsystem, because
            // string concatenation prints null.
            String err = "'" + string + "' is not a valid MERSubsystem";
            throw new IllegalArgumentException(err);
        }
        return (MERSubsystem) obj;
    }

}
