/*
 * Writes a small PIC file, a header of two ints followed by six pixel bytes, runs the PIC program
 * on it, and checks that the test.pic it writes in the working directory matches the input byte
 * for byte.
 */
package wits.core.downlink.jai;

import static org.junit.Assert.assertArrayEquals;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.junit.Test;

/**
 * The PIC program shows a PIC image and writes it back out as test.pic.
 */
public class PICImageTest {

	@Test
	public void showsAndRewritesPICImage() throws Exception {
		File file = File.createTempFile("image", ".pic");
		file.deleteOnExit();
		DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
		// The header ints 2 and 3 go with the 6 = 2 * 3 pixel bytes that follow. The byte 200
		// checks that a value above 127 survives the copy.
		out.writeInt(2);
		out.writeInt(3);
		out.write(new byte[] {1, 2, 3, 4, 5, (byte)200});
		out.close();

		File written = new File("test.pic");
		written.deleteOnExit();
		PICImage.main(new String[] {file.getPath()});

		// 14 bytes: 8 for the two header ints and 6 for the pixels.
		byte[] original = new byte[14];
		byte[] copy = new byte[14];
		new FileInputStream(file).read(original);
		FileInputStream in = new FileInputStream(written);
		in.read(copy);
		in.close();
		assertArrayEquals(original, copy);
	}
}
