/*
 * Switches the downlink browser's selection tree to the BY_SITE_SOL_INSTRUMENT grouping. It sets
 * that configuration on the root entry, which is cast to JTOCMLRootEntry. It then rebuilds the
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
 * Site, Sol, Instrument mode.
 */
class BySiteSolInstrumentAction extends WITSAbstractAction {
    private final DownlinkBrowser browser;

    /**
     * Creates a new BySiteSolInstrumentAction.
     */
    BySiteSolInstrumentAction( DownlinkBrowser browser ) {
        this.browser = browser;

        WITSResourceBundle.configureAction( this,
                "downlinkbrowser.bysitesolinstrument",
                "By Site, Sol, Instrument", "By Site, Sol, Instrument", 0,
                null );
    }

    // Documentation inherited from WITSAbstractAction.java
    public void actionPerformed( ActionEvent e ) {
        ((JTOCMLRootEntry)browser.treeRoot).setConfiguration( JTOCMLTreeTableEntry.BY_SITE_SOL_INSTRUMENT );
        // The rebuild comes after setConfiguration so the rows reflect the site, sol and
        // instrument grouping rather than the previous one.
        browser.selectionTree.getDjtTable().updateEntries();
        // Row 0 of the rebuilt table is fetched and scrolled to, so the view starts at the top of
        // the new tree.
        DjtTableEntry e1 = browser.selectionTree.getDjtTable().getEntryAtRow( 0 );
        browser.selectionTree.getDjtTable().scrollTo( e1 );
        browser.repaint();
    }
}
