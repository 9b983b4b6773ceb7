package wits.core.common.browser;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.xml.MarshalException;

import wits.LoginDialog;
import wits.core.common.content.Content;
import wits.core.common.content.ContentObserver;
import wits.core.common.content.ContentObserverAdapter;
import wits.core.common.db.WITSFileFilter;
import wits.core.common.debug.Trace;
import wits.core.common.field.TreeTableEntry;
import wits.core.common.gui.AbstractToggleAction;
import wits.core.common.gui.DisplayMetrics;
import wits.core.common.gui.DnD;
import wits.core.common.gui.WITSAbstractAction;
import wits.core.common.gui.WITSResourceBundle;
import wits.core.common.gui.WITSStatusBar;
import wits.core.common.gui.WITSToolBar;
import wits.core.common.preferences.UserPreferences;
import wits.core.common.view.TreeTableView;
import wits.core.common.view.View;
import wits.core.common.view.ViewInstantiationCancelException;
import wits.core.common.view.ViewInstantiationException;
import wits.core.common.view.WAMLDialog;
import wits.core.common.view.gen.ViewState;
import wits.core.common.xmlutil.JDBFile;
import wits.core.uplink.browser.UplinkBrowser;

//------------------------------------------------------------------------------
//                      class Browser
//------------------------------------------------------------------------------

/**
 * A main window of WITS: a selection tree of Content on the left, a
 * ViewCollection of tabs holding ViewGrids of ViewPanes on the right, the
 * Browser menu and tool bar above and a status bar below. The layout of the
 * tabs and panes is kept in a JBrowserState.
 * <p>
 * The menus, tool bar, status bar and south-west pane of the current View
 * (the View of the selected pane of the selected tab) are shown beside the
 * Browser's own while it is current.
 * <p>
 * Every Browser is kept in the list of open Browsers until it is destroyed;
 * closing the last one exits WITS.
 */
public abstract class Browser extends JFrame implements ContentObserver
{
  private static final String cvsid = "$Id: Browser.java,v 1.1 2004/01/20 00:00:00 witsdev Exp $";

  /**
   *  The open Browsers, in the order they were created.  Also the lock
   *  for changes to that list.
   */
  protected static final Collection openBrowsers = new ArrayList();

  /**
   *  Observes Content only while it is being loaded or handed to a View.
   */
  public final ContentObserver TEMP_CONTENT_OBSERVER = new ContentObserverAdapter();

  /**
   *  The root of the selection tree.
   */
  public TreeTableEntry treeRoot;

  /**
   *  The filter of the files this Browser opens.
   */
  public WITSFileFilter fileFilter;

  /**
   *  The selection tree on the left.
   */
  public TreeTableView selectionTree;

  /**
   *  The View of the selected pane of the selected tab, or null.
   */
  protected View currentView = null;

  /**
   *  The state of the tabs and panes of this Browser.
   */
  protected JBrowserState browserState = new JBrowserState();

  /**
   *  The tabs of ViewGrids.
   */
  protected ViewCollection viewCollection;

  /**
   *  The Browser's own tool bar.
   */
  protected WITSToolBar browserToolBar = new WITSToolBar();

  /**
   *  The Browser menu.
   */
  protected JMenu mBrowser =
    WITSResourceBundle.createMenu("browser", "Browser", 'B');

  /**
   *  Opens a file in a new View.
   */
  protected Action openContentAction = new OpenContentAction(this);

  /**
   *  Saves the current View's Content.
   */
  protected Action saveAction = new SaveAction(this);

  /**
   *  Saves the current View's Content under a new name.
   */
  protected Action saveAsAction = new SaveAsAction(this);

  /**
   *  Writes the JBrowserState to a BSML file.
   */
  protected Action saveBrowserStateAction = new SaveBrowserStateAction(this);

  /**
   *  Reads the JBrowserState from a BSML file.
   */
  protected Action loadBrowserStateAction = new LoadBrowserStateAction(this);

  /**
   *  Shows the mission chooser again.
   */
  protected Action changeUserAction = new ChangeUserAction(this);

