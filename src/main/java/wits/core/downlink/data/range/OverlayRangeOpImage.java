/*
 * Colours a three-band destination image by sampling a range map at each destination pixel. The
 * constructor stores the map and opens a reader of its own. For the x and y overlays it also reads
 * the map's bounding box, and it fills byte and short colour lookup tables. computeRect picks a
 * per-pixel loop by the destination data type. Each loop maps destination coordinates into the map
 * when the first source's size differs from the map's, reads a range or point under a lock on the
 * shared reader, turns it into a table index and writes three colour samples.
 */
package wits.core.downlink.data.range;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.DataBuffer;
import java.awt.image.WritableRaster;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.media.j3d.BoundingBox;
import javax.media.jai.ImageLayout;
import javax.media.jai.OpImage;
import javax.media.jai.PlanarImage;
import javax.media.jai.RasterAccessor;
import javax.media.jai.RasterFormatTag;
import javax.vecmath.Point3d;

import wits.core.common.debug.Trace;

class OverlayRangeOpImage extends OpImage {

    private RangeMap rangeMap;
    /**
     * Reader obtained through makeIndependentRangeMapReader; every lookup seeks and then reads, so
     * both calls run under a lock on this object to keep another tile's seek from moving the
     * position in between.
     */
    private RangeMap.RangeMapReader reader;

    private BoundingBox boundingBox;

    /**
     * Bounds set in the constructor that scale coordinates to table indices; maxRange is the range
     * that maps to the top index.
     */
    private float minX, maxX, minY, maxY, minZ, maxZ, maxRange;
    /**
     * One of the OverlayRoughnessDescriptor type codes; it selects which quantity becomes the
     * colour.
     */
    private int overlayType;

    public OverlayRangeOpImage(Vector sources,
			       ImageLayout layout,
			       RangeMap rangeMap,
			       int overlayType,
			       Hashtable config,
			       boolean cacheTiles) {
	super(sources, layout, config, cacheTiles);
	setImageLayout(layout);

	this.rangeMap = rangeMap;
	this.overlayType = overlayType;

	this.reader = rangeMap.makeIndependentRangeMapReader();

	boundingBox = new BoundingBox();

	// The x and y overlays scale each point between the map's lower and upper corners.
	if (overlayType == OverlayRoughnessDescriptor.OVERLAY_X
	    || overlayType == OverlayRoughnessDescriptor.OVERLAY_Y) {
	    // If collecting stats or bounds fails, the error is traced and the box is used as it
	    // stands.
	    try {
		rangeMap.collectStats();
		rangeMap.getBoundingBox(boundingBox);
	    } catch (IOException e) {
		Trace.error(e, "I/O Error collecting range map bounds");
	    }
	    Point3d lower = new Point3d();
	    Point3d upper = new Point3d();
	    boundingBox.getLower(lower);
	    boundingBox.getUpper(upper);
	    minX = (float) lower.x;
	    maxX = (float) upper.x;
	    minY = (float) lower.y;
	    maxY = (float) upper.y;
	}

	// With 10, a range of 5 gives 5 / 10 * 255 = 127.5, truncated to index 127.
	maxRange = 10.0f;

	// Index 0 is black and marks pixels with no valid range; for example i = 64 gives red 0, green
	// 128, blue 64, and i = 200 gives red 144, green 0, blue 56, with values above 127 stored as
	// negative bytes whose bits read as unsigned samples.
	red[0] = green[0] = blue[0] = 0;
	for (int i = 1; i < 256; i++) {
	    red[i] = (byte) (i < 128 ? 0 : 2 * (i-128));
	    green[i] = (byte) (i > 128 ? 0 : 2 * (128-i));
	    blue[i] = (byte) (i < 128 ? i : 256-i);
	}

	// Red rises with the index, green falls and blue peaks at 32768; for example i = 40000 gives
	// red 40000, green 25535, blue 25536.
	redShort[0] = greenShort[0] = blueShort[0] = 0;
	for (int i = 1; i < 65535; i++) {
	    redShort[i] = (short)i;
	    greenShort[i] = (short)(65535 - i);
	    blueShort[i] = (short) (i < 32768 ? i : 65536-i);
	}

    }

