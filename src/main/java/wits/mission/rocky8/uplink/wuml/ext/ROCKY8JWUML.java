package wits.mission.rocky8.uplink.wuml.ext;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import wits.core.uplink.view.UplinkTreeTableView;
import wits.core.uplink.wuml.ext.JWUML;
import wits.mission.rocky8.uplink.view.ROCKY8UplinkTreeTableView;

/**
 * Specialization of JWUML for ROCKY8.
 *
 */
public class ROCKY8JWUML extends JWUML {
    private static final String cvsid = "$Id: ROCKY8JWUML.java,v 1.3 2003/04/04 00:47:49 msmith Exp $";

    // View types that are suitable for visualizing instances of this class.
    public static final List JWUML_VIEW_TYPES = Collections.unmodifiableList(Arrays.asList(new Class[] {
                UplinkTreeTableView.class
            }));

    /**
     * The returned list is unmodifiable and shared by all instances. It holds the core
     * UplinkTreeTableView class.
     */
    public Collection getCompatibleViewTypes() {
        return JWUML_VIEW_TYPES;
    }

    /**
     * The default view is the ROCKY8 subclass, which adds the export menu item. Its content must
     * be a JWUML with a plan.
     */
    public Class getDefaultViewType() {
        // Return mission specific viewer here
        return ROCKY8UplinkTreeTableView.class;
    }

}
