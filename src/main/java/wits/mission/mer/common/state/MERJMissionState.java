package wits.mission.mer.common.state;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.media.j3d.Transform3D;
import javax.vecmath.AxisAngle4d;
import javax.vecmath.Matrix3d;
import javax.vecmath.Point3d;
import javax.vecmath.Quat4d;
import javax.vecmath.Vector3d;

import wits.core.Mission;
import wits.core.common.cache.MathPool;
import wits.core.common.debug.Trace;
import wits.core.common.math.Misc;
import wits.core.common.math.Points;
import wits.core.common.math.Quaternions;
import wits.core.common.math.SphericalTransformer;
import wits.core.common.math.Transforms;
import wits.core.common.math.Vectors;
import wits.core.common.preferences.WITSPreferences;
import wits.core.common.state.DefFrame;
import wits.core.common.state.FrameID;
import wits.core.common.state.JMissionState;
import wits.core.common.state.gen.CoordinateFrame;
import wits.core.common.state.gen.Orientation;
import wits.core.common.state.gen.Translation;
import wits.core.common.xmlutil.JSettingMap;
import wits.core.common.xmlutil.SettingChangeAdapter;
import wits.core.downlink.cmod.CAHV;
import wits.core.uplink.sim.GenericDOValueComputor;
import wits.mission.mer.MER;
import wits.mission.mer.common.kinematics.MERKinematics;
import wits.mission.mer.common.kinematics.MERMastKinematics;
import wits.mission.mer.downlink.content.MERImageContent;

/**
 *  Mars Exploration Rovers specific mission state.
 *
 */
public class MERJMissionState extends JMissionState {
	
	///////// constants

	private static final String cvsid = "$Id: MERJMissionState.java,v 1.61 2003/11/05 21:09:22 devuser Exp $";
	
	public static final String SHOW_PDS_ANGLE_VECTOR_WARNINGS_SETTING_NAME = "showPDSAngleVectorWarnings";

	public static final double MER_ROVER_CENTER_TO_CENTER_WHEEL_AXLE = 0.0802;
	public static final double MER_WEB_BOTTOM_TO_GROUND = 0.294;
	
	public static final String PDS_CAPTURE_SCALAR_PATTERN = "\\s*([^,]+)\\s*";
	public static final String PDS_CAPTURE_ANGLE_PATTERN = "\\s*([^,]+)\\s*<rad>\\s*";
	
	public static final Pattern PDS_POINT_PATTERN
	  = Pattern.compile(
	    "\\s*\\(\\s*([^,]+)\\s*,\\s*([^,]+)\\s*,\\s*([^,]+)\\s*\\)\\s*"
	    );
	public static final Pattern PDS_QUAT_PATTERN
	  = Pattern.compile(
	    "\\s*\\(\\s*([^,]+)\\s*,\\s*([^,]+)\\s*,\\s*([^,]+)\\s*,\\s*([^,]+)\\s*\\)\\s*"
	    );

	public static final String RN_PDS_ROVER_ORIGIN_OFFSET_VECTOR
	  = "ROVER_COORDINATE_SYSTEM.ORIGIN_OFFSET_VECTOR";
	public static final String RN_PDS_ROVER_ORIGIN_ROTATION_QUATERNION
	  = "ROVER_COORDINATE_SYSTEM.ORIGIN_ROTATION_QUATERNION";

	public static final String RN_PDS_INSTRUMENT_ID
	  = "INSTRUMENT_ID";
	public static final String RN_PDS_PRODUCT_ID
	  = "PRODUCT_ID";

	public static final String RN_PDS_RMC       = "ROVER_MOTION_COUNTER";
	public static final String RN_PDS_SOL = "PLANET_DAY_NUMBER";
	
	public static final String RN_PDS_IDD_ARTICULATION_DEVICE_ANGLE
	  = "IDD_ARTICULATION_STATE.ARTICULATION_DEVICE_ANGLE";
	/**
	 * Offsets index into the ARTICULATION_DEVICE_ANGLE vectors; addVirtualSettings reads from
	 * these positions.
	 */
	public static final int PDS_IDD_POT_OFFSET = 5;
	public static final int PDS_IDD_ENCODER_OFFSET = 0;

	public static final String RN_PDS_CHASSIS_ARTICULATION_DEVICE_ANGLE
	  = "CHASSIS_ARTICULATION_STATE.ARTICULATION_DEVICE_ANGLE";
	public static final int PDS_CHASSIS_STEERING_OFFSET = 0;
	public static final int PDS_CHASSIS_BOGIE_OFFSET = 4;
	public static final int PDS_CHASSIS_DIFFERENTIAL_OFFSET = 6;

	public static final String RN_PDS_PMA_ARTICULATION_DEVICE_ANGLE
	  = "PMA_ARTICULATION_STATE.ARTICULATION_DEVICE_ANGLE";
	public static final int PDS_PMA_MEASURED_OFFSET = 0;
	public static final int PDS_PMA_REQUESTED_OFFSET = 2;
	public static final int PDS_PMA_INITIAL_OFFSET = 4;

	public static final String RN_PDS_HGA_ARTICULATION_DEVICE_ANGLE
	  = "HGA_ARTICULATION_STATE.ARTICULATION_DEVICE_ANGLE";

	public static final String RN_ROVER_LOCAL_TRANSLATION
	  = "roverLocalTranslation";
	public static final String RN_ROVER_LOCAL_ROTATION
	  = "roverLocalRotation";

	public static final String RN_SITE_GLOBAL_TRANSLATION
	  = "siteGlobalTranslation";
	public static final String RN_SITE_GLOBAL_ROTATION
	  = "siteGlobalRotation";

	public static final String RN_CAMERA_MODEL_CENTER
	  = "GEOMETRIC_CAMERA_MODEL.MODEL_COMPONENT_1";
	public static final String RN_CAMERA_MODEL_AXIS
	  = "GEOMETRIC_CAMERA_MODEL.MODEL_COMPONENT_2";
	public static final String RN_CAMERA_MODEL_HORIZONTAL
	  = "GEOMETRIC_CAMERA_MODEL.MODEL_COMPONENT_3";
	public static final String RN_CAMERA_MODEL_VERTICAL
	  = "GEOMETRIC_CAMERA_MODEL.MODEL_COMPONENT_4";

	public static final String RN_DATA_CRITICAL = "hilvl_data_gen_crit";
	public static final String RN_DATA_VERY_HIGH = "hilvl_data_gen_vh";
	public static final String RN_DATA_PANCAM_VERY_HIGH = "hilvl_data_gen_pcvh";
	public static final String RN_DATA_HIGH = "hilvl_data_gen_high";
	public static final String RN_DATA_PANCAM_HIGH = "hilvl_data_gen_pchi";
	public static final String RN_DATA_MEDIUM = "hilvl_data_gen_med";
	public static final String RN_DATA_LOW = "hilvl_data_gen_low";
	public static final String RN_DATA_VERY_LOW = "hilvl_data_gen_vlow";
	public static final String RN_POWER = "hilvl_average_power";
	public static final String RN_ENERGY = "energy";
	public static final String RN_INST_NAME = "instName";
	public static final String RN_IDD_JOINT_ANGLE = "iddJointAngle";
	public static final String RN_STEERING_ANGLE = "steeringAngle";
	public static final String RN_BOGIE_ANGLE = "bogieAngle";
	public static final String RN_DIFFERENTIAL_ANGLE = "differentialAngle";
	public static final String RN_PMA_JOINT_ANGLE = "pmaJointAngle";
	public static final String RN_HGA_JOINT_ANGLE = "hgaJointAngle";
	public static final String[] INTERPRETED_RESOURCE_NAMES
	  = {
	    RN_INST_NAME,
	    RN_DATA_CRITICAL, RN_DATA_VERY_HIGH, RN_DATA_PANCAM_VERY_HIGH,
	    RN_DATA_HIGH, RN_DATA_PANCAM_HIGH, RN_DATA_MEDIUM,
	    RN_DATA_LOW, RN_DATA_VERY_LOW, RN_ENERGY, RN_POWER        
	  	};
	public static final String[] CHARTABLE_RESOURCE_NAMES
	  = {
	    RN_DATA_CRITICAL, RN_DATA_VERY_HIGH, RN_DATA_PANCAM_VERY_HIGH,
	    RN_DATA_HIGH, RN_DATA_PANCAM_HIGH, RN_DATA_MEDIUM,
	    RN_DATA_LOW, RN_DATA_VERY_LOW, RN_ENERGY, "cpu_duration"
	    };
	public static final String[] TOTALABLE_RESOURCE_NAMES
	  = {RN_DATA_CRITICAL, RN_ENERGY, "cpu_duration"};
	public static final String[] NONCRITICAL_RESOURCE_NAMES
	  = {
	    RN_DATA_VERY_HIGH, RN_DATA_PANCAM_VERY_HIGH, RN_DATA_HIGH,
	    RN_DATA_PANCAM_HIGH, RN_DATA_MEDIUM, RN_DATA_LOW, RN_DATA_VERY_LOW
	    };