  /**
   *  Exits WITS.
   */
  protected Action exitAction = new ExitAction(this);

  /**
   *  Shows the uplink browser.  It is shared by all Browsers, disabled
   *  while the uplink browser is shown and enabled again when the uplink
   *  browser is destroyed.
   */
  protected static final Action newUplinkBrowserAction = new WITSAbstractAction()
  {
    {
      WITSResourceBundle.configureAction(this, "browser.newuplinkbrowser",
                                         "Uplink Browser", "Uplink Browser",
                                         'U', null);
    }
    public void actionPerformed(java.awt.event.ActionEvent e)
    {
      UplinkBrowser uplinkBrowser = UplinkBrowser.getOpenUplinkBrowser();
      if (uplinkBrowser != null)
      {
        uplinkBrowser.maximize();
        setEnabled(false);
      }
    }
  };

  /**
   *  The Conductor of this Browser.
   */
  protected WAMLDialog wamlDialog;

  /**
   *  The Browser's own status bar, shown while the current View has none.
   */
  private final WITSStatusBar browserStatusBar = new WITSStatusBar();

  /**
   *  The status bar shown at the bottom.
   */
  protected WITSStatusBar statusBar = browserStatusBar;

  /**
   *  Holds the Browser's tool bar, the selected grid's topology controls
   *  and the current View's tool bar, one above the other.
   */
  private final JPanel toolBarPanel = new JPanel();

  /**
   *  Holds the current View's south-west pane, below the selection tree.
   */
  private final JPanel southwestPanel = new JPanel(new BorderLayout());

  /**
   *  Tells this Browser when the selected pane of one of its grids changes.
   */
  private final ViewGridListener viewGridListener = new ViewGridAdapter()
  {
    public void selectedPaneChanged(ViewGrid sourceGrid, ViewPane oldPane,
                                    ViewPane newPane)
    {
      updateCurrentView();
    }
    public void paneAdded(ViewGrid sourceGrid, ViewPane payload,
                          ViewPane dest, int destPosition)
    {
      updateCurrentView();
    }
    public void paneRemoved(ViewGrid sourceGrid, ViewPane payload)
    {
      updateCurrentView();
    }
  };

  /**
   *  The menus of the current grid and View, shown after the Browser's own.
   */
  private final List currentMenus = new ArrayList();

  /**
   *  The selected ViewGrid the menus and tool bar were last built for.
   */
  private ViewGrid currentGrid = null;

