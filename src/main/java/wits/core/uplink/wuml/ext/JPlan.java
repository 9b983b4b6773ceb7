/*
 * Links a plan to a simulation plan tree. setupPlanTree creates the plan node, roots a
 * dependent-object graph on it, remembers the initial mission-state node and asks the observations
 * child to attach itself below the plan node. destroyPlanTree releases the same pieces. While a
 * tree exists, setObservations keeps it in step when the observations child is replaced. The
 * planNode field is shared with the DO-graph methods, which need it set before setupDOGraph and
 * still set when destroyDOGraph runs. A temporary features object, when set, shadows the stored
 * features.
 */
package wits.core.uplink.wuml.ext;

import wits.core.common.debug.Trace;
import wits.core.uplink.sim.dobj.DOGraph;
import wits.core.uplink.sim.dobj.DOOwner;
import wits.core.uplink.sim.dobj.DependentObject;
import wits.core.uplink.sim.plantree.MissionStatePlanTreeNode;
import wits.core.uplink.sim.plantree.PlanPlanTreeNode;
import wits.core.uplink.sim.plantree.PlanTreeNode;
import wits.core.uplink.sim.plantree.PlanTreeNodeOwner;
import wits.core.uplink.wuml.gen.Features;
import wits.core.uplink.wuml.gen.Observations;
import wits.core.uplink.wuml.gen.Plan;

public class JPlan extends Plan implements PlanTreeNodeOwner, DOOwner
{
    private final static String cvsid =
        "$Id: JPlan.java,v 1.7 2003/11/22 21:42:01 jdoe Exp $";

    /**
     * Name given to the root dependent object that setupDOGraph makes on the plan node.
     */
    public final static String SIMULATION_ROOT_DO_NAME = "__simulation_root";

    private PlanPlanTreeNode planNode = null;
    private MissionStatePlanTreeNode initialStateNode = null;
    /**
     * A non-null value replaces the stored features in getFeatures; setting null restores them.
     */
    private JFeatures temporaryFeatures = null;

    // OWNER METHODS

    public PlanTreeNode setupPlanTree (PlanTreeNode initialStateNode, PlanTreeNode prev)
    {
        // validate parameters
        if (! (initialStateNode instanceof MissionStatePlanTreeNode))
        {
            throw new IllegalArgumentException ("initialStateNode is not a MissionStatePlanTreeNode");
        }
        // Plans take no previous sibling, so any non-null prev is rejected.
        if (prev != null)
        {
            throw new IllegalArgumentException ("prev must be null");
        }

        // check state
        if (this.planNode != null)
        {
            // A second setup without destroyPlanTree in between is refused, so an existing plan
            // node is never silently replaced.
            throw new IllegalStateException ("plan tree already exists");
        }

        // create the plan node
        this.planNode = new PlanPlanTreeNode (this);

        // create the plan's DO graph
        this.setupDOGraph ();

        // remember the initial state
        this.initialStateNode = (MissionStatePlanTreeNode) initialStateNode;

        // setup our children plan trees
        JObservations observations = (JObservations) this.getObservations ();
        if (observations != null)
        {
            // Runs only after planNode and initialStateNode are stored, because both nodes are
            // handed on to the observations child for inserting its own node.
            observations.setupPlanTree (this.planNode, initialStateNode);
        }

        return this.planNode;
    }

    /**
     * The DO graph is destroyed first because destroyDOGraph finds the graph through planNode and
     * returns early once planNode is null; clearing planNode first would leave the graph
     * undestroyed.
     */
    public void destroyPlanTree ()
    {
        // destroy this plan's DO graph
        this.destroyDOGraph ();

        // destroy plan node and initial state
        this.planNode = null;
        this.initialStateNode = null;

        // destroy our children plan trees
        JObservations observations = (JObservations) this.getObservations ();
        if (observations != null)
        {
            observations.destroyPlanTree ();
        }
    }

    private DependentObject simulationRootDO = null;

    public DependentObject setupDOGraph ()
    {
        // Needs planNode already set, which setupPlanTree ensures by creating it just before this
        // call; with no tree this throws NullPointerException.
        this.simulationRootDO = this.planNode.makeDO (SIMULATION_ROOT_DO_NAME, null, this);

        return this.simulationRootDO;
    }

    public void destroyDOGraph ()
    {
        this.simulationRootDO = null;

        if (this.planNode == null)
        {
            return;
        }

        DOGraph doGraph = this.planNode.getDOGraph ();
        if (doGraph != null)
        {
            doGraph.destroy ();
        }
    }

    // Plan METHODS

    public void setTemporaryFeatures (JFeatures temporaryFeatures)
    {
        this.temporaryFeatures = temporaryFeatures;
    }

    // JPlan METHODS

    public void setObservations (Observations observations)
    {
        // remember the observations being replaced
        Observations previousObservations = this.getObservations ();

        // hand off to parent
        super.setObservations (observations);

        // maintain plan tree
        if (this.planNode != null)
        {
            // have the old observations destroy their tree
            {
                // Both old and new observations are cast to JObservations, so whenever a tree
                // exists they must be of that type.
                JObservations oldObservations = (JObservations) previousObservations;
                if (oldObservations != null)
                {
                    PlanTreeNode oldObservationsPlanTreeNode = oldObservations.getPlanTreeNode ();
                    Trace.assertTrue (oldObservationsPlanTreeNode != null);
                    // Excise detaches the old observations subtree from the plan node but leaves
                    // the subtree intact, so that object can later be reinserted through insert.
                    oldObservationsPlanTreeNode.excise ();
                }
            }

            // have the new observations attach to the tree
            {
                Trace.assertTrue (this.initialStateNode != null);
                if (observations != null)
                {
                    JObservations newObservations = (JObservations) observations;
                    PlanTreeNode newObservationsPlanTreeNode = newObservations.getPlanTreeNode ();
                    // A fresh observations object builds a new subtree; one that already owns a
                    // subtree is reinserted instead, since setupPlanTree would throw
                    // IllegalStateException for an existing tree.
                    if (newObservationsPlanTreeNode == null)
                    {
                        newObservations.setupPlanTree (this.planNode,
                                                       this.initialStateNode);
                    }
                    else
                    {
                        newObservationsPlanTreeNode.insert (this.planNode,
                                                            this.initialStateNode);
                    }
                }
            }
        }
    }

    // DOOwner METHODS

    public DependentObject getSimulationRootDO ()
    {
        return this.simulationRootDO;
    }

    public DependentObject getDO ()
    {
        return this.getSimulationRootDO ();
    }

    public JWUML getJWUML ()
    {
        // Throws ClassCastException if the plan's parent content is not a JWUML.
        return (JWUML) this.getParentContent ();
    }
    
    // GENERIC METHODS

    public Features getFeatures ()
    {
        return (this.temporaryFeatures != null)
            ? this.temporaryFeatures
            : super.getFeatures ();
    }

    // METHODS

    public JFeatures getTemporaryFeatures ()
    {
        return this.temporaryFeatures;
    }

    // PlanTreeNodeOwner METHODS

    public PlanTreeNode getPlanTreeNode ()
    {
        return this.planNode;
    }

} // JPlan
