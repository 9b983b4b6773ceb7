/*
 * Shared base for the arm-instrument modelers: it works out the arm joint angles that place an
 * instrument on a target. init registers two child values: iddJointAngle, computed by FUNCTION,
 * and instName, a constant taken from getInstName. FUNCTION resolves the target through
 * refreshTarget and the rover frame through refreshRoverFrame, then calls
 * MERKinematics.getArmAngles with the subclass's tool number. It returns the incoming joint angles
 * unchanged when the target is None or any step fails. The target, its position, normal and frame,
 * and the rover frame are cached in fields and reloaded only when the DependentObject reports
 * their inputs changed.
 */
package wits.mission.mer.uplink.sim.modeler;

import java.util.LinkedHashMap;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import wits.core.common.debug.Trace;
import wits.core.common.state.DefFrame;
import wits.core.uplink.sim.ActivitySimulator;
import wits.core.uplink.sim.GenericDOValueComputor;
import wits.core.uplink.sim.dobj.DependentObject;
import wits.core.uplink.sim.modeler.GenericMSEAdvice;
import wits.core.uplink.sim.modeler.InterpretedActivityModeler;
import wits.core.uplink.wuml.ext.JActivity;
import wits.core.uplink.wuml.ext.JNormal;
import wits.core.uplink.wuml.ext.JPosition;
import wits.core.uplink.wuml.ext.JTarget;
import wits.core.uplink.wuml.ext.JWUML;
import wits.mission.mer.common.kinematics.MERKinematics;
import wits.mission.mer.common.state.MERFrameID;
import wits.mission.mer.common.state.MERJMissionState;

/**
 * Package private util class for APX_Spectrometer, MB_Spectrometer,
 * and Microimager modeler flavors.
 */
abstract class IDDInstrument
    extends InterpretedActivityModeler
{
    //----------------------------------------------------------------------

    private static final String cvsid = "$Id: IDDInstrument.java,v 1.2 2003/07/09 02:21:27 rroe Exp $";

    //----------------------------------------------------------------------

    public
    IDDInstrument(JActivity activity)
    {
        super(activity);
    }

    //----------------------------------------------------------------------

    public void
    init()
    {
        childAdvice = new LinkedHashMap [1];
        childAdvice[0] = new LinkedHashMap();
        // Fills the map first, so the two put calls below win over any entry it made under the
        // same key.
        parseIntoChild(childAdvice[0]);
        // Depends on the frame-defining resources and on the previous joint angles, with the
        // target argument named by the concrete subclass.
        childAdvice[0].put("iddJointAngle", new GenericMSEAdvice(null,
                                                                 PREV_MSE_DEPS,
                                                                 getTargetArgName(),
                                                                 FUNCTION));
        // getInstName() is read once here, at init time, and wrapped in a ConstantFunction with no
        // dependencies and no argument.
        childAdvice[0].put("instName", new GenericMSEAdvice(null,
                                                            null, // no deps
                                                            null, // no arg
                                                            new GenericDOValueComputor.ConstantFunction(getInstName())));
    }

    //----------------------------------------------------------------------

    protected static final String[] PREV_MSE_DEPS = new String [MERJMissionState.FRAME_DEFINING_RESOURCE_NAMES.length + 1];
    static {
        // Copies the frame-defining names and puts "iddJointAngle" in the one extra slot; with
        // three names, for instance, the array is those three followed by iddJointAngle at index
        // 3.
        int i;
        for (i = 0; i < MERJMissionState.FRAME_DEFINING_RESOURCE_NAMES.length; i++) {
            PREV_MSE_DEPS[i] = MERJMissionState.FRAME_DEFINING_RESOURCE_NAMES[i];
        }
        PREV_MSE_DEPS[i] = "iddJointAngle";
    }

    protected boolean
    refreshTarget(String targetId,
                  DependentObject adminDO // DO where computed value is stored (passed for convenience)
                  )
    {
        // Looks the target up again only when nothing is cached yet or the target argument needs a
        // recompute.
        if (target == null || adminDO.needsRecomputeFor(getTargetArgName())) {
            JWUML jwuml = activity.getJWUML();
            if (jwuml != null) {
                // A null JWUML clears the cached target, so the next call tries the lookup again.
                target = jwuml.getTargetById(targetId);
            } else {
                Trace.warning("activity has null JWUML");
                target = null;
            }
        }
        if (target == null) {
            Trace.warning("Target id \"" + targetId + "\" not found");
            return false;
        } else {
            // Position, normal and frame are re-read from the target on every successful call,
            // whether it was just looked up or taken from the cache.
            targetXYZ = ((JPosition)target.getPosition()).asPoint3d();
            targetNormal = ((JNormal)target.getPosition().getNormal()).asVector3d();
            targetDefFrame = target.getDefFrame();
            return true;
        }
    }
    protected boolean
    refreshRoverFrame(DependentObject adminDO // DO where computed value is stored (passed for convenience)
                      )
    {
        // Reloads on first use or when any frame-defining resource changed; an
        // IllegalStateException from the lookup counts as not found instead of propagating.
        if (roverFrame == null || adminDO.needsRecomputeFor(MERJMissionState.FRAME_DEFINING_RESOURCE_NAMES)) {
            try {
                roverFrame = ActivitySimulator.lookupPrevDefFrame(adminDO, MERFrameID.ROVER);
            } catch (IllegalStateException e) {
                roverFrame = null;
            }
        }
        return roverFrame != null;
    }

    protected abstract String getTargetArgName();

    protected abstract String getInstName();

    protected abstract int getTool();

    /**
     * An instance field rather than a static one, because it calls the abstract hooks of the
     * concrete modeler.
     */
    protected final GenericDOValueComputor.Function FUNCTION = new GenericDOValueComputor.Function() {
            public Object
            compute(LinkedHashMap argMap,
                    DependentObject adminDO // DO where computed value is stored (passed for convenience)
                    )
            {
                String targetId = (String)argMap.get(getTargetArgName());
                double[] jointAngles = (double[])argMap.get("iddJointAngle");

                // An empty target id means None, and the arm stays as it was.
                if ("".equals(targetId)) {
                    // "None"
                    return jointAngles; // leave arm unchanged
                } else {
                    if (!refreshTarget(targetId, adminDO)) {
                        Trace.warning("error getting target"
                                      + " while expanding \"" + activity
                                      + "\", not moving arm");
                        return jointAngles; // leave arm unchanged
                    }
                    if (!refreshRoverFrame(adminDO)) {
                        Trace.warning("error getting ROVER frame"
                                      + " while expanding \"" + activity
                                      + "\", not moving arm");
                        return jointAngles; // leave arm unchanged
                    }

                    // do the inverse kinematics
                    if (!MERKinematics.getArmAngles(getTool(), targetXYZ, targetNormal, targetDefFrame,
                                                    roverFrame, armAngle)) {
                        Trace.warning("arm inverse kinematics failed, not moving arm");
                        return jointAngles; // leave arm unchanged
                    }

                    // armAngle is the array handed to getArmAngles, so the same array instance is
                    // returned from every successful call.
                    return armAngle; // move the arm
                }
            }
        };

    /**
     * Cache shared by refreshTarget and FUNCTION, null until the first successful lookup.
     */
    protected JTarget target = null;
    protected Point3d targetXYZ = null;
    protected Vector3d targetNormal = null;
    protected DefFrame targetDefFrame = null;
    protected DefFrame roverFrame = null;
    /**
     * Five slots, the length of the joint-angle array handed to getArmAngles.
     */
    protected double[] armAngle = new double [5];

    //----------------------------------------------------------------------
}
