package wits.core.common.preferences;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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
import wits.core.common.db.Database;
import wits.core.common.debug.Trace;
import wits.core.common.preferences.gen.WITSPreferencesXML;
import wits.core.common.xmlutil.JDBFile;
import wits.core.common.xmlutil.JSettingMap;
import wits.core.common.xmlutil.SettingChangeAdapter;
import wits.core.common.xmlutil.SettingChangeListener;
import wits.core.downlink.j3d.J3D;

/**
 * Manages user preferences.  User preferences reside in a single file
 * called <code>wits.conf</code>; this file is located in the directory
 * where the JVM is started (i.e., the value of the "user.dir" system
 * property when WITS is started), or, if <code>wits.conf</code> doesn't
 * exist there, in the user's home directory as reported by the
 * "user.home" system property.  If neither location contains a
 * <code>wits.conf</code> file, a default configuration is utilized
 * and an Exception is returned to indicate that there was a configuration
 * error.
 *
 * @see #init(String[])
 */
public class WITSPreferences {
  /** RCS/CVS version identifier. */
  private final static String cvsid = 
    "$Id: WITSPreferences.java,v 1.49 2003/10/04 01:55:23 devuser Exp $";

  /**
   * Names of the two setting keys associated with the mission selection
   * settings.  Those are <code>missionType</code> and
   * <code>missionInstance</code>.
   */
  public static final String[] MISSION_SELECTION_KEYS = {"missionType", "missionInstance"};

  /** Name of the preferences file. */
  public static final String PREFERENCES_FILENAME = "wits.conf";

  /**
   * Name of the default directory containing WITS database directories.
   */
  public static final String DEFAULT_DB_DIR = "WITS-db";

  /** Value of '<code>missionType</code>' used as a default. */
  public static final String DEFAULT_MISSION_TYPE = "none";

  /**
   * List of <code>String</code>s naming sub-directories of a database root
   * that can be safely ignored when enumerating mission types.  These allow
   * rudimentary compatibility with the CVS source code control tool.
   */
  public static final List MISSION_TYPE_IGNORE = 
    Collections.unmodifiableList(Arrays.asList(
      new String[] {"CVS"}
    ));

  /** Value of '<code>missionInstance</code>' used as a default. */
  public static final String DEFAULT_MISSION_INSTANCE = "none";

  /**
   * List of <code>String</code>s naming sub-directories of a mission type
   * that can be safely ignored when enumerating mission instances.  These
   * allow rudimentary compatibility with the CVS source code control tool.
   */
  public static final List MISSION_INSTANCE_IGNORE = 
    Collections.unmodifiableList(Arrays.asList(
      new String[] {"CVS"}
    ));

  /**
   * Package prefix for mission-specific classes; it is prepended to the
   * mission type name to form the mission package name.
   */
  public static final String MISSION_PACKAGE_NAME_BASE = "wits.mission.";

  /**
   * Name given to the {@link JSettingMap} into which preferences are
   * saved.
   */
  public static final String SETTING_MAP_NAME = "WITS Preferences";

  /** Name of the resource containing the Castor mapping for the preferences. */
  public static final String MAPPING_RESOURCE =
    "/wits/core/common/preferences/PreferencesMapping.xml";

  /**
   * Names of system property names, for which values are defined in
   * {@link #SYSTEM_PROPERTY_VALUE}.
   */
  public static final String[] SYSTEM_PROPERTY_NAME =
    {
      "org.xml.sax.driver",
      "sun.java2d.pmoffscreen"
    };

  /**
   * Values of system properties, whose names are specified in
   * {@link #SYSTEM_PROPERTY_NAME}.
   */
  public static final String[] SYSTEM_PROPERTY_VALUE =
    {
      "org.apache.xerces.parsers.SAXParser",
      "false"
    };

  /**
   * Value passed to {@link J3D#setPopupsLightweight(boolean)} during
   * initialization.
   *
   * @see #init()
   */
  public static final boolean ENABLE_LIGHTWEIGHT_POPUPS = false;

  /**
   * Contains constants for the various directory names relative to the normal
   * root. For downlinked files, the directory structures of the vehicle are
   * preserved the "downlink" directories.
   * <ul>
   *   <li><code>DOWNLINK_DIR_NAME</code> holds downlinked files and is contained
   *       by the
   *       {@link wits.core.downlink.DownlinkPanel DownlinkPanel}'s JDBFile
   *       database (which also defines its own sub-directories).</li>
   *   <li><code>PLANS_DIR_NAME</code> holds up-linked files, and is contained
   *       by the Plans group of the
   *       {@link wits.core.uplink.UplinkPanel UplinkPanel}'s JDBNode
   *       database.</li>
   *   <li><code>DOWNLINK_TOC_DIR_NAME</code> holds the downlinked TOCs and other
   *       log files.</li>
   *   <li><code>DOWNLINK_COLLECTIONS_DIR_NAME</code> holds the downlinked and user
   *       created xml collections of journal file data.</li>
   *   <li><code>COMMON_DIR_NAME</code> holds those files that require very "common"
   *       access, such as the wits state xml and default log manager xml files</li>
   * 
   * </ul>
   * <p>The fields listed below represent these directories; they are relative to
   * the normal root unless otherwise indicated.</p>
   */
  // downlinked files.
  public static final String DOWNLINK_DIR_NAME = "downlink";

