package wits.core.common.view;

import com.dlsc.djt.table.DjtTable;

import javax.swing.JFrame;

import junit.framework.TestCase;

import wits.core.common.browser.JBrowserState;
import wits.core.common.browser.JTab;
import wits.core.common.browser.gen.ViewGridChangeEvent;

/**
 * A tree table over a small plan: the root and its observations are rows, opening an observation
 * adds its activity below it, and the view's stepping selects the rows in turn.
 */
public class TreeTableViewTest extends TestCase
{
	public void testRowsOpenAndSelect() throws Exception
	{
		JBrowserState state = new JBrowserState();
		JTab first = new JTab();
		first.addViewGridChangeEvent(new ViewGridChangeEvent());
		state.addTab(first);
		state.addTab(new JTab());

		TreeTableView view = new TreeTableView(new JFrame(), state, null);
		DjtTable table = view.getDjtTable();
		assertEquals(3, table.getNumRows());

		view.openAll();
		assertEquals(4, table.getNumRows());
		assertSame(table.getEntryAtRow(1), table.getEntryAtRow(2).getParentEntry());

		view.selectFirstEntry();
		view.selectNextEntry();
		assertSame(table.getEntryAtRow(2), table.getSelectedEntry());
		assertEquals(1, table.getSelectedEntries().length);
	}
}
