package wits.core.common.preferences;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.mapping.MappingException;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;

import wits.core.common.content.Content;
import wits.core.common.debug.Trace;
import wits.core.common.preferences.gen.UserPreferencesXML;
import wits.core.common.xmlutil.JSettingMap;
import wits.core.common.xmlutil.SettingChangeAdapter;

/**
 * The collection of user-specified application preference settings,
 * loaded from and saved to a file in the user's home directory.
 *
 */
public class UserPreferences {

    private static final String cvsid =
        "$Id: UserPreferences.java,v 1.8 2003/11/06 22:06:08 asmith Exp $";


    // Constant names for the individual settings
    public static final String COREGISTRATION_RANGE_AT_INFINITY = "CoregistrationRangeAtInfinity";

    // Keys whose changes refresh the locally cached settings
    public static final String[] USER_PREFERENCE_KEYS = {
        "targetsVisible",
        "targetNamesVisible",
        "featuresVisible",
        "featureNamesVisible",
        "footprintsVisible",
        "rulerVisible",
        COREGISTRATION_RANGE_AT_INFINITY,
    };

    public static final String PREFERENCES_FILENAME = "user.conf";
    public static final String SETTING_MAP_NAME = "User Preferences";

    public static final String MAPPING_RESOURCE =
        "/wits/core/common/preferences/PreferencesMapping.xml";

    /**
     * A non-null settingMap marks the class as initialized. init() sets it once and never clears
     * it.
     */
    private static UserPreferencesXML preferences = null;
    private static JSettingMap settingMap = null;
    private static File preferencesFile = null;

    private static boolean targetsVisible;
    private static boolean targetNamesVisible;
    private static boolean featuresVisible;
    private static boolean featureNamesVisible;
    private static boolean footprintsVisible;
    private static boolean rulerVisible;
    /**
     * These are cached copies of the settings, refreshed by userPreferencesChanged.
     */
    private static boolean coregistrationRangeAtInfinity;

    private static Mapping mapping = null;
    private static Exception initException = null;

    private static Object cmdLineLock = new Object();
    private static String[] cmdLineArg = null;

    /**
     * These are filled lazily by getMapping and reused after the first lookup.
     */
    static Class userPreferencesXmlClass;
    static Class jSettingMapClass;


    private UserPreferences() {
    }


    /** Gets the user's preferences. Initializes if needed. */
    public static JSettingMap getPreferences() {
        // Any accessor may trigger the first load from disk.
        ensureInitialized();
        Trace.assertTrue(settingMap != null);
        return settingMap;
    }


    /** save the user preferences to the user's preferences file */
    public static void marshal() throws IOException {
        File file = getPreferencesFile();
        // An existing file is left in place by this call. FileWriter then truncates the file
        // before writing.
        file.createNewFile();
        FileWriter writer = new FileWriter(file);
        try {
            marshal(writer);
        } finally {
            writer.close();
        }
    }


    /**
     * Write out the user preferences as XML UserPreferences
     * content to the given writer.
     */
    public static void marshal(Writer writer) throws IOException {
        if (writer == null) {
            throw new IllegalArgumentException("null writer");
        }
        ensureInitialized();
        // Castor mapping, validation and marshalling errors are logged and rethrown, so the
        // caller sees each failure as an IOException.
        try {
            Marshaller marshaller = new Marshaller(writer);
            marshaller.setMapping(getMapping());
            marshaller.marshal(preferences);
        } catch (MappingException ex) {
            Trace.error(ex);
            throw new IOException(ex.toString());
        } catch (ValidationException ex) {
            Trace.error(ex);
            throw new IOException(ex.toString());
        } catch (MarshalException ex) {
            Trace.error(ex);
            throw new IOException(ex.toString());
        }
    }


    /**
     * Like the other getters, this initializes on first use and returns the cached value.
     */
    public static boolean targetsVisible() {
        ensureInitialized();
        return targetsVisible;
    }


    public static boolean targetNamesVisible() {
        ensureInitialized();
        return targetNamesVisible;
    }


    public static boolean featuresVisible() {
        ensureInitialized();
        return featuresVisible;
    }


    public static boolean featureNamesVisible() {
        ensureInitialized();
        return featureNamesVisible;
    }


    public static boolean footprintsVisible() {
        ensureInitialized();
        return footprintsVisible;
    }


    public static boolean rulerVisible() {
        ensureInitialized();
        return rulerVisible;
    }


    public static boolean coregistrationRangeAtInfinity() {
        ensureInitialized();
        return coregistrationRangeAtInfinity;
    }


    /**
     * Returns the File from which user preferences are loaded and stored.
     */
    public static File getPreferencesFile() {
        // The path is resolved from user.home once. Later changes to that property do not move the
        // file.
        if (preferencesFile == null) {
            preferencesFile = new File(System.getProperty("user.home"),
                                       PREFERENCES_FILENAME);
        }
        return preferencesFile;
    }


