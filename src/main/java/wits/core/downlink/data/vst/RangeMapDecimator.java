package wits.core.downlink.data.vst;

import java.io.IOException;
import java.io.PrintStream;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

import wits.core.common.debug.Trace;
import wits.core.common.math.Misc;
import wits.core.downlink.data.range.InvalidRangeException;
import wits.core.downlink.data.range.RangeMap;

/**
   Base class for classes implementing RangeMap decimation.
 */

abstract class RangeMapDecimator
{

    /*  ======================================================================
        Class info
        ======================================================================  */

    private static final String cvsid =
        "$Id: RangeMapDecimator.java,v 1.6 2002/07/10 00:41:46 devuser Exp $";

    /** Geometry type indicating points only (independent primitives). */
    public static final int POINT_GEOMETRY = 0;
    
    /** Geometry type indicating triangles only (triangle strip primitives). */
    public static final int TRIANGLE_GEOMETRY = 1;
    
    /** Geometry type indicating points and triangles (independent and
        strip primitives, respectively). */
    public static final int MIXED_GEOMETRY = 2;


    /*  ======================================================================
        Construction
        ======================================================================  */

    /** Constructor.  Message and error streams are optional (pass null
        to omit).  Offset and origin are copied if non-null. */
    RangeMapDecimator(RangeMap rangeMap,
                      Vector3f offset,
                      Point3f origin,
                      int geometryType,
                      float maxTriangleAspect,
                      float maxTriangleSize,
                      PrintStream messageStream,
                      PrintStream errorStream,
                      boolean showGUI)
    {
        this.rangeMap = rangeMap;

        if (offset != null)
        {
            this.offset = new Vector3f(offset);
        }

        if (origin != null)
        {
            this.origin = new Point3f(origin);
        }
        
        this.geometryType = geometryType;

        // A non-positive limit disables that check. Storing squares lets tooSkinny compare squared
        // lengths without square roots, e.g. an aspect of 4 is stored as 16.
        this.maxTriangleAspectSquared =
            (maxTriangleAspect > 0) ? (maxTriangleAspect * maxTriangleAspect) : 0;
        
        this.maxTriangleSizeSquared = (maxTriangleSize > 0) ?
            (maxTriangleSize * maxTriangleSize) : 0;
        
        this.messageStream = messageStream;
        this.errorStream = errorStream;
        this.showGUI = showGUI;

        // Width and height are read once here, so rangeMap must be non-null.
        this.rangeMapWidth = rangeMap.getWidth();
        this.rangeMapHeight = rangeMap.getHeight();
    }

    
    /*  ======================================================================
        Implementation
        ======================================================================  */

    /** Array of Strings naming the geometry types. */
    public static final String [] GEOMETRY_TYPE_NAME =
    {
        "points",
        "triangles",
        "points and triangles"
    };

    /** Number of known geometry types (size of GEOMETRY_TYPE_NAME array). */
    public static final int NUM_GEOMETRY_TYPES = 3;
    
    /** Return the supplied geometry type name. */
    public static String getGeometryTypeName(int n)
    {
        // n must be one of the *_GEOMETRY constants, 0 to 2.
        if (n < 0 || n >= GEOMETRY_TYPE_NAME.length)
        {
            throw new IllegalArgumentException("Unknown geometry type.");
        }

        return GEOMETRY_TYPE_NAME[n];
    }

    
    /** Create and return a LOD from my RangeMap with the given LOD
        weights.  Throws ConversionParameterException if lodWeights is
        invalid.  Also throws IOException if a RangeMap IO error
        occurs.  This method must be defined in subclasses. */
    abstract RangeLOD[] decimate(float [] lodWeights)
        throws IOException, ConversionParameterException;
    
