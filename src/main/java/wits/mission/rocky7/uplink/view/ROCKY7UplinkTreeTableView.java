/*
 * A plan tree-table view that adds a Rocky 7 sequence export entry to its view menu. The two
 * shorter constructors wrap the content in a plain TreeTableEntry root and pass null categories.
 * Neither of them forwards the status bar. The full constructor builds the view, then takes the
 * observations from the content's plan to create the export action.
 */
package wits.mission.rocky7.uplink.view;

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
import wits.mission.rocky7.uplink.wuml.ROCKY7SequenceExporter;

public class ROCKY7UplinkTreeTableView extends UplinkTreeTableView {

    private static final String cvsid = "$Id: ROCKY7UplinkTreeTableView.java,v 1.2 2003/10/31 09:27:09 bjones Exp $";

    public ROCKY7UplinkTreeTableView(JFrame parent, Content content, WITSStatusBar statusbar) throws ViewInstantiationException {
        // Passes a null view state, so the view starts without any saved state.
        this(parent, null, new TreeTableEntry("root", content, null), null);
    }

    public ROCKY7UplinkTreeTableView(JFrame aViewframe, ViewState aViewState, Content aContent, WITSStatusBar aStatusbar) throws ViewInstantiationException {

        this(aViewframe, aViewState, new TreeTableEntry("root", aContent, null), null);
    }

    public ROCKY7UplinkTreeTableView(JFrame parent, ViewState state, TreeTableEntry root, List categories) throws ViewInstantiationException {
        super(parent, state, root, categories);

        // The content must be a JWUML with a plan; export then works on that plan's observations,
        // not on the whole plan.
        ROCKY7SequenceExporter.ExportAction exportAction = ROCKY7SequenceExporter.getExportAction(parent, (JObservations) ((JWUML) content).getPlan().getObservations());
        viewMenu.add(new JMenuItem(exportAction));
    }
}
