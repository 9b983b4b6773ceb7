/*
 * Expands a Turn_Rover_to_Target activity into one Turn_Rover child whose __arg_Angle is worked
 * out from where the target lies relative to the rover. rotationFunction looks the target up,
 * forms the vector from the rover's local translation to it, and derives the heading from the
 * rover's local rotation. It then returns the signed angle between the heading and that vector, in
 * degrees. The target point, the vector and the heading are all held in one MobilityState, built
 * in the constructor and shared with subclasses that reuse rotationFunction. Each failing step
 * logs a warning and returns a zero turn instead of throwing.
 */
package wits.mission.mer.uplink.sim.expander;

import java.util.LinkedHashMap;

import javax.vecmath.Point3d;
import javax.vecmath.Quat4d;
import javax.vecmath.Vector3d;

import wits.core.Mission;
import wits.core.common.debug.Trace;
import wits.core.common.math.Vectors;
import wits.core.uplink.adml.ext.JActivityDef;
import wits.core.uplink.sim.GenericDOValueComputor;
import wits.core.uplink.sim.dobj.DependentObject;
import wits.core.uplink.sim.expander.FixedActivityExpander;
import wits.core.uplink.sim.expander.GenericArgAdvice;
import wits.core.uplink.wuml.ext.JActivity;
import wits.mission.mer.common.state.MERJMissionState;
import wits.mission.mer.uplink.sim.MobilityState;

/**
 * Public flavor expander for "Turn_Rover_to_Target" activity.
 * Expands "Turn_Rover_to_Target" into "Turn_Rover".
 */
public class Turn_Rover_to_TargetPublicFlavor
    extends FixedActivityExpander
{
    //----------------------------------------------------------------------

    private static final String cvsid = "$Id: Turn_Rover_to_TargetPublicFlavor.java,v 1.4 2003/07/03 01:23:28 jdoe Exp $";

    //----------------------------------------------------------------------

    public static final String AN_TARGET = "__arg_Target";

    //----------------------------------------------------------------------

    public
    Turn_Rover_to_TargetPublicFlavor(JActivity activity)
    {
        // mobilityState is assigned after the superclass constructor returns; rotationFunction
        // reads it only when compute runs.
        super(activity);

        // common mobility code
        mobilityState = new MobilityState(activity);
    }

    //----------------------------------------------------------------------

    public void
    init()
    {
        childConfig = CHILD_CONFIG;

        // One slot, matching the single entry of CHILD_CONFIG.
        childAdvice = new LinkedHashMap [1];
        childAdvice[0] = new LinkedHashMap();
        // The target argument name goes to GenericArgAdvice together with the frame-defining
        // resource names; the function reads the target id, roverLocalRotation and
        // roverLocalTranslation from its argument map.
        childAdvice[0].put("__arg_Angle",
                           new GenericArgAdvice(null,
                                                MERJMissionState.FRAME_DEFINING_RESOURCE_NAMES,
                                                AN_TARGET,
                                                rotationFunction));
    }

    //----------------------------------------------------------------------

    protected static final JActivityDef[] CHILD_CONFIG
        = { Mission.getMission().getActivityDictionary(null).getActivityDef("Turn_Rover") };

    /**
     * Kept as an instance field so that Drive_Rover_to_TargetPublicFlavor registers this same
     * function for its Turn_Rover child.
     */
    protected GenericDOValueComputor.Function rotationFunction = new GenericDOValueComputor.Function() {
            public Object
            compute(LinkedHashMap argMap,
                    DependentObject adminDO // DO where computed value is stored (passed for convenience)
                    )
            {
                String targetId = (String)argMap.get(AN_TARGET);
                Quat4d rotation = (Quat4d)argMap.get("roverLocalRotation");
                Point3d translation = (Point3d)argMap.get("roverLocalTranslation");

                // An empty id means None: no turn, and mobilityState is left untouched.
                if ("".equals(targetId)) {
                    // "None"
                    return new Double(0.0);
                } else {
                    if (!(mobilityState.refreshTargetXYZ(targetId, AN_TARGET, adminDO))) {
                        Trace.warning("error getting target position in SITE frame"
                                      + " while expanding \"" + activity
                                      + "\", not changing heading");
                        return new Double(0.0);
                    }
                    // Runs only after the target position refresh has succeeded, and uses the
                    // rover's local translation as the start point.
                    if (!(mobilityState.refreshVectorToTarget(translation))) {
                        Trace.warning("error computing vector to target"
                                      + " while expanding \"" + activity
                                      + "\", not changing heading");
                        return new Double(0.0);
                    }
                    // need to compute heading vector
                    if (!(mobilityState.refreshHeadingVector(rotation, adminDO))) {
                        Trace.warning("error computing model for \"" + activity + "\""
                                      + ": heading vector has insignificant in-plane component"
                                      + ", not changing heading");
                        return new Double(0.0);
                    }
                    // The angle is measured about rotationAxis, DOWN, so its sign gives the turn
                    // direction; Math.toDegrees treats the signedAngle result as radians, so a
                    // quarter turn comes out as 90.0 or -90.0.
                    double angle = Math.toDegrees(Vectors.signedAngle(mobilityState.headingVector,
                                                                      mobilityState.vectorToTarget,
                                                                      rotationAxis));
                    return new Double(angle);
                }
            }
        };
    /**
     * The axis Turn_Rover turns about, so the angle's sign is the turn's.
     */
    protected Vector3d rotationAxis = new Vector3d(Vectors.DOWN);

    /**
     * Carries targetXYZ, vectorToTarget and headingVector between calls; it is protected so the
     * drive subclass reads targetXYZ from it too.
     */
    protected MobilityState mobilityState; // common mobility code
}