  public static final String PLANS_DIR_NAME = 
    "uplink" + File.separator + "plans";

  /**
   * For example "downlink/toc" where File.separator is "/".
   */
  public static final String DOWNLINK_TOC_DIR_NAME = 
    DOWNLINK_DIR_NAME + File.separator + "toc";

  public static final String DOWNLINK_COLLECTIONS_DIR_NAME = 
    DOWNLINK_DIR_NAME + File.separator + "collections";

  public static final String COMMON_DIR_NAME = "common";

  public static final String STATE_DIR_NAME = 
    COMMON_DIR_NAME + File.separator + "state";

  /** Persisted user preferences. */
  private static WITSPreferencesXML preferences = null;

  /** Normal preference settings.  First assigned in {@link #init()}. */
  private static JSettingMap settingMap = null;

  /** Contains the persisted user preferences. */
  private static File preferencesFile = null;

  /** Absolute pathname of the normal root directory. */
  private static File dbRoot;

  /** Absolute pathname of the instance root directory. */
  private static File instanceRoot;

  /**
   * Name of the package containing mission-specific classes, or
   * <code>null</code> if not known.
   */
  private static String missionPackageName = null;

  /**
   * Castor <code>Mapping</code> used with {@link WITSPreferencesXML}.
   * Initialized lazily by {@link #getMapping()} on first use.
   */
  private static Mapping mapping = null;

  /**
   * <code>Exception</code> that occurred while initializing user preferences,
   * or <code>null</code> if there was no problem loading user preferences.
   */
  private static Exception initException = null;

  /** Synchronize access to {@link #cmdLineArg}. */
  private static Object cmdLineLock = new Object();

  /** Command line argument as last provided to {@link #setCmdLineArg(String[])}. */
  private static String[] cmdLineArg = null;

  /** Error in the command line arguments that {@link #init()} applied, or <code>null</code>. */
  private static Exception cmdLineException = null;

  /**
   * Mapping from <code>Runnable</code>s specified to
   * {@link #addMissionChangedTask(Runnable)} to the <Code>SettingChangeListener</code>
   * objects created by {@link #addMissionChangedTask(Runnable)} that
   * effectively run the runnable when the mission changes.
   */
  private static Map missionChangedListenerForTask = new HashMap();

  /**
   * Private constructor to prevent instantiation.
   */
  private WITSPreferences() {
  }

  /**
   * Returns normal user preferences.  They may be set from within WITS.
   * This class is initialized first if that has not happened yet.
   *
   * @return normal user preferences.
   */
  public static JSettingMap getPreferences() {
    ensureInitialized();

    if (settingMap == null) {
      throw new RuntimeException("null setting map");
    }

    return settingMap;
  }

  /**
   * Finds and returns a list of <code>File</code>s representing all file
   * system roots.  Top level <code>File</code>s are found by examining the
   * system either via the file <code>/etc/mtab</code> or via the file
   * <code>/etc/mnttab</code> if the former does not exist.  If neither of
   * those files exist, or if a problem occurs while reading them, a
   * fallback call to {@link File#listRoots()} is used instead.
   * <p>The process used here to find <code>File</code> system roots
   * is not guaranteed to work on all systems.
   *
   * @return <code>File[]</code> containing file system roots sorted by
   * mount order if possible.
   * @see File#listRoots()
   */
  public static File[] findFileSystemRoots() {
    ArrayList rootList = new ArrayList();
    File f = new File("/etc/mtab");

    if (!f.exists()) {
      f = new File("/etc/mnttab");
    }
    
    if (f.exists()) {
      try {
        BufferedReader reader = 
          new BufferedReader(new InputStreamReader(
                                  new FileInputStream(f)));
        try {
        String line = reader.readLine();

        while (line != null) {
          String[] split = line.split("\\s+");
                
          // Mount tables give the mount point as the second whitespace-separated field, e.g.
          // "/dev/sda1 /home ext4 rw 0 0" yields /home. A line with a single field throws here,
          // and the catch below turns that into a fallback on File.listRoots().
          rootList.add(new File(split[1]));
          line = reader.readLine();
        }

        } finally {
          reader.close();
        }

        return (File[])rootList.toArray(new File[0]);
      } catch (Exception e) {
        Trace.warning("Exception occured while trying to read " +
                      f.getPath() + ": " +
                      e.toString());
        // Entries read before the failure are dropped, so the result comes from listRoots() alone
        // and never mixes both sources.
        rootList.clear();
      }
    }

    // Fall back on this if our more sophisticated approach fails.
    File[] roots = File.listRoots();

    for (int i = 0; i < roots.length; i++) {
      rootList.add(roots[i]);
    }

    return (File[])rootList.toArray(new File[0]);
  }

