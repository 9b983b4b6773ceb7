/*
 * Converts between display pixels and azimuth/elevation angles with a linear mapping: the image
 * width spans a full turn of azimuth from startingAzimuth, and the height spans elevation from
 * +π/2 at the top to -π/2 at the bottom. createBoundingRect sets the scale fields that the two
 * conversion methods use, so it must run before either of them.
 */
package wits.core.downlink.jai;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

import javax.vecmath.Point3d;

import wits.core.common.math.Misc;

/*
 * Projects azimuth/elevation coordinates onto the display using
 * an equicylindrical projection.
 */
public class EquicylindricalCoordinateProjector extends AzElCoordinateProjector
{
    private final static String cvsid = "$Id: EquicylindricalCoordinateProjector.java,v 1.6 2003/10/06 17:25:23 devuser Exp $";

    public EquicylindricalCoordinateProjector(List sourceList,
                                              List jImageContentList,
                                              Point3d roverPoint,
                                              double startingAzimuth,
                                              double startingElevation,
                                              double initialZoom,
                                              double pixelsPerRadian,
                                              boolean useAntiAliasing)
    {
      super( sourceList, jImageContentList,
             roverPoint, startingAzimuth,
             startingElevation, initialZoom, useAntiAliasing);
      // Together with zoom, this sets the image width in pixels for one full turn of azimuth.
      this.pixelsPerRadian = pixelsPerRadian;
    }

    public void createBoundingRect()
    {
      // e.g. pixelsPerRadian 100 and zoom 1 give (int) 628.3 = 628 pixels across, and 628 / 2 =
      // 314 down.
      int width = (int) ( pixelsPerRadian * zoom * Math.PI * 2.0);
      boundingRect = new Rectangle2D.Double( 0, 0, width, width / 2);

      // The horizon sits at the middle row, 157 in the example.
      verticalPixelOffset = boundingRect.height / 2.0;
      radiansPerVertPixel = Math.PI / boundingRect.height;
      radiansPerHorizPixel = (Math.PI * 2.0) / boundingRect.width;
    }

    public void getAzElPoint(Point2D.Double displayPoint, Point2D.Double azelPoint)
    {
        azelPoint.x = Misc.convertTo0To2PI(displayPoint.x * radiansPerHorizPixel + startingAzimuth);
        // Rows above the middle give positive elevation: row 0 of 314 gives 157 × π/314 = π/2.
        azelPoint.y = (verticalPixelOffset - displayPoint.y) * radiansPerVertPixel;
    }

    public void getDisplayPoint(Point2D.Double inputAzel, Point2D.Double outputPoint)
    {
        // The inverse of getAzElPoint: the azimuth offset is wrapped and then scaled to pixels.
        outputPoint.x = Misc.convertTo0To2PI( inputAzel.x - startingAzimuth) / radiansPerHorizPixel;
        outputPoint.y = verticalPixelOffset - (inputAzel.y / radiansPerVertPixel);
    }

    public boolean isWraparound()
    {
      // Azimuth wraps, so the left and right edges meet.
      return true;
    }

    double pixelsPerRadian;
    private double radiansPerVertPixel,
            radiansPerHorizPixel,
            verticalPixelOffset;
}
