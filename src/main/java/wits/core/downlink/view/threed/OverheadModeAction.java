/*
 * Toggle action that turns the owning ThreeDView's overhead mode on when checked and off
 * otherwise, taking its label from the "threedview.overheadmode" resource key.
 */
package wits.core.downlink.view.threed;

import java.awt.event.ItemEvent;

import wits.core.common.gui.AbstractToggleAction;
import wits.core.common.gui.WITSResourceBundle;

/**
 * ThreeDView action "Overhead Mode" toggle.
 */
class OverheadModeAction extends AbstractToggleAction {
    private final ThreeDView view;

    OverheadModeAction (ThreeDView view) {
        super();
        this.view = view;
        WITSResourceBundle.configureAction (this,
            "threedview.overheadmode", "Overhead Mode", null, 0,
            null);
    }

    public void itemStateChanged (ItemEvent e) {
        // Only a SELECTED change passes true.
        view.setOverheadMode ((e.getStateChange() == ItemEvent.SELECTED));
    }
}
