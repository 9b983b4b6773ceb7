/*
 * All tests share one browser. openBrowser opens it on a copied test database after adding two
 * table-of-contents files and a grey JPEG, and closeBrowser destroys it. The helpers find menu
 * items and popups by their text with depth-first searches and click items on the Swing event
 * thread. They wait for pending event-thread work by running an empty task with invokeAndWait.
 * Because the browser is shared, effects such as the grouping, the selected tab, the preference
 * toggle and the opened views carry over from one test to the next.
 */
package wits.core.downlink.browser;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import wits.IsilInstance;
import wits.core.common.browser.ViewGrid;
import wits.core.common.content.Content;
import wits.core.common.content.ContentObserverAdapter;
import wits.core.common.field.JDBFileTreeTableEntry;
import wits.core.common.preferences.UserPreferences;
import wits.core.common.xmlutil.JDBFile;
import wits.core.downlink.content.JImageContent;
import wits.core.downlink.db.DownlinkDatabase;
import wits.core.downlink.view.image.ImageView;
import wits.core.downlink.wdml.WDML;

/**
 * The downlink browser opens on the tables of contents of the data, its
 * groupings reorder the tree, its show toggles set the user preferences, an
 * image file opens in a zoomable image view, and image files' views reopen
 * from a saved browser state.
 */
public class DownlinkBrowserTest {

	/**
	 * The same single entry, at site 1 and sol 2, goes into both files, so each grouping has one
	 * node under the root.
	 */
	private static final String ENTRY =
		"<TOCML><TOCEntry Site=\"1\" Position=\"0\" Sol=\"2\" ProductID=\"p\" Instrument=\"pancam\""
		+ " AcquisitionTime=\"t\" Set=\"s\" SequenceID=\"q\"/></TOCML>";

	/**
	 * Both are set once in openBrowser and read by every test.
	 */
	private static File instance;
	private static DownlinkBrowser browser;

	private static void write(File file, String text) throws Exception {
		FileWriter writer = new FileWriter(file);
		writer.write(text);
		writer.close();
	}

	/** The menu item of that name, searching the menus in depth, or null. */
	private static JMenuItem item(MenuElement menu, String name) {
		if (menu instanceof JMenuItem && name.equals(((JMenuItem)menu).getText()))
			return (JMenuItem)menu;
		MenuElement[] items = menu.getSubElements();
		// A match in a sub-element is searched twice, once to test it and once to return it. The
		// result is the first match in depth-first order.
		for (int i = 0; i < items.length; i++)
			if (item(items[i], name) != null)
				return item(items[i], name);
		return null;
	}

