/*
 * Shows one image content as a zoomable, pannable RGB picture inside a downlink view, with glyph
 * overlays, azimuth and elevation rulers, band equations, image filters, and range, roughness,
 * reachability or coregistration overlays. The view state's settings map holds pan, zoom and
 * dataset, and its operation history holds the filters. Changes to either arrive through
 * settingChanged or contentChanged and end in recomputeImage. recomputeImage passes tiledImage
 * through byte conversion, the operation chain, overlay compositing and zoom scaling, keeps each
 * stage in a field, and hands the result to ImageDisplay and the angle displays on the event
 * thread. Glyph coordinates given as pixels, 3D points or rays are mapped to display pixels
 * through the camera model, the zoom and the display's image origin. The constructor must set band
 * equations before building the RGB image, and must run a recompute before createImageViewUI,
 * which needs finalImage, srcImage and the operation chain.
 */
package wits.core.downlink.view.image;

import com.klg.jclass.field.JCComboField;
import com.klg.jclass.field.validate.JCFloatValidator;
import com.klg.jclass.util.value.JCValueEvent;
import com.klg.jclass.util.value.JCValueListener;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.renderable.ParameterBlock;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.media.jai.Interpolation;
import javax.media.jai.JAI;
import javax.media.jai.OperationRegistry;
import javax.media.jai.PlanarImage;
import javax.media.jai.RenderedOp;
import javax.media.jai.registry.RIFRegistry;
import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollBar;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.vecmath.Point3d;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3d;

import jpl.mipl.jade.JViewportImage;

import wits.core.Mission;
import wits.core.common.browser.ViewPane;
import wits.core.common.content.Content;
import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentChangeListener;
import wits.core.common.content.ContentObserver;
import wits.core.common.content.ContentObserverAdapter;
import wits.core.common.debug.Trace;
import wits.core.common.glyph.FeatureGlyph;
import wits.core.common.glyph.FootprintGlyph;
import wits.core.common.glyph.Glyph;
import wits.core.common.glyph.GlyphCoordinate;
import wits.core.common.glyph.GlyphCoordinateIJ;
import wits.core.common.glyph.GlyphCoordinateRay;
import wits.core.common.glyph.GlyphCoordinateXYZ;
import wits.core.common.glyph.GlyphRenderContext2D;
import wits.core.common.glyph.GlyphTable;
import wits.core.common.glyph.PointOfInterestGlyph;
import wits.core.common.glyph.RulerGlyph;
import wits.core.common.glyph.TargetGlyph;
import wits.core.common.gui.DnD;
import wits.core.common.gui.DnDComponent;
import wits.core.common.gui.FloatComboField;
import wits.core.common.gui.Images;
import wits.core.common.gui.WITSResourceBundle;
import wits.core.common.gui.WITSStatusBar;
import wits.core.common.math.Ray;
import wits.core.common.parser.ParseException;
import wits.core.common.preferences.UserPreferences;
import wits.core.common.state.DefFrame;
import wits.core.common.state.FrameID;
import wits.core.common.state.JMissionState;
import wits.core.common.view.gen.OperationHistory;
import wits.core.common.view.gen.RenderedImageEquations;
import wits.core.common.view.gen.ViewState;
import wits.core.common.xmlutil.JDBFile;
import wits.core.common.xmlutil.JSettingMap;
import wits.core.common.xmlutil.SettingChangeListener;
import wits.core.downlink.content.JCAHVCameraModel;
import wits.core.downlink.content.JCameraModel;
import wits.core.downlink.content.JDataset;
import wits.core.downlink.content.JDownlinkContentCollection;
import wits.core.downlink.content.JImageContent;
import wits.core.downlink.content.JMastCameraModel;
import wits.core.downlink.data.range.OverlayRangeDescriptor;
import wits.core.downlink.data.range.OverlayRoughnessDescriptor;
import wits.core.downlink.data.range.RangeMap;
import wits.core.downlink.j3d.terrain.IntersectionPoint;
import wits.core.downlink.jai.CAHVCoregistrationOverlayDescriptor;
import wits.core.downlink.jai.ImageOp;
import wits.core.downlink.jai.JAIOpChain;
import wits.core.downlink.view.DownlinkView;
import wits.core.downlink.view.ReachabilityOverlayConsumer;
import wits.core.downlink.view.ReachabilityOverlayProducer;
import wits.core.downlink.view.ReportableView;
import wits.core.downlink.view.imagecube.ImageCubeView;
import wits.core.downlink.wdml.WDML;
import wits.core.downlink.wdml.gen.types.CameraFrameID;

