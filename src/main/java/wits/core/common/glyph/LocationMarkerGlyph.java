package wits.core.common.glyph;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.media.j3d.Transform3D;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import wits.core.common.debug.Trace;
import wits.core.common.math.Ray;
import wits.core.common.state.DefFrame;
import wits.core.common.xmlutil.JDBFile;
import wits.core.downlink.j3d.SceneObjectGroup;
import wits.core.downlink.j3d.utils.Colors;
import wits.core.downlink.j3d.utils.ExclamationMarkerSceneObject;
import wits.core.downlink.wdml.gen.types.CameraFrameID;

/** A Glyph that marks a site of interest.
 * LocationMarkerGlyphs can be considered estimates, in case it is not known with certainty 
 * that the user's site of interest really lies at the marked location.
 */
public abstract class LocationMarkerGlyph extends Glyph
{
    private static final String cvsid =
        "$Id: LocationMarkerGlyph.java,v 1.23 2003/11/13 16:08:03 jdoe Exp $";

    /** Instantiate a new LocationMarkerGlyph, specifying only its name.  Calling this constructor
     * is legitimate, but it's then the responsibility of the caller to immediately call one
     * of the setPosition methods with non-null args.
     *
     * @param name the name you'd like associated with this Glyph, eg "My POI"
     */

    public LocationMarkerGlyph (String name)
    {
        setName(name);
    }

    public LocationMarkerGlyph (String name, DefFrame frame, Vector3d normal, JDBFile jdbf, CameraFrameID camID, int i, int j)
    {
        this(name, frame, normal, jdbf, camID, i, j, false);
    }
    
    /**
     * Builds a marker at an image (IJ) coordinate. setPosition runs before isEstimated is
     * assigned, so the flag only holds the passed value once setPosition has returned.
     */
    public LocationMarkerGlyph (String name, DefFrame frame, Vector3d normal, JDBFile jdbf, CameraFrameID camID, int i, int j, boolean isEstimate)
    {
        setName(name);
        setPosition(normal, frame, jdbf, camID, i, j);
        isEstimated = isEstimate;
    }
    
    public LocationMarkerGlyph (String name, Vector3d normal, DefFrame frame, Point3d position)
    {
        this(name, normal, frame, position, null, false);
    }
    
    public LocationMarkerGlyph (String name, Vector3d normal, DefFrame frame, Point3d position, boolean isEstimate)
    {
        this(name, normal, frame, position, null, isEstimate);
    }

    /**
     * Builds a marker at a point in a frame. normal, frame and position must be non-null, or
     * setPosition throws IllegalArgumentException; containingImage may be null.
     */
    public LocationMarkerGlyph(String name, Vector3d normal, DefFrame frame, Point3d position, JDBFile containingImage, boolean isEstimate)
    {
        setName(name);
        setPosition(normal, frame, position, containingImage);
        isEstimated = isEstimate;
    }


    /** Set whether the position of this LocationMarkerGlyph is only an estimate.
     * <p>
     * The default value is false.
     * </p>
     *
     * @param isEstimated the new value
     */
    public void setEstimated(boolean isEstimated)
    {
        this.isEstimated = isEstimated;
    }

    /** Set the position of this marker as an image coordinate.
     */
    public void setPosition(Vector3d normal, DefFrame frame, JDBFile containingImage/*may be null*/,
        CameraFrameID camID, int i, int j)
    {
        // Normal, containing image and coordinate are replaced together under mutationLock. normal
        // must be non-null because it is copied into the existing vector.
        synchronized (mutationLock)
        {
            this.normal.set(normal);
            this.containingContentJDBFile = containingImage;
            this.coordinate = new GlyphCoordinateIJ(containingImage, frame, camID, i, j);
            // The aux IJ coordinate is cleared because getCoordinateIJ now returns the primary
            // coordinate, and setAuxCoordinateIJ refuses while the primary is IJ.
            this.auxCoordinateIJ = null;
        }
        // Reps are retransformed after the lock is released, not while holding it.
        postSetPosition();
    }
    
    public void setPosition(Vector3d normal, DefFrame frame, Point3d position)
    {
        this.setPosition(normal, frame, position, null);
    }

