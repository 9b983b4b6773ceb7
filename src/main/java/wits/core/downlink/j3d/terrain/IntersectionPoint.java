package wits.core.downlink.j3d.terrain;

import java.awt.Point;

import javax.media.j3d.Transform3D;
import javax.vecmath.Point2d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import wits.core.common.math.Ray;
import wits.core.common.xmlutil.JDBFile;

/**
 * A simple data output structure and comparator for Ray/Terrain intersections.
 *
 */
public class IntersectionPoint implements Comparable {
  private static final String cvsid =
   "$Id: IntersectionPoint.java,v 1.7 2003/06/17 01:09:51 vona Exp $";  

  /**
   * Construct a new intersection result.
   * @param ray the ray that was intersected
   * @param distance the intersect point's distance from ray.origin
   * @param spatialPoint the intersect point's spatial coordinates,
   * relative to the terrain origin().
   * @param texturePoint the intersect point's coordinates in the texture
   * map.
   * @param texture the texture that was intersected
   * @param lod the LOD that was intersected
   * @param faceVertex array of size 3 containing the 3 vertex locations
   * of the face that was intersected, in spatial coordinates, relative to
   * origin().
   * @param faceTcoord array of size 3 containing the 2 texture coordinates
   * of the face that was intesected.
   * @param computationTime the time that was taken to compute the
   * intersection result.
   * @param intersectResult the result this point belongs to.
   */
  IntersectionPoint(
   Ray ray, double distance, Point3d spatialPoint, Point2d texturePoint,
   int texture, int lod, Point3d[] faceVertex, Point2d[] faceTcoord,
   long computationTime, IntersectResult intersectResult
  ) {

    // Points and arrays are stored as given, so later changes by the caller show through here.
    this.ray = ray;
    this.distance = distance;
    this.spatialPoint = spatialPoint;
    this.texturePoint = texturePoint;
    this.texture = texture;
    LOD = lod;
    this.faceVertex = faceVertex;
    this.faceTcoord = faceTcoord;
    this.computationTime = computationTime;
    this.intersectResult = intersectResult;
  }



  
  /**
   * Return 1 if the ray origin is farther from this intersection 
   * point than from arg0, 0 if equally far, and -1 if closer.
   * Return -1 if arg0 is null, not an instance of IntersectionPoint,
   * or for a different ray.
   */
  public int compareTo(Object arg0) {
    // Points on different rays, or a non-point, give -1 whichever side is asked, so sorting is
    // meaningful only among points on one ray.
    if (!(arg0 instanceof IntersectionPoint) ||
        !ray.equals(((IntersectionPoint)arg0).ray)) {
      return -1;
    }
    // Only distance is compared. Two NaN distances compare as 0.
    if (distance < ((IntersectionPoint)arg0).distance) {
      return -1;
    }
    if (distance > ((IntersectionPoint)arg0).distance) {
      return 1;
    }
    return 0;
  }  


  public final Ray ray;
  public final double distance;
  public final Point3d spatialPoint;
  public final Point2d texturePoint;
  public final int texture;
  /**
   * IntersectResult compares this against the current best point's LOD when choosing the overall
   * best.
   */
  public final int LOD;
  public final Point3d[] faceVertex;
  public final Point2d[] faceTcoord;
  /**
   * Feeds the static minimum and maximum kept in IntersectResult.
   */
  public final long computationTime;

  // The result this point belongs to.
  public final IntersectResult intersectResult;

  // Additional lookup state for this intersection.
  public boolean rangeLookupDone = false;   // has a range lookup been done
  public boolean rangeSuspect = false;      // is range result suspect
  public boolean hasRange = false;          // does result have valid range
  public int rangeI = 0;                    // range document coordinates
  public int rangeJ = 0;
  public Point3d rangePoint = null;         // range spatial location
  public Vector3d rangeNormal = null;       // range spatial outside normal

  /**
   * These lookup fields are the only mutable state. They are filled in after construction, and the
   * defaults mean the lookup has not been done.
   */
  public boolean pixelDone = false;         // has a pixel lookup been done
  public int imageWidth = 0;                // with image width, height
  public int imageHeight = 0;
  public Point pixel = null;                // at image's SAP pixel value
  public Point rightPixel = null;           // or adjacent right SAP pixel
  public Point3d imageC = null;             // camera coordinate data
  public Vector3d imageA = null;
  public Vector3d imageH = null;
  public Vector3d imageV = null;
  public Transform3D imageFrame = null;     // newest image's def frame xform
  public String imageInstrument = null;     // newest image's srcID
  public double[] imageFOV = null;          // newest image's FOV
  public JDBFile imageContentDBFile = null; // newest image content file
  public JDBFile terrainContentDBFile = null; // terrain content file
}
