/*
 * Initialises preferences once on a fresh temporary database root. Each test then builds an image
 * content in memory, and place copies that content's files into the data area. The first test
 * evaluates band expressions on a 2 by 1 image with two bands. The second test gives the content
 * both a Pathfinder range map and a surface normal map. It checks that the normal at a pixel comes
 * from the normal map.
 */
package wits.core.downlink.content;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;

import wits.core.common.preferences.WITSPreferences;
import wits.core.common.xmlutil.JDBFile;
import wits.core.downlink.jai.PDSFiles;
import wits.core.downlink.wdml.gen.DatasetFile;
import wits.core.downlink.wdml.gen.types.CameraFrameID;

/**
 * An image data state as the views use it: band arithmetic on its datasets, its range map and normal map.
 */
public class JImageContentTest {

	@BeforeClass
	public static void useMissionDatabase() throws Exception {
		// Deleting the temporary file leaves a unique path that does not exist yet, which is then
		// used as the database root.
		File db = File.createTempFile("witsdb", "");
		db.delete();
		WITSPreferences.init(new String[] {"-missionType", "mer", "-missionInstance", "test", "-dbRoot", db.getPath()});
	}

	/** Copies a file into the data root and returns it as the data state refers to it. */
	private static JDBFile place(File source, String path) throws Exception {
		// The relative path is resolved inside the data area. Parent directories are created, and
		// the copy is marked for deletion on exit.
		JDBFile dbFile = new JDBFile(path, JDBFile.DATA);
		File file = dbFile.getAbsoluteFile();
		file.getParentFile().mkdirs();
		file.deleteOnExit();
		FileInputStream in = new FileInputStream(source);
		FileOutputStream out = new FileOutputStream(file);
		out.write(in.readAllBytes());
		in.close();
		out.close();
		return dbFile;
	}

	@Test
	public void bandArithmeticKeepsOperandOrder() throws Exception {
		// a 2 by 1 image of two bands: 10 and 25 at every pixel
		File pds = PDSFiles.write("OBJECT = IMAGE\r\nLINES = 1\r\nLINE_SAMPLES = 2\r\nBANDS = 2\r\n"
			+ "BAND_STORAGE_TYPE = BAND_SEQUENTIAL\r\nSAMPLE_TYPE = UNSIGNED_INTEGER\r\nSAMPLE_BITS = 8\r\nEND_OBJECT = IMAGE\r\n",
			new byte[] {10, 10, 25, 25});
		JDataset dataset = new JDataset();
		dataset.setFrame(CameraFrameID.LEFT);
		dataset.setProductName("");
		dataset.setScale(1f);
		DatasetFile datasetFile = new DatasetFile();
		datasetFile.setScale(1f);
		datasetFile.setDataFile(place(pds, "bands.img"));
		dataset.addDatasetFile(datasetFile);
		JImageContent content = new JImageContent();
		content.addDataset(dataset);

		// left[n] and l[n] both select band n of the left frame, counting from 1. At pixel (1, 0),
		// (25 − 10) × 2 = 30.
		assertEquals(30, content.arithmeticExpressionImage("(left[2] - l[1]) * 2", 1f).getData().getSample(1, 0, 0));
		// 25 / (10 / 2) = 5. Division results are not rounded down to whole numbers before the
		// next step.
		assertEquals(5, content.arithmeticExpressionImage("l[2] / (l[1] / 2)", 1f).getData().getSample(0, 0, 0));
		// unary minus negates, here a float quotient: -(25 / 10) * -4
		assertEquals(10, content.arithmeticExpressionImage("-(l[2] / l[1]) * -4", 1f).getData().getSample(0, 0, 0));
	}

	@Test
	public void normalMapOverridesRangeMapNormals() throws Exception {
		File range = File.createTempFile("range", ".xyz");
		range.deleteOnExit();
		DataOutputStream out = new DataOutputStream(new FileOutputStream(range));
		// The range file holds two ints, 1 and 2, followed by six floats, 1 through 6, which gives
		// three values for each of the 2 by 1 pixels.
		out.writeInt(1);
		out.writeInt(2);
		for (int i = 0; i < 6; i++)
			out.writeFloat(i + 1);
		out.close();
		File normals = PDSFiles.write("OBJECT = IMAGE\r\nLINES = 1\r\nLINE_SAMPLES = 2\r\nBANDS = 3\r\n"
			+ "SAMPLE_TYPE = IEEE_REAL\r\nSAMPLE_BITS = 32\r\nEND_OBJECT = IMAGE\r\n",
			PDSFiles.floats(new float[] {0, 0, 1, 0.6f, 0, 0.8f}));

		JImageContent content = new JImageContent();
		// The nominal 2 by 1 size matches both the range file and the normal map.
		content.setNominalWidth(2);
		content.setNominalHeight(1);
		JRangeMap rangeMap = new JRangeMap();
		rangeMap.setRangeMapType("Pathfinder");
		rangeMap.setRangeMapDBFile(place(range, "range.xyz"));
		content.setRangeMap(rangeMap);
		content.setSurfaceNormalMap(place(normals, "normals.img"));

		assertEquals(2, content.getCorrespondingRangeMap().getWidth());
		// getNormal fills the array it is given for pixel x = 1, y = 0. The expected values come
		// from the normal map rather than from the range points.
		assertArrayEquals(new double[] {0.6, 0, 0.8}, content.getNormal(new double[3], 1, 0), 1e-6);
	}
}
