/*
 * Shows a plan's observations in an editable tree table, with a plan panel, a resource graph grid
 * and, in the southwest pane, an ADML editor. setJWUML attaches the view to a plan: it registers
 * for content, session and DOGraph events, builds the plan tree if needed, engages the graph and
 * queues a full propagation. When a propagation finishes, the throttled runner refreshes the
 * resource columns, inside the graph's synchronized execution when a graph exists. A failed
 * propagation or pool task leads to disableResourceComputation, which stays in force for the plan.
 * destroy undoes the registrations and releases the panels.
 */
package wits.core.uplink.view;

import com.dlsc.djt.table.DjtCategory;
import com.dlsc.djt.table.DjtTableEntry;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.exolab.castor.xml.MarshalException;

import wits.core.Mission;
import wits.core.common.browser.ViewPane;
import wits.core.common.content.Content;
import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentChangeListener;
import wits.core.common.debug.Trace;
import wits.core.common.field.TreeTableEntry;
import wits.core.common.glyph.Glyph;
import wits.core.common.gui.AbstractToggleAction;
import wits.core.common.gui.DnDComponent;
import wits.core.common.gui.Images;
import wits.core.common.gui.ToggleAction;
import wits.core.common.gui.WITSAbstractAction;
import wits.core.common.gui.WITSResourceBundle;
import wits.core.common.gui.WITSStatusBar;
import wits.core.common.lang.ThrottledTaskRunner;
import wits.core.common.state.JMissionState;
import wits.core.common.threadpool.ThreadPool;
import wits.core.common.threadpool.ThreadPoolTask;
import wits.core.common.threadpool.ThreadPoolTaskListener;
import wits.core.common.view.TreeTableView;
import wits.core.common.view.ViewInstantiationException;
import wits.core.common.view.gen.ViewState;
import wits.core.uplink.field.ObservationsTreeTableEntry;
import wits.core.uplink.field.UplinkTreeTableEntry;
import wits.core.uplink.sim.dobj.DOGraph;
import wits.core.uplink.sim.dobj.DOGraphListener;
import wits.core.uplink.sim.plantree.ActivityPlanTreeNode;
import wits.core.uplink.sim.plantree.PlanPlanTreeNode;
import wits.core.uplink.sim.plantree.PlanTreeNode;
import wits.core.uplink.sim.plantree.PlanTreeNodeOwner;
import wits.core.uplink.view.graph.GraphGrid;
import wits.core.uplink.view.graph.PlanDataSource;
import wits.core.uplink.view.plan.PlanPanel;
import wits.core.uplink.wsml.SessionChangeListener;
import wits.core.uplink.wsml.ext.JSession;
import wits.core.uplink.wuml.ext.JActivity;
import wits.core.uplink.wuml.ext.JObservation;
import wits.core.uplink.wuml.ext.JWUML;

/**
 * Observations view.
 */
