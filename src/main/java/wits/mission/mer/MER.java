package wits.mission.mer;

import java.awt.geom.Point2D;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import wits.WITS;
import wits.core.Mission;
import wits.core.common.cache.MathPool;
import wits.core.common.db.Database;
import wits.core.common.debug.Trace;
import wits.core.common.kinematics.ReachabilityChecker;
import wits.core.common.math.Misc;
import wits.core.common.state.DefFrame;
import wits.core.common.state.FrameID;
import wits.core.common.state.FrameIDRepository;
import wits.core.common.state.JMissionState;
import wits.core.downlink.content.JCameraModel;
import wits.core.downlink.content.JImageContent;
import wits.core.downlink.content.JMastCameraModel;
import wits.core.downlink.data.vst.VSTDetails;
import wits.core.downlink.db.DownlinkDatabase;
import wits.core.downlink.view.ReachabilityOverlayProducer;
import wits.core.uplink.db.UplinkDatabase;
import wits.mission.mer.common.db.MERDatabase;
import wits.mission.mer.common.glyph.MERRoverGlyph;
import wits.mission.mer.common.kinematics.MERKinematics;
import wits.mission.mer.common.kinematics.MERReachabilityChecker;
import wits.mission.mer.common.state.MERFrameID;
import wits.mission.mer.common.state.MERFrameIDRepository;
import wits.mission.mer.common.state.MERFrameRepository;
import wits.mission.mer.common.state.MERJMissionState;
import wits.mission.mer.downlink.content.MERReachabilityOverlayProducer;
import wits.mission.mer.downlink.db.MERDownlinkDatabase;
import wits.mission.mer.uplink.db.MERUplinkDatabase;

/**
 * Mission definition for MER. One shared instance is reached through getInstance. reinstantiate
 * swaps in a fresh one with new database objects, and callers already holding the old instance
 * keep using it.
 */
public class MER extends Mission {

	private final static String cvsid = "$Id: MER.java,v 1.60 2003/11/05 03:45:41 rsmith Exp $";

	// instrumentName -> Integer
	protected static Map INSTRUMENT_VIEW_TYPE = new HashMap();
	// instrumentName -> double[]
	protected static Map INSTRUMENT_FOV = new HashMap();
	// instrumentName -> Double
	protected static Map INSTRUMENT_NOMINAL_DISTANCE = new HashMap();

	// constants for supported nominal distances
	protected final static double BODY_NOMINAL_DISTANCE = .7; // swag: meters
	protected final static double MAST_NOMINAL_DISTANCE = 5; // swag: meters
	protected final static double ARM_NOMINAL_DISTANCE = .05; // swag: meters

	// instrumentName -> FrameID
	protected final static Map INSTRUMENT_FRAME_ID = new HashMap();

	private static MER mer;

