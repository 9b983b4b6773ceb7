/*
 * A closed set of four constraint kinds, each a shared instance pairing a type number from 0 to 3
 * with its string. valueOf maps a string to its constant through a static Hashtable filled once
 * when the class loads. toString gives the string back, and getType gives the number.
 */
package wits.core.uplink.adml.gen.types;

import java.util.EventListener;
import java.util.Hashtable;

import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentChangeListener;
import wits.core.common.event.EventListenerList;

public class SimpleConstraintConstraintTypeType 
implements 
        java.io.Serializable 
{

    /**
     * preceded_by
     */
    public static final int PRECEDED_BY_TYPE = 0;
    /**
     * PRECEDED_BY is 0, FOLLOWED_BY 1, REQUIRES 2 and THERE_MUST_BE 3; getType returns these
     * numbers, which are set independently of the strings.
     */
    public static final SimpleConstraintConstraintTypeType PRECEDED_BY = new SimpleConstraintConstraintTypeType(PRECEDED_BY_TYPE, "preceded_by");

    /**
     * followed_by
     */
    public static final int FOLLOWED_BY_TYPE = 1;
    public static final wits.core.uplink.adml.gen.types.SimpleConstraintConstraintTypeType FOLLOWED_BY = new SimpleConstraintConstraintTypeType(FOLLOWED_BY_TYPE, "followed_by");

    /**
     * requires
     */
    public static final int REQUIRES_TYPE = 2;
    public static final wits.core.uplink.adml.gen.types.SimpleConstraintConstraintTypeType REQUIRES = new SimpleConstraintConstraintTypeType(REQUIRES_TYPE, "requires");

    /**
     * there_must_be
     */
    public static final int THERE_MUST_BE_TYPE = 3;
    public static final SimpleConstraintConstraintTypeType THERE_MUST_BE = new SimpleConstraintConstraintTypeType(THERE_MUST_BE_TYPE, "there_must_be");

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
     * Each of the four constants owns one listener list, so listeners added to a constant are
     * shared by all code holding it.
     */
    private EventListenerList contentChangeListeners
        = new EventListenerList();


    /**
     * The constructor is private, so the four constants are the only instances this class creates.
     */
    private SimpleConstraintConstraintTypeType(final int type, final java.lang.String value) {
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
        // Hashtable.elements yields the four constants in hash order, which need not follow type
        // order.
        return _memberTable.elements();
    }


    /**
     * Returns the type of this SimpleConstraintConstraintTypeType
     * 
     * @return the type of this SimpleConstraintConstraintTypeType
     */
    public int getType() {
        return this.type;
    }

    protected void notifyContentChangeListeners(ContentChangeEvent event) {
        EventListener[] listeners = contentChangeListeners.getListenerList();
        // Each listener is called in turn on the caller's thread, and one that throws stops those
        // after it.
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
        // This runs after the four constants are built, because _memberTable is declared below
        // them; otherwise Hashtable.put would receive null values and throw.
        Hashtable members = new Hashtable();
        members.put("preceded_by", PRECEDED_BY);
        members.put("followed_by", FOLLOWED_BY);
        members.put("requires", REQUIRES);
        members.put("there_must_be", THERE_MUST_BE);
        return members;
    }


    /**
     * Returns the string value of this enumerated type.
     * 
     * @return the string value of this enumerated type
     */
    public java.lang.String toString() {
        // Returns the underscore form, which valueOf accepts back unchanged.
        return this.stringValue;
    }


    /**
     * Method valueOf.
     * 
     * @param string
     * 
     * @return the type associated with the given string
     */
    public static wits.core.uplink.adml.gen.types.SimpleConstraintConstraintTypeType valueOf(final java.lang.String string) {
        java.lang.Object obj = null;
        // Lookup is an exact, case-sensitive key match: "followed_by" returns FOLLOWED_BY, while
        // "followed by", "FOLLOWED_BY" or null reach the throw below.
        if (string != null) obj = _memberTable.get(string);
        if (obj == null) {
            String err = "'" + string + "' is not a valid SimpleConstraintConstraintTypeType";
            throw new IllegalArgumentException(err);
        }
        return (SimpleConstraintConstraintTypeType) obj;
    }

}
