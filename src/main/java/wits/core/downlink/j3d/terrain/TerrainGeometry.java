/*
 * Holds one level of detail of terrain geometry: per-patch bounding boxes, Java 3D triangle-strip
 * and point arrays, and a shared interleaved vertex buffer with per-patch strip index buffers used
 * for ray picking. The constructor checks that the per-patch data lines up and sets capabilities
 * on the Java 3D arrays. intersect reads one patch's strips straight from the buffers, tests each
 * triangle against a ray and collects IntersectionPoint objects. readTerrainQuads runs lazily and
 * at most once, and both isTerrainQuadLOD and getTerrainQuads use its result. Each vertex takes
 * five floats: the first two are used as the texture map location and the last three as the
 * position.
 */
package wits.core.downlink.j3d.terrain;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.media.j3d.BoundingBox;
import javax.media.j3d.IndexedPointArray;
import javax.media.j3d.IndexedTriangleStripArray;
import javax.media.j3d.Transform3D;
import javax.vecmath.Point2d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import wits.core.common.math.Intersect;
import wits.core.common.math.Quad;
import wits.core.common.math.Ray;

public class TerrainGeometry
{
    private static final String cvsid =
        "$Id: TerrainGeometry.java,v 1.14 2003/04/25 18:09:31 devuser Exp $";

    /**
     * -1 means the count is not computed yet; getNumTriangles and getNumPoints fill these on their
     * first call and return the cached value afterwards.
     */
    private int numTriangles = -1;
    private int numPoints = -1;

    /**
     * Checked to be non-negative in the constructor; this class only stores and returns it.
     */
    private final float switchThreshold;
    private final BoundingBox[] textureBoundingBox;
    /**
     * Both arrays are indexed by patch and match textureBoundingBox in length; an empty list for a
     * patch is allowed.
     */
    private final List[] ITSAList; // List<IndexedTriangleStripArray>
    private final List[] IPAList; // List<IndexedPointArray>

    /**
     * For a patch, each IntBuffer in tsIndexBufferList pairs with the int[] of per-strip counts at
     * the same position in tsIndexArrayLengthList, and intersect walks both lists together.
     */
    private final List[] tsIndexBufferList; // List<IntBuffer>
    private final List[] tsIndexArrayLengthList; // List<int[]>
    /**
     * Five floats per vertex, so vertex number n starts at float offset n * 5.
     */
    private final FloatBuffer vertexBuffer; // InterleavedArray format

    /**
     * Volatile so a quad array published by the synchronized readTerrainQuads is seen by the
     * unsynchronized readers; null until the first read.
     */
    private volatile Quad[] terrainQuad = null;

    private final int LOD;
    private final int numVertices;

    TerrainGeometry(int LOD, int numVertices, float switchThreshold,
                    BoundingBox[] textureBoundingBox, // per patch
                    List[] ITSAList, // per patch, List<IndexedTriangleStripArray>
                    List[] IPAList, // per patch, List<IndexedPointArray>
                    List[] tsIndexBufferList, // per patch, List<IntBuffer>
                    List[] tsIndexArrayLengthList, // per patch, List<int[]>
                    FloatBuffer vertexBuffer)
    {
        if (textureBoundingBox.length != ITSAList.length ||
            ITSAList.length != IPAList.length)
        {
            throw new IllegalArgumentException(
                "ITSAList and IPAList array lengths don't match");
        }

        for (int i = 0; i < textureBoundingBox.length; ++i)
        {
            // Any null patch entry or null element in a list rejects the whole geometry.
            if (textureBoundingBox[i] == null || ITSAList[i] == null ||
                ITSAList[i].contains(null) || IPAList[i] == null ||
                IPAList[i].contains(null))
            {
                throw new IllegalArgumentException(
                    "Data related to one of the patches is null");
            }
        }
        if (switchThreshold < 0)
        {
            throw new IllegalArgumentException("Switch threshold is < 0");
        }

        // set the capabilities needed to read the geometry data later
        for (int i = 0; i < IPAList.length; ++i)
        {
            for (Iterator it = IPAList[i].iterator(); it.hasNext(); )
            {
                IndexedPointArray ipa = (IndexedPointArray)it.next();
                // Java 3D lets capability bits be set only while an object is neither live nor
                // compiled, so they are set here, before the arrays can be added to a scene.
                ipa.setCapability(8);
            }
        }
        for (int i = 0; i < ITSAList.length; ++i)
        {
            for (Iterator it = ITSAList[i].iterator(); it.hasNext(); )
            {
                IndexedTriangleStripArray itsa =
                    (IndexedTriangleStripArray)it.next();
                itsa.setCapability(9);
            }
        }

        this.LOD = LOD;
        this.numVertices = numVertices;
        this.switchThreshold = switchThreshold;
        this.textureBoundingBox = textureBoundingBox;
        this.ITSAList = ITSAList;
        this.IPAList = IPAList;
        this.tsIndexBufferList = tsIndexBufferList;
        this.tsIndexArrayLengthList = tsIndexArrayLengthList;
        this.vertexBuffer = vertexBuffer;
    }