	static {
		// Each instrument key must go into all four maps, because the lookup getters throw
		// IllegalArgumentException for a missing key. "MER" has only a view type, so its field of
		// view, nominal distance and frame lookups throw.
		INSTRUMENT_VIEW_TYPE.put("MER", new Integer(NO_VIEW));

		INSTRUMENT_VIEW_TYPE.put("FRONT_HAZCAM", new Integer(FRUSTUM_VIEW));
		// Hazcam, Navcam and Pancam angles are given in radians through Math.toRadians; 120
		// degrees is about 2.094.
		INSTRUMENT_FOV.put("FRONT_HAZCAM", new double[] { Math.toRadians(120), Math.toRadians(120)});
		INSTRUMENT_NOMINAL_DISTANCE.put("FRONT_HAZCAM", new Double(BODY_NOMINAL_DISTANCE));
		INSTRUMENT_FRAME_ID.put("FRONT_HAZCAM", MERFrameID.ROVER);

		INSTRUMENT_VIEW_TYPE.put("REAR_HAZCAM", new Integer(FRUSTUM_VIEW));
		INSTRUMENT_FOV.put("REAR_HAZCAM", new double[] { Math.toRadians(120), Math.toRadians(120)});
		INSTRUMENT_NOMINAL_DISTANCE.put("REAR_HAZCAM", new Double(BODY_NOMINAL_DISTANCE));
		INSTRUMENT_FRAME_ID.put("REAR_HAZCAM", MERFrameID.ROVER);

		INSTRUMENT_VIEW_TYPE.put("NAVCAM", new Integer(FRUSTUM_VIEW));
		INSTRUMENT_FOV.put("NAVCAM", new double[] { Math.toRadians(45), Math.toRadians(45)});
		INSTRUMENT_NOMINAL_DISTANCE.put("NAVCAM", new Double(MAST_NOMINAL_DISTANCE));
		INSTRUMENT_FRAME_ID.put("NAVCAM", MERFrameID.PMA);

		INSTRUMENT_VIEW_TYPE.put("PANCAM", new Integer(FRUSTUM_VIEW));
		INSTRUMENT_FOV.put("PANCAM", new double[] { Math.toRadians(16), Math.toRadians(16)});
		INSTRUMENT_NOMINAL_DISTANCE.put("PANCAM", new Double(MAST_NOMINAL_DISTANCE));
		INSTRUMENT_FRAME_ID.put("PANCAM", MERFrameID.PMA);

		INSTRUMENT_VIEW_TYPE.put("MINI-TES-20-MRAD", new Integer(BEAM_VIEW));
		INSTRUMENT_FOV.put("MINI-TES-20-MRAD", new double[] { .020d, .077d});
		INSTRUMENT_NOMINAL_DISTANCE.put("MINI-TES-20-MRAD", new Double(MAST_NOMINAL_DISTANCE));
		INSTRUMENT_FRAME_ID.put("MINI-TES-20-MRAD", MERFrameID.MINI_TES);

		INSTRUMENT_VIEW_TYPE.put("MINI-TES-8-MRAD", new Integer(BEAM_VIEW));
		INSTRUMENT_FOV.put("MINI-TES-8-MRAD", new double[] { .008d, .0686d});
		INSTRUMENT_NOMINAL_DISTANCE.put("MINI-TES-8-MRAD", new Double(MAST_NOMINAL_DISTANCE));
		INSTRUMENT_FRAME_ID.put("MINI-TES-8-MRAD", MERFrameID.MINI_TES);

		INSTRUMENT_VIEW_TYPE.put("MI", new Integer(FRUSTUM_VIEW));
		INSTRUMENT_FOV.put("MI", new double[] { .652d, .652d});
		// this is a lie, but it is also the best we can do.  Debate this amongst yourselves if
		// you think you must, but that really hits the nail on the head, no?
		INSTRUMENT_NOMINAL_DISTANCE.put("MI", new Double(ARM_NOMINAL_DISTANCE));
		INSTRUMENT_FRAME_ID.put("MI", MERFrameID.ROVER);

		// no fov
		INSTRUMENT_VIEW_TYPE.put("APXS", new Integer(CYLINDER_VIEW));
		// placeholder
		INSTRUMENT_FOV.put("APXS", new double[] { .038d });
		// this is a lie, but it is also the best we can do.  Debate this amongst yourselves if
		// you think you must, but that really hits the nail on the head, no?
		INSTRUMENT_NOMINAL_DISTANCE.put("APXS", new Double(ARM_NOMINAL_DISTANCE));
		// View type 3 entries (APXS, MB, RAT) carry a one-element field-of-view array, so reading
		// index 1 for them throws ArrayIndexOutOfBoundsException.
		INSTRUMENT_FRAME_ID.put("APXS", MERFrameID.ROVER);

		// no fov
		INSTRUMENT_VIEW_TYPE.put("MB", new Integer(CYLINDER_VIEW));
		// placeholder
		INSTRUMENT_FOV.put("MB", new double[] { .016d });
		// this is a lie, but it is also the best we can do.  Debate this amongst yourselves if
		// you think you must, but that really hits the nail on the head, no?
		INSTRUMENT_NOMINAL_DISTANCE.put("MB", new Double(ARM_NOMINAL_DISTANCE));
		INSTRUMENT_FRAME_ID.put("MB", MERFrameID.ROVER);

		// no fov
		INSTRUMENT_VIEW_TYPE.put("RAT", new Integer(CYLINDER_VIEW));
		// placeholder
		INSTRUMENT_FOV.put("RAT", new double[] { .05d });
		// this is a lie, but it is also the best we can do.  Debate this amongst yourselves if
		// you think you must, but that really hits the nail on the head, no?
		INSTRUMENT_NOMINAL_DISTANCE.put("RAT", new Double(ARM_NOMINAL_DISTANCE));
		INSTRUMENT_FRAME_ID.put("RAT", MERFrameID.ROVER);
	}

