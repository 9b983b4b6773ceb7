/*
 * Models the arm-stow activity: its one child advice sets "iddJointAngle" to the constant
 * MERKinematics.IDD_JOINT_ANGLE_STOWED and passes no dependencies, so the result never depends on
 * arguments or prior state. The advice table is built once in a static block and shared by all
 * instances through init.
 */
package wits.mission.mer.uplink.sim.modeler;

import java.util.LinkedHashMap;

import wits.core.uplink.sim.GenericDOValueComputor;
import wits.core.uplink.sim.modeler.FixedActivityModeler;
import wits.core.uplink.sim.modeler.GenericMSEAdvice;
import wits.core.uplink.wuml.ext.JActivity;
import wits.mission.mer.common.kinematics.MERKinematics;

//////////////////////////////////////////////////////////////////////////
/**
 * Model the Stow_Arm activity.
 */
public class Stow_ArmPublicFlavor extends FixedActivityModeler {

private static final String cvsid =
	  "$Id: Stow_ArmPublicFlavor.java,v 1.1 2003/05/21 22:36:26 devB Exp $";
///////////////////////////////////////////////////////////////////////////
public Stow_ArmPublicFlavor(JActivity activity) { super(activity); }

////////////////////////////////////////////////////////////////////////////
// Required methods from ActivityModeler to inherit...

public void init()
{
	// Assigns the shared static array itself, not a copy, so any change to it would be seen by
	// every Stow_Arm modeler.
	childAdvice = CHILD_ADVICE;
}

protected static final LinkedHashMap[] CHILD_ADVICE;
static {
	CHILD_ADVICE = new LinkedHashMap[1];
	CHILD_ADVICE[0] = new LinkedHashMap();

	CHILD_ADVICE[0].put("iddJointAngle",
		new GenericMSEAdvice(null, null, null,
			new GenericDOValueComputor.ConstantFunction(MERKinematics.IDD_JOINT_ANGLE_STOWED)
		));
}
//
/////////////////////////////////////////////////////////////////////////

}
