package wits.mission.mer.common.kinematics;

import javax.media.j3d.Transform3D;
import javax.vecmath.AxisAngle4d;
import javax.vecmath.Point3d;
import javax.vecmath.Quat4d;
import javax.vecmath.Vector3d;

import wits.core.common.cache.MathPool;
import wits.core.common.debug.Trace;
import wits.core.common.math.Misc;
import wits.core.common.math.Points;
import wits.core.common.math.Quaternions;
import wits.core.common.math.Ray;
import wits.core.common.math.Vectors;
import wits.core.common.state.DefFrame;
import wits.core.common.state.JMissionState;
import wits.mission.mer.common.state.MERFrameID;

/**
 * Static kinematics helpers for the mast, the arm and the body-mounted instruments. The arm codes,
 * the mast device codes and the hazard camera codes reuse the same small integers, so a code means
 * something only to the method that takes that kind of code.
 */
public class MERKinematics
{
    private static final String cvsid = "$Id: MERKinematics.java,v 1.11 2003/11/06 19:22:41 jdoe Exp $";


    /*
     * PMA
     * PANORAMIC MAST ASSEMBLY
     */

    /** IDD instrument code MI */
    public static final int MI = 0;

    /** IDD instrument code RAT */
    public static final int RAT = 1;

    /** IDD instrument code MB */
    public static final int MB = 2;

    /** IDD instrument code APXS */
    public static final int APXS = 3;

    /** instrument code for the IDD turret */
    public static final int TURRET = 4;

    /** instrument code for the stowed turret; shares its value with MINI_TES */
    public static final int STOW_T = 5;

    /** instrument device code for panocam camera bar */
    public static final int CAMERA_BAR = 0;

    /** instrument device code for left panoramic camera */
    public static final int PANCAM_LEFT = 1;

    /** instrument device code for right panoramic camera */
    public static final int PANCAM_RIGHT = 2;

    /** instrument device code for left navigation camera */
    public static final int NAVCAM_LEFT = 3;

    /** instrument device code for right navigation camera */
    public static final int NAVCAM_RIGHT = 4;

    /** instrument device code for mTES */
    public static final int MINI_TES = 5;


    /** hazard camera code for left front hazard camera */
    public static final int FHAZ_LEFT = 0;

    /** hazard camera code for right front hazard camera */
    public static final int FHAZ_RIGHT = 1;

    /** hazard camera code for left rear hazard camera */
    public static final int RHAZ_LEFT = 2;

    /** hazard camera code for right rear hazard camera */
    public static final int RHAZ_RIGHT = 3;


    /**
     * Changes pmaAngles to the joint angles in radians required to point
     * the specified instrument at <code>position</code>, which is
     * expressed in <code>hereFrame</code>.
     * @param defState the state used to resolve the mast def frame.
     * @param instrument the instrument to point.
     * @param position the position of the point to position the specified
     *  instrument so as to point it at the specified point.
     * @param hereFrame the frame in which position is expressed.
     * @param pmaAngles contains the computed joint angles in radians upon
     *  returning from this method.  The size must be 2.
     * @return <code>true</code> if there is a PMA pointing at the
     *  specified position;  <code>false</code> otherwise.
     * @throws IllegalArgumentException if the specified arguments are
     *  illegal.
     */
    public static boolean getMastAngles(
        int instrument,
        Point3d position,
        DefFrame hereFrame,
        JMissionState defState,
        double[] pmaAngles)
    {
        if (position == null ||
            hereFrame == null ||
            defState == null ||
            pmaAngles == null) {
            throw new IllegalArgumentException("null argument");
        }
        // NUM_PMA_DOF is 2: one azimuth-like joint and one elevation-like joint.
        if (pmaAngles.length != NUM_PMA_DOF) {
            throw new IllegalArgumentException("mastAngles must be array length " +
                NUM_PMA_DOF);
        }

        MERFrameID mastFrameID = null;
        // The camera codes CAMERA_BAR through NAVCAM_RIGHT (0 to 4) share their values with MI
        // through TURRET, so they also select the PMA frame here. The instrument code is passed on
        // unchanged.
        switch (instrument) {
            case MI:
            // fall through
            case RAT:
            // fall through
            case MB:
            // fall through
            case APXS:
            // fall through
            case TURRET:
            {
                mastFrameID = MERFrameID.PMA;
                break;
            }

            // STOW_T shares the value 5 with MINI_TES, so a caller passing MINI_TES also gets the
            // mTES mast frame.
            case STOW_T:
            {
                mastFrameID = MERFrameID.MINI_TES;
                break;
            }

            default:
            {
                throw new IllegalArgumentException("Invalid instrument: " + instrument);
            }
        } // switch
        // Every branch that does not throw sets mastFrameID, so this assertion only guards against
        // a new case that forgets to.
        Trace.assertTrue(mastFrameID != null);

        // The mast frame is resolved from defState, and the work is delegated to the overload that
        // takes a frame.
        DefFrame mastFrame = DefFrame.getDefFrame(defState, mastFrameID);
        return getMastAngles(instrument, position, hereFrame, mastFrame, pmaAngles);
    }


