package wits.core.uplink.sim.modeler;

import java.util.LinkedList;
import java.util.List;

import wits.core.common.lang.StringArray;
import wits.core.uplink.sim.GenericDOValueComputor;
import wits.core.uplink.sim.SimulationScalar;

/**
 * This is a subclass of {@link wits.core.uplink.sim.SimulationScalar
 * SimulationScalar.Advice} that uses a generic function of the
 * contributors of a <code>Dependent</code> to compute a value for a parameter.
 */
public class GenericMSEAdvice extends SimulationScalar.Advice {

    private static final String cvsid = 
        "$Id: GenericMSEAdvice.java,v 1.1 2003/05/02 18:55:00 jdoe Exp $";

    //
    // Constructors
    //

    /**
     * Constructs a new instance with the given contributor names and function.
     *
     * @param internalContributorNames a list of contributor object names, either a
     * <code>String</code>, a <code>Collection</code> of <code>String</code>s, or a
     * <code>String</code> array
     * @param northContributorNames as in the internal contributor case
     * @param westContributorNames as in the internal contributor case
     * @param function the function used to compute the value from all contributors
     */
    public GenericMSEAdvice(Object internalContributorNames,
                            Object northContributorNames, 
                            Object westContributorNames, 
                            GenericDOValueComputor.Function function) { 

        // Each argument may be a String, a Collection of Strings or a String array. A group that
        // converts to null is skipped below.
        this.internalContributorNames =
            StringArray.toStringCollection(internalContributorNames, false, false);
        this.northContributorNames =
            StringArray.toStringCollection(northContributorNames, false, false);
        this.westContributorNames =
            StringArray.toStringCollection(westContributorNames, false, false);

        // The computor gets one list in the order internal, north, west, and duplicates across
        // groups are kept. For example, internal "a", north {"b","c"} and west null give [a, b,
        // c].
        List list = new LinkedList();
        if (this.internalContributorNames != null) {
            list.addAll(this.internalContributorNames);
        }
        if (this.northContributorNames != null) {
            list.addAll(this.northContributorNames);
        }
        if (this.westContributorNames != null) {
            list.addAll(this.westContributorNames);
        }
        // Sets the inherited valueComputor from the merged list. The three separate name
        // collections stay on their own fields.
        valueComputor = new GenericDOValueComputor(list, function);
    }

}
