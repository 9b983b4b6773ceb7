package wits.core.uplink.adml.gen.types;

import java.util.EventListener;
import java.util.Hashtable;

import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentChangeListener;
import wits.core.common.event.EventListenerList;

/**
 * Two fixed values, each a shared instance. The private constructor prevents others.
 */
public class ResourceTypeType 
implements 
        java.io.Serializable 
{

    /**
     * integer
     */
    public static final int INTEGER_TYPE = 0;
    public static final ResourceTypeType INTEGER = new ResourceTypeType(INTEGER_TYPE, "integer");

    /**
     * float
     */
    public static final int FLOAT_TYPE = 1;
    /**
     * Both constants must stay declared above _memberTable. Otherwise init would put a null value,
     * and Hashtable throws NullPointerException.
     */
    public static final wits.core.uplink.adml.gen.types.ResourceTypeType FLOAT = new ResourceTypeType(FLOAT_TYPE, "float");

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


    private ResourceTypeType(final int type, final java.lang.String value) {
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
        // Hashtable order is not defined, so INTEGER need not come first.
        return _memberTable.elements();
    }


    /**
     * Returns the type of this ResourceTypeType
     * 
     * @return the type of this ResourceTypeType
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
        members.put("integer", INTEGER);
        members.put("float", FLOAT);
        return members;
    }


    /**
     * Returns the shared constant for a deserialized value.
     * 
     * @return the shared instance with the same string value
     */
    private java.lang.Object readResolve() {
        return valueOf(this.stringValue);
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
    public static wits.core.uplink.adml.gen.types.ResourceTypeType valueOf(final java.lang.String string) {
        java.lang.Object obj = null;
        // Matching is exact and case-sensitive. "Float" is rejected.
        if (string != null) obj = _memberTable.get(string);
        if (obj == null) {
            String err = "'" + string + "' is not a valid ResourceTypeType";
            // Null and unknown strings both throw IllegalArgumentException.
            throw new IllegalArgumentException(err);
        }
        return (ResourceTypeType) obj;
    }

}
