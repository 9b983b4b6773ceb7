/*
 * Starts a FIDO test instance whose dictionary holds one definition with an integer and a float
 * argument, builds one observation with one activity, exports it and compares the command-line
 * text. The second test reruns the first under a German default locale.
 */
package wits.mission.fido.uplink.wuml;

import java.util.Locale;

import junit.framework.TestCase;

import wits.core.Mission;
import wits.core.uplink.wuml.ext.JActivity;
import wits.core.uplink.wuml.ext.JArgs;
import wits.core.uplink.wuml.ext.JObservation;
import wits.mission.TestInstance;
import wits.mission.fido.uplink.wuml.ext.FIDOJObservations;

/**
 * A FIDO plan exported as command lines, its arguments formatted by their types.
 */
public class FIDOSequenceExporterTest extends TestCase
{
	public void testActivityWrittenWithTypedArguments() throws Exception
	{
		TestInstance.start("fido", "test", TestInstance.activityDef("cmd_steerRoverWheelAbs",
			new String[] {"MotorNumber", "integer", "AngleToTurn", "float"}));
		JActivity steer = new JActivity(Mission.getMission().getActivityDictionary(null).getActivityDef("cmd_steerRoverWheelAbs"));
		steer.setName("steer");
		JArgs args = (JArgs) steer.getArgs();
		args.getArgByName("MotorNumber").setValue("2");
		args.getArgByName("AngleToTurn").setValue("15.123456");
		JObservation observation = new JObservation();
		observation.addPlanUnit(steer);
		FIDOJObservations observations = new FIDOJObservations();
		observations.addObservation(observation);

		FIDOSequenceExporter exporter = new FIDOSequenceExporter(observations);
		exporter.run();
		// The line is the activity name, a space, then the arguments joined by commas; the float
		// 15.123456 is rounded to four decimals, giving 15.1235.
		assertEquals("steer 2,15.1235\n", exporter.getResult().toString());
	}

	/** A locale with a decimal comma still writes a decimal point, as the comma parts arguments. */
	public void testDecimalPointUnderCommaLocale() throws Exception
	{
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			testActivityWrittenWithTypedArguments();
		} finally {
			// Restoring the default in finally keeps the German locale from reaching later tests,
			// even when the assertion fails.
			Locale.setDefault(locale);
		}
	}
}
