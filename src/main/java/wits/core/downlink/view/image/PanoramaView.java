/*
 * Builds and queries a panorama made of image wedges placed side by side on a shared
 * azimuth/elevation pixel grid. getRGBImage scales each wedge into panorama space, records its
 * rectangle in panWedgeAreas and combines the results into panImage and overlayImage with JAI.
 * transformToImageDisplay and the back-projection methods read that map, so they return null until
 * an image has been built. getXYZ, getNormal and setSelectedWedge take a panorama point and use
 * the first wedge whose translated area contains it. The azimuth and elevation limits come from
 * the heading, startAngle, panPixelSize and the chosen min or max area.
 */
package wits.core.downlink.view.image;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.image.renderable.ParameterBlock;
import java.util.HashMap;

import javax.media.jai.ImageLayout;
import javax.media.jai.JAI;
import javax.media.jai.RenderedOp;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.vecmath.Point3d;
import javax.vecmath.Point3f;

import wits.core.common.content.Content;
import wits.core.common.debug.Trace;
import wits.core.common.glyph.FeatureGlyph;
import wits.core.common.glyph.FootprintGlyph;
import wits.core.common.glyph.Glyph;
import wits.core.common.glyph.PointOfInterestGlyph;
import wits.core.common.glyph.RulerGlyph;
import wits.core.common.glyph.TargetGlyph;
import wits.core.common.gui.WITSResourceBundle;
import wits.core.common.gui.WITSStatusBar;
import wits.core.common.math.Misc;
import wits.core.common.math.Ray;
import wits.core.common.view.gen.ViewState;
import wits.core.common.xmlutil.JSettingMap;
import wits.core.downlink.content.JImageContent;
import wits.core.downlink.jai.ImageOp;

/**
 * Mosaic view whose wedges share one angular pixel grid; panPixelSize holds radians per panorama
 * pixel in x (azimuth) and y (elevation).
 */
public class PanoramaView extends MosaicView  
{
    public PanoramaView(final JFrame frame, final Content content, final WITSStatusBar s)
        throws Exception
    {
        super(frame, content, s);
    }

    public PanoramaView(final JFrame frame, final Content content, final ViewState vd, final WITSStatusBar s)
        throws Exception
    {
	super(frame, content, vd, s);
    }


    /**
     * Only target, point-of-interest, footprint, feature and ruler glyphs are drawn here; any
     * other glyph type is refused.
     */
    protected boolean acceptsGlyph(final Glyph g)
    {
        return (g instanceof TargetGlyph                || 
                g instanceof PointOfInterestGlyph       ||
                g instanceof FootprintGlyph             ||
                g instanceof FeatureGlyph               ||
                g instanceof RulerGlyph);
    }


    /**
     * Adds the wedge actions to the Action menu, with this view as their listener; the "bring to
     * front" checkbox starts from the stored selectedWedgeToFront setting.
     */
    protected void createMosaicViewUI()
    {
        mAction.addSeparator();
        JMenuItem miOpenWedge = new JMenuItem(openSelectedWedgeAction);
        mAction.add(miOpenWedge);
        miSetStartAngle = new JMenuItem("Set Start Angle");
        mAction.add(miSetStartAngle);
        miSetStartAngle.addActionListener(this);
        boolean s = 
            ((JSettingMap) viewState.getSettings()).getBoolean("selectedWedgeToFront");
        miSelectedWedgeToFront = new JCheckBoxMenuItem("Bring selected wedge to front",
                                                       s);
        miSelectedWedgeToFront.addItemListener(this);
        mAction.add(miSelectedWedgeToFront);
        miUseMaxArea = 
            new JCheckBoxMenuItem("Show full area", useMaxArea);
        miUseMaxArea.addItemListener(this);
        mAction.add(miUseMaxArea);
        // The layers submenu is added only if it is not already in the menu, so it does not appear
        // twice.
        if (! mAction.isMenuComponent(mLayers))
            mAction.add(mLayers);
        // The clear, range and elevation overlay items are taken out, so those overlays cannot be
        // chosen in a panorama.
        mAction.remove(miClearOverlay);
        mAction.remove(miOverlayRange);
        mAction.remove(miOverlayElevation);

        // The angle dialog gets this view before setAngleDisplayRanges runs for the azimuth frame.
        panAngleDialog = new PanoramaAngleDialog(this, null);
        panAngleDialog.setView(this);

        setAngleDisplayRanges(azimuthFrameID);

        // Don't allow it in a panoramaview
        showMissionStateAction.setEnabled(false);
    }


