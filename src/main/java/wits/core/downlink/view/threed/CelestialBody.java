package wits.core.downlink.view.threed;

import javax.media.j3d.Appearance;
import javax.media.j3d.Bounds;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.ColoringAttributes;
import javax.media.j3d.Node;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import com.sun.j3d.utils.geometry.Sphere;

import wits.core.downlink.j3d.ExplicitlyCentered;
import wits.core.downlink.j3d.J3D;
import wits.core.downlink.j3d.SceneChangeAdapter;
import wits.core.downlink.j3d.SceneChangeListener;
import wits.core.downlink.j3d.SceneObject;

/**
 * A sphere in the sky of the 3D view, at a given azimuth (from north
 * toward east) and elevation seen from a center point.  Its distance
 * follows the bounds of an "auto radius" node (the terrain), so that it
 * always lies beyond the scene; its size is a fixed fraction of that
 * distance.
 */
public class CelestialBody extends SceneObject implements ExplicitlyCentered {
	private static final String cvsid = "$Id: CelestialBody.java,v 1.1 2026/12/17 00:00:00 witsdev Exp $";

	/** Distance, in radii of the auto radius node's bounds. */
	public static final double DISTANCE_IN_RADII = 2.0;

	/** Distance used while the auto radius node has no bounds. */
	public static final double MINIMUM_DISTANCE = 10.0;

	/** Radius of the sphere, as a fraction of its distance. */
	public static final double SIZE_FRACTION = 0.03;

	/** Lets the bounds of <code>node</code> be read while it is live. */
	public static void setAutoRadiusNodeCapabilities(Node node) {
		node.setCapability(Node.ALLOW_BOUNDS_READ);
		node.setCapability(Node.ALLOW_LOCAL_TO_VWORLD_READ);
	}

	public CelestialBody(String name, double azimuth, double elevation,
			     Node autoRadiusNode, Point3d center, Color3f color) {
		super(name);
		this.autoRadiusNode = autoRadiusNode;
		this.center = new Point3d(center);
		direction = new Vector3d(Math.cos(elevation) * Math.cos(azimuth),
					 Math.cos(elevation) * Math.sin(azimuth), -Math.sin(elevation));
		Appearance appearance = new Appearance();
		appearance.setColoringAttributes(new ColoringAttributes(color, ColoringAttributes.FASTEST));
		positionTG.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		positionTG.addChild(new Sphere((float) SIZE_FRACTION, appearance));
		getTerminalGroup().addChild(positionTG);
		setHidable(true);
		update();
	}

	/** The center of the body, in vworld coordinates. */
	public Point3d getCenterInVworld(Point3d result) {
		getCenter(result);
		if (isLive()) {
			Transform3D t = new Transform3D();
			getRootBG().getLocalToVworld(t);
			t.transform(result);
		}
		return result;
	}

	public Point3d getCenter(Point3d result) {
		result.scaleAdd(distance, direction, center);
		return result;
	}

	/** Moves the body to the distance the auto radius node's bounds give now. */
	void update() {
		double radius = 0;
		if (!autoRadiusNode.isLive() || autoRadiusNode.getCapability(Node.ALLOW_BOUNDS_READ)) {
			Bounds bounds = autoRadiusNode.getBounds();
			if (bounds != null && !bounds.isEmpty())
				radius = new BoundingSphere(bounds).getRadius();
		}
		double newDistance = Math.max(MINIMUM_DISTANCE, DISTANCE_IN_RADII * radius);
		// a shown terrain label (a Raster) makes the bounds unbounded; the body then stays put
		if (newDistance == distance || Double.isInfinite(newDistance))
			return;
		fireSceneObjectGeometryStartedChanging();
		distance = newDistance;
		Transform3D t = new Transform3D();
		t.setScale(distance);
		t.setTranslation(new Vector3d(getCenter(new Point3d())));
		positionTG.setTransform(t);
		fireSceneObjectGeometryStoppedChanging();
	}

	/** Follows the scene's changes while owned by a J3D. */
	public void setOwningJ3D(J3D newJ3D) {
		if (owningJ3D != null)
			owningJ3D.removeSceneChangeListener(sceneChangeListener);
		super.setOwningJ3D(newJ3D);
		if (newJ3D != null)
			newJ3D.addSceneChangeListener(sceneChangeListener);
	}

	private final SceneChangeListener sceneChangeListener = new SceneChangeAdapter() {
		public void sceneObjectAdded(SceneObject target) {
			update();
		}

		public void sceneObjectGeometryStoppedChanging(SceneObject target) {
			if (target != CelestialBody.this)
				update();
		}
	};

	private final Node autoRadiusNode;
	private final Point3d center;
	/** Unit vector from the center toward the body. */
	private final Vector3d direction;
	private double distance = 0;
	private final TransformGroup positionTG = new TransformGroup();
}
