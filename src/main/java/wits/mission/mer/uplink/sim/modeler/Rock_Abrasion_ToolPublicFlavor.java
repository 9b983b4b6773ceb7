/*
 * Rock Abrasion Tool modeler for public-flavor activities, built on IDDInstrumentPublicFlavor: it
 * fills in only two hooks, the instrument name string and the tool code returned from getTool, and
 * everything else comes from the superclass.
 */
package wits.mission.mer.uplink.sim.modeler;

import wits.core.uplink.wuml.ext.JActivity;

//////////////////////////////////////////////////////////////////////////
/**
 * ActivityModeler to handle Rock Abrasion Tool.
 */
public class Rock_Abrasion_ToolPublicFlavor extends IDDInstrumentPublicFlavor {

private static final String cvsid =
	  "$Id: Rock_Abrasion_ToolPublicFlavor.java,v 1.3 2003/05/23 00:04:58 devB Exp $";
///////////////////////////////////////////////////////////////////////////
public Rock_Abrasion_ToolPublicFlavor(JActivity activity) { super(activity); }

////////////////////////////////////////////////////////////////////////////
// Required methods from IDDInstrument to inherit...

protected String getInstName() {
	return "RAT";
}

/**
 * Returned as is to the superclass, which is the only place this code is used.
 */
protected int getTool() {
	return 1;
}
//
/////////////////////////////////////////////////////////////////////////

}
