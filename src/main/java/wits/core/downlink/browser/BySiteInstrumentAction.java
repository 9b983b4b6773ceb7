/*
 * Switches the downlink browser's selection tree to the BY_SITE_INSTRUMENT grouping by setting it
 * on the root entry, which is cast to JTOCMLRootEntry. It then refreshes the table rows, scrolls
 * the table to its new first row and repaints the browser.
 */
package wits.core.downlink.browser;

import com.dlsc.djt.table.DjtTableEntry;

import java.awt.event.ActionEvent;

import wits.core.common.gui.WITSAbstractAction;
import wits.core.common.gui.WITSResourceBundle;
import wits.core.downlink.field.JTOCMLRootEntry;
import wits.core.downlink.field.JTOCMLTreeTableEntry;

/**
 * An action that sets the configuration to Site, Instrument mode.
 */
class BySiteInstrumentAction extends WITSAbstractAction {
    private final DownlinkBrowser browser;

    /**
     * Creates a new BySiteInstrumentAction.
     */
    BySiteInstrumentAction( DownlinkBrowser browser ) {
        this.browser = browser;

        WITSResourceBundle.configureAction( this,
                "downlinkbrowser.bysiteinstrument",
                "By Site, Instrument", "By Site, Instrument", 0, null );
    }

    // Documentation inherited from WITSAbstractAction.java
    public void actionPerformed( ActionEvent e ) {
        ((JTOCMLRootEntry)browser.treeRoot).setConfiguration( JTOCMLTreeTableEntry.BY_SITE_INSTRUMENT );
        // The table is refreshed after the root's configuration changes, so its rows reflect the
        // site and instrument grouping.
        browser.selectionTree.getDjtTable().updateEntries();
        // Row 0 is taken from the refreshed table and scrolled into view so the top of the new
        // tree is shown.
        DjtTableEntry e1 = browser.selectionTree.getDjtTable().getEntryAtRow( 0 );
        browser.selectionTree.getDjtTable().scrollTo( e1 );
        browser.repaint();
    }
}
