package wits.core.downlink.view.imagecube;

import com.klg.jclass.chart.ChartDataModel;
import com.klg.jclass.chart.ChartDataViewSeries;
import com.klg.jclass.chart.JCAxisTitle;
import com.klg.jclass.chart.JCChart;
import com.klg.jclass.chart.JCValueLabel;
import com.klg.jclass.chart.LabelledChartDataModel;
import com.sun.j3d.utils.geometry.Text2D;
import com.sun.j3d.utils.picking.PickTool;
import com.sun.j3d.utils.universe.SimpleUniverse;
import com.sun.media.jai.codec.JPEGEncodeParam;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.image.renderable.ParameterBlock;
import java.io.File;
import java.text.NumberFormat;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.media.j3d.Appearance;
import javax.media.j3d.Background;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.ColoringAttributes;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.GraphicsConfigTemplate3D;
import javax.media.j3d.GraphicsContext3D;
import javax.media.j3d.ImageComponent;
import javax.media.j3d.ImageComponent2D;
import javax.media.j3d.IndexedLineStripArray;
import javax.media.j3d.LineAttributes;
import javax.media.j3d.PolygonAttributes;
import javax.media.j3d.QuadArray;
import javax.media.j3d.Raster;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Texture;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.TransparencyAttributes;
import javax.media.j3d.View;
import javax.media.jai.JAI;
import javax.media.jai.RenderedOp;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.vecmath.Color3f;
import javax.vecmath.Matrix3d;
import javax.vecmath.Point2d;
import javax.vecmath.Point3d;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3d;

import wits.core.common.browser.ViewGrid;
import wits.core.common.browser.ViewPane;
import wits.core.common.content.Content;
import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentChangeListener;
import wits.core.common.content.ContentObserver;
import wits.core.common.debug.Trace;
import wits.core.common.glyph.Glyph;
import wits.core.common.glyph.GlyphCoordinate;
import wits.core.common.glyph.GlyphCoordinateIJ;
import wits.core.common.glyph.GlyphCoordinateRay;
import wits.core.common.glyph.GlyphCoordinateXYZ;
import wits.core.common.glyph.GlyphRenderContext2D;
import wits.core.common.glyph.GlyphTable;
import wits.core.common.glyph.LocationMarkerGlyph;
import wits.core.common.glyph.PointOfInterestGlyph;
import wits.core.common.gui.DnD;
import wits.core.common.gui.Images;
import wits.core.common.gui.JFileFilter;
import wits.core.common.gui.WITSResourceBundle;
import wits.core.common.gui.WITSStatusBar;
import wits.core.common.math.Ray;
import wits.core.common.math.Vectors;
import wits.core.common.parser.ParseException;
import wits.core.common.state.DefFrame;
import wits.core.common.state.JMissionState;
import wits.core.common.view.ViewInstantiationException;
import wits.core.common.view.gen.OperationHistory;
import wits.core.common.view.gen.RenderedImageEquations;
import wits.core.common.view.gen.ViewState;
import wits.core.common.xmlutil.JDBFile;
import wits.core.common.xmlutil.JSettingMap;
import wits.core.common.xmlutil.SettingChangeListener;
import wits.core.downlink.content.JDataset;
import wits.core.downlink.content.JImageContent;
import wits.core.downlink.j3d.J3D;
import wits.core.downlink.j3d.terrain.IntersectionPoint;
import wits.core.downlink.j3d.terrain.TextureResolution;
import wits.core.downlink.jai.ImageOp;
import wits.core.downlink.jai.JAIOpChain;
import wits.core.downlink.view.DownlinkView;
import wits.core.downlink.view.ReportableView;
import wits.core.downlink.view.image.BandDefinitionDialog;
import wits.core.downlink.view.image.BandRangeDialog;
import wits.core.downlink.wdml.WDML;
import wits.core.downlink.wdml.gen.types.CameraFrameID;

/**
 * <P><B>Description:</B> A view for viewing image cubes.
 *
 * @see      DownlinkView
 */
