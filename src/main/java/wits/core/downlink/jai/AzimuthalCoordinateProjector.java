package wits.core.downlink.jai;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

import javax.vecmath.Point3d;

import wits.core.common.math.Misc;

/**
 * An CoordinateProjector that maps points in azimuth-elevation
 * sphere coordinates (which are radians in range [0, 2PI) and
 * [-PI/2, PI/2) to those of the associated display pixel locations (with
 * azimuth 0 degrees corresponding to the y>0 axis of the display plane)
 * using an Azimuthal projection.
 *
 * An azimuthal projection is constructed by projecting the globe onto a
 * tangent plane intersecting the globe at one point from a point opposite
 * the point of tangency (gnomonic projection) or from the center of the globe
 * (orthographic projection). Here the azimuthal equidistant projection is used.
 *
 */

public class AzimuthalCoordinateProjector
    extends AzElCoordinateProjector {
    private static final String cvsid =
        "$Id: AzimuthalCoordinateProjector.java,v 1.5 2003/10/06 16:54:15 devuser Exp $";

    // Center of projection.
    private Point2D.Double centerPoint;

    /**
     * Cropping is always off here, so the bounding rectangle stays the full square.
     */
    public AzimuthalCoordinateProjector(List wedgeList,
                                        List sourceProjectionList,
                                        Point3d sphereCenter,
                                        double sphereRadius,
                                        double zoom,
                                        double startingAzimuth) {
        // The final boolean parameter is cropping flag.
        super(wedgeList, sourceProjectionList,
              sphereCenter, sphereRadius, zoom,
              startingAzimuth, false);
    }

    // Create the bounding rectangle of the viewport in display coordinates.
    public void createBoundingRect() {
        // The square's side scales with zoom. For example, zoom 0.5 gives 1600x1600 centered at
        // (800, 800), so elevation maps onto a radius of 800.
        double size = 3200 * this.zoom;
        this.boundingRect = new Rectangle2D.Double(0, 0, size, size);
        this.centerPoint = new Point2D.Double();
        this.centerPoint.x = this.boundingRect.width/2;
        this.centerPoint.y = this.boundingRect.height/2;
    }

    /**
     * Map a point in x, y azimuthal pixel coordinate to the equivalent
     * sphere coordinate.
     *
     * @param displayPoint the x, y azimuthal display coordinate.
     * @param azEl the (azimuth, elevation) spherical coordinate. MODIFIED!!
     */
    public void getAzElPoint(Point2D.Double displayPoint, Point2D.Double azEl) {
        // This inverts getDisplayPoint. With radius 1600, a distance of 800 gives phi 0 and the
        // center gives -PI/2. Points beyond the edge circle give phi above PI/2 and are not
        // clamped.
        double radius = this.boundingRect.width/2;
        double dradius = displayPoint.distance(this.centerPoint);

        double phi = Math.PI*dradius/radius - Math.PI/2.0;
        // atan2(dx, -dy) measures clockwise from screen up, because display y grows downward.
        // Adding startingAzimuth undoes the subtraction in getDisplayPoint.
        double theta =
            Math.atan2(displayPoint.x-this.centerPoint.x,
                       -(displayPoint.y-this.centerPoint.y)) +
            this.startingAzimuth;

        azEl.x = Misc.convertTo0To2PI(theta);
        azEl.y = phi;
    }

    /**
     * Map a point in (az, el) sphere coordinates (range: [0, 2PI) and
     * [-PI/2, PI/2)) to the equivalent azimuthal display pixel coordinate.
     *
     * @param azEl the (azimuth, elevation) spehere coordinate to map.
     * @param displayPoint the x, y azimuthal display coordinate. MODIFIED!!
     */
    public void getDisplayPoint(Point2D.Double azEl, Point2D.Double displayPoint) {
        // Radius is linear in elevation, which makes the projection equidistant. With radius 1600,
        // elevation -PI/2 gives 0, elevation 0 gives 800 and elevation PI/2 gives 1600.
        double radius = this.boundingRect.width/2;

        // azEl.y = -pi/2 at center, 0 halfway out & +pi/2 at the edge circle.
        double dradius = radius * (azEl.y/Math.PI + 0.5);
        double theta = azEl.x-this.startingAzimuth;

        // Azimuth equal to startingAzimuth lands straight above the center, and azimuth grows
        // clockwise. For example, theta PI/2 gives (cx + dradius, cy).
        displayPoint.x = this.centerPoint.x + dradius*Math.sin(theta);
        displayPoint.y = this.centerPoint.y - dradius*Math.cos(theta);
    }

    // Never true for Azimuthal projection.
    public boolean isWraparound() {
        // Masks are therefore never duplicated for this projection.
        return false;
    }
}
