/*
 * Provides one shared Rocky 7 reachability checker and the set of reachability modes it offers.
 * The constructor passes CMI to the base class as the starting mode. getInstance creates the
 * checker on its first call and hands back that same object on every later call. A static map
 * gives each mode except "(none)" an instrument index.
 */
package wits.mission.rocky7.common.kinematics;

import java.util.HashMap;
import java.util.Map;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import wits.core.common.kinematics.ReachabilityChecker;
import wits.core.common.state.DefFrame;
import wits.core.common.state.JMissionState;

/** This class provides a singleton reachability checker. */

public class ROCKY7ReachabilityChecker extends ReachabilityChecker {

    /** cvs id */
    private static final String cvsid =
        "$Id: ROCKY7ReachabilityChecker.java,v 1.1 2003/04/04 00:56:41 rdev Exp $";

    /** protect the constructor to enforce the singleton pattern */
    protected ROCKY7ReachabilityChecker() {
        // INITIAL_DEFAULT_REACHABILITY_MODE is a compile-time constant equal to CMI_REACHABILITY,
        // so the base class starts in CMI mode.
        super(INITIAL_DEFAULT_REACHABILITY_MODE);
    }

    /** get the instance */
    public static ROCKY7ReachabilityChecker getInstance() {
        // The instance is created only when no earlier call has stored one.
        if (instance == null) {
            instance = new ROCKY7ReachabilityChecker();
        }
        return instance;
    }

    protected boolean isPointReachableImpl(
        Point3d point, Vector3d lookDirVector, DefFrame mechFrame,
        JMissionState mst, String reachabilityMode) {
        boolean isPointReachable = false;


        return isPointReachable;
    }

    /** the static reachability modes */
    public static final String CMI_REACHABILITY = "CMI";
    public static final String MB_REACHABILITY  = "MB";
    public static final String APXS_REACHABILITY  = "APXS";
    public static final String RAT_REACHABILITY  = "RAT";
    public static final String NONE_REACHABILITY = "(none)";

    /**
     * Modes appear in this order, with "(none)" last. Of these entries, only "(none)" has no index
     * in INST_FOR_NAME.
     */
    public static final String REACHABILITY_MODES[] = new String[] {
        CMI_REACHABILITY,
        MB_REACHABILITY,
        APXS_REACHABILITY,
        RAT_REACHABILITY,
        NONE_REACHABILITY
    };

    /** the initial default reachability mode */
    public static final String INITIAL_DEFAULT_REACHABILITY_MODE = CMI_REACHABILITY;

    /** the instrument index for each reachability mode */
    protected static final Map INST_FOR_NAME = new HashMap();
    static {
        // Indexes follow the mode order, so MB maps to 1, and looking up "(none)" yields null.
        INST_FOR_NAME.put(CMI_REACHABILITY, new Integer(0));
        INST_FOR_NAME.put(MB_REACHABILITY,  new Integer(1));
        INST_FOR_NAME.put(APXS_REACHABILITY,  new Integer(2));
        INST_FOR_NAME.put(RAT_REACHABILITY,  new Integer(3));
    };

    private static ROCKY7ReachabilityChecker instance = null;

    // override
    public String[] getAvailableReachabilityModes() {
        // Returns the shared static array itself rather than a copy, so a change to one of its
        // elements is seen by every caller.
        return REACHABILITY_MODES;
    }

}
