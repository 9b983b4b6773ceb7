/*
 * Writes a state file under a temporary database root and reads it back through the repository
 * singleton. It then links dependent objects so that a fresh simulation state's accumulating
 * element adds the carried total to the activity's millis. WITSPreferences.init has to run first,
 * because the instance root and state directory used below come from it. The root directory is
 * reused between runs, and start.msml is overwritten each time.
 */
package wits.core.common.state;

import java.io.File;
import java.io.FileWriter;

import junit.framework.TestCase;

import wits.core.Mission;
import wits.core.common.content.ContentObserverAdapter;
import wits.core.common.preferences.WITSPreferences;
import wits.core.uplink.sim.dobj.DependentObject;

/**
 * A mission state read from its .msml file through the repository, and a
 * running total carried into the next state.
 */
public class MissionStateTest extends TestCase
{
	public void testStateLoadedAndTotalAccumulated() throws Exception
	{
		File root = new File(System.getProperty("java.io.tmpdir"), "wits-core-test");
		WITSPreferences.init(new String[] {"-missionType", "rocky7", "-missionInstance", "test", "-dbRoot", root.getPath()});
		// The file goes where the repository is expected to find the state named "start".
		File dir = new File(WITSPreferences.getInstanceRoot(), WITSPreferences.STATE_DIR_NAME);
		dir.mkdirs();
		FileWriter writer = new FileWriter(new File(dir, "start.msml"));
		writer.write("<MissionState MissionType=\"rocky7\" Sol=\"3\" Site=\"2\" Position=\"1\">"
			+ "<Settings name=\"state\"><Setting name=\"__total_millis\" type=\"double\"><value>5.0</value></Setting></Settings>"
			+ "<Frames NativeFrameID=\"ROVER\"><CoordinateFrame FrameID=\"SITE\"><Translation X=\"1.5\" Y=\"-2.0\" Z=\"0.25\"/>"
			+ "<Orientation X=\"0.0\" Y=\"0.0\" Z=\"0.0\" W=\"1.0\"/></CoordinateFrame></Frames></MissionState>");
		writer.close();

		JMissionState start = MissionStateRepository.getInstance().getMissionStateWithExceptions("start", new ContentObserverAdapter());
		assertEquals(3, start.getSol());
		// SITE's translation Y is read straight from the Translation attribute, −2.0, so an exact
		// comparison is used.
		assertEquals(-2.0, start.lookupCoordinateFrame("SITE").getTranslation().getY(), 0.0);
		MissionStateElement startTotal = start.getMissionStateElementByName("__total_millis");
		assertEquals(new Double(5.0), startTotal.getNativeValue());

		// the next state adds the activity's 2.0 to the 5.0 carried over
		JMissionState next = Mission.getMission().makeSimulationState();
		AccumulatingMissionStateElement total =
			(AccumulatingMissionStateElement) next.getMissionStateElementByName("__total_millis");
		MissionStateElement millis = next.getMissionStateElementByName("millis");
		millis.setNativeValue(new Double(2.0));
		DependentObject totalDO = new DependentObject("__total_millis", null, null, total);
		// Both the start state's total and the new millis are made dependencies of totalDO, so the
		// recompute sums 5.0 + 2.0 = 7.0.
		new DependentObject("__total_millis", null, null, startTotal).addDependent(totalDO);
		new DependentObject("millis", null, null, millis).addDependent(totalDO);
		// The computor is an inner class, so it is created on total. The test expects
		// recomputeDOValue to return true.
		assertTrue(total.new AccumulatingDOValueComputor().recomputeDOValue(totalDO, true));
		assertEquals(new Double(7.0), total.getNativeValue());
	}
}
