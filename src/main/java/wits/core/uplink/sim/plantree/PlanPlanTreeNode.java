/*
 * Plan tree node wrapping a non-null JPlan, which it reports as its corresponding Content. It
 * starts out owning a DOGraph of its own, while base nodes are given their parent's graph when
 * inserted. When it deactivates mission states, it also deactivates the mission state node just
 * north of its first child.
 */
package wits.core.uplink.sim.plantree;

import wits.core.common.content.Content;
import wits.core.uplink.sim.dobj.DOGraph;
import wits.core.uplink.wuml.ext.JPlan;

public class PlanPlanTreeNode extends PlanTreeNode
{
    private static final String cvsid = "$Id: PlanPlanTreeNode.java,v 1.5 2003/07/06 08:34:11 devuser Exp $";

    public PlanPlanTreeNode(JPlan plan)
    {
        super();

        if (plan == null)
            throw new IllegalArgumentException( "null plan" );

        this.plan = plan;

        // this guy owns his own DOGraph by default
        setDOGraph(new DOGraph(false));
    }

    public void deactivateMissionStates()
    {
        super.deactivateMissionStates();

        // also deactivate the mission state node just north of the
        // observations node
        ObservationsPlanTreeNode obsNode =
            (ObservationsPlanTreeNode)getFirstChild();

        if (obsNode != null)
        {
            MissionStatePlanTreeNode initialSimStateNode =
                (MissionStatePlanTreeNode)obsNode.getPrevSibling();

            if (initialSimStateNode != null)
                initialSimStateNode.deactivateMissionState();
        }
    }

    /**
     * Package-private, so only code in this package can record the initial sim state node; until
     * then the getter returns null.
     */
    void setInitialSimStateNode(MissionStatePlanTreeNode initialSimStateNode)
    {
        this.initialSimStateNode = initialSimStateNode;
    }

    public MissionStatePlanTreeNode getInitialSimStateNode()
    {
        return initialSimStateNode;
    }

    public JPlan getPlan()
    {
        return plan;
    }

    public Content getCorrespondingContent()
    {
        return getPlan();
    }

    private MissionStatePlanTreeNode initialSimStateNode = null;
    private JPlan plan;
}
