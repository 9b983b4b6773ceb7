package wits.core.downlink.jai;

import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import wits.core.common.math.Misc;
import wits.core.common.math.Sphere;
import wits.core.common.math.Transforms;
import wits.core.downlink.content.JCAHVCameraModel;
import wits.core.downlink.content.JCameraModel;
import wits.core.downlink.content.JImageContent;
import wits.core.downlink.wdml.gen.CameraVectorType;

/**
 * An abstract CoordinateProjector that maps points in azimuth-elevation
 * sphere coordinates (which are radians in range [0, 2PI) and
 * [-PI/2, PI/2) to those of the associated display pixel locations (with
 * azimuth 0 degrees corresponding to the y>0 axis of the display plane).
 *
 * It also projects points on a specified sphere to their corresponding
 * building rays and then onto the display. This is needed
 * since a point on the display corresponds to a ray rather than just the
 * sphere point itself.
 *
 */

public abstract class AzElCoordinateProjector {
    private static final String cvsid =
            "$Id: AzElCoordinateProjector.java,v 1.9 2003/10/06 21:44:48 devuser Exp $";

    // The set of source images that correspond to each range of azimuth-
    // elevation coordinates contained in the projection. The order of this
    // array must correspond to that of the SourceProjectionList.
    protected JImageContent[] wedges;

    // Bounding rectangle for projection in display coordinates.
    protected Rectangle2D.Double boundingRect;

    // Angle to skew projection by.
    protected double startingAzimuth;

    // Array of polygons in display coordinates each of which correspond to
    // the range of azimuth-elevation coordinates corresponding to
    // the JImageContent polygons in source coordinates.
    protected Polygon[] masks;

    // The 'zooming' factor for the display. A value of 1.0 corresponds to
    // not being zoomed in or out, while values less than 1 mean zoomed out
    // and value greater than 1 mean zoom in.
    protected double zoom;

    // The center of a sphere that the images are projected on.
    protected Point3d sphereCenter;

    // The radius of a sphere that the images are projected on.
    protected double sphereRadius;

    // The camera model of each of the wedges. This is used to
    // project a 3D point on the sphere to a 2D pixel in the
    // appropriate piece of the wedge.
    protected JCameraModel[] cameraModels;

    // Each of the 'a' vectors from the CAHV model. The array will correspond
    // to the elements of sourceProjections.
    protected Vector3d[] avects;

    // The points where each wedge is projected to the united sphere.
    protected Point3d[] sourceProjections;

    // Array of source projections in sphere coordinates (radians). The sphere
    // is assume to be a bounding-ball of the WedgeList of JImageContent if
    // the cropped flag is false.
    protected List sourceProjectionList;

    // Whether to crop the azimuthal projection to just around the wedges.
    protected boolean cropped;

    /**
     * Wedges are copied into an array in list order, and every element must be a JImageContent.
     * The projection list is kept as given and is only read when init() runs. No geometry is built
     * here, so init() must be called before any projection method.
     */
    public AzElCoordinateProjector(List wedgeList,
                                   List sourceProjectionList,
                                   Point3d sphereCenter,
                                   double sphereRadius,
                                   double zoom,
                                   double startingAzimuth,
                                   boolean cropped) {
        // Copy each wedge into an array.
        this.wedges = new JImageContent[wedgeList.size()];
        for (int i = 0; i < wedgeList.size(); ++i) {
            this.wedges[i] = (JImageContent) wedgeList.get(i);
        }
        this.sphereCenter = sphereCenter;
        this.sphereRadius = sphereRadius;
        this.startingAzimuth = startingAzimuth;
        this.sourceProjectionList = sourceProjectionList;
        this.zoom = zoom;
        this.cropped = cropped;

        // Make sure have a source projection for each wedge.
        if (sourceProjectionList.size() != wedgeList.size()) {
            // The sizes must match because index i of the projection list pairs with wedge i
            // everywhere later. Throwing here means the caller never gets the half-built object.
            throw new RuntimeException("SourceProjectionList not same size " +
                                       "as wedges: " +
                                       sourceProjectionList.size() + ", " +
                                       wedgeList.size());
        }
    }

