package wits.core.uplink.browser;

import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.NoSuchElementException;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import wits.WITS;
import wits.core.Mission;
import wits.core.common.browser.Browser;
import wits.core.common.browser.ViewCollection;
import wits.core.common.browser.ViewGrid;
import wits.core.common.browser.ViewPane;
import wits.core.common.browser.gen.types.BrowserStateBrowserTypeType;
import wits.core.common.content.Content;
import wits.core.common.content.ContentRefreshInteractor;
import wits.core.common.debug.Trace;
import wits.core.common.field.JDBFileTreeTableEntry;
import wits.core.common.field.TreeTableEntry;
import wits.core.common.gui.DisplayMetrics;
import wits.core.common.gui.Images;
import wits.core.common.gui.WITSAbstractAction;
import wits.core.common.gui.WITSResourceBundle;
import wits.core.common.preferences.WITSPreferences;
import wits.core.common.settings.WITSSettings;
import wits.core.common.view.DetailsDialog;
import wits.core.common.view.TreeTableView;
import wits.core.common.view.View;
import wits.core.common.view.ViewInstantiationException;
import wits.core.common.view.gen.ViewState;
import wits.core.common.xmlutil.JDBFile;
import wits.core.common.xmlutil.JSettingMap;
import wits.core.uplink.db.UplinkDatabase;
import wits.core.uplink.view.UplinkTreeTableView;
import wits.core.uplink.wsml.ext.JSession;
import wits.core.uplink.wsml.ext.JWSML;
import wits.core.uplink.wuml.ext.JActivity;
import wits.core.uplink.wuml.ext.JObservation;
import wits.core.uplink.wuml.ext.JWUML;

/**
 * The UplinkBrowser allows users to edit WITS Uplink multi-tree plans. Accssors
 * are provided for basic interaction with a plan hierarchy, including
 * accessing the selection tree, browser tree and the details dialog.
 * 
 * @see wits.core.common.view.TreeTableView
 * @see Browser
 * 
 */
public class UplinkBrowser extends Browser {
  private static final String cvsid =
            "$Id: UplinkBrowser.java,v 1.64.2.1 2003/12/23 03:38:03 devuser Exp $";

  // Default screen index for UplinkBrowser
  public static final int DEFAULT_UPLINK_BROWSER_SCREEN = 0;
  /**
   * The name of the setting that contains the screen index for this BrowserView
   * to appear on.
   */
  public static final String UPLINK_BROWSER_SCREEN_SETTING_NAME = "uplinkBrowserScreen";

  /**
   * This interactor refreshes the UplinkSelectionTree when the JWSML changes.
   */
  protected static ContentRefreshInteractor wsmlRefreshInteractor = null;

  /** The dialog used to view details of objects in the UplinkBrowser */
  protected DetailsDialog detailsDialog =
      new DetailsDialog(this);

  /**
   * The SelectionTree is a tree of Content which is drawn on the right side of
   * the UplinkBrowser.
   */
  protected static class UplinkSelectionTree extends TreeTableView {
    /**
     * A reference to the Content viewer to which this SelectionTree is
     * associated.
     */
    private final UplinkBrowser browser;


    /**
     * Instantiate an SelectionTree for a <code>browser</code>.
     */

    public UplinkSelectionTree(UplinkBrowser browser, JFrame parentFrame,
                         ViewState state, TreeTableEntry rootEntry,
                         List sortOrder) 
        throws ViewInstantiationException {
        super(parentFrame, state, rootEntry, sortOrder);
      this.browser = browser;
      // DNDMODE_ALLOW_START is the bit isDnDStartAllowed() tests. Without it, no drag can ever
      // start from this tree.
      setDnDMode(DNDMODE_ALLOW_START);
      setEditable(false);
    }

    /**
     * Only lets a drag start from a selected entry whose file type isn't 0.
     */
    public boolean isDnDStartAllowed(MouseEvent exc) {
      // A null selection or a type-0 entry refuses the drag. The cast assumes every entry in this
      // tree is a JDBFileTreeTableEntry.
      if ((dndMode & 1) == 1) {
        JDBFileTreeTableEntry firstSelection =
          (JDBFileTreeTableEntry)this.djtTable.getSelectedEntry();
        if (firstSelection != null && 
            (firstSelection.getFileType() != 0)) {
          return true;
        }
      }
      return false;
    }

  } /* End Class: UplinkSelectionTree */

