/*
 * Defines the FIDO rover's mission state: resource names, instrument id, name and type tables, and
 * the rover and site coordinate frames. setupMissionSpecificMissionStateElements registers each
 * resource as a plain, accumulating, copied or computed element. The computed elements get their
 * values from the Function objects declared here, which read their argument maps and the static
 * instrument tables. updateRoverFrame and updateSiteFrame turn the position and heading resources
 * into coordinate frames. Each frame is looked up or created on its first update and is then
 * changed in place on later calls.
 */
package wits.mission.fido.common.state;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.vecmath.AxisAngle4d;
import javax.vecmath.Quat4d;

import wits.core.common.debug.Trace;
import wits.core.common.math.Quaternions;
import wits.core.common.math.SphericalTransformer;
import wits.core.common.state.FrameID;
import wits.core.common.state.JMissionState;
import wits.core.common.state.gen.CoordinateFrame;
import wits.core.common.state.gen.Orientation;
import wits.core.common.state.gen.Translation;
import wits.core.uplink.sim.GenericDOValueComputor;
import wits.core.uplink.sim.dobj.DependentObject;

/**
 * FIDOJMissionState is the FIDO rover's mission state: its resources, instruments
 * and coordinate frames.
 *
 */
public class FIDOJMissionState extends JMissionState {
    private static final String cvsid = "$Id: FIDOJMissionState.java,v 1.67 2003/09/05 03:52:17 lmorgan Exp $";

    ///////////////////////////////////////////////////////////////////////////
    // CONSTANTS

    public static final double FIDO_WHEEL_DIAMETER = 0.200;
    /**
     * Derived from the diameter, so 0.200/2.0 gives 0.1; change the diameter and the radius
     * follows.
     */
    public static final double FIDO_WHEEL_RADIUS = FIDO_WHEEL_DIAMETER/2.0;

    ///////////////////////////////////////////////////////////////////////////
    // RESOURCE NAMES

    public static final String RN_MILLIS = "millis";
    public static final String RN_WATTHRS = "watthrs";
    public static final String RN_BITS = "bits";
    public static final String RN_DOWNLINK_BUFFER = "downlinkBuffer";
    public static final String RN_DTE_BITS = "dteBits";
    public static final String RN_UHF_BITS = "uhfBits";
    public static final String RN_INST_ID = "instID";
    public static final String RN_INST_NAME = "instName";
    /**
     * Parallel with RN_ARM_DELTA by index: the loop at registration accumulates RN_ARM_DELTA[i]
     * into RN_ARM[i], so both arrays need the same length and order.
     */
    public static final String[] RN_ARM = new String[] { "instArmJoint1Angle",
							 "instArmJoint2Angle",
							 "instArmJoint3Angle",
							 "instArmJoint4Angle" };
    public static final String[] RN_ARM_DELTA = new String[] { "instArmJoint1AngleDelta",
							       "instArmJoint2AngleDelta",
							       "instArmJoint3AngleDelta",
							       "instArmJoint4AngleDelta" };
    /**
     * Parallel with RN_MAST_DELTA by index, in the same way as the arm arrays.
     */
    public static final String[] RN_MAST = new String[] { "mastJoint1Angle",
							  "mastJoint2Angle",
							  "mastJoint3Angle",
							  "mastJoint4Angle" };
    public static final String[] RN_MAST_DELTA = new String[] { "mastJoint1AngleDelta",
								"mastJoint2AngleDelta",
								"mastJoint3AngleDelta",
								"mastJoint4AngleDelta" };
    public static final String RN_ROCKER = "rockerPotAngle";
    public static final String RN_BOGIE_LEFT = "leftBogieAngle";
    public static final String RN_BOGIE_RIGHT = "rightBogieAngle";
    /**
     * Six names, one per steering wheel, each registered as a copy element.
     */
    public static final String[] RN_STEERING_WHEEL = new String[] { "steeringWheel0Angle",
								    "steeringWheel1Angle",
								    "steeringWheel2Angle",
								    "steeringWheel3Angle",
								    "steeringWheel4Angle",
								    "steeringWheel5Angle" };
    public static final String RN_SITE_GLOBAL_X = "siteGlobalPositionX";
    public static final String RN_SITE_GLOBAL_Y = "siteGlobalPositionY";
    public static final String RN_ROVER_LOCAL_X = "roverLocalPositionX";
    public static final String RN_ROVER_LOCAL_Y = "roverLocalPositionY";
    public static final String RN_ROVER_LOCAL_Z = "roverLocalPositionZ";
    public static final String RN_ROVER_LOCAL_X_DELTA = "roverLocalPositionXDelta";
    public static final String RN_ROVER_LOCAL_Y_DELTA = "roverLocalPositionYDelta";
    public static final String RN_ROVER_HEADING = "roverHeading";
    public static final String RN_ROVER_TILT = "roverTilt";
    public static final String RN_ROVER_ROLL = "roverRoll";
    public static final String RN_SOL = "roverSolNumber";
    public static final String RN_SITE = "roverPanoramaSiteNumber";
    public static final String RN_LOCATION = "roverLocationSiteNumber";
    public static final String RN_COMMAND_ID = "roverCommandId";