    /**
     * Mapping between source and destination rectangles is not supported; any call throws
     * IllegalArgumentException.
     */
    public Rectangle mapDestRect(Rectangle destRect, int sourceIndex) {
	throw new IllegalArgumentException("This method should never be called since this class is a sourceless OpImage.");
    }

    public Rectangle mapSourceRect(Rectangle sourceRect, int sourceIndex) {
	throw new IllegalArgumentException("This method should never be called since this class is a sourceless OpImage.");
    }

    /**
     * Only byte and unsigned-short destinations get pixel values; every other data type only
     * prints a message to standard error.
     */
    protected void computeRect(PlanarImage[] sources,
			       WritableRaster dest,
			       Rectangle destRect) {
	int numSources = sources.length;

	// Retrieve format tags.
	RasterFormatTag[] formatTags = RasterAccessor.findCompatibleTags(null, this);

	RasterAccessor destAccessor =
	    new RasterAccessor(dest, destRect, formatTags[0], getColorModel());

	// The loops add the column and row counters to this origin to get the image coordinates looked
	// up in the range map.
	Point destPoint = new Point(dest.getMinX(), dest.getMinY());

	switch (destAccessor.getDataType()) {

	case DataBuffer.TYPE_BYTE:
	    byteLoop(sources, destAccessor, destPoint);
	    break;

	case DataBuffer.TYPE_USHORT:
	    shortLoop(sources, destAccessor, destPoint);
	    System.err.println(getClass().getName() +
			       " does not implement " +
			       "computeRect for " +
			       "unsigned short data.");
	    break;

	case DataBuffer.TYPE_SHORT:
	    System.err.println(getClass().getName() +
			       " does not implement " +
			       "computeRect for " +
			       "short data.");
	    break;

	case DataBuffer.TYPE_INT:
	    System.err.println(getClass().getName() +
			       " does not implement " +
			       "computeRect for " +
			       "int data.");
	    break;

	case DataBuffer.TYPE_FLOAT:
	    System.err.println(getClass().getName() +
			       " does not implement " +
			       "computeRect for " +
			       "float data.");
	    break;

	case DataBuffer.TYPE_DOUBLE:
	    System.err.println(getClass().getName() +
			       " does not implement " +
			       "computeRect for " +
			       "double data.");
	    break;

	default:
	    System.err.println(getClass().getName() +
			       " does not implement " +
			       "computeRect for " +
			       "non-byte data.");
	}

	// When the accessor works on a copy of the raster data, the results must be clamped and copied
	// back or they are lost.
	if (destAccessor.isDataCopy()) {
	    destAccessor.clampDataArrays();
	    destAccessor.copyDataToRaster();
	}
    }