    /**
     * Changes pmaAngles to the joint angles in radians required to point
     * the specified instrument at <code>position</code>, which is
     * expressed in <code>hereFrame</code>.
     * @param instrument the instrument to point.
     * @param position the position of the point to position the specified
     *  instrument so as to point it at the specified point.
     * @param hereFrame the frame in which position is expressed.
     * @param mastFrame the frame of the mast.
     * @param pmaAngles contains the computed joint angles in radians upon
     *  returning from this method.  The size must be 2.
     * @return <code>true</code> if there is a PMA pointing at the
     *  specified position;  <code>false</code> otherwise.
     * @throws IllegalArgumentException if the specified arguments are
     *  illegal.
     */
    public static boolean getMastAngles(
        int instrument,
        Point3d position,
        DefFrame hereFrame,
        DefFrame mastFrame,
        double[] pmaAngles)
    {
        if (position == null ||
            hereFrame == null ||
            pmaAngles == null ||
            mastFrame == null) {
            throw new IllegalArgumentException("null argument");
        }
        if (pmaAngles.length != NUM_PMA_DOF) {
            throw new IllegalArgumentException("mastAngles must be array length " +
                NUM_PMA_DOF);
        }

        /*
         * Compute main mast angles in Main Mast Frame.
         */
        MathPool mathPool = MathPool.getThreadLocalPool();

        // point position in Main Mast Frame
        Point3d mastPosition = mathPool.getPoint3d();

        // transform point position from Here Frame to Main Mast Frame
        mastFrame.transformToHere(position, mastPosition, hereFrame);

        // calculate the two mast angles
        boolean success = MERMastKinematics.pmat_camera_point_at_location_vector(
            pmaAngles, instrument, mastPosition.x, mastPosition.y, mastPosition.z);

        // The point comes from a thread-local pool and is returned as soon as the callee has read
        // its coordinates. Do not use mastPosition after this line, because the pool may hand the
        // same object out again.
        mathPool.releasePoint3d(mastPosition);

        return (success);
    }


