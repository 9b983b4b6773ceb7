package wits.core.downlink.view.threed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * MouseAdapter used by ThreeDView for ruler calculation.
 */
class RulerMouseAdapter extends MouseAdapter {
    private final ThreeDView view;

    /**
     * Constructs a new MouseAdapter
     *
     * @param view The <code>ThreeDView</code> this MouseAdapter will
     * service.
     */
    RulerMouseAdapter (ThreeDView view) {
        super();
        this.view = view;
    }

    /**
     * Invoked when a mouse button has been pressed.  This method is
     * used to locate and save the starting point of the ruler, if
     * a starting point can be unambiguously identified in the scene.
     *
     * @param e information about a mouse press
     */
    public void mousePressed (MouseEvent e) {
        // The previous start is cleared first, so a press that hits nothing usable leaves no stale
        // start point behind.
        view.rulerDefFrame = null;
        view.rulerStartPoint = null;
        ThreeDView.PickIntersectResult result = view.pickIntersect (e);
        if ((result.closest != null) &&
            result.closest.hasRange && (result.rangeFrame != null)) {
            // can unambiguously determine a single starting point
            // within the closest object intersecting the pick ray;
            // use that point
            view.rulerDefFrame = result.rangeFrame;
            // The start point and its frame are set together. Either both are set, or both stay
            // null.
            view.rulerStartPoint = result.closest.rangePoint;
        }
    }

    /**
     * Invoked when a mouse button has been released.  This method
     * updates the ruler with the release position and then clears
     * the ruler's starting point.
     *
     * @param e information about a mouse release
     */
    public void mouseReleased (MouseEvent e) {
        // The ruler is updated before the start is cleared, so the release position is still
        // measured from the saved start point.
        view.updateRuler (e);
        view.rulerDefFrame = null;
        view.rulerStartPoint = null;
    }
}
