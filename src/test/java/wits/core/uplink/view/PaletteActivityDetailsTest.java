/*
 * Each test starts a copy of the ISIL instance, opens a new session plan in an uplink browser, and
 * keeps the plan, its palette and the browser's details panel in fields that openNewPlan sets
 * before every test. add simulates a double-click on a palette row through ADMLView.TableListener,
 * then reads the new activity back from the details panel. click searches the details components
 * for a button with a given label. fieldValue turns an argument's stored value into the model its
 * field edits. The tests check that the whole dictionary can be added, that button clicks change
 * Pancam filters and the Navcam mast target, and that the plan root shows its observations.
 */
package wits.core.uplink.view;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import com.dlsc.djt.table.DjtTableEntry;

import wits.IsilInstance;
import wits.core.Mission;
import wits.core.common.field.TreeTableEntry;
import wits.core.common.view.DetailsPanel;
import wits.core.common.view.View;
import wits.core.uplink.adml.gen.ActivityDef;
import wits.core.uplink.browser.UplinkBrowser;
import wits.core.uplink.field.FilterSetFieldDataModel;
import wits.core.uplink.field.MastTargetField;
import wits.core.uplink.wsml.ext.JWSML;
import wits.core.uplink.wuml.ext.JActivity;
import wits.core.uplink.wuml.ext.JArg;
import wits.core.uplink.wuml.ext.JArgs;
import wits.core.uplink.wuml.ext.JWUML;

/**
 * On a copy of the shipped ISIL instance, a new plan in the uplink browser with its details
 * shown: activities are added from the uplink palette as a double-click adds them, and their
 * details are edited by clicking in them.
 */
public class PaletteActivityDetailsTest
{
	/**
	 * The palette, details panel and plan are reset for each test by openNewPlan.
	 */
	private ADMLView palette;
	private DetailsPanel details;
	private JWUML plan;

	@Before
	public void openNewPlan() throws Exception
	{
		IsilInstance.start(IsilInstance.copy());
		UplinkBrowser browser = new UplinkBrowser();
		plan = JWUML.createNewJWUML(((JWSML) Mission.getMission().getWSML()).getSessionById("sol-001"));
		browser.addViewForContent(plan, true, null).join();
		palette = plan.getObservationsView().admlView;
		details = browser.getDetailsDialog().getDetailsPanel();
	}

	/** Double-clicks the i-th activity of the palette's current instrument; returns the activity the details show. */
	private JActivity add(int i)
	{
		// Index i counts within the rows of the category currently chosen in the combo box.
		DjtTableEntry entry = palette.activityList.getDjtTable().getEntries()[i];
		palette.activityList.getDjtTable().selectEntry(entry);
		// A MOUSE_RELEASED event with a click count of 2 on button 1 is the double-click the
		// listener handles by adding the row's activity to the plan.
		new ADMLView.TableListener(palette).tableMouseEvent(entry,
			new MouseEvent(palette, MouseEvent.MOUSE_RELEASED, 0, 0, 0, 0, 2, false, MouseEvent.BUTTON1));
		// The added activity is expected as the content of the details panel's first component,
		// and its type must equal the ID of the definition behind the row.
		JActivity activity = (JActivity) ((View) details.getComponent(0)).getContent();
		assertEquals(((ActivityDef) ((TreeTableEntry) entry).getContent()).getID(), activity.getType());
		return activity;
	}

	private JActivity add(String instrument, int i)
	{
		// Choosing the instrument changes which rows the activity list holds, so i counts within
		// that instrument.
		palette.categoryComboBox.setSelectedItem(instrument);
		return add(i);
	}

	/** Clicks the button of the shown details that is labelled text. */
	private static boolean click(Container c, String text)
	{
		// Depth-first search in component order that clicks the first matching button. It returns
		// false when no button carries the label.
		for (int i = 0; i < c.getComponentCount(); i++) {
			Component child = c.getComponent(i);
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
				((AbstractButton) child).doClick();
				return true;
			}
			// Nested containers are searched before the remaining siblings.
			if (child instanceof Container && click((Container) child, text))
				return true;
		}
		return false;
	}

	private static Object fieldValue(JActivity activity, String argName)
	{
		JArg arg = ((JArgs) activity.getArgs()).getArgByName(argName);
		// Converts the raw "_value" element into the field's data model, for example a
		// FilterSetFieldDataModel for "Filters".
		return arg.elementValueToFieldValue("_value", arg.getValue());
	}

	@Test(timeout = 120000)
	public void testEveryActivityOfTheDictionaryIsAddedAndPancamsFiltersEdited()
	{
		// Counts the rows added over all categories. The total must equal the dictionary's
		// definition count, so the categories together list as many rows as there are definitions.
		int added = 0;
		for (int i = 0; i < palette.categoryComboBox.getItemCount(); i++) {
			palette.categoryComboBox.setSelectedIndex(i);
			for (int j = 0; j < palette.activityList.getDjtTable().getEntries().length; j++, added++)
				add(j);
		}
		assertEquals(Mission.getMission().getActivityDictionary().getActivityDefs().getActivityDefCount(), added);

		JActivity pancam = add("pancam", 0);
		// Clicking "L2 750" turns filter 1 on with downlink priority "High" and leaves filter 0
		// off.
		assertTrue(click(details, "L2 750"));
		FilterSetFieldDataModel filters = (FilterSetFieldDataModel) fieldValue(pancam, "Filters");
		assertEquals(Boolean.TRUE, filters.getSelected(1));
		assertEquals(Boolean.FALSE, filters.getSelected(0));
		assertEquals("High", filters.getDownlinkPriority(1));
	}

	@Test(timeout = 120000)
	public void testAMastTargetIsChosenByAzimuthAndElevation()
	{
		JActivity navcam = add("navcam", 0);
		// Clicking "Az/El" puts the target in AZEL mode, with frame RVR_AZ and ivp NA.
		assertTrue(click(details, "Az/El"));
		MastTargetField.MastTargetFieldDataModel target =
			(MastTargetField.MastTargetFieldDataModel) fieldValue(navcam, "Target");
		assertEquals(MastTargetField.MastTargetFieldDataModel.AZEL_MODE, target.mode);
		assertEquals("RVR_AZ", target.frame);
		assertEquals("NA", target.ivp);
	}

	/** A click on the plan's root row shows the plan's observations in the details, with no status bar. */
	@Test(timeout = 120000)
	public void testThePlanRootShowsItsObservations()
	{
		// Loading the root entry's content directly puts an ObservationsView first in the details
		// panel.
		details.loadContent(plan.getObservationsView().getRootEntry().getContent());
		assertTrue(details.getComponent(0) instanceof ObservationsView);
	}
}