    /**
     * Tries the selected wedge first. With "bring to front", getRGBImage moves it to index 0,
     * which the overlay-type mosaic paints on top. The other wedges are then tried in list order,
     * and the first non-null hit wins. The result is null when no wedge contains the point or when
     * wedges is null.
     */
    protected Point2D.Double backprojectInWedgesToImageDisplay
    (final Point3d world, final String frameID)
    {
        JImageContent c = getSelectedWedge();
        if (c != null)
        {
            Point2D.Double p = backprojectInWedgeToImageDisplay(world, frameID, c);
            if (p != null)
                return p;
        }

        if (wedges != null)
        {
            for (int i=0; i < wedges.size(); i++)
            {
                c = (JImageContent) wedges.get(i);
                Point2D.Double p = backprojectInWedgeToImageDisplay(world, frameID, c);
                if (p != null)
                    return p;
            }
        }
        else
        {
            return null;
        }
        return null;
    }



    /**
     * Builds a ray from the averaged camera centre to the world point and passes it to the ray
     * version; there is no result without an average centre.
     */
    protected Point2D.Double backprojectOutsideWedgesToImageDisplay
    (final Point3d world, final String frameID)
    {
        Point3d avgC = getAverageC(frameID);
        if (avgC == null)
            return null;

        return backprojectOutsideWedgesToImageDisplay(new Ray(avgC, world), frameID);
    }



    /**
     * The point is projected into the wedge's own pixel space and kept only if it lies in the
     * half-open range [0,width) x [0,height).
     */
    protected Point2D.Double backprojectInWedgeToImageDisplay
    (final Point3d world, final String frameID, JImageContent c)
    {
        Point2D.Double p = c.backproject(world, frameID);
        if (p == null)
        {
            return null;
        }
        
        if (!(new Rectangle(0,0,c.getWidth(), c.getHeight())).contains(p))
        {
            return null;
        }
        // Passes a fresh point because transformToImageDisplay changes its argument in place.
        return transformToImageDisplay(new Point2D.Double(p.x, p.y), c);
    }



    /**
     * Places a ray that misses every wedge on the panorama grid by its angles. It returns null
     * when the ray does not start within 0.1 of the averaged camera centre, when there is no
     * display, or when the point falls inside a wedge area, which the in-wedge path handles.
     */
    protected Point2D.Double backprojectOutsideWedgesToImageDisplay
    (final Ray ray, final String frameID)
    {
        Point3d avgC = getAverageC(frameID);
        if (avgC == null)
            return null;

        if (avgC.distance(ray.getOrigin()) > .1)
            return null;

        if (imageDisplay == null)
            return null;

        Point currentOrigin = imageDisplay.getCurrentImageOrigin();

        // Find azimuth in local azimuth frame
        // minAzimuth, maxAzimuth are in panoview coordinates
        double minAz = Math.toRadians(minAzimuth);
        double minEl = Math.toRadians(-maxElevation);
        // The ray azimuth is shifted by the heading into the panorama frame and wrapped to [0,
        // 2π). Elevation is taken as π/2 minus the ray's value and clamped to half the elevation
        // range on either side.
        double az = Misc.convertTo0To2PI(ray.getAz() + heading); 
        double el = Misc.clamp( (.5 * Math.PI - ray.getEl()), 
				-.5 * getElevationRange(), 
				.5  * getElevationRange());
        // The positive azimuth difference lets a point just before the start wrap to the far end.
        // Example: minAz 350°, az 10° gives 20° = 0.349 rad, which is 349 pixels at 0.001 rad per
        // pixel.
        double azDiff = Misc.positiveAngleFromTo(minAz, az);
        double elDiff = Misc.signedAngleFromTo(minEl, el);

        Point2D.Double movingFramePoint = new Point2D.Double(azDiff / panPixelSize.x,
                                                             elDiff / panPixelSize.y);

        // Check to see if point is within any wedge footprint
        for (int i=0; i < wedges.size(); i++)
        {
            JImageContent fc = (JImageContent) wedges.get(i);
            if (fc != null)
            {
                // panWedgeAreas exists only after getRGBImage has run.
                Trace.assertTrue(panWedgeAreas != null);
                Rectangle area = (Rectangle) panWedgeAreas.get(fc);
                if (area != null && area.contains(movingFramePoint))
                {
                    return null;
                }
            }
        }

        // Same zoom-then-display-origin mapping as transformToImageDisplay, so points outside
        // wedges line up with points inside them.
        float zoom = getZoom();
        movingFramePoint.x *= zoom;
        movingFramePoint.y *= zoom;

        movingFramePoint.x += currentOrigin.x;
        movingFramePoint.y += currentOrigin.y;

        return movingFramePoint;
    }