	/**
	 * Each MER instance creates its own database objects, so an instance made by reinstantiate
	 * shares none of them with the previous one. The reachability checker comes from a shared
	 * getInstance instead.
	 */
	private Database database = new MERDatabase();
	private DownlinkDatabase downlinkDatabase = new MERDownlinkDatabase();
	private UplinkDatabase uplinkDatabase = new MERUplinkDatabase();
	private FrameIDRepository frameIDRepository = new MERFrameIDRepository();
	private MERFrameRepository frameRepository;
	private ReachabilityChecker reachabilityChecker = MERReachabilityChecker.getInstance();
	/**
	 * The provider class is resolved by name once and cached in the static
	 * instanceRootProviderClass. WITS.getFlavorDelegateInstance picks the object; it is cast, so
	 * anything other than an InstanceRootProvider makes construction fail with ClassCastException.
	 */
	private InstanceRootProvider instanceRootProvider =
		(InstanceRootProvider) WITS.getFlavorDelegateInstance(
			instanceRootProviderClass == null
				? instanceRootProviderClass = loadClass("wits.mission.mer.InstanceRootProvider")
				: instanceRootProviderClass);

	/**
	 * Only the two Mini-TES names return true. The match is exact and case-sensitive, and a null
	 * name throws NullPointerException; supports2Dto3DProjection keeps the same rule.
	 */
	public boolean supports3Dto2DProjection(String instrumentName) {
		if (!instrumentName.equals("MINI-TES-20-MRAD")
			&& !instrumentName.equals("MINI-TES-8-MRAD")) {
			return false;
		}
		return true;
	}

	/**
	 * <code>supports2Dto3DProjection</code>
	 *
	 * @param instrumentName a <code>String</code> value
	 * @return a <code>boolean</code> value
	 */
	public boolean supports2Dto3DProjection(String instrumentName) {
		if (!instrumentName.equals("MINI-TES-20-MRAD")
			&& !instrumentName.equals("MINI-TES-8-MRAD")) {
			return false;
		}
		return true;
	}

	/**
	 * <code>project2Dto3D</code>
	 *
	 * @param instrumentName a <code>String</code> value
	 * @param model a <code>JCameraModel</code> value
	 * @param state a <code>JMissionState</code> value
	 * @param x a <code>double</code> value
	 * @param y a <code>double</code> value
	 * @param distance a <code>double</code> value
	 * @param result a <code>Vector3d</code> value
	 * @return a <code>Vector3d</code> value
	 */
	public Vector3d project2Dto3D(String instrumentName, JCameraModel model, JMissionState state, double x, double y, double distance, Vector3d result) {
		// A wrong model type or instrument returns result untouched, which may be null. No pool
		// objects have been taken yet, so these early returns need no release.
		if (!(model instanceof JMastCameraModel)) {
			Trace.warning("project3Dto2D called with other than a JMastCameraModel: performing nop");
			return result;
		}
		JMastCameraModel jmodel = (JMastCameraModel) model;
		int instrument;
		if (instrumentName.equals("MINI-TES-20-MRAD")) {
			// Both Mini-TES variants use kinematics instrument 5, so they share one line of sight.
			instrument = 5;
		} else if (instrumentName.equals("MINI-TES-8-MRAD")) {
			instrument = 5;
		} else {
			Trace.warning("project3Dto2D called for instrument other than Mini-TES: performing nop");
			return result;
		}

		// Pool objects are per thread. Each one taken here must be handed back below, and result
		// must never be one of them because it outlives the call.
		MathPool pool = MathPool.getThreadLocalPool();

		// grab our extra variables
		double[] angles = pool.getDoubleArray2();
		Point3d eyePoint = pool.getPoint3d();
		Vector3d ray = pool.getVector3d();
		// Filled by getMastInstrumentLineOfSight but not read afterwards. It is taken only as an
		// output slot and released with the others.
		Vector3d julieGoddammit = pool.getVector3d();

		jmodel.convertPixelCoordinatesToMastAngles(x, y, angles);
		MERKinematics.getMastInstrumentLineOfSight(instrument, angles, eyePoint, ray, julieGoddammit);

		// scale the ray and add the ray point
		if (result == null) {
			// A caller-supplied result is reused, otherwise a new vector is made. Either way ray
			// is copied, so the pooled vector can be released.
			result = new Vector3d(ray);
		} else {
			result.set(ray);
		}

		// result = eyePoint + distance * ray. Example: eye (0, 0, 1), ray (1, 0, 0) and distance 5
		// give (5, 0, 1).
		result.scaleAdd(distance, eyePoint);

		// turn all of these bad boys loose
		pool.releaseDoubleArray2(angles);
		pool.releasePoint3d(eyePoint);
		pool.releaseVector3d(ray);
		pool.releaseVector3d(julieGoddammit);

		return result;
	}

