/*
 * Builds a temporary rocky7 database with two uniform grey JPEG wedges. Each is described by a
 * CAHV camera model looking level, one at azimuth 0 and one 30 degrees further, and both share a
 * mission state for their time index. After starting preferences, settings and the mission on that
 * root, the test opens the collection in the cylindrical mosaic view and checks where the wedges
 * are placed. It then saves that view's state, renames its view class to the panorama view, and
 * opens the panorama from the edited state file. The helper find flushes the event queue before
 * searching the panes, so each check sees the view once the browser has added it.
 */
package wits.core.downlink.view.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import wits.core.Mission;
import wits.core.common.browser.ViewGrid;
import wits.core.common.content.Content;
import wits.core.common.db.Database;
import wits.core.common.preferences.UserPreferences;
import wits.core.common.preferences.WITSPreferences;
import wits.core.common.settings.WITSSettings;
import wits.core.common.view.gen.ViewState;
import wits.core.common.xmlutil.JDBFile;
import wits.core.downlink.browser.DownlinkBrowser;
import wits.core.downlink.content.JImageContent;

/**
 * A collection of two image wedges, taken 30 degrees apart by one camera,
 * opens in the mosaic views of the downlink browser with each wedge placed by
 * its camera model.
 */
public class MosaicViewTest {

	/**
	 * The collection file and the browser are set once in makeWedgesAndOpenBrowser and used by
	 * every test.
	 */
	private static File collection;
	private static DownlinkBrowser browser;

	private static void write(File file, String text) throws Exception {
		FileWriter writer = new FileWriter(file);
		writer.write(text);
		writer.close();
	}

	/**
	 * Writes one CAHV vector as an XML element with x, y and z attributes.
	 */
	private static String vector(String name, double x, double y, double z) {
		return "<" + name + " x=\"" + x + "\" y=\"" + y + "\" z=\"" + z + "\"/>";
	}

