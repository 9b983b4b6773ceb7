/*
 * Fits the Mini_TES activity into PMAInstrumentPublicFlavor by overriding its two hooks with a
 * fixed instrument name and instrument number; all argument handling and modeling are inherited.
 */
package wits.mission.mer.uplink.sim.modeler;

import wits.core.uplink.wuml.ext.JActivity;

/**
 * Public flavor modeler for "Mini_TES" activity.
 */
public class Mini_TESPublicFlavor
    extends PMAInstrumentPublicFlavor
{
    //----------------------------------------------------------------------

    private static final String cvsid = "$Id: Mini_TESPublicFlavor.java,v 1.2 2003/07/21 13:44:50 jdoe Exp $";

    //----------------------------------------------------------------------

    public
    Mini_TESPublicFlavor(JActivity activity)
    {
        // Passes the activity straight to the superclass; this class keeps no state of its own.
        super(activity);
    }

    //----------------------------------------------------------------------

    protected String
    getInstName()
    {
        // The same fixed string comes back on every call.
        return "MINI-TES-20-MRAD";
    }

    protected int
    getInstrument()
    {
        return 5;
    }

    //----------------------------------------------------------------------
}
