package wits.core.common.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.Border;

/**
 * A simple generic status bar (a messages area and a progress bar area).
 *
 * <p>This class has builtin support for temporary messages. If a temporary
 * message is displayed when the message timer times out, the message will be
 * erased.
 */
public class WITSStatusBar extends JPanel implements ActionListener {

//-----------------------------------------------------------------------------

  public static final int MESSAGE_TIMER_MILLIS = 3000;

//-----------------------------------------------------------------------------

  public static final int PAD = 2;

//-----------------------------------------------------------------------------

  public static final Font FONT = new Font("Dialog", Font.PLAIN, 12);

  public static final Border BORDER = BorderFactory.createLoweredBevelBorder();

  public static final int PROGRESS_WIDTH = 100;

  public static final int USER_WIDTH = 100;

  public final JComponent emptyUserComponent = new JPanel() {
    { setBorder(BORDER); }
  };

//=============================================================================

  public WITSStatusBar() {
    // With no layout manager, only doLayout below places the children; nothing moves unless it
    // runs.
    setLayout(null);
    // measure the label height with placeholder text
    messageLabel = new JLabel("XXX");
    messageLabel.setVerticalAlignment(JLabel.CENTER);
    messageLabel.setHorizontalAlignment(JLabel.LEADING);
    messageLabel.setBorder(BORDER);
    messageLabel.setFont(FONT);
    add(messageLabel);
    // An empty label has no text line in its preferred height, so the height is taken while the
    // placeholder is set and cleared right after.
    componentHeight = (int)messageLabel.getPreferredSize().getHeight();
    messageLabel.setText("");

    progressBar = new JProgressBar();
    progressBar.setFont(FONT);
    progressBar.setStringPainted(false);
    progressBar.setBorderPainted(false);
    add(progressBar);

    // This installs emptyUserComponent, so the user slot is reserved from the start.
    setUser(null);

    setMinimumSize(new Dimension(1, componentHeight + 2 * PAD));
    setMaximumSize(new Dimension(Integer.MAX_VALUE, componentHeight + 2 * PAD));
    // The huge preferred width lets a container stretch the bar. The height is fixed at label
    // height plus PAD on both sides, e.g. 16 + 2 * 2 = 20.
    setPreferredSize(new Dimension(Integer.MAX_VALUE, componentHeight + 2 * PAD));
  }

//-----------------------------------------------------------------------------

  public void doLayout() {
    // Layout runs right to left: user slot, then progress bar, then the message label takes what
    // is left. At width 500 the user slot sits at 398, the bar at 296, and the label is 296 wide.
    int x = getWidth();
    if (currentUserComponent != null) {
      // componentHeight starts at -1; sizes are set only once a positive height has been measured.
      if (componentHeight > 0)
        currentUserComponent.setSize(USER_WIDTH, componentHeight);
      x -= USER_WIDTH + PAD;
      currentUserComponent.setLocation(x, PAD);
    }
    // progress bar
    if (componentHeight > 0)
      progressBar.setSize(PROGRESS_WIDTH, componentHeight);
    x -= PROGRESS_WIDTH + PAD;
    progressBar.setLocation(x, PAD);
    if (componentHeight > 0)
      messageLabel.setSize(x, componentHeight);
    messageLabel.setLocation(PAD, PAD);
  }

//-----------------------------------------------------------------------------

  /**
   * Shows a message that stays until replaced.
   * @param message The message to show.
   */
  public void setMessage(String message) {
    setMessage(message, false);
  }

//-----------------------------------------------------------------------------

  /**
   * Shows a message.
   * @param message The message to show.
   * @param temporary Whether the message is erased when the message timer
   * times out.
   */
  public void setMessage(final String message, final boolean temporary) {
    Runnable runnable = new Runnable() {
      public void run() {
        messageLabel.setText(message);
        // A temporary message restarts the countdown, so it vanishes MESSAGE_TIMER_MILLIS after
        // the latest one. A permanent message stops the timer so an earlier countdown cannot erase
        // it.
        if (temporary)
          messageTimer.restart();
        else
          messageTimer.stop();
      }
    };
    // Label, timer and children are touched only on the event dispatch thread; calls from other
    // threads are queued.
    if (SwingUtilities.isEventDispatchThread())
      runnable.run();
    else
      SwingUtilities.invokeLater(runnable);
  }

//-----------------------------------------------------------------------------