    /**
     * Index-aligned with PRETTY_CHARTABLE_NAMES, so RN_DTE_BITS pairs with "DTE" and RN_WATTHRS
     * pairs with "Energy (Wh)"; reordering one array without the other mislabels the values.
     */
    public static final String[] CHARTABLE_RESOURCE_NAMES = new String[] {
	RN_DTE_BITS,
	RN_UHF_BITS,
	RN_BITS,
	RN_MILLIS,
	RN_WATTHRS
    };
    /**
     * Display labels in the same order and count as CHARTABLE_RESOURCE_NAMES.
     */
    public static final String[] PRETTY_CHARTABLE_NAMES = new String[] {
	"DTE",
	"UHF",
	"Data Volume",
	"Time (ms)",
	"Energy (Wh)"
    };
    /**
     * Shares the same array object as CHARTABLE_RESOURCE_NAMES, so a write to an element of one
     * shows in the other.
     */
    public static final String[] ACCUMULATING_RESOURCE_NAMES = CHARTABLE_RESOURCE_NAMES;
    /**
     * The site X and Y, the rover's local X, Y and Z, and the heading; updateRoverFrame and
     * updateSiteFrame read their frames only from these six resources.
     */
    public static final String[] FRAME_DEFINING_RESOURCE_NAMES = new String[] {
	RN_SITE_GLOBAL_X,
	RN_SITE_GLOBAL_Y,
	RN_ROVER_LOCAL_X,
	RN_ROVER_LOCAL_Y,
	RN_ROVER_LOCAL_Z,
	RN_ROVER_HEADING
    };

    ///////////////////////////////////////////////////////////////////////////
    // computed resources

    public static final String[] BITS_ARGS = new String[] {RN_BITS, RN_DOWNLINK_BUFFER};
    /**
     * Each BitsFunction passes the bits value through only when the downlink buffer equals its
     * label, so the bits of one state count toward DTE or UHF, never both.
     */
    public static final GenericDOValueComputor.Function DTE_BITS_FUNCTION = new BitsFunction("DTE");
    public static final GenericDOValueComputor.Function UHF_BITS_FUNCTION = new BitsFunction("UHF");
    /**
     * Maps the instID argument to a name through INSTRUMENT_NAME_FOR_ID. The map is filled by the
     * static block further down, but this is safe because compute runs only after class
     * initialization has finished.
     */
    public static final GenericDOValueComputor.Function INST_NAME_FUNCTION  =
	new GenericDOValueComputor.Function() {
	    public Object compute(LinkedHashMap argMap, DependentObject dobj) {
		// The cast needs an Integer, which matches the Integer.class registration of RN_INST_ID;
		// an id with no entry yields a null name.
		Integer instID = (Integer)argMap.get(RN_INST_ID);
		return (String)INSTRUMENT_NAME_FOR_ID.get(instID);
	    }
	};

    ///////////////////////////////////////////////////////////////////////////
    // instrument constants
    
    public static final int INST_ID_FIDO = 0;
    public static final int INST_ID_IPS = 1;
    public static final int INST_ID_RAMAN = 2;
    public static final int INST_ID_MINICORER = 3;
    public static final int INST_ID_MICROIMAGER = 4;
    public static final int INST_ID_PANCAMSINGLE = 5;
    public static final int INST_ID_PANCAMTRIPLE = 6;
    public static final int INST_ID_MOESSBAUER = 7;
    public static final int INST_ID_NAVCAM = 8;
    public static final int INST_ID_FRONTHAZCAM = 9;
    public static final int INST_ID_REARHAZCAM = 10;
    public static final int INST_ID_BELLYCAM = 11;
    public static final int INST_ID_COMMAND = 12;
    public static final int INST_ID_APXS = 13; // Alpha Particle X-Ray Spectrometer
    public static final int INST_ID_RAT = 14; // Rock abrasion tool
    public static final int INST_ID_MINITES = 15; // miniTES

