/*
 * Switches the downlink browser's selection tree to the BY_SITE_POSITION grouping by setting it on
 * the root entry, which is cast to JTOCMLRootEntry. Then it rebuilds the table, brings row 0 into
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
 * An action that sets the configuration to Site, Position mode.
 */
class BySitePositionAction extends WITSAbstractAction {
    private final DownlinkBrowser browser;

    /**
     * Creates a new BySitePositionAction.
     */
    BySitePositionAction( DownlinkBrowser browser ) {
        this.browser = browser;

        WITSResourceBundle.configureAction( this,
                "downlinkbrowser.bysiteposition",
                "By Site, Position", "By Site, Position", 0, null );
    }

    // Documentation inherited from WITSAbstractAction.java
    public void actionPerformed( ActionEvent e ) {
        ((JTOCMLRootEntry)browser.treeRoot).setConfiguration( JTOCMLTreeTableEntry.BY_SITE_POSITION );
        // This follows setConfiguration, otherwise the table would keep showing rows built from
        // the previous grouping.
        browser.selectionTree.getDjtTable().updateEntries();
        // The first row is read only after the rebuild, so the scroll targets the head of the new
        // layout.
        DjtTableEntry e1 = browser.selectionTree.getDjtTable().getEntryAtRow( 0 );
        browser.selectionTree.getDjtTable().scrollTo( e1 );
        browser.repaint();
    }
}