  /**
   * The UplinkBrowser contains a root Content which is itself a directory of
   * Content. This Content is contained by a JDBFile. The JDBFileTreeTableEntry
   * is contained by the TreeTableEntry.
   */
  public UplinkBrowser() {
    // Reads planRoot directly. getOpenUplinkBrowser() checks that setting before calling this, but
    // main() does not.
    super(WITSResourceBundle.getLabel("uplinkbrowser.title", "Uplink Browser"),
          new JDBFileTreeTableEntry("root",
                                    new JDBFile(WITSSettings.getSettings().getString("planRoot"),
                                                JDBFile.COLLAB),
                                    UplinkDatabase.PLANTREE_FILTER, null),
          UplinkDatabase.PLANTREE_FILTER, null);
    setSize(640, 480);

    browserToolBar.addSeparator();

    // add the new plan UI
    mBrowser.add(new JSeparator(), 0);
    // Both inserts use index 0, so the menu item lands above the separator. Swapping the two calls
    // would put the separator first.
    mBrowser.add(new JMenuItem(newPlanAction), 0);
    browserToolBar.add(new JButton(newPlanAction));

    // setup to refresh the tree on WSML changes; the interactor is shared
    // by all instances of this class
    if (wsmlRefreshInteractor == null) {
      // Shared by all instances. It is created only by the first browser, and destroy() drops it
      // when the last browser closes.
      wsmlRefreshInteractor =
          new WSMLRefreshInteractor(this, "uplinkbrowser");
      wsmlRefreshInteractor.setSuppressed(false);
      
      // The registration happens inside the assert's argument, so it always runs. Removing the
      // assert line would also remove the registration.
      Trace.assertTrue(Content.registerContentRefreshInteractor(wsmlRefreshInteractor));
    }
    
    // pre-load the activity dictionary
    Thread activityDictionaryThread = new Thread() {
      public void run() {
        Mission.getMission().getActivityDictionary();
      }
    };
    activityDictionaryThread.start();

    browserState.setBrowserType(BrowserStateBrowserTypeType.UPLINK);
    // Saving and loading browser state are not offered for the uplink browser.
    saveBrowserStateAction.setEnabled(false);
    loadBrowserStateAction.setEnabled(false);

    // The frame stays hidden after construction. A caller has to show it, for example through
    // maximize().
    setVisible(false); // not visible until we've fully initialized!
  }

  /**
   * ViewGrid is a UI presentation for one or more Views of Content. ViewGrids
   * are contained by the ViewCollection.
   * 
   * @return The view grid
   */

  public ViewGrid createViewGrid() {
    return new UplinkViewGrid();
  }

  protected void setInitialGeometry() {
    // calculate window bounds
    int numberOfScreens = DisplayMetrics.getNumberOfScreens();
    // The multi-screen layout is used only with more than one screen, and only when
    // useMultipleScreens is absent or true.
    JSettingMap preferences = WITSPreferences.getPreferences();

    // ************************************************
    // have multiple screen info?
    // ************************************************
    if (numberOfScreens > 1
        && (!preferences.containsSetting("useMultipleScreens") || preferences
            .getBoolean("useMultipleScreens"))) {
      // Get the screen number
      int screenNumber = 0;
      // This literal must match UPLINK_BROWSER_SCREEN_SETTING_NAME.
      if (preferences.containsSetting("uplinkBrowserScreen")) {
        screenNumber = preferences.getInt("uplinkBrowserScreen");
      }
      // Compare these screen number to the number available, set to default if
      // too big
      if (screenNumber >= numberOfScreens)
        screenNumber = DEFAULT_UPLINK_BROWSER_SCREEN;
      // Any index outside 0..numberOfScreens-1 falls back to screen 0. For example, 3 on a
      // two-screen setup gives 0.
      if (screenNumber < 0)
        screenNumber = DEFAULT_UPLINK_BROWSER_SCREEN;

      // Place the BrowserView
      DisplayMetrics.maximizeFrameToScreen(this, screenNumber);
    } else {
      // Only the origin of this rectangle survives, because width and height are reset to 640x480
      // below. Cascading moves the origin by 40, e.g. from (0,0) to (40,40).
      Rectangle bounds = new Rectangle(DisplayMetrics.getMaximumWindowBounds(0));
      int halfHeight;

      if (preferences.containsSetting("cascadeBrowsers")
          && preferences.getBoolean("cascadeBrowsers")) {
        int offset = 40;
        halfHeight = (int) bounds.getHeight() - offset;
        int halfWidth = (int) bounds.getWidth() - offset;

        bounds.setRect((int) bounds.getX() + offset, (int) bounds.getY() + offset,
                       halfWidth, halfHeight);
      } else { // ONLY MODIFY THE HEIGHT
        halfHeight = (int) bounds.getHeight();
        int halfY = (int) bounds.getY();

        // use half of the available height
        halfHeight = halfHeight - halfHeight / 2;
        bounds.setRect(bounds.getX(), bounds.getY(), bounds.getWidth(), halfHeight);
      }

      // start at the default size
      bounds.width = 640;
      bounds.height = 480;
      setBounds(bounds);
    }
  }

