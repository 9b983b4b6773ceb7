package wits.core.uplink.sim.plantree;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;

import wits.core.common.content.Content;
import wits.core.common.debug.Trace;
import wits.core.common.state.MissionStateElement;
import wits.core.uplink.sim.ActivitySimulator;
import wits.core.uplink.sim.dobj.DOOwner;
import wits.core.uplink.sim.dobj.Dependency;
import wits.core.uplink.sim.dobj.DependentObject;
import wits.core.uplink.wuml.ext.JActivity;
import wits.core.uplink.wuml.ext.JArg;
import wits.core.uplink.wuml.ext.JArgs;

/**
 * This <code>PlanTreeNode</code> represents a {@link
 * wits.core.uplink.wuml.ext.JActivity JActivity} in a causal hierarchy.  An
 * instance of <code>ActivityPlanTreeNode</code> may be either a top-level activity in
 * a plan or an activity in the argument hierarchy of another top-level activity.
 */
public class ActivityPlanTreeNode extends PlanTreeNode {

    private static final String cvsid = 
        "$Id: ActivityPlanTreeNode.java,v 1.7 2003/07/06 08:34:10 jdoe Exp $";

    //
    // Constructors
    //

    public ActivityPlanTreeNode(JActivity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("null activity");
        }
        this.activity = activity;
    }

    //
    // Dep methods
    //

    protected int getDeps(int flags, Collection depColl) {
        // Bit 2 selects part dependencies and activity or argument contributors, and bit 1 selects
        // mission state element contributors. With neither bit set, nothing is counted or
        // collected.
        if ((flags & (2 | 1)) == 0) {
            // No deps requested.
            return 0;
        }

        // getDeps only reports links that already exist through hasDependent, and it never adds
        // dependents. addDeps is what creates them.
        DependentObject doObj = activity.getActivitySimulator().getDO();
        if (isTopLevelActivityNode()) {
            // N.B. top-level nodes have part dependencies on the simulation
            // root DO.

            if ((flags & 2) != 0) {
                // For a top-level node, getRoot() must be the PlanPlanTreeNode, or this cast
                // fails.
                DependentObject rootDO =
                    ((PlanPlanTreeNode) getRoot()).getPlan().getSimulationRootDO();
                // Counted only if addDeps already registered the link, so a top-level node yields
                // 0 or 1. depColl may be null, in which case only the count is returned.
                if (rootDO.hasDependent(doObj)) {
                    if (depColl != null) {
                        depColl.add(new Dependency(doObj, rootDO));
                    }
                    // One part dependency.
                    return 1;
                } else {
                    return 0;
                }
            } else {
                return 0;
            }
        } 

        // It must be the case that this isn't a top-level activity node.
        Trace.assertTrue(!isTopLevelActivityNode());
        int ndeps = 0;

        //
        // Part dep
        //
        Trace.assertTrue(parent instanceof ActivityPlanTreeNode);
        // Because this node is not top-level, its parent is an ActivityPlanTreeNode, so this cast
        // holds.
        DependentObject parentDOObj = 
            ((ActivityPlanTreeNode) parent).getActivity().getActivitySimulator().getDO();
        Trace.assertTrue(parentDOObj != null);
        if ((flags & 2) != 0 && parentDOObj.hasDependent(doObj)) {
            if (depColl != null) {
                depColl.add(new Dependency(doObj, parentDOObj));
            }
            // For now, we say this is a causal dep.
            ++ndeps;
        }

        // If we have no args, then we're done.
        JArgs args = (JArgs) activity.getArgs();
        if (args == null) {
            return ndeps;
        }

        // Arg enhancement deps
        for (Enumeration i = args.enumerateArg(); i.hasMoreElements();) {
            JArg arg = (JArg) i.nextElement();
            DependentObject argDO = arg.getDO();
            Trace.assertTrue(argDO != null);
            // Contributors whose owner is none of MissionStateElement, ActivitySimulator or JArg
            // are not counted.
            for (Iterator j = argDO.getContributorMap().values().iterator(); j.hasNext();) {
                DependentObject contribDO = (DependentObject) j.next();
                DOOwner owner = contribDO.getOwner();

                // Mission state element contributors.
                if (((flags & 1) != 0) &&
                        owner instanceof MissionStateElement) {
                    ++ndeps;
                    if (depColl != null) {
                        depColl.add(new Dependency(argDO, contribDO));
                    }
                }

                // Activity and argument contributors.
                if (((flags & 2) != 0) &&
                        ((owner instanceof ActivitySimulator) || (owner instanceof JArg))) {
                    ++ndeps;
                    if (depColl != null) {
                        depColl.add(new Dependency(argDO, contribDO));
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

        // Unlike getDeps, this registers dependents on the DOs as well as counting and collecting
        // them.
        DependentObject doObj = activity.getActivitySimulator().getDO();
        if (isTopLevelActivityNode()) {
            // N.B. top-level nodes have part dependencies on the simulation
            // root DO.
            if ((flags & 2) != 0) {
                DependentObject rootDO =
                    ((PlanPlanTreeNode) getRoot()).getPlan().getSimulationRootDO();
                // Makes this activity's DO a dependent of the plan's simulation root DO.
                rootDO.addDependent(doObj);
                if (depColl != null) {
                    depColl.add(new Dependency(doObj, rootDO));
                }
                // One part dependency.
                return 1;
            } else {
                return 0;
            }
        } 

        // It must be the case that this isn't a top-level activity node.
        Trace.assertTrue(!isTopLevelActivityNode());
        int ndeps = 0;

        //
        // Part dep
        //
        Trace.assertTrue(parent instanceof ActivityPlanTreeNode);
        DependentObject doParent = 
            ((ActivityPlanTreeNode) parent).getActivity().getActivitySimulator().getDO();
        Trace.assertTrue(doParent != null);
        if ((flags & 2) != 0) {
            doParent.addDependent(doObj);
            if (depColl != null) {
                depColl.add(new Dependency(doObj, doParent));
            }
            // For now, we say this is a causal dep.
            ++ndeps;
        }

        // If we have no args, then we're done.
        JArgs args = (JArgs) activity.getArgs();
        if (args == null) {
            return ndeps;
        }

        // Arg enhancement deps
        for (Enumeration i = args.enumerateArg(); i.hasMoreElements();) {
            JArg arg = (JArg) i.nextElement();
            DependentObject argDO = arg.getDO();
            Trace.assertTrue(argDO != null);

            // Argument value part deps
            if ((flags & 2) != 0) {
                // Argument DOs become dependents of the parent activity's DO, not of this
                // activity's own DO. Each argument adds one under bit 2.
                doParent.addDependent(argDO);
                ++ndeps;
                if (depColl != null) {
                    depColl.add(new Dependency(argDO, doParent));
                }
            }
            // Each argument adds and counts its own contributor dependencies, whereas getDeps
            // finds them by scanning contributors. With bit 2 and two args, this gives 1 + 2 plus
            // whatever the args return.
            ndeps += arg.addExternalDependencies(flags, depColl);
        }

        return ndeps;
    }

    //
    // ActivityPlanTreeNode methods
    //

    public JActivity getActivity() {
        return activity;
    }

    public Content getCorrespondingContent() {
        return getActivity();
    }

    /**
     * Walks up while the parent is an activity node. The cast is valid because the loop stops
     * before any other parent type.
     */
    public ActivityPlanTreeNode getTopLevelActivityNode() {
        ActivityPlanTreeNode atn = this;

        while (atn.parent != null && !atn.isTopLevelActivityNode()) {
            atn = (ActivityPlanTreeNode) atn.parent;
        }

        return atn;
    }

    public boolean isTopLevelActivityNode() {
        // A null parent, or a parent of any other type, makes this node top-level.
        return !(parent instanceof ActivityPlanTreeNode);
    }

    public String toString() {
        return super.toString() + " " + "\"" + activity.getType() + "\"";
    }

    //
    // Private instance data
    //
    private JActivity activity;

}
