/*
 * Fits the APX_Spectrometer activity into the shared arm-instrument modeler by supplying its
 * instrument name and tool number; the target argument comes from IDDInstrumentPublicFlavor and
 * the modeling from IDDInstrument.
 */
package wits.mission.mer.uplink.sim.modeler;

import wits.core.uplink.wuml.ext.JActivity;

/**
 * Public flavor modeler for "APX_Spectrometer" activity.
 */
public class APX_SpectrometerPublicFlavor
    extends IDDInstrumentPublicFlavor
{
    //----------------------------------------------------------------------

    private static final String cvsid = "$Id: APX_SpectrometerPublicFlavor.java,v 1.3 2003/05/23 00:04:57 jdoe Exp $";

    //----------------------------------------------------------------------

    public
    APX_SpectrometerPublicFlavor(JActivity activity)
    {
        super(activity);
    }

    //----------------------------------------------------------------------

    protected String
    getInstName()
    {
        // Read once in IDDInstrument.init and registered as the constant instName value.
        return "APXS";
    }

    protected int
    getTool()
    {
        // Passed as the tool to MERKinematics.getArmAngles when the joint angles for reaching the
        // target are solved.
        return 3;
    }

    //----------------------------------------------------------------------
}
