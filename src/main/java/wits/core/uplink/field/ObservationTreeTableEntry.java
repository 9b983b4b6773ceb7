package wits.core.uplink.field;

import com.dlsc.djt.gantt.DjtSummaryEntry;
import com.dlsc.djt.gantt.scheduling.DjtTaskEntry;

import wits.core.common.content.Content;
import wits.core.common.field.TreeTableEntry;
import wits.core.common.view.TreeTableView;

/**
 * The tree table entry for observation content objects.
 * @see UplinkTreeTableView
 */
public class ObservationTreeTableEntry extends UplinkTreeTableEntry {

	private static final String cvsid = "$Id: ObservationTreeTableEntry.java,v 1.1 2003/02/01 02:26:22 jnorris Exp $";

	/**
	 * Construct an observation entry for the tree table.
	 * @param propertyName The name of the property this entry represents.
	 * @param rootContent  The root object of the content tree to display.
	 */
	public ObservationTreeTableEntry(String propertyName, Content rootContent,
			                         TreeTableView view) {
		super(propertyName, rootContent, view);

		// Adds a gantt task entry to this entry as soon as it is built.
		addEntry(new DjtTaskEntry());
	}

	/**
	 * Create an activity tree table entry from an activity object.
	 * The gantt chart entry for the activity will also be added as a subentry.
	 */
	protected TreeTableEntry newEntry(Content content) {
		// Each child activity gets its own tree entry, and that entry's gantt entry is nested
		// under this one. getEntry() must return a DjtSummaryEntry, or the cast throws
		// ClassCastException.
		ActivityTreeTableEntry et = new ActivityTreeTableEntry(
			content.getGUIName(), content, view);
		((DjtSummaryEntry)getEntry()).addEntry(et.getEntry());
		return et;
	}
}
