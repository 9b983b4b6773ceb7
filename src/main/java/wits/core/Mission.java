package wits.core;

import java.awt.Image;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedHashSet;

import javax.swing.JOptionPane;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import org.exolab.castor.xml.MarshalException;

import wits.core.common.content.Content;
import wits.core.common.content.ContentObserverAdapter;
import wits.core.common.db.Database;
import wits.core.common.debug.Trace;
import wits.core.common.gui.Images;
import wits.core.common.gui.WITSStatusBar;
import wits.core.common.kinematics.ReachabilityChecker;
import wits.core.common.preferences.WITSPreferences;
import wits.core.common.settings.WITSSettings;
import wits.core.common.state.DefFrame;
import wits.core.common.state.FrameID;
import wits.core.common.state.FrameIDRepository;
import wits.core.common.state.JMissionState;
import wits.core.common.xmlutil.JDBFile;
import wits.core.downlink.content.JCameraModel;
import wits.core.downlink.content.JImageContent;
import wits.core.downlink.data.vst.VSTDetails;
import wits.core.downlink.db.DownlinkDatabase;
import wits.core.downlink.view.ReachabilityOverlayProducer;
import wits.core.uplink.adml.ext.JADML;
import wits.core.uplink.adml.ext.JActivityDef;
import wits.core.uplink.db.UplinkDatabase;
import wits.core.uplink.sim.illustrator.GenericMissionStateIllustrator;
import wits.core.uplink.sim.illustrator.MissionStateIllustrator;
import wits.core.uplink.wsml.gen.WSML;
import wits.core.uplink.wuml.ext.JActivity;

/**
 *
 * Mission instance container class
 *
 */
public abstract class Mission {
    private static final String cvsid = "$Id: Mission.java,v 1.50.2.2 2003/12/23 12:16:17 rroe Exp $";
    /**
     * Returned by getInstrumentNominalDistance unless overridden.
     */
    public static final double DEFAULT_NOMINAL_INSTRUMENT_DISTANCE = 1;

    /** empty names constant */
    public static final String[] NO_NAMES = new String[0];

    /** frustum field of view. */
    public static final int FRUSTUM_VIEW = 0;

    /** beam field of view. */
    public static final int BEAM_VIEW = 1;

    /** cone field of view. */
    public static final int CONE_VIEW = 2;

    /** cylinder field of view. */
    public static final int CYLINDER_VIEW = 3;

    /**
     * Returned by the default getInstrumentViewType.
     */
    public static final int NO_VIEW = 4;

    /**
     * Max length in bytes of MER public ADML dictionary.
     */
    private static long PUBLIC_DICT_LENGTH = Long.MAX_VALUE;

    /** One mission only for now */
    private static Mission mission;

    /** ADML w/ cached WAML and WDRML elements inserted */
    protected JADML activityDictionary;

    /** WSML cache */
    private WSML wsml;

    /** activity dictionary content observer */
    protected ContentObserverAdapter dictionaryObserver = new ContentObserverAdapter();

    /** WSML content observer */
    public ContentObserverAdapter wsmlObserver = new ContentObserverAdapter();

    protected FrameID[] infoPaneFrameID;

    /** set of interpreted resources (used to implement pretty-printing of estimated resource values) */
    protected volatile LinkedHashSet interpretedResourceNames = null;

    /** cached ImageView class, returned by getDefaultImageViewType */
    static Class imageViewClass;

    /** cached JActivityDef class, used by makeSimulationActivity */
    static Class activityDefClass;


    /**
     * Get mission for this instance
     *
     * @return A mission
     */

    public static Mission getMission() {
        // Not synchronized. When building fails, null is returned and the next call tries again.
        if (mission == null) {
	    buildMissionInstance();
	}
	return mission;
    }

    public static void reinstantiateMission() {
	// If the reflective call fails, the previous mission instance is kept.
	reinstantiateMissionInstance();
    }

    /**
     * Which visual display class should be used to display an image view of this
     * content?
     *
     * @param imageContent image content
     * @return subclass of wits.core.downlink.view.image.ImageView
     */

