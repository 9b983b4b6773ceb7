/*
 * Models a Drive_Rover activity by moving the rover's local translation along its current heading
 * by __arg_Distance. init registers one function under roverLocalTranslation, which reads the
 * previous translation, the rotation and the distance. The heading vector is cached in a field and
 * recomputed from the rotation only while it is still near zero or when the rotation has changed.
 * A new Point3d is returned, so the caller's translation is never altered, and a degenerate
 * heading leaves the position as it was.
 */
package wits.mission.mer.uplink.sim.modeler;

import java.util.LinkedHashMap;

import javax.vecmath.Point3d;
import javax.vecmath.Quat4d;
import javax.vecmath.Vector3d;

import wits.core.common.debug.Trace;
import wits.core.common.math.Vectors;
import wits.core.uplink.sim.GenericDOValueComputor;
import wits.core.uplink.sim.dobj.DependentObject;
import wits.core.uplink.sim.modeler.FixedActivityModeler;
import wits.core.uplink.sim.modeler.GenericMSEAdvice;
import wits.core.uplink.wuml.ext.JActivity;
import wits.mission.mer.common.state.MERJMissionState;

/**
 * Public flavor modeler for "Drive_Rover" activity.
 */
public class Drive_RoverPublicFlavor
    extends FixedActivityModeler
{
    //----------------------------------------------------------------------

    private static final String cvsid = "$Id: Drive_RoverPublicFlavor.java,v 1.3 2003/07/06 08:34:12 jdoe Exp $";

    //----------------------------------------------------------------------

    public static final String AN_DISTANCE = "__arg_Distance";

    //----------------------------------------------------------------------

    public
    Drive_RoverPublicFlavor(JActivity activity)
    {
        super(activity);
    }

    //----------------------------------------------------------------------

    public void
    init()
    {
        childAdvice = new LinkedHashMap [1];
        childAdvice[0] = new LinkedHashMap();
        // Both roverLocalTranslation and roverLocalRotation are listed because the new position
        // uses where the rover was and which way it faced.
        childAdvice[0].put("roverLocalTranslation", new GenericMSEAdvice(null,
                                                                         new String[] { "roverLocalTranslation",
                                                                                        "roverLocalRotation" },
                                                                         AN_DISTANCE,
                                                                         function));
    }

    //----------------------------------------------------------------------

    protected GenericDOValueComputor.Function function = new GenericDOValueComputor.Function() {
            public Object
            compute(LinkedHashMap argMap,
                    DependentObject adminDO // DO where computed value is stored (passed for convenience)
                    )
            {
                Point3d translation = (Point3d)argMap.get("roverLocalTranslation");
                // Unboxed with no null check, so the distance argument must be present as a
                // Double.
                double distance = ((Double)argMap.get(AN_DISTANCE)).doubleValue();

                // headingVector starts as ZERO, so the first call always computes it; after that
                // it is recomputed only when roverLocalRotation needs a recompute.
                if (Vectors.closeToZero(headingVector)
                    || adminDO.needsRecomputeFor("roverLocalRotation"))
                {
                    MERJMissionState.computeHeadingVector((Quat4d)argMap.get("roverLocalRotation"),
                                                          headingVector, computeHeadingState);
                }
                // A heading still near zero after the recompute gives no direction to move in, so
                // the input position is returned as is.
                if (Vectors.closeToZero(headingVector)) {
                    Trace.warning("error computing model for \"" + activity + "\""
                                  + ": heading vector has insignificant in-plane component"
                                  + ", not moving rover");
                    return translation; // return unchanged position
                } else {
                    // Example: heading (1,0,0) and distance 2.5 give travelVector (2.5,0,0), so a
                    // rover at (3,4,0) is modeled at (5.5,4,0).
                    travelVector.set(headingVector);
                    travelVector.scale(distance);
                    // careful not to change caller version
                    Point3d modelTranslation = new Point3d(translation);
                    modelTranslation.add(travelVector);
                    return modelTranslation;
                }
            }
        };
    /**
     * Working state handed to computeHeadingVector on each recompute and kept across calls.
     */
    protected MERJMissionState.ComputeHeadingState computeHeadingState
        = new MERJMissionState.ComputeHeadingState();
    protected Vector3d headingVector = new Vector3d(Vectors.ZERO);
    /**
     * Reused on every call; only the returned Point3d is freshly allocated.
     */
    protected Vector3d travelVector = new Vector3d();

    //----------------------------------------------------------------------
}
