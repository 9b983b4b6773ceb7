package wits.core.common.glyph;

import java.util.EventListener;

/**
 * Receiver for events indicating that a POI has moved.
 */
public interface POIListener extends EventListener
{
    /** Called when the given point of interest has moved.
     */
    public void pointOfInterestMoved(PointOfInterestGlyph poi);
}
