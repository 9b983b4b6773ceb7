package wits.core.downlink.content;

import static org.junit.Assert.assertEquals;

import java.awt.geom.Point2D;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import org.junit.Test;

/**
 * A CAHV camera model made from a camera's position, look and up directions
 * and fields of view projects points onto its image.
 */
public class JCAHVCameraModelTest {

	@Test
	public void longAxisVectorKeepsTheFieldOfView() {
		// 90 degree fields on a 200 x 200 image, looking along +x with z up
		JCAHVCameraModel camera = new JCAHVCameraModel(new Point3d(), new Vector3d(2, 0, 0),
			new Vector3d(0, 0, 1), Math.PI / 2, Math.PI / 2, 200, 200);
		// 45 degrees to the right lies on the right edge, the axis in the centre
		Point2D.Double right = camera.project3Dto2D(1, -1, 0);
		assertEquals(200, right.x, 1e-3);
		assertEquals(100, right.y, 1e-3);
		assertEquals(100, camera.project3Dto2D(1, 0, 0).x, 1e-3);
	}
}
