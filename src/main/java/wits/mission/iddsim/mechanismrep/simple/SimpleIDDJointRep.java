package wits.mission.iddsim.mechanismrep.simple;

import com.sun.j3d.utils.geometry.Box;
import com.sun.j3d.utils.geometry.Primitive;

import javax.media.j3d.Group;
import javax.media.j3d.Node;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.AxisAngle4d;
import javax.vecmath.Color3f;
import javax.vecmath.Vector3d;

import wits.core.downlink.j3d.utils.ColoredLitAppearance;

/**
 * Simple representation of a rotary joint of the IDD.
 */
class SimpleIDDJointRep extends Group {
    public final static String cvsid =
        "$Id: SimpleIDDJointRep.java,v 1.3 2002/03/18 00:25:39 jdoe Exp $";

    /**
     * Constructor for the SimpleIDDJointRep object
     *
     * @param o  the joint's orientation
     */
    SimpleIDDJointRep(Vector3d o) {
        // The caller's vector is kept, not copied, and scaled in place; with SIZE 1 its length is
        // unchanged. It serves both as rotation axis and as the moving box's offset.
        orientation = o;
        orientation.scale(SIZE);

        axisAngle = new AxisAngle4d(orientation, DEFAULT_ANGLE);

        jointT3D = new Transform3D();

        jointTG = new TransformGroup();
        // Needed so setTransform may still be called once the scene graph is live.
        jointTG.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
        addChild(jointTG);

        // Calls setAngleImpl directly: axisAngle already holds DEFAULT_ANGLE, so setAngle would
        // return early and leave the transform unset.
        setAngleImpl(DEFAULT_ANGLE);

        final ColoredLitAppearance a =
            new ColoredLitAppearance(DEFAULT_COLOR);

        // Two boxes because a node can have only one parent: b[0] stays fixed, while b[1] turns
        // with jointTG one SIZE along the axis.
        Box[] b = new Box[2];
        final int numBoxs = b.length;
        for (int i = 0; i < numBoxs; i++) {
            b[i] = new Box(
                SIZE / 2, SIZE / 2, SIZE / 2,
                Primitive.GENERATE_NORMALS | Primitive.GENERATE_TEXTURE_COORDS,
                a);
        }
        addChild(b[0]);
        jointTG.addChild(b[1]);
    }

    /**
     * Sets the joint angle; does nothing if the angle is unchanged.
     *
     * @param angle  angle in radians
     */
    void setAngle(double angle) {
        // Exact comparison; it only skips a redundant transform write.
        if (axisAngle.angle == angle) {
            return;
        }
        setAngleImpl(angle);
    }

    /**
     * Updates the joint transform for the given angle.
     *
     * @param angle  angle in radians
     */
    private void setAngleImpl(double angle) {
        axisAngle.angle = angle;
        // set replaces the whole matrix, so the translation must be applied after it.
        jointT3D.set(axisAngle);
        jointT3D.setTranslation(orientation);
        jointTG.setTransform(jointT3D);
    }

    /**
     * Attaches a node to the moving side of the joint.
     *
     * @param n  the node to attach
     */
    void addLinkTo(Node n) {
        jointTG.addChild(n);
    }

    public final static Color3f DEFAULT_COLOR = new Color3f(0.0f, 1.0f, 0.0f);

    public final static double DEFAULT_ANGLE = 0.0;

    public final static float SIZE = 1;

    private Vector3d orientation;
    private AxisAngle4d axisAngle;
    private Transform3D jointT3D;
    private TransformGroup jointTG;

    /**
     * Gets the current joint angle.
     *
     * @return    The angle value in radians
     */
    double getAngle() {
        // This is the angle as stored, after any bias and offset the caller applied.
        return axisAngle.angle;
    }
}
