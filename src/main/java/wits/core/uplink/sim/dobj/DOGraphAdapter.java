package wits.core.uplink.sim.dobj;

/** DOGraphAdapter class, an empty DOGraphListener implementation, for easier
 *  listener construction.
 */
public class DOGraphAdapter implements DOGraphListener {
	/**
	 * All callbacks are empty, so a subclass overrides only the events it needs.
	 */
	public void doGraphPropagationStarted(DOGraph doGraph) {
		// nothing
	}
	public void doGraphPropagationFinished(DOGraph doGraph) {
		// nothing
	}
	public void doGraphPropagationExceptionOccurred(
		DOGraph doGraph,
		Exception e) {
		// nothing
	}
}
