package wits.core.common.browser;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JFileChooser;

import wits.core.common.field.JDBFileTreeTableEntry;
import wits.core.common.gui.WITSAbstractAction;
import wits.core.common.gui.WITSResourceBundle;
import wits.core.common.settings.WITSSettings;
import wits.core.common.xmlutil.JDBFile;

//------------------------------------------------------------------------------
//   class OpenContentAction
//------------------------------------------------------------------------------
/**
 * The Action class for opening a View's Content.
 *
 */
class OpenContentAction extends WITSAbstractAction
{
  /**
   * Instantiate an Open Content Action.
   */
  OpenContentAction(Browser b)
  {
    super();

    this.browser = b;

    // Localize.
    WITSResourceBundle.configureAction(this, "browser.opencontent",
                                       "Open Content", "Open Content",
                                       KeyEvent.VK_O, null);
  }


  /**
   * Defines what happens when the Open Content menu item is invoked.  Prompt
   * the user for a file, and open it within the current Browser window if
   * possible.
   */
  public void actionPerformed(ActionEvent e)
  {
    // Determine the default directory.
    int disp = 0;

    // If the tree root refers to a JDBFile,
    // get that JDBFile's disposition.
    if (browser.treeRoot instanceof JDBFileTreeTableEntry)
    {
      // When the tree root is not a JDBFileTreeTableEntry, disposition 0 chooses the starting
      // directory.
      disp =
        ((JDBFileTreeTableEntry) browser.treeRoot).getJDBFile().getDisposition();
    }

    // Prompt user for filename.
    JFileChooser chooser =
           new JFileChooser(WITSSettings.getInstanceRoot(disp));
    // addChoosableFileFilter keeps the chooser's accept-all filter, so files outside
    // browser.fileFilter can still be picked.
    chooser.addChoosableFileFilter(browser.fileFilter);

    // The selected file is wrapped without an existence check. false and null request no specific
    // view type, leaving the choice to the default plug-in.
    if (chooser.showOpenDialog(browser) == JFileChooser.APPROVE_OPTION)
    {
      // Add a new View.  Do not specify a specific View Type.
      browser.addViewForContent(new JDBFile(chooser.getSelectedFile()),
                                false, null);
    } // if (chooser.showOpenDialog(browser) == JFileChooser.APPROVE_OPTION)
  } // actionPerformed()

   /**
   *  The Browser with which this Action is
   *  associated.
   */
   private final Browser browser;

  // end class OpenContentAction
}
