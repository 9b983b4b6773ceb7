package wits.core.common.browser;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.exolab.castor.xml.ValidationException;

import wits.core.common.db.Database;
import wits.core.common.debug.Trace;
import wits.core.common.gui.WITSAbstractAction;
import wits.core.common.gui.WITSResourceBundle;
import wits.core.common.settings.WITSSettings;
import wits.core.common.xmlutil.JDBFile;

//------------------------------------------------------------------------------
//   class SaveBrowserStateAction
//------------------------------------------------------------------------------
/**
 * The Action class for saving a JBrowserState.
 *
 */
class SaveBrowserStateAction extends WITSAbstractAction
{
  /**
   * Instantiate a BSML Save Action.
   */
  SaveBrowserStateAction(Browser b)
  {
    super();

    this.browser = b;

    // Localize.
    WITSResourceBundle.configureAction(this,
                                       "browser.savebrowserstate",
                                       "Save Browser State",
                                       null, KeyEvent.VK_UNDEFINED,
                                       null);
  }


  /**
   * Defines what happens when the Save Browser State menu item is invoked.
   * Prompt the user for a BSML file and write our Browser's state to it.
   */
  public void actionPerformed(ActionEvent e)
  {
    // A fresh chooser is built on each invocation, so no directory or selection carries over
    // between saves.
    JFileChooser chooser   = (new JFileChooser());
    File         file      = null;
    // This stays false while the user declines to overwrite. Once a file is accepted it ends the
    // loop, whether or not the write then succeeds.
    boolean      confirmed = false;

    // Start browsing for save file in the default plans directory
    // (disposition 2).
    chooser.setCurrentDirectory(
        new JDBFile((WITSSettings.getSettings()).getString("planRoot"),
            2).getAbsoluteFile());

    // Set the BSML filter as the only filter.
    chooser.setFileFilter(Database.BSML_FILTER.or(Database.ISDIR_FILTER));

    // Ask repeatedly until user confirms save file or cancels the operation
    // entirely.
    while (!confirmed  &&
           (chooser.showSaveDialog(browser) == JFileChooser.APPROVE_OPTION))
    {
      file = chooser.getSelectedFile();

      if (!file.getName().endsWith(".bsml"))
      {
        file = new File(file.getParent(), file.getName() + ".bsml");
      }

      if (file.exists())
      {
        // For an existing file, NO reopens the chooser through the loop, while CANCEL or closing
        // the dialog abandons the whole save without writing.
        switch (JOptionPane.showConfirmDialog(browser,
                                              "File exists.  Overwrite?"))
        {
          case JOptionPane.YES_OPTION:
            confirmed = true;
            break;

          case JOptionPane.NO_OPTION:
            confirmed = false;
            break;

          case JOptionPane.CANCEL_OPTION:
          case JOptionPane.CLOSED_OPTION:
          default:
            return;
        } // switch (JOptionPane.showConfirmDialog())
      } // if (file.exists())
      else
      {
        confirmed = true;
      } // else

      // Reached with confirmed true either after YES or for a file that did not exist yet.
      if (confirmed)
      {
        JDBFile dbFile = null;

        try
        {
          String filename = file.getName();

          // A missing suffix is appended, so a typed "plan1" is written as "plan1.bsml" in the
          // same directory.
          if (!filename.endsWith(".bsml"))
          {
            String newFilename = filename + ".bsml";
              file = new File(file.getParent(), newFilename);
          }

	  // Make a JDBFile out of the new file.
          dbFile = new JDBFile(file, JDBFile.COLLAB);

          // Get the browser state.
          JBrowserState browserState = browser.getBrowserState();

          // Record the appropriate Mapping (BSML file type).
          browserState.setCorrespondingMapping(Database.getMappingForFileType(Database.BSML_TYPE));

          // Write the BrowserState to disk.
          browserState.marshalContent(browser, dbFile);
        }
        catch(IOException ioe)
        {
          // I/O failures are reported with the target path. The loop then ends because confirmed
          // is already true.
          JOptionPane.showMessageDialog(browser,
              WITSResourceBundle.getMessage("browser.saveexception.1",
                                   "Error saving Browser State \"") +
              WITSResourceBundle.getMessage("browser.saveexception.2",
                                   "\" to file \"") + dbFile.getAbsoluteFile() +
              WITSResourceBundle.getMessage("browser.saveexception.3", "\": ") +
              ioe.getMessage(),
              WITSResourceBundle.getLabel("browser.saveexception.title",
                                          "Error Saving Browser State"),
              JOptionPane.ERROR_MESSAGE);
        }

        catch (ValidationException ve)
        {
          // Validation failures reach only the trace log. The user sees no dialog and the loop
          // ends.
          Trace.error(ve, "Invalid content.");
        }
      } // if (confirmed)
    } // while (!confirmed && ...)
  } // public void actionPerformed(ActionEvent e)

  /**
   *  The Browser with which this Action is
   *  associated.
   */
  private final Browser browser;
} // class SaveBrowserStateAction
