package wits.core.common.glyph;

import wits.core.common.debug.Trace;
import wits.core.common.preferences.WITSPreferences;

/**
 * The point of interest: the one location marker that the user places by
 * picking a point in an image or in the 3D scene.  Views read it to add
 * targets and features there, and color it by reachability.
 */

public class PointOfInterestGlyph extends ReachabilityColoredLocationMarkerGlyph
{
    private static final String cvsid = "$Id: PointOfInterestGlyph.java,v 1.1 2004/01/01 00:00:00 Exp $";

    /**
     * The name of the point of interest.
     */

    public static final String NAME = "POI";

    /**
     * The point of interest has no position until one of the setPosition
     * methods is called.
     */

    protected PointOfInterestGlyph()
    {
        super(NAME);
    }

    /**
     * Returns the shared point of interest, creating it and adding it to the
     * common glyph table on first use.
     */

    public static PointOfInterestGlyph getInstance()
    {
        // Like the ruler: a mission change tears it down, and the next call
        // builds a fresh one for the new mission.
        synchronized (instanceLock)
        {
            if (instance == null)
            {
                instance = new PointOfInterestGlyph();
                GlyphTable.getCommonGlyphTable().addGlyph(instance);
                WITSPreferences.addMissionChangedTask(new Runnable() {
                        public void run() {
                            synchronized (instanceLock)
                            {
                                instance.destroy();
                                GlyphTable.getCommonGlyphTable().removeGlyph(instance);
                                Trace.assertTrue(WITSPreferences.removeMissionChangedTask(this));
                                instance = null;
                            }
                        }
                    });
            }
            return instance;
        }
    }

    protected GlyphRep2D makeGlyphRep2D(GlyphRenderContext2D cx)
    {
        return new PointOfInterestGlyphRep2D(cx);
    }

    protected GlyphRep3D makeGlyphRep3D(GlyphRenderContext3D cx)
    {
        return new PointOfInterestGlyphRep3D(cx);
    }

    /**
     * 2D rep of the point of interest, colored by reachability.
     */

    protected class PointOfInterestGlyphRep2D extends ReachabilityColoredLocationMarkerGlyphRep2D
    {
        protected PointOfInterestGlyphRep2D(GlyphRenderContext2D cx)
        {
            super(cx);
        }
    }

    /**
     * 3D rep of the point of interest, colored by reachability.
     */

    public class PointOfInterestGlyphRep3D extends ReachabilityColoredLocationMarkerGlyphRep3D
    {
        protected PointOfInterestGlyphRep3D(GlyphRenderContext3D cx)
        {
            super(cx);
            retransform();
        }
    }

    protected static PointOfInterestGlyph instance = null;

    private static final Object instanceLock = new Object();
}
