/*
 * Switches the downlink browser's selection tree to the BY_SITE_SOL grouping by setting it on the
 * root entry, which is cast to JTOCMLRootEntry. Then it refreshes the table rows, brings row 0
 * into view and repaints the browser.
 */
package wits.core.downlink.browser;

import com.dlsc.djt.table.DjtTableEntry;

import java.awt.event.ActionEvent;

import wits.core.common.gui.WITSAbstractAction;
import wits.core.common.gui.WITSResourceBundle;
import wits.core.downlink.field.JTOCMLRootEntry;
import wits.core.downlink.field.JTOCMLTreeTableEntry;

/**
 * An action that sets the configuration to Site, Sol mode.
 */
class BySiteSolAction extends WITSAbstractAction {
    private final DownlinkBrowser browser;

    /**
     * Creates a new BySiteSolAction.
     */
    BySiteSolAction( DownlinkBrowser browser ) {
        this.browser = browser;

        WITSResourceBundle.configureAction( this, "downlinkbrowser.bysitesol",
                "By Site, Sol", "By Site, Sol", 0, null );
    }

    // Documentation inherited from WITSAbstractAction.java
    public void actionPerformed( ActionEvent e ) {
        ((JTOCMLRootEntry)browser.treeRoot).setConfiguration( JTOCMLTreeTableEntry.BY_SITE_SOL );
        // This follows the configuration change so the rows come from the site and sol grouping.
        browser.selectionTree.getDjtTable().updateEntries();
        // Row 0 is read after the refresh, so the scroll targets the new first entry.
        DjtTableEntry e1 = browser.selectionTree.getDjtTable().getEntryAtRow( 0 );
        browser.selectionTree.getDjtTable().scrollTo( e1 );
        browser.repaint();
    }
}
