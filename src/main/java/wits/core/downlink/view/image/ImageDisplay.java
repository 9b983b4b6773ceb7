package wits.core.downlink.view.image;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.text.NumberFormat;

import javax.media.jai.PlanarImage;
import javax.media.jai.RenderedOp;
import javax.swing.Timer;
import javax.swing.event.MouseInputListener;
import javax.vecmath.Point3d;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3d;

import jpl.mipl.jade.BackgroundPainter;
import jpl.mipl.jade.JadeDisplay;
import jpl.mipl.jade.OverlayPainter;

import wits.core.common.debug.Trace;
import wits.core.common.glyph.GlyphCoordinateIJ;
import wits.core.common.glyph.PointOfInterestGlyph;
import wits.core.common.glyph.RulerGlyph;
import wits.core.common.math.Ray;
import wits.core.common.math.Vectors;
import wits.core.common.xmlutil.JDBFile;
import wits.core.downlink.content.JCAHVCameraModel;
import wits.core.downlink.content.JCameraModel;
import wits.core.downlink.content.JImageContent;
import wits.core.downlink.wdml.gen.CameraModel;
import wits.core.downlink.wdml.gen.types.CameraFrameID;

public class ImageDisplay extends JadeDisplay implements MouseInputListener, ActionListener,
                                                         BackgroundPainter, OverlayPainter, KeyListener {

    /**
     * Query mode
     */
    public static final int QUERY_MODE = 0;

    /**
     * Region mode
     */
    public static final int REGION_MODE = 1;

    /**
     * Pan mode
     */
    public static final int PAN_MODE = 2;

    /**
     * Ruler mode
     */
    public static final int RULER_MODE = 3;

    /**
     * Creates the display for the given view and image.
     */
    public ImageDisplay(ImageView view, PlanarImage image) {

        super(image);

        // Set the minimum size
        setMinimumSize(new Dimension(0, 0));

        // Set the initial preferred size - it should not change
        // as zoom factor changes.
        setPreferredSize(new Dimension(image.getWidth(), image.getHeight()));

        this.view = view;
        font = new Font("Helvetica", Font.PLAIN, 12);
        // floatNumberFormat is static, so it is created by the first display only and shared after
        // that. It shows at most 4 fraction digits in the default locale's format.
        if (floatNumberFormat == null) {
            floatNumberFormat = NumberFormat.getNumberInstance();
            floatNumberFormat.setMaximumFractionDigits(4);
        }

        // Add mouse listeners
        this.addMouseListener(this);
        this.addMouseMotionListener(this);
        this.addKeyListener(this);

        // Initialize the painter
        mousePainter = this;

        // mode still holds its initial QUERY_MODE here, so the overlay painter is always added.
        // setMode only changes the field and never touches the painter stack.
        if (mode == QUERY_MODE || mode == REGION_MODE) {
            addOverlayPainter(mousePainter);
        } else {
            removeOverlayPainter(mousePainter);
        }

        // Set RCE mode
        setRCEmode(1);

        // Paint background color
        setBackgroundPainter(this);

        // Assign an array of colors: darkest to lightest
        colors = new Color[6];
        // colors is static, so every new display rebuilds the array that all displays share. The
        // order runs from darkest to lightest, and actionPerformed steps through it in that order.
        colors[0] = new Color(0, 0, 255);
        colors[1] = new Color(40, 40, 255);
        colors[2] = new Color(80, 80, 255);
        colors[3] = new Color(127, 127, 255);
        colors[4] = new Color(200, 200, 255);
        colors[5] = new Color(255, 255, 255);

        // Initialize the Timer
        timer = new Timer(delay, null);
        timer.addActionListener(this);

        // Set the repaint policy
        setRepaintPolicy(2);
    }

    /**
     * Override isFocusable to enable Key events to flow thru.
     */
    public boolean isFocusable() {
        // This must return true for requestFocus in mousePressed to take effect and deliver
        // arrow-key events to keyPressed.
        return true;
    }

    /**
     * Repaint the overlay.
     * Called by JadeDisplay when doing a repaint.
     */
    public void paintOverlay(Graphics g) {
        // Casting null yields null, so the check below still catches a missing Graphics.
        Graphics2D g2d = (Graphics2D) g;

        // Exit if we're not ready for this
        if (g2d == null) {
            return;
        }

        // if we're in pan mode, we don't do anything
        if (mode == PAN_MODE) {
            return;
        }

        // Get the current zoom factor
        float zoom = 1.0F;
        if (view != null) {
            zoom = view.getZoomForDisplay();
        }

        // Draw the rubberband in the current cursor color
        Color color;
        if (mode == REGION_MODE) {
            // The caller's colour is saved here and restored after the XOR drawing below.
            color = g2d.getColor();

            // Initialize our corners
            if (lastStart == null || lastEnd == null) {
                lastStart = new Point();
                lastEnd = new Point();
            }

            // In XOR mode, drawing the same shape twice restores the original pixels, so the first
            // draw below erases whatever rubberband was drawn last.
            g2d.setXORMode(getBackground());
            g2d.setColor(cursorColor);

            // Erase old rubberband
            drawRubberbandRect(g2d, lastStart, lastEnd, zoom);

            // now draw the new rectangle
            if (regionStart != null && regionEnd != null) {
                // But only if we have changed
                if ((lastStart.x != regionStart.x) || (lastStart.y != regionStart.y)
                        || (lastEnd.x != regionEnd.x) || (lastEnd.y != regionEnd.y)) {

                    // lastStart and lastEnd must be updated before the second draw, because
                    // drawRubberbandRect takes its rectangle from getRegionBounds, which reads
                    // these fields rather than its start and end arguments.
                    lastStart.x = regionStart.x;
                    lastStart.y = regionStart.y;

                    lastEnd.x = regionEnd.x;
                    lastEnd.y = regionEnd.y;

                    // Draw new rubberband - we should be in XOR mode from
                    // when we erased
                    drawRubberbandRect(g2d, lastStart, lastEnd, zoom);
                }
            }

            // Set color and mode back
            g2d.setPaintMode();
            g2d.setColor(color);
        } else if (mode == RULER_MODE) {
            color = g2d.getColor();

            // Initialize our corners
            if (lastRulerStart == null || lastRulerEnd == null) {
                lastRulerStart = new Point();
                lastRulerEnd = new Point();
            }

            // The ruler line is drawn in the overlay only while a drag is in progress. After
            // mouseReleased clears rubberbanding, nothing here draws it.
            if (rubberbanding) {
                g2d.setXORMode(getBackground());
                g2d.setColor(cursorColor);

                // Erase old rubberband
                drawRubberbandLine(g2d, lastRulerStart, lastRulerEnd, zoom);

                // now draw the new line
                if (rulerStart != null && rulerEnd != null) {
                    // But only if we have changed
                    if ((lastRulerStart.x != rulerStart.x) || (lastRulerStart.y != rulerStart.y)
                            || (lastRulerEnd.x != rulerEnd.x) || (lastRulerEnd.y != rulerEnd.y)) {

                        lastRulerStart.x = rulerStart.x;
                        lastRulerStart.y = rulerStart.y;

                        lastRulerEnd.x = rulerEnd.x;
                        lastRulerEnd.y = rulerEnd.y;

                        // Draw new rubberband - we should be in XOR mode from
                        // when we erased
                        drawRubberbandLine(g2d, lastRulerStart, lastRulerEnd, zoom);
                    }
                }

                // Set color and mode back
                g2d.setPaintMode();
                g2d.setColor(color);
            }
        }
    }

    /**
     * Cycles the cursor color and repaints the current point, region or ruler.
     */
    public void actionPerformed(ActionEvent e) {
        // only perform this, if we really need it
        if (mode == PAN_MODE || (mode == QUERY_MODE && queryPoint == null)
                || (mode == REGION_MODE && getRegionBounds() == null)) {
            return;
        }

        // get a color
        if (currentColor == colors.length - 1) {
            currentColor = 0;
        } else {
            currentColor++;
        }

        // set the cursor color and update the display
        setCursorColor(colors[currentColor]);

        // get the image origin
        Point imageOrigin = getCurrentImageOrigin();

        // handle the point of interest redraw
        if (mode == QUERY_MODE && queryPoint != null && view != null) {
            // This repaints a 20x20 display box centred on the point. Example: queryPoint.x 110,
            // origin 100, zoom 2 gives display x 20, so the box spans 10 to 29.
            paintNoErase((int) ((queryPoint.x - imageOrigin.x) * view.getZoomForDisplay()) - 10, (int) ((queryPoint.y - imageOrigin.y) * view.getZoomForDisplay()) - 10, 20, 20);
        } // handle the region redraw
        else if (getMode() == REGION_MODE && getImageView() != null) {
            // get the bounds 
            Rectangle bounds = getRegionBounds();
            if (bounds != null) {
                // The extra 2 pixels cover the rectangle's right and bottom border, since drawRect
                // draws one pixel past its width and height, and they also absorb truncation from
                // the casts.
                paintNoErase((int) ((bounds.x - imageOrigin.x) * view.getZoomForDisplay()), (int) ((bounds.y - imageOrigin.y) * view.getZoomForDisplay()), (int) (bounds.width * view.getZoomForDisplay()) + 2, (int) (bounds.height * view.getZoomForDisplay()) + 2);
            }
        } // handle the ruler redraw
        else if (getMode() == RULER_MODE && getImageView() != null) {
            // get the bounds
            Rectangle bounds = getRulerBounds();
            if (bounds != null) {
                paintNoErase((int) ((bounds.x - imageOrigin.x) * view.getZoomForDisplay()), (int) ((bounds.y - imageOrigin.y) * view.getZoomForDisplay()), (int) (bounds.width * view.getZoomForDisplay()) + 2, (int) (bounds.height * view.getZoomForDisplay()) + 2);
            }
        }
    }

    /**
     * Mouse listener method - do not implement
     */
    public final void mouseEntered(MouseEvent e) {
    }

    /**
     * Mouse listener method - do not implement
     */
    public final void mouseExited(MouseEvent e) {
    }

    /**
     * Mouse listener method
     */
    public final void mouseReleased(MouseEvent e) {
        if (mode == QUERY_MODE && queryPoint != null && view != null) {
            // get the scale factor
            float scaleFactor = 1.0f;
            scaleFactor = view.getZoomForDisplay();

            // release the point of interest - might still move later
            movePointOfInterest();
        } else if (mode == RULER_MODE && rulerStart != null && rulerEnd != null) {
            // stop rubberbanding
            rubberbanding = false;

            // move the ruler
            moveRuler();
        } else if (mode == REGION_MODE) {

            // stop rubberbanding
            rubberbanding = false;
        }
    }

    /**
     * Mouse listener method - do not implement
     */
    public final void mouseClicked(MouseEvent e) {
    }

    /**
     * Mouse motion listener method - do not implement
     */
    public final void mouseMoved(MouseEvent e) {
    }

    /**
     * Mouse listener method
     */
    public void mousePressed(MouseEvent e) {

        // Claim the key events
        requestFocus();

        // Get the scale factor
        float scaleFactor = 1.0f;
        if (view != null) {
            scaleFactor = view.getZoomForDisplay();
        }


        // Extract the point
        Point pnt = e.getPoint();
        Point offset = getCurrentImageOrigin();

        // Handle query mode
        if (mode == QUERY_MODE) {
            // Initialize point of interest
            if (queryPoint == null) {
                queryPoint = new Point();
            }

            // Remember the last point
            Point last = (Point) queryPoint.clone();

            // Record new point
            queryPoint.x = (int) (pnt.x / scaleFactor + offset.x);
            queryPoint.y = (int) (pnt.y / scaleFactor + offset.y);

            // erase point if we moved
            if (!last.equals(queryPoint)) {
                paintNoErase((int) ((last.x - offset.x) * scaleFactor) - 10, (int) ((last.y - offset.y) * scaleFactor) - 10, 20, 20);
            }

            // paint the point.
            paintNoErase((int) ((queryPoint.x - offset.x) * scaleFactor) - 10, (int) ((queryPoint.y - offset.y) * scaleFactor) - 10, 20, 20);
        } // Handle region mode
        else if (mode == REGION_MODE) {
            // Start rubberbanding
            rubberbanding = true;

            // Initialize the points
            if (regionStart == null) {
                regionStart = new Point();
            }
            // Display pixels are mapped to image pixels by dividing by the zoom and adding the
            // image origin, truncating toward zero. Example: display (50, 30), zoom 2, origin
            // (100, 40) gives image (125, 55); display x 51 also gives 125.
            regionStart.x = (int) (pnt.x / scaleFactor + offset.x);
            regionStart.y = (int) (pnt.y / scaleFactor + offset.y);

            if (regionEnd == null) {
                regionEnd = new Point();
            }
            // The region starts as a zero-size rectangle at the press point; mouseDragged then
            // moves only the end corner.
            regionEnd.x = regionStart.x;
            regionEnd.y = regionStart.y;

            // Paint - we need to repaint the overlay in case the view repainted
            repaintOverlay(getGraphics());
        } // Handle ruler mode        
        else if (mode == RULER_MODE) {
            // Start rubberbanding
            rubberbanding = true;

            // Initialize the points
            if (rulerStart == null) {
                rulerStart = new Point();
            }
            rulerStart.x = (int) (pnt.x / scaleFactor + offset.x);
            rulerStart.y = (int) (pnt.y / scaleFactor + offset.y);

            if (rulerEnd == null) {
                rulerEnd = new Point();
            }
            rulerEnd.x = rulerStart.x;
            rulerEnd.y = rulerStart.y;

            // Paint - we need to repaint the overlay in case the view repainted
            repaintOverlay(getGraphics());
        } // Handle pan mode
        else if (mode == PAN_MODE) {
            // The pan start is kept in display pixels, unlike the other modes, which store image
            // coordinates.
            panStart = new Point(pnt.x, pnt.y);
        }
    }

    /**
     * Mouse listener method
     */
    public void mouseDragged(MouseEvent e) {
        float scaleFactor = 1.0F;

        // point of interest mode uses same handling as mousePressed
        if (mode == QUERY_MODE) {
            // Dragging in query mode reuses the press logic, so the point follows the cursor and
            // focus is requested again.
            mousePressed(e);
        } // region mode updates the rubberband end point
        else if (mode == REGION_MODE) {
            // Get the scale factor
            if (view != null) {
                scaleFactor = view.getZoomForDisplay();
            }

            // Extract the point
            Point pnt = e.getPoint();
            Point offset = getCurrentImageOrigin();

            // Initialize the second point
            if (regionEnd == null) {
                regionEnd = new Point();
            }
            regionEnd.x = (int) (pnt.x / scaleFactor + offset.x);
            regionEnd.y = (int) (pnt.y / scaleFactor + offset.y);

            // Paint - use the overlay support to paint the changing rubberband
            repaintOverlay(getGraphics());
        } // ruler mode updates the ruler end point
        else if (mode == RULER_MODE) {
            // Get the scale factor
            if (view != null) {
                scaleFactor = view.getZoomForDisplay();
            }

            // Extract the point
            Point pnt = e.getPoint();
            Point offset = getCurrentImageOrigin();

            // Initialize the second point
            if (rulerEnd == null) {
                rulerEnd = new Point();
            }
            rulerEnd.x = (int) (pnt.x / scaleFactor + offset.x);
            rulerEnd.y = (int) (pnt.y / scaleFactor + offset.y);

            // Paint - use the overlay support to paint the changing rubberband
            repaintOverlay(getGraphics());
        } // pan mode scrolls the display
        else if (mode == PAN_MODE) {
            // Extract the point
            Point pnt = e.getPoint();

            // Initialize panstart
            if (panStart == null) {
                scaleFactor = view.getZoomForDisplay();
                panStart = new Point(pnt.x, pnt.y);
            } // drag the display
            else if (view != null) {
                // panStart is set at press and is not changed during the drag, so each event
                // passes the offset, in display pixels, from the press point. Dragging right by 30
                // gives myDX of -30.
                int myDX = panStart.x - pnt.x;
                int myDY = panStart.y - pnt.y;
                view.incrementScrollBars(myDX, myDY);
            }
        }
    }

    /**
     * Handles key events
     *
     * @param e Key event 
     */
    public void keyPressed(KeyEvent e) {

        // save the key code
        int keyCode = e.getKeyCode();

        // deal with this KeyEvent depending upon the mode
        // if not in query mode, don't do anything
        if (mode != QUERY_MODE || queryPoint == null) {
            return;
        }

        // get a copy of the current point
        Point last = (Point) queryPoint.clone();

        // get the scale factor and offset
        float scaleFactor = 1.0f;
        if (view != null) {
            scaleFactor = view.getZoomForDisplay();
        }
        Point offset = getCurrentImageOrigin();

        // setup a bounds around the image
        Rectangle bounds = new Rectangle(offset.x, offset.y, (int) (getImage().getWidth() / scaleFactor), (int) (getImage().getHeight() / scaleFactor));

        // move the point based upon the key pressed
        if (keyCode == KeyEvent.VK_LEFT) {
            queryPoint.x--;
        } else if (keyCode == KeyEvent.VK_RIGHT) {
            queryPoint.x++;
        } else if (keyCode == KeyEvent.VK_UP) {
            queryPoint.y--;
        } else if (keyCode == KeyEvent.VK_DOWN) {
            queryPoint.y++;
        }

        // make sure the point is within bounds!
        if (!bounds.contains(queryPoint)) {
            // set the point back
            queryPoint.setLocation(last);
            return;
        }

        // erase point if we moved
        if (!last.equals(queryPoint)) {
            paintNoErase((int) ((last.x - offset.x) * scaleFactor) - 10, (int) ((last.y - offset.y) * scaleFactor) - 10, 20, 20);
        }

        // paint the point.
        paintNoErase((int) ((queryPoint.x - offset.x) * scaleFactor) - 10, (int) ((queryPoint.y - offset.y) * scaleFactor) - 10, 20, 20);

        // release the point of interest - might still move later
        movePointOfInterest();
    }

    /**
     * Handles key events
     *
     * @param e Key event 
     */
    public void keyReleased(KeyEvent e) {
    }

    /**
     * Handles key events
     *
     * @param e Key event
     */
    public void keyTyped(KeyEvent e) {
    }

    /**
     * Removes the display's overlay painter from the overlay painter stack.
     */
    public void removeOverlayPainter() {
        // This removes only this display's own painter and leaves the other overlay painters in
        // place.
        if (mousePainter != null) {
            super.removeOverlayPainter(mousePainter);
        }
    }

    /**
     * Stops the timer.
     */
    public void stopTimer() {
        if (timer != null) {
            // The listener is removed as well, so a stopped timer cannot call actionPerformed on
            // this display.
            timer.removeActionListener(this);
            timer.stop();
        }
    }

    /**
     * Set the new image - also figures out how queryPoint needs to be updated
     */
    public void setImage(RenderedOp newValue) {
        // Get the current origin
        Point origin = getCurrentImageOrigin();

        // compute the offsets in x and y
        int offsetX = newValue.getMinX() - origin.x;
        int offsetY = newValue.getMinY() - origin.y;

        // adjust query point if we have one
        if (queryPoint != null) {
            queryPoint.x = queryPoint.x + offsetX;
            queryPoint.y = queryPoint.y + offsetY;
        }

        // adjust region points if we have them
        if (regionStart != null) {
            regionStart.x = regionStart.x + offsetX;
            regionStart.y = regionStart.y + offsetY;
        }
        if (regionEnd != null) {
            regionEnd.x = regionEnd.x + offsetX;
            regionEnd.y = regionEnd.y + offsetY;
        }

        // Now move up the hierarchy
        super.setImage(newValue);
        setPreferredSize(new Dimension(newValue.getWidth(), newValue.getHeight()));
    }

    /**
     * Sets the cursor color
     *
     * @param color java.awt.Color object.
     */
    public void setCursorColor(Color color) {
        cursorColor = color;
    }

    /**
     * Sets the image mode - tells display whether to accept mouse current
     * region or point of interest.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Sets the ImageView associated with this component.
     */
    public void setImageView(ImageView view) {
        this.view = view;
    }

    /**
     * Sets the query point from a pixel 
     */
    public void setQueryPointFromDisplayCoordinates(Point pnt) {
        // initialize the point of interest
        if (queryPoint == null) {
            queryPoint = new Point();
        }
        float scaleFactor = view.getZoomForDisplay();
        Point offset = getCurrentImageOrigin();
        queryPoint.setLocation((int) (pnt.x / scaleFactor + offset.x), (int) (pnt.y / scaleFactor + offset.y));

        paintOverlay(getGraphics());
    }

    /**
     * Sets the ruler endpoints from pixel display coordinates
     */
    public void setRulerEndpointsFromDisplayCoordinates(Point start, Point end) {
        // if either point is null, then initialize it.
        if (start == null) {
            // A null endpoint is treated as display (0, 0).
            start = new Point();
        }
        if (end == null) {
            end = new Point();
        }

        // set the last start & end
        float scaleFactor = view.getZoomForDisplay();
        Point offset = getCurrentImageOrigin();
        if (lastRulerStart != null) {
            // The current endpoints are copied into the last-drawn fields so the next XOR erase in
            // paintOverlay targets the line now on screen.
            lastRulerStart.setLocation(rulerStart);
            lastRulerEnd.setLocation(rulerEnd);
        }

        // initialize the ruler endpoints
        if (rulerStart == null) {
            rulerStart = new Point();
            rulerEnd = new Point();
        }
        rulerStart.setLocation((int) (start.x / scaleFactor + offset.x), (int) (start.y / scaleFactor + offset.y));
        rulerEnd.setLocation((int) (end.x / scaleFactor + offset.x), (int) (end.y / scaleFactor + offset.y));

        paintOverlay(getGraphics());
    }

    /**
     * Gets the query point offset coordinates
     * @return origin offset to add or subtract from image data or query point result.
     */
    public Point getCurrentImageOrigin() {
        return super.getCurrentImageOrigin();
    }

    /**
     * Gets the ImageView associated with this component.
     */
    public ImageView getImageView() {
        return view;
    }

    /**
     * Gets the image mode - tells display whether to accept mouse current
     * rubberband or point of interest.
     */
    public int getMode() {
        return mode;
    }

    /**
     * Gets the query point.
     */
    public Point getQueryPoint() {
        Point pnt = null;
        if (queryPoint != null) {
            // A copy is returned, so callers cannot move the stored point without going through
            // this class.
            pnt = (Point) queryPoint.clone();
        }
        return pnt;
    }

    /**
     * Returns the region bounds
     */
    public Rectangle getRegionBounds() {
        // This reads lastStart and lastEnd, which hold the rectangle last drawn by paintOverlay,
        // not regionStart and regionEnd. It returns null until the first region-mode overlay
        // paint. The corners are ordered so width and height are never negative, and they are 0
        // when both corners match.
        Rectangle bounds;

        // Copy over from the last start and end
        Point start = lastStart;
        Point end = lastEnd;
        if (start != null && end != null) {
            // Order the corners
            int xleft, xright, ytop, ybottom;

            if (start.x < end.x) {
                xleft = start.x;
                xright = end.x;
            } else {
                xleft = end.x;
                xright = start.x;
            }
            if (start.y < end.y) {
                ytop = start.y;
                ybottom = end.y;
            } else {
                ytop = end.y;
                ybottom = start.y;
            }

            bounds = new Rectangle(xleft, ytop, xright - xleft, ybottom - ytop);
        } else {
            bounds = null;
        }

        return bounds;
    }

    /**
     * Returns the ruler bounds
     */
    public Rectangle getRulerBounds() {
        Rectangle bounds;

        // Copy over from the last start and end
        Point start = lastRulerStart;
        Point end = lastRulerEnd;
        if (start != null && end != null) {
            // Order the corners
            int xleft, xright, ytop, ybottom;

            if (start.x < end.x) {
                xleft = start.x;
                xright = end.x;
            } else {
                xleft = end.x;
                xright = start.x;
            }
            if (start.y < end.y) {
                ytop = start.y;
                ybottom = end.y;
            } else {
                ytop = end.y;
                ybottom = start.y;
            }

            bounds = new Rectangle(xleft, ytop, xright - xleft, ybottom - ytop);
        } else {
            bounds = null;
        }

        return bounds;
    }

    /******* Protected Methods ************/
    /**
     * Moves the point of interest glyph w/ corresponding range data xyz and
     * surface normal.
     */
    protected void movePointOfInterest() {

        PointOfInterestGlyph poiGlyph = PointOfInterestGlyph.getInstance();

        // if left frame, do 3D geometry
        if (view.getCameraFrameID().equals(CameraFrameID.LEFT)) {

            // get the range point and compute the surface normal
            Point3f p_left = view.getXYZ(queryPoint.x, queryPoint.y);
            double[] n = null;

            if (p_left != null) {
                n = new double[3];
                view.getNormal(n, queryPoint.x, queryPoint.y);

                // A normal that is not close to unit length is only logged; the glyph is still
                // placed with it below.
                if (!Vectors.closeToUnit(new Vector3d(n))) {
                    Trace.warning("range point (I, J) = (" + queryPoint.x + ", "
                            + queryPoint.y + ") in range map for product corresp. to content \""
                            + view.getImageJDBFile() + "\""
                            + " has non-unit normal: " + new Vector3d(n));
                }
            }

            // if have both range point and normal, position PoI glyph on surface
            if (p_left != null && n != null) {
                // update the glyph
                poiGlyph.setPosition(new Vector3d(n), view.getDefFrame(), new Point3d(p_left), view.getImageJDBFile());
                // set the IJ coord of the glyph
                if (queryPoint != null) {
                    poiGlyph.setAuxCoordinateIJ(new GlyphCoordinateIJ(view.getImageJDBFile(),
                            view.getDefFrame(), CameraFrameID.LEFT, queryPoint.x, queryPoint.y));
                }
            } // else, if we have a (l,c) coordinate pair, then position glyph
            // at up at a given l,c in frame
            else if (queryPoint != null) {
                // check if this l,c is on the image.
                JDBFile jdbTemp = view.getImageJDBFile();
                JImageContent ice = view.getDefaultJImageContent();
                // A point outside the content bounds keeps its (I, J) position but is set without
                // a JDB file.
                if (ice == null
                        || queryPoint.x < ice.getOriginX()
                        || queryPoint.y < ice.getOriginY()
                        || queryPoint.x >= ice.getWidth()
                        || queryPoint.y >= ice.getHeight()) {
                    jdbTemp = null;
                }

                poiGlyph.setPosition(Vectors.UP, view.getDefFrame(), jdbTemp,
                        CameraFrameID.LEFT, queryPoint.x, queryPoint.y);

                // setup the auxillary ray for glyphs w/ego frames & view on
                // stereo triangulated product.
                JCameraModel jCameraModel = ice != null && ice.getCameraModelCount() > 0 ? (JCameraModel) ice.getCameraModel(0) : null;
                if (jCameraModel != null) {
                    if (((CameraModel) jCameraModel).getFrame() != CameraFrameID.LEFT
                            && ice.getCameraModelCount() > 1) {
                        jCameraModel = (JCameraModel) ice.getCameraModel(1);
                    }
                }
                if (jCameraModel != null && jCameraModel instanceof JCAHVCameraModel) {
                    Vector3d v3dPoint = jCameraModel.project2Dto3D(queryPoint.x,
                            queryPoint.y);
                    Vector3d v3dC = new Vector3d();
                    ((JCAHVCameraModel) jCameraModel).getC(v3dC);
                    Point3d p3dC = new Point3d(v3dC);
                    poiGlyph.setAuxCoordinateRay(new Ray(p3dC, v3dPoint, Vectors.UP));
                }
            }
        } // otherwise, we do 2D geometry
        else if (queryPoint != null) {
            // get the jdb file
            JDBFile jdbTemp = view.getImageJDBFile();

            // if not null, check if the point is on the image,
            // we could probably take out the jdbTemp != null conditional
            if (jdbTemp != null) {
                JImageContent ice = view.getDefaultJImageContent();
                // if the point isn't on the image, then null the jdbTemp reference
                if (ice == null
                        || queryPoint.x < ice.getOriginX()
                        || queryPoint.y < ice.getOriginY()
                        || queryPoint.x >= ice.getWidth()
                        || queryPoint.y >= ice.getHeight()) {
                    jdbTemp = null;
                }

                // position the poi with respect to the ego frame using the display
                // jdb file
                poiGlyph.setPosition(Vectors.UP, view.getDefFrame(),
                        jdbTemp, view.getCameraFrameID(), queryPoint.x, queryPoint.y);

                // setup the auxillary ray for glyphs w/ego frames & view on
                // stereo triangulated product.
                JCameraModel jCameraModel = ice != null && ice.getCameraModelCount() > 0 ? (JCameraModel) ice.getCameraModel(0) : null;
                // Unlike the left-frame branch, this switches to model 1 only when the content
                // holds exactly two camera models.
                if (jCameraModel != null
                        && ((CameraModel) jCameraModel).getFrame() != CameraFrameID.LEFT
                        && ice.getCameraModelCount() == 2) {
                    jCameraModel = (JCameraModel) ice.getCameraModel(1);
                }
                if (jCameraModel != null && jCameraModel instanceof JCAHVCameraModel) {
                    Vector3d v3dPoint = jCameraModel.project2Dto3D(queryPoint.x,
                            queryPoint.y);
                    Vector3d v3dC = new Vector3d();
                    ((JCAHVCameraModel) jCameraModel).getC(v3dC);
                    Point3d p3dC = new Point3d(v3dC);
                    poiGlyph.setAuxCoordinateRay(new Ray(p3dC, v3dPoint, Vectors.UP));
                }
            }
        }


        // update the view's info text
        view.updateInfoText();
    }

    /**
     * Moves the ruler glyph
     */
    private void moveRuler() {
        // if left frame, do 3D geometry
        if (view.getCameraFrameID().equals(CameraFrameID.LEFT)) {
            // get the range points at both ends of the ruler
            Point3f start_left = view.getXYZ(rulerStart.x, rulerStart.y);
            Point3f n_start_left = view.getXYZ(rulerEnd.x, rulerEnd.y);

            // update the ruler glyph
            RulerGlyph ruler = RulerGlyph.getInstance();
            // Both ends need range data; if either end has none, the ruler glyph is cleared.
            // Frames other than LEFT leave the ruler unchanged and only refresh the info text.
            if (start_left != null && n_start_left != null) {
                ruler.setEndPoints(view.getDefFrame(), new Point3d(start_left),
                        new Point3d(n_start_left));
            } //otherwise clear it
            else {
                ruler.setEndPoints(null, null, null);
            }
        }

        // update the view's info text
        view.updateInfoText();
    }

    /**
     * Draws the rubberband rectangle around the current region bounds.
     * In XOR mode, drawing it a second time erases it.
     */
    private final void drawRubberbandRect(Graphics2D g2d, Point start, Point end, float scaleFactor) {
        // get the region bounds
        Rectangle bounds = getRegionBounds();

        // get the origin offset
        Point offset = getCurrentImageOrigin();

        //draw the rectangle
        g2d.drawRect(
                (int) ((bounds.x - offset.x) * scaleFactor + offset.x),
                (int) ((bounds.y - offset.y) * scaleFactor + offset.y),
                (int) (bounds.width * scaleFactor),
                (int) (bounds.height * scaleFactor));
    }

    /**
     * Draws the rubberband line - if first time in, call this with lastRulerStart
     * and lastRulerEnd to erase existing rubberband. Then call a second time
     * with the new end points to create the new rubberband.
     */
    private final void drawRubberbandLine(Graphics2D g2d, Point start, Point end, float scaleFactor) {
        // get the offset
        Point offset = getCurrentImageOrigin();

        //draw the line
        g2d.drawLine(
                (int) ((start.x - offset.x) * scaleFactor + offset.x),
                (int) ((start.y - offset.y) * scaleFactor + offset.y),
                (int) ((end.x - offset.x) * scaleFactor + offset.x),
                (int) ((end.y - offset.y) * scaleFactor + offset.y));
    }

    /******* BackgroundPainter implementation ************/
    /** 
     * Paints the background behind the image. This is a method defined in the
     * JADE class BackgroundPainter.
     *
     * @param g the <code>Graphics</code> to use
     * @param x the x coordinate to start painting
     * @param y the y coordinate to start painting
     * @param w the width of the background to paint
     * @param h the height of the background to paint
     * @param imageFits if true, nothing is painted
     * @param round if true, the area is filled with light gray
     * @param notUselessData not used
     * @see BackgroundPainter
     */
    public void paintBackground(Graphics g, int x, int y, int w, int h,
                                boolean imageFits, boolean round, boolean notUselessData) {

        // If the first flag is set, leave it alone.
        if (imageFits) {
            return;
        }

        // Fill with light gray or with the current color
        if (round) {
            Color back = g.getColor();
            g.setColor(Color.LIGHT_GRAY);
            g.fillRect(x, y, w, h);
            g.setColor(back);
        } else {
            g.fillRect(x, y, w, h);
        }
    }
    /******** Data Members **********/
    /**
     * Painter to paint point of interest
     */
    protected OverlayPainter mousePainter = null;

    /**
     * Indicates what mode we are in - query, region, pan or ruler
     */
    protected int mode = QUERY_MODE;

    /**
     * Pointer back to the ImageView that owns this image
     */
    protected ImageView view = null;

    /**
     * Stores the point of interest
     */
    protected Point queryPoint = null;

    /**
     * Timer cycles the cursor color
     */
    protected Timer timer = null;

    /**
     * Stores the cursor color
     */
    protected Color cursorColor = Color.blue;

    /**
     * Stores the region start point
     */
    protected Point regionStart = null;

    /**
     * Stores the region end point
     */
    protected Point regionEnd = null;

    /**
     * Stores the last rubberband start point
     */
    protected Point lastStart = null;

    /**
     * Stores the last rubberband end point
     */
    protected Point lastEnd = null;

    /**
     * Stores rubberbanding state
     */
    protected boolean rubberbanding = false;

    /**
     * Stores the ruler start point
     */
    protected Point rulerStart = null;

    /**
     * Stores the ruler end point
     */
    protected Point rulerEnd = null;

    /**
     * Stores the last ruler start point
     */
    protected Point lastRulerStart = null;

    /**
     * Stores the last ruler end point
     */
    protected Point lastRulerEnd = null;

    /**
     * Pan start point
     */
    protected Point panStart = null;

    /**
     * Font
     */
    protected Font font = null;

    /**
     * FontMetrics
     */
    protected FontMetrics fontMetrics = null;

    /**
     * Color animation
     */
    protected int currentColor = 0;
    protected static Color colors[] = null;
    /**
     * The timer period, in milliseconds.
     */
    protected int delay = 100;

    /**
     * Useful definitions
     */
    protected static final BasicStroke strokeWidth3 = new BasicStroke(3);
    protected static NumberFormat floatNumberFormat;

    /**
     * alpha to use in drawing rectangle
     */
    protected static AlphaComposite alpha = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f);
}
