/*
 * Each Toggle appends itself to the test's changed list when its item state changes, so a test can
 * see which action reacted to a click. A fresh list comes with each test method, because JUnit 3
 * builds a new TestCase instance for every test.
 */
package wits.core.common.gui;

import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JToggleButton;

import junit.framework.TestCase;

/**
 * Toggle actions and the buttons made for them.
 */
public class AbstractToggleActionTest extends TestCase
{
	private final List changed = new ArrayList();

	private class Toggle extends AbstractToggleAction
	{
		public void itemStateChanged(ItemEvent event)
		{
			changed.add(this);
		}
	}

	public void testCopyOfAnActionDrivesOnlyItsOwnButtons() throws Exception
	{
		Toggle action = new Toggle();
		JToggleButton original = AbstractToggleAction.createToggleButton(action);
		Toggle copy = (Toggle) action.clone();
		// Clicking the copy's button must select only the copy. The original action and the button
		// made for it stay unselected, and only the copy is recorded.
		AbstractToggleAction.createToggleButton(copy).doClick();
		assertTrue(copy.isSelected());
		assertFalse(action.isSelected());
		assertFalse(original.isSelected());
		assertEquals(Collections.singletonList(copy), changed);
	}

	public void testStateWithoutItsOwnIconShowsTheGenericIcon()
	{
		Toggle action = new Toggle();
		ImageIcon generic = new ImageIcon();
		action.putValue(Action.SMALL_ICON, generic);
		action.putValue("smallSelectedIcon", new ImageIcon());
		JToggleButton button = AbstractToggleAction.createToggleButton(action);
		// The selected icon is set, but after a select and deselect the button must show the
		// generic SMALL_ICON again.
		action.setSelected(true);
		action.setSelected(false);
		assertSame(generic, button.getIcon());
	}
}
