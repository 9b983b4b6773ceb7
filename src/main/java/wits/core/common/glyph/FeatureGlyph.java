package wits.core.common.glyph;

import java.awt.Color;

import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import wits.core.common.state.DefFrame;
import wits.core.common.state.MissionStateRepository;
import wits.core.common.xmlutil.JDBFile;
import wits.core.downlink.j3d.utils.Colors;
import wits.core.downlink.wdml.gen.types.CameraFrameID;

/**
 * A location marker glyph that represents a feature.
 */

public class FeatureGlyph extends LocationMarkerGlyph
{
    private static final String cvsid = "$Id: FeatureGlyph.java,v 1.14 2003/10/01 17:56:21 bjones Exp $";

    /**
     * Glyph option to control the visibility of features hung on this glyph.
     */

    public static final String FEATURES_VISIBLE_OPTION = "featuresVisible";

    /**
     * Glyph option to control the visibility of feature names hung on this glyph.
     */

    public static final String FEATURE_NAMES_VISIBLE_OPTION = "featureNamesVisible";

    /**
     * Create a new feature glyph located through a JDB file, using the left camera frame.
     *
     * @param locKey the location identifier
     * @param domain the domain relative to which we express our coordinates
     * @param cameraPosition the camera position
     * @param jdb the JDB file
     * @param offset the offset
     * @param size the size
     */

    public FeatureGlyph(String locKey, DefFrame domain, Vector3d cameraPosition, JDBFile jdb, int offset, int size)
    {
        super(locKey, domain, cameraPosition, jdb, CameraFrameID.LEFT, offset, size);
        init();
    }

    /**
     * Create a new feature glyph at a location.
     *
     * @param key the location identifier
     * @param node the node vector
     * @param domain the domain relative to which we express our coordinates
     * @param location the glyph's location
     */

    public FeatureGlyph(String key, Vector3d node, DefFrame domain, Point3d location)
    {
        super(key, node, domain, location);
        init();
    }

    /**
     * Create a new feature glyph at a location with a visibility value.
     *
     * @param key the location identifier
     * @param node the node vector
     * @param domain the domain relative to which we express our coordinates
     * @param location the glyph's location
     * @param v the glyph's visibility option
     */

    public FeatureGlyph(String key, Vector3d node, DefFrame domain, Point3d location, boolean v)
    {
        super(key, node, domain, location, v);
        init();
    }

    /**
     * Install and initialize this glyph's options.
     */

    protected void init()
    {
        // Called from every constructor right after super; an override here runs before the
        // subclass's own field initializers. Both options start unset.
        addUnsetOption(FEATURES_VISIBLE_OPTION, GlyphOption.BOOLEAN);
        addUnsetOption(FEATURE_NAMES_VISIBLE_OPTION, GlyphOption.BOOLEAN);
    }

    /**
     * Set the visibility flag for this glyph.
     *
     * @param v the visibility flag
     */

    public void setVisible(boolean v)
    {
        // Features and their names are always switched together; no method here sets just one.
        getOption(FEATURES_VISIBLE_OPTION).setBoolean(v);
        getOption(FEATURE_NAMES_VISIBLE_OPTION).setBoolean(v);
    }

    /**
     * Unset the visibility flag for this glyph.
     */

    public void unsetVisible()
    {
        // Returns both options to the unset state they had after init.
        getOption(FEATURES_VISIBLE_OPTION).unset();
        getOption(FEATURE_NAMES_VISIBLE_OPTION).unset();
    }

    //-----------------------------------------------------------------------------------

    // glyph rep framework
    //-----------------------------------------------------------------------------------

    /**
     * FeatureGlyph's 3D color.
     */

    public static final Color3f COLOR_3D = Colors.toColor3f(new Color3f(), Colors.VIOLET);

    /**
     * FeatureGlyph's 2D color.
     */

    public static final Color COLOR_2D = Color.magenta;

    /**
     * Override to return a FeatureGlyphRep2D.
     *
     * @param cx the 2D render context
     */

    protected GlyphRep2D makeGlyphRep2D(GlyphRenderContext2D cx)
    {
        return new FeatureGlyphRep2D(cx);
    }

    /**
     * Override to return a FeatureGlyphRep3D.
     *
     * @param cx the 3D render context
     */

    protected GlyphRep3D makeGlyphRep3D(GlyphRenderContext3D cx)
    {
        return new FeatureGlyphRep3D(cx);
    }

    /**
     * 2D glyph representation for a feature glyph.
     */

    protected class FeatureGlyphRep2D extends LocationMarkerGlyphRep2D
    {
        /**
         * Construct a new 2D feature glyph rep.
         *
         * @param cx the 2D render context
         */

        protected FeatureGlyphRep2D(GlyphRenderContext2D cx)
        {
            super(cx);
            // fgColor is set for the superclass, while getColor returns COLOR_2D directly; change
            // both together.
            fgColor = COLOR_2D;
            // The rep installs its own unset entries under the same option names, read by
            // isVisible and isNameVisible below.
            addUnsetOption(FEATURES_VISIBLE_OPTION, GlyphOption.BOOLEAN);
            addUnsetOption(FEATURE_NAMES_VISIBLE_OPTION, GlyphOption.BOOLEAN);
        }

        /**
         * Return the 2D color
         */

        protected Color getColor()
        {
            return COLOR_2D;
        }

        /**
         * Return the visibility of the 2D feature glyph rep.
         *
         * @return true if the glyph rep is visible.
         */
        protected boolean isVisible()
        {
            // In 2D only the features option decides; unlike the 3D rep, the inherited visibility
            // is not consulted.
            return getBooleanOption(FEATURES_VISIBLE_OPTION);
        }

        /**
         * Return the visibility of the 2D feature glyph names.
         *
         * @return true if the feature names are visible
         */

        protected boolean isNameVisible()
        {
            // Only the names option decides, so names can show with features hidden if the options
            // are set separately.
            return getBooleanOption(FEATURE_NAMES_VISIBLE_OPTION);
        }
    }

    /**
     * 3D glyph representation for a feature glyph.
     */

    public class FeatureGlyphRep3D extends LocationMarkerGlyphRep3D
    {
        /**
         * Construct a new feature glyph rep.
         *
         * @param cx the 3D render context
         */

        protected FeatureGlyphRep3D(GlyphRenderContext3D cx)
        {
            super(cx);
            exclamationMarker.setColor(COLOR_3D);
            addUnsetOption(FEATURES_VISIBLE_OPTION, GlyphOption.BOOLEAN);
            addUnsetOption(FEATURE_NAMES_VISIBLE_OPTION, GlyphOption.BOOLEAN);
            // Runs last, after the marker color and options are installed.
            retransform();
        }

        /**
         * Return the GlyphRep's 3D color
         */

        protected Color3f getColor()
        {
            return COLOR_3D;
        }

        /**
         * Return the visibility of the 3D feature glyph rep.
         *
         * @return true if the glyph rep is visible.
         */

        protected boolean isVisible()
        {
            // Both the inherited visibility and the features option must be true.
            return super.isVisible() && getBooleanOption(FEATURES_VISIBLE_OPTION);
        }

        /**
         * Return the visibility of the 3D feature glyph names.
         *
         * @return true if the feature names are visible
         */

        protected boolean isNameVisible()
        {
            // Names follow the inherited visibility and the names option; the features option does
            // not hide them.
            return super.isVisible() && getBooleanOption(FEATURE_NAMES_VISIBLE_OPTION);
        }
    }
    //-----------------------------------------------------------------------------------

    // end glyph rep framework
    //-----------------------------------------------------------------------------------

    private MissionStateRepository missionStateRepository = null;
}
