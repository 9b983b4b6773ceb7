package wits.core.downlink.data.range;

import java.awt.Rectangle;
import java.awt.image.WritableRaster;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.media.jai.ImageLayout;
import javax.media.jai.OpImage;
import javax.media.jai.PlanarImage;

import wits.core.common.debug.Trace;

/**
 * Fills a three-band byte destination with a colour map of how much the surface normal turns
 * from one pixel to the next: the larger angle to the normals left of and above a pixel, from
 * green (flat) through blue to red (45 degrees or more). Pixels without range stay black.
 */
class OverlayRoughnessOpImage extends OpImage {

    private static final String cvsid = "$Id$";

    /** angle in radians drawn with the last colour */
    private static final double MAX_ANGLE = Math.PI / 4.0;

    private RangeMap rangeMap;
    private RangeMap.RangeMapReader reader;

    private byte[] red = new byte[256];
    private byte[] green = new byte[256];
    private byte[] blue = new byte[256];

    public OverlayRoughnessOpImage(Vector sources,
				   ImageLayout layout,
				   RangeMap rangeMap,
				   int overlayType,
				   Hashtable config,
				   boolean cacheTiles) {
	super(sources, layout, config, cacheTiles);

	this.rangeMap = rangeMap;
	this.reader = rangeMap.makeIndependentRangeMapReader();

	// the colour table of the range overlay: black, then green to blue to red
	for (int i = 1; i < 256; i++) {
	    red[i] = (byte) (i < 128 ? 0 : 2 * (i-128));
	    green[i] = (byte) (i > 128 ? 0 : 2 * (128-i));
	    blue[i] = (byte) (i < 128 ? i : 256-i);
	}
    }

    protected void computeRect(PlanarImage[] sources,
			       WritableRaster dest,
			       Rectangle destRect) {
	float scaleX = (float) rangeMap.getWidth() / sources[0].getWidth();
	float scaleY = (float) rangeMap.getHeight() / sources[0].getHeight();

	// normals of the row above, and of the pixel to the left; null where there is no range
	double[][] above = new double[destRect.width][];
	for (int w = 0; w < destRect.width; w++)
	    above[w] = normalAt((int)((destRect.x + w) * scaleX), (int)((destRect.y - 1) * scaleY));

	for (int h = 0; h < destRect.height; h++) {
	    double[] left = normalAt((int)((destRect.x - 1) * scaleX), (int)((destRect.y + h) * scaleY));
	    for (int w = 0; w < destRect.width; w++) {
		int x = destRect.x + w;
		int y = destRect.y + h;
		double[] normal = normalAt((int)(x * scaleX), (int)(y * scaleY));

		int overlayIndex = 0;
		if (normal != null) {
		    double angle = Math.max(angle(normal, left), angle(normal, above[w]));
		    overlayIndex = Math.max(10, Math.min(255, (int)(angle / MAX_ANGLE * 255.0)));
		}
		dest.setSample(x, y, 0, red[overlayIndex] & 0xff);
		dest.setSample(x, y, 1, green[overlayIndex] & 0xff);
		dest.setSample(x, y, 2, blue[overlayIndex] & 0xff);

		left = normal;
		above[w] = normal;
	    }
	}
    }

    public Rectangle mapSourceRect(Rectangle sourceRect, int sourceIndex) {
	return new Rectangle(sourceRect);
    }

    public Rectangle mapDestRect(Rectangle destRect, int sourceIndex) {
	return new Rectangle(destRect);
    }

    /**
     * Returns the normal at a range map position, or null outside the map or without range.
     */
    private double[] normalAt(int x, int y) {
	if (x < 0 || y < 0 || x >= rangeMap.getWidth() || y >= rangeMap.getHeight())
	    return null;
	try {
	    // seek and reads must stay together: tiles may be computed on several threads
	    synchronized (reader) {
		if (!reader.isRangePointValid(x, y))
		    return null;
		return reader.getNormal(new double[3], x, y);
	    }
	} catch (IOException e) {
	    Trace.error(e, "I/O Error reading range map position: " + x + "," + y);
	} catch (InvalidRangeException e) {
	    // drawn black
	}
	return null;
    }

    /**
     * Returns the angle between the lines of two normals (a fitted plane's normal may point
     * either way), or 0 when the second is missing.
     */
    private static double angle(double[] a, double[] b) {
	if (b == null)
	    return 0.0;
	double cos = Math.abs(a[0]*b[0] + a[1]*b[1] + a[2]*b[2]) /
	    Math.sqrt((a[0]*a[0] + a[1]*a[1] + a[2]*a[2]) * (b[0]*b[0] + b[1]*b[1] + b[2]*b[2]));
	return Math.acos(Math.min(1.0, cos));
    }
}
