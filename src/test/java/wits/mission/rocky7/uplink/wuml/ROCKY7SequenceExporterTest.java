/*
 * Builds a ROCKY7 plan of one observation holding two CAPTURING_IMAGE activities and exports it.
 * It then checks the written goal network text for its header, the interval between the first two
 * time points, and the second image's goal.
 */
package wits.mission.rocky7.uplink.wuml;

import java.io.File;
import java.nio.file.Files;

import junit.framework.TestCase;

import wits.core.Mission;
import wits.core.uplink.wuml.ext.JArg;
import wits.core.uplink.wuml.ext.JPlan;
import wits.mission.TestInstance;
import wits.mission.rocky7.uplink.wuml.ext.ROCKY7JActivity;
import wits.mission.rocky7.uplink.wuml.ext.ROCKY7JObservation;
import wits.mission.rocky7.uplink.wuml.ext.ROCKY7JObservations;
import wits.mission.rocky7.uplink.wuml.ext.ROCKY7JWUML;

/**
 * A ROCKY7 plan of two images, chained by their time points, exported as a goal network.
 */
public class ROCKY7SequenceExporterTest extends TestCase
{
	public void testPlanExportedAsGoalNetwork() throws Exception
	{
		TestInstance.start("rocky7", "test", TestInstance.activityDef("CAPTURING_IMAGE", new String[] {"seq", "integer"}));
		ROCKY7JWUML wuml = new ROCKY7JWUML();
		JPlan plan = new JPlan();
		wuml.setPlan(plan);
		ROCKY7JObservations observations = new ROCKY7JObservations();
		plan.setObservations(observations);
		ROCKY7JObservation observation = new ROCKY7JObservation();
		observations.addObservation(observation);
		for (int i = 0; i < 2; i++) {
			ROCKY7JActivity image = new ROCKY7JActivity(Mission.getMission().getActivityDictionary(null).getActivityDef("CAPTURING_IMAGE"));
			((JArg) image.getArgs().enumerateArg().nextElement()).setValue("4" + i);
			observation.addPlanUnit(image);
		}

		new ROCKY7SequenceExporter(observations).run();
		File out = File.createTempFile("rocky7", ".cmd");
		// writeGoalSubnet is static and takes only the file, so it relies on run having been
		// called just before.
		ROCKY7SequenceExporter.writeGoalSubnet(out);

		String text = new String(Files.readAllBytes(out.toPath()));
		assertTrue(text, text.startsWith("// Goal Network produced by class " + ROCKY7SequenceExporter.class.getName()));
		assertTrue(text, text.contains("interval TP1 -> TP2 [5.0 s, 5.0 s]"));
		// The lines follow GoalSubnetWriter's form: goal, the type, start -> end, then the
		// arguments as a list. The second image runs from TP2 to TP3 with seq 41.
		assertTrue(text, text.contains("goal CAPTURING_IMAGE TP2 -> TP3 [41]"));
	}
}