  /**
   * Returns a <code>File[]</code> containing database root directories
   * found directly inside the initial user directory and all file system
   * roots as reported by {@link #findFileSystemRoots()}.  Candidates are
   * selected with {@link Database#DB_ROOT_FILTER}.
   * This method may be called before {@link #init(String[])}.
   *
   * @return <code>File[]</code> containing zero or more normal WITS
   * database root directories.
   * @see #getDBRoot()
   */
  public static File[] findDatabaseRoots() {
    ArrayList rootList = new ArrayList();
    File[] fileSystemRoots = WITSPreferences.findFileSystemRoots();
    File[] roots = new File[fileSystemRoots.length + 1];

    // The initial user dir always should be checked; it may reside outside
    // any file system root found above!
    roots[0] = new File(System.getProperty("user.dir"));
    // Result order follows this array: matches in the user directory first, then those in each
    // file system root in mount-table order. If user.dir is itself a mount point, its matches
    // appear twice.
    System.arraycopy(fileSystemRoots, 0, roots, 1, fileSystemRoots.length);

    for (int i = 0; i < roots.length; i++) {
      if (roots[i].canRead()) {
        File[] rootsInRoot = null;

        try {
          // listFiles returns null on an I/O error, which is treated like an empty directory.
          rootsInRoot = roots[i].listFiles(Database.DB_ROOT_FILTER);

          if (rootsInRoot != null &&
              rootsInRoot.length > 0) {
            for (int j = 0; j < rootsInRoot.length; j++) {
              rootList.add(rootsInRoot[j]);
            }
          }
        } catch (Exception e) {
          Trace.warning("An exception occurred while finding database roots: " +
                        e.toString());
        }
      }
    }

    return (File[])rootList.toArray(new File[0]);
  }

  /**
   * Returns the <code>File</code> containing the normal root, where
   * normal user data and settings are stored.  This class is initialized
   * first if that has not happened yet.
   *
   * @return <code>File</code> containing the normal root, which is not
   * guaranteed to be an existing directory.
   * @see #findDatabaseRoots()
   */
  public static File getDBRoot() {
    ensureInitialized();
    if (dbRoot == null) {
      throw new RuntimeException("null dbRoot");
    }
    return dbRoot;
  }

  /**
   * Returns the instance root directory corresponding to the mission
   * type and instance most recently set by the user, as reported by the
   * current {@link Mission}.
   *
   * @return instance root directory.
   */
  public static File getInstanceRoot() {
    ensureInitialized();
    if (dbRoot == null) {
      throw new RuntimeException("null dbRoot");
    }
    return instanceRoot;
  }

  /**
   * Returns the name of the mission-specific package containing mission
   * classes corresponding to the most recently user-set <Code>missionType</code>
   * setting.  <code>Class</code>es returned
   * from {@link Class#forName(String)} passed an appropriate name based on
   * the value returned by this method can then be queried for
   * mission parameters.
   * 
   * @return name of a package.
   * @throws RuntimeException if no mission package name is known.
   */
  public static String getMissionPackageName() {
    ensureInitialized();

    if (missionPackageName == null) {
      throw new RuntimeException("null missionPackageName");
    }

    return missionPackageName;
  }

  /**
   * Writes this collection as an XML document to the file
   * named by <code>getPreferencesFile()</code>.
   *
   * @throws IOException if an I/O exception occurred while writing the
   * preferences.
   * @see #getPreferencesFile
   */
  public static void marshal() throws IOException {
    File preferencesFile = getPreferencesFile();
    // createNewFile does nothing for an existing file. FileWriter then truncates it before
    // anything is written.
    preferencesFile.createNewFile();

    Writer writer = new FileWriter(preferencesFile);

    try {
      marshal(writer);
    } finally {
      // The writer is closed whether or not marshalling succeeded.
      writer.close();
    }
  }

  /**
   * Writes this collection as an XML document to the specified writer.
   *
   * @param writer where to write the data.
   * @throws IOException if an I/O exception occurred while writing the
   * preferences.
   */
  public static void marshal(Writer writer) throws IOException {
    if (writer == null) {
      throw new IllegalArgumentException("null writer");
    }

    ensureInitialized();

    try {
      Marshaller  marshaller = new Marshaller(writer);
        
      marshaller.setMapping(getMapping());
      // Castor failures are traced and rethrown, so callers of marshal() see just
      // IOException. Because FileWriter already truncated the file, it may then be left empty or
      // partial.
      marshaller.marshal(preferences);
    } catch (MappingException e) {
      Trace.error(e);
      throw new IOException(e.toString());
    } catch (ValidationException e) {
      Trace.error(e);
      throw new IOException(e.toString());
    } catch (MarshalException e) {
      Trace.error(e);
      throw new IOException(e.toString());
    }
  }

  /**
   * Returns the names of available mission types.  This method is
   * essentially a proxy for {@link #getAvailableMissionTypes(File)}; its
   * results are identical to what would be returned by calling
   * <code>getAvailableMissionTypes(getDBRoot())</code>.
   *
   * @return <code>String[]</code> containing available mission types.
   */
  public static String[] getAvailableMissionTypes() {
    return getAvailableMissionTypes(getDBRoot());
  }

