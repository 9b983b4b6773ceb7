package wits.core.downlink.content;

import java.awt.Polygon;
import java.awt.geom.Point2D;
import java.util.ArrayList;

import javax.vecmath.Point3d;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3d;

import wits.core.Mission;
import wits.core.common.cache.MathPool;
import wits.core.common.content.Content;
import wits.core.common.content.ContentObserver;
import wits.core.common.debug.Trace;
import wits.core.common.math.ConvexPolyhedron;
import wits.core.common.math.DirectionalPlane;
import wits.core.common.math.Misc;
import wits.core.common.math.SphericalTransformer;
import wits.core.common.state.DefFrame;
import wits.core.common.state.FrameID;
import wits.core.common.state.JMissionState;
import wits.core.downlink.wdml.WDML;
import wits.core.downlink.wdml.gen.MastCameraModel;

/**
 * This is superclass for all models for mast cameras and other 
 * pointable cameras.
 *
 */
public class JMastCameraModel
    extends MastCameraModel
    implements JCameraModel, ContentObserver
{
    private static final String cvsid =
        "$Id: JMastCameraModel.java,v 1.12 2003/11/05 03:47:25 devone Exp $";

    /** distance behind the image plane at which pixel source points are placed */
    protected double backDistance;
    /** cached source point of projection for each pixel */
    protected Vector3d[][] sourcePoints;
    /** cached camera viewing direction for each pixel */
    protected Vector3d[][] pointingVectors;

    /** converts between spherical/xyz and the instruments frame */
    protected SphericalTransformer transformer;

    private String instrumentName;
    private JMissionState jms;
    private DefFrame mechFrame;
    private DefFrame instrumentFrame;
    /**
     * Angle per pixel. The min values are the angles of pixel 0, derived in setJImageContent.
     */
    private double spacingAzimuth;
    private double spacingElevation;
    private double minAzimuth;
    private double minElevation;
    private int width;
    private int height;

    private double fov;
    private double imagePlaneFOVh;
    private double imagePlaneFOVv;
    private double imagePlaneFOVhs;
    private double imagePlaneFOVvs;
    private boolean missionSupports3Dto2D;
    private boolean missionSupports2Dto3D;
    private Mission mission;
    /**
     * Squared cosine of half the viewing-cone angle. isPointInImage compares it with a squared dot
     * product, which avoids a square root.
     */
    private double cosSquaredPhiOver2;

    /** Creates new JMastCameraModel */
    public JMastCameraModel()
    {
        // The model observes its own content; both callbacks below do nothing.
        addContentObserver( this );
    }

    /**
     * Always reports the point as being in front of the camera.
     */
    public boolean isPointInFrontOfCamera( final double x, final double y,
            final double z )
    {
        // There is no visibility test; every point counts as in front.
        return true;
    }

    /**
     * Project a 2D point in the image plane into 3D space.
     *
     * @return the 3D coordinates of the point in the image plane
     */
    public Vector3d project2Dto3D( final double x, final double y )
    {
        return project2Dto3D( x, y, 1, new Vector3d() );
    }

    /**
     * The mission's projection takes precedence when it supports this instrument; otherwise a
     * linear azimuth/elevation grid is used. For example, width 100, spacing 0.01 and centre
     * azimuth 0.5 give minAzimuth 0.0, so x = 50 maps to azimuth 0.5. This requires
     * setJImageContent to have run with a named instrument, since mission is null until then.
     */
    public Vector3d project2Dto3D( final double x, final double y,
            final double z, final Vector3d result )
    {
        if( mission.supports2Dto3DProjection( instrumentName ) )
        {
            mission.project2Dto3D( instrumentName, this, jms, x, y, z, result );
        }
        else
        {
            final MathPool pool = MathPool.getThreadLocalPool();
            // retrieve the elevation and azimuth of the 2D point
            final Point3d azElRay = pool.getPoint3d();
            // be sure to canonicalize the angle into the standard range 0-2Pi
            azElRay.x = Misc.convertTo0To2PI( x * spacingAzimuth + minAzimuth );
            azElRay.y = Misc.canonicalizeAngle( y * spacingElevation + minElevation );
            azElRay.z = z;

            // temporary 3D point to hold the ray traced position
            final Point3d point = pool.getPoint3d();
            // "ray trace" to point z away
            transformer.translateAzElRaytoXYZ(azElRay, point);

            // The result is copied out before the pooled points go back to the pool for reuse.
            result.set( point );
            pool.releasePoint3d( point );
            pool.releasePoint3d( azElRay );
        }

        return result;
    }

    /**
     * Project an arbitrary 3D point into 2D space for the camera model.
     *
     * @return a 2D point representing the projection of the given point
     * into this camera model
     */
    public Point2D.Double project3Dto2D( final double x, final double y,
            final double z )
    {
        return project3Dto2D( x, y, z, new Point2D.Double() );
    }

    /**
     * Inverse of the grid in project2Dto3D: with minAzimuth 0.0 and spacing 0.01, azimuth 0.5
     * gives x = 50. An azimuth just below minAzimuth wraps to near 2π and lands far to the right,
     * not at a small negative x.
     */
    public Point2D.Double project3Dto2D( final double x, final double y,
            final double z, final Point2D.Double result )
    {
        if( mission.supports3Dto2DProjection( instrumentName ) )
        {
            mission.project3Dto2D( instrumentName, this, jms, mechFrame,
                    instrumentFrame, x, y, z, result );
        }
        else
        {
            final MathPool pool = MathPool.getThreadLocalPool();
            final Point3d azElRay = pool.getPoint3d();
            final Point3d point = pool.getPoint3d();
            point.x = x;
            point.y = y;
            point.z = z;
            // convert point to spherical angles
            transformer.translateXYZtoAzElRay(point, null, azElRay);
            // rescale the angles to fit within the image's dimensions
            result.x = Misc.convertTo0To2PI( azElRay.x - minAzimuth )
                    / spacingAzimuth;
            result.y = Misc.canonicalizeAngle( azElRay.y - minElevation )
                    / spacingElevation;
            pool.releasePoint3d( point );
            pool.releasePoint3d( azElRay );
        }

        return result;
    }
    
    /**
     * Accessor method to fetch the current width of the image in pixels.
     *
     * @return the current integral pixel width of the image
     * @see #getHeight
     */
    public int getWidth()
    {
        return width;
    }

    /**
     * Accessor method to fetch the current height of the image in pixels.
     *
     * @return the current integral pixel height of the image
     * @see #getWidth
     */
    public int getHeight()
    {
        return height;
    }

    /**
     * Projects a camera polyhedron into the image plane of the camera
     * to create a 2D polygon. Since the polyhedron is truncated at the
     * image plane, the polygon is guaranteed to be non-concave.
     *
     * <code>polyhedron</code> is projected into this model's image plane,
     * and the projected polygon's vertices are stored in
     * <code>polyhedron</code>'s vertex list.
     *
     * @return the projection of <code>polyhedron</code>'s vertex list into
     * camera model's image plane
     */
    public Polygon projectPolyhedronIntoImagePlane(ConvexPolyhedron polyhedron)
    {
        // The list copy is shallow, so the Point3d objects are shared and projecting them
        // overwrites the polyhedron's own vertices in place.
        final ArrayList poly3DPoints = new ArrayList(polyhedron.points);
        int j;
        Point3d pt;
        Point2D.Double screenPoint = new Point2D.Double();

        for (j=0; j<poly3DPoints.size(); j++)
        {
            pt = (Point3d)poly3DPoints.get(j);

            project3Dto2D(pt.x, pt.y, pt.z, screenPoint);
            pt.x = screenPoint.x;
            pt.y = screenPoint.y;
            // z is zeroed so every vertex lies in the image plane.
            pt.z = 0.;
        }

        // dump the new polygon into a new non-homogeneous polyhedron so we
        // can use its getProjectedPolygon() method to discard the face pointers
        final ConvexPolyhedron projected = new ConvexPolyhedron(poly3DPoints,
                                                new ArrayList());

        Trace.debug("GETTING PROJECTED POLYGON FROM POLYHEDRON");
        return projected.getProjectedPolygon();
    }

    public double rangeToPoint( final double x, final double y,
            final double z )
    {
        // default implementation: no ranging information
        return 0;
    }

    public void marshalDone( final Content content )
    {}

    public void unmarshalDone( final Content content )
    {}

    /**
     * content must be a JImageContent, or a ClassCastException is thrown. Without an instrument
     * name the method returns early and leaves every other field unset.
     */
    public void setJImageContent( final Content content )
    {
        final JImageContent image = ( JImageContent )content;

        instrumentName = image.getInstrumentName();

        if( instrumentName == null )
        {
            return;
        }

        jms = WDML.getAssociatedMissionState( content, this );
        mission = Mission.getMission();
        mechFrame = DefFrame.getDefFrame(
                jms, mission.getFrameIDRepository().getMechFrameID() );

        final FrameID instrumentFrameID =
                mission.getInstrumentFrameID( instrumentName );

        instrumentFrame = DefFrame.getDefFrame( jms, instrumentFrameID );
        transformer = jms.getMastInstrumentSphericalTransformer(
                instrumentName );

        getCenterAzimuth();
        getCenterElevation();
        getFieldOfView();
        getSpacingAzimuth();
        getSpacingElevation();

        // width and height must be set before the min angles, which depend on them.
        width = image.getWidth();
        height = image.getHeight();

        spacingAzimuth = getSpacingAzimuth();
        // The left edge lies half the image's angular width before the centre. For example, width
        // 1024, spacing 0.001 and centre 1.0 give minAzimuth 0.488.
        minAzimuth = getCenterAzimuth() -
                ( ( double )width * spacingAzimuth ) / 2.;

        spacingElevation = getSpacingElevation();
        minElevation = getCenterElevation() -
                ( ( double )height * spacingElevation ) / 2.;

        Trace.debug( "minElevation: " + minElevation + " minAzimuth: " +
                minAzimuth );

        // Per-pixel caches, filled lazily by isPointInImage. Calling this method again discards
        // them.
        sourcePoints = new Vector3d[width][height];
        pointingVectors = new Vector3d[width][height];

        double[] params = mission.getInstrumentFieldOfView(instrumentName);

        // derive the back distance and the viewing cone from the
        // instrument's field of view parameters
        final double tan = params[0];
        // For example, params {0.5, 1.0} give backDistance 2.0, and cosSquaredPhiOver2 =
        // cos²(atan(0.5)/2) ≈ 0.947.
        backDistance = params[1] / tan;
        cosSquaredPhiOver2 = Math.pow(Math.cos(Math.atan(tan)/2.), 2);
        
        // Cached so isPointInImage need not ask the mission on every call.
        missionSupports3Dto2D = mission.supports3Dto2DProjection(instrumentName);
        missionSupports2Dto3D = mission.supports2Dto3DProjection(instrumentName);
    }

    /**
     * Returns an array of four frustrum planes associated with this
     * camera; the planes are not filled in.
     */
    public DirectionalPlane[] getFrustrumPlanes()
    {
        DirectionalPlane[] retval = new DirectionalPlane[4];
        final int width = getWidth();
        final int height = getHeight();

        // need edge points
        Vector3d topLeft = project2Dto3D(0, 0);
        Vector3d topRight = project2Dto3D(width-1, 0);
        Vector3d bottomLeft = project2Dto3D(0, height-1);
        Vector3d bottomRight = project2Dto3D(width-1, height-1);

        // a temporary result
        Vector3d vec = new Vector3d();
        Point3d centroid = new Point3d();

        vec.cross(topRight, topLeft);

        vec.cross(bottomRight, topRight);

        vec.cross(bottomLeft, bottomRight);

        vec.cross(topLeft, bottomLeft);
        
        return retval;
    }

    /**
     * Pixel coordinates are floored and must fall within [0,width) by [0,height). If the mission
     * lacks either projection, any in-bounds pixel passes. Otherwise the point must lie inside the
     * cone around that pixel's ray.
     */
    public boolean isPointInImage(double x, double y, Point3f point)
    {
        double d;
        boolean result = true;
        int i, j;
        try
        {
        i = (int) Math.floor(x);
        j = (int) Math.floor(y);
        if (i < 0 || i >= width)
            return false;
        if (j < 0 || j >= height)
            return false;
        if (missionSupports2Dto3D && missionSupports3Dto2D) // if either of these is false,
        {   // we'll skip the rest of this

            Vector3d v = sourcePoints[i][j];
            Vector3d w = pointingVectors[i][j];
            if (v == null)
            {
                // If there is no cached value, we now need to compute it.
                v = new Vector3d();
                // The source point sits backDistance behind the image plane.
                mission.project2Dto3D(instrumentName, this, jms, i, j, -backDistance, v);
                sourcePoints[i][j] = v;
            }

            if (w == null)
            {
                w = new Vector3d();
                // Runs after v is set, because the pointing vector is the normalized direction
                // from the source point to the depth-1 point.
                mission.project2Dto3D(instrumentName, this, jms, i, j, 1, w);
                w.sub(v);
                w.normalize();
                pointingVectors[i][j] = w;
            }

            MathPool pool = MathPool.getThreadLocalPool();
            Vector3d x3d = pool.getVector3d();
            x3d.set(point);
            x3d.sub(v);
            // ignore weight for now, since src is roughly the center of projection
            d = x3d.dot(w);

            // This holds when d²/|x|² ≥ cos²(φ/2), i.e. the angle to the ray is at most half the
            // cone angle.
            result = (d >= 0 && d * d >= cosSquaredPhiOver2 * x3d.lengthSquared());

            pool.releaseVector3d(x3d);
        }
        } catch (Exception e) {System.out.println(e); e.printStackTrace(); return true;}
        return result;
    }

    public void convertPixelCoordinatesToMastAngles(double leftImageX,
                                                    double bottomImageY,
                                                    double[] angles)
    {
        // Shift by half a pixel so the angles refer to the pixel center;
        // the vertical axis is flipped.
        if (angles == null || angles.length != 2)
            throw new IllegalArgumentException("Angles must be length 2.");

        leftImageX = Math.floor(leftImageX) + 0.5;
        // For example, with height 100, bottomImageY 0 becomes row 99.5 from the top, and
        // leftImageX 10.3 becomes 10.5.
        bottomImageY = Math.floor(height - 1 - bottomImageY) + 0.5;
        
        angles[0] =getMinAzimuth() + leftImageX*getSpacingAzimuth();
        angles[1] = getMinElevation() + bottomImageY*getSpacingElevation();

    }

    /**
     * Stays 0 until setJImageContent has run with a named instrument.
     */
    public double getMinAzimuth()
    {
        return minAzimuth;
    }

    public double getMinElevation()
    {
        return minElevation;
    }

}