  /**
   * Obtain the active UplinkTreeTableView's JWUML activity tree, or
   * null if there isn't any.
   *
   * @return active JWUML activity tree
   */
  public static JWUML getActivePlan() {

    // If no uplink browser is open, this call creates a hidden one. A null result means planRoot
    // was unusable.
    UplinkBrowser localBrowser = getOpenUplinkBrowser();
    if (localBrowser == null) {
      Trace.debug("No open uplink browser.");
      return null;
    }
    
    ViewCollection viewCollection = localBrowser.getViewCollection();
    Trace.assertTrue(viewCollection != null);
    
    // Each step from the selected grid down to the view may be empty. Any gap yields null rather
    // than an exception.
    ViewGrid viewGrid = (ViewGrid)viewCollection.getSelectedComponent();
    if (viewGrid == null) {
      Trace.debug("No View Grid");
      return null;
    }
    
    ViewPane viewPane = viewGrid.getSelectedPane();
    if (viewPane == null) {
      return null;
    }
    
    View view = viewPane.getView();
    if (view == null) {
      Trace.debug("No View");
      return null;
    }
    
    if (!(view instanceof UplinkTreeTableView)) {
      Trace.debug("Not UTTV");
      return null;
    }
    
    // Only an UplinkTreeTableView carries a JWUML, so other view types yield null.
    return ((UplinkTreeTableView)view).getJWUML();
  }

  /**
   * Obtain the active UplinkTreeTableView selected JWUML activity ID, or
   * null if there isn't any selected.
   *
   * @return id of active JActivity (or Observation) in view
   */
  public static String getSelectedActivityOrObservationId() {
    JActivity activity = null;
    
    // As in getActivePlan(), this may construct a new hidden browser if none is open.
    UplinkBrowser localBrowser = getOpenUplinkBrowser();
    if (localBrowser == null) {
      Trace.debug("No open uplink browser.");
      return null;
    }
    
    ViewCollection viewCollection = localBrowser.getViewCollection();
    Trace.assertTrue(viewCollection != null);
    
    ViewGrid viewGrid = (ViewGrid)viewCollection.getSelectedComponent();
    if (viewGrid == null) {
      Trace.debug("No View Grid");
      return null;
    }
    
    ViewPane viewPane = viewGrid.getSelectedPane();
    if (viewPane == null) {
      return null;
    }
    
    View view = viewPane.getView();
    if (view == null) {
      Trace.debug("No View");
      return null;
    }
    
    if (!(view instanceof UplinkTreeTableView)) {
      Trace.debug("Not UTTV");
      return null;
    }
    
    TreeTableEntry selectedEntry =
      (TreeTableEntry) ((TreeTableView)view).getDjtTable().getSelectedEntry();
    if (selectedEntry == null) {
      Trace.warning("No Activity selected in view.");
      return null;
    }
    Content selectedContent = selectedEntry.getContent();
    // Only activities and observations return an id. Any other selected content yields null.
    if ((selectedContent instanceof JActivity) ||
        (selectedContent instanceof JObservation)) {
      return selectedContent.getId();
    }
    Trace.warning("Selected entry is not an Activity or Observation.");
    return null;
  }
  
  /**
   * When adding views, add UplinkViews
   * 
   * 
   * @return The view collection
   */
  protected ViewCollection createViewCollection() {
    return new UplinkViewCollection(this);
  }

  /**
   * Make the UplinkBrowser visible.
   */
  public void maximize() {
    super.maximize();
   
    if (detailsDialog != null) {
      detailsDialog.setActive(true);
    }
  }

  /**
   * Make the UplinkBrowser invisible.
   */
  public void minimize() {
    super.minimize();

    if (detailsDialog != null) {
      detailsDialog.setActive(false);
    }
  }

  /**
   * Synchronized on the class, so two concurrent callers cannot both find no browser and each
   * construct one. The first UplinkBrowser in the open list is returned.
   */
  public synchronized static UplinkBrowser getOpenUplinkBrowser() {
    // only one uplink browser is supported
    Object obj[] = Browser.getOpenBrowsers();

    for (int i = 0; i < obj.length; i++) {
      if (obj[i] instanceof UplinkBrowser) {
        return (UplinkBrowser) obj[i];
      }
    }

    // if one isn't open, then open one!
    try {
      // A missing setting throws NoSuchElementException, and a present but null value returns
      // null. Both show a warning and return null instead of constructing a browser.
      if (WITSSettings.getSettings().getString("planRoot") == null) {
        JOptionPane.showMessageDialog(null, 
                                      "planRoot is null, can't open Uplink Browser",
                                      "Open Uplink Browser", 
                                      JOptionPane.WARNING_MESSAGE);
        return null;
      }
    } catch (NoSuchElementException nsee) {
        JOptionPane.showMessageDialog(null, 
                                      "No planRoot, can't open Uplink Browser",
                                      "Open Uplink Browser", 
                                      JOptionPane.WARNING_MESSAGE);
        return null;
    }

    return new UplinkBrowser();
  }