  /**
   * Returns the names of available mission types below the specified
   * database root, as enumerated by the flavor's {@link MissionEnumerator}.
   *
   * @param normalRoot database root to search.
   * @return <code>String[]</code> containing mission type names.
   * @see #getAvailableMissionInstances(File) 
   */
  public static String[] getAvailableMissionTypes(File normalRoot) {
    return getMissionEnumerator().getAvailableMissionTypes(normalRoot);
  }

  /**
   * Returns the flavor's {@link MissionEnumerator}.
   */
  private static MissionEnumerator getMissionEnumerator() {
    // The MissionEnumerator Class is looked up once and cached in missionEnumeratorClass. The
    // instance that does the enumerating comes from WITS.getFlavorDelegateInstance, and a missing
    // class surfaces as NoClassDefFoundError.
    return (MissionEnumerator)WITS.
            getFlavorDelegateInstance(missionEnumeratorClass != null ? missionEnumeratorClass :
                                      (missionEnumeratorClass =
                                       classForName("wits.core.common.preferences.MissionEnumerator")));
  }

  /**
   * Returns the names of available mission instances.  This method is
   * essentially a proxy for {@link #getAvailableMissionInstances(File)};
   * its results are identical to what would be returned by calling
   * <code>getAvailableMissionInstances(getInstanceRoot().getParentFile())</code>.
   *
   * @return <code>String[]</code> containing available mission instances.
   * @see #getAvailableMissionInstances(File)
   */
  public static String[] getAvailableMissionInstances() {
    // The parent of the instance root is taken as the mission type directory.
    return getAvailableMissionInstances(getInstanceRoot().getParentFile());
  }

  /**
   * Returns the names of available mission instances of the specified
   * mission type, as enumerated by the flavor's {@link MissionEnumerator}.
   *
   * @param missionTypeRoot directory of the mission type.
   * @return <code>String[]</code> containing mission instance names; a
   * zero-length array is returned while the database root is not known.
   * @see #getAvailableMissionTypes(File)
   */
  public static String[] getAvailableMissionInstances(File missionTypeRoot) {
    // dbRoot is assigned only by dbRootChanged(), so this branch is also taken throughout the
    // first init() call.
    if (dbRoot == null) {
      // Nothing can be enumerated before the database root is known.
      return new String[0];
    }

    return getMissionEnumerator().getAvailableMissionInstances(dbRoot, missionTypeRoot);
  }

  /**
   * Returns the <code>File</code> object that the preferences file
   * should be (but is not necessarily) mapped to.  If the preferences
   * file corresponding to the returned <code>File</code> object does
   * not exist, any preferences are assumed to later be saved as that file.
   *
   * @return <code>File</code> corresponding to the preferences file.
   */
  public static File getPreferencesFile() {
    if (preferencesFile == null) {
      // The result is cached on the first call. user.dir is used only if wits.conf exists there at
      // that moment. Otherwise the user.home path is kept even if it does not exist, and marshal()
      // later creates the file there.
      preferencesFile = new File(System.getProperty("user.dir"),
                                 PREFERENCES_FILENAME);

      if (!preferencesFile.exists()) {
        // Fall back on the user's home directory.
        preferencesFile = new File(System.getProperty("user.home"),
                                   PREFERENCES_FILENAME);
      }
    }

    return preferencesFile;
  }

  /**
   * Runs a <code>Runnable</code> whenever the mission has changed.
   * @param task a <code>Runnable</code> that should be run whenever the mission
   * changes.
   */
  public static void addMissionChangedTask(final Runnable task) {
    SettingChangeListener missionChangedListener = new SettingChangeAdapter() {
      public void settingChanged(String key, JSettingMap map) {
        task.run();
      }
    };

    // The map is keyed by the task itself. Adding the same Runnable twice replaces the map entry,
    // so removeMissionChangedTask detaches only the listener from the latest call and the earlier
    // one stays registered.
    missionChangedListenerForTask.put(task, missionChangedListener);
    getPreferences().addSettingChangeListener(missionChangedListener,
                                              false, MISSION_SELECTION_KEYS);
  }
    
  /**
   * Removes a <code>Runnable</code> added earlier through a call to
   * {@link #addMissionChangedTask(Runnable)}.
   * @param runnable a <code>Runnable</code> previously added to the
   * mission changed list.
   * @return <code>true</code> if the <code>runnable</code> was successfully
   * removed from the mission changed task.
   */
  public static boolean removeMissionChangedTask(Runnable runnable) {
    SettingChangeListener missionChangedListener 
      = (SettingChangeListener)missionChangedListenerForTask.remove(runnable);

    if (missionChangedListener != null) {
      getPreferences().removeSettingChangeListener(missionChangedListener);

      return true;
    } else {
      return false;
    }
  }

