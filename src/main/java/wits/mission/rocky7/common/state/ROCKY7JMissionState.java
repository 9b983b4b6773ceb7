package wits.mission.rocky7.common.state;

import java.util.HashMap;
import java.util.Map;

import javax.vecmath.AxisAngle4d;
import javax.vecmath.Quat4d;

import wits.core.common.debug.Trace;
import wits.core.common.math.Quaternions;
import wits.core.common.math.SphericalTransformer;
import wits.core.common.state.AccumulatingMissionStateElement;
import wits.core.common.state.FrameID;
import wits.core.common.state.JMissionState;
import wits.core.common.state.MissionStateElement;
import wits.core.common.state.gen.CoordinateFrame;
import wits.core.common.state.gen.Orientation;
import wits.core.common.state.gen.Translation;
import wits.core.common.xmlutil.JSettingMap;
import wits.core.common.xmlutil.SettingChangeAdapter;

/** This class maintains the frames and resources for a Rocky 7 mission state. */
public class ROCKY7JMissionState extends JMissionState {

    /** cvs id */
    private static final String cvsid =
        "$Id: ROCKY7JMissionState.java,v 1.8 2003/09/25 15:44:05 kdev Exp $";

    /** the resources that can be charted */
    public static final String[] CHARTABLE_RESOURCE_NAMES = {
        "millis",
        "watthrs"
    };
    /** pretty names */
    public static final String[] PRETTY_CHARTABLE_NAMES = {
        "Time (ms)",
        "Power (Wh)"
    };
    /** the resources that accumulate */
    public static final String[] ACCUMULATING_RESOURCE_NAMES = CHARTABLE_RESOURCE_NAMES;

    /** the instrument name */
    public static final String RN_INST_NAME =
        "instName";

    /** the site global x position of the rover */
    public static final String RN_SITE_GLOBAL_X =
        "SITE_GLOBAL_POSITION_X";
    /** the site global y position of the rover */
    public static final String RN_SITE_GLOBAL_Y =
        "SITE_GLOBAL_POSITION_Y";
    /** the site global z position of the rover */
    public static final String RN_SITE_GLOBAL_Z =
        "SITE_GLOBAL_POSITION_Z";
    /** the rover local x position of the rover */
    public static final String RN_ROVER_LOCAL_X =
        "ROVER_LOCAL_POSITION_X";
    /** the rover local y position of the rover */
    public static final String RN_ROVER_LOCAL_Y =
        "ROVER_LOCAL_POSITION_Y";
    /** the rover local z position of the rover */
    public static final String RN_ROVER_LOCAL_Z =
        "ROVER_LOCAL_POSITION_Z";
    /** the rover roll */
    public static final String RN_ROVER_ROLL =
        "ROVER_ROLL";
    /** the rover pitch */
    public static final String RN_ROVER_PITCH =
        "ROVER_PITCH";
    /** the rover yaw */
    public static final String RN_ROVER_YAW =
        "ROVER_YAW";
    /** the IA joint angles */
    public static final String RN_IA_JOINT_ANGLE =
        "IA_JOINT_ANGLE";
    /** the mast joint angles */
    public static final String RN_MAST_JOINT_ANGLE =
        "MAST_JOINT_ANGLE";

    /** fronthazcam instrument ID */
    public static final int FRONTHAZCAM_INSTID = 0;

    /** map for finding instrument names */
    protected static final Map INSTRUMENT_NAME_FOR_ID = new HashMap();
    static {
        // FHAZ is the only instrument, with id 0. getInstrumentID walks ids from 0 to size-1, so
        // ids added here must stay contiguous from 0.
        INSTRUMENT_NAME_FOR_ID.put(new Integer(FRONTHAZCAM_INSTID), "FHAZ");
    }

    /** the frame translation and rotation resources */
    public static final String RN_ROVER_LOCAL_TRANSLATION =
        "roverLocalTranslation";
    public static final String RN_ROVER_LOCAL_ROTATION =
        "roverLocalRotation";
    public static final String RN_SITE_GLOBAL_TRANSLATION =
        "siteGlobalTranslation";
    public static final String RN_SITE_GLOBAL_ROTATION =
        "siteGlobalRotation";

    /** the resources that define the frames */
    public static final String[] FRAME_DEFINING_RESOURCE_NAMES = {
        RN_SITE_GLOBAL_X, RN_SITE_GLOBAL_Y, RN_SITE_GLOBAL_Z,
        RN_ROVER_LOCAL_X, RN_ROVER_LOCAL_Y, RN_ROVER_LOCAL_Z,
        RN_ROVER_ROLL, RN_ROVER_PITCH, RN_ROVER_YAW
    };

