package wits.core.common.math;

import javax.vecmath.AxisAngle4d;
import javax.vecmath.Quat4d;

/**
 * Various quaternion-related math functions.
 *
 * @version $Id: Quaternions.java,v 1.2 2003/05/21 22:36:17 Exp $
 */
public class Quaternions
{
    /**
     * CVS identifier.
     */
    private static final String cvsid =
        "$Id: Quaternions.java,v 1.2 2003/05/21 22:36:17 jdoe Exp $";

    /**
     * Identity quaternion (x, y, z, w) = (0, 0, 0, 1).
     */
    public static final Quat4d IDENTITY = new Quat4d(0.0, 0.0, 0.0, 1.0);

    /**
     * transformation which represents 180 about axis z
     */
    public static final Quat4d ROTATE_180_ABOUT_Z;
    /**
     * A static block is needed because the axis-angle conversion takes several statements.
     */
    static
    {
        ROTATE_180_ABOUT_Z = new Quat4d();
        AxisAngle4d unit = new AxisAngle4d(0.0, 0.0, 1.0, Math.PI);
        // Axis z and angle pi give (0, 0, sin(pi/2), cos(pi/2)). So z = 1 and w is about 6e-17
        // rather than exactly 0.
        ROTATE_180_ABOUT_Z.set(unit);
    }
}
