/*
 * Checks ImageOp on tiny images: stretching 12-bit shorts to bytes, scaling by both
 * interpolations, translating, and combining and filtering bands and edges. Each expected value is
 * worked out from a one-line grey image or a constant image.
 */
package wits.core.downlink.jai;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.image.DataBuffer;

import javax.media.jai.RenderedOp;

import org.junit.Test;

/**
 * The image views stretch, scale, combine and filter images through ImageOp.
 */
public class ImageOpTest {

	/** A one-line grey image of the values. */
	private static RenderedOp line(int[] values) {
		// Casting to byte keeps the low 8 bits, which JAI reads back unsigned, so 200 and 250
		// survive.
		byte[] bytes = new byte[values.length];
		for (int i = 0; i < values.length; i++)
			bytes[i] = (byte)values[i];
		return ImageOp.nop(ImageOp.createImageFromByteArray(values.length, 1, 1, bytes));
	}

	private static int[] samples(RenderedOp image, int band) {
		// Reads one row from the image's own minimum corner, so translated images read correctly.
		return image.getData().getSamples(image.getMinX(), image.getMinY(), image.getWidth(), 1, band, (int[])null);
	}

	@Test
	public void stretchesTwelveBitImagesToBytes() {
		RenderedOp image = ImageOp.formatShort(ImageOp.constantShortImage(2, 2, (short)2048));
		// With 12 bits declared, 2048 of 4096 stretches to 2048 / 16 = 128 in bytes.
		image.setProperty("bitsperpixel", new Integer(12));
		RenderedOp bytes = ImageOp.formatByte(image);
		assertEquals(DataBuffer.TYPE_BYTE, bytes.getSampleModel().getDataType());
		assertArrayEquals(new double[] {128, 128}, ImageOp.getImageExtrema(bytes), 0);
	}

	@Test
	public void scalesByEachInterpolationAndTranslates() {
		RenderedOp image = line(new int[] {0, 100, 200, 250});
		RenderedOp nearest = ImageOp.scaleImage(image, 2f, ImageOp.NEAREST_NEIGHBOR_INTERPOLATION);
		assertEquals(2, nearest.getHeight());
		// Nearest neighbour repeats each sample twice across, and the height doubles from 1 to 2.
		assertArrayEquals(new int[] {0, 0, 100, 100, 200, 200, 250, 250}, samples(nearest, 0));
		RenderedOp bilinear = ImageOp.scaleImage(image, 2f, ImageOp.BILINEAR_INTERPOLATION);
		// Bilinear samples fall between neighbours, e.g. 25 is a quarter of the way from 0 to 100
		// and 213 ≈ 200 + 50 / 4; the last sample clamps at 250.
		assertArrayEquals(new int[] {0, 25, 75, 125, 175, 213, 238, 250}, samples(bilinear, 0));
		RenderedOp moved = ImageOp.translateImage(image, 3f, 0f);
		// Translating moves only the minimum x; the samples are unchanged.
		assertEquals(3, moved.getMinX());
		assertArrayEquals(new int[] {0, 100, 200, 250}, samples(moved, 0));
	}

	@Test
	public void combinesBandsAndFiltersEdges() {
		RenderedOp image = line(new int[] {0, 0, 200, 200});
		RenderedOp rgb = ImageOp.greyscaleToRGBImage(image);
		assertEquals(3, rgb.getNumBands());
		// The grey band is copied into all three, so band 0 minus band 2 is 0 everywhere.
		assertArrayEquals(new int[] {0, 0, 0, 0}, samples(ImageOp.bandArithmeticImage(rgb, 0, 2, "subtract"), 0));
		// The step from 0 to 200 shows as 255 on both pixels beside it and as 0 on the flat ends.
		assertArrayEquals(new int[] {0, 255, 255, 0}, samples(ImageOp.sobelFilterImage(image), 0));
		// A 3-wide median keeps a clean step unchanged.
		assertArrayEquals(new int[] {0, 0, 200, 200}, samples(ImageOp.medianFilterImage(image, 3), 0));
		RenderedOp flat = ImageOp.gaussianFilterImage(ImageOp.constantByteImage(8, 8, (byte)200), 5);
		// Blurring a constant image leaves it at 200, within 1 for rounding.
		assertEquals(200, flat.getData().getSample(4, 4, 0), 1);
		// Inversion gives 255 − v: 0 → 255 and 200 → 55.
		assertArrayEquals(new int[] {255, 255, 55, 55}, samples(ImageOp.invertImage(image), 0));
		RenderedOp blend = ImageOp.compositeImage(image, ImageOp.invertImage(image), 0.5);
		// Each pixel pairs with its inverse summing to 255, so half of each gives 127.5, which
		// rounds to 128 or 127.
		assertArrayEquals(new int[] {128, 128, 127, 127}, samples(blend, 0));
	}
}
