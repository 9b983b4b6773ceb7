/*
 * Lets an object build, destroy and expose its own plan tree node.
 */
package wits.core.uplink.sim.plantree;

public interface PlanTreeNodeOwner
{
    public PlanTreeNode setupPlanTree(PlanTreeNode prevNode, PlanTreeNode parentNode);

    public void destroyPlanTree();

    public PlanTreeNode getPlanTreeNode();
}
