package wits.core.common.math;

import javax.media.j3d.Transform3D;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;
import javax.vecmath.Vector4d;

import wits.core.common.cache.MathPool;
import wits.core.common.debug.Trace;

 /**
  * Plane
  *
  * @version $Id: Plane.java,v 1.4 2003/10/01 15:56:06 Exp $
  */
public class Plane
{
    /**
     * CVS identifier.
     */
    private static final String cvsid =
        "$Id: Plane.java,v 1.4 2003/10/01 15:56:06 asmith Exp $";

    /**
     * The one-argument constructor stores the caller's vector itself and derives normal and
     * distance from it once. Later changes to that vector do not update them, and the coefficients
     * stay unnormalized.
     */
    protected Vector4d coefficients;
    protected Vector3d normal;
    protected double perpendicularDistanceFromOrigin;

    /**
     * Constructor takes plane coefficients:
     *    ax + by + cz + d = 0
     * as a single Vector4d argument.
     */
    public Plane(Vector4d coefficients)
    {
        if (coefficients == null)
        {
            throw new IllegalArgumentException("null coefficients");
        }

        this.coefficients = coefficients;
        // From ax + by + cz + d = 0 it follows that n . p = -d, so the distance along the normal
        // is -w.
        normal = new Vector3d(coefficients.x, coefficients.y, coefficients.z);
        perpendicularDistanceFromOrigin = -coefficients.w;

        // normalize if necessary
        double lenSq = normal.lengthSquared();
        // A unit normal is required for distanceFromPlane to return true lengths. For example, (0,
        // 0, 2, -4) gives normal (0, 0, 1) and distance 2. A zero normal divides by zero.
        if (! Misc.epsilonEquals(lenSq, 1.0, Misc.DEFAULT_EPSILON))
        {
            double len = Math.sqrt(lenSq);
            normal.scale(1.0 / len);
            perpendicularDistanceFromOrigin /= len;
        }
    }

    /**
     * Constructor takes a point on the plane, and a direction to define
     * a plane with.
     */
    public Plane(Point3d a, Vector3d aDir)
    {
        coefficients = new Vector4d();

        coefficients.x = aDir.x;
        coefficients.y = aDir.y;
        coefficients.z = aDir.z;

        // aDir is stored as given without normalizing, so distances are true lengths only when
        // aDir has unit length.
        perpendicularDistanceFromOrigin = aDir.dot(new Vector3d(a));

        coefficients.w = -perpendicularDistanceFromOrigin;

        normal = new Vector3d(aDir);
    }

    /**
     * Constructor taking three points to define a plane.
     * Not implemented; the fields of the newly-constructed plane are left
     * null.
     */
    public Plane(Point3d a, Point3d b, Point3d c)
    {
    }

    /**
     * Transform of a plane by the given transform <b>t</b>.
     * Not implemented; <b>result</b> is returned unchanged.
     *
     * @param t the transform to transform by
     * @param result the transformed plane
     */
    public Plane transform(Transform3D t, Plane result)
    {
        return result;
    }

    //
    // ...ACCESSORS...
    //

    public Vector4d getCoefficients()
    {
        // This returns the stored object itself; changing it does not update the normal or the
        // distance.
        return coefficients;
    }

    /**
     * Returns a copy of the coefficients representing this plane in
     * ax + by + cz + d = 0 form.
     * @return the plane coefficients in form ax + by + cz + d = 0
     */
    public Vector4d getCoefficients(Vector4d result)
    {
        if (result == null)
        {
            throw new IllegalArgumentException("null argument");
        }

        result.set(coefficients);

        return result;
    }

    /**
     * This returns the stored normal itself, not a copy.
     */
    public Vector3d getNormal()
    {
        return normal;
    }

    public Vector3d getNormal(Vector3d result)
    {
        if (result == null)
        {
            throw new IllegalArgumentException("null argument");
        }

        result.set(normal);

        return result;
    }

    public double getPerpendicularDistanceFromOrigin()
    {
        return perpendicularDistanceFromOrigin;
    }

    //
    // ...COLLISION INTERSECTION ROUTINES...
    //

    /**
     * Intersect this plane with an edge.
     * Returns null if the edge's end points lie strictly on the same side
     * of the plane.
     *
     * @param aEdge the edge to intersect
     * @return the intersection point (if it exists)
     */
    public Point3d intersectWith(Edge aEdge)
    {
        return intersectWith(aEdge, new Point3d());
    }