public class ImageCubeView
  extends DownlinkView
  implements ChangeListener, ItemListener, ChartDataModel, LabelledChartDataModel, ReportableView, SettingChangeListener,
  ContentChangeListener,
  // for getViewPOIInfoText()
  GlyphRenderContext2D
{
  public ImageCubeView(JFrame frame, Content content, WITSStatusBar statusBar) throws Exception
  {
    this(frame, content, null, statusBar);
  }

  public ImageCubeView(JFrame frame, Content content, ViewState state, WITSStatusBar statusBar) throws Exception
  {
    super(frame, content, state, statusBar);

    floatFormat.setMaximumFractionDigits(6);

    // need these values to implement ChartDataModel
    srcImage = getSourceImage();

    // Set the arithmetic expressions to display all channels as band 0,
    // to make sure we completely clear out expressions from the
    // previous view.
    setArithmeticExpressions(0);

    // Only a restored state is read here. rgbImage has to be set before createImageCubeViewUI: its
    // buildMenu runs recomputeImage and then reads opChain, and recomputeImage returns early while
    // rgbImage is null.
    if (state != null) {
      JSettingMap settings = (JSettingMap)state.getSettings();
      int orientation = settings.getInt("orientation");
      rgbImage = getRGBImage(settings.getString("dataset"), orientation);
    }

    // On failure, the canvas is released before the error is turned into a
    // ViewInstantiationException.
    try {
      createImageCubeViewUI();
    } catch (IllegalStateException e) {
      // Need to release the 3D graphics canvas
      super.destroy();
      throw new ViewInstantiationException(e);
    }

    // Force reload of the glyph reps.
    reloadGlyphReps();

    // Adds the canvas again whenever the view becomes showing without one. It is removed only when
    // the view is hidden while moving between grids.
    addHierarchyListener(new HierarchyListener() {
      private ViewGrid viewGrid = null;
      public void hierarchyChanged(HierarchyEvent e)
      {
        if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0) {
          boolean displayable = isShowing();
          Component[] comps = getComponents();
          int index = -1;
          for (int i = 0; i < comps.length; i++) {
            if (comps[i] == canvas) {
              index = i;
              break;
            }
          }
          // only add it back if the canvas was never added
          if (displayable && !isDestroyed() && index < 0) {
            addCanvas3D(canvas, ImageCubeView.this, BorderLayout.CENTER);
            return;
          }
	  ViewPane viewPane = getViewPane();
          if (viewPane == null) {
            return;
          }
	  // The grid is remembered between events to tell a move to another grid from a move within
	  // the same one.
	  ViewGrid oldViewGrid = viewGrid;
	  viewGrid = viewPane.getViewGrid();

          // We're not in a grid yet, or we're moving the window around
          // within a grid.
	  if ((viewGrid == oldViewGrid)) {
            return;
          }

          // If disposing, canvas already destroyed
          if (!displayable && !isDestroyed() && index >= 0) {
            removeCanvas3D(canvas, ImageCubeView.this);
	  }
        }
      }
    });
  }

  /**
   * Called by the UI when this view is selected.
   */
  public void viewSelected()
  {
    super.viewSelected();

    updateInfoText();
  }

  /**
   * ImageCubeView only supports drawing a LocationMarkerGlyphRep2D.
   * It only needs to draw itself in 2D (as a image cursor).
   */
  public void requestGlyphRepRepaint(Glyph.GlyphRep rep)
  {
    if (rep instanceof LocationMarkerGlyph.LocationMarkerGlyphRep2D) {
      Glyph.GlyphRep2D rep2d = (Glyph.GlyphRep2D)rep;
      // Paint ourselves first, then request any other reps to paint
      // over ourself.
      // Note that we can't actually draw anything into a graphics,
      // since we're in an area completely separate from the DefaultView2D.
      rep2d.paintOverlay(null);
     
     
      // Find the view position of the glyph coordinate.
      GlyphCoordinate where = ((LocationMarkerGlyph)rep.getGlyph()).getCoordinate();
      Point2D.Double _viewPoint = null;
      if (where instanceof GlyphCoordinateXYZ) {
        _viewPoint = transformToView((GlyphCoordinateXYZ)where);
        // A null result means the glyph belongs to another camera frame, so the cursor stays where
        // it is.
        if (_viewPoint == null) {
          // The camera frame for the glyph is not currently the camera frame in the view or is cross-talking, so don't
          // draw the glyph
          return;
        }
      } else if (where instanceof GlyphCoordinateIJ) {
        _viewPoint = transformToView((GlyphCoordinateIJ)where);
      }

      if (_viewPoint != null) {
        Point3d corner = new Point3d();
        double x = _viewPoint.x;
        double y = _viewPoint.y;
        // Translate this point from image coordinates to the 3D rendering
        if (pickedPoint == null) {
          pickedPoint = new Point2d();
        }
        int width = srcImage.getWidth();
        int height = srcImage.getHeight();
        double xConst = 1 / (double) width;
        double yConst = 1 / (double) height;
        // Move the image/terrain plane to the x = y = 0 plane to make
        // it fit the transform made to get the tool in the correct place
        corner.x = (x + 0.5) * xConst - 0.5;
        // Image rows grow downward while 3D y grows upward, so y is flipped. With height 100 and y
        // = 10: 1.0 - 0.105 - 0.5 = 0.395.
        corner.y = 1.0 - (y + 0.5) * yConst - 0.5;
        // transform the tool
        cursorTransform3D.setTranslation(new Vector3d(corner.x, corner.y, 0.0));
        cursorTrans.setTransform(cursorTransform3D);
      }
      // NOTE that updateInfoText will only update the text if this viewable
      // is active and the info panel is being shown.
      updateInfoText();
    }
  }

  /**
   * ImageCubeView does not know how to draw the {@link GlyphTable} object
   * but is being notified because it is interested in the POIs contained
   * in the table.  This method is a noop.
   */
  public void glyphTableChanged(GlyphTable table)
  {
  }

  protected boolean acceptsGlyph(Glyph glyph)
  {
    // Only draw the POI glyph in an ImageCubeView if we have access to a left camera
    // model because that contains neighborhood context information that is needed to
    // position the POI.
    return (getDefaultJImageContent().getLeftCameraModel() != null) && (glyph instanceof PointOfInterestGlyph);
  }
  protected void glyphRepAdded(Glyph.GlyphRep rep)
  {
  }
  protected void glyphRepRemoved(Glyph.GlyphRep rep)
  {
  }

  /**
   * Transform an image coordinate into this view.
   */
  public Point2D.Double transformToView(GlyphCoordinateIJ where)
  {
    JDBFile thisFile = where.getImageContentDBFile();
    JDBFile myFile = getImageJDBFile();
    if ((thisFile == null) || (myFile == null) || !thisFile.equals(myFile)) {
      // not from the same collections (missions) so don't bother
      return null;
    }

    if (!where.getCameraFrame().equals(getCameraFrameID())) {
      // the camera frame for the glyph is not currently the camera frame in this view
      return null;
    }

    String dataset = getDataset();

    Point pixel = where.getPixel();
    return transformToDisplay(new Point2D.Double(pixel.x, pixel.y));
  }

  /**
   * For use by {@link LocationMarkerGlyph} to project given POI positions into this view.
   */
  public Point2D.Double transformToView(GlyphCoordinateXYZ where)
  {
    JImageContent jImageContent = getDefaultJImageContent();
    if (jImageContent == null) {
      return null;
    }
    DefFrame defFrame = getDefFrame();
    if (defFrame == null) {
      return null;
    }

    String dataset = getDataset();

    // Transform the point into this view's frame and project it into the raster space.
    Point2D.Double projectedPoint = jImageContent.backproject(defFrame.transformToHere(where.getPoint(), where.getFrame()), dataset);
    if (projectedPoint == null) {
      return null;
    }

    return new Point2D.Double(projectedPoint.x, projectedPoint.y);
  }

  /**
   * Transform a GlyphCoordinateRay into this view; not supported, always null.
   */
  public Point2D.Double transformToView(GlyphCoordinateRay where)
  {
    return null;
  }

  /**
   * Transform the give point in the DefaultView2D display space to the panorama display space.
   */
  protected Point2D.Double transformToDisplay(Point2D.Double point)
  {
    return new Point2D.Double(point.x, point.y);
  }

  /**
   * Intersect the ray with the terrain; not supported in this view, always null.
   */
  public IntersectionPoint intersectRayWithTerrain(DefFrame defFrame, Ray ray)
  {
    return null;
  }

  /**
   * @return 1.0 always since there are no zoom operations (yet) to compute the zoom from.
   */
  public float getZoom()
  {
    return 1.0f;
  }

  public Point getMinAzElPoint()
  {
    return new Point(0, 0);
  }

  public double getPixelsPerRadAz()
  {
    return 500;
  }

  public double getAzimuthRange()
  {
    return 0;
  }

  public double getElevationRange()
  {
    return 0;
  }

  public Point3d getAverageC()
  {
    return null;
  }

  public double getPixelsPerRadEl()
  {
    return 500;
  }

  public void settingChanged(String settingName, JSettingMap map)
  {
    if (settingName.equals("sliderValue")) {
      // get setting of the slider value
      final int orientation = map.getInt("orientation");
      final int sliderZ = map.getInt("sliderValue");
      setArithmeticExpressions(sliderZ);
      if (planeSlider == null) {
        return;
      }
      planeSlider.setValue(sliderZ);
      // Adjust the Labels
      SwingUtilities.invokeLater(new Runnable() {
        public void run()
        {
          sliderValue.setText("" + (getRangeMin(orientation) + sliderZ + 1.0));
        }
      });
      // Textures are built at power-of-two sizes, so byteImage is scaled by newSize / oldSize per
      // axis. For example, if closestPow2 gives 256 for a width of 320, the x scale is 0.8.
      int newWidth = TextureResolution.closestPow2(byteImage.getWidth());
      int newHeight = TextureResolution.closestPow2(byteImage.getHeight());
      RenderedOp rop = ImageOp.scaleImage(byteImage,
                                          0.0f, 0.0f,
                                          (float)newWidth / (float)byteImage.getWidth(),
                                          (float)newHeight / (float)byteImage.getHeight(),
                                          true /* JAI */,
                                          3);
      Texture texture = ImageOp.createTexture(rop,
                                              new TextureResolution(newWidth, newHeight));
      // The same filter is used for minification and magnification.
      int magFilter = map.getInt("magfilter");
      texture.setMinFilter(magFilter);
      texture.setMagFilter(magFilter);
      planeAppearance.setTexture(texture);
      // The plane moves by sliderZ / range, where range is numBands - 1, so band 0 sits on the
      // starting face and the last band on the opposite face. For example, 11 bands with sliderZ 5
      // gives 5 / 10 = 0.5, which is halfway through the cube. A single-band image has range 0;
      // the guard keeps the plane at 0 instead of dividing 0 by 0.
      double range = planeSlider.getMaximum() - planeSlider.getMinimum();
      // The az/el face starts at z = 0.5 and moves toward -z, so the translation is negated: 0 to
      // -1 carries it from z = 0.5 to z = -0.5.
      if (orientation == 0) {   // az/el view
        zTransform3D.setTranslation(new Vector3d(0.0, 0.0,
                                                 (range == 0.0 ? 0.0 : -(float)sliderZ / range)));
        zTrans.setTransform(zTransform3D);
      } else if (orientation == 1) {   // wl/az view
        zTransform3D.setTranslation(new Vector3d(0.0, ((range == 0.0) ? 0.0 : ((float)sliderZ / range)), 0.0));
        zTrans.setTransform(zTransform3D);
      } else if (orientation == 2) {   // wl/el view
        zTransform3D.setTranslation(new Vector3d((range == 0.0) ? 0.0 : ((float)sliderZ / range), 0.0, 0.0));
        zTrans.setTransform(zTransform3D);
      }
    } else if (settingName.equals("orientation")) {
      // get setting of the slider value
      final int orientation = map.getInt("orientation");
      final String dataset = map.getString("dataset");
      // srcImage is reloaded first because the band count depends on the new orientation, and the
      // dialog and labels read it.
      srcImage = getSourceImage();
      // Instead of resetting the numImages to start with the last change
      // we will just reset it to the total number of bands in the image
      // determine the number of images to display
      bandRangeDialog.setNumBands(srcImage.getNumBands());
      // Adjust the Labels
      SwingUtilities.invokeLater(new Runnable() {
        public void run()
        {
          sliderValue.setText("" + (getRangeMin(orientation) + 1.0));
          sliderMin.setText("" + (getRangeMin(orientation) + 1.0));
          sliderMax.setText("" + (getRangeMax(orientation) + 1.0));
          repaint();
        }
      });
      // Reset the slider Value to 0
      map.setInt("sliderValue", 0);
      rgbImage = getRGBImage(dataset, orientation);
      recomputeImage();
      repaintTexture();
      repaint();
    } else if (settingName.equals("rotationXY")) {
      // determine angles from map settings
      int[] rComponents = (int[])map.getSettingValue("rotationXY");
      // set value of slider
      rotXSlider.setValue(rComponents[0]);
      rotYSlider.setValue(rComponents[1]);

      // set value of rotation angle
      double x = Math.toRadians((float)rComponents[0]);
      double y = Math.toRadians((float)rComponents[1]);
      // The X slider angle turns the cube about the y axis, and the Y slider angle, negated, turns
      // it about the x axis. rotation = rotX * rotY, so the y-axis turn is applied first.
      rotY.rotY(x);
      rotX.rotX(-y);
      // compose rotations here cause we will use the rotation matrix for the coordinate axis also
      rotation.mul(rotX, rotY);
      // get transform group data
      transform3D = new Transform3D();
      transform3D.set(rotation);
      objTrans.setTransform(transform3D);
      // now get the currrent transform for the axis
      axisTrans.getTransform(transform3D);
      // set a new rotation to go with it
      transform3D.setRotation(rotation);
      // set its transform with the new rotation
      axisTrans.setTransform(transform3D);

      repaint();
    } else if (settingName.equals("dataset")) {
      // get setting of the slider value
      String dataset = map.getString("dataset");
      int orientation = map.getInt("orientation");

      srcImage = getSourceImage();
      // Set the arithmetic expressions for this dataset.
      setArithmeticExpressions(0);
      // Recompute the rgb image
      rgbImage = getRGBImage(dataset, orientation);
      // Update the cube image data (this is inefficient)
      recomputeImage();
      // The canvas is null while the constructor is still building the UI.
      if (canvas != null) {
        canvas.setMinValue((float)minValue);
        canvas.setMaxValue((float)maxValue);
      }
    }
  }

  public void settingRemoved(String settingName, JSettingMap map)
  {
  }

  public void contentChanged(ContentChangeEvent e) {
    if (e.getSource() == viewState.getOperationHistory()) {
      // We have new JAI operations being applied.
      recomputeImage();
      // Need to update the image used by the texture and redraw it.
      repaintTexture();
    } else if (e.getSource() == viewState && e.getElementName().equals("_renderedImageEquations")) {
      JSettingMap settings = (JSettingMap)viewState.getSettings();
      rgbImage = getRGBImage(settings.getString("dataset"),
                   settings.getInt("orientation"));
      recomputeImage();
      repaintTexture();
    }
  }

  /**
   *  change in slider value from various possible sources
   */
  public void stateChanged(ChangeEvent event)
  {
    JSettingMap map = (JSettingMap)viewState.getSettings();
    if (event.getSource().equals(planeSlider)) {
      int sliderValue = map.getInt("sliderValue");
      int newValue = planeSlider.getValue();
      // The setting is written only when it differs. settingChanged pushes the value back into the
      // slider, and this check stops the two from feeding each other endlessly.
      if (sliderValue != newValue) {
        map.setInt("sliderValue", newValue);
      }
    } else if (event.getSource().equals(rotXSlider) || event.getSource().equals(rotYSlider)) {
      // get the value of the rotation
      int newX = rotXSlider.getValue();
      int newY = rotYSlider.getValue();
      int oldX = ((int[])map.getSettingValue("rotationXY"))[0];
      int oldY = ((int[])map.getSettingValue("rotationXY"))[1];
      // Writes a new array instead of changing the stored one, so the map sees a changed value.
      // The same equality check stops the feedback with settingChanged.
      if (oldX != newX || oldY != newY) {
        map.setSettingValue("rotationXY", new int[] {newX, newY});
      }
    }
  }

  public void itemStateChanged(ItemEvent e)
  {
    // A radio group fires a DESELECTED event for the old item and a SELECTED event for the new
    // one. Only the selected item is handled, so each choice is applied once.
    if (e.getStateChange() == ItemEvent.DESELECTED) {
      return;
    }
    JSettingMap map = (JSettingMap)viewState.getSettings();
    final int orientation = map.getInt("orientation");
    JRadioButtonMenuItem menuItem = (JRadioButtonMenuItem)e.getSource();
    String itemName = menuItem.getText();
    // The item text is the key. Any text other than the two interpolation labels is taken as a
    // dataset name.
    if (itemName.equals("No interpolation")) {
      map.setInt("magfilter", Texture.BASE_LEVEL_POINT);
    } else if (itemName.equals("Bilinear interpolation")) {
      map.setInt("magfilter", Texture.BASE_LEVEL_LINEAR);
    } else {
      // must be a selection of the image
      map.setInt("sliderValue", 0);
      // Then rebuild the image for that orientation
      map.setString("dataset", itemName);
    }
    // "magfilter" is not in settingNames. Changing it reaches the texture only through this call.
    repaintTexture();
  }

  /** Here we rotate the object which prevents use from getting
   * coordinates for MouseMotion Listener -- for now */
  public BranchGroup createSceneGraph(Canvas3D c)
  {
    // Capability bits must be set before objRoot is compiled and made live. Only the capabilities
    // set in this method can be used later.
    JSettingMap map = (JSettingMap)viewState.getSettings();
    // Create the root of the branch graph
    objRoot = new BranchGroup();
    // set capability bits
    objRoot.setCapability(BranchGroup.ALLOW_CHILDREN_READ);
    objRoot.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);

    // Create a background
    Background bg = new Background(0.25f, 0.5f, 0.75f);
    bg.setApplicationBounds(bounds);
    bg.setPickable(false);
    objRoot.addChild(bg);

    // Create a transformgroup
    objScale = new TransformGroup();
    scale3D = new Transform3D();
    // Here I scaled it down so that I did not need to rotate the image
    // The scale is arbitrary but seems to improve the rotation
    double scale = 0.66;
    scale3D.setScale(scale);
    objScale.setTransform(scale3D);
    // set objScale capabilities for rotation
    objScale.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
    objScale.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
    objRoot.addChild(objScale);

    // Configure and create the rotation, and localToVworld
    objTrans = new TransformGroup();
    transform3D = new Transform3D();
    // Set the initial rotation
    double x = Math.toRadians((double)START_X_ANGLE);
    double y = Math.toRadians((double)START_Y_ANGLE);
    rotY.rotY(x);
    rotX.rotX(-y);
    // compose rotations here cause we will use the rotation matrix for the coordinate axis also
    rotation.mul(rotX, rotY);
    transform3D.set(rotation);
    objTrans.setTransform(transform3D);
    // set capabilities for object transform just in case
    objTrans.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
    objTrans.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
    objScale.addChild(objTrans);

    zTransform3D = new Transform3D();
    zTrans = new TransformGroup(zTransform3D);
    zTrans.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
    zTrans.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);

    int newWidth = TextureResolution.closestPow2(byteImage.getWidth());
    int newHeight = TextureResolution.closestPow2(byteImage.getHeight());
    RenderedOp rop = ImageOp.scaleImage(byteImage,
                                        0.0f, 0.0f,
                                        (float)newWidth / (float)byteImage.getWidth(),
                                        (float)newHeight / (float)byteImage.getHeight(),
                                        true /* JAI */,
                                        3);
    Texture texture = ImageOp.createTexture(rop,
                                            new TextureResolution(newWidth, newHeight));
    int magFilter = map.getInt("magfilter");
    texture.setMinFilter(magFilter);
    texture.setMagFilter(magFilter);

    // Create the appearance of the textured plane
    planeAppearance = new Appearance();
    // set appearance attributes (normal only without shading, for now).
    PolygonAttributes pattr = new PolygonAttributes(PolygonAttributes.POLYGON_FILL,
      PolygonAttributes.CULL_NONE,
      0.0f);
    planeAppearance.setPolygonAttributes(pattr);
    // Set texture map, only one so set level of detail as all zero's
    planeAppearance.setTexture(texture);
    // allow replacing the texture map
    planeAppearance.setCapability(Appearance.ALLOW_TEXTURE_WRITE);

    // create a quadarray so we can use texture coordinates
    planeQuadArray = new QuadArray(4,
                                   GeometryArray.COORDINATES | GeometryArray.TEXTURE_COORDINATE_2);
    // Set it up as the az/el grid not bands in z axis because slider values change
    planeQuadArray.setCoordinates(0, azElCoords);
    // set up capabilities so they can be set
    planeQuadArray.setCapability(QuadArray.ALLOW_COORDINATE_WRITE);
    planeQuadArray.setCapability(QuadArray.ALLOW_TEXCOORD_WRITE);
    // Set the inital texture coordinates
    planeQuadArray.setTextureCoordinates(0, 0, textureCoords[0]);

    // create the shape with the geometry and appearance
    plane = new Shape3D(planeQuadArray, planeAppearance);
    // allow switching the live parts
    plane.setCapability(Shape3D.ALLOW_GEOMETRY_READ);
    plane.setCapability(Shape3D.ALLOW_GEOMETRY_WRITE);
    plane.setCapability(Shape3D.ALLOW_APPEARANCE_READ);
    plane.setCapability(Shape3D.ALLOW_APPEARANCE_WRITE);
    plane.setCapability(Shape3D.ENABLE_PICK_REPORTING);
    com.sun.j3d.utils.picking.PickTool.setCapabilities(plane, PickTool.INTERSECT_FULL);
    // the depth coordent will be translated to find the right slice we need to setup a transform
    zTrans.addChild(plane);
    // add the zTrans to the objTrans
    objTrans.addChild(zTrans);

    // Create a skeleton to allow to visualize the cube surface
    skeleton = new IndexedLineStripArray(8,
                                         GeometryArray.COORDINATES,
                                         16,
                                         new int[] { 16 });
    double[] coords = {
      -0.5, 0.5, 0.5,   // A
      0.5, 0.5, 0.5,   // B
      -0.5, -0.5, 0.5,  // C
      0.5, -0.5, 0.5,  // D
      -0.5, 0.5, -0.5,  // E
      0.5, 0.5, -0.5,  // F
      -0.5, -0.5, -0.5, // G
      0.5, -0.5, -0.5   // H
    };
    // The counts 5 + 3 + 3 + 3 + 2 = 16 must equal the strip length given above.
    int[] indices = {
      0, 1, 3, 2, 0,    // front
      4, 5, 1,        // top
      5, 7, 3,        // back
      7, 6, 2,        // bottom
      6, 4            //left
    };
    skeleton.setCoordinates(0, coords);
    skeleton.setCoordinateIndices(0, indices);
    // Define apperance
    skeletonAppearance = new Appearance();
    ColoringAttributes carr = new ColoringAttributes(1.0f, 1.0f, 0.0f, ColoringAttributes.FASTEST);
    // Set up the Line Attributes
    LineAttributes lineAttr = new LineAttributes(1.0f,
                                                 LineAttributes.PATTERN_DASH,
                                                 false);
    skeletonAppearance.setColoringAttributes(carr);
    skeletonAppearance.setLineAttributes(lineAttr);
    // Define the skeleton shape3D
    skeletonShape3D = new Shape3D(skeleton, skeletonAppearance);
    // Skeleton should not interact with the mouse
    skeletonShape3D.setPickable(false);
    // add the skeleton to the tool object
    objTrans.addChild(skeletonShape3D);

    // Add an axis for visualization and reference of orientation
    axis = new Axis();
    // Axis should be anchored to corner and should not interact with the mouse
    axis.setPickable(false);
    // Create a transform group same as we did for the object
    axisTrans = new TransformGroup();
    // Even though we don't transform it at first, we want to create a transform to control its size
    axisTransform3D = new Transform3D();
    // we can just use the rotation matrix from the objTransform
    axisTransform3D.set(rotation);
    // The axis sits on objRoot, not objTrans. It is not scaled by objScale, and it takes the
    // rotation separately.
    axisTransform3D.setScale(new Vector3d(0.1, 0.1, 0.1));
    axisTransform3D.setTranslation(new Vector3d(0.7, 0.3, 0.0));
    // Apply the transform to the axis group
    axisTrans.setTransform(axisTransform3D);
    // add axis to the tree of axisTrans
    axisTrans.addChild(axis);
    // set capabilities of the axisTrans
    axisTrans.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
    axisTrans.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
    // lastly add the axisTrans to the objRoot
    objRoot.addChild(axisTrans);

    // Create elevation label
    Text2D elevationText = new Text2D("EL",
                                      new Color3f(0.9f, 1.0f, 1.0f), "Helvetica", 90, Font.PLAIN);
    // We don't want to be able to pick this object
    elevationText.setPickable(false);
    Transform3D elTrans3D = new Transform3D();
    // Label offsets are in axis-local units and are shrunk by the 0.1 axis scale.
    elTrans3D.setTranslation(new Vector3d(0.2, 0.8, 0.0));
    TransformGroup elTransGroup = new TransformGroup(elTrans3D);
    elTransGroup.addChild(elevationText);
    axisTrans.addChild(elTransGroup);

    // Create azimuth Label
    Text2D azimuthText = new Text2D("AZ",
                                    new Color3f(0.9f, 1.0f, 1.0f), "Helvetica", 90, Font.PLAIN);
    // We don't want to be able to pick this object
    azimuthText.setPickable(false);
    Transform3D azTrans3D = new Transform3D();
    azTrans3D.setTranslation(new Vector3d(0.8, 0.1, 0.0));
    TransformGroup azTransGroup = new TransformGroup(azTrans3D);
    azTransGroup.addChild(azimuthText);
    axisTrans.addChild(azTransGroup);

    // Create Wavelength Label
    Text2D wlText = new Text2D("WL",
                               new Color3f(0.9f, 1.0f, 1.0f), "Helvetica", 90, Font.PLAIN);
    wlText.setPickable(false);
    Transform3D wlTrans3D = new Transform3D();
    Matrix3d r = new Matrix3d();
    // Turned 90 degrees about y so the WL label lies along the depth (z) axis.
    r.rotY(Math.toRadians(90.0));
    wlTrans3D.setRotation(r);
    wlTrans3D.setTranslation(new Vector3d(0.0, 0.2, -0.8));
    TransformGroup wlTransGroup = new TransformGroup(wlTrans3D);
    wlTransGroup.addChild(wlText);
    axisTrans.addChild(wlTransGroup);

    // Create a cursor
    cursor = new IndexedLineStripArray(2,
                                       GeometryArray.COORDINATES,
                                       2,
                                       new int[] { 2 });
    double[] cursorCoords = {
      0.0, 0.0, -5.0,   // A
      0.0, 0.0, +5.0    // B
    };
    int[] cursorIndices = {
      0, 1    // line
    };
    cursor.setCoordinates(0, cursorCoords);
    cursor.setCoordinateIndices(0, cursorIndices);
    // Define apperance
    cursorAppearance = new Appearance();
    cursorAppearance.setColoringAttributes(carr);
    // Set the transparency
    TransparencyAttributes transAttr = new TransparencyAttributes(TransparencyAttributes.FASTEST, 0.5f);
    cursorAppearance.setTransparencyAttributes(transAttr);
    // Define the cursor shape3D
    cursorShape3D = new Shape3D(cursor, cursorAppearance);
    // cursor should not be able to be picked
    cursorShape3D.setPickable(false);
    // place it beyond the texture map so that it does not appear in the plane
    cursorTransform3D = new Transform3D();
    // The cursor is parked far outside the cube until the first pick or glyph update moves it.
    cursorTransform3D.setTranslation(new Vector3d(1000.0, 0.0, 0.0));
    cursorTrans = new TransformGroup(cursorTransform3D);
    // tool translate should be writable
    cursorTrans.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
    // add cursor to the tree of cursorTrans
    cursorTrans.addChild(cursorShape3D);
    // lastly add the toolTrans to the objTrans
    objTrans.addChild(cursorTrans);

    // Add the PickDrillBehavior
    BranchGroup behaviorBG = new BranchGroup();
    // The behavior holds a reference to this view; destroy clears it.
    drillBehavior = (new PickDrillBehavior(this, objRoot, c, bounds));
    drillBehavior.setCapability(PickDrillBehavior.ENABLE_PICK_REPORTING);
    drillBehavior.setCapability(PickDrillBehavior.ALLOW_PICKABLE_READ);
    behaviorBG.addChild(drillBehavior);
    // Its on
    drillBehavior.setEnable(true);
    objRoot.addChild(behaviorBG);

    // The graph is compiled after all children are added. objRoot can take new children later only
    // because ALLOW_CHILDREN_EXTEND was set.
    objRoot.compile();

    return objRoot;
  }

  /**
   * Method to set the current image the texture will be painted from.
   */
  public void repaintTexture()
  {
    JSettingMap map = (JSettingMap)viewState.getSettings();
    // get setting of the slider value
    int orientation = map.getInt("orientation");
    int sliderA = 0;
    // Bands are 0-based, so the last slice index is numBands - 1.
    int sliderB = srcImage.getNumBands() - 1;
    int sliderCurr;
    if (planeSlider == null) {
      return;
    }
    // Get the slider value as it is not always zero.
    sliderCurr = planeSlider.getValue();
    Texture texture;
    int newWidth = TextureResolution.closestPow2(byteImage.getWidth());
    int newHeight = TextureResolution.closestPow2(byteImage.getHeight());
    RenderedOp rop = ImageOp.scaleImage(byteImage,
                                        0.0f, 0.0f,
                                        (float)newWidth / (float)byteImage.getWidth(),
                                        (float)newHeight / (float)byteImage.getHeight(),
                                        true /* JAI */,
                                        3);
    texture = ImageOp.createTexture(rop,
                                    new TextureResolution(newWidth, newHeight));
    int magFilter = map.getInt("magfilter");
    texture.setMagFilter(magFilter);
    texture.setMinFilter(magFilter);
    planeAppearance.setTexture(texture);

    if (orientation == 0) {
      planeQuadArray.setCoordinates(0, azElCoords);
    } else if (orientation == 1) {   // use wavelength-azimuth
      planeQuadArray.setCoordinates(0, wlAzCoords);
    } else if (orientation == 2) {   // use wavelengh-elevation
      planeQuadArray.setCoordinates(0, wlElCoords);
    }
    // textureCoords is indexed by orientation, so orientation must be 0, 1 or 2. Any other value
    // throws here after the coordinates are left unchanged.
    planeQuadArray.setTextureCoordinates(0, 0, textureCoords[orientation]);

    planeSlider.setMaximum(sliderB);
    // One major tick spanning the whole range marks only the two ends.
    planeSlider.setMajorTickSpacing(sliderB);
    planeSlider.setValue(sliderCurr);
  }

  // When a point is picked it should be displayed in the plane correct
  // if the crosshair or cursor were not used.  NOTE this code will not
  // work correctly if other orientations are used.
  public void pointPicked(Point3d corner)
  {
    Point3d pickPoint = new Point3d(corner);
    JSettingMap map = (JSettingMap)viewState.getSettings();
    int orientation = map.getInt("orientation");

    // Translate this point from image coordinates to the 3D rendering
    if (orientation == 0) {
      Vector3d defaultObjTrans = new Vector3d();
      Matrix3d defObjRotScale3D = new Matrix3d();
      // Undo the objTrans rotation and then the uniform objScale factor, so the picked point is
      // back in the cube's own coordinates. Because the scale is uniform, doing the two steps in
      // this order gives the same result as the reverse order.
      objTrans.getTransform(transform3D);
      // Get the rotations
      transform3D.get(defObjRotScale3D, defaultObjTrans);
      //Invert to do transformation now rotate this point
      defObjRotScale3D.invert();
      defObjRotScale3D.transform(pickPoint);
      // Get the scale of the objScale
      objScale.getTransform(scale3D);
      // Transform3D.get returns the uniform scale, which is the 0.66 set in createSceneGraph. The
      // two values must stay in step.
      double scale = scale3D.get(defObjRotScale3D, defaultObjTrans);
      pickPoint.x /= scale;
      pickPoint.y /= scale;
      pickPoint.z /= scale;
      if (pickedPoint == null) {
        pickedPoint = new Point2d();
      }
      // Translate this point from image coordinates to the 3D rendering
      int width = srcImage.getWidth();
      int height = srcImage.getHeight();
      // Move the image/terrain plane to the x = y = 0 plane to make
      // it fit the transform made to get the tool in the correct place
      pickedPoint.x = pickPoint.x + 0.5;
      pickedPoint.y = 1.0 - (pickPoint.y + 0.5);
      int x = (int)(pickedPoint.x * width);
      int y = (int)(pickedPoint.y * height);
      double xConst = 1 / (double) width;
      double yConst = 1 / (double) height;
      // Snap the cursor to the center of the picked pixel
      pickPoint.x = (x + 0.5) * xConst - 0.5;
      pickPoint.y = 1.0 - (y + 0.5) * yConst - 0.5;
      // transform the tool
      cursorTransform3D.setTranslation(new Vector3d(pickPoint.x, pickPoint.y, 0.0));
      cursorTrans.setTransform(cursorTransform3D);
      // The picked pixel becomes the shared POI position. Any other views that draw the POI follow
      // from this call.
      PointOfInterestGlyph.getInstance().setPosition(Vectors.UP, getDefFrame(), getImageJDBFile(), getCameraFrameID(), x, y);
      updateInfoText();
    }
  }

  // Handles all the code for bar graphing the spectrum
  public void plotSpectrum()
  {
    JSettingMap map = (JSettingMap)viewState.getSettings();
    int orientation = map.getInt("orientation");
    // Only orientation 0 records a pick, so other orientations have nothing to plot.
    if ((pickedPoint == null) || (orientation != 0)) {
      // There is no last location selected
      // since mouse picking not setup for other orientations don't plot
      return;
    }
    // pickedPoint holds 0..1 image fractions. With width 200 and a fraction of 0.4, the sample is
    // 80.
    final int x = (int)(pickedPoint.x * srcImage.getWidth());
    final int y = (int)(pickedPoint.y * srcImage.getHeight());
    StringBuffer buf = new StringBuffer();
    JDBFile file = (JDBFile)(((JDataset)getDefaultJImageContent().getDataset(0)).getDatasetFile(0).getDataFile());
    buf.append("Dataset: " + getDataset() + " Line:" + y + " Sample:" + x + " ");
    addMiniTESPixelMetaData(buf, new Point(x, y), false);

    JFrame spectrumFrame = new JFrame(file.getAbsoluteFile().getName());
    spectrumFrame.setSize(640, 480);
    spectrumFrame.getContentPane().setLayout(new GridLayout(1, 1));

    JCChart chart = new JCChart();
    chart.getDataView(0).setDataSource(this);
    chart.getChartArea().getXAxis(0).setAnnotationMethod(1);
    // Enhance the charts appearance
    chart.getHeader().setVisible(true);
    JCAxisTitle xAxisTitle = new JCAxisTitle("Band");
    chart.getChartArea().getXAxis(0).setTitle(xAxisTitle);

    // If this image has "wavenumber" metadata specified, it will be
    // included in the spectrum plot.  Otherwise, put the band number
    // on the axis.
    int minBand = 0;
    int maxBand = srcImage.getNumBands() - 1;
    int minWaveNumber = minBand;
    int maxWaveNumber = maxBand;

    Object minWavenumberMetadata = srcImage.getProperty("minwavenumber");
    Object maxWavenumberMetadata = srcImage.getProperty("maxwavenumber");
    // Wavenumber labels are used only when both properties are Doubles. Otherwise the axis keeps
    // the band numbers.
    if (minWavenumberMetadata instanceof Double &&
        maxWavenumberMetadata instanceof Double) {
      minWaveNumber = (int)((Double)minWavenumberMetadata).doubleValue();
      maxWaveNumber = (int)((Double)maxWavenumberMetadata).doubleValue();

      xAxisTitle.setText("Wavenumber", true /* repaint */);
    }

    // Labels in the spectrum window
    int tickSpacing = (maxBand - minBand + 1) / 4;
    int waveTick = (maxWaveNumber - minWaveNumber) / 4;

    chart.getChartArea().getXAxis(0).setTickSpacing(tickSpacing);
    // Labels run from high wavenumber at band 0 down to low at the last band. With min 200 and max
    // 1800, waveTick is 400 and the labels read 1800, 1400, 1000, 600, 200.
    chart.getChartArea().getXAxis(0).setValueLabels(
      new JCValueLabel[] {
        new JCValueLabel(minBand, new String("" + maxWaveNumber)),
          new JCValueLabel(minBand + tickSpacing, new String("" + (minWaveNumber + (3 * waveTick)))),
          new JCValueLabel(minBand + (tickSpacing * 2), new String("" + (minWaveNumber + (2 * waveTick)))),
          new JCValueLabel(minBand + (tickSpacing * 3), new String("" + (minWaveNumber + waveTick))),
          new JCValueLabel(maxBand, new String("" + minWaveNumber))
          });

    int si = 0;
    // Loop over series. DataModel only has one series.
    Iterator j = chart.getDataView(0).getSeries().iterator();
    while (j.hasNext()) {
      ChartDataViewSeries cdvs = (ChartDataViewSeries)j.next();
      cdvs.getStyle().setSymbolSize(1);
      si++;
    }
    chart.getChartArea().getYAxis(0).setDecimalPadded(false);
    ((JLabel)chart.getHeader()).setText(buf.toString());
    chart.getLegend().setVisible(false);
    spectrumFrame.getContentPane().add(chart);
    spectrumFrame.setVisible(true);
  }

  // JCI Library interface

  public double[] getXSeries(int series)
  {
    double[] xSeries = null;

    // Create an array the length of the xDimension (# of columns).
    float first = 0;
    float last = srcImage.getNumBands() - 1;
    float increment = 1;
    // One x value per band. With 5 bands the series is 0, 1, 2, 3, 4.
    int length = (int)((last - first + increment) / increment);

    xSeries = new double[length];

    float row = first;
    int i = 0;
    while (row <= last) {
      xSeries[i] = (double)row;
      row += increment;
      i++;
    }

    return xSeries;
  }

  public double[] getYSeries(int series)
  {
    JSettingMap map = (JSettingMap)viewState.getSettings();
    int orientation = map.getInt("orientation");
    double[] ySeries = null;
    // This depends on pickedPoint, which plotSpectrum checks for null before the chart is built.
    ySeries = JImageContent.getYSeries(srcImage, orientation, pickedPoint);

    return ySeries;
  }

  public int getNumSeries()
  {
    return 1;
  }

  public String[] getPointLabels()
  {
    String sLabels[] = null;

    // Create an array the length of the xDimension (# of columns).
    float first = 0;
    float last = srcImage.getNumBands() - 1;
    float increment = 1;
    // One label per band, matching getXSeries in length.
    int length = (int)((last - first + increment) / increment);

    sLabels = new String[length];

    float row = first;
    int i = 0;
    while (row <= last) {
      sLabels[i] = new String("" + row);
      row += increment;
      i++;
    }

    return sLabels;
  }

  public String[] getSeriesLabels()
  {
    return null;
  }

  public String getDataSourceName()
  {
    return "Pixel Values";
  }


  /**
   * Create an image of the Canvas3D scene graph.
   * @see  wits.core.downlink.view.DownlinkView#getSnapshotImage
   */
  public Image getSnapshotImage()
  {
      GraphicsContext3D ctx = canvas.getGraphicsContext3D();
      // The raster covers the whole canvas, and the BufferedImage is sized to match before the
      // read.
      Raster ras = new Raster(new Point3f(-1.0f, -1.0f, -1.0f), Raster.RASTER_COLOR,
                              0, 0, canvas.getSize().width, canvas.getSize().height,
                              new ImageComponent2D(ImageComponent.FORMAT_RGB,
                                                   new BufferedImage(canvas.getSize().width,
                                                                     canvas.getSize().height,
                                                                     BufferedImage.TYPE_INT_RGB)),
                             null);
      ctx.readRaster(ras);
      return ras.getImage().getImage();
  }


  public void stopRenderer()
  {
    // Temporary to abort the renderer threads
    canvas.stopRenderer();
  }

  public void destroy()
  {
    // Teardown order: base view first, then the canvas, then back-references from the dialogs and
    // the behavior, then listeners, then the op chain. J3D is told last.
    super.destroy();

    removeCanvas3D(canvas, this);

    removeAll();

    if (bandDefinitionDialog != null) {
      bandDefinitionDialog.setView(null);
      bandDefinitionDialog = null;
    }

    if (bandRangeDialog != null) {
      bandRangeDialog.setView(null);
      bandRangeDialog = null;
    }

    if (drillBehavior != null) {
      drillBehavior.setView(null);
      drillBehavior = null;
    }

    // Stop receiving setting changes.
    JSettingMap map = (JSettingMap)viewState.getSettings();
    map.removeSettingChangeListener(this);

    // Stop receiving change events from OperationHistory.
    OperationHistory history = viewState.getOperationHistory();
    history.removeContentChangeListener(this);

    if (opChain != null) {
      opChain.destroy();
    }

    opChain = null;

    J3D.canvas3DDestroyed();
  }

  public void setViewPane(ViewPane pane)
  {
    // The proxy is removed from the old pane before switching; otherwise it stays in that title
    // bar.
    if (viewPane != null) {
      viewPane.removeTitleBarComponent(proxy);
    }

    super.setViewPane(pane);

    if (viewPane != null) {
      // Link targets not supported for this view type.
      JLabel linkTargets = new JLabel(new ImageIcon(Images.NO_TARGETS));
      linkTargets.setToolTipText("Targets not supported");
      JLabel footprints = new JLabel(new ImageIcon(Images.NO_FOOTPRINTS));
      footprints.setToolTipText("Footprints not supported");
      viewPane.addTitleBarComponent(linkTargets);
      viewPane.addTitleBarComponent(footprints);
    }

    // for coregistration intersection, add the proxy only if we have a left camera model
    if ((viewPane != null) && (getDefaultJImageContent().getLeftCameraModel() != null)) {
      viewPane.addTitleBarComponent(proxy);
    }
  }

  /**
   * Create the basic view state that every cube view should start with.
   * @see  wits.core.downlink.view.DownlinkView#createBasicViewState
   */
  public ViewState createBasicViewState(Content content, Class viewClass)
  {
    // The view's own class is recorded, not the viewClass argument.
    ViewState viewState = super.createBasicViewState(content, this.getClass());

    JImageContent jImageContent = (JImageContent)content;

    // create JSettingMap with initial value settings
    JSettingMap map = new JSettingMap();
    map.setInt("orientation", 0);
    map.setInt("sliderValue", 0);
    // These must match the START angles that createSceneGraph and the rotation sliders use.
    // Otherwise the first rotationXY change makes the cube jump.
    map.setSettingValue("rotationXY", new int[] { START_X_ANGLE, START_Y_ANGLE });
    map.setInt("magfilter", Texture.BASE_LEVEL_LINEAR);
    map.setString("dataset", jImageContent.getDefaultDataset());
    // Only the names in settingNames reach settingChanged; other keys such as "magfilter" do not
    // notify this view.
    map.addSettingChangeListener(this, false, settingNames, false);
    viewState.setSettings(map);

    // Make this ImageCubeView a change listener on the current operator
    // history model for this view. This makes the _operationHistory
    // element appear in the ViewState.
    OperationHistory operationHistory = new OperationHistory();
    viewState.setOperationHistory(operationHistory);
    // The view must be listening before any operations are recorded, so that contentChanged sees
    // every one.
    operationHistory.addContentChangeListener(this);

    // Make this view a change listener for the arithmetic expressions.
    viewState.addContentChangeListener(this);

    return viewState;
  }

  public void recomputeImage()
  {
      // Quit if we haven't obtained the rgbImage yet.
      if (rgbImage == null) {
          Trace.warning("rgbImage is null in recomputeImage()");
          return;
      }

      // Compute the extrema over the source image.
      double[] extrema = ImageOp.getImageExtrema(srcImage);

      minValue = extrema[0];
      maxValue = extrema[1];

      // Format 16 bit data into 8 bits, and convert signed to unsigned
      // data.
      byteImage = ImageOp.formatByte(rgbImage, minValue, maxValue);

      // Instantiate the operator chain the first time through.
      if (opChain == null) {
          opChain = new JAIOpChain(viewState.getOperationHistory(),
                                   byteImage,
                                   this);
      }

      byteImage = opChain.getProcessedImage(byteImage);
  }

  public final static String[] settingNames = new String[] {
    "orientation",
    "sliderValue",
    "rotationXY",
    "dataset"
  };

  protected JAIOpChain opChain;

  private static final int START_X_ANGLE = -20;

  private static final int START_Y_ANGLE = -20;

  /**
   * Determine byte image for this view
   */
  public RenderedOp getByteImage()
  {
    return byteImage;
  }


  /**
   * Get the DefFrame for this view's image content.
   *
   * @return the DefFrame or null if not constructable from the image content.
   */
  protected DefFrame getDefFrame()
  {
    JImageContent jImageContent = getDefaultJImageContent();
    if (jImageContent == null) {
      return null;
    }
    return WDML.getDefFrame(jImageContent);
  }

  /**
   * Get the JDBFile that contains the label information for the image associated with this view.
   *
   * @return the corresponding JDBFile or null if none exists.
   */
  public JDBFile getImageJDBFile()
  {
    JDBFile jdbFile = null;
    JImageContent jImageContent = getDefaultJImageContent();
    if (jImageContent != null) {
      jdbFile = jImageContent.getCorrespondingJDBFile();
    }
    return jdbFile;
  }

  /**
   * Get the camera frame id for this view.
   * This should be the camera frame id found in the content.
   *
   * @return the camera frame id for this view or null if there is none.
   */
  public CameraFrameID getCameraFrameID()
  {
    CameraFrameID frameId = null;

    // determine current dataset for this view
    String dataset = getDataset();

    // see if this view has a dataset starting with a camera frame id in the list, then return that frame id
    if (!dataset.equals("")) {
      Enumeration e = CameraFrameID.enumerate();
      while (e.hasMoreElements()) {
        CameraFrameID cameraFrameID = (CameraFrameID)e.nextElement();
        // Dataset names are matched against lowercase frame ids as a prefix. If nothing matches,
        // the result is null.
        if (dataset.startsWith(cameraFrameID.toString().toLowerCase())) {
          frameId = cameraFrameID;
          break;
        }
      }
    } else {
      // get camera frame from default JImageContent
      frameId = getDefaultJImageContent().getDataset(0).getFrame();
    }

    return frameId;
  }

  /**
   * Called by {@link DownlinkView#updateInfoText} to augment standard information panel information with ImageCubeView specific information.
   *
   * @see  DownlinkView#updateInfoText
   */
  protected String getViewInfoText()
  {
    if (srcImage != null) {
      StringBuffer buf = new StringBuffer();

      buf.append("<p><b>Image Size</b><hr>");
      buf.append("width, height: ").append(srcImage.getWidth()).append(",").append(srcImage.getHeight()).append("<br>");
      buf.append("bands: ").append(srcImage.getNumBands()).append("</p>");

      return buf.toString();
    }
    return "";
  }



  // ----------------------------------------------------------------
  // GlyphRenderContext2D interface
  // ----------------------------------------------------------------


  /**
   * Get the rendering context specific description of the given POI.
   */
  public String getViewPOIInfoText(

    GlyphCoordinate where,
    Content poisJImageContent,
    GlyphCoordinateIJ gpoi)
  {
    StringBuffer buf = new StringBuffer();

    Point point = null;
    if (where instanceof GlyphCoordinateXYZ) {

      // Find raster coordinate
      Point2D.Double viewPoint2D = transformToView((GlyphCoordinateXYZ)where);
      if (viewPoint2D != null) {

        // Truncate to the pixel position
        point = new Point((int)viewPoint2D.x, (int)viewPoint2D.y);
      }
    } else if (where instanceof GlyphCoordinateIJ) {

      // Find raster coordinate
      Point2D.Double viewPoint2D = transformToView((GlyphCoordinateIJ)where);
      if (viewPoint2D != null) {

        // Truncate to the pixel position
        point = new Point((int)viewPoint2D.x, (int)viewPoint2D.y);
      }
    }

    if (point != null) {
      // write out the (x, y) coords and pixel value(s?)
      buf.append("<br>Cursor: ");
      buf.append(point.x);
      buf.append(",");
      buf.append(point.y);

      // The base view returns null, so the pixel value line is left out unless overridden.
      Object[] pixelData = getSourcePixelValues(point.x, point.y);
      if ((pixelData != null) && (pixelData.length > 0)) {
        buf.append("<br>Pixel Value: (");
        boolean nextItem = false;
        for (int i = 0; i < pixelData.length; i++) {
          if (nextItem) {
            buf.append(",");
          } else {
            nextItem = true;
          }
          Object group = pixelData[i];
          buf.append(group);
        }
        buf.append(")");
      }

      // get meta data at the pixel, such as ick
      addMiniTESPixelMetaData(buf, point);
    } else {
      buf.append("<br>(failed to get cursor position and pixel value)");
    }

    return buf.toString();
  }


  /**
   * Return the mission state for the first image in this view.
   */
  public JMissionState getMissionState(ContentObserver consumer, String[] sortDescription)
  {
    // A non-null sortDescription receives its text in element 0, so it needs at least one slot.
    if (consumer == null) {
      throw new IllegalArgumentException("null observer");
    }
    if ((sortDescription != null) && (sortDescription.length < 1)) {
      throw new IllegalArgumentException("description is non-null but has zero length");
    }

    // HACK: just return the mission state for the first JImageContent
    JImageContent jImageContent = getDefaultJImageContent();
    if (jImageContent == null) {
      if (sortDescription != null) {
        sortDescription[0] = "no images";
      }
      return null;
    }

    if (sortDescription != null) {
      // contents is shared; reads are made under its lock, as in getDefaultJImageContent.
      synchronized (contents) {
        if (contents.size() == 1) {
          sortDescription[0] = "acquistion of image";
        } else {
          sortDescription[0] = "acquisition of first image in view";
        }
      }
    }

    return WDML.getAssociatedMissionState(jImageContent, consumer);
  }

  // ----------------------------------------------------------------
  // optionally overloadable methods for POI reporting by subclasses
  // ----------------------------------------------------------------

  /**
   * Return the values of the source pixel(s) under the given view2D raster coordinate.
   * <P>
   * <P><B>Overload this</B> method to return a list of the values of the
   * source pixel under the cursor (in ImageCubeView coordinates). The
   * standard view implementation just returns null.
   *
   * @param srcX horizontal view (image) coordinate
   * @param srcY vertical view (image) coordinate
   */
  public Object[] getSourcePixelValues(int srcX, int srcY)
  {
    return null;
  }

  /**
   * Return the orientation of this view.
   *
   * @return orientation of this viewing (0 = az/el, 1 = wl/az, 2 = wl/el)
   */
  public int getOrientation()
  {
    JSettingMap map = (JSettingMap)viewState.getSettings();
    return map.getInt("orientation");
  }

  /**
   * Get the dataset prefix of the current images
   */
  public String getDataset()
  {
    JSettingMap map = (JSettingMap)viewState.getSettings();
    return map.getString("dataset");
  }

  /*
   * Make an B&W image into a RGB image
   */
  protected RenderedOp getRGBImage(String datasetName, int orientation)
  {
      RenderedOp rgbImage = null;
      ParameterBlock pb = new ParameterBlock();
      JImageContent jImageContent = getDefaultJImageContent();

      float imageAlpha = 1.0f;

      RenderedImageEquations equations =
      viewState.getRenderedImageEquations();
      String rChannelEq = equations.getRedChannelEquation();
      String gChannelEq = equations.getGreenChannelEquation();
      String bChannelEq = equations.getBlueChannelEquation();

      try {
        RenderedOp rImage = jImageContent.arithmeticExpressionImage(rChannelEq, orientation);
        pb.addSource(rImage);
        // Equal expressions reuse the red image instead of evaluating it again.
        if (gChannelEq.equals(rChannelEq)) {
          pb.addSource(rImage);
        } else {
          pb.addSource(jImageContent.arithmeticExpressionImage(gChannelEq, orientation));
        }
        if (bChannelEq.equals(rChannelEq)) {
          pb.addSource(rImage);
        } else {
          pb.addSource(jImageContent.arithmeticExpressionImage(bChannelEq, orientation));
        }
        // Merges three single-band sources into one three-band RGB image.
        rgbImage = JAI.create("bandmerge", pb);
      } catch (ParseException e) {
        JOptionPane.showMessageDialog(this, e.toString(),
                                      "Arithmetic expression parsing error",
                                      JOptionPane.ERROR_MESSAGE);
      }

      return rgbImage;
  }


  protected void finalize() throws Throwable
  {
    stopRenderer();
  }

  /**
   * Add Mini-Tes metadata info for the given pixel.
   */
  private void addMiniTESPixelMetaData(StringBuffer buf, Point p)
  {
    addMiniTESPixelMetaData(buf, p, true);
  }
  private void addMiniTESPixelMetaData(StringBuffer buf, Point p, boolean newlines)
  {
    if (srcImage == null) {
      return;
    }

    int w = srcImage.getWidth();
    // Per-pixel metadata arrays are row-major: with width 10, pixel (3, 2) is entry 23. Indices
    // outside an array are skipped.
    int index = (p.y * w) + p.x;

    Object ickData = srcImage.getProperty("ick");
    if (ickData instanceof int[]) {
      int[] ick = (int[])ickData;

      if (index >= 0 && index < ick.length) {
        if (newlines) {
          buf.append("<br>");
        }
        buf.append("Ick: " + ick[index] + " ");
      }
    }

    Object azData = srcImage.getProperty("azimuth");
    if (azData instanceof double[]) {
      double[] az = (double[])azData;

      if (index >= 0 && index < az.length) {
        if (newlines) {
          buf.append("<br>");
        }
        // The stored angles are radians; they are shown in degrees with up to six fraction digits.
        buf.append("PMA Gimbal Az: " + floatFormat.format(Math.toDegrees(az[index])) + "° ");
      }
    }

    Object elData = srcImage.getProperty("elevation");
    if (elData instanceof double[]) {
      double[] el = (double[])elData;

      if (index >= 0 && index < el.length) {
        if (newlines) {
          buf.append("<br>");
        }
        buf.append("MTES El Mirror: " + floatFormat.format(Math.toDegrees(el[index])) + "°");
      }
    }

    // The single-line form goes into the spectrum chart header, so the mineral names list is left
    // out.
    if (newlines == false) {
      return;
    }

    Object metaData = srcImage.getProperty("mineralNames");
    if (metaData instanceof String[]) {
      String[] names = (String[])metaData;

      buf.append("<p><b>Mineral map labels</b><hr>");

      for (int i = 0; i < names.length; i++) {
        buf.append("<br>").append(i+1).append(": ").append(names[i]);
      }
    }
  }

  /**
   * Get the default {@link JImageContent} for this view.
   */
  public JImageContent getDefaultJImageContent()
  {
    JImageContent jImageContent = null;

    Content content = null;
    // The first content is taken as the default while holding the lock. An empty view returns
    // null.
    synchronized (contents) {
      if (contents.isEmpty()) {
        return null;
      }

      Iterator iter = contents.iterator();
      content = (Content)iter.next();
    }
    Trace.assertTrue(content instanceof JImageContent);
    jImageContent = (JImageContent)content;

    return jImageContent;
  }

  protected RenderedOp getSourceImage()
  {
    RenderedOp srcImage = null;
    JSettingMap map = (JSettingMap)viewState.getSettings();
    String dataset = map.getString("dataset");
    int orientation = map.getInt("orientation");

    JImageContent jImageContent = getDefaultJImageContent();
    if (jImageContent != null) {
      srcImage = jImageContent.getImage(dataset, orientation);
    } else {
      Trace.warning("downlinkContentCollection is empty in view.");
    }
    return srcImage;
  }

  /** Set the arithmetic expressions for the current band */
  protected void setArithmeticExpressions(int sliderValue)
  {
    JSettingMap settings = (JSettingMap)viewState.getSettings();
    String dataset = settings.getString("dataset");
    // Band indices in the expression are 1-based: slider 0 gives dataset + "[1]".
    String arith = dataset + "[" + (sliderValue + 1) + "]\n";
    RenderedImageEquations equations = new RenderedImageEquations();

    // The same expression in all three channels gives a grey slice. getRGBImage then reuses one
    // source image for all three.
    equations.setRedChannelEquation(arith);
    equations.setGreenChannelEquation(arith);
    equations.setBlueChannelEquation(arith);

    viewState.setRenderedImageEquations(equations);
  }

  private void createImageCubeViewUI()
  {
    JSettingMap map = (JSettingMap)viewState.getSettings();
    int orientation = map.getInt("orientation");

    if (statusBar != null) {
      statusBar.setMessage(WITSResourceBundle.getMessage("imagecubeview.buildingimagecube", "Building image cube..."));
      statusBar.getProgressBar().setStringPainted(false);
      statusBar.getProgressBar().setIndeterminate(true);
    }

    // Initialize and add menus
    buildMenu();

    // Layout for this views
    setLayout(new BorderLayout());

    // Get the 3D Canvas  with the best configuration
    GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
    // The canvas config comes from the frame's device, so the canvas matches the screen the frame
    // is on.
    GraphicsDevice gd = getFrame().getGraphicsConfiguration().getDevice();
    GraphicsConfiguration config = gd.getBestConfiguration(new GraphicsConfigTemplate3D());

    if (config == null) {
      throw new IllegalStateException("Error initializing 3D graphics, check your system configuration.");
    }

    try {
      canvas = new CubeCanvas3D(config);
    } catch (IllegalStateException e) {
      // Release the 3D graphics before passing the error on.
      J3D.canvas3DDestroyed();
      throw e;
    }
    canvas.setMinValue((float)minValue);
    canvas.setMaxValue((float)maxValue);
    // setup bottom button to show the image and depth
    addCanvas3D(canvas, this, BorderLayout.CENTER);

    JPanel sliderPanel = new JPanel(new BorderLayout());
    JPanel rotSliderPanel = new JPanel(new GridLayout(2, 1));
    JPanel labels = new JPanel(new BorderLayout());
    JPanel rotLabels = new JPanel(new GridLayout(2, 1));
    JPanel topLabelFlow = new JPanel(new BorderLayout());
    JPanel bottomFlow = new JPanel(new BorderLayout());

    // Rotation sliders range over degrees from -90 to 90.
    rotXSlider = new JSlider(-90, 90, START_X_ANGLE);
    rotLabels.add(new javax.swing.JLabel("X rotation"));
    rotSliderPanel.add(rotXSlider);
    rotYSlider = new JSlider(-90, 90, START_Y_ANGLE);
    rotLabels.add(new javax.swing.JLabel("Y rotation"));
    // Here is the Labels for azimuth and elevation
    labels.add(rotLabels, BorderLayout.NORTH);

    rotSliderPanel.add(rotYSlider);
    sliderPanel.add(rotSliderPanel, BorderLayout.NORTH);
    //Listen to this slider
    rotXSlider.addChangeListener(this);
    rotYSlider.addChangeListener(this);
    // Slider for the band plane, one step per band
    planeSlider = new JSlider(JSlider.HORIZONTAL, // orientation,
                              0, // min,
                              (srcImage.getNumBands()) - 1, //max,
                              0); // value
    planeSlider.setPaintTicks(true);
    planeSlider.setPaintLabels(false);
    planeSlider.setMajorTickSpacing(planeSlider.getMaximum() - planeSlider.getMinimum());
    bottomFlow.add(planeSlider, BorderLayout.CENTER);

    labels.add(new javax.swing.JLabel("Index"), BorderLayout.CENTER);
    //Here is the new panel
    sliderPanel.add(bottomFlow, BorderLayout.CENTER);

    topLabelFlow.add(sliderPanel, BorderLayout.CENTER);
    topLabelFlow.add(labels, BorderLayout.WEST);
    add(topLabelFlow, BorderLayout.NORTH);
    planeSlider.addChangeListener(this);
    sliderMin = new JLabel("" + (getRangeMin(orientation) + 1.0));
    sliderMax = new JLabel("" + (getRangeMax(orientation) + 1.0));
    sliderValue = new JLabel("" + (getRangeMin(orientation) + 1.0),
                             JLabel.CENTER);
    bottomFlow.add(sliderMin, BorderLayout.WEST);
    bottomFlow.add(sliderMax, BorderLayout.EAST);
    bottomFlow.add(sliderValue, BorderLayout.NORTH);

    // Create the scene graph and add it to the universe
    BranchGroup objRoot = createSceneGraph(canvas);

    SimpleUniverse univ = new SimpleUniverse(canvas);
    univ.getViewingPlatform().setNominalViewingTransform();
    // Parallel projection keeps slices at different depths the same size on screen.
    univ.getViewer().getView().setProjectionPolicy(View.PARALLEL_PROJECTION);
    univ.addBranchGraph(objRoot);

    // Dialog to assign red/green/blue channels.
    bandDefinitionDialog = new BandDefinitionDialog(this, null);
    Vector imageList = new Vector();
    JImageContent jImageContent = getDefaultJImageContent();
    if (jImageContent != null) {
      Iterator imageNameIterator = jImageContent.getImageNames();
      for (; imageNameIterator.hasNext(); ) {
        String name = (String)imageNameIterator.next();
        imageList.add(name);
      }
    }
    // Dialog to select range of images to form the cube
    bandRangeDialog = new BandRangeDialog(this,
                                          "Synthetic Image Parameters",
                                          imageList,
                                          srcImage.getNumBands());

    if (statusBar != null) {
      statusBar.setMessage(WITSResourceBundle.getMessage("imagecubeview.builtimagecube", "Image cube created."));
      statusBar.getProgressBar().setIndeterminate(false);
    }

    proxy = new DragableCoregistrationProxy(this);
    DnD.register(proxy);
  }

  private final void buildMenu()
  {
    JMenu mAction = new JMenu("Action");
    mAction.setMnemonic(KeyEvent.VK_A);

    JMenu mOrientation = new JMenu("Appearance");
    // Orientation of browser azimuth/elevation wavelength/azimuth
    // wavelength/elevation
    ButtonGroup group = new ButtonGroup();
    ButtonGroup interpolationGroup = new ButtonGroup();

    JRadioButtonMenuItem rbMenuItem;

    //Menus for various orientations
    buildImageMenu();

    // The az/el item is selected by default, to match orientation 0 in the basic state.
    azElAction = new AzimuthElevationAction(this);
    rbMenuItem = new JRadioButtonMenuItem(azElAction);
    mAction.add(rbMenuItem);
    group.add(rbMenuItem);
    // set AzEl as default
    rbMenuItem.setSelected(true);

    wlAzAction = new WavelengthAzimuthAction(this);
    rbMenuItem = new JRadioButtonMenuItem(wlAzAction);
    mAction.add(rbMenuItem);
    group.add(rbMenuItem);

    wlElAction = new WavelengthElevationAction(this);
    rbMenuItem = new JRadioButtonMenuItem(wlElAction);
    mAction.add(rbMenuItem);
    group.add(rbMenuItem);

    // Create the toolbar button
    mAction.addSeparator();
    toolBar.add(new JButton(azElAction));
    toolBar.add(new JButton(wlAzAction));
    toolBar.add(new JButton(wlElAction));
    // add separator
    toolBar.add(new JToolBar.Separator());
    defineBandsAction = new DefineBandsAction(this);
    miDefineBands = new JMenuItem(defineBandsAction);
    mAction.add(miDefineBands);

    defineBandRangeAction = new DefineBandRangeAction(this);
    miDefineBandRange = new JMenuItem(defineBandRangeAction);
    mAction.add(miDefineBandRange);

    // The operator chain is created by recomputeImage().
    if (opChain == null) {
      recomputeImage();
    }

    mAction.add(opChain.getStretchMenuItem());
    mAction.add(opChain.getFilterMenu());
    mAction.add(opChain.getUndoMenuItem());

    opChain.addOpChainToolBarIcons(toolBar);

    plotSpectrumAction = new PlotSpectrumAction(this);
    mAction.add(new JMenuItem(plotSpectrumAction));
    toolBar.add(new JToolBar.Separator());
    toolBar.add(new JButton(plotSpectrumAction));

    saveImageAction = new SaveImageAction(this);
    miSaveImage = new JMenuItem(saveImageAction);
    mAction.add(miSaveImage);

    // Interpolation Menu
    JRadioButtonMenuItem miInterpolation;
    miInterpolation = new JRadioButtonMenuItem("No interpolation");
    miInterpolation.addItemListener(this);
    interpolationGroup.add(miInterpolation);
    mOrientation.add(miInterpolation);

    miInterpolation = new JRadioButtonMenuItem("Bilinear interpolation");
    miInterpolation.setSelected(true);
    miInterpolation.addItemListener(this);
    interpolationGroup.add(miInterpolation);
    mOrientation.add(miInterpolation);

    // figure out how to use map and viewstate for this.
    mAction.add(mOrientation);  // add the appearance menu

    mAction.add(new JSeparator());

    showHeaderAction = new ShowHeaderAction(this);
    miShowHeader = new JMenuItem(showHeaderAction);
    mAction.add(miShowHeader);

    mImage.setMnemonic(KeyEvent.VK_I);
    menus.add(mImage);
    menus.add(mAction);
  }

  protected void buildImageMenu()
  {
    JRadioButtonMenuItem rbMenuItem;
    JImageContent jImageContent = getDefaultJImageContent();
    if (jImageContent != null) {
      String descStr = jImageContent.getDefaultDataset();
      boolean isFirst = true;
      // When there is no default dataset, the first name is selected. isFirst turns false after
      // each pass.
      for (Iterator iter = jImageContent.getImageNames(); iter.hasNext();isFirst = false) {
        String rawImageName = (String)iter.next();
        rbMenuItem = new JRadioButtonMenuItem(rawImageName);
        rbMenuItem.addItemListener(this);
        if ((descStr == null && isFirst) || (descStr != null && descStr.equals(rawImageName))) {
          rbMenuItem.setSelected(true);
        }
        // The group keeps only one dataset selected at a time.
        datasetButtonGroup.add(rbMenuItem);
        mImage.add(rbMenuItem);
      }
    }
  }

  protected double getRangeMin(int orientation)
  {
    return 0.0;
  }

  protected double getRangeMax(int orientation)
  {
    double rangeMax;

    // This just specifies the number of elements in the z axis
    rangeMax = (double)(srcImage.getNumBands() / 1) - 1.0;

    return (rangeMax);
  }

  // All the plane geometric coordinates and texture coordinates
  // azimuth-elevation plane (front face)
  private static final double[] azElCoords = {
    -0.5, 0.5, 0.5,  // A
    0.5, 0.5, 0.5,  // B
    0.5, -0.5, 0.5,  // D
    -0.5, -0.5, 0.5,  // C
  };
  // wavelength-azimuth plane (bottom face)
  private static final double[] wlAzCoords = {
    -0.5, -0.5, 0.5,  //C
    -0.5, -0.5, -0.5, //G
    0.5, -0.5, -0.5, //H
    0.5, -0.5, 0.5   //D
  };
  // wavelength-elevation plane (left face)
  private static final double[] wlElCoords = {
    -0.5, 0.5, 0.5,  //A
    -0.5, 0.5, -0.5, //E
    -0.5, -0.5, -0.5, //G
    -0.5, -0.5, 0.5  //C
  };
  /**
   * The rows are indexed by orientation: 0 = az/el, 1 = wl/az, 2 = wl/el.
   */
  private static final float[][] textureCoords = {
    { // front plane to view
      0.0f, 0.0f, /* bottom left  */
      1.0f, 0.0f, /* bottom right */
      1.0f, 1.0f, /* top right    */
      0.0f, 1.0f  /* top left     */
    },
    { // bottom plane to view
      0.0f, 0.0f, /* bottom left  */
      1.0f, 0.0f, /* bottom right */
      1.0f, 1.0f, /* top right    */
      0.0f, 1.0f  /* top left     */
    },
    { // side plane to view
      0.0f, 0.0f, /* bottom left  */
      1.0f, 0.0f, /* bottom right */
      1.0f, 1.0f, /* top right    */
      0.0f, 1.0f  /* top left     */
    }
  };
  private RenderedOp srcImage;
  private RenderedOp rgbImage;
  private RenderedOp byteImage;
  private JSlider planeSlider = null;
  private JLabel sliderMin = null;
  private JLabel sliderMax = null;
  private JLabel sliderValue = null;
  private JSlider rotXSlider = null;
  private JSlider rotYSlider = null;
  private CubeCanvas3D canvas = null;
  /**
   * An infinite radius keeps the background and the pick behavior active wherever the view is
   * placed.
   */
  protected final BoundingSphere bounds = new BoundingSphere(new Point3d(0.0, 0.0, 0.0), Double.MAX_VALUE);
  private BranchGroup objRoot = null;
  private TransformGroup objTrans = null;
  private Transform3D transform3D = null;
  private TransformGroup objScale = null;
  private Transform3D scale3D = null;
  private TransformGroup zTrans = null;
  private Transform3D zTransform3D = null;
  private Matrix3d rotation = new Matrix3d();
  private Matrix3d rotX = new Matrix3d(), rotY = new Matrix3d();
  // for the plane of the cube
  private QuadArray planeQuadArray = null;
  private Shape3D plane = null;
  private Appearance planeAppearance = null;
  // for the skeleton of the cube
  private IndexedLineStripArray skeleton = null;
  private Shape3D skeletonShape3D = null;
  private Appearance skeletonAppearance = null;
  // for the cursor
  private Appearance cursorAppearance = null;
  private IndexedLineStripArray cursor = null;
  private Shape3D cursorShape3D = null;
  private Transform3D cursorTransform3D = null;
  private TransformGroup cursorTrans = null;
  // For the coordinate axis object
  private Axis axis = null;
  private TransformGroup axisTrans = null;
  private Transform3D axisTransform3D = null;
  protected BandDefinitionDialog bandDefinitionDialog;
  protected AzimuthElevationAction azElAction;
  protected WavelengthElevationAction wlElAction;
  protected WavelengthAzimuthAction wlAzAction;
  protected JMenuItem miDefineBands;
  protected DefineBandsAction defineBandsAction;
  protected JMenuItem miDefineBandRange;
  protected DefineBandRangeAction defineBandRangeAction;
  protected JMenuItem miSaveImage;
  protected SaveImageAction saveImageAction;
  protected PlotSpectrumAction plotSpectrumAction;
  protected JMenuItem miShowHeader;
  protected ShowHeaderAction showHeaderAction;
  private BandRangeDialog bandRangeDialog = null;
  private Point2d pickedPoint = null;
  private PickDrillBehavior drillBehavior = null;
  private static int lastSliderZ = 0;
  private JMenu mImage = new JMenu("Image");
  private ButtonGroup datasetButtonGroup = new ButtonGroup();

  private double maxValue;
  private double minValue;

  private NumberFormat floatFormat = NumberFormat.getNumberInstance();
  protected DragableCoregistrationProxy proxy;

  private static class AzimuthElevationAction
    extends AbstractAction
  {
  private final ImageCubeView imageCubeView;

public AzimuthElevationAction(ImageCubeView imageCubeView) {
    this.imageCubeView = imageCubeView;
    putValue(Action.NAME, "Azimuth-Elevation");
    putValue(Action.SHORT_DESCRIPTION, "Azimuth-Elevation");
    putValue(Action.SMALL_ICON, new ImageIcon(Images.AZIMUTH_ELEVATION));
}

public void actionPerformed(ActionEvent e) {
    JSettingMap map = (JSettingMap)imageCubeView.viewState.getSettings();
    // Only the setting changes here; settingChanged rebuilds the image and texture.
    map.setInt("orientation", 0);
}
}

  private static class WavelengthElevationAction
    extends AbstractAction
  {
  private final ImageCubeView imageCubeView;

public WavelengthElevationAction(ImageCubeView imageCubeView) {
    this.imageCubeView = imageCubeView;
    putValue(Action.NAME, "Wavelength-Elevation");
    putValue(Action.SHORT_DESCRIPTION, "Wavelength-Elevation");
    putValue(Action.SMALL_ICON, new ImageIcon(Images.WAVELENGTH_ELEVATION));
}

public void actionPerformed(ActionEvent e) {
    JSettingMap map = (JSettingMap)imageCubeView.viewState.getSettings();
    map.setInt("orientation", 2);
}
}

  private static class WavelengthAzimuthAction
    extends AbstractAction
  {
  private final ImageCubeView imageCubeView;

public WavelengthAzimuthAction(ImageCubeView imageCubeView) {
    this.imageCubeView = imageCubeView;
    putValue(Action.NAME, "Wavelength-Azimuth");
    putValue(Action.SHORT_DESCRIPTION, "Wavelength-Azimuth");
    putValue(Action.SMALL_ICON, new ImageIcon(Images.WAVELENGTH_AZIMUTH));
}

public void actionPerformed(ActionEvent e) {
    JSettingMap map = (JSettingMap)imageCubeView.viewState.getSettings();
    map.setInt("orientation", 1);
}
}

  private static class DefineBandsAction
    extends AbstractAction
  {
  private final ImageCubeView imageCubeView;

public DefineBandsAction(ImageCubeView imageCubeView) {
    this.imageCubeView = imageCubeView;
    putValue(Action.NAME, "Define Bands");
    putValue(Action.SHORT_DESCRIPTION, "Define Bands");
    putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke('b'));
    putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_B));
}

