package wits.mission.mer.uplink.sim.modeler;

import java.util.LinkedHashMap;

import javax.vecmath.Point3d;

import wits.core.common.debug.Trace;
import wits.core.common.state.DefFrame;
import wits.core.common.state.JMissionState;
import wits.core.uplink.sim.ActivitySimulator;
import wits.core.uplink.sim.GenericDOValueComputor;
import wits.core.uplink.sim.dobj.DependentObject;
import wits.core.uplink.sim.modeler.GenericMSEAdvice;
import wits.core.uplink.sim.modeler.InterpretedActivityModeler;
import wits.core.uplink.wuml.ext.JActivity;
import wits.core.uplink.wuml.ext.JPosition;
import wits.core.uplink.wuml.ext.JTarget;
import wits.core.uplink.wuml.ext.JWUML;
import wits.mission.mer.common.kinematics.MERKinematics;
import wits.mission.mer.common.state.MERJMissionState;

//////////////////////////////////////////////////////////////////////////
/**
 * Base modeler for instruments on the mast.  The mast is pointed at the
 * target given by the activity's target argument.
 *
 *		TODO: test
 */
abstract class PMAInstrument extends InterpretedActivityModeler {

private static final String cvsid =
	  "$Id: PMAInstrument.java,v 1.9 2003/08/28 23:18:55 devA Exp $";
////////////////////////////////////////////////////////////////////////////

/**
	Required constructor to inherit.
*/
public PMAInstrument(JActivity activity)
{
	super(activity);
}

////////////////////////////////////////////////////////////////////////////
// ActivityModeler methods...

protected void init()
{
	// add additional advice to child to comprise main advice for
	// subclass...

	childAdvice = new LinkedHashMap[1];
	// One map holds the whole child advice. parseIntoChild fills it first, so the two entries put
	// below replace any entries with the same keys.
	childAdvice[0] = new LinkedHashMap();
	parseIntoChild(childAdvice[0]);

	// The new joint angles depend on the frame-defining state and joint angles from the previous
	// step plus the target argument, and are computed by FUNCTION.
	childAdvice[0].put("pmaJointAngle",
		new GenericMSEAdvice(null, PREV_MSE_DEPS, getTargetArgName(),
		FUNCTION));

	childAdvice[0].put("instName",
		new GenericMSEAdvice(null, null, null,
			new GenericDOValueComputor.ConstantFunction(getInstName())
		));
}
protected static final String[] PREV_MSE_DEPS;
static {
	// TODO make sure we depend on _all_ prev mission state values here!

	PREV_MSE_DEPS = new String[
		MERJMissionState.FRAME_DEFINING_RESOURCE_NAMES.length + 1];
	// The array is sized for every frame-defining resource name plus one. With 3 names, the length
	// is 4 and index 3 holds "pmaJointAngle".
	int	i;
	for (i = 0; i < MERJMissionState.FRAME_DEFINING_RESOURCE_NAMES.length; i++)
	{
		PREV_MSE_DEPS[i] = MERJMissionState.FRAME_DEFINING_RESOURCE_NAMES[i];
	}
	// After the loop, i equals the name count, so this fills the final slot.
	PREV_MSE_DEPS[i] = "pmaJointAngle";
}

/**
 * This is an instance field, not static, because it calls the subclass hooks and uses this
 * modeler's target fields and mastAngle.
 */
protected final GenericDOValueComputor.Function FUNCTION = new GenericDOValueComputor.Function() {
	public Object compute(LinkedHashMap args, DependentObject dobj)
	{
		Object targetArg = parseTargetArg(
			(String) args.get(getTargetArgName()), dobj);

		// Every failure path returns these previous angles unchanged, so the mast stays where it
		// was.
		double[] jointAngles = (double[]) args.get("pmaJointAngle");

		if (targetArg == null) {
			// no target: leave the mast where it was.
			return jointAngles;
		}

		// A String is a target id to look up. Any other non-null value must be mastAngle itself.
		if (targetArg instanceof String) {
			if (refreshTarget((String) targetArg, dobj) == false) {
				Trace.warning("error getting target while expanding \""
					+activity+"\", not moving mast");
				return jointAngles;
			}

			try {
				JMissionState prevMissionState =
					ActivitySimulator.lookupPrevMissionState(dobj);

				// this is a point target.  move the mast to point at target.

				if (MERKinematics.getMastAngles(getInstrument(),
						targetXYZ, targetDefFrame, prevMissionState, mastAngle)
					== false)
				{
					Trace.warning("mast inverse kinematics failed, not moving mast");
					return jointAngles;
				}
				else {
					// The same mastAngle array object is returned on every successful call.
					return mastAngle;
				}
			}
			catch (IllegalStateException e) {
				Trace.warning(e, "error getting prev mission state while "
					+"expanding \""+activity+"\", not moving mast");
				return jointAngles;
			}
		}
		else {
			Trace.assertTrue(targetArg == mastAngle);
			return mastAngle;
		}
	}
};

/**
 * @param targetId id of the target to point at.
 */
protected boolean refreshTarget(String targetId, DependentObject dobj)
{
	// target id has changed if our local target field is not set
	// or the argument has been explicitly changed.
	if (target == null || dobj.needsRecomputeFor(getTargetArgName()))
	{
		// find target.

		JWUML wumlRoot = activity.getJWUML();
		// The cached target is reused unless none is set yet or the target argument must be
		// recomputed.
		if (wumlRoot != null) {
			target = wumlRoot.getTargetById(targetId);
		}
		else {
			Trace.warning("activity has null JWUML");
			target = null;
		}
	}
	
	// On failure, targetXYZ and targetDefFrame keep their earlier values.
	if (target == null) {
		Trace.warning("Target id \""+targetId+"\" not found");
		return false;
	}
	else {
		// The position and frame are read again on every call, even when the target came from the
		// cache.
		targetXYZ = ((JPosition) target.getPosition()).asPoint3d();

		targetDefFrame = target.getDefFrame();
		return true;
	}
}
//
////////////////////////////////////////////////////////////////////////////

////////////////////////////////////////////////////////////////////////////
// Methods to override...

protected Object parseTargetArg(String rawArg, DependentObject dobj)
{
	// Both a null and an empty argument mean "no target", and the caller then leaves the mast
	// where it was.
	if (rawArg == null) {
		return null;	// no argument
	}
	else if ("".equals(rawArg)) {
		return null;	// empty argument
	}
	else {
		return rawArg;
	}
}

/**
	Hook for subclass to specify key of target argument in this activity.
*/
protected abstract String getTargetArgName();

/**
	Hook for subclass to specify instrument name representing this activity.
	TODO: there should be a mapping wuml enum/int and String.
*/
protected abstract String getInstName();

/**
	Hook for subclass to specify instrument type, as passed to
	MERKinematics.getMastAngles.
*/
protected abstract int getInstrument();
//
/////////////////////////////////////////////////////////////////////////

////////////////////////////////////////////////////////////////////////////
// local objects...

protected JTarget target = null;
protected Point3d targetXYZ = null;
protected DefFrame targetDefFrame = null;

/**
 * Two joint angles. This is the array handed back as the computed value.
 */
protected double[] mastAngle = new double[2];
//
////////////////////////////////////////////////////////////////////////////

}
