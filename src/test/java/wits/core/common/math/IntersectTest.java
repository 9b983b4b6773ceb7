/*
 * Checks intersectRay against a plane with normal +x at distance 10. A ray from the origin along
 * +x hits it at (10, 0). Rays along −x or +y return false.
 */
package wits.core.common.math;

import junit.framework.TestCase;

public class IntersectTest extends TestCase
{
	public void testRayHitsPlaneInFront()
	{
		double[] p = new double[3];
		assertTrue(Intersect.intersectRay(p, new double[] {0, 0, 0}, new double[] {1, 0, 0}, new double[] {1, 0, 0}, 10));
		assertEquals(10.0, p[0], 1e-12);
		assertEquals(0.0, p[1], 1e-12);
	}

	public void testRayMissesPlaneBehindOrParallel()
	{
		double[] p = new double[3];
		assertFalse(Intersect.intersectRay(p, new double[] {0, 0, 0}, new double[] {-1, 0, 0}, new double[] {1, 0, 0}, 10));
		assertFalse(Intersect.intersectRay(p, new double[] {0, 0, 0}, new double[] {0, 1, 0}, new double[] {1, 0, 0}, 10));
	}
}