    /** Check the supplied LOD weight array for validity.  Conditions for
        validity are that each element is in the (0, 1] range and
        each successive element is >= its predecessor.  Throws
        IllegalArgumentException if lodWeights == null or
        ConversionParameterException if either condition is false.  */
    static void checkLODWeights(float [] lodWeights)
        throws ConversionParameterException
    {
        // An empty array passes, since the loop never runs.
        if (lodWeights == null)
        {
            throw new IllegalArgumentException("null LODWeight");
        }
        
        for (int i = 0; i < lodWeights.length; i++)
        {
            // Each weight must be in (0, 1]

            if (lodWeights[i] <= 0 || lodWeights[i] > 1)
            {
                throw new ConversionParameterException(
                    "LOD weight " + i + " (" + lodWeights[i] +
                    ") is not in the allowed (0.0, 1.0] range");
            }
            
            // Weights must not decrease
        
            if (i > 0 && lodWeights[i] < lodWeights[i-1])
            {
                // Equal neighbours are allowed, e.g. {0.5, 0.5, 1.0}.
                throw new ConversionParameterException(
                    "LOD weight " + i + " (" + lodWeights[i] +
                    ") is less than LODWeight " + (i-1) +
                    " (" + lodWeights[i-1] + ")");
            }
        }
    }

    /** Randomize the contents of the supplied RangeCoord array by
        performing the specfied number of swaps at random within a
        range of the first n values in the array.  Throws
        IllegalArgumentException if the supplied array is not at least
        as long as the specified length. */
    protected void randomShuffle(int n, int swapCount, RangeCoord [] rangeCoord)
    {
        // Only the first n entries are shuffled; entries past n are untouched.
        if (rangeCoord.length < n)
        {
            throw new IllegalArgumentException(
                "Supplied array must be at least the specified length");
        }
        
        if (messageStream != null)
        {
            messageStream.println("Randomizing...");
        }

        long beginTime = System.currentTimeMillis();
        // Unseeded, so the order differs from run to run.
        Random rand = new Random();
                
        // a and b may be equal, which makes that swap a no-op. With swapCount 0, nextInt is never
        // called. A positive swapCount with n of 0 makes nextInt throw IllegalArgumentException.
        for (int i = 0; i < swapCount; i++)
        {
            int a = rand.nextInt(n);
            int b = rand.nextInt(n);
            RangeCoord temp = rangeCoord[a];

            rangeCoord[a] = rangeCoord[b];
            rangeCoord[b] = temp;
        }
        
        if (messageStream != null)
        {
            messageStream.println("Randomization complete (elapsed time: " +
                                  (System.currentTimeMillis() - beginTime) +
                                  "ms).");
        }
    }

    /** Randomize the first n entries of the supplied RangeCoord array
        by performing n / 2 random swaps.  Throws
        IllegalArgumentException if the supplied array is not at least
        as long as the specified length. */
    protected void randomShuffle(int n, RangeCoord [] rangeCoord)
    {
        // n >> 1 is n / 2 rounded down, so n of 1 does no swaps.
        randomShuffle(n, n >> 1, rangeCoord);
    }

    /** Discover all valid RangeMap points and store their coordinates
        into the supplied RangeCoord array.  Return the number of valid
        points found.  The supplied array may be null (to only count the
        valid ranges). */
    protected int collectValidPoints(RangeCoord [] result)
        throws IOException
    {
        if (messageStream != null)
        {
            messageStream.println("Collecting valid points...");
        }

        long beginTime = System.currentTimeMillis();
        int numValidPoints = 0;
        
        RangeMap.RangeMapReader reader = rangeMap.makeIndependentRangeMapReader();

        // buildFullLOD uses the same strict check, so both see the same set of valid points.
        boolean strictCheck = true;
                
        // The reader advances one cell per call in row-major order, so i and j track its position.
        // result, when given, must hold at least as many entries as there are valid points.
        for (int j = 0; j < rangeMapHeight; j++)
        {
            for (int i = 0; i < rangeMapWidth; i++)
            {
                if (reader.isNextRangePointValid(strictCheck) == true)
                {
                    if (result != null)
                    {
                        result[numValidPoints] = new RangeCoord(i, j);
                    }

                    numValidPoints++;
                }
            }
        }
        
        if (messageStream != null)
        {
            messageStream.println("Collection complete (elapsed time: " +
                                  (System.currentTimeMillis() - beginTime) +
                                  "ms).");
        }

        return numValidPoints;
    }

