package wits.core.common.math;

import javax.media.j3d.Transform3D;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import wits.core.common.debug.Trace;

/**
 * A Quad is a planar, convex quadrilateral.
 * This class contains methods for computing distances from a point to the
 * quad.
 *
 * @version $Id: Quad.java,v 1.2 2003/01/10 21:09:01 Exp $
 */
public class Quad
{
    /**
     * CVS identifier.
     */
    private static final String cvsid =
        "$Id: Quad.java,v 1.2 2003/01/10 21:09:01 jdoe Exp $";

    /**
     * This scales the radius; the result is stored squared in distELong. For example, radius 2
     * gives 9.
     */
    public static final double SPHERE_DISTANCE_FACTOR = 1.5;
    /**
     * This is compared against squared lengths, so it corresponds to a length of about 0.01.
     */
    public static final double  TOLERANCE = 1.0e-04;

    /**
     * Constructs a new Quad from the vertices a, b, c, d.
     * The Quad must be entirely planar and convex.
     *
     * @param a first vertex
     * @param b second vertex
     * @param c third vertex
     * @param d fourth vertex
     * @throws IllegalArgumentException if the above conditions are not met
     * @throws IllegalArgumentException if any argument is null
     */
    public Quad(Point3d a, Point3d b, Point3d c, Point3d d)
    {
        if (a == null || b == null || c == null || d == null)
        {
            throw new IllegalArgumentException("null argument");
        }

        // store the vertices
        v[0] = new Point3d(a);
        // The points are copied, so later changes by the caller do not alter the quad.
        v[1] = new Point3d(b);
        v[2] = new Point3d(c);
        v[3] = new Point3d(d);

        // compute quad edge vectors
        for (int i = 0; i < 4; i++)
        {
            // e[i] runs from v[i] to v[i+1]; e[3] closes the loop from v[3] back to v[0].
            int j = (i + 1) % 4;
            e[i] = new Vector3d
                (v[j].x - v[i].x ,
                 v[j].y - v[i].y ,
                 v[j].z - v[i].z);
        }

        // test for degeneracies: coincident vertices, collinear ones,
        // or co-linear edges, and get rid of them if possible

        // first we test for coincident vertices
        triIgnore = -1;

        for (int i = 0; i < 3; i++)
        {
            for (int j = i + 1; j < 4; j++)
            {
                // triIgnore marks one vertex of a coincident pair. Finding a further adjacent
                // coincident pair after that rejects the quad.
                if (v[i].distanceSquared(v[j]) < TOLERANCE)
                {
                    // case of coincident vertices
                    if (triIgnore >= 0 &&
                        (j == (i + 1) % 4 || i == (j + 1) % 4))
                    {
                        throw new IllegalArgumentException("too degenerate");
                    }
                    else
                    {
                        // For the wraparound pair (0, 3), vertex 3 is dropped; for any other pair,
                        // the lower index is dropped. For example, the pair (1, 2) gives 1.
                        triIgnore = (j + 1) % 4 != i ? i : j;
                    }
                }
            }
        }

        // now collinear vertices
        // we only check for 3 since 4 is completely degenerate (a line)
        if (Vectors.crossMagnitudeSquared(e[0], e[1]) < TOLERANCE &&
            Vectors.crossMagnitudeSquared(e[1], e[2]) < TOLERANCE)
        {
            // e0 parallel to e1 and e1 parallel to e2 put all four vertices on one line.
            throw new IllegalArgumentException("too degenerate");
        }

        // now we test for collinear edges
        boolean collinearLegal = false;

        for (int i = 0; i < 4; i++)
        {
            int j = (i + 1) % 4;

            // Edges touching an already-dropped vertex are skipped, since the remaining triangle
            // is valid.
            if (! collinearLegal &&
                 (triIgnore == i || triIgnore == j))
            {
                // it's legal if it's part of a (now) triangle
                continue;
            }

            // Parallel consecutive edges mean vertex j lies on a line with its neighbours; it is
            // dropped to leave a triangle.
            if (Vectors.crossMagnitudeSquared(e[i], e[j]) < TOLERANCE)
            {
                // ok, one legal case
                if (triIgnore < 0)
                {
                    // at this point we have a legal triangular base
                    triIgnore = j;
                    collinearLegal = true;
                }
                else
                {
                    // a degeneracy was already detected, so this quad is
                    // completely degenerate
                    throw new IllegalArgumentException("too degenerate");
                }
            }
        }

        // if we have a flat base we don't (necessarily) need to check
        // for planar or convex
        if (triIgnore < 0)
        {
            // With nothing dropped, the plane comes from v0, v1 and v2, and v3 is then tested
            // against it.
            computeCoeffs();

            // check planarity
            if (absDistanceFromPlane(v[3]) > TOLERANCE)
            {
                throw new IllegalArgumentException("not planar");
            }

            // check convexity

            // the cross product of each vertex pair should always be the same
            // direction, if not convex then "invalid data" was passed
            Vector3d cross1 = new Vector3d();
            Vector3d cross2 = new Vector3d();

            // This starts with the turn at vertex 0 (e3 x e0). A negative dot product with the
            // next corner's turn means the winding reverses.
            cross1.cross(e[3], e[0]);

            for (int i = 0; i < 4; i++)
            {
                int j = (i + 1) % 4;
                cross2 = new Vector3d();
                cross2.cross(e[i], e[j]);
                if (cross1.dot(cross2) < 0)
                {
                    throw new IllegalArgumentException("not convex");
                }
                cross1 = cross2;
            }

            // looks planar, but is it self-intersecting?

            // this idea is that if self intersecting then one vertex lies
            // on the opposite side of a plane defined by the other vertex
            // and the diagonal
            Vector3d diag = new Vector3d();
            diag.x = v[2].x - v[0].x;
            diag.y = v[2].y - v[0].y;
            diag.z = v[2].z - v[0].z;

            if (Vectors.sameSide(v[0], diag, v[3], v[1]))
            {
                throw new IllegalArgumentException("self intersecting");
            }

            // now we know we have a non-degenerate quad
            return;
        }

        // compute the coefficients to allow for distance-to-plane queries
        computeCoeffs();
    }

