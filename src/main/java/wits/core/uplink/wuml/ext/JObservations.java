package wits.core.uplink.wuml.ext;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import wits.core.common.debug.Trace;
import wits.core.uplink.sim.plantree.MissionStatePlanTreeNode;
import wits.core.uplink.sim.plantree.ObservationsPlanTreeNode;
import wits.core.uplink.sim.plantree.PlanPlanTreeNode;
import wits.core.uplink.sim.plantree.PlanTreeNode;
import wits.core.uplink.sim.plantree.PlanTreeNodeOwner;
import wits.core.uplink.wuml.gen.Observation;
import wits.core.uplink.wuml.gen.Observations;

/**
 * Keeps an ObservationsPlanTreeNode in step with the observation list. Before setupPlanTree and
 * after destroyPlanTree there is no node, and the list mutators change only the model. While the
 * node exists, every mutator also mirrors its change into the plan tree.
 */
public class JObservations extends Observations implements PlanTreeNodeOwner
{
    private final static String cvsid =
        "$Id: JObservations.java,v 1.9 2003/11/22 21:42:01 jdoe Exp $";

    /**
     * Built during class initialization and holds only the ObservationsView class. The cache field
     * it fills has no initializer of its own, so the value assigned here is not reset later in
     * class initialization.
     */
    public final static List JOBSERVATIONS_VIEW_TYPES = Collections.unmodifiableList (
            Arrays.asList (
                new Class[] {
                    (JObservations.observationsViewClass == null)
                        ? (JObservations.observationsViewClass = loadClass ("wits.core.uplink.view.ObservationsView"))
                        : JObservations.observationsViewClass
                }
            )
        );

    /**
     * Null until setupPlanTree and again after destroyPlanTree. Every mutator checks it to decide
     * whether the tree needs updating.
     */
    private ObservationsPlanTreeNode observationsNode = null;

    // JObservations METHODS

    public PlanTreeNode setupPlanTree (PlanTreeNode planNode,
                                       PlanTreeNode initialStateNode)
    {
        // validate parameters
        if (! (planNode instanceof PlanPlanTreeNode))
        {
            throw new IllegalArgumentException ("planNode is not a PlanPlanTreeNode");
        }
        if (! (initialStateNode instanceof MissionStatePlanTreeNode))
        {
            throw new IllegalArgumentException ("initialStateNode is not a MissionStatePlanTreeNode");
        }

        // check state
        if (this.observationsNode != null)
        {
            // Only one tree can exist at a time. A second setup without destroyPlanTree fails here
            // before anything is changed.
            throw new IllegalStateException ("plan tree already exists");
        }

        // create new observation node, attach to planNode
        this.observationsNode = new ObservationsPlanTreeNode (this);
        // This node is attached under planNode before the children are built, so the children have
        // a parent to insert into. initialStateNode is passed as the insert's second argument, the
        // previous node.
        this.observationsNode.insert (planNode, initialStateNode);

        // create child observation plan trees
        PlanTreeNode prevNode = null;
        // Children are chained in list order. Each setupPlanTree result becomes the previous node
        // of the next child. For A, B, C: A follows null, B follows A's node, and C follows B's
        // node.
        for (Enumeration enumeration = this.enumerateObservation ();
             enumeration.hasMoreElements ();)
        {
            // Every element must be a JObservation, or this cast throws ClassCastException.
            JObservation nextObservation = (JObservation) enumeration.nextElement ();

            prevNode = nextObservation.setupPlanTree (this.observationsNode,
                                                      prevNode);
        }

        // return new observations plan tree node
        return this.observationsNode;
    }

    /**
     * Clearing the node first means later mutators stop touching the tree. Nothing is excised
     * here; each child is asked to drop its own tree.
     */
    public void destroyPlanTree ()
    {
        // destroy this observation node
        this.observationsNode = null;

        // destroy child observation nodes
        for (Enumeration enumeration = this.enumerateObservation ();
             enumeration.hasMoreElements ();)
        {
            ((JObservation) enumeration.nextElement ()).destroyPlanTree ();
        }
    }

    public void addObservation (Observation observation)
    {
        // Appending means inserting at index equal to the current count.
        this.addObservation (this.getObservationCount (), observation);
    }

    public void addObservation (int index, Observation observation)
    {
        // validate parameters
        if (observation == null)
        {
            // Null is rejected before the model changes, so the model and the tree stay aligned.
            throw new IllegalArgumentException ("null observation");
        }

        // update model
        super.addObservation (index, observation);

        // maintain plan tree
        if (this.observationsNode != null)
        {
            // determine previous sibling
            PlanTreeNode prevNode = null;
            // Index 0 makes the new observation the first child, with no previous sibling. After
            // the insertion, index - 1 is the element just before the new one.
            if (index > 0)
            {
                JObservation prevObservation = (JObservation) this.getObservation (index - 1);
                Trace.assertTrue (prevObservation != null);
                prevNode = prevObservation.getPlanTreeNode ();
            }

            // have the observation attach to which ever node is appropriate
            JObservation newObservation = (JObservation) observation;
            // An observation that already owns a subtree has it reattached, not rebuilt. Calling
            // setupPlanTree on it would throw IllegalStateException.
            PlanTreeNode childNode = newObservation.getPlanTreeNode ();
            if (childNode == null)
            {
                // the new observation not been placed in a plan tree yet; attach
                // this observation in the plan tree
                newObservation.setupPlanTree (this.observationsNode,
                                                   prevNode);
            }
            else
            {
                // the new observation has been placed in a plan tree already;
                // attach the observation's plan tree to the observations' plan tree
                childNode.insert (this.observationsNode, prevNode);
            }
        }
    }

