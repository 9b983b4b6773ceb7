/*
 * Creates empty files under a sol directory and checks which of them the downlink database lists
 * as EDRs.
 */
package wits.mission.mer.downlink.db;

import java.io.File;
import java.util.Vector;

import junit.framework.TestCase;

import wits.core.Mission;
import wits.core.common.xmlutil.JDBFile;
import wits.mission.TestInstance;

/**
 * EDRs found under the MER data root's downlink directory.
 */
public class MERDownlinkDatabaseTest extends TestCase
{
	public void testLatestVersionOfEachEDRIsFound() throws Exception
	{
		File sol = new File(TestInstance.start("mer", "edrs", null), "downlink/sol012");
		File skipped = new File(sol, "edrgen");
		skipped.mkdirs();
		// Two versions of one product (M1 and M2 before .IMG), another product, a label and a text
		// file. Only M2 and the other image are expected.
		String[] names = {"1N123456789FFL0200P1234L0M1.IMG", "1N123456789FFL0200P1234L0M2.IMG",
			"1M123456789EFF0300P2345M1M1.IMG", "1N123456789FFL0200P1234L0M1.LBL", "notes.txt"};
		for (int i = 0; i < names.length; i++)
			new File(sol, names[i]).createNewFile();
		// An image under the edrgen subdirectory must not be listed.
		new File(skipped, "1F123456789FFL0200P1234L0M1.IMG").createNewFile();

		Vector edrs = Mission.getMission().getDownlinkDatabase().getDBFilesForEDRs(null);

		assertEquals(2, edrs.size());
		assertTrue(edrs.contains(new JDBFile("downlink/sol012/1N123456789FFL0200P1234L0M2.IMG", JDBFile.DATA)));
		assertTrue(edrs.contains(new JDBFile("downlink/sol012/1M123456789EFF0300P2345M1M1.IMG", JDBFile.DATA)));
	}
}
