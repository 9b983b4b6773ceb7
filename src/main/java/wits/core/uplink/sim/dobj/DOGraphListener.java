package wits.core.uplink.sim.dobj;

import java.util.EventListener;

/** DOGraphListener interface, notified when a DOGraph propagation starts,
 *  finishes, or throws an exception.
 */
public interface DOGraphListener extends EventListener {
	public void doGraphPropagationStarted(DOGraph doGraph);
	public void doGraphPropagationFinished(DOGraph doGraph);
	/**
	 * In the inline path, an exception event is always followed by a finished event.
	 */
	public void doGraphPropagationExceptionOccurred(
		DOGraph doGraph,
		Exception e);
}
