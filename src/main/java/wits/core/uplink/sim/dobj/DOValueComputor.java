package wits.core.uplink.sim.dobj;

/** Interface for computing DependentObject values.
 */
public interface DOValueComputor {
	/** Recompute the value(s) of an internal DependentObject.
	 *  @param dObj  The DependentObject being recomputed.
	 *  @param forceUpdate  If <tt>true</tt>, an update is forced, where
	 *    it may be ignored in other circumstances.
	 *  @returns <tt>true</tt> if value(s) were changed successfully, <tt>false</tt>
	 *    if not successful or failed.
	 */
	public boolean recomputeDOValue(DependentObject dObj, boolean forceUpdate);
}
