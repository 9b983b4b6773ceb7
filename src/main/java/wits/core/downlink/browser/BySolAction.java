/*
 * Switches the downlink browser's selection tree to the BY_SOL grouping by setting it on the root
 * entry, which is cast to JTOCMLRootEntry. It then rebuilds the table rows, scrolls to the first
 * row and repaints the browser.
 */
package wits.core.downlink.browser;

import com.dlsc.djt.table.DjtTableEntry;

import java.awt.event.ActionEvent;

import wits.core.common.gui.WITSAbstractAction;
import wits.core.common.gui.WITSResourceBundle;
import wits.core.downlink.field.JTOCMLRootEntry;
import wits.core.downlink.field.JTOCMLTreeTableEntry;

/**
 * An action that sets the configuration to Sol ( Sol ) mode.
 */
class BySolAction extends WITSAbstractAction {
    private final DownlinkBrowser browser;

    /**
     * Creates a new BySolAction.
     */
    BySolAction( DownlinkBrowser browser ) {
        this.browser = browser;

        WITSResourceBundle.configureAction( this, "downlinkbrowser.bysol",
                "By Sol", "By Sol", 0, null );
    }

    // Documentation inherited from WITSAbstractAction.java
    public void actionPerformed( ActionEvent e ) {
        ((JTOCMLRootEntry)browser.treeRoot).setConfiguration( JTOCMLTreeTableEntry.BY_SOL );
        // The rebuild must follow the configuration change so the rows are grouped by sol.
        browser.selectionTree.getDjtTable().updateEntries();
        // The first row is read only after the rebuild, so it belongs to the new layout.
        DjtTableEntry e1 = browser.selectionTree.getDjtTable().getEntryAtRow( 0 );
        browser.selectionTree.getDjtTable().scrollTo( e1 );
        browser.repaint();
    }
}
