package wits.core.downlink.view.threed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * MouseMotionAdapter used by ThreeDView for ruler calculation.
 */
class RulerMouseMotionAdapter extends MouseMotionAdapter {
    private final ThreeDView view;

    /**
     * Constructs a new MouseMotionAdapter
     *
     * @param view The <code>ThreeDView</code> this MouseMotionAdapter will
     * service.
     */
    RulerMouseMotionAdapter (ThreeDView view) {
        super();
        this.view = view;
    }

    /**
     * Invoked when a mouse button is pressed on a component and then
     * dragged.  This method is used to update the ruler.
     */
    public void mouseDragged (MouseEvent e) {
        // Runs on every drag, so the ruler follows the pointer from the start point saved on the
        // press.
        view.updateRuler (e);
    }
}