    /** Stripify my RangeMap and fill in the supplied RangeLOD object
        with point patches for points that have been rejected as
        triangle vertices.  boundingSphereRadius is used by tooSkinny()
        for the triangle size check.

        Throws IOException if a RangeMapReader operation fails. */
    protected void buildFullLOD(RangeLOD result,
                                int numValidPoints,
                                float boundingSphereRadius)
        throws IOException
    {
        if (result == null)
        {
            throw new IllegalArgumentException("fullLOD is null");
        }
        
        if (geometryType == POINT_GEOMETRY)
        {
            throw new IllegalStateException("geometryType is POINT_GEOMETRY");
        }

        // tooSkinny divides by the radius squared.
        if (boundingSphereRadius <= 0)
        {
            throw new IllegalArgumentException("boundingSphereRadius <= 0.0");
        }
        
        if (messageStream != null)
        {
            messageStream.println("Building full LOD...");
        }

        long beginTime = System.currentTimeMillis();
        
        List tripVertex = new LinkedList();
        List tripStripCounts = new LinkedList();
        List ptVertex = new LinkedList();
        
        int tStripsEncountered = 0;
        int tStripsRejected = 0;
        
        // A single row cannot form triangles, so dump all points

        if (rangeMapHeight == 1)
        {
            // TRIANGLE_GEOMETRY would have nothing to output from a single row, so it is refused.
            if (geometryType != MIXED_GEOMETRY)
            {
                throw new IllegalStateException(
                    "rangeMapHeight == 1 and geometryType != MIXED_GEOMETRY");
            }
            
            RangeMap.RangeMapReader reader =
                rangeMap.makeIndependentRangeMapReader();
        
            for (int i = 0; i < rangeMapWidth; i++)
            {
                if (reader.isNextRangePointValid(true))
                {
                    ptVertex.add(new RangeCoord(i, 0));
                }
            }
            
            // numVertices and the single point-cloud length use the caller's count rather than
            // ptVertex.size(), so that count must match the valid points in the row.
            result.numVertices = numValidPoints;
            result.triangleStripCoord = new RangeCoord[0];
            result.triangleStripLength = new int[0];
            result.pointCloudCoord = (RangeCoord [])
                ptVertex.toArray(new RangeCoord[0]);
            result.pointCloudLength = new int[] {numValidPoints};
            return;
        }

        // Reader used by tooSkinny() to look up vertex positions
        
        RangeMap.RangeMapReader positionReader =
            rangeMap.makeIndependentRangeMapReader();
        
        // stripReader[0] walks row j, stripReader[1] walks row j + 1
        
        RangeMap.RangeMapReader [] stripReader = new RangeMap.RangeMapReader[]
        {
            rangeMap.makeIndependentRangeMapReader(),
            rangeMap.makeIndependentRangeMapReader()
        };

        // Starts one row ahead. Each row pair reads exactly width points from each reader, which
        // leaves reader 0 at row j + 1 and reader 1 at row j + 2 for the next pair.
        stripReader[1].seekToRangePoint(0, 1);

        // Each pair of rows is scanned as a zig-zag of 2 * width points:
        // even n reads row j, odd n reads row j + 1, and the column
        // advances on every even n.

        int stripCapWidth = 2 * rangeMapWidth;
        
        // Reusable array to hold triangles in building strips

        RangeCoord [] sceneVertex = new RangeCoord[3];

        boolean strictCheck = true;
        
        // Create stripified VST data

        for (int j = 0; j < rangeMapHeight - 1; j++)
        {
            // J starts at -1 so the first even step moves it to column 0. Steps n = 0, 1, 2, 3
            // read (0, j), (0, j + 1), (1, j), (1, j + 1).
            int J = -1;
            int n = 0;

            while (n < stripCapWidth)
            {
                // Strips only start on even steps; a lone odd point
                // goes to the point cloud.

                if ((n & 1) != 0)
                {
                    // Every step reads from its reader whether the point is valid or not, which
                    // keeps both readers in step with n. An odd step keeps J, matching the row-j
                    // point read just before.
                    if (stripReader[ (n++) & 1 ].
                        isNextRangePointValid(strictCheck))
                    {
                        if (geometryType == MIXED_GEOMETRY)
                        {
                            // (n - 1) & 1 is the parity of the step just taken, here always 1, so
                            // the point lies in row j + 1.
                            ptVertex.add(new RangeCoord(J, j + ((n - 1) & 1) ));
                        }
                    }
                }
                else
                {
                    // Collect up to 3 consecutive valid vertices to
                    // start a strip
                    
                    int index = 0;
                    int stripLength;
                    
                    // Stops at an invalid point or at the end of the row pair. index is then the
                    // count of valid vertices read, e.g. 2 if the third was invalid.
                    for ( ; index < 3 && n < stripCapWidth; index++)
                    {
                        // Advance the column on even steps

                        J += ~n & 1;
                        
                        if (stripReader[ (n++) & 1 ].
                            isNextRangePointValid(strictCheck))
                        {
                            // Consecutive zig-zag points alternate rows, so any three in a row
                            // form a triangle of the strip.
                            sceneVertex[index] = new RangeCoord(
                                J, j + ((n - 1) & 1));
                        }
                        else
                        {
                            break;
                        }
                    }

                    // Three valid vertices: try to start a strip

                    if (index == 3)
                    {
                        // Don't add a triangle if the vertex data
                        // is too skinny

                        if (tooSkinny(sceneVertex, positionReader,
                                      boundingSphereRadius) == false)
                        {
                            // Counts accepted triangles, not strips.
                            tStripsEncountered++;
                            
                            tripVertex.add(sceneVertex[0]);
                            tripVertex.add(sceneVertex[1]);
                            tripVertex.add(sceneVertex[2]);
                            stripLength = 3;
                            
                            // Extend the strip one vertex at a time
                        
                            while (n < stripCapWidth)
                            {
                                J += ~n & 1;

                                if (stripReader[ (n++) & 1 ].
                                    isNextRangePointValid(strictCheck))
                                {
                                    // Sliding window: each new triangle is the previous two
                                    // vertices plus the new one, so the strip grows by one vertex
                                    // per triangle.
                                    sceneVertex[0] = sceneVertex[1];
                                    sceneVertex[1] = sceneVertex[2];
                                    sceneVertex[2] = new RangeCoord(
                                        J, j + ((n - 1) & 1));

                                    if (tooSkinny(sceneVertex, positionReader,
                                                  boundingSphereRadius) == false)
                                    {
                                        tStripsEncountered++;

                                        // Only the newest vertex is added
                                        
                                        tripVertex.add(sceneVertex[2]);
                                        stripLength++;
                                    }
                                    else
                                    {
                                        // On rejection only the new vertex goes to the point
                                        // cloud, since the two before it are already in the strip.
                                        // The strip ends, and scanning resumes at the next step.
                                        tStripsRejected++;
                                        
                                        if (geometryType == MIXED_GEOMETRY)
                                        {
                                            ptVertex.add(sceneVertex[2]);
                                        }
                                        
                                        break;
                                    }
                                }
                                else
                                {
                                    // The invalid point is consumed, ends the strip and is added
                                    // nowhere.
                                    break;
                                }
                            }
                            
                            // stripLength is at least 3 and equals the vertices added to
                            // tripVertex for this strip, so the counts sum to tripVertex.size().
                            tripStripCounts.add(new Integer(stripLength));
                        }

                        // Scanned 3 elements, but they were too
                        // skinny.  Add all of them to the point cloud
                        
                        else
                        {
                            // In TRIANGLE_GEOMETRY the rejected vertices are dropped rather than
                            // kept as points.
                            tStripsRejected++;

                            if (geometryType == MIXED_GEOMETRY)
                            {
                                for (int k = 0; k < index; k++)
                                {
                                    ptVertex.add(sceneVertex[k]);
                                }
                            }
                        }
                    }

                    // Fewer than 3 valid vertices; index is the
                    // number read.  Save them in the point cloud.
                    
                    else if (geometryType == MIXED_GEOMETRY)
                    {
                        for (int k = 0; k < index; k++)
                        {
                            ptVertex.add(sceneVertex[k]);
                        }
                    }
                }
            }
        }
        
        // Row j + 1 is scanned again as row j of the next pair, so a point can appear in more than
        // one strip; numVertices stays the caller's count.
        result.numVertices = numValidPoints;

        result.triangleStripCoord =
            (RangeCoord []) tripVertex.toArray(new RangeCoord[0]);

        result.triangleStripLength = new int[tripStripCounts.size()];

        int i = 0;
        Iterator iter = tripStripCounts.iterator();
        
        while (iter.hasNext())
        {
            result.triangleStripLength[i] = ((Integer) iter.next()).intValue();
            i++;
        }
            
        result.pointCloudCoord =
            (RangeCoord []) ptVertex.toArray(new RangeCoord[0]);

        // One piece holding every rejected or stray point; it may be empty.
        result.pointCloudLength =
            new int[] {ptVertex.size() };

        if (messageStream != null)
        {
            messageStream.println("Total " + tStripsEncountered +
                                  " triangles (" + tStripsRejected +
                                  " rejected), " +
                                  ptVertex.size() + " points.");
            
            messageStream.println("Full LOD build complete (elapsed time: " +
                                  (System.currentTimeMillis() - beginTime) +
                                  "ms).");
        }
    }

