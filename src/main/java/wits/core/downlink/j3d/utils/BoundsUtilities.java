package wits.core.downlink.j3d.utils;

import javax.media.j3d.BoundingBox;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.LineArray;
import javax.media.j3d.Node;
import javax.vecmath.Point3d;

import wits.core.common.math.Points;
import wits.core.downlink.j3d.ExplicitlyCentered;

/**
 * Convenient bounds utilities.
 */

public class BoundsUtilities {

  /**
   * This class cvs identification string.
   */

  private static final String cvsid =
    "$Id: BoundsUtilities.java,v 1.7 2002/07/10 00:42:36 vona Exp $";

  /**
   * A default BoundingSphere (unit radius, centered at the origin).
   */

  public static final BoundingSphere UNIT_BOUNDING_SPHERE = new BoundingSphere();

  /**
   * A BoundingSphere centered at the origin with the maximum double radius.
   */

  public static final BoundingSphere MAX_BOUNDING_SPHERE = 
    new BoundingSphere(new Point3d(), Double.MAX_VALUE);

  /**
   * Only construct BoundsUtilities as a static stash for bounds utilities.
   */

  private BoundsUtilities() {
  }

  /**
   * Get the smallest radius about the center of the supplied node (its explicit 
   * center if it is ExplicitlyCentered, otherwise the origin) that contains its 
   * bounds.
   * @param node the node to use to get the radius
   */

  public static double getRadiusOfExtent(Node node) {

    if (node instanceof ExplicitlyCentered) 
      return getRadiusOfExtent(node, 
                               ((ExplicitlyCentered)node).
                               getCenter(new Point3d()));
    else return getRadiusOfExtent(node, Points.ORIGIN);

  }

  /**
   * Get a radius about the specified point that contains the supplied node's 
   * bounds.
   * @param node the node to use to get the radius
   * @param gpoint the point about which to measure the radius
   */

  public static double getRadiusOfExtent(Node node, Point3d gpoint) {

    // A zero-radius sphere at the point is grown to enclose the node bounds. Its center can move,
    // so the distance from the point to the new center is added to the radius. Example: point at
    // the origin and bounds of radius 1 at (3, 0, 0) combine into a sphere of radius 2 at (2, 0,
    // 0), giving 4.
    final BoundingSphere b = new BoundingSphere(gpoint, 0.0);
    b.combine(node.getBounds());
    final Point3d tmp = new Point3d();
    b.getCenter(tmp);
    return b.getRadius() + tmp.distance(gpoint);

  }


  /**
   * Write the eight box corner points into the supplied array and return it.  
   * Corners 0 to 3 lie on the lower z face and corners 4 to 7 on the upper z 
   * face.  Corner pairs (0, 7), (1, 6), (2, 5) and (3, 4) share the same x and y.
   * @param boxLower the lower corner of the box
   * @param boxUpper the upper corner of the box
   * @param corners the corner array to write new corners into
   */

  public static Point3d[] getBoxCorners(Point3d boxLower, Point3d boxUpper, 
                                        Point3d[] corners) {

    // The corners must be eight existing Point3d objects; they are written in place and no new
    // points are made.
    if (corners.length != 8) 
      throw new IllegalArgumentException("length of supplied corner array must be 8");
    for (int i = 0; i < 4; i++) {

      corners[i].z = boxLower.z;
      corners[i + 4].z = boxUpper.z;

    }
    // Resulting layout: 0 (xl, yl), 1 (xl, yu), 2 (xu, yu), 3 (xu, yl) on the lower face and 4
    // (xu, yl), 5 (xu, yu), 6 (xl, yu), 7 (xl, yl) on the upper face, where l and u mean the lower
    // and upper corner.
    corners[0].x = boxLower.x;
    corners[1].x = boxLower.x;
    corners[6].x = boxLower.x;
    corners[7].x = boxLower.x;
    corners[2].x = boxUpper.x;
    corners[3].x = boxUpper.x;
    corners[4].x = boxUpper.x;
    corners[5].x = boxUpper.x;
    corners[0].y = boxLower.y;
    corners[3].y = boxLower.y;
    corners[4].y = boxLower.y;
    corners[7].y = boxLower.y;
    corners[1].y = boxUpper.y;
    corners[2].y = boxUpper.y;
    corners[5].y = boxUpper.y;
    corners[6].y = boxUpper.y;
    return corners;

  }

  /**
   * Fill the supplied Point3d[8] with the box corners of the supplied 
   * box and return it.  For the order of the corners written, see 
   * <code>#getBoxCorners(Point3d, Point3d, Point3d[])</code>
   * @param box the box to use to get the corners
   * @param corners the corner array to write new corners into
   * @see
   * #getBoxCorners(Point3d, Point3d, Point3d[])
   */

  public static Point3d[] getBoxCorners(BoundingBox box, Point3d[] corners) {

    final Point3d tmpl = new Point3d(), tmpu = new Point3d();
    box.getLower(tmpl);
    box.getUpper(tmpu);
    return getBoxCorners(tmpl, tmpu, corners);

  }

  /**
   * Stores the edges of the box with the supplied corners in the supplied 
   * LineArray and returns the LineArray. The supplied LineArray must have 
   * coordinates and a coordinate count of at least 24.  For the order of the 
   * corners, see <code>#getBoxCorners(Point3d, Point3d, Point3d[])</code>
   * @param corners the eight box corners
   * @see
   * #getBoxCorners(Point3d, Point3d, Point3d[])
   */

  public static LineArray setBoxEdges(LineArray lineArray, Point3d[] corners) {

    // Twelve edges as 24 vertices from index 0: the lower face loop, the upper face loop, then the
    // four vertical edges joining the pairs that share x and y.
    lineArray.setCoordinates
      (0, new Point3d[] {corners[0], corners[1], corners[1], corners[2], 
                         corners[2], corners[3], corners[3], corners[0], 

                         corners[4], corners[5], corners[5], corners[6], 
                         corners[6], corners[7], corners[7], corners[4], 
                         
                         corners[0], corners[7], corners[1], corners[6], 
                         corners[2], corners[5], corners[3], corners[4]});
    return lineArray;

  }

  /**
   * Stores the edges of the supplied box in the supplied LineArray and returns the 
   * LineArray. The supplied LineArray must have coordinates and a coordinate 
   * count of at least 24.  For the order of the corners, see 
   * <code>#getBoxCorners(Point3d, Point3d, Point3d[])</code>
   * @param box the box to use to get the corners
   * @see
   * #getBoxCorners(Point3d, Point3d, Point3d[])
   */

  public static LineArray setBoxEdges(LineArray lineArray, BoundingBox box) {

    // Fresh corners are made on each call so the caller needs no scratch array.
    final Point3d[] corners = new Point3d[8];
    for (int i = 0; i < 8; i++) corners[i] = new Point3d();
    return setBoxEdges(lineArray, getBoxCorners(box, corners));

  }

}
