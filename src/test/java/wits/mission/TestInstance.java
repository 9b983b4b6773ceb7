package wits.mission;

import java.io.File;
import java.io.FileWriter;

import wits.WITS;
import wits.core.common.preferences.WITSPreferences;
import wits.core.common.settings.WITSSettings;

/**
 * Starts a mission on a fresh instance under the temporary directory, as the program does for
 * -missionType and -missionInstance.
 */
public class TestInstance
{
	/**
	 * Starts the mission; with activity definitions, the instance's settings name a dictionary
	 * that holds them.
	 *
	 * @return the instance root
	 */
	public static File start(String missionType, String instance, String activityDefs) throws Exception
	{
		System.setProperty(WITS.FLAVOR_PROPERTY_NAME, "Public");
		File root = new File(System.getProperty("java.io.tmpdir"), "wits-mission-test");
		WITSPreferences.init(new String[] {"-missionType", missionType, "-missionInstance", instance, "-dbRoot", root.getPath()});
		File instanceRoot = WITSPreferences.getInstanceRoot();
		instanceRoot.mkdirs();
		if (activityDefs != null) {
			write(new File(instanceRoot, "settings.wcml"), "<WITSSettingsXML><Settings name=\"WITS Settings\">"
				+ "<Setting name=\"activityDictionaryPaths\" type=\"String\"><value>activities.adml</value></Setting>"
				+ "</Settings></WITSSettingsXML>");
			write(new File(instanceRoot, "activities.adml"), "<ADML><ActivityDefs>" + activityDefs + "</ActivityDefs></ADML>");
		}
		WITSSettings.init();
		return instanceRoot;
	}

	/** An activity definition with arguments given as name, type pairs. */
	public static String activityDef(String id, String[] arguments)
	{
		String def = "<ActivityDef ID=\"" + id + "\"><Arguments>";
		for (int i = 0; i < arguments.length; i += 2)
			def += "<Argument><Name>" + arguments[i] + "</Name><Type>" + arguments[i + 1]
				+ "</Type><Description>" + arguments[i] + "</Description></Argument>";
		return def + "</Arguments></ActivityDef>";
	}

	public static void write(File file, String text) throws Exception
	{
		file.getParentFile().mkdirs();
		FileWriter writer = new FileWriter(file);
		writer.write(text);
		writer.close();
	}
}
