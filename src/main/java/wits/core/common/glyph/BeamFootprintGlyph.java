package wits.core.common.glyph;

import javax.media.j3d.Transform3D;
import javax.vecmath.AxisAngle4d;
import javax.vecmath.Vector3d;

import wits.core.common.math.Ray;
import wits.core.common.math.Transforms;
import wits.core.common.state.DefFrame;

/**
 * A glyph representing the footprint of a beam. The beam spreads from the
 * origin of our line of sight ray with the full angle fov[0]; our footprint
 * approximates it with NUM_SEGMENTS perimeter rays that all start at that
 * origin.
 */

public class BeamFootprintGlyph extends FootprintGlyph
{
    private static final String cvsid = "$Id: BeamFootprintGlyph.java,v 1.1 2004/01/01 00:00:00 Exp $";

    /**
     * Number of segments.
     */
    public static final int NUM_SEGMENTS = 10;

    /**
     * Construct a new beam footprint glyph.
     *
     * @param los the line of sight ray, the axis of the beam
     * @param losFrame the frame in which the line of sight is defined
     * @param fov fov[0] is the beam angle in radians
     * @param nominalDistance the distance to draw a symbolic footprint at
     */
    public BeamFootprintGlyph(Ray los, DefFrame losFrame, double[] fov, double nominalDistance)
    {
        super(los, losFrame, fov, nominalDistance);
    }

    // override to compute NUM_SEGMENTS perimeter rays on the surface of the beam.

    protected void computePerimeterRays()
    {
        synchronized (mutationLock)
        {
            perimeterRay = new GlyphCoordinateRay[NUM_SEGMENTS];

            DefFrame losFrame = lineOfSightRay.getFrame();
            Ray ray = lineOfSightRay.getRay();

            Vector3d d = ray.getDirection();
            Vector3d up = ray.getUp();

            // tilt the line of sight by half the beam angle about the axis
            // perpendicular to up and the direction

            Vector3d dv = new Vector3d();
            dv.cross(up, d);

            AxisAngle4d aa = new AxisAngle4d(dv, fov[0] / 2);
            Transform3D transform = new Transform3D(Transforms.IDENTITY);
            transform.set(aa);

            Vector3d edv = new Vector3d(d);
            transform.transform(edv);

            // then turn it one tenth of a full turn around the line of sight
            // for each segment

            aa.set(d, Math.PI * 2 / NUM_SEGMENTS);
            transform.set(aa);

            for (int i = 0; i < NUM_SEGMENTS; ++i)
            {
                perimeterRay[i] = new GlyphCoordinateRay(losFrame, new Ray(ray.getOrigin(), new Vector3d(edv)));
                transform.transform(edv);
            }
        }
    }
}
