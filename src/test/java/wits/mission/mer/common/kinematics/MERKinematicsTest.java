package wits.mission.mer.common.kinematics;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import junit.framework.TestCase;

import wits.core.common.state.DefFrame;

/**
 * The arm joint angles that place an instrument on a point of level ground, pointing straight
 * down as an IDD activity does on a target whose normal is vertical.
 */
public class MERKinematicsTest extends TestCase
{
	public void testStraightDownPlacementTakesTheAnglesOfANearlyVerticalOne()
	{
		Point3d b = MERKinematics.IDD_BASE_IN_ROVER;
		Point3d point = new Point3d(b.x + 0.5, b.y, b.z + 0.4);
		double[] down = new double[5];
		double[] tilted = new double[5];
		assertTrue(MERKinematics.getArmAngles(0, point, new Vector3d(0, 0, -1), DefFrame.ROOT_FRAME, DefFrame.ROOT_FRAME, down));
		assertTrue(MERKinematics.getArmAngles(0, point, new Vector3d(-1e-6, 0, -1), DefFrame.ROOT_FRAME, DefFrame.ROOT_FRAME, tilted));
		for (int i = 0; i < down.length; i++)
			assertEquals(tilted[i], down[i], 1e-5);
	}
}