    /** the resources that define the mast kinematics */
    public static final String[] MAST_KINEMATICS_RESOURCE_NAMES = {
        RN_MAST_JOINT_ANGLE
    };

    /** the resources that define the arm kinematics */
    public static final String[] ARM_KINEMATICS_RESOURCE_NAMES = {
        RN_IA_JOINT_ANGLE
    };

    /** the resources that define the instrument kinematics */
    public static final String[] INSTRUMENT_KINEMATICS_RESOURCE_NAMES = {
        RN_MAST_JOINT_ANGLE,
        RN_IA_JOINT_ANGLE
    };

    /** the resources for which we compute interpretations */
    public static final String[] INTERPRETED_RESOURCE_NAMES = {
        RN_SITE_GLOBAL_X, RN_SITE_GLOBAL_Y, RN_SITE_GLOBAL_Z,
        RN_ROVER_LOCAL_X, RN_ROVER_LOCAL_Y, RN_ROVER_LOCAL_Z,
        RN_ROVER_ROLL, RN_ROVER_PITCH, RN_ROVER_YAW
    };

    /** the site frame */
    protected CoordinateFrame siteFrame = null;
    /** the rover frame */
    protected CoordinateFrame roverFrame = null;
    /** the rover frame rotation as an axis-angle */
    protected AxisAngle4d roverFrameRotationAA = new AxisAngle4d();
    /** the rover frame rotation */
    protected Quat4d roverFrameRotationQuat4d = new Quat4d();

    /**
     * Frames are expressed natively in the rover frame, which updateRoverFrame places relative to
     * the site position.
     */
    public ROCKY7JMissionState() {
        super();
        // the rover frame is the native frame
        getFrames().setNativeFrameID(ROCKY7FrameID.ROVER_FRAME_NAME);
    }

    protected void setupMissionSpecificMissionStateElements() {
        // note that we have an instrument name
        addMSE(RN_INST_NAME, stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass);

        // grab copies of the things that define the frame hierarchy
        for(int i = 0; i < FRAME_DEFINING_RESOURCE_NAMES.length; ++i) {
            // Copies of all nine position and attitude resources, so the frame updates can read
            // them back from this state.
            addCopyMSE(FRAME_DEFINING_RESOURCE_NAMES[i]);
        }

        // we'll want copies of the arm and mast angles
        addCopyMSE(RN_IA_JOINT_ANGLE, (doubleArrayClass == null ? (doubleArrayClass = loadClass("[D")) : doubleArrayClass));
        // The conditional loads each Class once and caches it in a static field; later calls reuse
        // the cached value.
        addCopyMSE(RN_MAST_JOINT_ANGLE, (doubleArrayClass == null ? (doubleArrayClass = loadClass("[D")) : doubleArrayClass));

        // make one for millis
        addMSE(new MissionStateElement(this, "millis"));
        // accumulate it
        addMSE(new AccumulatingMissionStateElement(this, "millis"));
        // make one for watthrs
        addMSE(new MissionStateElement(this, "watthrs"));
        // accumulate it
        addMSE(new AccumulatingMissionStateElement(this, "watthrs"));

        // frame translations and rotations
        addCopyMSE(RN_ROVER_LOCAL_TRANSLATION, (point3dClass == null ? (point3dClass = loadClass("javax.vecmath.Point3d")) : point3dClass));
        addCopyMSE(RN_ROVER_LOCAL_ROTATION,    (quat4dClass == null ? (quat4dClass = loadClass("javax.vecmath.Quat4d")) : quat4dClass));
        addCopyMSE(RN_SITE_GLOBAL_TRANSLATION, (point3dClass == null ? (point3dClass = loadClass("javax.vecmath.Point3d")) : point3dClass));
        addCopyMSE(RN_SITE_GLOBAL_ROTATION,    (quat4dClass == null ? (quat4dClass = loadClass("javax.vecmath.Quat4d")) : quat4dClass));
    }


