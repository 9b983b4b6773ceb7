/*
 * Tree-table view of a whole uplink plan that adds an export entry to the inherited view menu. The
 * two short constructors wrap the content in a root entry named "root" and pass null for the
 * data-valid list. The full constructor builds the base view and then exports the observations it
 * reaches through the plan.
 */
package wits.mission.fido.uplink.view;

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
import wits.mission.fido.uplink.wuml.FIDOSequenceExporter;

public class FIDOUplinkTreeTableView
  extends UplinkTreeTableView
{
  private static final String cvsid = "$Id: FIDOUplinkTreeTableView.java,v 1.5 2003/10/31 09:27:09 user2 Exp $";

  public FIDOUplinkTreeTableView(JFrame parent, Content content, WITSStatusBar statusBar)
    throws ViewInstantiationException
  {
    this(parent, null, new TreeTableEntry("root", content, null), null);
  }

  public FIDOUplinkTreeTableView(JFrame parent, ViewState initialState, 
			      Content content, WITSStatusBar statusBar)
    throws ViewInstantiationException
  {
    this(parent, initialState, new TreeTableEntry("root", content, null), null);
  }

  public FIDOUplinkTreeTableView(JFrame parent, ViewState initialState, 
				      TreeTableEntry rootEntry,
				      List dataValids)
    throws ViewInstantiationException
  {
    super(parent, initialState, rootEntry, dataValids);
    // The inherited content has to be a JWUML with a plan, and the action exports only that plan's
    // observations, not the whole plan.
    FIDOSequenceExporter.ExportAction exportAction = FIDOSequenceExporter.
      getExportAction(parent, (JObservations)((JWUML)content).getPlan().getObservations());

    viewMenu.add(new JMenuItem(exportAction));

  }
}
