package wits.mission.iddsim.mechanismrep;

import javax.vecmath.Point3d;

import wits.core.common.math.Points;
import wits.core.downlink.j3d.ExplicitlyCentered;
import wits.core.downlink.j3d.SceneObject;

/**
 * A scene graph mechanism representation of an IDD that can be
 * inserted into any 3D viewer.
 */
abstract public class IDDRep extends SceneObject implements ExplicitlyCentered {
    //
    // public members
    //

    /** cvs version string */
    public static final String cvsid = "$Id: IDDRep.java,v 1.11 2002/07/10 00:36:59 areed Exp $";

    //
    // constructors
    //

    public IDDRep() {
        // Every rep is a scene object named "IDD".
        super("IDD");
    } // constructor

    //
    // public methods
    //

    public abstract void setJointAngle(int joint, double angle);

    /** set all joints involved in mechanism rep to default pose */
    public void setDefaultPose() {
        // DEFAULT_JOINT_ANGLE needs at least NUM_JOINTS entries. Each angle goes through the
        // subclass's setJointAngle, so this should be called only after the subclass is fully
        // constructed.
        for (int i = 0; i < NUM_JOINTS; ++i)
            setJointAngle(i, DEFAULT_JOINT_ANGLE[i]);
    } // setDefaultPose

    // implement ExplicitlyCentered
    public Point3d getCenter(Point3d vp) {
        // The center is always the origin. It is written into the caller's point, which is
        // returned so the caller can reuse it without allocating.
        vp.set(Points.ORIGIN);
        return vp;
    } // getCenter

    /**
     * Each array entry is one line of description.
     */
    public abstract String[] getModelDescription();

    /** objects to add on top of the scene, or null if there are none */
    public SceneObject[] getAnnotationObjects() {
        // Callers must handle null, which means there are no annotations.
        return null;
    } // getAnnotationObjects

    //
    // public constants
    //

    /** number of joints in mechanism rep */
    public final int NUM_JOINTS = 5;

    /** default angle for each joint, radians, high index number is closest to instruments */
    public final double[] DEFAULT_JOINT_ANGLE = {
        0.0d,  // J0
        0.0d,  // J1
        0.0d,  // J2
        0.0d,  // J3
        0.0d,  // turntable, AKA J4
    }; // DEFAULT_JOINT_ANGLE

} // class
