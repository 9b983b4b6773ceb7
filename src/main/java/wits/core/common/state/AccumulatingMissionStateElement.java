package wits.core.common.state;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

import wits.core.uplink.sim.SimulationScalar;
import wits.core.uplink.sim.dobj.DOValueComputor;
import wits.core.uplink.sim.dobj.DependentObject;
import wits.core.uplink.sim.plantree.MissionStatePlanTreeNode;

/**
 * A running total.  Its value in a mission state is its value in the
 * previous mission state plus this state's contribution: the value of the
 * source element of the same state when one is named, else the value the
 * simulation advice computes for this element (the resource an activity
 * uses).  In the initial mission state it keeps its loaded value.
 */
public class AccumulatingMissionStateElement extends MissionStateElement {

    private static final String cvsid =
        "$Id: AccumulatingMissionStateElement.java,v 1.1 2004/01/01 00:00:00 Exp $";

    /**
     * The element of the same mission state whose value is added, or null if
     * the advice gives the contribution.
     */
    protected String sourceMSEName;

    /**
     * The running total of the element of the given name, named "__total_"
     * and that name (the settings the plan's charts and gauge read).
     */
    public AccumulatingMissionStateElement (
        JMissionState missionState,
        String name)
    {
        this (missionState, "__total_" + name, name);
    }

    public AccumulatingMissionStateElement (
        JMissionState missionState,
        String name,
        String sourceMSEName)
    {
        super (missionState, name);
        this.sourceMSEName = sourceMSEName;
    }

    /**
     * Past the initial mission state the value is always the running total,
     * whatever advice is given.
     */
    public DependentObject setupDOGraph () {
        if (missionState.isInitialMissionState ())
            return super.setupDOGraph ();
        if (mseDO != null)
            throw new IllegalArgumentException ("DO graph exists");
        mseDO = missionState.getPlanTreeNode ().makeDO (name, new AccumulatingDOValueComputor (), this);
        return mseDO;
    }

    /**
     * Keeps the advice, which gives the contribution; the total stays the
     * computed value.
     */
    public void setSimulationAdvice (Advice advice) {
        if (advice == null)
            throw new IllegalArgumentException ("null advice");
        this.advice = advice;
    }

    /**
     * Adds the source element of this state as a contributor.
     */
    public void addInternalDependencies () {
        super.addInternalDependencies ();
        if (sourceMSEName != null && !missionState.isInitialMissionState ())
            addMSEDeps (Collections.singletonList (sourceMSEName), null,
                (MissionStatePlanTreeNode) missionState.getPlanTreeNode ());
    }

    /**
     * Adds the element of the same name in the previous state (direction bit
     * 1) besides the advice's contributors.
     */
    public int addExternalDependencies (int direction, Collection do2body) {
        int count = super.addExternalDependencies (direction, do2body);
        if (missionState.isInitialMissionState () || (direction & 1) == 0)
            return count;
        return count + addPrevMSEDeps (Collections.singletonList (name), do2body,
            (MissionStatePlanTreeNode) missionState.getPlanTreeNode ());
    }

    /**
     * Sets the total: the previous state's value plus the contribution.
     */
    protected class AccumulatingDOValueComputor implements DOValueComputor {

        public boolean recomputeDOValue (DependentObject dObj, boolean force) {
            if (!force) {
                // recompute only when a contributor changed in this cascade
                for (Iterator i = dObj.getContributorMap ().values ().iterator (); i.hasNext (); ) {
                    if (((DependentObject) i.next ()).state == 2)
                        force = true;
                }
                if (!force)
                    return false;
            }
            Object originalValue = getNativeValue ();
            double contribution = 0.0;
            if (sourceMSEName != null) {
                contribution = contributorValue (dObj, sourceMSEName);
            } else if (advice != null && advice.valueComputor != null) {
                // the advice sets this element to the contribution
                advice.valueComputor.recomputeDOValue (dObj, true);
                contribution = ((Number) getNativeValue ()).doubleValue ();
            }
            Double total = new Double (contributorValue (dObj, name) + contribution);
            setNativeValue (total);
            return !total.equals (originalValue);
        }

        /**
         * @return the value of the named contributor, 0 if there is none
         */
        private double contributorValue (DependentObject dObj, String contributorName) {
            DependentObject contributor = dObj.getContributor (contributorName);
            if (contributor == null)
                return 0.0;
            Object value = ((SimulationScalar) contributor.getOwner ()).getNativeValue ();
            return (value instanceof Number) ? ((Number) value).doubleValue () : 0.0;
        }
    }
}
