package wits.core.downlink.jai;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Writes small PDS files for the tests: a label of one 512-byte record, then the data.
 */
public class PDSFiles {

	public static File write(String label, byte[] data) throws IOException {
		return write("^IMAGE", label, data);
	}

	/** Points at the data with the given pointer, such as ^QUBE. */
	public static File write(String pointer, String label, byte[] data) throws IOException {
		String text = "PDS_VERSION_ID = PDS3\r\nRECORD_TYPE = FIXED_LENGTH\r\nRECORD_BYTES = 512\r\n"
			+ "FILE_RECORDS = 2\r\nLABEL_RECORDS = 1\r\n" + pointer + " = 2\r\n" + label + "END\r\n";
		byte[] record = new byte[512];
		java.util.Arrays.fill(record, (byte)' ');
		System.arraycopy(text.getBytes("US-ASCII"), 0, record, 0, text.length());
		File file = File.createTempFile("pds", ".img");
		file.deleteOnExit();
		FileOutputStream out = new FileOutputStream(file);
		out.write(record);
		out.write(data);
		out.close();
		return file;
	}

	/** Returns the big-endian bytes of the floats. */
	public static byte[] floats(float[] values) {
		ByteBuffer buffer = ByteBuffer.allocate(values.length * 4);
		buffer.asFloatBuffer().put(values);
		return buffer.array();
	}
}
