package wits.core.common.view;

import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

import org.exolab.castor.xml.ValidationException;

import wits.core.common.content.Content;
import wits.core.common.db.Database;
import wits.core.common.debug.Trace;
import wits.core.common.field.TreeTableEntry;
import wits.core.common.gui.WITSStatusBar;
import wits.core.common.settings.WITSSettings;
import wits.core.common.view.gen.ViewState;
import wits.core.common.xmlutil.JDBFile;

/**
 * View class which holds a WAML view and contains utilities for serializing
 * the underlying {@link Content} to XML.
 *
 */
public class WAMLView extends TreeTableView {

  //////////////////////////////////////////////////////////////////////////////
  // CONSTANTS
  //////////////////////////////////////////////////////////////////////////////

  /**
   * CVS Id.
   */
  private final static String cvsid = "$Id: WAMLView.java,v 1.3 2003/12/11 19:28:00 kuser Exp $";

  //////////////////////////////////////////////////////////////////////////////
  // PUBLIC METHODS
  //////////////////////////////////////////////////////////////////////////////

  public WAMLView(JFrame parentFrame, Content content, WITSStatusBar statusBar)
                                                       throws ViewInstantiationException {
    // The status bar argument is not forwarded, and null is passed as the component list. The
    // content is wrapped in an entry labelled "root".
    this(parentFrame, null, new TreeTableEntry("root",content,null), null);
  }

  public WAMLView(JFrame parentFrame, ViewState state, Content content, WITSStatusBar statusBar)
                                                       throws ViewInstantiationException {
    this(parentFrame, state, new TreeTableEntry("root",content,null), null);
  }

  /**
   * Create the view.
   */
  public WAMLView(
      JFrame parentFrame,
      ViewState state,
      TreeTableEntry entry,
      List components
      ) throws ViewInstantiationException {
    // The superclass must build the view first. The calls below act on the state it sets up,
    // including the inherited content field.
    super(parentFrame, state, entry, components);
    setEditable(true);
    enableVCR();
    setDnDMode(DNDMODE_FULL);

    // make sure that WAMLView always marshals to WAML
    (content).setCorrespondingMapping(Database.getMappingForFileType(Database.WAML_TYPE));
  }

  public void destroy() {
    super.destroy();
  }

  /**
   * @return boolean whether or not the contents of this view can be mutated.
   */
  public boolean isContentMutable() {
    return true;
  }

  /**
   * Save waml to the corresponding file, or call save as if it has no
   * corresponding jdb file.
   */
  public boolean saveContent() {
    return saveWAML(false);
  }

  /**
   * Always prompt user for a file.
   */
  public boolean saveContentAs() {
    return saveWAML(true);
  }

  /**
   * Save the waml content, either to the corresponding file, or, if there
   * is none or the user requests save as, to a file path the user is
   * prompted for.
   *
   * @param requestSaveAsPath if true, allow user to pick save location.
   * @return whether or not the save succeeded.
   */
  private boolean saveWAML(boolean requestSaveAsPath) {

    try {

      // Without a corresponding file there is nowhere to write, so the user is asked for a
      // location even on a plain save.
      if (content.getCorrespondingJDBFile() == null ||
         requestSaveAsPath) {

        // prompt for save location
        JFileChooser chooser = new JFileChooser();
        // The chooser opens in the directory given by the planRoot setting.
        chooser.setCurrentDirectory(new JDBFile(WITSSettings.getSettings().getString("planRoot"), JDBFile.COLLAB).getAbsoluteFile());
        chooser.setFileFilter(Database.WAML_FILTER.or(Database.ISDIR_FILTER));
        // Anything other than approval counts as a cancel and reports no save. That includes
        // closing the dialog and a dialog error.
        int choice = chooser.showSaveDialog(this);
        if(choice != JFileChooser.APPROVE_OPTION) {
          // opted to cancel
          return false;
        }

        // get chosen file
        File chosenFile = chooser.getSelectedFile();

        // append .waml extension to file name if missing
        String fileName = chosenFile.getName();
        // For example, choosing "plan" writes "plan.waml" in the same directory, while "plan.waml"
        // is kept as it is. The check is case-sensitive, so "plan.WAML" becomes "plan.WAML.waml".
        if (!fileName.endsWith(".waml")) {
          fileName = fileName+".waml";
          chosenFile = new File(chosenFile.getParent(), fileName);
        }

        // convert chosen File to JDB file
        JDBFile jdbFile = new JDBFile(chosenFile, JDBFile.COLLAB);

        // marshal  to chosen save as location
        content.marshalContent(this,jdbFile);

      }
      // user has not chosen save as, and has already opened a waml file
      else {
        // This writes to the file the content already corresponds to.
        content.marshalContent(this);
      }

    } catch (IOException ioe) {
      // An I/O failure reports the save as not done.
      Trace.error(ioe,"IOException while saving waml.");
      return false;
    } catch (ValidationException ve) {
      Trace.error(ve,"Invalid content while saving waml.");
      return false;
    }
    return true;

  }

}
