/*
 * Builds a spherical panorama from a set of image wedges by feeding each wedge's processed image
 * as a source to the registered "SphericalWarp" JAI operation, together with a projector that
 * subclasses supply through createProjection. The sphere is centered on the mission's mast center
 * of rotation with a fixed radius, and each wedge contributes the point where the ray through its
 * image center meets that sphere. initializeInternals groups wedges into layers by instrument name
 * and computes pan and tilt bounds; getRGBImage then builds the panorama and its overlay. Display
 * queries run back through the same projector: a panorama pixel becomes an azimuth/elevation, then
 * a wedge index plus a point in that wedge's image plane.
 */
package wits.core.downlink.view.image;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.ColorModel;
import java.awt.image.SampleModel;
import java.awt.image.renderable.ParameterBlock;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.media.jai.ImageLayout;
import javax.media.jai.JAI;
import javax.media.jai.OperationRegistry;
import javax.media.jai.RenderedOp;
import javax.media.jai.registry.RIFRegistry;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.vecmath.Point3d;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3d;

import wits.core.Mission;
import wits.core.common.browser.ViewPane;
import wits.core.common.content.Content;
import wits.core.common.debug.Trace;
import wits.core.common.glyph.FeatureGlyph;
import wits.core.common.glyph.FootprintGlyph;
import wits.core.common.glyph.Glyph;
import wits.core.common.glyph.PointOfInterestGlyph;
import wits.core.common.glyph.RulerGlyph;
import wits.core.common.glyph.TargetGlyph;
import wits.core.common.gui.DnDComponent;
import wits.core.common.gui.WITSStatusBar;
import wits.core.common.math.Ray;
import wits.core.common.math.Sphere;
import wits.core.common.view.gen.ViewState;
import wits.core.common.xmlutil.JSettingMap;
import wits.core.downlink.content.JCAHVCameraModel;
import wits.core.downlink.content.JImageContent;
import wits.core.downlink.jai.AzElCoordinateProjector;
import wits.core.downlink.jai.ImageOp;
import wits.core.downlink.jai.SphericalWarpDescriptor;
import wits.core.downlink.wdml.gen.CameraVectorType;

