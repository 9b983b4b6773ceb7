package wits.core.uplink.field;

import com.dlsc.djt.table.DjtTableEntry;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.text.DecimalFormat;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

import wits.core.Mission;
import wits.core.common.content.Content;
import wits.core.common.debug.Trace;
import wits.core.common.field.TreeTableEntry;
import wits.core.common.gui.WITSAbstractAction;
import wits.core.common.gui.WITSResourceBundle;
import wits.core.common.state.JMissionState;
import wits.core.common.view.TreeTableView;
import wits.core.uplink.sim.dobj.DOGraph;
import wits.core.uplink.sim.plantree.MissionStatePlanTreeNode;
import wits.core.uplink.sim.plantree.PlanTreeNode;
import wits.core.uplink.sim.plantree.PlanTreeNodeOwner;
import wits.core.uplink.wuml.ext.JActivity;
import wits.core.uplink.wuml.ext.JObservation;

/**
 * A UplinkTreeTableEntry represents a single content in a tree table
 * (which can have sub-contents -> sub-entries).
 */

public class UplinkTreeTableEntry extends TreeTableEntry {
    /* ---------------------------------------------------------------------- */
    
    /** Version control id string */
    private static final String cvsid = "$Id: UplinkTreeTableEntry.java,v 1.22 2003/11/22 21:42:00 devuser Exp $";

    /* constructor ---------------------------------------------------------- */

    /**
     * UplinkTreeTableEntry constructor
     *
     * @param name the name string shown in the tree view column
     * @param content the content of this entry
     * @param view convenience pointer to the owning UplinkTreeTableView
     */
    public UplinkTreeTableEntry(final String name, final Content content,
            final TreeTableView view) {
        super(name, content, view);
    }

    /* ---------------------------------------------------------------------- */

    /**
     * Makes a new UplinkTreeTableEntry with the given content as its content
     * and the right name to be seen in the tree view column.  The new entry
     * will reference the same view object as this entry does.
     *
     * @param content content to make an entry for
     * @return a pointer to the new entry
     */
    protected TreeTableEntry newEntry(Content content) {
        // Null content is rejected here, so the error points at entry creation rather than at the
        // later getGUIName call.
        if (content == null)
            throw new IllegalArgumentException("Tried to create a new entry from null content");
        // The child entry shares this entry's view, and its tree column shows the content's GUI
        // name.
        return new UplinkTreeTableEntry(content.getGUIName(), content, view);
    }

    /* resource column methods ---------------------------------------------- */

    public static final String[] SHOW_STATE_SETTINGS = new String[] { };

    /**
     * Groups thousands and keeps two decimals, e.g. 12345.678 is shown as "12,345.68".
     */
    public static final DecimalFormat RESOURCE_COLUMN_FORMAT =
                                                         new DecimalFormat("#,##0.00");

