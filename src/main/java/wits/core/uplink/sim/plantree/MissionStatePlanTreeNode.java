package wits.core.uplink.sim.plantree;

import java.util.Collection;
import java.util.Iterator;

import wits.core.common.content.Content;
import wits.core.common.debug.Trace;
import wits.core.common.state.JMissionState;
import wits.core.common.state.MissionStateElement;
import wits.core.common.state.MissionStateRepository;
import wits.core.uplink.sim.ActivitySimulator;
import wits.core.uplink.sim.dobj.DOOwner;
import wits.core.uplink.sim.dobj.Dependency;
import wits.core.uplink.sim.dobj.DependentObject;
import wits.core.uplink.wuml.ext.JArg;

/**
 * This <code>PlanTreeNode</code> implementation represents a {@link
 * wits.core.common.state.JMissionState MissionState} object.
 */
public class MissionStatePlanTreeNode extends PlanTreeNode {

    private static final String cvsid = 
        "$Id: MissionStatePlanTreeNode.java,v 1.9 2003/11/22 21:42:00 jdoe Exp $";

    //
    // Constructors
    //
    public MissionStatePlanTreeNode(JMissionState missionState) {
        // Nodes built this way are never the initial mission state node.
        this(missionState, false);
    }

    public MissionStatePlanTreeNode(JMissionState missionState, 
                                    boolean initialMissionStateNode) {
        if (missionState == null) {
            throw new IllegalArgumentException("null missionState");
        }

        this.missionState = missionState;
        // The initial flag is fixed here. It blocks insert() and setting a non-null neighbor.
        this.initialMissionStateNode = initialMissionStateNode;

        // NORTH is the previous sibling, SOUTH the next one.
        missionStateSibling[NORTH] = null;
        missionStateSibling[SOUTH] = null;
    }

    //
    // Dep methods
    //

    protected int getDeps(int flags, Collection depColl) {
        if ((flags & (2 | 1)) == 0) {
            // No deps requested.
            return 0;
        }

        int ndeps = 0;

        //
        // Illustrator dep
        //
        if ((flags & 2) != 0) {
            // A mission state node's parent must be an activity node whenever bit 2 is requested.
            Trace.assertTrue(parent instanceof ActivityPlanTreeNode);
            DependentObject actDO = 
                ((ActivityPlanTreeNode) parent).getActivity().getActivitySimulator().getDO();
            Trace.assertTrue(actDO != null);
            DependentObject msDO = 
                missionState.getMissionStateIllustrator().getDO();
            // Counts the illustrator link only if addDeps already made it.
            if (actDO.hasDependent(msDO)) {
                if (depColl != null) {
                    depColl.add(new Dependency(msDO, actDO));
                }
                // For now, we say this is a causal dep.
                ++ndeps;
            }
        }

        for (Iterator i = missionState.missionStateElementIterator(); i.hasNext();) {
            MissionStateElement el = (MissionStateElement) i.next();
            DependentObject elDO = el.getDO();
            Trace.assertTrue(elDO != null);
            for (Iterator j = elDO.getContributorMap().values().iterator();
                    j.hasNext();) {
                DependentObject contribDO = (DependentObject) j.next();
                DOOwner owner = contribDO.getOwner();

                // Inter-element dep on the previous mission state
                if (((flags & 1) != 0) &&
                        (owner instanceof MissionStateElement) &&
                        (missionStateSibling[NORTH] != null) &&
                        ((MissionStateElement) owner).getMissionState() ==
                        missionStateSibling[NORTH].getMissionState()) {
                    // Reached only when a previous sibling exists. Element contributors from any
                    // other state, including the next one, are not counted.
                    ++ndeps;
                    if (depColl != null) {
                        depColl.add(new Dependency(elDO, contribDO));
                    }
                }

                // Activity and argument contributors
                if (((flags & 2) != 0) &&
                        ((owner instanceof ActivitySimulator) ||
                         (owner instanceof JArg))) {
                    ++ndeps;
                    if (depColl != null) {
                        depColl.add(new Dependency(elDO, contribDO));
                    }
                }
            }
        }

        return ndeps;
    }

    protected int addDeps(int flags, Collection depColl) {
        if ((flags & (2 | 1)) == 0) {
            // No deps requested.
            return 0;
        }

        // Asserted for either flag, although actDO is only used under bit 2.
        Trace.assertTrue(parent instanceof ActivityPlanTreeNode);
        DependentObject actDO = 
            ((ActivityPlanTreeNode) parent).getActivity().getActivitySimulator().getDO();
        Trace.assertTrue(actDO != null);
        int ndeps = 0;

        //
        // Illustrator dep
        //
        if ((flags & 2) != 0) {
            DependentObject msDO = 
                missionState.getMissionStateIllustrator().getDO();
            actDO.addDependent(msDO);
            if (depColl != null) {
                depColl.add(new Dependency(msDO, actDO));
            }

            // For now, we say this is a causal dep.
            ++ndeps;
        }

        for (Iterator i = missionState.missionStateElementIterator(); i.hasNext();) {
            MissionStateElement el = (MissionStateElement) i.next();
            DependentObject elDO = el.getDO();
            Trace.assertTrue(elDO != null);

            // Mission state element deps on the activity
            if ((flags & 2) != 0) {
                // Every element DO of the state becomes a dependent of the activity DO.
                actDO.addDependent(elDO);
                ++ndeps;
                if (depColl != null) {
                    depColl.add(new Dependency(elDO, actDO));
                }
            }
            // Each element adds its own outside dependencies for the given flags, whether or not
            // bit 2 is set.
            ndeps += el.addExternalDependencies(flags, depColl);
        }

        return ndeps;
    }