  /**
   * Initializes user preferences and then processes the command line.
   * This method is a wrapper around {@link #init()},
   * {@link #setCmdLineArg(String[])} and {@link #eatCmdLineArgs()}, which
   * are called in this order.  The command line is processed even if
   * {@link #init()} reported a problem.
   *
   * @param args command line arguments; the following arguments are recognized
   * and eaten if they are found:
   * "-missionType [mission type]",
   * "-missionInstance [mission instance]" and the database root setting
   * named by <code>JDBFile.DISPOSITION_SETTING_NAME[0]</code>.
   * @return <code>Exception</code> returned by {@link #init()} if there was
   * one, otherwise the result of {@link #eatCmdLineArgs()}.
   * @see #init()
   * @see #eatCmdLineArgs()
   */
  public static Exception init(String[] args) {
    Exception result = null;

    // Stored first, so that init() applies the arguments before it builds the mission.
    synchronized(cmdLineLock) {
      cmdLineArg = args;
    }
    result = init();

    // Command-line arguments are still consumed in this branch, but the init() exception takes
    // precedence as the return value.
    if (result != null) {
      // We'll return result, but we still want to ensure that command line
      // arguments are at least informally handled.
      setCmdLineArg(args);
      eatCmdLineArgs();
      return result;
    }
        
    // init() returns at once after the first successful setup, so a repeated call re-stores and
    // re-eats a new argument array without reloading preferences.
    setCmdLineArg(args);
    Exception eaten = eatCmdLineArgs();
    return eaten != null ? eaten : cmdLineException;
  }
    
  /**
   * Exception that occurred while initializing user preferences, or
   * <code>null</code> if there was no exception.
   * 
   * @return <code>Exception</code> that occurred while initializing user
   * preferences, or <code>null</code> if there was no exception.
   */
  public static Exception getInitException() {
    // The first call may itself run init(), so it can return the exception that this very call
    // produced.
    ensureInitialized();
    return initException;
  }

  /**
   * Stores <code>args</code> for later processing.  Subsequent calls to
   * {@link #eatCmdLineArg} will use the <code>args</code> specified with the
   * most recent call to this method.
   *
   * @param args command line arguments.
   */
  public static void setCmdLineArg(String[] args) {
    if (args == null) {
      throw new IllegalArgumentException("null arg");
    }

    // Initializing first guarantees that settingMap exists before eatCmdLineArgs writes to it.
    ensureInitialized();

    synchronized(cmdLineLock) {
      // The array is kept by reference. Each eatCmdLineArg call nulls the consumed elements in the
      // caller's own array, so the remaining non-null entries are the arguments nobody has
      // claimed.
      cmdLineArg = args;
    }
  }

  /**
   * Checks the command line for the mission type, mission instance and
   * database root settings, and sets the corresponding preferences if they
   * were specified via the command line.
   * <p>{@link #setCmdLineArg(String[])} must have been successfully called before
   * this method can be called.</p>
   * 
   * @return <code>IllegalArgumentException</code> with an appropriate message
   * if an argument is missing its value, or <code>null</code> if no problems
   * occurred.
   * 
   * @see #setCmdLineArg(String[])
   */
  public static Exception eatCmdLineArgs() {
    ensureInitialized();

    // A one-element array makes each lookup consume at most one value. For {"-missionType", "X"}
    // the call returns 2 and value[0] is "X", which is stored as "x". For a trailing
    // "-missionType" it returns 1, and value[0] keeps whatever it held before.
    String[] value = new String[1];
    int ateItself = eatCmdLineArg("missionType", value);

    if (ateItself == 2) {
      // The mission type is always stored in lower case.
      value[0] = value[0].toLowerCase();
      settingMap.setSettingValue(WITSPreferences.MISSION_SELECTION_KEYS[0],
                                 value);
    } else if (ateItself == 1) {
      // The first malformed argument returns at once, leaving the later arguments uneaten and
      // their settings unchanged.
      return new IllegalArgumentException("mission type must follow -missionType");
    }
    
    ateItself = eatCmdLineArg("missionInstance", value);
    if (ateItself == 2) {
      settingMap.setSettingValue(WITSPreferences.MISSION_SELECTION_KEYS[1],
                                 value);
    } else if (ateItself == 1) {
      return new IllegalArgumentException("mission instance must follow -missionInstance");
    }

    // The same name serves as the command-line flag, with a leading dash, and as the setting key.
    ateItself = eatCmdLineArg(JDBFile.DISPOSITION_SETTING_NAME[0],
                              value);
    if (ateItself == 2) {
      settingMap.setSettingValue(JDBFile.DISPOSITION_SETTING_NAME[0], 
                                 value);
    } else if (ateItself == 1) {
      return new IllegalArgumentException(
        JDBFile.DISPOSITION_NAME[0] +
        " must follow -" +
        JDBFile.DISPOSITION_SETTING_NAME[0]);
    }

    return null;
  }