  /**
   * Sets the user component; <code>null</code> shows an empty panel.
   * @param component The user component.
   */
  public synchronized void setUser(Component component) {
    // null maps to the bordered empty panel, keeping the slot visible at the same width.
    if (component == null)
      component = emptyUserComponent;
    final Component finalUserComponent = component;
    Runnable runnable = new Runnable() {
      public void run() {
        if (currentUserComponent != null)
          remove(currentUserComponent);
        add(finalUserComponent);
        currentUserComponent = finalUserComponent;
        // The null layout does not react to add or remove, so the new component is positioned
        // here.
        doLayout();
      }
    };
    if (SwingUtilities.isEventDispatchThread())
      runnable.run();
    else
      SwingUtilities.invokeLater(runnable);
  }

//-----------------------------------------------------------------------------

  /**
   * Responds to the message timer.
   * @param e The timer event.
   */
  public void actionPerformed(ActionEvent e) {
    messageLabel.setText(null);
  }

//-----------------------------------------------------------------------------

  public int getComponentHeight() {
    return componentHeight;
  }

//-----------------------------------------------------------------------------

  public JProgressBar getProgressBar() {
    return progressBar;
  }

//-----------------------------------------------------------------------------

  /**
   * Resets the progress bar.
   * @param progressMax The maximum progress value.
   * @param progressMessageOnFinish The message that will be displayed when
   * progress finishes. The <code>%t</code> can be used to insert the elapsed
   * time (in milliseconds below one second, otherwise in seconds).
   */
  public void resetProgress(final int progressMax, String progressMessageOnFinish) {
    // The counters are set on the calling thread; only the widget update goes through the event
    // thread.
    this.progressMax = progressMax;
    this.progressValue = 0;
    this.progressMessageOnFinish = progressMessageOnFinish;
    progressStartTime = System.currentTimeMillis();
    Runnable runnable = new Runnable() {
      public void run() {
        progressBar.setValue(0);
        progressBar.setMaximum(progressMax);
        progressBar.repaint();
      }
    };
    if (SwingUtilities.isEventDispatchThread())
      runnable.run();
    else
      SwingUtilities.invokeLater(runnable);
  }

//-----------------------------------------------------------------------------

  /**
   * Advances the progress by one step.
   */
  public void tickProgress() {
    final int value;
    synchronized (this) {
      value = ++progressValue;
    }
    Runnable runnable = new Runnable() {
      public void run() {
        progressBar.setValue(value);
        progressBar.repaint();
        // The finish message fires only when the count equals progressMax exactly; further ticks
        // do not repeat it.
        if (value == progressMax) {
          if (progressMessageOnFinish != null) {
            long millis = System.currentTimeMillis() - progressStartTime;
            // Under one second the time is shown in ms, otherwise in truncated whole seconds: 850
            // gives "850ms", 2750 gives "2s". The result replaces the stored text, so %t is gone
            // afterwards.
            progressMessageOnFinish = progressMessageOnFinish.replaceAll("%t",
              millis < 1000 ? millis + "ms" : (millis / 1000) + "s");
          }
          // With no finish message this passes null, which clears the message area.
          setMessage(progressMessageOnFinish);
        }
      }
    };
    if (SwingUtilities.isEventDispatchThread())
      runnable.run();
    else
      SwingUtilities.invokeLater(runnable);
  }

//-----------------------------------------------------------------------------

  public static void main(String[] args) {
    WITSStatusBar bar = new WITSStatusBar();
    JFrame frame = new JFrame("WITSStatusBar Test");
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.getContentPane().add(bar);
    frame.pack();
    // The bar's preferred width is unbounded, which no screen can show.
    frame.setSize(640, frame.getHeight());
    frame.setVisible(true);
    bar.setMessage("test looooooooooooooooooooooooooooooong message");
    JLabel label = new JLabel("test user XXX");
    label.setBorder(BORDER);
    label.setVerticalAlignment(JLabel.CENTER);
    bar.setUser(label);
    bar.getProgressBar().setValue(50);
    bar.getProgressBar().setStringPainted(true);
  }

//=============================================================================

  protected Component currentUserComponent = null;

  protected JProgressBar progressBar;

  protected JLabel messageLabel;

  /**
   * Cached height of the message label.
   */
  protected int componentHeight = -1;

  protected Timer messageTimer = new Timer(MESSAGE_TIMER_MILLIS, this);

  private int progressValue = 0, progressMax = 100;

  private long progressStartTime = 0;

  private String progressMessageOnFinish = null;

//=============================================================================

  /**
   * CVS ID string.
   * @hidden
   */
  private static final String cvsid = "$Id: WITSStatusBar.java,v 1.6 2003/03/15 00:02:46 rroe Exp $";

}