    /** Set the position of this marker as a point in the given frame.
     */
    public void setPosition(Vector3d normal, DefFrame frame, Point3d position, JDBFile containingImage)
    {
        // A null arg is logged and then rejected before any field changes, so the previous
        // position stays intact.
        if ((normal == null) || (frame == null) || (position == null))
        {
            Trace.warning(
                "LocationMarkerGlyph.setPosition called with a null arg. args are " + "(" + normal + "," + frame + "," + position + containingImage + ")");
            throw new IllegalArgumentException("null argument");
        } else
        {
            synchronized (mutationLock)
            {
                this.normal.set(normal);
                this.containingContentJDBFile = containingImage;
                // Unlike the IJ variant, this keeps any auxCoordinateIJ set earlier, so
                // getCoordinateIJ still returns it.
                this.coordinate = new GlyphCoordinateXYZ(frame, position);
            }
            postSetPosition();
        }
    }
    
    /**
     * Hook run after every position change. The default retransforms all reps so they pick up the
     * new coordinate and normal.
     */
    protected void postSetPosition()
    {
        retransformAllGlyphReps(true);
    }
    /** Set the name of this marker. Normally, client shouldn't use this --
     * the name is passed in to the constructor.
     *
     * @param name the new name. the name set is not allowed to be null.
     * */

    public void setName(String name)
    {
        synchronized (mutationLock)
        {
            this.name = name;
        }
        // Retransform so that 2D reps, which copy the name in doRetransform, show the new name.
        retransformAllGlyphReps(true);
    }
    
    
    public void setAuxCoordinateRay(Ray auxCoordinateRay)
    {
        this.auxCoordinateRay = auxCoordinateRay;
    }

    public Ray getAuxCoordinateRay()
    {
        return auxCoordinateRay;
    }
    
    /** This method returns whether the position of the LocationMarkerGlyph is only an estimate.
     *<p>This method can be called before this LocationMarkerGlyph has
     * been drawn.</p>
     *
     * @return the value set by {@link #setEstimated(boolean)}.
     */
    public boolean isEstimated()
    {
        return isEstimated;
    }

    /** Get the name of this POI.
     *
     * @return the name associated with this POI, as set previously by {@link #setName}
     */

    public String getName()
    {
        return name;
    }

    /**
     * Return the JDBFile of the image in which the marker was created, if any.
     * 
     */
    public JDBFile getContainingContentJDBFile()
    {
        return this.containingContentJDBFile;
    }

    public GlyphCoordinate getCoordinate()
    {
        return coordinate;
    }
    
    /**
     * Returns the primary coordinate if it is IJ, otherwise the aux IJ coordinate, which may be
     * null.
     */
    public GlyphCoordinateIJ getCoordinateIJ()
    {
        return (coordinate instanceof GlyphCoordinateIJ) ? (GlyphCoordinateIJ) coordinate : auxCoordinateIJ;
    }
    
    /**
     * An aux IJ coordinate is only accepted while the primary coordinate is XYZ, Ray or unset.
     */
    public void setAuxCoordinateIJ(GlyphCoordinateIJ coordinate)
    {
        if (this.coordinate instanceof GlyphCoordinateIJ)
        {
            throw new IllegalStateException("coordinate is already a GlyphCoordinateIJ");
        }
        this.auxCoordinateIJ = coordinate;
    }
    /**
     * Copies the normal into the caller's vector rather than exposing the field; v must be
     * non-null.
     */
    public Vector3d getNormal(Vector3d v)
    {
        if (v == null) throw new IllegalArgumentException("null normal");
        v.set(normal);
        return v;
    }

    public boolean supports2DRendering()
    {
        return true;
    }

    public boolean supports3DRendering()
    {
        return true;
    }

