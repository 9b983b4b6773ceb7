package wits.core.common.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.junit.Test;

import wits.IsilInstance;
import wits.LoginDialog;
import wits.core.Mission;
import wits.core.common.db.Database;
import wits.core.common.field.JDBFileTreeTableEntry;
import wits.core.common.preferences.UserPreferences;
import wits.core.common.preferences.WITSPreferences;
import wits.core.common.settings.WITSSettings;
import wits.core.common.xmlutil.JDBFile;
import wits.core.downlink.browser.DownlinkBrowser;
import wits.core.uplink.browser.UplinkBrowser;
import wits.core.uplink.wuml.ext.JObservations;

/**
 * The tabs of a browser are kept in its browser state, which is saved to a
 * BSML file and loaded from it; the browser's Conductor lists the scripts of
 * the mission instance.
 */
public class BrowserTest {

	/** Opens the downlink browser on a new mission instance, as the ISIL button does. */
	private static Browser open(File instance) throws Exception {
		new File(instance, "downlink/toc").mkdirs();
		System.setProperty("wits.flavor", "Public");
		WITSPreferences.init(new String[] {"-dbRoot", instance.getParentFile().getParent(),
		                                   "-missionType", "mer", "-missionInstance", instance.getName()});
		WITSSettings.init();
		UserPreferences.init();
		Mission.reinstantiateMission();
		return DownlinkBrowser.getOpenDownlinkBrowser();
	}

	private static File newInstance() throws Exception {
		File db = File.createTempFile("wits", "db");
		db.delete();
		return new File(db, "mer/ISIL_test_facility");
	}

	@Test
	public void tabsComeBackFromTheSavedBrowserState() throws Exception {
		File instance = newInstance();
		Browser browser = open(instance);
		ViewCollection tabs = browser.getViewCollection();
		tabs.insertTab("Second", null, browser.createViewGrid(), "Second", 1);

		// as SaveBrowserStateAction and LoadBrowserStateAction do
		JBrowserState state = browser.getBrowserState();
		JDBFile file = new JDBFile(new File(instance, "tabs.bsml"), JDBFile.COLLAB);
		state.setCorrespondingMapping(Database.getMappingForFileType(Database.BSML_TYPE));
		state.marshalContent(browser, file);
		tabs.removeTabAt(1);
		assertEquals(1, tabs.getTabCount());
		state.setAppendTabsOnRefresh(false);
		state.addContentObserver(browser.TEMP_CONTENT_OBSERVER);
		state.refreshFromFile(browser.TEMP_CONTENT_OBSERVER, null, true);

		assertEquals(2, tabs.getTabCount());
		assertEquals("Second", tabs.getTitleAt(1));
		browser.destroy();
	}