	/**
	 * <code>project3Dto2D</code>
	 *
	 * @param instrumentName a <code>String</code> value
	 * @param model a <code>JCameraModel</code> value
	 * @param state a <code>JMissionState</code> value
	 * @param sourceFrame a <code>DefFrame</code> value
	 * @param destinationFrame a <code>DefFrame</code> value
	 * @param inx a <code>double</code> value
	 * @param iny a <code>double</code> value
	 * @param inz a <code>double</code> value
	 * @param result a <code>Point2D.Double</code> value
	 * @return a <code>Point2D.Double</code> value
	 */
	public Point2D.Double project3Dto2D(String instrumentName, JCameraModel model, JMissionState state, DefFrame sourceFrame, DefFrame destinationFrame, double inx, double iny, double inz, Point2D.Double result) {
		// Same early-return rules as project2Dto3D. Here result must be non-null whenever a
		// projection is done, because its fields are written directly.
		if (!(model instanceof JMastCameraModel)) {
			Trace.warning("project3Dto2D called with other than a JMastCameraModel: performing nop");
			return result;
		}
		JMastCameraModel jmodel = (JMastCameraModel) model;
		int instrument;
		if (instrumentName.equals("MINI-TES-20-MRAD")) {
			instrument = 5;
		} else if (instrumentName.equals("MINI-TES-8-MRAD")) {
			instrument = 5;
		} else {
			Trace.warning("project3Dto2D called for instrument other than Mini-TES: performing nop");
			return result;
		}
		
		MathPool pool = MathPool.getThreadLocalPool();
		
		// grab our extra variables
		double[] angles = pool.getDoubleArray2();
		Point3d point = pool.getPoint3d();
		point.x = inx;
		point.y = iny;
		point.z = inz;

		// angles[0] is used as azimuth and angles[1] as elevation in the pixel conversion below.
		MERKinematics.getMastAngles(instrument, point, sourceFrame, destinationFrame, angles);

		// convert the mast angles to pixel coordinates
		result.x = Misc.convertTo0To2PI(angles[0] - jmodel.getMinAzimuth()) / jmodel.getSpacingAzimuth();
		// Pixel values stay fractional. Row 0 is the top, so y counts down from the height.
		// Example: height 100, an elevation offset of 0.05 after canonicalizeAngle and spacing
		// 0.001 give y = 100 - 50 = 50.
		result.y = jmodel.getHeight() - (Misc.canonicalizeAngle(angles[1] - jmodel.getMinElevation()) / jmodel.getSpacingElevation());

		// turn all of these bad boys loose
		pool.releasePoint3d(point);
		pool.releaseDoubleArray2(angles);

		return result;
	}

	public void createMissionGlyphs() {

		// create a mer rover glyph
		new MERRoverGlyph();
	}

	/**
	 * Replaces the shared instance unconditionally, and getInstance returns the new one from then
	 * on.
	 */
	public static MER reinstantiate() {
		mer = new MER();
		return mer;
	}
	/**
	 * These class lookups are cached lazily without locking. A race only repeats Class.forName,
	 * which yields the same class.
	 */
	static Class imageCubeViewClass;

	static Class imageViewClass;
	public Class getDefaultImageViewType(JImageContent content) {
		// for MiniTES, we return an ImageCubeView
		String instrument = content.getInstrumentName();
		// A null instrument name falls through to ImageView. The name match is exact.
		if ((instrument != null) && (instrument.equals("MINI-TES-20-MRAD") || instrument.equals("MINI-TES-8-MRAD"))) {
			return imageCubeViewClass == null
				? imageCubeViewClass = loadClass("wits.core.downlink.view.imagecube.ImageCubeView")
				: imageCubeViewClass;
		}
		// otherwise, we return the ImageView
		return imageViewClass == null
			? imageViewClass = loadClass("wits.core.downlink.view.image.ImageView")
			: imageViewClass;
	}

	/**
	 * <code>supportsLowLODMosaicModeling</code>
	 *
	 * @return a <code>boolean</code> value
	 */
	public boolean supportsLowLODMosaicModeling() {
		return true;
	}

