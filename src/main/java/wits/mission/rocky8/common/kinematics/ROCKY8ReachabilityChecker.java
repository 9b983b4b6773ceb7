/*
 * Defines the ROCKY8 reachability modes and provides one shared checker that starts in the CMI
 * mode. The point check itself reports false for every point, frame, state and mode.
 * REACHABILITY_MODES lists the modes offered to callers. INST_FOR_NAME gives each mode except
 * "(none)" an index from 0 to 3. getInstance builds the checker on first use.
 */
package wits.mission.rocky8.common.kinematics;

import java.util.HashMap;
import java.util.Map;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import wits.core.common.kinematics.ReachabilityChecker;
import wits.core.common.state.DefFrame;
import wits.core.common.state.JMissionState;

/**
  Mission-specific implementation of the ReachabilityChecker class
  that checks for reachability of points by instruments.
 */
public class ROCKY8ReachabilityChecker extends ReachabilityChecker {

    private static final String cvsid =
	"$Id: ROCKY8ReachabilityChecker.java,v 1.3 2003/04/04 00:38:59 asmith Exp $";

    // Reachability modes
    public static final String CMI_REACHABILITY = "CMI";
    public static final String MB_REACHABILITY = "MB";
    public static final String APXS_REACHABILITY = "APXS";
    public static final String RAT_REACHABILITY = "RAT";
    public static final String NONE_REACHABILITY     = "(none)";

    // reachability check is not implemented, always return false
    protected boolean isPointReachableImpl(Point3d pt, Vector3d vec, DefFrame frame,
					   JMissionState missionState, String reachabilityCheckingMode) {
	// Ignores all of its arguments, so no point counts as reachable in any mode.
	return false;
    }

    public static final String[] REACHABILITY_MODES = {
	CMI_REACHABILITY,
	MB_REACHABILITY,
	APXS_REACHABILITY,
	RAT_REACHABILITY,
	NONE_REACHABILITY,
    };
	
    /**
     * Hands back the static array itself rather than a copy, so a caller that writes into it
     * changes the list for everyone.
     */
    public String[] getAvailableReachabilityModes() { return REACHABILITY_MODES; }
	
    public static final String INITIAL_DEFAULT_REACHABILITY_MODE = CMI_REACHABILITY;
		
    /**
     * Maps CMI to 0, MB to 1, APXS to 2 and RAT to 3; looking up "(none)" returns null because it
     * has no entry.
     */
    protected static final Map INST_FOR_NAME = new HashMap();
    static {
	INST_FOR_NAME.put(CMI_REACHABILITY, new Integer(0));
	INST_FOR_NAME.put(MB_REACHABILITY, new Integer(1));
	INST_FOR_NAME.put(APXS_REACHABILITY, new Integer(2));
	INST_FOR_NAME.put(RAT_REACHABILITY, new Integer(3));
    }
	
    /**
     * Protected, so code outside the package and its subclasses obtains the checker through
     * getInstance; the superclass receives "CMI" as the starting mode.
     */
    protected ROCKY8ReachabilityChecker() {
	super(INITIAL_DEFAULT_REACHABILITY_MODE);
    }
    
    private static ROCKY8ReachabilityChecker instance = null;
    /**
     * Creates the checker on the first call and returns that same object on every later call.
     */
    public static ROCKY8ReachabilityChecker getInstance() {
	if (instance == null) {
	    instance = new ROCKY8ReachabilityChecker();
	}
	return instance;
    }

}
