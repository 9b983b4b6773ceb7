package wits.core.downlink.j3d.terrain;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.media.j3d.BoundingBox;
import javax.media.j3d.Transform3D;

import wits.core.common.cache.FetchFailedException;
import wits.core.common.math.Ray;

/**
 * A representation of the results of intersecting a single Ray and a
 * single TerrainLoader.  An IntersectResult can represent the results
 * from the intersection of the Ray with the entire TerrainLoader, or
 * from intersection with portions of the TerrainLoader (one or more LODs
 * and texture maps, single LOD/texture map intersections, etc).
 *
 * <p>Note that because intersection with a single LOD of a TerrainLoader
 * may involve multiple TerrainChunks, this class may create and access
 * multiple TerrainGeometry objects to acquire necessary data.  These
 * TerrainGeometry objects are obtained from the TerrainLoader's
 * underlying TerrainGeometryLoader.
 *
 * <p>Performs lazy evaluation of intersection operations.
 *
 */
public class IntersectResult implements Comparable {

  private static final String cvsid =
   "$Id: IntersectResult.java,v 1.3 2003/10/04 01:55:24 jnorris Exp $";  

  /**
   * Constructor.
   * @param terrainLoader the TerrainLoader to intersect with.
   * @param ray the Ray to intersect with.
   */
  public IntersectResult(TerrainLoader terrainLoader, Ray ray) {
    if (terrainLoader == null || ray == null) {
      throw new IllegalArgumentException("null argument");
    }

    this.terrainLoader = terrainLoader;
    this.ray = ray;

    // The transforms and the terrain-frame ray are taken once here and reused by every later
    // intersect call.
    terrainLocationTransform =
     terrainLoader.getLocationTransform(new Transform3D());

    inverseTerrainLocationTransform =
     terrainLoader.getInverseLocationTransform(new Transform3D());

    // Chunk geometry is intersected with this ray, not with the world ray.
    rayInTerrainFrame = ray.transform(inverseTerrainLocationTransform);

    geometryLoader = terrainLoader.getGeometryLoader();

    numLOD = terrainLoader.getNumLOD();
    numTextures = terrainLoader.getNumTextures();

    // Tested once, with the original ray against the world bounding box.
    intersectsTerrainBB =
     ray.intersects(
      terrainLoader.getBoundingBoxInVworld(new BoundingBox())
     );

    intersectionPoints = new List[numLOD][numTextures];
    bestIntersectionPointForLOD = new IntersectionPoint[numLOD];

    for (int i = 0; i < numLOD; i++) {
      bestIntersectionPointForLOD[i] = null;
      for (int j = 0; j < numTextures; j++) {
        // A null list means "not computed yet". When the ray misses the bounding box, every cell
        // starts as an empty list, so later intersect calls return at once and no geometry is
        // loaded.
        intersectionPoints[i][j] =
          (intersectsTerrainBB ? null : new LinkedList());
      }
    }

    bestIntersectionPoint = null;

  }  


  /**
   * Intersect with a speciic LOD and texture map.
   * @param lod the LOD to intersect with.
   * @param texture the texture map to intersect with
   * (use ALL_TEXTURES to indicate all texture maps).
   */
  public void intersect(int lod, int texture) throws FetchFailedException {
    if (lod < 0 || lod >= numLOD) {
      throw new IllegalArgumentException("unknown LOD: " + lod);
    }

    // ALL_TEXTURES is -1, so it must be handled before the range check below would reject it.
    if (texture == ALL_TEXTURES) {
      for (int i = 0; i < numTextures; i++) {
        intersect(lod, i);
      }
      return;
    }

    if (texture < 0 || texture >= numTextures) {
      throw new IllegalArgumentException("unknown texture: " + texture);
    }

    // This pair is already computed; repeated calls do no work.
    if (intersectionPoints[lod][texture] != null) {
      return;
    }

    // Marked as computed before the box test, so a miss is remembered too.
    intersectionPoints[lod][texture] = new LinkedList();

    if (!intersectsTerrainBB) {
      return;
    }

    // Get list of intesection points for all the chunks at this lod
    // on specific texture map (this has the side effect of adding these
    // intersection points to the intersectionPoints list here).

    TerrainGeometry g = geometryLoader.get(lod);
    // Points are appended to this pair's list directly.
    g.intersect(
     rayInTerrainFrame, texture,
     intersectionPoints[lod][texture],
     terrainLocationTransform,
     this
    );
   
    // Sorted by distance from the ray origin, nearest first, so element 0 is this pair's closest
    // hit.
    Collections.sort(intersectionPoints[lod][texture]);

    if (intersectionPoints[lod][texture].size() == 0) {
      return;
    }

    IntersectionPoint p =
     (IntersectionPoint)intersectionPoints[lod][texture].get(0);

    // Set minimum intersection for this LOD if it's not set, or if this
    // intersection comes before it.
    if (bestIntersectionPointForLOD[lod] == null ||
        p.compareTo(bestIntersectionPointForLOD[lod]) < 0) {
      bestIntersectionPointForLOD[lod] = p;

      // Set minimum intersection overall if it's not set, or if the LOD
      // of this interesection is at least the LOD of the current best
      // intersection and this intersection comes before it.
      if (bestIntersectionPoint == null
       || (lod >= bestIntersectionPoint.LOD
         && p.compareTo(bestIntersectionPoint) < 0)) {
        bestIntersectionPoint = p;
      }
    }

    // The timing range is static, so it spans every IntersectResult, not just this one.
    Iterator pi = intersectionPoints[lod][texture].iterator();
    while (pi.hasNext()) {
      IntersectionPoint pt = (IntersectionPoint)pi.next();
      long t = pt.computationTime;
      if (t > maxComputationTime) {
        maxComputationTime = t;
      }
      if (t < minComputationTime) {
        minComputationTime = t;
      }
    }

    return;
  }

