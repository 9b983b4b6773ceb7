/*
 * Holds a segment as two public endpoints, kept as the caller's Point3d references rather than
 * copies.
 */
package wits.core.common.math;

import javax.vecmath.Point3d;

public class Edge
{
    private static final String cvsid = "$Id: Edge.java,v 1.2 2003/09/05 04:26:55 devuser Exp $";

    public Point3d p1;
    public Point3d p2;

    public Edge ( Point3d p1, Point3d p2 ) {
        this.p1 = p1;
        this.p2 = p2;
    }
}
