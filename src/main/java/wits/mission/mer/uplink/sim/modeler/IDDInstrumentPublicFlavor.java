package wits.mission.mer.uplink.sim.modeler;

import wits.core.uplink.wuml.ext.JActivity;

/**
 * Public flavor modeler for IDDInstruments.
 *
 * <TT>__arg_Target</TT>: the id of the target upon which to act, or
 * the empty string for <TT>None</TT>
 */
abstract class IDDInstrumentPublicFlavor
    extends IDDInstrument
{
    //----------------------------------------------------------------------

    private static final String cvsid = "$Id: IDDInstrumentPublicFlavor.java,v 1.5 2003/07/03 01:23:28 jdoe Exp $";

    //----------------------------------------------------------------------

    public static final String AN_TARGET = "__arg_Target";

    //----------------------------------------------------------------------

    public
    IDDInstrumentPublicFlavor(JActivity activity)
    {
        super(activity);
    }

    //----------------------------------------------------------------------

    protected String
    getTargetArgName()
    {
        // Used by IDDInstrument both as the arg the joint angles depend on and as the key for the
        // target id.
        return AN_TARGET;
    }

    //----------------------------------------------------------------------
}