    /**
     * Returns null when no area was recorded for the wedge. Example: p (10,5) in a wedge at
     * (200,0), zoom 2, display origin (-50,0) gives (210,5), then (420,10), then (370,10).
     */
    protected Point2D.Double transformToImageDisplay(Point2D.Double p, JImageContent c)
    {
        /*
          translate to panorama origin
          then scale by zoom
          then translate by display origin
        */
        if (panWedgeAreas == null)
        {
            return null;
        }
        

        Rectangle wedgeRect = (Rectangle) panWedgeAreas.get(c);

        if (wedgeRect == null)
        {
            return null;
        }

        // wedges must have the same zoom

        p.setLocation(p.x + wedgeRect.x, p.y + wedgeRect.y);
 
        double zoom = getZoom();
        p.x *= zoom;
        p.y *= zoom;
        
        // Without a display, the zoomed panorama coordinates are returned unshifted.
        if (imageDisplay == null)
        {
            return p;
        }
        Point currentOrigin = imageDisplay.getCurrentImageOrigin();
        p.setLocation(p.x + currentOrigin.x, p.y + currentOrigin.y);
        return p;
    }


    /**
     * x,y are unzoomed panorama coordinates. The result is the first non-null point from a wedge
     * containing them; a wedge that throws IllegalArgumentException is logged and skipped. It is
     * null if no wedge answers.
     */
    public Point3f getXYZ(int x, int y)
    {
        Point3f p = null;
        // r stays at the origin; the test is done in wedge-local coordinates
        Rectangle r = new Rectangle();
        for (int i=0; i < wedges.size(); ++i) 
	{	    
	    JImageContent c = (JImageContent) wedges.get(i);
            // Works on a copy of the stored area. The translated origin turns panorama coordinates
            // into wedge-local ones: x 250 with a wedge at x 200 gives sx 50.
            Rectangle wedgeRect = translateToPanOrigin(new Rectangle(wedgeAreas.get(c)));
	    r.width = wedgeRect.width;
	    r.height = wedgeRect.height;

	    int sx = x - wedgeRect.x;  
	    int sy = y - wedgeRect.y;
	    
	    if (r.contains(sx, sy))                   
	    {             
		try 
		{
		    p = c.getXYZ(sx, sy);
		} 
		catch (IllegalArgumentException e)
		{
		    Trace.warning("Index out of bounds on range query.");
		}
		
		if (p != null)
		{
		    break;
		}
	    }	    
	}

        return p;
    }


    /**
     * Same wedge search as getXYZ; n is passed through to the wedge, and the first non-null normal
     * is returned.
     */
    public double[] getNormal(double[] n, int x, int y)
    {
        // r stays at the origin; the test is done in wedge-local coordinates
        Rectangle r = new Rectangle();
        double[] normal = null;
        for (int i=0; i < wedges.size(); ++i) 
	{	    
	    JImageContent c = (JImageContent) wedges.get(i);
            Rectangle wedgeRect = translateToPanOrigin(new Rectangle(wedgeAreas.get(c)));
	    r.width = wedgeRect.width; 
	    r.height = wedgeRect.height;	    

	    int sx = x - wedgeRect.x;  
	    int sy = y - wedgeRect.y;
	    
	    if (r.contains(sx, sy))                   
	    {             
		try 
		{
		    normal = c.getNormal(n, sx, sy);
		} 
		catch (IllegalArgumentException e)
		{
		    Trace.warning("Index out of bounds on range query.");
		}
		
		if (normal != null)
		{
		    break;
		}
	    }	    
	}

	return normal;
    }


