/*
 * Pancam modeler for public-flavor activities: it supplies only the instrument name used as the
 * constant "instName" advice and the instrument code handed to MERKinematics.getMastAngles; target
 * parsing and mast pointing are inherited.
 */
package wits.mission.mer.uplink.sim.modeler;

import wits.core.uplink.wuml.ext.JActivity;

//////////////////////////////////////////////////////////////////////////
/**
 * ActivityModeler to handle Pancam.
 */
public class PancamPublicFlavor extends PMAInstrumentPublicFlavor {

private static final String cvsid =
	  "$Id: PancamPublicFlavor.java,v 1.2 2003/07/03 01:23:28 devB Exp $";
///////////////////////////////////////////////////////////////////////////
public PancamPublicFlavor(JActivity activity) { super(activity); }

////////////////////////////////////////////////////////////////////////////
// Required methods from PMAInstrument to inherit...

protected String getInstName() {
	return "PANCAM";
}

protected int getInstrument() {
	// Passed unchanged as the instrument argument of MERKinematics.getMastAngles whenever the mast
	// is aimed at a target.
	return 1;
}
//
/////////////////////////////////////////////////////////////////////////

}
