package wits.core.common.browser;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.exolab.castor.xml.MarshalException;

import wits.core.common.browser.gen.BrowserState;
import wits.core.common.browser.gen.types.BrowserStateBrowserTypeType;
import wits.core.common.content.Content;
import wits.core.common.db.Database;
import wits.core.common.debug.Trace;
import wits.core.common.gui.WITSAbstractAction;
import wits.core.common.gui.WITSResourceBundle;
import wits.core.common.settings.WITSSettings;
import wits.core.common.xmlutil.JDBFile;
import wits.core.downlink.browser.DownlinkBrowser;
import wits.core.uplink.browser.UplinkBrowser;

//------------------------------------------------------------------------------
//   class LoadBrowserStateAction
//------------------------------------------------------------------------------
/**
 * The Action for loading a JBrowserState from a BSML file.
 *
 */
class LoadBrowserStateAction extends WITSAbstractAction
{
  /**
   *  Instantiate the Load BrowserState Action.
   */
  LoadBrowserStateAction (Browser b)
  {
    super();
    browser = b;

    // Localize.
    WITSResourceBundle.configureAction(this,
                                       "browser.loadbrowserstate",
                                       "Load Browser State",
                                       "Load Browser State",
                                       KeyEvent.VK_UNDEFINED,
                                       null);
  }

  /**
   * Defines what happens when the "Load Browser State" menu item
   * is invoked.  Prompt the user for a BSML file and refresh
   * our Browser's state from it.
   */
  public void actionPerformed(ActionEvent e)
  {
    // The user is asked only once here, unlike the save action, which loops on declined
    // overwrites.
    JFileChooser chooser   = new JFileChooser();
    File         file      = null;
    JDBFile      dbFile    = null;

    // Start browsing for the file in the default plans directory
    // (disposition 2).
    chooser.setCurrentDirectory(
        new JDBFile(WITSSettings.getSettings().getString("planRoot"),
            2).getAbsoluteFile());

    // Set the BSML filter as the only filter.
    chooser.setFileFilter(Database.BSML_FILTER.or(Database.ISDIR_FILTER));

    // Ask once for the file to load.
    if (chooser.showOpenDialog(browser) == JFileChooser.APPROVE_OPTION)
    {
      file   = chooser.getSelectedFile();

      // Selecting a file that does not exist ends the action silently.
      if (file.exists())
      {
        // dbFile is set before the try, so the error message below always has a path to show.
        dbFile = new JDBFile(file, JDBFile.COLLAB);

	JBrowserState browserState = null;

        try
        {
          browserState = browser.getBrowserState();
	  
	  // With appending off, refresh deletes tabs absent from the loaded state, so the Browser ends
	  // up with exactly the file's tabs. The flag is left false afterwards.
	  browserState.setAppendTabsOnRefresh(false);

          // Only an equal, non-null corresponding file is re-read in place. A null corresponding
          // file takes the else branch.
          if ((browserState.getCorrespondingJDBFile() != null) &&
              browserState.getCorrespondingJDBFile().equals(dbFile))
          {
            Trace.debug("Same or uninitialized BSML JDBfile.");

	    // Reload BrowserState if the new file is the same as the
	    // corresponding file for the existing BrowserState.
            browserState.addContentObserver(browser.TEMP_CONTENT_OBSERVER);
	    // TEMP_CONTENT_OBSERVER is registered only around this refresh and removed right after it.
            try
            {
	      browserState.refreshFromFile(browser.TEMP_CONTENT_OBSERVER, null,
	                                   true);
            }
            finally
            {
              browserState.removeContentObserver(browser.TEMP_CONTENT_OBSERVER);
            }
          }
          else
          {
	    // In the check below, && binds tighter than ||, so each Browser subclass is paired only
	    // with the other type's state.
	    Trace.debug("Different BSML JDBfile.");

            // Read new BrowserState in from file (BSML file type).
	    BrowserState newState = (BrowserState)
	                            Content.getContent(browser.TEMP_CONTENT_OBSERVER,
                                                   dbFile,
                                                   Database.getMappingForFileType(
                                                       6));
            // Warn when an Uplink BrowserState is loaded into a Downlink
            // Browser or vice versa.
            if ((browser instanceof DownlinkBrowser) &&
                (newState.getBrowserType().equals(
                                BrowserStateBrowserTypeType.UPLINK))
                ||
                (browser instanceof UplinkBrowser) &&
                (newState.getBrowserType().equals(
                                BrowserStateBrowserTypeType.DOWNLINK)))
            {
              // A mismatch is logged and the foreign state is not applied.
              Trace.warning("Cannot load BrowserState in foreign browser.");
              return;
            }

            // The loaded state is applied to the existing JBrowserState object rather than
            // replacing it.
            browserState.refreshFromContent(newState);
          }
        } // try

        catch (IOException ioe)
        {
          // I/O failures are shown to the user along with the file path.
          JOptionPane.showMessageDialog(browser,
              WITSResourceBundle.getMessage("browser.loadbrowserstateexception.1",
                                   "Error loading BrowserState \"") +
              WITSResourceBundle.getMessage("browser.loadbrowserstateexception.2",
                                   "\" from file \"") + dbFile.getAbsoluteFile() +
              WITSResourceBundle.getMessage("browser.loadbrowserstateexception.3",
                                   "\": ") + ioe.getMessage(),
              WITSResourceBundle.getLabel("browser.loadbrowserstateexception.title",
                                          "Error Loading BrowserState"),
              JOptionPane.ERROR_MESSAGE);
        }

        catch (MarshalException me)
        {
          // Parse failures go to Trace.error, not to the message dialog above.
          Trace.error(me, "Invalid content.");
        }
      } // if (file.exists())
    } // if (chooser.showOpenDialog(browser) == JFileChooser.APPROVE_OPTION)
  }

  /**
  *  The Browser with which this Action is
  *  associated.
  */
 private final Browser browser;
 // end class LoadBrowserStateAction
}
