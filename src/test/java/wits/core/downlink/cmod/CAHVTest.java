package wits.core.downlink.cmod;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/**
 * A CAHV camera projects a point to a pixel, and the pixel back to the ray through the point.
 */
public class CAHVTest {

	@Test
	public void projectsPointAndBackToItsRay() {
		double[] C = {0, 0, 0};
		double[] A = {1, 0, 0};
		double[] H = {50, 100, 0};   // focal length 100, image centre 50
		double[] V = {50, 0, 100};
		double[] point = {10, 1, 2};

		double[] range = new double[1];
		double[] uv = new double[2];
		CAHV.cmod_cahv_3d_to_2d(point, C, A, H, V, range, uv, null);
		assertArrayEquals(new double[] {60, 70}, uv, 1e-9);
		assertArrayEquals(new double[] {10}, range, 1e-9);

		double[] origin = new double[3];
		double[] ray = new double[3];
		CAHV.cmod_cahv_2d_to_3d(uv, C, A, H, V, origin, ray, null);
		double length = Math.sqrt(105);
		assertArrayEquals(new double[] {10 / length, 1 / length, 2 / length}, ray, 1e-9);
	}
}
