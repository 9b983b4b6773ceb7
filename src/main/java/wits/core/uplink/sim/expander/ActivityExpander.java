/*
 * Marker interface tagging simulators that expand an activity into child activities.
 */
package wits.core.uplink.sim.expander;

public interface ActivityExpander
{
}