  /**
   * Instantiate a Browser.
   *
   * @param title The window title.
   * @param treeRoot The root of the selection tree.
   * @param fileFilter The filter of the files this Browser opens.
   * @param initialSort The initial sort categories of the selection tree,
   * or null.
   */
  public Browser(String title, TreeTableEntry treeRoot,
                 WITSFileFilter fileFilter, List initialSort)
  {
    super(title);
    this.treeRoot   = treeRoot;
    this.fileFilter = fileFilter;
    synchronized (openBrowsers)
    {
      openBrowsers.add(this);
    }
    // The Browser observes its state, so that it can write it to a file.
    browserState.addContentObserver(this);
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    addWindowListener(new BrowserWindowListener(this));

    // Browser menu.
    mBrowser.add(new JMenuItem(openContentAction));
    mBrowser.add(new JMenuItem(saveAction));
    mBrowser.add(new JMenuItem(saveAsAction));
    mBrowser.addSeparator();
    mBrowser.add(new JMenuItem(saveBrowserStateAction));
    mBrowser.add(new JMenuItem(loadBrowserStateAction));
    mBrowser.addSeparator();
    mBrowser.add(new JMenuItem(newUplinkBrowserAction));
    mBrowser.add(new JMenuItem(changeUserAction));
    mBrowser.addSeparator();
    mBrowser.add(new JMenuItem(exitAction));
    setJMenuBar(new JMenuBar());
    getJMenuBar().add(mBrowser);

    // Tool bar.
    browserToolBar.add(new JButton(openContentAction));
    browserToolBar.add(new JButton(saveAction));
    browserToolBar.add(new JButton(saveAsAction));
    wamlDialog = new WAMLDialog(this);
    browserToolBar.add(AbstractToggleAction.createToggleButton(wamlDialog.getWAMLDialogAction()));
    mBrowser.insert(AbstractToggleAction.createCheckBoxMenuItem(wamlDialog.getWAMLDialogAction()), 7);

    // Selection tree and tabs.
    try
    {
      selectionTree = getSelectionTree(this, treeRoot, initialSort);
    }
    catch (ViewInstantiationException e)
    {
      Trace.error(e, "Cannot create the selection tree.");
    }
    viewCollection = createViewCollection();
    for (int i = 0; i < viewCollection.getTabCount(); i++)
      ((ViewGrid) viewCollection.getComponentAt(i)).addViewGridListener(viewGridListener);
    viewCollection.addContainerListener(new ContainerAdapter()
    {
      public void componentAdded(ContainerEvent e)
      {
        if (e.getChild() instanceof ViewGrid)
          ((ViewGrid) e.getChild()).addViewGridListener(viewGridListener);
      }
    });
    viewCollection.addChangeListener(new ChangeListener()
    {
      public void stateChanged(ChangeEvent e)
      {
        updateCurrentView();
      }
    });

    toolBarPanel.setLayout(new BoxLayout(toolBarPanel, BoxLayout.Y_AXIS));
    JPanel west = new JPanel(new BorderLayout());
    west.add(new JScrollPane(selectionTree), BorderLayout.CENTER);
    west.add(southwestPanel, BorderLayout.SOUTH);
    JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, west, viewCollection);
    split.setDividerLocation(250);
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(toolBarPanel, BorderLayout.NORTH);
    getContentPane().add(split, BorderLayout.CENTER);
    getContentPane().add(statusBar, BorderLayout.SOUTH);