    public Class getDefaultImageViewType(JImageContent imageContent) {
	// Default implementation returns ImageView; override if necessary
        if (imageViewClass == null) {
            // The class is cached in a static field shared by all missions and does not depend on
            // imageContent. A missing class raises NoClassDefFoundError through classForName.
            imageViewClass = classForName("wits.core.downlink.view.image.ImageView");
        }

        return imageViewClass;
    }

    /**
     * Does the mission support creating LOW-lod terrain from mosaic image modeling?
     *
     * @return True if the mission supports lo-lod terrain,  false if not
     */

    public boolean supportsLowLODMosaicModeling() {
	return false;
    }

    /** get the reachability overlay producer; default impl returns null */
    public ReachabilityOverlayProducer getReachabilityOverlayProducer() {
	return null;
    }

    /**
     * get a mast instrument's center of rotation
     *
     * @param instrument the instrument
     *
     * @return the center of rotation, in meters, in site frame, or null if the instrument doesn't rotate
     */

    abstract public Point3d getMastCenterOfRotation(String instrument);

    /** Factory method for deciding about what sort of Illustrator to build -- ONE PER MISSION-STATE */
    public MissionStateIllustrator makeMissionStateIllustrator(JMissionState missionState) {
	return new GenericMissionStateIllustrator(missionState);
    }


    /**
     * translate (or map) an instrument name from another mission specific to
     * this mission.  default impl throws UnsupportedOperationException.
     *
     * @param fromMissionType a mission type with which the specified instrument name is associated
     * @param instrumentName the instrument name
     *
     * @return if this mission type is equal to the input mission type, this is just <tt>instrumentName</tt>.
     *	       otherwise an UnsupportedOperationException is thrown.
     *
     * @exception IllegalArgumentException if <tt>fromMissionType</tt> is null.
     * @exception UnsupportedOperationException if <tt>fromMissionType</tt> is not supported.
     * @see wits.core.common.preferences.WITSPreferences#getMissionType()
     *
     */
    public String translateInstrumentName(String fromMissionType, String instrumentName) {
	if (fromMissionType == null) {
	    throw new IllegalArgumentException("null arg");
	}
	// The name is returned unchanged only on an exact, case-sensitive match with the configured
	// missionType; every other type throws.
	if (WITSPreferences.getPreferences().getString("missionType").equals(fromMissionType)) {
	    return instrumentName;
	}
	throw new UnsupportedOperationException("unsupported fromMissionType \"" + fromMissionType + "\"");
    }


    /**
     * Get the view type of a specific instrument on this mission.
     *
     * @return the view type (see constants).  Defaults to NO_VIEW.
     */

    public int getInstrumentViewType(String instrument) {
	return NO_VIEW;
    }

    /**
     * Get the frustum corner angles of a specific instrument on this mission.
     *
     * @param instrument the instrument name
     *
     * @return an array <tt>f</tt>:
     *	       if the camera view type is <br>
     *	           <tt>Mission.FRUSTUM_VIEW</tt>  then <tt>f</tt>, <tt>f[0]</tt> and <tt>f[1]</tt> are the (vertical, horizontal) corner angles in radians<br>
     *	           <tt>Mission.BEAM_VIEW</tt>     then <tt>f</tt> is the only element, and is the radian beam angle<br>
     *	           <tt>Mission.CONE_VIEW</tt>     then <tt>f</tt> is the only element, and is the radian cone angle
     * @exception IllegalArgumentException if the specified instrument is not recognized
     * @exception NullPointerException if no instrument data exists for the specified instrument
     * @exception UnsupportedOperationException if this camera does not have a view type of Mission.FRUSTUM_VIEW, BEAM_VIEW, or CONE_VIEW
     * @see #getInstrumentViewType(String)
     */

    abstract public double[] getInstrumentFieldOfView(String instrument);

    /**
     * Does the mission implementation support 3D to 2D projections? This is
     * used for mission specific instruments only.
     *
     * @param instrument the instrument name
     *
     * @return true if 3 to 2 projections are supported
     */
    public boolean supports3Dto2DProjection(String instrument) {
        return false;
    }

    /**
     * Does the mission implementation support 2D to 3D projections? This is
     * used for mission specific instruments only.
     *
     * @param instrument the instrument name
     *
     * @return true if 2 to 3 projections are supported
     */
    public boolean supports2Dto3DProjection(String instrument) {
        return false;
    }

