package wits.core.downlink.view.image;

import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.media.jai.JAI;
import javax.media.jai.OperationRegistry;
import javax.media.jai.PlanarImage;
import javax.media.jai.RenderedOp;
import javax.media.jai.registry.RIFRegistry;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.vecmath.Point3d;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3d;

import wits.core.Mission;
import wits.core.common.browser.ViewPane;
import wits.core.common.content.Content;
import wits.core.common.debug.Trace;
import wits.core.common.glyph.GlyphCoordinateIJ;
import wits.core.common.glyph.GlyphCoordinateRay;
import wits.core.common.glyph.GlyphCoordinateXYZ;
import wits.core.common.gui.DnDComponent;
import wits.core.common.gui.WITSResourceBundle;
import wits.core.common.gui.WITSStatusBar;
import wits.core.common.math.Misc;
import wits.core.common.math.Ray;
import wits.core.common.state.DefFrame;
import wits.core.common.state.FrameID;
import wits.core.common.view.gen.ViewState;
import wits.core.common.xmlutil.JDBFile;
import wits.core.common.xmlutil.JSettingMap;
import wits.core.common.xmlutil.SettingChangeListener;
import wits.core.downlink.content.JCAHVCameraModel;
import wits.core.downlink.content.JCameraModel;
import wits.core.downlink.content.JImageContent;
import wits.core.downlink.content.JMastCameraModel;
import wits.core.downlink.data.range.RangeMap;
import wits.core.downlink.j3d.terrain.IntersectionPoint;
import wits.core.downlink.jai.CollageDescriptor;
import wits.core.downlink.jai.ImageOp;
import wits.core.downlink.jai.OverlaysDescriptor;
import wits.core.downlink.view.DownlinkView;
import wits.core.downlink.view.imagecube.ImageCubeView;
import wits.core.downlink.wdml.gen.types.CameraFrameID;

/**
 * A MosaicView, which shows a panorama composed of a collage of tiled images
 */