    //
    // MissionStatePlanTreeNode methods
    //

    public Iterator missionStateNodeIterator() {
        // Visits this node and then its next siblings through index 0. Earlier states are not
        // visited.
        return new MissionStateNodeIterator();
    }

    private class MissionStateNodeIterator implements Iterator {

        protected MissionStatePlanTreeNode nextNode;

        MissionStateNodeIterator() {
            nextNode = MissionStatePlanTreeNode.this;
        }

        public boolean hasNext() {
            return (nextNode != null);
        }

        public Object next() {
            MissionStatePlanTreeNode currentNode = nextNode;
            // Set nextNode to the next mission state sibling
            nextNode = nextNode.missionStateSibling[SOUTH];
            return currentNode;
        }

        public void remove() {
            throw new UnsupportedOperationException("unsupported");
        }
    }

    public Iterator missionStateIterator() {
        return new MissionStateNodeIterator() {
            public Object next() {
                // Same walk, but yields each node's JMissionState.
                return ((MissionStatePlanTreeNode) super.next()).missionState;
            }
        };
    }

    //
    // PlanTreeNode methods
    //

    public void insert(PlanTreeNode child, PlanTreeNode sibling) {
        // If initial node, then cannot add elements to it.
        if (initialMissionStateNode) {
            // The initial mission state node takes no children.
            throw new IllegalStateException(
                "can't insert() the initial MS");
        }
        super.insert(child, sibling);
    }

    void setMissionStateSibling(int where, MissionStatePlanTreeNode neighbor) {
        // where indexes missionStateSibling: SOUTH is the next sibling and NORTH the previous one.
        checkWhere(where);

        // If initial node, then cannot set a neighbor.
        if (initialMissionStateNode && neighbor != null) {
            // Only setting a neighbor is refused. Passing null to the initial node is allowed.
            throw new IllegalStateException(
                "can't setMissionStateSibling() on the initial MS");
        }

        // If we are connecting to a non-null neighbor who is an initial MS node,
        // then we will tell the root plan node that we are the proper initial MS node.
        if (neighbor != null && neighbor.isInitialMissionStateNode()) {
            // An initial node can only be linked as a previous sibling, at NORTH. This node then
            // becomes the root's initial sim state node.
            Trace.assertTrue(where == NORTH);
            ((PlanPlanTreeNode) getRoot()).setInitialSimStateNode(this);

        // Alternatively, if we are disconnecting from an initial node, then we will
        // tell the root that the next node is the new initial MS node.
        } else if (neighbor == null && where == NORTH && 
                missionStateSibling[NORTH] != null &&
                missionStateSibling[NORTH].isInitialMissionStateNode()) {
            ((PlanPlanTreeNode) getRoot()).setInitialSimStateNode(
                missionStateSibling[SOUTH]);
        }
        // Stored last, so the branch above still sees the old previous sibling. That lets it hand
        // the initial role to this node's next sibling, which may be null.
        missionStateSibling[where] = neighbor;
    }

    public void deactivateMissionState() {
        MissionStateRepository repository = 
            MissionStateRepository.getInstance();
        // Clears the repository's active state only when it is this node's state. Any other active
        // state is left alone.
        if (missionState == repository.getActiveMissionState()) {
            repository.setActiveMissionState(null);
        }
    }

    public boolean isInitialMissionStateNode() {
        return initialMissionStateNode;
    }

    public MissionStatePlanTreeNode getMissionStateSibling(int where) {
        checkWhere(where);
        return missionStateSibling[where];
    }

    public MissionStatePlanTreeNode getPrevMissionStateSibling() {
        return missionStateSibling[NORTH];
    }

    public MissionStatePlanTreeNode getNextMissionStateSibling() {
        return missionStateSibling[SOUTH];
    }

    public JMissionState getMissionState() {
        return missionState;
    }

    public Content getCorrespondingContent() {
        return getMissionState();
    }

    //
    // Protected instance data
    //
    protected JMissionState missionState;
    protected boolean initialMissionStateNode;
    protected MissionStatePlanTreeNode[] missionStateSibling = 
        new MissionStatePlanTreeNode[2];
}