    /**
     * 2D to 3D point projection.  Not all missions support this capability.
     * <p>
     * A 2D point is projected into a 3D direction vector, which can be
     * transformed into other frames. The actual 3D point can be determined with
     * terrain data.
     *
     * @param instrument the instrument name
     * @param camera the camera model
     * @param missionState the mission state
     * @param u the column (pixel)
     * @param v the row (pixel)
     * @param depth the distance from center of camera
     * @param result a Vector3d to store the 3D point
     *
     * @return a reference to result
     */
    public Vector3d project2Dto3D(String instrument, JCameraModel camera, JMissionState missionState, double u, double v, double depth, Vector3d result) {
        // The default does no projection and returns result untouched, matching
        // supports2Dto3DProjection returning false.
        return result;
    }

    /**
     * 3D to2D point projection.  Not all missions support this capability.
     *
     * @param instrument the instrument name
     * @param camera the camera model
     * @param missionState the mission state
     * @param fromFrame the frame in which the 3D point is being provided
     * @param toFrame the frame in which the 2D point is being expressed
     * @param x the x location of the 3D point
     * @param y the y location of the 3D point
     * @param z the z location of the 3D point
     * @param result point to store the projection location
     *
     * @return a reference to result
     */
    public Point2D.Double project3Dto2D(String instrument, JCameraModel camera, JMissionState missionState, DefFrame fromFrame, DefFrame toFrame, double x, double y, double z, Point2D.Double result) {
        // Also returns result untouched, matching supports3Dto2DProjection returning false.
        return result;
    }

    /**
     * get the <tt>FrameID</tt> of the instrument with the specified name
     *
     * @param instrument the instrument
     *
     * @return the <tt>FrameID</tt> of the instrument, or null if no frame data is available for the specified instrument.
     *         default implementation returns null.
     * @see wits.core.common.state.FrameID
     */

    public FrameID getInstrumentFrameID(String instrument) {
        return null;
    }

    /**
     * does this <tt>instrument</tt> belong to a mast?
     *
     * @param instrument the instrument
     *
     * @return true if this element belongs to a mast.  default implementation
     * returns false.
     */
    public boolean isMastInstrument(String instrument) {
        return false;
    }

    /**
     * get the nominal distance to the surface from the instrument.  This may be
     * both frame and operations mode dependent (depending on activity content
     * and FOV).
     *
     * @param instrument the instrument
     *
     * @return the nominal distance between the specified instrument and the
     * mission-dependent reference frame
     */
    public double getInstrumentNominalDistance(String instrument) {
        return DEFAULT_NOMINAL_INSTRUMENT_DISTANCE;
    }

    /**
     * <tt>FrameID</tt>s available in the info pane.
     *
     * Default implementation:
     * <ul>
     *   <li> <i>index 0</i> == site frame ID
     *   <li> <i>index 1</i> == mech frame ID
     * </ul>
     *
     * @return this mission's info pane frame ID's
     */
    public FrameID[] getInfoPaneFrameIDs() {
        // Filled once, with the site frame at index 0 and the mech frame at index 1, both from
        // getFrameIDRepository. The cached array itself is returned, so a caller's changes to it
        // persist. A subclass that sets infoPaneFrameID before the first call supplies its own
        // IDs.
        if (infoPaneFrameID == null) {
            infoPaneFrameID = new FrameID[2];
            infoPaneFrameID[0] = getFrameIDRepository().getSiteFrameID();
            infoPaneFrameID[1] = getFrameIDRepository().getMechFrameID();
        }

        return infoPaneFrameID;
    }

    /**
     * get the default &quot;target&quot; <tt>FrameID</tt>
     *
     * @return the mech <tt>FrameID</tt> by default, but may be overridden
     */
    public FrameID getTargetFrameID() {
        // Uses FrameID's static mech frame ID, not the one from getFrameIDRepository.
        return FrameID.getMechFrameID();
    }

    /**
     * should this mission hide the UI element used to show expansion info
     * within the application (e.g., the ACD panel).
     *
     * @return true if the expansion info should be hidden from the UI
     */
    public boolean hidesExpansions() {
        return false;
    }

    /**
     * should the ADML/WAML/WSML expansions use interpreted/actual resource
     * names, or simulation resource names?
     *
     * @return true if interpreted resource names should be used, false if not
     */
    public boolean usesInterpretedExpansions() {
        return true;
    }

