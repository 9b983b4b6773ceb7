/*
 * Switches the downlink browser's selection tree to the BY_SITE_POSITION_SOL grouping by setting
 * it on the root entry, which is cast to JTOCMLRootEntry. It then refreshes the table, scrolls to
 * its new first row and repaints the browser.
 */
package wits.core.downlink.browser;

import com.dlsc.djt.table.DjtTableEntry;

import java.awt.event.ActionEvent;

import wits.core.common.gui.WITSAbstractAction;
import wits.core.common.gui.WITSResourceBundle;
import wits.core.downlink.field.JTOCMLRootEntry;
import wits.core.downlink.field.JTOCMLTreeTableEntry;

/**
 * An action that sets the configuration to
 * Site, Position, Sol mode.
 */
class BySitePositionSolAction extends WITSAbstractAction {
    private final DownlinkBrowser browser;

    /**
     * Creates a new BySitePositionSolAction.
     */
    BySitePositionSolAction( DownlinkBrowser browser ) {
        this.browser = browser;

        WITSResourceBundle.configureAction( this, "downlinkbrowser.bysitepositionsol",
                "By Site, Position, Sol", "By Site, Position, Sol", 0, null );
    }

    // Documentation inherited from WITSAbstractAction.java
    public void actionPerformed( ActionEvent e ) {
        ((JTOCMLRootEntry)browser.treeRoot).setConfiguration( JTOCMLTreeTableEntry.BY_SITE_POSITION_SOL );
        // Must come after setConfiguration so the rows are regenerated from the site, position and
        // sol grouping.
        browser.selectionTree.getDjtTable().updateEntries();
        // Row 0 is read from the refreshed table, so the scroll lands on the first entry of the
        // new layout.
        DjtTableEntry e1 = browser.selectionTree.getDjtTable().getEntryAtRow( 0 );
        browser.selectionTree.getDjtTable().scrollTo( e1 );
        browser.repaint();
    }
}
