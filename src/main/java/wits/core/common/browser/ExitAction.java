package wits.core.common.browser;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JOptionPane;

import wits.core.common.gui.WITSAbstractAction;
import wits.core.common.gui.WITSResourceBundle;

//------------------------------------------------------------------------------
//   class ExitAction
//------------------------------------------------------------------------------
/**
 * The Action for exiting WITS.
 *
 */
class ExitAction extends WITSAbstractAction
{
  /**
  *  Instantiate the Exit Action.
  */
  ExitAction (Browser b)
  {
    super();
    browser = b;

    // Localize.
    WITSResourceBundle.configureAction(this,
                                       "browser.exit",
                                       "Exit",
                                       "Exit",
                                       KeyEvent.VK_X,
                                       null);
  }

  
  /**
   * Defines what happens when the "Exit" menu item
   * is invoked.  If WITS cannot exit safely because
   * some Content has not been saved, issue a warning
   * dialog and exit only if the user confirms.
   */
  public void actionPerformed(ActionEvent e)
  {
    // Only a false result leads to the prompt below. On true this method does nothing more.
    boolean exitSafely = Browser.exitSafely(true);

    if (!exitSafely)
    {
      // The dialog is modal on this Browser. Only YES reaches Browser.exit(false). NO, or closing
      // the dialog (CLOSED_OPTION), leaves WITS running with its unsaved Content intact.
      if (JOptionPane.showConfirmDialog(browser,
                                        WITSResourceBundle.getMessage(
                                           "browser.exitanyway",
                                           "Some Content is not saved.  Exit anyway?"),
                                        WITSResourceBundle.getLabel(
                                           "browser.exitanyway.title",
                                           "Exit Confirmation"),
                                        JOptionPane.YES_NO_OPTION,
                                        JOptionPane.WARNING_MESSAGE
                                        ) == JOptionPane.YES_OPTION)
        Browser.exit(false);
    }
  }

  
  /**
   *  The Browser with which this Action is
   *  associated.
   */
  private final Browser browser;
}
