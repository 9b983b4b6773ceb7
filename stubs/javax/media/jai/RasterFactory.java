/*
 * A small stand-in for JAI's RasterFactory, written from the project's
 * calls: builds sample models and rasters of any data type.
 */
package javax.media.jai;

import java.awt.Point;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;

/**
 * Makes pixel-interleaved sample models and writable rasters.
 */
public class RasterFactory {
	private static final String cvsid = "$Id: RasterFactory.java stand-in $";

	public static SampleModel createPixelInterleavedSampleModel(int dataType, int width, int height,
								    int pixelStride, int scanlineStride,
								    int[] bandOffsets) {
		return new ComponentSampleModelJAI(dataType, width, height, pixelStride,
						   scanlineStride, bandOffsets);
	}

	public static WritableRaster createWritableRaster(SampleModel sampleModel, DataBuffer dataBuffer,
							  Point location) {
		return Raster.createWritableRaster(sampleModel, dataBuffer, location);
	}
}