  /**
   * Re-enables creation of an uplink browser and, once no uplink browser is
   * open any more, unregisters the WSML refresh interactor.
   * 
   * @see Browser#destroy()
   */
  public void destroy() {
    // allow another one to be created
    newUplinkBrowserAction.setEnabled(true);

    // do the regular destroy
    super.destroy();

    // check to see if we need to remove our WSML refresh interactor
    boolean zeroUplinkBrowsers = true;

    // This scan comes after super.destroy(), so it counts the open browsers left once this one has
    // been torn down.
    Object obj[] = Browser.getOpenBrowsers();
    for (int i = 0; i < obj.length; i++) {
      if (obj[i] instanceof UplinkBrowser) {
        zeroUplinkBrowsers = false;
        break;
      }
    }

    if (zeroUplinkBrowsers) {
      // clean up so the WSML refresh interactor is uninstalled, so it can be
      // reinstalled later, when someone tries to open another UplinkBrowser
      Trace.assertTrue(Content.unregisterContentRefreshInteractor(wsmlRefreshInteractor));
      // Clearing the field lets the next constructor create and register a fresh interactor.
      wsmlRefreshInteractor = null;
    }
  }

  /**
   * returns the specialized UplinkSelectionTree in place of the base class's
   * SelectionTree.
   */
  protected TreeTableView getSelectionTree(Browser browser,
                                 TreeTableEntry rootEntry, 
                                 List initialSort)
      throws ViewInstantiationException {
    // The browser argument is passed as the parent frame, and this instance as the owning browser.
    // A null ViewState is passed.
    return new UplinkSelectionTree(this, browser, null, 
                                  rootEntry, initialSort);
  }

  public DetailsDialog getDetailsDialog() {
    return detailsDialog;
  }

  /** Action to create a new Plan */
  protected WITSAbstractAction newPlanAction = new WITSAbstractAction() {
    {
      WITSResourceBundle.configureAction(this, "uplinkbrowser.newplan",
                                         "New Plan", "New Plan", KeyEvent.VK_N,
                                         null);
      putValue(Action.SMALL_ICON, new ImageIcon(Images.NEW));
    }

    public void actionPerformed(ActionEvent event) {
      // build the panel
      JPanel dialogPanel = new JPanel();
      dialogPanel.setLayout(new GridLayout(2, 1));
      dialogPanel.add(new JLabel(WITSResourceBundle.getLabel("uplinkbrowser.newplandialogmsg",
                                                             "Please select the session to associate the new plan with:")));
      JWSML wsml = (JWSML) Mission.getMission().getWSML();
      JComboBox sessionCombo = new JComboBox(wsml.getSession());
      // Starting with no selection forces the user to pick a session explicitly.
      sessionCombo.setSelectedIndex(-1);
      dialogPanel.add(sessionCombo);

      // Loops until a session is chosen or the dialog is cancelled or closed. Any result other
      // than OK exits.
      for (;;) {
        int opt =
            JOptionPane.showConfirmDialog(UplinkBrowser.this, dialogPanel,
                                          WITSResourceBundle.getLabel("uplinkbrowser.newplandialogtitle",
                                                                      "Create New Plan"),
                                          JOptionPane.OK_CANCEL_OPTION,
                                          JOptionPane.QUESTION_MESSAGE);
        if (opt == JOptionPane.OK_OPTION) {
          // The same panel is shown again after this error, so the combo box keeps whatever state
          // it had.
          if (sessionCombo.getSelectedItem() == null) {
            String msg = WITSResourceBundle.getMessage("uplinkbrowser.mustpicksession",
                                                       "You must select a session to associate your new plan with.");
            JOptionPane.showMessageDialog(UplinkBrowser.this, msg,
                                          WITSResourceBundle.getLabel("uplinkbrowser.planerror",
                                                                      "Error Creating Plan"),
                                          JOptionPane.ERROR_MESSAGE);
          } else {
            // create a JWUML for this session
            JWUML jwuml =
                JWUML.createNewJWUML((JSession) sessionCombo.getSelectedItem());
            // add a view for the new plan
            addViewForContent(jwuml, true, null);
            break;
          }
        } else {
          break;
        }
      }
    }
  };

  /**
   * A method to launch a stand-alone instance of the UplinkBrowser
   */
  public static void main(String args[]) {
    // preferences, settings and mission as the program's start sets them up
    WITS.setUp(args);
    Mission.getMission().createMissionGlyphs();
    try {
      // Construction failures are logged through Trace rather than propagated.
      new UplinkBrowser().maximize();
    } catch (Exception e) {
      Trace.error(e);
    }
  }
}