	@Test
	public void savingUnderTheNameOfAStateOnDiskAsksBeforeOverwritingIt() throws Exception {
		final Browser browser = open(new File(IsilInstance.copy(), "mer/ISIL_test_facility"));
		File plans = new JDBFile(WITSSettings.getSettings().getString("planRoot"), JDBFile.COLLAB).getAbsoluteFile();
		plans.mkdirs();
		final File saved = new File(plans, "tabs.bsml");
		Files.write(saved.toPath(), "kept".getBytes());
		new Thread() {
			public void run() {
				new SaveBrowserStateAction(browser).actionPerformed(null);
			}
		}.start();
		JFileChooser chooser = null;
		for (int i = 0; chooser == null; i++, Thread.sleep(100)) {
			assertTrue(i < 100);
			Window[] windows = Window.getWindows();
			for (int w = 0; w < windows.length; w++)
				if (windows[w].isShowing() && windows[w] instanceof Dialog)
					chooser = (JFileChooser) find((Dialog) windows[w], JFileChooser.class, null);
		}
		final JFileChooser shown = chooser;
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				shown.setSelectedFile(new File(saved.getParentFile(), "tabs"));
				shown.approveSelection();
			}
		});
		for (int i = 0; !answer("Select an Option", "Cancel"); i++, Thread.sleep(100))
			assertTrue("no overwrite question", i < 100);
		assertEquals("kept", new String(Files.readAllBytes(saved.toPath())));
		browser.destroy();
	}

	/** Finds the first component of a class, and of a text if one is given, in a container. */
	private static Component find(Container container, Class type, String text) {
		Component[] children = container.getComponents();
		for (int i = 0; i < children.length; i++) {
			if (type.isInstance(children[i]) && (text == null
			    || text.equals(((AbstractButton) children[i]).getText())))
				return children[i];
			if (children[i] instanceof Container && find((Container) children[i], type, text) != null)
				return find((Container) children[i], type, text);
		}
		return null;
	}

	@Test
	public void conductorListsTheScriptsOfTheInstance() throws Exception {
		File instance = newInstance();
		new File(instance, "waml").mkdirs();
		FileWriter writer = new FileWriter(new File(instance, "waml/tour.waml"));
		writer.write("<WAML Name=\"Tour\"><Objective Name=\"Start\"/></WAML>");
		writer.close();
		Browser browser = open(instance);
		JMenu menu = browser.getJMenuBar().getMenu(0);
		for (int i = 0; i < menu.getItemCount(); i++)
			if (menu.getItem(i) != null && "Conductor".equals(menu.getItem(i).getText()))
				menu.getItem(i).doClick();

		assertTrue(browser.wamlDialog.isVisible());
		assertEquals("Tour", ((JList) find(browser.wamlDialog.getContentPane(), JList.class, null)).getModel().getElementAt(0));
		browser.destroy();
	}

	/** Clicks the button of the showing dialog of the title, if there is one. */
	private static boolean answer(String title, String button) {
		Window[] windows = Window.getWindows();
		for (int i = 0; i < windows.length; i++)
			if (windows[i].isShowing() && windows[i] instanceof Dialog && title.equals(((Dialog) windows[i]).getTitle())) {
				((JButton) find(windows[i], JButton.class, button)).doClick();
				return true;
			}
		return false;
	}

	/**
	 * Starts ISIL beside a Spirit instance with its own plans, runs Change User/Database in the
	 * uplink browser, with its plan open there and edited if asked, clicks each of the answers
	 * (a dialog title, then a button) and then Spirit in the login: the ISIL browsers are gone and
	 * the uplink browser shows Spirit's plans. The browsers are closed at the end.
	 */
	private static void changeUserToSpirit(boolean editPlan, String[] answers) throws Exception {
		File db = IsilInstance.copy();
		File plans = new File(db, "mer/Spirit/uplink/plans");
		plans.mkdirs();
		new File(db, "mer/ISIL_test_facility/downlink/toc").mkdirs();
		new File(db, "mer/Spirit/downlink/toc").mkdirs();
		Files.copy(new File(db, "mer/ISIL_test_facility/settings.wcml").toPath(), new File(db, "mer/Spirit/settings.wcml").toPath());
		IsilInstance.start(db);
		LoginDialog.getInstance().startApp("mer", "ISIL_test_facility");
		final Browser isil = UplinkBrowser.getOpenUplinkBrowser();
		if (editPlan) {
			isil.addViewForContent(((JDBFileTreeTableEntry) isil.selectionTree.getDjtTable().getEntryAtRow(1)).getJDBFile(), true, null).join();
			for (int i = 0; i < 100 && isil.currentView == null; i++) // the browser shows the view later, in the event thread
				Thread.sleep(100);
			((JObservations) isil.currentView.getContent()).getObservation(0).setPurpose("Edited");
		}
		new Thread() {
			public void run() {
				new ChangeUserAction(isil).actionPerformed(null);
			}
		}.start();
		try {
			for (int a = 0; a < answers.length; a += 2)
				for (int i = 0; !answer(answers[a], answers[a + 1]); i++, Thread.sleep(100))
					assertTrue(answers[a], i < 100);
			for (int i = 0; i < 100 && !LoginDialog.getInstance().isShowing(); i++)
				Thread.sleep(100);
			((JButton) find(LoginDialog.getInstance().getContentPane(), JButton.class, "Go to Spirit's landing site")).doClick();
			assertTrue(!isil.isDisplayable());
			assertEquals(plans, ((JDBFileTreeTableEntry) UplinkBrowser.getOpenUplinkBrowser().treeRoot).getJDBFile().getAbsoluteFile());
		} finally {
			Object[] browsers = Browser.getOpenBrowsers();
			for (int i = 0; i < browsers.length; i++)
				((Browser) browsers[i]).destroy();
		}
	}

	@Test
	public void changeUserToSpiritBuildsTheBrowsersOfSpirit() throws Exception {
		changeUserToSpirit(false, new String[0]);
	}

	/** The edited plan is unsaved; Cancel in the save question, then Yes to "change anyway". */
	@Test
	public void changeUserAnywayDropsTheUnsavedPlanAndBuildsTheBrowsersOfSpirit() throws Exception {
		changeUserToSpirit(true, new String[] {"Save Content", "Cancel", "Change User/Database Confirmation", "Yes"});
	}

	/**
	 * Starts the program at the ISIL test facility, which shows the downlink
	 * and the uplink browser, closes both windows and answers the exit
	 * confirmation.
	 */
	public static void main(String[] args) throws Exception {
		wits.WITS.main(new String[] {"-autoLogin"});
		final Browser downlink = DownlinkBrowser.getOpenDownlinkBrowser();
		final Browser uplink = UplinkBrowser.getOpenUplinkBrowser();
		if (!uplink.isShowing()) {
			System.out.println("The uplink browser is hidden.");
			System.exit(3);
		}
		new Thread() {
			public void run() {
				downlink.dispatchEvent(new WindowEvent(downlink, WindowEvent.WINDOW_CLOSING));
				uplink.dispatchEvent(new WindowEvent(uplink, WindowEvent.WINDOW_CLOSING));
			}
		}.start();
		for (int i = 0; i < 100; i++) {
			Thread.sleep(100);
			Window[] windows = Window.getWindows();
			for (int j = 0; j < windows.length; j++)
				if (windows[j].isShowing() && windows[j] instanceof Dialog
				    && "Exit Confirmation".equals(((Dialog) windows[j]).getTitle()))
					((JButton) find(windows[j], JButton.class, "Yes")).doClick();
		}
		System.exit(2);
	}

	@Test
	public void startShowsBothBrowsersAndClosingTheLastExitsAfterTheConfirmation() throws Exception {
		File home = File.createTempFile("wits", "home");
		home.delete();
		home.mkdir();
		Process process = new ProcessBuilder(new String[] {
			System.getProperty("java.home") + "/bin/java", "-Duser.home=" + home,
			"-cp", System.getProperty("java.class.path"), BrowserTest.class.getName()})
			.redirectErrorStream(true).start();
		String output = new String(process.getInputStream().readAllBytes());
		assertEquals(output, 0, process.waitFor());
		assertTrue(new File(home, "user.conf").exists());
	}
}
