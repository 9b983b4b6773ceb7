/*
 * Builds and caches the application's settings as a chain of JSettingMaps, all in static state.
 * The default map sits on the preferences map, and each settings file found by getSettingsFiles is
 * unmarshalled with Castor and stacked on top, so the last one loaded becomes settingMap. init
 * builds the chain, applies command-line values and registers a listener whose refresh call
 * recomputes the cached app names, db roots and instance roots. Every public getter first calls
 * ensureInitialized, which runs init lazily when settingMap is still null. marshal writes the
 * loaded XML objects back to the same file list.
 */
package wits.core.common.settings;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;

import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.mapping.MappingException;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;

import wits.WITS;
import wits.core.Mission;
import wits.core.common.content.Content;
import wits.core.common.debug.Trace;
import wits.core.common.lang.StringArray;
import wits.core.common.preferences.WITSPreferences;
import wits.core.common.settings.gen.WITSSettingsXML;
import wits.core.common.xmlutil.JDBFile;
import wits.core.common.xmlutil.JSettingMap;
import wits.core.common.xmlutil.SettingChangeAdapter;
import wits.core.common.xmlutil.SettingChangeListener;

public class WITSSettings
{
    private static final String cvsid =
        "$Id: WITSSettings.java,v 1.15 2003/05/16 19:59:59 jsmith Exp $";

    /**
     * Levels accepted by getSettingsAtLevel: 1 is preferences, 2 is defaultMap, and 3 to 5 map to
     * internalMap[0..2], which are the db-root, instance-root-parent and instance-root settings
     * files.
     */
    public static int
    DEFAULT_LEVEL = 2,
    APPLICATION_LEVEL = 3,
    MISSION_TYPE_LEVEL = 4,
    MISSION_INSTANCE_LEVEL = 5;
    
    public static final String SETTINGS_FILENAME = "settings.wcml";
    public static final String SETTING_MAP_NAME = "WITS Application Settings";

    public static final String MAPPING_RESOURCE = "/wits/core/common/settings/WCMLMapping.xml";

    /**
     * settingMap is the top of the chain that lookups use, and defaultMap is the bottom map above
     * preferences.
     */
    private static JSettingMap settingMap = null, defaultMap = null;
    /**
     * Both arrays run parallel to getSettingsFiles(); an entry stays null when its file is missing
     * or fails to load.
     */
    private static JSettingMap internalMap[] = null;
    private static WITSSettingsXML settingsXML[] = null;

    private static String
        appName = null,
        fullAppName = null,
        rwxDownlinkDir = null;
    private static Mapping mapping = null;
    private static Unmarshaller unmarshaller = null;

    /**
     * Attached by init to the current top map for the disposition keys and appName, so a change
     * there re-runs refresh and keeps the cached fields current.
     */
    private static SettingChangeListener settingChangeListener =
        new SettingChangeAdapter()
    {
        public void settingChanged(String s, JSettingMap map)
        {
            refresh();
        }
    };

    private static List initExceptions = null;

    /**
     * Entries persist across init calls, and applyCmdLineArgs replays every one of them.
     */
    private static List cmdLineArgs = new LinkedList();

    /**
     * Indexed by disposition and filled by refresh.
     */
    private static File dbRoot[] = new File[JDBFile.NUM_DISPOSITIONS];
    private static File instanceRoot[] = new File[JDBFile.NUM_DISPOSITIONS];
    
    private WITSSettings() {} // only static methods

    public static JSettingMap getSettings()
    {
        ensureInitialized();

        if (settingMap == null)
            throw new RuntimeException("null settingMap");

        return settingMap;
    }

    public static JSettingMap getSettingsAtLevel(int level)
    {
        ensureInitialized();

        if (settingMap == null)
            throw new RuntimeException("null settingMap");

        // For example, level 5 returns internalMap[2], which is null if the instance-root file was
        // absent. Level 0 or any level above 5 indexes outside internalMap and throws
        // ArrayIndexOutOfBoundsException.
        switch(level)
        {
            case 1: // preferences level
                return WITSPreferences.getPreferences();

            case 2: // default level
                return defaultMap;

            default:
                return internalMap[level - 3];
        }
    }
    