    /**
     * Changes armAngles to the joint angles in radians required to place
     * the specified instrument at <code>position</code> pointing along
     * <code>direction</code>, both expressed in <code>hereFrame</code>.
     * @param instrument the arm instrument to place.
     * @param position the position for the instrument.
     * @param direction the pointing direction for the instrument.
     * @param hereFrame the frame in which position and direction are expressed.
     * @param armFrame the frame of the arm.
     * @param armAngles contains the computed joint angles in radians upon
     *  returning from this method.  The size must be 5.
     * @return <code>true</code> if an arm configuration reaches the pose;
     *  <code>false</code> otherwise, or if direction is zero.
     * @throws IllegalArgumentException if the specified arguments are
     *  illegal.
     */
    public static boolean getArmAngles(
        int instrument,
        Point3d position,
        Vector3d direction,
        DefFrame hereFrame,
        DefFrame armFrame,
        double[] armAngles)
    {
        if (position == null ||
            direction == null ||
            hereFrame == null ||
            armFrame == null ||
            armAngles == null) {
            throw new IllegalArgumentException("null argument");
        }
        // NUM_IDD_DOF is 5, one entry for each arm joint.
        if (armAngles.length != NUM_IDD_DOF) {
            throw new IllegalArgumentException("armAngles must be array length " +
                NUM_IDD_DOF);
        }

        // a zero direction cannot be pointed along
        if (Misc.epsilonEquals(direction.x, 0.0) &&
            Misc.epsilonEquals(direction.y, 0.0) &&
            Misc.epsilonEquals(direction.z, 0.0)) {
            // This return happens before any joint computation, so armAngles is left exactly as
            // the caller passed it.
            return false;
        }

        // The position and the direction must both be expressed in the arm frame before they are
        // split into the pose below.
        Point3d armPosition = armFrame.transformToHere(position, hereFrame);
        Vector3d approach = armFrame.transformToHere(direction, hereFrame);
        // Normalizing first keeps approach.z within [-1, 1], the range Math.asin accepts; an
        // unnormalized z above 1 would give NaN for the elevation.
        approach.normalize();
        // The pose angles describe the reversed pointing direction, not the direction as given.
        approach.scale(-1.0);

        // split the reversed direction into elevation and azimuth
        double elevation = Math.asin(approach.z);
        // Elevation must be taken before z is cleared; the azimuth then comes from the horizontal
        // part alone. For direction (-1, 0, -1): normalized and reversed it is (0.7071, 0,
        // 0.7071), so elevation = asin(0.7071) = PI/4; clearing z and normalizing gives (1, 0, 0),
        // so azimuth = 0.
        approach.z = 0.0;
        // A vertical direction has no horizontal part, so its azimuth stays 0.
        double azimuth = 0.0;
        if (approach.x != 0.0 || approach.y != 0.0) {
            approach.normalize();
            azimuth = Math.atan2(approach.y, approach.x);
        }

        // The pose holds the arm-frame position together with the azimuth and elevation in
        // radians.
        MERArmKinematics.IddPose pose = new MERArmKinematics.IddPose(
            armPosition.x, armPosition.y, armPosition.z, azimuth, elevation);

        // try each arm configuration until one reaches the pose
        boolean success = false;
        // Configurations are tried in array order and the first one that reaches the pose wins, so
        // reordering the array can change which joint solution is returned. If the array is empty,
        // the method returns false.
        for (int config = 0; config < MERArmKinematics.configurations.length; config++) {
            success = MERArmKinematics.idd_inv_kin(armAngles, pose,
                MERArmKinematics.configurations[config],
                MERArmKinematics.toolSlidingVectorInRover,
                MERArmKinematics.prms_dh, MERArmKinematics.prms_frm,
                MERArmKinematics.prms_pth, MERArmKinematics.prms_tl,
                instrument,
                MERArmKinematics.minJointAngles, MERArmKinematics.maxJointAngles);
            // Stopping here leaves armAngles holding the solution of the configuration that
            // succeeded.
            if (success) {
                break;
            }
        }
        return success;
    }


    /*
     * IDD
     * INSTRUMENT DEPLOYMENT DEVICE
     */


    /** number of IDD degrees of freedom */
    public static final int NUM_IDD_DOF = 5;

    /** number of steering degrees of freedom */
    public static final int NUM_STEERING_DOF = 4;

    /** number of bogie degrees of freedom */
    public static final int NUM_BOGIE_DOF = 2;

    /** number of panoramic mast assembly degrees of freedom */
    public static final int NUM_PMA_DOF = 2;

    /** number of high gain antenna degrees of freedom */
    public static final int NUM_HGA_DOF = 2;

    /**
     * The stow angles for IDD arm
     */
    public static final double[] IDD_JOINT_ANGLE_STOWED =
    {
        1.9263,
        0.0156,
        2.8938,
        3.4102,
        0.0140
    };

    /**
     * The default angles for IDD arm in radians
     */
    public static final double[] IDD_JOINT_ANGLE_DEFAULT =
        IDD_JOINT_ANGLE_STOWED;

    /**
     * The minimum allowed angles for IDD arm in radians
     */
    public static final double[] IDD_JOINT_ANGLE_MIN =
        MERArmKinematics.minJointAngles;

    /**
     * The maximum allowed angles for IDD arm in radians
     */
    public static final double[] IDD_JOINT_ANGLE_MAX =
        MERArmKinematics.maxJointAngles;


    /**
     * The default angles for steering joints in radians
     */
    public static final double[] STEERING_ANGLE_DEFAULT =
    {
        0.0,
        0.0,
        0.0,
        0.0
    };

    /**
     * The minimum allowed angles for steering joints in radians
     */
    public static final double[] STEERING_ANGLE_MIN =
    {
        -2.0 * Math.PI,
        -2.0 * Math.PI,
        -2.0 * Math.PI,
        -2.0 * Math.PI
    };

    /**
     * The maximum allowed angles for steering joints in radians
     */
    public static final double[] STEERING_ANGLE_MAX =
    {
        2.0 * Math.PI,
        2.0 * Math.PI,
        2.0 * Math.PI,
        2.0 * Math.PI
    };


