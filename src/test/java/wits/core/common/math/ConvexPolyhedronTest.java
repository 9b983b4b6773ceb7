/*
 * Builds a convex polyhedron from four coplanar corners of a 10 by 10 square and an empty list. It
 * checks that the projection is a four-point polygon containing the centre (5, 5).
 */
package wits.core.common.math;

import java.awt.Polygon;
import java.util.ArrayList;
import java.util.Arrays;

import javax.vecmath.Point3d;

import junit.framework.TestCase;

public class ConvexPolyhedronTest extends TestCase
{
	public void testFlatSquareProjectsToItsFourCorners()
	{
		ConvexPolyhedron square = new ConvexPolyhedron(Arrays.asList(new Point3d[] {
			new Point3d(0, 0, 0), new Point3d(10, 0, 0), new Point3d(10, 10, 0), new Point3d(0, 10, 0)}),
			new ArrayList());
		Polygon polygon = square.getProjectedPolygon();
		assertEquals(4, polygon.npoints);
		assertTrue(polygon.contains(5, 5));
	}
}
