/*
 * Imports a mission state from a NAVCAM EDR through the downlink database, marshals it to MSML,
 * and reads a copy back as content. It then checks that the instrument, sol, site, joint angles,
 * bogie, differential and rover translation survive the round trip. The site vector file is
 * written with no solutions.
 */
package wits.mission.mer.common.state;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import junit.framework.TestCase;

import wits.core.common.content.Content;
import wits.core.common.content.ContentObserverAdapter;
import wits.core.common.db.Database;
import wits.core.common.state.JMissionState;
import wits.core.common.xmlutil.JDBFile;
import wits.core.common.xmlutil.JSettingMap;
import wits.mission.TestInstance;
import wits.mission.mer.EDRs;
import wits.mission.mer.MER;

/**
 * A MER mission state imported from an EDR's PDS label, written as MSML and read back with the
 * rover's joint angles and pose derived from the label.
 */
public class MERJMissionStateTest extends TestCase
{
	public void testStateFromLabelLoadsWithJointAnglesAndPose() throws Exception
	{
		File root = TestInstance.start("mer", "state", null);
		TestInstance.write(new File(root, MERFrameRepository.RMC_MASTER_DIRECTORY + "/sites.svf"), "<rmc_file/>");
		// The EDR sits under a sol directory of the downlink tree, and the import below is given
		// this path relative to the data root.
		EDRs.write(new File(root, "downlink/sol012/1N123456789FFL0200P1234L0M1.IMG"));
		JMissionState imported = MER.reinstantiate().getDownlinkDatabase()
			.importMissionState(new JDBFile("downlink/sol012/1N123456789FFL0200P1234L0M1.IMG", JDBFile.DATA));
		ContentObserverAdapter observer = new ContentObserverAdapter();
		// The MSML mapping is set before marshalling, and the observer added here is the one that
		// both the write and the later read report to.
		imported.setCorrespondingMapping(Database.getMappingForFileType(Database.MSML_TYPE));
		imported.addContentObserver(observer);
		imported.marshalContent(observer, new JDBFile("imported.msml", JDBFile.NORMAL), true);
		// a copy, as the written file itself is cached with the imported state
		Files.copy(new File(root, "imported.msml").toPath(), new File(root, "loaded.msml").toPath(),
			StandardCopyOption.REPLACE_EXISTING);

		MERJMissionState state = (MERJMissionState)Content.getContent(observer,
			new JDBFile("loaded.msml", JDBFile.NORMAL), Database.getMappingForFileType(Database.MSML_TYPE));

		JSettingMap settings = (JSettingMap)state.getSettings();
		assertEquals("NAVCAM", state.getInstrumentName());
		assertEquals(12, state.getSol());
		assertEquals(2, state.getSite());
		// The expected numbers must match what EDRs.write puts in the label. The 1e-9 tolerance
		// allows for the text round trip through MSML.
		assertEquals(0.4, ((double[])settings.getSettingValue(MERJMissionState.RN_IDD_JOINT_ANGLE))[3], 1e-9);
		assertEquals(0.06, ((double[])settings.getSettingValue(MERJMissionState.RN_BOGIE_ANGLE))[1], 1e-9);
		assertEquals(0.07, settings.getDouble(MERJMissionState.RN_DIFFERENTIAL_ANGLE), 1e-9);
		assertEquals(0.4, ((double[])settings.getSettingValue(MERJMissionState.RN_HGA_JOINT_ANGLE))[1], 1e-9);
		assertEquals(2.0, ((double[])settings.getSettingValue(MERJMissionState.RN_ROVER_LOCAL_TRANSLATION))[1], 1e-9);
	}
}