  /**
   * Intersect with all texture maps at a specified LOD.
   * @param lod the LOD to intersect with.
   */
  public void intersect(int lod) throws FetchFailedException{
    intersect(lod, ALL_TEXTURES);
  }


  /**
   * Intersect with all texture maps at the highest LOD.
   */
  public void intersect() throws FetchFailedException {
    // With numLOD of 0 this asks for LOD -1, which the range check rejects.
    intersect(numLOD-1);
  }

  /**
   * Return 0 if the intersect point(s) represented by both results
   * have the same distance, 1 if this result's intersect point(s)
   * are farther than those of arg0, and -1 if arg0 is null or not
   * an instance of IntersectResult, or if the IntersectResults
   * are for different Rays, or if this result's intersect point(s)
   * are closer to the Ray origin than those of arg0.  
   */
  public int compareTo(Object arg0) {
  
    // Results for different rays, or a non-result, compare as -1 whichever side is asked.
    if (!(arg0 instanceof IntersectResult) ||
        !ray.equals(((IntersectResult)arg0).ray)) {

      return -1;
    }

    // Compare the best intersection points found so far.
    IntersectionPoint pt1 = bestIntersectionPoint();
    IntersectionPoint pt2 = ((IntersectResult)arg0).bestIntersectionPoint();

    if (pt1 == null && pt2 == null) {
      return 0;
    }
    // A result with a hit sorts before one without.
    if (pt1 != null && pt2 == null) {
      return -1;
    }
    if (pt1 == null && pt2 != null) {
      return 1;
    }
    if (pt1.distance < pt2.distance) {
      return -1;
    }
    if (pt1.distance > pt2.distance) {
      return 1;
    }
    return 0;
  }


  /**
   * @return true if the Ray intersects this TerrainLoader's bounding box,
   * false otherwise.
   */
  public boolean intersectsTerrainBB() {
    return intersectsTerrainBB;
  }


  /**
   * @param lod intesersect with this LOD
   * @return true if any texture map at specified LOD was intersected,
   * false otherwise.
   */
  public boolean intersectsLOD(int lod) {
    if (lod < 0 || lod >= numLOD) {
      throw new IllegalArgumentException("unknown LOD: " + lod);
    }
    for (int i = 0; i < numTextures; i++) {
      if (intersectionPoints[lod][i] != null &&
          intersectionPoints[lod][i].size() > 0) {
        return true;
      }
    }
    return false;
  }


  /**
   * @param lod the LOD that was intersected
   * @param texture the texture that was intersected
   * @return true if the Ray intersected the texture at the specified LOD,
   * false otherwise.
   */

  public boolean intersectsTexture(int lod, int texture) {
    if (lod < 0 || lod >= numLOD) {
      throw new IllegalArgumentException("unknown LOD: " + lod);
    }
    if (texture < 0 || texture >= numTextures) {
      throw new IllegalArgumentException("unknown texture: " + texture);
    }

    if (intersectionPoints[lod][texture] == null) {
      return false;
    }

    return intersectionPoints[lod][texture].size() > 0;
  }
  



  /**
   * @param lod the LOD that was intersected
   * @param texture the texture that was intersected
   * @return An iterator over the intersection points at the specified LOD
   * and texture.  Will be empty if no intersection, or null if that LOD
   * and texture have not been intersected yet.
   */
  public Iterator intersectionPoints(int lod, int texture) {
    if (lod < 0 || lod >= numLOD) {
      throw new IllegalArgumentException("unknown LOD: " + lod);
    }
    if (texture < 0 || texture >= numTextures) {
      throw new IllegalArgumentException("unknown texture: " + texture);
    }
    List p = intersectionPoints[lod][texture];

    // Null separates "never intersected" from an empty list, which means no hit.
    if (p == null) {
      return null;
    }
    return p.iterator();
  }

  /**
   * @param lod the LOD to consider
   * @return The best (lowest distance) intersection point for the LOD.
   * Will be null if the specified LOD was not intesected.
   */
  public IntersectionPoint bestIntersectionPointForLOD(int lod) {
    if (lod < 0 || lod >= numLOD) {
      throw new IllegalArgumentException("unknown LOD: " + lod);
    }
    return bestIntersectionPointForLOD[lod];
  }


  /**
   * @return the best (lowest distance) intersection point overall.
   * will be null if no intersection occured.
   */
  public IntersectionPoint bestIntersectionPoint() {
    return bestIntersectionPoint;
  }

  public static final int ALL_TEXTURES = -1;

  public final TerrainLoader terrainLoader;
  public final Ray ray;

  // Computed when this result is construted:
  public final Ray rayInTerrainFrame;
  public final int numLOD;
  public final int numTextures;
  private Transform3D terrainLocationTransform;
  private Transform3D inverseTerrainLocationTransform;
  private TerrainGeometryLoader geometryLoader;

  // Intersection point lists, indexed by LOD and texture.
  private List[][] intersectionPoints;

  // Best intersection points, per LOD and overall.
  private IntersectionPoint[] bestIntersectionPointForLOD;
  private IntersectionPoint bestIntersectionPoint;

  // Does the Ray intersect the TerrainLoader's bounding box?
  private boolean intersectsTerrainBB;

  // Range of intersection computation times seen across all results.
  private static long minComputationTime = Long.MAX_VALUE;
  /**
   * Until any point is recorded, min stays Long.MAX_VALUE and max Long.MIN_VALUE.
   */
  private static long maxComputationTime = Long.MIN_VALUE;
  public static long getMinComputationTime() { return minComputationTime; }
  public static long getMaxComputationTime() { return maxComputationTime; }

}
