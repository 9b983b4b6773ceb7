package wits.mission.mer.common.kinematics;

import java.util.HashMap;
import java.util.Map;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import wits.core.common.kinematics.ReachabilityChecker;
import wits.core.common.state.DefFrame;
import wits.core.common.state.JMissionState;
import wits.mission.mer.common.state.MERFrameID;

/**
 * <p>
 * MERReachabilityChecker provides a wrapper for the MER kinematics library to provide reachability
 * information for a specific tool tip.
 * </p>
 * 
 *  
 */

public class MERReachabilityChecker extends ReachabilityChecker {
    private static final String cvsid = "$Id: MERReachabilityChecker.java,v 1.4 2003/11/04 23:23:39 devuser Exp $";

    /**
     * The maximum distance (in meters) of a point, in the rover frame, from the arm base. If the
     * point is further than this amount from the arm base, it is treated as unreachable, and this
     * class simply returns false.
     */
    public static final double UNREACHABLE_THRESH = 1.0;

    // the possible modes for reachability
    public static final String MI_REACHABILITY = "MI";
    public static final String MB_REACHABILITY = "MB";
    public static final String APXS_REACHABILITY = "APXS";
    public static final String RAT_REACHABILITY = "RAT";
    public static final String NONE_REACHABILITY = "none";

    /**
     * Returned as is by getAvailableReachabilityModes.
     */
    public static final String[] REACHABILITY_MODES = { MI_REACHABILITY, MB_REACHABILITY,
            APXS_REACHABILITY, RAT_REACHABILITY, NONE_REACHABILITY };

    protected MERReachabilityChecker() {
        super(INITIAL_DEFAULT_REACHABILITY_MODE);
    }

    /**
     * Created on the first call and reused afterwards.
     */
    public static MERReachabilityChecker getInstance() {
        if (instance == null) {
            instance = new MERReachabilityChecker();
        }

        return instance;
    }

    protected boolean isPointReachableImpl(Point3d tipPoint, Vector3d tipVector,
            DefFrame tipPointFrame, JMissionState state, String reachabilityModeID) {
        if (reachabilityModeID.equals(NONE_REACHABILITY)) {
            return false;
        }

        // Every mode other than "none" needs an entry in TOOL_FOR_NAME; a missing one yields null
        // and the unboxing throws.
        int mode = ((Integer) TOOL_FOR_NAME.get(reachabilityModeID)).intValue();

        DefFrame rover = DefFrame.getDefFrame(state, MERFrameID.ROVER);
        // This rover-frame copy serves only the distance cutoff; getArmAngles receives the
        // original point and frame.
        Point3d idd = rover.transformToHere(tipPoint, tipPointFrame);

        // Cheap cutoff before the full inverse kinematics.
        if (idd.distance(MERKinematics.IDD_BASE_IN_ROVER) > UNREACHABLE_THRESH) {
            // if we're really far out, then it's going to be unreachable for sure
            return false;
        }

        // we need this dummy array here, although we don't really care about the
        // actual data in it
        double[] angles = new double[5];

        // The joint angles written into the array are discarded; only the boolean is used.
        return MERKinematics.getArmAngles(mode, tipPoint, tipVector, tipPointFrame, rover, angles);
    }

    // Maps each reachability mode to its tool ID.
    protected static final Map TOOL_FOR_NAME = new HashMap();

    private static MERReachabilityChecker instance = null;

    public String[] getAvailableReachabilityModes() {
        return REACHABILITY_MODES;
    }

    static {
        // Runs after TOOL_FOR_NAME is created because static initializers execute in textual
        // order. Tool IDs are MI 0, RAT 1, MB 2, APXS 3, not the order of REACHABILITY_MODES.
        TOOL_FOR_NAME.put(MI_REACHABILITY, new Integer(0));
        TOOL_FOR_NAME.put(MB_REACHABILITY, new Integer(2));
        TOOL_FOR_NAME.put(APXS_REACHABILITY, new Integer(3));
        TOOL_FOR_NAME.put(RAT_REACHABILITY, new Integer(1));
    }

    /**
     * A compile-time constant, so the constructor sees it although it is declared last.
     */
    public static final String INITIAL_DEFAULT_REACHABILITY_MODE = MI_REACHABILITY;
}
