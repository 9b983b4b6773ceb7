package wits.core.downlink.browser;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.awt.image.RenderedImage;
import java.util.List;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import wits.core.Mission;
import wits.core.common.browser.Browser;
import wits.core.common.browser.ViewCollection;
import wits.core.common.browser.ViewGrid;
import wits.core.common.browser.gen.types.BrowserStateBrowserTypeType;
import wits.core.common.cache.FetchFailedException;
import wits.core.common.content.Content;
import wits.core.common.content.ContentObserverAdapter;
import wits.core.common.content.ContentRefreshInteractor;
import wits.core.common.debug.Trace;
import wits.core.common.field.JDBFileTreeTableEntry;
import wits.core.common.field.TreeTableEntry;
import wits.core.common.gui.AbstractToggleAction;
import wits.core.common.gui.WITSStatusBar;
import wits.core.common.gui.WITSResourceBundle;
import wits.core.common.preferences.UserPreferences;
import wits.core.common.preferences.WITSPreferences;
import wits.core.common.state.FrameID;
import wits.core.common.view.TreeTableView;
import wits.core.common.view.ViewInstantiationException;
import wits.core.common.view.gen.ViewState;
import wits.core.common.xmlutil.JDBFile;
import wits.core.downlink.content.JDataset;
import wits.core.downlink.content.JImageContent;
import wits.core.downlink.db.DownlinkDatabase;
import wits.core.downlink.field.JTOCMLRootEntry;
import wits.core.downlink.field.JTOCMLTreeTableEntry;
import wits.core.downlink.view.TOCMLTreeTableView;
import wits.core.downlink.wdml.WDML;
import wits.core.downlink.wdml.gen.DatasetFile;
import wits.core.downlink.wdml.gen.types.CameraFrameID;

/**
 * The DownlinkBrowser lets users browse the downlinked data: a tree of the
 * tables of contents (TOCML) leads to the WDML products, and a second tree
 * shows the JPEG and PDS image files of the data root.  Entries dragged onto
 * a tab or pane open a view of their content.
 *
 * @see Browser
 * @see TOCMLTreeTableView
 */
public class DownlinkBrowser extends Browser {
  private static final String cvsid =
            "$Id: DownlinkBrowser.java,v 1.1 2004/01/20 00:00:00 witsdev Exp $";

  /**
   * This interactor refreshes the views when WDML content changes.
   */
  protected static ContentRefreshInteractor wdmlRefreshInteractor = null;

  /**
   * The frame in which every view's info pane shows coordinates.
   */
  protected FrameID currentInfoPaneFrameID =
      Mission.getMission().getInfoPaneFrameIDs()[0];

  /**
   * The tree of directories and image files under the data root.
   */
  protected FileSystemSelectionTree fileSystemTree;

  /**
   * A tree of directories, JPEG and PDS image files, from which images are
   * dragged onto the views.
   */
  public static class FileSystemSelectionTree extends TreeTableView {

    /**
     * Instantiate a FileSystemSelectionTree showing the files under
     * <code>rootEntry</code>.
     */
    public FileSystemSelectionTree(JFrame parentFrame, ViewState state,
                                   TreeTableEntry rootEntry, List sortOrder)
        throws ViewInstantiationException {
      super(parentFrame, state, rootEntry, sortOrder);
      setDnDMode(1);
      setEditable(false);
    }

    /**
     * Only lets a drag start from a selected image file.
     */
    public boolean isDnDStartAllowed(MouseEvent e) {
      if ((dndMode & 1) == 1) {
        JDBFileTreeTableEntry selection =
          (JDBFileTreeTableEntry)djtTable.getSelectedEntry();
        if (selection != null && !selection.hasChildren() &&
            DownlinkDatabase.IMAGE_FILE_FILTER.accept(selection.getJDBFile().getAbsoluteFile())) {
          return true;
        }
      }
      return false;
    }
  } /* End Class: FileSystemSelectionTree */