public abstract class SphericalMosaicView extends MosaicView
	implements ItemListener {
	/**
	 * Replaced by every getRGBImage call and null before the first one, so until then
	 * getImagePlanePoint returns -1 and the back-projection methods return null.
	 */
	private AzElCoordinateProjector projection;
	/**
	 * These four bounds are in radians and are set only by computePanAzElBounds.
	 */
	private double minPanAngle;
	private double maxPanAngle;
	private double minTiltAngle;
	private double maxTiltAngle;
	/**
	 * Cleared at the start of each getRGBImage call and refilled lazily by ensureGeometryComputed
	 * from the first wedge's mission type.
	 */
	private Point3d sphereCenter;
	private double sphereRadius;
	/**
	 * Set true the first time the sphere center is computed and never cleared here; every
	 * back-projection method returns null while it is false.
	 */
	private boolean inited;

	static {
		// Runs once when the class loads, so the "SphericalWarp" name used by both JAI.create
		// calls below is known to the default registry before any view builds an image.
		final OperationRegistry or = JAI.getDefaultInstance()
				.getOperationRegistry();
		final SphericalWarpDescriptor swd = new SphericalWarpDescriptor();
		or.registerDescriptor(swd);
		RIFRegistry.register(or, "SphericalWarp", "jpl", swd);
	}

	public SphericalMosaicView(JFrame frame, Content content, ViewState state, WITSStatusBar status)
					throws Exception{
		super(frame, content, state, status);
	}

	public SphericalMosaicView(JFrame frame, Content content, WITSStatusBar status)
					throws Exception{
		// Same as the four-argument constructor with no saved view state.
		this(frame, content, null, status);
	}

	public void destroy() {
		super.destroy();
	}

	public void setViewPane(ViewPane pane) {
		super.setViewPane(pane);
		pane.removeTitleBarComponent(proxy);
	}

	protected boolean checkDrop(MouseEvent e, DnDComponent src, Object type) {
		return super.checkDrop(e, src, type);
	}

	/////////////////////////////////////////////////////////////////
	protected void createMosaicViewUI() {
		// The panorama is built on first use here with a full recompute before its size is read.
		if (tiledImage == null){
			tiledImage = getRGBImage();
			recomputeImage(FULL_RECOMPUTE_FLAG);
		}
		final int width = tiledImage.getWidth();
		final int height = tiledImage.getHeight();
        final JSettingMap settings = (JSettingMap)viewState.getSettings();
		final int[] pan = (int[])settings.getSettingValue("pan");
		// The initial pan is one third of the image size and also becomes the scrollbar maximum
		// and value; for a 3000 by 900 image, pan is (1000, 300).
		pan[0] = width/3;
		pan[1] = height/3;
		if (horizontalScrollBar != null) {
			horizontalScrollBar.setMaximum(pan[0]);
			horizontalScrollBar.setValue(pan[0]);
		}
		if (verticalScrollBar != null) {
			verticalScrollBar.setMaximum(pan[1]);
			verticalScrollBar.setValue(pan[1]);
		}
        settings.setSettingValue("pan", pan);

		// add mosaic view specific menu items
		mAction.addSeparator();
		JMenuItem jmi_open = new JMenuItem(openSelectedWedgeAction);
		mAction.add(jmi_open);

		miSetStartAngle = new JMenuItem("Set Start Angle");
		mAction.add(miSetStartAngle);
		miSetStartAngle.addActionListener(this);

		// The checkbox starts in the state saved under "selectedWedgeToFront", and this view
		// listens for its changes.
		final boolean selectedWedgeToFront = settings.getBoolean("selectedWedgeToFront");
		miSelectedWedgeToFront = new JCheckBoxMenuItem("Bring selected wedge to front", selectedWedgeToFront);
		miSelectedWedgeToFront.addItemListener(this);
		mAction.add(miSelectedWedgeToFront);

		// Add Layers
		if (!mAction.isMenuComponent(mLayers)) {
			mAction.add(mLayers);
		}

		// remove overlays
		mAction.remove(miClearOverlay);
		mAction.remove(miOverlayRange);
		mAction.remove(miOverlayElevation);

		panAngleDialog = new PanoramaAngleDialog(this, null);
		panAngleDialog.setView(this);

		setAngleDisplayRanges(azimuthFrameID);

		showMissionStateAction.setEnabled(false);
	}

	protected void initializeInternals() {
		super.initializeInternals();

		// Index i of this vector is the layer number given to every wedge whose instrument name
		// equals layers[i].
		if (layers == null)
			layers = new Vector<String>();

		if (panArea == null){
			panArea = computeSphericalWarpDimensions();
			computePanAzElBounds();
		}

		if (wedges == null){
			wedges = new Vector<JImageContent>();
			synchronized(contents){
				// Wedges get layer numbers in the order the set yields them; instruments A, B, A
				// give layers [A, B] and wedge layers 0, 1, 0.
				for (Content content : (Set<Content>)contents){
					Trace.assertTrue(content instanceof JImageContent);
					final JImageContent imageContent = (JImageContent)content;
					wedges.add(imageContent);
					final String layer = imageContent.getInstrumentName();
					boolean match = false;
					for (int i = 0; i < layers.size(); ++i){
						if (layer.equals((String)layers.get(i))){
							match = true;
							imageContent.setLayer(i);
							break;
						}
					}

					if (match == false){
						layers.add(layer);
						imageContent.setLayer(layers.size()-1);
					}
				}
			}

			// Sorting happens after layer assignment, so wedge positions follow the wedges'
			// natural ordering; the wedge indices returned by getImagePlanePoint refer to this
			// sorted order.
			Collections.sort(wedges);
			buildLayerMenu();
		}

		// update status bar
		if (statusBar != null){
			statusBar.setMessage("Laying out panorama... DONE");
		}

		calculateStartingAzimuth();
	}

	protected RenderedOp getRGBImage(int imageToCreate) {

		SampleModel sm = null;
		ColorModel cm = null;
		// The radius is fixed at 100 and the center cleared so ensureGeometryComputed below reads
		// the mast center again from the current first wedge.
		sphereRadius = 100;
		sphereCenter = null;

		ensureGeometryComputed();

		// These lists stay parallel: entry i of wedgesInPanorama, entry i of intersectionPoints
		// and warp source i all describe the same wedge.
		final ArrayList wedgesInPanorama = new ArrayList();
		final ArrayList intersectionPoints = new ArrayList();

		final JSettingMap settings = (JSettingMap)viewState.getSettings();
		final float zoomDisplay = settings.getFloat("zoom");
		scaleFinalImage = false;

		final ArrayList panContents = new ArrayList();
		ParameterBlock pbWarp = new ParameterBlock();
		ParameterBlock pbOverlay = new ParameterBlock();

		// for each wedge, collect the warp sources
		JImageContent wedge = null;
		for (int k = 0; k < wedges.size(); ++k) {
			wedge = (JImageContent)wedges.get(k);

			// A wedge whose arithmetic image is null is skipped and appears in none of the lists
			// or parameter blocks.
			RenderedOp processedImage = getArithmeticImage(wedge, zoomDisplay);

			if (processedImage != null) {
				// rescale to the wedge's own width so scaling is consistent
				// across wedges
				if (processedImage.getWidth() != wedge.getWidth()) {
					// The factor brings the processed image back to the wedge's native width; a
					// 1024-wide wedge processed to 512 pixels gives factor 2.0.
					final float factor = ((float)wedge.getWidth())
						/processedImage.getWidth();
					processedImage = ImageOp.scaleImage(processedImage,
									    factor, 2);
				}

				// The overlay may be null, so the overlay block can hold fewer sources than the
				// warp block.
				RenderedOp wedgeOverlay = getWedgeOverlay(wedge);

				if (true){
					pbWarp.addSource(processedImage);
					if (wedgeOverlay != null)
						pbOverlay.addSource(wedgeOverlay);
					// The sample model comes from the wedge with the most bands, so mixing 1-band
					// and 3-band wedges yields a 3-band panorama; the color model is taken from
					// the first wedge only.
					if (sm == null){
						sm = processedImage.getSampleModel();
					} else {
						if (processedImage.getSampleModel().getNumBands() > sm.getNumBands()){
							sm = processedImage.getSampleModel();
						}
					}
					if (cm == null){
						cm = processedImage.getColorModel();
					}
					wedgesInPanorama.add(wedge);
					panContents.add(wedge);

					// intersect the ray through the wedge center with the sphere
					int leftXC = processedImage.getWidth()/2;
					int leftYC = processedImage.getHeight()/2;
					final Vector3d direction =
						wedge.getLeftCameraModel().project2Dto3D(leftXC, leftYC);
					final CameraVectorType centerV = ((JCAHVCameraModel)wedge.getLeftCameraModel()).
						getCAHVVectors().getCenter();
					final Point3d center = new Point3d(centerV.getX(), centerV.getY(), centerV.getZ());
					ensureGeometryComputed();
					intersectionPoints.add(
							       Sphere.intersectRayWithSphere(center,
											     direction,
											     sphereCenter, sphereRadius));
				}

			}
		}


		// The stored start angle, in radians, is passed to the subclass so it can shift where the
		// panorama's azimuth range begins.
		final double startingAzimuth = settings.getDouble("startAngle");
		projection = createProjection(wedgesInPanorama,
									  intersectionPoints,
									  sphereCenter,
									  sphereRadius,
									  zoomDisplay,
									  startingAzimuth);
		// Non-source parameters follow a fixed order: projector, wedge list, intersection points;
		// the overlay block uses panContents, which holds the same wedges as wedgesInPanorama.
		pbWarp.add(projection);
		pbOverlay.add(projection);
		pbWarp.add(wedgesInPanorama);
		pbWarp.add(intersectionPoints);
		pbOverlay.add(panContents);
		pbOverlay.add(intersectionPoints);

		final HashMap configuration = new HashMap();
		final Rectangle warpedBounds = projection.getBoundingRect();
		// The panorama layout always starts at (0, 0) with the size of the projector's bounding
		// rectangle.
		final ImageLayout panLayout = new ImageLayout(0, 0,
													  warpedBounds.width,
													  warpedBounds.height);
		// Without this flag panImage is left as it was, so the method returns the panorama from an
		// earlier call.
		if ((imageToCreate & LAYOUT_RECOMPUTE_FLAG) != 0){
			panLayout.setTileWidth(tileWidth);
			panLayout.setTileHeight(tileHeight);
			panLayout.setSampleModel(sm);
			panLayout.setColorModel(cm);
			configuration.put(JAI.KEY_IMAGE_LAYOUT, panLayout);
			panImage = JAI.create("SphericalWarp", pbWarp, new RenderingHints(configuration));
		}

		// The mask covers bits 4 and 8 (0xc), so the overlay is rebuilt whenever either the panorama
		// bit or bit 8 is requested.
		if ((imageToCreate & (LAYOUT_RECOMPUTE_FLAG | OVERLAY_RECOMPUTE_FLAG)) != 0){
			// With no overlay sources the overlay is dropped; otherwise its layout keeps the
			// bounding rectangle's own origin rather than (0, 0).
			if (pbOverlay.getNumSources() > 0){
				configuration.clear();
                final Rectangle bounds = projection.getBoundingRect();
                ImageLayout imageLayout =
                    new ImageLayout(bounds.x,
                                    bounds.y,
                                    bounds.width,
                                    bounds.height);
				imageLayout.setTileWidth(tileWidth);
				imageLayout.setTileHeight(tileHeight);
				configuration.put(JAI.KEY_IMAGE_LAYOUT, imageLayout);
				final RenderingHints rh = new RenderingHints(configuration);
				overlayImage = JAI.create("SphericalWarp", pbOverlay, rh);
			} else {
				overlayImage = null;
			}
		}
		return panImage;
	}

	protected void ensureGeometryComputed()
	{
		// Requires at least one wedge, since wedge 0 supplies the mission type for the mast
		// center.
		if (sphereCenter == null) {
			// the sphere is centered on the mast center of rotation
			final JImageContent c = (JImageContent)wedges.get(0);
			sphereCenter = Mission.getMission().getMastCenterOfRotation(c.getMissionType());
			inited = true;
		}
	}

    abstract protected AzElCoordinateProjector createProjection(List wedgesInPanorama,
                                                                List intersectionPoints,
                                                                Point3d sphereCenter,
                                                                double sphereRadius,
                                                                float zoomDisplay,
                                                                double startingAzimuth);

	/**
	 * A fixed 1024 by 1024 area; subclasses can override this to size the panorama differently.
	 */
	protected Rectangle computeSphericalWarpDimensions(){
		return new Rectangle(1024, 1024);
	}

	protected void computePanAzElBounds(){
		// Start values lie outside any normalized angle, so the first wedge's values replace them.
		minPanAngle = 999;
		maxPanAngle = -999;
		minTiltAngle = 999;
		maxTiltAngle = -999;
		JImageContent wedge;
		synchronized(contents){
			for (Content content : (Set<Content>)contents){
				Trace.assertTrue(content instanceof JImageContent);
				wedge = (JImageContent)content;

				double temp = wedge.getCenterMinPanAngleLeft();
				// Pan angles are wrapped to non-negative values before comparison; -0.5 becomes
				// about 5.783.
				while (temp < 0){
					temp += 2 * Math.PI;
				}
				if (temp < minPanAngle)
					minPanAngle = temp;
				temp = wedge.getCenterMaxPanAngleLeft();
				while (temp < 0){
					temp += 2 * Math.PI;
				}
				if (temp > maxPanAngle)
					maxPanAngle = temp;

				temp = wedge.getMinTiltAngleLeft();
				// Tilt angles below -π/2 are raised by 2π; -2.0 becomes about 4.283.
				while (temp < -Math.PI / 2){
					temp += 2 * Math.PI;
				}
				if (temp < minTiltAngle)
					minTiltAngle = temp;
				temp = wedge.getMaxTiltAngleLeft();
				while (temp < -Math.PI / 2){
					temp += 2 * Math.PI;
				}
				if (temp > maxTiltAngle)
					maxTiltAngle = temp;
			}
		}
	}

	protected boolean acceptsGlyph(Glyph glyph){
		boolean rVal = false;

		// Only these five glyph kinds are accepted; any other glyph, including null, gives false.
		if (glyph instanceof TargetGlyph ||
			glyph instanceof PointOfInterestGlyph ||
			glyph instanceof FootprintGlyph ||
			glyph instanceof FeatureGlyph ||
			glyph instanceof RulerGlyph){
			rVal = true;
		}

		return rVal;
	}

	/**
	 * return back projected point in image display list for intersection of
	 * first intersection of a ray going from camera center through a point
	 * in a wedge image.
	 * @param point Back projected point
	 * @param imageTag target image
	 * @return screen point
	 */

    protected Point2D.Double backprojectInWedgesToImageDisplay(Point3d point,
                                                               String imageTag){
		// The display point is found through the shared projector and returned as a new object;
		// imageTag is not used.
		final Point2D.Double backProjection = new Point2D.Double();
		if (!inited) return null;
		if (projection != null) {
			projection.getDisplayPoint(point, backProjection);
			return new Point2D.Double(backProjection.x, backProjection.y);
		}
		return null;
	}

	/**
	 * return back projected point in image display list for intersection of
	 * first intersection of a ray going from the sphere center through a point
	 * outside of all feasible wedge image.
	 * @param point Back projected point
	 * @param imageTag target image
	 * @return screen point
	 */
	protected Point2D.Double backprojectOutsideWedgesToImageDisplay(Point3d point, String imageTag){
		if (!inited) return null;
		// The ray runs from the sphere center through the given point.
		return backprojectOutsideWedgesToImageDisplay(new Ray(sphereCenter, point), imageTag);
	}

	protected Point2D.Double backprojectInWedgeToImageDisplay(Point3d point, String tag, JImageContent wedge){
		// All wedges share one projector, so the tag and wedge arguments do not change the result.
		return backprojectInWedgesToImageDisplay(point, tag);
	}

	/**
	 * return back projected point in image display list for intersection of
	 * first intersection of a given ray with a sphere.
	 * @param ray Ray to intersect with sphere
	 * @param imageTag Tag for image
	 * @return Point2D.Double location in image display
	 */
	protected Point2D.Double backprojectOutsideWedgesToImageDisplay(Ray ray, String imageTag){
		Trace.warning("WARNING backprojectOutsideWedgesToImageDisplay NOT IMPLEMENTED");
		if (!inited) return null;
		// The ray's sphere hit is projected as if it lay inside the wedges.
		final Point3d r = Sphere.intersectRayWithSphere(ray.getOrigin(), ray.getDirection(),
			sphereCenter, sphereRadius);
		return backprojectInWedgesToImageDisplay(r, imageTag);
	}

	/**
	 * return a point in spherical panorama created by projecting a 3d point along
	 * fixed direction from a specified point in an image wedge.
	 * @param wedgePoint Point in wedge start point
	 * @param wedge Wedge containing wedgePoint
	 * @return point in spherical projection
	 */
	protected Point2D.Double transformToImageDisplay(Point2D.Double wedgePoint, JImageContent wedge){
		// The image point is pushed 10000 units along the left camera's viewing ray, then
		// projected onto the panorama.
		final Vector3d v1 = wedge.getLeftCameraModel().project2Dto3D(wedgePoint.x, wedgePoint.y, 10000, null);
		return backprojectInWedgeToImageDisplay(new Point3d(v1), getDataset(), wedge);
	}

	/**
	 * convert point in panorama display list to a 3-d point
	 * @param px x of point in spherical panorama display
	 * @param py y of point in spherical panorama display
	 * @return point in 3-d world which was imaged at (px, py)
	 */
	public Point3f getXYZ(int px, int py) {
		final Point2D.Double wedgePoint = new Point2D.Double();
		// A negative index means the panorama pixel falls on no wedge, or no projector exists yet.
		final int wedgeIndex = getImagePlanePoint(px, py, wedgePoint);
		if (wedgeIndex < 0){
			return null;
		}

		try {
			// Wedge coordinates are truncated toward zero before the range lookup.
			return ((JImageContent)wedges.get(wedgeIndex)).getXYZ((int)wedgePoint.x, (int)wedgePoint.y);
		} catch(IllegalArgumentException ex){
			Trace.warning("Index out of bounds on range query.");
			return null;
		}
	}

    public int getImagePlanePoint(int panx, int pany, Point2D.Double wedgePoint){
        final Point2D.Double panPoint = new Point2D.Double(panx, pany);
        final Point2D.Double azel = new Point2D.Double();
        final Point3d wedge = new Point3d();
        int index = 0;

        if (projection != null) {
            // Two steps: the panorama pixel becomes an azimuth/elevation, then the projector picks
            // the wedge and fills wedgePoint; the 3-D point it writes is discarded.
            projection.getAzElPoint(panPoint, azel);
            index = projection.getImagePlanePoint(azel, wedgePoint, wedge);
        } else {
            return -1;
        }

		return index;
	}

	/**
	 * get zoom used in image display created from wedges in this.
	 * @return zoom factor for image display, always 1
	 */
	public float getZoomForDisplay(){
		return 1;
	}

	/**
	 * find the vector normal to the surface
	 */
	public double[] getNormal(double[] point, int px, int py) {
		Point2D.Double wedgePoint = new Point2D.Double();
		int wedgeIndex = getImagePlanePoint(px, py, wedgePoint);
		if (wedgeIndex < 0){
			return null;
		}

		try {
			return ((JImageContent)wedges.get(wedgeIndex)).getNormal(point, (int)wedgePoint.x, (int)wedgePoint.y);
		} catch(IllegalArgumentException ex){
			Trace.warning("Index out of bounds on range query.");
			return null;
		}
	}

	/**
	 * set selected wedge
	 * @param screenPoint Optional point for determining selected wedge
	 */
	public void setSelectedWedge(final Point screenPoint){

		// With one wedge, no click point or no panorama yet, wedge 0 is selected without a lookup.
		if (wedges.size() == 1 || screenPoint == null || panImage == null) {
			selectedWedgeIndex = 0;
			setSelectedContent((JImageContent)wedges.get(0));
			return;
		}

		final int oldWedgeIndex = selectedWedgeIndex;
		Point2D.Double panPoint = new Point2D.Double();
		selectedWedgeIndex =
			getImagePlanePoint((int)screenPoint.getX(), (int)screenPoint.getY(), panPoint);
		final int newWedgeIndex = selectedWedgeIndex;

		// Selected content changes only when the index differs and is non-negative; a miss still
		// stores -1 in selectedWedgeIndex.
		if (oldWedgeIndex != newWedgeIndex){
			final JSettingMap settings = (JSettingMap)viewState.getSettings();
			if (selectedWedgeIndex >= 0)
                setSelectedContent((JImageContent)wedges.get(selectedWedgeIndex));
        }
	}

	protected void computeMinMaxAzimuth() {
		final JSettingMap settings = (JSettingMap)viewState.getSettings();
		heading = getDefaultJImageContent().getAzimuthWrtNorth();
		final double startingAzimuth = settings.getDouble("startAngle");
		// Both limits are whole degrees from the start angle plus heading; heading 0.5 rad with
		// start angle 0 gives 28 and 388.
		minAzimuth = (int)Math.toDegrees(startingAzimuth + heading);
		maxAzimuth = (int)Math.toDegrees(startingAzimuth + heading + 2 * Math.PI);
	}

	protected void computeMinMaxElevation() {
		// Elevation always spans -90 to 90 degrees, whatever wedges are loaded.
		minElevation = (int)Math.toDegrees(-Math.PI / 2);
		maxElevation = (int)Math.toDegrees(Math.PI / 2);
	}
}
