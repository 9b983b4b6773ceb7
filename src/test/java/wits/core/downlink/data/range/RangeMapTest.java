/*
 * Builds small range maps in temporary files and runs the range map programs on them. Pathfinder
 * maps are raw binary; the MER map is a PDS label with a CAHV model and a float image. The tests
 * cover the info printout, the X overlay colours, range placed along a camera ray, the converter,
 * the reducer and a simulated map meeting a plane. The package-visible pathfinder helper is shared
 * with the surface normal test.
 */
package wits.core.downlink.data.range;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;

import javax.media.jai.RenderedOp;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import org.junit.Test;

import wits.core.downlink.content.JCAHVCameraModel;
import wits.core.downlink.content.JImageContent;
import wits.core.downlink.jai.ImageOp;
import wits.core.downlink.jai.PDSFiles;

/**
 * The range map programs on Pathfinder and MER range maps made here.
 */
public class RangeMapTest {

	/** Writes a Pathfinder map of float points: height, width, then x, y, z per pixel. */
	static File pathfinder(int width, int height, float[] xyz) throws Exception {
		// DataOutputStream writes big-endian; xyz should hold width × height × 3 floats, row by
		// row, with no count check here.
		File file = File.createTempFile("range", ".xyz");
		file.deleteOnExit();
		DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
		out.writeInt(height);
		out.writeInt(width);
		for (int i = 0; i < xyz.length; i++)
			out.writeFloat(xyz[i]);
		out.close();
		return file;
	}

	/** A 2 by 2 MER map looking along +x from (1, 2, 3): 5 m at pixel (0, 0), no range elsewhere. */
	static File mer() throws Exception {
		return PDSFiles.write("GROUP = GEOMETRIC_CAMERA_MODEL\r\nMODEL_TYPE = CAHV\r\n"
			+ "MODEL_COMPONENT_1 = (1.0, 2.0, 3.0)\r\nMODEL_COMPONENT_2 = (1.0, 0.0, 0.0)\r\n"
			+ "MODEL_COMPONENT_3 = (0.0, 1.0, 0.0)\r\nMODEL_COMPONENT_4 = (0.0, 0.0, 1.0)\r\n"
			+ "END_GROUP = GEOMETRIC_CAMERA_MODEL\r\nOBJECT = IMAGE\r\nLINES = 2\r\nLINE_SAMPLES = 2\r\n"
			+ "SAMPLE_TYPE = IEEE_REAL\r\nSAMPLE_BITS = 32\r\nBANDS = 1\r\nINVALID_CONSTANT = 0.0\r\n"
			+ "END_OBJECT = IMAGE\r\n", PDSFiles.floats(new float[] {5f, 0f, 0f, 0f}));
	}

	@Test
	public void infoSummarizesPathfinderMap() throws Exception {
		// Two points: (1, 2, 3) and one of all -100000, which the printout is expected to leave
		// out of the valid count.
		File file = pathfinder(2, 1, new float[] {1, 2, 3, -100000, -100000, -100000});
		ArrayList errors = new ArrayList();
		RangeMap map = RangeMap.getInstance(new String[] {file.getPath()}, errors);
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		RangeMapInfo.printInfo(map, new PrintStream(text));
		assertTrue(text.toString(), text.toString().indexOf("Number of valid points: 1") >= 0);
		// Zero tolerance, since a float written and read back is exact.
		assertArrayEquals(new float[] {1, 2, 3}, map.makeIndependentRangeMapReader().getRangePoint(new float[3], 0, 0), 0f);
	}

	@Test
	public void xOverlaySpansMapFromLowestToHighestX() throws Exception {
		// the image views register the overlay operations
		Class.forName("wits.core.downlink.view.image.ImageView");
		// Two points differing only in x: 1 at pixel 0 and 3 at pixel 1, so pixel 0 gets the
		// lowest colour and pixel 1 the highest.
		RangeMap map = new RangeMapPathfinder(pathfinder(2, 1, new float[] {1, 0, 1, 3, 0, 1}));
		RenderedOp overlay = map.createOverlayImage(ImageOp.constantByteImage(2, 1, (byte)0), OverlayRangeDescriptor.OVERLAY_X);
		// the lowest x takes colour 10, the highest colour 255
		assertArrayEquals(new int[] {0, 236, 10}, overlay.getData().getPixel(0, 0, new int[3]));
		assertArrayEquals(new int[] {254, 0, 1}, overlay.getData().getPixel(1, 0, new int[3]));
	}