    public static String getAppName()
    {
        ensureInitialized();

        if (appName == null)
            throw new RuntimeException("null appName");

        return appName;
    }
    
    public static String getFullAppName()
    {
        ensureInitialized();

        if (fullAppName == null)
            throw new RuntimeException("null fullAppName");

        return fullAppName;
    }
    
    /**
     * Returns the absolute File that refresh cached; disposition must lie in [0,
     * NUM_DISPOSITIONS).
     */
    public static File getDBRoot(int disposition)
    {
        ensureInitialized();

        if (dbRoot == null)
            throw new RuntimeException("null dbRoot");

        if (disposition < 0 || disposition >= JDBFile.NUM_DISPOSITIONS)
            throw new IllegalArgumentException("unrecognized disposition");

        return dbRoot[disposition];
    }

    /**
     * Return the root directory for the mission instance for the given
     * disposition.
     */
    public static File getInstanceRoot(int disposition)
    {
        // An entry can still be null if no refresh has yet read the mission settings successfully.
        ensureInitialized();

        if (instanceRoot == null)
            throw new RuntimeException("null instanceRoot");

        if (disposition < 0 || disposition >= JDBFile.NUM_DISPOSITIONS)
            throw new IllegalArgumentException("unrecognized disposition");

        return instanceRoot[disposition];
    }

    /**
     * Marshal current settingsXML to their backing files.
     * @return null if succeeded, list of Exceptions if failed
     */
    public static List marshal()
    {
        ensureInitialized();

        List exceptions = new LinkedList();

        // The paths are recomputed from the current preferences, so they follow any preference
        // change made since init.
        File[] settingsFiles = getSettingsFiles();

        for (int i = 0; i < settingsFiles.length; i++)
        {
            // Slots that were not loaded are skipped, so marshal never creates a settings file
            // that init did not read.
            if (settingsXML[i] == null) continue;
            if (settingsFiles[i] == null) continue;

            FileWriter writer = null;
            try
            {
                // FileWriter truncates an existing file before Castor writes the new content.
                writer = new FileWriter(settingsFiles[i]);
                Marshaller m = new Marshaller(writer);
                m.setMapping(getMapping());
                m.marshal(settingsXML[i]);
            }
            catch(MappingException e)
            {
                // shouldn't happen
                Trace.error(e);
            }
            catch(ValidationException e)
            {
                exceptions.add(e);
            }
            catch(MarshalException e)
            {
                // writing the settings failed
                Trace.error(e);
                exceptions.add(e);
            }
            catch(IOException e)
            {
                exceptions.add(e);
            }
            finally
            {
                // Closing in finally releases the file on every path, and a failed close is
                // reported like any other error.
                if (writer != null)
                {
                    try
                    {
                        writer.close();
                    }
                    catch(IOException e)
                    {
                        exceptions.add(e);
                    }
                }
            }
        }

        // The list is never null at this point; an empty list becomes null so that null means
        // success.
        if (exceptions != null && exceptions.size() == 0)
            exceptions = null;

        return exceptions;
    }
    
    public static File[] getSettingsFiles()
    {
        // The order sets precedence: init stacks each later file on the earlier ones, so the
        // instance-root file ends up on top.
        return new File[]
        {
            new File(WITSPreferences.getDBRoot(), SETTINGS_FILENAME),
            new File(WITSPreferences.getInstanceRoot().getParent(),
                     SETTINGS_FILENAME),
            new File(WITSPreferences.getInstanceRoot(), SETTINGS_FILENAME),
        };
    }