    /**
     * Load all the user preferences from the preferences file on disk.
     * Returns an Exception if loading fails somehow (e.g., no preferences
     * file exists, corrupted preferences file, etc.).
     *
     * @return Exception if something went wrong loading preferences, otherwise
     * null to indicate user preferences initialized successfully.
     */
    public static Exception init() {

        // Initialize all user preferences

        if (settingMap != null) {
            return (null);      // Already initialized
        }

        // Defaults are assigned first so that a failed load still leaves usable preferences.
        preferences = createDefaultPreferences();

        Exception ex = null;
        FileReader fileReader = null;
        try {
            Unmarshaller unmarshaller = new Unmarshaller(getMapping());
            fileReader = new FileReader(getPreferencesFile());
            // A successful load replaces the defaults as a whole. Any failure, such as a missing
            // file, bad XML or a mapping load error, is caught below.
            preferences = (UserPreferencesXML)unmarshaller.unmarshal(fileReader);
        } catch (Exception e) {
            // This logic allows the preferences to be initialized
            // with the defaults if something goes wrong loading them
            // from the config file.
            ex = e;
        } finally {
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException e) {
                    Trace.error(e);
                }
            }
        }

        // Once this is set, later init() calls return null at once, even if this load failed.
        settingMap = (JSettingMap)preferences.getSettings();
        settingMap.setName(SETTING_MAP_NAME);

        // whenever any UserPreferences setting changes, load it

        settingMap.addSettingChangeListener(new SettingChangeAdapter() {
            public void settingChanged(String setting, JSettingMap source) {
                // A change to any key in USER_PREFERENCE_KEYS reloads all the cached fields.
                userPreferencesChanged();
            }
        }, false, USER_PREFERENCE_KEYS, true);

        // The listener fires only on later changes, so the caches are filled here once.
        userPreferencesChanged();

        // This is kept so getInitException can still report the failure. It is null when the file
        // loaded.
        initException = ex;
        return ex;
    }


    public static Exception getInitException() {
        ensureInitialized();
        return initException;
    }


    // Builds the preferences used when none can be loaded from disk.
    private static UserPreferencesXML createDefaultPreferences() {

        // These keys must match USER_PREFERENCE_KEYS and userPreferencesChanged. Every visibility
        // setting defaults to true and coregistration defaults to false.
        JSettingMap map = new JSettingMap(SETTING_MAP_NAME, null);

        // set defaults

        map.setBoolean("targetsVisible", true);
        map.setBoolean("targetNamesVisible", true);
        map.setBoolean("featuresVisible", true);
        map.setBoolean("featureNamesVisible", true);
        map.setBoolean("footprintsVisible", true);
        map.setBoolean("rulerVisible", true);
        map.setBoolean(COREGISTRATION_RANGE_AT_INFINITY, false);

        UserPreferencesXML ret = new UserPreferencesXML();
        ret.setSettings(map);
        return ret;
    }

    /**
     * All keys are reread, whichever one changed.
     */
    private static void userPreferencesChanged() {

        // update locally cached settings

        targetsVisible =
            settingMap.getBoolean("targetsVisible");
        targetNamesVisible =
            settingMap.getBoolean("targetNamesVisible");
        featuresVisible =
            settingMap.getBoolean("featuresVisible");
        featureNamesVisible =
            settingMap.getBoolean("featureNamesVisible");
        footprintsVisible =
            settingMap.getBoolean("footprintsVisible");
        rulerVisible =
            settingMap.getBoolean("rulerVisible");
        coregistrationRangeAtInfinity =
            settingMap.getBoolean(COREGISTRATION_RANGE_AT_INFINITY);

    }

    private static Mapping getMapping() throws IOException, MappingException {
        if (mapping == null) {
            // The mapping is built once and cached. The JSettingMap mapping is added so that the
            // settings nested inside UserPreferencesXML can be marshalled.
            mapping = (Content.loadMappingSafely(
                (userPreferencesXmlClass == null
                     ? (userPreferencesXmlClass = classForName("wits.core.common.preferences.gen.UserPreferencesXML"))
                     : userPreferencesXmlClass),MAPPING_RESOURCE));
            Content.addToMapping(
                mapping,
                (jSettingMapClass == null
                     ? (jSettingMapClass = classForName("wits.core.common.xmlutil.JSettingMap"))
                     : jSettingMapClass),
                "/wits/core/common/xmlutil/UtilMapping.xml");
        }
        return mapping;
    }


    /**
     * init() runs only if nothing is initialized yet. The warning is logged only by the call that
     * actually ran init().
     */
    private static void ensureInitialized() {

        Exception ex = null;
        if (settingMap == null) {
            ex = init();
        }
        Trace.assertTrue(settingMap != null);

        // init() failed to load the preferences file; defaults are in use
        if (ex != null) {
            Trace.warning(ex, "Automatically called UserPreferences.init() and it returned an Exception; continuing with default preferences.");
        }
    }


    /**
     * A missing class becomes NoClassDefFoundError, an unchecked Error, so callers need not
     * declare it.
     */
    static Class classForName(String name) {
        Class ret = null;
        try {
            ret = Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
        return ret;
    }


}
