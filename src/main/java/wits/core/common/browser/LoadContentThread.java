package wits.core.common.browser;

import wits.core.common.content.Content;
import wits.core.common.gui.WITSStatusBar;
import wits.core.common.view.gen.ViewState;
import wits.core.common.xmlutil.JDBFile;

//------------------------------------------------------------------------------
//   class LoadContentThread
//------------------------------------------------------------------------------
/**
 * A Thread class for loading Contents to Views.
 *
 */
class LoadContentThread extends Thread
{
  /**
   * Instantiate a LoadContentThread.
   *
   * @param browser The Browser to which this
   * LoadContentThread applies.
   *
   * @param threadName The name of this Thread.
   *
   * @param dbFile The JDBFile of the Content to be viewed.
   *
   * @param statusBar One of the event-driven panels in the status bar,
   * which displays status information between user actions.
   *
   * @param vs The ViewState corresponding to the View that will display
   *                    the Content in the given JDBFile.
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
  LoadContentThread(Browser    browser,
                    String     threadName,
		            JDBFile    dbFile,
		            WITSStatusBar statusBar,
		            ViewState  vs,
                    boolean    specifyViewType,
		            Class      viewType,
		            int        gridIndex,
		            int        gridRow,
		            int        gridCol,
		            int        gridSide)
  {
    // The name passed to super identifies this thread, and nothing runs until start() is called.
    super(threadName);
    this.browser  = browser;
    this.dbFile   = dbFile;
    this.statusBar = statusBar;
    this.viewState  = vs;
    // The flag is stored unchanged under the field's name and forwarded as is to
    // addViewForContentImpl.
    this.useDefaultViewType = specifyViewType;
    this.viewType = viewType;
    // The grid placement values are not normalized here. Negative values are interpreted by
    // addViewForContentImpl.
    this.gridIndex = gridIndex;
    this.gridRow  = gridRow;
    this.gridCol  = gridCol;
    this.gridSide = gridSide;
  }


  /**
   * Load the Content associated with the given
   * JDBFile and reapply the given ViewState to it.
   *
   */
  @Override
  public void run()
  {
    // Loading runs on this thread, not the caller's. A null result ends the thread before the
    // status bar reset below.
    Content newContent = browser.getContentWithWarnings(browser.TEMP_CONTENT_OBSERVER,
                                                        dbFile,
                                                        statusBar);

    if (newContent == null)
      return;

    // Locking the Content keeps this view creation and its observer add/remove pair from
    // interleaving with other threads that synchronize on the same Content, such as
    // AddViewForContentThread.
    synchronized (newContent)
    {
        // Assign the new Content to this
        // View.
        {
          // TEMP_CONTENT_OBSERVER is attached only for the duration of addViewForContentImpl.
          newContent.addContentObserver(browser.TEMP_CONTENT_OBSERVER);
          // All placement and view-type arguments pass through exactly as given to the
          // constructor.
          browser.addViewForContentImpl(newContent, viewState,
                                        useDefaultViewType, viewType,
                                        statusBar, gridIndex, gridRow,
                                        gridCol, gridSide);
          // Removed right after the View is added, so the temporary observer does not stay on the
          // Content.
          newContent.removeContentObserver(browser.TEMP_CONTENT_OBSERVER);
        }
        // Here the status bar is reset while the lock is still held. AddViewForContentThread
        // resets it after releasing the lock.
        statusBar.getProgressBar().setIndeterminate(false);
        // A null message clears the status text.
        statusBar.setMessage(null);
    }
  } // run()

  
  /**
   *  The Browser associated with this
   *  LoadContentThread.
   */
  private final Browser      browser;

  /**
   *  The JDBFile of the Content to be viewed.
   */
  private final JDBFile      dbFile;

  /**
   *  The event-driven "Status" JProgressBar inside
   *  this Browser's status bar.
   */
  private final WITSStatusBar statusBar;

  /**
   *  The ViewState corresponding to the View that will display
   *  the Content in the given JDBFile.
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

  // end class LoadContentThread
}
