package wits.core.downlink.db;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import junit.framework.TestCase;

import org.exolab.castor.mapping.Mapping;

import wits.core.common.content.Content;
import wits.core.common.content.ContentObserverAdapter;
import wits.core.common.xmlutil.JDBFile;
import wits.core.downlink.content.JImageContent;
import wits.core.downlink.tocml.JTOCEntry;
import wits.core.downlink.tocml.JTOCML;
import wits.core.downlink.wdml.gen.Dataset;
import wits.core.downlink.wdml.WDML;
import wits.mission.TestInstance;
import wits.mission.mer.EDRs;
import wits.mission.mer.MER;
import wits.mission.mer.common.state.MERFrameRepository;

/**
 * The downlink import: a MER stereo pair of EDRs turned into a mission state, a data state and
 * the TOC entries of its site and sol.
 */
public class DataStateManagerTest extends TestCase
{
	public void testMERStereoPairBecomesOneDataState() throws Exception
	{
		File root = TestInstance.start("mer", "import", null);
		TestInstance.write(new File(root, MERFrameRepository.RMC_MASTER_DIRECTORY + "/sites.svf"), "<rmc_file/>");
		MER.reinstantiate();
		EDRs.write(new File(root, "downlink/sol012/1N123456789FFL0200P1234L0M1.IMG"));
		EDRs.write(new File(root, "downlink/sol012/1N123456789FFL0200P1234R0M1.IMG"));

		DataStateManager.getInstance().createDataState(new JDBFile("downlink", JDBFile.DATA));

		assertTrue(new File(root, "common/state/123456789.000.msml").exists());
		String dataState = "downlink/sols/sol-12/NAVCAM/1N123456789FFL0200P1234L0M1/data.wdml";
		JImageContent content = (JImageContent)load(root, dataState, WDML.getWDMLMapping());
		assertEquals(2, content.getDatasetCount());
		assertEquals(2, content.getCameraModelCount());
		assertEquals("left", content.getDefaultDataset());
		JTOCML toc = (JTOCML)load(root, "downlink/toc/sol-12.tocml", JTOCML.getTOCMLMapping());
		JTOCEntry entry = (JTOCEntry)toc.getTOCEntry(0);
		assertEquals(1, toc.getTOCEntryCount());
		assertEquals(2, entry.getSite());
		assertEquals(4, entry.getPosition());
		assertEquals("NAVCAM", entry.getInstrument());
		assertEquals(new JDBFile(dataState, JDBFile.NORMAL), entry.getDataStateFile());
	}

	/** A Pancam pair without a full colour set shows each eye's preferred filter by default. */
	public void testPancamPairDefaultsToEachEyesPreferredFilter() throws Exception
	{
		File root = TestInstance.start("mer", "pancam", null);
		TestInstance.write(new File(root, MERFrameRepository.RMC_MASTER_DIRECTORY + "/sites.svf"), "<rmc_file/>");
		MER.reinstantiate();
		String[] eyeFilters = {"L2", "L8", "R1", "R8"};
		for (int i = 0; i < eyeFilters.length; i++) {
			// sol 13 at another time, so this import shares no TOC or mission state with the stereo pair test
			File edr = new File(root, "downlink/sol013/1P123456790FFL0200P2345" + eyeFilters[i] + "M1.IMG");
			EDRs.write(edr);
			String label = new String(Files.readAllBytes(edr.toPath()), "US-ASCII");
			Files.write(edr.toPath(), label.replace("= 12\r", "= 13\r").replace("123456789.", "123456790.").getBytes("US-ASCII"));
		}

		DataStateManager.getInstance().createDataState(new JDBFile("downlink", JDBFile.DATA));

		JImageContent content = (JImageContent)load(root, "downlink/sols/sol-13/NAVCAM/1P123456790FFL0200P2345L2M1/data.wdml", WDML.getWDMLMapping());
		String defaults = "";
		for (int i = 0; i < content.getDatasetCount(); i++) {
			Dataset dataset = content.getDataset(i);
			if (dataset.getProductName().equals(""))
				defaults += ((JDBFile)dataset.getDatasetFile(0).getDataFile()).getRelativeFile().getName().substring(23, 25) + " ";
		}
		assertEquals("L8 R8 ", defaults);
	}

	/** Reads a copy of the file written, as the file itself is cached with the content written. */
	private static Content load(File root, String path, Mapping mapping) throws Exception
	{
		Files.copy(new File(root, path).toPath(), new File(root, path + ".read").toPath(), StandardCopyOption.REPLACE_EXISTING);
		return Content.getContent(new ContentObserverAdapter(), new JDBFile(path + ".read", JDBFile.NORMAL), mapping);
	}
}
