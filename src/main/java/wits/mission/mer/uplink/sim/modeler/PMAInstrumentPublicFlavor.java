package wits.mission.mer.uplink.sim.modeler;

import java.util.StringTokenizer;

import wits.core.uplink.sim.dobj.DependentObject;
import wits.core.uplink.wuml.ext.JActivity;
import wits.core.uplink.wuml.ext.JArg;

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
 * Every public-flavor mast instrument reads its target from this one key. The dependency in
 * init and the lookup in FUNCTION both use it.
 */
protected String getTargetArgName() {
	return AN_TARGET;
}

/**
 * The argument is a mast target (mode, target id, target name, frame, az, el, unused, ivp):
 * a TARGET value gives its target id; an az/el or IVP value leaves the mast where it was.
 */
protected Object parseTargetArg(String rawArg, DependentObject dobj)
{
	if (super.parseTargetArg(rawArg, dobj) == null) {
		return null;
	}
	StringTokenizer tok = new StringTokenizer(rawArg, ",");
	if (!JArg.MastTargetTypeHandler.POINTING_TYPE_TARGET.equals(tok.nextToken().trim())) {
		return null;	// az/el or IVP pointing
	}
	return tok.nextToken().trim();
}
//
/////////////////////////////////////////////////////////////////////////

}
