package wits.mission.mer.uplink.sim.modeler;

import wits.core.uplink.wuml.ext.JActivity;

//////////////////////////////////////////////////////////////////////////
/**
 * Public flavor of the mast instruments, reading the target from the
 * "__arg_Target" argument.
 */
abstract class PMAInstrumentPublicFlavor extends PMAInstrument {

private static final String cvsid =
	  "$Id: PMAInstrumentPublicFlavor.java,v 1.3 2003/07/03 01:23:28 devB Exp $";
////////////////////////////////////////////////////////////////////////////

/**
	Required constructor to inherit.
*/
public PMAInstrumentPublicFlavor(JActivity activity)
{
	super(activity);
}

////////////////////////////////////////////////////////////////////////////
// Abstract methods from PMAInstrument to implement...

public static final String AN_TARGET = "__arg_Target";

/**
 * Every public-flavor mast instrument reads its target id from this one key. The dependency in
 * init and the lookup in FUNCTION both use it.
 */
protected String getTargetArgName() {
	return AN_TARGET;
}
//
/////////////////////////////////////////////////////////////////////////

}