    /**
     * The order matters. computeMasks calls getDisplayPoint, which in subclasses reads the
     * bounding rectangle, so that rectangle comes first. createAVects reads cameraModels.
     * computeCropping reads masks and shrinks boundingRect in place, so it must run last. A repeat
     * call rebuilds everything, because createBoundingRect makes a fresh rectangle.
     */
    public void init() {
        // Create the bounding rectangle of the viewport.
        createBoundingRect();

        // Setup the array of camera models.
        createCameraModels();

        // Compute the points where each wedge front plane is projected on
        // to the sphere.
        createSourceProjections();

        // Create and cache the 'A' (boresight/axis) vector of each of the
        // CAHVModels.
        createAVects();

        // Compute array of polygons in the display that correspond to
        // each pan/tilt mask bounds.
        computeMasks();

        // Compute whether to change viewport to just around masks.
        computeCropping();
    }

    /**
     * This returns the internal array itself. It is null until init() has run.
     */
    public Polygon[] getMasks() {
        return this.masks;
    }

    // Compute array of polygons in the display that correspond to
    // each pan/tilt mask bounds. Note these might be outside of the logical
    // bounds of the display rectangle due to wrap around. Need to take this
    // into account (hint: draw them twice to the wrapped out of bounds).
    protected void computeMasks() {
        // A wrapped wedge adds two polygons, so masks can be longer than wedges and mask indices
        // do not line up with wedge indices.
        ArrayList maskList = new ArrayList();

        // Check for wrap around in projection.
        boolean wraparound = isWraparound();

        for (int i = 0; i < this.wedges.length; ++i) {
            // Pan angles are normalized to [0, 2PI) so that a wedge crossing azimuth 0 shows up as
            // its max corner lying left of its min corner on the display.
            JImageContent wedge = this.wedges[i];
            // Compute the pan/tilt corners of the wedge in
            // (az, el) sphere coordinates.
            double upperMinAz =
                Misc.convertTo0To2PI(wedge.getUpperMinPanAngleLeft());
            double upperMaxAz =
                Misc.convertTo0To2PI(wedge.getUpperMaxPanAngleLeft());
            double lowerMinAz =
                Misc.convertTo0To2PI(wedge.getLowerMinPanAngleLeft());
            double lowerMaxAz =
                Misc.convertTo0To2PI(wedge.getLowerMaxPanAngleLeft());

            // Invert the sign of tilt (reverse for az and el coords).
            // Also, convert to EL coordinates.
            double maxTilt =
                Math.max(Misc.canonicalizeAngle(-wedge.getMaxTiltAngleLeft()),
                         Misc.canonicalizeAngle(-wedge.getMaxTiltAngleLeft()));
            double minTilt =
                Math.min(Misc.canonicalizeAngle(-wedge.getMinTiltAngleLeft()),
                         Misc.canonicalizeAngle(-wedge.getMinTiltAngleLeft()));
            // Compute the corners in display coordinates for the polygon.
            Point2D.Double uMinAz = new Point2D.Double(upperMinAz, maxTilt);
            Point2D.Double uMinDispPoint = new Point2D.Double();
            getDisplayPoint(uMinAz, uMinDispPoint);
            Point2D.Double uMaxAz = new Point2D.Double(upperMaxAz, maxTilt);
            Point2D.Double uMaxDispPoint = new Point2D.Double();
            // Find display position for upper right corner.
            getDisplayPoint(uMaxAz, uMaxDispPoint);
            Point2D.Double lMinAz = new Point2D.Double(lowerMinAz, minTilt);
            Point2D.Double lMinDispPoint = new Point2D.Double();
            getDisplayPoint(lMinAz, lMinDispPoint);
            Point2D.Double lMaxAz = new Point2D.Double(lowerMaxAz, minTilt);
            Point2D.Double lMaxDispPoint = new Point2D.Double();
            getDisplayPoint(lMaxAz, lMaxDispPoint);

            // Check for wraparound in X here.  Duplicate polygon
            // at the wrap amount, i.e., x+maxWrap & x-maxWrap
            if (!(uMaxDispPoint.x > uMinDispPoint.x) && wraparound) {
                // Shifting only the max-side corners right by one display width makes the quad
                // continuous past the right edge. For example, width 3600 with min x 3500 and max
                // x 100 moves max to 3700. The test uses only the upper corners, and equal x
                // counts as wrapped.
                uMaxDispPoint.x += this.boundingRect.width;
                lMaxDispPoint.x += this.boundingRect.width;

                // Create the polygons and add to the list.

                // Do wrap-around version of polygon
                int[] wrapXPoints = { (int) uMinDispPoint.x, (int) uMaxDispPoint.x,
                                      (int) lMaxDispPoint.x, (int) lMinDispPoint.x};
                // The (int) casts truncate toward zero, so fractional pixel positions are dropped.
                int[] wrapYPoints = { (int) uMinDispPoint.y, (int) uMaxDispPoint.y,
                                      (int) lMaxDispPoint.y, (int) lMinDispPoint.y};
                Polygon wrapPolygon = new Polygon(wrapXPoints, wrapYPoints, 4);
                maskList.add(wrapPolygon);

                // Create polygon and translate to left.
                Polygon polygon = new Polygon(wrapPolygon.xpoints,
                                              wrapPolygon.ypoints,
                                              wrapPolygon.npoints);
                // This copy covers the part that reappears at the left edge. In the example above,
                // 3500..3700 becomes -100..100.
                polygon.translate( (int) -this.boundingRect.width, 0);
                maskList.add(polygon);
            }
            else {
                // Create polygon and add to the list.
                int[] xPoints = { (int) uMinDispPoint.x, (int) uMaxDispPoint.x,
                                  (int) lMaxDispPoint.x, (int) lMinDispPoint.x};
                int[] yPoints = { (int) uMinDispPoint.y, (int) uMaxDispPoint.y,
                                  (int) lMaxDispPoint.y, (int) lMinDispPoint.y};
                // The vertices go upper-min, upper-max, lower-max, lower-min, which walks around
                // the quad instead of crossing it.
                Polygon polygon = new Polygon(xPoints, yPoints, 4);
                maskList.add(polygon);
            }
        }
        // With no wedges the result is an empty array, not null.
        this.masks = (Polygon[]) maskList.toArray(new Polygon[0]);
    }