    public boolean removeObservation (Observation observation)
    {                
        // validate parameters
        if (observation == null)
        {
            throw new IllegalArgumentException ("null observation");
        }
        
        // maintain plan tree
        if (this.observationsNode != null)
        {
            // The tree is updated before the model. The argument must be a JObservation.
            PlanTreeNode planTreeNode =
                ((JObservation) observation).getPlanTreeNode ();
            Trace.assertTrue (planTreeNode != null);
            // Only a subtree hanging under this node is excised. One under another parent is left
            // where it is.
            if (this.observationsNode == planTreeNode.getParent ())
            {
                // the observation's plan tree's parent node is our node;
                // simply excise the plan tree from its parent node (leave
                // the plan tree intact)
                planTreeNode.excise ();
            }
        }
        
        // update model
        return super.removeObservation (observation);
    }
    
    public void setObservation (int index, Observation observation)
    {
        // validate parameters
        if (observation == null)
        {
            throw new IllegalArgumentException ("null observation");
        }

        // keep old observation
        JObservation oldObservation = (JObservation) this.getObservation (index);
        // The old observation is read before super.setObservation, because afterwards the index
        // yields the new one.
        Trace.assertTrue (oldObservation != null);

        // update the model
        super.setObservation (index, observation);

        // maintain plan tree
        if (this.observationsNode != null)
        {
            // have the old observation destroy which ever node is appropriate
            {
                PlanTreeNode planTreeNode = oldObservation.getPlanTreeNode ();
                Trace.assertTrue (planTreeNode != null);
                // The previous sibling is read before excision so the replacement goes into the
                // same slot.
                PlanTreeNode oldPrevSibling = planTreeNode.getPrevSibling ();
                // The old subtree is detached but not destroyed, so it stays with the old
                // observation.
                planTreeNode.excise ();
            
                // have the new observation attach to which ever node is appropriate
                JObservation newObservation = (JObservation) observation;
                PlanTreeNode newPlanTreeNode = newObservation.getPlanTreeNode ();
                if (newPlanTreeNode == null)
                {
                    // the new observation has not been placed in a plan tree yet; attach this
                    // observation in the plan tree
                    newObservation.setupPlanTree (this.observationsNode,
                                                  oldPrevSibling);
                }
                else
                {
                    // the new observation has been placed in a plan tree already; attach the
                    // observation's plan tree to the observations' plan tree
                    newPlanTreeNode.insert (this.observationsNode,
                                            oldPrevSibling);
                }
            }
        }
    }

    public void setObservation (Observation [] observationArray)
    {
        // validate parameters
        if (observationArray == null)
        {
            throw new IllegalArgumentException ("null observationArray");
        }

        // update the model
        super.setObservation (observationArray);

        // maintain plan tree
        if (this.observationsNode != null)
        {
            // destroy the old plan hierarchies
            for (PlanTreeNode oldChildNode = this.observationsNode.getFirstChild ();
                 oldChildNode != null;
                 oldChildNode = oldChildNode.getNextSibling ())
            {
                // The existing child nodes are detached before the new array is attached.
                oldChildNode.excise ();
            }

            // create the new plan hierarchies
            PlanTreeNode prevPlanNode = null;
            // Nodes are attached in array order. The first follows null, and each later one
            // follows the node of the element before it.
            for (int i = 0; i < observationArray.length; i++)
            {
                JObservation newObservation =
                    (JObservation) observationArray [i];

                if (newObservation == null)
                {
                    throw new IllegalArgumentException ("null observation");
                }

                PlanTreeNode childNode = newObservation.getPlanTreeNode ();
                if (childNode == null)
                {
                    // the new observation has not been placed in a plan tree yet; attach this
                    // observation in the plan tree
                    prevPlanNode = newObservation.setupPlanTree (this.observationsNode,
                                                                 prevPlanNode);
                }
                else
                {
                    // the new observation has been placed in a plan tree already; attach the
                    // observation's plan tree to the observations' plan tree
                    childNode.insert (this.observationsNode,
                                      prevPlanNode);
                    // A reused subtree becomes the previous node for the next element, just as the
                    // setupPlanTree result does in the other branch.
                    prevPlanNode = childNode;
                }
            }
        }
    }

    public void clearObservation ()
    {
        // maintain plan tree
        if (this.observationsNode != null)
        {
            for (PlanTreeNode oldChildNode = this.observationsNode.getFirstChild ();
                 oldChildNode != null;
                 oldChildNode = oldChildNode.getNextSibling ())
            {
                // The tree is detached before the model is emptied, while the children can still
                // be reached.
                oldChildNode.excise ();
            }
        }

        // empty the model
        super.clearObservation ();
    }

    // PlanTreeNodeOwner METHODS

    public PlanTreeNode getPlanTreeNode ()
    {
        return this.observationsNode;
    }

    // OWNER METHODS

    public Collection getCompatibleViewTypes ()
    {
        // Every instance returns the same unmodifiable list.
        return JOBSERVATIONS_VIEW_TYPES;
    }

    // GENERIC METHODS

    static Class observationsViewClass;

    /**
     * The class is loaded on the first call and cached for later calls.
     */
    public Class getDefaultViewType ()
    {
        return (observationsViewClass == null)
            ? (observationsViewClass = loadClass ("wits.core.uplink.view.ObservationsView"))
            : observationsViewClass;
    }

    /**
     * Turns the checked ClassNotFoundException into an Error, so this can be called inside static
     * field initializers without a try block.
     */
    static Class loadClass (String s)
    {
        try
        {
            return Class.forName (s);
        }
        catch (ClassNotFoundException ex)
        {
            throw new NoClassDefFoundError (ex.getMessage ());
        }
    }

} // JObservations