    /** get an appropriate simulation state for this mission; each new mission must implement */
    abstract public JMissionState makeSimulationState();

    public JActivity makeSimulationActivity(JActivityDef activityDef) {
	// Checked before getDatabase is called, so a null argument never triggers database setup.
	if (activityDef == null) {
	    throw new IllegalArgumentException("null activityDef");
	}
	getDatabase();          // be sure it's set up...
	// activityDefClass is loaded and cached inside the argument list. The single-element type
	// array selects a constructor taking a JActivityDef, with activityDef as its argument.
	JActivity act =
	    (JActivity)Content.getNewContentForXMLNameSafely("Activity",
							     Database.getMappingForFileType(UplinkDatabase.RML_TYPE), 
							     new Class[] { activityDefClass == null ? 
									       (activityDefClass = classForName("wits.core.uplink.adml.ext.JActivityDef")) : 
									       activityDefClass 
							     }, 
							     new Object[] { activityDef }
							     );
	// Simulation activities are handed out read-only.
	act.setEditable(false);
	return act;
    }

    /** get directory in local DB containing information (WCMLs, etc.) about the current mission instance
     * @param index	specifies the index of the instance, starting at 0
     * @return File representing 'miss_inst' directory in DB, such as
     * ../db/MER/test01 for MER mission type and 
     * test01 mission instance
     */
    public File getInstanceRoot(int index) {
	String missionType = WITSPreferences.getPreferences().getString("missionType");
	String missionInstance = WITSPreferences.getPreferences().getString("missionInstance");
	// The normal disposition is under the preference's database root, the others under their
	// own root setting (dataRoot, collabRoot).
	File root = index == JDBFile.NORMAL ? WITSPreferences.getDBRoot() : WITSSettings.getDBRoot(index);
	return new File(root, missionType + File.separator + missionInstance);
    }


    /**
     * get a mission-package-specific Database instance
     * @return A Database for this mission
     */
    abstract public Database getDatabase();

    /**
     * get a mission-package-specific UplinkDatabase instance
     * @return An UplinkDatabase for this mission
     */
    abstract public UplinkDatabase getUplinkDatabase();

    /**
     * get a mission-package-specific DownlinkDatabase instance
     * @return a DownlinkDatabase for this mission
     */
    abstract public DownlinkDatabase getDownlinkDatabase();

    /**
     * get a mission-package-specific FrameIDRepository instance
     * @return a FrameIDRepository for this mission
     */
    abstract public FrameIDRepository getFrameIDRepository();

    /** return the implementation ID for VST data packets */
    abstract public byte[] getPreferredVSTImplementationID();


    /** by default, accepts only VST data coming from the preferred (i.e., most
	up-to-date) implementation of the VST collector */

    public boolean acceptsVSTImplementationID(byte[] implID) {
	// By default, only data whose implementation ID equals getPreferredVSTImplementationID is
	// accepted.
	return VSTDetails.equalImplementationIDs(implID, getPreferredVSTImplementationID());
    }


    /**
     * get a mission-package-specific ReachabilityChecker instance
     * @return A ReachabilityChecker for this mission
     */
    abstract public ReachabilityChecker getReachabilityChecker();

    /**
     * get names of resources which should be populated by the replayer
     *
     * @return names of resources populated by the replayer
     *
     * default implementation returns no resources
     */
    public String[] getInterpretedResourceNames() {
	return NO_NAMES;
    }

    /**
     * get a <tt>LinkedHashSet</tt> of interpreted resources
     *
     * @return a <tt>LinkedHashSet</tt> of interpreted resources
     */
    public LinkedHashSet getInterpretedResourceNameSet() {
	// Built once from getInterpretedResourceNames, keeping their order and dropping duplicates.
	// The lock on this keeps two first callers from both building it.
	if (interpretedResourceNames == null) {
	    synchronized(this) {
		if (interpretedResourceNames == null) {
		    LinkedHashSet names = new LinkedHashSet();
		    // Populate the set with known interpreted resource names
		    names.addAll(Arrays.asList(getInterpretedResourceNames()));
		    interpretedResourceNames = names;
		}
	    }
	}
	// The live set is returned, so anything a caller adds to it changes isInterpretedResourceName
	// from then on.
	return interpretedResourceNames;
    }

