package wits.core.common.state;

import java.util.Collection;

import wits.core.uplink.sim.dobj.DOOwner;
import wits.core.uplink.sim.dobj.DOValueComputor;
import wits.core.uplink.sim.dobj.DependentObject;
import wits.core.uplink.sim.plantree.IllustrationPlanTreeNode;
import wits.core.uplink.sim.plantree.MissionStatePlanTreeNode;
import wits.core.uplink.sim.plantree.PlanTreeNode;
import wits.core.uplink.sim.plantree.PlanTreeNodeOwner;

/**
 * A graphic interpretation of a Mission State.
 */

abstract public class Illustration
    implements PlanTreeNodeOwner, DOOwner {

    public Illustration(JMissionState missionState, String name) {
        // Both the mission state and the name are required; the name is later used as the DO name.
        if (missionState == null || name == null)
            throw new IllegalArgumentException("null arg");
        this.missionState = missionState;
        this.name = name;
    }

    /**
     * Verifies that the two arguments are a {@link MissionStatePlanTreeNode}
     * and (if non-null) an {@link IllustrationPlanTreeNode}, creates this
     * illustration's plan tree node and DO graph, and inserts the node into
     * the plan tree unless the mission state node is the initial one.
     * @see PlanTreeNodeOwner#setupPlanTree
     */
    public PlanTreeNode setupPlanTree(PlanTreeNode missionStateNode,
                                      PlanTreeNode illustrationNode) {
        // illustrationNode may be null. It is passed unchanged to insert as the position argument.
        if (!(missionStateNode instanceof MissionStatePlanTreeNode)) {
            throw new
                IllegalArgumentException("missionStateNode is not a MissionStatePlanTreeNode");
        }
        if (illustrationNode != null) {
            if (!(illustrationNode instanceof IllustrationPlanTreeNode)) {
                throw new
                    IllegalArgumentException("illustrationNode is not an IllustrationPlanTreeNode");
            }
        }
        // Only one plan tree may exist at a time; destroyPlanTree must run before this can be
        // called again.
        if (this.illustrationNode != null)
            throw new IllegalStateException("plan tree already exists");
        // The node must exist before setupDOGraph, which creates the DO through
        // illustrationNode.makeDO.
        this.illustrationNode = new IllustrationPlanTreeNode(this);

        setupDOGraph();

        // For the initial mission state node, the illustration node and DO are still created, but
        // the node is not inserted into the plan tree.
        if (!((MissionStatePlanTreeNode)missionStateNode).isInitialMissionStateNode())
            this.illustrationNode.insert(missionStateNode, illustrationNode);

        return this.illustrationNode;
    }

    /**
     * Both references are cleared so that setupPlanTree and setupDOGraph will accept a new setup.
     */
    public void destroyPlanTree() {
        illustrationNode = null;
        destroyDOGraph();
    }

    /**
     * This method creates the DO graph associated with this Illustration.
     * @return the DO which was created
     * @throws IllegalArgumentException if a DO graph already exists
     */
    public DependentObject setupDOGraph() {
        // Only one DO per illustration; it must be dropped with destroyDOGraph before a new one is
        // made.
        if (illustrationDO != null)
            throw new IllegalArgumentException("DO graph exists");
        illustrationDO = illustrationNode.makeDO(name,
                                                 makeDOValueComputor(),
                                                 this);
        return illustrationDO;
    }

    /** Drops the reference to this Illustration's DO. */
    public void destroyDOGraph() {
        // Dependents registered on driver DOs by addExternalDependencies are not removed here.
        illustrationDO = null;
    }

    /** Returns the name. */
    public String getName() {
        return name;
    }

    //====================================================================
    // Subclass configuration methods
    //====================================================================

    /**
     * Makes the DO value computor.
     * @return a DO value computor for this Illustration
     */
    abstract protected DOValueComputor makeDOValueComputor();

    /**
     * This method must add this illustration (as a dependent) to the
     * appropriate MSEs' DOs; it adds a Dependency instance to a given
     * Collection for each of these additions.
     * @param deps a Collection to which should be added a Dependency instance
     * for each dependency that is added; null is allowed
     * @return the number of new dependencies added (may be 0)
     */
    abstract public int addExternalDependencies(Collection deps);

    /**
     * Implements {@link PlanTreeNodeOwner#doGraphChanged} by doing nothing.
     * Subclasses may override as appropriate.
     */
    public void doGraphChanged() {
    }

    /**
     * Tells this illustration to display itself using a given illustration mode.
     * @param internalIllumMode the illustration mode
     */
    abstract public void setIllustrationMode(int internalIllumMode);

    //====================================================================
    // Getters
    //====================================================================

    /** Gets the corresponding plan tree node. */
    public PlanTreeNode getPlanTreeNode() {
        return illustrationNode;
    }

    /**
     * Gives access to the Illustration's DO.
     */
    public DependentObject getDO() {
        return illustrationDO;
    }

    /** Gets the logical mission state. */
    public JMissionState getMissionState() {
        return missionState;
    }

    //====================================================================
    // Instance data
    //====================================================================

    /** The plan tree node for this illustration. */
    protected IllustrationPlanTreeNode illustrationNode = null;

    /** The DO corresponding to the Illustration. */
    protected DependentObject illustrationDO = null;

    /** This Illustration's logical mission state. */
    protected JMissionState missionState;

    /** An informal name for this Illustration. */
    protected String name;

    private final static String cvsid =
        "$Id: Illustration.java,v 1.3 2003/11/22 21:41:59 devtwo Exp $";

}
