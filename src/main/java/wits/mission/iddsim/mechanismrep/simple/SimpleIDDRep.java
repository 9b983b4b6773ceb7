/*
 * Assembles a five-joint arm model by nesting its parts. Each addLinkTo call hangs the next piece
 * under the previous piece's moving transform, so turning a joint carries everything after it. The
 * body and joint 0 sit under the terminal group, and the chain then runs through joint 1, a strut,
 * joint 2, a strut, joint 3, joint 4 and the turret. setJointAngle passes an outside angle through
 * per-joint sign and offset tables before handing it to the joint.
 */
package wits.mission.iddsim.mechanismrep.simple;

import javax.media.j3d.BoundingSphere;
import javax.media.j3d.Bounds;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Point3d;

import wits.core.common.math.Points;
import wits.core.common.math.Vectors;
import wits.mission.iddsim.mechanismrep.IDDRep;

/**
 * Simple programmatic model of the IDD.
 */
public class SimpleIDDRep extends IDDRep {
    public final static String cvsid =
        "$Id: SimpleIDDRep.java,v 1.5 2002/07/10 00:36:56 jdoe Exp $";

    /**
     * Constructor for the SimpleIDDRep object
     */
    public SimpleIDDRep() {
        SimpleBodyRep r1 = new SimpleBodyRep();
        Transform3D t3d = new Transform3D();
        // A new Transform3D is the identity, so this group only wraps the body without moving it.
        TransformGroup tg = new TransformGroup(t3d);
        tg.addChild(r1);
        getTerminalGroup().addChild(tg);

        joint[0] = new SimpleIDDJointRep(Vectors.DOWN);
        t3d = new Transform3D();
        tg = new TransformGroup(t3d);
        tg.addChild(joint[0]);
        getTerminalGroup().addChild(tg);

        joint[1] = new SimpleIDDJointRep(Vectors.EAST);
        joint[0].addLinkTo(joint[1]);

        SimpleIDDStrutRep s = new SimpleIDDStrutRep();
        joint[1].addLinkTo(s);

        joint[2] = new SimpleIDDJointRep(Vectors.WEST);
        s.addLinkTo(joint[2]);

        s = new SimpleIDDStrutRep();
        joint[2].addLinkTo(s);

        joint[3] = new SimpleIDDJointRep(Vectors.WEST);
        s.addLinkTo(joint[3]);

        joint[4] = new SimpleIDDJointRep(Vectors.UP);
        joint[3].addLinkTo(joint[4]);

        SimpleIDDTurretRep t = new SimpleIDDTurretRep();
        joint[4].addLinkTo(t);


        // With auto-compute off, the root keeps a fixed sphere of radius 15 at the origin,
        // whatever the joint angles are.
        getRootBG().setBoundsAutoCompute(false);
        getRootBG().setBounds(BOUNDS);
    }

    /**
     * Sets a joint angle, applying the joint's bias and offset.
     *
     * @param jointIndex  index of the joint
     * @param angle       angle in radians
     */
    public void setJointAngle(int jointIndex, double angle) {
        fireSceneObjectGeometryStartedChanging();
        // jointIndex must be 0 to 4, or the array lookup throws; for example, joint 2 given 0.3
        // gets 0.3 * -1 + 0 = -0.3, and joint 0 given 0 gets PI.
        joint[jointIndex].setAngle(angle * JOINT_BIAS[jointIndex] +
            JOINT_ANGLE_OFFSET[jointIndex]);
        fireSceneObjectGeometryStoppedChanging();
    }

    /**
     * Gets the modelDescription attribute of the SimpleIDDRep object
     *
     * @return    The modelDescription value
     */
    public String[] getModelDescription() {
        return MODEL_DESCRIPTION;
    }

    public final static double BOUNDING_SPHERE_RADIUS = 15;
    public final static Bounds BOUNDS =
    new BoundingSphere(new Point3d(Points.ORIGIN),
            BOUNDING_SPHERE_RADIUS);

    public final static String MODEL_DESCRIPTION[] = {
        "(simple programmatic model)",
        "NOT TO SCALE",
        "Author: Pat Example"
    };

    private final static double JOINT_ANGLE_OFFSET[] = {
        Math.PI,
        Math.PI / 2,
        0,
        Math.PI / 2,
        0
    };
    private final static double JOINT_BIAS[] = {
        1,
        1,
        -1,
        -1,
        -1
    };
    /**
     * The indices match the entries of JOINT_ANGLE_OFFSET and JOINT_BIAS.
     */
    private SimpleIDDJointRep joint[] = new SimpleIDDJointRep[5];
}
