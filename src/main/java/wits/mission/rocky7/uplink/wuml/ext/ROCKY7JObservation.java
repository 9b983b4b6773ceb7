package wits.mission.rocky7.uplink.wuml.ext;

import wits.core.common.content.Content;
import wits.core.common.debug.Trace;
import wits.core.uplink.wuml.ext.JObservation;
import wits.core.uplink.wuml.gen.PlanUnit;

/**
 * Java version of an ROCKY7 observation.  In addition to any other
 * customization, this implementation will automatically maintain correct
 * starting and ending timepoints when a new plan unit (activity) is
 * added.
 */
public class ROCKY7JObservation extends JObservation {
  /** CVS version ID. */
  private static final String cvsid =
    "$Id: ROCKY7JObservation.java,v 1.1 2003/09/24 17:08:10 tso Exp $";
  
  // Superclass overrides

  public void addPlanUnit (PlanUnit plan) {
    System.out.println ("addPlanUnit(1)");
    super.addPlanUnit (plan);
  } // addPlanUnit(PlanUnit)
  
  /**
   * Before insertion, the unit takes the root's current counter as its start and the incremented
   * counter as its end, so consecutive units chain. With the counter at 1, the first unit gets TP1
   * to TP2 and the next gets TP2 to TP3.
   */
  public void addPlanUnit (int idx, PlanUnit plan) {
    System.out.println ("addPlanUnit(2)");
    Content topModel = getRootContent ();
    if (topModel instanceof ROCKY7JWUML) {
      int start = ((ROCKY7JWUML) topModel).getTimepointId ();
      // The cast throws ClassCastException for any plan unit that is not a ROCKY7JActivity.
      ROCKY7JActivity act = (ROCKY7JActivity) plan;
      act.setStartTimepoint ("TP" + start);
      int end = ((ROCKY7JWUML) topModel).incTimepointId ();
      act.setEndTimepoint ("TP" + end);
    } else {
      Trace.warning ("addPlanUnit() not ROCKY7JWUML.");
    }

    // The unit is inserted even when no timepoints were assigned.
    super.addPlanUnit (idx, plan);
  } // addPlanUnit (int, PlanUnit)
}
