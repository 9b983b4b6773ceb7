package wits.core.uplink.sim.modeler;

import wits.core.uplink.sim.ActivitySimulator;
import wits.core.uplink.sim.Simulator;
import wits.core.uplink.wuml.ext.JActivity;

/**
 * This is a {@link ActivityModeler ActivityModeler} subclass for
 * {@link JActivity JActivity} objects that does nothing.
 */
public class NilActivityModeler extends ActivitySimulator
    implements ActivityModeler {

    private static final String cvsid = 
        "$Id: NilActivityModeler.java,v 1.3 2003/06/17 01:09:55 jdoe Exp $";

    //
    // Constructors
    //

    /**
     * Constructs a new instance for the given <code>JActivity</code>.
     */
    public NilActivityModeler(JActivity activity) {
        super(activity);
        // Declares no contributor names.
        contributorNames = Simulator.EMPTY_SET;
    }


    //
    // Simulator methods
    //
    public boolean updateChildren(boolean forceRebuild) {
        // Builds no children. It reports an update only when the caller forces a rebuild, and
        // returns false otherwise.
        return forceRebuild;
    }

}