  /**
   * Searches the command line stored by {@link #setCmdLineArg(String[])}
   * for a specified argument and its values; see
   * {@link #eatCmdLineArg(String[], String, String[])}.
   *
   * @param argName name of an argument, without the usual dash.
   * @param values if not <code>null</code>, receives the values following
   * the argument.
   * @return <code>0</code> if the argument <code>argName</code>
   * is not present; otherwise <code>1</code> plus the number of elements of
   * <code>values</code> that were assigned.
   * @throws IllegalStateException if {@link #setCmdLineArg(String[])} has
   * not been called yet.
   */
  public static int eatCmdLineArg(String argName, String[] values) {
    if (argName == null) {
      throw new IllegalArgumentException("null argName");
    }

    synchronized(cmdLineLock) {
      if (cmdLineArg == null) {
        throw new IllegalStateException("setCmdLineArg has not been" +
                                        " successfully called yet");
      }

      return eatCmdLineArg(cmdLineArg, argName, values);
    }
  }

  /**
   * This method behaves as <code>eatCmdLineArg(argName, null)</code>;
   * see {@link #eatCmdLineArg(String, String[])}.
   *
   * @param argName name of an argument, without the usual dash.
   * @return <code>true</code> if this argument name is present in
   * <code>args</code>.
   */
  public static boolean eatCmdLineArg(String argName) {
    // With null values the result can only be 0 or 1, so this is true exactly when the flag is
    // present.
    return eatCmdLineArg(argName, null) == 1;
  }

  /**
   * Search implementation for other eatCmdLineArg methods.
   * Searches <code>args</code> for the first occurrence of
   * <code>"-" + argName</code>.  If found, that element and up to
   * <code>values.length</code> following elements are set to
   * <code>null</code> in <code>args</code>, and the following elements are
   * copied into <code>values</code>.
   *
   * @param args command line <code>String</code>s.
   * @param argName name of an argument, without the usual dash.
   * @param values if not <code>null</code>, receives the values following
   * the argument.
   * @return <code>0</code> if the argument <code>argName</code>
   * is not present in <code>args</code>.  Otherwise, returns
   * <code>1</code> plus the number of elements of <code>values</code>
   * that were assigned.
   */
  public static int eatCmdLineArg(String[] args, String argName,
                                  String[] values) {
    if (args == null || argName == null) {
      throw new IllegalArgumentException("null argument");
    }

    String entry = "-" + argName;

    for (int i = 0; i < args.length; i++) {
      // Entries already eaten are null and never match, so a later call for the same name finds
      // the next occurrence.
      if (entry.equals(args[i])) {
        // Okay to eat the argument (and possibly arguments' values
        // if present.
        args[i] = null;

        int valuesFound = 0;

        if (values != null) {
          // Values are taken by position, without checking for a leading dash. For
          // {"-missionType", "-missionInstance", "a"}, "-missionInstance" is eaten as the mission
          // type, and a later lookup for missionInstance then finds nothing.
          i++;
                
          while (valuesFound < values.length && i < args.length) {
            // Elements of values beyond the end of args keep their old contents.
            values[valuesFound] = args[i];
            args[i++] = null;
            valuesFound++;
          }
        } 

        // This is 1 when values is null or nothing follows the flag, and it never exceeds 1 +
        // values.length.
        return (1 + valuesFound);
      }
    }

    return 0;
  }

  /**
   * This method behaves as <code>eatCmdLineArg(args, argName, null)</code>;
   * see {@link #eatCmdLineArg(String[], String, String[])}.
   * 
   * @param args command line <code>String</code>s.
   * @param argName name of an argument, without the usual dash.
   * @return <code>true</code> if this argument name is present in
   * <code>args</code>.
   */
  public static boolean eatCmdLineArg(String[] args, String argName) {
    return eatCmdLineArg(args, argName, null) == 1;
  }

  /**
   * Returns the absolute pathname of the default database root, which is
   * {@link #DEFAULT_DB_DIR} inside the "user.dir" system property
   * as promulgated via {@link System#getProperty(String)}.
   * 
   * @return default database root pathname.
   */
  private static String getDefaultNormalRootName() {
    return System.getProperty("user.dir") + File.separator +
      WITSPreferences.DEFAULT_DB_DIR;
  }

  /**
   * Populate a new <code>WITSPreferencesXML</code> object with certain
   * defaults.  These are primarily useful only if a preferences file cannot
   * be loaded successfully.  The default normal root is named within the
   * user directory.
   * 
   * @return <code>WITSPreferencesXML</code> containing some default
   * preference values.
   */
  private static WITSPreferencesXML createDefaultPreferences() {
    // This runs inside init() before settingMap is assigned, so only the File-taking enumerators
    // may be called here. The no-argument getAvailableMissionTypes and
    // getAvailableMissionInstances go through ensureInitialized(), which would call init() again
    // and recurse without end.
    JSettingMap defaultPreferences = new JSettingMap(WITSPreferences.SETTING_MAP_NAME,
                                                    null);
    String normalRootName = getDefaultNormalRootName();
    File normalRootFile = new File(normalRootName);

    defaultPreferences.setString(JDBFile.DISPOSITION_SETTING_NAME[0],
                                 normalRootName);

    // If one or more mission types exist, use one of them.
    String[] missionTypes = getAvailableMissionTypes(normalRootFile);
    // Falls back to "none" when the default root holds no mission types, e.g. when user.dir has no
    // WITS-db directory.
    String missionType = DEFAULT_MISSION_TYPE;

    if (missionTypes.length >= 1) {
      missionType = missionTypes[0];
    }

    defaultPreferences.setString(WITSPreferences.MISSION_SELECTION_KEYS[0],
                                 missionType);

    // If we have one or more mission instances, use one of them.
    String missionTypeDirPathname = normalRootName + File.separator + missionType;

    File missionTypeFile = new File(missionTypeDirPathname);
    // dbRoot is still null during the first init(), so the enumerator is asked directly with the
    // default normal root.
    String[] missionInstances = getMissionEnumerator().getAvailableMissionInstances(normalRootFile,
                                                                                missionTypeFile);
    String missionInstance = DEFAULT_MISSION_INSTANCE;

    if (missionInstances.length >= 1) {
      missionInstance = missionInstances[0];
    }

    defaultPreferences.setString(WITSPreferences.MISSION_SELECTION_KEYS[1],
                                 missionInstance);

    WITSPreferencesXML defaults = new WITSPreferencesXML();

    defaults.setSettings(defaultPreferences);

    return defaults;
  }