    /**
     * Rebuilds the whole chain from scratch and can be called again; it returns null or the list
     * of problems met.
     */
    public static List init()
    {
        List exceptions = new LinkedList();

        // Preference listeners are added only on the first call, while settingMap is null, so
        // repeated inits do not stack duplicates. A mission-selection change re-runs init, and a
        // change to the first disposition setting calls dbRootChanged.
        if (settingMap != null)
        {
            // Detaches refresh from the old top map so that the discarded chain no longer drives
            // the cached fields.
            settingMap.removeSettingChangeListener(settingChangeListener);
        }
        else
        {
            WITSPreferences.getPreferences()
                .addSettingChangeListener(new SettingChangeAdapter()
                    {
                        public void settingChanged(String s, JSettingMap map)
                        {
                            init();
                        }
                    },
                                          false,
                                          WITSPreferences.MISSION_SELECTION_KEYS,
                                          true);

            WITSPreferences.getPreferences()
                .addSettingChangeListener(new SettingChangeAdapter()
                    {
                        public void settingChanged(String s, JSettingMap map)
                        {
                            dbRootChanged();
                        }
                    },
                                          false,
                                          new String[] {
                                              JDBFile.DISPOSITION_SETTING_NAME[0]
                                          },
                                          true);
        }

        defaultMap = createDefaultSettings();
        defaultMap.setBackingMap(WITSPreferences.getPreferences());
        // The chain starts as just the defaults before any file is loaded.
        settingMap = defaultMap;

        // The unmarshaller is created once and reused by later inits.
        if (unmarshaller == null)
        {
            try
            {
                unmarshaller = new Unmarshaller(getMapping());
            }
            catch(MappingException e)
            {
                // shouldn't happen
                Trace.error(e);
            }
            catch(IOException e)
            {
                exceptions.add(e);
            }
        }

        File[] settingsFiles = getSettingsFiles();

        // The arrays are reallocated on each init, which drops entries left over from the previous
        // chain.
        settingsXML = new WITSSettingsXML[settingsFiles.length];
        internalMap = new JSettingMap[settingsFiles.length];

        for (int i = 0; i < settingsFiles.length; i++)
        {
            FileReader reader = null;
            try
            {
                reader = new FileReader(settingsFiles[i]);
                settingsXML[i] =
                    (WITSSettingsXML) unmarshaller
                    .unmarshal(reader);

                // The loaded map is pushed onto the chain: it is backed by the current top and
                // then becomes the top. With all three files present the chain is internalMap[2] →
                // [1] → [0] → defaultMap → preferences; if file 1 is missing, internalMap[2] sits
                // directly on internalMap[0].
                internalMap[i] =
                    (JSettingMap) settingsXML[i].getSettings();

                internalMap[i].setName(SETTING_MAP_NAME);
                internalMap[i].setBackingMap(settingMap);
                settingMap = internalMap[i];
            }
            catch(MarshalException e)
            {
                // the settings file could not be parsed
                Trace.error(e);
                exceptions.add(e);
            }
            catch(ValidationException e)
            {
                exceptions.add(e);
            }
            catch(IOException e)
            {
                // A missing file is normal and goes unreported; any other read error is recorded.
                if (!(e instanceof FileNotFoundException))
                    exceptions.add(e);
                //continue in loop
            }
            finally
            {
                if (reader != null)
                {
                    try
                    {
                        reader.close();
                    }
                    catch(IOException e)
                    {
                        exceptions.add(e);
                    }
                }
            }
        }

        // process any command line arguments
        Exception e = eatCmdLineArgs();
        // On a malformed argument nothing from this call is applied, because eatCmdLineArgs
        // returns before applyCmdLineArgs.
        if (e != null) exceptions.add(e);
        
        // The watched keys are every disposition setting name at indices 0..N-1, with appName
        // added at index N, hence the extra slot.
        String disposition[] = new String[JDBFile.NUM_DISPOSITIONS + 1];
        for (int i = 0; i < JDBFile.NUM_DISPOSITIONS; i++)
            disposition[i] = JDBFile.DISPOSITION_SETTING_NAME[i];
        disposition[JDBFile.NUM_DISPOSITIONS] = "appName";

        settingMap.addSettingChangeListener(settingChangeListener,
                                            false,
                                            disposition,
                                            true);
        // Runs after the files and command-line values are in place so the cached fields reflect
        // them.
        refresh();
        
        if (exceptions != null && exceptions.size() == 0)
            exceptions = null;

        initExceptions = exceptions;

        return exceptions;
    }