	/**
	 * These labels match CHARTABLE_RESOURCE_NAMES by index, so both arrays must keep the same
	 * length and order.
	 */
	public static final String[] PRETTY_CHARTABLE_NAMES
	  = {
	    "Critical (bits)", "V. High (bits)", "PC V. High (bits)",
	    "High (bits)", "PC High (bits)", "Medium (bits)", "Low (bits)",
	    "Very Low (bits)", "Energy (W-h)", "Duration (s)"
	    };

	/**
	 * This is the same array object as CHARTABLE_RESOURCE_NAMES, so a change to one element shows
	 * in both.
	 */
	public static final String[] ACCUMULATING_RESOURCE_NAMES
	  = CHARTABLE_RESOURCE_NAMES;

	public static final String[] FRAME_DEFINING_RESOURCE_NAMES
	  = {
	    RN_SITE_GLOBAL_TRANSLATION, RN_SITE_GLOBAL_ROTATION,
	    RN_ROVER_LOCAL_TRANSLATION, RN_ROVER_LOCAL_ROTATION
	    };
	public static final String[] MAST_KINEMATICS_RESOURCE_NAMES
	  = {RN_PMA_JOINT_ANGLE};
	public static final String[] ARM_KINEMATICS_RESOURCE_NAMES
	  = {RN_IDD_JOINT_ANGLE};
	public static final String[] INSTRUMENT_KINEMATICS_RESOURCE_NAMES
	  = {RN_PMA_JOINT_ANGLE, RN_IDD_JOINT_ANGLE};

	public static final String[] ENERGY_ARGS
	  = {RN_POWER, "duration"};

	/** the instrument name for the MER rover */
	public static final String INST_NAME_MER = "MER";

	/** the instrument name for the front hazcam device */
	public static final String INST_NAME_FRONT_HAZCAM = "FRONT_HAZCAM";

	/** the instrument name for the rear hazcam device */
	public static final String INST_NAME_REAR_HAZCAM = "REAR_HAZCAM";

	/** the instrument name for the navcam device */
	public static final String INST_NAME_NAVCAM = "NAVCAM";

	/** the instrument name for the pancam device */
	public static final String INST_NAME_PANCAM = "PANCAM";

	/** the instrument name for the mini tes device 20mrad */
	public static final String INST_NAME_MINI_TES_20_MRAD = "MINI-TES-20-MRAD";

	/** the instrument name for the mini tes device 8mrad */
	public static final String INST_NAME_MINI_TES_8_MRAD = "MINI-TES-8-MRAD";

	/** the instrument name for the micro imager device */
	public static final String INST_NAME_MI = "MI";

	/** the instrument name for the apxs device */
	public static final String INST_NAME_APXS = "APXS";

	/** the instrument name for the mossbauer device */
	public static final String INST_NAME_MB = "MB";

	/** the instrument name for the RAT device */
	public static final String INST_NAME_RAT = "RAT";

	/** the set of MER asset names which are attached to the PMA */
	public static final Set MAST_INSTRUMENTS = new LinkedHashSet();
	static {
		// LinkedHashSet keeps iteration in insertion order.
		MAST_INSTRUMENTS.add(INST_NAME_NAVCAM);
		MAST_INSTRUMENTS.add(INST_NAME_PANCAM);
		MAST_INSTRUMENTS.add(INST_NAME_MINI_TES_20_MRAD);
		MAST_INSTRUMENTS.add(INST_NAME_MINI_TES_8_MRAD);
	}

	/** the set of MER asset names which are attached to the arm */
	public static final Set ARM_INSTRUMENTS = new LinkedHashSet();
	static {
		ARM_INSTRUMENTS.add(INST_NAME_MI);
		ARM_INSTRUMENTS.add(INST_NAME_APXS);
		ARM_INSTRUMENTS.add(INST_NAME_MB);
		ARM_INSTRUMENTS.add(INST_NAME_RAT);
	}

	/** the set of MER asset names which are attached to the body */
	public static final Set BODY_INSTRUMENTS = new LinkedHashSet();
	static {
		BODY_INSTRUMENTS.add(INST_NAME_FRONT_HAZCAM);
		BODY_INSTRUMENTS.add(INST_NAME_REAR_HAZCAM);
	}

	/** maps MER instrument names to their kinematic eye numbers */
	private static HashMap instrumentEyeNumbers = new HashMap();
	static {
		// Static initializers run in textual order, so instrumentEyeNumbers must stay declared
		// before this block.
		registerInstrumentEye(MERJMissionState.INST_NAME_PANCAM, 1);
		registerInstrumentEye(MERJMissionState.INST_NAME_MINI_TES_8_MRAD, 5);
		registerInstrumentEye(MERJMissionState.INST_NAME_MINI_TES_20_MRAD, 5);
	}
	/**
	 * all MER asset names which are attached to the PMA, ARM, or BODY,
	 * as well as the MER asset itself
	 */
	public static final String[] INSTRUMENT_NAMES
	  = {
	    INST_NAME_MER,
	    INST_NAME_FRONT_HAZCAM, INST_NAME_REAR_HAZCAM, INST_NAME_NAVCAM, INST_NAME_PANCAM,
	    INST_NAME_MINI_TES_20_MRAD, INST_NAME_MINI_TES_8_MRAD, INST_NAME_MI,
	    INST_NAME_APXS, INST_NAME_MB, INST_NAME_RAT
	    };

	/** map fido instrument names to MER instrument names */
	public static final Map FIDO_INST_NAME_TO_MER_INST_NAME = new HashMap();
	static {
		// Names mapped to null behave like unknown names, because get returns null in both cases.
		FIDO_INST_NAME_TO_MER_INST_NAME.put("fido", INST_NAME_MER);
		FIDO_INST_NAME_TO_MER_INST_NAME.put("ips", null);
		FIDO_INST_NAME_TO_MER_INST_NAME.put("raman", null);
		FIDO_INST_NAME_TO_MER_INST_NAME.put("miniCorer", null);
		FIDO_INST_NAME_TO_MER_INST_NAME.put("microImager", INST_NAME_MI);
		FIDO_INST_NAME_TO_MER_INST_NAME.put("pancam", INST_NAME_PANCAM);
		FIDO_INST_NAME_TO_MER_INST_NAME.put("pancam", INST_NAME_PANCAM);
		FIDO_INST_NAME_TO_MER_INST_NAME.put("moessbauer", INST_NAME_MB);
		FIDO_INST_NAME_TO_MER_INST_NAME.put("navcam", INST_NAME_NAVCAM);
		FIDO_INST_NAME_TO_MER_INST_NAME.put("frontHazcam", INST_NAME_FRONT_HAZCAM);
		FIDO_INST_NAME_TO_MER_INST_NAME.put("rearHazcam", INST_NAME_REAR_HAZCAM);
		FIDO_INST_NAME_TO_MER_INST_NAME.put("bellyCam", null);
		FIDO_INST_NAME_TO_MER_INST_NAME.put("command", null);
		FIDO_INST_NAME_TO_MER_INST_NAME.put("apxs", INST_NAME_APXS);
		FIDO_INST_NAME_TO_MER_INST_NAME.put("rat", INST_NAME_RAT);
		// HACK: LET'S FORCE MINI-TES
		FIDO_INST_NAME_TO_MER_INST_NAME.put("miniTES", INST_NAME_MINI_TES_20_MRAD);
	}

	///////// fields

	protected CoordinateFrame siteFrame = null;
	protected CoordinateFrame roverFrame = null;
	protected CoordinateFrame localLevelFrame = null;
	protected CoordinateFrame pmaFrame = null;
	protected CoordinateFrame miniTESFrame = null;
	protected CoordinateFrame lcmdFrame = null;
	protected Point3d roverFrameTranslationPoint3d = new Point3d();
	protected Quat4d roverFrameRotationQuat4d = new Quat4d();
	protected Point3d siteFrameTranslationPoint3d = new Point3d();
	protected Quat4d siteFrameRotationQuat4d = new Quat4d();
	protected MERFrameRepository frameRepository;

	
	///////// methods

	public MERJMissionState() {
		super();

		// setup the FrameID for this JMissionState.
		getFrames().setNativeFrameID(MERFrameID.ROVER_FRAME_NAME);

		// The MER singleton must exist before this state is constructed.
		frameRepository = MER.getInstance().getFrameRepository();
	}

