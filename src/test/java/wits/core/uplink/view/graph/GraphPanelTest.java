package wits.core.uplink.view.graph;

import java.awt.BorderLayout;
import java.awt.Container;
import java.io.File;
import java.util.Iterator;

import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JMenuBar;

import junit.framework.TestCase;

import wits.IsilInstance;
import wits.core.Mission;
import wits.core.common.browser.Browser;
import wits.core.common.content.Content;
import wits.core.common.preferences.WITSPreferences;
import wits.core.common.threadpool.ThreadPoolTask;
import wits.core.common.xmlutil.JSettingMap;
import wits.core.uplink.adml.ext.JActivityDef;
import wits.core.uplink.browser.UplinkBrowser;
import wits.core.uplink.db.UplinkDatabase;
import wits.core.uplink.view.ObservationsView;
import wits.core.uplink.wsml.ext.JWSML;
import wits.core.uplink.wuml.ext.JWUML;

/**
 * The graph panel shows the non-critical data volume gauge in place of the chart while that
 * resource is plotted, puts its controls where the graph grid asks, and charts the totals of a
 * plan; the plan view's graph mode brings the Graph menu to the browser and takes it off again.
 */
public class GraphPanelTest extends TestCase
{
	public void testNonCriticalShowsTheGauge() throws Exception
	{
		File root = new File(System.getProperty("java.io.tmpdir"), "wits-graph-test");
		WITSPreferences.init(new String[] {"-missionType", "mer", "-missionInstance", "test", "-dbRoot", root.getPath()});
		Mission.reinstantiateMission();
		GraphPanel panel = new GraphPanel(null);
		JComboBox resources = (JComboBox)((Container)panel.getComponent(0)).getComponent(1);

		resources.setSelectedItem(GraphPanel.NON_CRITICAL);
		assertTrue(panel.isAncestorOf(panel.nonCriticalDataVolumeGauge));

		resources.setSelectedItem(GraphPanel.TOTAL);
		assertFalse(panel.isAncestorOf(panel.nonCriticalDataVolumeGauge));
	}

	public void testWestPutsTheControlsAtTheWestEdge() throws Exception
	{
		File root = new File(System.getProperty("java.io.tmpdir"), "wits-graph-test");
		WITSPreferences.init(new String[] {"-missionType", "mer", "-missionInstance", "test", "-dbRoot", root.getPath()});
		Mission.reinstantiateMission();
		GraphPanel panel = new GraphPanel(null);
		Container controls = (Container)panel.getComponent(0);

		panel.setControlOrientation(BorderLayout.WEST);
		assertSame(controls, ((BorderLayout)panel.getLayout()).getLayoutComponent(BorderLayout.WEST));

		panel.setControlOrientation(BorderLayout.NORTH);
		assertSame(controls, ((BorderLayout)panel.getLayout()).getLayoutComponent(BorderLayout.NORTH));
	}

	/** A new plan of the ISIL instance's session, opened in an uplink browser. */
	private static JWUML openNewPlan() throws Exception
	{
		IsilInstance.start(IsilInstance.copy());
		JWUML plan = JWUML.createNewJWUML(((JWSML)Mission.getMission().getWSML()).getSessionById("sol-001"));
		new UplinkBrowser().addViewForContent(plan, true, null).join();
		return plan;
	}

	public void testAllTotalsGiveEachResourceOnePoint() throws Exception
	{
		JWUML plan = openNewPlan();
		JActivityDef navcam = Mission.getMission().getActivityDictionary().getActivityDef("Navcam");
		plan.getPlan().getObservations().getObservation(0).addElement("_planUnit", 0, Content.getNewContentForXMLNameSafely("Activity",
			UplinkDatabase.getMappingForFileType(UplinkDatabase.RML_TYPE), new Class[] {JActivityDef.class}, new Object[] {navcam}));
		String[] totalable = Mission.getMission().getTotalableResourceNames();
		for (int i = 0; i < totalable.length; i++)
			((JSettingMap)plan.getJSession().getSettings()).setDouble(totalable[i] + "_capacity", 100);
		GraphPanel panel = new GraphPanel(null);
		((JComboBox)((Container)panel.getComponent(0)).getComponent(1)).setSelectedItem(GraphPanel.TOTAL);
		PlanDataSource totals = new PlanDataSource(panel);

		totals.setJWUML(plan);
		for (int i = 0; i < 100 && totals.getNumSeries() == 0; i++)
			Thread.sleep(100);
		// the graph's tasks run one after another, so this one ends after the refresh
		ThreadPoolTask after = new ThreadPoolTask() { public void run() {} };
		plan.getDOGraph().executeSynchronizedLater(after);
		after.waitForState(ThreadPoolTask.FINISHED);

		assertEquals(totalable.length, totals.getNumSeries());
		for (int i = 0; i < totals.getNumSeries(); i++)
			assertEquals(totals.getXSeries(i).length, totals.getYSeries(i).length);
	}

	/** The menu among menus whose text is text; null when none. */
	private static JMenu menu(Iterator menus, String text)
	{
		while (menus.hasNext()) {
			JMenu menu = (JMenu)menus.next();
			if (text.equals(menu.getText()))
				return menu;
		}
		return null;
	}

	/** Clicks the items of menu whose text is text. */
	private static void click(JMenu menu, String text)
	{
		for (int i = 0; i < menu.getItemCount(); i++)
			if (menu.getItem(i) != null && text.equals(menu.getItem(i).getText()))
				menu.getItem(i).doClick();
	}

	/** The menu of bar whose text is text; null when none. */
	private static JMenu menu(JMenuBar bar, String text)
	{
		for (int i = 0; i < bar.getMenuCount(); i++)
			if (text.equals(bar.getMenu(i).getText()))
				return bar.getMenu(i);
		return null;
	}

	public void testClosingAPlanInGraphModeTakesItsGraphMenuOff() throws Exception
	{
		ObservationsView view = openNewPlan().getObservationsView();
		Browser browser = view.getViewPane().getBrowser();
		click(menu(view.getMenus(), "View"), "Graph");
		assertNotNull(menu(browser.getJMenuBar(), "Graph"));

		view.getViewPane().closeUnconditionally();
		assertNull(menu(browser.getJMenuBar(), "Graph"));
	}
}
