/*
 * Action that, when fired, asks the owning DownlinkView to add a lots feature; the only state it
 * keeps is the reference to that view.
 */
package wits.core.downlink.view;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import wits.core.common.gui.WITSAbstractAction;
import wits.core.common.gui.WITSResourceBundle;

/**
 * The action for adding lots features to the view.
 */
class AddLotsFeatureAction extends WITSAbstractAction {
    private final DownlinkView view;
    
    AddLotsFeatureAction(DownlinkView view) {
        super();
        this.view = view;
        // Registers the action under the resource key downlinkview.addlotsfeature, with "Add Lots
        // Feature" passed as both text arguments and VK_UNDEFINED as the key code.
        WITSResourceBundle.configureAction(this, "downlinkview.addlotsfeature", "Add Lots Feature", "Add Lots Feature", KeyEvent.VK_UNDEFINED, null);
    }
    
    public void actionPerformed(ActionEvent e) {
        view.addLotsFeature();
    }

}
