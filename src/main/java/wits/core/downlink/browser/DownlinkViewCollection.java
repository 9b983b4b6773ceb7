package wits.core.downlink.browser;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.LinkedList;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import wits.core.common.browser.Browser;
import wits.core.common.browser.JTab;
import wits.core.common.browser.ViewCollection;
import wits.core.common.browser.ViewGrid;
import wits.core.common.browser.ViewPane;
import wits.core.common.browser.gen.Tab;
import wits.core.common.debug.Trace;
import wits.core.common.field.JDBFileTreeTableEntry;
import wits.core.common.gui.DnD;
import wits.core.common.gui.DnDComponent;
import wits.core.common.gui.WITSAbstractAction;
import wits.core.common.gui.WITSResourceBundle;
import wits.core.common.view.TreeTableView;
import wits.core.common.view.View;
import wits.core.common.xmlutil.JDBFile;
import wits.core.downlink.db.DownlinkDatabase;
import wits.core.downlink.view.TOCMLTreeTableView;

/**
 * Specialization of {@link ViewCollection} for use with Downlink.
 */
public class DownlinkViewCollection
    extends ViewCollection
    implements DnDComponent
{
    private static final String cvsid = "$Id: DownlinkViewCollection.java,v 1.21 2003/12/19 23:42:14 jdoe Exp $";

    //
    // Public Constants/Lifecycle
    //

    public
    DownlinkViewCollection(Browser browser)
    {
        super(browser);

        /**
         * Add the first Tab with an empty View Grid.
         */
        final int tabIndex = 0;
        // The listener is attached to the browser state's Tab at tabIndex only after insertTab, so
        // the insert has to come first.
        DownlinkViewGrid viewGrid = new DownlinkViewGrid();
        String uniqueTabName = getUniqueTabName();
        insertTab(uniqueTabName,
                  null,
                  viewGrid,
                  uniqueTabName,
                  tabIndex);

        /**
         * We want a callback every time the state of the View Grid changes in
         * order to update the Browser State accordingly.
         */
        browser
            .getBrowserState()
                .getTab(tabIndex)
                    .addContentChangeListener(viewGrid);

        /**
         * For context menu
         */
        addMouseListener(tabMouseListener);

        /**
         * Tabs wrap onto multiple rows.
         */
        setTabLayoutPolicy(WRAP_TAB_LAYOUT);

        /**
         * Register this instance so that files and View Panes can be
         * dragged onto the collection's tabs.
         */
        DnD.register(this);
    }

    //
    // ViewCollection Implementation
    //

    public ViewPane
    makeNewViewPane(View view)
    {
        // A null view yields an empty pane rather than an error.
        if (view == null)
        {
            return new DownlinkViewPane();
        }
        return new DownlinkViewPane(view);
    }

    /**
     * Rebuilds a tab from stored state under invocationLock. Null content gets a new
     * DownlinkViewGrid, and only that new grid is registered as the Tab's content-change listener
     * here. Any other non-ViewGrid content is rejected. The Tab must also be a JTab, or the cast
     * below throws ClassCastException.
     */
    protected void
    insertTabFromState(Tab   tab,
                       Icon  icon,
                       Component  content,
                       String toolTipText,
                       int   index)
    {
        synchronized (invocationLock)
        {
            if (content == null)
            {
                content = new DownlinkViewGrid();
                tab.addContentChangeListener((ViewGrid)content);
            }

            /**
             * Now it should be a ViewGrid or we don't know what to do with it.
             */
            if (!(content instanceof ViewGrid))
            {
                throw new IllegalArgumentException("View Collection only allows ViewGrids as tabs.");
            }

            /**
             * Configure the JTab.
             */
            ((JTab)tab).setViewGrid((ViewGrid)content);

            /**
             * Add listeners not provided by ViewGrid constructor.
             */
            ((ViewGrid)content).addViewGridListener(viewGridListener);
            ((ViewGrid)content).setViewCollection(this);

            // The tab title comes from the stored Tab's name.
            jTabbedPaneInsertTab(tab.getName(),
                                 icon,
                                 content,
                                 toolTipText,
                                 index);
        }
    }

    //
    // Interface DnDComponent
    //

    public boolean
    dragEnter(MouseEvent event,
              DnDComponent oldComponent,
              Object payload)
    {
        // Highlights the tab and reports the call as recognized only when checkDrop accepts the
        // payload; otherwise any old highlight is cleared.
        int index = checkDrop(event, oldComponent, payload);
        if (index < 0)
        {
            eraseHighlight();
            return false;
        }

        paintHighlight(index);

        /**
         * The method invocation was "recognized".
         */
        return true;
    }

    public void
    dragExit(MouseEvent event,
             DnDComponent oldComponent,
             Object payload)
    {
        eraseHighlight();
    }

    public boolean
    dragOver(MouseEvent event,
             DnDComponent oldComponent,
             Object payload)
    {
        // Repeats the full check on every move, so the highlight follows whichever tab is under
        // the pointer.
        return dragEnter(event, oldComponent, payload);
    }

    public void
    drop(final MouseEvent event,
         final DnDComponent oldComponent,
         final Object payload)
    {
        // The highlight is cleared first, so it disappears even when the drop is then rejected.
        dragExit(event, oldComponent, payload);

        // Checked again at drop time because the pointer position may differ from the last
        // dragOver.
        final int index = checkDrop(event, oldComponent, payload);
        if (index < 0)
        {
            return;
        }

        final ViewGrid toViewGrid = (ViewGrid)getComponentAt(index);
        // The transfer runs through the grid's invokeSynchronized. An InvocationTargetException
        // from it is only traced, so a failed drop shows the user nothing.
        try
        {
            toViewGrid.invokeSynchronized(new Runnable()
            {
                public void
                run()
                {
                    /**
                     * We allow ViewPanes from another tab to be dropped on
                     * the destination tab.  If the destination tab's LRU
                     * ViewPane can be safely destroyed, it is swapped out
                     * for the dropped ViewPane.  Otherwise, we display
                     * a warning dialog.
                     */
                    if (payload instanceof ViewPane)
                    {
                        ViewPane viewPane = (ViewPane)payload;
                        // Dropping a pane onto the grid it already belongs to does nothing.
                        if (viewPane.getViewGrid() != toViewGrid)
                        {
                            ViewPane jLRUPane = toViewGrid.getLRUPane();
                            // The target grid's least recently used pane is replaced only if it
                            // can be cleaned up. The dragged pane leaves its old parent before
                            // replacePane, and the LRU pane is destroyed only after it is out of
                            // the grid.
                            if (jLRUPane.cleanupForSafeDestroy())
                            {
                                /**
                                 * Transfer the ViewPane from its original
                                 * ViewGrid to the new ViewGrid, then get rid
                                 * of the jLRUPane.
                                 */
                                viewPane.removeFromParent();
                                toViewGrid.replacePane(jLRUPane, viewPane);
                                jLRUPane.destroy();
                            }
                            else
                            {
                                // The message is assembled from three resource strings around the
                                // pane and tab names, each with an English default.
                                JOptionPane.showMessageDialog(
                                    DownlinkViewCollection.this,
                                    WITSResourceBundle.getMessage("downlinkviewcollection.viewnotmoved.1",
                                                                  "No space available to move View \"") +
                                    viewPane +
                                    WITSResourceBundle.getMessage("downlinkviewcollection.viewnotmoved.2",
                                                                  "\" to tab \"") +
                                    getTitleAt(index) +
                                    WITSResourceBundle.getMessage("downlinkviewcollection.viewnotmoved.3",
                                                                  "\"."),
                                    WITSResourceBundle.getLabel("downlinkviewcollection.viewnotmoved.title",
                                                                "View Not Moved"),
                                    JOptionPane.ERROR_MESSAGE);
                            }
                        }
                    }
                    else if (payload instanceof JDBFileTreeTableEntry)
                    {
                        JDBFileTreeTableEntry treeTableEntry =
                            (JDBFileTreeTableEntry)payload;
                        Browser browser = getBrowser();
                        // A missing browser or file ends the drop silently.
                        if (browser == null)
                        {
                            return;
                        }
                        JDBFile file = (JDBFile)treeTableEntry.getContent();
                        if (file == null)
                        {
                            return;
                        }
                        setSelectedIndex(index);
                        // Entries accepted by the file-system filter go through the
                        // DownlinkBrowser-specific path, so the browser must be a DownlinkBrowser
                        // in that case.
                        if (DownlinkDatabase.FILESYSTEM_TREE_FILTER.accept(file.getAbsoluteFile()))
                        {
                            ((DownlinkBrowser)browser).addViewForFileSystemImageJDBFile(treeTableEntry);
                        }
                        else
                        {
                            browser.addViewForContent(file, true, null);
                        }
                    }
                }
            });
        }
        catch (InvocationTargetException e)
        {
            Trace.error(e);
        }
    }

    /**
     * Returns the index of the tab under the pointer when the payload may be dropped there, or -1
     * otherwise. Payloads other than ViewPane and JDBFileTreeTableEntry are always refused.
     */
    protected int
    checkDrop(MouseEvent event,
              DnDComponent oldComponent,
              Object payload)
    {
        /**
         * We want to verify that
         *
         * (1) it happens over a tab; and
         * (2) the Object being dragged is a JDBFileTreeTableEntry with a View;
         *     or else it's a ViewPane.
         */

        /**
         * Is the mouse over a tab?
         */
        int index = getUI().tabForCoordinate(this, event.getX(), event.getY());
        if (index < 0)
        {
            return -1;
        }

        /**
         * Dragged object is a ViewPane from the same kind of Browser?
         */
        if (payload instanceof ViewPane)
        {
            ViewPane draggedViewPane = (ViewPane)payload;

            // Browsers are compared by class, not identity, so panes can move between two windows
            // of the same browser type but not between different kinds.
            if (getBrowser() == null ||
                draggedViewPane.getBrowser() == null ||
                !getBrowser().getClass().equals(draggedViewPane.getBrowser().getClass()))
            {
                return -1;
            }

            /**
             * View Pane can only be dropped on Tab with an instance of
             * ViewGrid associated with it, even if it's empty.
             */
            Component component = getComponentAt(index);
            if (!(component instanceof ViewGrid))
            {
                return -1;
            }

            /**
             * ViewGrid must support the GraphicsDevice of the ViewPane.
             */
            if (!((ViewGrid)component).hasMatchingGraphicsDevice(draggedViewPane))
            {
                return -1;
            }
        }
        else if (payload instanceof JDBFileTreeTableEntry)
        {
            JDBFileTreeTableEntry treeTableEntry =
                (JDBFileTreeTableEntry)payload;
            TreeTableView view = treeTableEntry.getView();

            /**
             * Dragged object is a TreeTableEntry belonging to a TreeTableView?
             */
            if (view == null)
            {
                return -1;
            }

            // Only entries from a TOCML tree or the file-system selection tree can be dropped.
            if (!(view instanceof TOCMLTreeTableView) &&
                !(view instanceof DownlinkBrowser.FileSystemSelectionTree))
            {
                return -1;
            }

            /**
             * TreeTableEntry from the same kind of Browser?
             */
            JFrame frame = view.getFrame();
            if (!(frame instanceof Browser))
            {
                return -1;
            }

            Browser oldBrowser = (Browser)frame;
            if (getBrowser() == null ||
                !getBrowser().getClass().equals(oldBrowser.getClass()))
            {
                return -1;
            }
        }
        else
        {
            return -1;
        }

        /**
         * Dragged object is acceptable.
         */
        return index;
    }

    /**
     * Bounds of the tab currently outlined, or null when nothing is drawn.
     */
    private Rectangle currentHighlight = null;
    public static final Color HIGHLIGHT_COLOR = Color.DARK_GRAY;

    private void
    paintHighlight(int index)
    {
        Rectangle tabBounds = getUI().getTabBounds(this, index);
        // Skips repainting while the pointer stays on the same tab. equals(null) is false, so the
        // first highlight is always drawn.
        if (!tabBounds.equals(currentHighlight))
        {
            eraseHighlight();
            currentHighlight = tabBounds;
            // The outline is drawn straight onto the component outside paint(), so any repaint of
            // that area wipes it. It is inset 4 px left and right and 2 px top and bottom: a tab
            // at (10,0) sized 80x20 gets a rectangle at (14,2) sized 72x16.
            Graphics2D g2 = (Graphics2D)getGraphics();
            g2.setPaint(HIGHLIGHT_COLOR);
            g2.drawRect(currentHighlight.x + 4,
                        currentHighlight.y + 2,
                        currentHighlight.width - 8,
                        currentHighlight.height - 4);
            // Graphics obtained from getGraphics must be disposed here.
            g2.dispose();
        }
    }

    private void
    eraseHighlight()
    {
        if (currentHighlight != null)
        {
            // Repainting the old bounds synchronously is what removes the drawn outline.
            paintImmediately(currentHighlight);
        }
        currentHighlight = null;
    }

    public boolean
    isDnDStartAllowed(MouseEvent event)
    {
        // This component only accepts drops and is never a drag source.
        return false;
    }

    public Object
    getPayloadForDnDStart(MouseEvent event)
    {
        return null;
    }

    //
    // Cleanup
    //

    public void
    destroy()
    {
        // Unregistered before the superclass teardown so DnD no longer delivers drag events to
        // this collection.
        DnD.unregister(this);
        super.destroy();
    }

    //
    // Naming Collection Methods
    //

    final String
    getUniqueTabName(int index)
    {
        // Prompts until an acceptable name is entered, holding invocationLock throughout. Empty
        // names and names used by another tab are refused. Keeping the tab's own current name is
        // allowed, which is why a match with currentName is excused. Cancel returns the current
        // name, which is null if index matches no tab.
        synchronized (invocationLock)
        {
            String currentName = null;
            LinkedList names = new LinkedList();
            for(int idx = 0; idx < getTabCount(); idx++)
            {
                String name = getTitleAt(idx);
                names.add(name);
                if (idx == index)
                {
                    currentName = name;
                }
            }

            String newName = null;
            while (newName == null)
            {
                newName = JOptionPane.showInputDialog(
                    this,
                    WITSResourceBundle.getMessage("downlinkviewcollection.renametab.prompt",
                                                  "Tab name:"),
                    currentName);

                /**
                 * Interpret this as a cancel.
                 */
                if (newName == null)
                {
                    return currentName;
                }
                else if ((names.contains(newName) &&
                          !newName.equals(currentName)) ||
                         newName.equals(""))
                {
                    JOptionPane.showMessageDialog(
                        this,
                        WITSResourceBundle.getMessage("downlinkviewcollection.renametab.error.0",
                                                      "Cannot rename to") +
                            " \"" +
                            newName +
                            "\".",
                        WITSResourceBundle.getLabel("downlinkviewcollection.renametab.error.title",
                                                    "Rename Tab Error"),
                        JOptionPane.ERROR_MESSAGE);
                    newName = null;
                }
            }

            return newName;
        }
    }

    //
    // TabListener Support
    //

    private MouseAdapter tabMouseListener = new MouseAdapter()
    {
        private JPopupMenu popup = new JPopupMenu();

        public void
        mousePressed(MouseEvent event)
        {
            // The menu is rebuilt on every right-click so its items match the clicked position and
            // the current tab count.
            if (SwingUtilities.isRightMouseButton(event))
            {
                int tab = getUI().tabForCoordinate(DownlinkViewCollection.this,
                                                   event.getX(),
                                                   event.getY());

                popup.removeAll();
                // tab is -1 when the click is not over a tab. Then Move Left is omitted. Move
                // Right acts on the selected tab, so it is offered only when that tab is not last.
                if (tab > 0)
                {
                    popup.add(new JMenuItem(moveTabLeftAction));
                }

                if (getSelectedIndex() < getTabCount() - 1)
                {
                    popup.add(new JMenuItem(moveTabRightAction));
                }

                popup.add(new JMenuItem(insertNewTabAction));
                popup.add(new JMenuItem(renameTabAction));
                // Remove is offered only when more than one tab exists, so the menu cannot remove
                // the last tab.
                if (getTabCount() > 1)
                {
                    popup.add(new JMenuItem(removeTabAction));
                }
                popup.show(DownlinkViewCollection.this, event.getX(), event.getY());
            }
        }
    };

    /**
     * Actions handled by the tab context menu.
     */
    Action moveTabLeftAction = new WITSAbstractAction()
    {
        {
            WITSResourceBundle.configureAction(this, "downlinkviewcollection.movetableft",
                                               "Move Tab Left", "Move Tab Left",
                                               0, null);
        }

        public void
        actionPerformed(ActionEvent event)
        {
            /**
             * Pull out components
             */
            int oFromIndex = getSelectedIndex();
            // The Tab and the tab's properties are read before removeTabAt, because removal shifts
            // indices. The target index counts from after the removal: moving from 2 removes it
            // and reinserts at 1, ahead of the old tab 1.
            Component oContent = getSelectedComponent();
            String oName = getTitleAt(oFromIndex);
            String oToolTipText = getToolTipTextAt(oFromIndex);
            Icon oIcon = getIconAt(oFromIndex);

            /**
             * The existing Tab instance is reinserted.
             */
            Tab tab = browser.getBrowserState().getTab(oFromIndex);

            /**
             * Flag the tab as in transit while it is moved.
             */
            tabInTransit = true;

            /**
             * Remove the indicated Tab & its contents.
             */
            removeTabAt(oFromIndex);

            /**
             * Reinsert the Tab & its contents at the new position.
             */
            insertTab(tab,
                      oName,
                      oIcon,
                      oContent,
                      oToolTipText,
                      oFromIndex - 1);

            /**
             * The move is complete.
             */
            tabInTransit = false;

            /**
             * Now select the moved Tab and make its contents visible.
             */
            setSelectedIndex(oFromIndex - 1);
            oContent.setVisible(true);
         }
     };

    Action moveTabRightAction = new WITSAbstractAction()
    {
        {
            WITSResourceBundle.configureAction(this, "downlinkviewcollection.movetabright",
                                               "Move Tab Right", "Move Tab Right",
                                               0, null);
        }

        public void
        actionPerformed(ActionEvent event)
        {
            /**
             * Pull out components
             */
            int oFromIndex = getSelectedIndex();
            // The target index counts from after the removal: moving from 1 of 4 tabs leaves 3,
            // and inserting at 2 places it after the old tab 2.
            Component oContent = getSelectedComponent();
            String oName = getTitleAt(oFromIndex);
            String oToolTipText = getToolTipTextAt(oFromIndex);
            Icon oIcon = getIconAt(oFromIndex);

            /**
             * The existing Tab instance is reinserted.
             */
            Tab tab = browser.getBrowserState().getTab(oFromIndex);

            /**
             * Flag the tab as in transit while it is moved.
             */
            tabInTransit = true;

            /**
             * Remove the indicated Tab & its contents.
             */
            removeTabAt(oFromIndex);

            /**
             * Reinsert the Tab & its contents at the new position.
             */
            insertTab(tab,
                      oName,
                      oIcon,
                      oContent,
                      oToolTipText,
                      oFromIndex + 1);

            /**
             * The move is complete.
             */
            tabInTransit = false;

            /**
             * Now select the moved Tab and make its contents visible.
             */
            setSelectedIndex(oFromIndex + 1);
            oContent.setVisible(true);
        }
    };

    Action insertNewTabAction = new WITSAbstractAction()
    {
        {
            WITSResourceBundle.configureAction(this, "downlinkviewcollection.insertnewtab",
                                               "Insert New Tab", "Insert New Tab",
                                               0, null);
        }

        public void
        actionPerformed(ActionEvent event)
        {
            /**
             * Pull out components
             */
            int oFromIndex = getSelectedIndex();
            // The new tab goes right after the selected one. With no selection, getSelectedIndex
            // is -1, so it goes at index 0.
            String uniqueTabName = getUniqueTabName();
            Icon oIcon = null;
            ViewGrid oContent = new DownlinkViewGrid();
            String oToolTipText = uniqueTabName;

            /**
             * Make the new Tab from a new ViewGrid.
             */
            insertTab(uniqueTabName,
                      oIcon,
                      oContent,
                      oToolTipText,
                      oFromIndex + 1);

            /**
             * Add ViewGrid listener machinery.
             */
            browser.getBrowserState().getTab(oFromIndex + 1).addContentChangeListener(oContent);

            /**
             * Now select the new Tab and make its contents visible.
             */
            setSelectedIndex(oFromIndex + 1);
            oContent.setVisible(true);
        }
    };

    Action removeTabAction = new WITSAbstractAction()
    {
        {
            WITSResourceBundle.configureAction(this, "downlinkviewcollection.removetab",
                                               "Remove Tab", "Remove Tab",
                                               0, null);
        }

        public void
        actionPerformed(ActionEvent event)
        {
            /**
             * Pull out components
             */
            Component component = getSelectedComponent();
            int currentIndex = getSelectedIndex();

            if (component instanceof ViewGrid)
            {
                ViewGrid viewGrid = (ViewGrid)component;
                if (viewGrid.cleanupForSafeDestroy())
                {
                    /**
                     * Get this instance before we remove the tab.
                     */
                    Tab tab = browser.getBrowserState().getTab(currentIndex);

                    viewGrid.destroy();

                    /**
                     * Remove the indicated Tab & its associated components
                     */
                    removeTabAt(currentIndex);

                    /**
                     * Remove ViewGrid listener machinery.
                     */
                    tab.removeContentChangeListener(viewGrid);
                }
                else
                {
                    /**
                     * Warn user about possible unsaved changes if the
                     * ViewGrid cannot be safely destroyed.
                     */
                    int response =
                        JOptionPane.showConfirmDialog(
                            DownlinkViewCollection.this,
                            WITSResourceBundle.getMessage("downlinkviewcollection.confirmremovetab.1",
                                                          "Tab \"") +
                            getTitleAt(currentIndex) +
                            WITSResourceBundle.getMessage("downlinkviewcollection.confirmremovetab.2",
                                                          "\" contains Views with unsaved data.  Remove anyway?"),
                            WITSResourceBundle.getLabel("downlinkviewcollection.confirmremovetab.title",
                                                        "Confirm Remove Tab"),
                            JOptionPane.YES_NO_OPTION,
                            JOptionPane.WARNING_MESSAGE);
                    if (response == JOptionPane.YES_OPTION)
                    {
                        /**
                         * Get this instance before we remove the tab.
                         */
                        Tab tab = browser.getBrowserState().getTab(currentIndex);

                        viewGrid.destroy();

                        /**
                         * Remove the indicated Tab & its contents
                         */
                        removeTabAt(currentIndex);

                        /**
                         * Remove ViewGrid listener machinery.
                         */
                        tab.removeContentChangeListener(viewGrid);
                    }
                }
            }
        }
    };

    Action renameTabAction = new WITSAbstractAction()
    {
        {
            WITSResourceBundle.configureAction(this, "downlinkviewcollection.renametab",
                                               "Rename Tab", "Rename Tab",
                                               0, null);
        }

        public void
        actionPerformed(ActionEvent event)
        {
            /**
             * Prompt new name from user, and set it.
             */
            int tab = getSelectedIndex();
            // Cancel returns the current name, so the tab keeps its title. The name is set on the
            // browser state's Tab, not on the tabbed pane directly.
            String uniqueTabName = getUniqueTabName(tab);
            browser.getBrowserState().getTab(tab).setName(uniqueTabName);
        }
    };
}
