/*
 * Switches the downlink browser's selection tree to the BY_SOL_SITE grouping by setting it on the
 * root entry, which is cast to JTOCMLRootEntry. It then rebuilds the table rows, brings row 0 into
 * view and repaints the browser.
 */
package wits.core.downlink.browser;

import com.dlsc.djt.table.DjtTableEntry;

import java.awt.event.ActionEvent;

import wits.core.common.gui.WITSAbstractAction;
import wits.core.common.gui.WITSResourceBundle;
import wits.core.downlink.field.JTOCMLRootEntry;
import wits.core.downlink.field.JTOCMLTreeTableEntry;

/**
 * An action that sets the configuration to Sol, Site mode.
 */
class BySolSiteAction extends WITSAbstractAction {
    private final DownlinkBrowser browser;

    /**
     * Creates a new BySolSiteAction.
     */
    BySolSiteAction( DownlinkBrowser browser ) {
        this.browser = browser;

        WITSResourceBundle.configureAction( this, "downlinkbrowser.bysolsite",
                "By Sol, Site", "By Sol, Site", 0, null );
    }

    // Documentation inherited from WITSAbstractAction.java
    public void actionPerformed( ActionEvent e ) {
        ((JTOCMLRootEntry)browser.treeRoot).setConfiguration( JTOCMLTreeTableEntry.BY_SOL_SITE );
        // This comes after the configuration change so the rows are regenerated grouped by sol,
        // then site.
        browser.selectionTree.getDjtTable().updateEntries();
        // Row 0 is read after the rebuild, so the scroll lands on the new first entry.
        DjtTableEntry e1 = browser.selectionTree.getDjtTable().getEntryAtRow( 0 );
        browser.selectionTree.getDjtTable().scrollTo( e1 );
        browser.repaint();
    }
}
