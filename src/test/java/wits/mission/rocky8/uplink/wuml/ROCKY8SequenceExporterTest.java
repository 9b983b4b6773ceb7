package wits.mission.rocky8.uplink.wuml;

import junit.framework.TestCase;

import wits.core.Mission;
import wits.core.uplink.wuml.ext.JActivity;
import wits.core.uplink.wuml.ext.JArg;
import wits.core.uplink.wuml.ext.JArgs;
import wits.core.uplink.wuml.ext.JObservation;
import wits.mission.TestInstance;
import wits.mission.rocky8.uplink.wuml.ext.ROCKY8JObservations;

/**
 * A ROCKY8 plan exported as command blocks.
 */
public class ROCKY8SequenceExporterTest extends TestCase
{
	/** A Drive activity of the test dictionary, 2.5 for its distance. */
	private static JActivity newDrive() throws Exception
	{
		TestInstance.start("rocky8", "test", TestInstance.activityDef("Drive", new String[] {"distance", "float"}));
		JActivity drive = new JActivity(Mission.getMission().getActivityDictionary(null).getActivityDef("Drive"));
		((JArgs) drive.getArgs()).getArgByName("distance").setValue("2.5");
		return drive;
	}

	/** The export of a plan whose one observation holds the activity. */
	private static String export(JActivity activity)
	{
		JObservation observation = new JObservation();
		observation.addPlanUnit(activity);
		ROCKY8JObservations observations = new ROCKY8JObservations();
		observations.addObservation(observation);

		ROCKY8SequenceExporter exporter = new ROCKY8SequenceExporter(observations);
		exporter.run();
		return exporter.getResult().toString();
	}

	public void testActivityWrittenAsCommandBlock() throws Exception
	{
		assertEquals("(Drive (arguments (distance 2.5)) (returns))\n(block (arguments) (returns))\n",
			export(newDrive()));
	}

	/** An argument the dictionary does not define is written under its own name. */
	public void testUndefinedArgumentWrittenByName() throws Exception
	{
		JActivity drive = newDrive();
		JArg speed = new JArg();
		speed.setName("speed");
		speed.setValue("3");
		((JArgs) drive.getArgs()).addArg(speed);
		assertEquals("(Drive (arguments (distance 2.5) (speed 3)) (returns))\n(block (arguments) (returns))\n",
			export(drive));
	}
}
