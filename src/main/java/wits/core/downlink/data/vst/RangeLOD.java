package wits.core.downlink.data.vst;

import java.io.IOException;

import javax.media.j3d.BoundingBox;
import javax.vecmath.Point3d;

import wits.core.common.debug.Trace;
import wits.core.downlink.data.range.InvalidRangeException;
import wits.core.downlink.data.range.RangeMap;

/** Struct class with public fields used to pass RangeMap LODs around within VST. */

class RangeLOD
{

    /*  ======================================================================
        Class info
        ======================================================================  */

    private static final String cvsid =
        "$Id: RangeLOD.java,v 1.8 2002/02/23 00:16:52 devuser Exp $";

    
    /*  ======================================================================
        Members
        ======================================================================  */

    /** Total number of vertices in all TStrip and PtCloud patches. */
    int numVertices;
    
    /** Array of indices of my TStrip patch data. */
    RangeCoord [] triangleStripCoord;
    
    /** Array of lengths, in vertices, of strips in my TStrip patch data. */
    int [] triangleStripLength;

    /** Array of indices of my PtCloud patch data. */
    RangeCoord [] pointCloudCoord;
    
    /** Array of lengths, in vertices, of pieces in my PtCloud patch data. */
    int [] pointCloudLength;
    
    /** Highest vertex index. */
    int highestVertexIndex;

    
    /*  ======================================================================
        Implementation
        ======================================================================  */

    
    /** Compute and return the number of bytes required to encode this LOD
        once it has been fully constructed. */
    int getSize()
    {
        // Basic LOD size

        int result =
            52;

        // + TStrip patch size, if any

        if (triangleStripCoord.length > 0)
        {
            // Each patch adds its size only when it has coordinates, so an empty patch adds
            // nothing beyond the fixed base. The length array's size is the number of strips or
            // pieces. All four arrays must be set first.
            result += VST.computePatchSize(triangleStripLength.length,
                                           triangleStripCoord.length);
        }

        // + PtCloud patch size, if any

        if (pointCloudCoord.length > 0)
        {
            result += VST.computePatchSize(pointCloudLength.length,
                                           pointCloudCoord.length);
        }
                                           
        return result;
    }
    
    /** Compute a bounding box of my TStrip and PtCloud data using the
        supplied RangeMapReader.  The result is returned in the output BoundingBox
        argument. */
    BoundingBox getBoundingBox(BoundingBox result,
                               RangeMap.RangeMapReader reader)
        throws IOException
    {
        // Both arrays must be set, though either may be empty.
        Trace.assertTrue(triangleStripCoord != null);
        Trace.assertTrue(pointCloudCoord != null);

        double [] low = new double[] {0.0, 0.0, 0.0};
        double [] upper = new double[] {0.0, 0.0, 0.0};
        double [] ptf = new double[3];

        // Stays false until the first point seeds low and upper, so the starting zeros never widen
        // the box. With no points at all, the box is the single point at the origin.
        boolean first = false;
        
        for (int i = 0; i < triangleStripCoord.length; i++)
        {
            try
            {
                reader.getRangePoint(ptf,
                                     triangleStripCoord[i].I,
                                     triangleStripCoord[i].J);
            }
            catch (InvalidRangeException e)
            {
                // Every coordinate in a LOD is expected to be a valid range point.
                Trace.assertTrue(false);
            }
            
            if (first == false)
            {
                first = true;

                for (int j = 0; j < 3; j++)
                {
                    low[j] = ptf[j];
                    upper[j] = ptf[j];
                }
            }
            else
            {
                for (int j = 0; j < 3; j++)
                {
                    if (ptf[j] < low[j])
                    {
                        low[j] = ptf[j];
                    }

                    if (ptf[j] > upper[j])
                    {
                        upper[j] = ptf[j];
                    }
                }
            }
        }

        for (int i = 0; i < pointCloudCoord.length; i++)
        {
            try
            {
                reader.getRangePoint(ptf,
                                     pointCloudCoord[i].I,
                                     pointCloudCoord[i].J);
            }
            catch (InvalidRangeException e)
            {
                Trace.assertTrue(false);
            }
            
            if (first == false)
            {
                first = true;

                for (int j = 0; j < 3; j++)
                {
                    low[j] = ptf[j];
                    upper[j] = ptf[j];
                }
            }
            else
            {
                for (int j = 0; j < 3; j++)
                {
                    if (ptf[j] < low[j])
                    {
                        low[j] = ptf[j];
                    }

                    if (ptf[j] > upper[j])
                    {
                        upper[j] = ptf[j];
                    }
                }
            }
        }

        // result is changed in place and returned, so callers can reuse one box.
        result.setLower(new Point3d(low));
        result.setUpper(new Point3d(upper));
        return result;
    }
}