    /**
     * If nothing is initialized yet, ensureInitialized runs init here, so the first call returns
     * that run's result.
     */
    public static List getLastInitExceptions()
    {
        ensureInitialized();

        return initExceptions;
    }

    protected static String[] getDefaultAppName()
    {
        // The class is looked up by name once and cached. The name pair comes from whatever
        // instance WITS.getFlavorDelegateInstance returns for it, as [short, long].
        if (defaultAppNameProviderClass == null)
            defaultAppNameProviderClass = loadClass("wits.core.common.settings.DefaultAppNameProvider");
    	return ((DefaultAppNameProvider)
            WITS.getFlavorDelegateInstance(defaultAppNameProviderClass)).getDefaultAppName();
    }

    private static Exception eatCmdLineArgs()
    {
        // init has already set settingMap when it calls this, so the call does not re-enter init.
        ensureInitialized();

        String[] value = new String[1];
        
        for (int i = 0; i < JDBFile.NUM_DISPOSITIONS; i++)
        {
            // Skips every disposition whose setting name equals that of index 0, index 0 included.
            if (JDBFile.DISPOSITION_SETTING_NAME[i].equals
                (JDBFile.DISPOSITION_SETTING_NAME[0]))
                continue;

            // A return of 2 means the value was found and written into value[0]; any other
            // positive return is a malformed argument.
            int n = WITSPreferences.eatCmdLineArg(JDBFile.DISPOSITION_SETTING_NAME[i], value);
            if (n > 0 && n != 2)
            {
                // The error is returned rather than thrown, and the remaining dispositions are not
                // scanned.
                return new IllegalArgumentException
                    (JDBFile.DISPOSITION_NAME[i] + " must follow -"
                     + JDBFile.DISPOSITION_SETTING_NAME[i]);
            }
            else if (n == 2)
            {
                // value is cloned because the same one-element array is reused on each pass;
                // without the clone every recorded argument would share it and show the last
                // value.
                cmdLineArgs.add
                    (new CmdLineArg
                        (MISSION_INSTANCE_LEVEL,
                         JDBFile.DISPOSITION_SETTING_NAME[i],
                         value.clone()));
            }
        }

        applyCmdLineArgs();
        return null;
    }

    /**
     * Writes each recorded argument into the map at its level. If the instance-root file was
     * absent, level 5 yields null and the value goes into the default map with a warning instead.
     */
    private static void applyCmdLineArgs()
    {
        for (Iterator i = cmdLineArgs.iterator(); i.hasNext(); )
        {
            CmdLineArg cmdLineArg = (CmdLineArg) i.next();
            JSettingMap map = getSettingsAtLevel(cmdLineArg.map);

            if (map == null)
            {
                Trace.warning
                    ("no setting map at level " + cmdLineArg.map + "; " +
                     "setting argument \"" + cmdLineArg.name + "\" to " +
                     StringArray.toString(cmdLineArg.value) + " in default "
                     + "level instead");
                map = getSettingsAtLevel(DEFAULT_LEVEL);
            }
            
            if (map == null)
                throw new RuntimeException("null map");
            map.setSettingValue(cmdLineArg.name, cmdLineArg.value);
        }
    }
    
    private static void ensureInitialized()
    {
        // Initializes lazily only while settingMap is null. Problems from init are logged as
        // warnings and then ignored, so callers proceed on whatever chain was built.
        List exceptions = null;

        if (settingMap == null)
            exceptions = init();

        if (exceptions != null)
        {
            Trace.warning
                ("Automatically called WITSSettings.init() and "
                 + "it returned Exceptions; continuing with " +
                 "default settings.");
            for (Iterator i = exceptions.iterator(); i.hasNext(); )
            {
                Exception e = (Exception) i.next();
                Trace.warning(e, "WITSSettings.init() Error.");
            }
        }
    }
    
