/*
 * Checks that Drive_Rover, defined in a test dictionary with one float Distance argument, is
 * simulated by Drive_RoverPublicFlavor, and that its compute function moves the rover along its
 * heading.
 */
package wits.mission.mer.uplink.sim.modeler;

import java.util.LinkedHashMap;

import javax.vecmath.AxisAngle4d;
import javax.vecmath.Point3d;
import javax.vecmath.Quat4d;

import junit.framework.TestCase;

import wits.core.Mission;
import wits.core.common.math.Vectors;
import wits.core.uplink.wuml.ext.JActivity;
import wits.mission.TestInstance;

/**
 * Drive_Rover moves the rover by its distance along its heading.
 */
public class Drive_RoverPublicFlavorTest extends TestCase
{
	public void testRoverDrivesAlongItsHeading() throws Exception
	{
		TestInstance.start("mer", "drive", TestInstance.activityDef("Drive_Rover", new String[] {"Distance", "float"}));
		JActivity drive = new JActivity(Mission.getMission().getActivityDictionary(null).getActivityDef("Drive_Rover"));
		assertEquals(Drive_RoverPublicFlavor.class, drive.getSimulatorClass());

		// facing east: a quarter turn about the down axis from north
		Quat4d east = new Quat4d();
		east.set(new AxisAngle4d(Vectors.DOWN, Math.PI / 2));
		LinkedHashMap args = new LinkedHashMap();
		args.put("roverLocalTranslation", new Point3d(1, 0, 0));
		args.put("roverLocalRotation", east);
		args.put(Drive_RoverPublicFlavor.AN_DISTANCE, new Double(2.0));
		// From (1, 0, 0) facing east, which is +y in this frame, a distance of 2 gives (1, 0, 0) +
		// 2 * (0, 1, 0) = (1, 2, 0).
		Point3d moved = (Point3d) new Drive_RoverPublicFlavor(drive).function.compute(args, null);
		assertTrue(moved.toString(), moved.epsilonEquals(new Point3d(1, 2, 0), 1e-9));
	}
}
