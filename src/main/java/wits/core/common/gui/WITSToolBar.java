/*
 * Restyles each AbstractButton added to the bar: clears its text, removes border and margin, and
 * fixes its size at 28x28. It also attaches mouse, focus and accessibility listeners that switch
 * the button background between a default color and a brighter highlight. Both colors are captured
 * once in the constructor and shared by all the listeners. Removing by index detaches those
 * listeners before the component leaves the container.
 */
package wits.core.common.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.accessibility.AccessibleComponent;
import javax.accessibility.AccessibleContext;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JToolBar;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import wits.core.common.debug.Trace;

/**
 * A special <code>JToolBar</code> that has special default configuration and
 * behavior.
 *
 * <ul>
 * <li> Changes color of an <code>AbstractButton</code> component when the mouse
 * is over it (this applies to buttons <i>and</i> toggle buttons).</li>
 * <li> Clears the <code>text</code> property
 * when <code>AbstractButton</code> components are added.</li>
 * <li> Sets the size of an <code>AbstractButton</code> to 28x28.</li>
 * </ul>
 */
public class WITSToolBar extends JToolBar {

//-----------------------------------------------------------------------------

  public static final Dimension ICON_DIMENSION = new Dimension(28, 28);

  public static final int BORDER_WIDTH = 2;

  /**
   * With 28-pixel icons and a 2-pixel border on each side, the bar is 28 + 2 * 2 = 32 pixels high.
   */
  public static final int HEIGHT = ICON_DIMENSION.height + 2 * BORDER_WIDTH;

//-----------------------------------------------------------------------------

  public static final Border ZERO_BORDER = new EmptyBorder(0, 0, 0, 0);

//-----------------------------------------------------------------------------

  public static final Insets ZERO_INSETS = new Insets(0, 0, 0, 0);

//=============================================================================

  public WITSToolBar() {
    // The listeners restore this value, so it must be read before any button is added.
    defaultBGColor = getBackground();
    // If the toolbar has no background, the highlight color stays null and hovering sets a null
    // background.
    if (getBackground() != null)
      highlightBGColor = getBackground().brighter();
    setOrientation(HORIZONTAL);
    setFloatable(false);
    setBorderPainted(false);
    // This empty border supplies the BORDER_WIDTH padding that HEIGHT accounts for on the top and
    // bottom.
    setBorder(BorderFactory.createEmptyBorder(BORDER_WIDTH, BORDER_WIDTH, BORDER_WIDTH, BORDER_WIDTH));
    setMargin(ZERO_INSETS);
    setRollover(false);
    // The height is fixed at HEIGHT while the width may stretch without bound.
    setMinimumSize(new Dimension(0, HEIGHT));
    setMaximumSize(new Dimension(Integer.MAX_VALUE, HEIGHT));
    setPreferredSize(new Dimension(Integer.MAX_VALUE, HEIGHT));
  }

//=============================================================================

  protected synchronized void addImpl(Component component, Object constraints, int index) {
    // Only AbstractButtons get the listeners and the restyling; any other component is added
    // unchanged.
    if (component instanceof AbstractButton) {
      component.addMouseListener(mouseListener);
      component.addFocusListener(focusListener);
      AccessibleContext ac = component.getAccessibleContext();
      Trace.assertTrue(ac != null);
      // This listener resets the background when a button becomes disabled, because setBGColor
      // ignores disabled buttons.
      ac.addPropertyChangeListener(accessiblePCL);
      ((AbstractButton)component).setText("");
      ((AbstractButton)component).setBorder(ZERO_BORDER);
      ((AbstractButton)component).setMargin(ZERO_INSETS);
      ((AbstractButton)component).setPreferredSize(ICON_DIMENSION);
      ((AbstractButton)component).setMinimumSize(ICON_DIMENSION);
      ((AbstractButton)component).setMaximumSize(ICON_DIMENSION);
    }
    super.addImpl(component, constraints, index);
  }

//-----------------------------------------------------------------------------

  // need to handle or look into the PCL
  public void remove(Component component) {
    super.remove(component);
  }

//-----------------------------------------------------------------------------

  public void remove(int index) {
    // The listeners are detached whether or not the component is a button. Removing a listener
    // that was never added has no effect in AWT.
    Component component = getComponent(index);
    component.removeMouseListener(mouseListener);
    component.removeFocusListener(focusListener);
    AccessibleContext ac = component.getAccessibleContext();
    Trace.assertTrue(ac != null);
    ac.removePropertyChangeListener(accessiblePCL);
    super.remove(index);
  }

//-----------------------------------------------------------------------------

  public synchronized void removeAll() {
    // The loop works on a snapshot array, so removing children does not shift the positions it
    // still has to visit.
    Component[] components = getComponents();
    for (int i = 0; i < components.length; ++i)
      remove(components[i]);
  }

//=============================================================================

  final void setBGColor(ComponentEvent e, Color color) {
    Component component = e.getComponent();
    // Events from components other than buttons are only logged and never recolored.
    if (!(component instanceof AbstractButton)) {
      Trace.warning("component is not an AbstractButton");
      return;
    }
    // A disabled button keeps whatever background it already has, including a highlight. The
    // accessibility listener below clears that highlight.
    if (!component.isEnabled())
      return;
    ((AbstractButton)component).setBackground(color);
  }

//=============================================================================

  Color defaultBGColor, highlightBGColor;

//-----------------------------------------------------------------------------

  private MouseListener mouseListener = new MouseAdapter() {
    // Hovering over a button highlights it, and leaving the button restores the default color.
    public void mouseEntered(MouseEvent e) {
      setBGColor(e, highlightBGColor);
    }
    public void mouseExited(MouseEvent e) {
      setBGColor(e, defaultBGColor);
    }
  };

//-----------------------------------------------------------------------------

  private FocusListener focusListener = new FocusAdapter() {
    // Only losing focus restores the default color; gaining focus does not highlight.
    public void focusLost(FocusEvent e) {
      setBGColor(e, defaultBGColor);
    }
  };

//-----------------------------------------------------------------------------

  /**
   * Restores the default background when a button becomes disabled.
   */
  private PropertyChangeListener accessiblePCL = new PropertyChangeListener() {
    public void propertyChange(PropertyChangeEvent e) {
      // Only accessible-state changes are handled. For example, a button disabled while the mouse
      // is over it returns to defaultBGColor here, because its later mouseExited is ignored by
      // setBGColor.
      if (e.getPropertyName() == AccessibleContext.ACCESSIBLE_STATE_PROPERTY) {
        AccessibleComponent ac = ((AccessibleContext)e.getSource()).getAccessibleComponent();
        if (!ac.isEnabled())
          ac.setBackground(defaultBGColor);
      }
    }
  };

//=============================================================================

  /**
   * CVS ID string.
   * @hidden
   */
  private static final String cvsid = "$Id: WITSToolBar.java,v 1.3 2003/12/09 23:21:31 jdoe Exp $";

}
