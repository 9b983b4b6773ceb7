package wits.core.uplink.view.plan;

import com.dlsc.djt.gantt.DjtGanttChart;
import com.dlsc.djt.table.DjtTable;

import java.awt.event.ItemEvent;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuBar;

import wits.core.common.browser.Browser;
import wits.core.common.gui.AbstractToggleAction;
import wits.core.common.gui.Images;
import wits.core.common.gui.ToggleAction;
import wits.core.common.gui.WITSResourceBundle;
import wits.core.common.gui.WITSToolBar;
import wits.core.common.view.View;
import wits.core.uplink.view.graph.GraphGrid;

/**
 * Plan view with three modes: table only, table plus gantt diagram, and table plus graph grid.
 */
public class PlanPanel extends DjtGanttChart
{
  //
  // Static fields
  //

  // This revision string.
  private static final String cvsid = "$Id: PlanPanel.java,v 1.10 2003/11/22 21:42:00 devtwo Exp $";


  //////////////////////////////////////////////////////////////////////////////
  ///////// Construction /////////////////////////////////////////////////////
  ////////////////////////////////////////////////////////////////////////////
  /**
   * Creates a plan panel object.
   *
   * @param  parentView  the view that contains this PlanPanel
   */
  public PlanPanel(View parentView, DjtTable table, GraphGrid gridPanel)
  {
    // Initialize fields.
    this.parentView = parentView;

    // Add tables and gantt sheets panels
    setMultipleSheets(false);
    addSheet(new PlanSheet(this, table, gridPanel));

    // Create mode actions
    modeActions[NORMAL_MODE] = new ModeAction(this, "Normal", NORMAL_MODE, new ImageIcon(Images.PLANPANEL_NORMAL));
    modeActions[GANTT_MODE] = new ModeAction(this, "Gantt", GANTT_MODE, new ImageIcon(Images.PLANPANEL_GANTT));
    // Gantt mode starts disabled, so its menu item and toolbar button can't select it until this
    // action is enabled.
    modeActions[GANTT_MODE].setEnabled(false);
    modeActions[GRAPH_MODE] = new ModeAction(this, "Graph", GRAPH_MODE, new ImageIcon(Images.PLANPANEL_GRAPH));

    // Add mode actions to button groups
    for (int i = 0; i < modeActions.length; i++)
      modeMenuItemGroup.add(AbstractToggleAction.createRadioButtonMenuItem(modeActions[i]));
    // The menu items and toolbar buttons are built from the same actions but sit in separate
    // groups, so each set stays mutually exclusive on its own.
    for (int i = 0; i < modeActions.length; i++)
      modeToolbarButtonGroup.add(AbstractToggleAction.createToggleButton(modeActions[i]));

    // Initialize mode to the normal mode
    setMode(NORMAL_MODE);
  }


  //////////////////////////////////////////////////////////////////////////////
  ////////// Finish initialization //////////////////////////////////////////
  ////////////////////////////////////////////////////////////////////////

  /**
   * Sets the mode of this panel.
   *
   * @param mode  the panel mode
   */
  public void setMode(int mode)
  {
    // The modes index this three-element array, so an out-of-range mode fails here, before the
    // sheet or menus change.
    modeActions[mode].setSelected(true);
    ((PlanSheet)getSheet()).setMode(mode);
    // Only graph mode shows the graph grid's toolbar buttons and menu; both other modes remove
    // them.
    switch (mode) {
    case NORMAL_MODE:
    case GANTT_MODE:
      showGraphMenuItems(false);
      break;
    case GRAPH_MODE:
      showGraphMenuItems(true);
      break;
    default:
      throw new IllegalArgumentException("Invalid mode "+mode);
    }
    // Stored last, so getMode still returns the old mode if any earlier step throws.
    this.mode = mode;
  }


  /**
   * Returns the mode of this panel.
   *
   * @return the panel mode
   */
  public int getMode()
  {
    return mode;
  }


  public ToggleAction getModeAction(int mode)
  {
    return modeActions[mode];
  }


  /**
   * Destroy this panel.
   */
  public void destroy()
  {
    // showGraphMenuItems, and so setMode, reads parentView; neither may run after destroy.
    if (mode == GRAPH_MODE) showGraphMenuItems(false);
    getSheet().destroy();
    parentView = null;
  }