	protected void setupMissionSpecificMissionStateElements() {
		addMSE(RN_DATA_CRITICAL);
		// Each data rate is registered both as a plain and as an accumulating element. RN_POWER is
		// not accumulated.
		addAccumulatingMSE(RN_DATA_CRITICAL);
		addMSE(RN_DATA_VERY_HIGH);
		addAccumulatingMSE(RN_DATA_VERY_HIGH);
		addMSE(RN_DATA_PANCAM_VERY_HIGH);
		addAccumulatingMSE(RN_DATA_PANCAM_VERY_HIGH);
		addMSE(RN_DATA_HIGH);
		addAccumulatingMSE(RN_DATA_HIGH);
		addMSE(RN_DATA_PANCAM_HIGH);
		addAccumulatingMSE(RN_DATA_PANCAM_HIGH);
		addMSE(RN_DATA_MEDIUM);
		addAccumulatingMSE(RN_DATA_MEDIUM);
		addMSE(RN_DATA_LOW);
		addAccumulatingMSE(RN_DATA_LOW);
		addMSE(RN_DATA_VERY_LOW);
		addAccumulatingMSE(RN_DATA_VERY_LOW);
		addMSE(RN_POWER);
		addMSE("duration");
		addAccumulatingMSE("duration");
		addComputedMSE("cpu_duration", Double.class,
					   new String[] {"duration"}, null, null,
					   GenericDOValueComputor.IDENTITY_FUNCTION);
		addAccumulatingMSE("cpu_duration");
		// Energy is computed from the ENERGY_ARGS elements, power and duration.
		addComputedMSE(RN_ENERGY, Double.class, ENERGY_ARGS, null, null,
					   GenericDOValueComputor.ENERGY_FUNCTION);
		addAccumulatingMSE(RN_ENERGY);
		addMSE(RN_INST_NAME, String.class);		

		addCopyMSE(RN_ROVER_LOCAL_TRANSLATION, javax.vecmath.Point3d.class);
		addCopyMSE(RN_ROVER_LOCAL_ROTATION, javax.vecmath.Quat4d.class);
		addCopyMSE(RN_SITE_GLOBAL_TRANSLATION, javax.vecmath.Point3d.class);
		addCopyMSE(RN_SITE_GLOBAL_ROTATION, javax.vecmath.Quat4d.class);
		addCopyMSE(RN_IDD_JOINT_ANGLE, double[].class);
		addCopyMSE(RN_PMA_JOINT_ANGLE, double[].class);
	}
	
	/////// mission-specific
	
	public void updateFrames() {
		updateRoverFrame();
		// The site frame is refreshed here only when the mission type is not "mer". updateFrame
		// refreshes it for every frame it supports.
		if (!getMissionType().equals("mer")) {
		    updateSiteFrame(true);
		}
		updateLocalLevelFrame();
		updatePMAFrame();
		updateMiniTESFrame();
		updateLCMDFrame();
	}

  public void updateFrame(FrameID frameID) {
    // Every branch refreshes the site frame first and then, except for SITE, the rover frame,
    // before the requested frame.
    if (MERFrameID.ROVER.equals(frameID)) {
	    updateSiteFrame(true);
	    updateRoverFrame();
	  } else if (MERFrameID.SITE.equals(frameID)) {
	    updateSiteFrame(true);
  	} else if (MERFrameID.LOCAL_LEVEL.equals(frameID)) {
	    updateSiteFrame(true);
		  updateRoverFrame();
	    updateLocalLevelFrame();	  		
	  } else if (MERFrameID.PMA.equals(frameID)) {
	    updateSiteFrame(true);
		  updateRoverFrame();
	    updatePMAFrame();
	  } else if (MERFrameID.MINI_TES.equals(frameID)) {
    	updateSiteFrame(true);
	    updateRoverFrame();
      updateMiniTESFrame();
    } else if (MERFrameID.LCMD.equals(frameID)) {
      updateSiteFrame(true);
      updateRoverFrame();
      updateLCMDFrame();
    } else {
      Trace.warning("unsupported frameID \"" + frameID + "\"");            
    }
  }
  
  /**
   * fetch the given object name as a javax.vecmath.Point3d.
   * Corresponds to a 3-vector from PDS.
   * If there is an error parsing the string, a warning is displayed,
   * defaultPoint is copied into point, and then point is returned.
   *
   * @param objName the name of the object per the object naming convention
   * @param point the instance to be reused
   * @param defaultPoint the default value in case of error
   *
   * @return point
   */
  public Point3d getPDSPoint3d(String objName, Point3d point, Point3d defaultPoint) {

		// Null arguments throw. A missing or malformed object only warns and copies the default.
		if (objName == null || point == null || defaultPoint == null) {
			throw new IllegalArgumentException("null arg");
		}
                
	  String ob = getString(objName, null);
	  if (ob == null) {
		  Trace.warning("PDS point \"" + objName + "\" not found, using default");
		  point.set(defaultPoint);
		  return point;
	  }

		Matcher matcher = PDS_POINT_PATTERN.matcher(ob);
		boolean error = false;
		RuntimeException ex = null;
		if (matcher.matches()) {
			try {
				// Each group can carry trailing whitespace from the greedy [^,]+, which
				// Double.parseDouble trims.
				point.x = Double.parseDouble(matcher.group(1));
				point.y = Double.parseDouble(matcher.group(2));
				point.z = Double.parseDouble(matcher.group(3));
			} catch (NumberFormatException e) {
				error = true;
				ex = e;
			} catch (NullPointerException e) {
				error = true;
				ex = e;
			}
		} else {
			error = true;
		}
		if (error) {
			if (ex == null) ex = new RuntimeException();
			Trace.warning(ex, "error parsing \"" + objName + "\""
		         + " as a PDS point in \"" + this + "\""
		         + ", using default (" + defaultPoint + ")");
		  // Components written before a failure are discarded, because the default is copied over
		  // the whole point.
		  point.set(defaultPoint);
		  return point;
		}

	  return point;
  }

  /**
   * fetch the given object name as a javax.vecmath.Quat4d. Corresponds
   * to a quaternion from PDS, which has a different ordering convention
   * than javax.vecmath.Quat4d.
   * If there is an error parsing the string, a warning is displayed,
   * defaultQuat is copied into quat, and then quat is returned.
   *
   * @param objName the name of the object per the object naming convention
   * @param quat the instance to be reused
   * @param defaultQuat the default value in case of error
   *
   * @return quat
   */
  public Quat4d getPDSQuat4d(String objName, Quat4d quat, Quat4d defaultQuat) {

		if (objName == null || quat == null || defaultQuat == null) {
			throw new IllegalArgumentException("null arg");
		}
                
	  String ob = getString(objName, null);
	  if (ob == null) {
		  Trace.warning("PDS quat \""+objName+"\" not found, using default");
		  quat.set(defaultQuat);
		  return quat;
	  }

		Matcher matcher = PDS_QUAT_PATTERN.matcher(ob);
		boolean error = false;
		RuntimeException ex = null;
		if (matcher.matches()) {
			try {
				// PDS lists the scalar part first, so group 1 goes to w and groups 2 to 4 go to x,
				// y and z. For example, "(1, 0, 0, 0)" yields the identity.
				quat.x = Double.parseDouble(matcher.group(2));
				quat.y = Double.parseDouble(matcher.group(3));
				quat.z = Double.parseDouble(matcher.group(4));
				quat.w = Double.parseDouble(matcher.group(1));
			} catch (NumberFormatException e) {
				error = true;
				ex = e;
			} catch (NullPointerException e) {
				error = true;
				ex = e;
			}
		} else {
			error = true;
		}
		if (error) {
			if (ex == null) ex = new RuntimeException();
			Trace.warning(ex, "error parsing \"" + objName + "\""
		         + " as a PDS quat in \"" + this + "\""
		         + ", using default (" + defaultQuat + ")");
		  quat.set(defaultQuat);
		  return quat;
		}

	  return quat;
  }

/**
 * fetch n elements of the given object, which should be a PDS angle
 * vector, store it in the values parameter, and return it. The length of
 * the array determines how elements are fetched. If there is an
 * error, a warning is displayed, the whole set of defaults is
 * copied into values, and then values is returned.
 *
 * <p>values, min, max, default must all be arrays of the same length.
 * offset must be a non-negative integer.</p>
 *
 * @param objName an object containing a PDS angle vector
 * @param offset the offset into the PDS angle vector
 * @param values an instance to reuse as the return value
 * @param minArray the minimum allowable values
 * @param maxArray the maximum allowable values
 * @param defaultArray the defaults to use in case of error
 *
 * @return values
 */
public double[] getPDSAngleVector(String objName, int offset, double[] values, double[] minArray, double[] maxArray, double[] defaultArray)
{
		// Unequal array lengths or a negative offset throw. Missing or malformed label data only
		// warns and falls back to defaults.
		if (objName == null || values == null || minArray == null || maxArray == null || defaultArray == null) {
			throw new IllegalArgumentException("null arg");
		}

		if (!(values.length == minArray.length && minArray.length == maxArray.length && maxArray.length == defaultArray.length)) {
			throw new IllegalArgumentException("all array args must be same length");
		}

		if (offset < 0) {
			throw new IllegalArgumentException("negative offset");
		}

	  // firstly, copy the default into the values array. We don't know what
	  // sort of limited array the PDS conversion will return, so we'll
	  // just parse individual ones, and leave the defaults where we setup.
		System.arraycopy(defaultArray, 0, values, 0, values.length); // OVERWRITES

	  String ob = getString(objName, null);
	  if (ob == null) {
		  Trace.warning("PDS angle vector \""+objName+"\" not found, using default");
			return values; // defaults-copy
	  }

		StringBuffer patternBuffer = new StringBuffer();
		patternBuffer.append("\\s*\\(");
		// The loop emits offset+values.length-1 captures, each followed by a comma, and the last
		// capture is appended below without one. For example, offset 4 with two values builds six
		// captures and reads groups 5 and 6.
		for (int i = 0, iLast = offset + values.length; i < iLast-1; i++) {
			patternBuffer.append(PDS_CAPTURE_ANGLE_PATTERN).append(",");
		}
		int last = offset + values.length;
		// With offset 0 and an empty values array no capture is built, and the pattern only
		// requires an opening parenthesis.
		if (last > 0) { // the last capture has no trailing comma
			patternBuffer.append(PDS_CAPTURE_ANGLE_PATTERN);
		}
		// The trailing ".*" with DOTALL lets the vector hold more elements than are read,
		// including line breaks. Only the first offset+values.length entries have to parse.
		patternBuffer.append(".*");

		Pattern pt = Pattern.compile(patternBuffer.toString(), Pattern.DOTALL);
		Matcher matcher = pt.matcher(ob);
		if (!matcher.matches()) {
      Trace.warning("error parsing \"" + objName + "\" (\"" + ob + "\")"
		                + " as a PDS angle vector in \"" + this + "\""
		                + ", using defaults");
			return values; // defaults-copy
		}
		StringBuffer warningBuffer = new StringBuffer();
		int valuesLength = values.length;
		if (matcher.groupCount() < offset + values.length) { 
			valuesLength = matcher.groupCount() - offset; // might be negative
			if (valuesLength > 0) {
		    warningBuffer.append("  not enough values found, using defaults for last "
		                         + (values.length - valuesLength) + "\n");
			} else {
			  warningBuffer.append("  not enough values found, using defaults for all");
			}
		}
		for (int i = 0; i < valuesLength; i++) {
			// Groups are 1-based and the first offset groups are skipped, so offset 5 with index 0
			// reads group 6.
			String s = matcher.group(1 + offset + i); // convert to 1-based index
			try {
			  // A capture can keep the whitespace before "<rad>" because [^,]+ is greedy.
			  // Double.parseDouble ignores leading and trailing whitespace, so the value still
			  // parses.
			  values[i] = Double.parseDouble(s);
			} catch (NumberFormatException e) {
        warningBuffer.append("  error parsing \"" + s + "\" as a double,"
                             + " using default for index " + i + "\n");
			  values[i] = defaultArray[i];
			}
		}
		// Clamping runs after parsing and covers every element, including those left at their
		// defaults. Any non-null text from Misc.clamp is appended to the warning.
		String warning = Misc.clamp(values, minArray, maxArray, defaultArray);
		if (warning != null) {
			warningBuffer.append("\n");
			warningBuffer.append(warning);
		}
		JSettingMap prefs = WITSPreferences.getPreferences();
		// Warnings are shown unless the preference is present and false, so an absent preference
		// counts as enabled.
		if (warningBuffer.length() > 0 &&
		    (!prefs.containsSetting(SHOW_PDS_ANGLE_VECTOR_WARNINGS_SETTING_NAME) ||
		     prefs.getBoolean(SHOW_PDS_ANGLE_VECTOR_WARNINGS_SETTING_NAME))) {
      Trace.warning("error(s) encountered reading \"" + objName + "\""
		                + " as a PDS angle vector in \"" + this + "\""
		                + ": " + warningBuffer.toString());
		}

		return values;
}

