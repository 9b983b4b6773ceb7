package wits.core.uplink.adml.gen.types;

import java.util.EventListener;
import java.util.Hashtable;

import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentChangeListener;
import wits.core.common.event.EventListenerList;

/**
 * Two fixed values, each a shared instance. The private constructor allows no others.
 */
public class Start_or_end 
implements 
        java.io.Serializable 
{

    /**
     * before
     */
    public static final int BEFORE_TYPE = 0;
    public static final Start_or_end BEFORE = new Start_or_end(BEFORE_TYPE, "before");

    /**
     * after
     */
    public static final int AFTER_TYPE = 1;
    /**
     * Both constants must stay declared above _memberTable. Otherwise init would store a null
     * value, and Hashtable.put throws NullPointerException.
     */
    public static final wits.core.uplink.adml.gen.types.Start_or_end AFTER = new Start_or_end(AFTER_TYPE, "after");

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
     * Constants are shared, so listeners added here are seen by every user of the value.
     */
    private EventListenerList contentChangeListeners
        = new EventListenerList();


    private Start_or_end(final int type, final java.lang.String value) {
        super();
        this.type = type;
        this.stringValue = value;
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
        // Hashtable order is not defined, so BEFORE need not come first.
        return _memberTable.elements();
    }


    /**
     * Returns the type of this Start_or_end
     * 
     * @return the type of this Start_or_end
     */
    public int getType() {
        return this.type;
    }

    protected void notifyContentChangeListeners(ContentChangeEvent event) {
        EventListener[] listeners = contentChangeListeners.getListenerList();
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
        Hashtable members = new Hashtable();
        members.put("before", BEFORE);
        members.put("after", AFTER);
        return members;
    }


    /**
     * Returns the string value of this enumerated type.
     * 
     * @return the string value of this enumerated type
     */
    public java.lang.String toString() {
        // Returns the literal that valueOf maps back to this instance.
        return this.stringValue;
    }


    /**
     * Method valueOf.
     * 
     * @param string
     * 
     * @return the type associated with the given string
     */
    public static wits.core.uplink.adml.gen.types.Start_or_end valueOf(final java.lang.String string) {
        java.lang.Object obj = null;
        // Matching is exact and case-sensitive. "After" is rejected.
        if (string != null) obj = _memberTable.get(string);
        if (obj == null) {
            String err = "'" + string + "' is not a valid Start_or_end";
            // Null and unknown strings both throw IllegalArgumentException.
            throw new IllegalArgumentException(err);
        }
        return (Start_or_end) obj;
    }

}