    currentGrid = (ViewGrid) viewCollection.getSelectedComponent();
    rebuildBars();
    setInitialGeometry();
  } // Browser()

  //--------------------------------------------
  //  Hooks for subclasses.
  //--------------------------------------------

  /**
   * Create the ViewCollection of this Browser.
   */
  protected abstract ViewCollection createViewCollection();

  /**
   * Create an empty ViewGrid of the kind this Browser holds.
   */
  public abstract ViewGrid createViewGrid();

  /**
   * Create the selection tree.
   *
   * @param browser The Browser the tree belongs to.
   * @param rootEntry The root of the tree.
   * @param initialSort The initial sort categories, or null.
   */
  protected TreeTableView getSelectionTree(Browser browser,
                                           TreeTableEntry rootEntry,
                                           List initialSort)
    throws ViewInstantiationException
  {
    return new TreeTableView(browser, null, rootEntry, initialSort);
  }

  /**
   * Set the bounds of the window: by default the usable bounds of the
   * first screen.
   */
  protected void setInitialGeometry()
  {
    setBounds(new Rectangle(DisplayMetrics.getMaximumWindowBounds(0)));
  }

  //--------------------------------------------
  //  Window.
  //--------------------------------------------

  /**
   * Show this Browser, de-iconified, in front of the other windows.
   */
  public void maximize()
  {
    setVisible(true);
    setExtendedState(getExtendedState() & ~Frame.ICONIFIED);
    toFront();
  }

  /**
   * Hide this Browser.
   */
  public void minimize()
  {
    setVisible(false);
  }

  /**
   * Close this Browser without asking: destroy its Views and selection
   * tree and remove it from the open Browsers.
   */
  public void destroy()
  {
    synchronized (openBrowsers)
    {
      openBrowsers.remove(this);
    }
    viewCollection.destroy();
    if (selectionTree != null)
      selectionTree.destroy();
    wamlDialog.dispose();
    dispose();
  }

  /**
   * Close this Browser if its Views can be cleaned up safely.
   *
   * @return True if this Browser was destroyed.
   */
  public boolean destroySafely()
  {
    if (!viewCollection.cleanupForSafeDestroy())
      return false;
    destroy();
    return true;
  }

  //--------------------------------------------
  //  Open Browsers and exit.
  //--------------------------------------------

  /**
   * @return The open Browsers.
   */
  public static Object[] getOpenBrowsers()
  {
    synchronized (openBrowsers)
    {
      return openBrowsers.toArray();
    }
  }

  /**
   * @return The number of open Browsers.
   */
  public static int getOpenBrowserCount()
  {
    synchronized (openBrowsers)
    {
      return openBrowsers.size();
    }
  }

  /**
   * @return The showing Browser whose window holds the given point, or
   * null.
   */
  public static Browser getBrowserAt(DnD.DnDPoint point)
  {
    Object[] browsers = getOpenBrowsers();
    for (int i = 0; i < browsers.length; i++)
    {
      Browser browser = (Browser) browsers[i];
      if (browser.isShowing() &&
          new Rectangle(browser.getLocationOnScreen(), browser.getSize())
            .contains(point.getScreenPoint()))
        return browser;
    }
    return null;
  }

  /**
   * Clean up the Views of all open Browsers for exit.
   *
   * @return False if some Browser's Views cannot be cleaned up safely, for
   * example because some Content is not saved.
   */
  public static boolean cleanupForSafeExit()
  {
    Object[] browsers = getOpenBrowsers();
    for (int i = 0; i < browsers.length; i++)
      if (!((Browser) browsers[i]).viewCollection.cleanupForSafeDestroy())
        return false;
    return true;
  }

  /**
   * Exit WITS if all open Browsers can be cleaned up safely.
   *
   * @param confirm Ask the user before exiting.
   * @return False if some Browser cannot be cleaned up safely; WITS then
   * keeps running.
   */
  public static boolean exitSafely(boolean confirm)
  {
    if (!cleanupForSafeExit())
      return false;
    exit(confirm);
    return true;
  }

  /**
   * Exit WITS, saving the user preferences.
   *
   * @param confirm Ask the user first; WITS exits only if the answer is
   * yes.
   */
  public static void exit(boolean confirm)
  {
    try
    {
      UserPreferences.marshal();
    }
    catch (IOException e)
    {
      Trace.warning(e, "Cannot save the user preferences.");
    }
    if (!confirm)
    {
      LoginDialog.getInstance().exitWITS(0);
      return;
    }
    JOptionPane pane =
      new JOptionPane(WITSResourceBundle.getMessage("browser.exitconfirm",
                                                    "Exit WITS?"),
                      JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION);
    Object[] browsers = getOpenBrowsers();
    JDialog dialog =
      pane.createDialog(browsers.length > 0 ? (Component) browsers[0] : null,
                        WITSResourceBundle.getLabel("browser.exitconfirm.title",
                                                    "Exit Confirmation"));
    dialog.addWindowListener(new ExitConfirmListener(pane));
    dialog.setVisible(true);
  }

  //--------------------------------------------
  //  Accessors.
  //--------------------------------------------

  /**
   * @return The state of the tabs and panes of this Browser.
   */
  public JBrowserState getBrowserState()
  {
    return browserState;
  }

  /**
   * Make the tabs and panes of this Browser those of the given state.
   */
  public void setBrowserState(JBrowserState state)
  {
    browserState.setAppendTabsOnRefresh(false);
    browserState.refreshFromContent(state);
  }

  /**
   * @return The tabs of this Browser.
   */
  public ViewCollection getViewCollection()
  {
    return viewCollection;
  }

  /**
   * @return The selection tree of this Browser.
   */
  public TreeTableView getSelectionTree()
  {
    return selectionTree;
  }

  /**
   * Show the given status bar at the bottom of this Browser.
   */
  public void setStatusBar(final WITSStatusBar newStatusBar)
  {
    if (newStatusBar == null || newStatusBar == statusBar)
      return;
    final WITSStatusBar oldStatusBar = statusBar;
    statusBar = newStatusBar;
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        getContentPane().remove(oldStatusBar);
        getContentPane().add(newStatusBar, BorderLayout.SOUTH);
        getContentPane().validate();
        repaint();
      }
    });
  }

  //--------------------------------------------
  //  Views.
  //--------------------------------------------

  /**
   * Load the Content of the given file in a new Thread and add a View for
   * it to the selected tab.
   *
   * @param dbFile The file to view.
   * @param useDefaultViewType Use the Content's default View type; else
   * let the user choose among the compatible ones.
   * @param viewType The View type to use, or null.
   * @return The started Thread.
   */
  public Thread addViewForContent(JDBFile dbFile, boolean useDefaultViewType,
                                  Class viewType)
  {
    return addViewForContent(dbFile, null, useDefaultViewType, viewType);
  }

  /**
   * Load the Content of the given file in a new Thread and add a View with
   * the given ViewState for it to the selected tab.
   */
  public Thread addViewForContent(JDBFile dbFile, ViewState viewState,
                                  boolean useDefaultViewType, Class viewType)
  {
    return addViewForContent(dbFile, viewState, useDefaultViewType, viewType,
                             -1, -1, -1, -1);
  }

  /**
   * Load the Content of the given file in a new Thread and add a View for
   * it at the given place.
   *
   * @param gridIndex The tab, or -1 for the selected one.
   * @param gridRow The row, or -1 for the least recently used pane.
   * @param gridCol The column, or -1 for the least recently used pane.
   * @param gridSide The side of the pane, or -1 to replace it.
   */
  public Thread addViewForContent(JDBFile dbFile, ViewState viewState,
                                  boolean useDefaultViewType, Class viewType,
                                  int gridIndex, int gridRow, int gridCol,
                                  int gridSide)
  {
    Thread thread = new LoadContentThread(this, "Load " + dbFile, dbFile,
                                          statusBar, viewState,
                                          useDefaultViewType, viewType,
                                          gridIndex, gridRow, gridCol,
                                          gridSide);
    thread.start();
    return thread;
  }

  /**
   * Add a View for already loaded Content to the selected tab, in a new
   * Thread.
   *
   * @return The started Thread.
   */
  public Thread addViewForContent(Content content, boolean useDefaultViewType,
                                  Class viewType)
  {
    statusBar.getProgressBar().setIndeterminate(true);
    Thread thread = new AddViewForContentThread(this, "View " + content.getFullName(),
                                                content, null,
                                                useDefaultViewType, viewType,
                                                statusBar, -1, -1, -1, -1);
    thread.start();
    return thread;
  }

  /**
   * Add a View for the given Content at the given place; the loader
   * Threads call this.  A failure is shown to the user.
   */
  void addViewForContentImpl(Content content, ViewState viewState,
                             boolean useDefaultViewType, Class viewType,
                             WITSStatusBar statusBar, int gridIndex,
                             int gridRow, int gridCol, int gridSide)
  {
    int index = (gridIndex < 0 ? viewCollection.getSelectedIndex() : gridIndex);
    try
    {
      if (viewType != null)
        viewCollection.addToTab(content, viewState, index, viewType, statusBar,
                                gridRow, gridCol, gridSide);
      else
        viewCollection.addToTab(content, viewState, index, useDefaultViewType,
                                statusBar, gridRow, gridCol, gridSide);
    }
    catch (ViewInstantiationCancelException e)
    {
      Trace.debug("View creation cancelled.");
    }
    catch (ViewInstantiationException e)
    {
      JOptionPane.showMessageDialog(this,
          WITSResourceBundle.getMessage("browser.viewexception",
                                        "Cannot open a view of ") +
          content.getFullName() + ": " + e.getMessage(),
          WITSResourceBundle.getLabel("browser.viewexception.title",
                                      "Error Opening View"),
          JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Load the Content of the given file, telling the user when it cannot
   * be loaded.
   *
   * @return The Content, or null if it cannot be loaded.
   */
  public Content getContentWithWarnings(ContentObserver observer,
                                        JDBFile dbFile,
                                        WITSStatusBar statusBar)
  {
    String error = null;
    Mapping mapping = fileFilter.getMapping(dbFile.getAbsoluteFile());
    if (mapping == null)
      error = WITSResourceBundle.getMessage("browser.unknowntype",
                                            "Unknown file type.");
    else
    {
      statusBar.setMessage(WITSResourceBundle.getMessage("browser.loading",
                                                         "Loading ") +
                           dbFile.getFileName());
      statusBar.getProgressBar().setIndeterminate(true);
      try
      {
        return Content.getContent(observer, dbFile, mapping, statusBar);
      }
      catch (IOException e)
      {
        error = e.getMessage();
      }
      catch (MarshalException e)
      {
        error = e.getMessage();
      }
    }
    statusBar.getProgressBar().setIndeterminate(false);
    statusBar.setMessage(null);
    JOptionPane.showMessageDialog(this,
        WITSResourceBundle.getMessage("browser.loadexception",
                                      "Cannot load ") +
        dbFile.getAbsoluteFile() + ": " + error,
        WITSResourceBundle.getLabel("browser.loadexception.title",
                                    "Error Loading Content"),
        JOptionPane.ERROR_MESSAGE);
    return null;
  }

  /**
   * Make the View of the selected pane of the selected tab the current
   * View, and show its menus, tool bar, status bar and south-west pane.
   */
  protected void updateCurrentView()
  {
    if (!SwingUtilities.isEventDispatchThread())
    {
      SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          updateCurrentView();
        }
      });
      return;
    }
    ViewGrid grid = (ViewGrid) viewCollection.getSelectedComponent();
    ViewPane pane = (grid == null ? null : grid.getSelectedPane());
    View view = (pane == null ? null : pane.getView());
    if (view == currentView && grid == currentGrid)
      return;
    currentView = view;
    currentGrid = grid;
    boolean mutable = (view != null && view.isContentMutable());
    saveAction.setEnabled(mutable);
    saveAsAction.setEnabled(mutable);
    rebuildBars();
  }

  /**
   * Rebuild the menu bar, tool bars, status bar and south-west pane for
   * the current grid and View.
   */
  private void rebuildBars()
  {
    JMenuBar menuBar = getJMenuBar();
    for (Iterator i = currentMenus.iterator(); i.hasNext(); )
      menuBar.remove((JMenu) i.next());
    currentMenus.clear();
    toolBarPanel.removeAll();
    toolBarPanel.add(browserToolBar);
    if (currentGrid != null)
    {
      currentMenus.add(currentGrid.getTopologyMenu());
      WITSToolBar gridToolBar = new WITSToolBar();
      JComboBox topologies = currentGrid.getTopologyComboBox();
      topologies.setMaximumSize(topologies.getPreferredSize());
      gridToolBar.add(topologies);
      gridToolBar.add(currentGrid.getRigidTopologyToggleButton());
      toolBarPanel.add(gridToolBar);
    }
    southwestPanel.removeAll();
    if (currentView == null)
      setStatusBar(browserStatusBar);
    else
    {
      for (Iterator i = currentView.getMenus(); i.hasNext(); )
        currentMenus.add(i.next());
      if (currentView.getToolBar() != null)
        toolBarPanel.add(currentView.getToolBar());
      setStatusBar(currentView.getStatusBar() != null ?
                   currentView.getStatusBar() : browserStatusBar);
      if (currentView.getSouthwestPane() != null)
        southwestPanel.add(currentView.getSouthwestPane(), BorderLayout.CENTER);
    }
    for (Iterator i = currentMenus.iterator(); i.hasNext(); )
      menuBar.add((JMenu) i.next());
    menuBar.revalidate();
    menuBar.repaint();
    getContentPane().validate();
    repaint();
  }

  //--------------------------------------------
  //  ContentObserver.
  //--------------------------------------------

  /**
   * The Browser observes its JBrowserState while it is written; nothing
   * needs doing when that is done.
   */
  public void marshalDone(Content content)
  {
  }

  /**
   * Nothing needs doing when Content this Browser observes is read.
   */
  public void unmarshalDone(Content content)
  {
  }
} // class Browser
