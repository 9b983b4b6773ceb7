/*
 * Tests the program's start, partly by launching it in child JVMs through run, which fixes the
 * home folder, merges stderr into the returned output and fails on a nonzero exit, and partly in
 * this JVM through WITSPreferences, WITSSettings and the Swing dialogs. Several tests set system
 * properties and static preferences that stay for the rest of the JVM. main is the entry that
 * closingTheMissionChooserExits runs in a child JVM, where its exit codes 2 and 3 mark a timeout.
 */
package wits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;

import org.junit.Test;

import wits.core.common.browser.Browser;
import wits.core.common.field.JDBFileTreeTableEntry;
import wits.core.common.gui.DisplayMetrics;
import wits.core.common.preferences.WITSPreferences;
import wits.core.common.settings.WITSSettings;
import wits.core.common.xmlutil.JDBFile;
import wits.core.downlink.db.DataStateManager;
import wits.mission.mer.EDRs;
import wits.core.uplink.browser.UplinkBrowser;

/**
 * The start of the program: the informational options, the preferences file
 * and the mission chooser.
 */
public class WITSTest {

	/**
	 * Runs the program's main in a new JVM in the repository root, with its
	 * own home directory, and returns what it printed; it must exit with 0.
	 */
	private static String run(File home, String[] args) throws Exception {
		return run(home, WITS.class, args);
	}

	private static String run(File home, Class main, String[] args) throws Exception {
		return run(home, "-Duser.home=" + home, main, args);
	}

	private static String run(File home, String jvmArg, Class main, String[] args) throws Exception {
		// user.home always comes first; jvmArg follows it, so the overload above passes the same
		// -Duser.home twice with one value, and the import test passes the flavor there instead.
		List command = new ArrayList(Arrays.asList(new String[] {
			System.getProperty("java.home") + "/bin/java", "-Duser.home=" + home, jvmArg,
			"-cp", System.getProperty("java.class.path"), main.getName()}));
		command.addAll(Arrays.asList(args));
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		// Reading the whole output before waitFor lets the child finish even when it prints more
		// than a pipe buffer holds; the output becomes the assertion message on a nonzero exit.
		String output = new String(process.getInputStream().readAllBytes());
		assertEquals(output, 0, process.waitFor());
		return output;
	}

	private static File newHome() throws Exception {
		// The temp file only reserves a unique name; deleting it and calling mkdir turns that name
		// into a directory.
		File home = File.createTempFile("wits", "home");
		home.delete();
		home.mkdir();
		return home;
	}

	@Test
	public void versionAndFlavorArePrinted() throws Exception {
		File home = newHome();
		assertTrue(run(home, new String[] {"-version"}).contains("Maestro Version: 2004.01"));
		assertTrue(run(home, new String[] {"-flavor"}).contains("Maestro Flavor: Public"));
	}

	@Test
	public void writePrefsWritesThePreferencesAndSettingsOfTheCommandLine() throws Exception {
		File home = newHome();
		File settings = new File(home, "db/mer/Opportunity/settings.wcml");
		// The settings file must exist beforehand, since the test then reads back the data and
		// collab roots written into it.
		settings.getParentFile().mkdirs();
		FileWriter writer = new FileWriter(settings);
		writer.write("<WITSSettingsXML><Settings/></WITSSettingsXML>");
		writer.close();
		String output = run(home, new String[] {"-dbRoot", home + "/db", "-missionType", "mer",
		                                        "-missionInstance", "Opportunity", "-dataRoot", "/data",
		                                        "-collabRoot", "/collab", "-writePrefs"});
		File conf = new File(home, "wits.conf");
		assertTrue(output, output.contains(conf.getPath()));
		assertTrue(new String(Files.readAllBytes(conf.toPath())).contains("<value>Opportunity</value>"));
		String written = new String(Files.readAllBytes(settings.toPath()));
		assertTrue(written, written.contains("<value>/data</value>") && written.contains("<value>/collab</value>"));
	}