    /**
     * The default angles for bogie joints in radians
     */
    public static final double[] BOGIE_ANGLE_DEFAULT =
    {
        0.0,
        0.0
    };

    /**
     * The minimum allowed angles for bogie joints in radians
     */
    public static final double[] BOGIE_ANGLE_MIN =
    {
        -2.0 * Math.PI,
        -2.0 * Math.PI
    };

    /**
     * The maximum allowed angles for bogie joints in radians
     */
    public static final double[] BOGIE_ANGLE_MAX =
    {
        2.0 * Math.PI,
        2.0 * Math.PI
    };


    /**
     * The default angle for differential joints in radians
     */
    public static final double DIFFERENTIAL_ANGLE_DEFAULT = 0.0;

    /**
     * The minimum allowed angle for differential joints in radians
     */
    public static final double DIFFERENTIAL_ANGLE_MIN = -2.0 * Math.PI;

    /**
     * The maximum allowed angle for differential joints in radians
     */
    public static final double DIFFERENTIAL_ANGLE_MAX = 2.0 * Math.PI;


    /** the angles for panoramic mast in radians */
    public static final double[] PMA_JOINT_ANGLE_DEFAULT = { 0.0, 0.0 };

    /** the minimum allowed angles for panoramic mast in radians */
    public static final double[] PMA_JOINT_ANGLE_MIN =
        { -2 * Math.PI, -2 * Math.PI };

    /** the maximum allowed angles for panoramic mast in radians */
    public static final double[] PMA_JOINT_ANGLE_MAX =
        { 2 * Math.PI, 2 * Math.PI };


    /** the default angles for high gain antenna in radians */
    public static final double[] HGA_JOINT_ANGLE_DEFAULT = { 0.0, 0.0 };

    /** the minimum allowed angles for high gain antenna in radians */
    public static final double[] HGA_JOINT_ANGLE_MIN =
        { -2 * Math.PI, -2 * Math.PI };

    /** the maximum allowed angles for high gain antenna in radians */
    public static final double[] HGA_JOINT_ANGLE_MAX =
        { 2 * Math.PI, 2 * Math.PI };


    /*
     * FRAME TRANSFORMATIONS
     */


    /** the translational component of the main mast to rover frame transformation */
    public static final Vector3d ROVER_TO_PMA_TRANSLATION =
        new Vector3d(0.456, 0.026, -1.0969);

    /** the rotational component of the main mast to rover frame transformation */
    public static final Quat4d ROVER_TO_PMA_ROTATION = new Quat4d(Quaternions.IDENTITY);

    /** the translational component of the micro tes mast to rover frame transformation */
    public static final Vector3d ROVER_TO_MTES_TRANSLATION =
        new Vector3d(0.456, 0.026, -1.0969);

    /** mTES is rotated 180 about rover +Z */
    public static final Quat4d ROVER_TO_MTES_ROTATION =
        new Quat4d(Quaternions.ROTATE_180_ABOUT_Z);


    /*
     * KINEMATICS LINE OF SIGHT
     */

