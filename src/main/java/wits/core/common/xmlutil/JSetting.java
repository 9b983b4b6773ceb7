package wits.core.common.xmlutil;

import java.lang.reflect.Array;
import java.util.Enumeration;
import java.util.EventListener;

import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentChangeListener;
import wits.core.common.debug.Trace;
import wits.core.common.event.EventListenerList;
import wits.core.common.lang.StringArray;
import wits.core.common.xmlutil.gen.Setting;

/**
 * A Java-specific <code>Setting</code> object, extended
 * from the generated class {@link wits.core.common.xmlutil.gen.Setting}.
 *
 * The value is kept both as a String array and as a typed array
 *  (the direct value); <code>authoritative</code> records which of the
 *  two is current.  The type of the direct value is set with
 *  {@link #setType(String)}.
 * <p>
 * See {@link JSettingMap}.
 */
public class JSetting extends Setting {
    
    /** 
	 * Adds a value to this field.
	 * @param vValue referring to the value 
	 */
	public synchronized void addValue(String vValue)
		throws java.lang.IllegalStateException
	{
		// The strings must be made current before they are edited. Afterwards only the strings are
		// authoritative, and the direct value is rebuilt lazily by updateDirectValue.
		updateStringValue();
	    super.addValue(vValue);
	    authoritative = STRING_VALUE;
	}
    
    /** 
	 * Adds a value to this field.
	 * @param index The index at which to insert.
     * @param vValue The value.
	 */
	public synchronized void addValue(int index, String vValue)
		throws java.lang.IndexOutOfBoundsException
	{
		updateStringValue();
	    super.addValue(index, vValue);
	    authoritative = STRING_VALUE;
	}
    
    /** 
	 * Removes all elements from the array of values.
	 */
	public synchronized void clearValue() {
        super.clearValue();
	    if (componentType != null) {
	        directValueArray = 
	            Array.newInstance(componentType, 0);
	    }
	    else {
	        Trace.assertTrue(directValueArray == null);
	    }
	    // Both forms are empty, so both count as current. With no componentType, setType has not
	    // run and no direct array can exist.
	    authoritative = DIRECT_VALUE | STRING_VALUE;
	}
    
    /** 
	 * Returns an enumeration of the array of values.
	 */
	public synchronized Enumeration enumerateValue() {
        updateStringValue();
	    return super.enumerateValue();
	}
    
    /** 
	 * Returns true iff this Setting is equal to the specified object.
	 * @param obj The object to compare.
	 */
	public synchronized boolean equals(Object obj) {
	    // This is to cover *all* fields.
        updateStringValue();
	    return super.equals(obj);
	}
    
    /** 
	 * Returns the value at the given index, as a string.
	 * @param index The element index.
	 */
	public synchronized String getValue(int index)
		throws java.lang.IndexOutOfBoundsException
	{
		updateStringValue();
        return super.getValue(index);
	}
    
    /** 
	 * Returns the values, as strings.
	 */
	public synchronized String[] getValue() {
        updateStringValue();
        return super.getValue();
	}
    
    /** 
	 * Returns the number of values that the setting contains.
	 */
	public int getValueCount() {
	    // If the strings are stale, this reads the length of the direct array instead of
	    // regenerating the strings.
	    if ((authoritative & STRING_VALUE) == 0) {
	        Trace.assertTrue((authoritative & DIRECT_VALUE) != 0);
	        Trace.assertTrue(directValueArray != null);
	        return Array.getLength(directValueArray);
	    }
	    else {
	        return super.getValueCount();
	    }
	}

    /**
     * Adds a listener for content changes.
     *
     * A {@link JSettingMap} listener is kept separately; only one
     *  may be registered.  Other listeners are added to the user listeners.
     *
     * @param ccl The content change listener
     *  interested in change events from this object.
     * @exception IllegalArgumentException If the listener is null.
     * @exception IllegalStateException If a {@link JSettingMap} listener
     *  is already registered.
     */
    public void addContentChangeListener(ContentChangeListener ccl) {
        if (ccl == null) {
            throw new IllegalArgumentException("null ccl");
        }
        if (ccl instanceof JSettingMap) {
            // Only one JSettingMap listener may be registered; a second one throws instead of
            // replacing the first.
            if (settingMapCCL != null) {
                throw new IllegalStateException("already has a JSettingMap CCL");
            }
            settingMapCCL = ccl;
        }
        else {
            userCCLs.add(ccl);
            // hasUserCCLs tracks whether userCCLs is non-empty and is cleared when the last
            // listener is removed.
            hasUserCCLs = true;
        }
    }

    /**
     * Removes a listener for content changes.
     *
     * @return Returns true iff the listener was previously registered.
     *
     * @param ccl The content change listener
     *  interested in change events from this object.
     */
    public boolean removeContentChangeListener(ContentChangeListener ccl)
    {
        if (ccl instanceof JSettingMap) {
            if (ccl == settingMapCCL) {
                settingMapCCL = null;
                return true;
            }
            return false;
        }
        boolean result = userCCLs.remove(ccl);
        if (result) {
            if (userCCLs.getListenerCount() == 0) {
                hasUserCCLs = false;
            }
        }
        return result;
    }
        