    /**
     * Walks the region row by row, keeping one running offset per band into the interleaved byte
     * arrays and writing one coloured pixel per column.
     */
    private void byteLoop(PlanarImage[] sources,
			  RasterAccessor dest,
			  Point destPoint) {

	int dwidth = dest.getWidth();
	int dheight = dest.getHeight();
	byte[][] dataArrays = dest.getByteDataArrays();
	int[] bandOffsets = dest.getBandOffsets();
	int pixelStride = dest.getPixelStride();
	int scanlineStride = dest.getScanlineStride();
	byte[] d0 = dataArrays[0];
	byte[] d1 = dataArrays[1];
	byte[] d2 = dataArrays[2];
	int dp0 = bandOffsets[0];
	int dp1 = bandOffsets[1];
	int dp2 = bandOffsets[2];

	float[] xyz = new float[3];

	boolean scaled = false;
	float scaleX = 0.0f;
	float scaleY = 0.0f;

	// For example, a source 512 wide over a map 1024 wide gives scaleX 2.0, so image column 100
	// reads map column 200.
	int va = sources[0].getWidth();
	int vb = rangeMap.getWidth();

	int vc = sources[0].getHeight();
	int vd = rangeMap.getHeight();

	if (va != vb || vc != vd) {
	    scaleX = (float) rangeMap.getWidth() / va;
	    scaleY = (float) rangeMap.getHeight() / vc;
	    scaled = true;
	}

	// Loop non-band specific.
	for (int h = 0; h < dheight; h++) {
	    int offset0 = dp0;
	    int offset1 = dp1;
	    int offset2 = dp2;

	    for (int w = 0; w < dwidth; w++) {

		int pointX = destPoint.x + w;
		int pointY = destPoint.y + h;

		int mappedX = pointX;
		int mappedY = pointY;
		if (scaled) {
		    // The compound assignment multiplies in float and truncates back to int: 101 * 1.5 =
		    // 151.5 becomes 151.
		    mappedX *= scaleX;
		    mappedY *= scaleY;
		}

		// Stays 0 (black) unless a valid point is read; the finally block writes whatever value it
		// holds.
		int overlayIndex = 0;

		try {

		    synchronized (reader) {

			reader.seekToRangePoint(mappedX, mappedY);
			if (reader.isNextRangePointValid (false)) {

			    if (overlayType == OverlayRoughnessDescriptor.OVERLAY_RANGE) {
				// For example, a range of 2.5 gives 2.5 / 10 * 255 = 63.75, truncated to 63.
				overlayIndex = (int)(reader.getNextRangeAsFloat() / maxRange * 255.0f);
			    } else if (overlayType == OverlayRoughnessDescriptor.OVERLAY_Z) {
				xyz = reader.getNextRangePoint(xyz);
				// Maps z from 1 down to -2 onto 0..255: z = 0 gives 85, and z = -2 gives 255.
				overlayIndex = (int)((1.0 - xyz[2]) / 3.0 * 255.0);
			    } else {

				xyz = reader.getNextRangePoint(xyz);

				switch (overlayType) {
				case OverlayRoughnessDescriptor.OVERLAY_RANGE:
				    overlayIndex = (int)(Math.sqrt(xyz[0]*xyz[0] + xyz[1]*xyz[1] + xyz[2]*xyz[2]) / maxRange * 255.0);
				    break;
				case OverlayRoughnessDescriptor.OVERLAY_X:
				    // A point at the middle of the bounding box in x gives index 127.
				    overlayIndex = (int)( (xyz[0] - minX) / (maxX - minX) * 255.0);
				    break;
				case OverlayRoughnessDescriptor.OVERLAY_Y:
				    overlayIndex = (int)( (xyz[1] - minY) / (maxY - minY) * 255.0);
				    break;
				case OverlayRoughnessDescriptor.OVERLAY_Z:
				    overlayIndex = (int)( (xyz[2] - minZ) / (maxZ - minZ) * 255.0);
				    break;
				}
			    }

			    // Valid points are kept within 10..255, so they never reach the low table entries,
			    // and index 0 stays reserved for pixels without data.
			    if (overlayIndex < 10) overlayIndex = 10;
			    if (overlayIndex > 255) overlayIndex = 255;
			}

		    }

		} catch(IllegalArgumentException e) {
		    // positions outside the range map keep the default colour
		} catch (IOException e) {
		    Trace.error(e, "I/O Error reading range map position: " + mappedX + "," + mappedY);
		} catch (InvalidRangeException e) {
		    // An invalid range is drawn black and logged with its reason.
		    overlayIndex = 0;
		    Trace.warning("Warning: getXYZ() invalid range at "
				  + mappedX + "," + mappedY + " Reason: "
				  + InvalidRangeException.getReasonName(e.getReason()));
		} finally {

		    // Runs even after a caught exception, so a pixel is written and the offsets advance
		    // for every column, which keeps them in step with w.
		    d0[offset0] = red[overlayIndex];
		    d1[offset1] = green[overlayIndex];
		    d2[offset2] = blue[overlayIndex];


		    offset0 += pixelStride;
		    offset1 += pixelStride;
		    offset2 += pixelStride;
		}

	    }

	    // Each row starts one scanline stride after the previous row's start, whatever the pixel
	    // stride covered.
	    dp0 += scanlineStride;
	    dp1 += scanlineStride;
	    dp2 += scanlineStride;
	}
    }

