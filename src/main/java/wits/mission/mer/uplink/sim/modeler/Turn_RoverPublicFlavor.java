/*
 * Models a rover turn: the single child advice recomputes "roverLocalRotation" from its previous
 * value and the "__arg_Angle" argument. FUNCTION converts the commanded angle from degrees to
 * radians, builds a quaternion for that rotation about Vectors.DOWN and multiplies it in front of
 * the existing rotation. The advice table is static and shared by all instances through init.
 */
package wits.mission.mer.uplink.sim.modeler;

import java.util.LinkedHashMap;

import javax.vecmath.AxisAngle4d;
import javax.vecmath.Quat4d;

import wits.core.common.math.Vectors;
import wits.core.uplink.sim.GenericDOValueComputor;
import wits.core.uplink.sim.dobj.DependentObject;
import wits.core.uplink.sim.modeler.FixedActivityModeler;
import wits.core.uplink.sim.modeler.GenericMSEAdvice;
import wits.core.uplink.wuml.ext.JActivity;

//////////////////////////////////////////////////////////////////////////
/**
 * Model the Turn_Rover activity.
 */
public class Turn_RoverPublicFlavor extends FixedActivityModeler {

private static final String cvsid =
	  "$Id: Turn_RoverPublicFlavor.java,v 1.2 2003/07/06 08:34:13 devB Exp $";
///////////////////////////////////////////////////////////////////////////
public Turn_RoverPublicFlavor(JActivity activity) { super(activity); }

public static final String AN_ANGLE = "__arg_Angle";

////////////////////////////////////////////////////////////////////////////
// Required methods from ActivityModeler to inherit...

public void init()
{
	childAdvice = CHILD_ADVICE;
}

protected static final LinkedHashMap[] CHILD_ADVICE;
/**
 * Declared above the static block that uses it; static initializers run in textual order, so
 * moving it below would put null into the advice.
 */
protected static final GenericDOValueComputor.Function FUNCTION = new GenericDOValueComputor.Function() {
	public Object compute(LinkedHashMap args, DependentObject dobj) {

		final Quat4d roverRotation = (Quat4d) args.get("roverLocalRotation");
		// The argument arrives as a Double in degrees; for example 90 becomes about 1.5708
		// radians.
		final double angleRadians = Math.toRadians(
			((Double) args.get(AN_ANGLE)).doubleValue());

		// turn about Vectors.DOWN by the commanded angle.

		final AxisAngle4d rotationAxisAngle4d = new AxisAngle4d();
		rotationAxisAngle4d.set(Vectors.DOWN, angleRadians);
		final Quat4d rotationQuat = new Quat4d();
		rotationQuat.set(rotationAxisAngle4d);

		// The product goes into a new quaternion, so the roverRotation object taken from args is
		// left unchanged.
		final Quat4d roverGlobalRotation = new Quat4d();

		// compose the turn with the existing rover rotation.
		roverGlobalRotation.mul(rotationQuat, roverRotation);
		return roverGlobalRotation;
	}
};
static {
	CHILD_ADVICE = new LinkedHashMap[1];
	CHILD_ADVICE[0] = new LinkedHashMap();

	// The dependency arguments name the previous "roverLocalRotation" and AN_ANGLE, the same two
	// keys FUNCTION reads from args.
	CHILD_ADVICE[0].put("roverLocalRotation",
		new GenericMSEAdvice(null, "roverLocalRotation", AN_ANGLE, FUNCTION));
}
//
/////////////////////////////////////////////////////////////////////////

}
