package wits.core.uplink.sim;

import java.util.LinkedHashMap;

import wits.core.uplink.sim.plantree.PlanTreeNodeOwner;

/**
 * A SimulationVector is a plan tree node that owns a collection of
 * SimulationScalars and receives simulation advice for them.
 **/
public interface SimulationVector extends PlanTreeNodeOwner {
   
   //// Public methods ////////////////////////////////////////////////////////


   /**
    * The principal interface for initializing SimulationVector objects,
    * e.g. called by FixedActivitySimulator for each child it makes.
    */
   void setSimulationAdvice(LinkedHashMap context);


   /**
    * Returns the member SimulationScalar with the given name.
    */
   SimulationScalar getSimulationScalar(String mseName);
   

   /**
    * Returns the Simulator using this SimulationVector.
    */
   Simulator getSimulator();
   
} //SimulationVector
