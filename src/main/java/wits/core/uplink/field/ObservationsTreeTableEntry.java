package wits.core.uplink.field;

import wits.core.common.content.Content;
import wits.core.common.field.TreeTableEntry;
import wits.core.common.view.TreeTableView;

/**
 * The tree table entry for observation group content objects.
 * @see wits.core.uplink.wuml.ext.JObservationGroup
 * @see UplinkTreeTableView
 */
public class ObservationsTreeTableEntry extends UplinkTreeTableEntry {

	private static final String cvsid = "$Id: ObservationsTreeTableEntry.java,v 1.1 2003/02/01 02:26:22 jnorris Exp $";

	/**
	 * Construct an observations entry for the tree table.
	 * @param propertyName The name of the property this entry represents.
	 * @param rootContent  The root object of the content tree to display.
	 *        This object must be castable to a ObservationGroup.
	 * @see wits.core.uplink.wuml.ext.JObservationGroup
	 */
	public ObservationsTreeTableEntry(String propertyName, Content rootContent,
                                      TreeTableView view) {
		// Only passes its arguments on. The child entries are created through newEntry.
		super(propertyName, rootContent, view);
	}

	/**
	 * Create an observation tree table entry from an observation object.
	 */
	protected TreeTableEntry newEntry(Content content) {
		// Each child content becomes an observation entry labeled with its GUI name. That entry in
		// turn builds activity entries for its own children.
		return new ObservationTreeTableEntry(content.getGUIName(), content, view);
	}
}