  /**
   * Settings take precedence over the PDS labels. A missing or malformed label falls back to the
   * origin for translation and the identity for rotation.
   */
  public void updateRoverFrame() {
  	
  	JSettingMap settingMap = (JSettingMap)getSettings();
  	
  	// The listener is attached only inside this first-call block. The listener's own call to
  	// updateRoverFrame finds roverFrame set and never adds a second one. Only settings present at
  	// the first call get a listener; settings added later are read on each call but do not trigger
  	// updates.
  	if (roverFrame == null) {
  		roverFrame = lookupCoordinateFrame(MERFrameID.ROVER_FRAME_NAME);
  		if (roverFrame == null) {
		    roverFrame = new CoordinateFrame();
		    roverFrame.setFrameID(MERFrameID.ROVER_FRAME_NAME);
		    roverFrame.setTranslation(new Translation());
        roverFrame.setOrientation(new Orientation());
        getFrames().addCoordinateFrame(roverFrame);
  		}

  		// see if settings are set, and attach a listener.
  		if (settingMap.containsSetting(RN_ROVER_LOCAL_TRANSLATION)) {
  			Trace.assertTrue(settingMap.containsSetting(RN_ROVER_LOCAL_ROTATION));
  			settingMap.addSettingChangeListener(
  					new SettingChangeAdapter() {
  						public void settingChanged(String name, JSettingMap settingMap) {
  							updateRoverFrame();
  						}
  					}, false, new String[]{
  					RN_ROVER_LOCAL_TRANSLATION, RN_ROVER_LOCAL_ROTATION
  			}, true);
  		}
  		
  	}
  	
  	// from this point on, the roverFrame exists. We'll try to update it from
  	// settings, if present, and if not, from the state data.
  
  	// RN_ROVER_LOCAL_TRANSLATION overrides PDS.
  	if (settingMap.containsSetting(RN_ROVER_LOCAL_TRANSLATION)) {
		  getTuple3d(RN_ROVER_LOCAL_TRANSLATION, roverFrameTranslationPoint3d, Points.ORIGIN);
  	} else {
		  getPDSPoint3d(RN_PDS_ROVER_ORIGIN_OFFSET_VECTOR,
		                roverFrameTranslationPoint3d, Points.ORIGIN);
  	}
	  Translation t = roverFrame.getTranslation();
	  t.setX(roverFrameTranslationPoint3d.x);
	  t.setY(roverFrameTranslationPoint3d.y);
	  t.setZ(roverFrameTranslationPoint3d.z);

  	// RN_ROVER_LOCAL_ROTATION overrides PDS.
  	if (settingMap.containsSetting(RN_ROVER_LOCAL_ROTATION)) {
		  getTuple4d(RN_ROVER_LOCAL_ROTATION, roverFrameRotationQuat4d, Quaternions.IDENTITY);
  	} else {
		  getPDSQuat4d(RN_PDS_ROVER_ORIGIN_ROTATION_QUATERNION,
		               roverFrameRotationQuat4d, Quaternions.IDENTITY);
  	}
	  Orientation o = roverFrame.getOrientation();
	  o.setX(roverFrameRotationQuat4d.x);
	  o.setY(roverFrameRotationQuat4d.y);
	  o.setZ(roverFrameRotationQuat4d.z);
	  o.setW(roverFrameRotationQuat4d.w);
  }
  
  public void updateLocalLevelFrame() {
  	if (localLevelFrame == null) {
  		localLevelFrame = lookupCoordinateFrame(MERFrameID.LOCAL_LEVEL_FRAME_NAME);
  		if (localLevelFrame == null) {
		    localLevelFrame = new CoordinateFrame();
		    localLevelFrame.setFrameID(MERFrameID.LOCAL_LEVEL_FRAME_NAME);
		    localLevelFrame.setTranslation(new Translation());
		    localLevelFrame.setOrientation(new Orientation());
		    getFrames().addCoordinateFrame(localLevelFrame);
  		}
  	}
  	// we know roverFrame is up-to-date.
  	Trace.assertTrue(roverFrame != null);
  	
    // take the translation from the roverFrame. But, rotate back to upright
	  Translation t = localLevelFrame.getTranslation();
	  // This copies whatever roverFrame holds now, so updateRoverFrame must run first.
	  // updateFrames and updateFrame both keep that order.
	  t.setX(roverFrame.getTranslation().getX());
	  t.setY(roverFrame.getTranslation().getY());
	  t.setZ(roverFrame.getTranslation().getZ());
	  Orientation o = localLevelFrame.getOrientation();
	  // The orientation is always the identity, whatever the rover rotation is.
	  o.setX(Quaternions.IDENTITY.x);
	  o.setY(Quaternions.IDENTITY.y);
	  o.setZ(Quaternions.IDENTITY.z);
	  o.setW(Quaternions.IDENTITY.w);
  }

	/**
	 * The frame is rewritten from fixed MERKinematics constants on every call and does not depend
	 * on settings or labels.
	 */
	public void updatePMAFrame() {
  	if (pmaFrame == null) {
  		pmaFrame = lookupCoordinateFrame(MERFrameID.PMA_FRAME_NAME);
  		if (pmaFrame == null) {
		    pmaFrame = new CoordinateFrame();
		    pmaFrame.setFrameID(MERFrameID.PMA_FRAME_NAME);
		    pmaFrame.setTranslation(new Translation());
		    pmaFrame.setOrientation(new Orientation());
		    getFrames().addCoordinateFrame(pmaFrame);
  		}
  	}

  	// from this point on, the pmaFrame exists. It is set from the fixed
  	// rover-to-PMA kinematics.

	  Translation t = pmaFrame.getTranslation();
	  t.setX(MERKinematics.ROVER_TO_PMA_TRANSLATION.x);
	  t.setY(MERKinematics.ROVER_TO_PMA_TRANSLATION.y);
	  t.setZ(MERKinematics.ROVER_TO_PMA_TRANSLATION.z);

	  Orientation o = pmaFrame.getOrientation();
	  o.setX(MERKinematics.ROVER_TO_PMA_ROTATION.x);
	  o.setY(MERKinematics.ROVER_TO_PMA_ROTATION.y);
	  o.setZ(MERKinematics.ROVER_TO_PMA_ROTATION.z);
	  o.setW(MERKinematics.ROVER_TO_PMA_ROTATION.w);
  }
  
