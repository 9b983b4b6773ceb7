package wits.core.common.browser;

import java.util.EventListener;

/**
 * Listener for changes to the panes of a ViewGrid.
 */
public interface ViewGridListener extends EventListener {
  /**
   * Every method receives the changed grid as sourceGrid, so one listener, such as
   * ViewCollection's, can serve several grids.
   */
  public void paneAdded(ViewGrid sourceGrid, ViewPane destPane,
                        ViewPane addedPane, int desiredRowPosition);

  public void paneRemoved(ViewGrid sourceGrid, ViewPane removedPane);

  public void paneSwapped(ViewGrid sourceGrid, ViewPane firstPane,
                          ViewPane secondPane);

  public void selectedPaneChanged(ViewGrid sourceGrid, ViewPane oldPane,
                                  ViewPane newPane);

  /** destroyedPanes: the ViewPanes replaced in this operation, or null. */
  public void setTopologyFinished(ViewGrid sourceGrid, ViewPane[] destroyedPanes);
}
