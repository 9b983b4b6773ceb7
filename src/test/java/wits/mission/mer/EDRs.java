package wits.mission.mer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/**
 * Writes small MER camera EDRs for the tests: a PDS label of one 2048-byte record with the
 * telemetry the mission state reads, then a 4 by 4 image of 8-bit samples.
 */
public class EDRs
{
	/** The rover's telemetry: site 2, drive 4, sol 12, the arm, chassis, mast and antenna angles. */
	private static final String TELEMETRY = "PLANET_DAY_NUMBER = 12\r\nROVER_MOTION_COUNTER = (2, 4, 0, 7, 9)\r\n"
		+ "SPACECRAFT_CLOCK_START_COUNT = \"123456789.000\"\r\nSEQUENCE_ID = \"n0200\"\r\n"
		+ "GROUP = ROVER_COORDINATE_SYSTEM\r\nORIGIN_OFFSET_VECTOR = (1.0, 2.0, 0.0)\r\n"
		+ "ORIGIN_ROTATION_QUATERNION = (1.0, 0.0, 0.0, 0.0)\r\nEND_GROUP = ROVER_COORDINATE_SYSTEM\r\n"
		+ "GROUP = IDD_ARTICULATION_STATE\r\nARTICULATION_DEVICE_ANGLE = (0 <rad>, 0 <rad>, 0 <rad>, 0 <rad>, 0 <rad>,"
		+ " 0.1 <rad>, 0.2 <rad>, 0.3 <rad>, 0.4 <rad>, 0.5 <rad>)\r\nEND_GROUP = IDD_ARTICULATION_STATE\r\n"
		+ "GROUP = CHASSIS_ARTICULATION_STATE\r\nARTICULATION_DEVICE_ANGLE = (0.01 <rad>, 0.02 <rad>, 0.03 <rad>,"
		+ " 0.04 <rad>, 0.05 <rad>, 0.06 <rad>, 0.07 <rad>)\r\nEND_GROUP = CHASSIS_ARTICULATION_STATE\r\n"
		+ "GROUP = PMA_ARTICULATION_STATE\r\nARTICULATION_DEVICE_ANGLE = (0.1 <rad>, 0.2 <rad>)\r\nEND_GROUP = PMA_ARTICULATION_STATE\r\n"
		+ "GROUP = HGA_ARTICULATION_STATE\r\nARTICULATION_DEVICE_ANGLE = (0.3 <rad>, 0.4 <rad>)\r\nEND_GROUP = HGA_ARTICULATION_STATE\r\n";

	/** Writes the EDR of the given name, taking the product and camera from the name. */
	public static void write(File file) throws Exception
	{
		String name = file.getName();
		String label = "PDS_VERSION_ID = PDS3\r\nRECORD_TYPE = FIXED_LENGTH\r\nRECORD_BYTES = 2048\r\n"
			+ "FILE_RECORDS = 2\r\nLABEL_RECORDS = 1\r\n^IMAGE = 2\r\nPRODUCT_ID = \"" + name.substring(0, 27) + "\"\r\n"
			+ "INSTRUMENT_ID = \"NAVCAM_" + (name.charAt(23) == 'L' ? "LEFT" : "RIGHT") + "\"\r\n" + TELEMETRY
			+ "GROUP = GEOMETRIC_CAMERA_MODEL\r\nMODEL_COMPONENT_1 = (0.5, 0.0, -1.5)\r\nMODEL_COMPONENT_2 = (1.0, 0.0, 0.0)\r\n"
			+ "MODEL_COMPONENT_3 = (2.0, 100.0, 0.0)\r\nMODEL_COMPONENT_4 = (2.0, 0.0, 100.0)\r\nEND_GROUP = GEOMETRIC_CAMERA_MODEL\r\n"
			+ "OBJECT = IMAGE\r\nLINES = 4\r\nLINE_SAMPLES = 4\r\nBANDS = 1\r\nBAND_STORAGE_TYPE = BAND_SEQUENTIAL\r\n"
			+ "SAMPLE_TYPE = MSB_UNSIGNED_INTEGER\r\nSAMPLE_BITS = 8\r\nEND_OBJECT = IMAGE\r\nEND\r\n";
		byte[] record = new byte[2048 + 16];
		Arrays.fill(record, 0, 2048, (byte)' ');
		System.arraycopy(label.getBytes("US-ASCII"), 0, record, 0, label.length());
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(record);
		out.close();
	}
}
