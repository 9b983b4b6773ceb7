package wits.core.common.browser;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;

import wits.LoginDialog;

//------------------------------------------------------------------------------
//   class ExitConfirmListener
//------------------------------------------------------------------------------
/**
 * The listener that we use on the exit confirmation pane.
 *
 */
class ExitConfirmListener extends WindowAdapter
{
  /**
   *  The confirmation dialog pane window.
   */
  private final JOptionPane exitConfirmPane;

  /**
   * Instantiate an ExitConfirmListener.
   */
  ExitConfirmListener(JOptionPane exitConfirmPane)
  {
    // getValue() holds an Integer only once a button has been chosen, and 0 is
    // JOptionPane.YES_OPTION and OK_OPTION. Any deactivation before a choice leaves a non-Integer
    // value, so it does nothing.
    this.exitConfirmPane = exitConfirmPane;
  }
  
  /**
   * Checks to see if the user has chosen the first (confirming) option
   * in the confirmation dialog pane, which causes this exit confirmation
   * listener to exit WITS.
   */
  @Override
  public void windowDeactivated(WindowEvent e)
  {
    if (new Integer(0).equals(exitConfirmPane.getValue()))
      LoginDialog.getInstance().exitWITS(0);    
  }
}