    /**
     * returns true if this name is an interpreted resource
     *
     * @param name of resource to check
     *
     * @return true if this resource name is interpreted, false if it isn't
     */
    public boolean isInterpretedResourceName(String name) {
	// A null name gives false unless null was among the names.
	return getInterpretedResourceNameSet().contains(name);
    }

    /**
     * Get the complete list of numeric resources that a chart can be
     * generated on.  Missions that expect a chart to be generated
     * from any numeric resource can return null.
     */
    public String[] getChartableResourceNames() {
	// The default returns an empty array, not null, so no resource is chartable unless a subclass
	// overrides this.
	return NO_NAMES;
    }

    /**
     * Get the complete list of numeric resources that a total can be
     * generated on.
     * <p>
     * The default implementation returns NO_NAMES.
     */
    public String[] getTotalableResourceNames() {
	return NO_NAMES;
    }

    /**
     * Get the list of non-critical resources that can be transmitted
     * by the DSN.
     * <p>
     * The default implementation returns NO_NAMES
     */
    public String[] getNonCriticalResourceNames() {
	return NO_NAMES;
    }

    /**
     * Get the list of resources that should be pretty-printed in the
     * SQTabbedView.  Some resources may require additional mission
     * specific junk, like aliases.  That junk should be returned here.
     * <p>
     * The default implementation returns NO_NAMES.
     */
    public String[] getPrettyChartableNames() {
	return NO_NAMES;
    }

    /**
     * Get the list of accumulating resources modeled by the mission.
     * <p>
     * The default implementation returns NO_NAMES
     */
    public String[] getAccumulatingResourceNames() {
	return NO_NAMES;
    }

    /**
     * return names of frame-defining resources which wantsEstimatorUpdate() returns true for
     *
     * @return the names of frame-defining resources, or NO_NAMES if none
     */
    public String[] getFrameDefiningResourceNames() {
	return NO_NAMES;
    }

    /**
     * get the names of the frame-defining resources relevant to an instrument
     *
     * @param instrument the instrument
     *
     * @return the names of frame-defining resources relevant to this instrument, in order from root to leaf, or NO_NAMES if none
     */
    public String[] getInstrumentKinematicsResourceNames(String instrument) {
	return NO_NAMES;
    }

    /**
     * get the names of the frame-defining relevant to an element
     *
     * @return the names of frame-defining resources relevant to this element, in order from root to leaf, or NO_NAMES if none
     *
     * Default implementation returns NO_NAMES
     */
    public String[] getInstrumentKinematicsResourceNames() {
	return NO_NAMES;
    }

    /** get the label for a resource which contains a mission-specific name for the currently active instrument */
    public abstract String getInstrumentNameResourceName();

    /**
     * get the list of active instruments
     *
     * default impl returns NO_NAMES
     */
    public String[] getAvailableInstrumentNames() {
	return NO_NAMES;
    }

    /** get per-mission WSML */
    public WSML getWSML() {
	// Cached only after a successful load; on failure wsml stays null and the next call retries.
	// Exceptions other than IOException and MarshalException propagate.
	if (wsml == null) {
	    try {
		if (Database.getMappingForFileType(UplinkDatabase.WSML_TYPE) == null)
		{
		    Trace.error("No mapping registered for WSML!");
		}
		String wsmlPaths[] = (String[]) WITSSettings.getSettings().getSettingValue("wsmlPath");
		if (wsmlPaths == null || wsmlPaths.length == 0 || wsmlPaths[0] == null)
		{
		    Trace.error("No wsml file path found in any settings.wcml");
		    return null;
		}

		// Only the first wsmlPath entry is read.
		JDBFile f = new JDBFile(wsmlPaths[0]);

		wsml = (WSML)Content.getContent(wsmlObserver, f, Database.getMappingForFileType(UplinkDatabase.WSML_TYPE));
	    } catch (IOException ex) {
		Trace.error(ex);
	    } catch (MarshalException ex) {
		Trace.error(ex);
	    }
	}
	return wsml;
    }

    /**
     * Set up mission glyphs; default implementation does nothing.
     */
    public void createMissionGlyphs() {
    }

    /** front-end for getActivityDictionary(WITSStatusBar bar) */
    public JADML getActivityDictionary() {
        return getActivityDictionary(null);
    }