    /**
     * Updates the resource column(s) in this entry.  An entry with children
     * sums the values returned by its children.  A leaf entry whose content is
     * a PlanTreeNodeOwner sums the resource values of the mission states of its
     * PlanTreeNode; if that node is null the values become NaN and the columns
     * are cleared.  A leaf entry whose content is not a PlanTreeNodeOwner is
     * left unchanged and yields null.
     *
     * @return the numerical values of the resource columns, or null
     */
    public Object[] recursivelyUpdateResourceColumns() {
        // Both name arrays are read together by the same index below, so entry i of each must
        // refer to the same resource.
        String[] resourceNames = Mission.getMission().getChartableResourceNames();
        String[] columnNames = Mission.getMission().getPrettyChartableNames();
        double[] resourceValue = new double[columnNames.length];

        //initialize all resources to 0
        for (int i = 0; i < resourceValue.length; i++)
            resourceValue[i] = 0.0;

        // An entry with children never reads its own content; its columns are only the sum of its
        // children's results.
        if (hasChildren()) {
            //recurse into the children and sum their values
            DjtTableEntry[] childList = getChildren();
            for (int i = 0; i < childList.length; i++) {
                // Children of any other entry type add nothing to the sums.
                if (childList[i] instanceof UplinkTreeTableEntry) {
                    UplinkTreeTableEntry child = (UplinkTreeTableEntry) childList[i];
                    //child recurses

                    Object[] childValues = child.recursivelyUpdateResourceColumns();
                    //skip children that have no values
                    if (childValues != null) {
                        // Child results are added position by position. A NaN from a leaf with no
                        // plan tree node stays NaN in every ancestor, so those columns go blank
                        // too. A child that returns null adds zero.
                        for (int j = 0; j < childValues.length; j++) {
                            if (childValues[j] instanceof Number) {
                                resourceValue[j] += ((Number) childValues[j]).doubleValue();
                            }
                        }
                    }
                }
            }
        } else { // !hasChildren()
            //try to get contribution to resources from mission state

            Content content = getContent();
            if ((content != null) && (content instanceof PlanTreeNodeOwner)) {
                PlanTreeNode node = ((PlanTreeNodeOwner) content).getPlanTreeNode();

                //calculate the resources

                if (node == null) {
                    Trace.warning("recursivelyUpdateResourceColumns " +
                                  "encountered a null PlanTreeNode on content " +
                                  content);
                    //set the values to NaN
                    for (int i = 0; i < resourceValue.length; i++) {
                        // NaN blanks this entry's columns below and is passed up to the parent's
                        // sums.
                        resourceValue[i] = Double.NaN;
                    }
                } else {
                    // NORTH selects the first mission state, SOUTH the last
                    JMissionState firstState = node.getExtremeMissionState(PlanTreeNode.NORTH);
                    JMissionState lastState = node.getExtremeMissionState(PlanTreeNode.SOUTH);
                    JMissionState state = firstState;

                    // Adds up each numeric resource value from the first state to the last one,
                    // following the next mission state sibling. Missing or non-numeric values add
                    // nothing. If there is no first state, every sum stays 0.
                    while (state != null) {
                        for (int i = 0; i < resourceNames.length; i++) {
                            Object mult = state.getObject(resourceNames[i], null);
                            if (mult != null && (mult instanceof Number)) {
                                Number multNum = (Number) mult;
                                resourceValue[i] += multNum.doubleValue();
                            }
                        }
                        // This is checked after the sums are updated, so the last state is
                        // counted. When the first and last states are the same, only that one
                        // state is summed.
                        if (state == lastState)
                            break;
                        // trust that the next mission state sibling is not null
                        state = ((MissionStatePlanTreeNode) state.getPlanTreeNode()).
                                                 getNextMissionStateSibling().getMissionState();
                    }
                }
            } else { // not a PlanTreeNodeOwner
                // do not recurse
                return null;
            }
        }

        //put the results into a structure to be returned
        Object[] vectorEntry;
        // The returned Doubles are what the parent adds up; the columns receive the formatted
        // text.
        vectorEntry = new Object[resourceNames.length];
        for (int i = 0; i < resourceValue.length; i++) {
            vectorEntry[i] = new Double(resourceValue[i]);
            // A NaN gives an empty cell instead of formatted "NaN" text.
            if (!Double.isNaN(resourceValue[i])) {
                this.setValueFor(columnNames[i], (RESOURCE_COLUMN_FORMAT.format(vectorEntry[i])));
            } else {
                this.setValueFor(columnNames[i], "");
            }
        }
        return vectorEntry;
    }

    /* operation methods ---------------------------------------------------- */

    /**
     * Gets the values of the edit/popup menus relevant to the given
     * content.  Also enables or disables the Delete menu item,
     * depending on whether or not the content is editable.
     *
     * @param menuBar the menuBar to fill in
     * @param popupMenu the popup menu to fill in
     */
    public void getMenus(JMenu menuBar, JPopupMenu popupMenu) {
        // The superclass fills the menus first, then Delete is adjusted, then the debug items are
        // appended last.
        super.getMenus(menuBar, popupMenu);

        // For content that is not a JActivity, the Delete action keeps whatever enabled state the
        // superclass left.
        if (content instanceof JActivity) {
            deleteAction.setEnabled(((JActivity) content).isEditable());
        }

        getDebugMenus(menuBar, popupMenu);
    }