    public static final String INST_NAME_FIDO = "fido";
    public static final String INST_NAME_IPS = "ips";
    public static final String INST_NAME_RAMAN = "raman";
    public static final String INST_NAME_MINICORER = "miniCorer";
    public static final String INST_NAME_MICROIMAGER = "microImager";
    /**
     * Single and triple pancam share the name "pancam", so the name-keyed tables cannot tell them
     * apart.
     */
    public static final String INST_NAME_PANCAMSINGLE = "pancam";
    public static final String INST_NAME_PANCAMTRIPLE = "pancam";
    public static final String INST_NAME_MOESSBAUER = "moessbauer";
    public static final String INST_NAME_NAVCAM = "navcam";
    public static final String INST_NAME_FRONTHAZCAM = "frontHazcam";
    public static final String INST_NAME_REARHAZCAM = "rearHazcam";
    public static final String INST_NAME_BELLYCAM = "bellyCam";
    public static final String INST_NAME_COMMAND = "command";
    public static final String INST_NAME_APXS = "apxs";
    public static final String INST_NAME_RAT = "rat";
    public static final String INST_NAME_MINITES = "miniTES";

    /**
     * Keys are Integer ids 0 to 15 from the INST_ID_* constants; values are the INST_NAME_*
     * strings.
     */
    protected static final Map INSTRUMENT_NAME_FOR_ID;

    /**
     * instrument type per instrument name; unknown names map to -1.
     */
    protected static final Map INSTRUMENT_TYPE_FOR_NAME;

    ///////////////////////////////////////////////////////////////////////////
    // instantiated data
    
    protected CoordinateFrame siteFrame = null, roverFrame = null;
    /**
     * Scratch objects reused on every updateRoverFrame call to build the heading rotation; only
     * the copied quaternion components end up in the frame.
     */
    protected AxisAngle4d roverFrameRotationAA = new AxisAngle4d();
    protected Quat4d roverFrameRotationQuat4d = new Quat4d();

    ///////////////////////////////////////////////////////////////////////////
    // class-initialization code