    private static JSettingMap createDefaultSettings()
    {
        // Seeds appName with the provider's pair and gives each disposition whose DISPOSITION code
        // is nonzero the preferences db root path; dispositions with code 0 stay unset in this
        // map.
        JSettingMap map = new JSettingMap(SETTING_MAP_NAME, null);

        map.setSettingValue("appName", getDefaultAppName());

        String dbRoot = WITSPreferences.getDBRoot().getPath();
        for (int i = 0; i < JDBFile.NUM_DISPOSITIONS; i++)
            if (JDBFile.DISPOSITION[i] != 0)
                map.setString(JDBFile.DISPOSITION_SETTING_NAME[i],
                              dbRoot);
        
        return map;
    }

    private static void dbRootChanged()
    {
        // Only defaultMap is updated, so a file map higher in the chain that sets the same key
        // still takes precedence.
        String dbRoot = WITSPreferences.getDBRoot().getPath();
        for (int i = 0; i < JDBFile.NUM_DISPOSITIONS; i++)
            if (JDBFile.DISPOSITION[i] != 0)
                defaultMap.setString(JDBFile.DISPOSITION_SETTING_NAME[i],
                                     dbRoot);
    }
    
    private static void refresh()
    {
        // appName
        String[] a = new String[2]; // [0]: short, [1]: long
        // a[0] receives the short name and a[1] the long one.
        settingMap.getSettingValueSafely("appName", a);
        appName = a[0];
        fullAppName = a[1];

        // disposition
        for (int i = 0; i < JDBFile.NUM_DISPOSITIONS; i++)
        {
            dbRoot[i] = new File(settingMap.getString(JDBFile.DISPOSITION_SETTING_NAME[i]));
            // Relative paths are resolved against the working directory; for example, "data" with
            // user.dir "/work" becomes "/work/data".
            if (!dbRoot[i].isAbsolute())
                dbRoot[i] = new File(System.getProperty("user.dir"),
                                     dbRoot[i].getPath());
        }

        try
        {
            // checks that the mission settings are present and are Strings
            settingMap.getString("missionType");
            settingMap.getString("missionInstance");

            for (int i = 0; i < JDBFile.NUM_DISPOSITIONS; i++)
                instanceRoot[i] =
                    Mission.getMission().getInstanceRoot(JDBFile.DISPOSITION[i]);
        }
        catch (NoSuchElementException e)
        {
            Trace.error("missionType or missionInstance setting not found");
        }
        catch (IllegalStateException e)
        {
            Trace.error("missionType or missionInstance is not a String");
        }
    }
    
    private static Mapping getMapping()
        throws IOException, MappingException
    {
        // The mapping is loaded once, passed to JSettingMap.addMapping and then reused by every
        // marshal and by the unmarshaller.
        if (mapping == null)
        {
            if (witsSettingsClass == null)
                witsSettingsClass = loadClass("wits.core.common.settings.WITSSettings");
            mapping = Content.loadMappingSafely(witsSettingsClass, MAPPING_RESOURCE);
            JSettingMap.addMapping(mapping);
        }

        return mapping;
    }

    static Class loadClass(String name)
    {
        try
        {
            // A ClassNotFoundException is rethrown as NoClassDefFoundError, an Error, so callers
            // need no checked handling.
            return Class.forName(name);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    private static class CmdLineArg
    {
        /**
         * map holds a level number for getSettingsAtLevel, not a map.
         */
        int map;
        String name;
        String[] value;

        CmdLineArg(int map, String name, String[] value)
        {
            this.map = map;
            this.name = name;
            this.value = value;
        }
    }

    // lazily loaded Class objects
    static Class defaultAppNameProviderClass;
    /**
     * Filled on first use by getMapping; defaultAppNameProviderClass is filled the same way by
     * getDefaultAppName.
     */
    static Class witsSettingsClass;
}