    /** Decide if the geometry produced by the three supplied RangeMap
        points would be unacceptable because it was too skinny with
        respect to the acceptable triangle aspect ratio(s) and/or size
        threshold(s) supplied in my constructor. */
    protected boolean tooSkinny(RangeCoord [] pxy,
                                RangeMap.RangeMapReader reader,
                                float boundingSphereRadius)
        throws IOException
    {
        // If the check is not enabled, return right away.
        
        if ((maxTriangleAspectSquared <= 0) &&
            (maxTriangleSizeSquared <= 0))
        {
            return false;
        }
        
        // Fetched fresh on each call, because crossMagnitudeSquared overwrites two of these rows.
        float [][] v = new float[3][3];

        // Fetch the three vertex positions
        
        try
        {
            for (int i = 0; i < 3; i++)
            {
                reader.getRangePoint(v[i], pxy[i].I, pxy[i].J);
            }
        }
        catch (InvalidRangeException e)
        {
            Trace.assertTrue(false);
        }
        
        // Squared side lengths; side i is opposite vertex i

        float [] sideSqX =
        {
            lengthSquared(v[1], v[2]),
            lengthSquared(v[0], v[2]),
            lengthSquared(v[1], v[0]),
        };

        // Search for the smallest and largest sides

        float smallSideSq = sideSqX[0];
        // The size check rejects when the longest side exceeds maxTriangleSize × radius. Example:
        // radius 10 and size 0.1 reject sides longer than 1.
        float bigSideSq = sideSqX[0];
        // Index of the longest side, which is also the index of the vertex opposite it. Ties keep
        // the lower index.
        int bIndex = 0;
        
        for (int i = 1; i < 3; i++)
        {
            if (sideSqX[i] < smallSideSq)
            {
                smallSideSq = sideSqX[i];
            }

            if (sideSqX[i] > bigSideSq)
            {
                bigSideSq = sideSqX[i];
                bIndex = i;
            }
        }

        // Avoid divide-by-zero error
        
        if (Misc.epsilonEquals(smallSideSq, 0.0))
        {
            // A zero-length side rejects the triangle even when only the size check is on. The
            // aspect value below would divide by a zero area.
            return true;
        }

        // prevVert and prevPrevVert are the other two vertex indices, wrapping mod 3; bIndex 0
        // gives 2 and 1.
        int prevVert = bIndex - 1;

        if (prevVert < 0)
        {
            prevVert += 3;
        }

        // The cross product of the two edges leaving prevVert has magnitude twice the area.
        // Example: legs 1 and 1 give 2² / 1² = 4, which a maxTriangleAspect of 2 still accepts. An
        // equilateral triangle gives the minimum, about 1.33.
        int prevPrevVert = prevVert - 1;

        if (prevPrevVert < 0)
        {
            prevPrevVert += 3;
        }

        // Aspect: longest side^4 over (2 * area)^2.
        // Size: longest side squared relative to the bounding sphere radius.

        return ((maxTriangleAspectSquared > 0) &&
                (((bigSideSq * bigSideSq) / crossMagnitudeSquared(
                    v[prevVert], v[bIndex], v[prevVert], v[prevPrevVert])) >
                 maxTriangleAspectSquared))
            ||
            ((maxTriangleSizeSquared > 0) &&
             ((bigSideSq / (boundingSphereRadius * boundingSphereRadius)) >
              maxTriangleSizeSquared));
    }