    /** return ADML, reading/unmarshaling if necessary using status bar if non-null */
    public synchronized JADML getActivityDictionary(WITSStatusBar bar) {
	// Runs on every call, even after the dictionary is cached. The method is synchronized, so
	// concurrent first callers read the file only once.
	if (Database.getMappingForFileType(UplinkDatabase.ADML_TYPE) == null)
	{
	    Trace.error("No mapping registered for ADML!");
	}
	if (activityDictionary == null) {
	    String dictionaryPaths[] = (String[]) WITSSettings.getSettings().getSettingValue("activityDictionaryPaths");
	    if (dictionaryPaths == null || dictionaryPaths.length == 0 || dictionaryPaths[0] == null) {
		Trace.error("No dictionary path found in any settings.wcml");
		return null;
	    }

	    // use the first file in the dictionary paths list
	    JDBFile f = new JDBFile(dictionaryPaths[0]);

	    // File.length gives 0 for a missing file. With PUBLIC_DICT_LENGTH at Long.MAX_VALUE no
	    // length can exceed it, so the exit path runs only if that limit is lowered.
	    if (f.getAbsoluteFile().length() > PUBLIC_DICT_LENGTH) {
		JOptionPane.showMessageDialog(null, 
					      "Your activity dictionary has been corrupted.\n "
					      +" Download and install Maestro again to correct this problem.\n "
					      +" The application will now exit.", 
					      "Corrupt Dictionary",
					      JOptionPane.ERROR_MESSAGE);
		// Ends the whole process from inside this getter, once the modal dialog is dismissed.
		System.exit(-1);
	    }

	    try {

		// bar is null when reached through getActivityDictionary().
		activityDictionary = (JADML)Content.getContent(dictionaryObserver, f, Database.getMappingForFileType(UplinkDatabase.ADML_TYPE), bar);

	    } catch (IOException ex) {
                Trace.error(ex,"I/O error loading activity dictionary " + f);
	    } catch (MarshalException ex) {
                Trace.error(ex,"Format error loading activity dictionary " + f );
	    }
	}
	// Stays null after a load error, so the next call tries to read the file again.
	return activityDictionary;
    }

    public static Image getBannerImage(String missionType) {
	Image bannerImage = null;
	// The prefix test ignores case, so "MER" and "mer2" both get the Maestro banner. Null or any
	// other type gets the login dialog image.
	if (missionType != null && missionType.toLowerCase().startsWith("mer")) {
	    bannerImage = Images.getImage("Maestro.png");
	} else {
	    // Fail over
	    bannerImage = Images.getImage("LoginDialog.png");
	}
	return bannerImage;
    }

    /*
     **********************************************************************
     * private static operations
     */

    private static void buildMissionInstance() {
	try {
	    // The mission class must have a public static no-argument getInstance. Any failure,
	    // including a null class from getMissionClass, is caught and logged, leaving mission null.
	    mission = (Mission) getMissionClass().getMethod("getInstance", null).invoke(null, null);
	} catch (Exception ex) {
	    Trace.error(ex);
	}
    }


    private static void reinstantiateMissionInstance() {
	try {
	    mission = (Mission) getMissionClass().getMethod("reinstantiate", null).invoke(null, null);
	} catch (Exception ex) {
	    Trace.error(ex);
	}
    }


    private static Class getMissionClass() {
	Class missionClass = null;
	String packageName = WITSPreferences.getMissionPackageName();
	// The class name is the last package segment in upper case, so package wits.mission.mer gives
	// wits.mission.mer.MER. A package name without a dot is used whole, so "mer" gives mer.MER.
	String missionType = packageName.substring(packageName.lastIndexOf('.') + 1).toUpperCase();
	try {
	    missionClass = Class.forName(packageName + '.' + missionType);
	} catch (Exception ex) {
	    Trace.error(ex);
	}
	return missionClass;
    }

    /*
     **********************************************************************
     * utility methods
     */

    /** loads a class by name, rethrowing a ClassNotFoundException as a NoClassDefFoundError */
    static Class classForName(String className) {
	try {
	    // Turns the checked exception into an Error so callers need no throws clause. Only the
	    // message is kept, not the cause.
	    return Class.forName(className);
	} catch (ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }
}
