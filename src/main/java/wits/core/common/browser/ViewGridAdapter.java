package wits.core.common.browser;

/**
 * An empty implementation of ViewGridListener.  This is convenience class for
 * any listener that wants simple access to all of the methods of
 * ViewGridListener without having to explicitly declare methods that would
 * end up being noop's anyhow.
 *
 */
public class ViewGridAdapter implements ViewGridListener {
  /**
   * noop.
   */
  public void paneAdded(ViewGrid sourceGrid, ViewPane payload,
                        ViewPane dest, int destPosition) {
  }

  /**
   * noop.
   */
  public void paneRemoved(ViewGrid sourceGrid, ViewPane payload) {

  }

  /**
   * noop.
   */
  public void paneSwapped(ViewGrid sourceGrid, ViewPane firstPane,
                          ViewPane secondPane) {

  }

  /**
   * noop.
   */
  public void selectedPaneChanged(ViewGrid sourceGrid, ViewPane oldPane,
                                  ViewPane newPane) {

  }

  /**
   * noop.
   */
  public void setTopologyFinished(ViewGrid sourceGrid,
                                  ViewPane[] destroyedViewPanes) {
  }
}
