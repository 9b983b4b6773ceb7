/*
 * Swing view of a set of observations that adds an export entry to the inherited view menu. The
 * two short constructors wrap the given content in a tree-table entry named "root", build
 * categories from a sample JObservation and delegate to the full constructor. The full constructor
 * builds the base view and then attaches the export action.
 */
package wits.mission.fido.uplink.view;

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
import wits.mission.fido.uplink.wuml.FIDOSequenceExporter;

public class FIDOObservationsView
  extends ObservationsView
{
  private static final String cvsid = "$Id: FIDOObservationsView.java,v 1.9 2003/10/31 09:27:08 user2 Exp $";

  public FIDOObservationsView(JFrame parent, Content content, WITSStatusBar statusBar)
    throws ViewInstantiationException
  {
    this(parent, null, new ObservationsTreeTableEntry("root", content, null), 
	 statusBar, TreeTableView.buildCategoriesForContent(new JObservation()));
  }

  public FIDOObservationsView(JFrame parent, ViewState initialState, 
			      Content content, 
			      WITSStatusBar statusBar)
    throws ViewInstantiationException
  {
    this(parent, initialState, new ObservationsTreeTableEntry("root", content, null), 
	 statusBar, TreeTableView.buildCategoriesForContent(new JObservation()));
  }
  
  public FIDOObservationsView(JFrame parent, ViewState initialState, 
				 TreeTableEntry rootEntry,
				 WITSStatusBar statusBar,
				 List categories)
    throws ViewInstantiationException
  {
    super(parent, initialState, rootEntry, statusBar, categories);
    // The action exports the inherited content, which has to be a JObservations; non-null content
    // of any other type makes this cast throw, so the view cannot be built.
    FIDOSequenceExporter.ExportAction exportAction = FIDOSequenceExporter.
      getExportAction(parent, (JObservations)content);

    // The separator sets the export entry apart from whatever the menu already holds.
    viewMenu.addSeparator();
    viewMenu.add(new JMenuItem(exportAction));


  }
}
