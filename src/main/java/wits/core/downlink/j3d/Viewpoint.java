package wits.core.downlink.j3d;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.EventListener;

import javax.media.j3d.BoundingSphere;
import javax.media.j3d.Bounds;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.Group;
import javax.media.j3d.Node;
import javax.media.j3d.PhysicalBody;
import javax.media.j3d.PhysicalEnvironment;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.View;
import javax.media.j3d.ViewPlatform;
import javax.vecmath.Matrix3d;
import javax.vecmath.Point3d;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3d;

import wits.core.common.event.EventListenerList;
import wits.core.common.math.Points;
import wits.core.common.math.Vectors;
import wits.core.downlink.j3d.navigation.NavigationBehavior;
import wits.core.downlink.j3d.utils.Capabilities;

/**
 * The viewer of a {@link J3D} scene: a view platform looking from a
 * navigation transform relative to a view center ("location").
 *
 * <p> The view platform hangs below two transform groups: the location
 * group translates the origin to the view center in vworld, and the
 * navigation group holds the viewer's transform relative to that center,
 * which the {@link NavigationBehavior} changes.  The view's projection is
 * computed here (compatibility mode), so that pixel and point projections
 * agree with what is rendered: the image plate lies at distance 1 in front
 * of the eye and spans the horizontal field of view; in parallel
 * projection it spans the same extent divided by the screen scale.
 * </p>
 */
public class Viewpoint {

	private static final String cvsid = "$Id: Viewpoint.java,v 1.1 2026/12/17 00:00:00 witsdev Exp $";

	/** Parallel projection policy (as in View). */
	public static final int PARALLEL_PROJECTION = View.PARALLEL_PROJECTION;

	/** Perspective projection policy (as in View). */
	public static final int PERSPECTIVE_PROJECTION = View.PERSPECTIVE_PROJECTION;

	private static final String[] PROJECTION_POLICY_NAME = { "Parallel", "Perspective" };

	/**
	 * Names of the locations of each predefined location set, by set.  The
	 * last name of a set is its default.
	 */
	public static final String[][] PREDEFINED_LOCATIONS_NAME = {
		{ "Above" },
		{ "Front", "Back", "Left", "Right", "Above", "Below" },
		{ "Front", "Back", "Left", "Right", "Above", "Below", "Oblique" },
		{ "Above", "Oblique" }
	};

	/** Direction from the view center to the eye of each location name. */
	private static final Vector3d[] LOCATION_DIRECTION = {
		new Vector3d(-1, 0, 0), new Vector3d(1, 0, 0), new Vector3d(0, -1, 0), new Vector3d(0, 1, 0),
		new Vector3d(Vectors.UP), new Vector3d(Vectors.DOWN), new Vector3d(-1, -0.5, -1)
	};

	private static final String[] LOCATION_DIRECTION_NAME =
		PREDEFINED_LOCATIONS_NAME[2];

