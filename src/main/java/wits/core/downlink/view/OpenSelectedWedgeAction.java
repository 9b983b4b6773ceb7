/*
 * Action that opens the view's selected content, looked up through its JDB file, as an additional
 * view in the enclosing browser window.
 */
package wits.core.downlink.view;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import wits.core.common.gui.WITSAbstractAction;
import wits.core.common.gui.WITSResourceBundle;
import wits.core.downlink.browser.DownlinkBrowser;

/**
 * Opens the selected wedge in a new view of the browser.
 */
class OpenSelectedWedgeAction extends WITSAbstractAction {
    private final DownlinkView view;
    
    OpenSelectedWedgeAction(DownlinkView view) {
        super();
        this.view = view;
        WITSResourceBundle.configureAction(this, "downlinkview.openselectedwedge", "Open Selected Wedge", "Open Selected Wedge", KeyEvent.VK_UNDEFINED, null);
    }

    public void actionPerformed(ActionEvent e) {
        // Does nothing when no content is selected or the frame is not a DownlinkBrowser, because
        // addViewForContent is only reached through that cast.
        if ((view.selectedContent != null) && (view.frame instanceof DownlinkBrowser))
            ((DownlinkBrowser)view.frame).addViewForContent(view.selectedContent.getCorrespondingJDBFile(), true, null);
    }
    
}
