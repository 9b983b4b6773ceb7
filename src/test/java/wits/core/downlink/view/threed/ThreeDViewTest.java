/*
 * Builds a temporary rocky7 database with a terrain that RangeToVST makes from a synthetic range
 * map, its texture image content, a terrain collection and a mission state. It then starts
 * preferences, settings and the mission on that root and opens the browser once for all tests.
 * Each test opens content in a view, with join and the selected pane locating the new view, and
 * polls until the terrain is in the scene before checking its view point, labels, snapshots or
 * picks. makeTerrain and terrainShown are package-visible so that ThreeDViewMainTest can build the
 * same database and wait the same way.
 */
package wits.core.downlink.view.threed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import javax.vecmath.Point3d;

import wits.core.Mission;
import wits.core.common.browser.ViewGrid;
import wits.core.common.glyph.GlyphCoordinateIJ;
import wits.core.common.glyph.PointOfInterestGlyph;
import wits.core.common.preferences.UserPreferences;
import wits.core.common.preferences.WITSPreferences;
import wits.core.common.settings.WITSSettings;
import wits.core.common.view.View;
import wits.core.common.xmlutil.JDBFile;
import wits.core.downlink.browser.DownlinkBrowser;
import wits.core.downlink.data.vst.RangeToVST;
import wits.core.downlink.j3d.Viewpoint;
import wits.core.downlink.j3d.terrain.TerrainLoader;
import wits.core.downlink.j3d.navigation.SlideNavigation;
import wits.core.downlink.view.imagecube.ImageCubeView;

/**
 * A terrain made with RangeToVST from a range map opens in the 3D and the
 * overhead views of the downlink browser, and its texture in the image cube view.
 */
public class ThreeDViewTest {

	/**
	 * Paths into the database from makeTerrain, and the browser, all set once in
	 * makeTerrainAndOpenBrowser.
	 */
	private static File terrain;
	private static File collection;
	private static File image;
	private static DownlinkBrowser browser;

	private static void write(File file, String text) throws Exception {
		FileWriter writer = new FileWriter(file);
		writer.write(text);
		writer.close();
	}