    public Point3d intersectWith(Edge aEdge, Point3d result)
    {
        // These are signed distances of the endpoints. Opposite signs, or a zero, mean the edge
        // touches or crosses the plane.
        double v1 = distanceFromPlane(aEdge.p1);
        double v2 = distanceFromPlane(aEdge.p2);
        double mag1 = Math.abs(v1);
        double mag2 = Math.abs(v2);
        // This is the fraction of the way from p1 to p2. For example, v1 = 1 and v2 = -3 give
        // 0.25. An edge lying in the plane gives 0, so p1 is returned.
        double scaleFactor = (mag1 + mag2 == 0) ? 0 : mag1 / (mag1 + mag2);
        boolean intersectsEdge =
            (v1 >= 0 && v2 <= 0) ||
            (v1 <= 0 && v2 >= 0);

        if (! intersectsEdge)
        {
            return null;
        }

        result.x = ((aEdge.p2.x - aEdge.p1.x) * scaleFactor) + aEdge.p1.x;
        result.y = ((aEdge.p2.y - aEdge.p1.y) * scaleFactor) + aEdge.p1.y;
        result.z = ((aEdge.p2.z - aEdge.p1.z) * scaleFactor) + aEdge.p1.z;

        return result;
    }

    /**
     * Intersect a ray with this plane.  Casts a line from the point
     * <b>start</b> in the direction <b>dir</b> with an infinite length.
     * If the ray intersects this plane then the intersection point is placed
     * in <b>result</b> and returned, otherwise null is returned.
     *
     * @param start start point
     * @param dir direction of cast line
     * @param result will contain the intersection point
     * @return result, or null if the plane lies behind start
     */
    public Point3d intersectWith
        (Point3d start, Vector3d dir, Point3d result)
    {
        MathPool.getThreadLocalPool();

        // t solves n . (start + t * dir) = distance. For example, a start 3 units in front with
        // dir = -normal gives t = 3. A dir parallel to the plane divides by zero; the resulting
        // infinite or NaN t is rejected below.
        double t = -distanceFromPlane(start) / dir.dot(normal);

        // points behind start are not allowed
        if (!(t >= 0) || Double.isInfinite(t))
        {
            return null;
        }

        result.x = start.x + dir.x * t;
        result.y = start.y + dir.y * t;
        result.z = start.z + dir.z * t;

        return result;
    }

    //
    // ...MISCELLANEOUS UTILITY ROUTINES...
    //
    /**
     * Returns shortest distance to the given point.
     * Will return a negative distance if facing away from the norm.
     *
     * @param a query point
     * @return shortest signed distance to point
     */

    public double distanceFromPlane(Point3d a)
    {
        // With a unit normal this equals n . a - distance; it is positive on the side the normal
        // points to.
        return (a.x - (normal.x * perpendicularDistanceFromOrigin)) * normal.x +
            (a.y - (normal.y * perpendicularDistanceFromOrigin)) * normal.y +
            (a.z - (normal.z * perpendicularDistanceFromOrigin)) * normal.z;
    }

    /**
     * Returns the absolute value of the shortest distance to the given point.
     *
     * @param a query point
     * @return shortest absolute distance to point
     */

    public double absoluteDistanceFromPlane(Point3d a)
    {
        // This is the same expression as distanceFromPlane, taken as an absolute value.
        return Math.abs((a.x - (normal.x * perpendicularDistanceFromOrigin)) *
                        normal.x +
                        (a.y - (normal.y * perpendicularDistanceFromOrigin)) *
                        normal.y +
                        (a.z - (normal.z * perpendicularDistanceFromOrigin)) *
                        normal.z);
    }

    /**
     * Returns a String representation of this Plane.
     * @return a String representation
     */
    public String toString()
    {
        return "PLANE(PERPDIST[" + perpendicularDistanceFromOrigin +
            "] NORMAL[" + normal.x + "," + normal.y + "," + normal.z + "])";
    }

    public static void main (String[] args)
    {

        Trace.debug ("SIMPLE TEST OF RAY INTERSECTION");

        Point3d start = new Point3d(1, 0, 0);
        Vector3d dir = new Vector3d(-1, 0, 0);
        DirectionalPlane p1 = new DirectionalPlane(start, dir);

        Point3d p = new Point3d(0, 1, 0);
        Vector3d x = new Vector3d(-1, -1, -1);

        Point3d ip = new Point3d();

        x.normalize();
        p1.intersectWith(p, x, ip);
        Trace.debug ("IP: " + ip);
    }

}
