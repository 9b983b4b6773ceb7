package wits.core.downlink.view.threed;

import javax.media.j3d.BoundingSphere;
import javax.media.j3d.Transform3D;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import wits.core.downlink.j3d.ExplicitlyCentered;
import wits.core.downlink.j3d.utils.AxesSceneObject;

/**
 * The axes of a site frame, placed at the site's origin in the root frame.
 * Its viewpoint locations look at the site's origin.
 */
public class SiteAxesSceneObject extends AxesSceneObject implements ExplicitlyCentered {
	private static final String cvsid = "$Id: SiteAxesSceneObject.java,v 1.1 2026/12/17 00:00:00 witsdev Exp $";

	/** The predefined location set of the site axes. */
	public static final int LOCATION_SET = 3;

	/** Radius of the region around the site's origin that its locations fit. */
	public static final double BOUNDING_SPHERE_RADIUS = 5;

	/**
	 * @param site the site's name
	 * @param siteToRoot the transform from the site frame to the root frame
	 */
	public SiteAxesSceneObject(String site, Transform3D siteToRoot) {
		super("Site " + site);
		Vector3d origin = new Vector3d();
		siteToRoot.get(origin);
		position.set(origin);
		track(new Transform3D(siteToRoot));
		updateTrackingGroup();
		getRootBG().setBoundsAutoCompute(false);
		getRootBG().setBounds(new BoundingSphere(position, BOUNDING_SPHERE_RADIUS));
	}

	public Point3d getCenter(Point3d result) {
		result.set(position);
		return result;
	}

	public int usesPredefinedLocationSet() {
		return LOCATION_SET;
	}

	private final Point3d position = new Point3d();
}