	/**
	 * The frame is rewritten from fixed MERKinematics constants on every call and does not depend
	 * on settings or labels.
	 */
	public void updateMiniTESFrame() {
  	if (miniTESFrame == null) {
  		miniTESFrame = lookupCoordinateFrame(MERFrameID.MINI_TES_FRAME_NAME);
  		if (miniTESFrame == null) {
		    miniTESFrame = new CoordinateFrame();
		    miniTESFrame.setFrameID(MERFrameID.MINI_TES_FRAME_NAME);
		    miniTESFrame.setTranslation(new Translation());
		    miniTESFrame.setOrientation(new Orientation());
		    getFrames().addCoordinateFrame(miniTESFrame);
  		}
  	}

  	// from this point on, the miniTESFrame exists. It is set from the fixed
  	// rover-to-Mini-TES kinematics.

	  Translation t = miniTESFrame.getTranslation();
	  t.setX(MERKinematics.ROVER_TO_MTES_TRANSLATION.x);
	  t.setY(MERKinematics.ROVER_TO_MTES_TRANSLATION.y);
	  t.setZ(MERKinematics.ROVER_TO_MTES_TRANSLATION.z);

	  Orientation o = miniTESFrame.getOrientation();
	  o.setX(MERKinematics.ROVER_TO_MTES_ROTATION.x);
	  o.setY(MERKinematics.ROVER_TO_MTES_ROTATION.y);
	  o.setZ(MERKinematics.ROVER_TO_MTES_ROTATION.z);
	  o.setW(MERKinematics.ROVER_TO_MTES_ROTATION.w);

  }
  
  public void updateLCMDFrame() {
  	
  	JSettingMap settingMap = (JSettingMap)getSettings();

  	// impossible to compute w/o the model parameters
  	// we know that, for MER, they all exist or none exist, so we
  	// only test for one of them
  	if (!settingMap.containsSetting(RN_CAMERA_MODEL_CENTER)) {
  		// Without a camera model the method returns before creating the frame. lcmdFrame then
  		// stays null and no LCMD frame is registered.
  		return;
  	}
  	
  	if (lcmdFrame == null) {
  		lcmdFrame = lookupCoordinateFrame(MERFrameID.LCMD_FRAME_NAME);
  		if (lcmdFrame == null) {
  			lcmdFrame = new CoordinateFrame();
  			lcmdFrame.setFrameID(MERFrameID.LCMD_FRAME_NAME);
  			lcmdFrame.setTranslation(new Translation());
  			lcmdFrame.setOrientation(new Orientation());
  			getFrames().addCoordinateFrame(lcmdFrame);
  		}
  	}

	  // we may as well get the large variable declarations out of the way first
    String c = settingMap.getString(RN_CAMERA_MODEL_CENTER);
    Trace.assertTrue(c != null);
    String a = settingMap.getString(RN_CAMERA_MODEL_AXIS);
    Trace.assertTrue(a != null);
    String h = settingMap.getString(RN_CAMERA_MODEL_HORIZONTAL);
    Trace.assertTrue(h != null);
    String v = settingMap.getString(RN_CAMERA_MODEL_VERTICAL);
    Trace.assertTrue(v != null);
    
    float fx[] = new float[1], fy[] = new float[1], fz[] = new float[1];

    double[] cVec = new double[3];
    double[] aVec = new double[3];
    double[] hVec = new double[3];
    double[] vVec = new double[3];

    // parseComponent fills one-element float arrays, so the C, A, H and V vectors carry only float
    // precision.
    MERImageContent.parseComponent(c, fx, fy, fz);
    cVec[0] = fx[0]; cVec[1] = fy[0]; cVec[2] = fz[0];
    MERImageContent.parseComponent(a, fx, fy, fz);
    aVec[0] = fx[0]; aVec[1] = fy[0]; aVec[2] = fz[0];
    MERImageContent.parseComponent(h, fx, fy, fz);
    hVec[0] = fx[0]; hVec[1] = fy[0]; hVec[2] = fz[0];
    MERImageContent.parseComponent(v, fx, fy, fz);
    vVec[0] = fx[0]; vVec[1] = fy[0]; vVec[2] = fz[0];

    // rescale the horizontal and vertical vectors for downsampled images
    float imageScale = 1f/MERImageContent.getImageScale(this);
    if (imageScale != 1) {
      CAHV.cmod_cahv_scale(1.0/imageScale, 1.0/imageScale, hVec, vVec);
        }
    
	  double[] left_handed_LCM = new double[3];
	  double[][] R_mast_to_LCM = new double[3][3];
	  CAHV.cmod_cahv_pose(cVec, aVec, hVec, vVec,
			  left_handed_LCM, R_mast_to_LCM);

	  Matrix3d rotm = new Matrix3d(
	      R_mast_to_LCM[0][0], R_mast_to_LCM[0][1], R_mast_to_LCM[0][2],
	      R_mast_to_LCM[1][0], R_mast_to_LCM[1][1], R_mast_to_LCM[1][2],
	      R_mast_to_LCM[2][0], R_mast_to_LCM[2][1], R_mast_to_LCM[2][2]
        );
    Vector3d transl = new Vector3d(
        left_handed_LCM[0], left_handed_LCM[1], left_handed_LCM[2]);
	  Transform3D lcmToMastTransform = new Transform3D(rotm, transl, 1.0);
	  Quat4d q = new Quat4d();
	  // Transform3D.get(Quat4d) takes only the rotational part; the translation is written
	  // separately below.
	  lcmToMastTransform.get(q);

  	Translation t = lcmdFrame.getTranslation();
  	t.setX((float)left_handed_LCM[0]);
  	t.setY((float)left_handed_LCM[1]);
  	t.setZ((float)left_handed_LCM[2]);
	  Orientation o = lcmdFrame.getOrientation();
	  o.setX(q.x);
	  o.setY(q.y);
	  o.setZ(q.z);
	  o.setW(q.w);
  }
  
  /** passing "true" for the useSVF parameter is strongly encouraged */
  public void updateSiteFrame(boolean useSVF) {
  	
  	JSettingMap settingMap = (JSettingMap)getSettings();
  	
  	// As with the rover frame, the listener is attached once and only if the site settings exist
  	// at the first call.
  	if (siteFrame == null) {
  		siteFrame = lookupCoordinateFrame(MERFrameID.SITE_FRAME_NAME);
  		if (siteFrame == null) {
		    siteFrame = new CoordinateFrame();
		    siteFrame.setFrameID(MERFrameID.SITE_FRAME_NAME);
		    siteFrame.setTranslation(new Translation());
		    siteFrame.setOrientation(new Orientation());
        getFrames().addCoordinateFrame(siteFrame);
  		}
  		
  		// see if settings are set, and attach a listener.
  		if (settingMap.containsSetting(RN_SITE_GLOBAL_TRANSLATION)) {
  			Trace.assertTrue(settingMap.containsSetting(RN_SITE_GLOBAL_ROTATION));
  			settingMap.addSettingChangeListener(
  					new SettingChangeAdapter() {
  						public void settingChanged(String name, JSettingMap settingMap) {
  							updateSiteFrame(true);
  						}
  					}, false, new String[]{
  					RN_SITE_GLOBAL_TRANSLATION, RN_SITE_GLOBAL_ROTATION
  			}, true);
  		}

  	}

  	// from this point on, the siteFrame exists. We'll try to update it from
  	// settings, if present, and if not, from SVF.

  	// RN_SITE_GLOBAL_TRANSLATION overrides SVF.
  	if (settingMap.containsSetting(RN_SITE_GLOBAL_TRANSLATION)) {
		  getTuple3d(RN_SITE_GLOBAL_TRANSLATION, siteFrameTranslationPoint3d, Points.ORIGIN);
  	} else {
  		// With useSVF false, a missing setting throws instead of consulting the repository.
  		// Translation and rotation are checked separately, so a missing rotation throws after the
  		// translation has already been written.
  		if (!useSVF) {
  			throw new IllegalStateException(RN_SITE_GLOBAL_TRANSLATION
					+ " not set and useSVF = false");
  		}
  		// A site the repository does not know leaves the translation at the origin. The rotation
  		// below falls back to the identity in the same way.
  		Point3d p = frameRepository.getSiteFrameTranslation(getSite());
  		if (p != null) {
  			siteFrameTranslationPoint3d.set(p);
  		} else {
		    siteFrameTranslationPoint3d.set(Points.ORIGIN);
  		}
  	}
  	
	  Translation t = siteFrame.getTranslation();
	  t.setX(siteFrameTranslationPoint3d.x);
	  t.setY(siteFrameTranslationPoint3d.y);
	  t.setZ(siteFrameTranslationPoint3d.z);

  	// RN_SITE_GLOBAL_ROTATION overrides SVF.
  	if (settingMap.containsSetting(RN_SITE_GLOBAL_ROTATION)) {
		  getTuple4d(RN_SITE_GLOBAL_ROTATION, siteFrameRotationQuat4d, Quaternions.IDENTITY);
  	} else {
  		if (!useSVF) {
  			throw new IllegalStateException(RN_SITE_GLOBAL_ROTATION
					+ " not set and useSVF = false");
  		}
  		Quat4d q = frameRepository.getSiteFrameRotation(getSite());
  		if (q != null) {
  			siteFrameRotationQuat4d.set(q);
  		} else {
		    siteFrameRotationQuat4d.set(Quaternions.IDENTITY);
  		}
  	}
	  Orientation o = siteFrame.getOrientation();
	  o.setX(siteFrameRotationQuat4d.x);
	  o.setY(siteFrameRotationQuat4d.y);
	  o.setZ(siteFrameRotationQuat4d.z);
	  o.setW(siteFrameRotationQuat4d.w);
  }
  
