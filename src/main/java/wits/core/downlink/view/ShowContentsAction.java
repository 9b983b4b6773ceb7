package wits.core.downlink.view;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import wits.core.common.gui.WITSAbstractAction;
import wits.core.common.gui.WITSResourceBundle;

/**
 * Brings up the dialog that shows the contents of the view, if there is one.
 */
class ShowContentsAction extends WITSAbstractAction {
    private final DownlinkView view;
    
    ShowContentsAction(DownlinkView view) {
        super();
        this.view = view;
        WITSResourceBundle.configureAction(this, "view.showcontents", "Show Contents", null, KeyEvent.VK_C, null);
    }

    public void actionPerformed(ActionEvent e) {
        // A view without a contents dialog makes this a silent no-op.
        if (view.contentsDialog != null)
            view.contentsDialog.setVisible(true);
    }
    
}