    /** get the instrument id */
    public int getInstrumentID() {
        // Stays -1 when EDR_TYPE matches no instrument name, including when the setting is absent
        // and edrType is null.
        int instID = -1;
        // The cast requires getSettings to return a JSettingMap.
        String edrType = ((JSettingMap) getSettings()).getString("EDR_TYPE");
        Trace.debug("edrType: " + edrType);
        for(int index = 0; index < INSTRUMENT_NAME_FOR_ID.size(); ++index) {
            String instrumentName = (String) INSTRUMENT_NAME_FOR_ID.get(new Integer(index));
            Trace.debug(instrumentName);
            if(instrumentName.equals(edrType)) {
                instID = index;
                break;
            }
        }
        return instID;
    }
    /** get the instrument name given the id */
    public static String getInstrumentNameForID(int instID) {
        // An id with no entry returns null.
        return (String) INSTRUMENT_NAME_FOR_ID.get(new Integer(instID));
    }
    /** get the instrument name given an instrument id value. */
    public static String getInstrumentNameForID(Object instIDValue) {
        // the instID may be held in an int array or a double array,
        // so we need to test the type and behave accordingly
        int instID = -1;
        // Only the first element is read; an empty array throws ArrayIndexOutOfBoundsException.
        if(instIDValue instanceof int[]) {
            instID = ((int[]) instIDValue)[0];
        } else if(instIDValue instanceof double[]) {
            // A double id is truncated toward zero, so 0.9 maps to instrument 0.
            instID = (int) ((double[]) instIDValue)[0];
        } else {
            Trace.error("Unrecognized type for instID: " + instIDValue.getClass());
        }
        // For an unrecognized type the id stays -1, which has no entry, so null is returned.
        return (String) INSTRUMENT_NAME_FOR_ID.get(new Integer(instID));
    }

    /** get the acquisition time */
    public static String getAcquisitionTime(JMissionState state) {
        // Falls back to a string of fourteen zeros when TIME_TAG is not set.
        return state.getString("TIME_TAG", "00000000000000");
    }

    /** get the display text given a name */
    public String[] getDisplayText(String key) {
        String[] displayText = super.getDisplayText(key);
        if(displayText == null || displayText.length <= 0) {
        }
        return displayText;
    }

    /** get the index of an instrument */
    public static int getInstTypeForInstID(int instID) {
        return -1;
    }

    /**
     * get the instrument index for the instrument that raised
     * the elements in this state.
     */
    public int getInstType() {
        return getInstTypeForInstID(getInstrumentID());
    }

    /** override */
    public void destroy() {
        super.destroy();
    }

    /** mission specific update */
    protected void updateGlyphs() {}

    /** update the frames */
    public void updateFrames() {
        // update the rover frame
        updateRoverFrame();
        // update the site frame
        updateSiteFrame();
    }

    /** update a frame */
    public void updateFrame(FrameID id) {
        // Only the shared ROVER and SITE IDs are handled. Any other ID is logged, and no frame
        // changes.
        if      (ROCKY7FrameID.ROVER.equals(id)) {updateRoverFrame();}
        else if (ROCKY7FrameID.SITE.equals(id)) {updateSiteFrame();}
        else { Trace.error("unknown frameID \"" + id + "\"");}
    }

    /** update the rover frame */
    public void updateRoverFrame() {
        // get settings
        JSettingMap settings = (JSettingMap) getSettings();
        // see if we have the rover frame
        if(roverFrame == null) {
            // see if the frame is in the set already
            roverFrame = lookupCoordinateFrame(ROCKY7FrameID.ROVER_FRAME_NAME);
            // An existing ROVER frame in the set is reused, so a second frame of the same name is
            // not added.
            if(roverFrame == null) {
                // make a rover frame
                roverFrame = new CoordinateFrame();
                roverFrame.setFrameID(ROCKY7FrameID.ROVER_FRAME_NAME);
                // initialize its members
                roverFrame.setTranslation(new Translation());
                roverFrame.setOrientation(new Orientation());
                // add this object to the frames
                getFrames().addCoordinateFrame(roverFrame);
            }
            // test for the availability of the setting
            if(settings.containsSetting(ROCKY7JMissionState.RN_ROVER_LOCAL_X)) {
                // hook up to the settings of interest
                // be sure to note that this is a setting adapter and NOT
                // an image fragment adapter.
                // note that the update order is indeterminate, so we have
                // to get the resource values from "this" during the update.
                settings.addSettingChangeListener(
                    new SettingChangeAdapter() {
                        public void settingChanged(String settingName, JSettingMap settings) {
                            // The listener and its registration sit inside the roverFrame == null
                            // branch, so they are set up at most once per state. The listener is
                            // registered only if ROVER_LOCAL_POSITION_X exists on that first call.
                            // This call finds roverFrame set and only recomputes the values.
                            updateRoverFrame();
                        }
                    }, false, new String[] {
                        RN_ROVER_LOCAL_X, RN_ROVER_LOCAL_Y, RN_ROVER_LOCAL_Z,
                        RN_ROVER_ROLL, RN_ROVER_PITCH, RN_ROVER_YAW
                    }, true
                );
            }
        }
        // set the rover frame.
        // its frame is the composite of the rover local translation plus the site global translation
        // and rotation is purely about the z axis
        Translation t = roverFrame.getTranslation();
        // x and y are site global plus rover local, e.g. site x 10.0 and local x 2.5 give 12.5.
        // Missing resources count as 0.0.
        t.setX(getDouble(RN_SITE_GLOBAL_X, 0.0) + getDouble(RN_ROVER_LOCAL_X, 0.0));
        t.setY(getDouble(RN_SITE_GLOBAL_Y, 0.0) + getDouble(RN_ROVER_LOCAL_Y, 0.0));
        // z takes only the rover local value, since the site frame's z is always 0.
        t.setZ(getDouble(RN_ROVER_LOCAL_Z, 0.0));
        // the rover frame rotation is just a rotation about Z by the rover yaw.
        roverFrameRotationAA.set(0.0, 0.0, 1.0, getDouble(RN_ROVER_YAW, 0.0));
        // Roll and pitch are ignored; the rotation is the yaw angle in radians about +Z. For
        // example, yaw pi/2 gives the quaternion (0, 0, 0.7071, 0.7071).
        roverFrameRotationQuat4d.set(roverFrameRotationAA);
        // initialize its members
        Orientation r = roverFrame.getOrientation();
        // The quaternion is copied component by component. The axis-angle and quaternion fields
        // are overwritten on every update.
        r.setX(roverFrameRotationQuat4d.x);
        r.setY(roverFrameRotationQuat4d.y);
        r.setZ(roverFrameRotationQuat4d.z);
        r.setW(roverFrameRotationQuat4d.w);
    }