	/**
	 * <code>isMastInstrument</code>
	 *
	 * @param instrumentName a <code>String</code> value
	 * @return a <code>boolean</code> value
	 */
	public boolean isMastInstrument(String instrumentName) {
		// Case-insensitive substring test. "PANCAM" and "NAVCAM" match, as would any name
		// containing "pan" or "nav"; the Mini-TES names do not. A null name throws
		// NullPointerException.
		String temp = instrumentName.toLowerCase();
		boolean rval = false;
		if (temp.indexOf("pan") > -1 || temp.indexOf("nav") > -1) {
			rval = true;
		}
		return rval;
	}

	/**
	 * <code>getReachabilityOverlayProducer</code>
	 *
	 * @return a <code>ReachabilityOverlayProducer</code> value
	 */
	public ReachabilityOverlayProducer getReachabilityOverlayProducer() {
		return new MERReachabilityOverlayProducer();
	}

	/**
	 * <code>getMastCenterOfRotation</code>
	 *
	 * @param missionName
	 *   a <code>String</code> value
	 * @return a <code>Point3d</code> value
	 */
	public Point3d getMastCenterOfRotation(String missionName) {
		Point3d fidoCOR = new Point3d(.456, .026, -1.0969);
		Point3d merCOR = new Point3d(-.533, .330, -1.300);

		return missionName.equals("fido") ? merCOR : fidoCOR;
	}

