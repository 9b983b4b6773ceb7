package wits.core.downlink.content;

import java.awt.Polygon;
import java.awt.geom.Point2D;

import javax.vecmath.Point3f;
import javax.vecmath.Vector3d;

import wits.core.common.content.Refreshable;
import wits.core.common.math.ConvexPolyhedron;
import wits.core.common.math.DirectionalPlane;

/**
 * This interface represents a general camera model.
 * It is capable of performing various transformations between the 3D world
 * coordinate space (the space where asset models are positioned), and the "image space"
 * i.e. the 2D view into the sensor data - either rendered over image data or
 * standing free.
 */
public interface JCameraModel extends Refreshable {
    /**
     * These are indices into the array returned by getFrustrumPlanes. JCAHVCameraModel fills that
     * array in this order, each plane passing through the camera centre with its normal taken from
     * two adjacent corner rays. For example, the top normal is the top-right ray crossed with the
     * top-left ray. Other implementations must keep the same order so callers can index planes by
     * these constants.
     */
    int TOP_PLANE       = 0;
    int RIGHT_PLANE     = 1;
    int BOTTOM_PLANE    = 2;
    int LEFT_PLANE      = 3;

    /**
     * Returns true if the point passed in is visible by the camera.
     * If the point is behind the camera, false is returned.
     * @param x x coordinate in world space of the point.
     * @param y y coordinate in world space of the point.
     * @param z z coordinate in world space of the point.
     * @return true if the point passed in is visible by the camera.
     */
    public boolean isPointInFrontOfCamera(double x, double y, double z);

    /**
     * Returns true if the point specified by the 2D image coordinate (x,y)
     * and the 3D object coordinate (x,y,z) is both within the image bounds
     * and in front of the camera.
     * @param x x coordinate in image space.
     * @param y y coordinate in image space.
     * @param in3D The 3D coordinate in world object space to be transformed into the 2D image space.
     * @return true if the point specified by the 2D image coordinate (x,y).
     */
    public boolean isPointInImage(double x, double y, Point3f in3D);

    /**
     * Converts a 3D point into a 2D point.
     * @param x x coordinate in world object space.
     * @param y y coordinate in world object space.
     * @param z z coordinate in world object space.
     * @return the 2D point that is the result of the transformation into image space.
     */
    public Point2D.Double project3Dto2D(double x, double y, double z);


    /**
     * Convert a 3D point into a 2D point.
     * @param x x coordinate in world object space.
     * @param y y coordinate in world object space.
     * @param z z coordinate in world object space.
     * @param Xs  2D image point object for reuse to reduce the number of creations.  Object will
     * be filled with the result and returned.
     * @return the 2D point that is the result of the transformation into image space.
     */
    public Point2D.Double project3Dto2D(double x, double y, double z, Point2D.Double Xs);

    /**
     * Return's a 3D object space vector representing the 2D image point scaled by a distance.
     * @param x x coordinate in image space.
     * @param y y coordinate in image space.
     * @return the 3D object space vector representing the 2D image point scaled by a distance.
     */
    public Vector3d project2Dto3D(double x, double y);

    /**
     * Return's a 3D object space vector representing the 2D image point scaled by a distance.
     * @param x coordinate in image space.
     * @param y coordinate in image space.
     * @param magnitude The length of the 3D vector.
     * @param Xs  3D vector object for reuse to reduce the number of creations.
     * Object will be filled with the result and returned.
     * @return the 3D object space vector representing the 2D image point scaled by a distance.
     */
    public Vector3d project2Dto3D(double x, double y, double magnitude, Vector3d Xs);

    /**
     * Returns an approximation to the projection of the polyhedron into the
     * image plane. The "direction" of projection will depend on the camera
     * model implementation. Some camera models may only support a limited
     * set of projections, such as only "perspective" projections.
     * Therefore, these camera models have no choice but to ignore and
     * ConvexPolyhedron that is not "perspective" projection.
     * The projection should be returned as a polygon because a support polyhedron
     * could be something like a cylinder whose bottom/top extrudes farther forward
     * than its center.
     * @param polyhedron The 3D object to project into a 2D plane in this image.
     * @return the polygon projection of the polyhedron.
     */
    public Polygon projectPolyhedronIntoImagePlane(ConvexPolyhedron polyhedron);

    /**
     * Returns the four planes that make up the frustrum of the image.
     * These planes are in world coordinates so you can intersect a geometry with these planes.
     * @return the four planes that make up the frustrum of the image.
     */
    public DirectionalPlane[] getFrustrumPlanes();

    /**
     * Computes the range to the passed in point in (X, Y, Z). Returns the computed range.
     * @param x the x coordinate of the point in meters.
     * @param y the y coordinate of the point in meters.
     * @param z the z coordinate of the point in meters.
     * @return the distance to the point.
     */
    public double rangeToPoint(double x, double y, double z);
}
