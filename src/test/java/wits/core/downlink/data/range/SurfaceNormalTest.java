/*
 * Reads a band-sequential PDS normal image and checks one valid normal and one rejected normal. It
 * then registers the roughness overlay under the names the image views use. On an exactly flat
 * range map it expects the first range colour.
 */
package wits.core.downlink.data.range;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;

import javax.media.jai.JAI;
import javax.media.jai.OperationRegistry;
import javax.media.jai.RenderedOp;
import javax.media.jai.registry.RIFRegistry;

import org.junit.Test;

import wits.core.downlink.jai.ImageOp;
import wits.core.downlink.jai.PDSFiles;

/**
 * Surface normals: the MER normal map product, and the roughness overlay of a range map.
 */
public class SurfaceNormalTest {

	@Test
	public void normalMapReadsBandSequentialNormals() throws Exception {
		// Band-sequential storage puts all band 0 samples first, then band 1, then band 2, so the
		// floats give pixel 0 the normal (0.6, 0, 0.8) and pixel 1 the zero vector.
		File file = PDSFiles.write("OBJECT = IMAGE\r\nLINES = 1\r\nLINE_SAMPLES = 2\r\nBANDS = 3\r\n"
			+ "BAND_STORAGE_TYPE = BAND_SEQUENTIAL\r\nSAMPLE_TYPE = IEEE_REAL\r\nSAMPLE_BITS = 32\r\nEND_OBJECT = IMAGE\r\n",
			PDSFiles.floats(new float[] {0.6f, 0, 0, 0, 0.8f, 0}));
		PDSSurfaceNormalMap map = new PDSSurfaceNormalMap(file);
		assertArrayEquals(new double[] {0.6, 0, 0.8}, map.getNormal(new double[3], 0, 0), 1e-6);
		// The all-zero vector at pixel 1 counts as no normal.
		assertFalse(map.isValidNormal(1, 0));
		// The AssertionError is raised only if getNormal returns, and it is not an
		// InvalidNormalException, so it escapes the catch and fails the test.
		try {
			map.getNormal(new double[3], 1, 0);
			throw new AssertionError("no normal expected at (1, 0)");
		}
		catch (InvalidNormalException e) {
		}
	}

	@Test
	public void roughnessOfFlatGroundIsLowest() throws Exception {
		// registered as the image views register it
		OperationRegistry or = JAI.getDefaultInstance().getOperationRegistry();
		OverlayRoughnessDescriptor descriptor = new OverlayRoughnessDescriptor();
		// The descriptor and its factory are registered under the "jpl" product, so the overlay
		// can be created by name.
		or.registerDescriptor(descriptor);
		RIFRegistry.register(or, "OverlayRoughness", "jpl", descriptor);

		// An 8 by 8 grid spaced 0.01 in x and y at constant z = 1, a flat surface.
		float[] xyz = new float[8 * 8 * 3];
		for (int i = 0; i < 64; i++) {
			xyz[3*i] = (i % 8) * 0.01f;
			xyz[3*i + 1] = (i / 8) * 0.01f;
			xyz[3*i + 2] = 1f;
		}
		RangeMap map = new RangeMapPathfinder(RangeMapTest.pathfinder(8, 8, xyz));
		RenderedOp overlay = map.createOverlayImage(ImageOp.constantByteImage(8, 8, (byte)0), 4);
		// colour 10 of the range colours: no red, much green, a little blue
		assertArrayEquals(new int[] {0, 236, 10}, overlay.getData().getPixel(4, 4, new int[3]));
		assertEquals(3, overlay.getNumBands());
	}
}