  public ButtonGroup getModeMenuItemGroup()
  {
    return modeMenuItemGroup;
  }


  public ButtonGroup getModeToolbarButtonGroup()
  {
    return modeToolbarButtonGroup;
  }


  public View getParentView()
  {
    return parentView;
  }


  //////////////////////////////////////////////////////////////////////////////
  //////////////////// Mode internal classes ////////////////////////////////
  ////////////////////////////////////////////////////////////////////////////
  public static final int NORMAL_MODE = 0;
  public static final int GANTT_MODE  = 1;
  public static final int GRAPH_MODE  = 2;

  /**
   * Toggle action bound to one panel mode. The resource key is "planpanel." plus the name, e.g.
   * "planpanel.Graph".
   */
  private static class ModeAction extends AbstractToggleAction
  {
    public ModeAction(PlanPanel planPanel, String name, int mode, ImageIcon icon)
    {
      this.planPanel = planPanel;
      WITSResourceBundle.configureAction(this, "planpanel." + name, name, name + " Mode", 0, null);
      if (icon != null) putValue(Action.SMALL_ICON, icon);
      this.mode = mode;
    }

    public void itemStateChanged(ItemEvent e)
    {
      // Deselection events, such as the old mode's button turning off inside the group, are
      // ignored, so a switch calls setMode once.
      if (e.getStateChange() == ItemEvent.SELECTED) planPanel.setMode(mode);
    }

    private final PlanPanel planPanel;
    private int mode;
  }


  /**
   * Adds or removes the graph grid's toolbar buttons and menu items from the view's.
   */
  private void showGraphMenuItems(boolean shouldBeVisible)
  {
    // Swing moves a component that is already present instead of adding a copy, so repeated calls
    // with true don't duplicate buttons or the menu.
    GraphGrid gridPanel = ((PlanSheet)getSheet()).getGraphGrid();
    View theView = getParentView();

    // Do the toolbar buttons first
    WITSToolBar toolBar = theView.getToolBar();
    // Views without a toolbar skip this part; the menu is still handled below.
    if (toolBar != null) {
      if (shouldBeVisible) {
        ButtonGroup toolbarButtonGroup = gridPanel.getToolbarButtonGroup();
        // The toolbar is hidden while buttons are added and shown again once the whole set is in
        // place.
        toolBar.setVisible(false);
        Enumeration buttons = toolbarButtonGroup.getElements();
        while (buttons.hasMoreElements()) {
          toolBar.add((AbstractButton)buttons.nextElement());
        }
        // Dispose button group?
        toolBar.setVisible(true);
      } else {
        ButtonGroup toolbarButtonGroup = gridPanel.getToolbarButtonGroup();
        toolBar.setVisible(false);
        Enumeration buttons = toolbarButtonGroup.getElements();
        while (buttons.hasMoreElements()) {
          toolBar.remove((AbstractButton)buttons.nextElement());
        }
        // Dispose button group?
        toolBar.setVisible(true);
      }
    }

    // Next do the graph menu item.
    if (theView.getViewPane() != null) {
      // Reached only when the view has a view pane; the graph menu goes on the browser window's
      // menu bar.
      JMenu graphMenu = gridPanel.getGraphMenu();
      if (shouldBeVisible) {
        Browser browser = theView.getViewPane().getViewGrid().getViewCollection().getBrowser();
        JMenuBar menuBar = browser.getJMenuBar();
        menuBar.setVisible(false);
        menuBar.add(graphMenu);
        // Dispose menuBar?
        menuBar.setVisible(true);
      } else if (graphMenu.getParent() != null) {
        // Taken off the bar it sits in: a pane shut by its close button has left its grid, and so
        // its browser, before destroy runs.
        JMenuBar menuBar = (JMenuBar)graphMenu.getParent();
        menuBar.setVisible(false);
        menuBar.remove(graphMenu);
        // Dispose menuBar?
        menuBar.setVisible(true);
      }
    }
  }


  //////////////////////////////////////////////////////////////////////////////
  //////////////////////////// Fields ////////////////////////////////////////
  ////////////////////////////////////////////////////////////////////////////
  private ModeAction modeActions[] = new ModeAction[3];
  private ButtonGroup modeMenuItemGroup = new ButtonGroup();
  private ButtonGroup modeToolbarButtonGroup = new ButtonGroup();
  private int mode = NORMAL_MODE;
  private View parentView;
}
