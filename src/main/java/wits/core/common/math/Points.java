package wits.core.common.math;

import javax.vecmath.Point3d;

/**
 * Math utils dealing with Point3d objects.
 *
 * @version $Id: Points.java,v 1.2 2003/07/31 00:33:48 Exp $
 */
public class Points
{
    /**
     * CVS identifier.
     */
    private static final String cvsid =
        "$Id: Points.java,v 1.2 2003/07/31 00:33:48 jdoe Exp $";

    /**
     * Only static members are defined, so this class is never instantiated.
     */
    private Points() { }

    /**
     * Default origin, or (0, 0, 0).
     */
    public static final Point3d ORIGIN = new Point3d(0, 0, 0);

    /**
     * Check if the passed point is not-a-number or not.
     *
     * @return boolean true if the passed point is NaN
     */
    public static boolean isNaN(Point3d a)
    {
        // This is true if any single component is NaN.
        return Double.isNaN(a.x) || Double.isNaN(a.y) || Double.isNaN(a.z);
    }

    /**
     * Update the passed p1, p2 values with the two points with the
     * maximum distance out of all points in Q.
     *
     * @param Q the set of points to consider
     * @param p1 the first maximally separated point
     * @param p2 the second maximally separated point
     */
    public static void maximallySeparatedPair(Point3d[] Q, Point3d p1, Point3d p2)
    {
        // With fewer than two points, or all points coincident, both indices stay 0 and both
        // outputs get Q[0]; an empty Q throws on the index. The strict > keeps the first pair
        // found among ties. Every pair is checked, so the cost grows with the square of the point
        // count.
        int i1 = 0, i2 = 0;
        double separation = 0.0;
        for (int i = 0; i < Q.length; i++)
        {
            for (int j = i + 1; j < Q.length; j++)
            {
                double dist = Q[i].distance(Q[j]);
                if (dist > separation)
                {
                    separation = dist;
                    i1 = i;
                    i2 = j;
                }
            }
        }
        p1.set(Q[i1]);
        p2.set(Q[i2]);
    }

}