	/** A 64 x 48 wedge whose camera looks at that azimuth, level, with a focal length of 100 pixels. */
	private static String wedge(File dir, String name, double azimuth, int grey) throws Exception {
		// Every pixel of a wedge has the same grey, so firstX can tell the two wedges apart by
		// grey alone.
		BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_BYTE_GRAY);
		for (int y = 0; y < 48; y++)
			for (int x = 0; x < 64; x++)
				image.getRaster().setSample(x, y, 0, grey);
		ImageIO.write(image, "jpeg", new File(dir, name + ".jpg"));
		// c and s give the unit direction of the camera axis in the horizontal plane at that
		// azimuth.
		double c = Math.cos(azimuth), s = Math.sin(azimuth);
		// Under the CAHV model, Horizontal = 32 * A + 100 * (-s, c, 0) and Vertical = 24 * A + 100
		// * (0, 0, 1). This puts the optical centre at column 32 and row 24, the middle of the 64
		// by 48 image, with a focal length of 100 pixels in both directions. The camera sits at z
		// = -1, and TimeIndex t1 ties the wedge to the mission state written in setup.
		write(new File(dir, name + ".wdml"), "<ImageContent MissionType=\"rocky7\" InstrumentName=\"pancam\""
		      + " TimeIndex=\"t1\" DefaultDataset=\"leftp\" Width=\"64\" Height=\"48\" NominalWidth=\"64\" NominalHeight=\"48\">"
		      + "<Dataset ProductName=\"p\" Frame=\"LEFT\" scale=\"1.0\"><DatasetFile><DataFile>mosaic/" + name
		      + ".jpg</DataFile></DatasetFile></Dataset><CAHVCameraModel Frame=\"LEFT\"><CAHVVectors>"
		      + vector("Center", 0, 0, -1) + vector("Axis", c, s, 0)
		      + vector("Horizontal", 32 * c - 100 * s, 32 * s + 100 * c, 0)
		      + vector("Vertical", 24 * c, 24 * s, 100) + "</CAHVVectors></CAHVCameraModel></ImageContent>");
		// Returns the collection entry that refers to the wedge's own .wdml file, relative to the
		// instance directory.
		return "<Content>mosaic/" + name + ".wdml</Content>";
	}

	@BeforeClass
	public static void makeWedgesAndOpenBrowser() throws Exception {
		// The temporary file's path becomes the database root: the file is deleted and directories
		// are made under its name.
		File db = File.createTempFile("wits", "db");
		db.delete();
		File instance = new File(db, "rocky7/test");
		File dir = new File(instance, "mosaic");
		dir.mkdirs();
		new File(instance, "downlink/toc").mkdirs();
		collection = new File(dir, "collection.wdml");
		// Wedge w1 looks at azimuth 0 and is dark grey 60. Wedge w2 looks 30 degrees away and is
		// bright grey 200.
		write(collection, "<DownlinkContentCollection ContentType=\"image\">"
		      + wedge(dir, "w1", 0, 60) + wedge(dir, "w2", Math.toRadians(30), 200)
		      + "</DownlinkContentCollection>");
		File states = new File(instance, WITSPreferences.STATE_DIR_NAME);
		states.mkdirs();
		// The mission state for time index t1, with the site frame at the origin and an identity
		// orientation.
		write(new File(states, "t1.msml"), "<MissionState MissionType=\"rocky7\" Sol=\"2\" Site=\"1\" Position=\"0\">"
		      + "<Frames NativeFrameID=\"ROVER\"><CoordinateFrame FrameID=\"SITE\"><Translation X=\"0\" Y=\"0\" Z=\"0\"/>"
		      + "<Orientation X=\"0\" Y=\"0\" Z=\"0\" W=\"1\"/></CoordinateFrame></Frames></MissionState>");

		// user.home points at the temporary root before any preferences are read. The init calls
		// that follow set up user preferences, then WITS preferences from command-line style
		// arguments, then settings, then the mission.
		System.setProperty("user.home", db.getPath());
		UserPreferences.init();
		WITSPreferences.init(new String[] {"-dbRoot", db.getPath(), "-missionType", "rocky7",
		                                   "-missionInstance", "test"});
		WITSSettings.init();
		Mission.reinstantiateMission();
		browser = DownlinkBrowser.getOpenDownlinkBrowser();
	}

	@AfterClass
	public static void closeBrowser() {
		if (browser != null)
			browser.destroy();
	}

	/** The view of that type in the panes of the selected tab. */
	private static MosaicView find(Class viewType) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {}
		});
		ViewGrid grid = (ViewGrid)browser.getViewCollection().getSelectedComponent();
		// Walks every pane of every row of the selected tab's grid and returns the first view of
		// the requested type, or null if there is none.
		for (int row = 0; row < grid.getTopology().getNumRows(); row++)
			for (int column = 0; column < grid.getTopology().getRowPaneCount(row); column++)
				if (viewType.isInstance(grid.getPaneAtPosition(row, column).getView()))
					return (MosaicView)grid.getPaneAtPosition(row, column).getView();
		return null;
	}

	private static MosaicView openCylindrical() throws Exception {
		// join waits until the view has been added, so find can see it.
		browser.addViewForContent(new JDBFile(collection, JDBFile.DATA), false,
		                          CylindricalMosaicView.class).join();
		return find(CylindricalMosaicView.class);
	}

	/** The leftmost x of a pixel of that grey in the view's image. */
	private static int firstX(MosaicView view, int grey) {
		RenderedImage image = view.imageDisplay.getImage();
		Raster data = image.getData();
		// The loops start at getMinX and getMinY, because the mosaic image need not have its
		// origin at 0.
		for (int x = image.getMinX(); x < image.getMinX() + image.getWidth(); x++)
			for (int y = image.getMinY(); y < image.getMinY() + image.getHeight(); y++)
				if (Math.abs(data.getSample(x, y, 0) - grey) < 8)
					return x;
		return -1;
	}

	@Test
	public void cylindricalMosaicPlacesWedgesByTheirCameraModels() throws Exception {
		MosaicView view = openCylindrical();
		JImageContent first = (JImageContent)view.wedges.get(0);
		JImageContent second = (JImageContent)view.wedges.get(1);
		// Orders the two wedges by their mid pan angle, so first is the one with the smaller angle
		// whichever order the view keeps them in.
		if (first.getMidPanAngleLeft() > second.getMidPanAngleLeft()) {
			JImageContent swap = first;
			first = second;
			second = swap;
		}
		// the second camera looks 30 degrees further east, on the same row
		Rectangle firstArea = view.getWedgeArea(first), secondArea = view.getWedgeArea(second);
		// panPixelSize.x is the pan angle per pixel, so 30 degrees in radians divided by it is the
		// expected column offset, within 2 pixels.
		assertEquals(Math.toRadians(30) / view.panPixelSize.x, secondArea.x - firstArea.x, 2);
		// Both cameras are level with the same vertical model, so both wedges lie on the same row,
		// within 1 pixel.
		assertEquals(firstArea.y, secondArea.y, 1);
		// the warped mosaic shows the dark wedge left of the bright one
		assertTrue(firstX(view, 60) >= 0);
		assertTrue(firstX(view, 60) < firstX(view, 200));
		// a pixel queried beside the mosaic has no value
		assertEquals(null, view.getSourcePixelValues(-1, -1));
	}

	@Test
	public void panoramaFromSavedViewStateShowsFullArea() throws Exception {
		// the panorama is opened by a saved view state that names it
		File file = new File(collection.getParentFile(), "state.vsml");
		MosaicView cylindrical = openCylindrical();
		ViewState state = cylindrical.getViewState();
		// The VSML mapping must be set on the state before marshalContent writes it to a file.
		state.setCorrespondingMapping(Database.getMappingForFileType(Database.VSML_TYPE));
		state.marshalContent(cylindrical, new JDBFile(file, JDBFile.COLLAB));
		String text = new String(Files.readAllBytes(file.toPath()), "UTF-8");
		file = new File(collection.getParentFile(), "panorama.vsml");
		// Swapping the class name makes the saved state open a PanoramaView on the same
		// collection.
		write(file, text.replace(CylindricalMosaicView.class.getName(), PanoramaView.class.getName()));
		// The edited file is read back as a ViewState, which is passed to addViewForContent so the
		// panorama opens from it.
		state = (ViewState)Content.getContent(browser.TEMP_CONTENT_OBSERVER, new JDBFile(file, JDBFile.COLLAB),
		                                      Database.getMappingForFileType(Database.VSML_TYPE));
		browser.addViewForContent((JDBFile)state.getContentFile(), state, false, PanoramaView.class).join();
		final MosaicView view = find(PanoramaView.class);
		// the two wedges side by side, then the whole 405 degrees of azimuth
		int width = view.imageDisplay.getImage().getWidth();
		assertTrue(firstX(view, 60) < firstX(view, 200));
		// The displayed width is the minimum panorama area scaled by the zoom, within 1 pixel.
		assertEquals(view.minPanoramaArea.width * view.getZoom(), width, 1);
		SwingUtilities.invokeAndWait(new Runnable() {
			// Clicking the item switches the panorama to its maximum area. The click runs on the
			// event thread, and find afterwards flushes the events that follow it.
			public void run() { view.miUseMaxArea.doClick(); }
		});
		find(PanoramaView.class);
		assertEquals(view.maxPanoramaArea.width * view.getZoom(), view.imageDisplay.getImage().getWidth(), 1);
	}
}
