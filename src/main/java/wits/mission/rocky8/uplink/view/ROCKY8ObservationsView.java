/*
 * Builds a mission-specific observations tree-table view and adds an item to its inherited view
 * menu that exports the observations as mission command sequences. The two shorter constructors
 * wrap the Content in an ObservationsTreeTableEntry named "root", build field-tab categories, and
 * delegate to the full constructor. The full constructor calls the superclass first and then
 * appends a separator and the export item. The export action is bound to the frame and the content
 * when the view is built.
 */
package wits.mission.rocky8.uplink.view;

import java.util.List;

import javax.swing.JFrame;
import javax.swing.JMenuItem;

import wits.core.common.content.Content;
import wits.core.common.field.TreeTableEntry;
import wits.core.common.gui.WITSStatusBar;
import wits.core.common.view.TreeTableView;
import wits.core.common.view.ViewInstantiationException;
import wits.core.common.view.gen.ViewState;
import wits.core.uplink.field.ObservationsTreeTableEntry;
import wits.core.uplink.view.ObservationsView;
import wits.core.uplink.wuml.ext.JObservation;
import wits.core.uplink.wuml.ext.JObservations;
import wits.mission.rocky8.uplink.wuml.ROCKY8SequenceExporter;

/**
 * <p><b>Purpose</b>
 * <blockquote>
 * Utility class for creating a specialized JTreeTable view for
 * mission-specific JObservations content
 * </blockquote>
 *
 */
public class ROCKY8ObservationsView extends ObservationsView {
    private static final String cvsid = "$Id: ROCKY8ObservationsView.java,v 1.5 2003/10/31 09:27:11 jdoe Exp $";

    public ROCKY8ObservationsView(JFrame designDt,
                                  Content content,
                                  WITSStatusBar statusBar) throws ViewInstantiationException {
        // Passes null as the start state; the field-tab categories are derived from a new, empty
        // JObservation instead of from the given content.
        this(
                designDt,
                null,
                new ObservationsTreeTableEntry("root", content, null),
                statusBar,
                TreeTableView.buildCategoriesForContent(new JObservation()));
    }

    public ROCKY8ObservationsView( JFrame designDt,
                                   ViewState startState,
                                   Content content,
                                   WITSStatusBar statusBar) throws ViewInstantiationException {
        // Same as the three-argument form, but restores the given start state.
        this(
                designDt,
                startState,
                new ObservationsTreeTableEntry("root", content, null),
                statusBar,
                TreeTableView.buildCategoriesForContent(new JObservation()));
    }

    public ROCKY8ObservationsView( JFrame designDt,
                                   ViewState startState,
                                   TreeTableEntry rootEntry,
                                   WITSStatusBar statusBar,
                                   List fieldTabCategories) throws ViewInstantiationException {
        super(designDt, startState, rootEntry, statusBar, fieldTabCategories);

        // Uses the inherited content field, which must be a JObservations or this cast throws
        // ClassCastException; the action is created only after super has run.
        ROCKY8SequenceExporter.ExportAction exportAction = ROCKY8SequenceExporter.getExportAction(designDt,(JObservations)content);
	// The separator sets the export item apart from the menu's earlier entries.
	viewMenu.addSeparator();
	viewMenu.add(new JMenuItem(exportAction));
    }
}
