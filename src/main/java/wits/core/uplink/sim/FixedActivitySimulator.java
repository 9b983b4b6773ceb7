/*
 * Builds an activity's children from two parallel arrays, childAdvice and an optional childConfig,
 * which the init() hook can prepare. setupDOGraph runs init() before the inherited graph setup.
 * updateChildren then replaces the activity's children with one new child per advice entry, each
 * made by makeChild and given its advice. Later unforced calls leave the built children alone.
 */
package wits.core.uplink.sim;

import java.util.LinkedHashMap;

import wits.core.common.content.Content;
import wits.core.common.debug.Trace;
import wits.core.uplink.sim.dobj.DependentObject;
import wits.core.uplink.wuml.ext.JActivity;

/**
 * A FixedActivitySimulator manages an activity whose children have a
 * default/fixed configuration, given by childConfig and childAdvice.
 */
public abstract class FixedActivitySimulator extends ActivitySimulator {
   private static final String cvsid = "$Id: FixedActivitySimulator.java,v 1.3 2003/07/03 01:23:27 dev1 Exp $";

   //// Public constructor/methods ////////////////////////////////////////////

   public FixedActivitySimulator(JActivity act) {
      super(act);
      contributorNames = EMPTY_SET;
   } //FixedActivitySimulator
   

   public DependentObject setupDOGraph() {
      init();
      return super.setupDOGraph();
   } //setupDOGraph


   /**
    * Empty by default; subclasses override it to fill childConfig and childAdvice.
    */
   protected void init() { ; }
   

   public boolean updateChildren(boolean force) {
      // Once children exist, an unforced call returns false without touching the activity.
      if (madeChildren && !force)
         return false;
      Trace.assertTrue(childAdvice != null);
      // When present, childConfig must pair index for index with childAdvice: three advice maps
      // need three configs.
      if (childConfig != null)
         Trace.assertTrue(childAdvice.length == childConfig.length);
      // Clearing first keeps a forced rebuild from adding duplicates next to the earlier children.
      activity.clearChildren();
      for (int i = 0; i < childAdvice.length; i++) {
         SimulationVector child = makeChild(childConfig != null ?
                                            childConfig[i] : null);
         Trace.assertTrue(child instanceof Content);
         child.setSimulationAdvice(childAdvice[i]);
         activity.addChild(child);
      }
      madeChildren = true;
      return true;
   } //updateChildren


   /// Make a SimulationVector child based on the given child configuration.
   protected abstract SimulationVector makeChild(Object config);


   //// Protected instance data ///////////////////////////////////////////////

   protected Object[] childConfig = null;
   protected LinkedHashMap[] childAdvice = null;

   private boolean madeChildren = false;
   
} //FixedActivitySimulator
