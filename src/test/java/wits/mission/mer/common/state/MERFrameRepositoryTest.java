/*
 * Writes a site vector file with two telemetry solutions and one localization solution, builds a
 * fresh MER mission over it, and checks the SITE frames its repository reports, including a site
 * index that has no frame.
 */
package wits.mission.mer.common.state;

import java.io.File;

import javax.vecmath.Point3d;
import javax.vecmath.Quat4d;

import junit.framework.TestCase;

import wits.mission.TestInstance;
import wits.mission.mer.MER;

/**
 * SITE frames built from the RMC master site vector file.
 */
public class MERFrameRepositoryTest extends TestCase
{
	public void testSiteFramesAccumulateTelemetrySolutions() throws Exception
	{
		// Solution 1 sits at (1, 0, 0) from site 0. Solution 2 is a localization solution with a
		// far offset. Solution 3 adds (0, 2, 0) and a half turn about z.
		TestInstance.write(new File(TestInstance.start("mer", "rmc", null), MERFrameRepository.RMC_MASTER_DIRECTORY + "/sites.svf"),
			"<rmc_file><origination solution_id=\"telemetry\" user=\"ops\"/>"
			+ "<solution solution_id=\"telemetry\" name=\"SITE\" index1=\"1\"><reference_frame name=\"SITE\" index1=\"0\"/>"
			+ "<offset x=\"1\" y=\"0\" z=\"0\"/><orientation s=\"1\" v1=\"0\" v2=\"0\" v3=\"0\"/></solution>"
			+ "<solution solution_id=\"localization\" name=\"SITE\" index1=\"2\"><offset x=\"9\" y=\"9\" z=\"9\"/>"
			+ "<orientation s=\"1\" v1=\"0\" v2=\"0\" v3=\"0\"/></solution>"
			+ "<solution solution_id=\"telemetry\" name=\"SITE\" index1=\"3\"><offset x=\"0\" y=\"2\" z=\"0\"/>"
			+ "<orientation s=\"0\" v1=\"0\" v2=\"0\" v3=\"1\"/></solution></rmc_file>");

		MERFrameRepository frames = MER.reinstantiate().getFrameRepository();

		// Site 2 is expected at (1, 0, 0), not at the localization offset. Site 3 is expected at
		// (1, 0, 0) + (0, 2, 0).
		assertEquals(new Point3d(1, 0, 0), frames.getSiteFrameTranslation(2));
		assertEquals(new Point3d(1, 2, 0), frames.getSiteFrameTranslation(3));
		// Quat4d takes x, y, z, w, so the file's s becomes w and its v3 becomes z.
		assertEquals(new Quat4d(0, 0, 1, 0), frames.getSiteFrameRotation(3));
		assertNull(frames.getSiteFrameTranslation(4));
	}
}
