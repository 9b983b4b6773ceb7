package wits.core.common.glyph;

import javax.media.j3d.Transform3D;
import javax.vecmath.AxisAngle4d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import wits.core.common.math.Ray;
import wits.core.common.math.Transforms;
import wits.core.common.state.DefFrame;

/**
 * A glyph representing a cone footprint. The apex of the cone is located at the origin
 * of our line of sight ray and our footprint approximates the cone with
 * NUM_SEGMENTS perimeter rays.
 */

public class ConeFootprintGlyph extends FootprintGlyph
{
    private static final String cvsid = "$Id: ConeFootprintGlyph.java,v 1.3 2003/06/26 19:57:33 asmith Exp $";

    /**
     * Number of segments.
     */
    public static final int NUM_SEGMENTS = 10;

    /**
     * Construct a new cone footprint glyph.
     *
     * @param los the line of sight ray
     * @param losFrame the frame in which the line of sight is defined
     * @param fov the two dimensional field of view.
     * @param focalPlaneLength the length of the focal plane
     */
    public ConeFootprintGlyph(Ray los, DefFrame losFrame, double[] fov, double focalPlaneLength)
    {
        super(los, losFrame, fov, focalPlaneLength);
    }

    // override to compute NUM_SEGMENTS perimeter rays that represent the sides of the cone.

    protected void computePerimeterRays()
    {
        // The array is replaced and filled inside the lock, so code holding mutationLock never
        // sees it half filled.
        synchronized (mutationLock)
        {

            // create our array of 10 rays.

            perimeterRay = new GlyphCoordinateRay[NUM_SEGMENTS];

            // extract the frame and the line of sight ray

            DefFrame losFrame = lineOfSightRay.getFrame();
            Ray ray = lineOfSightRay.getRay();

            // compute the half angles of the fov

            double halfHorizFov = fov[0] / 2;
            // fov needs at least two entries. Example: fov {0.4, 0.2} gives halves 0.2 and 0.1.
            double halfVertFov = fov[1] / 2;

            // get the line of sight direction, up vector, and origin

            Vector3d d = ray.getDirection();
            Vector3d up = ray.getUp();
            Point3d losr = ray.getOrigin();

            Vector3d dv = new Vector3d();

            // cross the up vector and the direction vector to get a vector
            // perpendicular to both

            dv.cross(up, d);

            AxisAngle4d aa = new AxisAngle4d();
            Transform3D transform = new Transform3D(Transforms.IDENTITY);

            Point3d upv = new Point3d(up);

            // scale the up vector by the half vertical fov

            upv.scale(halfVertFov);

            // compute the location of our first perimeter point

            Point3d e = new Point3d();
            e.add(losr, upv);

            // get the direction of the 0th perimeter ray

            Vector3d edv = new Vector3d(d);

            // Only the horizontal half angle is used as a rotation, in radians; the vertical half
            // only scales upv.
            aa.set(dv, -halfHorizFov);
            transform.set(aa);
            transform.transform(edv);

            // set the perimeter segment rotation to one tenth of a full turn
            // around the line of sight

            aa.set(d, Math.PI * 2 / NUM_SEGMENTS);
            transform.set(aa);

            for (int i = 0; i < NUM_SEGMENTS; ++i)
            {
                // Each ray is built before the rotation, so ray 0 uses the unrotated point and
                // direction.
                Ray segment = new Ray(e, edv);

                perimeterRay[i] = new GlyphCoordinateRay(losFrame, segment);

                transform.transform(upv);
                // Recomputed from losr each step rather than accumulated, so every point keeps the
                // same offset from the origin.
                e.add(losr, upv);
                transform.transform(edv);

            }
        }

    }
}