    // Compute whether to change viewport to just around masks.
    protected void computeCropping() {
        // The azimuthal projector always passes false, so it never crops.
        if (!this.cropped) {
            return;
        }
        // Masks are null if init() has not reached computeMasks.
        if (this.masks == null || this.masks.length == 0) {
            return;
        }

        // Shrink boundingRect to consume minimum extent of masks.
        // Do this by finding overall bounds of the mask list, mins and maxes.
        Rectangle2D polygonBounds;
        double minMinX = java.lang.Double.MAX_VALUE;
        double minMinY = java.lang.Double.MAX_VALUE;
        double maxMaxX = java.lang.Double.MIN_VALUE;
        double maxMaxY = java.lang.Double.MIN_VALUE;
        double minX;
        double minY;
        double maxX;
        double maxY;

        for (int i = 0; i < this.masks.length; ++i) {
            polygonBounds = this.masks[i].getBounds2D();

            minX = polygonBounds.getMinX();
            minY = polygonBounds.getMinY();
            maxX = polygonBounds.getMaxX();
            maxY = polygonBounds.getMaxY();

            // Get overall min of mins and overall max of maxes.
            if (minX < minMinX) {
                minMinX = minX;
            }

            if (minY < minMinY) {
                minMinY = minY;
            }

            if (maxX > maxMaxX) {
                maxMaxX = maxX;
            }

            if (maxY > maxMaxY) {
                maxMaxY = maxY;
            }
        }

        // Find minimum extent of mins, maxes and boundingRect.
        double minBoundingX = this.boundingRect.x;
        double minBoundingY = this.boundingRect.y;
        double maxBoundingX = this.boundingRect.x + this.boundingRect.width;
        double maxBoundingY = this.boundingRect.y + this.boundingRect.height;
        // The result is the overlap of the mask union with the current rectangle, so wrapped
        // copies lying past either edge are clipped back. For example, rectangle 0..3600 with
        // masks spanning -100..3700 stays 0..3600.
        double boundMinX = Math.max(minBoundingX, minMinX);
        double boundMinY = Math.max(minBoundingY, minMinY);
        double boundMaxX = Math.min(maxBoundingX, maxMaxX);
        double boundMaxY = Math.min(maxBoundingY, maxMaxY);

        // Set the bounds just as a Rectangle!
        this.boundingRect.x = boundMinX;
        this.boundingRect.y = boundMinY;
        this.boundingRect.width = boundMaxX - boundMinX;
        this.boundingRect.height = boundMaxY - boundMinY;
    }

