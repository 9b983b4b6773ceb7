/*
 * Wraps a JObservation as a plan tree node. The observation serves as the node's corresponding
 * content and is named in its string form.
 */
package wits.core.uplink.sim.plantree;

import wits.core.common.content.Content;
import wits.core.uplink.wuml.ext.JObservation;

/**
 * This <code>PlanTreeNode</code> represents a {@link
 * wits.core.uplink.wuml.ext.JObservation JObservation} object.
 */
public class ObservationPlanTreeNode extends PlanTreeNode {

    private static final String cvsid = 
        "$Id: ObservationPlanTreeNode.java,v 1.4 2003/07/06 08:34:11 jdoe Exp $";

    //
    // Constructors
    //

    public ObservationPlanTreeNode(JObservation observation) {
        // A null observation is rejected here, so the getters and toString can use the field
        // without null checks.
        if (observation == null) {
            throw new IllegalArgumentException("null observation");
        }
        
        this.observation = observation;
    }

    //
    // ObservationPlanTreeNode methods
    //

    public JObservation getObservation() {
        return observation;
    }

    public Content getCorrespondingContent() {
        return getObservation();
    }

    public String toString() {
        // For an observation named scan, this yields the inherited text, a space, and "scan" in
        // double quotes.
        return super.toString() + " " + "\"" + observation.getName() + "\"";
    }

    //
    // Private instance data
    //
    private JObservation observation;

}
