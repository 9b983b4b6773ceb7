package wits;

import java.awt.Rectangle;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import wits.core.common.debug.Trace;
import wits.core.common.gui.DisplayMetrics;
import wits.core.common.preferences.UserPreferences;
import wits.core.common.preferences.WITSPreferences;
import wits.core.common.settings.WITSSettings;

/**
 * The Maestro/WITS application entry point
 *
 * @see     wits.core.common.preferences.WITSPreferences
 */

public class WITS {

    private static final String cvsid =
        "$Id: WITS.java,v 1.22.2.1 2003/12/23 02:20:59 jdoe Exp $";

    /**
     * Is the specified flavor available?
     *
     * @return true if and only if a class named wits.FlavorTag&lt;flavor&gt;Flavor
     *	      can be loaded.
     *
     * @see #getFlavor()
     */

    public static boolean isFlavorAvailable(String flavor) {
	try {
	    // Class.forName also initializes the tag class, so its static initializer runs on the
	    // first check.
	    Class.forName("wits.FlavorTag" + flavor + "Flavor");
	    return true;
	} catch (ClassNotFoundException e) {
	    return false;
	}
    }

    /**
     * Get flavor delegate class for the specified class.  Gets
     * <tt> &lt;pkg&gt;.&lt;class&gt;&lt;flavor&gt;Flavor</tt>, where:
     * <ul><li> &lt;pkg&gt; is the package of <tt>c</tt>
     *     <li> &lt;class&gt; is the unqualified class of <tt>c</tt>
     *     <li> &lt;flavor&gt; is the value of the &quot;<tt>wits.flavor</tt>&quot; property
     * </ul>
     * (That is, appends the flavor and &quot;Flavor&quot; to the class name <tt>c</tt>)
     *
     * @return the appropriate subclass (for the current flavor) of the input class.  If such a class cannot be found, then <tt>c</tt> is returned.
     * @throws IllegalArgumentException if <tt>c</tt> is null
     * @see #getFlavorDelegateClass(String)
     * @see #getFlavor()
     * @see #getFlavorDelegateInstance(Class)
     */

    public static Class getFlavorDelegateClass(Class c) {
	if (c == null) {
	    throw new IllegalArgumentException("null default class c");
	}
	// A delegate is looked up only when the current flavor's tag class exists. Otherwise c is
	// returned, even if a class named c plus the flavor suffix could be loaded. For c wits.Foo and
	// flavor "GDS" the candidate is wits.FooGDSFlavor.
	if (isFlavorAvailable(getFlavor())) {
	    try {
		return Class.forName(c.getName() + getFlavor() + "Flavor");
	    } catch (ClassNotFoundException cnfe) {
		// return original class
		return c;
	    }
	}
	return c;
    }

    /**
     * Get flavor delegate class for the class with the specified class name.  Tries <tt> &lt;className&gt;&lt;flavor&gt;Flavor</tt>, where:
     * <ul><li> &lt;className&gt; is the fully qualified <tt>className</tt>
     *     <li> &lt;flavor&gt; is the value of the &quot;<tt>wits.flavor</tt>&quot; property
     * </ul>
     *
     * @return the appropriate subclass (for the current flavor) of the input class.  If such a class cannot be found, then the one named <tt>className</tt> is returned.
     * @exception ClassNotFoundException if no such class is found
     * @exception IllegalArgumentException if <tt>className</tt> is null
     * @see #getFlavorDelegateClass(Class)
     * @see #getFlavor()
     * @see #getFlavorDelegateInstance(String)
     */

    public static Class getFlavorDelegateClass(String className) throws ClassNotFoundException {
	if (className == null) {
	    throw new IllegalArgumentException("null className");
	}
	Class clazz = null;
	if (isFlavorAvailable(getFlavor())) {
	    try {
		clazz = Class.forName(className + getFlavor() + "Flavor");
	    } catch (ClassNotFoundException cnfe) {
		// fall through
	    }
	}
        if (clazz == null) {
            try {
                clazz = Class.forName(className);
            } catch (ClassNotFoundException cnfe) {
		// The original lookup failure is kept as the cause.
		throw new ClassNotFoundException("no specialization of \"" + className + "\" found for flavor \"" + getFlavor() + "\" (or flavor not available) and no default impl found.", cnfe);
            }
        }

	return clazz;
    }