    /**
     * Returns ray describing line-of-sight for instrument on panoramic camera mast
     * assembly.
     * <code>mastAngles</code> is the PMA angles.
     * Returns unit direction vector <code>direction</code>.
     * Also returns <code>position</code> and <code>up</code> vectors for
     * position and up orientation of instrument on panoramic camera mast assembly;
     * however this position is given in the PMA coordinate frame and therefore
     * is not very useful.
     * @param instrument the instrument to point.
     *  Must be one of: <code>PANCAM_LEFT</code>, <code>PANCAM_RIGHT</code>,
     *  <code>NAVCAM_LEFT</code>, <code>NAVCAM_RIGHT</code>, or <code>MINI_TES</code>
     * @param mastAngles panoramic camera mast angles in radians.
     * @param position on return contains position for line-of-sight ray origin
     *  in panoramic camera mast coordinate frame.
     * @param direction on return contains direction for line-of-sight ray
     *  in panoramic camera mast coordinate frame.
     * @param up on return contains up vector for instrument in
     *  panoramic camera mast coordinate frame.
     * @throws IllegalArgumentException unless args are properly specified,
     *  or <code>instrument</code> is invalid.
     */
    public static void getMastInstrumentLineOfSight(
        int instrument,
        double[] mastAngles,
        Point3d position,
        Vector3d direction,
        Vector3d up)
    {
        if (mastAngles == null || position == null || direction == null || up == null) {
            throw new IllegalArgumentException("null arg");
        }
        // The literal 2 matches NUM_PMA_DOF.
        if (mastAngles.length != 2) {
            throw new IllegalArgumentException("mastAngles must be array length 2");
        }

        switch (instrument)
        {
            case PANCAM_LEFT:
            // fall through
            case PANCAM_RIGHT:
            // fall through
            case NAVCAM_LEFT:
            // fall through
            case NAVCAM_RIGHT: {
                // The position is seeded with the mast translation for this instrument before
                // forward kinematics receives it. Both mast translations currently hold the same
                // values.
                position.set(ROVER_TO_PMA_TRANSLATION);
                break;
            }

            case MINI_TES: {
                position.set(ROVER_TO_MTES_TRANSLATION);
                break;
            }

            default: {
                throw new IllegalArgumentException("invalid instrument " + instrument);
            }
        } // switch

        MERMastKinematics.pmat_compute_full_forward_kinematics(position, direction,
            instrument, mastAngles);

        // if mast not pointing straight up or down
        if (! Vectors.closeToParallel(Vectors.UP, direction)) {
            // compute up vector for nav or pan camera
            // rotate up vector about axis perpendicular to +Z and direction
            Vector3d axis = new Vector3d();
            // The axis is perpendicular to both UP and direction. Rotating UP about it by the
            // negated second mast angle keeps up in the vertical plane that contains direction.
            axis.cross(Vectors.UP, direction);
            up.set(Vectors.UP);
            AxisAngle4d axisAngle = new AxisAngle4d(axis, - mastAngles[1]);
            Transform3D transform = new Transform3D();
            transform.set(axisAngle);
            transform.transform(up);
        }
        else {
            // This branch is reached when direction is vertical, pointing up or down. There the
            // cross product with UP would be near zero, so up is built in the horizontal plane
            // from the azimuth joint instead. For mastAngles[0] = 0, up is (1, 0, 0); looking
            // straight up it becomes (-1, 0, 0); for MINI_TES looking up it is flipped back to (1,
            // 0, 0).
            up.x = Math.cos(mastAngles[0]);
            up.y = Math.sin(mastAngles[0]);
            up.z = 0;
            if (Vectors.closeToCooriented(Vectors.UP, direction)) {
                up.negate();
            }
            // This flip for MINI_TES applies to both vertical cases and is in addition to the flip
            // for looking up.
            if (instrument == MINI_TES) {
                up.negate();
            }
        }
    }


    /**
     * Returns ray describing line-of-sight for instrument on robot
     * arm.
     * <code>armAngles</code> is the IDD angles.
     * Returns unit direction vector <code>direction</code>.
     * Also returns <code>position</code> and <code>up</code> vectors for
     * position and up orientation of instrument on robot arm;
     * however this position is given in the IDD coordinate frame and therefore
     * is not very useful.
     * @param instrument the instrument line of sight to return.
     *  Must be one of: <code>MI</code>, <code>RAT</code>,
     *  <code>MB</code> or <code>APXS</code>
     * @param armAngles the robot arm angles in radians.
     * @param position on return contains position for line-of-sight ray origin
     *  in robot arm coordinate frame.
     * @param direction on return contains direction for line-of-sight ray
     *  in robot arm coordinate frame.
     * @param up on return contains up vector for instrument in
     *  robot arm coordinate frame.
     * @throws IllegalArgumentException unless args are properly specified,
     *  or <code>instrument</code> is invalid.
     */
    public static void getArmInstrumentLineOfSight(
        int instrument,
        double[] armAngles,
        Point3d position,
        Vector3d direction,
        Vector3d up)
    {
        if (armAngles == null || position == null || direction == null || up == null) {
            throw new IllegalArgumentException("null arg");
        }
        if (armAngles.length != 5) {
            throw new IllegalArgumentException("armAngles must be array length 5");
        }

        // Only the four arm instruments are accepted here. TURRET and STOW_T, which the mast
        // pointing code accepts, are rejected with an exception.
        switch (instrument) {
            case APXS:
            case MB:
            case RAT:
            case MI: {
            }
            break;
            default: {
                throw new IllegalArgumentException("invalid instrument " + instrument);
            }
        } // switch

        MERArmKinematics.IddPose pose = new MERArmKinematics.IddPose();
        Quat4d orientation = new Quat4d();
        MERArmKinematics.idd_fwd_kin(pose, orientation, armAngles,
            MERArmKinematics.prms_dh, MERArmKinematics.prms_frm, MERArmKinematics.prms_tl,
            instrument);

        // transform line of sight to IDD frame
        Transform3D transform =
            new Transform3D(orientation, new Vector3d(pose.x, pose.y, pose.z), 1);

        // The ray starts at the tool frame origin and is moved into the arm frame by the tool
        // pose.
        Points.ORIGIN.get(position);
        transform.transform(position);

        // In the tool frame, +Z is the line of sight. Transform3D applies only the rotation to a
        // Vector3d, so direction stays unit length and is not shifted by the pose translation.
        direction.set(0, 0, 1);
        transform.transform(direction);

        // In the tool frame, -Y is the instrument's up direction.
        up.set(0, -1, 0);
        transform.transform(up);
    }


