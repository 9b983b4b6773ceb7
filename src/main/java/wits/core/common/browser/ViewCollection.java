/*
 * A Swing tabbed pane whose tabs and selected index mirror the tab list and selection held in the
 * browser's BrowserState. Changes go through the state first: insertTab, removeTabAt and tab
 * clicks update the BrowserState, and contentChanged turns the events the state sends back into
 * Swing tab inserts, removals, renames and selection changes. Each tab's component is a ViewGrid.
 * The addToTab overloads first clean up the destination cell, closing any pane it replaces, then
 * create a View, wrap it in a ViewPane through the subclass's makeNewViewPane and place it in the
 * grid. Tab and grid operations synchronize on invocationLock.
 */
package wits.core.common.browser;

import java.awt.Component;
import java.util.LinkedList;

import javax.swing.DefaultSingleSelectionModel;
import javax.swing.Icon;
import javax.swing.JTabbedPane;

import wits.core.common.browser.gen.BrowserState;
import wits.core.common.browser.gen.Tab;
import wits.core.common.content.Content;
import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentChangeListener;
import wits.core.common.debug.Trace;
import wits.core.common.gui.WITSResourceBundle;
import wits.core.common.gui.WITSStatusBar;
import wits.core.common.view.View;
import wits.core.common.view.ViewInstantiationException;
import wits.core.common.view.gen.ViewState;

/**
 * the TabGroup of Contents.
 *
 */