	/**
	 * <code>translateInstrumentName</code>
	 *
	 * @param missionName a <code>String</code> value
	 * @param instrumentName a <code>String</code> value
	 * @return a <code>String</code> value
	 */
	public String translateInstrumentName(String missionName, String instrumentName) {
		// Only "mer" and "fido" are handled, case-sensitively. "mer" names pass through unchanged.
		// fido names go through the lookup table, which gives null for a name it lacks.
		if (missionName == null) {
			throw new IllegalArgumentException("null arg");
		}

		if ("mer".equals(missionName)) {
			return instrumentName;

		} else if ("fido".equals(missionName)) {
			return (String) MERJMissionState.FIDO_INST_NAME_TO_MER_INST_NAME.get(instrumentName);
		} else {
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * <code>getInstrumentViewType</code>
	 *
	 * @param instrumentName a <code>String</code> value
	 * @return an <code>int</code> value
	 */
	public int getInstrumentViewType(String instrumentName) {
		// This lookup and the ones below throw instead of returning null for unknown names.
		Integer type = (Integer) INSTRUMENT_VIEW_TYPE.get(instrumentName);
		if (type == null) {
			throw new IllegalArgumentException("invalid instrumentName \"" + instrumentName + "\"");
		}
		return type.intValue();
	}

	/**
	 * <code>getInstrumentFieldOfView</code>
	 *
	 * @param instrumentName a <code>String</code> value
	 * @return a <code>double[]</code> value
	 */
	public double[] getInstrumentFieldOfView(String instrumentName) {
		double[] fov = (double[]) INSTRUMENT_FOV.get(instrumentName);
		if (fov == null) {
			throw new IllegalArgumentException("invalid instrumentName \"" + instrumentName + "\"");
		}
		// The shared static array is returned, not a copy, so callers must not change it.
		return fov;
	}

	/**
	 * <code>getInstrumentNominalDistance</code>
	 *
	 * @param instrumentName a <code>String</code> value
	 * @return a <code>double</code> value
	 */
	public double getInstrumentNominalDistance(String instrumentName) {
		Double dist = (Double) INSTRUMENT_NOMINAL_DISTANCE.get(instrumentName);
		if (dist == null) {
			throw new IllegalArgumentException("invalid instrumentName \"" + instrumentName + "\"");
		}
		return dist.doubleValue();
	}

	/**
	 * <code>getTargetFrameID</code>
	 *
	 * @return a <code>FrameID</code> value
	 */
	public FrameID getTargetFrameID() {
		return FrameID.getSiteFrameID();
	}

	/**
	  * <code>getInstrumentFrameID</code>
	  *
	  * @param instrumentName a <code>String</code> value
	  * @return a <code>FrameID</code> value
	  */
	public FrameID getInstrumentFrameID(String instrumentName) {
		FrameID frameID = (FrameID) INSTRUMENT_FRAME_ID.get(instrumentName);
		if (frameID == null) {
			throw new IllegalArgumentException("invalid instrumentName \"" + instrumentName + "\"");
		}
		return frameID;
	}

	public boolean hidesExpansions() {
		return true;
	}

	public boolean usesInterpretedExpansions() {
		return false;
	}

	/**
	 * <code>makeSimulationState</code>
	 *
	 * @return a <code>JMissionState</code> value
	 */
	public JMissionState makeSimulationState() {
		return new MERJMissionState();
	}

	/**
	 * Lazy creation without locking, so the first call should come from a single thread or two
	 * instances may be built.
	 */
	public static MER getInstance() {
		if (mer == null) {
			mer = new MER();
		}
		return mer;
	}

	/**
	 * Private, so instances come only from getInstance and reinstantiate.
	 */
	private MER() {
	}

	public File getInstanceRoot(int disposition) {
		return instanceRootProvider.getInstanceRoot(disposition);
	}

	public Database getDatabase() {
		return database;
	}

	public DownlinkDatabase getDownlinkDatabase() {
		return downlinkDatabase;
	}

	public UplinkDatabase getUplinkDatabase() {
		return uplinkDatabase;
	}

	public FrameIDRepository getFrameIDRepository() {
		return frameIDRepository;
	}

	public MERFrameRepository getFrameRepository() {
		// Built on first use from this instance's downlink database. The cast holds because that
		// field is only ever assigned a MERDownlinkDatabase.
		if (frameRepository == null) {
			frameRepository = new MERFrameRepository((MERDownlinkDatabase) downlinkDatabase);
		}
		return frameRepository;
	}

	public byte[] getPreferredVSTImplementationID() {
		// The arrays returned here and by the resource-name getters below are shared static
		// fields, not copies.
		return VSTDetails.IMPLEMENTATION_ID_MER;
	}

	public boolean acceptsVSTImplementationID(byte[] implID) {
		// Accepts both MER and FIDO implementation IDs, although MER is the preferred one.
		return VSTDetails.equalImplementationIDs(implID, VSTDetails.IMPLEMENTATION_ID_MER) || VSTDetails.equalImplementationIDs(implID, VSTDetails.IMPLEMENTATION_ID_FIDO);
	}

	public ReachabilityChecker getReachabilityChecker() {
		return reachabilityChecker;
	}

	public String[] getInterpretedResourceNames() {
		return MERJMissionState.INTERPRETED_RESOURCE_NAMES;
	}

	public String[] getChartableResourceNames() {
		return MERJMissionState.CHARTABLE_RESOURCE_NAMES;
	}

	public String[] getTotalableResourceNames() {
		return MERJMissionState.TOTALABLE_RESOURCE_NAMES;
	}

	public String[] getNonCriticalResourceNames() {
		return MERJMissionState.NONCRITICAL_RESOURCE_NAMES;
	}

	public String[] getPrettyChartableNames() {
		return MERJMissionState.PRETTY_CHARTABLE_NAMES;
	}

	public String[] getAccumulatingResourceNames() {
		return MERJMissionState.ACCUMULATING_RESOURCE_NAMES;
	}

	public String[] getFrameDefiningResourceNames() {
		return MERJMissionState.FRAME_DEFINING_RESOURCE_NAMES;
	}

	public String[] getInstrumentKinematicsResourceNames(String instrumentName) {
		// Mast membership is tested before arm, so a name in both gets the mast list. A name in
		// neither gets Mission.NO_NAMES.
		if (MERJMissionState.isMastInstrument(instrumentName)) {
			return MERJMissionState.MAST_KINEMATICS_RESOURCE_NAMES;
		} else if (MERJMissionState.isArmInstrument(instrumentName)) {
			return MERJMissionState.ARM_KINEMATICS_RESOURCE_NAMES;
		}
		return Mission.NO_NAMES;
	}

	public String[] getInstrumentKinematicsResourceNames() {
		return MERJMissionState.INSTRUMENT_KINEMATICS_RESOURCE_NAMES;
	}

	public String getInstrumentNameResourceName() {
		return "instName";
	}

	public String[] getAvailableInstrumentNames() {
		return MERJMissionState.INSTRUMENT_NAMES;
	}

	static Class instanceRootProviderClass;

	/**
	 * Turns the checked ClassNotFoundException into an Error. That lets this be used in field
	 * initializers and conditional expressions, which cannot throw checked exceptions here.
	 */
	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
