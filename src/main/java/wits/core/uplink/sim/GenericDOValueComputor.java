package wits.core.uplink.sim;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import wits.core.common.debug.Trace;
import wits.core.common.lang.ArrayUtilities;
import wits.core.uplink.sim.dobj.DOGraph;
import wits.core.uplink.sim.dobj.DOOwner;
import wits.core.uplink.sim.dobj.DOValueComputor;
import wits.core.uplink.sim.dobj.DependentObject;

/**
 * A GenericDOValueComputor computes the value of the dependent object by
 * applying the given function to the values of an ordered list of named
 * drivers and the target DO.  (If the recompute isn't forced and none of
 * the driver DOs was updated, then no change is made to the target DO,
 * and the method returns <code>false</code>.) <p>The value returned by
 * the function is coerced to the target's native type and stored in the
 * target DO if <strong>different</strong> from the DO's current value.
 * </p><p>The target DO and the driving DOs are assumed to be owned by
 * SimulationScalars (i.e., an exception is thrown otherwise).
 * </p>
 * 
 * <p>Convenience data/methods:<ul>
 * <li>The M_TO_CM_FUNCTION, CM_TO_M_FUNCTION, DEG_TO_RAD_FUNCTION and
 * RAD_TO_DEG_FUNCTION are all provided and serve both as examples and
 * to reduce boilerplate code.
 * </li>
 * <li> <code>addPrefix()</code> can be used to apply a prefix (e.g.,
 * the name of a simulation context for which the computor is being
 * constructed, to each "expected" name in a list of expected
 * drivers).
 * </li>
 * </ul> </p>
 **/
public class GenericDOValueComputor implements DOValueComputor {
   private static final String cvsid = "$Id: GenericDOValueComputor.java,v 1.9 2003/07/19 01:39:22 dev2 Exp $";

   /// Interface for computing a new scalar value, given one or
   /// more drivers.
   public interface Function {
      /**
       * driverValueMap is keyed by driver name in constructor order and may hold null values. It
       * is cleared after compute() returns, so it must not be retained.
       */
      Object compute(LinkedHashMap driverValueMap, DependentObject dObj);
   } //interface Function

   
   //// Public constructor/methods ////////////////////////////////////////////

   /**
    * @param driverNames the names of the drivers used by functions
    * constructed using this class.
    * @param function A function object used by the constructed
    * <code>GenericDOValueComputor</code> to calculate a value,
    * given any value contributions from one or more DOs.
    */
   public GenericDOValueComputor(Collection driverNames,
                                 Function function) {
      // Every element must be a String; anything else makes toArray throw ArrayStoreException.
      this((String[])driverNames.toArray(new String[0]), function);
   } //GenericDOValueComputor



   /**
    * @param driverName the names of the drivers used by functions
    * constructed using this class.  Array elements are public handles
    * to particular drivers.
    * @param function A function object used by the constructed
    * <code>GenericDOValueComputor</code> to calculate a value,
    * given any value contributions from one or more DOs.
    */
   public GenericDOValueComputor(String[] driverName, Function function) {
      if (function == null)
         throw new IllegalArgumentException("null function");
      this.function = function;
      // A null array means no drivers, so recomputes then happen only when forced.
      if (driverName == null)
         driverName = new String[0];
      this.driverName = driverName; // Must be after all validation!
   } //GenericDOValueComputor


   
   //// Static methods ////////////////////////////////////////////////////////

   /**
    * Convenience method: returns a new array via applying the given prefix
    * to each string in the array. <p>If the given prefix is null, a new array
    * with the contents of the given array is returned. </p>
    */
   public static String[] addPrefix(String prefix, String[] fixes) {
      // A null input gives a null result. For example, prefix "ctx." with {"a", "b"} gives
      // {"ctx.a", "ctx.b"}.
      if (fixes == null)
         return null;
      return addPrefix(prefix, Arrays.asList(fixes));
   } //addPrefix


   /**
    * Convenience method: returns a new array via applying the given prefix
    * to each string in the collection. <p>If the given prefix is null, a new
    * array with the contents of the given collection is returned. </p>
    */      
   public static String[] addPrefix(String prefix, Collection fixes) {
      if (fixes == null)
         return null;
      if (prefix == null)
         return (String[])fixes.toArray(new String[0]);
      // Elements must be Strings. The result keeps the collection's iteration order.
      String[] result = new String[fixes.size()];
      int i = 0;      
      for (Iterator e = fixes.iterator(); e.hasNext(); ) {
         result[i] = prefix+((String)e.next());
         i++;
      }
      return result;
   } //addPrefix

      
   //// Inner classes and constants ///////////////////////////////////////////

