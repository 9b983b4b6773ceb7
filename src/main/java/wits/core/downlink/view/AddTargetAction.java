/*
 * Action that, when fired, asks the owning DownlinkView to add a target; the only state it keeps
 * is the reference to that view.
 */
package wits.core.downlink.view;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import wits.core.common.gui.WITSAbstractAction;
import wits.core.common.gui.WITSResourceBundle;

/**
 * The action for adding a target to the view.
 */
class AddTargetAction extends WITSAbstractAction {
    private final DownlinkView view;
    
    AddTargetAction(DownlinkView view) {
        super();
        this.view = view;
        // Registers the action under the resource key downlinkview.addtarget, with "Add Target"
        // passed as both text arguments and VK_UNDEFINED as the key code.
        WITSResourceBundle.configureAction(this, "downlinkview.addtarget", "Add Target", "Add Target", KeyEvent.VK_UNDEFINED, null);
    }
    
    public void actionPerformed(ActionEvent e) {
        view.addTarget();
    }

}
