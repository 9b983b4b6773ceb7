package wits.core.downlink.view.threed;

import javax.media.j3d.Node;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;

import wits.core.common.gui.WITSResourceBundle;

/**
 * The sun, as a yellow celestial body.
 */
public class Sun extends CelestialBody {
	private static final String cvsid = "$Id: Sun.java,v 1.1 2026/12/17 00:00:00 witsdev Exp $";

	public static final Color3f COLOR = new Color3f(1.0f, 1.0f, 0.0f);

	/**
	 * @param azimuth radians from north toward east
	 * @param elevation radians above the horizon
	 * @param autoRadiusNode the node whose bounds the sun stays beyond
	 * @param center the point the sun is seen from
	 */
	public Sun(double azimuth, double elevation, Node autoRadiusNode, Point3d center) {
		super(WITSResourceBundle.getLabel("threedview.sun", "Sun"),
		      azimuth, elevation, autoRadiusNode, center, COLOR);
	}
}