  public Transform3D getDefFrameTransform(FrameID frameID, boolean useSVF) {
  	
  	MERFrameIDRepository repository = (MERFrameIDRepository)MER.getInstance().getFrameIDRepository();

  	// FrameIDs are compared by identity, so only the instances handed out by the repository match.
  	if (frameID == repository.getSiteFrameID()) {
  		return getRawCoordinateFrameTransform(frameID, useSVF);
  	}

  	if (frameID == repository.getMechFrameID()) {
      Transform3D trans = getRawCoordinateFrameTransform(repository.getSiteFrameID(), useSVF);
      Transform3D overTrans = getRawCoordinateFrameTransform(frameID, useSVF);
      if (trans != null && overTrans != null) {
        // Transform3D.mul(a, b) sets this to a*b, so the result is site * mech.
        overTrans.mul(trans, overTrans);
	      return overTrans;
  	  }
  		return null;
  	}

  	if (frameID == repository.getLCMDFrameID()) {
      Transform3D trans = getRawCoordinateFrameTransform(repository.getSiteFrameID(), useSVF);
      Transform3D overTrans = getRawCoordinateFrameTransform(repository.getMechFrameID(), useSVF);
      Transform3D overOverTrans = getRawCoordinateFrameTransform(frameID, useSVF);
      if (trans != null && overTrans != null && overOverTrans != null) {
		    // The product is built right to left: first mech * LCMD, then site * (mech * LCMD). If
		    // any link is missing, the method returns null rather than a partial chain.
		    overOverTrans.mul(overTrans, overOverTrans);
		    overOverTrans.mul(trans, overOverTrans);
		    return overOverTrans;
  	  }
  		return null;
  	}

  	if (frameID == repository.getPMAFrameID()) {
      Transform3D trans = getRawCoordinateFrameTransform(repository.getSiteFrameID(), useSVF);
      Transform3D overTrans = getRawCoordinateFrameTransform(repository.getMechFrameID(), useSVF);
      Transform3D overOverTrans = getRawCoordinateFrameTransform(frameID, useSVF);
      if (trans != null && overTrans != null && overOverTrans != null) {
		    // Same site * mech * frame composition as the LCMD case.
		    overOverTrans.mul(overTrans, overOverTrans);
		    overOverTrans.mul(trans, overOverTrans);
		    return overOverTrans;
  	  }
  		return null;
  	}

  	if (frameID == repository.getMiniTESFrameID()) {
      Transform3D trans = getRawCoordinateFrameTransform(repository.getSiteFrameID(), useSVF);
      Transform3D overTrans = getRawCoordinateFrameTransform(repository.getMechFrameID(), useSVF);
      Transform3D overOverTrans = getRawCoordinateFrameTransform(frameID, useSVF);
      if (trans != null && overTrans != null && overOverTrans != null) {
		    // Same site * mech * frame composition as the LCMD case.
		    overOverTrans.mul(overTrans, overOverTrans);
		    overOverTrans.mul(trans, overOverTrans);
		    return overOverTrans;
  	  }
  		return null;
  	}

  	// Any other frame is returned uncomposed, as is the site frame above.
  	return getRawCoordinateFrameTransform(frameID, useSVF);
  }
  
  public static String fixInstrumentID(String instID) {
  	if (instID.endsWith("_LEFT")) {
  		// A trailing "_LEFT" (5 characters) or "_RIGHT" (6 characters) is stripped, so
  		// "PANCAM_LEFT" becomes "PANCAM". Only one suffix is removed, and a null argument throws
  		// NullPointerException.
  		instID = instID.substring(0, instID.length()-5);
  	} else if (instID.endsWith("_RIGHT")) {
  		instID = instID.substring(0, instID.length()-6);
  	}
  	return instID;
  }

  /**
   * Scratch objects for computeHeadingVector, so repeated calls need not allocate. One instance
   * must not be shared by concurrent calls.
   */
  public static class ComputeHeadingState {
    Transform3D rotationT3D = new Transform3D();
  	Vector3d normalComponent = new Vector3d(Vectors.ZERO); // scratch
  }

/**
 * compute a heading vector in terms of the given rotation and 
 * the north axis.  If the rotation is
 * identity, the vector will be Vectors.NORTH.
 *
 * @param roverLocalRotation an instance to use in the computation
 * @param vectorInstance an instance to reuse as the return value
 * @param stateInstance an instance to reuse for scratch data
 *
 * @return the heading vector in the vectorInstance parameter
 */
public static Vector3d computeHeadingVector(Quat4d roverLocalRotation,
                                            Vector3d vectorInstance,
                                            ComputeHeadingState stateInstance) {
    if (roverLocalRotation == null) {
      throw new IllegalArgumentException("null roverLocalRotation");
    }

    // create the return instance if none was given
    if (vectorInstance == null) {
      vectorInstance = new Vector3d(Vectors.ZERO);
    }

    // see if need to scratch state. If so, create a temporary.
    // there may very well be good reason to reuse this object if
    // this method will executed many times anyway.
    if (stateInstance == null) {
      stateInstance = new ComputeHeadingState();
    }

    // rotate the north vector by the given rotation.
		stateInstance.rotationT3D.set(roverLocalRotation, Vectors.ZERO, 1.0);
    vectorInstance.set(Vectors.NORTH);
    stateInstance.rotationT3D.transform(vectorInstance);

    // remove vector divot (portion in direction of the normal) to
    // leave a projection to the ground.
    stateInstance.normalComponent.set(Vectors.DOWN);
    // This subtracts the part of the rotated north vector along Vectors.DOWN, leaving its
    // horizontal part.
    stateInstance.normalComponent.scale(vectorInstance.dot(Vectors.DOWN));
    vectorInstance.sub(stateInstance.normalComponent);

    // normalize the vector
    if (Vectors.closeToZero(vectorInstance)) {
      vectorInstance.set(Vectors.ZERO);
    } else {
      vectorInstance.normalize();
    }

    return vectorInstance;
    
}

public static Vector3d computeHeadingVector(Quat4d roverLocalRotation,
                                            Vector3d vectorInstance) {
    return computeHeadingVector(roverLocalRotation, vectorInstance, null);
}	
	
  public Vector3d computeHeadingVector(Vector3d vectorInstance,
                                       ComputeHeadingState stateInstance) {
    // lookup the setting value for an override
    JSettingMap mset = (JSettingMap)getSettings();
    // A missing setting only warns; the identity default is still used.
    if (!mset.containsSetting(RN_ROVER_LOCAL_ROTATION)) {
      Trace.warning("setting \"" + RN_ROVER_LOCAL_ROTATION + "\""
                    + " not found, using identity");
    }
  	// The rotation is read into roverFrameRotationQuat4d, the same instance that updateRoverFrame
  	// fills.
  	Quat4d rotationQuat4d = (Quat4d)getTuple4d(RN_ROVER_LOCAL_ROTATION, roverFrameRotationQuat4d, Quaternions.IDENTITY);
    return computeHeadingVector(rotationQuat4d, vectorInstance, stateInstance);    
  }

  public Vector3d computeHeadingVector(Vector3d vectorInstance) {
    return computeHeadingVector(vectorInstance, null);    
  }