    /**
     * Get flavor delegate instance for the class with the specified name.  Gets an instance of <tt> &lt;className&gt;&lt;flavor&gt;Flavor</tt>, where:
     * <ul><li> &lt;className&gt; is the fully qualified <tt>className</tt>
     *     <li> &lt;flavor&gt; is the value of the &quot;<tt>wits.flavor</tt>&quot; property
     * </ul>
     *
     * @return an instance of the appropriate subclass (for the current flavor) of the input class.  If such a class cannot be found, then an instance of the class named <tt>className</tt> is returned.
     *         Returns null (after reporting the error) if no class is found or it cannot be instantiated.
     * @exception IllegalArgumentException if <tt>className</tt> is null
     * @see #getFlavorDelegateClass(String)
     * @see #getFlavor()
     * @see #getFlavorDelegateClass(Class)
     * @see #getFlavorDelegateInstance(String)
     */

    public static Object getFlavorDelegateInstance(String className) {
	try {
	    // Class.newInstance needs an accessible no-argument constructor. The three caught failures
	    // are logged and give null, while exceptions thrown by the constructor itself propagate.
	    return getFlavorDelegateClass(className).newInstance();
	} catch (ClassNotFoundException e) {
	    Trace.error(e, "error getting flavor delegate instance for \"" + className + "\"");
	} catch (InstantiationException e) {
	    Trace.error(e, "error instantiating flavor delegate instance for \"" + className + "\"");
	} catch (IllegalAccessException e) {
	    Trace.error(e, "error instantiating flavor delegate instance for \"" + className + "\"");
	}
	return null;
    }

    /**
     * Get flavor delegate instance for the specified class.  Gets an instance of <tt> &lt;pkg&gt;.&lt;class&gt;&lt;flavor&gt;Flavor</tt>, where:
     * <ul><li> &lt;pkg&gt; is the package of <tt>c</tt>
     *     <li> &lt;class&gt; is the unqualified class of <tt>c</tt>
     *     <li> &lt;flavor&gt; is the value of the &quot;<tt>wits.flavor</tt>&quot; property
     * </ul>
     *
     * @return an instance of the appropriate subclass (for the current flavor) of the input class.  If such a class cannot be found, then an instance of <tt>c</tt> is returned.
     *         Returns null (after reporting the error) if the class cannot be instantiated.
     * @exception IllegalArgumentException if <tt>c</tt> is null
     * @see #getFlavorDelegateClass(Class)
     * @see #getFlavor()
     * @see #getFlavorDelegateClass(String)
     * @see #getFlavorDelegateInstance(String)
     */

    public static Object getFlavorDelegateInstance(Class c) {
	try {
	    // The Class overload never throws ClassNotFoundException, so only instantiation failures
	    // are caught here. A null c still raises IllegalArgumentException.
	    return getFlavorDelegateClass(c).newInstance();
	} catch (InstantiationException e) {
	    Trace.error(e, "error instantiating flavor delegate instance for \"" + c + "\"");
	} catch (IllegalAccessException e) {
	    Trace.error(e, "error instantiating flavor delegate instance for \"" + c + "\"");
	}
	return null;
    }

    /**
     * The names of the known flavors.
     *
     * @see #getFlavor()
     */

    public static final String[] FLAVOR_NAME = { "GDS", "Scientist", "Public", "CLARAty", "MDS" };

    /**
     * The pattern which matches versioned cvs builds
     *
     */

    public static final Pattern VERSION_PATTERN = Pattern.compile(".*R(\\d\\d\\d\\d_\\d\\d(?:_\\d\\d)?).*");

    /**
     * Get the flavor property name.
     */

    public static final String FLAVOR_PROPERTY_NAME = "wits.flavor";

    /**
     * Get the default flavor.
     */

    public static final String DEFAULT_FLAVOR = "Scientist";

    /**
     * Get the flavor we're running as.   If this is null, no flavor-specific stuff will read in.
     *
     * @return the flavor we're running as
     * @see #isFlavorAvailable(String)
     * @see #getFlavorDelegateClass(Class)
     */

    public static String getFlavor() {
	// Null until set by the flavor option or by the guess in main.
	return System.getProperty(FLAVOR_PROPERTY_NAME);
    }