    /**
     * Returns ray describing line-of-sight for instrument on rover body.
     * Instruments include:  left and right hazard cameras.
     * Returns unit direction vector <code>direction</code>.
     * Also returns <code>position</code> and <code>up</code> vectors for
     * position and up orientation of instrument.
     * @param instrument the instrument to point.
     *  Must be one of: <code>FHAZ_LEFT</code>, <code>FHAZ_RIGHT</code>,
     *  <code>RHAZ_LEFT</code>, <code>RHAZ_RIGHT</code>
     * @param position on return contains position for line-of-sight ray origin
     *  in rover coordinate frame.
     * @param direction on return contains direction for line-of-sight ray
     *  in rover coordinate frame.
     * @param up on return contains up vector for instrument in
     *  rover coordinate frame.
     * @throws IllegalArgumentException unless args are properly specified,
     *  or <code>instrument</code> is invalid.
     */
    public static void getBodyInstrumentLineOfSight(
        int instrument,
        Point3d position,
        Vector3d direction,
        Vector3d up)
    {
        // The hazard camera codes FHAZ_LEFT..RHAZ_RIGHT (0 to 3) are used directly as indexes, so
        // the ray array must stay in that order. The code is checked before the null arguments, so
        // an unknown code is reported even when the outputs are null.
        if (instrument < 0 || instrument >= BODY_INSTRUMENT_RAY_IN_ROVER.length) {
            throw new IllegalArgumentException("unknown body instrument " + instrument);
        }
        if (position == null || direction == null || up == null) {
            throw new IllegalArgumentException("null arg");
        }
        // All three outputs are read from the same array slot, so the origin, direction and up
        // always describe one camera.
        BODY_INSTRUMENT_RAY_IN_ROVER[instrument].getOrigin(position);
        BODY_INSTRUMENT_RAY_IN_ROVER[instrument].getDirection(direction);
        BODY_INSTRUMENT_RAY_IN_ROVER[instrument].getUp(up);
    }

    /**
     * This array has one element for each fixed mounted instrument
     * on the rover body whose line-of-sight should be computed directly
     * and not through any kinematics calculations.  Examples of such
     * instruments are the left and right hazard cameras.
     * The Rays are in the frame of the rover body.
     */
    public static final Ray[] BODY_INSTRUMENT_RAY_IN_ROVER =
    {
        // FHAZ_LEFT
        new Ray(
            new Point3d(0.6096999999999999, -0.0430, -0.2308),
            new Vector3d( 0.7071, 0.0, 0.7071),
            new Vector3d(0.7071, 0.0, -0.7071)),
        // FHAZ_RIGHT
        new Ray(
            new Point3d(0.6096999999999999, 0.0570, -0.2308),
            new Vector3d( 0.7071, 0.0, 0.7071),
            new Vector3d(0.7071, 0.0, -0.7071)),
        // RHAZ_LEFT
        new Ray(
            new Point3d(-0.3562, 0.0570, -0.2167),
            new Vector3d( -0.8191, 0.0, 0.5735),
            new Vector3d(-0.5735, 0.0, -0.8191)),
        // RHAZ_RIGHT
        new Ray(
            new Point3d(-0.3562, -0.0430, -0.2167),
            new Vector3d( -0.8191, 0.0, 0.5735),
            new Vector3d(-0.5735, 0.0, -0.8191))
    };

    /**
     * This point describes the location of the base (or top) of the IDD
     * in the Rover frame, taken from the IDD frame parameters.
     */
    public static final Point3d IDD_BASE_IN_ROVER =
        new Point3d(
            MERArmKinematics.prms_frm.x,
            MERArmKinematics.prms_frm.y,
            MERArmKinematics.prms_frm.z);

} // MERKinematics
