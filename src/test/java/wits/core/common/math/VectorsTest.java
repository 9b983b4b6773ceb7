/*
 * Checks the Vectors helpers against the north-east-down basis, where NORTH is +x and north × east
 * gives DOWN. This lets each angle, perpendicular, side test and clip be worked out by hand.
 */
package wits.core.common.math;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import junit.framework.TestCase;

public class VectorsTest extends TestCase
{
	public void testGeographicBasisIsRightHanded()
	{
		Vector3d down = new Vector3d();
		down.cross(Vectors.NORTH, Vectors.EAST);
		assertTrue(Vectors.closeToEqual(Vectors.DOWN, down));
		assertTrue(Vectors.closeToOpposite(Vectors.UP, Vectors.DOWN));
		assertTrue(Vectors.closeToCooriented(new Vector3d(2, 0, 0), Vectors.NORTH));
		assertFalse(Vectors.closeToParallel(Vectors.NORTH, Vectors.ZERO));
	}

	public void testSignedAngleFollowsAxis()
	{
		// Turning north onto east is +π/2 about DOWN and −π/2 about UP, because flipping the axis
		// flips the sign.
		assertEquals(Math.PI / 2, Vectors.signedAngle(Vectors.NORTH, Vectors.EAST, Vectors.DOWN), 1e-12);
		assertEquals(-Math.PI / 2, Vectors.signedAngle(Vectors.NORTH, Vectors.EAST, Vectors.UP), 1e-12);
	}

	public void testPerpendicularAndSides()
	{
		Vector3d p = new Vector3d();
		Vectors.computeArbitraryPerpendicular(p, Vectors.DOWN);
		assertTrue(Vectors.closeToUnit(p));
		assertEquals(0.0, p.dot(Vectors.DOWN), 1e-12);
		Point3d o = new Point3d();
		// The line runs through o along +x, so the sign of y picks the side. y = 1 and y = 2 are
		// on the same side, while y = 1 and y = −1 are not.
		assertTrue(Vectors.sameSide(o, Vectors.NORTH, new Point3d(1, 1, 0), new Point3d(-3, 2, 0)));
		assertFalse(Vectors.sameSide(o, Vectors.NORTH, new Point3d(1, 1, 0), new Point3d(1, -1, 0)));
	}

	public void testClipToHomogenousRectangle()
	{
		Vector3d v = new Vector3d(3, -0.5, 7);
		assertTrue(Vectors.isOutsideHomogenousRectangle(v, 4, 2, 0));
		// Only x is changed, from 3 to 2, which brings the vector inside; y −0.5 and the last
		// component 7 stay as they are.
		Vectors.clipToHomogenousRectangle(v, 4, 2, 0);
		assertEquals(new Vector3d(2, -0.5, 7), v);
		assertFalse(Vectors.isOutsideHomogenousRectangle(v, 4, 2, 0));
	}
}
