/*
 * A small stand-in for JAI's RasterAccessor, written from the project's
 * calls: presents a rectangle of a raster as pixel-interleaved arrays of the
 * format tag's data type, and writes them back.
 */
package javax.media.jai;

import java.awt.Rectangle;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;

/**
 * A copy of a raster's samples inside a rectangle. Band b of the pixel at
 * (x, y) is at getBandOffsets()[b] + (y - getY()) * getScanlineStride()
 * + (x - getX()) * getPixelStride() in the band's data array.
 */
public class RasterAccessor {
	private static final String cvsid = "$Id: RasterAccessor.java stand-in $";

	private final Raster raster;
	private final Rectangle rect;
	private final int dataType;
	private final int numBands;
	private Object data;

	public RasterAccessor(Raster raster, Rectangle rect, RasterFormatTag tag, ColorModel cm) {
		this.raster = raster;
		this.rect = rect;
		this.dataType = tag.dataType;
		this.numBands = raster.getNumBands();
		if (dataType == DataBuffer.TYPE_FLOAT) {
			data = raster.getPixels(rect.x, rect.y, rect.width, rect.height, (float[]) null);
		} else if (dataType == DataBuffer.TYPE_DOUBLE) {
			data = raster.getPixels(rect.x, rect.y, rect.width, rect.height, (double[]) null);
		} else {
			int[] ints = raster.getPixels(rect.x, rect.y, rect.width, rect.height, (int[]) null);
			data = ints;
			if (dataType == DataBuffer.TYPE_BYTE) {
				byte[] bytes = new byte[ints.length];
				for (int i = 0; i < ints.length; i++) bytes[i] = (byte) ints[i];
				data = bytes;
			} else if (dataType != DataBuffer.TYPE_INT) {
				short[] shorts = new short[ints.length];
				for (int i = 0; i < ints.length; i++) shorts[i] = (short) ints[i];
				data = shorts;
			}
		}
	}

	/**
	 * Returns one tag for each source and a last one for the destination,
	 * all of the widest data type among them.
	 */
	public static RasterFormatTag[] findCompatibleTags(RenderedImage[] sources, RenderedImage dest) {
		int n = sources == null ? 0 : sources.length;
		int type = dest.getSampleModel().getDataType();
		for (int i = 0; i < n; i++) {
			int t = sources[i].getSampleModel().getDataType();
			if (t != type) {
				type = (t == DataBuffer.TYPE_USHORT && type == DataBuffer.TYPE_SHORT)
					|| (t == DataBuffer.TYPE_SHORT && type == DataBuffer.TYPE_USHORT)
					? DataBuffer.TYPE_INT : Math.max(t, type);
			}
		}
		RasterFormatTag[] tags = new RasterFormatTag[n + 1];
		for (int i = 0; i <= n; i++) {
			tags[i] = new RasterFormatTag(type);
		}
		return tags;
	}

	private Object[] bands(Object array, Object[] result) {
		for (int b = 0; b < numBands; b++) {
			result[b] = array;
		}
		return result;
	}

	public byte[][] getByteDataArrays() {
		return (byte[][]) bands(data, new byte[numBands][]);
	}

	public short[][] getShortDataArrays() {
		return (short[][]) bands(data, new short[numBands][]);
	}

	public int[] getBandOffsets() {
		int[] offsets = new int[numBands];
		for (int b = 0; b < numBands; b++) {
			offsets[b] = b;
		}
		return offsets;
	}

	public int getPixelStride() { return numBands; }
	public int getScanlineStride() { return numBands * rect.width; }
	public int getDataType() { return dataType; }
	public int getWidth() { return rect.width; }
	public int getHeight() { return rect.height; }
	public int getNumBands() { return numBands; }
	public int getX() { return rect.x; }
	public int getY() { return rect.y; }

	/** The arrays are always a copy of the raster's samples. */
	public boolean isDataCopy() {
		return true;
	}

	/**
	 * Clamps the samples to the range of the raster's data type, where the
	 * arrays are of a wider type.
	 */
	public void clampDataArrays() {
		int rasterType = raster.getSampleModel().getDataType();
		if (rasterType == dataType || rasterType >= DataBuffer.TYPE_FLOAT) {
			return;
		}
		double min = rasterType == DataBuffer.TYPE_SHORT ? Short.MIN_VALUE
			: rasterType == DataBuffer.TYPE_INT ? Integer.MIN_VALUE : 0;
		double max = rasterType == DataBuffer.TYPE_BYTE ? 255
			: rasterType == DataBuffer.TYPE_USHORT ? 65535
			: rasterType == DataBuffer.TYPE_SHORT ? Short.MAX_VALUE : Integer.MAX_VALUE;
		int n = java.lang.reflect.Array.getLength(data);
		for (int i = 0; i < n; i++) {
			double v = Math.min(max, Math.max(min, sample(i)));
			setSample(i, v);
		}
	}

	private double sample(int i) {
		switch (dataType) {
		case DataBuffer.TYPE_BYTE: return ((byte[]) data)[i] & 0xff;
		case DataBuffer.TYPE_USHORT: return ((short[]) data)[i] & 0xffff;
		case DataBuffer.TYPE_SHORT: return ((short[]) data)[i];
		case DataBuffer.TYPE_INT: return ((int[]) data)[i];
		case DataBuffer.TYPE_FLOAT: return ((float[]) data)[i];
		default: return ((double[]) data)[i];
		}
	}

	private void setSample(int i, double v) {
		switch (dataType) {
		case DataBuffer.TYPE_BYTE: ((byte[]) data)[i] = (byte) (int) v; break;
		case DataBuffer.TYPE_USHORT:
		case DataBuffer.TYPE_SHORT: ((short[]) data)[i] = (short) (int) v; break;
		case DataBuffer.TYPE_INT: ((int[]) data)[i] = (int) v; break;
		case DataBuffer.TYPE_FLOAT: ((float[]) data)[i] = (float) v; break;
		default: ((double[]) data)[i] = v;
		}
	}

	/**
	 * Writes the arrays back into the raster the accessor was made from.
	 */
	public void copyDataToRaster() {
		WritableRaster dest = (WritableRaster) raster;
		int n = java.lang.reflect.Array.getLength(data);
		if (dataType == DataBuffer.TYPE_FLOAT) {
			dest.setPixels(rect.x, rect.y, rect.width, rect.height, (float[]) data);
		} else if (dataType == DataBuffer.TYPE_DOUBLE) {
			dest.setPixels(rect.x, rect.y, rect.width, rect.height, (double[]) data);
		} else {
			int[] ints = new int[n];
			for (int i = 0; i < n; i++) {
				ints[i] = (int) sample(i);
			}
			dest.setPixels(rect.x, rect.y, rect.width, rect.height, ints);
		}
	}
}
