package wits.core.downlink.view;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import wits.core.common.gui.WITSAbstractAction;
import wits.core.common.gui.WITSResourceBundle;

/**
 * An action that brings up the dialog box to allow image caching performance to be adjusted.
 */
class ImagingPerformanceAction extends WITSAbstractAction {
    private final DownlinkView view;
    
    ImagingPerformanceAction(DownlinkView view) {
        super();
        this.view = view;
        WITSResourceBundle.configureAction(this, "view.imagingperformance", "Imaging Performace", null, KeyEvent.VK_I, null);
    }

    public void actionPerformed(ActionEvent e) {
        // The dialog is one shared instance, so any cache size chosen here applies to every view.
        ImageCacheDialog.getInstance().setVisible(true);
    }
    
}
