/*
 * Toggle action with a crosshair icon that puts the owning ThreeDView into "pick-and-navigate"
 * action mode when it is selected; deselection is ignored here.
 */
package wits.core.downlink.view.threed;

import java.awt.event.ItemEvent;

import javax.swing.ImageIcon;

import wits.core.common.gui.AbstractToggleAction;
import wits.core.common.gui.Images;
import wits.core.common.gui.WITSResourceBundle;

/**
 * ThreeDView action "Pick and Navigate" toggle.
 *
 * @see wits.core.downlink.view.threed.ThreeDView#actionMode
 */
class PickNavigateAction extends AbstractToggleAction {
    private final ThreeDView view;

    PickNavigateAction (ThreeDView view) {
        super();
        this.view = view;
        WITSResourceBundle.configureAction (this,
            "threedview.action.picknavigate", "Pick and Navigate", null,
            0, null);
        putValue (javax.swing.Action.SMALL_ICON,
                  new ImageIcon (Images.CROSSHAIR));
    }

    public void itemStateChanged (ItemEvent e) {
        // Skips setActionMode when the view's actionMode already equals this mode string, so
        // reselecting does not set the mode again.
        if ((e.getStateChange() == ItemEvent.SELECTED) &&
            !"pick-and-navigate".equals (view.actionMode)) {
            view.setActionMode ("pick-and-navigate");
        }
    }
}
