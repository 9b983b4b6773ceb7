/*
 * Builds a mission-specific uplink tree-table view for WUML content and adds an item to its
 * inherited view menu that exports the plan's observations as mission command sequences. The two
 * shorter constructors wrap the Content in a TreeTableEntry named "root" and delegate with null
 * categories. The full constructor calls the superclass first and then reaches the observations
 * through the inherited content field.
 */
package wits.mission.rocky8.uplink.view;

import java.util.List;

import javax.swing.JFrame;
import javax.swing.JMenuItem;

import wits.core.common.content.Content;
import wits.core.common.field.TreeTableEntry;
import wits.core.common.gui.WITSStatusBar;
import wits.core.common.view.ViewInstantiationException;
import wits.core.common.view.gen.ViewState;
import wits.core.uplink.view.UplinkTreeTableView;
import wits.core.uplink.wuml.ext.JObservations;
import wits.core.uplink.wuml.ext.JWUML;
import wits.mission.rocky8.uplink.wuml.ROCKY8SequenceExporter;

/**
 * <p><b>Purpose</b>
 * <blockquote>
 * Utility class for creating a specialized JTreeTable view for
 * mission-specific JWUML and JPlan content
 * </blockquote>
 *
 */
public class ROCKY8UplinkTreeTableView extends UplinkTreeTableView {
    private static final String cvsid = "$Id: ROCKY8UplinkTreeTableView.java,v 1.5 2003/10/31 09:27:11 jdoe Exp $";

    public ROCKY8UplinkTreeTableView(JFrame designDt,
                                     Content content,
                                     WITSStatusBar statusBar) throws ViewInstantiationException {
        // The status bar argument is not forwarded, and null is passed for the field-tab
        // categories.
        this(
                designDt,
                null,
                new TreeTableEntry("root", content, null),
                null);
    }

    public ROCKY8UplinkTreeTableView(JFrame designDt,
                                     ViewState startState,
                                     Content content,
                                     WITSStatusBar statusBar) throws ViewInstantiationException {
        // Same delegation as above, but restores the given start state.
        this(
                designDt,
                startState,
                new TreeTableEntry("root", content, null),
                null);
    }

    public ROCKY8UplinkTreeTableView(JFrame designDt,
                                     ViewState startState,
                                     TreeTableEntry rootEntry,
                                     List fieldTabCategories) throws ViewInstantiationException {
        super(designDt, startState, rootEntry, fieldTabCategories);

        // Content must be a JWUML whose plan's observations are a JObservations, or a cast throws
        // ClassCastException; a null plan gives a NullPointerException.
        ROCKY8SequenceExporter.ExportAction exportAction = ROCKY8SequenceExporter.getExportAction(designDt,(JObservations)((JWUML)content).getPlan().getObservations());
	// Unlike the observations view, no separator precedes the export item.
	viewMenu.add(new JMenuItem(exportAction));
    }
}