    /**
     * Appends debug menus to the given menu bar and popup menu.
     *
     * @param menuBar menu bar to append to
     * @param popupMenu popup menu to append to
     */
    protected void getDebugMenus(JMenu menuBar, JPopupMenu popupMenu) {
        // The same Action instance goes into both menus, so enabling or disabling it changes both
        // items.
        menuBar.add(showStateAction);
        popupMenu.add(showStateAction);
        menuBar.add(showPlanTreeAction);
        popupMenu.add(showPlanTreeAction);
    }

    /**
     * Debug action that prints the mission state(s) of the content's plan
     * tree node to standard output.
     */
    protected Action showStateAction = new WITSAbstractAction() {
        {
            WITSResourceBundle.configureAction(this, "uplinktreetableentry.showstate", "Show State",
                                               "Show State", KeyEvent.VK_T, null);
        }

        /**
         * Prints the mission state(s) of the content's plan tree node.
         */
        public void actionPerformed(ActionEvent event) {
            // The content must be a PlanTreeNodeOwner; any other content makes this cast throw
            // ClassCastException.
            final PlanTreeNode planTreeNode = ((PlanTreeNodeOwner) content).getPlanTreeNode();
            if (planTreeNode == null) {
                Trace.warning("content \"" + content + "\" has no plan tree node");
                return;
            }
            Runnable r = new Runnable() {
                public void run() {
                    showMissionState(planTreeNode, "");
                }
            };
            //ensure that operation occurs within DOGraph callback
            DOGraph doGraph = planTreeNode.getDOGraph();
            if (doGraph != null) {
                doGraph.executeSynchronized(r);
            } else {
                r.run();
            }
        }

        // Goes depth first. Nodes that are not mission state nodes list their children, numbered
        // from 0 and indented two more spaces. Mission state nodes pretty-print their state with
        // the empty SHOW_STATE_SETTINGS.
        final void showMissionState(PlanTreeNode node, String indent) {
            System.out.println(indent + "State for: " + node);
            if (!(node instanceof MissionStatePlanTreeNode)) {
                int childIndex = 0;
                for (PlanTreeNode child = node.getFirstChild();
                        child != null;
                        child = child.getNextSibling()) {
                    System.out.println(indent + "Child " + (childIndex++));
                    showMissionState(child, indent + "  ");
                }
            } else {
                ((MissionStatePlanTreeNode) node).getMissionState().
                prettyPrint(SHOW_STATE_SETTINGS, indent);
            }
        }
    };

    /**
     * Debug action that prints the plan tree of the content's plan tree node.
     * Only enabled for activities and observations.
     */
    protected Action showPlanTreeAction = new WITSAbstractAction() {
        {
            WITSResourceBundle.configureAction(this, "uplinktreetableentry.showplantree", "Show Plan Tree",
                                               "Show Plan Tree", KeyEvent.VK_UNDEFINED, null);
            // This is decided once, while the entry is built. Field initializers run after the
            // superclass constructor, so the content seen here is whatever that constructor left.
            if (!(UplinkTreeTableEntry.this.content instanceof JActivity)
                    && !(UplinkTreeTableEntry.this.content instanceof JObservation)) {
                setEnabled(false);
            }
        }

        /**
         * Prints the plan tree of the content's plan tree node.
         */
        public void actionPerformed(ActionEvent event) {
            // The content must be a PlanTreeNodeOwner, or this cast throws ClassCastException.
            final PlanTreeNode planTreeNode = ((PlanTreeNodeOwner) content).getPlanTreeNode();
            if (planTreeNode == null) {
                Trace.warning("content \"" + content + "\" has no plan tree node");
                return;
            }
            Runnable r = new Runnable() {
                public void run() {
                    planTreeNode.printTree();
                }
            };
            //ensure that operation occurs within DOGraph callback
            DOGraph doGraph = planTreeNode.getDOGraph();
            if (doGraph != null) {
                doGraph.executeSynchronized(r);
            } else {
                r.run();
            }
        }
    };
}
