package wits.core.uplink.sim.illustrator;

import java.util.Iterator;

import wits.core.common.state.JMissionState;
import wits.core.uplink.sim.Simulator;
import wits.core.uplink.sim.dobj.DependentObject;
import wits.core.uplink.sim.plantree.PlanTreeNodeOwner;

/**
 * This is the abstract <code>Simulator</code> subclass for mission states that is
 * responsible for generating <code>Illustration</code> objects from them.
 */
public abstract class MissionStateIllustrator extends Simulator {

    private static final String cvsid = 
        "$Id: MissionStateIllustrator.java,v 1.2 2003/07/06 08:34:10 jdoe Exp $";

    //
    // Public constants
    //
    public static final String DO_NAME = "__mission_state_illustrator";

    //
    // Constructors
    //

    /**
     * Constructs a new instance on the given mission state.
     */
    public MissionStateIllustrator(JMissionState state) {
        super(state);
        // A typed copy of the state, used by the simulee accessors below and by subclasses.
        missionState = state;
    }

    /**
     * Returns the standard <code>DOName</code> for ths simulator.
     */
    public String getDOName() {
        // Every mission state illustrator reports this same DO name, whatever its subclass.
        return DO_NAME;
    }

    //
    // MissionStateIllustrator methods
    //

    public JMissionState getMissionState() {
        return missionState;
    }

    //
    // Simuler methods
    //

    protected DependentObject getContributorByName(String name) {
        // Contributor names are looked up among this state's mission state elements. The name must
        // resolve to an element, since getDO() is called on the result directly.
        return missionState.getMissionStateElementByName(name).getDO();
    }

    /**
     * The children of this simulator are the state's illustrations. The iterator, count and index
     * accessors all read that same list.
     */
    protected Iterator getSimuleeChildIterator() {
        return missionState.illustrationIterator();
    }

    protected int getSimuleeNumChildren() {
        return missionState.getNumIllustrations();
    }

    protected PlanTreeNodeOwner getSimuleeChild(int index) {
        return missionState.getIllustration(index);
    }

    //
    // Protected instance data
    //
    protected JMissionState missionState;
    
}