   /// Pre-defined function that returns a constant value, ignoring
   /// all inputs.
   public static class ConstantFunction implements Function {
      /**
       * @param constant Given constant
       */
      public ConstantFunction(Object constant) {
         this.constantValue = constant;
      } //ConstantFunction
      
      public Object compute(LinkedHashMap driverValueMap, DependentObject dObj) {
         return constantValue;
      } //compute
      
      private Object constantValue;
   } //inner class ConstantFunction


   /// Pre-defined function that assumes a single Number driver.
   public static class ScaleFunction implements Function {
      /**
       * @param factor scale factor applied to passed-in driver value.
       */
      public ScaleFunction(double factor) {
         this.factor = factor;
      } //ScaleFunction
      

      /**
       * Only the first driver is used, and it must be a non-null Number. With no drivers, next()
       * throws NoSuchElementException. Example: factor 100 with driver 2.5 gives 250.0.
       */
      public Object compute(LinkedHashMap driverValueMap, DependentObject dObj) {
         return new Double(factor*((Number)(driverValueMap
                                            .values().iterator().next()))
                           .doubleValue());
      } //compute
      
      private double factor;
   } //inner class ScaleFunction



   
   //// Public methods ////////////////////////////////////////////////////////

   /**
    * Recomputes the DO value given its extant contributors, returning
    * <code>true</code> if the DO value was changed, or
    * <code>false</code> if it was not.
    */   
   public boolean recomputeDOValue(DependentObject dObj, boolean force) {
      // Determine trigger condition.
      final Map contributorMap = dObj.getContributorMap();
      // The loop stops as soon as force is set, either by the caller or by the first driver found
      // in state UPDATED.
      for (int driverNameIndex = 0; (!force && driverNameIndex < driverName.length);
           driverNameIndex++) {
         final DependentObject drivingDO = (DependentObject)contributorMap
            .get(driverName[driverNameIndex]);
         // A missing driver only warns here; it still gets a null entry below.
         if (drivingDO == null) {
            Trace.warning
               ("no driver \""+driverName[driverNameIndex]+"\"");
         }
         else if (drivingDO != null) {
            // This is the trigger condition (driver in state UPDATED), and there
            // is no need to continue beyond this test if our trigger
            // condition was satisfied.
            if (drivingDO.state == DOGraph.UPDATED)
               force = true;
         }
      } //for
      // No need to recompute unless a driver DO changed state this execution.
      if (!force)
         return false;

      // Get the owning SimulationScalar of the first argument, and
      // the native value of the given dependent object.      
      final DOOwner owner = dObj.getOwner();
      if (!(owner instanceof SimulationScalar))
         throw new IllegalArgumentException("dObj is not owned by a SimulationScalar");
      final SimulationScalar propagatee = (SimulationScalar)owner;
      final Object propageteeNativeValue = propagatee.getNativeValue();

      // Load drivers, inserting null for non-contributing drivers.
      driverValues.clear();
      // Every driver gets an entry, even when it is missing, so the map always matches driverName
      // in size and order.
      for (int driverNameIndex = 0; driverNameIndex < driverName.length;
           driverNameIndex++) {
         Object driverNativeValue = null;
         final DependentObject drivingDO = (DependentObject)contributorMap
            .get(driverName[driverNameIndex]);
         if (drivingDO != null) {
            final DOOwner drivingDOOwner = drivingDO.getOwner();
            if (!(drivingDOOwner instanceof SimulationScalar))
               throw new IllegalStateException
                  ("driverDO is not owned by a SimulationScalar");
            driverNativeValue = ((SimulationScalar)drivingDOOwner).getNativeValue();
         }
         // Issue warning if driver isn't present, but
         // still assign its value so that the
         // driving Function can confirm its presence.
         if (driverNativeValue == null) {
            Trace.warning
               ("driver \""+driverName[driverNameIndex]+"\" of \""+
                propagatee+"\" not present or null, using "+driverNativeValue);
         }
         driverValues.put(driverName[driverNameIndex],
                          driverNativeValue);
      } //for

      // Compute result.
      final Object result = propagatee.coerceToNativeType
         (function.compute(driverValues, dObj));
      // Don't retain ref.'s.
      driverValues.clear();

      final boolean nativeIsArray =
         (propageteeNativeValue != null ? propageteeNativeValue.getClass().isArray() : false);
      final boolean resultIsArray =
         (result != null ? result.getClass().isArray() : false);
      // If no change in the value, return false.
      final boolean update = !ArrayUtilities.equals(propageteeNativeValue, result);
      // The value is stored only when ArrayUtilities.equals reports a difference, so an unchanged
      // result returns false even when forced.
      if (update) {
         // Update the value/flag change.
         propagatee.setNativeValue(result); 
         return true;
      }
      return false;
   } //recomputeDOValue