    public boolean isTerrainQuadLOD()
    {
        return isTerrainQuadLOD(null);
    }

    /**
     * Checks in order: LOD 0, no point arrays in any patch, and a Quad for every non-empty
     * triangle patch; the first failed check returns false and, when reason is given, adds one
     * line to it.
     */
    public boolean isTerrainQuadLOD(StringBuffer reason)
    {
        // only LOD 0 is acceptable
        if (LOD != 0)
        {
            if (reason != null)
            {
                reason.append("this is LOD " + LOD + ", not LOD 0\n");
            }
            return false;
        }

        // there must be no IndexedPointArrays
        for (int i = 0; i < IPAList.length; ++i)
        {
            if (!IPAList[i].isEmpty())
            {
                if (reason != null)
                {
                    reason.append("this is LOD does not contain only triangle patches\n");
                }
                return false;
            }
        }

        // read the quads
        if (terrainQuad == null)
        {
            // Only the call that actually reads the quads passes reason on; if they were read
            // earlier, the per-patch messages from that read are not repeated here.
            readTerrainQuads(reason);
        }

        // check if all triangle patches resolve into terrain quad texture
        // patches
        for (int i = 0; i < ITSAList.length; ++i)
        {
            // An empty patch also gets a null quad (it fails the one-array check) but is accepted
            // here, so only patches that have triangles must be quads.
            if (terrainQuad[i] == null && !ITSAList[i].isEmpty())
            {
                if (reason != null)
                {
                    reason.append("patch " + i +
                        " is a triangle patch but not a Quad\n");
                }
                return false;
            }
        }

        return true;
    }

    public Quad[] getTerrainQuads()
    {
        return getTerrainQuads(null);
    }

    /**
     * Returns the shared array itself; entries are null for patches that did not form a Quad.
     */
    public Quad[] getTerrainQuads(StringBuffer reason)
    {
        if (terrainQuad == null)
        {
            readTerrainQuads(reason);
        }
        return terrainQuad;
    }

