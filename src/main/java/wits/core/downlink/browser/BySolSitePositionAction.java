/*
 * Switches the downlink browser's selection tree to the BY_SOL_SITE_POSITION grouping. It sets
 * that configuration on the root entry, which is cast to JTOCMLRootEntry. It then refreshes the
 * table rows, scrolls to the first row and repaints the browser.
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
 * Sol, Site, Position mode.
 */
class BySolSitePositionAction extends WITSAbstractAction {
    private final DownlinkBrowser browser;

    /**
     * Creates a new BySolSitePositionAction.
     */
    BySolSitePositionAction( DownlinkBrowser browser ) {
        this.browser = browser;

        WITSResourceBundle.configureAction( this, "downlinkbrowser.bysolsiteposition",
                "By Sol, Site, Position", "By Sol, Site, Position", 0, null );
    }

    // Documentation inherited from WITSAbstractAction.java
    public void actionPerformed( ActionEvent e ) {
        ((JTOCMLRootEntry)browser.treeRoot).setConfiguration( JTOCMLTreeTableEntry.BY_SOL_SITE_POSITION );
        // Must run after the configuration change so the rows are regenerated grouped by sol, site
        // and position.
        browser.selectionTree.getDjtTable().updateEntries();
        // Row 0 is read from the refreshed table, so the scroll targets the head of the new
        // layout.
        DjtTableEntry e1 = browser.selectionTree.getDjtTable().getEntryAtRow( 0 );
        browser.selectionTree.getDjtTable().scrollTo( e1 );
        browser.repaint();
    }
}
