/*
 * Action that, when fired, asks the owning DownlinkView to add a feature; the only state it keeps
 * is the reference to that view.
 */
package wits.core.downlink.view;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import wits.core.common.gui.WITSAbstractAction;
import wits.core.common.gui.WITSResourceBundle;

/**
 * The action for adding a feature to the view.
 */
class AddFeatureAction extends WITSAbstractAction {
    private final DownlinkView view;
    
    AddFeatureAction(DownlinkView view) {
        super();
        this.view = view;
        // Registers the action under the resource key downlinkview.addfeature, with "Add Feature"
        // passed as both text arguments and VK_UNDEFINED as the key code.
        WITSResourceBundle.configureAction(this, "downlinkview.addfeature", "Add Feature", "Add Feature", KeyEvent.VK_UNDEFINED, null);
    }
    
    public void actionPerformed(ActionEvent e) {
        view.addFeature();
    }

}