    // Get a simple vector of the 'a' (axis) vector of this model.
    protected void createAVects() {
        // avects line up index for index with cameraModels and wedges. Every model must be a
        // JCAHVCameraModel or the cast throws. The axis is copied component by component, so later
        // changes to the model's vector do not reach avects.
        int size = this.cameraModels.length;
        this.avects = new Vector3d[size];
        JCAHVCameraModel cahvModel;
        for (int i = 0; i < size; ++i) {
            cahvModel = (JCAHVCameraModel) this.cameraModels[i];
            // WARN - the 'a' element of avect is actually the CAHV axis vector.
            CameraVectorType avect =
                cahvModel.getCAHVVectors().getAxis();

            // Create a new Vector3d and set it's fields to the appropriate extracted
            // value. Place in array.
            this.avects[i] = new Vector3d();
            this.avects[i].x = avect.getX();
            this.avects[i].y = avect.getY();
            this.avects[i].z = avect.getZ();
        }
    }

    // Setup array of source projections where the sphere is assume to be a
    // bounding-ball of the WedgeList of JImageContent if the
    // cropped flag is false.
    // The order of this array must correspond to that of the WedgeList.
    protected void createSourceProjections() {
        // Only references are copied. The Point3d objects are still shared with the caller's list.
        // The constructor guarantees this length equals the number of wedges.
        int len = this.sourceProjectionList.size();
        this.sourceProjections = new Point3d[len];
        // Copy the given source projections into our array.
        for (int i = 0; i < len; ++i) {
            this.sourceProjections[i] =
                (Point3d) this.sourceProjectionList.get(i);
        }
    }

    // Setup the array of camera models. The order must be the same as
    // that of wedges.
    protected void createCameraModels() {
        int size = this.wedges.length;
        this.cameraModels = new JCameraModel[size];
        // Copy each left camera model from the wedges.
        for (int i = 0; i < size; ++i) {
            // Only the left camera of each wedge is used for projection.
            this.cameraModels[i] = this.wedges[i].getLeftCameraModel();
        }
    }

    // Create the bounding rectangle of the viewport in display coordinates.
    protected abstract void createBoundingRect();

    // Return the zoomed bounding rectangle of this projection.
    public Rectangle getBoundingRect() {
        // getBounds gives the smallest integer rectangle that encloses the bounds. For example, x
        // 0.5 with width 10 becomes x 0 with width 11. A new object is returned each call, so
        // callers cannot change boundingRect.
        return this.boundingRect.getBounds();
    }