    /**
     * Removes a value array element.
     * @param value The element to be removed.
     * @return <code>true</code> if the element was
     * 	successfully removed, <code>false</code>
     * 	otherwise.
     */
    public synchronized boolean removeValue(String value) {
        updateStringValue();
        boolean result = super.removeValue(value);
        authoritative = STRING_VALUE;
        return result;
    }
        
    /** 
	 * Sets the value type, which must name an array type.
	 */
	public void setType(String type) {
        // The type may change only while the strings are current, because the direct array is
        // rebuilt from them with the new type.
        Trace.assertTrue((authoritative & STRING_VALUE) != 0);
        directValueArrayType = JSettingMap.getSettingTypeFromName(type.toString());
        Trace.assertTrue(directValueArrayType != null);
        Trace.assertTrue(directValueArrayType.isArray());
	    componentType = 
	        directValueArrayType.getComponentType();
        super.setType(type);
        authoritative = STRING_VALUE;
	}
        
    /** 
	 * Sets the value of the field at the given index.
	 * @param index The array index being set.
	 * @param value The value to assign.
	 */
	public synchronized void setValue(int index, String value) {
		updateStringValue();
	    super.setValue(index, value);
	    authoritative = STRING_VALUE;
	}
        
    /** 
	 * Sets the values of the field.
	 * @param values The array.
	 */
	public synchronized void setValue(String[] values) {
        // No updateStringValue is needed first, since the whole array is replaced.
        super.setValue(values);
	    authoritative = STRING_VALUE;
	}
    
    //--------------------------------------------------------------------
    // Package-private methods
    //--------------------------------------------------------------------

    /**
     * Regenerates the string values from the direct value,
     *  unless the string values are already current.
     * The {@link JSettingMap} listener is never notified of this update.
     *
     * @param notifyContentChangeListeners If true, the user listeners are
     *  notified of the update; if false, they are not.
     */
    synchronized void updateStringValue(boolean notifyContentChangeListeners) {
        if ((authoritative & STRING_VALUE) != 0) {
            return;
        }
        Trace.assertTrue((authoritative & DIRECT_VALUE) != 0);
        // Regeneration only re-renders the same value. The JSettingMap listener is always muted
        // for it, user listeners unless requested, and both are restored below.
        EventListenerList mySaveNotifyCCLs = notifyCCLs;
        if (!notifyContentChangeListeners) {
            notifyCCLs = null;
        }
        EventListener saveSettingMapCCL = settingMapCCL;
        settingMapCCL = null;
        
        if (directValueArray == null) {
            super.clearValue();
        }
        else {
            super.setValue(StringArray.toStringArray(directValueArray));
        }

        settingMapCCL = saveSettingMapCCL;
        notifyCCLs = mySaveNotifyCCLs;

        // The OR keeps DIRECT_VALUE set, so both forms are now current.
        authoritative |= STRING_VALUE;
    }
    
    /**
     * Regenerates the string values from the direct value
     *  without notifying any listeners.
     */
    synchronized void updateStringValue() {
        updateStringValue(false);
    }
    
    /**
     * Regenerates the direct value from the string values,
     *  unless the direct value is already current.
     * A format error is logged and leaves the direct value unchanged.
     */
    synchronized void updateDirectValue() {
        if ((authoritative & DIRECT_VALUE) != 0) {
            return;
        }
        Trace.assertTrue((authoritative & STRING_VALUE) != 0);
        Trace.assertTrue(directValueArrayType != null);
        try {
            directValueArray =
                StringArray.fromStringArray(super.getValue(),
                                  directValueArrayType);
        }
        catch (NumberFormatException e) {
            // Even after an error the direct value is marked current, so it is not re-parsed until
            // the strings change again.
            Trace.error(e, "Invalid format for setting " + getName() + ".");
        }
        authoritative |= DIRECT_VALUE;
    }
    
    /**
     * Notifies listeners of this setting's change in value or type.
     *
     * The {@link JSettingMap} listener is notified first, then the
     *  user listeners.
     */
    protected void notifyContentChangeListeners(ContentChangeEvent event) {
        // A local copy is used because updateStringValue nulls the field while it regenerates the
        // strings.
        EventListener settingMapCCL_saved = settingMapCCL;
        if (settingMapCCL_saved != null) {
            ((ContentChangeListener)settingMapCCL_saved).contentChanged(event);
        }
        // notifyCCLs is null while the string values are regenerated
        //  without notification.
        if (notifyCCLs != null) {
            Object[] userCCLs = notifyCCLs.getListenerList();
            for (int i = 0; i < userCCLs.length; i++) {
                ((ContentChangeListener)userCCLs[i]).contentChanged(event);
            }
        }
    }

    //--------------------------------------------------------------------
    // Protected and private fields
    //--------------------------------------------------------------------

    protected Class directValueArrayType = null;
    protected Class componentType = null;
    protected Object directValueArray = null;
    protected boolean hasUserCCLs = false;
    /**
     * Bit flags; at least one is always set. A value of 3 means both forms are current, as after
     * clearValue or an update.
     */
    protected byte authoritative = STRING_VALUE;
    protected final static byte DIRECT_VALUE = 1;
    protected final static byte STRING_VALUE = 2;

    //
    // User content change listeners.
    //
    private EventListenerList userCCLs = new EventListenerList();

    //
    // Handled-specially content change listener
    //
    private EventListener settingMapCCL = null;
    
    //CCLs to notify; normally userCCLs, null while notification is suppressed.
    private EventListenerList notifyCCLs = userCCLs;
}
