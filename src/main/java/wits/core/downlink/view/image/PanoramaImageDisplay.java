package wits.core.downlink.view.image;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;

import javax.media.jai.PlanarImage;
import javax.vecmath.Point3d;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3d;

import wits.core.common.debug.Trace;
import wits.core.common.glyph.GlyphCoordinateIJ;
import wits.core.common.glyph.PointOfInterestGlyph;
import wits.core.common.math.Ray;
import wits.core.common.math.Vectors;
import wits.core.common.xmlutil.JDBFile;
import wits.core.downlink.content.JCAHVCameraModel;
import wits.core.downlink.content.JCameraModel;
import wits.core.downlink.content.JImageContent;
import wits.core.downlink.wdml.gen.types.CameraFrameID;

/**
 * Image display for mosaic views that keeps the view's selected wedge in
 * step with the query point.
 */
public
class PanoramaImageDisplay extends ImageDisplay implements MouseListener, MouseMotionListener {

  public PanoramaImageDisplay(MosaicView himView, PlanarImage img) {

	super(himView, img);

  }

  public void mousePressed(MouseEvent event) {

	// Only QUERY_MODE moves the query point; every mode still passes the event to the base class.
	if (mode == QUERY_MODE) {

	  float zoom = 1f;

	  if (view != null) {
		zoom = view.getZoomForDisplay();
	  }

	  Point pt = event.getPoint();

	  Point currentImageOrigin = getCurrentImageOrigin();

	  if (queryPoint == null) {
		queryPoint = new Point();
	  }

	  //Record the old query point so its area can be repainted.  The displayed
	  //image is affected by zoom, while the image's origin point is not.
	  Point oldQueryPoint = (Point) queryPoint.clone();
	  // Converts display pixels to image pixels: divide by zoom, then add the unzoomed origin.
	  // With zoom 2, pt.x 100 and origin x 50, queryPoint.x is 100.
	  queryPoint.x = (int) (pt.x / zoom + currentImageOrigin.x);
	  queryPoint.y = (int) (pt.y / zoom + currentImageOrigin.y);

	  int oldWidth = 20;
	  int oldHeight = 20;

	  // Repaints a 20 by 20 display-pixel box centred on the old query point, mapped back to
	  // display coordinates, so the previous marker is cleared.
	  paintNoErase( (int) ((oldQueryPoint.x - currentImageOrigin.x) * zoom) -
				   oldWidth / 2,
				   (int) ( (oldQueryPoint.y -
							currentImageOrigin.y) * zoom) -
				   oldHeight / 2, oldWidth, oldHeight);

	  ( (MosaicView) view).setSelectedWedge(queryPoint);

	}

	//Now let the base class handle this mouse event.
	super.mousePressed(event);

  }

  public void mouseDragged(MouseEvent event) {

	super.mouseDragged(event);

  }

  public void paintOverlay(Graphics g) {

	super.paintOverlay(g);

  }

  public void setQueryPointFromDisplayCoordinates(Point point) {

	super.setQueryPointFromDisplayCoordinates(point);

	// The base class may leave queryPoint null, in which case the wedge is left unchanged.
	if (queryPoint != null) {
	  ( (MosaicView) view).setSelectedWedge(queryPoint);
	}

  }