    static {
	// populate the maps
	INSTRUMENT_NAME_FOR_ID = new HashMap();
	INSTRUMENT_NAME_FOR_ID.put(new Integer(INST_ID_FIDO), INST_NAME_FIDO);
	INSTRUMENT_NAME_FOR_ID.put(new Integer(INST_ID_IPS), INST_NAME_IPS);
	INSTRUMENT_NAME_FOR_ID.put(new Integer(INST_ID_RAMAN), INST_NAME_RAMAN);
	INSTRUMENT_NAME_FOR_ID.put(new Integer(INST_ID_MINICORER), INST_NAME_MINICORER);
	INSTRUMENT_NAME_FOR_ID.put(new Integer(INST_ID_MICROIMAGER), INST_NAME_MICROIMAGER);
	// Both pancam ids map to the same name "pancam".
	INSTRUMENT_NAME_FOR_ID.put(new Integer(INST_ID_PANCAMSINGLE), INST_NAME_PANCAMSINGLE);
	INSTRUMENT_NAME_FOR_ID.put(new Integer(INST_ID_PANCAMTRIPLE), INST_NAME_PANCAMTRIPLE);
	INSTRUMENT_NAME_FOR_ID.put(new Integer(INST_ID_MOESSBAUER), INST_NAME_MOESSBAUER);
	INSTRUMENT_NAME_FOR_ID.put(new Integer(INST_ID_NAVCAM), INST_NAME_NAVCAM);
	INSTRUMENT_NAME_FOR_ID.put(new Integer(INST_ID_FRONTHAZCAM), INST_NAME_FRONTHAZCAM);
	INSTRUMENT_NAME_FOR_ID.put(new Integer(INST_ID_REARHAZCAM), INST_NAME_REARHAZCAM);
	INSTRUMENT_NAME_FOR_ID.put(new Integer(INST_ID_BELLYCAM), INST_NAME_BELLYCAM);
	INSTRUMENT_NAME_FOR_ID.put(new Integer(INST_ID_COMMAND), INST_NAME_COMMAND);
	INSTRUMENT_NAME_FOR_ID.put(new Integer(INST_ID_APXS), INST_NAME_APXS);
	INSTRUMENT_NAME_FOR_ID.put(new Integer(INST_ID_RAT), INST_NAME_RAT);
	INSTRUMENT_NAME_FOR_ID.put(new Integer(INST_ID_MINITES), INST_NAME_MINITES);
	// Most names map to -1. The exceptions are navcam 0, ips 1, pancam 2 and miniTES 3. The second
	// pancam entry writes the same key and value again.
	INSTRUMENT_TYPE_FOR_NAME = new HashMap();
	INSTRUMENT_TYPE_FOR_NAME.put(INST_NAME_FIDO, new Integer(-1));
	INSTRUMENT_TYPE_FOR_NAME.put(INST_NAME_IPS, new Integer(1));
	INSTRUMENT_TYPE_FOR_NAME.put(INST_NAME_RAMAN, new Integer(-1));
	INSTRUMENT_TYPE_FOR_NAME.put(INST_NAME_MINICORER, new Integer(-1));
	INSTRUMENT_TYPE_FOR_NAME.put(INST_NAME_MICROIMAGER, new Integer(-1));
	INSTRUMENT_TYPE_FOR_NAME.put(INST_NAME_PANCAMSINGLE, new Integer(2));
	INSTRUMENT_TYPE_FOR_NAME.put(INST_NAME_PANCAMTRIPLE, new Integer(2));
	INSTRUMENT_TYPE_FOR_NAME.put(INST_NAME_MOESSBAUER, new Integer(-1));
	INSTRUMENT_TYPE_FOR_NAME.put(INST_NAME_NAVCAM, new Integer(0));
	INSTRUMENT_TYPE_FOR_NAME.put(INST_NAME_FRONTHAZCAM, new Integer(-1));
	INSTRUMENT_TYPE_FOR_NAME.put(INST_NAME_REARHAZCAM, new Integer(-1));
	INSTRUMENT_TYPE_FOR_NAME.put(INST_NAME_BELLYCAM, new Integer(-1));
	INSTRUMENT_TYPE_FOR_NAME.put(INST_NAME_COMMAND, new Integer(-1));
	INSTRUMENT_TYPE_FOR_NAME.put(INST_NAME_APXS, new Integer(-1));
	INSTRUMENT_TYPE_FOR_NAME.put(INST_NAME_RAT, new Integer(-1));
	INSTRUMENT_TYPE_FOR_NAME.put(INST_NAME_MINITES, new Integer(3));
    }
  

    ///////////////////////////////////////////////////////////////////////////
    // constructors

    /**
     * construct a FIDOJMissionState.
     */
    public FIDOJMissionState() {
	// Makes the ROVER frame name the native frame of this state's frames.
	getFrames().setNativeFrameID(FIDOFrameID.ROVER_FRAME_NAME);
    }

    /**
     *	registers the FIDO-specific mission state elements.
     */
    protected void setupMissionSpecificMissionStateElements() {
	// Each accumulating registration here follows the plain addMSE of the same name.
	addMSE(RN_MILLIS);
	addAccumulatingMSE(RN_MILLIS);
	addMSE(RN_WATTHRS);
	addAccumulatingMSE(RN_WATTHRS);
	addMSE(RN_BITS);
	addAccumulatingMSE(RN_BITS);
	// The downlink buffer is stored as a String and is registered before the computed elements
	// that take it as an argument through BITS_ARGS.
	addCopyMSE(RN_DOWNLINK_BUFFER, String.class);
	// DTE and UHF bits are Doubles computed from BITS_ARGS, and each computed value is then also
	// registered as accumulating.
	addComputedMSE(RN_DTE_BITS, Double.class, BITS_ARGS, null, null, DTE_BITS_FUNCTION);
	addAccumulatingMSE(RN_DTE_BITS);
	addComputedMSE(RN_UHF_BITS, Double.class, BITS_ARGS, null, null, UHF_BITS_FUNCTION);
	addAccumulatingMSE(RN_UHF_BITS);
	addMSE(RN_INST_ID, Integer.class);
	// The name is computed from the single RN_INST_ID argument through INST_NAME_FUNCTION.
	addComputedMSE(RN_INST_NAME, String.class, RN_INST_ID, null, null, INST_NAME_FUNCTION);
	// The loop bound comes from the delta array but also indexes RN_ARM, so RN_ARM must be at
	// least as long; both hold four names.
	for (int i = 0; i < RN_ARM_DELTA.length; ++i) {
	    addMSE(RN_ARM_DELTA[i]);
	    addAccumulatingMSE(RN_ARM[i], RN_ARM_DELTA[i]);
	}
	for (int i = 0; i < RN_MAST_DELTA.length; ++i) {
	    addMSE(RN_MAST_DELTA[i]);
	    addAccumulatingMSE(RN_MAST[i], RN_MAST_DELTA[i]);
	}
	addMSE(RN_ROCKER);
	addMSE(RN_BOGIE_LEFT);
	addMSE(RN_BOGIE_RIGHT);
	for (int i = 0; i < RN_STEERING_WHEEL.length; ++i) addCopyMSE(RN_STEERING_WHEEL[i]);
	addCopyMSE(RN_SITE_GLOBAL_X);
	addCopyMSE(RN_SITE_GLOBAL_Y);
	// Local X and Y build up from their deltas, while local Z and the heading are copied as they
	// stand.
	addMSE(RN_ROVER_LOCAL_X_DELTA);
	addAccumulatingMSE(RN_ROVER_LOCAL_X, RN_ROVER_LOCAL_X_DELTA);
	addMSE(RN_ROVER_LOCAL_Y_DELTA);
	addAccumulatingMSE(RN_ROVER_LOCAL_Y, RN_ROVER_LOCAL_Y_DELTA);
	addCopyMSE(RN_ROVER_LOCAL_Z);
	addCopyMSE(RN_ROVER_HEADING);
	addCopyMSE(RN_SITE, Integer.class);
	addCopyMSE(RN_LOCATION, Integer.class);
    }

