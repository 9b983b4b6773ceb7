package wits.mission.mer.uplink.sim;

import javax.vecmath.Point3d;
import javax.vecmath.Quat4d;
import javax.vecmath.Vector3d;

import wits.core.common.debug.Trace;
import wits.core.common.math.Vectors;
import wits.core.common.state.DefFrame;
import wits.core.uplink.sim.ActivitySimulator;
import wits.core.uplink.sim.dobj.DependentObject;
import wits.core.uplink.wuml.ext.JActivity;
import wits.core.uplink.wuml.ext.JPosition;
import wits.core.uplink.wuml.ext.JTarget;
import wits.core.uplink.wuml.ext.JWUML;
import wits.mission.mer.common.state.MERFrameID;
import wits.mission.mer.common.state.MERJMissionState;

/**
 * Contains commonly accessed mobility state information, mainly for simulation
 * purposes.
 *
 */
public class MobilityState {

    private static final String cvsid = "$Id: MobilityState.java,v 1.1 2003/07/03 15:53:48 kjones Exp $";
    
    /**
     * Creates a new instance with all fields invalid.  The
     * <code>refresh...</code> methods may be used to populate the fields.
     * 
     * @param activity activity whose WUML is used to look up targets
     * @throws IllegalArgumentException if given <code>null</code>
     */
    public MobilityState(JActivity activity) {
        // Target lookups go through this activity's WUML, so it cannot be null.
        if (activity == null)
            throw new IllegalArgumentException("null activity");

        this.activity = activity;
    }

    /**
     * Updates the heading vector according to the given rotation value, which
     * is understood to be local rover quaternion.
     * 
     * @param resourceValue rover local quaternion value
     * @param dobj dependent object used to check whether a recompute is needed
     * @return <code>true</code> if the resource was valid enough to generate a
     *   heading vector, <code>false</code> if not
     */
    public boolean refreshHeadingVector(Quat4d resourceValue, DependentObject dobj) {
        // A zero heading means it was never computed or the last computation failed. In either
        // case, or when the rotation resource changed, it is computed again. The initial zero
        // value forces a computation on the first call.
        if (Vectors.closeToZero(headingVector) || dobj.needsRecomputeFor("roverLocalRotation"))
            MERJMissionState.computeHeadingVector(resourceValue, headingVector, computeHeadingState);
        
        // A heading still near zero means the quaternion could not produce a direction.
        return !(Vectors.closeToZero(headingVector));
    }

    /**
     * Updates the target XYZ to the location of the target with the given id,
     * in the coordinates of the site frame.
     * 
     * @param targetId id of the target to look up
     * @param forcedRoverXYZResourceName name of the resource whose change
     *   causes the target to be looked up again
     * @param dobj dependent object used to check whether a recompute is needed
     * @return <code>true</code> if the resource was valid enough to generate the
     *   target XYZ, <code>false</code> if not
     */
    public boolean refreshTargetXYZ(String targetId, String forcedRoverXYZResourceName, DependentObject dobj) {
        //
        // get the target
        //
        if (target == null || dobj.needsRecomputeFor(forcedRoverXYZResourceName)) {
            // The cached target is looked up again when absent or when the named rover-position
            // resource changed.
            JWUML rml = activity.getJWUML();
            if (rml != null)
                target = rml.getTargetById(targetId);
            else {
                Trace.warning("activity has null JWUML");
                target = null;
            }
        }
        //
        // Check target
        //
        if (target == null) {
            Trace.warning("Target id \"" + targetId + "\" not found");
            return false;
        }
        //
        // Get the site frame.
        //
        if (siteFrame == null || dobj.needsRecomputeFor(MERJMissionState.FRAME_DEFINING_RESOURCE_NAMES))
            try {
                // An IllegalStateException is treated as no site frame being available, not as an
                // error.
                siteFrame = ActivitySimulator.lookupPrevDefFrame(dobj, MERFrameID.SITE);
            }
            catch (IllegalStateException illegal) {
                // No site frame available.
                siteFrame = null;
            }
        //
        // Check site frame.
        //
        if (siteFrame == null) {
            Trace.warning("error getting SITE frame");
            return false;
        }
        //
        // Compute target XYZ position.
        //
        DefFrame targetFrame = target.getDefFrame();
        // The target position is in its own defining frame; it is converted so it can be compared
        // with site-frame rover positions.
        targetXYZ = ((JPosition) target.getPosition()).asPoint3d();
        targetXYZ = siteFrame.transformToHere(targetXYZ, targetFrame);

        return true;
    }
    
    /**
     * Computes the unit vector pointing from the given rover location to the
     * target position, with the component along the DOWN vector removed.
     * 
     * @param roverXYZ rover position
     * @return <code>false</code> if the component of vectorToTarget
     * perpendicular to the DOWN vector is insignificant,
     * <code>true</code> otherwise
     */
    public boolean refreshVectorToTarget(Point3d roverXYZ) {
        // Relies on refreshTargetXYZ having succeeded first; otherwise targetXYZ is stale or still
        // the origin.
        vectorToTarget.sub(targetXYZ, roverXYZ);
        
        // Removes the component along DOWN, v - (v·d)d, leaving only the horizontal direction. If
        // DOWN were (0,0,1), (3,4,5) would become (3,4,0) and then (0.6,0.8,0).
        vectorToTargetNormalComponent.set(Vectors.DOWN);
        vectorToTargetNormalComponent.scale(vectorToTarget.dot(Vectors.DOWN));
        vectorToTarget.sub(vectorToTargetNormalComponent);
        if (Vectors.closeToZero(vectorToTarget)) {
            Trace.warning("vector to target has insignificant in-plane component"
                        + " (either target is too close to rover"
                        + " or target is directly above or below rover)");
            return false;
        }
        
        // Normalized only after the near-zero check, so a vanishing vector is never divided by its
        // tiny length.
        vectorToTarget.normalize();
        return true;
    }

    /** Contains most intermediate results used in computing rover heading. */
    protected MERJMissionState.ComputeHeadingState computeHeadingState
        = new MERJMissionState.ComputeHeadingState();
    
    //
    // SIDE EFFECTS.
    //
    
    /** Last known rover heading vector. */
    public Vector3d headingVector = new Vector3d(Vectors.ZERO);
    
    /** Vector to target. */
    public Vector3d vectorToTarget = new Vector3d();

    /**
     * Temporary member contains intermediate value in computing {@link
     * #vectorToTarget}.
     */
    protected Vector3d vectorToTargetNormalComponent = new Vector3d();

    /**
     * Last known {@link MERFrameID#SITE SITE}-frame target XYZ translation,
     * derived from {@link #target} and any {@link
     * MERJMissionState#FRAME_DEFINING_RESOURCE_NAMES FRAME_DEFINING}
     * resources involved in deriving the {@link #siteFrame}.
     */
    public Point3d targetXYZ = new Point3d();

    /**
     * Last known target, derived from the activity's WUML and the given
     * target id.
     */
    public JTarget target = null;
    
    /**
     * Last known site frame, dependent on the frame-defining resources.
     */
    public DefFrame siteFrame = null;

    /** Activity whose WUML is used to look up targets. */
    protected JActivity activity;

}