public void actionPerformed(ActionEvent e) {
    imageCubeView.bandDefinitionDialog.setVisible(true);
}
}

  private static class DefineBandRangeAction
    extends AbstractAction
  {
  private final ImageCubeView imageCubeView;

public DefineBandRangeAction(ImageCubeView imageCubeView) {
    this.imageCubeView = imageCubeView;
    putValue(Action.NAME, "Define Band Range");
    putValue(Action.SHORT_DESCRIPTION, "Define Band Range");
    putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke('r'));
    putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_R));
}

public void actionPerformed(ActionEvent e) {
    imageCubeView.bandRangeDialog.setVisible(true);
}
}

  private static class SaveImageAction
    extends AbstractAction
  {
private final ImageCubeView imageCubeView;
public SaveImageAction(ImageCubeView imageCubeView) {
    this.imageCubeView = imageCubeView;
    putValue(Action.NAME, "Save Image");
    putValue(Action.SHORT_DESCRIPTION, "Save Image");
}

public void actionPerformed(ActionEvent e) {
    JFileChooser cmdDialog = new JFileChooser();
    JFileFilter filter = new JFileFilter();
    filter.addType(".jpg");
    filter.setDescription("JPEG images (*.jpg)");
    cmdDialog.addChoosableFileFilter(filter);
    cmdDialog.setSelectedFile(new File("image.jpg"));
    int returnVal = cmdDialog.showSaveDialog(imageCubeView.frame);
    if(returnVal == JFileChooser.APPROVE_OPTION) {
	String filename = cmdDialog.getSelectedFile().getPath();
	// This saves the processed byteImage, not the 3D canvas.
	JAI.create("filestore", imageCubeView.byteImage, filename, "jpeg", new JPEGEncodeParam());
    }
}
}

  private static class PlotSpectrumAction
    extends AbstractAction
  {
  private final ImageCubeView imageCubeView;

public PlotSpectrumAction(ImageCubeView imageCubeView) {
    this.imageCubeView = imageCubeView;
    WITSResourceBundle.configureAction(this,
	    "imagecubeview.plotspectrum", "Plot Spectrum",
	    null, KeyEvent.VK_P, KeyStroke.getKeyStroke('p'));
    putValue(Action.SMALL_ICON, new ImageIcon(Images.SPECTRUM));
}

public void actionPerformed(ActionEvent evt) {
    imageCubeView.plotSpectrum();
}

}

  private static class ShowHeaderAction
    extends AbstractAction
  {
  private final ImageCubeView imageCubeView;

public ShowHeaderAction(ImageCubeView imageCubeView) {
    this.imageCubeView = imageCubeView;
    WITSResourceBundle.configureAction(this,
	    "imageview.showheader", "Show Header",
	    null, KeyEvent.VK_I, KeyStroke.getKeyStroke('i'));
}

public void actionPerformed(ActionEvent evt) {
    JImageContent jImageContent = imageCubeView.getDefaultJImageContent();
    // The header comes from the first file of dataset 0.
    JDBFile file = (JDBFile)(jImageContent.getDataset(0).getDatasetFile(0).getDataFile());
    imageCubeView.showImageHeader(file);
}
}
}
