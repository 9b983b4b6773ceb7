package wits.core.common.browser;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;

import wits.core.common.gui.Images;
import wits.core.common.gui.WITSAbstractAction;
import wits.core.common.gui.WITSResourceBundle;

//------------------------------------------------------------------------------
//   class SaveAsAction
//------------------------------------------------------------------------------
/**
 * The Action class for exporting a View's Content.
 *
 */
class SaveAsAction extends WITSAbstractAction
{
  /**
   * Instantiate a Save As Action.
   */
  SaveAsAction (Browser b)
  {
    super();

    this.browser = b;

    // Localize.
    WITSResourceBundle.configureAction(this,
                                       "browser.saveas",
                                       "Save As",
                                       "Save As",
                                       KeyEvent.VK_A,
                                       null);

    // The null last argument above passes no KeyStroke, so unlike Save there is no Ctrl shortcut.
    putValue(Action.SMALL_ICON, new ImageIcon(Images.SAVE_AS));
    // The action starts disabled until something calls setEnabled(true).
    setEnabled(false);
  }

  
  /**
   * Defines what happens when the Save As menu item is invoked.  If our
   * Browser's current View refers to mutable Content, ask that View to
   * save it under a new name.
   */
  public void actionPerformed(ActionEvent e)
  {
    // With no current View, or with read-only Content, nothing is saved and no message is shown.
    if (browser.currentView != null)
    {
      if (browser.currentView.isContentMutable())
      {
        browser.currentView.saveContentAs(); // Save As content
      }
    }
  }

  
  /**
   *  The Browser with which this Action is
   *  associated.
   */
  private final Browser browser;
}