    /**
     * Same walk as byteLoop, but it writes 16-bit samples and scales the index over 0..65535
     * before clamping it to 10..65534.
     */
    private void shortLoop(PlanarImage[] sources,
			  RasterAccessor dest,
			  Point destPoint) {

	int dwidth = dest.getWidth();
	int dheight = dest.getHeight();
	short[][] dataArrays = dest.getShortDataArrays();
	int[] bandOffsets = dest.getBandOffsets();
	int pixelStride = dest.getPixelStride();
	int scanlineStride = dest.getScanlineStride();
	short[] d0 = dataArrays[0];
	short[] d1 = dataArrays[1];
	short[] d2 = dataArrays[2];
	int dp0 = bandOffsets[0];
	int dp1 = bandOffsets[1];
	int dp2 = bandOffsets[2];

	float[] xyz = new float[3];

	boolean scaled = false;
	float scaleX = 0.0f;
	float scaleY = 0.0f;

	int va = sources[0].getWidth();
	int vb = rangeMap.getWidth();

	int vc = sources[0].getHeight();
	int vd = rangeMap.getHeight();

	if (va != vb || vc != vd) {
	    scaleX = (float) rangeMap.getWidth() / va;
	    scaleY = (float) rangeMap.getHeight() / vc;
	    scaled = true;
	}

	// Loop non-band specific.
	for (int h = 0; h < dheight; h++) {
	    int offset0 = dp0;
	    int offset1 = dp1;
	    int offset2 = dp2;

	    for (int w = 0; w < dwidth; w++) {

		int pointX = destPoint.x + w;
		int pointY = destPoint.y + h;

		int mappedX = pointX;
		int mappedY = pointY;
		if (scaled) {
		    mappedX *= scaleX;
		    mappedY *= scaleY;
		}

		int overlayIndex = 0;

		    try {

			synchronized (reader) {
			reader.seekToRangePoint(mappedX, mappedY);
			if (reader.isNextRangePointValid (false)) {

			    if (overlayType == OverlayRoughnessDescriptor.OVERLAY_RANGE) {
				// For example, a range of 2.5 gives 2.5 / 10 * 65535 = 16383.75, truncated to
				// 16383.
				overlayIndex = (int)(reader.getNextRangeAsFloat() / maxRange * 65535.0f);
			    } else {

				xyz = reader.getNextRangePoint(xyz);

				switch (overlayType) {
				case OverlayRoughnessDescriptor.OVERLAY_RANGE:
				    overlayIndex = (int)(Math.sqrt(xyz[0]*xyz[0] + xyz[1]*xyz[1] + xyz[2]*xyz[2]) / maxRange * 65535.0);
				    break;
				case OverlayRoughnessDescriptor.OVERLAY_X:
				    overlayIndex = (int)( (xyz[0] - minX) / (maxX - minX) * 65535.0f);
				    break;
				case OverlayRoughnessDescriptor.OVERLAY_Y:
				    overlayIndex = (int)( (xyz[1] - minY) / (maxY - minY) * 65535.0f);
				    break;
				case OverlayRoughnessDescriptor.OVERLAY_Z:
				    overlayIndex = (int)( (xyz[2] - minZ) / (maxZ - minZ) * 65535.0f);
				    break;
				}
			    }

			    if (overlayIndex < 10) overlayIndex = 10;
			    // clamp to the last entry of the short colour tables
			    if (overlayIndex > 65534) overlayIndex = 65534;
			}
			}

		    } catch(IllegalArgumentException e) {
			// positions outside the range map keep the default colour
		    } catch (IOException e) {
			Trace.error(e, "I/O Error reading range map position: " + mappedX + "," + mappedY);
		    } catch (InvalidRangeException e) {
			// Unlike byteLoop, the index is not reset here; it keeps the value it held when the
			// exception was thrown.
			Trace.warning("Warning: getXYZ() invalid range at "
				      + mappedX + "," + mappedY + " Reason: "
				      + InvalidRangeException.getReasonName(e.getReason()));
		    } finally {

			// Writes the pixel and advances the offsets in every case, as in byteLoop.
			d0[offset0] = redShort[overlayIndex];
			d1[offset1] = greenShort[overlayIndex];
			d2[offset2] = blueShort[overlayIndex];


			offset0 += pixelStride;
			offset1 += pixelStride;
			offset2 += pixelStride;
		    }

	    }

	    dp0 += scanlineStride;
	    dp1 += scanlineStride;
	    dp2 += scanlineStride;
	}
    }

    /**
     * Field initializers run before the constructor body, so these arrays already exist when the
     * constructor fills them.
     */
    byte[] red = new byte[256];
    byte[] green = new byte[256];
    byte[] blue = new byte[256];

    /**
     * 65535 entries cover indices 0..65534, the range the short loop clamps to.
     */
    short[] redShort = new short[65535];
    short[] greenShort = new short[65535];
    short[] blueShort = new short[65535];

}
