package wits.core.common.browser;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JOptionPane;

import wits.LoginDialog;
import wits.core.common.gui.WITSAbstractAction;
import wits.core.common.gui.WITSResourceBundle;

//------------------------------------------------------------------------------
//   class ChangeUserAction
//------------------------------------------------------------------------------
/**
 * The Action for changing WITS users, or for logging onto another database
 * as the current user.
 *
 */
class ChangeUserAction extends WITSAbstractAction
{
  /**
  *  Instantiate the Change User Action.
  */
  ChangeUserAction(Browser b)
  {
    super();
    browser = b;

    // Localize.
    WITSResourceBundle.configureAction(this,
                                       "browser.showlogindialog",
                                       "Change User/Database",
                                       "Change User/Database",
                                       KeyEvent.VK_C,
                                       null);
  }


  /**
   * Defines what happens when the "Change User/Database" menu item
   * is invoked.  If the Browsers cannot be cleaned up safely because
   * some Content has not been saved, issue a warning dialog; show
   * the login dialog unless the user declines.
   */
  public void actionPerformed(ActionEvent e)
  {
    // cleanupForSafeExit runs first in every case. Only a false result prompts. The message and
    // title reuse the action's label, e.g. "Some Content is not saved.  Change User/Database
    // anyway?" with the title "Change User/Database Confirmation".
    if (Browser.cleanupForSafeExit() ||
        (JOptionPane.showConfirmDialog(
            browser,
          WITSResourceBundle.getMessage("browser.reloginanyway.0",
                               "Some Content is not saved.  ") +
            WITSResourceBundle.getString(WITSResourceBundle.ACTION_BUNDLE,
                                "browser.showlogindialog",
                                "Change User/Database") +
            WITSResourceBundle.getMessage("browser.reloginanyway.1", " anyway?"),
              WITSResourceBundle.getString(WITSResourceBundle.ACTION_BUNDLE,
                                  "browser.showlogindialog",
                                  "Change User/Database") +
            WITSResourceBundle.getLabel("browser.reloginanyway.title.1",
                                        " Confirmation"),
            JOptionPane.YES_NO_OPTION,
            JOptionPane.WARNING_MESSAGE
            ) == JOptionPane.YES_OPTION))
    {
      // Reached after a clean cleanup or a YES answer. NO, or closing the dialog, leaves the
      // current login unchanged. In both cases the open Browsers, built on the old instance's
      // roots, are destroyed without asking again (after YES their unsaved Content is dropped),
      // so that the login builds the new instance's Browsers.
      Object[] browsers = Browser.getOpenBrowsers();
      for (int i = 0; i < browsers.length; i++)
        ((Browser) browsers[i]).destroy();
      LoginDialog.getInstance().setVisible(true);
    }
  }


  /**
  *  The Browser with which this Action is
  *  associated.
  */
  private final Browser browser;
}
