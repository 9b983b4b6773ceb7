/*
 * Switches the downlink browser's selection tree to the BY_SOL_SITE_INSTRUMENT grouping. It sets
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
 * Sol, Site, Instrument mode.
 */
class BySolSiteInstrumentAction extends WITSAbstractAction {
    private final DownlinkBrowser browser;

    /**
     * Creates a new BySolSiteInstrumentAction.
     */
    BySolSiteInstrumentAction( DownlinkBrowser browser ) {
        this.browser = browser;

        WITSResourceBundle.configureAction( this,
                "downlinkbrowser.bysolsiteinstrument",
                "By Sol, Site, Instrument", "By Sol, Site, Instrument", 0, null );
    }

    // Documentation inherited from WITSAbstractAction.java
    public void actionPerformed( ActionEvent e ) {
        ((JTOCMLRootEntry)browser.treeRoot).setConfiguration( JTOCMLTreeTableEntry.BY_SOL_SITE_INSTRUMENT );
        // The rebuild follows setConfiguration; in the reverse order the rows would still reflect
        // the previous grouping.
        browser.selectionTree.getDjtTable().updateEntries();
        // The first entry is looked up in the rebuilt table and scrolled into view, returning the
        // user to the top.
        DjtTableEntry e1 = browser.selectionTree.getDjtTable().getEntryAtRow( 0 );
        browser.selectionTree.getDjtTable().scrollTo( e1 );
        browser.repaint();
    }
}
