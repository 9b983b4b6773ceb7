/*
 * Fixed activity simulator marked as an expander, whose children are simulation activities built
 * from activity defs by the mission.
 */
package wits.core.uplink.sim.expander;

import wits.core.Mission;
import wits.core.common.debug.Trace;
import wits.core.uplink.adml.ext.JActivityDef;
import wits.core.uplink.sim.FixedActivitySimulator;
import wits.core.uplink.sim.SimulationVector;
import wits.core.uplink.wuml.ext.JActivity;

public class FixedActivityExpander
    extends FixedActivitySimulator
    implements ActivityExpander
{
    private static final String cvsid = "$Id: FixedActivityExpander.java,v 1.1 2003/05/02 18:54:59 vona Exp $";

    public FixedActivityExpander(JActivity activity)
    {
        super(activity);
    }

    /**
     * Each child arg is expected to be a JActivityDef, and the mission turns it into the child's
     * simulation vector.
     */
    protected SimulationVector makeChild(Object arg)
    {
        Trace.assertTrue(arg instanceof JActivityDef);
        JActivityDef activityDef = (JActivityDef)arg;

        return Mission.getMission().makeSimulationActivity(activityDef);
    }
}
