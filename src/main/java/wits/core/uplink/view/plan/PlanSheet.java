package wits.core.uplink.view.plan;

import com.dlsc.djt.gantt.DjtDiagramPanel;
import com.dlsc.djt.gantt.DjtSheet;
import com.dlsc.djt.gantt.DjtTimeLine;
import com.dlsc.djt.table.DjtTable;

import java.awt.Color;

import wits.core.common.browser.ViewPane;
import wits.core.common.time.WITSCalendar;
import wits.core.common.view.View;
import wits.core.uplink.view.graph.GraphGrid;

/**
 * Split sheet with the table on the left. The right side holds the gantt diagram or the graph
 * grid, depending on the mode.
 */
public class PlanSheet extends DjtSheet
{
  //
  // Static fields.
  //

  // This revision string.
  private static final String cvsid = "$Id: PlanSheet.java,v 1.9 2003/07/31 00:33:50 devtwo Exp $";


  /**
   * Constructs a plan sheet with the given time line and table objects.
   */
  public PlanSheet(PlanPanel planPanel, DjtTable table, GraphGrid graphGrid)
  {
    // The sheet and its time line both cover the mission, from its start to its end.
    super("Schedule",
          WITSCalendar.getInstance().getStartOfMission(),
          WITSCalendar.getInstance().getEndOfMission(),
          1440L, table);
    this.planPanel = planPanel;
    this.graphGrid = graphGrid;

    getTimeLine().setEarliestTime(WITSCalendar.getInstance().getStartOfMission());
    getTimeLine().setLatestTime(WITSCalendar.getInstance().getEndOfMission());

    getTimeLine().setDateFormat(WITSCalendar.getInstance().getShortTimeFormat());
    getTimeLine().setDayFormat(WITSCalendar.getInstance().getSolDateFormat());

    getTimeLine().setLevel(4);
    getTimeLine().setWidth(3, 4, 4, 50);
    getTimeLine().setWidth(4, 2, 2, 999);

    getDiagramPanel().showTimeNow(true);
    setAlternatingRowColors(Color.white, new Color(245, 245, 245));
    setAutomaticResize(false);

    // Start in normal (table only) mode.
    setDividerLocation(Integer.MAX_VALUE);
  }


  /**
   * Destroy this sheet.
   */
  public void destroy()
  {
    super.destroy();
    planPanel = null;
  }


  public void setMode(int mode)
  {
    // A sheet whose panel has no parent view changes its layout without moving focus listeners.
    View theView = planPanel.getParentView();
    ViewPane viewPane = null;
    if (theView != null) viewPane = theView.getViewPane();
    
    if (viewPane != null) {
      // Remove focus listeners from the current right component
      viewPane.removeFocusListeners(getRightComponent());
    }
    
    switch (mode) {
    case PlanPanel.NORMAL_MODE:
      // The right component stays attached; the divider is pushed past the far edge and sized 0,
      // so only the table shows.
      setDividerLocation(Integer.MAX_VALUE);
      setDividerSize(0);
      getTable().removeScrollBar();
      getTable().setScrollBar(tableModeScrollBar);
      tableModeScrollBar.setVisible(true);
      break;
    case PlanPanel.GANTT_MODE:
      setRightComponent(right);
      setDividerLocation(0.30);
      setDividerSize(7);
      getTable().removeScrollBar();
      // In gantt mode the table shares the sheet's vertical scroll bar, so its rows scroll
      // together with the diagram.
      getTable().setScrollBar(getVerticalScrollBar());
      tableModeScrollBar.setVisible(false);
      break;
    case PlanPanel.GRAPH_MODE:
      // Use the graph grid
      setRightComponent(graphGrid);
      setDividerLocation(0.50);
      setDividerSize(7);
      getTable().removeScrollBar();
      getTable().setScrollBar(tableModeScrollBar);
      tableModeScrollBar.setVisible(true);
      break;
    default:
      throw new IllegalArgumentException("Invalid mode "+mode);
    }

    // Normal mode keeps the same right component, so its listeners are simply put back.
    if (viewPane != null) {
      // Add focus listeners to the new right component
      viewPane.addFocusListeners(getRightComponent());
    }
  }


  /**
   * Creates a custom instance of the gantt diagram panel for this gantt
   * sheet.
   */
  protected DjtDiagramPanel createDiagramPanel(DjtTimeLine timeLine, DjtTable table, DjtSheet sheet)
  {
    // Use a custom gantt panel that draws a dashed cursor line
    return new GanttPanel(timeLine, table, sheet);
  }


  public PlanPanel getPlanPanel() { return planPanel; }
  public GraphGrid getGraphGrid() { return graphGrid; }


  //
  // Protected fields.
  //

  protected GraphGrid graphGrid;
  protected PlanPanel planPanel;
}
