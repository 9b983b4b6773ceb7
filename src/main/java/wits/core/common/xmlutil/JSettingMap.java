package wits.core.common.xmlutil;

import java.io.PrintStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.util.Collections;
import java.util.EventListener;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

import org.exolab.castor.mapping.Mapping;

import wits.core.common.content.Content;
import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentChangeListener;
import wits.core.common.debug.Trace;
import wits.core.common.event.EventListenerList;
import wits.core.common.lang.StringArray;
import wits.core.common.lang.Wrapper;
import wits.core.common.xmlutil.gen.Setting;
import wits.core.common.xmlutil.gen.SettingMap;

/**
 * A <tt>JSettingMap</tt> is a mapping from setting names to setting values.
 * Settings not found locally are looked up in an optional backing map.
 */
public class JSettingMap
    extends SettingMap
    implements SettingChangeListener,
		      SettingChangeProducer,
		      ContentChangeListener {
    /**
     * Maps each setting type name to the array class its values are stored as; a scalar is held as
     * a length-1 array. Filled once by the static block, and the LinkedHashMap keeps that
     * insertion order for getSettingTypeName's scan.
     */
    public static final Map ALLOWED_SETTING_TYPES =
	new LinkedHashMap();

    public static final String MAPPING_RESOURCE =
	"/wits/core/common/xmlutil/UtilMapping.xml";

    /**
     * Name-to-JSetting index kept in step with the superclass setting list by
     * addOrChangeSettingImpl and removeSettingImpl, and re-keyed on renames by contentChanged. It
     * is synchronized because readers use it without locking this map.
     */
    private Map settingMap =
	Collections.synchronizedMap(new LinkedHashMap());

    private JSettingMap backingMap = null;

    /**
     * Every event reaches all of these before any listener in the normal list.
     */
    private EventListenerList priorityListeners = new EventListenerList();

    private EventListenerList listeners = new EventListenerList();

    // maps registered listeners => String[] of setting names
    private Map listenerFilters = new LinkedHashMap();

    /**
     * Maps a consumer to the adapter registered for it, so removeSettingChangeConsumer can find
     * that adapter.
     */
    private Map listenerForConsumer = new HashMap();

    public JSettingMap() {
    }

    /**
     * setBackingMap registers this map with the backing map, so the backing map's events are
     * re-fired to this map's listeners.
     */
    public JSettingMap(
	String name,
	JSettingMap backingMap
    ) {
	setName(name);
	setBackingMap(backingMap);
    }

    /**
     * Searches the backing chain and returns null only when no map in it has the name. The
     * returned array is the setting's stored array itself, so writing into it changes the stored
     * value. The setting is locked here and in setSettingValueImpl, so the update and the read are
     * not interleaved with a write.
     */
    public Object getSettingValue(String name) {
	JSetting setting = (JSetting) settingMap.get(name);
	if (setting != null) {
	    Trace.assertTrue(setting.directValueArrayType != null);
	    synchronized (setting) {
		setting.updateDirectValue();
		return setting.directValueArray;
	    }
	}
	else if (backingMap != null) {
	    return backingMap.getSettingValue(name);
	}
	else {
	    return null;
	}
    }

    /**
     * Absent anywhere in the chain gives NoSuchElementException. A different array class, or any
     * length but 1 (including 0), gives IllegalStateException. The other typed getters follow the
     * same rules.
     */
    public boolean getBoolean(String name) {
	Object value = getSettingValue(name);
	if (value == null) {
	    throw new NoSuchElementException(
		"setting \"" + name + "\" not found"
	    );
	}
	if (!(value instanceof boolean[])) {
	    throw new IllegalStateException(
		"setting \"" + name  + "\" has a value of type \"" +
		getSettingType(name) + "\", not boolean"
	    );
	}
	if (((boolean[]) value).length != 1) {
	    throw new IllegalStateException(
		"setting \"" + name + "\" does not have arity 1"
	    );
	}
	return ((boolean[]) value)[0];
    }

    public int getInt(String name) {
	Object value = getSettingValue(name);
	if (value == null) {
	    throw new NoSuchElementException(
		"setting \"" + name + "\" not found"
	    );
	}
	if (!(value instanceof int[])) {
	    throw new IllegalStateException(
		"setting \"" + name  + "\" has a value of type \"" +
		getSettingType(name) + "\", not int"
	    );
	}
	if (((int[]) value).length != 1) {
	    throw new IllegalStateException(
		"setting \"" + name + "\" does not have arity 1"
	    );
	}
	return ((int[]) value)[0];
    }

    public long getLong(String name) {
	Object value = getSettingValue(name);
	if (value == null) {
	    throw new NoSuchElementException(
		"setting \"" + name + "\" not found"
	    );
	}
	if (!(value instanceof long[])) {
	    throw new IllegalStateException(
		"setting \"" + name  + "\" has a value of type \"" +
		getSettingType(name) + "\", not long"
	    );
	}
	if (((long[]) value).length != 1) {
	    throw new IllegalStateException(
		"setting \"" + name + "\" does not have arity 1"
	    );
	}
	return ((long[]) value)[0];
    }

    public float getFloat(String name) {
	Object value = getSettingValue(name);
	if (value == null) {
	    throw new NoSuchElementException(
		"setting \"" + name + "\" not found"
	    );
	}
	if (!(value instanceof float[])) {
	    throw new IllegalStateException(
		"setting \"" + name  + "\" has a value of type \"" +
		getSettingType(name) + "\", not float"
	    );
	}
	if (((float[]) value).length != 1) {
	    throw new IllegalStateException(
		"setting \"" + name + "\" does not have arity 1"
	    );
	}
	return ((float[]) value)[0];
    }

    public double getDouble(String name) {
	Object value = getSettingValue(name);
	if (value == null) {
	    throw new NoSuchElementException(
		"setting \"" + name + "\" not found"
	    );
	}
	if (!(value instanceof double[])) {
	    throw new IllegalStateException(
		"setting \"" + name  + "\" has a value of type \"" +
		getSettingType(name) + "\", not double"
	    );
	}
	if (((double[]) value).length != 1) {
	    throw new IllegalStateException(
		"setting \"" + name + "\" does not have arity 1"
	    );
	}
	return ((double[]) value)[0];
    }

    public String getString(String name) {
	Object value = getSettingValue(name);
	if (value == null) {
	    throw new NoSuchElementException(
		"setting \"" + name + "\" not found"
	    );
	}
	if (!(value instanceof String[])) {
	    throw new IllegalStateException(
		"setting \"" + name  + "\" has a value of type \"" +
		getSettingType(name) + "\", not String"
	    );
	}
	if (((String[]) value).length != 1) {
	    throw new IllegalStateException(
		"setting \"" + name + "\" does not have arity 1"
	    );
	}
	return ((String[]) value)[0];
    }

    /**
     * Makes a copy of a specific setting's value and puts it in another
     * JSettingMap under the same name, replacing any previous setting value
     * with that name.  If the setting is not found in this map or its
     * backing maps, then nothing is done.  Returns true iff the setting was
     * found.
     */
    public boolean copySetting(
	String name,
	JSettingMap destMap
    ) {
	if (destMap == null) {
	    throw new IllegalArgumentException(
		"destMap argument to copySetting may not be null"
	    );
	}

	boolean found = false;
	// The value may come from a backing map, but the copy always goes into destMap itself.
	Object valueArray = getSettingValue(name);
	if (valueArray != null) {
	    found = true;
	    Object newValueArray = null;
	    int count;

	    // the value is an array of one of the allowed setting types
	    if (valueArray instanceof boolean[]) {
		count = ((boolean[]) valueArray).length;
		newValueArray = new boolean[count];
		System.arraycopy(valueArray, 0, newValueArray, 0, count);
	    }
	    else if (valueArray instanceof int[]) {
		count = ((int[]) valueArray).length;
		newValueArray = new int[count];
		System.arraycopy(valueArray, 0, newValueArray, 0, count);
	    }
	    else if (valueArray instanceof long[]) {
		count = ((long[]) valueArray).length;
		newValueArray = new long[count];
		System.arraycopy(valueArray, 0, newValueArray, 0, count);
	    }
	    else if (valueArray instanceof float[]) {
		count = ((float[]) valueArray).length;
		newValueArray = new float[count];
		System.arraycopy(valueArray, 0, newValueArray, 0, count);
	    }
	    else if (valueArray instanceof double[]) {
		count = ((double[]) valueArray).length;
		newValueArray = new double[count];
		System.arraycopy(valueArray, 0, newValueArray, 0, count);
	    }
	    else {
		Trace.assertTrue(valueArray instanceof String[]);
		count = ((String[]) valueArray).length;
		newValueArray = new String[count];
		for (int i = 0; i < count; i++) {
		    ((String[]) newValueArray)[i] = ((String[]) valueArray)[i];
		}
	    }
	    // Not forced, so this creates or replaces a local setting in destMap. If destMap already
	    // has a local setting of another type, this throws IllegalArgumentException.
	    destMap.setSettingValue(name, newValueArray);
	}
	return found;
    }

    /**
     * Gets a setting value without allocating a new array.  If the setting
     * is found locally with the same type and arity as the passed-in array,
     * its value is copied into that array and true is returned.  Otherwise
     * the backing map, if any, is asked to fill the array and false is
     * returned; without a backing map an <tt>IllegalStateException</tt> is
     * thrown.
     *
     * @param name The name of the setting to search for.
     *
     * @param valueArray The container in which to store the (copied) value.
     * The setting value should have the same type as this argument, e.g.
     * "new int[2]".  This argument cannot be null.
     *
     * @returns True if the setting specified by <tt>name</tt> was found
     * locally, has the same type as valueArray, and valueArray's arity
     * matches that of the setting specified by <tt>name</tt>.  False
     * otherwise.
     *
     * @see #getSettingValue
     */
    public boolean getSettingValueSafely(String name, Object valueArray) {
	if (valueArray == null) {
	    throw new IllegalArgumentException("null value");
	}
	Class valueArrayType = valueArray.getClass();
	if (!isSettingTypeAllowed(valueArrayType)) {
	    throw new IllegalArgumentException(
		"value is not an instance of an allowed setting type"
	    );
	}
	// Holds because every ALLOWED_SETTING_TYPES value is an array class.
	Trace.assertTrue(valueArrayType.isArray());
	int count = Array.getLength(valueArray);
	JSetting setting = (JSetting) settingMap.get(name);
	if (setting != null) {
	    Trace.assertTrue(setting.directValueArrayType != null);
	    synchronized (setting) {
		// Needs the exact array class and the same length. For example, a local int setting with
		// two values does not match new int[3], so the lookup falls through to the backing map.
		if (
		    setting.directValueArrayType == valueArrayType &&
		    setting.getValueCount() == count
		) {
		    setting.updateDirectValue();
		    System.arraycopy(
			setting.directValueArray, 0, valueArray, 0, count
		    );
		    return true;
		}
	    }
	}
	// Returns false even when the backing map filled the array. A mismatched local setting with no
	// backing map also ends in the exception below.
	if (backingMap != null) {
	    backingMap.getSettingValueSafely(name, valueArray);
	    return false;
	}
	throw new IllegalStateException(
	    "Setting " + name + " not found."
	);
    }

    /**
     * Sets a setting value given an array of the appropriate type, adding a
     * new setting if the name is not present and resetting the value of an
     * existing setting if the setting name is present in this JSettingMap's
     * key set.  Setting a zero-length array is allowed.  Setting the value
     * of a Boolean, Float, Double, Integer, Long or String object to a
     * non-array type is also allowed, and results in an arity 1 value.
     *
     * @param name The name of the setting.  Cannot be null.
     *
     * @param valueArray The object holding the setting value.  This depends
     * on the type of the setting, as expected by the system -- not necessarily
     * what is used internally and returned from {@link #getSettingValue}.
     * For example, if the type of the setting is "String", then
     * <tt>valueArray</tt> should be an instance of <tt>String[]</tt>.  See
     * {@link #ALLOWED_SETTING_TYPES} and {@link Wrapper#arrayify} for more
     * information.
     *
     * @param force If true, an existing setting of that name in a backing
     * map is changed there instead of creating a new local setting.
     *
     * @throws <tt>IllegalArgumentException</tt> if <tt>valueArray==null</tt>,
     * <tt>valueArray</tt> is not an instance of an allowed setting type, or
     * an existing setting has a different value type.
     *
     * @see #getSettingValueSafely
     */
    public void setSettingValue(
	String name,
	Object valueArray,
	boolean force
    ) {
        if (name == null) {
            throw new IllegalArgumentException("null name");
        }
	// accept a non-arrayified argument -- this is convenient!
        if (valueArray == null) {
            throw new IllegalArgumentException("null value");
        }
	// Only the six listed wrapper types are converted. Any other non-array object passes through
	// unchanged and is rejected further down.
	if (!valueArray.getClass().isArray()) {
	    if (valueArray instanceof Double) {
		valueArray = Wrapper.arrayify(
		    Wrapper.unwrap((Double) valueArray)
		);
	    }
	    else if (valueArray instanceof Float) {
		valueArray = Wrapper.arrayify(
		    Wrapper.unwrap((Float) valueArray)
		);
	    }
	    else if (valueArray instanceof Integer) {
		valueArray = Wrapper.arrayify(
		    Wrapper.unwrap((Integer) valueArray)
		);
	    }
	    else if (valueArray instanceof Boolean) {
		valueArray = Wrapper.arrayify(
		    Wrapper.unwrap((Boolean) valueArray)
		);
	    }
	    else if (valueArray instanceof Long) {
		valueArray = Wrapper.arrayify(
		    Wrapper.unwrap((Long) valueArray)
		);
	    }
	    else if (valueArray instanceof String) {
		valueArray = Wrapper.arrayify((String) valueArray);
	    }
	}
	// False means no existing setting was found: locally only, or along the whole backing chain
	// when forced.
	if (!setSettingValueImpl(name, valueArray, force)) {
	    // the setting doesn't exist locally (or, if forced, in any
	    // backing map)
	    Class arrayType = valueArray.getClass();
	    String valueArrayType = getSettingTypeName(arrayType);
	    if (valueArrayType == null) {
		throw new IllegalArgumentException(
		    "Setting type " + arrayType + " not allowed."
		);
	    }
	    // create a new authoritative local setting
	    JSetting setting = new JSetting();
	    setting.setName(name);
	    setting.setType(valueArrayType);
	    Trace.assertTrue(arrayType.isArray());
	    int count = Array.getLength(valueArray);
	    // The caller's array is copied into a new one and never kept, so later changes to it do
	    // not alter the setting.
	    setting.directValueArray = Array.newInstance(
		setting.componentType, count
	    );
	    System.arraycopy(
		valueArray, 0, setting.directValueArray, 0, count
	    );
	    setting.authoritative = 1;
	    // Goes through the overridden addSetting, so the setting is indexed by name and listeners
	    // get settingChanged; there is no separate "added" event.
	    addSetting(setting);
	}
    }

    /**
     * A synonym for {@link #setSettingValue(String,Object,boolean)}.
     */
    public void setSettingValue(String name, Object valueArray) {
	setSettingValue(name, valueArray, false);
    }

    /**
     * Sets a setting value to a boolean.
     */
    public void setBoolean(String name, boolean value) {
	setSettingValue(name, new boolean[] { value });
    }

    /**
     * Sets a setting value to an int.
     */
    public void setInt(String name, int value) {
	setSettingValue(name, new int[] { value });
    }

    /**
     * Sets a setting value to a long.
     */
    public void setLong(String name, long value) {
	setSettingValue(name, new long[] { value });
    }

    /**
     * Sets a setting value to a float.
     */
    public void setFloat(String name, float value) {
	setSettingValue(name, new float[] { value });
    }

    /**
     * Sets a setting value to a double.
     */
    public void setDouble(String name, double value) {
	setSettingValue(name, new double[] { value });
    }

    /**
     * Sets a setting value to a String.
     */
    public void setString(String name, String value) {
	setSettingValue(name, new String[] { value });
    }

    /**
     * Returns the array type of the named setting's value, consulting the
     * backing map if it is not found locally, or <code>null</code> if it is
     * not found at all.
     */
    public Class getSettingType(String name) {
	JSetting setting = (JSetting) settingMap.get(name);
	if (setting != null) {
	    Trace.assertTrue(setting.directValueArrayType != null);
	    return setting.directValueArrayType;
	}
	else if (backingMap != null) {
	    return backingMap.getSettingType(name);
	}
	else {
	    return null;
	}
    }

    /**
     * Returns <code>true</code> iff a setting corresponding to the given
     * <tt>name</tt> could be found (and consequently, removed) from this map.
     * Listeners are notified using <code>settingRemoved</code>.  This method
     * does not consult any backing JSettingMap.
     */
    public boolean removeSetting(String name) {
	// Only the local setting is removed. A setting of the same name in the backing map becomes
	// visible again through getSettingValue.
	JSetting setting = (JSetting) settingMap.get(name);
	if (setting == null) {
	    return false;
	}
	else {
	    Trace.assertTrue(removeSetting(setting));
	    return true;
	}
    }

    /**
     * Removes all settings from this map, notifying listeners of each
     * removed setting.  This method does not consult any backing
     * JSettingMap.
     */
    public void removeAllSettings() {
	// calls both superclass clearSetting and remove settings from fast
	// data structures
	clearSetting();
    }

    /**
     * Returns the names of the local settings, filling the supplied array as
     * <tt>Collection.toArray</tt> does.  If the supplied value is
     * <tt>null</tt> then a new String array is allocated.
     */
    public String[] getSettingNames(String[] a) {
	// With a zero-length array, toArray allocates a String[] of exactly the right size.
	if (a == null) {
	    a = new String[0];
	}
	return (String[]) settingMap.keySet().toArray(a);
    }

    /**
     * Returns <code>true</code> iff this map or the backing map (if
     * <tt>searchBacking</tt> is <code>true</code>) contains the given String
     * as a key.
     */
    public boolean containsSetting(String name, boolean searchBacking) {
	// The searchBacking flag is passed down, so true searches the whole chain.
	return settingMap.containsKey(name) ||
	    (searchBacking &&
	    backingMap != null &&
	    backingMap.containsSetting(name, searchBacking));
    }

    public boolean containsSetting(String name) {
	return containsSetting(name, true);
    }

    public void setBackingMap(JSettingMap backingMap) {
	// remove ourselves from the old map and add ourselves to the new map,
	// if there is one
	if (this.backingMap != null) {
	    // Unregisters from the old map before the field is replaced; otherwise this map would go
	    // on receiving its events.
	    this.backingMap.removeSettingChangeListener(this);
	}
	this.backingMap = backingMap;
	if (backingMap != null) {
	    // A strong, unfiltered registration: the backing map holds a reference to this map until
	    // another backing map is set.
	    backingMap.addSettingChangeListener(this, false, null);
	}
    }

    /**
     * Calls {@link #addSettingChangeListener} with an implementation-specific
     * {@link SettingChangeAdapter} object, with the strong reference kept
     * alive by a slot in this object, and a filter specifying that only the
     * corresponding setting be listened to.
     */
    public void addSettingChangeConsumer(
	final SettingChangeConsumer consumer,
	String settingName
    ) {
	if (consumer == null || settingName == null) {
	    throw new IllegalArgumentException("null argument");
	}
	// Only settingChanged is forwarded to the consumer by this override.
	SettingChangeAdapter sca = new SettingChangeAdapter() {
		public void settingChanged(String name, JSettingMap map) {
		    consumer.settingChanged(name, map);
		}
	    };
	listenerForConsumer.put(consumer, sca);
	addSettingChangeListener(sca, false, new String[] { settingName });
    }

    /**
     * Removes a consumer added through {@link #addSettingChangeConsumer} 
     * given the original consumer object as a key, since the
     * {@link SettingChangeAdapter} object is not visible to the caller.
     */
    public boolean removeSettingChangeConsumer(SettingChangeConsumer consumer) {
	SettingChangeListener sca =
	    (SettingChangeListener) listenerForConsumer.get(consumer);
	if (sca == null) {
	    return false;
	}
	listenerForConsumer.remove(consumer);
	Trace.assertTrue(removeSettingChangeListener(sca));
	return true;
    }

    /**
     * See {@link #addSettingChangeListener(SettingChangeListener,boolean,String[],boolean)}.
     */
    public void addSettingChangeListener(
	SettingChangeListener listener,
	boolean weak,
	String[] settingNames
    ) {
	addSettingChangeListener(listener, weak, settingNames, false);
    }

    /**
     * Registers a {@link SettingChangeListener} (possibly weakly) to receive
     * change notifications when this <tt>JSettingMap</tt> changes.
     * If the <tt>weak</tt> argument is <code>true</code>, then only a
     * {@link java.lang.ref.WeakReference} to the argument is held.
     * Otherwise, a strong reference is held to the caller's argument.  If
     * <tt>settingNames</tt> is not <code>null</code>, then only changes
     * to settings specified in the list will be forwarded to the
     * listener.
     * If <tt>priority</tt> is <code>true</code> the listener receives
     * events before all non-priority listeners.
     */
    public void addSettingChangeListener(
	SettingChangeListener listener,
	boolean weak,
	String[] settingNames,
	boolean priority
    ) {
	if (listener == null) {
	    throw new IllegalArgumentException("null listener");
	}
	// A weak registration is stored as a WeakListener wrapper. Filters are keyed by that wrapper,
	// not by the caller's listener.
	EventListener el;
	if (weak) {
	    el = new WeakListener(listener);
	}
	else {
	    el = listener;
	}
	if (priority) {
	    priorityListeners.add(el);
	}
	else {
	    listeners.add(el);
	}
	if (settingNames != null) {
	    listenerFilters.put(el, settingNames);
	}
    }

    /**
     * Unregisters a listener, looking in the priority listeners first.  If
     * it is not found as a priority listener then it is removed from the
     * general event listener list.  This method compares objects for
     * reference equality, so the original registration reference must be
     * used.
     */
    public boolean removeSettingChangeListener(SettingChangeListener listener) {
	// The short-circuit removes at most one registration per call, preferring a priority one.
	return removeListenerImpl(priorityListeners, listener) ||
	    removeListenerImpl(listeners, listener);
    }

    /**
     * Looks up a <tt>String</tt> representation of the type of the given
     * array type, or <code>null</code> if it is not in the domain of
     * {@link #ALLOWED_SETTING_TYPES}.
     */
    public static String getSettingTypeName(Class arrayType) {
	String typeName = null;
	// Class objects are compared by reference; for example, int[].class yields "int". Returns null
	// for any class not in the map.
	for (Map.Entry entry : (Set<Map.Entry>) ALLOWED_SETTING_TYPES.entrySet()) {
	    if (entry.getValue() == arrayType) {
		typeName = (String) entry.getKey();
		break;
	    }
	}
	return typeName;
    }

    public static Class getSettingTypeFromName(String settingTypeName) {
	return (Class) ALLOWED_SETTING_TYPES.get(settingTypeName);
    }

    public static boolean isSettingTypeAllowed(Class clazz) {
	return ALLOWED_SETTING_TYPES.containsValue(clazz);
    }

    private static Mapping mapping = null;

    public static Mapping getMapping() {
	// Loaded once and then reused; jSettingMapClass caches the class lookup.
	if (mapping == null) {
	    mapping = Content.loadMappingSafely(
		(jSettingMapClass == null ?
		 (
		  jSettingMapClass =
		  loadClass("wits.core.common.xmlutil.JSettingMap")
		  ) :
		 jSettingMapClass
		 ),
		MAPPING_RESOURCE
		);
	}
	return mapping;
    }

    /**
     * Adds this class's mapping resource to <tt>mapping</tt> and returns the
     * resulting mapping.
     */
    public static Mapping addMapping(Mapping mapping) {
	return Content.addToMappingSafely(
	    mapping,
	    (jSettingMapClass == null ?
	     (
	      jSettingMapClass =
	      loadClass("wits.core.common.xmlutil.JSettingMap")
	      ) :
	     jSettingMapClass
	     ),
	    MAPPING_RESOURCE
	    );
    }

    /**
     * Events from the backing map are re-fired with the map that caused them. They are passed on
     * even when this map has its own setting of that name.
     */
    public void settingRemoved(String name, JSettingMap settingsCausingEvent) {
	fireSettingRemoved(name, settingsCausingEvent);
    }

    public void settingChanged(String name, JSettingMap settingsCausingEvent) {
	fireSettingChanged(name, settingsCausingEvent);
    }

    public void addSetting(Setting setting)
	throws IndexOutOfBoundsException {
	super.addSetting(setting);
	addOrChangeSettingImpl(setting);
    }

    public void addSetting(int index, Setting setting)
	throws IndexOutOfBoundsException {
	super.addSetting(index, setting);
	addOrChangeSettingImpl(setting);
    }

    public void clearSetting() {
	// get all the settings, and remove them by setting name
	Setting[] settingArray = getSetting();
	super.clearSetting();
	for (int i = 0; i < settingArray.length; i++) {
	    removeSettingImpl(settingArray[i]);
	}
    }

    public boolean removeSetting(Setting setting) {
	boolean retVal = super.removeSetting(setting);
	// The name-index cleanup and removal event run whatever the superclass returned.
	removeSettingImpl(setting);
	return retVal;
    }

    public void setSetting(int index, Setting setting)
	throws IndexOutOfBoundsException {
	Setting oldSetting = getSetting()[index];
	super.setSetting(index, setting);
	removeSettingImpl(oldSetting);
	addOrChangeSettingImpl(setting);
    }

    public void setSetting(Setting[] settingArray) {
	// clear first so the old settings are removed from the name map
	// and listeners are notified of their removal
	clearSetting();
	// The superclass list is replaced first, then each new setting is indexed and announced.
	super.setSetting(settingArray);
	for (int i = 0; i < settingArray.length; i++) {
	    addOrChangeSettingImpl(settingArray[i]);
	}
    }

    public void contentChanged(ContentChangeEvent event) {
	Object source = event.getSource();
	if (!(source instanceof JSetting)) {
	    Trace.warning(
		"JSettingMap got a ContentChangeEvent not from a JSetting; ignoring"
	    );
	    return;
	}
	JSetting setting = (JSetting) source;
	String settingName = setting.getName();
	// A non-null element name is assumed by the equals calls below.
	String elementName = event.getElementName();
	Object oldValue = event.getUndoValue();
	Object newValue = event.getRedoValue();
	// Changes to a setting's values are announced only while the setting has a name.
	if (elementName.equals("_valueList")) {
	    if (settingName != null) {
		fireSettingChanged(settingName, this);
	    }
	}
	else if (elementName.equals("_name")) {
	    // remove the old name if it exists
	    if (oldValue != null) {
		settingMap.remove(oldValue);
	    }
	    settingMap.put(newValue, setting);
	}
    }

    public void dump(PrintStream out, int indentLevel) {
	Setting[] settings = getSetting();
	for (int i = 0; i < settings.length; i++) {
	    for (int j = 0; j < indentLevel; j++) {
		out.print(" ");
	    }
	    out.print(settings[i].getName());
	    out.print(": ");
	    out.println(StringArray.toString(settings[i].getValue()));
	}
    }

    public void dump() {
	dump(System.out, 2);
    }

    // the backing map, if any, is cloned as well
    public Object clone() {
	// The copy is given a clone of this map's backing map, and setBackingMap registers the copy
	// with that clone rather than with the original backing map.
	JSettingMap copy = (JSettingMap) super.clone();
	JSettingMap backMap = this.backingMap;
	if (backMap != null) {
	    copy.setBackingMap((JSettingMap) backMap.clone());
	}
	return copy;
    }

    /**
     * Holds only a weak reference to the listener, so an unreachable listener can be collected.
     * Such entries are dropped when the next event is fired.
     */
    private static class WeakListener
	extends WeakReference
	implements EventListener {
	public WeakListener(Object target) {
	    super(target);
	}
    }

    private static abstract class SettingChangeEventFunctor {
	abstract void call(
	    SettingChangeListener listener,
	    String settingName,
	    JSettingMap settingMap
	);
    }

    private boolean removeListenerImpl(
	EventListenerList list,
	SettingChangeListener listener
    ) {
	EventListener l = null;
	EventListener[] listeners = list.getListenerList();
	for (int i = 0; i < listeners.length; i++) {
	    // Matches either a strong registration of the listener or a weak wrapper whose referent is
	    // the listener, both by identity.
	    if (
		listeners[i] == listener ||
		(listeners[i] instanceof WeakListener &&
		    ((WeakReference) listeners[i]).get() == listener)
	    ) {
		l = listeners[i];
		break;
	    }
	}
	if (l != null) {
	    list.remove(l);
	    // Filters are keyed by the stored entry, so the wrapper itself must be used here.
	    listenerFilters.remove(l);
	    return true;
	}
	else {
	    return false;
	}
    }

    private static final SettingChangeEventFunctor SETTING_CHANGED_FUNCTOR =
	new SettingChangeEventFunctor() {
	    void call(
		SettingChangeListener listener,
		String settingName,
		JSettingMap settingMap
	    ) {
		listener.settingChanged(settingName, settingMap);
	    }
	};

   private static final SettingChangeEventFunctor SETTING_REMOVED_FUNCTOR =
	new SettingChangeEventFunctor() {
	    void call(
		SettingChangeListener listener,
		String settingName,
		JSettingMap settingMap
	    ) {
		listener.settingRemoved(settingName, settingMap);
	    }
	};

    private void fireSettingChangeEvent(
	SettingChangeEventFunctor functor,
	String settingName,
	JSettingMap settingMap
    ) {
	// all priority listeners first, then the normal listeners
	fireSettingChangeEvent(priorityListeners, functor, settingName, settingMap);
	fireSettingChangeEvent(listeners, functor, settingName, settingMap);
    }

    private void fireSettingChangeEvent(
	EventListenerList listeners,
	SettingChangeEventFunctor functor,
	String settingName,
	JSettingMap settingMap
    ) {
	// Loops over the array returned by getListenerList, in that array's order.
	EventListener[] el = listeners.getListenerList();
	for (int i = 0; i < el.length; i++) {
	    EventListener oel = el[i];
	    String[] names = (String[]) listenerFilters.get(oel);
	    // WeakListener is not a SettingChangeListener, so this test tells a strong entry from a
	    // weak wrapper.
	    SettingChangeListener listener =
		(SettingChangeListener)
		(oel instanceof SettingChangeListener ?
		 oel :
		 ((WeakReference) oel).get());
	    if (listener != null) {
		// A null filter means the listener gets events for every setting name.
		if (names != null) {
		    // filtering case
		    for (int j = 0; j < names.length; j++) {
			// The setting name must be non-null.
			if (settingName.equals(names[j])) {
			    functor.call(listener, settingName, settingMap);
			    break;
			}
		    }
		}
		else {
		    functor.call(listener, settingName, settingMap);
		}
	    }
	    else {
		// weak reference has expired... zap the event reference
		listeners.remove(oel);
		listenerFilters.remove(oel);
	    }
	}
    }

    private void fireSettingChanged(
	String settingName, JSettingMap settingMap) {
	fireSettingChangeEvent(
	    SETTING_CHANGED_FUNCTOR, settingName, settingMap
	);
    }

    private void fireSettingRemoved(
	String settingName, JSettingMap settingMap) {
	fireSettingChangeEvent(
	    SETTING_REMOVED_FUNCTOR, settingName, settingMap
	);
    }

    private boolean setSettingValueImpl(
	String name,
	Object valueArray,
	boolean force
    ) {
	JSetting setting = (JSetting) settingMap.get(name);
	if (setting != null) {
	    // The array class must match exactly. For example, an int setting given long[] throws
	    // here; an Integer was already turned into int[] and passes.
	    if (valueArray.getClass() != setting.directValueArrayType) {
		throw new IllegalArgumentException(
		    "Wrong value type for setting " + name + ": expected " +
		    setting.directValueArrayType.getName() + ", but received " +
		    valueArray.getClass().getName() + "."
		);
	    }
	    synchronized (setting) {
		if (setting.hasUserCCLs) {
		    setting.updateStringValue();
		}
		Trace.assertTrue(valueArray.getClass().isArray());
		int count = Array.getLength(valueArray);
		setting.directValueArray =
		    Array.newInstance(setting.componentType, count);
		System.arraycopy(
		    valueArray, 0, setting.directValueArray, 0, count
		);
		setting.authoritative = 1;
	    }
	    if (setting.hasUserCCLs) {
		setting.updateStringValue(true);
	    }
	    // Listeners are called after the setting's lock has been released.
	    fireSettingChanged(name, this);
	}
	else if (force && backingMap != null) {
	    // The backing map stores the value and fires the event. This map passes it on through its
	    // own registration with the backing map.
	    return backingMap.setSettingValueImpl(name, valueArray, true);
	}
	else {
	    return false;
	}
	return true;
    }

    private void addOrChangeSettingImpl(Setting setting) {
	if (!(setting instanceof JSetting)) {
	    throw new IllegalArgumentException("setting is not a JSetting");
	}
	// The listener is registered even when the name is null, so a later rename can still index the
	// setting.
	setting.addContentChangeListener(this);
	String settingName = setting.getName();
	if (settingName != null) {
	    // A second setting with the same name takes over the index entry for that name.
	    settingMap.put(settingName, setting);
	    fireSettingChanged(settingName, this);
	}
    }

    private void removeSettingImpl(Setting setting) {
	if (!(setting instanceof JSetting)) {
	    throw new IllegalArgumentException("setting is not a JSetting");
	}
	setting.removeContentChangeListener(this);
	String settingName = setting.getName();
	if (settingName != null) {
	    settingMap.remove(settingName);
	    fireSettingRemoved(settingName, this);
	}
    }

    /**
     * Loads the class with the given name, turning a
     * <tt>ClassNotFoundException</tt> into a <tt>NoClassDefFoundError</tt>.
     * @param className The target class name
     * @return Class with the given name
     * @exception NoClassDefFoundError If the given class is not in the
     * Classpath
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            // Turns the checked ClassNotFoundException into an error, so the static initializer
            // can call this.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    static Class jSettingMapClass;
    static Class intArrayClass;
    static Class longArrayClass;
    static Class floatArrayClass;
    static Class doubleArrayClass;
    static Class booleanArrayClass;
    static Class stringArrayClass;

    static {
	// The cache fields are still null here, so each class is loaded exactly once. This insertion
	// order is the iteration order of ALLOWED_SETTING_TYPES.
	ALLOWED_SETTING_TYPES.put(
	    "int",
	    (intArrayClass == null ?
	     (intArrayClass = loadClass("[I")) :
	     intArrayClass)
	);
	ALLOWED_SETTING_TYPES.put(
	    "long",
	    (longArrayClass == null ?
	     (longArrayClass = loadClass("[J")) :
	     longArrayClass)
	);
	ALLOWED_SETTING_TYPES.put(
	    "float",
	    (floatArrayClass == null ?
	     (floatArrayClass = loadClass("[F")) :
	     floatArrayClass)
	);
	ALLOWED_SETTING_TYPES.put(
	    "double",
	    (doubleArrayClass == null ?
	     (doubleArrayClass = loadClass("[D")) :
	     doubleArrayClass)
	);
	ALLOWED_SETTING_TYPES.put(
	    "boolean",
	    (booleanArrayClass == null ? 
	     (booleanArrayClass = loadClass("[Z")) :
	     booleanArrayClass)
	);
	ALLOWED_SETTING_TYPES.put(
	    "String",
	    (stringArrayClass == null ?
	     (stringArrayClass = loadClass("[Ljava.lang.String;")) :
	     stringArrayClass)
	);
    }
}
