/*
 * Plan tree node holding one non-null JObservations, which it returns both as its observations and
 * as its corresponding Content.
 */
package wits.core.uplink.sim.plantree;

import wits.core.common.content.Content;
import wits.core.uplink.wuml.ext.JObservations;

public class ObservationsPlanTreeNode extends PlanTreeNode
{
    private static final String cvsid = "$Id: ObservationsPlanTreeNode.java,v 1.3 2003/07/06 08:34:11 devuser Exp $";

    public ObservationsPlanTreeNode(JObservations obs)
    {
        super();

        // A null argument throws IllegalArgumentException before the field is set, so neither
        // getter ever returns null.
        if (obs == null)
            throw new IllegalArgumentException( "null observations" );

        this.obs = obs;
    }

    public JObservations getObservations()
    {
        return obs;
    }

    public Content getCorrespondingContent()
    {
        return getObservations();
    }

    private JObservations obs;
}