    /**
     * True as soon as any strip or point array of any patch is part of a live scene graph.
     */
    public boolean isLive()
    {
        for (int i = 0; i < ITSAList.length; ++i)
        {
            for (Iterator it = ITSAList[i].iterator(); it.hasNext(); )
            {
                if (((IndexedTriangleStripArray) it.next()).isLive())
                {
                    return true;
                }
            }
        }

        for (int i = 0; i < IPAList.length; ++i)
        {
            for (Iterator it = IPAList[i].iterator(); it.hasNext(); )
            {
                if (((IndexedPointArray) it.next()).isLive())
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Tests the Ray against the triangle strips of one patch.
     * <P>
     * @param ray the Ray to test
     * @param textureIndex the index of the patch whose BoundingBox and
     * triangle strips are tested
     * @param out receives an IntersectionPoint for every intersected triangle
     * @param vworld2vuniverseXform converts from VWorld to VUniverse
     * @param result passed on to every created IntersectionPoint
     * @return true if one or more triangles were intersected, false if not.
     */
    boolean intersect(Ray ray,
                      int textureIndex,
                      Collection   out,
                      Transform3D vworld2vuniverseXform,
                      IntersectResult result)
    {
        if (ray  == null ||
            result == null ||
            out == null ||
            vworld2vuniverseXform == null)
        {
            throw new IllegalArgumentException("null argument");
        }

        if (textureIndex < 0 || textureIndex >= textureBoundingBox.length)
        {
            throw new IllegalArgumentException(
                "unknown texture: " + textureIndex);
        }

        // Elapsed time is measured from here, so each IntersectionPoint reports the time spent up
        // to its own hit, including earlier triangles.
        long startTime = System.currentTimeMillis();

        // See if the Ray intersects the BoundingBox, or not
        if (!ray.intersects(textureBoundingBox[textureIndex]))
        {
            // The box test is a quick way to skip a patch before reading any of its strips.
            return false;
        }

        float[] origin = new float[3];
        float[] direction = new float[3];
        // intersectRay fills five floats in the same layout as a vertex: texture location in 0-1,
        // position in 2-4.
        float[] intersectPnt = new float[5];
        float[] vertice0 = new float[5];
        float[] vertice1 = new float[5];
        float[] vertice2 = new float[5];

        // The triangle tests use the untransformed ray against the buffer vertices; liveRay, in
        // VUniverse, is only used for distances and stored in each result.
        Ray liveRay = ray.transform(vworld2vuniverseXform);

        Point3d originPoint = ray.getOrigin();
        origin[0] = (float)originPoint.x;
        origin[1] = (float)originPoint.y;
        origin[2] = (float)originPoint.z;

        Vector3d directionVector = ray.getDirection();
        direction[0] = (float)directionVector.x;
        direction[1] = (float)directionVector.y;
        direction[2] = (float)directionVector.z;

        List triangleStripsIndexBuffer =
               tsIndexBufferList[textureIndex];
        List triangleStripsIndexArrayLength =
               tsIndexArrayLengthList[textureIndex];

        // The slice shares the vertex data but has its own position, so the seeks below leave the
        // stored buffer's position unchanged.
        FloatBuffer floatBuffer = vertexBuffer.slice();
        boolean intersected = false;

        Iterator indexArrayLengthIterator =
            triangleStripsIndexArrayLength.iterator();
        for (Iterator it = triangleStripsIndexBuffer.iterator(); it.hasNext(); )
        {
            // Relative get() advances only the slice, so the stored index buffer can be read again
            // from its start on the next call.
            IntBuffer intBuffer = ((IntBuffer)it.next()).slice();
            // Moves in step with the buffer iterator, so each IntBuffer is read with its own strip
            // counts.
            int[] arrayLength = (int[])indexArrayLengthIterator.next();

            // for each triangle-strip
            for (int strip = 0; strip < arrayLength.length; ++strip)
            {
                // The value is compared with index, which counts the vertices read so far, so it
                // is the number of vertex indices in the strip. A strip of 4 indices reads two
                // vertices, then loops twice (index 3 and 4) and tests two triangles.
                int trianglesThisStrip = arrayLength[strip];

                int index = 0;

                // read the first two vertices of the strip, the rest is
                // read by the loop below
                floatBuffer.position(
                      intBuffer.get()* 5);
                floatBuffer.get(vertice1);
                ++index;

                floatBuffer.position(
                    intBuffer.get()* 5);
                floatBuffer.get(vertice2);
                ++index;

                float[] tmp;
                // Rotating the three arrays keeps the last two vertices and reuses the oldest
                // array to receive the next vertex, so no arrays are allocated per triangle.
                while (index <  trianglesThisStrip)
                {
                    tmp = vertice0;
                    vertice0 = vertice1;
                    vertice1 = vertice2;
                    vertice2 = tmp;

                    floatBuffer.position(
                        intBuffer.get()* 5);
                    floatBuffer.get(vertice2);
                    ++index; // increase triangle index

                    // Each new triangle in a strip reverses the orientation of the one before, so
                    // the vertex order alternates to keep every tested triangle in the first
                    // triangle's winding. With 4 indices, index 3 tests v0,v1,v2 and index 4 tests
                    // v2,v1,v0.
                    if (index%2 == 0)
                    {
                        // test triangle vertice2, vertice1, vertice0   if
                        // index is EVEN at this point
                        if (Intersect.intersectRay(
                            intersectPnt,
                            origin,
                            direction,
                            vertice2,
                            vertice1,
                            vertice0))
                        {
                            intersected = true;
                            Point3d vworldIntersectLocation =
                                new Point3d(
                                    intersectPnt[2],
                                    intersectPnt[3],
                                    intersectPnt[4]);
                            // these are in VWorld coordinates
                            vworld2vuniverseXform.transform(
                                vworldIntersectLocation);

                            Point2d
                                intersectTextureLoc =
                                new Point2d(
                                    intersectPnt[0],
                                    intersectPnt[1]);

                            // The corners are listed in the same order as the triangle was tested,
                            // so textureVertexLoc[k] and textureMapLoc[k] describe the same
                            // corner.
                            Point3d[] textureVertexLoc =
                                new Point3d[]
                                {
                                    new Point3d(vertice2[2], vertice2[3],
                                        vertice2[4]),
                                    new Point3d(vertice1[2], vertice1[3],
                                        vertice1[4]),
                                    new Point3d(vertice0[2], vertice0[3],
                                        vertice0[4]),
                                };
                            vworld2vuniverseXform.transform(textureVertexLoc[0]);
                            vworld2vuniverseXform.transform(textureVertexLoc[1]);
                            vworld2vuniverseXform.transform(textureVertexLoc[2]);

                            Point2d[] textureMapLoc =
                                new Point2d[]
                                {
                                    new Point2d(vertice2[0], vertice2[1]),
                                    new Point2d(vertice1[0], vertice1[1]),
                                    new Point2d(vertice0[0], vertice0[1]),
                                };

                            // The hit position has already been moved into VUniverse, so the
                            // distance to liveRay's origin is measured in VUniverse units.
                            out.add(
                                new IntersectionPoint(
                                    liveRay,
                                    vworldIntersectLocation.distance(
                                        liveRay.getOrigin()),
                                    vworldIntersectLocation,
                                    intersectTextureLoc,
                                    textureIndex,
                                    LOD,
                                    textureVertexLoc,
                                    textureMapLoc,
                                    System.currentTimeMillis() - startTime,
                                    result));
                        }
                    }
                    else
                    {
                        // test triangle vertice0, vertice1, vertice2   if
                        // index is UNEVEN at this point
                        if (Intersect.intersectRay(
                            intersectPnt,
                            origin,
                            direction,
                            vertice0,
                            vertice1,
                            vertice2))
                        {
                            intersected = true;
                            Point3d vworldIntersectLocation =
                                new Point3d(
                                    intersectPnt[2],
                                    intersectPnt[3],
                                    intersectPnt[4]);
                            // these are in VWorld coordinates
                            vworld2vuniverseXform.transform(
                                vworldIntersectLocation);

                            Point2d
                                intersectTextureLoc =
                                new Point2d(
                                    intersectPnt[0], intersectPnt[1]);

                            // Same corner pairing as the even branch, in this branch's v0, v1, v2
                            // order.
                            Point3d[] textureVertexLoc =
                                new Point3d[]
                                {
                                    new Point3d(vertice0[2], vertice0[3],
                                        vertice0[4]),
                                    new Point3d(vertice1[2], vertice1[3],
                                        vertice1[4]),
                                    new Point3d(vertice2[2], vertice2[3],
                                        vertice2[4]),
                                };
                            vworld2vuniverseXform.transform(textureVertexLoc[0]);
                            vworld2vuniverseXform.transform(textureVertexLoc[1]);
                            vworld2vuniverseXform.transform(textureVertexLoc[2]);

                            Point2d[] textureMapLoc =
                                new Point2d[]
                                {
                                    new Point2d(vertice0[0], vertice0[1]),
                                    new Point2d(vertice1[0], vertice1[1]),
                                    new Point2d(vertice2[0], vertice2[1]),
                                };

                            out.add(
                                new IntersectionPoint(
                                    liveRay,
                                    vworldIntersectLocation.distance(
                                        liveRay.getOrigin()),
                                    vworldIntersectLocation,
                                    intersectTextureLoc,
                                    textureIndex,
                                    LOD,
                                    textureVertexLoc,
                                    textureMapLoc,
                                    System.currentTimeMillis() - startTime,
                                    result));
                        }
                    }
                }
            }
        }
        // out may receive several points, one per hit triangle, in the order the strips were read
        // and not sorted by distance.
        return intersected;

    }

    /**
     * GETTERS
     */
    public int getLOD()
    {
        return LOD;
    }

    public int getNumVertices()
    {
        return numVertices;
    }

    /**
     * A strip of n indices holds n - 2 triangles; strips of 4 and 6 indices give 2 + 4 = 6.
     */
    public int getNumTriangles()
    {
        if (numTriangles < 0)
        {
            numTriangles = 0;
            for (int i = 0; i < ITSAList.length; ++i)
            {
                for (Iterator it = ITSAList[i].iterator(); it.hasNext(); )
                {
                    IndexedTriangleStripArray itsa =
                        (IndexedTriangleStripArray)it.next();
                    int[] stripCount = new int[itsa.getNumStrips()];
                    itsa.getStripIndexCounts(stripCount);
                    for (int j = 0; j < stripCount.length; ++j)
                    {
                        numTriangles += (stripCount[j] - 2);
                    }
                }
            }
        }
        return numTriangles;
    }

    public int getNumPoints()
    {
        if (numPoints < 0)
        {
            numPoints = 0;
            for (int i = 0; i < IPAList.length; ++i)
            {
                for (Iterator it = IPAList[i].iterator(); it.hasNext(); )
                {
                    IndexedPointArray ipa = (IndexedPointArray)it.next();
                    // Counts the valid indices of each point array, so points are counted by the
                    // indices that reference them.
                    numPoints += ipa.getValidIndexCount();
                }
            }
        }
        return numPoints;
    }

    public float getSwitchThreshold()
    {
        return switchThreshold;
    }

    public BoundingBox[] getTextureBoundingBox()
    {
        // Returns the constructor's array itself, so callers share it with this object;
        // getITSAList and getIPAList do the same.
        return textureBoundingBox;
    }

    public List[] getITSAList()
    {
        return ITSAList;
    }

    public List[] getIPAList()
    {
        return IPAList;
    }

    /**
     * Being synchronized, together with the null check below, lets only the first caller build the
     * quads. They are built in a local array and published in one assignment, so readers never see
     * a half-filled array.
     */
    private synchronized void readTerrainQuads(StringBuffer reason)
    {
        if (terrainQuad != null)
        {
            return;
        }

        Quad[] quads = new Quad[ITSAList.length];

        for (int patch = 0; patch < ITSAList.length; ++patch)
        {
            // exactly one IndexedTriangleStripArray per patch
            if (ITSAList[patch].size() != 1)
            {
                if (reason != null)
                {
                    reason.append("patch " + patch +
                        " does not have exactly one strip\n");
                }
                continue; // no quad found
            }

            IndexedTriangleStripArray itsa =
                (IndexedTriangleStripArray)ITSAList[patch].get(0);

            // The patch has a single array; it must also hold a single strip.
            if (itsa.getNumStrips() != 1)
            {
                if (reason != null)
                {
                    reason.append("patch " + patch +
                        " does not have exactly one strip\n");
                }
                continue; // no quad can be found
            }

            int[] stripCount = new int[1];
            itsa.getStripIndexCounts(stripCount);

            // A strip of 4 indices is two triangles that share one edge, the only shape this
            // method treats as a quad.
            if (stripCount[0] != 4)
            {
                if (reason != null)
                {
                    reason.append("patch " + patch +
                        " does not reference exactly 4 vertices\n");
                }
                continue; // no quad can be found
            }

            // is a quad
            Point3d[] corner = new Point3d[4];
            float[] vertice = new float[5];
            FloatBuffer floatBuffer = vertexBuffer.slice();
            for (int i = 0; i < corner.length; ++i)
            {
                // The strip's coordinate index is a vertex number and picks five floats from the
                // vertex buffer, with the position at offsets 2-4 as in intersect.
                int idx = itsa.getCoordinateIndex(i);
                floatBuffer.position(idx * 5);
                floatBuffer.get(vertice);
                corner[i] =
                    new Point3d(vertice[2], vertice[3], vertice[4]);
            }

            try
            {
                // Strip order zigzags: triangles 0-1-2 and 1-2-3 share the edge 1-2, so the
                // perimeter runs 0, 1, 3, 2, and corners 2 and 3 are swapped to pass them in that
                // order.
                quads[patch] = new Quad(corner[0], corner[1], corner[3],
                    corner[2]);
            }
            catch (IllegalArgumentException e)
            {
                // A rejected quad leaves this patch's entry null and the loop goes on to the next
                // patch.
                if (reason != null)
                {
                    reason.append("patch " + patch +
                        " is not a Quad (" + e.getMessage() + ")\n");
                }
            }
        } // FOR EACH PATCH
        // Patches that failed any check stay null; the whole array is published at once.
        terrainQuad = quads;
    } // readTerrainQuads()
}