	@Test
	public void merMapPlacesRangeAlongCameraRay() throws Exception {
		RangeMap map = RangeMap.getInstance(new String[] {mer().getPath()}, new ArrayList());
		RangeMap.RangeMapReader reader = map.makeIndependentRangeMapReader();
		// Range 5 from the centre x = 1 along the +x axis gives x = 6; y and z stay at the
		// centre's 2 and 3.
		assertArrayEquals(new double[] {6, 2, 3}, reader.getRangePoint(new double[3], 0, 0), 1e-9);
		// Pixel (1, 0) holds 0.0, the label's invalid constant.
		assertFalse(reader.isRangePointValid(1, 0));
	}

	@Test
	public void converterWritesShortPathfinderMap() throws Exception {
		File out = File.createTempFile("converted", ".xyz");
		out.deleteOnExit();
		// The test expects a map one point wide with two-byte samples; reading x back needs only
		// 0.01, allowing for the coarser samples.
		RangeMapConverter.main(new String[] {mer().getPath(), out.getPath(), "2"});
		RangeMapPathfinder map = new RangeMapPathfinder(out);
		assertEquals(1, map.getWidth());
		assertEquals(2, map.getSampleSize());
		assertEquals(6, map.makeIndependentRangeMapReader().getRangePoint(new float[3], 0, 0)[0], 0.01);
	}

	@Test
	public void reducerKeepsUpperLeftPointOfEachBlock() throws Exception {
		// Values 0 to 23, so each float names its own index; point (col, row) of this 4-wide map
		// starts at 3 × (row × 4 + col).
		float[] xyz = new float[4 * 2 * 3];
		for (int i = 0; i < xyz.length; i++)
			xyz[i] = i;
		File file = pathfinder(4, 2, xyz);
		RangeMapReducer.main(new String[] {file.getPath(), "2"});
		String path = file.getPath();
		// The reducer writes beside its input, with "-r2" before the extension; the substring
		// drops ".xyz".
		File reduced = new File(path.substring(0, path.length() - 4) + "-r2.xyz");
		reduced.deleteOnExit();
		RangeMapPathfinder map = new RangeMapPathfinder(reduced);
		assertEquals(2, map.getWidth());
		assertEquals(1, map.getHeight());
		// Reduced point (1, 0) is the upper-left of the block of columns 2–3, rows 0–1, i.e.
		// original (2, 0) at index 3 × 2 = 6, giving {6, 7, 8}.
		assertArrayEquals(new float[] {6, 7, 8}, map.makeIndependentRangeMapReader().getRangePoint(new float[3], 1, 0), 0f);
	}

	@Test
	public void simulatedMapMeetsPlaneInFrontOfCamera() throws Exception {
		// A camera at the origin looking along +x with (0, 0, 1) as its second vector, two angles
		// of π/2 and a 200 by 200 image.
		JCAHVCameraModel camera = new JCAHVCameraModel(new Point3d(), new Vector3d(1, 0, 0),
			new Vector3d(0, 0, 1), Math.PI / 2, Math.PI / 2, 200, 200);
		JImageContent content = new JImageContent();
		content.setNominalWidth(200);
		content.setNominalHeight(200);
		RangeMap.RangeMapReader reader =
			new SimulatedRangeMap(content, camera, 1.0, new Vector3d(1, 0, 0)).makeIndependentRangeMapReader();
		reader.seekToRangePoint(100, 100);
		// The centre pixel looks straight along the axis, so the range equals the plane distance
		// 1.
		assertEquals(1.0, reader.getNextRangeAsDouble(), 1e-6);
		reader.seekToRangePoint(0, 0);
		// With half-angles of 45°, the corner ray runs along (1, ±1, ±1) and meets x = 1 at
		// distance √3 ≈ 1.732; 0.02 allows for pixel 0 lying half a pixel in from the edge.
		assertEquals(Math.sqrt(3), reader.getNextRangeAsDouble(), 0.02);
	}
}
