/*
 * Action registered with the mnemonic VK_R but disabled at construction. Its handler is empty, so
 * it shows up without any effect.
 */
package wits.core.downlink.view;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import wits.core.common.gui.WITSAbstractAction;
import wits.core.common.gui.WITSResourceBundle;

/**
 * Action for showing the mission state; it is disabled and does nothing.
 */
class ShowMissionStateAction extends WITSAbstractAction {
    private final DownlinkView view;
    
    ShowMissionStateAction(DownlinkView view) {
        super();
        this.view = view;
        WITSResourceBundle.configureAction(this, "view.showmissionstate", "Show Mission State", null, KeyEvent.VK_R, null);
            // Disabling right after configuration leaves any menu item or button bound to this
            // action greyed out.
            this.setEnabled(false);
    }

    public void actionPerformed(ActionEvent e) {
    }
    
}
