/*
 * Drives the viewpoint's navigation behavior with synthetic drags on an offscreen J3D. A spin must
 * orbit the view centre at an unchanged distance. A slide pan and zoom must move the eye while it
 * keeps looking down. An unknown behavior name must be rejected.
 */
package wits.core.downlink.j3d.navigation;

import javax.media.j3d.Transform3D;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import junit.framework.TestCase;

import wits.core.common.math.Vectors;
import wits.core.downlink.j3d.J3D;
import wits.core.downlink.j3d.Viewpoint;

public class NavigationTest extends TestCase
{
	private J3D j3d;
	private Viewpoint viewpoint;
	private J3D.NavigationMenu navMenu;
	private J3D.ViewpointLocationMenu locationMenu;

	protected void setUp()
	{
		j3d = new J3D(null);
		j3d.getCanvas3D().setSize(400, 400);
		viewpoint = j3d.getViewpoint();
		navMenu = j3d.makeNavMenu();
		locationMenu = j3d.makeViewpointLocationMenu();
		locationMenu.addLocationSet(2, null, null);
	}

	protected void tearDown()
	{
		j3d.destroy();
	}

	/**
	 * Calls the behavior's steps directly, as a mouse drag would; one navigation is marked as in
	 * progress first so the action is processed, then the transforms are integrated into the view.
	 */
	private void drag(int dx, int dy, int actionType)
	{
		NavigationBehavior nb = viewpoint.getNavBehavior();
		nb.navigationsInProgress = 1;
		nb.processAction(dx, dy, actionType);
		nb.integrateTransforms();
	}

	public void testSpinOrbitsTheViewCenter()
	{
		navMenu.setNavBehavior(SpinNavigation.DEFAULT_NAME);
		locationMenu.setLocation("Front");
		Point3d before = viewpoint.getEyePoint(new Point3d());
		drag(50, 0, SphericalNavigation.ROTATE_ACTION);
		Point3d after = viewpoint.getEyePoint(new Point3d());
		Point3d center = viewpoint.getViewCenterPointInVworld();
		assertTrue(before.distance(after) > 0.1);
		// Same distance to the centre before and after, so the eye moved on a sphere around it.
		assertEquals(before.distance(center), after.distance(center), 1e-6);
	}

	public void testSlideKeepsTheViewDirection()
	{
		navMenu.setNavBehavior("Slide");
		// The name "Slide" must select the SlideNavigation behavior.
		assertTrue(viewpoint.getNavBehavior() instanceof SlideNavigation);
		locationMenu.setLocation("Above");
		Point3d before = viewpoint.getEyePoint(new Point3d());
		// A sideways pan, then a zoom drag upward.
		drag(40, 0, SphericalNavigation.PAN_ACTION);
		drag(0, -40, SphericalNavigation.ZOOM_ACTION);
		Point3d after = viewpoint.getEyePoint(new Point3d());
		Vector3d look = new Vector3d();
		viewpoint.getVPToVworld(new Transform3D()).transform(Vectors.IMAGE_PLATE_IN, look);
		assertTrue(Vectors.closeToCooriented(look, Vectors.DOWN));
		// The pan must have changed y, and the zoom must have lowered z.
		assertTrue(Math.abs(after.y - before.y) > 1e-3);
		assertTrue(after.z < before.z);

		try {
			// "Orbit" is not a behavior name here, so setting it must throw.
			navMenu.setNavBehavior("Orbit");
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}
}
