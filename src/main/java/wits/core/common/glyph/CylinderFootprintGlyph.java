package wits.core.common.glyph;

import javax.media.j3d.Transform3D;
import javax.vecmath.AxisAngle4d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import wits.core.common.math.Ray;
import wits.core.common.math.Transforms;
import wits.core.common.state.DefFrame;

/**
 * A glyph that represents a cylindrical footprint. The cylinder's axis is our line of
 * sight ray, and its radius is half the horizontal fov dimension.
 */
public class CylinderFootprintGlyph extends FootprintGlyph
{
    private static final String cvsid = "$Id: CylinderFootprintGlyph.java,v 1.3 2003/06/26 19:57:33 asmith Exp $";

    /**
     * Number of segments.
     */

    public static final int NUM_SEGMENTS = 10;

    /**
     * Construct a new cylinder footprint glyph.
     *
     * @param lineOfSight the line of sight ray
     * @param frame the coordinate frame in which the line of sight is expressed
     * @param fov the two dimensional field of view
     * @param opticalDistance the length of the focal plane
     */
    public CylinderFootprintGlyph(Ray lineOfSight, DefFrame frame, double[] fov, double opticalDistance)
    {
        super(lineOfSight, frame, fov, opticalDistance);
    }

    // override to compute perimeter rays parallel to the line of sight that represent the cylinder's surface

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

            // compute the half angle of the horizontal fov

            double halfHorizFov = fov[0] / 2;

            // get the line of sight direction, up vector, and origin

            Vector3d d = ray.getDirection();
            Vector3d up = ray.getUp();
            Point3d losr = ray.getOrigin();

            AxisAngle4d aa = new AxisAngle4d();
            Transform3D transform = new Transform3D(Transforms.IDENTITY);

            Point3d upv = new Point3d(up);

            // scale the up vector by the half horizontal fov

            upv.scale(halfHorizFov);

            // compute the location of our first perimeter point

            Point3d e = new Point3d();
            e.add(losr, upv);

            // set the perimeter segment rotation to one tenth of a full turn
            // around the line of sight

            aa.set(d, Math.PI * 2 / NUM_SEGMENTS);
            transform.set(aa);

            for (int i = 0; i < NUM_SEGMENTS; ++i)
            {
                // Every ray shares direction d, so all rays run parallel to the line of sight.
                Ray segment = new Ray(e, d);
                perimeterRay[i] = new GlyphCoordinateRay(losFrame, segment);
                transform.transform(upv);
                // Recomputed from losr each step, not accumulated; the radius equals fov[0]/2 only
                // when up is a unit vector perpendicular to d.
                e.add(losr, upv);
            }
        }

    }
}
