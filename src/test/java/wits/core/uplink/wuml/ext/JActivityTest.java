/*
 * Builds a throwaway MER instance whose settings point at a dictionary of five definitions, then
 * checks which simulator class a JActivity picks for four of them. setUp runs before the test, so
 * the lookups read the definitions written there.
 */
package wits.core.uplink.wuml.ext;

import java.io.File;
import java.io.FileWriter;

import junit.framework.TestCase;

import wits.IsilInstance;
import wits.core.Mission;
import wits.core.uplink.adml.ext.JADML;

/**
 * The simulator each activity of the MER mission gets: the mission's modeler
 * or expander for its type, else the interpreted modeler for a definition with
 * resources, else the nil modeler. The test brings its own dictionary.
 */
public class JActivityTest extends TestCase
{
	private static void write(File file, String text) throws Exception
	{
		FileWriter writer = new FileWriter(file);
		writer.write(text);
		writer.close();
	}

	/**
	 * The extra XML in more goes inside an otherwise fixed definition, so definitions differ only
	 * by ID and, for Scan, by a resource statement; an empty more gives a definition with no
	 * resources.
	 */
	private static String activityDef(String id, String more)
	{
		return "<ActivityDef ID='" + id + "' Status='finalized' Instrument='mobm'><Description>d</Description>"
			+ "<Flags HighLevel='true'/><Duration>10</Duration>" + more + "</ActivityDef>";
	}

	protected void setUp() throws Exception
	{
		// The temporary file only supplies a unique name: it is deleted so that path can become
		// the database root that mkdirs creates below.
		File db = File.createTempFile("wits", "db");
		db.delete();
		File instance = new File(db, "mer/ISIL_test_facility");
		instance.mkdirs();
		// settings.wcml names test.adml as the activity dictionary, which is what makes the
		// mission read the definitions written next.
		write(new File(instance, "settings.wcml"), "<WITSSettingsXML><Settings name='WITS Settings'>"
			+ "<Setting name='activityDictionaryPaths' type='String'><value>test.adml</value></Setting>"
			+ "</Settings></WITSSettingsXML>");
		write(new File(instance, "test.adml"), "<ADML Mission='MER'><ActivityDefs>"
			+ activityDef("Drive_Rover", "") + activityDef("Turn_Rover", "") + activityDef("Turn_Rover_to_Target", "")
			+ activityDef("Scan", "<Resources><ResourceStatement><Resource>energy</Resource>"
				+ "<Value>act_duration * 2</Value></ResourceStatement></Resources>")
			+ activityDef("Idle", "") + "</ActivityDefs></ADML>");
		IsilInstance.start(db);
	}

	public void testSimulatorComesFromTheMissionOrTheDictionary()
	{
		JADML dictionary = Mission.getMission().getActivityDictionary();
		assertEquals("wits.mission.mer.uplink.sim.modeler.Drive_RoverPublicFlavor",
			new JActivity(dictionary.getActivityDef("Drive_Rover")).getSimulatorClass().getName());
		assertEquals("wits.mission.mer.uplink.sim.expander.Turn_Rover_to_TargetPublicFlavor",
			new JActivity(dictionary.getActivityDef("Turn_Rover_to_Target")).getSimulatorClass().getName());
		// Scan carries a resource statement, so it gets the interpreted modeler; Idle, with no
		// resources, falls through to the nil modeler.
		assertEquals("wits.core.uplink.sim.modeler.InterpretedActivityModeler",
			new JActivity(dictionary.getActivityDef("Scan")).getSimulatorClass().getName());
		assertEquals("wits.core.uplink.sim.modeler.NilActivityModeler",
			new JActivity(dictionary.getActivityDef("Idle")).getSimulatorClass().getName());
	}
}