public abstract class ViewCollection extends javax.swing.JTabbedPane
    implements ContentChangeListener {
  private final static String cvsid = "$Id: ViewCollection.java,v 1.33 2003/12/19 23:42:13 jdoe Exp $";

  /**
   * Installs a selection model that forwards selection requests to the BrowserState, and listens
   * to that state so its changes drive this pane; a null browser is rejected.
   */
  public ViewCollection(Browser browser) {
    if(browser == null) {
      throw new IllegalArgumentException("null browser");
    }
    this.browser = browser;
    browserStateSelectionModel = new BrowserStateSelectionModel(this);
    setModel(browserStateSelectionModel);
    browser.getBrowserState().addContentChangeListener(this);
  }

  /**
   * Adds a Swing tab directly through JTabbedPane, with no Tab added to the BrowserState, unlike
   * the insertTab overrides below.
   */
  public void jTabbedPaneInsertTab(
      java.lang.String title,
      javax.swing.Icon icon,
      java.awt.Component component,
      java.lang.String tip,
      int index) {
    super.insertTab(title, icon, component, tip, index);
  }

  /**
   * Every addToTab overload that creates a View calls this to wrap it in the pane that goes into
   * the grid.
   */
  public abstract ViewPane makeNewViewPane(View view);

  /**
   * handles ContentChangeEvents from the browser state, as well
   * as from the Tabs.
   */
  public void contentChanged(ContentChangeEvent e) {
    BrowserState browserState = browser.getBrowserState();
    e.getSource();
    // Selection changes return from the state here; setSelectedIndexFromState applies them to
    // Swing without writing back to the state, so no loop forms.
    if(e.getElementName().equals("_selectedTabIndex")) {
      browserStateSelectionModel.setSelectedIndexFromState((
          (Integer) e.getRedoValue()).intValue());

    } else if(e.getElementName().equals("_tab")) {

      // LIST_ADD_ITEM_AT: insert, LIST_REMOVE_ITEM: remove
      if(e.getOperation() == ContentChangeEvent.LIST_ADD_ITEM_AT) {
        // The icon, component and tip cannot travel in the event, so insertTab stores them in
        // fields just before browserState.addTab; clearing them afterwards keeps a later insert
        // that did not come from insertTab from reusing them.
        insertTabFromState((Tab) e.getRedoValue(), iconForNewTab,
                           componentForNewTab, tipForNewTab, e.getIndex());
        iconForNewTab = null;
        componentForNewTab = null;
        tipForNewTab = null;

      } else if(e.getOperation() == ContentChangeEvent.LIST_REMOVE_ITEM) {
        removeTabFromState(e.getIndex());

      } else {
        Trace.warning("Unsupported operation on BrowserState Tab: " +
                        ContentChangeEvent.getOperationName(
                            e.getOperation()));
      }
    } else if(e.getElementName().equals("_name")) {
      // A rename comes from a Tab, and its position in the state's tab list is used as the Swing
      // index, so both lists must stay in the same order.
      Tab tab = (Tab) e.getSource();
      int index = browserState.getTabArrayList().indexOf(tab);
      setTitleAt(index, tab.getName());
    }

  }

  /**
   * The counter only grows and skips titles already in use; with the label "Tab", titles "Tab 1"
   * and "Tab 3" and the counter at 1, "Tab 1" is taken, "Tab 2" is returned and the counter
   * becomes 3, so the next call skips "Tab 3" and returns "Tab 4".
   */
  public String getUniqueTabName() {
    synchronized(invocationLock) {

      LinkedList names = new LinkedList();
      for(int i = 0; i < getTabCount(); i++) {
        names.add(getTitleAt(i));
      }
      String result = null;
      while(result == null) {
        result = WITSResourceBundle.getLabel(
                     "viewcollection.defaulttab.title", "Tab") + " " +
            (uniqueNameIndex++);
        if(names.contains(result)) {
          result = null;
        }
      }
      return result;
    }
  }

  /**
   * Overrides JTabbedPane.insertTab, which its addTab methods also call, so every Swing insert
   * goes through the BrowserState.
   */
  public void insertTab(
      String title, Icon icon, Component component,
      String tip, int index) {

    insertTab(null, title, icon, component, tip, index);
  }

  public void insertTab(
      Tab tab, String title, Icon iconForNewTab, Component componentForNewTab,
      String tipForNewTab, int index) {

    synchronized(invocationLock) {
      BrowserState browserState = browser.getBrowserState();

      // These must be set before browserState.addTab, because the state's event, handled in
      // contentChanged, consumes them.
      this.componentForNewTab = componentForNewTab;
      this.iconForNewTab = iconForNewTab;
      this.tipForNewTab = tipForNewTab;
      if(tab == null) {
        // Without a given Tab, a new one named by the title and with rigid topology is created.
        tab = new JTab();

        tab.setName(title);
        tab.setRigidTopology(true);
      }

      browserState.addTab(index, tab);

      // The subscriptions start after the add, so they serve later changes such as renames; the
      // cast requires the component to be a ViewGrid.
      tab.addContentChangeListener(this);
      if(componentForNewTab != null) {
        tab.addContentChangeListener((ViewGrid) componentForNewTab);
      }
    }
  }

  public boolean addToCurrentTab(Content content, boolean addAsNew,
                                 WITSStatusBar statusBar) throws
      ViewInstantiationException {

    // Requires a selected tab, since the selected index is used as the grid index.
    return addToTab(content, null, getSelectedIndex(), addAsNew,
                    statusBar);
  }

  public boolean addToCurrentTab(Content content,
                                 boolean addAsNew) throws
      ViewInstantiationException {
    return addToCurrentTab(content, addAsNew, null);
  }

  public boolean addToCurrentTab(Content content) throws
      ViewInstantiationException {
    return addToCurrentTab(content, false, null);
  }

  public boolean addToCurrentTab(Content content, Class viewClass,
                                 WITSStatusBar statusBar) throws
      ViewInstantiationException {
    return addToTab(content, null, getSelectedIndex(), viewClass,
                    statusBar);
  }

  public boolean addToCurrentTab(Content content,
                                 Class viewClass) throws
      ViewInstantiationException {

    return addToCurrentTab(content, viewClass, null);
  }

  /**
   * adds a View to the ViewCollection of the specified index, with the
   * specified ViewState.
   * @param index the index of the requested ViewGrid to add the View.
   */
  public boolean addToTab(Content content, ViewState viewState, int index,
                          boolean addAsNew,
                          WITSStatusBar statusBar) throws
      ViewInstantiationException {
    // A value of -1 for row, column and rowPosition means no position, so the least recently used
    // pane is replaced.
    return addToTab(content, viewState, index, addAsNew, statusBar,
                    -1, -1, -1);
  }

  public boolean addToTab(Content content, ViewState state,
                          int index, boolean addAsNew,
                          WITSStatusBar statusBar, int row, int column,
                          int rowPosition) throws
      ViewInstantiationException {
    synchronized(invocationLock) {
      // If the pane to be replaced refuses to close, no View is created and false is returned.
      if(!cleanupDestination((ViewGrid) getComponentAt(index), row,
                             column, rowPosition)) {
        return false;
      } else {
        View view = null;
        // Without a saved ViewState the View is built new, with addAsNew passed on; with one it is
        // restored from that state.
        if(state == null) {
          view = View.createView(browser, content, addAsNew, statusBar);
        } else {
          view = View.createView(browser, content, state, statusBar);
        }

        // The destination is already cleaned, so addCleanedToTab is expected to succeed; its
        // result only goes to Trace.assertTrue, and true is returned regardless.
        Trace.assertTrue(addCleanedToTab(makeNewViewPane(view),
                             index, row, column, rowPosition));
        return true;
      }
    }

  }

  /**
   * @param index the index of the requested ViewGrid to add the View.
   */
  public boolean addToTab(Content content, int index,
                          WITSStatusBar statusBar) throws
      ViewInstantiationException {
    return addToTab(content, null, index, statusBar, -1, -1, -1);
  }

  public boolean addToTab(Content content, ViewState viewState, int index,
                          WITSStatusBar statusBar, int row, int column,
                          int rowPosition) throws
      ViewInstantiationException {
    return addToTab(content, viewState, index, false, statusBar, row,
                    column, rowPosition);
  }

  public boolean addToTab(Content content, ViewState viewState, int index,
                          Class viewClass,
                          WITSStatusBar statusBar) throws
      ViewInstantiationException {
    return addToTab(content, viewState, index, viewClass, statusBar,
                    -1, -1, -1);
  }

  public boolean addToTab(Content content, ViewState viewState, int index,
                          Class viewClass,
                          WITSStatusBar statusBar, int desiredRow,
                          int desiredColumn, int desiredRowPosition) throws
      ViewInstantiationException {
    synchronized(invocationLock) {
      if(!cleanupDestination((ViewGrid) getComponentAt(index),
                             desiredRow, desiredColumn, desiredRowPosition)) {
        return false;
      } else {
        View view = null;
        if(viewState == null) {
          // With no saved state, viewClass chooses the kind of View to create.
          view = View.createView(browser, content, viewClass, statusBar);
        } else {
          view = View.createView(browser, content, viewState, statusBar);
        }
        Trace.assertTrue(addCleanedToTab(makeNewViewPane(view),
                             index, desiredRow, desiredColumn,
                             desiredRowPosition));
        return true;
      }
    }
  }

  /**
   * @param index the index of the requested ViewGrid to add the View.
   */
  protected boolean addToTab(ViewPane newPane, int index, int row,
                             int column, int rowPosition) {
    // Places an existing pane rather than creating a View, with the same cleanup first.
    synchronized(invocationLock) {
      if(!cleanupDestination((ViewGrid) getComponentAt(index), row, column, rowPosition)) {
        return false;
      }
      return addCleanedToTab(newPane, index, row, column, rowPosition);
    }
  }

  /**
   * Adds the pane to a destination that has already been cleaned up.
   */
  private boolean addCleanedToTab(ViewPane newPane, int index, int row,
                                  int column, int rowPosition) {
    synchronized(invocationLock) {
      ViewGrid viewGrid = (ViewGrid) getComponentAt(index);

      try {

        // Without a position, the least recently used pane is replaced
        // (position mode ONTO).
        if(row < 0 || column < 0) {
          // Repeats the defaulting done in cleanupDestination, since the negative arguments reach
          // both methods unchanged.
          ViewPane lruPane = viewGrid.getLRUPane();
          row = lruPane.getRow();
          column = lruPane.getColumn();
          rowPosition = ViewGrid.ONTO;
        }
        viewGrid.addPane(newPane, row, column, rowPosition);
      }
      // viewGrid.addPane() throws IllegalArgumentException if the
      // pane's graphics device does not match the viewGrid's; the pane
      // is then closed.
      catch(IllegalArgumentException iae) {
        Trace.warning(iae, "failed to add pane to ViewGrid: " +
                      "most likely the pane's GraphicsDevice did not match " +
                      "the grid's GraphicsDevice.");
        // The pane is destroyed so it is not left open outside any grid.
        newPane.destroy();
        return false;
      }

      // The added pane becomes the grid's selected pane.
      viewGrid.selectPane(newPane);

      return true;
    }
  }

  protected boolean cleanupDestination(ViewGrid viewGrid, int row,
                                       int column, int rowPosition) {
    // A negative row or column means no position was given, so the least recently used pane's cell
    // is used with ONTO.
    if(row < 0 || column < 0) {
      ViewPane lruPane = viewGrid.getLRUPane();
      row = lruPane.getRow();
      column = lruPane.getColumn();
      rowPosition = ViewGrid.ONTO;
    }
    // For the replacement mode (ONTO), the pane at the
    // destination coordinates must be closed.
    if(rowPosition == ViewGrid.ONTO) {

      ViewPane destinationPane = viewGrid.getPaneAtPosition(row,
          column);
      return destinationPane.destroySafely();

    } else {
      // Other row positions insert beside existing panes, so nothing has to be closed.
      return true;
    }
  }

  /**
   * Stops listening to the state and to each of its Tabs, then destroys every grid; the Swing tabs
   * and the state's Tabs themselves are not removed.
   */
  public void destroy() {
    synchronized(invocationLock) {
      Browser browser = getBrowser();
      if(browser != null) {
        BrowserState browserState = browser.getBrowserState();
        if(browserState != null) {
          browserState.removeContentChangeListener(this);
          for(int i = 0; i < browserState.getTabCount(); i++) {
            Tab tab = browserState.getTab(i);
            tab.removeContentChangeListener(this);
          }
        }
      }

      for(int i = 0; i < getTabCount(); i++) {
        ((ViewGrid) getComponentAt(i)).destroy();
      }
    }
  }

  public boolean destroySafely() {
    synchronized(invocationLock) {
      // Destroys only when every grid's cleanupForSafeDestroy succeeds.
      if(cleanupForSafeDestroy()) {
        destroy();
        return true;

      } else {
        return false;
      }
    }
  }

  public boolean cleanupForSafeDestroy() {
    synchronized(invocationLock) {
      for(int i = 0; i < getTabCount(); i++) {
        ViewGrid viewGrid = (ViewGrid) getComponentAt(i);
        // Stops at the first grid that refuses; grids checked before it have already run their
        // cleanup.
        if(!viewGrid.cleanupForSafeDestroy()) {
          return false;
        }
      }
      return true;
    }
  }

  /**
   * Removes all ViewGrids from the ViewCollection and sets their references
   * to the ViewCollection to null.
   */
  public void removeAll() {
    // Detaches each grid from this collection before Swing drops the tabs; the BrowserState is
    // left unchanged.
    synchronized(invocationLock) {
      for(int i = 0; i < getTabCount(); i++) {
        ((ViewGrid) getComponentAt(i)).setViewCollection(null);
      }
      super.removeAll();
    }
  }

  /**
   * Swing removal goes through the state: removing the Tab fires the event that contentChanged
   * passes to removeTabFromState, which removes the Swing tab. The grid stops listening first, and
   * this collection only afterwards because it must still receive that event.
   */
  public void removeTabAt(int index) {
    synchronized(invocationLock) {
      BrowserState browserState = browser.getBrowserState();
      Tab tab = browserState.getTab(index);
      tab.removeContentChangeListener((ViewGrid) getComponentAt(index));
      browserState.removeTab(tab);
      tab.removeContentChangeListener(this);
    }
  }

  public void removeFromTab(ViewPane viewPane, int index) {
    synchronized(invocationLock) {
      ViewGrid viewGrid = (ViewGrid) getComponentAt(index);
      viewGrid.removePane(viewPane);
    }
  }

  public Browser getBrowser() {
    return browser;
  }

  // Implementation methods.
  protected abstract void insertTabFromState(Tab tab, Icon iconForNewTab,
                                             Component componentForNewTab,
                                             String tipForNewTab,
                                             int index);

  protected void removeTabFromState(int index) {
    synchronized(invocationLock) {
      ViewGrid viewGrid = (ViewGrid) getComponentAt(index);
      // A tab in transit keeps its panes alive.
      if(!tabInTransit) {
        // Destroy each remaining ViewPane in the tab.
        ViewGrid.Topology topo = viewGrid.getTopology();
        for(int i = 0; i < topo.getNumRows(); i++) {
          for(int j = 0; j < topo.getRowPaneCount(i); j++) {
            ViewPane vp = viewGrid.getPaneAtPosition(i, j);
            vp.destroy();
          }
        }
      }
      viewGrid.setViewCollection(null);

      // Detaches the shared viewGridListener so the removed grid no longer destroys panes on
      // topology changes.
      viewGrid.removeViewGridListener(viewGridListener);
      super.removeTabAt(index);
      // If the selected index still equals the removed index, a different tab now sits there, so a
      // state change is fired for the new selected component.
      if(index == getSelectedIndex()) {
        fireStateChanged();
      }

    }
  }

  /**
   * Protected so subclasses can lock the same object.
   */
  protected Object invocationLock = new Object();

  public Browser browser = null;
  // counter for ensuring the uniqueness of new Tab names.
  private int uniqueNameIndex = 1;

  private BrowserStateSelectionModel browserStateSelectionModel;
  // fields used to pass extra information to contentChanged().
  private Component componentForNewTab;
  /**
   * Valid only between insertTab storing them and contentChanged clearing them.
   */
  private Icon iconForNewTab;
  private String tipForNewTab;
  /**
   * When true, removing a tab leaves its panes alive instead of destroying them.
   */
  public boolean tabInTransit = false;

  /**
   * Destroys the ViewPanes replaced by a topology change of a ViewGrid.
   */
  protected ViewGridListener viewGridListener =
      new ViewGridAdapter() {
    // Destroys the panes a topology change displaced; null means none were displaced.
    public void setTopologyFinished(ViewGrid viewGrid, ViewPane[] destroyedPanes) {
      if(destroyedPanes != null) {
        for(int i = 0; i < destroyedPanes.length; i++) {
          destroyedPanes[i].destroy();
        }
      }
    }
  };

  /**
   * Selection model of this ViewCollection that routes setting of the
   * selected index through the browserState.
   */
  protected static class BrowserStateSelectionModel extends DefaultSingleSelectionModel {
    private final ViewCollection viewCollection;

    protected BrowserStateSelectionModel(ViewCollection viewCollection) {
      super();
      this.viewCollection = viewCollection;
    }

    /**
     * Called by Swing on a tab click; instead of changing the selection it writes to the state,
     * whose event returns through contentChanged to setSelectedIndexFromState, so selection
     * changes only once the state holds it.
     */
    public void setSelectedIndex(int index) {
      viewCollection.browser.getBrowserState().setSelectedTabIndex(
            index);
    }

    protected void setSelectedIndexFromState(int index) {
      int oldSelectionIndex = this.getSelectedIndex();

      // The old grid is hidden before the ChangeEvents fire and the new one is shown after them.
      // While JTabbedPane removes the selected last tab, the old index is already past the end.
      if(oldSelectionIndex >= 0 && oldSelectionIndex < viewCollection.getTabCount()) {
        ViewGrid oldViewGrid = (ViewGrid) viewCollection
            .getComponentAt(oldSelectionIndex);
        oldViewGrid.setTabVisible(false);
      }

      // Fires ChangeEvents;
      super.setSelectedIndex(index);

      // An index of -1 means no selection, so no grid is shown.
      if(index >= 0) {
        ViewGrid newViewGrid = (ViewGrid) viewCollection
            .getComponentAt(index);
        newViewGrid.setTabVisible(true);
      }
    }
  }
}
