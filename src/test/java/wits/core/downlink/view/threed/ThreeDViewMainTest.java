package wits.core.downlink.view.threed;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;

import wits.core.common.browser.ViewGrid;
import wits.core.common.browser.ViewPane;
import wits.core.downlink.browser.DownlinkBrowser;

/**
 * The 3D view's own main sets up the preferences, settings and mission of its command line, as
 * the program's start does, and opens the terrain file it is given in a 3D view.
 */
public class ThreeDViewMainTest {

	@Test
	public void mainOpensItsTerrainInThreeDView() throws Exception {
		File db = ThreeDViewTest.makeTerrain();
		System.setProperty("user.home", db.getPath());
		FileWriter conf = new FileWriter(new File(db, "wits.conf"));
		conf.write("<WITSPreferencesXML><Settings name=\"WITS Preferences\"/></WITSPreferencesXML>");
		conf.close();
		ThreeDView.main(new String[] {"-dbRoot", db.getPath(), "-missionType", "rocky7", "-missionInstance",
		                              "test", new File(db, "rocky7/test/terrain/terrain.wdml").getPath()});
		DownlinkBrowser browser = DownlinkBrowser.getOpenDownlinkBrowser();
		ViewPane pane = null;
		for (int i = 0; i < 300 && (pane == null || !(pane.getView() instanceof ThreeDView)); i++) {
			Thread.sleep(100);
			pane = ((ViewGrid)browser.getViewCollection().getSelectedComponent()).getSelectedPane();
		}
		ThreeDViewTest.terrainShown((ThreeDView)pane.getView());
		browser.destroy();
	}
}