  /** translate settings of the given mission type to MER settings */
  protected void translateSettings(String missionTypeName) {
    // "mer" needs no conversion. Any type other than "mer" or "fido" throws
    // UnsupportedOperationException.
    if (missionTypeName == null) {
      throw new IllegalArgumentException("null arg");
    }
    if ("mer".equals(missionTypeName)) {
      return;
    }
    if (!"fido".equals(missionTypeName)) {
      // !TODO: implement a real exception
      throw new UnsupportedOperationException();
    }
    JSettingMap settings = (JSettingMap)getSettings();

		Vector3d view = new Vector3d();

    Quat4d rotQuat4d = new Quat4d();

    view.x = getDouble("roverLocalPositionX", 0d);
    view.y = getDouble("roverLocalPositionY", 0d);
    view.z = getDouble("roverLocalPositionZ", 0d);
		setTuple3d(RN_ROVER_LOCAL_TRANSLATION, view);
    // roverHeading is taken as an angle in radians about Vectors.DOWN, since AxisAngle4d uses
    // radians.
    rotQuat4d.set(new AxisAngle4d(Vectors.DOWN, getDouble("roverHeading", 0d)));
		setTuple4d(RN_ROVER_LOCAL_ROTATION, rotQuat4d);
		// The settings are written before each update call because the update methods read them
		// back.
		updateRoverFrame();

    // set the site origin from the FIDO site position, shifted by the
    // wheel axle offset and placed at a fixed height; rotation is disregarded.
    view.x = getDouble("siteGlobalPositionX", 0d);
    view.y = getDouble("siteGlobalPositionY", 0d);
    // For example, siteGlobalPositionX 10.0 becomes 9.9198. A FIDO site z is never read; z is
    // fixed below.
    view.x -= MER_ROVER_CENTER_TO_CENTER_WHEEL_AXLE; // move west
    view.z = -0.19399999999999998;
		setTuple3d(RN_SITE_GLOBAL_TRANSLATION, view);
		rotQuat4d.set(Quaternions.IDENTITY);
		setTuple4d(RN_SITE_GLOBAL_ROTATION, rotQuat4d);
		// A missing setting would throw here, but both site settings were written just above.
		updateSiteFrame(false); // DON'T USE SVF!!!

		// The LCMD frame is not refreshed by this conversion.
		updateLocalLevelFrame();
		updatePMAFrame();
		updateMiniTESFrame();

    // map instrument names
    String inst = (String)FIDO_INST_NAME_TO_MER_INST_NAME.get(getInstrumentName());
		setString(RN_INST_NAME, inst);
		setInstrumentName(inst);

		// setup some default joint/hinge angles
		settings.setSettingValue(RN_IDD_JOINT_ANGLE, MERKinematics.IDD_JOINT_ANGLE_DEFAULT);
		settings.setSettingValue(RN_STEERING_ANGLE, MERKinematics.STEERING_ANGLE_DEFAULT);
		settings.setSettingValue(RN_BOGIE_ANGLE, MERKinematics.BOGIE_ANGLE_DEFAULT);
		settings.setDouble(RN_DIFFERENTIAL_ANGLE, 0);
		settings.setSettingValue(RN_PMA_JOINT_ANGLE, MERKinematics.PMA_JOINT_ANGLE_DEFAULT);
		settings.setSettingValue(RN_HGA_JOINT_ANGLE, MERKinematics.HGA_JOINT_ANGLE_DEFAULT);
  }

  protected Transform3D unapplyMissionTranslation(
      Transform3D inXform, FrameID frame, String missionTypeName) {
    // frame may be null; it then matches no frame and inXform comes back unchanged.
    if (inXform == null || missionTypeName == null) {
      throw new IllegalArgumentException("null arg");
    }
    if ("mer".equals(missionTypeName)) {
      return inXform;
    }

    // !TODO: will also need to unapply for other frameIDs i suppose,
    // but not at this point!

    if (!"fido".equals(missionTypeName)) {
      // !TODO: implement a real exception
      throw new UnsupportedOperationException();
    }
    JSettingMap settings = (JSettingMap)getSettings();

		Vector3d view = new Vector3d();

    // Only the site frame is adjusted. The transform is changed in place and the same instance is
    // returned.
    if (MERFrameID.SITE.equals(frame)) {
      // undo the site offset applied in translateSettings
      inXform.get(view);
      // This reverses the x shift from translateSettings, so 9.9198 becomes 10.0. The z line adds
      // 0.194.
      view.x += MER_ROVER_CENTER_TO_CENTER_WHEEL_AXLE;
      view.z -= -0.19399999999999998;
      inXform.setTranslation(view);    
    }
    return inXform;
  }

  /**
   * This fills derived settings from PDS labels and the current frames, without touching any
   * setting already present.
   */
  public void addVirtualSettings() {

  	JSettingMap mset = (JSettingMap)getSettings();

  	// Each block writes a setting only when it is absent, so values already set, including those
  	// from translateSettings, are kept.
  	if (!mset.containsSetting(RN_INST_NAME)) {
  		setString(RN_INST_NAME, getInstrumentName());
  	}

  	if (!mset.containsSetting(RN_IDD_JOINT_ANGLE)) {
  		double[] angleArray = new double[5];
  		// Five IDD values are read, starting at index 5 of the angle vector.
  		getPDSAngleVector(RN_PDS_IDD_ARTICULATION_DEVICE_ANGLE,
  		                  PDS_IDD_POT_OFFSET, angleArray,
  		                  MERKinematics.IDD_JOINT_ANGLE_MIN, MERKinematics.IDD_JOINT_ANGLE_MAX, MERKinematics.IDD_JOINT_ANGLE_DEFAULT);
  		mset.setSettingValue(RN_IDD_JOINT_ANGLE, angleArray);
  	}

  	if (!mset.containsSetting(RN_STEERING_ANGLE)) {
  		double[] angleArray = new double[4]; // 4 encoders
  		// Four steering values from index 0, then two bogie values from index 4 below, all from
  		// the same chassis vector.
  		getPDSAngleVector(RN_PDS_CHASSIS_ARTICULATION_DEVICE_ANGLE,
  		                  PDS_CHASSIS_STEERING_OFFSET, angleArray,
  		                  MERKinematics.STEERING_ANGLE_MIN, MERKinematics.STEERING_ANGLE_MAX, MERKinematics.STEERING_ANGLE_DEFAULT);
  		mset.setSettingValue(RN_STEERING_ANGLE, angleArray);
  	}

  	if (!mset.containsSetting(RN_BOGIE_ANGLE)) {
  		double[] angleArray = new double[2]; // 2 encoders
  		getPDSAngleVector(RN_PDS_CHASSIS_ARTICULATION_DEVICE_ANGLE,
  		                  PDS_CHASSIS_BOGIE_OFFSET, angleArray,
  		                  MERKinematics.BOGIE_ANGLE_MIN, MERKinematics.BOGIE_ANGLE_MAX, MERKinematics.BOGIE_ANGLE_DEFAULT);
  		mset.setSettingValue(RN_BOGIE_ANGLE, angleArray);
  	}

  	if (!mset.containsSetting(RN_DIFFERENTIAL_ANGLE)) {
  		double[] angleArray = new double[1]; // 1 pot
  		// The differential is stored as a single double, clamped to ±2π, with a default of 0.
  		getPDSAngleVector(RN_PDS_CHASSIS_ARTICULATION_DEVICE_ANGLE,
  		                  PDS_CHASSIS_DIFFERENTIAL_OFFSET, angleArray,
  		                  new double[]{-2 * Math.PI},
  		                  new double[]{+2 * Math.PI},
  		                  new double[]{0.0});
  		setDouble(RN_DIFFERENTIAL_ANGLE, angleArray[0]);
  	}

  	if (!mset.containsSetting(RN_PMA_JOINT_ANGLE)) {
  		// read in measured angles
  		double[] angleArray = new double[2]; // 2 encoders
  		getPDSAngleVector(RN_PDS_PMA_ARTICULATION_DEVICE_ANGLE,
  		                  PDS_PMA_MEASURED_OFFSET, angleArray,
  		                  MERKinematics.PMA_JOINT_ANGLE_MIN, MERKinematics.PMA_JOINT_ANGLE_MAX, MERKinematics.PMA_JOINT_ANGLE_DEFAULT);
  		mset.setSettingValue(RN_PMA_JOINT_ANGLE, angleArray);
  	}

  	if (!mset.containsSetting(RN_HGA_JOINT_ANGLE)) {
  		// 2 encoders (unverified!, assume...)
  		// read in measured angles
  		double[] angleArray = new double[2];
  		getPDSAngleVector(RN_PDS_HGA_ARTICULATION_DEVICE_ANGLE,
  		                  PDS_PMA_MEASURED_OFFSET, angleArray,
  		                  MERKinematics.HGA_JOINT_ANGLE_MIN, MERKinematics.HGA_JOINT_ANGLE_MAX, MERKinematics.HGA_JOINT_ANGLE_DEFAULT);
  		mset.setSettingValue(RN_HGA_JOINT_ANGLE, angleArray);
  	}
  	
  	MERFrameIDRepository repository =
  		(MERFrameIDRepository)MER.getInstance().getFrameIDRepository();
  	
  	if (!mset.containsSetting(RN_ROVER_LOCAL_TRANSLATION)) {
      Quat4d q = new Quat4d();
      Vector3d v = new Vector3d();
      // With useSVF false, the rover pose is taken from the mech frame as it stands. Translation
      // and rotation are set together so that the pair rule in the else branch holds.
      Transform3D trans = getRawCoordinateFrameTransform(repository.getMechFrameID(), false);
      if (trans == null) {
        Trace.error("error getting rover frame transform");
      } else {
        trans.get(q,v);
        setTuple3d(RN_ROVER_LOCAL_TRANSLATION, v);
  		  setTuple4d(RN_ROVER_LOCAL_ROTATION, q);
      }
  	} else {
  		// if one is set, both should be set
  		Trace.assertTrue(mset.containsSetting(RN_ROVER_LOCAL_ROTATION));
  	}

  	if (!mset.containsSetting(RN_SITE_GLOBAL_TRANSLATION)) {
      Quat4d q = new Quat4d();
      Vector3d v = new Vector3d();
      // The site pose likewise comes from the site frame without consulting the repository.
      Transform3D trans = getRawCoordinateFrameTransform(repository.getSiteFrameID(), false);
      if (trans == null) {
        Trace.error("error getting site frame transform");
      } else {
        trans.get(q,v);
        setTuple3d(RN_SITE_GLOBAL_TRANSLATION, v);
  		  setTuple4d(RN_SITE_GLOBAL_ROTATION, q);
      }
  	} else {
  		// if one is set, both should be set
  		Trace.assertTrue(mset.containsSetting(RN_SITE_GLOBAL_ROTATION));
  	}
  }

