package wits.core.common.glyph;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import wits.core.common.state.DefFrame;

/**
 * A location marker glyph that represents a target, colored by whether its
 * point is reachable.
 */

public class TargetGlyph extends ReachabilityColoredLocationMarkerGlyph
{
    private static final String cvsid = "$Id: TargetGlyph.java,v 1.1 2004/01/01 00:00:00 Exp $";

    /**
     * Glyph option to control the visibility of targets hung on this glyph.
     */

    public static final String TARGETS_VISIBLE_OPTION = "targetsVisible";

    /**
     * Glyph option to control the visibility of target names hung on this glyph.
     */

    public static final String TARGET_NAMES_VISIBLE_OPTION = "targetNamesVisible";

    /**
     * Create a new target glyph at a location.
     *
     * @param name the target's name
     * @param normal the surface normal at the target
     * @param frame the frame relative to which we express our coordinates
     * @param position the glyph's location
     * @param scannable passed on like the last argument of FeatureGlyph
     */

    public TargetGlyph(String name, Vector3d normal, DefFrame frame, Point3d position, boolean scannable)
    {
        super(name, normal, frame, position, scannable);
    }

    /**
     * Install this glyph's options; run by every constructor.
     */

    protected void init()
    {
        addUnsetOption(TARGETS_VISIBLE_OPTION, GlyphOption.BOOLEAN);
        addUnsetOption(TARGET_NAMES_VISIBLE_OPTION, GlyphOption.BOOLEAN);
    }

    /**
     * Set the visibility flag for this glyph.
     *
     * @param v the visibility flag
     */

    public void setVisible(boolean v)
    {
        getOption(TARGETS_VISIBLE_OPTION).setBoolean(v);
        getOption(TARGET_NAMES_VISIBLE_OPTION).setBoolean(v);
    }

    /**
     * Unset the visibility flag for this glyph.
     */

    public void unsetVisible()
    {
        getOption(TARGETS_VISIBLE_OPTION).unset();
        getOption(TARGET_NAMES_VISIBLE_OPTION).unset();
    }

    protected GlyphRep2D makeGlyphRep2D(GlyphRenderContext2D cx)
    {
        return new TargetGlyphRep2D(cx);
    }

    protected GlyphRep3D makeGlyphRep3D(GlyphRenderContext3D cx)
    {
        return new TargetGlyphRep3D(cx);
    }

    /**
     * 2D glyph representation for a target glyph.
     */

    protected class TargetGlyphRep2D extends ReachabilityColoredLocationMarkerGlyphRep2D
    {
        protected TargetGlyphRep2D(GlyphRenderContext2D cx)
        {
            super(cx);
            addUnsetOption(TARGETS_VISIBLE_OPTION, GlyphOption.BOOLEAN);
            addUnsetOption(TARGET_NAMES_VISIBLE_OPTION, GlyphOption.BOOLEAN);
        }

        protected boolean isVisible()
        {
            return getBooleanOption(TARGETS_VISIBLE_OPTION);
        }

        protected boolean isNameVisible()
        {
            return getBooleanOption(TARGET_NAMES_VISIBLE_OPTION);
        }
    }

    /**
     * 3D glyph representation for a target glyph.
     */

    public class TargetGlyphRep3D extends ReachabilityColoredLocationMarkerGlyphRep3D
    {
        protected TargetGlyphRep3D(GlyphRenderContext3D cx)
        {
            super(cx);
            addUnsetOption(TARGETS_VISIBLE_OPTION, GlyphOption.BOOLEAN);
            addUnsetOption(TARGET_NAMES_VISIBLE_OPTION, GlyphOption.BOOLEAN);
            retransform();
        }

        protected boolean isVisible()
        {
            return super.isVisible() && getBooleanOption(TARGETS_VISIBLE_OPTION);
        }

        protected boolean isNameVisible()
        {
            return super.isVisible() && getBooleanOption(TARGET_NAMES_VISIBLE_OPTION);
        }
    }
}