    /** Return the length squared of the line with supplied end vertices. */
    protected float lengthSquared(float [] v0, float [] v1)
    {
        // No square root, because callers compare squared values.
        return  (v1[0] - v0[0]) * (v1[0] - v0[0]) +
            (v1[1] - v0[1]) * (v1[1] - v0[1]) +
            (v1[2] - v0[2]) * (v1[2] - v0[2]);
    }
    
    /** Return the magnitude squared of the cross product
        (v1a - v0a) x (v1b - v0b).

        VERTEX DATA IS MODIFIED BY THIS FUNCTION: v1a and v1b are
        overwritten with the edge differences. */
    protected float crossMagnitudeSquared(float [] v0a, float [] v1a,
                                          float [] v0b, float [] v1b)
    {
        // v0a and v0b must be different arrays from v1a and v1b, or the subtraction would zero
        // them. In tooSkinny one array serves as both v0a and v0b and stays intact.
        for (int i = 0; i < 3; i++)
        {
            v1a[i] -= v0a[i];
            v1b[i] -= v0b[i];
        }

        float x = (v1a[1] * v1b[2]) - (v1a[2] * v1b[1]);
        float y = (v1a[2] * v1b[0]) - (v1a[0] * v1b[2]);        
        float z = (v1a[0] * v1b[1]) - (v1a[1] * v1b[0]);

        return x*x + y*y + z*z;
    }
    

    
    /*  ======================================================================
        Members
        ======================================================================  */

    /** The RangeMap object provided by my constructor. */
    protected RangeMap rangeMap;
    
    /** Desired geometry type (one of the *_GEOMETRY constants). */
    protected int geometryType;

    /** Cached copy of my constructor parameter. */
    protected Vector3f offset;

    /** Cached copy of my constructor parameter. */
    protected Point3f origin;

    /** Cached copy of my constructor parameter. */
    protected PrintStream messageStream;

    /** Cached copy of my constructor parameter. */
    protected PrintStream errorStream;

    /** Cached copy of my constructor parameter. */
    protected boolean showGUI;

    /** My RangeMap width, cached for efficiency. */
    protected int rangeMapWidth;

    /** My RangeMap height, cached for efficiency. */
    protected int rangeMapHeight;

    /** My maxTriangleAspect, squared. */
    protected float maxTriangleAspectSquared;

    /** My maxTriangleSize, squared. */
    protected float maxTriangleSizeSquared;
    
}