public class ImageView  extends DownlinkView 
implements
ItemListener, 
ReportableView, 
SettingChangeListener, 
AdjustmentListener, 
DnDComponent,
ChangeListener,
ContentChangeListener,
GlyphRenderContext2D
{
	private static final String cvsid = "$Id: ImageView.java,v 1.234 2003/12/16 22:59:26 devuser Exp $";

	/**
	 * The size of the slop in the ray origin.  This is how far off we expect
	 * two ray origins to be, from different quantizations of the downlinked data.
	 */
	 public static final double RAY_ORIGIN_SLOP = 0.001;  // meters
	 /** 
	  * Distance travelled along a ray to reach a far-away point.
	  */
	 public static final double FAR_AWAY = 10000.0;	 // meters

	 /**
	  * The public constructor.  If viewState is null, the basic view state
	  * will be used.
	  */
	 public ImageView(
			 JFrame parent,
			 Content content,
			 WITSStatusBar statusBar) 
	 throws Exception {
		 // The cast on null selects the four-argument constructor, so the superclass decides which
		 // view state to use.
		 this(parent, content, (ViewState)null, statusBar);
	 }

	 /**
	  * The public constructor.  If viewState is null, the basic view state
	  * will be used.
	  */
	 public ImageView(
			 JFrame parent,
			 Content content,
			 ViewState viewState,
			 WITSStatusBar statusBar) 
	 throws Exception {
		 super(parent, content, viewState, statusBar);
		 // Every later step reads settings and history through this.viewState, so the superclass
		 // constructor must have set it.
		 Trace.assertTrue(this.viewState != null);

		 // register for content changes on the view state object
		 this.viewState.addContentChangeListener(this);

		 // register for setting changes in the view state object so we can 
		 // recompute image when a new source is selected
		 ((JSettingMap)this.viewState.getSettings()).addSettingChangeListener(this, 
				 false, null, false);

		 // register for content changes in the operation history object so we can
		 // recompute image when a new filter operation added
		 this.viewState.getOperationHistory().addContentChangeListener(this);

		 // initialize internal data used in the view
		 initializeInternals();

		 // create rgb image from the image content in the view
		 JImageContent jImageContent = getDefaultJImageContent();
		 // Content with no left camera model gets a synthesized camera model and range map before
		 // any image or projection is built from it.
		 if (jImageContent.getLeftCameraModel() == null) {
			 jImageContent.synthesizeCameraModel();
			 jImageContent.synthesizeRangeMap(); // must be after synthesizeCameraModel()
		 }
		 // The equations must exist before getRGBImage, because getArithmeticImage reads
		 // useEquations and the view state's equations. This call also loads srcImage, which
		 // recomputeImage uses to choose its data-type conversions.
		 setArithmeticExpressions(jImageContent.getDefaultDataset());
		 // This first full recompute runs before the UI exists. With viewport null, pan stays null
		 // and nothing is pushed to a display. It only fills the stage fields and creates opChain,
		 // which createImageViewUI then uses.
		 tiledImage = getRGBImage();
		 recomputeImage(FULL_RECOMPUTE_FLAG);

		 // A zero minimum size lets the enclosing layout shrink the view below the image's size;
		 // the scroll bars cover the rest.
		 setMinimumSize(new Dimension(0, 0));

		 // create the view UI
		 createImageViewUI();

		 // The viewport now exists, so this pass can reach the branch that hands finalImage to the
		 // display and sets the scroll bars from the pan.
		 recomputeImage(FULL_RECOMPUTE_FLAG);

		 // Runs after imageDisplay is created, so glyphRepAdded can attach each rep as an overlay
		 // painter instead of skipping it.
		 reloadGlyphReps();

		 // make view available for drag and drop
		 DnD.register(this);

		 // default the selected content to the default content; otherwise,
		 // functions like show mission state are disabled
		 if (getSelectedContent() == null)
		 {
			 setSelectedContent(getDefaultJImageContent());
		 }
	 }

	 /**
	  * Returns the display's current image origin, or (0,0) while the display does not exist yet
	  * or after destroy.
	  */
	 public Point getMinAzElPoint() {
		 // return current image origin
		 Point p = new Point(0, 0);
		 if (imageDisplay != null)
			 p = imageDisplay.getCurrentImageOrigin();
		 return p;
	 }

	 /**
	  * Pixels per radian equals the content width divided by the azimuth range, times the zoom.
	  * For example, width 1024, range 0.8 rad and zoom 2 give 1280 × 2 = 2560. A zero range or a
	  * missing content yields 0.
	  */
	 public double getPixelsPerRadAz() {
		 double pixelsPerRadAz = 0.;
		 double azRange = getAzimuthRange();
		 JImageContent jImageContent = getDefaultJImageContent();
		 if (jImageContent == null) return 0.;
		 if (azRange != 0.) {
			 pixelsPerRadAz = (double) jImageContent.getWidth() / azRange;
		 }
		 // must be scaled to account for window scaling
		 return pixelsPerRadAz * getZoom();
	 }
	 /**
	  * Same rule vertically: content height divided by the elevation range, times the zoom. For
	  * example, height 512, range 0.4 rad and zoom 1 give 1280.
	  */
	 public double getPixelsPerRadEl() {
		 double pixelsPerRadEl = 0.;
		 double elRange = getElevationRange();
		 JImageContent jImageContent = getDefaultJImageContent();
		 if (jImageContent == null) return 0.;
		 if (elRange != 0.) {
			 pixelsPerRadEl = (double) jImageContent.getHeight() / elRange;
		 }
		 // must be scaled to account for window scaling
		 return pixelsPerRadEl * getZoom();
	 }

	 /**
	  * Maps a pixel glyph coordinate to a display point. It returns null unless the coordinate
	  * names this view's image file and the camera frame of the current dataset.
	  */
	 public Point2D.Double transformToView(GlyphCoordinateIJ ij)
	 {
		 JDBFile jImageContentDBFile = ij.getImageContentDBFile();
		 JDBFile thePerchDBFile = getImageJDBFile();
		 if (jImageContentDBFile == null || thePerchDBFile == null) return null;
		 if (jImageContentDBFile.equals(thePerchDBFile) == false) return null;

		 CameraFrameID cameraFrame = ij.getCameraFrame();
		 CameraFrameID thisCameraFrameID = getCameraFrameID();
		 if (cameraFrame.equals(thisCameraFrameID) == false)
			 return null;
		 // got a hit - convert to zoomed pixel in image view
		 getDataset();
		 // The 0.5 offset moves to the pixel's center before scaling. Pixel (10,20) at zoom 2 with
		 // image origin (5,0) ends at (10.5·2+5, 20.5·2+0) = (26,41).
		 Point2D.Double pixel = new Point2D.Double(
				 ij.getPixel().x+.5, ij.getPixel().y+.5);
		 return transformToImageDisplay(pixel); 	
	 }

	 /**
	  * A 3D glyph point is first moved from its own frame into this image's frame, then
	  * backprojected through the current dataset's camera. Filesystem images have no frame and
	  * return null.
	  */
	 public Point2D.Double transformToView(GlyphCoordinateXYZ xyz)
	 {
		 JDBFile perchJDBFile = getImageJDBFile();
		 if (perchJDBFile == null) return null;

		 DefFrame defFrame = getDefFrame();
		 if(defFrame==null)return null;
		 Point3d pt = xyz.getPoint();		 
 
		 pt = defFrame.transformToHere( pt, xyz.getFrame() );
		 
		 return backprojectToImageDisplay( pt, getDataset() );
	 }

	 /**
	  * Uses the default content's camera for the named dataset. A null from backproject, or a
	  * missing content, yields null. Unlike the pixel-coordinate path, no half-pixel offset is
	  * added.
	  */
	 protected Point2D.Double backprojectToImageDisplay(Point3d pt, String dataset)
	 {
		 // back project to image pixel
		 JImageContent jImageContent = getDefaultJImageContent();
		 if (jImageContent == null) return null;
		 Point2D.Double pixel = jImageContent.backproject(pt, dataset);
		 if (pixel == null)
			 return null;

		 // convert pixel in the image to pixel in the image view
		 return transformToImageDisplay(
				 new Point2D.Double(
						 pixel.x, pixel.y));
	 }

	 /**
	  * Changes the given point in place and returns it. The point is scaled by the zoom first,
	  * then shifted by the display's image origin. Without a display only the zoom is applied.
	  */
	 private Point2D.Double transformToImageDisplay(Point2D.Double pixel)
	 {
		 // scale point based on current zoom value
		 float zoom = getZoom();
		 pixel.x *= zoom;
		 pixel.y *= zoom;

		 if (imageDisplay == null) return pixel;

		 Point p = imageDisplay.getCurrentImageOrigin();
		 pixel.setLocation(pixel.x + p.x, pixel.y + p.y);
		 return pixel;
	 }

	 /**
	  * Draws a ray glyph only when the ray starts at this dataset's camera center. It then
	  * backprojects a point far along the ray, so the result is where the ray's direction appears
	  * in the image.
	  */
	 public Point2D.Double transformToView(GlyphCoordinateRay ray)
	 {
		 // get the origin of the ray into our frame
		 DefFrame defFrame = getDefFrame();
		 if(defFrame==null)return null;
		 Point3d origin = ray.getOrigin();
		 origin = defFrame.transformToHere(origin, ray.getFrame());
		 // the ray must start at the camera center of this dataset
		 String dataset = getDataset();
		 Point3d stereoImager = getAverageC(dataset);
		 if (stereoImager == null) return null;
		 double distance = origin.distance(stereoImager);
		 // A ray whose origin lies 0.002 m from this camera's center exceeds the 0.001 m slop and
		 // is rejected with null.
		 if (distance > RAY_ORIGIN_SLOP) return null;
		 // transform the ray direction into our frame
		 Vector3d direction = defFrame.transformToHere(ray.getDirection(), ray.getFrame());

		 // go to a point far out along the ray
		 Point3d pt = new Point3d(direction);
		 // The point is origin + FAR_AWAY·direction. For example, origin (0,0,1) and direction
		 // (1,0,0) give (10000,0,1).
		 pt.scale(FAR_AWAY);
		 pt.add(origin);
		 // back project to image pixel
		 return backprojectToImageDisplay(pt, dataset);
	 }

	 /**
	  * Delegates the terrain hit test to the default content. Each hit's intersectResult is
	  * collected in intersectResults, which destroy clears. A missing content or a miss returns
	  * null.
	  */
	 public IntersectionPoint intersectRayWithTerrain(DefFrame defFrame, Ray ray) {

		 JImageContent jImageContent = getDefaultJImageContent();
		 if (jImageContent == null)
			 return null;

		 IntersectionPoint intersectionPoint = jImageContent.intersectRayWithTerrain(defFrame, ray);
		 if(intersectionPoint != null)
		 {
			 // compute the pixel of the intersection point and remember the result
			 jImageContent.getIntersectionPointPixel(intersectionPoint);
			 intersectResults.add(intersectionPoint.intersectResult);
		 }
		 return intersectionPoint;
	 }

	 public void requestGlyphRepRepaint(Glyph.GlyphRep glyphRep)
	 {
		 // A repaint request from any single glyph rep becomes one coalesced repaint of the whole
		 // display.
		 scheduleRepaint();
	 }

	 /**
	  * Camera center of the current dataset, carried from the content's local frame into the root
	  * frame. It is null when the dataset has no CAHV camera or the view has no content.
	  */
	 public Point3d getAverageC()
	 {
		 String dataset = getDataset();
		 Point3d averageC = getAverageC(dataset);
		 if (averageC == null)
			 return  null;
		 JImageContent jImageContent = getDefaultJImageContent();
		 if (jImageContent == null) return null;
		 DefFrame defFrame = WDML.getDefFrame(jImageContent);
		 Point3d result = new Point3d();
		 // transform writes into result, so the center returned by the camera model is left
		 // unchanged.
		 defFrame.getLocalToRoot().transform(averageC, result);
		 return result;
	 }

	 /**
	  * Only a JCAHVCameraModel supplies a center C. Any other model gives null, which makes ray
	  * glyphs untransformable in this view.
	  */
	 protected Point3d getAverageC(
			 String dataset)
	 {
		 JImageContent jImageContent = getDefaultJImageContent();
		 if (jImageContent == null) return null;
		 JCameraModel cameraModel = jImageContent.getCameraModelForDataset(dataset);
		 if ((cameraModel != null) &&
				 (cameraModel instanceof JCAHVCameraModel))
			 return ((JCAHVCameraModel)cameraModel).getC(new Point3d());
		 else
			 return null;
	 }

	 public void glyphTableChanged(GlyphTable table)
	 {
		 scheduleRepaint();
	 }

	 /**
	  * Coalesces repaints. The flag stays true while one runnable is queued, so any number of
	  * requests before the event thread runs produce a single paintNoErase of the full display.
	  */
	 protected void scheduleRepaint()
	 {
		 if (!repaintPending)
		 {
			 repaintPending = true;
			 SwingUtilities.invokeLater(
					 new Runnable()
											 {
						 public void run()
						 {
							 // get rid of the extra repaints
							 repaintPending = false;
							 if (imageDisplay != null &&
									 ImageView.this != null)
								 imageDisplay.paintNoErase(0, 0, imageDisplay.getWidth(), imageDisplay.getHeight());
						 } 
											 }
					 );
		 }
	 }

	 /**
	  * Accepts only the five glyph kinds listed, and only when the content has a left camera
	  * model, because every projection here goes through a camera.
	  */
	 protected boolean acceptsGlyph(Glyph glyph)
	 {
		 boolean accept = false;
		 if (getDefaultJImageContent().getLeftCameraModel() != null &&
				 (glyph instanceof TargetGlyph ||
						 glyph instanceof FootprintGlyph ||
						 glyph instanceof PointOfInterestGlyph ||
						 glyph instanceof  FeatureGlyph||
						 glyph instanceof RulerGlyph))
			 accept = true;
		 return accept;
	 }

	 protected void glyphRepAdded(Glyph.GlyphRep glyphRep)
	 {
		 // This view only renders 2D reps. Before imageDisplay exists a rep is not attached, which
		 // is why the constructor reloads reps after building the UI.
		 Trace.assertTrue(glyphRep instanceof Glyph.GlyphRep2D);
		 if (imageDisplay != null)
			 imageDisplay.addOverlayPainterNRP(0, (Glyph.GlyphRep2D)glyphRep, true);
	 }

	 protected void glyphRepRemoved(Glyph.GlyphRep glyphRep)
	 {
		 Trace.assertTrue(glyphRep instanceof Glyph.GlyphRep2D);
		 if (imageDisplay != null)
			 imageDisplay.removeOverlayPainterNRP((Glyph.GlyphRep2D)glyphRep);
	 }

	 /**
	  * Implement the SettingChangeListener.  Responds to changes of the
	  * pan, zoom and dataset settings.
	  */
	 public void settingChanged(String settingName, JSettingMap settingMap)
	 {
		 if (settingName.equals("pan"))
		 {
			 // The array is captured as final so the runnable can read it later on the event
			 // thread.
			 final int[] pan = (int[])settingMap.getSettingValue("pan");
			 SwingUtilities.invokeLater(new Runnable()
													  {
				 public void run()
				 {
					 // The image viewport takes both pan values. The azimuth ruler follows only x
					 // and the elevation ruler only y, so the rulers stay lined up with the image.
					 if (viewport != null)
						 viewport.setViewPosition(new Point(pan[0], pan[1]));

					 if ( azimuthViewport != null ) {
						 azimuthViewport.setViewPosition( new Point(pan[0], 0) );
					 }
					 if ( elevationViewport != null ) {
						 elevationViewport.setViewPosition( new Point(0, pan[1]) );
					 }
				 }
													  });
		 }

		 else if (settingName.equals("zoom"))
		 {
			 // The source image is requested again at the new zoom. The zoom and layout flags then
			 // redo the conversion, chain, composite and scaling stages. Glyph reps are
			 // retransformed because their display positions depend on the zoom.
			 tiledImage = getRGBImage();
			 recomputeImage(ZOOM_RECOMPUTE_FLAG | LAYOUT_RECOMPUTE_FLAG);
			 retransformAllGlyphReps();
		 }

		 else if (settingName.equals("dataset"))
		 {
			 // New equations are built for the chosen dataset. The overlay is dropped, since it
			 // was built against the previous image, and its controls are disabled. contentChanged
			 // rebuilds tiledImage when the view state reports a "_renderedImageEquations" change.
			 setArithmeticExpressions(settingMap.getString("dataset"));
			 overlayImage = null;
			 overlayTransparencyLabel.setEnabled(false);
			 overlayTransparencySlider.setEnabled(false);
			 recomputeImage(FULL_RECOMPUTE_FLAG);
			 retransformAllGlyphReps();
		 }
	 }

	 /**
	  * Removing a setting needs no response from this view.
	  */
	 public void settingRemoved(String name, JSettingMap settingMap)
	 {
	 }

	 /**
	  * Implement the ContentChangeListener.
	  */
	 public void contentChanged(ContentChangeEvent evt)
	 {
		 // A filter change reuses tiledImage, because filters act after the source stage. An
		 // equations change must rebuild the source itself before recomputing. Any other event is
		 // ignored.
		 if (evt.getSource() == viewState.getOperationHistory())
		 {
			 recomputeImage(FULL_RECOMPUTE_FLAG);
		 }
		 else if (evt.getSource() == viewState && evt.getElementName().equals("_renderedImageEquations"))
		 {
			 tiledImage = getRGBImage();
			 recomputeImage(FULL_RECOMPUTE_FLAG);
		 }
	 }

	 /**
	  * Respond to scroll bar value changes.
	  */
	 public void adjustmentValueChanged(AdjustmentEvent e)
	 {
		 // Scroll bar values become the stored pan. The array read from the map is updated and set
		 // back under "pan", where the listener registered in the constructor sees the change.
		 JSettingMap settings = (JSettingMap)viewState.getSettings();

		 int[] pan = (int[])settings.getSettingValue("pan");

		 // set the pan to the new value
		 pan[0] = horizontalScrollBar.getValue();
		 pan[1] = verticalScrollBar.getValue();
		 settings.setSettingValue("pan", pan);
	 }

	 /**
	  * Respond to viewport changes by updating the scroll bars.
	  */
	 public void stateChanged(ChangeEvent e)
	 {
		 JSettingMap settings = (JSettingMap)viewState.getSettings();
		 settings.getFloat("zoom");

		 if (e.getSource() == viewport)
		 {
			 // Sizes are read now, at event time, and the runnable uses these copies.
			 final int viewWidth = viewport.getExtentSize().width;
			 final int viewHeight = viewport.getExtentSize().height;
			 final int imageWidth = imageDisplay.getWidth();
			 final int imageHeight = imageDisplay.getHeight();
			 SwingUtilities.invokeLater(new Runnable()
													  {
				 public void run()
				 {
					 // A bar is hidden when the visible extent already covers the image. For
					 // example, extent 600 against image 2000 keeps the bar, with visible amount
					 // 600, maximum 2000 and page step 580.
					 if (viewWidth >= imageWidth)
						 horizontalScrollBar.setVisible(false);
					 else
						 horizontalScrollBar.setVisible(true);
					 horizontalScrollBar.setVisibleAmount( viewWidth );
					 // A zero image size, as before layout, leaves the old maximum in place
					 // instead of collapsing the bar.
					 if (imageWidth > 0)
						 horizontalScrollBar.setMaximum( imageWidth );
					 // leave a little image overlap in page mode
					 horizontalScrollBar.setBlockIncrement(viewWidth - 20);

					 if (viewHeight >= imageHeight)
						 verticalScrollBar.setVisible( false );
					 else
						 verticalScrollBar.setVisible( true );
					 verticalScrollBar.setVisibleAmount(viewHeight);
					 if (imageHeight > 0)
						 verticalScrollBar.setMaximum(imageHeight);
					 verticalScrollBar.setBlockIncrement(viewHeight - 20);
				 }
													  });
		 }
	 }

	 /**
	  * Respond to menu item selections.
	  */
	 public void itemStateChanged(ItemEvent e)
	 {
		 // get the settings object to save changes to
		 JSettingMap settings = (JSettingMap)viewState.getSettings();

		 // Deselection events from the radio group, and events from anything other than a radio
		 // item, are ignored. Only the newly selected mode is applied.
		 if (e.getStateChange() == ItemEvent.DESELECTED || !(e.getSource() instanceof JRadioButtonMenuItem))
			 return;

		 JRadioButtonMenuItem selection = (JRadioButtonMenuItem) e.getSource();

		 if (selection.equals(miQuery))
		 {
			 // Each mode pairs a display mode with its cursor. Pan mode uses the custom hand
			 // cursor built in createImageViewUI.
			 imageDisplay.setMode(ImageDisplay.QUERY_MODE);
			 imageDisplay.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			 repaint();
		 }
		 else if (selection.equals(miRegion))
		 {
			 imageDisplay.setMode(ImageDisplay.REGION_MODE);
			 imageDisplay.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			 repaint();
		 }
		 else if (selection.equals(miRuler))
		 {
			 imageDisplay.setMode(ImageDisplay.RULER_MODE);
			 imageDisplay.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			 repaint();
		 }
		 else if (selection.equals(miPan))
		 {
			 imageDisplay.setMode(ImageDisplay.PAN_MODE);
			 imageDisplay.setCursor(panCursor);
			 repaint();
		 }
	 }
 
	 /**
	  * When this view is selected, the shared point of interest and ruler endpoints are projected
	  * into it and pushed to the display, then the info text is refreshed.
	  */
	 public void viewSelected() {
		 super.viewSelected();

		 // set search position(s)
		 Point2D.Double poiPt = null;
		 Point2D.Double startPt = null;
		 Point2D.Double endPt = null;
		 GlyphCoordinate poiCoord = PointOfInterestGlyph.getInstance().getCoordinate();
		 RulerGlyph rulerGlyph = RulerGlyph.getInstance();
		 GlyphCoordinateXYZ startCoord = rulerGlyph.getStartPoint();
		 GlyphCoordinateXYZ endCoord = rulerGlyph.getEndPoint();
		 // The point of interest may be an XYZ or a pixel coordinate. Any other kind leaves poiPt
		 // null, so nothing is set on the display.
		 if (poiCoord instanceof GlyphCoordinateXYZ) {
			 poiPt = transformToView((GlyphCoordinateXYZ) poiCoord);
		 }
		 else if (poiCoord instanceof GlyphCoordinateIJ) {
			 poiPt = transformToView((GlyphCoordinateIJ) poiCoord);
		 }

		 if (startCoord != null) {
			 startPt = transformToView(startCoord);
		 }

		 if (endCoord != null) {
			 endPt = transformToView(endCoord);
		 }

		 // Ruler endpoints are pushed only when the point of interest also projects into this
		 // view. Display points are truncated to int.
		 if ((poiPt != null) && (imageDisplay != null)) {
			 imageDisplay.setQueryPointFromDisplayCoordinates(new Point((int) poiPt.x, (int) poiPt.y));
			 // optionally set ruler start/end pts based on GlyphCoordinateXYZ points.			
			 if ( (startPt != null) && (endPt != null) ) {
				 imageDisplay.setRulerEndpointsFromDisplayCoordinates(new Point((int) startPt.x, (int) startPt.y), 
						 new Point((int) endPt.x, (int) endPt.y));
			 }
		 }

		 // update info message in view
		 updateInfoText();			 
	 }


	 /**
	  * Recompute the displayed image; the flags select which stages are redone.
	  */
	 public void recomputeImage(int flags)
	 {
		 // The previous result is kept so the display is updated only when a new final image
		 // object appears.
		 RenderedOp previousFinalImage = finalImage;

		 if (flags == 0)
			 return;

		 // Without a source image there is nothing to process, so every stage is skipped.
		 if (tiledImage == null)
		 {
			 Trace.warning("tiledImage is null in recomputeImage()");
			 return;
		 }
		 
		 // get the settings object to save changes to
		 JSettingMap settings = (JSettingMap)viewState.getSettings(); 

		 float zoom = settings.getFloat("zoom");

		 // get current pan from the viewport
		 Point pan = null;
		 // Before the UI exists pan stays null, which later skips the recentering and the display
		 // update.
		 if (viewport != null)
			 pan = viewport.getViewPosition();

		 // The main stage runs for the main and layout flags. It starts again from tiledImage,
		 // converts float data, applies the filter chain, and converts short data into belowImage.
		 if ((flags & (LAYOUT_RECOMPUTE_FLAG |
				 MAIN_RECOMPUTE_FLAG)) != 0)
		 {
			 opSinkImage = tiledImage;
			 // With no srcImage the type stays byte, and neither conversion branch runs.
			 int dataType = DataBuffer.TYPE_BYTE;
			 if (srcImage != null)
			 {
				 // get the data type of the src image. this is the data type we'll scale to if required
				 dataType = srcImage.getData().getDataBuffer().getDataType();
			 }

			 // Float data is mapped to bytes using the image's own minimum and maximum as the
			 // range, so the filters receive byte data.
			 if ((srcImage != null) && (dataType == DataBuffer.TYPE_FLOAT))
			 {
				 double[] extrema = ImageOp.getImageExtrema(opSinkImage);
				 double minimum = extrema[0];
				 double maximum = extrema[1];
				 opSinkImage = ImageOp.formatByte(opSinkImage, minimum, maximum);
			 }


			 // The chain is created once, tied to the operation history, and reused by every later
			 // recompute.
			 if ( opChain == null ) {
				 opChain = new JAIOpChain( viewState.getOperationHistory(), tiledImage, this );
			 }

			 opSinkImage = opChain.getProcessedImage( opSinkImage );

			 belowImage = opSinkImage;
			 if ((srcImage != null) && 
					 ((dataType == DataBuffer.TYPE_SHORT) || (dataType == DataBuffer.TYPE_USHORT)) )
			 {
				 // convert the image to byte band set...
				 int nBitsPerPixel = 6; // assume 6 bits...
				 Object o = opSinkImage.getProperty("bitsperpixel");
				 if (o != null && o instanceof Integer)
				 {
					 Integer i = (Integer) o; 
					 nBitsPerPixel = i.intValue();
				 }
				 double maxPixelValue = 4095.;
				 if (nBitsPerPixel > 0)
				 {
					 maxPixelValue = Math.pow(2.0, (double)nBitsPerPixel) - 1;
				 }
				 belowImage = ImageOp.formatByte(opSinkImage, maxPixelValue);
			 }
		 }
		 // The composite stage runs for the alpha, layout, overlay and main flags. An overlay is
		 // blended over belowImage with overlayImageTransparency, and the slider is enabled.
		 // Otherwise belowImage passes through unchanged.
		 if ((flags & (ALPHA_RECOMPUTE_FLAG |
				 LAYOUT_RECOMPUTE_FLAG |
				 OVERLAY_RECOMPUTE_FLAG |
				 MAIN_RECOMPUTE_FLAG)) != 0)
		 {
			 if (overlayImage != null)
			 {
				 unscaledImage = ImageOp.compositeImage(belowImage, overlayImage, overlayImageTransparency);
				 overlayTransparencyLabel.setEnabled(true);
				 overlayTransparencySlider.setEnabled(true);
			 }
			 else
				 unscaledImage = belowImage;
		 }
		 // Scaling runs only with the zoom flag and scaleFinalImage set. Without them the unscaled
		 // image is used as is.
		 if (scaleFinalImage && (flags & ZOOM_RECOMPUTE_FLAG) != 0)
		 {
			 finalImage = ImageOp.scaleImage(unscaledImage, zoom, true, Interpolation.INTERP_BICUBIC);
		 }
		 else
		 {
			 finalImage = unscaledImage;
		 }

		 // This is a reference comparison, so only a new image object triggers the display updates
		 // below.
		 if (finalImage != previousFinalImage)
		 {
             // A two-band image gets a third band by repeating band 1. Bands (0,1,1) feed red,
             // green and blue.
             if ( this.finalImage.getNumBands()==2 )  {
                 int[] bandIdxs={0,1,1};
                 finalImage=ImageOp.bandSelectImage(finalImage, bandIdxs);
             }
		     
			 // The angle rulers get the same image so their lengths match the displayed image.
			 if (azimuthDisplay != null)
			 {
				 azimuthDisplay.setImage(finalImage);
				 azimuthDisplay.invalidate();
				 azimuthDisplay.getParent().validate();
			 }

			 if (elevationDisplay != null)
			 {
				 elevationDisplay.setImage(finalImage);
				 elevationDisplay.invalidate();
				 elevationDisplay.getParent().validate();
			 }
             
			 // The point at the viewport's center stays fixed across a zoom change. With extent
			 // 400×300, pan (100,50), lastZoom 1 and zoom 2: x = (100+200)·2−200 = 400, and y =
			 // (50+150)·2−150 = 250.
			 if (viewport != null && pan != null)
			 {
				 Dimension size = viewport.getExtentSize();

				 // keep the view centered across zoom changes
				 int xOffset = size.width/2;
				 int yOffset = size.height / 2;
				 pan.x = (int)((pan.x + xOffset)/lastZoom*zoom) - xOffset;
				 pan.y = (int)((pan.y + yOffset)/lastZoom*zoom) - yOffset;


				 // The pan is copied into a final Point for the runnable.
				 final Point panPoint = new Point(pan);
				 SwingUtilities.invokeLater(new Runnable()
														  {
					 public void run()
					 {
						 viewPanel.setVisible(false);
						 imageDisplay.setImage(finalImage);
						 // Setting the bars fires adjustmentValueChanged, which writes this pan
						 // back into the settings.
						 horizontalScrollBar.setValue(panPoint.x);
						 verticalScrollBar.setValue(panPoint.y);
						 viewPanel.setVisible(true);
					 }
														  });
				 // lastZoom advances only when this branch runs, so before the UI exists it stays
				 // at its initial 1.
				 lastZoom = zoom;
			 }
		 }
	 }

	 /**
	  * @return a snapshot of this view
	  */
	 public Image getSnapshotImage() 
	 {
		 // Prints the whole view at its current size into an RGB buffer. A view with zero width or
		 // height makes the BufferedImage constructor throw.
		 BufferedImage image = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_RGB);
		 Graphics graphics = image.getGraphics();
		 this.print((Graphics2D)graphics);
		 return image;
	 }

	 /**
	  * Tears down the view. Components, display and viewport go first, then listeners, images,
	  * dialogs, op chain and menus. Last it detaches from the settings, history and view state
	  * that the constructor registered with.
	  */
	 public void destroy() {

		 super.destroy();

		 intersectResults.clear();

		 removeAll();

		 if ( imageDisplay != null) {
			 imageDisplay.removeOverlayPainter();
			 imageDisplay.setImageView( null );
			 imageDisplay.stopTimer();
			 imageDisplay.removeAll();
			 imageDisplay = null;
		 }

		 if ( viewport != null ) {
			 viewport.removeChangeListener( this );
			 viewport.setView( null );
			 viewport = null;
		 }

		 horizontalScrollBar.removeAdjustmentListener( this );
		 verticalScrollBar.removeAdjustmentListener( this );

		 miQuery.removeItemListener( this );
		 miPan.removeItemListener( this );
		 miRegion.removeItemListener( this );
		 miRuler.removeItemListener( this );

		 tiledImage = null;
		 finalImage = null;

		 if ( bandDefinitionDialog != null ) {
			 bandDefinitionDialog.setVisible( false );
			 bandDefinitionDialog.setView( null );
			 bandDefinitionDialog = null;
		 }

		 if ( bandRangeDialog != null ) {
			 bandRangeDialog.setVisible( false );
			 bandRangeDialog.setView( null );
			 bandRangeDialog = null;
		 }

		 if (opChain != null) {
			 opChain.destroy();			 
		 }
		 opChain = null;

		 mAction.removeAll();
		 
		 mImage.removeAll();
		 mView.removeAll();

		 // Each pass removes the current first button, so the loop ends once the group is empty.
		 while ( actionGroup.getButtonCount() > 0 ) {
			 AbstractButton button = actionGroup.getElements().nextElement();
			 button.removeItemListener(this);
			 actionGroup.remove(button);
		 }

		 while ( imageGroup.getButtonCount() > 0 ) {
			 AbstractButton button = imageGroup.getElements().nextElement();
			 button.removeItemListener(this);
			 imageGroup.remove(button);
		 }

		 ((JSettingMap)viewState.getSettings()).removeSettingChangeListener( this );

		 viewState.getOperationHistory().removeContentChangeListener( this );
		 viewState.removeContentChangeListener( this );
	 }

	 /**
	  * The three setting keys of this view, and the ones settingChanged responds to.
	  */
	 public static final String[] settingNames = 
		 { 
		 "pan",
		 "zoom",
		 "dataset"
	 };

	 /**
	  * Percent values offered in the zoom field. Each is 100 times the matching entry of
	  * zoomFactors.
	  */
	 public static final Float[] ZOOM_LEVELS = {
		 new Float(12.5F),
		 new Float(25.0F),
		 new Float(50.0F),
		 new Float(75.0F),
		 new Float(100.0F),
		 new Float(125.0F),
		 new Float(150.0F),
		 new Float(200.0F),
		 new Float(300.0F),
		 new Float(400.0F),
		 new Float(600.0F),
		 new Float(800.0F) };

	 /**
	  * Created lazily in recomputeImage. createImageViewUI takes the stretch, filter and undo
	  * items from it, so a recompute must run before the UI is built.
	  */
	 protected JAIOpChain opChain;

	 // convenience setters for setting state

	 /**
	  * Convenience method for setting the zoom.
	  */
	 public void setZoom(float zoom)
	 {
		 JSettingMap settings = (JSettingMap)viewState.getSettings();
		 settings.setFloat(
				 "zoom",
				 zoom);
	 }

	 /**
	  * A null point is ignored. Otherwise a new array is stored, which the settings listener
	  * applies to the viewports.
	  */
	 public void setPan(Point p) {
		 JSettingMap settings = (JSettingMap)viewState.getSettings();
		 if (p != null)
			 settings.setSettingValue(
					 "pan",
					 new int[] { p.x, p.y });
	 }

	 /**
	  * Runs on the event thread. JScrollBar clamps values to its range, and each change reaches
	  * adjustmentValueChanged and the stored pan.
	  */
	 public void incrementScrollBars( int h , int v ) {
		 SwingUtilities.invokeLater( new Runnable() {
			 public void run() {
				 horizontalScrollBar.setValue(horizontalScrollBar.getValue()+h);
				 verticalScrollBar.setValue(verticalScrollBar.getValue()+v);
			 } });
	 }

	 /**
	  * Decides whether getArithmeticImage evaluates band equations or asks the content for the
	  * plain dataset image. setArithmeticExpressions and setAnaglyphExpressions overwrite it.
	  */
	 public void useEquations( boolean uE ) {
		 useEquations = uE;
	 }

	 public boolean isUsingEquations() {
		 return useEquations;
	 }

	 /**
	  * Return the azimuth range of the camera of this view.
	  */
	 public double getAzimuthRange() {
		 double ret = 0d;
		 JImageContent jImageContent = getDefaultJImageContent();
		 if (jImageContent == null)
			 return 0;
		 if (getCameraFrameID() == CameraFrameID.RIGHT)
			 ret = jImageContent.getCenterDeltaPanAngleRight();
		 else
			 ret = jImageContent.getCenterDeltaPanAngleLeft();
		 return ret;
	 }
	 public double getElevationRange() {
		 double ret = 0d;
		 JImageContent jImageContent = getDefaultJImageContent();
		 if (jImageContent == null)
			 return 0;
		 if (getCameraFrameID() == CameraFrameID.RIGHT)
			 ret = jImageContent.getDeltaTiltAngleRight();
		 else
			 ret = jImageContent.getDeltaTiltAngleLeft();
		 return ret;
	 }

	 /**
	  * Builds HTML for the point of interest. Its display point has the image origin removed and
	  * is divided by the zoom to get the image pixel; display (210,110), origin (10,10) and zoom 2
	  * give (100,50).
	  */
	 public String getViewPOIInfoText(GlyphCoordinate poiCoord, Content content, GlyphCoordinateIJ ij) {
		 StringBuffer buffer = new StringBuffer();
		 Point2D.Double poiPt2D = null;
		 if (poiCoord instanceof GlyphCoordinateXYZ) {
			 poiPt2D = transformToView((GlyphCoordinateXYZ) poiCoord);

		 }
		 else if (poiCoord instanceof GlyphCoordinateIJ) {
			 poiPt2D = transformToView((GlyphCoordinateIJ) poiCoord);
		 }

		 if ((poiPt2D != null) && (imageDisplay != null)) {
			 float zoom = getZoom();
			 Point p = imageDisplay.getCurrentImageOrigin();
			 Point poiPt = new Point();
			 poiPt.setLocation((int) ((poiPt2D.x - p.x) / zoom), (int) ((poiPt2D.y - p.y) / zoom));
			 int x = poiPt.x;
			 int y = poiPt.y;
			 buffer.append("<br>Cursor: ");
			 buffer.append(x);
			 buffer.append(",");
			 buffer.append(y);

			 // Pixel values are sampled at the unzoomed pixel, which is why the zoom was divided
			 // out first.
			 Object pixelObjects[] = getSourcePixelValues(poiPt.x, poiPt.y);
			 if (pixelObjects != null) {
				 if (pixelObjects.length > 0) {
					 buffer.append("<br>Pixel Value: (");
					 boolean pastFirst = false;
					 // Band values are joined with commas, for example "(12,34,56)".
					 for (int i = 0; i < pixelObjects.length; i ++) {
						 if (pastFirst)
							 buffer.append(",");
						 else
							 pastFirst = true;
						 buffer.append(pixelObjects[i]);
					 }
					 buffer.append(")");
				 }
			 }

			 addMiniTESPixelMetaData(buffer, poiPt);
		 }
		 else
			 buffer.append("<br>(failed to get cursor position and pixel value)");
		 return buffer.toString();
	 }

	 /**
	  * Same inverse mapping as for the point of interest, applied to both ruler ends. Both must
	  * project and the display must exist, or the failure text is returned.
	  */
	 public String getViewRulerInfoText(GlyphCoordinateXYZ startCoord, GlyphCoordinateXYZ endCoord) {
		 StringBuffer buffer = new StringBuffer();
		 Point2D.Double startPt2D = transformToView(startCoord);
		 Point2D.Double endPt2D = transformToView(endCoord);

		 if ((startPt2D != null) && (endPt2D != null) && (imageDisplay != null)) {
			 float zoom = getZoom();
			 Point p = imageDisplay.getCurrentImageOrigin();
			 Point startPt = new Point();
			 Point endPt = new Point();

			 startPt.setLocation((int) ((startPt2D.x - p.x) / zoom), (int) ((startPt2D.y - p.y) / zoom));
			 endPt.setLocation((int) ((endPt2D.x - p.x) / zoom), (int) ((endPt2D.y - p.y) / zoom));

			 buffer.append("<br>Start in View: ");
			 buffer.append(startPt.x);
			 buffer.append(",");
			 buffer.append(startPt.y);

			 buffer.append("<br>End in View: ");
			 buffer.append(endPt.x);
			 buffer.append(",");
			 buffer.append(endPt.y);
		 }
		 else
			 buffer.append("<br>(failed to get start and end in view)");	 
		 return buffer.toString();
	 }

	 protected String getViewInfoText() 
	 {
		 // Size comes from tiledImage and band count from srcImage. Before both exist the text is
		 // empty.
		 if (tiledImage != null && srcImage != null) 
		 {
			 return "<p><b>Image Size</b><hr>width, height: " + tiledImage.getWidth()+","+tiledImage.getHeight() + 
			 "<br>bands: " + srcImage.getNumBands() + "</p>";
		 }
		 else 
		 {
			 return "";
		 }
	 }

	 /**
	  * Return the camera FrameID of the dataset shown in this view.
	  * @return the camera FrameID whose name prefixes the dataset, or null if none does.
	  */
	 public CameraFrameID getCameraFrameID()
	 {
		 CameraFrameID cameraFrameID = null;
		 String dsname = getDataset();
		 if (!dsname.equals(""))
		 {
			 Enumeration ids = CameraFrameID.enumerate();
			 while (ids.hasMoreElements())
			 {
				 CameraFrameID testFrameID = (CameraFrameID)ids.nextElement();
				 if (dsname.startsWith(testFrameID.toString().toLowerCase()))
				 {
					 cameraFrameID = testFrameID;
					 break;
				 }
			 }
		 }
		 else
		 {
			 JDataset jds = (JDataset)getDefaultJImageContent().getDataset(0);
			 cameraFrameID = jds.getFrame();
		 }

		 return cameraFrameID;
	 }

	 /**
	  * Return the JDBFile corresponding to the image content of this view.
	  * @return the JDBFile, or null if the view has no image content.
	  */
	 public JDBFile getImageJDBFile()
	 {
		 JDBFile theFile = null;
		 JImageContent content = getDefaultJImageContent();
		 if (content != null)
		 {
			 theFile = content.getCorrespondingJDBFile();
		 }
		 return theFile;
	 }


	 /**
	  * Convenience method.  Eventually may want more analysis of content.
	  */
	 public JMissionState getMissionState(ContentObserver cob, String[] msDesc) 
	 {
		 if (cob == null)
			 throw new IllegalArgumentException("null observer");
		 if (msDesc != null && msDesc.length < 1)
			 throw new IllegalArgumentException("description is non-null but has zero length");

		 JImageContent imageContent = getDefaultJImageContent();
		 if (imageContent == null)
		 {
			 if (msDesc != null)
				 msDesc[0] = "no images";
			 return null;
		 }
		 if (msDesc != null)
		 {
			 // The description depends on how many contents the view holds, read under the same
			 // lock other readers of contents use.
			 synchronized(contents)
			 {
				 if (contents.size() == 1)
					 msDesc[0] = "acquistion of image";
				 else
					 msDesc[0] = "acquisition of first image in view";
			 }
		 }
		 return WDML.getAssociatedMissionState(imageContent, cob);
	 }

	 /**
	  * @return A Point which represents this view's pan X,Y
	  * values.
	  */
	 public Point getPan() {
		 // Returns a new Point, so a caller's changes do not affect the stored pan array.
		 JSettingMap settings = (JSettingMap)viewState.getSettings();

		 int[] pan = (int[])settings.getSettingValue("pan");

		 return new Point(pan[0], pan[1]);
	 }

	 /**
	  * Get the source pixel values at the specified coordinate of the image.
	  * @return object array of 1 or many pixel values (Integer or Double per band). Null if none.
	  */
	 public Object[] getSourcePixelValues(int x, int y) {
		 // Samples unfiltered tiledImage when no operations exist, and otherwise opSinkImage.
		 // opSinkImage is taken after the float conversion and filters, but before the short
		 // conversion and overlays. Integer data types give Integer values and float types give
		 // Double; other types give null.
		 double[] d = null;
		 int[] i = null;
		 Number[] pixelValues = null;

		 RenderedOp tileToSample;

		 if (viewState.getOperationHistory().getOperationCount() == 0) {
			 tileToSample = tiledImage;
		 }
		 else {
			 tileToSample = opSinkImage;	
		 }

		 // The tile holding the pixel is fetched by tile index, so only that tile is computed.
		 Raster tile = tileToSample.getTile(tileToSample.XToTileX(x), tileToSample.YToTileY(y));

		 if (tile != null) { 
			 switch (tile.getDataBuffer().getDataType()) {
			 case DataBuffer.TYPE_BYTE:
			 case DataBuffer.TYPE_SHORT:
			 case DataBuffer.TYPE_USHORT:
			 case DataBuffer.TYPE_INT:
				 i = tile.getPixel(x, y, (int[])null);
				 if (i != null) {
					 pixelValues = new Integer[i.length];
					 for (int idx = 0; idx < pixelValues.length; idx++) {
						 pixelValues[idx] = new Integer(i[idx]);	
					 }
				 }
				 break;
			 case DataBuffer.TYPE_FLOAT:
			 case DataBuffer.TYPE_DOUBLE:
				 d = tile.getPixel(x, y, (double[])null);
				 if (d != null) {
					 pixelValues = new Double[d.length];
					 for (int idx = 0; idx < pixelValues.length; idx++) {
						 pixelValues[idx] = new Double(d[idx]);	
					 }
				 }
				 break;
			 }
		 }

		 return pixelValues;
	 }

	 /**
	  * Get the world coordinate at the specified coordinate of the image.
	  */
	 public Point3f getXYZ(int x, int y)
	 {
		 // A missing content gives null. The content's IllegalArgumentException for an
		 // out-of-range pixel is logged and also gives null.
		 Point3f xyz = null;
		 JImageContent jImageContent = getDefaultJImageContent();
		 if (jImageContent != null)
		 {
			 try
			 {
				 xyz = jImageContent.getXYZ(x, y);
			 }
			 catch (IllegalArgumentException e)
			 {
				 Trace.warning("Index out of bounds on range query: ("+x+","+y+")");
				 xyz = null;
			 }
		 }
		 return xyz;
	 }

	 /**
	  * Get the surface normal at the specified coordinate of the image.
	  * @param normal
	  * @param x
	  * @param y
	  */
	 public double[] getNormal(double[] normal, int x, int y)
	 {
		 // With no content, or when the query fails, the array passed in is returned unchanged.
		 JImageContent jImageContent = getDefaultJImageContent();
		 if (jImageContent != null)
		 {
			 try
			 {
				 normal = jImageContent.getNormal(normal, x, y); 
			 }
			 catch (IllegalArgumentException e)
			 {
				 Trace.warning(e, "Index out of bounds on range query.");
			 }
		 }
		 return normal;
	 }


	 /**
	  * Zoom factor from the settings. getZoomForDisplay returns the same value.
	  */
	 public float getZoom()
	 {
		 JSettingMap settings = (JSettingMap)viewState.getSettings();
		 return settings.getFloat("zoom");
	 }

	 public float getZoomForDisplay() {
		 JSettingMap settings = (JSettingMap)viewState.getSettings();
		 return settings.getFloat("zoom");
	 }
	 
	 /**
	  * Return the scroll position of the image view.
	  * @return the scroll position (horizontal and vertical pan values) of the image view.  If
	  * either scrollbar does not exist, null is returned. 
	  */
	 public Point getScrollPosition()
	 {
		 Point p = null;
		 if (horizontalScrollBar != null && (verticalScrollBar != null))
			 p = new Point(horizontalScrollBar.getValue(), verticalScrollBar.getValue());
		 return p;
	 }

	 /**
	  * Return the max scroll position of the image view.
	  * @return the max scroll position (horizontal and vertical scrollbar maximum values) of the image view.  If
	  * either scrollbar does not exist, null is returned. 
	  */
	 public Point getMaxScrollPosition()
	 {
		 Point p = null;
		 if (horizontalScrollBar != null && (verticalScrollBar != null))
			 p = new Point(horizontalScrollBar.getMaximum(), verticalScrollBar.getMaximum());
		 return p;
	 }

	 /**
	  * Current dataset name from the settings. The projections, camera frame lookup and image
	  * building all use it.
	  */
	 public String getDataset() {
		 JSettingMap settings = (JSettingMap)viewState.getSettings(); 
		 return settings.getString("dataset");
	 }

	 /**
	  * Get the default image content for this view, which is the first content.
	  * If the view is empty, this method will return null.
	  * @return the JImageContent instance for this view.
	  */
	 protected JImageContent getDefaultJImageContent()
	 {
		 // Only the read of the first element runs under the lock on contents. The view assumes
		 // that element is a JImageContent.
		 JImageContent returnContent = null;
		 Content firstContent = null;
		 if (contents == null)
			 return returnContent;

		 synchronized(contents)
		 {
			 if (contents.isEmpty())
				 return returnContent;

			 firstContent = (Content)contents.iterator().next();
		 }
		 Trace.assertTrue(firstContent instanceof JImageContent);
		 returnContent = (JImageContent)firstContent;

		 return returnContent;
	 }

	 /**
	  * Get the def frame for this view.
	  * @return def frame for this view.
	  */
	 protected DefFrame getDefFrame()
	 {
		 DefFrame defFrame = null;
		 JImageContent content = getDefaultJImageContent();
		 // a filesystem image has no mission state, so it has no frame
		 if (content != null && !content.isFilesystemImage())
			 defFrame = WDML.getDefFrame(content);
		 return defFrame;
	 }

	 /**
	  * Builds the red, green and blue equations from the dataset's band count, with bands counted
	  * from 1. One band is gray; two bands give red 1 and green/blue 2. Three to 130 bands use
	  * 1,2,3, and 131 or more use 130,100,70. With no srcImage the count stays 1.
	  */
	 protected void setArithmeticExpressions(String srcSet)
	 {
		 JSettingMap settings = (JSettingMap)viewState.getSettings(); 

		 int bands = 1;		
		 srcImage =
			 getDefaultJImageContent().getImage(srcSet);
		 if (srcImage != null)
		 {
			 bands = srcImage.getNumBands();
		 }
		 String redEqn = "";
		 String greenEqn = "";
		 String blueEqn = "";

		 if (bands == 1)
		 {
			 redEqn = srcSet + "[1]" + "\n";
			 greenEqn = srcSet + "[1]" + "\n";
			 blueEqn = srcSet + "[1]" + "\n";
		 }
		 else if (bands == 2)
		 {
			 redEqn = srcSet + "[1]" + "\n";
			 greenEqn = srcSet + "[2]" + "\n";
			 blueEqn = srcSet + "[2]" + "\n";
		 }
		 else if (bands >= 131)
		 {
			 // For a 256-band dataset named "cube", red becomes "cube[130]", green "cube[100]" and
			 // blue "cube[70]".
			 redEqn = srcSet + "[130]" + "\n";
			 greenEqn = srcSet + "[100]" + "\n";
			 blueEqn = srcSet + "[70]" + "\n"; 
		 } 
		 else if (bands >= 3)
		 {
			 useEquations = false;
			 redEqn = srcSet + "[1]" + "\n";
			 greenEqn = srcSet + "[2]" + "\n";
			 blueEqn = srcSet + "[3]" + "\n";
		 }

		 // Equations are evaluated only for ten or more bands. A 3- or 8-band dataset is read
		 // directly, while a 131-band dataset goes through the equations.
		 if ( bands >= 10) {
			 useEquations = true;
		 } else {
			 useEquations = false;
		 }

		 RenderedImageEquations srcBandEqns = new RenderedImageEquations();
		 srcBandEqns.setRedChannelEquation(redEqn);
		 srcBandEqns.setGreenChannelEquation(greenEqn);
		 srcBandEqns.setBlueChannelEquation(blueEqn);
		 viewState.setRenderedImageEquations(srcBandEqns);
	 }

	 /**
	  * Builds a red-cyan anaglyph. Red comes from the default dataset, and green and blue from the
	  * first dataset whose frame is RIGHT. Evaluating equations is switched on, because two
	  * datasets are combined.
	  */
	 protected void setAnaglyphExpressions()
	 {
		 JSettingMap settings = (JSettingMap)viewState.getSettings(); 

		 JImageContent jImageContent = getDefaultJImageContent();
		 if (jImageContent != null)
		 {
			 // the default dataset supplies the red channel
			 String srcSet = null;
			 if (jImageContent != null)
				 srcSet = jImageContent.getDefaultDataset();

			 // find the right camera image for the green and blue channels
			 String rightDefaultFile = null;
			 int datasetCount = jImageContent.getDatasetCount();
			 for (int i = 0; i < datasetCount; i++)
			 {
				 JDataset jds = (JDataset)jImageContent.getDataset(i);
				 if ((jds.getFrame()).equals(CameraFrameID.RIGHT))
				 {
					 rightDefaultFile = jds.getImageKey();
					 break;
				 }
			 }

			 if (rightDefaultFile != null)
			 {
				 useEquations = true;
				 String redEqn = "";
				 String greenEqn = "";
				 String blueEqn = "";

				 redEqn = srcSet + "[1]" + "\n";
				 greenEqn = rightDefaultFile + "[1]" + "\n";
				 blueEqn = rightDefaultFile + "[1]" + "\n";

				 RenderedImageEquations srcBandEqns = new RenderedImageEquations();
				 srcBandEqns.setRedChannelEquation(redEqn);
				 srcBandEqns.setGreenChannelEquation(greenEqn);
				 srcBandEqns.setBlueChannelEquation(blueEqn);
				 viewState.setRenderedImageEquations(srcBandEqns);
			 }
			 else
			 {
				 // Without a right-eye dataset the equations stay unchanged and the user is told
				 // why.
				 JOptionPane.showMessageDialog(
						 this, 
						 "Unable to find right camera image in dataset.", 
						 "Anaglyph generation error", 
						 JOptionPane.ERROR_MESSAGE);
			 }
		 }
		 else
		 {
			 Trace.warning("downlinkContentCollection is empty in view.");
		 }
	 }

	 /**
	  * Builds the display, viewport, scroll bars, angle rulers, menus, dialogs and toolbar. It
	  * relies on an earlier recompute for finalImage, srcImage and opChain.
	  */
	 protected void createImageViewUI()
	 {
		 float zoom = ((JSettingMap)viewState.getSettings()).getFloat("zoom");

		 // Fallback when no source image was built yet, so the display has an image to show.
		 if (tiledImage == null)
		 {
			 tiledImage = getRGBImage();
			 recomputeImage(FULL_RECOMPUTE_FLAG);
		 }

		 int width = tiledImage.getWidth();
		 int height = tiledImage.getHeight();
		 int nbands = srcImage.getNumBands();

		 setLayout(new BorderLayout());

		 createImageDisplay((PlanarImage)finalImage);

		 // create a viewport to allow panning for the image
		 viewport = new JViewportImage();
		 viewport.setView(imageDisplay);
		 // Blit scrolling copies already painted pixels and repaints only the newly exposed strip.
		 viewport.setScrollMode(JViewport.BLIT_SCROLL_MODE);
		 // Viewport changes drive the scroll bar sizing in stateChanged.
		 viewport.addChangeListener( this );

		 // Layout for viewport and scroll bars.
		 viewPanel = new JPanel(new BorderLayout());
		 viewPanel.add(viewport, BorderLayout.CENTER);

		 // now add the scroll bars (set position before adding listener)
		 int imgWidth	= viewport.getExtentSize().width;
		 int imgHeight	= viewport.getExtentSize().height;
		 Point pan = getPan();
		 // The initial bar range comes from the stored pan. A pan of (0,0) gives value, extent and
		 // maximum of 0 until stateChanged sets the real extent and maximum.
		 horizontalScrollBar = new JScrollBar( JScrollBar.HORIZONTAL, pan.x, pan.x, 0, pan.x*2 );
		 verticalScrollBar = new JScrollBar( JScrollBar.VERTICAL, pan.y, pan.y, 0, pan.y*2 );
		 horizontalScrollBar.addAdjustmentListener(this);
		 verticalScrollBar.addAdjustmentListener(this);
		 viewPanel.add(horizontalScrollBar, BorderLayout.SOUTH);
		 viewPanel.add(verticalScrollBar, BorderLayout.EAST);

		 // data set up for azimuth and elevation displays.
		 JImageContent jImageContent = getDefaultJImageContent();
		 if (jImageContent != null && jImageContent.getLeftCameraModel() != null)
		 {
			 // Azimuth is in degrees, shifted by the azimuth with respect to north and truncated.
			 // Pan angles −0.4 and 0.4 rad with north offset 1.0 rad give 34 and 80.
			 int azStartAngle = (int) Math.toDegrees(jImageContent.getCenterMinPanAngleLeft() + jImageContent.getAzimuthWrtNorth());
			 int azEndAngle = (int) Math.toDegrees(jImageContent.getCenterMaxPanAngleLeft() + jImageContent.getAzimuthWrtNorth());			 

			 // negate max and min since we want elevation to run in 
			 // the opposite direction: the largest tilt is the lowest elevation
			 int elStartAngle = -(int) Math.toDegrees(jImageContent.getMaxTiltAngleLeft());
			 int elEndAngle = -(int) Math.toDegrees(jImageContent.getMinTiltAngleLeft());
			 // The extent equals the full span, so the model covers the range from start to end
			 // angle.
			 DefaultBoundedRangeModel azRangeModel = new DefaultBoundedRangeModel(azStartAngle, 
					 azEndAngle - azStartAngle,
					 azStartAngle, 
					 azEndAngle);

			 // These hooks return true here. A subclass can override them to build the view
			 // without the rulers.
			 if (showAzimuthDisplay())
			 {
				 // top for azimuth 
				 azimuthDisplay = new AngleDisplay(finalImage, azRangeModel, JScrollBar.HORIZONTAL);
				 azimuthViewport = new JViewport();
				 azimuthViewport.setView(azimuthDisplay);
				 JPanel azimuthPanel = new JPanel();
				 azimuthPanel.setLayout(new BoxLayout (azimuthPanel, BoxLayout.X_AXIS));
				 // add a strut so azimuth display registers with the image
				 azimuthPanel.add(Box.createHorizontalStrut( AngleDisplay.THICKNESS )); 
				 azimuthPanel.add( azimuthViewport );
				 viewPanel.add(azimuthPanel, BorderLayout.NORTH);
			 }

			 // An elevation ruler is built only for instruments the mission reports as mast
			 // instruments.
			 if ( Mission.getMission().isMastInstrument( jImageContent.getInstrumentName() ) ) {
				 DefaultBoundedRangeModel elRangeModel = new DefaultBoundedRangeModel(elStartAngle, 
						 elEndAngle - elStartAngle,
						 elStartAngle, elEndAngle);

				 if (showElevationDisplay())
				 {
					 // left for elevation
					 elevationDisplay = new AngleDisplay(finalImage, elRangeModel, JScrollBar.VERTICAL);
					 elevationDisplay.setAllowNegativeAngles(true);
					 elevationViewport = new JViewport();
					 elevationViewport.setView( elevationDisplay );
					 JPanel elevationPanel = new JPanel(new BorderLayout());
					 elevationPanel.add( elevationViewport, BorderLayout.CENTER );
					 viewPanel.add(elevationPanel, BorderLayout.WEST);
				 }
			 }
		 }

		 add(viewPanel, BorderLayout.CENTER);		 

		 mImage = new JMenu("Image");
		 mImage.setMnemonic(KeyEvent.VK_I);

		 imageGroup = new ButtonGroup();
		 buildImageMenu();
		 menus.add(mImage);


		 // create menu
		 mAction = new JMenu("Action");
		 mAction.setMnemonic(KeyEvent.VK_A);		

		 miQuery = new JRadioButtonMenuItem( "Query Pixel", 
				 new ImageIcon(Images.SELECT_ARROW) );
		 // Query mode starts selected. The group keeps exactly one of the four modes selected.
		 miQuery.setSelected( true );
		 miRegion = new JRadioButtonMenuItem( "Select Region",
				 new ImageIcon( Images.RECTANGULAR_REGION ) );
		 miRuler = new JRadioButtonMenuItem( "Draw Ruler",
				 new ImageIcon( Images.RULER ) );
		 miPan = new JRadioButtonMenuItem( "Pan",
				 new ImageIcon( Images.HAND ) );

		 mAction.add(miQuery);
		 mAction.add(miRegion);
		 mAction.add(miRuler);
		 mAction.add(miPan);
		 mAction.add(new JSeparator());
		 actionGroup = new ButtonGroup();
		 actionGroup.add(miQuery);
		 actionGroup.add(miRegion);
		 actionGroup.add(miRuler);	 
		 actionGroup.add(miPan);
		 // Listeners are added after the initial setSelected, so that selection does not reach
		 // itemStateChanged.
		 miQuery.addItemListener(this);
		 miRegion.addItemListener(this);
		 miRuler.addItemListener(this);
		 miPan.addItemListener(this);

		 JMenuItem menuItem = null;
		 menuItem = new JMenuItem(addTargetAction);
		 mAction.add(menuItem);

		 menuItem = new JMenuItem(addFeatureAction);
		 mAction.add(menuItem);
		 mAction.addSeparator();

		 miDefineBands = new JMenuItem(defineBandsAction);
		 mAction.add(miDefineBands);
		 miDefineBandRange = new JMenuItem(defineBandRangeAction);
		 mAction.add(miDefineBandRange);
		 miAnaglyphStereo = new JMenuItem(anaglyphStereoAction);
		 mAction.add(miAnaglyphStereo);	
		 mAction.add(new JSeparator());

		 miZoomIn = new JMenuItem(zoomInAction);
		 miZoomOut = new JMenuItem(zoomOutAction);
		 
		 // The Zoom To submenu offers fit-in-window, fit-width and one item per entry of
		 // ZOOM_LEVELS.
		 miZoomTo = new JMenu("Zoom To");
		 miFitInWindow = new JMenuItem(fitInWindowAction);
		 miZoomTo.add(miFitInWindow);
		 miFitWidth = new JMenuItem(fitWidthAction);
		 miZoomTo.add(miFitWidth);
		 miZoom12_5 = new JMenuItem(zoom12_5Action);
		 miZoomTo.add(miZoom12_5);
		 miZoom25 = new JMenuItem(zoom25Action);
		 miZoomTo.add(miZoom25);
		 miZoom50 = new JMenuItem(zoom50Action);
		 miZoomTo.add(miZoom50);
		 miZoom75 = new JMenuItem(zoom75Action);
		 miZoomTo.add(miZoom75);
		 miZoom100 = new JMenuItem(zoom100Action);
		 miZoomTo.add(miZoom100);
		 miZoom125 = new JMenuItem(zoom125Action);
		 miZoomTo.add(miZoom125);
		 miZoom150 = new JMenuItem(zoom150Action);
		 miZoomTo.add(miZoom150);
		 miZoom200 = new JMenuItem(zoom200Action);
		 miZoomTo.add(miZoom200);
		 miZoom300 = new JMenuItem(zoom300Action);
		 miZoomTo.add(miZoom300);
		 miZoom400 = new JMenuItem(zoom400Action);
		 miZoomTo.add(miZoom400);
		 miZoom600 = new JMenuItem(zoom600Action);
		 miZoomTo.add(miZoom600);
		 miZoom800 = new JMenuItem(zoom800Action);
		 miZoomTo.add(miZoom800);
		 
		 mAction.add(miZoomIn);
		 mAction.add(miZoomOut);
		 mAction.add(miZoomTo);
		 mAction.add(new JSeparator());

		 JMenu mFiltering = new JMenu( "Filtering" );

		 // These items come from opChain, which must already exist. The constructor's first
		 // recompute creates it.
		 mAction.add( opChain.getStretchMenuItem() );
		 // make the filter menu
		 mAction.add( opChain.getFilterMenu() );
		 mAction.add( opChain.getUndoMenuItem() );

		 // make a drag and drop coregistration proxy
		 proxy = new DownlinkView.DragableCoregistrationProxy(this);
		 DnD.register( proxy );

		 // overlay
		 mOverlay = new JMenu("Overlay");
		 miOverlayRange = new JMenuItem(overlayRangeAction);
		 mOverlay.add(miOverlayRange);
		 miOverlayElevation = new JMenuItem(overlayElevationAction);
		 mOverlay.add(miOverlayElevation);
		 miOverlayRoughness = new JMenuItem(overlayRoughnessAction);
		 mOverlay.add(miOverlayRoughness);
		 miOverlayInterpolatedRange = new JMenuItem(overlayInterpolatedRangeAction);
		 mOverlay.add(miOverlayInterpolatedRange);
		 mOverlay.add(new JSeparator());
		 Mission mission = Mission.getMission();
		 // Reachability overlays are offered only when the mission supplies a producer and that
		 // producer returns a menu. New images then reach MyReachabilityOverlayConsumer.
		 reachabilityOverlayProducer = mission.getReachabilityOverlayProducer();
		 if (reachabilityOverlayProducer != null)
		 {
			 myReachabilityOverlayConsumer = new MyReachabilityOverlayConsumer();
			 JMenu menu = reachabilityOverlayProducer.makeReachabilityOverlayMenu(getDefaultJImageContent(), myReachabilityOverlayConsumer);
			 if (menu != null)
			 {
				 mOverlay.add(menu);
				 mOverlay.add(new JSeparator());
			 }
		 }
		 miClearOverlay = new JMenuItem(clearOverlayAction);
		 mOverlay.add(miClearOverlay);
		 mAction.add(mOverlay);

		 // save image
		 mSaveImage = new JMenu("Save image");
		 mAction.add(mSaveImage);
		 miSaveJpeg75 = new JMenuItem(saveJpeg75Action);
		 mSaveImage.add(miSaveJpeg75);
		 miSaveJpeg100 = new JMenuItem(saveJpeg100Action);
		 mSaveImage.add(miSaveJpeg100);
		 miSaveTiff = new JMenuItem(saveTiffAction);
		 mSaveImage.add(miSaveTiff);
		 
		 mAction.add(new JSeparator());
		 miShowHeader = new JMenuItem(showHeaderAction);
		 mAction.add(miShowHeader);
		 
		 menus.add(mAction);

		 // Create the popup menu.
		 JPopupMenu popup = new JPopupMenu();
		 JMenuItem menuItem1 = new JMenuItem("A popup menu item");
		 popup.add(menuItem1);
		 JMenuItem menuItem2 = new JMenuItem("Another popup menu item");
		 popup.add(menuItem2);

		 //Add listener to components that can bring up popup menus.
		 MouseListener popupListener = new MyPopupListener(this, popup);
		 addMouseListener(popupListener);

		 bandDefinitionDialog = new BandDefinitionDialog(this, null);
		 bandDefinitionDialog.setView( this );

		 Vector allChannelNames = new Vector();
		 JImageContent jic = getDefaultJImageContent();
		 if (jic != null)
		 {
			 for (Iterator iterChannel = jic.getImageNames(); iterChannel.hasNext(); )
			 {
				 allChannelNames.add((String)iterChannel.next());
			 }
		 }
		 // The band range dialog gets every image name of the content and the source band count,
		 // so srcImage must be set here.
		 bandRangeDialog = new BandRangeDialog(this, "Define Band Ranges", allChannelNames, srcImage.getNumBands());
		 bandRangeDialog.setView( this );

		 // define the cursor for pan mode
		 panCursor = Toolkit.getDefaultToolkit().createCustomCursor( 
				 Images.HAND_CURSOR,
				 new Point(16,16),
				 "pan"
				 );

		 // The choice is between the site frame and the mech frame, with site first. That matches
		 // the north offset built into the azimuth ruler above.
		 azimuthFrameID = mission.getFrameIDRepository().getSiteFrameID();
		 azimuthFrameCombo = new JComboBox( new FrameID[] {mission.getFrameIDRepository().getSiteFrameID(), 
				 							mission.getFrameIDRepository().getMechFrameID()} );
		 azimuthFrameCombo.setMaximumSize( new Dimension( 70, 30)) ;
		 azimuthFrameCombo.setLightWeightPopupEnabled(false);
		 azimuthFrameCombo.setEditable( false );
		 AzimuthFrameListener afl = new AzimuthFrameListener();
		 azimuthFrameCombo.addActionListener(afl);
		 toolBar.add(new JLabel("Azimuth in:"));
		 toolBar.add(azimuthFrameCombo);		 


		 toolBar.addSeparator();

		 toolBar.add( new JButton(queryAction) );	 
		 toolBar.add( new JButton(regionAction) );
		 toolBar.add( new JButton(rulerAction) );
		 toolBar.add( new JButton(panAction) );

		 // add the zoom field
		 toolBar.addSeparator();
		 // The field shows percent: a zoom of 1.0 appears as 100. The validator allows 0.02 to
		 // 1200 percent, and zoomListener divides by 100.
		 zoomField = new FloatComboField("Zoom:", new Vector(Arrays.asList(ZOOM_LEVELS)));
		 zoomField.getFloatField().setValue(new Float(100.0F*zoom));
		 JCFloatValidator validator = zoomField.getFloatValidator();
		 validator.setMax(1200.0F);
		 validator.setMin(0.02F);
		 zoomField.getFloatField().addValueListener(zoomListener);
		 toolBar.add(zoomField);

		 // add zoom buttons
		 toolBar.add( new JButton(zoomInAction) );
		 toolBar.add( new JButton(zoomOutAction) );

		 toolBar.add( new JButton(fitInWindowAction) );
		 toolBar.add( new JButton(fitWidthAction) );
		 toolBar.add( new JToolBar.Separator());		 

		 opChain.addOpChainToolBarIcons( toolBar );

		 toolBar.add( new JToolBar.Separator());

		 // add overlay transparency slider to toolbar
		 overlayTransparencySlider = new JSlider(SwingConstants.HORIZONTAL, 0, 100, (int)(100.0*overlayImageTransparency));
		 overlayTransparencySlider.addChangeListener(new OverlayTransparencyListener(this));
		 overlayTransparencySlider.setPreferredSize(new Dimension(80, 20));
		 overlayTransparencySlider.setMaximumSize(new Dimension(80, 20));
		 overlayTransparencySlider.setToolTipText("Overlay image opacity 0...100%");
		 JLabel sl = overlayTransparencyLabel;
		 toolBar.add(sl);
		 sl.setToolTipText("Overlay image opacity 0...100%");
		 toolBar.add( overlayTransparencySlider );
		 sl = new JLabel("100%");
		 toolBar.add( sl );
		 
		 overlayTransparencySlider.setEnabled(false);
		 overlayTransparencyLabel.setEnabled(false);
		 
		 showMissionStateAction.setEnabled(true);
	 }

	 protected boolean showAzimuthDisplay()
	 {
		 return true;
	 }

	 protected boolean showElevationDisplay()
	 {
		 return true;
	 }

	 public void setViewPane(ViewPane viewPane)
	 {
		 // The proxy is removed from the old pane first, so switching panes does not leave a stale
		 // copy there.
		 if ( this.viewPane != null ) {
			 this.viewPane.removeTitleBarComponent( proxy );
		 }

		 super.setViewPane( viewPane );

		 JImageContent jImageContent = getDefaultJImageContent();

		 // if this view is loaded from the filesystem, its title must be its file name and
		 // the targets/footprints icons show that these are not supported
		 if (jImageContent.isFilesystemImage())
		 {
			 JDataset imageSet = (JDataset) jImageContent.getDataset(0);
			 if (imageSet != null)
			 {
				 JDBFile file = (JDBFile) imageSet.getDatasetFile(0).getDataFile();
				 if (file != null)
				 {
					 // The title is the file's name without its directory.
					 this.viewPane.setTitle(file.getAbsoluteFile().getName());
				 }
			 }

			 JLabel label = null;

			 label = new JLabel(new ImageIcon(Images.NO_TARGETS));
			 label.setToolTipText("Targets not supported in view from filesystem");
			 JLabel label1 = new JLabel(new ImageIcon(Images.NO_FOOTPRINTS));
			 label1.setToolTipText("Footprints not supported in view from filesystem");
			 this.viewPane.addTitleBarComponent(label);
			 this.viewPane.addTitleBarComponent(label1);
		 }

		 // if it's a real camera (rather than synthesized), provide the cahv coregistration overlay drag 'n' drop icon
		 if (this.viewPane != null && getDefaultJImageContent().getLeftCameraModel() != null) 
		 {
			 this.viewPane.addTitleBarComponent(proxy);
		 }
	 }

	 /**
	  * With content, the dataset is fetched at the current zoom, either plainly or through the
	  * equations. An empty view gets a 640×480 constant zero image. Either result is tiled
	  * 256×256.
	  */
	 protected RenderedOp getRGBImage()  {
		 RenderedOp op = null;

		 float zoom = ((JSettingMap)viewState.getSettings()).getFloat("zoom");
		 JImageContent jImageContent = getDefaultJImageContent();
		 if (jImageContent != null)
		 {
			 op = getArithmeticImage(jImageContent, zoom);
		 }

		 else
		 {
			 Trace.warning("Empty downlinkContentCollection in imageview.");
			 // allow for empty image view
			 int width = 640;
			 int height = 480;
			 // create a parameter block for the new image
			 ParameterBlock pb = new ParameterBlock();
			 pb.add((float)width);
			 pb.add((float)height);
			 // A one-element array gives a single band of zeros.
			 pb.add(new Byte[]{new Byte("0")});
			 op = JAI.create("constant", pb);
		 }

		 // return as tiled image
		 return ImageOp.tileImage(op, tileWidth, tileHeight);
	 }

	 protected RenderedOp getArithmeticImage(JImageContent jImageContent, float zoom) 
	 {

		 RenderedOp op = null;


		 JSettingMap settings = (JSettingMap)viewState.getSettings();
		 // The dataset comes from this view's settings, even when jImageContent belongs to another
		 // content such as a mosaic wedge in coregisterWith.
		 String dataset = settings.getString("dataset");

		 try {
			 if (!useEquations) {
				 op = jImageContent.getImage(dataset, zoom);
			 } else {
				 op =
					 jImageContent.getArithmeticImage(
							 viewState, dataset, zoom);
			 }
		 } catch (ParseException pe) {
			 String msg = "Arithmetic parsing error: " + pe.toString();
			 Trace.warning(msg);

			 if (statusBar != null)
				 statusBar.setMessage(msg, false);
		 }
		 return op;
	 }

	 protected void createImageDisplay( PlanarImage image ) {
		 // Kept as a separate method so a subclass can supply its own display.
		 imageDisplay = new ImageDisplay(this , image);
	 }

	 /**
	  * Adds one menu item per image name. Each item's SelectImageAction switches the dataset.
	  */
	 protected void buildImageMenu() {
		 JImageContent jImageContent = getDefaultJImageContent();
		 if (jImageContent != null)
		 {
			 JMenuItem button;
			 String defaultDatasetName = jImageContent.getDefaultDataset();
			 Iterator datasetIter = jImageContent.getImageNames();
			 int count = 0;
			 while (datasetIter.hasNext())
			 {
				 String datasetStr = (String)datasetIter.next();
				 button = new JMenuItem( new SelectImageAction(
				 this, datasetStr) );
				 mImage.add( button );
				 count+=1;
			 }
		 }
	 }

	 protected void refreshUI() {
		 // Item listeners are removed before the menu is emptied and rebuilt from the content's
		 // current image names.
		 for (int i=0;i<mImage.getItemCount();i++) {
			 mImage.getItem(i).removeItemListener(this);
		 }
		 mImage.removeAll();
		 buildImageMenu();
	 }

	 /**
	  * An exact match moves to the next step; a zoom between steps moves to the first larger step.
	  * Zoom 1.0 becomes 1.25 and zoom 0.6 becomes 0.75. At 8 or above nothing changes. The field
	  * is set in percent, and its listener stores the zoom.
	  */
	 protected void selectNextHighestZoom()
	 {
		 float zoom = ((JSettingMap)viewState.getSettings()).getFloat("zoom");
		 for (int i = 0; i < zoomFactors.length; i++)
		 {
			 // find current zoom in zoomFactors array
			 if (zoom == zoomFactors[i])
			 {
				 if (i < zoomFactors.length-1)
				 {
					 JCComboField comboField = zoomField.getFloatField();
					 comboField.setValue( new Float( 100.0F*zoomFactors[i+1]) );
					 comboField.updateUI();
				 }
				 break;
			 }
			 else if (zoom < zoomFactors[i])
			 {
				 // between steps so go to next step
				 if (i < zoomFactors.length)
				 {
					 JCComboField comboField = zoomField.getFloatField();
					 comboField.setValue( new Float( 100.0F*zoomFactors[i] ) );
					 comboField.updateUI();
				 }
				 break;
			 }
		 }
	 }

	 /**
	  * Mirror of selectNextHighestZoom, searching downward. Zoom 1.0 becomes 0.75 and zoom 1.1
	  * becomes 1.0. Below 0.125 nothing changes.
	  */
	 protected void selectNextLowestZoom()
	 {
		 float zoom = ((JSettingMap)viewState.getSettings()).getFloat("zoom");
		 for (int i = zoomFactors.length - 1; i >= 0; i--)
		 {
			 // find current zoom in zoomFactors array
			 if (zoom == zoomFactors[i])
			 {
				 if (i > 0)
				 {
					 JCComboField comboField = zoomField.getFloatField();
					 comboField.setValue( new Float( 100.0F*zoomFactors[i-1]) );
					 comboField.updateUI();
				 }
				 break;
			 }
			 else if (zoom > zoomFactors[i])
			 {
				 // between steps so go to next step
				 if (i >= 0)
				 {
					 JCComboField comboField = zoomField.getFloatField();
					 comboField.setValue( new Float( 100.0F * zoomFactors[i] ) );
					 comboField.updateUI();
				 }
				 break;
			 }
		 }
	 }

	 /**
	  * Returns the text of the first selected item in the Image menu, or null when none is
	  * selected.
	  */
	 protected String getSelectedDataset() {
		 String dataset = null;
		 for (int i = 0; i < mImage.getItemCount(); i++) {
			 JMenuItem temp = mImage.getItem(i);
			 if (temp.isSelected()) {
				 dataset = temp.getText();
				 break;
			 }
		 }
		 return dataset;
	 }

	 /**
	  * Builds default settings: pan (0,0), zoom 1 and the content's default dataset, with empty
	  * equations and an empty operation history. Content is either an image or a collection whose
	  * first entry is a file unmarshalled into image content.
	  */
	 public ViewState createBasicViewState(Content content, Class dcUIClass)
	 {
		 ViewState viewState = super.createBasicViewState(content, getClass());
		 JImageContent imageContent = null;
		 if (content instanceof JImageContent)
		 {
			 imageContent = (JImageContent)content;
		 }
		 else if (content instanceof JDownlinkContentCollection)
		 {
			 JDBFile jdbFile = (JDBFile)((JDownlinkContentCollection)content).getContent(0);
			 ContentObserverAdapter cob = new ContentObserverAdapter();
			 try
			 {
				 imageContent = (JImageContent)(Content.getContent(cob, jdbFile, WDML.getWDMLMapping()));
				 // The temporary observer used only for loading is removed right away.
				 imageContent.removeContentObserver(cob);
			 }
			 catch (Exception e)
			 {
				 Trace.error(e, "Error unmarshalling JImageContent.");
			 }
		 }

		 JSettingMap settings = new JSettingMap();
		 settings.setSettingValue("pan", new int[] { 0, 0 });
		 settings.setFloat("zoom", 1);
		 settings.setString("dataset", imageContent.getDefaultDataset());

		 // add rendered image equations
		 RenderedImageEquations renderedImageEqautions = new RenderedImageEquations();
		 renderedImageEqautions.setRedChannelEquation("");
		 renderedImageEqautions.setGreenChannelEquation("");
		 renderedImageEqautions.setBlueChannelEquation("");		 
		 viewState.setRenderedImageEquations(renderedImageEqautions);

		 settings.addSettingChangeListener(this, false, null, false);
		 viewState.setSettings(settings);
		 viewState.setOperationHistory(new OperationHistory());

		 return viewState;
	 }

	 protected RenderedOp tiledImage = null;
	 protected RenderedOp opSinkImage = null;
	 protected float lastZoom = 1.0f;
	 /**
	  * floatNumberFormat is created once, with two fraction digits. floatFormat is rebuilt with
	  * six and formats the pixel angles, so 0.1234567 prints as 0.123457.
	  */
	 protected void initializeInternals()
	 {
		 if (floatNumberFormat == null)
		 {
			 floatNumberFormat = NumberFormat.getNumberInstance();
			 floatNumberFormat.setMaximumFractionDigits(2);
		 } 
		 floatFormat = NumberFormat.getNumberInstance();
		 floatFormat.setMaximumFractionDigits(6);
	 }

	 /**
	  * Recomputes both ruler ranges for the chosen azimuth frame. The north offset is added only
	  * in the site frame. Elevation uses the same negated tilts as createImageViewUI.
	  */
	 protected void setAngleDisplayRanges(FrameID frameID) {
		 /* reset the scrollbar ranges */
		 Mission mission = Mission.getMission();

		 JImageContent jImageContent = getDefaultJImageContent();
		 if ( (jImageContent != null) && (jImageContent.getLeftCameraModel() != null) )
		 {
			 int azStartAngle = (int) Math.toDegrees(jImageContent.getCenterMinPanAngleLeft());
			 if (frameID.equals(mission.getFrameIDRepository().getSiteFrameID()))
				 azStartAngle = (int) (azStartAngle + Math.toDegrees(jImageContent.getAzimuthWrtNorth()));
			 int azEndAngle = (int) Math.toDegrees(jImageContent.getCenterMaxPanAngleLeft());
			 if (frameID.equals(mission.getFrameIDRepository().getSiteFrameID()))
				 azEndAngle = (int) (azEndAngle + Math.toDegrees(jImageContent.getAzimuthWrtNorth()));
			 // elevation increases up, as the tilt decreases
			 int elStartAngle = (int) Math.toDegrees(jImageContent.getMaxTiltAngleLeft());
			 int elEndAngle = (int) Math.toDegrees(jImageContent.getMinTiltAngleLeft());

			 elStartAngle = -elStartAngle;
			 elEndAngle = -elEndAngle;
			 DefaultBoundedRangeModel azRangeModel = new DefaultBoundedRangeModel(azStartAngle, 
					 azEndAngle - azStartAngle,
					 azStartAngle, 
					 azEndAngle);
			 DefaultBoundedRangeModel elRangeModel = new DefaultBoundedRangeModel(elStartAngle, 
					 elEndAngle - elStartAngle,
					 elStartAngle, elEndAngle);

			 if (azimuthDisplay != null)
				 azimuthDisplay.setRange(azRangeModel);
			 if (elevationDisplay != null)
				 elevationDisplay.setRange(elRangeModel);
			 this.repaint();
		 }	 
	 } 

	 // Drop handling.
	 public boolean dragEnter(MouseEvent evt, DnDComponent source, Object payload)
	 {
		 // Only a coregistration proxy from another view is accepted. This view also needs a range
		 // map, unless the user preference allows range at infinity.
		 if (!checkDrop(evt, source, payload))
			 return false;
		 return true;
	 }


	 public void dragExit(MouseEvent evt, DnDComponent source, Object payload)
	 {
		 // nop
	 }

	 public boolean dragOver(MouseEvent evt, DnDComponent source, Object payload)
	 {
		 // Hovering applies the same test as entering.
		 return dragEnter(evt, source, payload);
	 }

	 public void drop(MouseEvent evt, DnDComponent source, Object payload)
	 {
		 dragExit(evt, source, payload);
		 // Coregistration can be slow, so it runs on its own thread. coregisterWith posts the
		 // final recompute back to the event thread.
		 DownlinkView.DragableCoregistrationProxy region = (DownlinkView.DragableCoregistrationProxy)payload;
		 final DownlinkView downlinkView = region.getSourceView();

		 // coregister in a background thread
		 Thread coregistrationThread = new Thread("ImageView coregistration thread")
												{ 
			 public void run()
			 {
				 coregisterWith(downlinkView);
			 }
												};
		 coregistrationThread.start();
	 }

	 protected boolean checkDrop(MouseEvent evt, DnDComponent source, Object payload )
	 {
		 if (payload instanceof DownlinkView.DragableCoregistrationProxy &&
				 (((DownlinkView.DragableCoregistrationProxy)payload).getSourceView() != this))
		 {
			 boolean allowRangeMapBypass = UserPreferences.coregistrationRangeAtInfinity();

			 if (getDefaultJImageContent().getRangeMap() != null || allowRangeMapBypass)
				 return true;

			 return false;
		 }
		 else
			 return false;
	 }

	 public boolean isDnDStartAllowed(MouseEvent evt)
	 {
		 // dragging from this view is not supported
		 return false;
	 }

	 public Object getPayloadForDnDStart(MouseEvent evt)
	 {
		 // dragging from this view is not supported
		 return null;
	 }

	 /**
	  * Adds the dropped view's image to the overlay sources and rebuilds the CAHV overlay from all
	  * of them. Sources build up across drops: with [A], dropping A again replaces A's entry, and
	  * dropping B gives [A,B].
	  */
	 public void coregisterWith(DownlinkView downlinkView)
	 {
		 // collect the overlay source images and their contents
		 boolean didIt = false;
		 CameraFrameID frameID = null;
		 boolean show = true;
		 if ((downlinkView instanceof MosaicView))
		 {
			 // Mosaic coregistration asks first. A "No" stops before anything is added.
			 if (!askUserWhetherToProceedWithLengthyCoregistration())
				 return;
			 MosaicView v = (MosaicView)downlinkView;
			 synchronized (overlayImageContents)
			 {
				 for (int i = 0; i < v.wedges.size(); i++)
				 {
					 JImageContent c = (JImageContent)v.wedges.get(i);
					 // Wedges already in the list are skipped, so only new wedges are converted
					 // and appended.
					 if (!overlayImageContents.contains(c))
					 {
						 RenderedOp src = ((ImageView)downlinkView).getArithmeticImage(c, 1.0f);
						 // Sources are tagged as 12-bit before the byte conversion, and
						 // recomputeImage reads the same "bitsperpixel" property.
						 src.setProperty("bitsperpixel", new Integer(12));
						 src = ImageOp.formatByte(src);
						 overlayImageContents.add(c);
						 overlayImageSources.add(src);
						 didIt = true;
					 }
				 }
			 }
			 frameID = ((ImageView)downlinkView).getCameraFrameID();
		 }
		 else if (downlinkView instanceof ImageView)
		 {
			 didIt = true;
			 JImageContent c = ((ImageView)downlinkView).getDefaultJImageContent();
			 synchronized (overlayImageContents)
			 {
				 // Only the most recent entry is compared. A repeated drop of the same view
				 // replaces it, while older duplicates stay.
				 int index = overlayImageContents.size()-1;
				 if (index >= 0 && c.equals(overlayImageContents.get(index)))
				 {
					 overlayImageSources.remove(index);
					 overlayImageContents.remove(index);
				 }
				 // The other view's processed image is used, so its filters carry into the
				 // overlay.
				 RenderedOp src = ((ImageView)downlinkView).opSinkImage;
				 src.setProperty("bitsperpixel", new Integer(12));
				 src = ImageOp.formatByte(src);
				 overlayImageSources.add(src);
				 overlayImageContents.add(c);
			 }

			 frameID = ((ImageView)downlinkView).getCameraFrameID();
		 }
		 else if (downlinkView instanceof ImageCubeView)
		 {
			 didIt = true;
			 JImageContent c = ((ImageCubeView)downlinkView).getDefaultJImageContent();
			 // A mosaic receiving an image cube with a mast camera asks first, as the mosaic
			 // source path does.
			 if ((this instanceof MosaicView) && (c.getLeftCameraModel() instanceof JMastCameraModel) && !askUserWhetherToProceedWithLengthyCoregistration())
				 return;
			 synchronized (overlayImageContents)
			 {
				 int index = overlayImageContents.size()-1;
				 if (index >= 0 && c.equals(overlayImageContents.get(index)))
				 {
					 overlayImageSources.remove(index);
					 overlayImageContents.remove(index);
				 }
				 RenderedOp src = ((ImageCubeView)downlinkView).getByteImage();
				 src.setProperty("bitsperpixel", new Integer(12));
				 src = ImageOp.formatByte(src);
				 overlayImageSources.add(src);
				 overlayImageContents.add(c);
			 }

			 frameID = ((ImageCubeView)downlinkView).getCameraFrameID();
		 }

		 // compute the CAHV overlay and redisplay
		 JImageContent thisImageContent = getDefaultJImageContent();
		 if (didIt)

		 {
			 // Uses the same lock as dropOverlayImages, so a concurrent clear cannot change the
			 // lists mid-build.
			 synchronized (overlayImageContents)
			 {
				 // the lists may have been emptied by a clear or a range overlay in the meantime
				 if (overlayImageSources.isEmpty())
					 return;
				 overlayImage = ImageOp.CAHVCoregistrationOverlay(overlayImageSources, overlayImageContents, thisImageContent, frameID, false);
			 }
			 // The recompute and the control updates run on the event thread, because this method
			 // runs on the coregistration thread.
			 SwingUtilities.invokeLater(new Runnable()
														 {
				 public void run()
				 {
					 recomputeImage(FULL_RECOMPUTE_FLAG);
					 overlayTransparencySlider.setEnabled(true);
					 overlayTransparencyLabel.setEnabled(true);
				 }
														 });
		 }
	 }

	 /**
	  * Ask the user whether to proceed with a lengthy coregistration.
	  */
	 public boolean askUserWhetherToProceedWithLengthyCoregistration()
	 {
		 // Returns true only for Yes. Both texts come from the resource bundle, with built-in
		 // defaults.
		 return (JOptionPane.showConfirmDialog(this,
				 WITSResourceBundle.getMessage("imageview.coregchoice", "Do you wish to proceed with coregistration overlay?  This operation may take 5 minutes or more."),
				 WITSResourceBundle.getLabel("coregchoicechoice.title", "Proceed with lengthy coregistration?"),
				 JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION);
	 }

	 /** Drops the overlay and the coregistered images it was made of, under the lists' lock. */
	 private void dropOverlayImages()
	 {
		 synchronized (overlayImageContents)
		 {
			 overlayImage = null;
			 overlayImageContents.clear();
			 overlayImageSources.clear();
		 }
	 }

	 public void clearOverlay()
	 {
		 // Removes every overlay source and resets the reachability menu, then rebuilds the image
		 // without a composite.
		 dropOverlayImages();
		 overlayTransparencySlider.setEnabled(false);
		 overlayTransparencyLabel.setEnabled(false);
		 if (reachabilityOverlayProducer != null)
			 reachabilityOverlayProducer.resetReachabilityOverlayMenu();
		 recomputeImage(ImageView.FULL_RECOMPUTE_FLAG);
	 }
	 public void overlayRoughness()
	 {
		 // Any coregistration overlay is dropped first, so this overlay replaces it.
		 dropOverlayImages();

		 if (getCameraFrameID() == CameraFrameID.RIGHT)
		 {
			 JOptionPane.showMessageDialog(this, WITSResourceBundle.getMessage("imageview.nooverlayrightimage", "Overlay of range/elevation only supported on left eye images."), "Overlay range/elevation error", JOptionPane.ERROR_MESSAGE);
			 return;
		 }
		 JImageContent jImageContent = getDefaultJImageContent();
		 RangeMap rangeMap = jImageContent.getCorrespondingRangeMap();
		 if (rangeMap == null)
		 {
			 JOptionPane.showMessageDialog(this, WITSResourceBundle.getMessage("imageview.norangemapforoverlay", "This image does not have a range map to overlay."), "Overlay range/elevation error", JOptionPane.ERROR_MESSAGE);
			 return;
		 }
		 // Built against opSinkImage, the processed image, with type 4 for roughness.
		 overlayImage = rangeMap.createOverlayImage(opSinkImage, 4);
		 recomputeImage(FULL_RECOMPUTE_FLAG);
		 overlayTransparencySlider.setEnabled(true);
		 overlayTransparencyLabel.setEnabled(true);
	 }
	 public void overlayRange()
	 {
		 overlayRangeOrElevation(0);
	 }
	 public void overlayElevation()
	 {
		 overlayRangeOrElevation(3);
	 }
	 /**
	  * Callers pass 0 for range and 3 for elevation. Right-eye images and images without a range
	  * map are refused with a dialog.
	  */
	 protected void overlayRangeOrElevation(int type)
	 {
		 dropOverlayImages();

		 if (getCameraFrameID() == CameraFrameID.RIGHT)
		 {
			 JOptionPane.showMessageDialog(this, WITSResourceBundle.getMessage("imageview.nooverlayrightimage", "Overlay of range/elevation only supported on left eye images."), "Overlay range/elevation error", JOptionPane.ERROR_MESSAGE);
			 return;
		 }
		 JImageContent jImageContent = getDefaultJImageContent();
		 RangeMap rangeMap = jImageContent.getCorrespondingRangeMap();
		 if (rangeMap == null)
		 {
			 JOptionPane.showMessageDialog(this, WITSResourceBundle.getMessage("imageview.norangemapforoverlay", "This image does not have a range map to overlay."), "Overlay range/elevation error", JOptionPane.ERROR_MESSAGE);
			 return;
		 }
		 overlayImage = rangeMap.createOverlayImage(opSinkImage, type);
		 recomputeImage(FULL_RECOMPUTE_FLAG);
		 overlayTransparencySlider.setEnabled(true);
		 overlayTransparencyLabel.setEnabled(true);
	 }
	 /**
	  * Same checks as the range overlay, using the interpolated range map with type 0.
	  */
	 public void overlayInterpolatedRange()
	 {
		 dropOverlayImages();

		 if (getCameraFrameID() == CameraFrameID.RIGHT)
		 {
			 JOptionPane.showMessageDialog(this, WITSResourceBundle.getMessage("imageview.nooverlayrightimage", "Overlay of range/elevation only supported on left eye images."), "Overlay range/elevation error", JOptionPane.ERROR_MESSAGE);
			 return;
		 }
		 JImageContent jImageContent = getDefaultJImageContent();
		 RangeMap rangeMap = jImageContent.getCorrespondingInterpolatedRangeMap();
		 if (rangeMap == null)
		 {
			 JOptionPane.showMessageDialog(this, WITSResourceBundle.getMessage("imageview.norangemapforoverlay", "This image does not have a range map to overlay."), "Overlay range/elevation error", JOptionPane.ERROR_MESSAGE);
			 return;
		 }
		 overlayImage = rangeMap.createOverlayImage(opSinkImage, 0);
		 recomputeImage(FULL_RECOMPUTE_FLAG);
		 overlayTransparencySlider.setEnabled(true);
		 overlayTransparencyLabel.setEnabled(true);
	 }

	 /**
	  * Append per-pixel metadata carried as image properties to the info text.
	  */
	 private void addMiniTESPixelMetaData(StringBuffer buffer, Point pixel)
	 {
		 if (srcImage == null)
			 return;

		 int width = srcImage.getWidth();
		 int index = pixel.y * width + pixel.x;

		 Object ickProperty = srcImage.getProperty("ick");
		 if (ickProperty instanceof int[])
		 {
			 int[] icks = (int[])ickProperty;
			 if (index >= 0 && index < icks.length)
				 buffer.append("<br>Ick: " + icks[index]);
		 }

		 // angles are stored in radians and shown in degrees
		 Object azimuthProperty = srcImage.getProperty("azimuth");
		 if (azimuthProperty instanceof double[])
		 {
			 double[] azimuths = (double[])azimuthProperty;
			 if (index >= 0 && index < azimuths.length)
				 buffer.append("<br>PMA Gimbal Az: " + floatFormat.format(Math.toDegrees(azimuths[index])) + "\u00b0");
		 }

		 Object elevationProperty = srcImage.getProperty("elevation");
		 if (elevationProperty instanceof double[])
		 {
			 double[] elevations = (double[])elevationProperty;
			 if (index >= 0 && index < elevations.length)
				 buffer.append("<br>MTES El Mirror: " + floatFormat.format(Math.toDegrees(elevations[index])) + "\u00b0");
		 }

		 // Mineral names belong to the whole image, not the pixel. They are listed numbered from
		 // 1.
		 Object mineralNamesProperty = srcImage.getProperty("mineralNames");
		 if (mineralNamesProperty instanceof String[])
		 {
			 String[] mineralNames = (String[])mineralNamesProperty;
			 buffer.append("<p><b>Mineral map labels</b><hr>");
			 for (int i = 0; i < mineralNames.length; i++)
			 {
				 buffer.append("<br>" + (i + 1) + ": " + mineralNames[i]);
			 }
		 }
	 }

	 /**
	  * Field initializers run only after the superclass constructor finishes, so these values are
	  * in place from the ImageView constructor body onward.
	  */
	 protected Set intersectResults = new HashSet();
	 /**
	  * True while a repaint runnable is queued; scheduleRepaint uses it to coalesce requests.
	  */
	 protected boolean repaintPending = false;
	 /**
	  * Tile size for getRGBImage; getSourcePixelValues fetches one tile of this size per query.
	  */
	 protected static final int tileWidth = 256;
	 protected static final int tileHeight = 256;
	 protected JScrollBar horizontalScrollBar;
	 protected JScrollBar verticalScrollBar;
	 protected JViewport viewport;
	 protected JPanel viewPanel;
	 protected JComboBox azimuthFrameCombo;
	 protected AngleDisplay azimuthDisplay, elevationDisplay;
	 protected JViewport azimuthViewport;
	 protected JViewport elevationViewport; 
	 /**
	  * Null until createImageViewUI and after destroy, which is why most users check it.
	  */
	 protected ImageDisplay imageDisplay = null;
	 /**
	  * Stage results of recomputeImage: tiledImage feeds opSinkImage (converted and filtered).
	  * belowImage is the byte image below overlays, unscaledImage carries the composite, and
	  * finalImage is the scaled result that is displayed.
	  */
	 protected RenderedOp belowImage = null;
	 /**
	  * The raw dataset image loaded by setArithmeticExpressions. Its data type picks the
	  * conversions, and its band count picks the equations.
	  */
	 protected RenderedOp srcImage = null;
	 protected RenderedOp unscaledImage = null;
	 protected RenderedOp overlayImage = null;
	 protected boolean useEquations = false;
	 /**
	  * Fraction from 0 to 1 used when compositing an overlay. The slider starts at this value
	  * times 100.
	  */
	 protected double overlayImageTransparency = 0.5;
	 protected JLabel overlayTransparencyLabel = new JLabel("Overlay: 0%");
	 protected JSlider overlayTransparencySlider = null;

	 /**
	  * Parallel lists: entry i of the sources was built from entry i of the contents. Both are
	  * changed only under the lock on overlayImageContents.
	  */
	 protected ArrayList overlayImageContents = new ArrayList();
	 protected ArrayList overlayImageSources = new ArrayList();
	 protected RenderedOp finalImage = null;

	 /**
	  * When false, the zoom stage is skipped and the unscaled image is displayed.
	  */
	 protected boolean scaleFinalImage = true;

	 protected static final String COREGISTRATION_OP = "coregistration_overlay";
	 /**
	  * Ascending zoom factors; the next-zoom searches rely on this order.
	  */
	 protected static final float[] zoomFactors = { 0.125F, 0.25F, 0.5F, 0.75F, 1F, 1.25F, 1.5F, 2F, 3F, 4F, 6F, 8F };

	 protected MyReachabilityOverlayConsumer myReachabilityOverlayConsumer;
	 protected ReachabilityOverlayProducer reachabilityOverlayProducer;

	 // image view menu items
	 protected JMenu mAction;
	 protected JRadioButtonMenuItem miQuery;
	 protected JRadioButtonMenuItem miRegion;
	 protected JRadioButtonMenuItem miRuler;
	 protected JRadioButtonMenuItem miPan;

	 protected ButtonGroup actionGroup;

	 protected JMenu mImage;
	 protected ButtonGroup imageGroup;

	 protected JMenuItem miZoomIn;
	 protected JMenuItem miZoomOut;
	 protected JMenu miZoomTo;
	 protected JMenuItem miZoom12_5;
	 protected JMenuItem miFitInWindow;
	 protected JMenuItem miFitWidth;
	 protected FloatComboField zoomField;
	 protected JMenuItem miZoom25;
	 protected JMenuItem miZoom50;
	 protected JMenuItem miZoom75;
	 protected JMenuItem miZoom100;
	 protected JMenuItem miZoom125;
	 protected JMenuItem miZoom150;
	 protected JMenuItem miZoom200;
	 protected JMenuItem miZoom300;
	 protected JMenuItem miZoom400;
	 protected JMenuItem miZoom600;
	 protected JMenuItem miZoom800;
	 protected JMenuItem miDefineBands;
	 protected JMenuItem miDefineBandRange;
	 protected JMenuItem miAnaglyphStereo;
	 protected JMenu mSaveImage;
	 protected JMenuItem miSaveJpeg75;
	 protected JMenuItem miSaveJpeg100;
	 protected JMenuItem miSaveTiff;
	 protected JMenuItem miCoregistration;
	 protected JMenu mOverlay;
	 protected JMenuItem miOverlayRange;
	 protected JMenuItem miOverlayElevation;
	 protected JMenuItem miOverlayRoughness;
	 protected JMenuItem miOverlayInterpolatedRange;
	 protected JMenuItem miClearOverlay;
	 protected JMenuItem miShowHeader;

	 protected FrameID azimuthFrameID;
	 protected DownlinkView.DragableCoregistrationProxy proxy;
	 protected BandDefinitionDialog bandDefinitionDialog;
	 protected BandRangeDialog bandRangeDialog;

	 protected String arithmeticOp;

	 protected Cursor panCursor;

	 /**
	  * FULL is −1, with every bit set, so each stage test passes. The others are single bits that
	  * can be combined, as ZOOM|LAYOUT = 6 in settingChanged.
	  */
	 public static final int FULL_RECOMPUTE_FLAG = -1;
	 public static final int ALPHA_RECOMPUTE_FLAG = 1 << 0;
	 public static final int ZOOM_RECOMPUTE_FLAG = 1 << 1;
	 public static final int LAYOUT_RECOMPUTE_FLAG = 1 << 2;
	 public static final int OVERLAY_RECOMPUTE_FLAG = 1 << 3;
	 public static final int MAIN_RECOMPUTE_FLAG = 1 << 4;

	 NumberFormat floatFormat;

	 // listen for zoom changes
	 private JCValueListener zoomListener = new JCValueListener()
																								  {
		 public void valueChanging(JCValueEvent e)
		 {
		 }

		 public void valueChanged(JCValueEvent e)
		 {
			 // get current zoom value
			 float currentZoom = ((Float)zoomField.getFloatField().getValue()).floatValue() / 100.0F;

			 JSettingMap settings = (JSettingMap)viewState.getSettings();
			 lastZoom = settings.getFloat("zoom");

			 if (lastZoom == currentZoom) return;

			 // inform others who care about pan and zoom changes...
			 settings.setFloat("zoom", currentZoom);
			 
			 // inform status bar that we manually altered the zoom
			 if (statusBar != null)
				 statusBar.setMessage( "Image zoom to " + (int) (currentZoom * 100.0F) + "%." , true);
		 }
																								  };

	 protected class AzimuthFrameListener implements ActionListener {
		 public void actionPerformed(ActionEvent e) {
			 // Reselecting the current frame is ignored. A new frame relabels the azimuth ruler,
			 // "S" for the site frame and "R" otherwise, and recomputes both ranges.
			 if (!azimuthFrameCombo.getSelectedItem().equals(azimuthFrameID)) {
				 Mission mission = Mission.getMission();
				 azimuthFrameID = (FrameID) azimuthFrameCombo.getSelectedItem();
				 if (azimuthDisplay != null) {
					 if (azimuthFrameID.equals(mission.getFrameIDRepository().getSiteFrameID())) {
						 azimuthDisplay.setAzimuthFrameLabel("S");
					 } else {
						 azimuthDisplay.setAzimuthFrameLabel("R");
					 }
				 }
				 setAngleDisplayRanges(azimuthFrameID);
			 }
		 }
	 }

	 /**
	  * Menu action that makes one dataset current. The operation history is cleared first, then
	  * the settings listener reacts to the new "dataset" value.
	  */
	 protected static class SelectImageAction extends AbstractAction
	 {
		 public SelectImageAction(ImageView imageView, String dataset)
		 {
			 datasetName = dataset; 
			 this.imageView = imageView;

			 WITSResourceBundle.configureAction( (AbstractAction) this,
					 " ", // make a little space between icon and text
					 dataset,
					 null,
					 KeyEvent.VK_UNDEFINED,
					 null
			 );
		 }
		 
		 public void actionPerformed(ActionEvent e) {
			 JSettingMap settings = (JSettingMap)imageView.viewState.getSettings();
			 
			 // clear any previous operations as they will not make sense applied to this image
			 imageView.viewState.getOperationHistory().clearOperation();
			 
			 settings.setString("dataset", datasetName);
		 }

		 private String datasetName;
		 private final ImageView imageView;
	 }


 /**
  * These initializers run after the superclass constructor and before the ImageView constructor
  * body, so the actions exist when createImageViewUI adds them to menus and the toolbar.
  */
 private Action zoomInAction = new ZoomInAction(this);

 private Action zoomOutAction = new ZoomOutAction(this);

 private Action fitWidthAction = new FitWidthAction(this);

 private Action fitInWindowAction = new FitInWindowAction(this);

 private Action zoom12_5Action =  new Zoom12_5Action(this);

 private Action zoom25Action =  new Zoom25Action(this);

 private Action zoom50Action =  new Zoom50Action(this);

 private Action zoom75Action =  new Zoom75Action(this);

 private Action zoom100Action =  new Zoom100Action(this);

 private Action zoom125Action =  new Zoom125Action(this);

 private Action zoom150Action =  new Zoom150Action(this);

 private Action zoom200Action =  new Zoom200Action(this);

 private Action zoom300Action =  new Zoom300Action(this);

 private Action zoom400Action =  new Zoom400Action(this);

 private Action zoom600Action =  new Zoom600Action(this);

 private Action zoom800Action =  new Zoom800Action(this);

 private Action queryAction = new QueryPixelAction(this);

 private Action regionAction = new SelectRegionAction(this);

 private Action rulerAction = new DrawRulerAction(this);

 private Action panAction = new PanImageAction(this);

 private Action defineBandsAction = new DefineBandsAction(this);

 private Action defineBandRangeAction = new DefineBandRangeAction(this);

 private Action anaglyphStereoAction = new AnaglyphStereoAction(this);

 private Action CAHVCoregistrationOverlayAction = new CoregistrationAction(this);

 private Action saveJpeg75Action = new SaveJpeg75Action(this);

 private Action saveJpeg100Action = new SaveJpeg100Action(this);

 private Action saveTiffAction = new SaveTiffAction(this);

 protected Action overlayRangeAction = new OverlayRangeAction(this);

 protected Action overlayRoughnessAction = new OverlayRoughnessAction(this);

 protected Action overlayElevationAction = new OverlayElevationAction(this);
 protected Action overlayInterpolatedRangeAction = new OverlayInterpolatedRangeAction(this);
 protected Action clearOverlayAction = new ClearOverlayAction(this);

 private Action showHeaderAction = new ShowHeaderAction(this);

	static {
		// register the JAI operators used by the overlays
		OperationRegistry or = 
			JAI.getDefaultInstance().getOperationRegistry();
		CAHVCoregistrationOverlayDescriptor clOpDesc =
			new CAHVCoregistrationOverlayDescriptor();
		or.registerDescriptor(clOpDesc);
		RIFRegistry.register(or, 
				"CAHVCoregistrationOverlay", 
				"jpl", 
				clOpDesc);

		OverlayRangeDescriptor ordesc = new OverlayRangeDescriptor();
		or.registerDescriptor(ordesc);
		RIFRegistry.register(or, "OverlayRange", "jpl", ordesc);
		OverlayRoughnessDescriptor ordesc2 = new OverlayRoughnessDescriptor();
		or.registerDescriptor(ordesc2);
		RIFRegistry.register(or, "OverlayRoughness", "jpl", ordesc2);
	}

	protected class MyReachabilityOverlayConsumer implements ReachabilityOverlayConsumer
	{
		/**
		 * A null image removes the overlay and disables its controls. Otherwise the received image
		 * becomes the overlay. A full recompute follows either way.
		 */
		public void reachabilityOverlayImageChanged(RenderedOp im)
		{
			if (im != null)
			{
				int w = im.getWidth();
				RenderedOp scaledImage = ImageOp.scaleImage(im, getDefaultJImageContent().getNominalWidth() / w, Interpolation.INTERP_BICUBIC);
				overlayImage = scaledImage;
				overlayImage = im;
				overlayTransparencySlider.setEnabled(true);
				overlayTransparencyLabel.setEnabled(true);
			}
			else
			{
				overlayImage = null;
				overlayTransparencySlider.setEnabled(false);
				overlayTransparencyLabel.setEnabled(false);
			}
			recomputeImage(FULL_RECOMPUTE_FLAG);
		}
	}

	/**
	 * Checks for the popup trigger on press, release and click, since platforms differ in which
	 * mouse event reports it.
	 */
	protected static class MyPopupListener extends MouseAdapter 
	{
		JPopupMenu popup;
		private final ImageView imageView;

		MyPopupListener(ImageView imageView, JPopupMenu popup)
		{
			this.imageView = imageView;
			this.popup = popup;
		}

		public void mousePressed(MouseEvent e) {
			maybeShowPopup(e);
		}

		public void mouseReleased(MouseEvent e) {
			maybeShowPopup(e);
		}

		public void mouseClicked(MouseEvent e) 
		{
			maybeShowPopup(e);        
		}

		private void maybeShowPopup(MouseEvent e) {
			if (e.isPopupTrigger()) {
				popup.show(e.getComponent(),
						e.getX(), e.getY());
			}
		}
	}

}