    public class LocationMarkerGlyphRep2D extends Glyph.GlyphRep2D
    {
        protected LocationMarkerGlyphRep2D(GlyphRenderContext2D grc2d)
        {
            super(grc2d);
        }
        public void doPaintOverlay(Graphics g)
        {
            // Nothing is drawn without a Graphics, without a projected point (doRetransform leaves
            // grcPoint null when the coordinate is missing or of an unknown type), or when the rep
            // is hidden.
            if (g == null)
            {
                return;
            }
            Trace.assertTrue(g instanceof Graphics2D);
            if (grcPoint == null)
            {
                return;
            }
            if(!isVisible())
            {
                return;
            }
            Graphics2D g2d = (Graphics2D) g;
            // Colour and stroke are saved here and restored at the end so later painters are
            // unaffected.
            Color oldColor = g2d.getColor();
            Color oldBackground = g2d.getBackground();
            Stroke oldStroke = g2d.getStroke();
            int ix = (int) grcPoint.x;
            int iy = (int) grcPoint.y;
            g2d.setBackground(Color.black); // color of the interior of the position marker

            g2d.setColor(fgColor); // color of the border of the position marker
            // Four 2-pixel ticks, 4 to 5 pixels from the centre, form a crosshair with an open
            // middle. For example, iy=100 puts the top tick at y=95..96.
            g2d.setStroke(DEFAULT_STROKE);
          //top
            g2d.drawLine(ix, iy - 5, ix, iy - 4);
          //bottom
            g2d.drawLine(ix, iy + 5, ix, iy + 4);
          //left
            g2d.drawLine(ix - 5, iy, ix - 4, iy);
          //right
            g2d.drawLine(ix + 5, iy, ix + 4, iy);
            // The ring is drawn only for a known 3D point that is not an estimate. An 11x11 box at
            // ix-5 spans ix-5..ix+5, so the ring meets the tick ends.
            if(getCoordinate() instanceof GlyphCoordinateXYZ && !isEstimated)
            {
                g2d.drawOval(ix - 5, iy - 5, 11, 11);
            }
            if(isNameVisible())
            {
                String stringToDraw = getName();
                FontMetrics fm = g2d.getFontMetrics();
                
                // The label box sits below and to the right of the marker, starting at (ix+5,
                // iy+5).
                Rectangle2D boundingBox = fm.getStringBounds(stringToDraw, g);
                int width = (int)boundingBox.getWidth();
                int height = (int)boundingBox.getHeight();

                g2d.setColor(TEXT_BG_COLOR);
                g2d.fill3DRect(ix + 5, iy + 5, width, height, true);
                g2d.setColor(Color.black);
                // The baseline is placed at the box top plus height minus descent, so descenders
                // stay inside the box. For example, height 15 and descent 3 give a baseline at
                // iy+17.
                g2d.drawString(stringToDraw, ix + 5, iy + 5 + height - g.getFontMetrics().getDescent()); // - ensures all letters lie above baseline

            }
            
            g2d.setColor(oldColor);
            g2d.setBackground(oldBackground);
            g2d.setStroke(oldStroke);
        }

        public void doRetransform()
        {
            // grcPoint is cleared first so a missing or unhandled coordinate leaves the marker
            // undrawn.
            grcPoint = null;
            GlyphCoordinate c = getCoordinate();
            if (c == null || normal == null)
                return;
            if (c instanceof GlyphCoordinateIJ)
                grcPoint = grc2d.transformToView((GlyphCoordinateIJ) c);
            else if (c instanceof GlyphCoordinateRay)
                grcPoint = grc2d.transformToView((GlyphCoordinateRay) c);
            else if (c instanceof GlyphCoordinateXYZ)
                grcPoint = grc2d.transformToView((GlyphCoordinateXYZ) c);

            fgColor = getColor();
            // The name is cached here, so a rename shows only after a retransform.
            name    = LocationMarkerGlyph.this.name;
        }

        /**
         * Colour and visibility hooks are meant for subclasses to override.
         */
        protected Color getColor()
        {
            return DEFAULT_COLOR_2D;
        }
        protected boolean isVisible()
        {
            return true;
        }
        protected boolean isNameVisible()
        {
            return true;
        }
        protected Color fgColor = DEFAULT_COLOR_2D;
        protected Point2D.Double grcPoint;
        protected String name = null;
    }

    public class LocationMarkerGlyphRep3D extends Glyph.GlyphRep3D
    {
        protected LocationMarkerGlyphRep3D(GlyphRenderContext3D grc3d)
        {
            super(grc3d);
            // The marker comes from the context and stays hidden, with its label off, until
            // addToScene. destroy hands it back.
            exclamationMarker = grc3d.acquireExclamationMarker();
            exclamationMarker.showLabel(false);
            exclamationMarker.setVisible(false);
        }
        protected void destroy()
        {
            super.destroy();
            // inScene is cleared before release so a late requestRepaint cannot show the marker.
            inScene = false;
            grc3d.releaseExclamationMarker(exclamationMarker);
        }
        
