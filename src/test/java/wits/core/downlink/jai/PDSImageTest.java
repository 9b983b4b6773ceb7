/*
 * Checks PDS support in three ways: label parsing by PDSHeader, image and qube loading through
 * FileloadOpCache as the image views do it, and conversion of a PDS image to JPEG by
 * PDSToJPEGConverter. Each PDS file comes from PDSFiles, which puts the label in one 512-byte
 * record with the data after it. The helper image builds a 16-bit image whose 12-bit mask must be
 * applied to read the expected values back.
 */
package wits.core.downlink.jai;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;

import javax.imageio.ImageIO;
import javax.media.jai.RenderedOp;

import org.junit.Test;

import wits.core.downlink.content.FileloadOpCache;

/**
 * PDS labels and images, as the image views load them and as the command-line programs convert them.
 */
public class PDSImageTest {

	/**
	 * The label of a 4 by 4, one-band, 16-bit big-endian image whose SAMPLE_BIT_MASK keeps only
	 * the low 12 bits.
	 */
	private static final String IMAGE = "OBJECT = IMAGE\r\nLINES = 4\r\nLINE_SAMPLES = 4\r\nBANDS = 1\r\n"
		+ "BAND_STORAGE_TYPE = BAND_SEQUENTIAL\r\nSAMPLE_TYPE = MSB_UNSIGNED_INTEGER\r\nSAMPLE_BITS = 16\r\n"
		+ "SAMPLE_BIT_MASK = 2#0000111111111111#\r\nEND_OBJECT = IMAGE\r\n";

	/** A 4 by 4 image of the values 0 to 15, each with bits above the mask set. */
	private static File image(String groups) throws Exception {
		// 16 samples of 2 bytes each make 32 bytes. Sample i is 0xF000 | i * 256, so the mask
		// drops the top nibble and leaves i * 256, at most 15 * 256 = 3840, below 4096.
		ByteBuffer data = ByteBuffer.allocate(32);
		for (int i = 0; i < 16; i++)
			data.putShort((short)(0xF000 | i * 256));
		// The groups are placed ahead of the IMAGE object, so a test can add label groups without
		// changing the image itself.
		return PDSFiles.write(groups + IMAGE, data.array());
	}

	@Test
	public void headerParsesGroupsListsAndUnits() throws Exception {
		// The label mixes a value with a unit in angle brackets, a quoted string broken over two
		// lines, a comment, and a group whose list runs onto a second line. The data is empty
		// because only the header is read.
		File file = PDSFiles.write("EXPOSURE_DURATION = 12 <ms>\r\nNOTE = \"two\r\nlines\"\r\n/* comment */\r\n"
			+ "GROUP = GEOMETRIC_CAMERA_MODEL\r\nMODEL_COMPONENT_1 = (1.0, 2.5,\r\n-3)\r\n"
			+ "END_GROUP = GEOMETRIC_CAMERA_MODEL\r\n" + IMAGE, new byte[0]);
		PDSHeader header = new PDSHeader(file.getPath());
		// 512 and the 2 records on the next line come from the fixed start of every label that
		// PDSFiles writes.
		assertEquals(512, header.getBytesPerRecord());
		assertEquals(2, header.getTotalRecords());
		assertEquals(12, header.getLabelValuePair("EXPOSURE_DURATION").getIntValue());
		// The line break inside the quoted value comes back as a single space.
		assertEquals("two lines", header.getLabelValuePair("NOTE").getStringValue());
		PDSHeader.PDSGroup group = (PDSHeader.PDSGroup)header.getGroups().get("GEOMETRIC_CAMERA_MODEL");
		assertArrayEquals(new float[] {1.0f, 2.5f, -3f}, group.getField("MODEL_COMPONENT_1").getFloatArrayValue(), 0f);
		PDSHeader.PDSObject object = (PDSHeader.PDSObject)header.getObjects().get("IMAGE");
		assertEquals(4, object.getField("LINE_SAMPLES").getIntValue());
	}

	@Test
	public void viewsLoadTwelveBitImages() throws Exception {
		RenderedOp image = (RenderedOp)new FileloadOpCache().get(image("").getPath(), 0, 0);
		Raster data = image.getData();
		assertEquals(4, image.getWidth());
		// Sample (1, 2) is index 2 * 4 + 1 = 9 of the row-major data, so it reads 9 * 256 once the
		// mask removes the 0xF000 bits.
		assertEquals(9 * 256, data.getSample(1, 2, 0));
		// 12 is the number of one bits in the mask, not the 16 of SAMPLE_BITS.
		assertEquals(new Integer(12), image.getProperty("bitsperpixel"));
	}

	@Test
	public void viewsScaleAveragedImagesBackUp() throws Exception {
		String groups = "GROUP = IMAGE_REQUEST_PARMS\r\nPIXEL_AVERAGING_WIDTH = 2\r\nEND_GROUP = IMAGE_REQUEST_PARMS\r\n";
		RenderedOp image = (RenderedOp)new FileloadOpCache().get(image(groups).getPath(), 0, 0);
		// With a pixel averaging width of 2 in the label, the 4-sample-wide image is loaded 8
		// wide.
		assertEquals(8, image.getWidth());
	}

