package wits.core.uplink.sim;

import java.util.Collection;

import wits.core.uplink.sim.dobj.DOOwner;
import wits.core.uplink.sim.dobj.DOValueComputor;

/**
 * A DOOwner scalar whose value is computed during simulation.
 *
 * <p>Users use "setSimulationAdvice()" (with an "Advice" object
 * as parameter) to set a SimulationScalar's contributor structure.
 * </p>
 */
public interface SimulationScalar extends DOOwner {

   //// Data //////////////////////////////////////////////////////////////////

   /**
    * Simple envelope for data passed to setSimulationAdvice(). By default,
    * all member data are null so that only data that is intended to be set
    * will be set.
    */
   public class Advice {
      /**
       * An empty Advice leaves every field null, meaning that part of the structure is not being
       * set.
       */
      public Advice() { ; }
      
      public Advice(Collection internalContributorNames,
                    Collection northContributorNames,
                    Collection westContributorNames,
                    DOValueComputor valueComputor) {
         // The references are stored as given, so later changes the caller makes to these
         // collections are seen through this Advice.
         this.internalContributorNames = internalContributorNames;
         this.northContributorNames = northContributorNames;
         this.westContributorNames = westContributorNames;
         this.valueComputor = valueComputor;
      } //Advice

      public Collection internalContributorNames;
      public Collection northContributorNames;
      public Collection westContributorNames;
      public DOValueComputor valueComputor;
   } // inner class Advice
   
   
   //// Methods ///////////////////////////////////////////////////////////////

   /// Returns the SimulationVector to which this scalar belongs.
   SimulationVector getSimulationVector();


   /// Get method for the "native value".
   Object getNativeValue();


   /**
    * Set method for the "native value".
    */
   void setNativeValue(Object value);


   /**
    * Coerces the given object to match this SimulationScalar's DO's
    * native type/class. Used by GenericDOValueComputors and
    * CopyDOValueComputors in particular.
    */
   Object coerceToNativeType(Object o);

   /**
    * Standard toString() override.
    */
   public String toString();

   
   /**
    * The principal interface for initializing the simulation behavior of
    * SimulationScalar objects.
    */
   void setSimulationAdvice(Advice context);


   /**
    * Adds external contributors to this SimulationScalar.
    *
    * @return The number of new external contributors added as a result
    * of this method call.
    */
   int addExternalDependencies(int externalLevel,
                               Collection hierarchicalExternalNames);

} //SimulationScalar