        /**
         * Only XYZ coordinates place the 3D marker. IJ and Ray leave it unchanged, and isVisible
         * keeps it hidden for them.
         */
        public void doRetransform()
        {
            GlyphCoordinate coordinate = getCoordinate();
            // This local is the glyph's normal; this.normal below is the rep's cached copy of it.
            Vector3d normal = LocationMarkerGlyph.this.normal;
            if (coordinate == null || normal == null)
                return;
            DefFrame frame = null;
            Point3d point = null;
            if (coordinate instanceof GlyphCoordinateXYZ)
            {
                frame = ((GlyphCoordinateXYZ) coordinate).getFrame();
                point = ((GlyphCoordinateXYZ) coordinate).getPoint();
                Trace.assertTrue(frame != null);
                Trace.assertTrue(point != null);
                Trace.assertTrue(normal != null);

                exclamationMarker.setColor(getColor());

                Transform3D localToRoot = frame.getLocalToRoot();

                if ((this.localToRoot == null || !this.localToRoot.equals(localToRoot))
                    || (this.point == null || !this.point.equals(point))
                    || (this.normal == null || !this.normal.equals(normal)))
                  // this check against the cached values means we don't set
                  // the marker's location and orientation when that has not changed
                {
                    // POI's world position
                    locationInVworld.set(point);
                    // Transform3D applies translation to a Point3d but not to a Vector3d, so the
                    // normal is only rotated and scaled.
                    localToRoot.transform(locationInVworld);
                    
                    normalInVworld.set(normal);
                    localToRoot.transform(normalInVworld);
                    
                    exclamationMarker.setPosition(locationInVworld);
                    exclamationMarker.setNormal(normalInVworld);

                    // Cached values are copied, not aliased. setPosition changes the glyph's
                    // normal in place, and an aliased cache would always compare equal.
                    if (this.localToRoot == null)
                    {
                        this.localToRoot = new Transform3D();
                    }
                    this.localToRoot.set(localToRoot);

                    if (this.point == null)
                    {
                        this.point = new Point3d();
                    }
                    this.point.set(point);

                    if (this.normal == null)
                    {
                        this.normal = new Vector3d();
                    }
                    this.normal.set(normal);
                }
            }
            // for both IJ and Ray coordinates, do nothing
            
        }

        public synchronized void requestRepaint()
        {
            // The marker is shown only while the rep is in the scene and isVisible holds.
            exclamationMarker.setVisible(inScene && isVisible());
            exclamationMarker.showLabel(isNameVisible());
            exclamationMarker.setText(LocationMarkerGlyph.this.getName());
        }

        public void addToScene()
        {
            SceneObjectGroup globalObjectGroup = grc3d.getGlobalGlyphSceneObjectGroup();
            // Checked by name so that re-adding after removeFromScene does not add a second child.
            if (!globalObjectGroup.hasSceneObjectChild(exclamationMarker.getName()))
            {
                globalObjectGroup.addSceneObjectChild(exclamationMarker);
            }
            inScene = true;
            exclamationMarker.setVisible(isVisible());
        }

        public void removeFromScene()
        {
            // The marker stays a child of the group; it is only hidden.
            inScene = false;
            exclamationMarker.setVisible(false);
        }

        protected Color3f getColor()
        {
            return DEFAULT_COLOR_3D;
        }
        protected boolean isVisible()
        {
            return (getCoordinate() instanceof GlyphCoordinateXYZ);
        }
        protected boolean isNameVisible()
        {
            return true;
        }
        /////// mutable variables

        // reused to avoid allocation; the point and normal in the marker's frame
        // are transformed into these to get their vworld coordinates
        protected Point3d locationInVworld = new Point3d();
        protected Vector3d normalInVworld  = new Vector3d();
        
        protected ExclamationMarkerSceneObject exclamationMarker = null;
        protected boolean inScene = false;

        // most recent values used to place the marker, so that
        // retransforming can skip unchanged positions

        protected Transform3D localToRoot = null;
        protected Point3d point = null;
        protected Vector3d normal = null;

    } // end class

    /** Name of this marker, eg "My POI"; should not be null. */
    protected String name;
    
    /*
     * Normal of the surface at this POI, in the coordinates of the marker's frame.
     */
    protected Vector3d normal = new Vector3d();

    /**
     * Null until a setPosition call; reps do nothing while it is null.
     */
    protected GlyphCoordinate coordinate;
    
    protected GlyphCoordinateIJ auxCoordinateIJ = null;
    
    protected Ray auxCoordinateRay = null;
    
    protected JDBFile containingContentJDBFile;
    
    protected boolean isEstimated = false;

    public final static Color    DEFAULT_COLOR_2D          = Color.blue;
    public final static Color3f  DEFAULT_COLOR_3D          = Colors.toColor3f(new Color3f(), Colors.BLUE);
    /**
     * White at half alpha.
     */
    public final static Color    TEXT_BG_COLOR = new Color(1f, 1f, 1f, 0.5f); // font's bg color is white but slightly transparent

}
