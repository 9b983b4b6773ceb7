package wits.core.common.glyph;

import javax.vecmath.Vector3d;

import wits.core.common.math.Ray;
import wits.core.common.math.Vectors;
import wits.core.common.state.DefFrame;

/**
 * Frustum footprint glyph for low level-of-detail mosaics.
 */
public class LowLODMosaicFootprintGlyph extends FrustumFootprintGlyph
{
    private static final String cvsid =
        "$Id: LowLODMosaicFootprintGlyph.java,v 1.1 2003/10/03 22:12:45 asmith Exp $";

    /**
     * Creates a new footprint glyph.
     */
    public LowLODMosaicFootprintGlyph(Ray focal,
        DefFrame frame,
        double[] fov,
        double nominalDistance)
    {
        super(focal, frame, fov, nominalDistance);        
    }

    /**
     * Returns the axis that the footprint corners rotate around; for low-LOD
     * mosaics this is always the up vector.
     */
    protected Vector3d getFootprintCornerRotationAxis(Ray focal)
    {
        // The focal ray is not consulted.
        return Vectors.UP;
    }
}