	/** Clicks the menu item of that name. */
	private static boolean click(MenuElement menu, String name) throws Exception {
		// Returning whether the item exists lets tests assert a missing item directly.
		// invokeAndWait returns only after doClick has run on the event thread.
		final JMenuItem item = item(menu, name);
		if (item != null)
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() { item.doClick(); }
			});
		return item != null;
	}

	/** Clicks the browser's menu item of that name and approves the file chooser it opens on file. */
	private static void clickAndChoose(String name, File file) throws Exception {
		final JMenuItem item = item(browser.getJMenuBar(), name);
		// invokeLater is needed because the click opens a modal file chooser, and a modal dialog
		// blocks the click until it closes. Waiting here would leave the test unable to approve
		// it.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() { item.doClick(); }
		});
		JFileChooser chooser = null;
		// Polls every 100 ms, up to 100 times, for a showing dialog and takes the first component
		// of its content pane as the chooser. If none shows up, chooser stays null.
		for (int t = 0; chooser == null && t < 100; t++) {
			Thread.sleep(100);
			Window[] windows = Window.getWindows();
			for (int i = 0; i < windows.length; i++)
				if (windows[i] instanceof JDialog && windows[i].isShowing())
					chooser = (JFileChooser)((JDialog)windows[i]).getContentPane().getComponent(0);
		}
		final JFileChooser approved = chooser;
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() { approved.setSelectedFile(file); approved.approveSelection(); }
		});
		// The empty task returns only once the events already queued by the approval have run.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {}
		});
	}

	/** Opens the image file in the selected tab, as its drop from the file-system tree does. */
	private static void open(File file) throws Exception {
		// join waits for the opening work to finish. The empty invokeAndWait then lets the events
		// already queued on the event thread run before the test inspects the view.
		browser.addViewForFileSystemImageJDBFile(new JDBFileTreeTableEntry(file.getName(),
			new JDBFile(file, JDBFile.DATA), DownlinkDatabase.FILESYSTEM_TREE_FILTER, null)).join();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {}
		});
	}

	/** The title of the selected pane of the tab. */
	private static String title(int tab) {
		return ((ViewGrid)browser.getViewCollection().getComponentAt(tab)).getSelectedPane().getTitle();
	}

	@BeforeClass
	public static void openBrowser() throws Exception {
		// The copied database must get its files before IsilInstance.start, so that the browser
		// finds them when it opens.
		File db = IsilInstance.copy();
		instance = new File(db, "mer/ISIL_test_facility");
		File toc = new File(instance, "downlink/toc");
		toc.mkdirs();
		write(new File(toc, "site-1.tocml"), ENTRY);
		write(new File(toc, "sol-2.tocml"), ENTRY);
		ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_BYTE_GRAY), "jpeg",
		              new File(instance, "rock.jpg"));
		IsilInstance.start(db);
		browser = DownlinkBrowser.getOpenDownlinkBrowser();
	}

	@AfterClass
	public static void closeBrowser() {
		// Guards against a setup that failed before the browser was assigned.
		if (browser != null)
			browser.destroy();
	}

	@Test
	public void groupsTocTreeBySiteOrSol() throws Exception {
		// Row 1 is named site-001 under the default grouping and sol-002 after "By Sol", with each
		// number padded to three digits.
		assertEquals("site-001", browser.selectionTree.getDjtTable().getEntryAtRow(1).getName());
		assertEquals(true, click(browser.getJMenuBar(), "By Sol"));
		assertEquals("sol-002", browser.selectionTree.getDjtTable().getEntryAtRow(1).getName());
	}

	/** The showing popup menu under component, or null. */
	private static JPopupMenu popup(Component component) {
		if (component instanceof JPopupMenu && component.isShowing())
			return (JPopupMenu)component;
		if (component instanceof Container)
			for (Component child : ((Container)component).getComponents())
				if (popup(child) != null)
					return popup(child);
		return null;
	}

	@Test
	public void tabMenuOffersMoveRightOnlyBeforeTheLastTab() throws Exception {
		final DownlinkViewCollection tabs = (DownlinkViewCollection)browser.getViewCollection();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Selecting the last tab leaves no tab to move right past. The synthetic
				// right-button press, marked as a popup trigger, lands 5 px from the right edge of
				// the tab row and beside the tabs.
				tabs.setSelectedIndex(tabs.getTabCount() - 1);
				// a right click on the tab row beside the tabs
				tabs.dispatchEvent(new MouseEvent(tabs, MouseEvent.MOUSE_PRESSED, 0,
					InputEvent.BUTTON3_DOWN_MASK, tabs.getWidth() - 5, 5, 1, true, MouseEvent.BUTTON3));
			}
		});
		JPopupMenu menu = null;
		// Every window is searched, because the showing popup may sit in the frame or in a window
		// of its own.
		Window[] windows = Window.getWindows();
		for (int i = 0; menu == null && i < windows.length; i++)
			menu = popup(windows[i]);
		assertEquals(true, item(menu, "Insert New Tab") != null);
		assertEquals(null, item(menu, "Move Tab Right"));
		// Hiding the popup keeps it out of later popup searches.
		menu.setVisible(false);
	}

	@Test
	public void showTogglesSetUserPreferences() throws Exception {
		// The item flips whatever the starting value is, so the test compares against the value
		// read before the click.
		boolean shown = UserPreferences.targetsVisible();
		assertEquals(true, click(browser.getJMenuBar(), "Show Targets"));
		assertEquals(!shown, UserPreferences.targetsVisible());
	}

	@Test
	public void opensImageFileInZoomableView() throws Exception {
		open(new File(instance, "rock.jpg"));
		ImageView view = (ImageView)((ViewGrid)browser.getViewCollection().getSelectedComponent())
			.getSelectedPane().getView();
		// The image opens at zoom 1, and one Zoom In takes it to 1.25.
		assertEquals(1f, view.getZoom(), 0.001f);
		assertEquals(true, click(browser.getJMenuBar(), "Zoom In"));
		assertEquals(1.25f, view.getZoom(), 0.001f);
	}

	@Test
	public void reopensImageViewsFromSavedBrowserState() throws Exception {
		ImageIO.write(new BufferedImage(30, 10, BufferedImage.TYPE_BYTE_GRAY), "jpeg",
		              new File(instance, "stone.jpg"));
		// open adds the view to the selected tab, so tab 0 gets rock.jpg. The new tab, expected at
		// index 1, is selected before stone.jpg is opened.
		browser.getViewCollection().setSelectedIndex(0);
		open(new File(instance, "rock.jpg"));
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				((DownlinkViewCollection)browser.getViewCollection()).insertNewTabAction.actionPerformed(null);
				browser.getViewCollection().setSelectedIndex(1);
			}
		});
		open(new File(instance, "stone.jpg"));
		File state = new File(instance, "uplink/plans/pictures.bsml");
		// Saving and then loading the same .bsml file must restore each tab's selected pane title.
		clickAndChoose("Save Browser State", state);
		clickAndChoose("Load Browser State", state);
		assertEquals("rock.jpg", title(0));
		assertEquals("stone.jpg", title(1));
		// a later session reads the picture's data state from its file
		File later = new File(instance, "rock.later.wdml");
		Files.copy(new File(instance, "rock.jpg.wdml").toPath(), later.toPath());
		JImageContent rock = (JImageContent)Content.getContent(new ContentObserverAdapter(),
			new JDBFile(later), WDML.getWDMLMapping());
		assertEquals(true, rock.isFilesystemImage());
	}
}