    /** login screen, accessed by actions */
    private static LoginDialog loginDialog;

    /**
     * Computed on the first getVersion call and reused afterwards.
     */
    private static String versionString = null;

    /**
     * Get version we're running.  For non-versioned (ie "CURRENTCVS") builds, this is "CURRENTCVS" (without quotes).
     *
     * @return the version we're running (which will be something like "X.Y.Z" for a versioned/tagged build, or "CURRENTCVS" for a non-versioned/tagged build)
     */

    public static String getVersion() {
	if (versionString == null) {
	    // CVS expands the $Name$ keyword to the tag the file was checked out with. VERSION_PATTERN
	    // needs an R, four digits, an underscore, two digits, and an optional underscore plus two
	    // digits. Anything else, including an untagged checkout, gives "CURRENTCVS".
	    versionString = "$Name: R2004_01 $";
	    Matcher m = VERSION_PATTERN.matcher(versionString);
	    if (m.matches()) {
		// Underscores become dots, so a tag R1234_56_78 yields "1234.56.78".
		versionString = m.group(1).replace('_', '.');
	    } else {
		versionString = "CURRENTCVS";
	    }
	}
	return versionString;
    }


    /**
     * Sets up the flavor, the application preferences, the user preferences, the settings and the
     * screens from the command line, as the program's start and the browsers' and views' own
     * mains do before their first window.
     *
     * @return whether -flavor without a value asked to print the flavor
     */
    public static boolean setUp(String args[]) {
	System.setProperty( "WITS", "WITS" );
	new WITS();

	boolean printFlavor = false;

	// if the flavor isn't specified explicitly, see if we can guess it
	// or default it

	String[] arg2 = new String[1];
	int res = WITSPreferences.eatCmdLineArg(args, "flavor", arg2);
	// The code treats 2 as a value having been given in arg2[0]. It treats 1 as the option given
	// without a value, which is a request to print the flavor and exit.
	if (res == 2) {
	    // eat cmd line arg and set flavor
	    System.setProperty(FLAVOR_PROPERTY_NAME, arg2[0]);
	} else if (res == 1) {
	    printFlavor = true;
	}

	String flavor = System.getProperty(FLAVOR_PROPERTY_NAME);
	// An explicitly named flavor that is unavailable is only reported and stays set, so later
	// delegate lookups return the default classes.
	if (flavor != null && !isFlavorAvailable(flavor)) {
	    Trace.error("Specified flavor \"" + flavor + "\" is not available.");
	}
	if (flavor == null) {
	    // not specified on command line -> see if we can guess
	    int counter = 0;
	    // Each available flavor overwrites the property in turn. With exactly one available, the
	    // property ends up set to that one; with several, it is replaced by DEFAULT_FLAVOR below.
	    for (int i = 0; i < FLAVOR_NAME.length; ++i) {
		if (isFlavorAvailable(FLAVOR_NAME[i])) {
		    counter++;
		    System.setProperty(FLAVOR_PROPERTY_NAME, FLAVOR_NAME[i]);
		}
	    }
	    // either no flavor is available, or one or more is available (and one has already been set!)
	    Trace.assertTrue(counter > 0);
	    if (counter > 1) {
		// found more than one flavor.  set the default
		if (!isFlavorAvailable(DEFAULT_FLAVOR)) {
		    Trace.error("More than one flavor is available,  but default flavor (\"" + DEFAULT_FLAVOR + "\") is not.");
		}
		// The default is set even when its tag class is missing. In that case isFlavorAvailable
		// fails for it and delegate lookups fall back to the base classes.
		System.setProperty(FLAVOR_PROPERTY_NAME, DEFAULT_FLAVOR);
	    }
	}

	Trace.debug("Running as flavor: " + getFlavor());

	// read in application preferences

	Exception ex = WITSPreferences.init(args);
	// Preference errors are returned rather than thrown, so startup goes on with defaults.
	if (ex != null) {
	    Trace.warning("Error reading application preferences; continuing with default application preferences: " + ex.getMessage());
	}

        // read global user preferences
        UserPreferences.init();

	// read in settings, if they are available
	List pairs = WITSSettings.init();
	// A null list means settings loaded without errors. Each listed exception is logged and
	// startup continues.
	if (pairs != null) {
	    Iterator i2 = pairs.iterator();
	    while (i2.hasNext()) {
		ex = (Exception)i2.next();
		Trace.warning("Error reading settings; continuing with default settings: " + ex.getMessage());
	    }
	}

	Object monitors = WITSPreferences.getPreferences().getSettingValue("displayMetricsOverride");
	// The override is a flat int array of four values per screen, passed as x, y, width and
	// height. For example, {0,0,800,600, 800,0,800,600} describes two screens. An empty array
	// passes the check and sets the screen count to zero.
	if (monitors != null && monitors instanceof int[] && ((int[])monitors).length % 4 == 0) {
	    int[] geometries = (int[]) monitors;
	    int nMonitors = geometries.length/4;
	    int nConfigured = DisplayMetrics.getNumberOfScreens();
	    // Overrides beyond the detected screens are dropped. With 3 overrides and 2 screens, only
	    // the first 8 integers are used.
	    if (nMonitors > nConfigured) {
		Trace.warning("displayMetricsOverride in " + WITSPreferences.getPreferencesFile()
			      + " specifies " + nMonitors + " screens, but only " + nConfigured + " found; ignoring the last " + (nMonitors - nConfigured) + " overrides.");
		nMonitors = nConfigured;
	    }
	    DisplayMetrics.setNumberOfScreens(nMonitors);
	    for (int screen = 0; screen < nMonitors; ++screen) {
		DisplayMetrics.setMaximumWindowBounds(screen, new Rectangle(geometries[screen * 4 + 0],
									    geometries[screen * 4 + 1],
									    geometries[screen * 4 + 2],
									    geometries[screen * 4 + 3]));
	    }
	} else if (monitors != null) {
	    Trace.warning("displayMetricsOverride in " + WITSPreferences.getPreferencesFile() + " is not an array of 4n integers; ignoring it");
	}
	return printFlavor;
    }

