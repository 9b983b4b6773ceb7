/*
 * Opens an 8-bit MER EDR in the image view of a started program instance. Two things are checked:
 * a stretch given as a lookup table keeps the image as bytes and maps the EDR's samples as the
 * table says, and setting the overlay opacity slider after a zoom changes the transparency without
 * dropping the zoom. Both tests share one browser and view, set up once in openEDR.
 */
package wits.core.downlink.view.image;

import static org.junit.Assert.assertEquals;

import java.awt.image.DataBuffer;
import java.io.File;

import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import wits.IsilInstance;
import wits.core.common.browser.ViewGrid;
import wits.core.common.field.JDBFileTreeTableEntry;
import wits.core.common.view.gen.Operation;
import wits.core.common.view.gen.Parameter;
import wits.core.common.xmlutil.JDBFile;
import wits.core.downlink.browser.DownlinkBrowser;
import wits.core.downlink.db.DownlinkDatabase;
import wits.core.downlink.jai.JAIOpChain;
import wits.mission.mer.EDRs;

/**
 * An 8-bit MER EDR in the image view of the downlink browser: a stretch shows
 * what the stretch dialog's preview shows, and the overlay opacity slider keeps
 * the zoom.
 */
public class ImageViewTest {

	/**
	 * Shared by both tests; the browser is destroyed after the last one.
	 */
	private static DownlinkBrowser browser;
	private static ImageView view;

	/**
	 * invokeAndWait with an empty task returns only after every event queued before it has run, so
	 * the view has caught up with earlier changes.
	 */
	private static void waitForEvents() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {}
		});
	}

	@BeforeClass
	public static void openEDR() throws Exception {
		// IsilInstance.copy returns the database root that the program instance is started on.
		File db = IsilInstance.copy();
		File file = new File(db, "mer/ISIL_test_facility/1N123456789FFL0200P1234L0M1.IMG");
		EDRs.write(file);
		new File(file.getParentFile(), "downlink/toc").mkdirs();
		IsilInstance.start(db);
		browser = DownlinkBrowser.getOpenDownlinkBrowser();
		browser.addViewForFileSystemImageJDBFile(new JDBFileTreeTableEntry(file.getName(),
			new JDBFile(file, JDBFile.DATA), DownlinkDatabase.FILESYSTEM_TREE_FILTER, null)).join();
		waitForEvents();
		// The new view is the view of the selected pane in the selected tab.
		view = (ImageView)((ViewGrid)browser.getViewCollection().getSelectedComponent()).getSelectedPane().getView();
	}

	@AfterClass
	public static void closeBrowser() {
		if (browser != null)
			browser.destroy();
	}

	@Test
	public void stretchOf8BitImageShowsBytesAsThePreviewDoes() throws Exception {
		// the dialog's table for an 8-bit image, raising black (the EDR's samples) to 200
		short[] table = new short[256];
		// Every value below 200 maps to 200 and every other value to itself. The EDR's samples are
		// black, so sample (1, 1) must read 200.
		for (int i = 0; i < table.length; i++)
			table[i] = (short)Math.max(i, 200);
		Operation stretch = new Operation();
		stretch.setName(JAIOpChain.STRETCH);
		Parameter tables = new Parameter();
		tables.setName("table");
		tables.setContent(JAIOpChain.formatTables(new short[][] {table}));
		stretch.addParameter(tables);
		view.getViewState().getOperationHistory().addOperation(stretch);
		waitForEvents();
		// The stretched image must stay 8-bit, as in the preview, and not be widened by the
		// table's short entries.
		assertEquals(DataBuffer.TYPE_BYTE, view.imageDisplay.getImage().getSampleModel().getDataType());
		assertEquals(200, view.imageDisplay.getImage().getData().getSample(1, 1, 0));
		// The stretch is removed so the other test sees the view without it.
		view.getViewState().getOperationHistory().removeOperation(stretch);
	}

	@Test
	public void overlayOpacitySliderKeepsTheZoom() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// The zoom is set first so that the redraw the slider triggers has a zoom to keep.
				view.setZoom(0.5f);
				view.overlayTransparencySlider.setValue(30);
			}
		});
		waitForEvents();
		// A slider value of 30 becomes a transparency of 0.3.
		assertEquals(0.3, view.overlayImageTransparency, 1e-9);
		// A width of 2 shows the displayed image is still at half scale after the slider change.
		assertEquals(2, view.imageDisplay.getImage().getWidth());
	}
}