  /**
   * Called whenever the database root setting
   * (<code>JDBFile.DISPOSITION_SETTING_NAME[0]</code>) changes.
   * Updates {@link #dbRoot} and then calls {@link #missionChanged()}.
   */
  private static void dbRootChanged() {
    try {
      String dbRootName = 
        settingMap.getString(JDBFile.DISPOSITION_SETTING_NAME[0]);

      if (dbRootName == null) {
        // This RuntimeException is caught by neither handler below, so it propagates out of
        // dbRootChanged() and, during startup, out of init().
        throw new RuntimeException("null normalRoot");
      }

      dbRoot = new File(dbRootName);

      // A relative setting is resolved against user.dir, e.g. "WITS-db" becomes
      // <user.dir>/WITS-db.
      if (!dbRoot.isAbsolute()) {
        dbRoot = new File(System.getProperty("user.dir"),
                          dbRoot.getPath());
      }
    } catch (NoSuchElementException e) {
      dbRoot = new File (getDefaultNormalRootName());

      Trace.warning(e, JDBFile.DISPOSITION_SETTING_NAME[0] +
                    " setting not found, using default \"" + dbRoot + "\"");
    } catch (IllegalStateException e) {
      // Here dbRoot keeps its previous value, which is null on the first call, and
      // missionChanged() still runs below.
      Trace.error(e, JDBFile.DISPOSITION_SETTING_NAME[0] +
                  " setting not a String");
    }

    missionChanged();
  }
    
  /**
   * Called when the <code>missionType</code> or <code>missionInstance</code>
   * setting changes.  Updates {@link #missionPackageName}, reinstantiates
   * the mission and updates {@link #instanceRoot}.
   */
  public static void missionChanged() {
    try {
      String missionType = settingMap.getString(
        WITSPreferences.MISSION_SELECTION_KEYS[0]);
      // Only checks that the instance setting is present and a String.
      settingMap.getString(
        WITSPreferences.MISSION_SELECTION_KEYS[1]);

      // For the default type "none" this gives "wits.mission.none". It is assigned before the
      // mission is reinstantiated, so getMissionPackageName() already returns the new package
      // while that happens.
      missionPackageName = MISSION_PACKAGE_NAME_BASE + missionType;
      
      // Instantiate the new mission.
      Mission.reinstantiateMission();
      instanceRoot = Mission.getMission().getInstanceRoot(JDBFile.NORMAL);
    } catch (NoSuchElementException e) {
      // If the lookups above fail during the first init(), missionPackageName stays null and
      // getMissionPackageName() throws. On a later change, the previous package name and instance
      // root are kept.
      Trace.error("missionType or missionInstance setting not found");
    } catch (IllegalStateException e) {
      Trace.error("missionType or missionInstance is not a String");
    }
  }

  /**
   * Returns an array of file names (no path names) contained in a directory.
   * 
   * @param file <code>File</code> for the directory whose children are
   * to be returned.
   * @param filter passed to {@link File#listFiles(FileFilter)}.
   * @return <code>String[]</code> containing children file names.
   */
  public static String[] childFileNames(File file, FileFilter filter) {
    // Null arguments, a missing or unreadable path and a plain file all yield an empty array
    // rather than an exception.
    if (file == null || filter == null) {
      return new String[0];
    } else if (file.exists() && file.isDirectory() && file.canRead()) {
      // Files arrive in an unspecified order.
      File[] fileList = file.listFiles(filter);

      // listFiles returns null on an I/O error even for a readable directory.
      if (fileList != null) {
        String[] stringList = new String[fileList.length];
	
        for (int i = 0; i < fileList.length; i++) {
          stringList[i] = fileList[i].getName();
        }

        return stringList;
      } else {
        Trace.error("Unexpected error listing File children of " +
                    file.getPath() + ".");
        return new String[0];
      }
    } else {
      return new String[0];
    }
  }