    /**
     * Map a point in (az, el) sphere coordinates (range: [0, 2PI) and
     * [-PI/2, PI/2)) to the equivalent display pixel coordinate.
     *
     * @param azEl the (azimuth, elevation) spehere coordinate to map.
     * @param displayPoint the x, y display coordinate. MODIFIED
     */
    public abstract void getDisplayPoint(Point2D.Double azEl, Point2D.Double displayPoint);

    /**
     * Map a point in x, y display pixel coordinate to the equivalent sphere
     * coordinate.
     *
     * @param displayPoint the x, y display coordinate.
     * @param azEl the (azimuth, elevation) spehere coordinate. MODIFIED
     */
    public abstract void getAzElPoint(Point2D.Double displayPoint, Point2D.Double azEl);

    // Return a new Point3d that is the center of the sphere that the wedges
    // are projected on.
    public Point3d getSphereCenter() {
        // A clone is returned so callers cannot move the stored center.
        return (Point3d) this.sphereCenter.clone();
    }

    // Return the radius of the sphere.
    public double getSphereRadius() {
        return this.sphereRadius;
    }

    /**
     * Map a point in (x, y, z) scenegraph sphere coordinates (range: [0, 2PI) and
     * [-PI/2, PI/2)) to the equivalent display pixel coordinate. Since a point on
     * the display (x, y coordinate) really corresponds to a ray in 3D and not
     * a sphere point, this projection is a composition of projecting the sphere
     * point down to the ray then onto the display.
     *
     * The sphereCoordinate is relative to the center of the projection sphere.
     *
     * @param sphereCoordinate the (x, y, z) scene coordinate to map.
     * @param displayPoint the x, y display coordinate. MODIFIED!!
     */
    public void getDisplayPoint(Point3d sphereCoordinate,
                                Point2D.Double displayPoint) {
        // Each pass picks the nearest wedge, projects into it, casts a ray from that camera's C
        // through the resulting pixel, and intersects the sphere again. The loop ends when a pass
        // picks the same wedge as the last one, or when the point is behind the chosen wedge.
        // Despite its name, iterating is the done flag.
        Point2D.Double azEl = new Point2D.Double();
        int lastImagePlaneIndex = -1;
        int imagePlaneIndex;
        int interSphereIndex = -2;
        boolean iterating = false;
        // Working on a copy leaves the caller's sphereCoordinate unchanged.
        Point3d newSpherePoint = new Point3d(sphereCoordinate);

        while (!iterating) {
            // Project the point onto the camera model this passes through.
            imagePlaneIndex = getImagePlanePoint(newSpherePoint, displayPoint);

            // convergence criteria
            if (imagePlaneIndex == lastImagePlaneIndex) {
                // lastImagePlaneIndex starts at -1. So if the first pass finds the point behind,
                // this counts as converged and takes the fallback branch below.
                if (imagePlaneIndex > -1) {
                    // Use the point as displayPoint.
                    this.cameraModels[imagePlaneIndex].
                        project3Dto2D(sphereCoordinate.x,
                                      sphereCoordinate.y,
                                      sphereCoordinate.z,
                                      displayPoint);
                }
                else {
                    // When the point is behind, the input point itself is used for the az/el
                    // mapping below.
                    newSpherePoint = new Point3d(sphereCoordinate);
                }
                // Done iterating after this pass.
                iterating = true;
            }

            // Stop when the point is behind every wedge.
            if (imagePlaneIndex <= -1) {
                // If a later pass lands behind, the loop exits still holding the previous ray's
                // sphere intersection rather than the input point.
                break;
            }

            // Build a ray from this camera model to the displayPoint.
            Vector3d rayToDisplayPoint =
                this.cameraModels[imagePlaneIndex].project2Dto3D(displayPoint.x,
                displayPoint.y);

            // Determine the other sphere intersect and project.
            // The other is the one at start of ray next iteration.
            newSpherePoint =
                Sphere.intersectRayWithSphere( ( (JCAHVCameraModel)
                                                this.cameraModels[imagePlaneIndex]).
                                              getC(new Point3d()),
                                              rayToDisplayPoint,
                                              this.sphereCenter,
                                              this.sphereRadius);
            // The wedge is remembered so the next pass can detect convergence.
            lastImagePlaneIndex = imagePlaneIndex;
        }

        // Map displayPoint back to azEl coordinates.
        // First make new sphere coordinate relative to the center of the sphere.
        newSpherePoint.sub(this.sphereCenter);
        // The point is now relative to the sphere center. Azimuth is normalized to [0, 2PI) before
        // the subclass maps it to pixels.
        Transforms.convertCartesianToSphericalInPlaceAzEl(newSpherePoint);
        azEl.x = Misc.convertTo0To2PI(newSpherePoint.x);
        azEl.y = Misc.canonicalizeAngle(newSpherePoint.y);

        getDisplayPoint(azEl, displayPoint);
    }

