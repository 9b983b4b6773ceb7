package wits;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Iterator;
import java.util.stream.Stream;

import wits.core.Mission;
import wits.core.common.preferences.UserPreferences;
import wits.core.common.preferences.WITSPreferences;
import wits.core.common.settings.WITSSettings;
import wits.mission.TestInstance;

/**
 * The ISIL test facility instance in a test: a copy of the shipped one, and its start as
 * WITS.main makes it (home folder, Public flavor, preferences, settings, mission).
 */
public class IsilInstance
{
	/** Copies WITS-db/mer/ISIL_test_facility under a new temporary database root, and returns the root. */
	public static File copy() throws Exception
	{
		File db = Files.createTempDirectory("wits").toFile();
		Path from = Paths.get("WITS-db/mer/ISIL_test_facility");
		Path to = new File(db, "mer/ISIL_test_facility").toPath();
		Files.createDirectories(to.getParent());
		Stream files = Files.walk(from);
		for (Iterator i = files.iterator(); i.hasNext();) {
			Path file = (Path) i.next();
			Files.copy(file, to.resolve(from.relativize(file)), StandardCopyOption.REPLACE_EXISTING);
		}
		files.close();
		return db;
	}

	/** Starts the instance mer/ISIL_test_facility of the database root db, which is also the home folder. */
	public static void start(File db)
	{
		System.setProperty("user.home", db.getPath());
		System.setProperty(WITS.FLAVOR_PROPERTY_NAME, "Public");
		UserPreferences.init();
		WITSPreferences.init(new String[] {"-dbRoot", db.getPath(), "-missionType", "mer",
		                                   "-missionInstance", "ISIL_test_facility"});
		WITSSettings.init();
		Mission.reinstantiateMission();
	}

	/**
	 * Writes common/state/t1.msml, the mission state of TimeIndex t1 that targets are seen in, with its
	 * joints and rover pose given as the session gives them.
	 */
	public static void writeStateT1(File db) throws Exception
	{
		String[] joints = {"iddJointAngle", "0 0 0 0 0", "steeringAngle", "0 0 0 0", "bogieAngle", "0 0",
			"differentialAngle", "0", "pmaJointAngle", "0 0", "hgaJointAngle", "0 0", "roverLocalTranslation", "0 0 0",
			"roverLocalRotation", "0 0 0 1"};
		String settings = "";
		for (int i = 0; i < joints.length; i += 2)
			settings += "<Setting name='" + joints[i] + "' type='double'><value>"
				+ joints[i + 1].replaceAll(" ", "</value><value>") + "</value></Setting>";
		TestInstance.write(new File(db, "mer/ISIL_test_facility/common/state/t1.msml"), "<MissionState MissionType='mer'"
			+ " Sol='1' Site='1' Position='0' InstrumentName='NAVCAM'><Settings name='state'>" + settings + "</Settings></MissionState>");
	}
}
