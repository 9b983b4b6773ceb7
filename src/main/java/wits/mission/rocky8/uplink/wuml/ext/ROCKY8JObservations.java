package wits.mission.rocky8.uplink.wuml.ext;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import wits.core.uplink.wuml.ext.JObservations;
import wits.mission.rocky8.uplink.view.ROCKY8ObservationsView;

/**
 * Specialization of JObservations for ROCKY8.
 *
 */
public class ROCKY8JObservations extends JObservations {
    private static final String cvsid = "$Id: ROCKY8JObservations.java,v 1.3 2003/04/04 00:47:49 msmith Exp $";

    // View types that are suitable for visualizing instances of this class.
    public static final List ROCKY8JOBSERVATIONS_VIEW_TYPES = Collections.unmodifiableList(Arrays.asList(new Class[] {
                ROCKY8ObservationsView.class
            }));

    /**
     * The returned list is unmodifiable and shared by all instances, so callers cannot add view
     * types to it.
     */
    public Collection getCompatibleViewTypes() {
        // Return mission specific viewer here
        return ROCKY8JOBSERVATIONS_VIEW_TYPES;
    }

    /**
     * The default view is also the only compatible type, and it adds the ROCKY8 export menu item.
     */
    public Class getDefaultViewType() {
        // Return mission specific viewer here
        return ROCKY8ObservationsView.class;
    }

}