    /** update the site frame */
    public void updateSiteFrame() {
        // see if we have the site frame
        if(siteFrame == null) {
            // see if the frame is in the set already
            siteFrame = lookupCoordinateFrame(ROCKY7FrameID.SITE_FRAME_NAME);
            if(siteFrame == null) {
                // make a site frame
                siteFrame = new CoordinateFrame();
                // add this object to the frames
                getFrames().addCoordinateFrame(siteFrame);
            }
            // initialize its members
            siteFrame.setFrameID(ROCKY7FrameID.SITE_FRAME_NAME);
            // Unlike the rover frame, a site frame found in the set also gets its ID reset and a
            // fresh Translation and Orientation on the first call.
            siteFrame.setTranslation(new Translation());
            siteFrame.setOrientation(new Orientation());
        }
        // set the site frame
        Translation t = siteFrame.getTranslation();
        // The site frame sits at the global x and y with z 0 and the identity rotation, whatever
        // the rover attitude.
        t.setX(getDouble(RN_SITE_GLOBAL_X, 0.0));
        t.setY(getDouble(RN_SITE_GLOBAL_Y, 0.0));
        t.setZ(0.0);
        Orientation r = siteFrame.getOrientation();
        r.setX(Quaternions.IDENTITY.x);
        r.setY(Quaternions.IDENTITY.y);
        r.setZ(Quaternions.IDENTITY.z);
        r.setW(Quaternions.IDENTITY.w);
    }

    /**
     * get the site global position of the rover.
     * @return the x and the y of the rover as the first and second
     * element of the double array.
     */
    public double[] getSiteGlobalPosXY() {
        return new double[2];
    }
    /**
     * get the rover local position of the rover.
     * @return the x and the y of the rover as the first and second
     * element of the double array.
     */
    public double[] getRoverLocalPosXY() {
        double[] xy = new double[2];
        return xy;
    }
    /** get the rover heading */
    public double getRoverHeading() {
        return 0.0;
    }
    /** get the mast angles */
    protected double[] getMastAngles() {
        return new double[4];
    }
    /** get the arm joint angles */
    protected double[] getArmAngles() {
        return new double[4];
    }

    /** get the spherical transformer for a given instrument */
    public SphericalTransformer getMastInstrumentSphericalTransformer(String instrumentName) {
        return null;
    }

    /** load a class with the given name, used to fill the cached class fields below. */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch(ClassNotFoundException e) {
            // ClassNotFoundException is rethrown as an Error, so callers need no checked catch.
            // All names passed in are platform or vecmath classes.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    /** string for efficiency */
    static Class stringClass;
    /** double array for efficiency */
    static Class doubleArrayClass;
    /** point 3D */
    static Class point3dClass;
    /** quat 4D */
    static Class quat4dClass;

}