	/** The README's downlink import: -writePrefs writes wits.conf, then DataStateManager imports the EDRs. */
	@Test
	public void writePrefsThenDataStateManagerImportsEDRs() throws Exception {
		File home = newHome();
		File db = IsilInstance.copy();
		File instance = new File(db, "mer/ISIL_test_facility");
		EDRs.write(new File(instance, "downlink/sol012/1N123456789FFL0200P1234L0M1.IMG"));
		EDRs.write(new File(instance, "downlink/sol012/1N123456789FFL0200P1234R0M1.IMG"));
		run(home, WITS.class, new String[] {"-dbRoot", db.getPath(), "-missionType", "mer",
		                                    "-missionInstance", "ISIL_test_facility", "-writePrefs"});
		// This child reads the wits.conf that the previous run wrote into the same home; sol012 in
		// the EDR folder becomes sol-12 in the imported path.
		run(home, "-D" + WITS.FLAVOR_PROPERTY_NAME + "=Public", DataStateManager.class, new String[] {"downlink", "-noIncon"});
		assertTrue(new File(instance, "downlink/sols/sol-12/NAVCAM/1N123456789FFL0200P1234L0M1/data.wdml").exists());
	}

	/** Finds the button with the given text in a container. */
	private static JButton button(Container container, String text) {
		// Searches depth first and returns the first match, or null when no button has that text.
		Component[] children = container.getComponents();
		for (int i = 0; i < children.length; i++) {
			if (children[i] instanceof JButton && text.equals(((JButton) children[i]).getText()))
				return (JButton) children[i];
			if (children[i] instanceof Container) {
				JButton found = button((Container) children[i], text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/**
	 * Starts the program with no option and closes the mission chooser once
	 * it shows its three missions; the program must then exit with 0.
	 */
	public static void main(String[] args) throws Exception {
		new Thread() {
			public void run() {
				// Polls every 100 ms for about 10 seconds; while the chooser shows all three
				// buttons a closing event is sent at each poll, and exit code 3 ends the child if
				// the program is still running after the loop.
				for (int i = 0; i < 100; i++) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
					}
					Window[] windows = Window.getWindows();
					for (int j = 0; j < windows.length; j++)
						if (windows[j].isShowing() && windows[j] instanceof Dialog
						    && "Mission chooser".equals(((Dialog) windows[j]).getTitle())
						    && button((Container) windows[j], "Go to the ISIL test facility") != null
						    && button((Container) windows[j], "Go to Spirit's landing site") != null
						    && button((Container) windows[j], "Go to Opportunity's landing site") != null)
							windows[j].dispatchEvent(new WindowEvent(windows[j], WindowEvent.WINDOW_CLOSING));
				}
				System.exit(3);
			}
		}.start();
		WITS.main(new String[0]);
		// the closed chooser exits on its own
		Thread.sleep(10000);
		// Reached only if the program has not exited 10 seconds after main returns; run then fails
		// on code 2.
		System.exit(2);
	}

	@Test
	public void closingTheMissionChooserExits() throws Exception {
		// A child JVM keeps main's System.exit calls from ending the test JVM.
		run(newHome(), WITSTest.class, new String[0]);
	}

	@Test
	public void spiritWithoutDataShowsTheNoticeAndStartsNothing() throws Exception {
		// The test needs no Spirit data in the repository's database.
		assertTrue(!new File("WITS-db/mer/Spirit").exists());
		// as main does before it shows the chooser
		System.setProperty(WITS.FLAVOR_PROPERTY_NAME, "Public");
		WITSPreferences.init(new String[0]);
		WITSSettings.init();
		final JButton spirit = button(LoginDialog.getInstance(), "Go to Spirit's landing site");
		// Clicking on another thread keeps this one free to poll the windows for the notice.
		new Thread() {
			public void run() {
				spirit.doClick();
			}
		}.start();
		Dialog notice = null;
		for (int i = 0; i < 100 && notice == null; i++) {
			Thread.sleep(100);
			Window[] windows = Window.getWindows();
			for (int j = 0; j < windows.length; j++)
				if (windows[j].isShowing() && windows[j] instanceof Dialog
				    && "No Spirit data found.".equals(((Dialog) windows[j]).getTitle()))
					notice = (Dialog) windows[j];
		}
		assertNotNull(notice);
		notice.dispose();
		// Closing the notice must leave no browser open.
		assertEquals(0, Browser.getOpenBrowserCount());
	}

	@Test
	public void databaseChosenInTheDialogBecomesTheDataRoot() throws Exception {
		File db = File.createTempFile("wits", "db");
		// Deleted so mkdirs below can make the directory tree under the reserved name.
		db.delete();
		File instance = new File(db, "mer/Opportunity");
		instance.mkdirs();
		FileWriter writer = new FileWriter(new File(instance, "settings.wcml"));
		writer.write("<WITSSettingsXML><Settings/></WITSSettingsXML>");
		writer.close();
		System.setProperty(WITS.FLAVOR_PROPERTY_NAME, "Public");
		WITSPreferences.init(new String[] {"-dbRoot", db.getPath(), "-missionType", "mer",
		                                   "-missionInstance", "Opportunity"});
		WITSSettings.init();

		DatabaseSelectionDialog dialog = DatabaseSelectionDialog.getInstance();
		button(dialog, "Auto-Search").doClick();
		File found = new File(System.getProperty("user.dir"), "WITS-db");
		// found must be among the directories Auto-Search listed; the false argument skips
		// scrolling.
		dialog.databaseList.setSelectedValue(found, false);
		button(dialog, "OK").doClick();

		assertEquals(found.getAbsolutePath(), WITSSettings.getSettings().getString("dataRoot"));
		// the data root that LoginDialog.startApp checks again
		assertEquals(new File(found, "mer/Opportunity"), new JDBFile("test", JDBFile.DATA).getAbsoluteFile().getParentFile());
		// The chosen data root is also saved to the instance's settings.wcml.
		assertTrue(new String(Files.readAllBytes(new File(instance, "settings.wcml").toPath()))
		           .contains(found.getAbsolutePath()));
	}

	@Test
	public void autoLoginStartsTheMissionTypeOfTheCommandLine() throws Exception {
		File db = IsilInstance.copy();
		// The fido instance is built by hand; its planRoot is the relative uplink/plans, which the
		// assertion below expects resolved against the instance directory.
		File plans = new File(db, "fido/test/uplink/plans");
		plans.mkdirs();
		new File(db, "fido/test/results/sites").mkdirs();
		new File(db, "fido/test/downlink/toc").mkdirs();
		FileWriter writer = new FileWriter(new File(db, "fido/test/settings.wcml"));
		writer.write("<WITSSettingsXML><Settings><Setting name=\"planRoot\" type=\"String\"><value>uplink/plans</value></Setting></Settings></WITSSettingsXML>");
		writer.close();
		System.setProperty("user.home", db.getPath());
		WITS.main(new String[] {"-dbRoot", db.getPath(), "-missionType", "fido", "-missionInstance", "test", "-autoLogin"});

		Browser uplink = UplinkBrowser.getOpenUplinkBrowser();
		assertEquals(plans, ((JDBFileTreeTableEntry) uplink.treeRoot).getJDBFile().getAbsoluteFile());
		Object[] browsers = Browser.getOpenBrowsers();
		// Destroying every browser keeps them from staying open into later tests in this JVM.
		for (int i = 0; i < browsers.length; i++)
			((Browser) browsers[i]).destroy();
	}

	@Test
	public void displayMetricsOverrideCentresWindowsOnTheGivenScreen() throws Exception {
		File db = IsilInstance.copy();
		String[] args = {"-dbRoot", db.getPath(), "-missionType", "mer", "-missionInstance", "ISIL_test_facility"};
		// The preferences are read once a JVM, so the override goes into the map that is read.
		WITSPreferences.init(args);
		WITSPreferences.getPreferences().setSettingValue("displayMetricsOverride", new int[] {0, 0, 640, 480});
		// Saves the current bounds of screen 0 so finally can restore them.
		java.awt.Rectangle screen = new java.awt.Rectangle(DisplayMetrics.getMaximumWindowBounds(0));
		try {
			WITS.setUp(args);
			Window window = new Window(null);
			window.setSize(100, 80);
			DisplayMetrics.centerWindowOnScreen(window, 0);
			// Centring 100 by 80 on the 640 by 480 override gives ((640 - 100) / 2, (480 - 80) /
			// 2) = (270, 200).
			assertEquals(new Point(270, 200), window.getLocation());
		} finally {
			// Removing the override and restoring the bounds keeps it from reaching later tests in
			// this JVM.
			WITSPreferences.getPreferences().removeSetting("displayMetricsOverride");
			DisplayMetrics.setMaximumWindowBounds(0, screen);
		}
	}
}
