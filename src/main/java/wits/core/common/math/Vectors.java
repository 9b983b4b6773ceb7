package wits.core.common.math;

import javax.vecmath.Point3d;
import javax.vecmath.Tuple3d;
import javax.vecmath.Vector2d;
import javax.vecmath.Vector3d;

/**
 * Math utils dealing with Vector3d objects: named unit vectors and
 * tolerant comparisons.<P>
 *
 * The geographic basis is North, East, Down (+X, +Y, +Z); the body basis
 * is Front, Right, Below on the same axes.  The image plate of a Java 3D
 * view has Up along +Y and looks In along -Z.
 *
 * @version $Id: Vectors.java,v 1.1 2004/01/01 00:00:00 Exp $
 */
public class Vectors
{
    /**
     * CVS identifier.
     */
    private static final String cvsid =
        "$Id: Vectors.java,v 1.1 2004/01/01 00:00:00 Exp $";

    /**
     * Only static members are defined, so this class is never instantiated.
     */
    private Vectors() { }

    /**
     * The tolerance of the closeTo tests, applied to unit-free quantities
     * (squared lengths of unit vectors, sines and cosines).  It admits the
     * unit vectors that the kinematics tables give to four digits.
     */
    public static final double EPSILON = 1e-3;

    public static final Vector3d NORTH = new Vector3d(1, 0, 0);
    public static final Vector3d EAST = new Vector3d(0, 1, 0);
    public static final Vector3d DOWN = new Vector3d(0, 0, 1);
    public static final Vector3d SOUTH = new Vector3d(-1, 0, 0);
    public static final Vector3d WEST = new Vector3d(0, -1, 0);
    public static final Vector3d UP = new Vector3d(0, 0, -1);
    public static final Vector3d ZERO = new Vector3d(0, 0, 0);

    public static final Vector3d FRONT = new Vector3d(1, 0, 0);
    public static final Vector3d RIGHT = new Vector3d(0, 1, 0);
    public static final Vector3d BELOW = new Vector3d(0, 0, 1);

    public static final Vector3d IMAGE_PLATE_UP = new Vector3d(0, 1, 0);
    public static final Vector3d IMAGE_PLATE_OUT = new Vector3d(0, 0, 1);
    public static final Vector3d IMAGE_PLATE_IN = new Vector3d(0, 0, -1);

    public static final Vector2d ZERO_2D = new Vector2d(0, 0);

    /**
     * The names of the axes X, Y and Z, in the order of AXIS_INDEX.
     */
    public static final String[] AXIS_NAME = {"X", "Y", "Z"};

    /**
     * The indices of the axes X, Y and Z.
     */
    public static final int[] AXIS_INDEX = {0, 1, 2};

    /**
     * @return true if v has length 1 within EPSILON
     */
    public static boolean closeToUnit(Vector3d v)
    {
        return Math.abs(v.lengthSquared() - 1.0) < EPSILON;
    }

    /**
     * @return true if v has length 0 within EPSILON
     */
    public static boolean closeToZero(Vector3d v)
    {
        return v.lengthSquared() < EPSILON * EPSILON;
    }

    /**
     * @return true if a and b lie along one line, in the same or opposite
     * directions; false if either is close to zero
     */
    public static boolean closeToParallel(Vector3d a, Vector3d b)
    {
        double ab = a.lengthSquared() * b.lengthSquared();
        if (ab < EPSILON * EPSILON)
            return false;
        return crossMagnitudeSquared(a, b) / ab < EPSILON * EPSILON;
    }

    /**
     * @return true if a and b are parallel and point the same way
     */
    public static boolean closeToCooriented(Vector3d a, Vector3d b)
    {
        return closeToParallel(a, b) && a.dot(b) > 0;
    }

    /**
     * @return true if a and b are parallel and point opposite ways
     */
    public static boolean closeToOpposite(Vector3d a, Vector3d b)
    {
        return closeToParallel(a, b) && a.dot(b) < 0;
    }

    /**
     * @return true if every component of a and b differs by less than EPSILON
     */
    public static boolean closeToEqual(Tuple3d a, Tuple3d b)
    {
        return a.epsilonEquals(b, EPSILON);
    }

    /**
     * @return the squared length of a x b
     */
    public static double crossMagnitudeSquared(Vector3d a, Vector3d b)
    {
        double x = a.y * b.z - a.z * b.y;
        double y = a.z * b.x - a.x * b.z;
        double z = a.x * b.y - a.y * b.x;
        return x * x + y * y + z * z;
    }

    /**
     * Tells whether two points lie on the same side of the line through
     * origin along direction, in the plane the three points and the line span.
     *
     * @return true if a and b are strictly on the same side
     */
    public static boolean sameSide(Point3d origin, Vector3d direction, Point3d a, Point3d b)
    {
        Vector3d toA = new Vector3d();
        toA.sub(a, origin);
        Vector3d toB = new Vector3d();
        toB.sub(b, origin);
        Vector3d crossA = new Vector3d();
        crossA.cross(direction, toA);
        Vector3d crossB = new Vector3d();
        crossB.cross(direction, toB);
        return crossA.dot(crossB) > 0;
    }

    /**
     * The angle that turns a onto b, positive when it is counter-clockwise
     * about axis (a x b along axis), in the range -PI to PI.
     */
    public static double signedAngle(Vector3d a, Vector3d b, Vector3d axis)
    {
        Vector3d cross = new Vector3d();
        cross.cross(a, b);
        double angle = a.angle(b);
        return (cross.dot(axis) < 0) ? -angle : angle;
    }

    /**
     * @return the length of v's projection on direction, negative if it
     * points against direction
     */
    public static double component(Vector3d v, Vector3d direction)
    {
        return v.dot(direction) / direction.length();
    }

    /**
     * Sets out to a unit vector perpendicular to in, which must not be zero.
     * The axis along which in is smallest is crossed with in.
     */
    public static void computeArbitraryPerpendicular(Vector3d out, Vector3d in)
    {
        double ax = Math.abs(in.x), ay = Math.abs(in.y), az = Math.abs(in.z);
        Vector3d axis;
        if (ax <= ay && ax <= az)
            axis = NORTH;
        else if (ay <= az)
            axis = EAST;
        else
            axis = DOWN;
        Vector3d perpendicular = new Vector3d();
        perpendicular.cross(in, axis);
        perpendicular.normalize();
        out.set(perpendicular);
    }

    /**
     * Tells whether the x and y of v lie outside the rectangle of the given
     * width and height centered on the origin, shrunk by the fraction
     * tolerance of its half sizes.
     */
    public static boolean isOutsideHomogenousRectangle(Vector3d v, double width, double height, double tolerance)
    {
        double halfWidth = 0.5 * width * (1.0 - tolerance);
        double halfHeight = 0.5 * height * (1.0 - tolerance);
        return Math.abs(v.x) > halfWidth || Math.abs(v.y) > halfHeight;
    }

    /**
     * Moves the x and y of v onto the rectangle of the given width and height
     * centered on the origin, shrunk by the fraction margin of its half
     * sizes, when they lie outside it.
     */
    public static void clipToHomogenousRectangle(Vector3d v, double width, double height, double margin)
    {
        double halfWidth = 0.5 * width * (1.0 - margin);
        double halfHeight = 0.5 * height * (1.0 - margin);
        v.x = Math.max(-halfWidth, Math.min(halfWidth, v.x));
        v.y = Math.max(-halfHeight, Math.min(halfHeight, v.y));
    }
}
