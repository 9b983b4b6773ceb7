package wits.core.uplink.sim;

import wits.core.uplink.sim.dobj.DOGraph;
import wits.core.uplink.sim.dobj.DOOwner;
import wits.core.uplink.sim.dobj.DOValueComputor;
import wits.core.uplink.sim.dobj.DependentObject;

/**
 * Copies the value of another named dependent object, coerced to the
 * native type of the target.
 */
public class CopyDOValueComputor implements DOValueComputor {
   private static final String cvsid = "$Id: CopyDOValueComputor.java,v 1.3 2003/03/20 03:29:24 dev1 Exp $";

   //// Public constructor/methods ////////////////////////////////////////////

   /**
    * @param name The name of the DO to get the value to be copied from
    */
   public CopyDOValueComputor(String name) {
      if (name == null)
         throw new IllegalArgumentException("null name");
      this.name = name;
   } //CopyDOValueComputor
   

   /**
    * Recomputes the DO value given its extant contributors, returning
    * <code>true</code> if the DO value was changed, or
    * <code>false</code> if it was not.
    */   
   public boolean recomputeDOValue(DependentObject dObj, boolean force) {
      // If the named DO is not a contributor, nothing is copied and the target value is left
      // untouched.
      final DependentObject drivingDO = (DependentObject)
         dObj.getContributorMap().get(name);
      if (drivingDO == null)
         return false;
      // No need to recompute unless the driver DO changed state (state UPDATED)
      // this execution.
      if ((drivingDO.state != DOGraph.UPDATED) && !force)
         return false;

      // The value registered with the driving DependentObject is
      // coerced to the native type of the target DO.
      
      // Get the owning SimulationScalar of the first argument, and
      // the native value of the given dependent object.      
      final DOOwner owner = dObj.getOwner();
      // Ownership is checked only after the trigger test, so a wrong owner throws only when a copy
      // is actually attempted.
      if (!(owner instanceof SimulationScalar))
         throw new IllegalArgumentException("dObj is not owned by a SimulationScalar");
      final SimulationScalar propagatee = (SimulationScalar)owner;

      // Get the driving scalar.
      final DOOwner driverOwner = drivingDO.getOwner();
      if ( !(driverOwner instanceof SimulationScalar))
         throw new IllegalStateException("drivingDO is not owned by a SimulationScalar");
      final SimulationScalar driverScalar = (SimulationScalar)driverOwner;

      final Object originalValue = propagatee.getNativeValue();
      // The driver value is coerced before the comparison, so values that differ only in type do
      // not count as a change. Null is handled on both sides.
      final Object driverValue =
         propagatee.coerceToNativeType(driverScalar.getNativeValue());
      // If no change in the value, return false.
      if (originalValue == null ? driverValue != null :
          !originalValue.equals(driverValue)) {
         propagatee.setNativeValue(driverValue);
         return true;
      }
      return false;
   } //recomputeDOValue

   
   //// Protected instance data ///////////////////////////////////////////////

   /// Name of the dependent object to get the value from.
   protected String name;

} //CopyDOValueComputor
