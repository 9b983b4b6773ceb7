package wits.core.uplink.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;

import wits.IsilInstance;
import wits.core.common.browser.Browser;

/**
 * The uplink browser's own main sets up the preferences, settings and mission of its command
 * line, as the program's start does, and opens on the instance's plans.
 */
public class UplinkBrowserTest {

	@Test
	public void mainOpensOnTheInstancesPlans() throws Exception {
		File db = IsilInstance.copy();
		System.setProperty("user.home", db.getPath());
		FileWriter conf = new FileWriter(new File(db, "wits.conf"));
		conf.write("<WITSPreferencesXML><Settings name=\"WITS Preferences\"/></WITSPreferencesXML>");
		conf.close();
		UplinkBrowser.main(new String[] {"-dbRoot", db.getPath(), "-missionType", "mer",
		                                 "-missionInstance", "ISIL_test_facility"});
		Browser browser = (Browser)Browser.getOpenBrowsers()[0];
		assertTrue(browser instanceof UplinkBrowser && browser.isShowing());
		assertEquals("example.rml", browser.selectionTree.getDjtTable().getEntryAtRow(1).getName());
		browser.destroy();
	}
}