	/**
	 * Makes the rocky7 instance "test" of a new database root, which it returns: a terrain, its
	 * image, a collection of the terrain and the mission state of its time.
	 */
	static File makeTerrain() throws Exception {
		// The temporary file's path becomes the database root: the file is deleted and directories
		// are made under its name.
		File db = File.createTempFile("wits", "db");
		db.delete();
		File instance = new File(db, "rocky7/test");
		File dir = new File(instance, "terrain");
		dir.mkdirs();
		new File(instance, "downlink/toc").mkdirs();
		// a wavy 32 x 32 Pathfinder range map north of the rover, with a checkered texture
		DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(dir, "t.xyz")));
		// The range map starts with two ints of 32 and 32, followed by 32 * 32 triples of
		// big-endian floats written row by row.
		out.writeInt(32);
		out.writeInt(32);
		for (int y = 0; y < 32; y++)
			for (int x = 0; x < 32; x++) {
				// x runs forward from 1 to 1 + 31 * 0.2 = 7.2 and y sideways from -3.2 to 3.0. The
				// height z = 0.5 + 0.3 * sin * cos stays between 0.2 and 0.8, which gives the wavy
				// surface.
				out.writeFloat(1 + y * 0.2f);
				out.writeFloat((x - 16) * 0.2f);
				out.writeFloat((float)(0.5 + 0.3 * Math.sin(x * 0.4) * Math.cos(y * 0.3)));
			}
		out.close();
		BufferedImage texture = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 256; y++)
			for (int x = 0; x < 256; x++)
				texture.setRGB(x, y, (x / 32 + y / 32) % 2 == 0 ? 0xc08040 : 0x604020);
		ImageIO.write(texture, "jpeg", new File(dir, "tex.jpg"));
		// Writes t.vst from t.xyz with tex.jpg as its texture, run without a GUI.
		RangeToVST.main(new String[] {new File(dir, "t.vst").getPath(), "2", "tex.jpg", "-NoGUI", "-Implementation", "FIDO",
		                              "-TrianglesOnly", new File(dir, "t.xyz").getPath()});
		// The image content for the texture. Its 256 by 256 size is what
		// imageCubePickSetsPointOfInterest divides by two.
		File image = new File(dir, "image.wdml");
		write(image, "<ImageContent MissionType=\"rocky7\" InstrumentName=\"navcam\" TimeIndex=\"t1\" DefaultDataset=\"lefttex\" Width=\"256\" Height=\"256\">"
		      + "<Dataset ProductName=\"tex\" Frame=\"LEFT\" scale=\"1.0\"><DatasetFile>"
		      + "<DataFile>terrain/tex.jpg</DataFile></DatasetFile></Dataset></ImageContent>");
		// Ties the VST terrain to the image content of its texture, with paths relative to the
		// instance directory.
		write(new File(dir, "terrain.wdml"), "<TerrainContent DefaultDataset=\"t\" MissionType=\"rocky7\"><Dataset ProductName=\"t\">"
		      + "<DatasetFile><DataFile>terrain/t.vst</DataFile></DatasetFile></Dataset>"
		      + "<ImageContentFile>terrain/image.wdml</ImageContentFile></TerrainContent>");
		File states = new File(instance, WITSPreferences.STATE_DIR_NAME);
		states.mkdirs();
		// The mission state for time index t1, named by the image content, with the site frame at
		// the origin and an identity orientation.
		write(new File(states, "t1.msml"), "<MissionState MissionType=\"rocky7\" Sol=\"2\" Site=\"1\" Position=\"0\">"
		      + "<Frames NativeFrameID=\"ROVER\"><CoordinateFrame FrameID=\"SITE\"><Translation X=\"0\" Y=\"0\" Z=\"0\"/>"
		      + "<Orientation X=\"0\" Y=\"0\" Z=\"0\" W=\"1\"/></CoordinateFrame></Frames></MissionState>");
		// A collection holding only the terrain, which the overhead view test opens.
		write(new File(dir, "collection.wdml"), "<DownlinkContentCollection ContentType=\"terrain\">"
		      + "<Content>terrain/terrain.wdml</Content></DownlinkContentCollection>");
		return db;
	}

	@BeforeClass
	public static void makeTerrainAndOpenBrowser() throws Exception {
		// makeTerrain is also used by ThreeDViewMainTest, so the extra files are located here from
		// the root it returns.
		File db = makeTerrain();
		File dir = new File(db, "rocky7/test/terrain");
		terrain = new File(dir, "terrain.wdml");
		collection = new File(dir, "collection.wdml");
		image = new File(dir, "image.wdml");
		// user.home points at the temporary root before any preferences are read. The init calls
		// that follow set up user preferences, WITS preferences from command-line style arguments,
		// settings and the mission, in that order.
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

	/**
	 * join waits until the view has been added. The view of the selected pane in the selected tab
	 * is then the new one.
	 */
	private static View open(File content, Class viewType) throws Exception {
		browser.addViewForContent(new JDBFile(content, JDBFile.DATA), false, viewType).join();
		return ((ViewGrid)browser.getViewCollection().getSelectedComponent()).getSelectedPane().getView();
	}

	/** Opens the terrain in a view of that type and waits for the terrain to be in its scene. */
	private static ThreeDView openTerrain(File content, Class viewType) throws Exception {
		return terrainShown((ThreeDView)open(content, viewType));
	}

	/** Waits for the view's terrain to be in its scene. */
	static ThreeDView terrainShown(ThreeDView view) throws Exception {
		// Polls up to 300 times at 100 ms, about 30 seconds, until the view has a terrain and its
		// view point has a location. It then requires exactly one terrain, so a timeout with no
		// terrain fails the test.
		for (int i = 0; i < 300 && (view.terrainReps.isEmpty()
		                             || view.viewpoint.getLocation() == null); i++) {
			Thread.sleep(100);
		}
		assertEquals(1, view.terrainReps.size());
		return view;
	}

	@Test
	public void terrainOpensInThreeDViewSeenObliquely() throws Exception {
		ThreeDView view = openTerrain(terrain, ThreeDView.class);
		// The view point's location is named by an action command ending in ": Oblique", and the
		// projection is perspective.
		assertTrue(view.viewpoint.getLocation().getActionCommand().endsWith(": Oblique"));
		assertEquals(Viewpoint.PERSPECTIVE_PROJECTION, view.viewpoint.getProjectionPolicy());
	}

	@Test
	public void terrainLabelShowsUnderTheSky() throws Exception {
		ThreeDView view = openTerrain(terrain, ThreeDView.class);
		TerrainLoader.TerrainRep rep = (TerrainLoader.TerrainRep)view.terrainReps.values().iterator().next();
		// the label's unbounded bounds must not send the sun to infinity
		view.stateSettings.setBoolean(ThreeDView.S_TERRAIN_LABEL_PREFIX + rep.getName(), true);
		assertTrue(rep.isLabelShown());
	}

	@Test
	public void overheadViewLooksDownInParallel() throws Exception {
		// The collection opens in the overhead view, which must navigate by sliding and use a
		// parallel projection.
		ThreeDView view = openTerrain(collection, OverheadView.class);
		assertTrue(view.viewpoint.getNavBehavior() instanceof SlideNavigation);
		assertEquals(Viewpoint.PARALLEL_PROJECTION, view.viewpoint.getProjectionPolicy());
	}

	@Test
	public void saveSnapshotImageWritesTheViewAsJpeg() throws Exception {
		ThreeDView view = openTerrain(terrain, ThreeDView.class);
		// The temporary name is deleted right away, so only the snapshot save can create the file
		// again.
		final File jpeg = File.createTempFile("snapshot", ".jpg");
		jpeg.delete();
		// the save chooser that the menu item opens is answered with the file
		new Thread() {
			public void run() {
				for (int i = 0; i < 100; i++) {
					Window[] windows = Window.getWindows();
					for (int j = 0; j < windows.length; j++)
						if (windows[j].isShowing() && windows[j] instanceof JDialog
						    && ((JDialog)windows[j]).getContentPane().getComponent(0) instanceof JFileChooser) {
							final JFileChooser chooser = (JFileChooser)((JDialog)windows[j]).getContentPane().getComponent(0);
							// The chooser is answered on the event thread, with the file set
							// before approveSelection.
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									chooser.setSelectedFile(jpeg);
									chooser.approveSelection();
								}
							});
							// The watcher ends after answering a chooser once.
							return;
						}
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		}.start();
		JMenuBar bar = browser.getJMenuBar();
		JMenuItem save = null;
		// Searches every menu for the item by its text; the last match wins. getItem gives null
		// for entries that are not menu items, such as separators, so those are skipped.
		for (int i = 0; i < bar.getMenuCount(); i++) {
			JMenu menu = bar.getMenu(i);
			for (int j = 0; j < menu.getItemCount(); j++)
				if (menu.getItem(j) != null && "Save Snapshot Image".equals(menu.getItem(j).getText()))
					save = menu.getItem(j);
		}
		final JMenuItem item = save;
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				item.doClick();
			}
		});

		BufferedImage saved = ImageIO.read(jpeg);
		BufferedImage shown = (BufferedImage)view.getSnapshotImage();
		assertEquals(shown.getWidth(), saved.getWidth());
		assertEquals(shown.getHeight(), saved.getHeight());
		// the JPEG differs from the view by its compression only
		long difference = 0;
		for (int y = 0; y < shown.getHeight(); y++)
			for (int x = 0; x < shown.getWidth(); x++)
				for (int shift = 0; shift < 24; shift += 8)
					difference += Math.abs((shown.getRGB(x, y) >> shift & 0xff) - (saved.getRGB(x, y) >> shift & 0xff));
		// The bound allows an average difference below 4 per channel, over 3 channels. For a 100
		// by 100 view, for example, the sum must stay under 120000.
		assertTrue(difference < 3L * shown.getWidth() * shown.getHeight() * 4);
	}

	@Test
	public void imageCubePickSetsPointOfInterest() throws Exception {
		ImageCubeView view = (ImageCubeView)open(image, ImageCubeView.class);
		// the cube's center is the middle pixel of the 256 x 256 image
		view.pointPicked(new Point3d());
		GlyphCoordinateIJ pixel = PointOfInterestGlyph.getInstance().getCoordinateIJ();
		// 128 is half of 256 in each direction.
		assertEquals(128, pixel.getI());
		assertEquals(128, pixel.getJ());
	}
}