	// instrument/kinematics-related stuff. There is some overlap here
	// with the AssetKinematics class. This different API offers the
	// advantages of being independent of the AssetKinematics subsystem
	// (so one can work with an isolated MissionState), and being
	// frame-centric rather than asset-centric.

	private static void registerInstrumentEye(String instName, int eyeNumber) {
		instrumentEyeNumbers.put(instName, new Integer(eyeNumber));
	}

  public static int getInstrumentEyeNumber(String instName) {
    Integer eye = (Integer) instrumentEyeNumbers.get(instName);
    if (eye != null) {
      return eye.intValue();
    }
    // -1 marks an instrument without a registered eye. Only PANCAM and the two Mini-TES names are
    // registered, so NAVCAM yields -1.
    return -1;
  }

  /**
   * get the line of sight, in the Rover frame, for the given instrument
   * (or eye, if instrument has multiple eyes)
   *
   * @param instrumentName name of instrument   
   * @param through a point through which the line-of-sight passes;
   *        filled in by the kinematics
   * @param pointing the direction of the line-of-sight;
   *        filled in by the kinematics
   * @param spherical the spherical representation of the line-of-sight;
   *        filled in by the kinematics
   * @return the DefFrame of the line-of-sight output params, or null
   *         if the instrument is unknown
   *
   */
  public DefFrame getInstrumentLineOfSight(String instrumentName,
                                           Point3d through,
                                           Vector3d pointing,
                                           Vector3d spherical) {

    // multiple instruments may correspond to a frame, so
    // we can't pass the frame with the output value

    JSettingMap settingMap = (JSettingMap)getSettings();

    // we'll use MERKinematics to compute the line of sight
    if (INST_NAME_FRONT_HAZCAM.equals(instrumentName)) {
      MERKinematics.getBodyInstrumentLineOfSight(0, through, pointing, spherical);
    } else if (INST_NAME_REAR_HAZCAM.equals(instrumentName)) {
      MERKinematics.getBodyInstrumentLineOfSight(2, through, pointing, spherical);
    } else if (INST_NAME_NAVCAM.equals(instrumentName)) {
      // NAVCAM uses eye 3 here even though instrumentEyeNumbers has no entry for it. A setting
      // that is not a double[] makes this cast throw ClassCastException.
      MERKinematics.getMastInstrumentLineOfSight(3,
                                                 (double[])settingMap.getSettingValue(RN_PMA_JOINT_ANGLE), through, pointing, spherical);
    } else if (INST_NAME_PANCAM.equals(instrumentName)) {
      // Eye 1 matches the PANCAM entry in instrumentEyeNumbers.
      MERKinematics.getMastInstrumentLineOfSight(1,
                                                 (double[])settingMap.getSettingValue(RN_PMA_JOINT_ANGLE), through, pointing, spherical);
    } else if (INST_NAME_MINI_TES_20_MRAD.equals(instrumentName) ||
        INST_NAME_MINI_TES_8_MRAD.equals(instrumentName)) {
      // both Mini-TES instruments use the same eye, see getInstrumentEyeNumber()
      MERKinematics.getMastInstrumentLineOfSight(5,
                                                 (double[])settingMap.getSettingValue(RN_PMA_JOINT_ANGLE), through, pointing, spherical);
    } else if (INST_NAME_MI.equals(instrumentName)) {
      MERKinematics.getArmInstrumentLineOfSight(0,
                                                (double[])settingMap.getSettingValue(RN_IDD_JOINT_ANGLE),
                                                through, pointing, spherical);
    } else if (INST_NAME_APXS.equals(instrumentName)) {
      MERKinematics.getArmInstrumentLineOfSight(3,
                                                (double[])settingMap.getSettingValue(RN_IDD_JOINT_ANGLE),
                                                through, pointing, spherical);
    } else if (INST_NAME_MB.equals(instrumentName)) {
      MERKinematics.getArmInstrumentLineOfSight(2,
                                                (double[])settingMap.getSettingValue(RN_IDD_JOINT_ANGLE),
                                                through, pointing, spherical);
    } else if (INST_NAME_RAT.equals(instrumentName)) {
      MERKinematics.getArmInstrumentLineOfSight(1,
                                                (double[])settingMap.getSettingValue(RN_IDD_JOINT_ANGLE),
                                                through, pointing, spherical);
    } else {
      return null;
    }

    // The outputs are always expressed in the rover frame, whichever instrument was asked for.
    return DefFrame.getDefFrame(this, MERFrameID.ROVER);
  }

	/** determine if the given MER asset is a MAST instrument */
	public static boolean isMastInstrument(String instName) {
		return MAST_INSTRUMENTS.contains(instName);
	}

	/** determine if the given MER asset is an ARM instrument */
	public static boolean isArmInstrument(String instName) {
		return ARM_INSTRUMENTS.contains(instName);
	}

	/** determine if the given MER asset is a BODY instrument */
	public static boolean isBodyInstrument(String instName) {
		return BODY_INSTRUMENTS.contains(instName);
	}
	
	public static String getAcquisitionTime(JMissionState jms) {
		return jms.getString("SPACECRAFT_CLOCK_START_COUNT", "UNKNOWN  ");
	}

	public static String getSequenceID(JMissionState jms) {
		return jms.getString("SEQUENCE_ID", "UNKNOWN");
	}
  
  /**
   * Return a Transformer for translating from an (x,y,z) position to
   * an (azimuth,elevation,distance) position for a given MER MAST instrument.
   * 
   * @param instrumentName the name of the instrument
   * @return a SphericalTransformer for the given instrument
   */
  public SphericalTransformer getMastInstrumentSphericalTransformer(final String instrumentName) {
    if (!isMastInstrument(instrumentName)) {
      throw new IllegalArgumentException(instrumentName + " is not a mast instrument.");
    }
    final int whichEye = MERJMissionState.getInstrumentEyeNumber(instrumentName);
    // NAVCAM is a mast instrument but has no registered eye, so it is rejected here.
    if (whichEye == -1) {
      throw new IllegalArgumentException(instrumentName + " does not have valid mast kinematics.");
    }
    
    // The gimbal origin is captured once, when the transformer is created.
    final Point3d gimbalFrameOrigin = Mission.getMission().getMastCenterOfRotation(getMissionType());
    return new SphericalTransformer() {
        
      public void translateXYZtoAzElRay(Point3d position, Point3d throughPoint, Point3d azElRay) {
        // Objects are borrowed from this thread's pool and must be released before the method
        // returns.
        MathPool pool = MathPool.getThreadLocalPool();
        Vector3d cartVec = pool.getVector3d();
        cartVec.set(position);
        cartVec.sub(gimbalFrameOrigin);

        double[] angles = pool.getDoubleArray2();
        MERMastKinematics.pmat_compute_gimbal_angles_from_HeadVector(angles, cartVec);
        azElRay.x = angles[0]; // az
        // Elevation is the negated second gimbal angle, and the ray length is the distance from
        // the gimbal origin.
        azElRay.y = -angles[1]; // el
        azElRay.z = cartVec.length(); // ray
        // throughPoint is optional; passing null skips the forward kinematics.
        if (throughPoint != null) {
          MERMastKinematics.pmat_compute_full_forward_kinematics(throughPoint,
                                                                 null, // don't compute pan mat
                                                                 whichEye,
                                                                 angles);
        }
        pool.releaseDoubleArray2(angles);
        pool.releaseVector3d(cartVec);
      }
    
      public void translateAzElRaytoXYZ(Point3d azElRay, Point3d resultPoint) {
        MathPool.getThreadLocalPool();
        Transforms.convertCartesianToSphericalAzEl(resultPoint.x, resultPoint.y, resultPoint.z, azElRay);
        throw new RuntimeException("METHOD NOT IMPLEMENTED");
      }
    
    };
  }

}