    ///////////////////////////////////////////////////////////////////////////
    // methods

    /**
     * @return roverPanoramaSiteNumber
     */
    public int getSite() { return getInt(RN_SITE, -1); }
    /**
     * @return roverLocationSiteNumber
     */
    public int getPosition() { return getInt(RN_LOCATION, -1); }

    /**
     * @return instID
     */
    public int getInstrumentID() { return getInt(RN_INST_ID, -1); }

    /**
     * @param id one of the INST_ID_* constants
     * @return the instrument name for the id
     */
    public static String getInstrumentNameForID(int id) {return (String)INSTRUMENT_NAME_FOR_ID.get(new Integer(id));}

    /**
     * Returns the timetag of the given state.
     */
    public static String getAcquisitionTime(JMissionState mstate) {return mstate.getString("timetag", "00000000000000");}

    /**
     *  @return a string array of the state data in printable format.
     */
    public String[] getDisplayText(String meName) {return super.getDisplayText(meName);}

    /**
     * A name with no table entry, null included, gives -1. For example, "navcam" gives 0, "pancam"
     * gives 2 and "unknownInst" gives -1.
     */
    public static int getInstTypeForInstName(String instName) {
	Integer type = (Integer)INSTRUMENT_TYPE_FOR_NAME.get(instName);
	if (type == null) return -1;
	return type.intValue();
    }

    
    /**
     * The "instName" key is the same string as RN_INST_NAME; when it is absent the default "" has
     * no table entry, so the result is -1.
     */
    public int getInstType() {
	return getInstTypeForInstName(this.getString("instName", ""));
    }

    /** prepare the State for the garbage collector. */
    public void destroy() {
        // Adds nothing to the superclass cleanup.
        super.destroy();
    }

    /**
     * Overridden with an empty body, so nothing is drawn here.
     */
    protected void updateGlyphs() {}

    /**
     * update the frames.
     *
     */
    public void updateFrames() {
	// Refreshes both frames from the current resource values.
	updateRoverFrame();
	updateSiteFrame();
    }

    /**
     * update a frame.
     *
     * @param frameID the FrameID of the frame to update
     */
    public void updateFrame(FrameID frameID) {
	// Dispatches by equality with the two FIDO constants; any other frame ID is only reported
	// through Trace.error, and no frame is changed.
	if (FIDOFrameID.ROVER.equals(frameID)) updateRoverFrame();
	else if (FIDOFrameID.SITE.equals(frameID)) updateSiteFrame();
	else Trace.error("unknown frameID \"" + frameID + "\"");
    }

