package wits.core.common.browser;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;

//------------------------------------------------------------------------------
//   class BrowserWindowListener
//------------------------------------------------------------------------------
/**
 * A listener for Browser windows.
 *
 */
class BrowserWindowListener extends WindowAdapter
{
  /**
  * Instantiate a window listener.
  * @param browser The Browser to which this listener
  * applies.
  */
  BrowserWindowListener(Browser browser)
  {
    this.browser = browser;
  }

  
  /**
   * When a main-level window is closing, exit WITS
   * safely if it is the last open Browser; otherwise
   * destroy just this Browser safely.
   */
  public void windowClosing(WindowEvent e)
  {
    // Holding the openBrowsers lock keeps the count fixed between the size check and the
    // exit-or-destroy call below.
    synchronized (Browser.openBrowsers)
    {
      // Closing the last Browser exits the whole application rather than just this window.
      // Hidden Browsers, such as the uplink browser before it is first shown, do not count.
      int showing = 0;
      for (Iterator i = Browser.openBrowsers.iterator(); i.hasNext(); )
        if (((Browser) i.next()).isShowing())
          showing++;
      if (showing == 1)
      {
        Browser.exitSafely(true);
      }
      else
      {
        browser.destroySafely();
      }
    }
  }


  /**
   * Request refresh of browser when window
   * is deiconified.
   */
  public void windowDeiconified(WindowEvent e)
  {
    // Repaints after deiconifying so the window is redrawn.
    browser.repaint();
  }


  private final Browser browser;
}
