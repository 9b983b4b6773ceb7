/*
 * Writes a 20 by 20 range map and converts it into a VST file with two levels of detail and a
 * texture name. The file is checked through the info printout. It is then reduced to one level,
 * written as a new file, and checked again.
 */
package wits.core.downlink.data.vst;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * Terrain meshes: a range map made into a VST file of two levels of detail, read back, and cut to one.
 */
public class VSTTest {

	/**
	 * Captures the printout as text for substring checks.
	 */
	private static String info(File vst) throws Exception {
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		VSTInfo.printInfo(vst, new PrintStream(text));
		return text.toString();
	}

	@Test
	public void convertsRangeMapAndReducesLevels() throws Exception {
		File range = File.createTempFile("range", ".xyz");
		range.deleteOnExit();
		DataOutputStream out = new DataOutputStream(new FileOutputStream(range));
		// Header of height then width, then 400 points on a 0.1 grid whose z cycles 0, 0.01, 0.02
		// so the surface is not flat.
		out.writeInt(20);
		out.writeInt(20);
		for (int i = 0; i < 400; i++) {
			out.writeFloat(i % 20 * 0.1f);
			out.writeFloat(i / 20 * 0.1f);
			out.writeFloat((i % 3) * 0.01f);
		}
		out.close();
		// The VST file goes beside the range file with its extension swapped.
		File vst = new File(range.getPath().replaceAll("\\.xyz$", ".vst"));
		vst.deleteOnExit();

		RangeToVST.main(new String[] {vst.getPath(), "2", "texture.jpg", "-NoGUI", range.getPath()});
		String text = info(vst);
		assertTrue(text, text.indexOf("numLOD: 2") >= 0);
		assertTrue(text, text.indexOf("texture.jpg") >= 0);

		VSTReducer.main(new String[] {vst.getPath(), "1"});
		// The reducer writes beside its input with "-1LOD" before the extension.
		File reduced = new File(vst.getPath().replaceAll("\\.vst$", "-1LOD.vst"));
		reduced.deleteOnExit();
		text = info(reduced);
		assertTrue(text, text.indexOf("numLOD: 1") >= 0);
		// No "Decoding LOD 1" line means the second level is gone.
		assertTrue(text, text.indexOf("Decoding LOD 1") < 0);
	}
}
