package wits.core.uplink.sim;

import wits.core.common.debug.Trace;
import wits.core.uplink.adml.ext.JActivityDef;
import wits.core.uplink.wuml.ext.JActivity;

/**
 * An InterpretedActivitySimulator simulates an activity by
 * interpretation of the JActivityDef associated with that activity;
 * subclasses do the interpretation in <code>parse()</code>.
 */
public abstract class InterpretedActivitySimulator extends FixedActivitySimulator {
   private static final String cvsid = "$Id: InterpretedActivitySimulator.java,v 1.3 2003/05/01 19:40:56 dev1 Exp $";

   //// Public constructor/methods ////////////////////////////////////////////

   public InterpretedActivitySimulator(JActivity act) {
      super(act);
      // The activity def must exist when the simulator is constructed; it is read from the
      // activity stored by the superclass constructor.
      activityDef = activity.getActivityDef();
      Trace.assertTrue(activityDef != null);
   } //InterpretedActivitySimulator
   

   /**
    * parse() runs from setupDOGraph() through init(), not from a constructor, so subclass fields
    * are already initialized when it runs.
    */
   protected void init() {
      parse();
   } //init


   //// Protected methods /////////////////////////////////////////////////////

   /**
    * Must be implemented by sub-class, and should parse the
    * JActivityDef attached to this simulator at construction time.
    */
   protected abstract void parse() ;

   
   /// The JActivityDef used to initialize this Simulator.
   protected JActivityDef activityDef;
   
} //InterpretedActivitySimulator