    /**
     * Selects index 0 when there is only one wedge, no mouse position or no built panorama; wedges
     * must not be empty. Otherwise it picks the first wedge whose area holds mPos and keeps the
     * old selection if none does.
     */
    public void setSelectedWedge(Point mPos)
    {
	if (wedges.size() == 1 || mPos == null || panImage == null)
	{
            selectedWedgeIndex = 0;
            setSelectedContent((JImageContent) wedges.get(0));
            return;
        }
        
        int oldSelIndex = selectedWedgeIndex;
        for (int i=0; i < wedges.size(); i++)
        {
	    JImageContent c = (JImageContent) wedges.get(i);
            Rectangle mRect = translateToPanOrigin(new Rectangle(wedgeAreas.get(c)));
            if (mRect.contains(mPos))
            {
                selectedWedgeIndex = i;
                break;
            }
        }
        // Work happens only when the selection changes.
        if (oldSelIndex != selectedWedgeIndex)
        {
            // A full recompute is needed with "bring to front" because the wedge order, and so
            // which wedge is painted on top, is set in getRGBImage.
            if (((JSettingMap) viewState.getSettings()).getBoolean("selectedWedgeToFront"))
                recomputeImage(FULL_RECOMPUTE_FLAG);
            
            Trace.assertTrue(selectedWedgeIndex >= 0);
            setSelectedContent((JImageContent) wedges.get(selectedWedgeIndex));
        }
    }
     


    /**
     * Truncates azimuths to whole degrees and does not wrap maxAzimuth, so it can pass 360.
     * Example: startAngle π and heading 0.5 give 3.64 rad, or 208°; a width of 3000 px at 0.002
     * rad adds 343°, for a max of 551.
     */
    protected void computeMinMaxAzimuth()
    {
        useMaxArea = ((JSettingMap) viewState.getSettings()).getBoolean("useMaxArea");
            
        heading = getDefaultJImageContent().getAzimuthWrtNorth();
        minAzimuth = (int) Math.toDegrees(Misc.convertTo0To2PI(startAngle + heading));
        maxAzimuth = minAzimuth;
        if (useMaxArea)
            maxAzimuth += (int) Math.toDegrees(maxPanoramaArea.width * panPixelSize.x);
        else
            maxAzimuth += (int) Math.toDegrees(minPanoramaArea.width * panPixelSize.x);
    }



    /**
     * The full area spans -90..90. Otherwise the top is shifted by the vertical offset between the
     * two areas and the bottom is set by the min area's height. Example: offsets 0 and 100 with
     * 0.005 rad/px give -28, so the max is 62; a height of 200 px (57°) gives a min of 5.
     */
    protected void computeMinMaxElevation()
    {
        useMaxArea = ((JSettingMap) viewState.getSettings()).getBoolean("useMaxArea");
        
        minElevation = (int) -Math.toDegrees(Math.PI/2);
        maxElevation = (int) Math.toDegrees(Math.PI/2);
        if (!useMaxArea)
        {
            maxElevation += (int) Math.toDegrees((maxPanoramaArea.y - minPanoramaArea.y) * panPixelSize.y);
            minElevation = maxElevation - (int) Math.toDegrees(minPanoramaArea.height 
                                                               * panPixelSize.y);
        }
    }


    protected double calculateStartingAzimuth()
    {
        return Math.PI;
    }