	/** The cursor shown while picking is enabled. */
	public static final Cursor PICKING_CURSOR =
		Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);

	public static final double DEFAULT_FIELD_OF_VIEW = Math.PI / 4;
	public static final double DEFAULT_FRONT_CLIP_DISTANCE = 0.1;
	public static final double DEFAULT_BACK_CLIP_DISTANCE = 2000;
	public static final double DEFAULT_EYE_SEPARATION = 0.066;

	public static boolean isValidPredefinedLocationsSet(int set) {
		return set >= 0 && set < PREDEFINED_LOCATIONS_NAME.length;
	}

	public static String getProjectionPolicyName(int policy) {
		return PROJECTION_POLICY_NAME[policy];
	}

	/**
	 * Sets the capabilities a node needs to serve as a view center.
	 */
	public static void makeViewCenterCapable(Group group) {
		group.setCapability(Node.ALLOW_LOCAL_TO_VWORLD_READ);
		group.setCapability(Node.ALLOW_BOUNDS_READ);
	}

	/**
	 * A named place to look from: a view center node and the initial
	 * navigation transform, fitted to the node's current bounds.
	 */
	public class Location {
		Location(String name, Node viewCenter, int directionIndex) {
			this.name = name;
			this.actionCommand = name;
			this.viewCenter = viewCenter;
			this.direction = LOCATION_DIRECTION[directionIndex];
		}

		public String getName() {
			return name;
		}

		public String getActionCommand() {
			return actionCommand;
		}

		void setActionCommand(String actionCommand) {
			this.actionCommand = actionCommand;
		}

		public Node getViewCenter() {
			return viewCenter;
		}

		/** The view center in vworld coordinates. */
		public Point3d getViewCenterPoint(Point3d result) {
			if (viewCenter instanceof ExplicitlyCentered)
				((ExplicitlyCentered) viewCenter).getCenter(result);
			else
				((BoundingSphere) getBounds()).getCenter(result);
			if (viewCenter.isLive()) {
				Transform3D t = new Transform3D();
				viewCenter.getLocalToVworld(t);
				t.transform(result);
			}
			return result;
		}

		/**
		 * The viewer's transform relative to the view center, looking at the
		 * center from this location's direction at a distance where the
		 * node's bounds fill the view.
		 */
		public Transform3D getInitialNavTransform(Transform3D result) {
			double radius = ((BoundingSphere) getBounds()).getRadius();
			if (!(radius > 0) || Double.isInfinite(radius))
				radius = 1;
			double distance = radius / Math.sin(Math.min(Math.atan(tanHalfFOV),
				Math.atan(tanHalfFOV * getAspect())));
			Vector3d out = new Vector3d(direction);
			out.normalize();
			Vector3d up = new Vector3d(Vectors.closeToParallel(out, Vectors.UP)
				? Vectors.NORTH : Vectors.UP);
			Vector3d x = new Vector3d();
			x.cross(up, out);
			x.normalize();
			up.cross(out, x);
			result.setIdentity();
			result.setRotation(new Matrix3d(x.x, up.x, out.x, x.y, up.y, out.y, x.z, up.z, out.z));
			out.scale(distance);
			result.setTranslation(out);
			return result;
		}

		private Bounds getBounds() {
			Bounds bounds = viewCenter.getBounds();
			BoundingSphere sphere = bounds instanceof BoundingSphere
				? (BoundingSphere) bounds : new BoundingSphere(bounds);
			return sphere;
		}

		public String toString() {
			return actionCommand;
		}

		private final String name;
		private String actionCommand;
		private final Node viewCenter;
		private final Vector3d direction;
	}

	/**
	 * Creates the viewpoint of a J3D: its view, view platform and
	 * transform groups, rendering to <code>canvas</code>.
	 */
	Viewpoint(Canvas3D canvas) {
		locationTG.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		locationTG.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
		Capabilities.setCapabilities(navigationTG, Capabilities.ALLOW_TRANSFORM_RW);
		navigationTG.setCapability(Node.ALLOW_LOCAL_TO_VWORLD_READ);
		Capabilities.setCapabilities(behaviorGroup, Capabilities.ALLOW_CHILDREN_RWE);
		viewPlatform.setCapability(Node.ALLOW_LOCAL_TO_VWORLD_READ);
		navigationTG.addChild(viewPlatform);
		locationTG.addChild(navigationTG);
		rootBG.addChild(locationTG);
		rootBG.addChild(behaviorGroup);

		view.setPhysicalBody(new PhysicalBody());
		view.setPhysicalEnvironment(new PhysicalEnvironment());
		view.attachViewPlatform(viewPlatform);
		setCanvas3D(canvas);
		updateProjection();

		viewCenterSceneObject.setHidable(true);
		viewCenterSceneObject.track(locationT3D);
	}

	/** The branch holding the view platform and the navigation behaviors. */
	BranchGroup getRootBG() {
		return rootBG;
	}

	ViewCenterSceneObject getViewCenterSceneObject() {
		return viewCenterSceneObject;
	}

	View getView() {
		return view;
	}

	/** Makes <code>canvas</code> the one this viewpoint renders to. */
	void setCanvas3D(Canvas3D canvas) {
		if (canvas3D != null) {
			canvas3D.removeMouseListener(mouseListener);
			canvas3D.removeComponentListener(resizeListener);
			view.removeCanvas3D(canvas3D);
		}
		canvas3D = canvas;
		canvas3D.addMouseListener(mouseListener);
		canvas3D.addComponentListener(resizeListener);
		view.addCanvas3D(canvas3D);
		updateCursor();
		updateProjection();
	}

	//
	// navigation
	//

	public synchronized void setNavBehavior(NavigationBehavior navBehavior) {
		if (navBehavior == this.navBehavior)
			return;
		if (this.navBehavior != null)
			this.navBehavior.setEnable(false);
		this.navBehavior = navBehavior;
		if (navBehavior != null) {
			if (navBehavior.getParent() == null) {
				BranchGroup bg = new BranchGroup();
				bg.addChild(navBehavior);
				behaviorGroup.addChild(bg);
			}
			navBehavior.attach(this, navigationTG);
			navBehavior.setEnable(navEnabled);
		}
		updateCursor();
		fire(NAV_BEHAVIOR_CHANGED);
	}

	public NavigationBehavior getNavBehavior() {
		return navBehavior;
	}

	public synchronized void setNavEnable(boolean enable) {
		if (navEnabled == enable)
			return;
		navEnabled = enable;
		if (navBehavior != null)
			navBehavior.setEnable(enable);
		updateCursor();
		fire(NAV_ENABLE_CHANGED);
	}

	public boolean isNavEnabled() {
		return navEnabled;
	}

	public synchronized void setPickingEnable(boolean enable) {
		if (pickingEnabled == enable)
			return;
		pickingEnabled = enable;
		updateCursor();
		fire(PICKING_ENABLE_CHANGED);
	}

	public boolean isPickingEnabled() {
		return pickingEnabled;
	}

	public Transform3D getCurrentNavTransform(Transform3D result) {
		navigationTG.getTransform(result);
		return result;
	}

	public void setCurrentNavTransform(Transform3D transform) {
		fire(STARTED_CHANGING);
		navigationTG.setTransform(transform);
		fitParallelScale();
		fire(IS_CHANGING);
		fire(STOPPED_CHANGING);
	}

	/**
	 * Moves the view center to that of <code>location</code>.  Unless
	 * <code>keepNavTransform</code>, the viewer is also placed at the
	 * location's initial navigation transform.
	 */
	public void setLocation(Location location, boolean keepNavTransform) {
		if (location == null)
			throw new IllegalArgumentException("null location");
		fire(STARTED_CHANGING);
		Point3d center = location.getViewCenterPoint(new Point3d());
		synchronized (this) {
			this.location = location;
			locationT3D.set(new Vector3d(center));
			locationTG.setTransform(locationT3D);
			if (!keepNavTransform)
				navigationTG.setTransform(location.getInitialNavTransform(new Transform3D()));
		}
		viewCenterSceneObject.updateTrackingGroup();
		fitParallelScale();
		fire(LOCATION_CHANGED);
		fire(IS_CHANGING);
		fire(STOPPED_CHANGING);
	}

	public Location getLocation() {
		return location;
	}

	/**
	 * Makes one location per name of the predefined location set
	 * <code>set</code>, centered on <code>node</code>.  Their action
	 * commands are prefixed with the node's name, if it has one.
	 */
	public Location[] makeAutoFitLocationsAtNode(BranchGroup node, int set) {
		if (!isValidPredefinedLocationsSet(set))
			throw new IllegalArgumentException("invalid location set " + set);
		String[] names = PREDEFINED_LOCATIONS_NAME[set];
		Location[] result = new Location[names.length];
		for (int i = 0; i < names.length; i++) {
			int direction = java.util.Arrays.asList(LOCATION_DIRECTION_NAME).indexOf(names[i]);
			result[i] = new Location(names[i], node, direction);
			if (node.getName() != null)
				result[i].setActionCommand(node.getName() + ": " + names[i]);
		}
		return result;
	}

	//
	// projection and stereo
	//

	public int getProjectionPolicy() {
		return projectionPolicy;
	}

	public String getProjectionPolicyName() {
		return getProjectionPolicyName(projectionPolicy);
	}

	public void setProjectionPolicy(int policy) {
		if (policy != PARALLEL_PROJECTION && policy != PERSPECTIVE_PROJECTION)
			throw new IllegalArgumentException("unknown projection policy " + policy);
		if (policy == projectionPolicy)
			return;
		projectionPolicy = policy;
		fitParallelScale();
		updateProjection();
		fire(FRUSTUM_SHAPE_CHANGED);
	}

	public void setProjectionPolicy(String name) {
		setProjectionPolicy(java.util.Arrays.asList(PROJECTION_POLICY_NAME).indexOf(name));
	}

	public double getEyeSeparation() {
		return eyeSeparation;
	}

	public void setEyeSeparation(double eyeSeparation) {
		if (eyeSeparation == this.eyeSeparation)
			return;
		this.eyeSeparation = eyeSeparation;
		updateProjection();
		fire(FRUSTUM_SHAPE_CHANGED);
	}

	/** The scale of the parallel projection: image plate units per vworld unit. */
	public double getParallelScale() {
		return screenScale;
	}

	public void setScreenScale(double scale) {
		if (scale == screenScale)
			return;
		screenScale = scale;
		updateProjection();
		fire(FRUSTUM_SHAPE_CHANGED);
	}

	public void setFrontClipDistance(double distance) {
		frontClipDistance = distance;
		updateProjection();
		fire(FRUSTUM_SHAPE_CHANGED);
	}

	public void setBackClipDistance(double distance) {
		backClipDistance = distance;
		updateProjection();
		fire(FRUSTUM_SHAPE_CHANGED);
	}

	public void setMinimumFrameCycleTime(int millis) {
		view.setMinimumFrameCycleTime(millis);
	}

	/** Keeps the parallel scale matching the perspective view at the view center. */
	private void fitParallelScale() {
		if (projectionPolicy != PARALLEL_PROJECTION)
			return;
		Vector3d v = new Vector3d();
		getCurrentNavTransform(new Transform3D()).get(v);
		if (v.length() > 0)
			setScreenScale(computePerspectiveScreenScaleAtDistance(v.length()));
	}

	private double getAspect() {
		int w = getCanvas3DWidth();
		int h = getCanvas3DHeight();
		return w > 0 && h > 0 ? (double) h / w : 1;
	}

	/**
	 * Sets the view from the current frustum parameters.  In perspective,
	 * Java 3D's own view model gives the projection used here (the eye at
	 * the view platform's origin, the horizontal field of view across the
	 * canvas), which also places raster labels.  Its parallel projection
	 * depends on where the window lies on the screen, so the parallel
	 * projection is set directly (compatibility mode).
	 */
	private synchronized void updateProjection() {
		view.setFieldOfView(2 * Math.atan(tanHalfFOV));
		view.setFrontClipPolicy(View.VIRTUAL_EYE);
		view.setBackClipPolicy(View.VIRTUAL_EYE);
		view.setFrontClipDistance(frontClipDistance);
		view.setBackClipDistance(backClipDistance);
		boolean perspective = projectionPolicy == PERSPECTIVE_PROJECTION;
		// in compatibility mode the body's eyes still shift the view, so the matrices below
		// carry the eye separation instead
		double halfSeparation = perspective ? eyeSeparation / 2 : 0;
		view.getPhysicalBody().setLeftEyePosition(new Point3d(-halfSeparation, 0, 0));
		view.getPhysicalBody().setRightEyePosition(new Point3d(halfSeparation, 0, 0));
		view.setCompatibilityModeEnable(!perspective);
		if (perspective)
			return;
		double halfW = tanHalfFOV / screenScale;
		double halfH = halfW * getAspect();
		Transform3D left = new Transform3D();
		left.ortho(-halfW, halfW, -halfH, halfH, -backClipDistance, backClipDistance);
		Transform3D right = new Transform3D(left);
		if (canvas3D != null && canvas3D.getStereoAvailable() && canvas3D.getStereoEnable()) {
			Transform3D eye = new Transform3D();
			eye.setTranslation(new Vector3d(eyeSeparation / 2, 0, 0));
			left.mul(eye);
			eye.setTranslation(new Vector3d(-eyeSeparation / 2, 0, 0));
			right.mul(eye);
		}
		view.setVpcToEc(new Transform3D());
		view.setLeftProjection(left);
		view.setRightProjection(right);
	}

	/** Called by J3D when stereo is switched. */
	void stereoChanged() {
		updateProjection();
		fire(FRUSTUM_SHAPE_CHANGED);
	}

	public double getTwiceTanHalfHorizontalFOV() {
		return 2 * tanHalfFOV;
	}

	public double getTwiceTanHalfVerticalFOV() {
		return 2 * tanHalfFOV * getAspect();
	}

	public int getCanvas3DWidth() {
		return canvas3D.getWidth();
	}

	public int getCanvas3DHeight() {
		return canvas3D.getHeight();
	}

	/** The width of the visible region at <code>distance</code> in vworld units. */
	private double getVisibleWidthAtDistance(double distance) {
		if (projectionPolicy == PARALLEL_PROJECTION)
			return 2 * tanHalfFOV / screenScale;
		return Math.max(Math.abs(distance), frontClipDistance) * 2 * tanHalfFOV;
	}

	/**
	 * The scale at <code>distance</code>: the fraction of the view's width
	 * that one vworld unit spans there.
	 */
	public double computeScaleAtDistance(double distance) {
		return 1 / getVisibleWidthAtDistance(distance);
	}

	/** Pixels per vworld unit at <code>distance</code>. */
	public double computeResolutionAtDistance(double distance) {
		return getCanvas3DWidth() * computeScaleAtDistance(distance);
	}

	/**
	 * The parallel screen scale that shows as much as the perspective view
	 * at <code>distance</code>.
	 */
	public double computePerspectiveScreenScaleAtDistance(double distance) {
		return 1 / distance;
	}

	//
	// transforms
	//

	public Transform3D getVPToVworld(Transform3D result) {
		Transform3D nav = new Transform3D();
		navigationTG.getTransform(nav);
		synchronized (this) {
			result.mul(locationT3D, nav);
		}
		return result;
	}

	public Transform3D getVPToVworld() {
		return getVPToVworld(new Transform3D());
	}

	public Transform3D getVworldToVP() {
		Transform3D t = getVPToVworld();
		t.invert();
		return t;
	}

	/** The view platform's local to vworld transform. */
	public Transform3D getLocalToVworld(Transform3D result) {
		return getVPToVworld(result);
	}

	public Point3d getViewCenterPointInVworld() {
		Point3d p = new Point3d();
		synchronized (this) {
			locationT3D.transform(p);
		}
		return p;
	}

	public Point3d getEyePoint(Point3d result) {
		result.set(Points.ORIGIN);
		getVPToVworld().transform(result);
		return result;
	}

	/**
	 * The point of the image plate under <code>pixel</code>, in vworld.  In
	 * perspective it lies on the ray from the eye through the pixel; in
	 * parallel projection its view platform coordinates times the
	 * parallel scale give the ray's offset from the viewing axis.
	 */
	public Point3d getPixelLocationInVworld(Point pixel) {
		double half = getCanvas3DWidth() / 2.0;
		Point3d p = new Point3d((pixel.x - half) / half * tanHalfFOV,
			(getCanvas3DHeight() / 2.0 - pixel.y) / half * tanHalfFOV, -1);
		getVPToVworld().transform(p);
		return p;
	}

	/**
	 * Projects the vworld <code>point</code> onto the canvas: x and y of
	 * <code>result</code> are pixels, z the depth in front of the eye.
	 */
	public Point3f getPixelProjectionOfPoint(Point3d point, Point3f result) {
		Point3d p = new Point3d(point);
		getVworldToVP().transform(p);
		double depth = -p.z;
		double f = projectionPolicy == PARALLEL_PROJECTION ? screenScale : 1 / depth;
		double half = getCanvas3DWidth() / 2.0;
		result.x = (float) (half + p.x * f / tanHalfFOV * half);
		result.y = (float) (getCanvas3DHeight() / 2.0 - p.y * f / tanHalfFOV * half);
		result.z = (float) depth;
		return result;
	}

	//
	// view center scene object
	//

	public void setViewCenterSceneObjectMode(int mode) {
		viewCenterSceneObject.setMode(mode);
	}

	public void showViewCenterSceneObject(boolean show) {
		if (show == viewCenterSceneObject.isVisible())
			return;
		viewCenterSceneObject.setVisible(show);
		fire(VIEW_CENTER_VISIBILITY_CHANGED);
	}

	public boolean isViewCenterSceneObjectShown() {
		return viewCenterSceneObject.isVisible();
	}

	//
	// listeners
	//

	public void addViewpointChangeListener(ViewpointChangeListener listener) {
		viewpointChangeListeners.add(listener);
	}

	public void removeViewpointChangeListener(ViewpointChangeListener listener) {
		viewpointChangeListeners.remove(listener);
	}

	public void addClickListener(ClickListener listener) {
		clickListeners.add(listener);
	}

	public void removeClickListener(ClickListener listener) {
		clickListeners.remove(listener);
	}

	public void fireViewpointStartedChanging() {
		fire(STARTED_CHANGING);
	}

	public void fireViewpointIsChanging() {
		fire(IS_CHANGING);
	}

	public void fireViewpointStoppedChanging() {
		fire(STOPPED_CHANGING);
	}

	private static final int STARTED_CHANGING = 0;
	private static final int IS_CHANGING = 1;
	private static final int STOPPED_CHANGING = 2;
	private static final int NAV_BEHAVIOR_CHANGED = 3;
	private static final int NAV_ENABLE_CHANGED = 4;
	private static final int VIEW_CENTER_VISIBILITY_CHANGED = 5;
	private static final int PICKING_ENABLE_CHANGED = 6;
	private static final int LOCATION_CHANGED = 7;
	private static final int FRUSTUM_SHAPE_CHANGED = 8;

	private void fire(int event) {
		EventListener[] list = viewpointChangeListeners.getListenerList();
		for (int i = 0; i < list.length; i++) {
			ViewpointChangeListener l = (ViewpointChangeListener) list[i];
			switch (event) {
			case STARTED_CHANGING: l.viewpointStartedChanging(this); break;
			case IS_CHANGING: l.viewpointIsChanging(this); break;
			case STOPPED_CHANGING: l.viewpointStoppedChanging(this); break;
			case NAV_BEHAVIOR_CHANGED: l.navBehaviorChanged(this); break;
			case NAV_ENABLE_CHANGED: l.navEnableChanged(this); break;
			case VIEW_CENTER_VISIBILITY_CHANGED: l.viewCenterSceneObjectVisibilityChanged(this); break;
			case PICKING_ENABLE_CHANGED: l.pickingEnableChanged(this); break;
			case LOCATION_CHANGED: l.viewpointLocationChanged(this); break;
			case FRUSTUM_SHAPE_CHANGED: l.frustumShapeChanged(this); break;
			}
			if (event != STARTED_CHANGING && event != NAV_BEHAVIOR_CHANGED)
				l.renderAfterViewChange(this);
		}
	}

	private void updateCursor() {
		if (canvas3D == null)
			return;
		if (pickingEnabled)
			canvas3D.setCursor(PICKING_CURSOR);
		else if (navEnabled && navBehavior != null)
			canvas3D.setCursor(navBehavior.getCursor());
		else
			canvas3D.setCursor(Cursor.getDefaultCursor());
	}

	private final MouseAdapter mouseListener = new MouseAdapter() {
		public void mouseClicked(MouseEvent e) {
			if (!pickingEnabled)
				return;
			Point3d start = getPixelLocationInVworld(e.getPoint());
			Point3d end = getEyePoint(new Point3d());
			EventListener[] list = clickListeners.getListenerList();
			for (int i = 0; i < list.length; i++)
				((ClickListener) list[i]).mouseClicked(e.getX(), e.getY(), e.getButton(),
					e.getClickCount(), e.getModifiersEx(), start, end, Viewpoint.this);
		}
	};

	private final ComponentAdapter resizeListener = new ComponentAdapter() {
		public void componentResized(ComponentEvent e) {
			updateProjection();
			fire(FRUSTUM_SHAPE_CHANGED);
		}
	};

	private Canvas3D canvas3D;
	private final View view = new View();
	private final ViewPlatform viewPlatform = new ViewPlatform();
	private final BranchGroup rootBG = new BranchGroup();
	private final BranchGroup behaviorGroup = new BranchGroup();
	private final TransformGroup locationTG = new TransformGroup();
	private final TransformGroup navigationTG = new TransformGroup();
	/** The location group's transform: a translation to the view center. */
	private final Transform3D locationT3D = new Transform3D();
	private final ViewCenterSceneObject viewCenterSceneObject = new ViewCenterSceneObject();
	private NavigationBehavior navBehavior = null;
	private Location location = null;
	private boolean navEnabled = true;
	private boolean pickingEnabled = false;
	private int projectionPolicy = PERSPECTIVE_PROJECTION;
	private double tanHalfFOV = Math.tan(DEFAULT_FIELD_OF_VIEW / 2);
	private double screenScale = 1;
	private double eyeSeparation = DEFAULT_EYE_SEPARATION;
	private double frontClipDistance = DEFAULT_FRONT_CLIP_DISTANCE;
	private double backClipDistance = DEFAULT_BACK_CLIP_DISTANCE;
	private final EventListenerList viewpointChangeListeners = new EventListenerList();
	private final EventListenerList clickListeners = new EventListenerList();
}
