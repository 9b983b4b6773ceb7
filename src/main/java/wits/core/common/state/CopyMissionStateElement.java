/*
 * Defines a mission-state element that carries its value over from the element of the same name in
 * the previous mission state. The constructor records that name as the only previous-state
 * contributor. addExternalDependencies links that name unless advice supplies contributors;
 * argument contributors come only from advice.
 */
package wits.core.common.state;

import java.util.Collection;
import java.util.LinkedList;

import wits.core.common.debug.Trace;
import wits.core.uplink.sim.plantree.MissionStatePlanTreeNode;

public class CopyMissionStateElement extends MissionStateElement {

    private static final String cvsid = 
        "$Id: CopyMissionStateElement.java,v 1.2 2003/05/01 19:40:53 rlee Exp $";

    /**
     * Holds just this element's own name after construction.
     */
    protected Collection prevMSEName = new LinkedList ();

    public CopyMissionStateElement (
	JMissionState missionState,
	String name)
    {
        // Values default to Double when no class is given.
        this
            (missionState,
            name,
            Double.class);
    }

    public CopyMissionStateElement (
	JMissionState missionState,
	String name,
	Class valueClass)
    {
	super (missionState, name, valueClass);
        prevMSEName.add (name);
    }

    // direction bit 2 selects argument (west) contributors, bit 1 previous mission state (north) contributors
    public int addExternalDependencies (int direction, Collection do2body) {
        int count = 0;

        Trace.assertTrue (mseDO != null);

        if (missionState.isInitialMissionState ())
            // there are no external contributors
            return 0;

        MissionStatePlanTreeNode planTreeNode = (MissionStatePlanTreeNode)
            missionState.getPlanTreeNode ();

        Trace.assertTrue (planTreeNode != null);

        if (advice != null) { // advice specifies contributors
            if ((direction & 2) != 0 &&
                advice.westContributorNames != null) {
                count += addArgDeps (advice.westContributorNames,
                    do2body, planTreeNode);
            }
            if ((direction & 1) != 0 &&
                advice.northContributorNames != null) {
                count += addPrevMSEDeps (advice.northContributorNames,
                    do2body, planTreeNode);
            }
        }
        else { // contributor is this element's own name
            // Without advice, direction bit 2 is ignored and only bit 1 adds the single
            // previous-state link. Example: direction 2 returns 0.
            if ((direction & 1) != 0) {
                count += addPrevMSEDeps (prevMSEName,
                    do2body, planTreeNode);
            }
        }

        return count;
    }
}
