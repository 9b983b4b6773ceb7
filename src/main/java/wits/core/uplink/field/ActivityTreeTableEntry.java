package wits.core.uplink.field;

import com.dlsc.djt.gantt.scheduling.DjtActivityEntry;

import java.awt.Color;
import java.awt.Font;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

import wits.core.common.content.Content;
import wits.core.common.content.ContentChangeEvent;
import wits.core.common.field.TreeTableEntry;
import wits.core.common.view.TreeTableView;
import wits.core.uplink.view.ObservationsView;
import wits.core.uplink.wuml.ext.JActivity;

/**
 * Tree table entry for an activity in the uplink views.
 *
 */
public class ActivityTreeTableEntry extends UplinkTreeTableEntry {

	private static final String cvsid = "$Id: ActivityTreeTableEntry.java,v 1.6 2003/09/04 19:29:37 userA Exp $";

	/**
	 * Constructor for the TTE.
	 *
	 * Adds an activity entry with a fixed time span, 2003-01-30 from 00:00 to 10:00 UTC.
	 */
	public ActivityTreeTableEntry(String entry, Content content, TreeTableView view) {
		super(entry, content, view);
		// Both calendars use UTC with a US locale, so the span does not move with the machine's
		// default time zone.
		Calendar startCal = new GregorianCalendar(TimeZone.getTimeZone("UTC"), Locale.US);
		// Calendar months count from zero, so month 0 is January.
		startCal.set(2003, 0, 30, 00, 00, 0);
		Calendar endCal = new GregorianCalendar(TimeZone.getTimeZone("UTC"), Locale.US);
		endCal.set(2003, 0, 30, 10, 00, 0);
		addEntry(new DjtActivityEntry(startCal, endCal));
	}

	/**
	 * Constructs the entry for a child activity.  Activities that are not editable
	 * are shown in gray and in italics.
	 *
	 */
	protected TreeTableEntry newEntry(Content content) {
		ActivityTreeTableEntry entry = new ActivityTreeTableEntry(content.getGUIName(), content, view);
		// The child content must be a JActivity, or this cast throws a ClassCastException.
		if (!((JActivity)content).isEditable()) {
			entry.setForeground(Color.gray);
			entry.setNameFont(entry.getNameFont().deriveFont(Font.ITALIC));
		}
		return entry;
	}

	/**
	 * Passes content changes on to the parent entry.
	 */
	public void contentChanged(ContentChangeEvent evt) {
		super.contentChanged(evt);
	}

	/**
	 * Editable activities get the normal menus, all others only the debug menus.
	 */
	public void getMenus(JMenu menuBarMenu, JPopupMenu theMenu) {

		if (((JActivity)content).isEditable()) {
			super.getMenus(menuBarMenu, theMenu);
		}
		else {
			getDebugMenus(menuBarMenu, theMenu);
		}
	}

	/**
	 * Returns whether or not the table entry should have a plus sign to indicate children exist.
	 */
	public boolean hasChildren() {
		// The view must be an ObservationsView. While it shows expansions, the plus sign appears
		// only for an expanded activity with at least one child, and the superclass answer is
		// ignored.
		if( ((ObservationsView)view).isShowingExpansions()) {
			return ((JActivity)content).isExpanded() && ((JActivity)content).getNumChildren() > 0;
		}
		else {
			return super.hasChildren();
		}
	}

	/**
	 * Build up a collection containing all of the children entries.  When the
	 * view is showing expansions, the activity's own children are added too.
	 *
	 * @return all children under some entry
	 */
	public LinkedHashSet getAllChildren() 	{
		LinkedHashSet children = super.getAllChildren();
		if( ((ObservationsView)view).isShowingExpansions()) {
			// LinkedHashSet drops children already present and keeps insertion order, so the
			// superclass entries stay ahead of the activity's own children.
			children.addAll(((JActivity)content).getChildren());
		}
		return children;
	}		
}
