package wits.core.uplink.view.graph;

import java.awt.BorderLayout;
import java.awt.Container;
import java.io.File;

import javax.swing.JComboBox;

import junit.framework.TestCase;

import wits.core.Mission;
import wits.core.common.preferences.WITSPreferences;

/**
 * The graph panel shows the non-critical data volume gauge in place of the chart while that
 * resource is plotted, and puts its controls where the graph grid asks.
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
}