    /**
     * level is a bit set; 0 returns the current panImage without rebuilding. Any other value
     * rebuilds every wedge's transform and area, but replaces panImage only when
     * LAYOUT_RECOMPUTE_FLAG is set and overlayImage only when OVERLAY_RECOMPUTE_FLAG is set.
     */
    protected RenderedOp getRGBImage(int level)
    {        
        if (level == 0)
            return panImage;

        
        RenderedOp scaledImage = null;
        RenderedOp scaledOverlay = null;
        JSettingMap set = (JSettingMap) viewState.getSettings();
        float zoom = set.getFloat("zoom");
        useMaxArea = set.getBoolean("useMaxArea");
        // panArea sets the size of the output; both mosaics use it.
        panArea = (useMaxArea) ? maxPanoramaArea : minPanoramaArea;
        scaleFinalImage = false;
    
        // The selected wedge is moved to index 0 of wedges itself, so the new order persists and
        // selectedWedgeIndex becomes 0.
        if (set.getBoolean("selectedWedgeToFront") && 
            (selectedWedgeIndex >= 0 && selectedWedgeIndex < wedges.size()))
        {
            System.out.println("WEDGETOFRONT");
            JImageContent c = (JImageContent) wedges.remove(selectedWedgeIndex);
            wedges.add(0, c);
            selectedWedgeIndex = 0;
        }
        RenderedOp overlay = null;
        ParameterBlock panBlock = new ParameterBlock();
        ParameterBlock overlayBlock2 = new ParameterBlock();
        if (statusBar != null)
        {
            statusBar.setMessage(WITSResourceBundle.getMessage("panoramaview.buildingpanorama", "Building Panorama..."));
            statusBar.getProgressBar().setStringPainted(true);
            statusBar.getProgressBar().setValue(0);
            statusBar.resetProgress(wedges.size(), null);
        }
        if (panWedgeAreas == null)
            panWedgeAreas = new HashMap();
        // Refilled on every rebuild. A wedge skipped for a null arithmetic image gets no entry, so
        // back-projection into it returns null.
        panWedgeAreas.clear();

        int bands = getNumPanoramaBands();
        for (int i=0; i < wedges.size(); i++)
        {
            JImageContent c = (JImageContent) wedges.get(i);
            RenderedOp arithOp = getArithmeticImage(c, zoom);

            if (arithOp == null)
                continue;

            RenderedOp wedgeOverlay = getWedgeOverlay(c);
            boolean scaleOverlay = getOverlayScaling(c, true);

            if (wedgeOverlay != null)
                Trace.debug("OVERLAYING IMAGE...");
            
            // dsScale makes up for an arithmetic image narrower or wider than the content: a
            // 512-wide image of 1024-wide content gives 2.
            float dsScale = 1;
            if (arithOp.getWidth() != c.getWidth())
            {
                dsScale = ((float) c.getWidth()) / ((float) arithOp.getWidth());
                Trace.debug("dataset scale: " + dsScale);
            }

            // Compute a scale factor for the opImage from its rect

            float xScale = 1;
            float yScale = 1;
            Rectangle rect = new Rectangle(wedgeAreas.get(c));
            // Fits the nominal width to the wedge's area width and uses the same factor for y. A
            // result within 1% of 1, such as 995/1000, is snapped to 1.
            if (rect.width != c.getNominalWidth())
            {
                xScale = ((float) rect.width / (float) c.getNominalWidth());
                // zoom may be altered by roundoff 
                if (Math.abs(xScale - 1.0) < .01)
                    xScale = 1;

                // x scale only for now
                yScale = xScale;

            }

            // rect is in wedge local coordinates
            rect = translateToPanOrigin(rect);

            // The stored rectangle is in pan-origin coordinates at zoom 1; the transforms and
            // back-projection methods depend on this.
            panWedgeAreas.put(c, rect);

            float x = rect.x;
            float y = rect.y;

            // Translates to the wedge's zoomed position and scales by area fit, zoom and dataset
            // factor combined.
            RenderedOp transformImage = ImageOp.scaleImage(arithOp,
                                                          x * zoom, 
                                                          y * zoom,
                                                          xScale * zoom * dsScale,
                                                          yScale * zoom * dsScale,
                                                          true, 3);

            if (wedgeOverlay != null)
            {
                // The overlay gets the same placement only when getOverlayScaling says so;
                // otherwise it is added as supplied.
                if (scaleOverlay)
                {
                    wedgeOverlay = ImageOp.scaleImage(wedgeOverlay,
                                                      x * zoom,
                                                      y * zoom,
                                                      xScale * zoom * dsScale,
                                                      yScale * zoom * dsScale,
                                                      true, 3);
                    Trace.debug("SCALING WEDGE OVERLAY...");
                }
                else
                {
                    Trace.debug("NOT SCALING WEDGE OVERLAY...");
                }
            }
            // Only wedges whose layer checkbox is selected reach the mosaic; layerMenuItems needs
            // an entry for each wedge's layer.
            if (((JCheckBoxMenuItem)layerMenuItems.get(c.getLayer())).isSelected())
            {
                Rectangle areaRect = new Rectangle(0, 0, (int) (panArea.width * zoom),
                                                   (int) (panArea.height * zoom));

                Rectangle transformImageRect = new Rectangle(transformImage.getMinX(),
                                                             transformImage.getMinY(),
                                                             transformImage.getWidth(),
                                                             transformImage.getHeight());
                
                // A wedge reaching outside the panorama is logged and left out, though its area
                // stays in panWedgeAreas.
                if (!areaRect.contains(transformImageRect))
                {
                    Trace.warning("Pan area: " + areaRect + " does not contain the extent: " +
                                  transformImageRect + " of image " + c.getCorrespondingJDBFile());
                    continue;
                }

                // Bands are padded so every mosaic source has the same band count.
                if (transformImage.getNumBands() < bands)
                    transformImage = ImageOp.padImageToNBands(transformImage, bands);

                panBlock.addSource(transformImage);
                if (wedgeOverlay != null)
                {
                    overlayBlock2.addSource(wedgeOverlay);
                }
            }

            if (statusBar != null)
                statusBar.tickProgress();
        }

        if (statusBar != null)
        {
            statusBar.getProgressBar().setValue(0);
            statusBar.getProgressBar().setStringPainted(false);
            statusBar.setMessage(WITSResourceBundle.getMessage("panoramaview.panoramacreated", "Panorama created."));
        }
        
        HashMap hints = new HashMap();
        if ( (level & LAYOUT_RECOMPUTE_FLAG)!= 0 )
        {
            // Two or more sources are mosaicked. A single source goes through the "null" op with
            // the panorama layout. With none, a panorama-sized constant image of three zero byte
            // bands is made.
            if (panBlock.getNumSources() >= 2)
            {
                ImageLayout layout = new ImageLayout(0,0, 
                                                     (int) (panArea.width * zoom),
                                                     (int) (panArea.height * zoom));
                layout.setTileWidth(tileWidth);
                layout.setTileHeight(tileHeight);
                hints.put(JAI.KEY_IMAGE_LAYOUT, layout);
                RenderingHints hls = new RenderingHints(hints);
                hints.put(JAI.KEY_TILE_CACHE, JAI.getDefaultInstance().getTileCache());
                panImage = JAI.create("mosaic", panBlock, hls);
            }
            else if (panBlock.getNumSources() == 1)
            {
                ImageLayout layout = new ImageLayout(0,0, 
                                                     (int) (panArea.width * zoom),
                                                     (int) (panArea.height * zoom));
                layout.setTileWidth(tileWidth);
                layout.setTileHeight(tileHeight);
                hints.put(JAI.KEY_IMAGE_LAYOUT, layout);
                hints.put(JAI.KEY_TILE_CACHE, null);
                panImage = JAI.create("null", panBlock, new RenderingHints(hints));
            }
            else
            {
                ImageLayout layout = new ImageLayout(0,0, 
                                                     (int) (panArea.width * zoom),
                                                     (int) (panArea.height * zoom));
                layout.setTileWidth(tileWidth);
                layout.setTileHeight(tileHeight);
                panBlock.add(new Float(panArea.width * zoom));
                panBlock.add(new Float(panArea.height * zoom));
                panBlock.add(new Byte[] {new Byte("0"), new Byte("0"), new Byte("0")});
                hints.put(JAI.KEY_IMAGE_LAYOUT, layout);
                hints.put(JAI.KEY_TILE_CACHE, null);
                panImage = JAI.create("constant", panBlock, new RenderingHints(hints));
            }
        }
            
        // Cleared so the overlay build does not reuse the image's layout or cache hints.
        hints.clear();
        if ( (level & OVERLAY_RECOMPUTE_FLAG) != 0 )
        {
            if (overlayBlock2.getNumSources() >= 2)
            {
                ImageLayout layout = new ImageLayout(0,0, 
                                                     (int) (panArea.width * zoom),
                                                     (int) (panArea.height * zoom));
                layout.setTileWidth(tileWidth);
                layout.setTileHeight(tileHeight);
                hints.put(JAI.KEY_IMAGE_LAYOUT, layout);
                hints.put(JAI.KEY_TILE_CACHE, JAI.getDefaultInstance().getTileCache());
                overlayImage = JAI.create("mosaic", overlayBlock2, new RenderingHints(hints));
                Trace.debug("OVERLAY IMAGE SET");
            }
            else if (overlayBlock2.getNumSources() == 1)
            {
                ImageLayout layout = new ImageLayout(0,0, 
                                                     (int) (panArea.width * zoom),
                                                     (int) (panArea.height * zoom));
                layout.setTileWidth(tileWidth);
                layout.setTileHeight(tileHeight);
                hints.put(JAI.KEY_IMAGE_LAYOUT, layout);
                hints.put(JAI.KEY_TILE_CACHE, null);
                overlayImage = JAI.create("null", overlayBlock2, new RenderingHints(hints));
            }
            else
            {
                // With no wedge overlays, overlayImage is cleared.
                overlayImage = null;
             }
        }
        
        return panImage;
    }
}
