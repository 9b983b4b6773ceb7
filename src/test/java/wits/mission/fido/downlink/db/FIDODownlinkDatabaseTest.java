/*
 * Each test starts a FIDO mission on a fresh results instance, writes an image and a wits.info of
 * "key= value" lines into a site directory, and reads the image's mission state through the
 * downlink database. The first test checks values and unit conversion. The second checks that odd
 * lines do not stop the lines after them. The third checks that a second image named left.jpg
 * joins the pair.
 */
package wits.mission.fido.downlink.db;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import junit.framework.TestCase;

import wits.core.Mission;
import wits.core.common.state.JMissionState;
import wits.core.common.xmlutil.JDBFile;
import wits.mission.TestInstance;
import wits.mission.fido.downlink.content.FIDOImageContent;

/**
 * A FIDO result image's mission state read from the wits.info beside it.
 */
public class FIDODownlinkDatabaseTest extends TestCase
{
	public void testMissionStateImportedFromWitsInfo() throws Exception
	{
		File site = new File(TestInstance.start("fido", "results", null), "results/sites/site3");
		site.mkdirs();
		// The image is left empty, since this test reads only the mission state and not pixels.
		new File(site, "left-bw-hi.jpg").createNewFile();
		TestInstance.write(new File(site, "wits.info"), "roverSolNumber= 12\nroverPanoramaSiteNumber= 3\nroverLocationSiteNumber= 7\ninstID= 8\n"
			+ "roverLocalPositionX= 250.0\nroverLocalPositionY= -100\n");

		JMissionState state = Mission.getMission().getDownlinkDatabase()
			.importMissionState(new JDBFile("results/sites/site3/left-bw-hi.jpg", JDBFile.DATA));

		assertEquals(12, state.getSol());
		// The panorama site number 3 and the location site number 7 come out joined with a comma
		// as the motion counter.
		assertEquals("3,7", state.getMotionCounter());
		assertEquals("navcam", state.getInstrumentName());
		// wits.info gives centimetres
		assertEquals(2.5, state.lookupCoordinateFrame("ROVER").getTranslation().getX(), 0.0);
		// Likewise -100 becomes -1.0: each local position value is divided by 100 into the ROVER
		// frame's translation.
		assertEquals(-1.0, state.lookupCoordinateFrame("ROVER").getTranslation().getY(), 0.0);
	}

	/** A timetag with no value and a dashed date neither stop the lines after them. */
	public void testOddValuesDoNotStopTheImport() throws Exception
	{
		File site = new File(TestInstance.start("fido", "results", null), "results/sites/site3");
		site.mkdirs();
		new File(site, "left-bw-hi.jpg").createNewFile();
		TestInstance.write(new File(site, "wits.info"), "timetag= \nacquired= 2003-12-01\nroverSolNumber= 12\n");

		JMissionState state = Mission.getMission().getDownlinkDatabase()
			.importMissionState(new JDBFile("results/sites/site3/left-bw-hi.jpg", JDBFile.DATA));

		assertEquals(12, state.getSol());
		assertEquals("2003-12-01", state.getString("acquired", null));
	}

	/** An image beside the pair named by its eye alone, left.jpg, joins the pair with an empty product name. */
	public void testImageNamedByItsEyeAloneJoinsThePair() throws Exception
	{
		File site = new File(TestInstance.start("fido", "results", null), "results/sites/site4");
		site.mkdirs();
		// Both images are written as real 320 by 240 greyscale JPEGs rather than empty files.
		BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_BYTE_GRAY);
		ImageIO.write(image, "jpg", new File(site, "left-bw-hi.jpg"));
		ImageIO.write(image, "jpg", new File(site, "left.jpg"));
		TestInstance.write(new File(site, "wits.info"), "roverSolNumber= 12\ninstID= 8\n");
		JDBFile pair = new JDBFile("results/sites/site4/left-bw-hi.jpg", JDBFile.DATA);

		FIDOImageContent content = new FIDOImageContent();
		content.populateGreyscaleStereoImagePair(pair, Mission.getMission().getDownlinkDatabase().importMissionState(pair));

		// Two datasets come back; the second has an empty product name, as its file name holds
		// only the eye, and a scale of 0.5.
		assertEquals(2, content.getDatasetCount());
		assertEquals("", content.getDataset(1).getProductName());
		assertEquals(0.5f, content.getDataset(1).getScale(), 0f);
	}
}