	@Test
	public void viewsLoadSpectralQubesWithPointingSuffixes() throws Exception {
		// Two pixels, each with 3 band items and 3 suffix items of 4 bytes, make 48 bytes. Because
		// BAND is the first axis, each pixel's bands are stored together, followed by its
		// suffixes.
		ByteBuffer data = ByteBuffer.allocate(2 * 6 * 4);
		for (int pixel = 0; pixel < 2; pixel++) {
			// Pixel p holds bands 3p+1, 3p+2 and 3p+3, so pixel 1 holds 4, 5 and 6.
			data.putFloat(3 * pixel + 1).putFloat(3 * pixel + 2).putFloat(3 * pixel + 3);
			// The suffixes in the order of BAND_SUFFIX_NAME: an int 7+p for ICK, then azimuth 10+p
			// and elevation 20+p as floats.
			data.putInt(7 + pixel).putFloat(10 + pixel).putFloat(20 + pixel);
		}
		File file = PDSFiles.write("PRODUCT_TYPE = EMISSIVITY\r\nINST_CMD_DWELL = 1\r\nINST_CMD_CO_ADD = 1\r\n"
			+ "GROUP = BAND_BIN\r\nBAND_BIN_CENTER = (200.0, 300.0, 400.0)\r\nEND_GROUP = BAND_BIN\r\n"
			+ "OBJECT = SPECTRAL_QUBE\r\nAXIS_NAME = (BAND, SAMPLE, LINE)\r\nCORE_ITEMS = (3, 2, 1)\r\n"
			+ "CORE_ITEM_TYPE = IEEE_REAL\r\nSUFFIX_BYTES = 4\r\nSUFFIX_ITEMS = (3, 0, 0)\r\n"
			+ "BAND_SUFFIX_NAME = (ICK, AZIMUTH, ELEVATION)\r\nEND_OBJECT = SPECTRAL_QUBE\r\n", data.array());
		RenderedOp qube = (RenderedOp)new FileloadOpCache().get(file.getPath(), 0, 0);
		// Band 2 of pixel (1, 0) is 3 * 1 + 3 = 6, which shows the suffixes are not read as bands.
		assertEquals(6f, qube.getData().getSampleFloat(1, 0, 2), 0f);
		// The azimuth suffix of each pixel is gathered into a property: 10 for pixel 0 and 11 for
		// pixel 1.
		assertArrayEquals(new double[] {10, 11}, (double[])qube.getProperty("azimuth"), 0);
		// 400 is the largest BAND_BIN_CENTER entry.
		assertEquals(new Double(400), qube.getProperty("maxwavenumber"));
	}

	@Test
	public void viewsLoadPlainQubes() throws Exception {
		// The data is reached through ^QUBE instead of ^IMAGE. The qube has one band, two samples
		// and no suffix items, so the data is the floats 5 and 7 and nothing else.
		File file = PDSFiles.write("^QUBE", "PRODUCT_TYPE = RDR\r\nINST_CMD_DWELL = 1\r\nINST_CMD_CO_ADD = 1\r\n"
			+ "OBJECT = QUBE\r\nAXIS_NAME = (BAND, SAMPLE, LINE)\r\nCORE_ITEMS = (1, 2, 1)\r\n"
			+ "CORE_ITEM_TYPE = IEEE_REAL\r\nSUFFIX_BYTES = 4\r\nSUFFIX_ITEMS = (0, 0, 0)\r\nEND_OBJECT = QUBE\r\n",
			PDSFiles.floats(new float[] {5f, 7f}));
		RenderedOp qube = (RenderedOp)new FileloadOpCache().get(file.getPath(), 0, 0);
		assertEquals(7f, qube.getData().getSampleFloat(1, 0, 0), 0f);
	}

	@Test
	public void convertsToDownsampledJPEG() throws Exception {
		File file = image("");
		// Given 2 as its second argument, the converter writes the 4 by 4 image out as 2 by 2.
		PDSToJPEGConverter.main(new String[] {file.getPath(), "2"});
		String path = file.getPath();
		// The JPEG is written beside the input, with the input's extension replaced by .JPG.
		File jpeg = new File(path.substring(0, path.lastIndexOf('.')) + ".JPG");
		jpeg.deleteOnExit();
		BufferedImage written = ImageIO.read(new FileInputStream(jpeg));
		assertEquals(2, written.getWidth());
		assertEquals(2, written.getHeight());
	}

	@Test
	public void convertsAFileWithoutExtensionBesideIt() throws Exception {
		// The temporary file's name is reused for a directory, by deleting the file and making a
		// directory under the same path.
		File dir = File.createTempFile("pds", ".dir");
		dir.delete();
		dir.mkdir();
		File file = new File(dir, "image");
		// The image is renamed to a name without an extension, so the converter has to append .JPG
		// rather than replace an extension.
		image("").renameTo(file);
		PDSToJPEGConverter.main(new String[] {file.getPath(), "2"});
		File jpeg = new File(dir, "image.JPG");
		file.deleteOnExit();
		jpeg.deleteOnExit();
		dir.deleteOnExit();
		// With no extension to go by, the file must still be recognised as PDS.
		assertEquals(true, PDSImage.isPDSFormat(file));
		assertEquals(2, ImageIO.read(jpeg).getWidth());
	}
}
