/*
 * Toggle action that forwards its checked state to the owning ThreeDView's sun-pointer display,
 * labelled from the "threedview.display.sunpointer" resource key.
 */
package wits.core.downlink.view.threed;

import java.awt.event.ItemEvent;

import wits.core.common.gui.AbstractToggleAction;
import wits.core.common.gui.WITSResourceBundle;

/**
 * ThreeDView action "Sun Pointer" toggle.
 */
class SunPointerAction extends AbstractToggleAction {
    private final ThreeDView view;

    SunPointerAction (ThreeDView view) {
        super();
        this.view = view;
        WITSResourceBundle.configureAction (this,
            "threedview.display.sunpointer", "Sun Pointer", null,
            0, null);
    }

    public void itemStateChanged (ItemEvent e) {
        // A SELECTED change shows the pointer; any other change hides it.
        view.enableSunPointer ((e.getStateChange() == ItemEvent.SELECTED));
    }
}