public abstract class MosaicView
extends ImageView
implements ItemListener, ActionListener, SettingChangeListener
{
    //********************************
    // Constants
    //*********************************
    protected static final double AZIMUTH_RANGE = Math.PI * 2.25; // near 0 to 2.25 PI
    protected static final double ELEVATION_RANGE = Math.PI; // -PI/2 to 0 to PI/2
    /**
     * The maximum distance, in site-frame units, between a ray origin and the averaged camera
     * center for the ray to be drawn.
     */
    public final static double RAY_PAN_ORIGIN_SLOP = 0.1;

    //********************************************************
    // Constructors, initialization and destruction
    //********************************************************
    public MosaicView(JFrame parentFrame,
                      Content content,
                      WITSStatusBar statusBar)
    throws Exception
    {
        this(parentFrame,
             content,
             null,
             statusBar);
    }

    public MosaicView(JFrame parentFrame,
                      Content content,
                      ViewState vs,
                      WITSStatusBar statusBar)
    throws Exception
    {
        super(parentFrame,
              content,
              vs,
              statusBar);
        // This runs during superclass construction, before a subclass's own field initializers
        // have run. Overrides must not rely on them.
        createMosaicViewUI();

        // need to set contents of navigator here
        setSelectedContent(null);
    }

    protected abstract void createMosaicViewUI();

    //*********************************************
    // Methods which return view state
    //*********************************************
    public Point getMinAzElPoint() {
        // Returns (0, 0) until the image display exists.
        Point p = new Point(0,0);  // default value
        if (imageDisplay != null)
            p = imageDisplay.getCurrentImageOrigin();
        return p;
    }

    public double getPixelsPerRadAz() {
        double pixelsPerRadAz = 0.0;
        if (panPixelSize != null)
            if (panPixelSize.x != 0.0)
                pixelsPerRadAz = 1.0/panPixelSize.x;
        // The result is 0 until a pixel size is known. At 0.00078125 rad per pixel and zoom 0.5,
        // it is 1280 * 0.5 = 640 pixels per radian.
        return pixelsPerRadAz * getZoom();
    }

    public double getPixelsPerRadEl() {
        double pixelsPerRadEl = 0.0;
        if (panPixelSize != null)
            if (panPixelSize.y != 0.0)
                pixelsPerRadEl = 1.0/panPixelSize.y;
        return pixelsPerRadEl * getZoom();
    }

    //***********
    // transformToView
    //*******************
    /**
     * Takes coordinates and projects to pixel coordinates on screen of this view.
     * Right now, attempts to project 3D point as a line to screen.
     * This only really works if the point is reachable from the camera model,
     * i.e. it is in view.
     */
    public Point2D.Double transformToView(GlyphCoordinateXYZ gc) {
        DefFrame df = getDefFrame();
        if (df == null)
            return null;

        Point3d bXYZ = df.transformToHere(gc.getPoint(), gc.getFrame());
        String dataset = getDataset();

        // If the point can be located on someone's terrain, then backproject into pan image.
        // Otherwise backproject onto sphere.
        Point2D.Double p = backprojectInWedgesToImageDisplay(bXYZ, dataset);
        if (p != null)
            return p;

        p = backprojectOutsideWedgesToImageDisplay(bXYZ, dataset);
        return p;
    }

    /**
     * Converts a point on the sphere, to one in the image display
     */
    protected abstract Point2D.Double transformToImageDisplay(Point2D.Double angles, JImageContent wedge);

    /**
     * Attempts to project a point on the via a 3D line from camera
     * center through the point.  End result is a valid point in image display
     * if the point is reachable to at least one wedge's camera model.
     * The input Point3d is assumed to be relative to the site frame.
     */
    protected abstract Point2D.Double backprojectInWedgesToImageDisplay(Point3d pointInSite,
                                                                        String dataset);

    /**
     * Similar to backprojectInWedgesToImageDisplay, except works on a single wedge.
     */
    protected abstract Point2D.Double backprojectInWedgeToImageDisplay(Point3d pointInSite,
                                                                       String dataset,
                                                                       JImageContent wedge);

    /**
     * Takes a ray, and projects it onto this view as a line.
     * This only really works if the ray is reachable from the camera model,
     * i.e. it is in view. Otherwise, we project onto the sphere.
     */
    public Point2D.Double transformToView(GlyphCoordinateRay gc) {
        DefFrame df = getDefFrame();
        if (df == null)
            return null;

        Point3d orig = df.transformToHere(gc.getOrigin(), gc.getFrame());
        Vector3d dir = df.transformToHere(gc.getDirection(), gc.getFrame());

        Point2D.Double p = null;
        String dataset = getDataset();

        // check to be sure it emanates from near site center
        Point3d center = getAverageC(dataset);
        if (center == null)
            return null;
        // Only rays starting within RAY_PAN_ORIGIN_SLOP of the averaged camera center for the
        // current dataset are drawn. Others give null, and so does a dataset with no CAHV camera
        // center.
        if (center.distance(orig) > RAY_PAN_ORIGIN_SLOP)
            return null;

        // zoom out a bunch, then project it
        Point3d lineEnd = new Point3d(dir);
        // lineEnd = orig + 10000 * dir stands in for a far point along the ray, so backprojection
        // follows the ray's direction. The distance scales with the length of dir.
        lineEnd.scale(10000.0);
        lineEnd.add(orig);
        p = backprojectInWedgesToImageDisplay(lineEnd, dataset);
        if (p != null)
            return p;

        // otherwise, model as a line on the sphere
        Ray r = new Ray(orig, lineEnd);
        p = backprojectOutsideWedgesToImageDisplay(r, dataset);
        return p;
    }

    /**
     * Attempts to project a point on the sphere, by effectively casting
     * a line through the point.  Succeeds if near to a visible wedge.
     */
    protected abstract Point2D.Double backprojectOutsideWedgesToImageDisplay(Point3d p,
                                                                             String dataset);


    protected abstract Point2D.Double backprojectOutsideWedgesToImageDisplay(Ray r,
                                                                             String dataset);

    /**
     * Checks for intersection with terrain in the datasets added in wedges
     */
    public IntersectionPoint intersectRayWithTerrain(DefFrame df, Ray r) {
        IntersectionPoint ip = null, wip = null;
        JImageContent intersectC = null;
        for (int w = 0; w < wedges.size(); w++) {
            try {
                JImageContent currentC =  (JImageContent)wedges.get(w);
                wip = currentC.intersectRayWithTerrain(df, r);
                if (wip != null)
                    intersectResults.add(wip.intersectResult);
                // Every hit's result is appended to intersectResults, not just the winner's. The
                // kept hit is the greatest by IntersectionPoint.compareTo, and a tie keeps the
                // earlier wedge.
                if (wip != null && (ip == null || wip.compareTo(ip) > 0)) {
                    ip = wip;
                    intersectC = currentC;
                }
            } catch (ArrayIndexOutOfBoundsException ex) {
                // Caught if there is a problem intersecting with terrain
                // due to a terrain that is being updated.  No need to warn, since
                // it is not a problem, could be rare concurrency problem.
            }
        }

        if (ip != null) {
            // Fill in the image pixel information of the intersection.
            intersectC.getIntersectionPointPixel(ip);
        }

        return ip;
    }

    // Caching of wedge center to avoid having to recompute
    // each time.  (Requires a recompute only when camera models change in a dataset.)
    protected Point3d getAverageC(String dataset) {
        if (dataset == null)
            return null;
        if (averageC == null)
            averageC = new HashMap();
        // A cached center is returned as is. Callers share this Point3d and must not modify it.
        Point3d c = (Point3d)averageC.get(dataset);
        if (c == null) {
            if (wedges == null)
                return null;
            c = new Point3d();
            JCameraModel cm;
            int wedgeCount=0;
            for (int w = 0; w < wedges.size(); w++) {
                JImageContent w1 =  (JImageContent)wedges.get(w);
                cm = w1.getCameraModelForDataset(dataset);
                // Only centers from JCAHVCameraModel are averaged. Other camera model types are
                // ignored.
                if (cm != null && cm instanceof JCAHVCameraModel) {
                    Point3d c1 = ((JCAHVCameraModel)cm).getC(new Point3d());
                    if (c1 != null) {
                        wedgeCount++;
                        c.add(c1);
                    }
                }
            }
            // A dataset with no CAHV center returns null without caching, so it is tried again on
            // the next call. This check also keeps the scale below from dividing by zero.
            if (wedgeCount == 0)
                return null;
            c.scale(1.0/wedgeCount);
            averageC.put(dataset, c);
        }
        return c;
    }

    //***************************************
    // Methods for handling menu events
    //***************************************
    public void settingChanged(String settingId,
                               JSettingMap settings)
    {
        super.settingChanged(settingId,
                             settings);
        if (settingId.equals("useMaxArea")) {
            // check to see if we need to accommodate large view area because
            // we are too close to PI and there are wedges around the other
            // side of the pano.
            setAngleDisplayRanges(azimuthFrameID);
            recomputeImage(FULL_RECOMPUTE_FLAG);
            retransformAllGlyphReps();
        } else if (settingId.equals("startAngle")) {
            // Order matters here. initializeInternals rebuilds wedges and their areas from the new
            // start angle, and recomputeImage renders that layout. Only then do the angle displays
            // read the rebuilt areas and reset startAngle.
            initializeInternals();
            recomputeImage(FULL_RECOMPUTE_FLAG);
            setAngleDisplayRanges(azimuthFrameID);
            retransformAllGlyphReps();
        } else if (settingId.equals("selectedWedgeToFront")) {
            // The layout is unchanged here, so the displays are refreshed first and the image and
            // glyphs redrawn after.
            setAngleDisplayRanges(azimuthFrameID);
            recomputeImage(FULL_RECOMPUTE_FLAG);
            retransformAllGlyphReps();
        }
    }


    public void itemStateChanged(ItemEvent e) {
        super.itemStateChanged(e);
        // These two items are JCheckBoxMenuItems too, so they must be tested before the generic
        // branch. Their changes go through the settings map, and the redraw happens in
        // settingChanged. The generic branch covers the layer check boxes.
        if (e.getSource().equals((miUseMaxArea))) {
            JSettingMap settings = (JSettingMap)viewState.getSettings();
            useMaxArea = miUseMaxArea.getState();
            settings.setBoolean("useMaxArea", useMaxArea);

        } else if (e.getSource().equals(miSelectedWedgeToFront)) {
            JSettingMap settings = (JSettingMap)viewState.getSettings();
            settings.setBoolean("selectedWedgeToFront",miSelectedWedgeToFront.getState());

        } else if (e.getSource() instanceof JCheckBoxMenuItem) {
            recomputeImage(FULL_RECOMPUTE_FLAG);
        }
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource().equals(miSetStartAngle)) {
            panAngleDialog.setView(this);
            panAngleDialog.setVisible(true);
        }
    }

    //**********************************
    // Methods for performing geometric calculations in this view.
    //***********************************
    /**
     * Answers the 3D position of a video pixel in a mosaic.  Since there may be multiple
     * overlaping wedges in a mosaic, the wedge will be a composite image rendered on
     * top of the background wedge of the site.  Also, the wedge dataset assumed will
     * be the background wedge's dataset.  Returns null if there is no terrain here.
     */
    public abstract Point3f getXYZ(int videoX, int videoY);

    /**
     * Answers the unit normal of a video pixel in a mosaic.  Since there may be multiple
     * overlaping wedges in a mosaic, the wedge will be a composite image rendered on
     * top of the background wedge of the site.  Also, the wedge dataset assumed will
     * be the background wedge's dataset.  It will be possible that normals for
     * pixels overlapping wedges be asked for, in which case, values for the base wedge
     * should be supplied.  But, to ensure continuous function, you should supply a pixel
     * that is outside one or more wedges!  Returns null if there is no terrain here.
     */
    public abstract double [] getNormal(double [] copyInto, int videoX, int videoY);


    //********************
    // Wedge visibility methods
    //*********************
    /**
     * Sets the current active wedge to be the wedge at the specified pixel,
     * in view coordinates.
     */
    public abstract void setSelectedWedge(Point p);

    //********************************************
    //  Destruction
    //*******************************************

    public void destroy() {
        super.destroy();
        panImage = null;
        if (wedges != null)
            wedges.clear();
        if (wedgeAreas != null)
            wedgeAreas.clear();
        if (layers != null)
            layers.clear();
        if (layerMenuItems != null)
            layerMenuItems.clear();

        if (panAngleDialog != null) {
            panAngleDialog.setVisible(false);
            // The dialog is hidden and detached from this view and its browser before being
            // dropped.
            panAngleDialog.setView(null);
            panAngleDialog.setBrowser(null);
            panAngleDialog = null;
        }
    }

    //*******************************************
    // information on contents, view generated
    //********************************************
    public Image getSnapshotImage() {
        // render the whole view into an image with the repaint policy temporarily reset
        int mipLevel = imageDisplay.getRepaintPolicy();
        // The capture uses repaint policy 0, and the previous policy is restored afterwards.
        imageDisplay.setRepaintPolicy(0);
        BufferedImage bImage =
            new BufferedImage(getWidth(),
                              getHeight(),
                              BufferedImage.TYPE_INT_RGB);

        // The image is sized to the component. A zero width or height makes BufferedImage throw
        // IllegalArgumentException.
        this.print(bImage.getGraphics());
        imageDisplay.setRepaintPolicy(mipLevel);
        return bImage;
    }

    //*******************************************
    // Things done to be built into the view
    //****************************************
    public ViewState createBasicViewState(Content content,
                                          Class viewClass)
    {
        ViewState vs = super.createBasicViewState(content,
                                                  viewClass);
        JSettingMap settings = (JSettingMap)vs.getSettings();
        // The listener is removed while defaults are written, so these writes do not call back
        // into settingChanged. It is registered again below. The defaults are zoom 0.5 and start
        // angle PI.
        settings.removeSettingChangeListener(this);
        settings.setFloat("zoom", 0.5f);
        settings.setDouble("startAngle", Math.PI);
        useMaxArea = false;
        settings.setBoolean("useMaxArea", useMaxArea);
        settings.setBoolean("selectedWedgeToFront", false);
        settings.addSettingChangeListener(this,
                                          false,
                                          null,
                                          false);
        vs.setSettings(settings);
        return vs;
    }

    public static double TWO_PI = Math.PI * 2;

    /**
     * Notification that the ViewPane has changed.  There should be
     * little or no need to override this method, except in the
     * very rare case in which a View is being built to
     * "cannibalize" some other View's state.
     */
    public void setViewPane(ViewPane browser) {
        super.setViewPane(browser);
    }

    //*********************************************
    // Information about the view
    //*********************************************
    public String getDefaultTitle() {
        // The count uses the singular form for exactly one wedge, or none.
        return super.getDefaultTitle() + " (" + dcc.getContentCount() + (dcc.getContentCount() > 1 ? " wedges)" : " wedge)");
    }

    /**
     * True azimuth range of image (this could be always 2PI, but
     * then RemoteScience displays could not ever line up with ImageView.)
     * Needs to be in radians.
     */
    public double getAzimuthRange() {
        return AZIMUTH_RANGE;
    }

    /**
     * True elevation range of image (should be PI, because of
     * pi/2 at top and -pi/2 at bottom.)
     * Needs to be in radians.
     */
    public double getElevationRange() {
        return ELEVATION_RANGE;
    }

    public int getNumPanoramaBands() {
        int numBands = 0;
        if (wedges != null) {
            float zoom = ((JSettingMap)viewState.getSettings()).getFloat("zoom");
            // Returns the largest band count among the wedges at the current zoom, or 0 when there
            // are none.
            for (int w = 0; w < wedges.size(); w++) {
                RenderedOp wedgeImage = getArithmeticImage((JImageContent)wedges.get(w), zoom);
                if (wedgeImage != null) {
                    int bands = wedgeImage.getNumBands();
                    if (numBands < bands)
                        numBands = bands;
                }
            }
        }
        return numBands;
    }

    /**
     * Returns the wedge selected in this view
     */
    public JImageContent getSelectedWedge() {
        JImageContent selectedContent = null;
        // Returns null for -1, for an index beyond the current wedges, or when there are no
        // wedges.
        if (wedges != null &&
            wedges.size() > 0 &&
            selectedWedgeIndex >= 0 &&
            selectedWedgeIndex < wedges.size()) {

            selectedContent = (JImageContent)wedges.get(selectedWedgeIndex);
        }
        return selectedContent;
    }

    public Rectangle getWedgeArea(JImageContent wedge) {
        return wedgeAreas.get(wedge);
    }

    /**
     * If an Image has a JDB file, returns it.
     */
    public JDBFile getImageJDBFile() {
        JImageContent wedgeContent = getDefaultJImageContent();
        // With no wedge selected (index -1), the default image content is used.
        if (selectedWedgeIndex >= 0)
            wedgeContent = (JImageContent)wedges.get(selectedWedgeIndex);
        return wedgeContent.getCorrespondingJDBFile();
    }


    protected boolean checkDrop(MouseEvent e,
                                DnDComponent component,
                                Object dragObject) {
        return super.checkDrop(e, component, dragObject);
    }

    // Initialize some values on construction or from
    // viewstate restore.
    protected void initializeInternals() {
        super.initializeInternals();
        if (statusBar != null)
            statusBar.setMessage(WITSResourceBundle.getMessage("panoramaview.layoutpanorama","Laying out panorama..."));
        JSettingMap settings = (JSettingMap)viewState.getSettings();

        // compute minimum pan angle, set it to be the left side of this view
        layers = new Vector();
        wedges = new Vector();
        // The pixel size must exist before computePanDimensions divides by it. Both areas must
        // exist before panArea is picked from them.
        computePanPixelSize();
        computePanDimensions();
        useMaxArea = settings.getBoolean("useMaxArea");
        if (useMaxArea)
            panArea = maxPanoramaArea;
        else
            panArea = minPanoramaArea;

        Trace.assertTrue(panArea != null);

        // Collect wedges and assign each a layer by instrument name
        synchronized (contents) {
            for (Content content : (Set<Content>)contents) {
                Trace.assertTrue(content instanceof JImageContent);
                JImageContent wedge = (JImageContent)content;
                wedges.add(wedge);
                String instrumentName = wedge.getInstrumentName();
                boolean foundLayer = false;
                // A layer index is the order in which an instrument name first appears. This
                // matches the order in which buildLayerMenu creates its check boxes. Sorting
                // wedges afterwards does not change any assigned layer.
                for (int i = 0; i < layers.size(); i++) {
                    if (instrumentName.equals((String)layers.get(i))) {
                        foundLayer = true;
                        wedge.setLayer(i);
                        break;
                    }
                }
                if (!foundLayer) {
                    layers.add(instrumentName);
                    wedge.setLayer(layers.size() - 1);
                }
            }
        }

        // The sort uses the wedges' natural ordering, so JImageContent must be Comparable.
        // selectedWedgeIndex and the other wedge indices refer to this sorted order.
        Collections.sort(wedges);
        buildLayerMenu();
    }

    protected void setAngleDisplayRanges(FrameID azimuthFrameID) {
        JSettingMap settings = (JSettingMap)viewState.getSettings();
        Mission mission = Mission.getMission();

        if (azimuthDisplay != null) {

            // This replaces the startAngle set by computePanDimensions with the left edge of the
            // wedge that has the smallest x in wedgeAreas. Both wedges and wedgeAreas must already
            // be built.
            startAngle = findMinPanAngleOfLeftmostWedge();
            computeMinMaxAzimuth();

            int min = minAzimuth;
            int max = maxAzimuth;
            if (!azimuthFrameID.equals(mission.getFrameIDRepository().getSiteFrameID())) {
                double siteRotation = getDefaultJImageContent().getAzimuthWrtNorth();
                // Outside the site frame, the azimuth limits are shifted by the site's rotation,
                // truncated to whole degrees. A rotation of 0.5 rad (28.65 degrees) moves limits
                // 10..200 to -18..172.
                min -= (int)Math.toDegrees(siteRotation);
                max -= (int)Math.toDegrees(siteRotation);
            }

            // With value = min and extent = max - min, the model spans its whole range.
            // DefaultBoundedRangeModel throws IllegalArgumentException if max < min.
            DefaultBoundedRangeModel model =
                new DefaultBoundedRangeModel(min, max-min, min, max);

            azimuthDisplay.setRange(model);
            azimuthDisplay.repaint();
        }

        if (elevationDisplay != null) {
            computeMinMaxElevation();

            DefaultBoundedRangeModel model =
                new DefaultBoundedRangeModel(minElevation, maxElevation-minElevation, minElevation, maxElevation);

            elevationDisplay.setRange(model);
            elevationDisplay.repaint();
        }
    }

    protected abstract void computeMinMaxAzimuth();
    protected abstract void computeMinMaxElevation();

    protected void buildLayerMenu() {
        mLayers = new JMenu("Show Layers");
        layerMenuItems = new Vector();
        for (int i = 0; i < layers.size(); i++) {
            // Every layer starts visible. Toggling one reaches itemStateChanged's generic branch,
            // which redraws.
            JCheckBoxMenuItem lmi = new JCheckBoxMenuItem((String)layers.get(i),
                                                          true);
            mLayers.add(lmi);
            layerMenuItems.add(lmi);
            lmi.addItemListener(this);
        }
    }

    protected void createImageDisplay(PlanarImage image) {
        imageDisplay = new PanoramaImageDisplay(this, image);
    }

    protected abstract RenderedOp getRGBImage(int quality);

    protected void computePanDimensions() {
        JSettingMap settings = (JSettingMap)viewState.getSettings();
        // Compute maximum panoramic view.
        int totalPixelsInPan =
            (int)(AZIMUTH_RANGE / panPixelSize.getX());
        int totalPixelsInTilt =
            (int)(ELEVATION_RANGE / panPixelSize.getY());

        maxPanoramaArea =
            new Rectangle(0, 0, totalPixelsInPan, totalPixelsInTilt);

        // Compute minimum size of mosaic based on wedges' pan and tilt angles.
        startAngle = findClosestMinPanAngleLeft(settings.getDouble("startAngle"));
        wedgeAreas = new Hashtable();
        minPanoramaArea = null;
        synchronized (contents) {
            for (Content content : (Set<Content>)contents) {
                Trace.assertTrue(content instanceof JImageContent);
                JImageContent wedge = (JImageContent)content;

                double minPan = wedge.getCenterMinPanAngleLeft();
                double panRange = wedge.getCenterDeltaPanAngleLeft();
                double minTilt = wedge.getMinTiltAngleLeft();
                double tiltRange = wedge.getDeltaTiltAngleLeft();
                // Horizontal position is the wrapped angular distance from startAngle divided by
                // the radians per pixel. Because startAngle was snapped to one wedge's left edge,
                // that wedge lands at or just right of x = 0.
                int minSnapX = (int)(Misc.convertTo0To2PI(minPan - startAngle) / panPixelSize.getX());
                // Zero tilt sits at the middle row of the full panorama, and the wedge's minimum
                // tilt is added as a signed pixel offset from there. With 0.00078125 rad per
                // pixel, totalPixelsInTilt is 4021, the middle is 2010, and a minimum tilt of -0.2
                // rad gives 2010 - 256 = 1754. The cast truncates toward zero.
                int minSnapY = totalPixelsInTilt/2 + (int)(minTilt / panPixelSize.getY());
                int widthSnap = (int)(panRange / panPixelSize.getX());
                int heightSnap = (int)(tiltRange / panPixelSize.getY());
                Rectangle r = new Rectangle(minSnapX, minSnapY, widthSnap, heightSnap);
                wedgeAreas.put(wedge, r);
                if (minPanoramaArea == null)
                    minPanoramaArea = new Rectangle(r);
                else
                    minPanoramaArea = minPanoramaArea.union(r);
            }

            if (minPanoramaArea != null)
                maxPanoramaArea.x = minPanoramaArea.x;

        }
        // expand area to allow space for error in pan on wedges
        minPanoramaArea.width += 50;
        minPanoramaArea.height += 50;
    }

    protected void computePanPixelSize() {
        JImageContent wedge = getDefaultJImageContent();
        // Compute default sizes in azimuth and elevation for this wedge
        double azRange = wedge.getCenterDeltaPanAngleLeft();
        double elRange = wedge.getDeltaTiltAngleLeft();
        double widthRad = azRange / wedge.getWidth();
        double heightRad = elRange / wedge.getHeight();
        panPixelSize = new Point2D.Double(widthRad, heightRad);
    }

    protected double findClosestMinPanAngleLeft(double heading) {
        // Find minimum angle difference between heading and wedge starting angles.
        // Smallest angle remaining is the starting angle, from which pixel
        // offsets will be positive.
        double minOffsetAngleLeft = heading;
        double smallestDiffAngle = Double.MAX_VALUE;
        synchronized (contents) {
            for (Content content : (Set<Content>)contents) {
                Trace.assertTrue(content instanceof JImageContent);
                JImageContent wedge = (JImageContent)content;
                double diff = Misc.angleBetween(wedge.getCenterMinPanAngleLeft(), heading);
                if (smallestDiffAngle > diff) {
                    smallestDiffAngle = diff;
                    minOffsetAngleLeft = wedge.getCenterMinPanAngleLeft();
                }
            }
        }
        // Initial minimum angle is left pan
        return Math.toRadians(Math.floor(Math.toDegrees(minOffsetAngleLeft)));
    }

    public double findMinPanAngleOfLeftmostWedge() {
        double left = 0;
        // The leftmost wedge is the one with the smallest x. Ties keep the earliest wedge, and the
        // result is 0 when there are no wedges.
        int min = Integer.MAX_VALUE;
        for (int w = 0; w < wedges.size(); w++) {
            JImageContent wedge =  (JImageContent)wedges.get(w);
            Rectangle r = wedgeAreas.get(wedge);
            if (r.x < min) {
                min = r.x;
                left = wedge.getCenterMinPanAngleLeft();
            }
        }
        return left;
    }

    public Rectangle translateToPanOrigin(Rectangle r) {
        Rectangle panRect = new Rectangle(r);
        JSettingMap settings = (JSettingMap)viewState.getSettings();
        // The setting is re-read on each call, and the useMaxArea field is updated as a side
        // effect.
        useMaxArea = settings.getBoolean("useMaxArea");
        // Rectangles are shifted into the active area's coordinates. A wedge at x 1200 in an area
        // starting at 1150 moves to x 50. Negative results are clamped to 0 with a warning.
        if (!useMaxArea) {
            panRect.x -= minPanoramaArea.x;
            if (panRect.x < 0) {
                panRect.x = 0;
                Trace.warning("Negative x translation of wedge in panorama");
            }
            panRect.y -= minPanoramaArea.y;
            if (panRect.y < 0) {
                panRect.y = 0;
                Trace.warning("Negative y translation of wedge in panorama");
            }
        } else {
            panRect.x -= maxPanoramaArea.x;
            if (panRect.x < 0) {
                panRect.x = 0;
                Trace.warning("Negative x translation of wedge in panorama");
            }
            panRect.y -= maxPanoramaArea.y;
            if (panRect.y < 0) {
                panRect.y = 0;
                Trace.warning("Negative y translation of wedge in panorama");
            }
        }
        return panRect;
    }

    protected String getViewInfoText() {
        if (tiledImage != null && srcImage != null) {
            return "<p><b>Image Size</b><hr>width, height: "
                   + (int)(tiledImage.getWidth() / getZoom()) + "," + (int)(tiledImage.getHeight() / getZoom())
                   + "<br>bands: " + srcImage.getNumBands() + "</p>";
        }
        return "";
    }

    public void coregisterWith(DownlinkView coregView) {
        // Build a vector of the input images.
        boolean altered = false;
        CameraFrameID cfid = null;
        if (coregView instanceof MosaicView) {
            // The user is always asked before coregistering with another mosaic. For a single
            // image or cube, the user is asked only when its left camera model is a
            // JMastCameraModel. Declining returns with nothing added.
            if (!askUserWhetherToProceedWithLengthyCoregistration())
                return;

            MosaicView mosaicView = (MosaicView)coregView;
            for (int i = 0; i < mosaicView.wedges.size(); i++) {
                JImageContent ic = (JImageContent)mosaicView.wedges.get(i);
                // Contents already overlaid are skipped. Repeating coregistration with the same
                // view adds nothing and leaves altered false, so nothing is rebuilt.
                if (!overlayImageContents.contains(ic)) {
                    RenderedOp src = ((MosaicView)coregView).getArithmeticImage(ic,
                                                                                1.0f);
                    // Each source is tagged as 12 bits per pixel before ImageOp.formatByte
                    // converts it to bytes.
                    src.setProperty("bitsperpixel", new Integer(12));
                    RenderedOp dst = ImageOp.formatByte(src);
                    overlayImageContents.add(ic);
                    overlayImageSources.add(dst);

                    // Remember camera model we are trying to scale with
                    cfid = ((MosaicView)coregView).getCameraFrameID();
                    altered = true;
                }
            }

        } else if (coregView instanceof ImageView) {
            JImageContent ic = ((ImageView)coregView).getDefaultJImageContent();
            if (ic.getLeftCameraModel() instanceof JMastCameraModel) {
                if (!askUserWhetherToProceedWithLengthyCoregistration())
                    return;
            }

            // Do I have an image of this type already?
            if (!overlayImageContents.contains(ic)) {
                RenderedOp src = ((ImageView)coregView).opSinkImage;
                src.setProperty("bitsperpixel", new Integer(12));
                RenderedOp dst = ImageOp.formatByte(src);
                overlayImageSources.add(dst);
                overlayImageContents.add(ic);

                // Remember camera model we are trying to scale with
                cfid = ((ImageView)coregView).getCameraFrameID();
                altered = true;
            }
        } else if (coregView instanceof ImageCubeView) {
            JImageContent ic = ((ImageCubeView)coregView).getDefaultJImageContent();
            if (ic.getLeftCameraModel() instanceof JMastCameraModel) {
                if (!askUserWhetherToProceedWithLengthyCoregistration())
                    return;
            }

            if (!overlayImageContents.contains(ic)) {
                RenderedOp src = ((ImageCubeView)coregView).getByteImage();

                src.setProperty("bitsperpixel", new Integer(12));

                RenderedOp dst = ImageOp.formatByte(src);
                overlayImageSources.add(dst);
                overlayImageContents.add(ic);
                // Remember camera model we are trying to scale with
                cfid = ((ImageCubeView)coregView).getCameraFrameID();
                altered = true;
            }
        }

        // Overlay component RenderedOps onto each wedge
        if (altered) {
            // Every wedge's overlay is rebuilt from the full accumulated lists. cfid comes from
            // the last view whose content was added.
            for (int i = 0; i < wedges.size(); i++) {
                JImageContent bic = (JImageContent)wedges.get(i);
                RenderedOp src =
                    ImageOp.CAHVCoregistrationOverlay(overlayImageSources,
                                                      overlayImageContents,
                                                      bic,
                                                      cfid,
                                                      false);

                overlayOntoWedge(src, bic);
                setOverlayScaling(bic, true);
            }                
            // The redraw is queued on the Swing event thread rather than run during this call.
            SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        recomputeImage(FULL_RECOMPUTE_FLAG);
                    }
                });
        }
    }

    public void recomputeImage(int imageNumber) {
        tiledImage = getRGBImage(imageNumber);
        super.recomputeImage(imageNumber);
    }

    //****************************************************
    //  Methods for overlaying on the JImageContents
    //*****************************************************
    protected void overlayOntoWedge(RenderedOp overlay, JImageContent wedge) {
        overlayImages.put(wedge, overlay);
    }

    protected RenderedOp getWedgeOverlay(JImageContent wedge) {
        if (overlayImages == null)
            return null;
        return overlayImages.get(wedge);
    }

    /**
     * Stores whether to scale the overlay image based on the data
     * values or not for a given wedge.  If set to true, than if the
     * wedge is zoomed or panned, the overlay is correspondingly
     * altered.  If it is set to false, the overlay pans only with the
     * wedge and is never scaled in value.
     */
    protected void setOverlayScaling(JImageContent wedge, boolean scaling) {
        if (overlayScaling == null)
            overlayScaling = new Hashtable();
        overlayScaling.put(wedge, new Boolean(scaling));
    }

    protected boolean getOverlayScaling(JImageContent wedge, boolean defaultScaling) {
        if (overlayScaling == null)
            overlayScaling = new Hashtable();
        Boolean scaling = (Boolean)overlayScaling.get(wedge);
        // Wedges never given a setting get the caller's default.
        if (scaling == null)
            return defaultScaling;
        else
            return scaling.booleanValue();
    }

    protected void clearWedgeOverlays() {
        if (overlayImages != null)
            overlayImages.clear();
    }

    public void clearOverlay() {
        clearWedgeOverlays();
        super.clearOverlay();
    }

    public void overlayRange() {
        clearWedgeOverlays();
        this.overlayImage = null;
        overlayImageContents.clear();
        overlayImageSources.clear();

        // Existing overlays are cleared before this check, so refusing a right-eye view still
        // leaves it without overlays.
        if (getCameraFrameID() == CameraFrameID.RIGHT) {
            JOptionPane.showMessageDialog(this, WITSResourceBundle.getMessage("imageview.nooverlayrightimage","Overlay of range/elevation only supported on left eye images."), "Overlay range/elevation error", JOptionPane.ERROR_MESSAGE);
            return;
        }

        for (int i = 0; i < wedges.size(); i++) {
            JImageContent wedge = (JImageContent)wedges.get(i);
            RangeMap rm = wedge.getCorrespondingRangeMap();
            if (rm != null) {
                RenderedOp i1 = getArithmeticImage(wedge, 1.0f);
                RenderedOp overlay = rm.createOverlayImage(i1,
                                                           0);
                overlayOntoWedge(overlay, wedge);
                setOverlayScaling(wedge, true);
            } else {
                JOptionPane.showMessageDialog(this,
                                              WITSResourceBundle.getMessage("imageview.norangemapforoverlay","This image does not have a range map to overlay."),
                                              "Overlay range/elevation error",
                                              JOptionPane.ERROR_MESSAGE);
                return;
            }
        }
        recomputeImage(FULL_RECOMPUTE_FLAG);
    }

    protected void overlayRangeOrElevation(final int emode) {
        clearWedgeOverlays();
        this.overlayImage = null;
        overlayImageContents.clear();
        overlayImageSources.clear();

        if (getCameraFrameID() == CameraFrameID.RIGHT) {
            JOptionPane.showMessageDialog(this, WITSResourceBundle.getMessage("imageview.nooverlayrightimage","Overlay of range/elevation only supported on left eye images."), "Overlay range/elevation error", JOptionPane.ERROR_MESSAGE);
            return;
        }

        for (int i = 0; i < wedges.size(); i++) {
            JImageContent wedge = (JImageContent)wedges.get(i);
            RangeMap rm = wedge.getCorrespondingRangeMap();
            if (rm != null) {
                RenderedOp i1 = getArithmeticImage(wedge, 1.0f);
                RenderedOp overlay = rm.createOverlayImage(i1, emode);
                overlayOntoWedge(overlay, wedge);
                setOverlayScaling(wedge, true);
            } else {
                JOptionPane.showMessageDialog(this,
                                              WITSResourceBundle.getMessage("imageview.norangemapforoverlay","This image does not have a range map to overlay."),
                                              "Overlay range/elevation error",
                                              JOptionPane.ERROR_MESSAGE);
                return;
            }
        }
        recomputeImage(FULL_RECOMPUTE_FLAG);
    }

    protected void buildImageMenu() {
        // Get a list of all the image names from all the wedges.
        Vector imageNames = new Vector();
        for (JImageContent wedge : (Vector<JImageContent>)wedges) {
            for (Iterator iNames = wedge.getImageNames(); iNames.hasNext();) {
                String name = (String)iNames.next();
                if (!imageNames.contains(name))
                    imageNames.add(name);
            }
        }

        // Sort image names and add them as action listeners
        Collections.sort(imageNames);
        for (String name : (Vector<String>)imageNames) {
            JMenuItem item =
                new JMenuItem(new SelectImageAction(this,name));
            mImage.add(item);
        }
    }

    //********************
    // Member variables
    //*********************
    protected double startAngle = 0.0;

    protected PanoramaAngleDialog panAngleDialog;

    protected Rectangle maxPanoramaArea;
    protected Rectangle minPanoramaArea;
    protected Rectangle panArea;
    protected Hashtable<JImageContent, Rectangle> wedgeAreas;
    protected Map panWedgeAreas;
    protected double heading;
    protected int minElevation, maxElevation, minAzimuth, maxAzimuth;
    protected boolean useMaxArea;
    protected Vector wedges;
    protected int selectedWedgeIndex = -1;
    protected Point2D.Double panPixelSize;
    protected RenderedOp panImage;
    protected Map<JImageContent, RenderedOp> overlayImages = new Hashtable();
    protected Map overlayScaling;
    protected Vector layers;
    protected Vector layerMenuItems;
    protected JMenu mLayers;
    protected JCheckBoxMenuItem miUseMaxArea;
    protected JMenuItem miSetStartAngle;
    protected JCheckBoxMenuItem miSelectedWedgeToFront;

    // Caches the averaged camera center per dataset.
    protected Map averageC = null;

    // Register the overlays and collage JAI operators.
    static {
        // This runs once when the class loads, so "overlays" and "collage" are available in the
        // default JAI registry before any view builds its image chain.
        OperationRegistry registry = JAI.getDefaultInstance().getOperationRegistry();
        OverlaysDescriptor overlaysDescriptor = new OverlaysDescriptor();
        registry.registerDescriptor(overlaysDescriptor);
        RIFRegistry.register(registry,
                             "overlays",
                             "jpl",
                             overlaysDescriptor);
        CollageDescriptor cd = new CollageDescriptor();
        registry.registerDescriptor(cd);
        RIFRegistry.register(registry,
                             "collage",
                             "jpl",
                             cd);
    }

    /**
     * Takes coordinates and projects to pixel coordinates on screen of this view.
     */
    public Point2D.Double transformToView(GlyphCoordinateIJ gc) {
        Point2D.Double p = null;

        // check for matching JDB file
        JDBFile jdbFile = gc.getImageContentDBFile();
        if (wedges == null || jdbFile == null)
            return null;
        for (int w = 0; w < wedges.size(); w++) {
            JImageContent wedge = (JImageContent)wedges.get(w);
            // A wedge matches only if it has the same JDB file and this view's camera frame. The
            // first match wins.
            if (jdbFile.equals(wedge.getCorrespondingJDBFile()) &&
                gc.getCameraFrame().equals(getCameraFrameID())) {

                getDataset();
                Point coord = gc.getPixel();
                // The 0.5 offset targets the pixel center, so pixel (10, 20) maps from (10.5,
                // 20.5).
                p = transformToImageDisplay(new Point2D.Double(coord.x + 0.5, coord.y + 0.5), wedge);
                break;
            }
        }
        return p;
    }

    protected abstract double calculateStartingAzimuth();
}
