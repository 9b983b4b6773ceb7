package wits.core.uplink.sim.illustrator;

import wits.core.common.state.GenericIllustration;
import wits.core.common.state.JMissionState;
import wits.core.uplink.sim.Simulator;

/**
 * This is a {@link wits.core.uplink.sim.Simulator Simulator} subclass for {@link
 * wits.core.common.state.JMissionState JMissionState} objects that creates a {@link
 * wits.core.common.state.GenericIllustration GenericIllustration} object and adds it
 * to the <code>JMissionState</code>.
 */
public class GenericMissionStateIllustrator extends MissionStateIllustrator {

    private static final String cvsid = 
        "$Id: GenericMissionStateIllustrator.java,v 1.1 2003/06/17 01:09:54 jdoe Exp $";

    //
    // Constructors
    //

    /**
     * Constructs a new instance on the given mission state.
     */
    public GenericMissionStateIllustrator(JMissionState missionState) {
        super(missionState);
        contributorNames = Simulator.EMPTY_SET;
    }

    //
    // Simulator methods
    //

    public boolean updateChildren(boolean forceRebuild) {
        // Children are built once. Later calls do nothing and return false unless the caller
        // forces a rebuild.
        if (madeChildren && !forceRebuild) {
            return false;
        }

        // Clearing first keeps exactly one GenericIllustration on the state after a forced
        // rebuild, instead of adding another each time.
        missionState.clearIllustrations();
        missionState.addIllustration(new GenericIllustration(missionState));

        madeChildren = true;
        return true;
    }

    //
    // Private instance data
    //
    private boolean madeChildren = false;
    
}