    /** Copy constructor */
    public Quad(Quad q)
    {
        // make deep copies of all the objects

        for (int i = 0; i < 4; i++)
        {
            // o, n and c already exist from the field initializers, so set copies values into
            // them.
            this.v[i] = new Point3d(q.v[i]);
            this.e[i] = new Vector3d(q.e[i]);
        }
        this.o.set(q.o);
        this.n.set(q.n);
        this.c.set(q.c);
        this.radius = q.radius;
        this.triIgnore = q.triIgnore;
        this.distELong = q.distELong;
    }

    /**
     * Compute the absolute distance from the plane on which this quad lies.
     *
     * @param p the point in question
     * @return the (unsigned) distance of that point from the plane
     */
    public double absDistanceFromPlane(Point3d p)
    {
        return Math.abs((p.x - o.x) * n.x + (p.y - o.y) * n.y +
                        (p.z - o.z) * n.z);
    }

    /** Compute the distance from this quad, possibly adding a threshold
     * optimization.
     *
     * @param p the point in question
     * @return the (positive) distance of that point from the quad
     */
    public double absDistanceFromQuad(Point3d p)
    {
        // This is the signed distance to the plane; n has unit length after computeCoeffs.
        double d = (p.x - o.x) * n.x + (p.y - o.y) * n.y + (p.z - o.z) * n.z;

        // projection of p onto the plane
        double piX = p.x - d * n.x;
        double piY = p.y - d * n.y;
        double piZ = p.z - d * n.z;

        // far from the centroid: use the distance to the centroid instead
        if ((piX - c.x) * (piX - c.x) +
            (piY - c.y) * (piY - c.y) + (piZ - c.z) * (piZ - c.z) >
            distELong)
        {
            // distELong is squared, so the squared in-plane offset is compared without a square
            // root. Inside the threshold, only the distance to the plane is returned, not the
            // distance to the edges.
            return c.distance(p);
        }
        else
        {
            return Math.abs(d);
        }
    }

    /**
     * "Transform" a quad.
     * Passer should deep copy the quad if transforming out of place is desired
     * or transforming a const, otherwise the quad is changed in place.
     *
     * @param T the transformation to apply
     * @param q the quad to transform
     * @return the transformed quad, for convenience
     */
    public static Quad transform(Transform3D T, Quad q)
    {
        for (int i = 0; i < 4; i++)
        {
            // Transform3D moves points with translation but vectors without it, so e and n only
            // rotate and scale. n is not renormalized, and radius and distELong keep their old
            // values.
            T.transform(q.v[i]);
            T.transform(q.e[i]);
        }
        T.transform(q.o);
        T.transform(q.n);
        T.transform(q.c);
        return q;
    }

    /** Transform this quad in-place. */
    public Quad transform(Transform3D T)
    {
        return transform(T, this);
    }

    /** Stringify plz. */
    public String toString()
    {
        return "((" + v[0].x + ", " + v[0].y + ", " + v[0].z + ")," + " (" +
            v[1].x + ", " + v[1].y + ", " + v[1].z + ")," + " (" + v[2].x +
            ", " + v[2].y + ", " + v[2].z + ")," + " (" + v[3].x + ", " +
            v[3].y + ", " + v[3].z + "))";
    }

    private void computeCoeffs()
    {
        // only consider "non-degenerate" pts
        int j = triIgnore;

        if (j < 0)
        {
            // With no dropped vertex, v3 is left out and the plane comes from v0, v1 and v2.
            j = 3;
        }

        Trace.assertTrue(j >= 0 && j < 4);

        int[] i = new int[3];

        for (int k = 0, l = 0; k < 4; k++)
        {
            if (k != j)
            {
                // i holds the three remaining indices in ascending order. For example, triIgnore 1
                // gives {0, 2, 3}.
                i[l++] = k;
            }
        }

        o.set(v[i[1]]);

        n.cross(e[i[0]], e[i[1]]);
        // The normal must have unit length, because absDistanceFromPlane and absDistanceFromQuad
        // use it as a true length.
        n.normalize();

        // find centroid
        c.set(Points.ORIGIN);

        // All four vertices, including any dropped one, count toward the centroid.
        for (int k = 0; k < 4; k++)
        {
            c.add(v[k]);
        }

        c.scale(0.25);

        // find radius
        radius = 0;

        for (int k = 0; k < 4; k++)
        {
            double d = c.distance(v[k]);
            if (d > radius)
            {
                radius = d;
            }
        }

        // This is stored squared to match the squared comparison in absDistanceFromQuad.
        distELong = radius * SPHERE_DISTANCE_FACTOR;
        distELong *= distELong;
    }

    private Point3d[] v = new Point3d[4];
    private Point3d o = new Point3d();
    private Vector3d n = new Vector3d();
    private Point3d c = new Point3d();
    private double radius = 0;
    private int triIgnore = -1;
    private double distELong = 0;
    private Vector3d[] e = new Vector3d[4];
}
