package wits.core.downlink.browser;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;

import javax.imageio.ImageIO;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import wits.IsilInstance;
import wits.core.common.browser.ViewGrid;
import wits.core.common.field.JDBFileTreeTableEntry;
import wits.core.common.preferences.UserPreferences;
import wits.core.common.xmlutil.JDBFile;
import wits.core.downlink.db.DownlinkDatabase;
import wits.core.downlink.view.image.ImageView;

/**
 * The downlink browser opens on the tables of contents of the data, its
 * groupings reorder the tree, its show toggles set the user preferences, and
 * an image file opens in a zoomable image view.
 */
public class DownlinkBrowserTest {

	private static final String ENTRY =
		"<TOCML><TOCEntry Site=\"1\" Position=\"0\" Sol=\"2\" ProductID=\"p\" Instrument=\"pancam\""
		+ " AcquisitionTime=\"t\" Set=\"s\" SequenceID=\"q\"/></TOCML>";

	private static File instance;
	private static DownlinkBrowser browser;

	private static void write(File file, String text) throws Exception {
		FileWriter writer = new FileWriter(file);
		writer.write(text);
		writer.close();
	}

	/** Clicks the menu item of that name, searching the menus in depth. */
	private static boolean click(MenuElement menu, String name) throws Exception {
		if (menu instanceof JMenuItem && name.equals(((JMenuItem)menu).getText())) {
			final JMenuItem item = (JMenuItem)menu;
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() { item.doClick(); }
			});
			return true;
		}
		MenuElement[] items = menu.getSubElements();
		for (int i = 0; i < items.length; i++)
			if (click(items[i], name))
				return true;
		return false;
	}

	@BeforeClass
	public static void openBrowser() throws Exception {
		File db = File.createTempFile("wits", "db");
		db.delete();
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
		if (browser != null)
			browser.destroy();
	}

	@Test
	public void groupsTocTreeBySiteOrSol() throws Exception {
		assertEquals("site-001", browser.selectionTree.getDjtTable().getEntryAtRow(1).getName());
		assertEquals(true, click(browser.getJMenuBar(), "By Sol"));
		assertEquals("sol-002", browser.selectionTree.getDjtTable().getEntryAtRow(1).getName());
	}

	@Test
	public void showTogglesSetUserPreferences() throws Exception {
		boolean shown = UserPreferences.targetsVisible();
		assertEquals(true, click(browser.getJMenuBar(), "Show Targets"));
		assertEquals(!shown, UserPreferences.targetsVisible());
	}

	@Test
	public void opensImageFileInZoomableView() throws Exception {
		File file = new File(instance, "rock.jpg");
		browser.addViewForFileSystemImageJDBFile(new JDBFileTreeTableEntry(file.getName(),
			new JDBFile(file, JDBFile.DATA), DownlinkDatabase.FILESYSTEM_TREE_FILTER, null)).join();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {}
		});
		ImageView view = (ImageView)((ViewGrid)browser.getViewCollection().getSelectedComponent())
			.getSelectedPane().getView();
		assertEquals(1f, view.getZoom(), 0.001f);
		assertEquals(true, click(browser.getJMenuBar(), "Zoom In"));
		assertEquals(1.25f, view.getZoom(), 0.001f);
	}
}