    /**
     * update the rover frame.
     */
    public void updateRoverFrame() {
	// On the first call, reuses an existing frame with this name or creates and registers a new
	// one. Either way it then gives the frame a fresh Translation and Orientation. Later calls
	// skip this and update those objects in place.
	if (roverFrame == null) {
	    roverFrame = lookupCoordinateFrame(FIDOFrameID.ROVER_FRAME_NAME);
	    if (roverFrame == null) {
		roverFrame = new CoordinateFrame();
		getFrames().addCoordinateFrame(roverFrame);
	    }
	    roverFrame.setFrameID(FIDOFrameID.ROVER_FRAME_NAME);
	    roverFrame.setTranslation(new Translation());
	    roverFrame.setOrientation(new Orientation());
	}
	Translation t = roverFrame.getTranslation();
	// The rover position is the site origin plus the local offset; for example, site X 100.0 and
	// local X 2.5 give 102.5, and unset resources count as 0.0.
	t.setX(getDouble(RN_SITE_GLOBAL_X, 0.0) + getDouble(RN_ROVER_LOCAL_X, 0.0));
	t.setY(getDouble(RN_SITE_GLOBAL_Y, 0.0) + getDouble(RN_ROVER_LOCAL_Y, 0.0));
	// Z comes only from the local Z, because the site frame's Z is fixed at 0.
	t.setZ(getDouble(RN_ROVER_LOCAL_Z, 0.0));
	// AxisAngle4d takes the angle in radians: a heading of 0 gives the identity quaternion
	// (0,0,0,1), and π/2 gives z = w ≈ 0.7071.
	roverFrameRotationAA.set(0.0, 0.0, 1.0, getDouble(RN_ROVER_HEADING, 0.0)); // heading about the z axis
	roverFrameRotationQuat4d.set(roverFrameRotationAA);
	Orientation o = roverFrame.getOrientation();
	// The four quaternion components are copied one by one into the frame's Orientation.
	o.setX(roverFrameRotationQuat4d.x);
	o.setY(roverFrameRotationQuat4d.y);
	o.setZ(roverFrameRotationQuat4d.z);
	o.setW(roverFrameRotationQuat4d.w);
    }

    /**
     * update the site frame.
     */
    public void updateSiteFrame() {
	// Created or found and then reset the same way as the rover frame.
	if (siteFrame == null) {
	    siteFrame = lookupCoordinateFrame(FIDOFrameID.SITE_FRAME_NAME);
	    if (siteFrame == null) {
		siteFrame = new CoordinateFrame();
		getFrames().addCoordinateFrame(siteFrame);
	    }
	    siteFrame.setFrameID(FIDOFrameID.SITE_FRAME_NAME);
	    siteFrame.setTranslation(new Translation());
	    siteFrame.setOrientation(new Orientation());
	}
	Translation t = siteFrame.getTranslation();
	t.setX(getDouble(RN_SITE_GLOBAL_X, 0.0));
	t.setY(getDouble(RN_SITE_GLOBAL_Y, 0.0));
	// The site frame is only translated in X and Y: it sits at Z 0 with the identity orientation.
	t.setZ(0.0);
	Orientation o = siteFrame.getOrientation();
	o.setX(Quaternions.IDENTITY.x);
	o.setY(Quaternions.IDENTITY.y);
	o.setZ(Quaternions.IDENTITY.z);
	o.setW(Quaternions.IDENTITY.w);
    }

    /**
     * Returns null for every instrument name.
     */
    public SphericalTransformer getMastInstrumentSphericalTransformer(String instName) {
	return null;
    }

    ///////////////////////////////////////////////////////////////////////////
    // static utilities

    /**
     * static inner class for BITS function
     */
    protected static class BitsFunction implements GenericDOValueComputor.Function {
	/**
	 * The buffer label this function matches, such as "DTE" or "UHF".
	 */
	private String bitType;
	BitsFunction(String pBitType) {
	    // A null label is rejected here, so the equals call in compute always has a receiver; a
	    // null buffer argument just compares unequal and gives 0.0.
	    if (pBitType == null) throw new IllegalArgumentException("null bitType");
	    bitType = pBitType;
	}
	public Object compute(LinkedHashMap argMap, DependentObject dobj) {
	    String buffer = (String)argMap.get(RN_DOWNLINK_BUFFER);
	    // RN_BITS must be present as a Number; a missing value causes a NullPointerException.
	    double bits = ((Number)argMap.get(RN_BITS)).doubleValue();
	    // For example, buffer "DTE" and bits 4096 make the DTE function return 4096.0 and the UHF
	    // function return 0.0.
	    return new Double(bitType.equals(buffer) ? bits : 0.0);
	}
    }
}
