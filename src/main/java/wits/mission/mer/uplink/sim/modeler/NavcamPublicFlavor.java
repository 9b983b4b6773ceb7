/*
 * Fits the Navcam activity into PMAInstrumentPublicFlavor by overriding its two hooks with a fixed
 * instrument name and instrument number; all argument handling and modeling are inherited.
 */
package wits.mission.mer.uplink.sim.modeler;

import wits.core.uplink.wuml.ext.JActivity;

/**
 * Public flavor modeler for "Navcam" activity.
 */
public class NavcamPublicFlavor
    extends PMAInstrumentPublicFlavor
{
    //----------------------------------------------------------------------

    private static final String cvsid = "$Id: NavcamPublicFlavor.java,v 1.2 2003/07/03 01:23:28 jdoe Exp $";

    //----------------------------------------------------------------------

    public
    NavcamPublicFlavor(JActivity activity)
    {
        // Passes the activity straight to the superclass; this class keeps no state of its own.
        super(activity);
    }

    //----------------------------------------------------------------------

    protected String
    getInstName()
    {
        // The same fixed string comes back on every call.
        return "NAVCAM";
    }

    protected int
    getInstrument()
    {
        return 3;
    }

    //----------------------------------------------------------------------
}
