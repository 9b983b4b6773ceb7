package wits.core.common.browser;

import wits.core.common.content.Content;
import wits.core.common.gui.WITSStatusBar;
import wits.core.common.view.gen.ViewState;

//------------------------------------------------------------------------------
//   class AddViewForContentThread
//------------------------------------------------------------------------------
/**
 * A Thread class for adding Views for already loaded Contents.
 *
 */
class AddViewForContentThread extends Thread
{
  /**
   * Instantiate an AddViewForContentThread.
   *
   * @param browser The Browser to which this
   * AddViewForContentThread applies.
   *
   * @param threadName The name of this Thread.
   *
   * @param content The Content to be viewed.
   *
   * @param statusBar One of the event-driven panels in the status bar,
   * which displays status information between user actions.
   *
   * @param vs The ViewState corresponding to the View that will display
   *                    the given Content.
   *
   * @param specifyViewType Do we specify a specific ViewType (viewType)
   *                        as an argument?
   *
   * @param viewType A specific ViewType to be used for adding a new View.  If
   *                 null, then find a plug-in based on MIME type (calling
   *                 getDefaultPlugin()).  Give priority to specifyViewType
   *                 as a boolean flag to indicate when it's okay to pick the
   *                 default Plugin.
   *
   * @param gridIndex The index of the ViewGrid in which the ViewGridCellEntry
   *                  containing the newly created View is to be placed.
   *                  If addNew is false, ignore.  Treat negative numbers
   *                  as -1, which means selected grid.
   *
   * @param gridRow   The row of the ViewGrid in which the ViewGridCellEntry
   *                  containing the newly created View is to be placed.
   *                  If addNew is false, ignore.  Treat negative numbers
   *                  as -1, which means place the new ViewGridCellEntry
   *                  in a new row.
   *
   * @param gridCol   The column of the ViewGrid in which the ViewGridCellEntry
   *                  containing the newly created View is to be placed.
   *                  If addNew is false, ignore.  Treat negative numbers
   *                  as -1, which means place the new ViewGridCellEntry
   *                  in a new column.
   *
   * @param gridSide  The side of the ViewGrid in which the ViewGridCellEntry
   *                  containing the newly created View is to be placed.
   *                  If addNew is false, ignore.  Treat negative numbers
   *                  as -1, which means replace the selected cell.
   */
  AddViewForContentThread(Browser   browser,
                          String    threadName,
		                  Content   content,
		                  ViewState vs,
                          boolean   specifyViewType,
		                  Class     viewType,
		                  WITSStatusBar statusBar,
		                  int       gridIndex,
		                  int       gridRow,
		                  int       gridCol,
		                  int       gridSide)
  {
    // The name passed to super identifies this thread, and nothing runs until start() is called.
    super(threadName);
    this.browser    = browser;
    this.content    = content;
    this.viewState  = vs;
    // The flag is stored unchanged under the field's name and forwarded as is to
    // addViewForContentImpl.
    this.useDefaultViewType = specifyViewType;
    this.viewType   = viewType;
    this.statusBar  = statusBar;
    // The grid placement values are not normalized here. Negative values are interpreted by
    // addViewForContentImpl.
    this.gridIndex   = gridIndex;
    this.gridRow    = gridRow;
    this.gridCol    = gridCol;
    this.gridSide   = gridSide;
  }


  /**
   * Add a View for the given Content and
   * apply the given ViewState to it.
   *
   */
  @Override
  public void run()
  {
    // A null Content ends the thread at once, so the status bar reset at the end of run is skipped
    // as well.
    if (content == null)
      return;

    // Locking the Content keeps this view creation and its observer add/remove pair from
    // interleaving with other threads that synchronize on the same Content, such as
    // LoadContentThread.
    synchronized (content)
    {
      // TEMP_CONTENT_OBSERVER is attached only for the duration of addViewForContentImpl.
      content.addContentObserver(browser.TEMP_CONTENT_OBSERVER);
      // All placement and view-type arguments pass through exactly as given to the constructor.
      browser.addViewForContentImpl(content,
                                    viewState,
                                    useDefaultViewType,
                                    viewType,
                                    statusBar,
                                    gridIndex,
                                    gridRow,
                                    gridCol,
                                    gridSide);
      // Removed right after the View is added. The status bar reset below runs after the lock is
      // released, unlike in LoadContentThread.
      content.removeContentObserver(browser.TEMP_CONTENT_OBSERVER);
    }

    // Stop displaying an indeterminate progress bar for loading the Content.
    statusBar.getProgressBar().setIndeterminate(false);

    // Reset the message in the status bar to empty.
    statusBar.setMessage(null);
  } // run()


  /**
   *  The Browser associated with this
   *  AddViewForContentThread.
   */
  private final Browser      browser;

  /**
   *  The Content to be viewed.
   */
  private final Content      content;

  /**
   *  The event-driven "Status" JProgressBar inside
   *  this Browser's status bar.
   */
  private final WITSStatusBar statusBar;

  /**
   *  The ViewState corresponding to the View that will display
   *  the given Content.
   */
  private final ViewState    viewState;

  /**
   *  Do we want to specify a specific ViewType in
   *  addViewForContentImpl()?
   */
  private final boolean      useDefaultViewType;

  /**
   *  A specific ViewType to be used for adding a new View.  If
   *  null, then find a plug-in based on MIME type (calling
   *  getDefaultPlugin()).  Give priority to specifyViewType
   *  as a boolean flag to indicate when it's okay to pick the
   *  default Plugin.
   */
  private final Class        viewType;

  /**
   *  The row of the ViewGrid in which the ViewGridCellEntry
   *  containing the newly created View is to be placed.
   *  If addNew is false, ignore.  Treat negative numbers
   *  as -1, which means place the new ViewGridCellEntry
   *  in a new row.
   */
  private final int          gridRow;

  /**
   *  The column of the ViewGrid in which the ViewGridCellEntry
   *  containing the newly created View is to be placed.
   *  If addNew is false, ignore.  Treat negative numbers
   *  as -1, which means place the new ViewGridCellEntry
   *  in a new column.
   */
  private final int          gridCol;

  /**
   *  The side of the ViewGrid in which the ViewGridCellEntry
   *  containing the newly created View is to be placed.
   *  If addNew is false, ignore.  Treat negative numbers
   *  as -1, which means replace the selected cell.
   */
  private final int          gridSide;

  /**
   *  The index of the ViewGrid in which the ViewGridCellEntry
   *  containing the newly created View is to be placed.
   *  If addNew is false, ignore.  Treat negative numbers
   *  as -1, which means selected grid.
   */
  private final int          gridIndex;

  // end class AddViewForContentThread
}