    // Project a 3D point on the sphere to a 2D pixel in the appropriate
    // piece of the source image.
    public int getImagePlanePoint(Point3d sphereCoordinate, Point2D.Double displayPoint) {
        // Determine which sourceProjection point is closest to the sphereCoordinate.
        double closestDistSq = java.lang.Double.MAX_VALUE;
        // Starting at 0 means some wedge is always chosen. With no wedges, reading avects[0] below
        // throws.
        int closestIndex = 0;
        int size = this.cameraModels.length;
        double tempDistSq;
        Point3d tempPoint;
        Point3d sCoord = sphereCoordinate;

        // Compute closest sourceToWedge index.
        for (int i = 0; i < size; ++i) {
            tempPoint = this.sourceProjections[i];

            // Squared distance ranks the same as distance without a sqrt. Because the test is
            // strict, ties keep the lower index.
            tempDistSq =
                (tempPoint.x - sCoord.x) * (tempPoint.x - sCoord.x) +
                (tempPoint.y - sCoord.y) * (tempPoint.y - sCoord.y) +
                (tempPoint.z - sCoord.z) * (tempPoint.z - sCoord.z);
            if (tempDistSq < closestDistSq) {
                closestDistSq = tempDistSq;
                closestIndex = i;
            }
        }

        // Never project to a wedge behind the sphere.  But do allow
        // wedges perpendicular to the viewer (ray dot vect = 0) to be used.
        double dotProduct = this.avects[closestIndex].x * sphereCoordinate.x +
            this.avects[closestIndex].y * sphereCoordinate.y +
            this.avects[closestIndex].z * sphereCoordinate.z;
        // Zero counts as facing the viewer. Only a strictly negative dot product rejects the
        // wedge.
        if (dotProduct < 0.0) {
            // A result of -1 leaves displayPoint untouched.
            closestIndex = -1;
        }
        else {
            // Project 3dcoordinate onto the closestIndex model.
            this.cameraModels[closestIndex].
                project3Dto2D(sphereCoordinate.x,
                              sphereCoordinate.y,
                              sphereCoordinate.z,
                              displayPoint);
        }

        return closestIndex;
    }

    public int getImagePlanePoint(Point2D.Double azElCoordinate,
                                  Point2D.Double displayPoint,
                                  Point3d sphereCoordinate) {
        // Change (az, el) coords into x,y,z coordinates. Add sphereCenter offset.
        Transforms.convertSphericalToCartesianAzEl(azElCoordinate.x,
                                                   azElCoordinate.y,
                                                   this.sphereRadius,
                                                   sphereCoordinate);
        // sphereCoordinate is an output, so the caller also receives the center-offset point that
        // was tested.
        sphereCoordinate.x += this.sphereCenter.x;
        sphereCoordinate.y += this.sphereCenter.y;
        sphereCoordinate.z += this.sphereCenter.z;
        return getImagePlanePoint(sphereCoordinate, displayPoint);
    }

    // Warps wrap around in their projection to keep images continuous.
    public abstract boolean isWraparound();
}
