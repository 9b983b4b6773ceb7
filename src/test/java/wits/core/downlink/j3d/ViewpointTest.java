/*
 * Uses a J3D without a window, on a 400 by 300 canvas, and checks that mapping a pixel into the
 * world and projecting it back returns the same pixel. The view centre must project to the canvas
 * centre, and a point beside it must land at the same x in both projections. The location menu
 * must move the view to a scene object's named location and reject an unknown name.
 */
package wits.core.downlink.j3d;

import java.awt.Point;

import javax.media.j3d.Transform3D;
import javax.vecmath.Point3d;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3d;

import junit.framework.TestCase;

import wits.core.common.math.Vectors;
import wits.core.downlink.j3d.utils.CustomViewpointLocationSceneObject;

public class ViewpointTest extends TestCase
{
	private J3D j3d;
	private Viewpoint viewpoint;

	/**
	 * Each test gets a fresh J3D, which tearDown destroys.
	 */
	protected void setUp()
	{
		j3d = new J3D(null);
		j3d.getCanvas3D().setSize(400, 300);
		viewpoint = j3d.getViewpoint();
	}

	protected void tearDown()
	{
		j3d.destroy();
	}

	/**
	 * Maps the pixel to a world point, then projects that point back; it must return within 1e-3
	 * of where it started.
	 */
	private void assertRoundTrip(Point pixel)
	{
		Point3f projected = viewpoint.getPixelProjectionOfPoint(
			viewpoint.getPixelLocationInVworld(pixel), new Point3f());
		assertEquals(pixel.x, projected.x, 1e-3);
		assertEquals(pixel.y, projected.y, 1e-3);
	}

	public void testPixelProjectionRoundTripInBothProjections()
	{
		J3D.ViewpointLocationMenu menu = j3d.makeViewpointLocationMenu();
		menu.addLocationSet(2, null, null);
		menu.setLocation("Oblique");
		assertRoundTrip(new Point(10, 250));
		Point3f center = viewpoint.getPixelProjectionOfPoint(
			viewpoint.getViewCenterPointInVworld(), new Point3f());
		// The centre of a 400 by 300 canvas is (200, 150).
		assertEquals(200, center.x, 1e-3);
		assertEquals(150, center.y, 1e-3);

		// a point beside the view center looks the same in parallel projection
		Vector3d right = new Vector3d(1, 0, 0);
		// Transforming a Vector3d ignores the translation, so only the direction turns.
		viewpoint.getVPToVworld().transform(right);
		Point3d beside = viewpoint.getViewCenterPointInVworld();
		beside.add(right);
		float perspectiveX = viewpoint.getPixelProjectionOfPoint(beside, new Point3f()).x;
		viewpoint.setProjectionPolicy("Parallel");
		assertEquals("Parallel", viewpoint.getProjectionPolicyName());
		assertEquals(perspectiveX, viewpoint.getPixelProjectionOfPoint(beside, new Point3f()).x, 1e-3);
	}

	public void testLocationsOfSceneObjectsAndMenu()
	{
		// A custom location named "Rock" 5 units along x, inside a group added at the top of the
		// scene.
		Transform3D at = new Transform3D();
		at.setTranslation(new Vector3d(5, 0, 0));
		SceneObjectGroup group = new SceneObjectGroup("Custom");
		j3d.addTopmostSceneObject(group);
		group.addSceneObjectChild(new CustomViewpointLocationSceneObject("Rock", at));

		J3D.ViewpointLocationMenu menu = j3d.makeViewpointLocationMenu();
		// The menu name joins the object's name with "Above".
		menu.setLocation("Rock: Above");
		assertEquals("Rock: Above", viewpoint.getLocation().getActionCommand());
		Point3d center = viewpoint.getViewCenterPointInVworld();
		assertEquals(5, center.x, 1e-9);
		Vector3d look = new Vector3d();
		viewpoint.getVPToVworld().transform(Vectors.IMAGE_PLATE_IN, look);
		// The view direction must point down.
		assertTrue(Vectors.closeToCooriented(look, Vectors.DOWN));

		// An unknown location name must throw IllegalArgumentException.
		try {
			menu.setLocation("Nowhere");
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}
}