    public static void main(String args[]) {
	boolean printFlavor = setUp(args);


	// handle command line args requesting specific non-login dialog behavior
	if (WITSPreferences.eatCmdLineArg(args, "version")) {
	    // The informational options are handled only after preferences and settings are read, so
	    // their warnings appear before the process exits.
	    System.out.println(WITSSettings.getAppName() + " Version: " + getVersion());
	    System.exit(0);
	}

	if (printFlavor) {
	    System.out.println(WITSSettings.getAppName() + " Flavor: " + getFlavor());
	    System.exit(0);
	}

	if (WITSPreferences.eatCmdLineArg(args, "writePrefs")) {
	    System.out.println("Only writing preferences file \"" + WITSPreferences.getPreferencesFile() + "\" and settings files under \"" + WITSPreferences.getDBRoot() + "\"");
	    try {
		WITSPreferences.marshal();
	    } catch (IOException e) {
		Trace.warning(e, "Error writing preferences.");
	    }
	    List exceptions = WITSSettings.marshal();
	    if (exceptions != null) {
		Iterator e = exceptions.iterator();
		while (e.hasNext()) {
		    Trace.warning((Exception) e.next(), "Error writing settings.");
		}
	    }
	    // Write failures are only logged; the process still exits with status 0.
	    System.exit(0);
	}

	// now present the login dialog

	loginDialog = LoginDialog.getInstance();

	// allow auto-login
	if (WITSPreferences.eatCmdLineArg(args, "autoLogin") || (
		 WITSPreferences.getPreferences().containsSetting("autoLogin") && 
		 WITSPreferences.getPreferences().getBoolean("autoLogin"))) {
	    // Auto-login never shows the dialog: a mission type other than mer starts at the instance
	    // of the command line or the preferences, and mer runs the dialog's ISIL action with a
	    // null event. The command-line flag is checked first, so the autoLogin preference is read
	    // only when the flag is absent.
	    String missionType = WITSPreferences.getPreferences().getString("missionType");
	    if (!"mer".equals(missionType))
		loginDialog.startApp(missionType, WITSPreferences.getPreferences().getString("missionInstance"));
	    else
		loginDialog.getISILAction().actionPerformed(null);
	} else {
	    loginDialog.setVisible(true);
	}
    }

}
