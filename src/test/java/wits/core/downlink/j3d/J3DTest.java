/*
 * Shows a J3D canvas in a window, adds one red point and moves to the Oblique location. It waits
 * until a self-removing frame task has run once. The red pixels' centre must then match the
 * viewpoint's projection of the point, first in perspective and then in parallel projection.
 */
package wits.core.downlink.j3d;

import java.awt.image.BufferedImage;

import javax.media.j3d.Appearance;
import javax.media.j3d.PointArray;
import javax.media.j3d.PointAttributes;
import javax.media.j3d.Shape3D;
import javax.swing.JFrame;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Point3f;

import junit.framework.TestCase;

public class J3DTest extends TestCase
{
	private static final Point3d POINT = new Point3d(1, 0.5, -0.3);

	/** The red point in a snapshot lies where the viewpoint projects it. */
	private static void assertRenderedAtProjection(J3D j3d)
	{
		// The mask keeps red and green, so a pixel counts when red is 255 and green 0, whatever
		// its blue; x and y sum those pixels' columns and rows.
		Point3f predicted = j3d.getViewpoint().getPixelProjectionOfPoint(POINT, new Point3f());
		BufferedImage image = (BufferedImage) j3d.getSnapshotImage();
		double x = 0, y = 0, n = 0;
		for (int i = 0; i < image.getWidth(); i++)
			for (int j = 0; j < image.getHeight(); j++)
				if ((image.getRGB(i, j) & 0xffff00) == 0xff0000) {
					x += i;
					y += j;
					n++;
				}
		assertTrue(n > 0);
		// Adding 0.5 moves from a pixel's index to its centre; the 1.5 pixel tolerance allows for
		// rasterization.
		assertEquals(predicted.x, x / n + 0.5, 1.5);
		assertEquals(predicted.y, y / n + 0.5, 1.5);
	}

	public void testSnapshotShowsThePointWhereItProjectsAfterFrameTasksRan() throws Exception
	{
		JFrame frame = new JFrame();
		final J3D j3d = new J3D(frame);
		// A one-element array lets the anonymous task change the count.
		final int[] frames = new int[1];
		j3d.addFrameTask(new Runnable() {
			public void run() {
				frames[0]++;
				// The task removes itself, so the count of 1 checked below shows it ran exactly
				// once.
				j3d.removeFrameTask(this);
			}
		});
		j3d.getCanvas3D().setSize(300, 200);
		frame.getContentPane().add(j3d.getCanvas3D());
		frame.pack();
		frame.setVisible(true);

		SceneObject point = new SceneObject("point");
		PointArray geometry = new PointArray(1, PointArray.COORDINATES | PointArray.COLOR_3);
		geometry.setCoordinate(0, POINT);
		geometry.setColor(0, new Color3f(1, 0, 0));
		Appearance appearance = new Appearance();
		// Points of 5 pixels without antialiasing give a block of pure red pixels for the centre.
		appearance.setPointAttributes(new PointAttributes(5, false));
		point.getTerminalGroup().addChild(new Shape3D(geometry, appearance));
		j3d.addSceneObject(point);
		J3D.ViewpointLocationMenu menu = j3d.makeViewpointLocationMenu();
		menu.addLocationSet(2, null, null);
		menu.setLocation("Oblique");
		// Waits at most 50 × 100 ms = 5 s for the first frame.
		for (int i = 0; i < 50 && frames[0] == 0; i++)
			Thread.sleep(100);
		assertEquals(1, frames[0]);

		assertRenderedAtProjection(j3d);
		// Same point, same check, after switching to parallel projection.
		j3d.getViewpoint().setProjectionPolicy(Viewpoint.PARALLEL_PROJECTION);
		assertRenderedAtProjection(j3d);
		frame.dispose();
		j3d.destroy();
	}
}
