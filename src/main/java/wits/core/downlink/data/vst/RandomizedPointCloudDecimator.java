package wits.core.downlink.data.vst;

import java.io.IOException;
import java.io.PrintStream;

import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

import wits.core.common.debug.Trace;
import wits.core.downlink.data.range.RangeMap;

/**
   Class implementing RangeMap decimation using a strategy of
   point-cloud randomization.
 */

public class RandomizedPointCloudDecimator extends RangeMapDecimator
{

    /*  ======================================================================
        Class info
        ======================================================================  */

    private static final String cvsid =
        "$Id: RandomizedPointCloudDecimator.java,v 1.7 2002/07/10 00:41:40 devuser Exp $";

    /** Max average number of random swaps per point. */
    public static final int RANDOMIZATION_FACTOR = 10;


    /*  ======================================================================
        Construction
        ======================================================================  */

    /** Constructor.  Message and error streams are optional (pass null
        to omit). */
    RandomizedPointCloudDecimator(RangeMap rangeMap,
                                  Vector3f offset,
                                  Point3f origin,
                                  int geometryType,
                                  float maxTriangleAspect,
                                  float maxTriangleSize,
                                  PrintStream messageStream,
                                  PrintStream errorStream,
                                  boolean showGUI)
    {
        super(rangeMap, offset, origin, geometryType,
              maxTriangleAspect, maxTriangleSize,
              messageStream, errorStream,
              showGUI);
    }

    /** Create and return a LOD from my RangeMap with the given LOD
        weights.  Throws ConversionParameterException if lodWeights is
        invalid.  Also throws IOException if a RangeMap IO error
        occurs.  */
    RangeLOD[] decimate(float [] lodWeights)
        throws IOException, ConversionParameterException
    {
        if (messageStream != null)
        {
            messageStream.println("Using randomized point cloud decimator.");
        }
        
        // checkLODWeights keeps every weight in (0, 1] and never decreasing, so any 1.0 weights
        // form one run at the end of the array; the backward loop below relies on that.
        checkLODWeights(lodWeights);
        int numLODs = lodWeights.length;
        RangeLOD [] result = null;

        // Collect RangeMap stats

        if (!rangeMap.statsAlreadyTaken())
        {
            if (messageStream != null)
            {
                messageStream.println("Collecting RangeMap stats...");
            }
        
            long statsElapsed = rangeMap.collectStats();

            if (messageStream != null)
            {
                messageStream.println("Stats collected in " + statsElapsed + "ms.");
            }
        }
        
        // numVertices sizes rangeCoord, and collectValidPoints writes one entry per valid point it
        // finds, so this count and the scan's count must agree.
        int numVertices = rangeMap.getNumValid();
        double boundingSphereRadius = rangeMap.getBoundingSphereRadius();
        RangeLOD fullLOD = null;

        // Collect all RangeMap points

        RangeCoord [] rangeCoord = new RangeCoord[numVertices];
        collectValidPoints(rangeCoord);
        
        // Build the full LOD if the last LOD weight asks for it

        if (geometryType != POINT_GEOMETRY &&
            lodWeights[lodWeights.length - 1] == 1.0f)
        {
            // The full LOD scans the RangeMap itself and never reads rangeCoord, so building it
            // before the shuffle doesn't affect it; buildFullLOD throws if the radius is not
            // positive.
            fullLOD = new RangeLOD();
            buildFullLOD(fullLOD, numVertices, (float) boundingSphereRadius);
        }

        // Randomize

        randomShuffle(numVertices, RANDOMIZATION_FACTOR * numVertices,
                      rangeCoord);
        
        // Build the LOD.
        // LODs with weight 1.0 reference the pre-computed full LOD.
        // The others get fresh point cloud data sampled from the
        // randomized rangeCoords.

        if (messageStream != null)
        {
            messageStream.println("Building LOD...");
        }

        long beginTime = System.currentTimeMillis();
        result = new RangeLOD[numLODs];
        
        // Ends as the index of the first full LOD, and every entry from there on shares the one
        // fullLOD object. Example: weights {0.25, 1.0, 1.0} give 1.
        int ptCloudLODBeginIndex = numLODs;

        if (geometryType != POINT_GEOMETRY)
        {
            // Skipped for POINT_GEOMETRY, where a weight of 1.0 instead gets a point cloud holding
            // every valid point.
            for (int i = numLODs - 1; i >= 0; i--)
            {
                if (lodWeights[i] == 1.0f)
                {
                    Trace.assertTrue(fullLOD != null);
                    
                    if (messageStream != null)
                    {
                        messageStream.println(
                            "  LOD " + i + " is a full LOD");
                    }
        
                    result[i] = fullLOD;
                    ptCloudLODBeginIndex--;
                }
            }
        }

        for (int i = 0; i < ptCloudLODBeginIndex; i++)
        {
            result[i] = new RangeLOD();
            
            // Floor of weight times count, e.g. 0.25 × 1000 gives 250; a small weight can give 0,
            // e.g. 0.001 × 500.
            int np = (int) Math.floor(lodWeights[i] * numVertices);
        
            if (messageStream != null)
            {
                messageStream.println("  Building point cloud LOD " + i +
                                      ": " + np + " vertices.");
            }
            
            result[i].numVertices = np;
            result[i].pointCloudLength = new int[] {np};
            // Every LOD takes a prefix of the same shuffled array, so smaller LODs are subsets of
            // larger ones and the RangeCoord objects are shared between them.
            result[i].pointCloudCoord = new RangeCoord[np];
            
            // Copy the first np points from the randomized rangeCoords array
        
            System.arraycopy(rangeCoord, 0,
                             result[i].pointCloudCoord, 0,
                             np);

            // No triangle strip data

            result[i].triangleStripCoord = new RangeCoord[0];
            result[i].triangleStripLength = new int[0];
        }

        if (messageStream != null)
        {
            messageStream.println("LOD build complete (elapsed time: " +
                                  (System.currentTimeMillis() - beginTime) +
                                  "ms).");
        }

        return result;
    }
    
}
