package wits.core.uplink.sim.modeler;

/**
 * This is a marker interface for different concrete {@link wits.core.uplink.sim.Simulator
 * Simulator} implementation classes for {@link wits.core.uplink.wuml.ext.JActivity
 * JActivity} objects in a <code>Plan</code>.
 *
 * @see FixedActivityModeler
 * @see InterpretedActivityModeler
 * @see NilActivityModeler
 */
public interface ActivityModeler {

}