  /**
   * Get a Castor {@link Mapping} object.
   *
   * @return loaded <code>Mapping</code>.
   */
  private static Mapping getMapping() throws IOException, MappingException {
    // Built once and reused by marshal() and init(). The preferences mapping is loaded first and
    // the JSettingMap mapping is added to it, because the preferences hold their settings as a
    // JSettingMap.
    if (mapping == null) {
      mapping = Content.loadMappingSafely(witsPreferencesXmlClass != null ? witsPreferencesXmlClass : (witsPreferencesXmlClass = classForName("wits.core.common.preferences.gen.WITSPreferencesXML")),
                                          MAPPING_RESOURCE);
      Content.addToMapping(mapping,
                           jSettingMapClass != null ? jSettingMapClass : (jSettingMapClass = classForName("wits.core.common.xmlutil.JSettingMap")),
                           "/wits/core/common/xmlutil/UtilMapping.xml");
    }

    return mapping;
  }

  /**
   * Sets the system properties, loads the preferences file (falling back on
   * defaults) and registers listeners for the mission and database root
   * settings.  Does nothing if already initialized.
   *
   * @return <code>Exception</code> that occurred while loading the
   * preferences file, or <code>null</code>.
   */
  public static Exception init() {
    Exception result = null;

    // Only the first call does any work. A repeated call returns null even if the first one
    // failed, so use getInitException() for the original error.
    if (settingMap != null) {
      return result;
    }

    // Names and values are paired by index, so both arrays must stay the same length. The
    // properties are set before any preferences file is read.
    Trace.assertTrue(SYSTEM_PROPERTY_NAME.length == SYSTEM_PROPERTY_VALUE.length);

    for (int i = 0; i < SYSTEM_PROPERTY_NAME.length; i++) {
      System.setProperty(SYSTEM_PROPERTY_NAME[i], SYSTEM_PROPERTY_VALUE[i]);
    }

    J3D.setPopupsLightweight(ENABLE_LIGHTWEIGHT_POPUPS);

    // Initialize to defaults; this assignment will be used if a problem
    // occurrs after this line that causes the default to persist.
    preferences = createDefaultPreferences();

    // Any failure here, including a missing wits.conf, is returned rather than thrown, and
    // preferences keeps the defaults built above.
    FileReader prefsReader = null;
    try {
      preferences = (WITSPreferencesXML)(new Unmarshaller(getMapping()).
        unmarshal(prefsReader = new FileReader(getPreferencesFile())));
    } catch (Exception e) {
      result = e;
    } finally {
      if (prefsReader != null) {
        try {
          prefsReader.close();
        } catch (IOException e) {
          Trace.warning(e.toString());
        }
      }
    }

    // From here on ensureInitialized() treats the class as initialized, even though the listeners
    // and dbRoot are set up below. If dbRootChanged() throws, later calls do not retry init().
    settingMap = (JSettingMap)preferences.getSettings();

    // Name the setting map if needed.
    settingMap.setName(SETTING_MAP_NAME);

    // Settings given on the command line are applied before the listeners below are registered
    // and the mission is built, so that the mission is built for them.
    if (cmdLineArg != null)
      cmdLineException = eatCmdLineArgs();

    // Call <code>missionChanged()</code> whenever either the mission
    // type or instance changes.
    settingMap.addSettingChangeListener(
      new SettingChangeAdapter() {
	public void settingChanged(String key, JSettingMap map) {
	  missionChanged();
	}
      }, false, WITSPreferences.MISSION_SELECTION_KEYS, true);

    // Call <code>dbRootChanged()</code> whenever the disposition
    // changes.
    settingMap.addSettingChangeListener(
      new SettingChangeAdapter() {
	public void settingChanged(String key, JSettingMap map) {
	  dbRootChanged();
	}
      }, false, new String[] {JDBFile.DISPOSITION_SETTING_NAME[0]}, true);

    // Call <code>dbRootChanged()</code> to ensure that all state set up
    // by it is properly arranged for now.  This will run
    // <code>missionChanged</code> as well.
    dbRootChanged();

    // The field records the outcome for getInitException(); later calls of init() do not overwrite
    // it.
    return initException = result;
  }

  /**
   * Runs init() on demand. The local initException shadows the field and is set only when this
   * call ran init(), so the warning comes at most once, from the call that did the initializing.
   */
  private static void ensureInitialized() {
    Exception initException = null;

    if (settingMap == null) {
      initException = WITSPreferences.init();
    }

    if (settingMap == null) {
      throw new RuntimeException("null setting map");
    }

    if (initException != null) {
      Trace.warning(initException,
		    "Automatically called WITSPreferences.init() and it returned an Exception; continuing with default preferences.");
    }
  }

  /**
   * Cached by the first mission type or instance enumeration; null until then.
   */
  static Class missionEnumeratorClass;

  /**
   * Wraps ClassNotFoundException in NoClassDefFoundError so the lazy lookups can sit inside
   * expressions without a checked exception.
   */
  static Class classForName(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException cnf) {
      throw new NoClassDefFoundError(cnf.getMessage());
    }
  }

  /**
   * Cached by the first getMapping() call, together with jSettingMapClass.
   */
  static Class witsPreferencesXmlClass;

  static Class jSettingMapClass;
}
