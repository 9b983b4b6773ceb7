package wits.core.common.browser;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

import wits.core.common.gui.Images;
import wits.core.common.gui.WITSAbstractAction;
import wits.core.common.gui.WITSResourceBundle;

//------------------------------------------------------------------------------
//   class SaveAction
//------------------------------------------------------------------------------
/**
 * The Action class for saving a View's Content.
 *
 */
class SaveAction extends WITSAbstractAction
{
  /**
   * Instantiate a Save Action.
   */
  SaveAction (Browser b)
  {
    super();
    
    this.browser = b;

    // The key "browser.save" selects localized text, with "Save" as the fallback. The KeyStroke
    // passed here binds Ctrl+S.
    WITSResourceBundle.configureAction(this,
                                       "browser.save",
                                       "Save",
                                       "Save",
                                       KeyEvent.VK_S,
                                       KeyStroke.getKeyStroke(KeyEvent.VK_S,
                                                              KeyEvent.CTRL_MASK));
    putValue(Action.SMALL_ICON, new ImageIcon(Images.SAVE));
    // The action starts disabled and stays inert until something calls setEnabled(true).
    setEnabled(false);
  }

  
  /**
   * Defines what happens when the Save menu item is invoked.  If our
   * Browser's current View refers to mutable Content, ask that View to
   * save it.
   */
  public void actionPerformed(ActionEvent e)
  {
    // With no current View, or with read-only Content, the action returns silently and shows no
    // message.
    if (browser.currentView != null)
    {
      if (browser.currentView.isContentMutable())
      {
	browser.currentView.saveContent(); // Save content
      }
    }
  }

  
  /**
   *  The Browser with which this Action is
   *  associated.
   */
  private final Browser browser;
}
