package wits.core.common.browser;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.exolab.castor.xml.ValidationException;

import wits.core.common.browser.gen.BrowserState;
import wits.core.common.browser.gen.Tab;
import wits.core.common.content.Content;
import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentObserver;
import wits.core.common.content.Refreshable;
import wits.core.common.debug.Trace;
import wits.core.common.xmlutil.JDBFile;

//------------------------------------------------------------------------------
//                      class JBrowserState (BrowserState.java)
//------------------------------------------------------------------------------

/**
*  The top-level Browser state structure, for reading Browser
*  configurations from BSML documents.
*/

public class JBrowserState  extends    BrowserState
                           implements Refreshable
{
  private static final String cvsid = "$Id: JBrowserState.java,v 1.7.2.1 2003/12/23 22:07:14 jdoe Exp $";

  /**
  * Marshal this content to a JDBFile using
  * a given ContentObserver.
  *
  * @param observer a ContentObserver used for loading
  * the actual buffers or streams containing the .bsml
  * file that this JBrowserState refers to.
  */
  public void marshalContent(ContentObserver observer,
                             JDBFile                dbFile)
                             throws IOException,
                                    ValidationException
  {
    // Compacting changes this object's in-memory VGCE lists, not only what is written to the file.
    makeAllVGCEListsCanonical();

    super.marshalContent(observer, dbFile);
  } // marshalContent()

  /**
  * Make this JBrowserState append tabs during call to refresh().
  */
  public void setAppendTabsOnRefresh(boolean flag)
  {
    // The flag is read only by refresh, where it decides whether tab deletions are applied or only
    // logged.
    appendTabsOnRefresh = flag;
  }

  /**
  * Make the VGCEList downstream from each ViewGrid
  * in this JBrowserState canonical by replacing it
  * with the list stored in the top-level
  * ViewGrid.  This is useful before marshalling to
  * save disk space.
  */
  public void makeAllVGCEListsCanonical()
  {
    for (int i = 0; i < this.getTabCount(); i++)
    {
      Tab tab = getTab(i);

      // Every Tab here is expected to be a JTab, and the cast below relies on it.
      Trace.assertTrue(tab instanceof JTab);

      ViewGrid viewGrid = ((JTab) tab).getViewGrid();

      if (viewGrid == null)
      {
        // A tab without a ViewGrid is skipped, so the remaining tabs are still compacted.
        Trace.warning("tab has null ViewGrid, can't compact its VGCE list");
        continue;
      }

      List group = viewGrid.getGroup();

      // Only an ungrouped ViewGrid, or the first grid of its group, is compacted, and other group
      // members are left alone. A non-null group must be non-empty for get(0).
      if ((group == null) || (viewGrid == group.get(0)))
        viewGrid.replaceVGCEList(viewGrid.getCanonicalVGCEList());
    }
  }

  /**
  * Set the selectedTabIndex property and fire an event
  * even if the specified index is the same as before.
  * The superclass method only fires an event if the
  * index changes.
  */
  public void setSelectedTabIndex(int selectedTabIndex)
  {
    // The old index is read before the superclass call so that an unchanged value can be detected
    // afterwards.
    int     oldIndex = getSelectedTabIndex();
    Integer oldValue = new Integer(oldIndex);

    super.setSelectedTabIndex(selectedTabIndex);

    // The extra event fires only for an unchanged index, so listeners get one event either way.
    // For example, setting 2 while 2 is selected fires one event with both old and new values 2.
    if (oldIndex == selectedTabIndex)
    {
      // NONLIST_SET with index -1 is the event the superclass sends for setting a value.
      ContentChangeEvent cce
        = new ContentChangeEvent(this,
                                 "_selectedTabIndex",
                                 ContentChangeEvent.NONLIST_SET,
                                 oldValue,
                                 new Integer(getSelectedTabIndex()),
                                 -1);

      this.notifyContentChangeListeners(cce);
    }
  } // setSelectedTabIndex()

  /**
  * Refresh this content from the given Content.  Tabs missing from
  * this JBrowserState are added; tabs missing from the given one are
  * removed unless appendTabsOnRefresh is set.
  */
  protected boolean refresh(Content content)
  {
    // Nothing sets this false, so refresh always returns true.
    boolean result = true;

    // Accept only JBrowserState objects for refreshing a
    // JBrowserState.
    Trace.assertTrue(content instanceof JBrowserState,
          "BrowserState tried refresh from a non-JBrowserState.");

    // The cast relies on the assertion above.
    JBrowserState newState = (JBrowserState) content;

    // XXX Hack to eliminate false discrepancies between
    // two JBrowserStates due to transient browserIds
    // being assigned to each tab each time a Browser
    // is instantiated.
    newState.resetId();
    // The ids are reset on the given Content and its tabs, which modifies that object. The ids of
    // this JBrowserState are left untouched.
    for (int i = 0; i < newState.getTabCount(); i++)
      ((JTab) newState.getTab(i)).resetId();

    // Compute the differences between this and the new
    // JBrowserState.
    List diffs = ContentChangeEvent.contentDiff(this, newState);

    // Check each difference that concerns the list of Tabs.
    // Insertions and (unless appending) deletions are applied;
    // any other operation is reported.
    for (Iterator i = diffs.iterator();
         i.hasNext(); )
    {
      // Only differences on "_tab" are handled in this pass, and all others are skipped until the
      // later passes.
      ContentChangeEvent currentCCE = (ContentChangeEvent) i.next();

      // If this difference corresponds to a difference between
      // the list of Tabs within each JBrowserState, then add a new
      // Tab if that Tab was not present in this JBrowserState's
      // tabs list.  If a Tab in this JBrowserState is removed in
      // the newer version, remove it too unless appendTabsOnRefresh
      // is set.
      if (currentCCE.getElementName().equals("_tab"))
      {
        // XXX cut out the redoValue along with the event in order to ensure that
        //     that the tab in the file that was loaded is not released back
        //     to the passed-in Content!
        Tab newTab = (Tab) currentCCE.getRedoValue();

        // LIST_ADD_ITEM_AT inserts a Tab, LIST_REMOVE_ITEM deletes one.
        if (currentCCE.getOperation() == ContentChangeEvent.LIST_ADD_ITEM_AT)
        {
          // The tab's pending ViewGrid change event is cleared before the tab joins this state's
          // tab list.
          newTab.clearViewGridChangeEvent();
          addTab(currentCCE.getIndex(), newTab);
        }
        else if ((currentCCE.getOperation() == ContentChangeEvent.LIST_REMOVE_ITEM) &&
                 !appendTabsOnRefresh)
        {
          currentCCE.redo();
        }
        else
        {
          // This also catches deletions while appendTabsOnRefresh is set, so kept tabs produce a
          // warning.
          Trace.warning("Unsupported operation type on Tab: " +
                        ContentChangeEvent.getOperationName(
                            currentCCE.getOperation()));
        }
      } // if (currentCCE.getElementName().equals("_tab"))
    } // for (ContentChangeEvent currentCCE: diffs)

    // Select which is the appropriate tab selected.  We perform this step
    // between adding tabs and setting the VGCE list because it's convenient
    // and legal to do so.  Adding/Removing tabs does not outwardly change the
    // selected tab, and because events are dispatched and processed in the
    // same thread (event-dispatch thread), listeners are not going to be
    // adversely affected by being given intermediate states.
    for (Iterator i = diffs.iterator();
         i.hasNext(); )
    {
      ContentChangeEvent currentCCE = (ContentChangeEvent) i.next();

      // If this difference corresponds to the index of
      // the currently selected tab, then set that value
      // to the value in the new JBrowserState.
      if (currentCCE.getElementName().equals("_selectedTabIndex"))
      {
        currentCCE.redo();
        // Only the first selected-index difference is applied.
        break;
      }
    }

    // For each tab, apply the ViewState and then the VGCE list
    // of the tab at the same index in newState.
    for (int i = 0; i < Math.min(this.getTabCount(), newState.getTabCount()); i++)
    {
      // Determine the differences between this tab and the given tab.
      List diffs2 = ContentChangeEvent.contentDiff(this.getTab(i),
                        newState.getTab(i));

      // Apply the differences that modify the ViewState.  This way,
      // the ViewState of a particular tab can be changed without any trace
      // of that change on the tab structure itself.
      for (Iterator j = diffs2.iterator();
           j.hasNext(); )
      {
        // Tabs are paired by index, and only indices present in both states are compared.
        // ViewState changes are applied in a first pass.
        ContentChangeEvent currentCCE = (ContentChangeEvent) j.next();

        if (currentCCE.getElementName().equals("_viewState"))
        {
          currentCCE.redo();
        }
      } // for j...

      // Apply the differences that modify the ViewGrid change event.
      for (Iterator j = diffs2.iterator();
           j.hasNext(); )
      {
        // The ViewGrid change event is applied in a second pass, after all of this tab's ViewState
        // changes.
        ContentChangeEvent currentCCE = (ContentChangeEvent) j.next();

        if (currentCCE.getElementName().equals("_viewGridChangeEvent"))
        {
          currentCCE.redo();
        }
      } // for j...
    } // for i...

    return result;
  } // method refresh(Content)

  
  //--------------------------------------------
  //  End public methods.
  //--------------------------------------------


  /**
  * Do we append tabs on refresh()?
  */
  private boolean appendTabsOnRefresh = false;
}
