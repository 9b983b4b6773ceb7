/*
 * An observations tree-table view that adds a Rocky 7 sequence export entry to its view menu. The
 * two shorter constructors wrap the content in an ObservationsTreeTableEntry root, build the
 * column categories from a blank JObservation and delegate to the full constructor. The full
 * constructor lets the superclass build the view, then reads the content as JObservations to
 * create the export action.
 */
package wits.mission.rocky7.uplink.view;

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
import wits.mission.rocky7.uplink.wuml.ROCKY7SequenceExporter;

public class ROCKY7ObservationsView extends ObservationsView {

    private static final String cvsid = "$Id: ROCKY7ObservationsView.java,v 1.2 2003/10/31 09:27:09 bjones Exp $";

    public ROCKY7ObservationsView(JFrame parent, Content content, WITSStatusBar statusbar) throws ViewInstantiationException {
        // Passes a null view state, so the view starts without any saved state.
        this(parent, null, new ObservationsTreeTableEntry("root", content, null), statusbar, TreeTableView.buildCategoriesForContent(new JObservation()));
    }

    public ROCKY7ObservationsView(JFrame aViewframe, ViewState aViewState, Content aContent, WITSStatusBar aStatusbar) throws ViewInstantiationException {

        this(aViewframe, aViewState, new ObservationsTreeTableEntry("root", aContent, null), aStatusbar, TreeTableView.buildCategoriesForContent(new JObservation()));
    }

    public ROCKY7ObservationsView(JFrame parent, ViewState state, TreeTableEntry root, WITSStatusBar statusbar, List categories) throws ViewInstantiationException {
        super(parent, state, root, statusbar, categories);

        // Runs after super, which leaves the view's content and viewMenu ready to use here; the
        // content must be a JObservations or the cast fails.
        ROCKY7SequenceExporter.ExportAction exportAction = ROCKY7SequenceExporter.getExportAction(parent, (JObservations) content);
        // A separator keeps the export entry apart from the menu items added by the superclass.
        viewMenu.addSeparator();
        viewMenu.add(new JMenuItem(exportAction));
    }

}
