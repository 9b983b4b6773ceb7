package wits.core.uplink.sim;

import java.util.Iterator;

import wits.core.Mission;
import wits.core.common.debug.Trace;
import wits.core.common.state.DefFrame;
import wits.core.common.state.FrameID;
import wits.core.common.state.JMissionState;
import wits.core.common.state.MissionStateElement;
import wits.core.uplink.sim.dobj.DOOwner;
import wits.core.uplink.sim.dobj.DependentObject;
import wits.core.uplink.sim.plantree.PlanTreeNodeOwner;
import wits.core.uplink.wuml.ext.JActivity;
import wits.core.uplink.wuml.ext.JArg;
import wits.core.uplink.wuml.ext.JArgs;

/**
 * Base class for simulators of JActivitys.
 */
public abstract class ActivitySimulator extends Simulator {
   private static final String cvsid = "$Id: ActivitySimulator.java,v 1.10 2003/07/18 20:45:22 dev1 Exp $";

   /// DO name associated with Simulators attached to JActivitys.
   public static final String DO_NAME = "__activity_simulator";

   //// Public constructor/methods ////////////////////////////////////////////

   public ActivitySimulator(JActivity act) {
      // The activity is also kept under its JActivity type for the activity-specific calls below.
      super(act);
      activity = act;
   } //ActivitySimulator


   /**
    * Overriden Simulator method which calls Simulator.recomputeDOValue(),
    * and then tells ObservationsView to "activate" the current
    * mission state if the value changed.
    */   
   public boolean recomputeDOValue(DependentObject dObj, boolean force) {
      // The observations view is refreshed only when the base recompute reports a changed value.
      boolean result = super.recomputeDOValue(dObj, force);
      if (result) {
         activity.getJWUML().getObservationsView()
            .activateCurrentlySelectedMissionState();
      }
      return result;
   }


   /// Overridden Simulator method.
   public String getDOName() { return DO_NAME; }

   public JActivity getActivity() { return activity; }

   /**
    * The args are fetched from the activity once, on first call, and then cached.
    */
   public JArgs getArgs() {
      if (args == null) {
         synchronized(this) {
            if (args == null)
               args = (JArgs)activity.getArgs();
            }
         }
      return args;
   } //getArgs

   //// Protected methods///////////////////////////////////////////////////////

   /**
    * Gets the dependent object of the arg with the given name.
    */
   protected DependentObject getContributorByName(String name) {
      // A missing arg is reported by a warning and a null return, not an exception, so callers
      // must handle null.
      JArg arg = getArgs().getArgByDOName(name);
      if (arg == null) {
         Trace.warning
            ("no arg named \""+name+"\" in activity \""+activity+"\"");
         return null;
      }
      DependentObject dObj = arg.getDO();
      return dObj;
   } //getContributorByName


   protected Iterator getSimuleeChildIterator() {
      return activity.childIterator();
   } //getSimuleeChildIterator


   protected int getSimuleeNumChildren() {
      return activity.getNumChildren();
   } //getSimuleeNumChildren


   protected PlanTreeNodeOwner getSimuleeChild(int i) {
      return activity.getChild(i);
   } //getSimuleeChild
      

   /**
    * Convenience method: Attempts to get the mission state containing
    * the value of the given dObj for the given mseContributorName.
    * If the latter is <code>null</code>, looks up the previous
    * mission state of the <strong>first</strong> mission state
    * elements returned by <code>getFrameDefiningResourceNames()</code>,
    * throwing an <code>IllegalStateException</code> if there aren't any
    * frame defining resources.
    */
   public static JMissionState lookupPrevMissionState(DependentObject dObj,
                                                      String mseContributorName) {
      // Throws IllegalArgumentException for a null dObj, and IllegalStateException when there are
      // no frame-defining resources, when the named contributor is absent, or when its owner is
      // not a MissionStateElement.
      if (dObj == null)
         throw new IllegalArgumentException("null dObj");
      String contributorName = mseContributorName;
      if (contributorName == null) {
         final String[] drivingResourceNames =
            Mission.getMission().getFrameDefiningResourceNames();
         if (drivingResourceNames.length < 1)
            throw new IllegalStateException
               ("mseContributorName is null and Mission reports 0 frame defining resource names");
         // Only the first frame-defining resource is used; any others are ignored.
         contributorName = drivingResourceNames[0];
      }
      final DependentObject drivingDO = (DependentObject)dObj.
         getContributorMap().get(contributorName);
      if (drivingDO == null)
         throw new IllegalStateException
            ("MSE \""+contributorName+"\" not a contributor to \""+
             dObj+"\"");
      final DOOwner drivingOwner = drivingDO.getOwner();
      if (!(drivingOwner instanceof MissionStateElement))
         throw new IllegalStateException("dObj is not owned by an MSE");
      // This is the mission state held by the contributing MSE, which is the state that feeds
      // dObj.
      return ((MissionStateElement)drivingOwner).getMissionState();
   } //lookupPrevMissionState


   /**
    * Convenience method providing a simpler API to the caller in the cases
    * where there is a single contributor.
    */
   public static JMissionState lookupPrevMissionState(DependentObject dObj) {
      return lookupPrevMissionState(dObj, null);
   } //lookupPrevMissionState

   /**
   ** A convenience method which gets the DefFrame with specified id from
   ** the mission state element named mseContributorName, or if mseContributorName
   ** is null, then from the first MSE returned by
   ** <code>Mission.getMission().getFrameDefiningResourceNames()</code>.
   */
   public static DefFrame lookupPrevDefFrame(DependentObject me,
                                             String mseContributorName,
                                             FrameID frameID) {
      // frameID is checked before the mission state lookup, so a null frameID fails first,
      // whatever dObj is.
      if (frameID == null)
         throw new IllegalArgumentException("null frameID");
      final JMissionState prevMS = lookupPrevMissionState(me, mseContributorName);
      return DefFrame.getDefFrame(prevMS, frameID);
   } //lookupPrevDefFrame
   

   public static DefFrame lookupPrevDefFrame(DependentObject me,
                                             FrameID frameID) {
      // A null contributor name selects the first frame-defining resource.
      return lookupPrevDefFrame(me, null, frameID);
   } //lookupPrevDefFrame
   

   protected JActivity activity;
   protected JArgs args;

} //ActivitySimulator