   /**
    * Every driver value must be a non-null Number, since a missing driver's null entry throws
    * NullPointerException. With no drivers the result is 0.0.
    */
   public final static Function SUM_FUNCTION = new Function() {
         public Object compute(LinkedHashMap driverValueMap, DependentObject dObj) {
            double result = 0.0;
            for (Number num : (Collection<Number>)driverValueMap.values()) {
               // Int, Double, etc. instances are Number instances.
               result += num.doubleValue();
            }
            return new Double(result);
         } //compute
      };


   /**
    * Same rules as SUM_FUNCTION; with no drivers the result is 1.0.
    */
   public final static Function PRODUCT_FUNCTION = new Function() {
         public Object compute(LinkedHashMap driverValueMap, DependentObject dObj) {
            double result = 1.0;
            for (Number num : (Collection<Number>)driverValueMap.values()) {
               // Int, Double, etc. instances are Number instances.
               result *= num.doubleValue();
            }
            return new Double(result);
         } //compute
      };

   
   /**
    * Returns the first driver's value as is, possibly null. With no drivers it throws
    * NoSuchElementException.
    */
   final public static Function IDENTITY_FUNCTION = new Function() {
         public Object compute(LinkedHashMap driverValueMap, DependentObject vo) {
            return driverValueMap.values().iterator().next();
         } //compute
      };
   
   /**
    * Example: 1.5 m gives 150.0 cm.
    */
   final public static Function M_TO_CM_FUNCTION = new ScaleFunction(100.0);
   
   final public static Function CM_TO_M_FUNCTION = new ScaleFunction(0.01);
   
   /**
    * Example: 180 degrees gives pi radians.
    */
   final public static Function DEG_TO_RAD_FUNCTION = new Function() {
         public Object compute(LinkedHashMap driverValueMap, DependentObject dObj) {
            return new Double
               (Math.toRadians(((Number)driverValueMap.values().iterator().next()).doubleValue()));
         } //compute
      };
   
   final public static Function RAD_TO_DEG_FUNCTION = new Function() {
         public Object compute(LinkedHashMap driverValueMap, DependentObject dObj) {
            return new Double
               (Math.toDegrees(((Number)driverValueMap.values().iterator().next()).doubleValue()));
         } //compute
      };      

   /**
    * The same Double instance is returned on every call.
    */
   final public static Function ZERO_FUNCTION = new ConstantFunction(new Double(0));
   
   /**
    * <pre>
    * @note
    * The product of watts and seconds is watt-seconds (or joules);
    * for the result to be given in watt-hours, the product is
    * divided by 3600.
    * </pre>
    */   
   final public static Function ENERGY_FUNCTION = new Function() {
         // Example: 50 W times 7200 s is 360000 J, and 360000 / 3600 gives 100.0 Wh. Any other
         // number of drivers only warns, and the product is still returned.
         public Object compute(LinkedHashMap driverValueMap, DependentObject dObj) {
            int numDrivers = 0;
            double result = 1;
            for (Iterator i = driverValueMap.values().iterator();
                 i.hasNext(); ) {
               numDrivers++;
               final Number d = ((Number)i.next());
               result *= d.doubleValue();
            }
            if (numDrivers != 2) {
               Trace.warning("ENERGY_FUNCTION should have 2 drivers, but "+
                                  numDrivers+" were provided: results are questionable.");
            }
            return new Double(result/3600);
         } //compute
      };

      
   //// Protected instance data ///////////////////////////////////////////////

   /// Function to calculate a value, given values from group members.
   protected Function function;

   /// Array of driverName
   protected String[] driverName;

   /**
    * Scratch map from driver names to driver values, filled during
    * recompute and passed to the <code>compute()</code> function.
    */
   protected LinkedHashMap driverValues = new LinkedHashMap();
   
} //GenericDOValueComputor
