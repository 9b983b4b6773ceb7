/*
 * Reloads the browser's selection tree and then repaints the browser. The selection tree is cast
 * to TOCMLTreeTableView, so any other type of tree makes this action throw ClassCastException.
 */
package wits.core.downlink.browser;

import java.awt.event.ActionEvent;

import wits.core.common.gui.WITSAbstractAction;
import wits.core.common.gui.WITSResourceBundle;
import wits.core.downlink.view.TOCMLTreeTableView;

/**
 * Reloads the entire database.
 *
 */
class ReloadDatabaseAction extends WITSAbstractAction {
    private final DownlinkBrowser browser;

    /**
     * Creates a new ReloadDatabaseAction.
     */
    ReloadDatabaseAction( DownlinkBrowser browser ) {
        this.browser = browser;

        WITSResourceBundle.configureAction( this, "downlinkbrowser.reloaddatabase",
                "Reload database", "Reload database", 0, null );
    }

    // Documentation inherited from WITSAbstractAction.java
    public void actionPerformed( ActionEvent e ) {
        ((TOCMLTreeTableView)browser.selectionTree).reload();
        // The repaint follows the reload so the browser is redrawn from the reloaded tree.
        browser.repaint();
    }
}
