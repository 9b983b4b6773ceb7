/*
 * Expands a Drive_Rover_to_Target activity into two children, Turn_Rover then Drive_Rover. The
 * first child reuses the inherited turn-angle computation, and the second gets a distance
 * computation added here. init replaces the parent's one-child setup with two advice maps whose
 * indexes match CHILD_CONFIG: index 0 feeds Turn_Rover's angle and index 1 feeds Drive_Rover's
 * distance. The distance function reads the target id, an offset name and the rover's local
 * translation from its argument map. It looks the target up through the mobilityState built by the
 * turn expander's constructor, then subtracts the named offset from the straight-line distance.
 */
package wits.mission.mer.uplink.sim.expander;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.vecmath.Point3d;

import wits.core.Mission;
import wits.core.common.debug.Trace;
import wits.core.uplink.adml.ext.JActivityDef;
import wits.core.uplink.sim.GenericDOValueComputor;
import wits.core.uplink.sim.dobj.DependentObject;
import wits.core.uplink.sim.expander.GenericArgAdvice;
import wits.core.uplink.wuml.ext.JActivity;
import wits.mission.mer.common.state.MERJMissionState;

/**
 * Public flavor expander for "Drive_Rover_to_Target" activity.  Expands
 * "Drive_Rover_to_Target" into "Turn_Rover" and "Drive_Rover".  Same
 * as "Turn_Rover_to_Target" except it also drives toward the target.<p>
 *
 * <TT>__arg_Offset</TT>: name of an entry in <TT>OFFSET</TT>, the
 * amount subtracted from the distance to the target
 */
public class Drive_Rover_to_TargetPublicFlavor
    extends Turn_Rover_to_TargetPublicFlavor
{
    //----------------------------------------------------------------------

    private static final String cvsid = "$Id: Drive_Rover_to_TargetPublicFlavor.java,v 1.3 2003/07/03 01:23:28 jdoe Exp $";

    //----------------------------------------------------------------------

    public static final String AN_OFFSET = "__arg_Offset";

    //----------------------------------------------------------------------

    public
    Drive_Rover_to_TargetPublicFlavor(JActivity activity)
    {
        // The parent constructor also builds the mobilityState that both the inherited
        // rotationFunction and translationFunction read.
        super(activity);
    }

    //----------------------------------------------------------------------

    public void
    init()
    {
        childConfig = CHILD_CONFIG;

        // Two slots, one per CHILD_CONFIG entry, in place of the single slot the parent's init
        // sets up.
        childAdvice = new LinkedHashMap [2];
        childAdvice[0] = new LinkedHashMap();
        childAdvice[0].put("__arg_Angle",
                           new GenericArgAdvice(null,
                                                MERJMissionState.FRAME_DEFINING_RESOURCE_NAMES,
                                                AN_TARGET, // use target as parsed anchor for turn angle
                                                rotationFunction));

        childAdvice[1] = new LinkedHashMap();
        // Both the target and the offset argument names go in through TRANSLATION_ARGS, and
        // translationFunction reads both of them back from its argument map.
        childAdvice[1].put("__arg_Distance",
                           new GenericArgAdvice(null,
                                                MERJMissionState.FRAME_DEFINING_RESOURCE_NAMES,
                                                TRANSLATION_ARGS,
                                                translationFunction));
    }

    //----------------------------------------------------------------------

    public static final String[] TRANSLATION_ARGS
        = { AN_TARGET, AN_OFFSET };

    protected static final JActivityDef[] CHILD_CONFIG
        = { Mission.getMission().getActivityDictionary(null).getActivityDef("Turn_Rover"),
            Mission.getMission().getActivityDictionary(null).getActivityDef("Drive_Rover") };

    /**
     * Offsets keyed by the name given in __arg_Offset and subtracted from the target distance;
     * being a LinkedHashMap, it keeps insertion order, with "None" first.
     */
    public static final Map OFFSET = new LinkedHashMap();
    static {
        OFFSET.put("None", new Double(0.0));
        OFFSET.put("Arm", new Double(1.1));
    }

    protected GenericDOValueComputor.Function translationFunction = new GenericDOValueComputor.Function() {
            public Object
            compute(LinkedHashMap argMap,
                    DependentObject adminDO // DO where computed value is stored (passed for convenience)
                    )
            {
                String targetId = (String)argMap.get(AN_TARGET);
                String offsetName = (String)argMap.get(AN_OFFSET);
                Point3d translation = (Point3d)argMap.get("roverLocalTranslation");

                // An empty target id stands for None and gives zero distance before any lookup is
                // tried.
                if ("".equals(targetId)) {
                    // "None"
                    return new Double(0.0);
                } else {
                    // A failed lookup also gives 0.0 rather than throwing, so expansion carries on
                    // with the rover left where it was.
                    if (!(mobilityState.refreshTargetXYZ(targetId, AN_TARGET, adminDO))) {
                        Trace.warning("Target id \"" + targetId + "\" not found or error getting SITE frame "
                                      + "while expanding \"" + activity + "\", not changing position");
                        return new Double(0.0); // drive no distance, so the position is unchanged
                    }
                    double distance = translation.distance(mobilityState.targetXYZ);
                    double offset = 0.0;
                    Double offsetObj = (Double)OFFSET.get(offsetName);
                    // An unknown offset name only logs a warning and falls back to 0.0, so the
                    // full distance is driven.
                    if (offsetObj == null) {
                        Trace.warning("offset \"" + offsetName + "\" not found, using 0.0");
                    } else {
                        offset = offsetObj.doubleValue();
                    }
                    // Example: a target 5.0 away with offset "Arm" gives 5.0 - 1.1 = 3.9, while a
                    // target only 0.8 away gives -0.3, since nothing bounds the result at zero.
                    distance -= offset; // offset by specified amount
                    return new Double(distance);
                }
            }
        };
}