public class ObservationsView extends UplinkTreeTableView
    implements DOGraphListener, ThreadPoolTaskListener,
               SessionChangeListener, ContentChangeListener {

    private static final String cvsid =
        "$Id: ObservationsView.java,v 1.78.2.1 2003/12/23 09:25:20 devuser Exp $";

    /**
     * Passed as the throttling interval to resourceColumnUpdateTaskRunner.
     */
    private static final int RESOURCE_COLUMN_UPDATE_INTERVAL = 1000;

    /**
     * Wraps rootData in a parentless entry named "root", with no saved view state and the resource
     * categories from buildCategories.
     */
    public ObservationsView(JFrame parentFrame, Content rootData,
                            WITSStatusBar statusBar)
        throws ViewInstantiationException {
        this(parentFrame, null, new ObservationsTreeTableEntry("root", rootData, null), statusBar, buildCategories());
    }

    /**
     * Same as the first constructor, but restores the given view state.
     */
    public ObservationsView(JFrame parentFrame, ViewState viewState, Content rootData,
                            WITSStatusBar statusBar)
        throws ViewInstantiationException {
        this(parentFrame, viewState, new ObservationsTreeTableEntry("root", rootData, null), statusBar, buildCategories());
    }

    public ObservationsView(JFrame parentFrame, ViewState viewState, TreeTableEntry root,
                            WITSStatusBar statusBar, List categories)
        throws ViewInstantiationException {
        // Field initializers of this class run only after this call returns, so userLabel, the
        // actions and the runners do not exist during it. planPanel and graphGrid have no
        // initializers, so any value set during the superclass constructor is kept, and the lines
        // below need planPanel to be non-null by then.
        super(parentFrame, viewState, root, categories);

        // Add the expansions menu item and the view mode menu items and
        // toolbar buttons
        if (!Mission.getMission().hidesExpansions()) {
            viewMenu.add(
                AbstractToggleAction.createCheckBoxMenuItem(showExpansionsAction));
        }

        // The plan panel's mode items go into the view menu, and its mode buttons go onto the
        // toolbar between two separators.
        Enumeration enumeration = planPanel.getModeMenuItemGroup().getElements();
        while (enumeration.hasMoreElements()) {
            viewMenu.add((AbstractButton) enumeration.nextElement());
        }
        toolBar.addSeparator();
        enumeration = planPanel.getModeToolbarButtonGroup().getElements();
        while (enumeration.hasMoreElements()) {
            toolBar.add((AbstractButton) enumeration.nextElement());
        }
        toolBar.addSeparator();

        // Set up the status bar. A details panel makes its views with none.
        userLabel.setBorder(WITSStatusBar.BORDER);
        // A null status bar is allowed; userLabel is still created and updated, just not shown.
        if (statusBar != null)
            statusBar.setUser(userLabel);

        // Create the ADML view
        admlView = new ADMLView(parentFrame, statusBar);

        // Enable the default drag and drop mode
        setDnDMode(DNDMODE_FULL);

        // The undo and redo actions each back both a menu item and a toolbar button, so both
        // controls share the action's enabled state.
        editMenu.add(new JMenuItem(changeHistory.getUndoAction()));
        toolBar.add(new JButton(changeHistory.getUndoAction()));
        editMenu.add(new JMenuItem(changeHistory.getRedoAction()));
        toolBar.add(new JButton(changeHistory.getRedoAction()));

        viewMenu.addSeparator();
        viewMenu.add(new JMenuItem(recomputeResourcesAction));

        setEditable(true);
    }

    /**
     * Creates and adds the GraphGrid and PlanPanel components.
     */
    public void assembleGUI() {
        // graphGrid is built first because PlanPanel takes it as a constructor argument.
        graphGrid = new GraphGrid(this);
        planPanel = new PlanPanel(this, djtTable, graphGrid);
        add(planPanel, BorderLayout.CENTER);
    }

    /**
     * Refreshes the graphs when a task finishes, except for the
     * PlanDataSource's RefreshTask.
     */
    public void taskStateChanged(ThreadPoolTask task) {
        // Ignores null and unfinished tasks, and also any finished RefreshTask, so only other
        // finished tasks refresh the grid.
        if (task != null && task.isFinished() && !(task instanceof PlanDataSource.RefreshTask)) {
            graphGrid.refresh();
        }
    }

    /**
     * Disables resource computation when a task fails.
     */
    public void taskExceptionOccurred(ThreadPoolTask task,Exception ex) {
        // Takes the same failure path as propagation errors, including the pause in
        // doGraphExceptionOccurred.
        doGraphExceptionOccurred(ex);
    }

    /**
     * A cancelled task neither refreshes the grid nor disables resource computation.
     */
    public void taskCancelled(ThreadPoolTask task) {
        // do nothing
    }

    /**
     * The " R" text stays on the status label while a propagation runs, and is cleared when it
     * finishes.
     */
    public void doGraphPropagationStarted(DOGraph doGraph) {
        userLabel.setText(" R");
    }

    public void doGraphPropagationFinished(DOGraph doGraph) {
        userLabel.setText("");
        // Does not update the columns here; it only asks the throttled runner to run
        // resourceColumnUpdateTask later.
        resourceColumnUpdateTaskRunner.scheduleRun();
    }

    // Throttles updates of the resource columns
    private ThrottledTaskRunner resourceColumnUpdateTaskRunner =
        new ThrottledTaskRunner(new Runnable() {
                // With no plan, it only calls runInitiated. Otherwise the update runs inside the
                // DOGraph's synchronized execution, or directly on this thread if there is no
                // graph. Either way runInitiated is reached, here or at the start of
                // resourceColumnUpdateTask.
                public void run() {
                    if (jwuml == null) {
                        resourceColumnUpdateTaskRunner.runInitiated();
                    } else {
                        DOGraph doGraph = jwuml.getDOGraph();
                        if (doGraph != null) {
                            doGraph.executeSynchronizedLater(resourceColumnUpdateTask);
                        } else {
                            resourceColumnUpdateTask.run();
                        }
                    }
                }
            },RESOURCE_COLUMN_UPDATE_INTERVAL);

    // Disables resource computation for the current plan until it is
    // re-loaded
    final void disableResourceComputation(final Exception ex) {
        // Requires jwuml to be non-null. The plan tree is destroyed before the column update is
        // scheduled, so that update runs after the tree is gone.
        jwuml.destroyPlanTree();
        resourceColumnUpdateTaskRunner.scheduleRun();
        userLabel.setText("");
        userLabel.setIcon(new ImageIcon(Images.NO_RESOURCE_COMPUTATION));
        recomputeResourcesAction.setEnabled(false);
        // If the plan panel is in mode 2, it is moved to mode 0 before mode 2's action is
        // disabled, so the panel is not left in a mode that can no longer be chosen.
        if (planPanel.getMode() == 2) {
            planPanel.setMode(0);
        }
        planPanel.getModeAction(2).setEnabled(false);
        // The message names the plan through its toString and adds the error text from
        // Trace.makeFullErrorMessage.
        Runnable dialogTask = new Runnable() {
                public void run() {
                    JOptionPane.showMessageDialog
                        (ObservationsView.this,
                         "An error has occurred in resource computation for plan\n\n" +
                         "  " + jwuml + ":\n\n" +
                         Trace.makeFullErrorMessage(ex, 2, false) +
                         "\nResource computation has been disabled for this plan.\n" +
                         "It will remain disabled until the plan is closed and re-loaded.",
                         "Error in Resource Computation",
                         JOptionPane.ERROR_MESSAGE);
                }};
        // Swing dialogs belong on the event dispatch thread. Calls from setJWUML may already be on
        // it, while calls from the kill thread started in doGraphExceptionOccurred go through
        // invokeLater.
        if (SwingUtilities.isEventDispatchThread()) {
            dialogTask.run();
        } else {
            SwingUtilities.invokeLater(dialogTask);
        }
    }

    /**
     * Disables resource computation when a propagation fails.
     */
    public void doGraphPropagationExceptionOccurred(DOGraph doGraph,
                                                    Exception ex){
        doGraphExceptionOccurred(ex);
    }

    /**
     * Logs a warning, disables computation on a new thread in the pool's main thread group, and
     * then sleeps the calling thread for 5000 ms. Any exception from the sleep, interruption
     * included, is discarded.
     */
    private void doGraphExceptionOccurred(final Exception ex) {
        Trace.warning(ex, "Error in resource computation, " +
                      "disabling resource computation for plan \"" + jwuml + "\"");
        // Disable resource computation on a separate thread
        new Thread(ThreadPool.getMainThreadGroup(), "DOGraph kill thread") {
                public void run() {
                    disableResourceComputation(ex);
                }}.start();
        try { Thread.sleep(5000); } catch (Exception ex2) { /*ignore*/ }
    }


    /**
     * After the superclass has handled the event, the pane title gets a " *" mark. For example
     * "Plan A" becomes "Plan A *", and later changes leave it as it is because the title already
     * ends with "*".
     */
    public void contentChanged(ContentChangeEvent event) {
        super.contentChanged(event);

        final ViewPane observationsViewPane = getViewPane();

        // Without a view pane, only a warning is logged and the title is not marked.
        if (observationsViewPane == null) {
            Trace.warning("null observationsViewPane");
            return;
        }

        // The title is read inside the Runnable on the event thread, not when the event arrives.
        SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    String title = observationsViewPane.getTitle();
                    if (!title.endsWith("*")) {
                        observationsViewPane.setTitle(title + " *");
                    }
                }});
    }

    /**
     * Every session change queues a full propagation, which requires jwuml to be non-null. Without
     * a graph, nothing happens.
     */
    public void sessionChanged(JSession mySession) {
        DOGraph doGraph = jwuml.getDOGraph();
        if (doGraph != null) {
            doGraph.queueFullPropagation();
        }
    }

    public void setJWUML(JWUML jwuml) {
        // A null plan goes only to the superclass; this method registers nothing and removes no
        // earlier listeners.
        super.setJWUML(jwuml);

        if (jwuml != null) {

            // Observing both the plan and the session's parent content means a change in either
            // one marks the title through contentChanged.
            jwuml.addContentObserver(this);
            jwuml.getJSession().getParentContent().addContentObserver(this);

            // The creation-time observer is removed once this view takes over observing the plan.
            if (jwuml.isContentObserver(JWUML.JWUML_CREATION_CONTENT_OBSERVER)) {
                jwuml.removeContentObserver(JWUML.JWUML_CREATION_CONTENT_OBSERVER);
            }

            try {
                // The plan tree is built only when it is missing. The catch clauses show that
                // setting it up can fail with MarshalException or IOException.
                if (jwuml.getPlanTreeRoot() == null)
                    jwuml.setupPlanTree();

                DOGraph doGraph = jwuml.getDOGraph();
                // The graph must not already be engaged. The listeners are added before engage and
                // before the first full propagation is queued, so that propagation's start and
                // finish reach this view.
                Trace.assertTrue(!doGraph.isEngaged());

                doGraph.addListener(this);
                doGraph.setSynchronizedTaskListener(this);
                doGraph.engage();
                doGraph.queueFullPropagation();

            } catch (IllegalStateException ex) {
                disableResourceComputation(ex);
            } catch (MarshalException ex) {
                disableResourceComputation(ex);
            } catch (IOException ex) {
                disableResourceComputation(ex);
            }

            graphGrid.setJWUML(jwuml);

            jwuml.getJSession().addSessionChangeListener(this);
        }
    }

    public void viewSelected() {
        super.viewSelected();
    }

    /**
     * Starts from the JObservation categories and adds one hidden-or-shown, non-sortable category
     * per chartable resource, titled by its pretty name. prettyrn is indexed in parallel with rn,
     * so it must be at least as long. Each category is inserted at index 2, so the final order is
     * reversed: for names A, B, C, positions 2, 3 and 4 hold C, B, A.
     */
    private static List buildCategories() {
        List categories = TreeTableView.buildCategoriesForContent(new JObservation());

        String[] rn = Mission.getMission().getChartableResourceNames();
        String[] prettyrn = Mission.getMission().getPrettyChartableNames();
        String[] totalableRN = Mission.getMission().getTotalableResourceNames();

        // The set is filled only on the first call. Later calls reuse it, even if the mission's
        // totalable names differ.
        if (totalableRNSet == null) {
            totalableRNSet = new HashSet();
            for (int i = 0; i < totalableRN.length; i++)
                totalableRNSet.add(totalableRN[i]);
        }

        for (int i = 0; i < rn.length; i++) {
            DjtCategory category = new DjtCategory(prettyrn[i], true, true);
            category.setAlignment(16);
            category.setSortable(false);
            // Resources that are not totalable get a category too, but it starts hidden.
            if (!totalableRNSet.contains(rn[i]))
                category.setVisible(false);
            categories.add(2, category);
        }

        return categories;
    }

    public boolean isShowingExpansions() {
        return showingExpansions;
    }

    /**
     * The ADML editor is the component given out for the southwest pane.
     */
    public Component getSouthwestPane() {
        return admlView;
    }

    /**
     * A selection, or a deselection that leaves nothing selected, refreshes the shown mission
     * state. A deselection while another entry stays selected does not.
     */
    protected void tableSelectionChange(TreeTableEntry entry,
                                        boolean selected) {
        // Display the selected PlanTreeNode's illustrated mission state
        if (selected || getDjtTable().getSelectedEntry() == null) {
            activateCurrentlySelectedMissionState();
        }

        // Turn on low-LOD modeling for an activity being deselected
        if (!selected) {
            // Only a deselected activity has low-LOD modeling switched on; other content is left
            // as it is.
            Content selectedContent = entry.getContent();
            if (selectedContent instanceof JActivity) {
                JActivity jActivity = (JActivity) selectedContent;
                jActivity.setLowLODModeling(true);
            }
        }
    }

    /**
     * Reads jwuml outside the Runnable, so it needs a plan. The swap of the illustrated node runs
     * through the DOGraph's synchronized execution when a graph exists, or else immediately on the
     * caller's thread.
     */
    public void activateCurrentlySelectedMissionState() {

        final Runnable runnable = new Runnable() {
                public void run() {
                    PlanTreeNode currentlySelectedPTN =
                        getCurrentlySelectedPlanTreeNode();

                    // Stop illustrating the previously selected PlanTreeNode.
                    if (selectedNode != null &&
                        selectedNode != currentlySelectedPTN) {
                        // Re-selecting the same node keeps its illustration, and its last mission
                        // state is activated again below.
                        selectedNode.setIllustrationMode(Glyph.ILLUSTRATE_NONE);
                    }

                    selectedNode = currentlySelectedPTN;

                    // Activate it and set it to illustrate itself.
                    if (selectedNode != null) {
                        selectedNode.activateLastMissionState();
                        selectedNode.setIllustrationMode(Glyph.ILLUSTRATE_NORMAL);
                    } else if (jwuml != null) {
                        // With nothing selected, the session's initial state is activated instead,
                        // and this view is then removed as that state's content observer.
                        JMissionState initialState = jwuml.getJSession().getInitialStateSafely(ObservationsView.this);
                        if (initialState != null) {
                            initialState.activate();
                            initialState.removeContentObserver(ObservationsView.this);
                        }
                    }
                }
            };

        DOGraph doGraph = jwuml.getDOGraph();
        if (doGraph != null)
            doGraph.executeSynchronizedLater(runnable);
        else
            runnable.run();
    }

    /**
     * Returns null when nothing is selected. Every selected content is asserted to be a
     * PlanTreeNodeOwner.
     */
    public PlanTreeNode getCurrentlySelectedPlanTreeNode() {
        TreeTableEntry entry = (TreeTableEntry) getDjtTable().getSelectedEntry();
        if (entry == null) {
            return null;
        } else {
            Content selectedContent = entry.getContent();
            Trace.assertTrue(selectedContent instanceof PlanTreeNodeOwner);
            return ((PlanTreeNodeOwner) selectedContent).getPlanTreeNode();
        }
    }

    /**
     * Releases the listeners and components held by this view.
     */
    public void destroy() {
        // Unregistering comes first: the change history, then the plan, its session and the plan's
        // back-reference to this view. Mission states are deactivated, and the graph is disengaged
        // before its queued propagations are cancelled. The panels are destroyed and the
        // superclass runs last.
        if (rootEntry != null) {
            changeHistory.removeContent(rootEntry.getContent());
        }
        changeHistory.removeContentChangeListener(this);

        if (jwuml != null) {
            jwuml.removeContentObserver(this);
            jwuml.getJSession().getParentContent().removeContentObserver(this);
            jwuml.getJSession().removeSessionChangeListener(this);
            jwuml.setObservationsView(null);

            PlanPlanTreeNode planTreeRoot = jwuml.getPlanTreeRoot();
            if (planTreeRoot != null) {
                planTreeRoot.deactivateMissionStates();
            }

            DOGraph doGraph = jwuml.getDOGraph();
            if (doGraph != null) {
                try {
                    doGraph.disengage(true, false);
                    doGraph.cancelAllQueuedPropagations();
                } catch (InterruptedException ex) {
                    Trace.assertTrue (false);
                }
                doGraph.removeListener(this);
                doGraph.setSynchronizedTaskListener(null);
            }
        }

        graphGrid.destroy();
        graphGrid = null;
        planPanel.destroy();
        planPanel = null;

        super.destroy();
    }

    protected void updateDroppedContents(MouseEvent e, DnDComponent source,
                                         Object contentPane, Object createdObject) {
        // Only objects dropped from another component that are JObservations get time constraints.
        // These come from the plan three parent levels above the observation. A move within this
        // table only reschedules the columns.
        if (source != djtTable && createdObject instanceof JObservation) {
            JWUML droppedJWUML = (JWUML)
                (((JObservation) createdObject).getParentContent()
                 .getParentContent().getParentContent());
            ((JObservation) createdObject).setTimeConstraints(droppedJWUML);
        }

        // Every drop schedules a resource column refresh, whatever was dropped.
        resourceColumnUpdateTaskRunner.scheduleRun();
    }

    /**
     * Static and shared by all instances. It is filled by the first buildCategories call.
     */
    protected static Set totalableRNSet = null;

    /**
     * An ADML editor.
     */
    protected ADMLView admlView;

    /**
     * Status bar label showing the resource computation status.
     */
    protected JLabel userLabel = new JLabel();

    /**
     * Plan view
     */
    protected PlanPanel planPanel;

    /**
     * Resource grid view
     */
    protected GraphGrid graphGrid;

    /**
     * Shows and hides expanded activities
     */
    protected ToggleAction showExpansionsAction = new AbstractToggleAction() {

            {
                WITSResourceBundle.configureAction(this,
                                                   "observationsview.showexpansions",
                                                   "Show Expansions",
                                                   "Show Expansions",
                                                   KeyEvent.VK_X,
                                                   null);
            }

            // Hiding expansions: if the selected node is a nested activity node, the code walks up
            // the table entries until it finds the one holding the top-level activity, and selects
            // that entry. If no ancestor matches, the walk ends at null, which is then passed to
            // selectEntry. The ADML editor and full drag-and-drop come back afterwards.
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.DESELECTED) {
                    PlanTreeNode ptn = getCurrentlySelectedPlanTreeNode();
                    if (ptn instanceof ActivityPlanTreeNode) {
                        ActivityPlanTreeNode aptn = (ActivityPlanTreeNode) ptn;
                        if (!aptn.isTopLevelActivityNode()) {
                            JActivity topActivity =
                                aptn.getTopLevelActivityNode().getActivity();
                            Trace.assertTrue(topActivity != null);
                            TreeTableEntry entry = (TreeTableEntry)
                                ObservationsView.this.getDjtTable().getSelectedEntry();
                            // Example: with the selected entry three levels under its top-level
                            // activity, three getParentEntry steps reach it.
                            while (entry != null &&
                                   entry.getContent() != topActivity) {
                                entry = (TreeTableEntry) entry.getParentEntry();
                            }
                            ObservationsView.this.getDjtTable().selectEntry(entry);
                        }
                    }
                    showingExpansions = false;
                    ObservationsView.this.djtTable.updateEntries();
                    admlView.setEnabled(true);
                    ObservationsView.this.setDnDMode(DNDMODE_FULL);
                    ObservationsView.this.repaint();
                } else {
                    showingExpansions = true;
                    ObservationsView.this.djtTable.updateEntries();
                    // While expansions are shown, the ADML editor is disabled and the
                    // drag-and-drop mode is DNDMODE_DISABLED. Hiding them restores DNDMODE_FULL.
                    admlView.setEnabled(false);
                    ObservationsView.this.setDnDMode(DNDMODE_DISABLED);
                    ObservationsView.this.repaint();
                }
            }
        };

    protected Action recomputeResourcesAction = new WITSAbstractAction() {
            {
                WITSResourceBundle.configureAction(this,
                                                   "observationsview.recomputeresources",
                                                   "Recompute Resources",
                                                   "Recompute Resources",
                                                   KeyEvent.VK_R, null);
            }

            // Asserts that a plan is attached. Without a graph, the action does nothing.
            public void actionPerformed(ActionEvent e) {
                JWUML jwuml = getJWUML();
                Trace.assertTrue(jwuml != null);
                DOGraph doGraph = jwuml.getDOGraph();
                if (doGraph != null) {
                    doGraph.queueFullPropagation();
                }
            }
        };

    /**
     * Changed only by showExpansionsAction and read through isShowingExpansions.
     */
    protected boolean showingExpansions = false;

    /**
     * The PlanTreeNode that displayed its mission state the last time
     * this view's selection changed.
     */
    protected PlanTreeNode selectedNode = null;


    private Runnable resourceColumnUpdateTask =
        new Runnable() {
            // Synchronized on this Runnable, so a run through the DOGraph and a direct run never
            // interleave. Only entries that are UplinkTreeTableEntry have their resource columns
            // updated; they update recursively, and other entries are skipped.
            public synchronized void run() {
                resourceColumnUpdateTaskRunner.runInitiated();
                DjtTableEntry entries[] = getDjtTable().getEntries();
                for (int i = 0; i < entries.length; i++) {
                    if (entries[i] instanceof UplinkTreeTableEntry)
                        ((UplinkTreeTableEntry) entries[i]).recursivelyUpdateResourceColumns();
                }
            }};
}
