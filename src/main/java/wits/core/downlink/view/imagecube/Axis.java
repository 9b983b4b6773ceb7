package wits.core.downlink.view.imagecube;

import javax.media.j3d.LineArray;
import javax.media.j3d.Shape3D;
import javax.vecmath.Color3f;
import javax.vecmath.Point3f;

/**
 * Three unit line segments from the origin along x (red), y (green) and
 * z (blue), showing the orientation of the image cube.
 */
public class Axis extends Shape3D {
	private static final String cvsid = "$Id: Axis.java,v 1.1 2026/12/17 00:00:00 witsdev Exp $";

	public Axis() {
		LineArray lines = new LineArray(6, LineArray.COORDINATES | LineArray.COLOR_3);
		Point3f origin = new Point3f();
		Point3f[] ends = { new Point3f(1, 0, 0), new Point3f(0, 1, 0), new Point3f(0, 0, 1) };
		Color3f[] colors = { new Color3f(1, 0, 0), new Color3f(0, 1, 0), new Color3f(0, 0, 1) };
		for (int i = 0; i < 3; i++) {
			lines.setCoordinate(2 * i, origin);
			lines.setCoordinate(2 * i + 1, ends[i]);
			lines.setColor(2 * i, colors[i]);
			lines.setColor(2 * i + 1, colors[i]);
		}
		setGeometry(lines);
	}
}
