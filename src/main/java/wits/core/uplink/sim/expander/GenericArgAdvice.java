/*
 * Scalar advice whose value comes from a generic computor fed by three groups of contributor
 * names: internal, north and west.
 */
package wits.core.uplink.sim.expander;

import java.util.LinkedList;
import java.util.List;

import wits.core.common.lang.StringArray;
import wits.core.uplink.sim.GenericDOValueComputor;
import wits.core.uplink.sim.SimulationScalar;

public class GenericArgAdvice
    extends SimulationScalar.Advice
{
    private static final String cvsid = "$Id: GenericArgAdvice.java,v 1.1 2003/05/02 18:54:59 vona Exp $";

    public GenericArgAdvice(Object internalContributors, Object northContributors, Object westContributors,
            GenericDOValueComputor.Function function)
    {
        // Each group is kept as a string collection, which may be null; null groups are skipped
        // below.
        this.internalContributorNames = StringArray.toStringCollection(internalContributors, false, false);
        this.northContributorNames = StringArray.toStringCollection(northContributors, false, false);
        this.westContributorNames = StringArray.toStringCollection(westContributors, false, false);

        // Names are joined in internal, north, west order, so the computor sees them in that
        // sequence, and a name repeated across groups is kept twice.
        List contributorNames = new LinkedList();
        if (this.internalContributorNames != null)
        {
            contributorNames.addAll(this.internalContributorNames);
        }
        if (this.northContributorNames != null)
        {
            contributorNames.addAll(this.northContributorNames);
        }
        if (this.westContributorNames != null)
        {
            contributorNames.addAll(this.westContributorNames);
        }

        // Stored in the inherited valueComputor field.
        this.valueComputor = new GenericDOValueComputor(contributorNames, function);
    }
}
