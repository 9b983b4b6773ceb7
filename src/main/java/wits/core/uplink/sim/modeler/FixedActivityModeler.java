package wits.core.uplink.sim.modeler;

import wits.core.Mission;
import wits.core.uplink.sim.FixedActivitySimulator;
import wits.core.uplink.sim.SimulationVector;
import wits.core.uplink.wuml.ext.JActivity;

/**
 * This is an {@link ActivityModeler ActivityModeler} subclass for 
 * {@link JActivity JActivity} objects that implements behavior similar
 * to that of {@link FixedActivitySimulator FixedActivitySimulator}.
 */
public class FixedActivityModeler extends FixedActivitySimulator
    implements ActivityModeler {

    private static final String cvsid = 
        "$Id: FixedActivityModeler.java,v 1.1 2003/05/02 18:54:59 jdoe Exp $";

    //
    // Constructors
    //

    /**
     * Constructs a new instance for the given <code>JActivity</code>.
     */
    public FixedActivityModeler(JActivity activity) {
        // All behavior is inherited except makeChild, which asks the Mission for each new child
        // simulation state.
        super(activity);
    }


    //
    // SimuleeSimulator methods
    //

    protected SimulationVector makeChild(Object node) {
        // Ask the Mission for a new simulation state.
        return Mission.getMission().makeSimulationState();
    }

}
