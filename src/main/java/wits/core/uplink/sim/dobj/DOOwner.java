package wits.core.uplink.sim.dobj;

/** Dependent object owner interface.  Defines methods that DependentObjects
 *  use to support generation and destruction of owned DependentObjects as 
 *  dependency graphs in the DependentObject system.
 */
public interface DOOwner {
	/** Construct the value, internal state, and dependent object graph(s)
	 *  of this DOOwner.
	 */
	DependentObject setupDOGraph();

	/** Destroy the value, internal state, and dependent object graph(s)
	 *  of this DOOwner.
	 */
	void destroyDOGraph();

	/** Return the DependentObject maintained by this DOOwner.
	 */
	DependentObject getDO();
}