  /**
   * Builds the browser on the TOCML directory, grouped by site.
   */
  public DownlinkBrowser() {
    super(WITSResourceBundle.getLabel("downlinkbrowser.title", "Downlink Browser"),
          JTOCMLRootEntry.getRootNode(JTOCMLTreeTableEntry.BY_SITE),
          DownlinkDatabase.WDML_FILTER, null);

    // the tree organization and database menu
    JMenu mDatabase = WITSResourceBundle.createMenu("downlinkbrowser.database", "Database", 'D');
    ButtonGroup group = new ButtonGroup();
    Action[] byActions = {
      new BySiteAction(this), new BySitePositionAction(this), new BySiteSolAction(this),
      new BySitePositionSolAction(this), new BySolAction(this), new BySolSiteAction(this),
      new BySolSitePositionAction(this), new BySiteInstrumentAction(this),
      new BySitePositionInstrumentAction(this), new BySiteSolInstrumentAction(this),
      new BySitePositionSolInstrumentAction(this), new BySolInstrumentAction(this),
      new BySolSiteInstrumentAction(this), new BySolSitePositionInstrumentAction(this)
    };
    for (int i = 0; i < byActions.length; i++) {
      JRadioButtonMenuItem item = new JRadioButtonMenuItem(byActions[i]);
      group.add(item);
      item.setSelected(i == 0);
      mDatabase.add(item);
    }
    mDatabase.add(new JSeparator());
    mDatabase.add(new JMenuItem(new ReloadDatabaseAction(this)));
    mDatabase.add(new JMenuItem(new LoadViewStateAction(this)));
    getJMenuBar().add(mDatabase);

    // the glyph display toggles, kept in the user preferences
    JMenu mShow = WITSResourceBundle.createMenu("downlinkbrowser.show", "Show", 'S');
    addToggle(mShow, new ShowTargetsAction(this), UserPreferences.targetsVisible());
    addToggle(mShow, new ShowTargetNamesAction(this), UserPreferences.targetNamesVisible());
    addToggle(mShow, new ShowFeaturesAction(this), UserPreferences.featuresVisible());
    addToggle(mShow, new ShowFeatureNamesAction(this), UserPreferences.featureNamesVisible());
    addToggle(mShow, new ShowFootprintsAction(this), UserPreferences.footprintsVisible());
    addToggle(mShow, new ShowRulerAction(this), UserPreferences.rulerVisible());
    addToggle(mShow, new CoregistrationRangeAtInfinityAction(this),
              UserPreferences.coregistrationRangeAtInfinity());
    getJMenuBar().add(mShow);

    // the file-system tree, on a tab beside the TOCML tree
    try {
      fileSystemTree = new FileSystemSelectionTree(this, null,
          new JDBFileTreeTableEntry("data", new JDBFile("", JDBFile.DATA),
                                    DownlinkDatabase.FILESYSTEM_TREE_FILTER, null), null);
      Container tocPane = SwingUtilities.getAncestorOfClass(JScrollPane.class, selectionTree);
      Container west = tocPane.getParent();
      JTabbedPane trees = new JTabbedPane();
      trees.addTab(WITSResourceBundle.getLabel("downlinkbrowser.toctree", "TOC"), tocPane);
      trees.addTab(WITSResourceBundle.getLabel("downlinkbrowser.filesystemtree", "File System"),
                   new JScrollPane(fileSystemTree));
      west.add(trees, BorderLayout.CENTER);
    } catch (ViewInstantiationException e) {
      Trace.error(e, "Cannot create the file-system tree.");
    }

    // setup to refresh the views on WDML changes; the interactor is shared
    // by all instances of this class
    if (wdmlRefreshInteractor == null) {
      wdmlRefreshInteractor =
          new WDMLRefreshInteractor(this, "downlinkbrowser");
      wdmlRefreshInteractor.setSuppressed(false);
      Trace.assertTrue(Content.registerContentRefreshInteractor(wdmlRefreshInteractor));
    }

    browserState.setBrowserType(BrowserStateBrowserTypeType.DOWNLINK);

    setVisible(false); // not visible until we've fully initialized!
  }

  /**
   * Adds a check box for the toggle to the menu, in the given state.
   */
  private void addToggle(JMenu menu, AbstractToggleAction action, boolean selected) {
    action.setSelected(selected);
    menu.add(AbstractToggleAction.createCheckBoxMenuItem(action));
  }

  public ViewGrid createViewGrid() {
    return new DownlinkViewGrid();
  }

  protected ViewCollection createViewCollection() {
    return new DownlinkViewCollection(this);
  }

  /**
   * Returns a TOCMLTreeTableView on the TOCML root entry.
   */
  protected TreeTableView getSelectionTree(Browser browser,
                                           TreeTableEntry rootEntry,
                                           List initialSort)
      throws ViewInstantiationException {
    return new TOCMLTreeTableView(browser, null, rootEntry, initialSort);
  }

  /**
   * The frame in which the views' info panes show coordinates.
   */
  public FrameID getCurrentInfoPaneFrameID() {
    return currentInfoPaneFrameID;
  }

  public void setCurrentInfoPaneFrameID(FrameID frameID) {
    currentInfoPaneFrameID = frameID;
  }