  protected void movePointOfInterest() {

	PointOfInterestGlyph poiGlyph = PointOfInterestGlyph.getInstance();

	Point poi = translateQueryPointToPOI();

	if (view.getCameraFrameID().equals(CameraFrameID.LEFT)) {
	  // It's a range map, so we can get its xyz location
	  Point3f xyz = view.getXYZ(queryPoint.x, queryPoint.y);

	  // Also fetch its normal
	  double[] normalArray = null;
	  if (xyz != null) {
		normalArray = new double[3];
		view.getNormal(normalArray, queryPoint.x, queryPoint.y);
		if (normalArray != null && !Vectors.closeToUnit(new Vector3d(
			normalArray))) {
		  // It's not a unit vector
		  String message = "range point (I, J) = (" + queryPoint.x + ", " +
			  queryPoint.y + ") in range map for product corresp. to content \"" +
			  view.getImageJDBFile() + "\" has non-unit normal: " +
			  new Vector3d(normalArray);
		  Trace.warning(message);
		}
	  }

	  // Only a range point with a normal gets a 3D position; otherwise image coordinates are used.
	  if (xyz != null && normalArray != null) {

		poiGlyph.setPosition(new Vector3d(normalArray), view.getDefFrame(),
							 new Point3d(xyz), view.getImageJDBFile());

		poiGlyph.setAuxCoordinateIJ(
			new GlyphCoordinateIJ(view.getImageJDBFile(), view.getDefFrame(),
								  CameraFrameID.LEFT, poi.x, poi.y));

	  }

	  else {

		// No range data at this point, so fall back to image coordinates and
		// the camera ray through the point.
		JImageContent wedge = ( (MosaicView) view).getSelectedWedge();

		JDBFile jdbFile = view.getImageJDBFile();
		// With no wedge, or the point outside the wedge's bounds, the position is set without a
		// file reference.
		if (wedge == null || poi.x < wedge.getOriginX() ||
			poi.y < wedge.getOriginY() || poi.x >= wedge.getWidth() ||
			poi.y >= wedge.getHeight()) {
		  jdbFile = null;
		}

		if (poi != null) {

		  poiGlyph.setPosition(Vectors.UP, view.getDefFrame(), jdbFile,
							   CameraFrameID.LEFT, poi.x, poi.y);
		  JCameraModel camModel = (JCameraModel) wedge.getCameraModel(0);
		  if (camModel != null && camModel instanceof JCAHVCameraModel) {
			// The auxiliary ray starts at the camera centre C and points through the pixel; other
			// camera model types get no ray.
			Vector3d ray = camModel.project2Dto3D(poi.x, poi.y);

			Vector3d center = new Vector3d();
			( (JCAHVCameraModel) camModel).getC(center);

			Point3d startPt = new Point3d(center);
			poiGlyph.setAuxCoordinateRay(new Ray(startPt, ray, Vectors.UP));
		  }

		}

	  }

	}

	else {
	  JImageContent wedge = ( (MosaicView) view).getSelectedWedge();

	  JDBFile jdbFile = view.getImageJDBFile();
	  if (wedge == null || poi.x < wedge.getOriginX() ||
		  poi.y < wedge.getOriginY() || poi.x >= wedge.getWidth() ||
		  poi.y >= wedge.getHeight()) {
		jdbFile = null;
	  }

	  if (poi != null) {
		poiGlyph.setPosition(Vectors.UP, view.getDefFrame(), jdbFile,
							 view.getCameraFrameID(), poi.x, poi.y);
	  }

	}

	// Runs on every branch so the info text matches the new point of interest.
	view.updateInfoText();

  }

  /**
   * Translate the query point to a point relative to the current selected
   * wedge.
   *
   * @return Point, or null if no wedge is selected
   */
  protected Point translateQueryPointToPOI() {

	int x = queryPoint.x;
	int y = queryPoint.y;

	JImageContent wedge = ( (MosaicView) view).getSelectedWedge();
	if (wedge == null) {
	  return null;
	}

	// Panorama wedges are placed relative to the pan origin, so subtracting the wedge's corner
	// gives wedge-local pixels. Query (500, 40) with the wedge at (320, 0) gives (180, 40).
	if (view instanceof PanoramaView) {
	  // Get the wedge rectangle relative to pan origin
	  Rectangle wedgeRect = ( (MosaicView) view).getWedgeArea(wedge);

	  //Offset by the wedge's corner.
	  wedgeRect = ( (MosaicView) view).translateToPanOrigin(wedgeRect);

	  x = x - wedgeRect.x;
	  y = y - wedgeRect.y;
	}
	else {
	  // Any view that is not a PanoramaView must be a SphericalMosaicView, or this cast throws.
	  SphericalMosaicView gblView = (SphericalMosaicView) view;
	  Point2D.Double xy = new Point2D.Double();
	  gblView.getImagePlanePoint(queryPoint.x, queryPoint.y, xy);
	  // The int cast truncates the image-plane coordinates toward zero.
	  x = (int) xy.x;
	  y = (int) xy.y;
	}

	return new Point(x, y);

  }

}
