/*
 * Checks that an exclamation marker's cone, read through its location transform, points along the
 * normal it was built with, and along the last normal set after a later change.
 */
package wits.core.downlink.j3d.utils;

import javax.media.j3d.Transform3D;
import javax.vecmath.Vector3d;

import junit.framework.TestCase;

import wits.core.common.math.Points;
import wits.core.common.math.Vectors;

public class ExclamationMarkerTest extends TestCase
{
	/** The direction in which the marker's cone grows. */
	private static Vector3d coneDirection(ExclamationMarker marker)
	{
		Transform3D t3d = new Transform3D();
		marker.locationTG.getTransform(t3d);
		// The cone direction is the initial normal taken through the marker's location transform.
		Vector3d direction = new Vector3d(ExclamationMarker.INITIAL_NORMAL);
		t3d.transform(direction);
		return direction;
	}

	public void testConeGrowsAlongTheNormalLastSet()
	{
		ExclamationMarker marker = new ExclamationMarker(Points.ORIGIN, new Vector3d(0, 1, 0));
		assertTrue(Vectors.closeToEqual(new Vector3d(0, 1, 0), coneDirection(marker)));

		// Setting x and then the initial normal checks that the second set replaces the first
		// rather than adding to it.
		marker.setNormal(new Vector3d(1, 0, 0));
		marker.setNormal(new Vector3d(ExclamationMarker.INITIAL_NORMAL));
		assertTrue(Vectors.closeToEqual(ExclamationMarker.INITIAL_NORMAL, coneDirection(marker)));
		assertTrue(Vectors.closeToEqual(ExclamationMarker.INITIAL_NORMAL, marker.getNormal(new Vector3d())));
	}
}