  /**
   * Opens an image view of an image file of the file-system tree in the
   * selected cell.
   */
  public Thread addViewForFileSystemImageJDBFile(JDBFileTreeTableEntry entry) {
    return addViewForFileSystemImageJDBFile(entry, true, -1, -1, -1);
  }

  /**
   * Opens an image view of an image file of the file-system tree at the given
   * row, column and side of the selected grid (-1: the default), in a new
   * Thread.
   *
   * @return The started Thread.
   */
  public Thread addViewForFileSystemImageJDBFile(final JDBFileTreeTableEntry entry,
                                                 final boolean useDefaultViewType,
                                                 final int row, final int col,
                                                 final int side) {
    final WITSStatusBar bar = statusBar;
    Thread thread = new Thread("View " + entry.getJDBFile()) {
      public void run() {
        JImageContent content = createFileSystemImageContent(entry.getJDBFile());
        if (content == null) {
          return;
        }
        try {
          viewCollection.addToTab(content, null, viewCollection.getSelectedIndex(),
                                  useDefaultViewType, bar, row, col, side);
        } catch (ViewInstantiationException e) {
          Trace.error(e, "Cannot open a view of " + entry.getJDBFile());
        }
        bar.getProgressBar().setIndeterminate(false);
        bar.setMessage(null);
      }
    };
    thread.start();
    return thread;
  }

  /**
   * Wraps an image file in an image content of one left-camera dataset, sized
   * to the image.  Its content file, which the view states of its views name,
   * is the data state <code>&lt;file&gt;.wdml</code> beside the image: read
   * when it is there, else written.  Returns null when the file can't be read.
   */
  protected static JImageContent createFileSystemImageContent(JDBFile file) {
    JDBFile contentFile = new JDBFile(file.getPath() + ".wdml", file.getDisposition());
    if (contentFile.getAbsoluteFile().exists()) {
      try {
        return (JImageContent)Content.getContent(new ContentObserverAdapter(), contentFile,
                                                 WDML.getWDMLMapping());
      } catch (Exception e) {
        Trace.warning(e, "Cannot read " + contentFile);
        return null;
      }
    }
    JImageContent content = new JImageContent(true);
    content.setMissionType(WITSPreferences.getPreferences().getString("missionType"));
    String path = file.getAbsoluteFile().getAbsolutePath();
    try {
      RenderedImage image = content.loadImageFile(path);
      content.setWidth(image.getWidth());
      content.setHeight(image.getHeight());
      content.setNominalWidth(image.getWidth());
      content.setNominalHeight(image.getHeight());
    } catch (FetchFailedException e) {
      Trace.warning(e);
      return null;
    }
    JDataset dataset = new JDataset();
    dataset.setFrame(CameraFrameID.LEFT);
    dataset.setProductName(file.getAbsoluteFile().getName());
    dataset.setScale(1.0f);
    DatasetFile datasetFile = new DatasetFile();
    datasetFile.setDataFile(new JDBFile(file.getAbsoluteFile(), JDBFile.DATA));
    dataset.addDatasetFile(datasetFile);
    content.addDataset(dataset);
    content.setDefaultDataset(dataset.getImageKey());
    content.setCorrespondingMapping(WDML.getWDMLMapping());
    try {
      content.marshalContent(content, contentFile);
    } catch (Exception e) {
      Trace.warning(e, "Cannot write " + contentFile);
    }
    return content;
  }

  /**
   * Synchronized on the class, so two concurrent callers cannot both find no
   * browser and each construct one.  The first DownlinkBrowser in the open
   * list is shown and returned.
   */
  public synchronized static DownlinkBrowser getOpenDownlinkBrowser() {
    Object obj[] = Browser.getOpenBrowsers();
    DownlinkBrowser browser = null;

    for (int i = 0; i < obj.length && browser == null; i++) {
      if (obj[i] instanceof DownlinkBrowser) {
        browser = (DownlinkBrowser) obj[i];
      }
    }

    // if one isn't open, then open one!
    if (browser == null) {
      browser = new DownlinkBrowser();
    }
    browser.maximize();
    return browser;
  }

  /**
   * Once no downlink browser is open any more, unregisters the WDML refresh
   * interactor.
   *
   * @see Browser#destroy()
   */
  public void destroy() {
    super.destroy();

    Object obj[] = Browser.getOpenBrowsers();
    for (int i = 0; i < obj.length; i++) {
      if (obj[i] instanceof DownlinkBrowser) {
        return;
      }
    }
    Trace.assertTrue(Content.unregisterContentRefreshInteractor(wdmlRefreshInteractor));
    wdmlRefreshInteractor = null;
  }
}
