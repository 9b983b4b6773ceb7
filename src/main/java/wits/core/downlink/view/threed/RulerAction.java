/*
 * Toggle action with a ruler icon that sets the owning ThreeDView's action mode to "ruler" when it
 * is selected; deselection is ignored.
 */
package wits.core.downlink.view.threed;

import java.awt.event.ItemEvent;

import javax.swing.ImageIcon;

import wits.core.common.gui.AbstractToggleAction;
import wits.core.common.gui.Images;
import wits.core.common.gui.WITSResourceBundle;

/**
 * ThreeDView action "Ruler" toggle.
 */
class RulerAction extends AbstractToggleAction {
    private final ThreeDView view;

    RulerAction (ThreeDView view) {
        super();
        this.view = view;
        WITSResourceBundle.configureAction (this,
            "threedview.action.ruler", "Ruler", null,
            0, null);
        putValue (javax.swing.Action.SMALL_ICON,
                  new ImageIcon (Images.RULER));
    }

    public void itemStateChanged (ItemEvent e) {
        // The string comparison avoids calling setActionMode again when the view is already in
        // ruler mode.
        if ((e.getStateChange() == ItemEvent.SELECTED) &&
            !"ruler".equals (view.actionMode)) {
            view.setActionMode ("ruler");
        }
    }
}
