package wits.core.downlink.view.threed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.IOException;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import javax.media.j3d.Appearance;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.ColoringAttributes;
import javax.media.j3d.LineArray;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Transform3D;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.vecmath.AxisAngle4d;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import org.exolab.castor.xml.MarshalException;

import wits.WITS;
import wits.core.Mission;
import wits.core.common.browser.ViewGrid;
import wits.core.common.browser.ViewPane;
import wits.core.common.cache.FetchFailedException;
import wits.core.common.content.Content;
import wits.core.common.content.ContentObserver;
import wits.core.common.content.ContentObserverAdapter;
import wits.core.common.debug.Trace;
import wits.core.common.glyph.FeatureGlyph;
import wits.core.common.glyph.Glyph;
import wits.core.common.glyph.GlyphCoordinateIJ;
import wits.core.common.glyph.GlyphRenderContext3D;
import wits.core.common.glyph.GlyphTable;
import wits.core.common.glyph.MechanismGlyph;
import wits.core.common.glyph.PointOfInterestGlyph;
import wits.core.common.glyph.RulerGlyph;
import wits.core.common.glyph.TargetGlyph;
import wits.core.common.gui.AbstractToggleAction;
import wits.core.common.gui.ToggleAction;
import wits.core.common.gui.WITSAbstractAction;
import wits.core.common.gui.WITSResourceBundle;
import wits.core.common.gui.WITSStatusBar;
import wits.core.common.gui.WITSToolBar;
import wits.core.common.math.Misc;
import wits.core.common.math.Points;
import wits.core.common.math.Ray;
import wits.core.common.math.Transforms;
import wits.core.common.math.Vectors;
import wits.core.common.state.DefFrame;
import wits.core.common.state.JMissionState;
import wits.core.common.view.ViewInstantiationException;
import wits.core.common.view.gen.ViewState;
import wits.core.common.xmlutil.JDBFile;
import wits.core.common.xmlutil.JSettingMap;
import wits.core.common.xmlutil.SettingChangeListener;
import wits.core.downlink.browser.DownlinkBrowser;
import wits.core.downlink.content.JImageContent;
import wits.core.downlink.content.JTerrainContent;
import wits.core.downlink.j3d.Canvas3DReplacedListener;
import wits.core.downlink.j3d.ClickListener;
import wits.core.downlink.j3d.CustomViewpointLocationDialog;
import wits.core.downlink.j3d.J3D;
import wits.core.downlink.j3d.SceneChangeAdapter;
import wits.core.downlink.j3d.SceneChangeListener;
import wits.core.downlink.j3d.SceneObject;
import wits.core.downlink.j3d.SceneObjectGroup;
import wits.core.downlink.j3d.SceneObjectViewpointLocationDialog;
import wits.core.downlink.j3d.Viewpoint;
import wits.core.downlink.j3d.ViewpointChangeAdapter;
import wits.core.downlink.j3d.ViewpointChangeListener;
import wits.core.downlink.j3d.navigation.NavigationBehavior;
import wits.core.downlink.j3d.navigation.SlideNavigation;
import wits.core.downlink.j3d.navigation.SpinNavigation;
import wits.core.downlink.j3d.terrain.ImageContentTerrainTextureLoader;
import wits.core.downlink.j3d.terrain.IntersectionPoint;
import wits.core.downlink.j3d.terrain.TerrainGeometry;
import wits.core.downlink.j3d.terrain.TerrainGeometryLoader;
import wits.core.downlink.j3d.terrain.TerrainLoadListener;
import wits.core.downlink.j3d.terrain.TerrainLoader;
import wits.core.downlink.j3d.terrain.TerrainTextureLoader;
import wits.core.downlink.j3d.terrain.TextureResolution;
import wits.core.downlink.j3d.utils.Colors;
import wits.core.downlink.j3d.utils.CustomViewpointLocationSceneObject;
import wits.core.downlink.j3d.utils.ExclamationMarkerSceneObject;
import wits.core.downlink.view.DownlinkView;
import wits.core.downlink.wdml.WDML;
import wits.core.downlink.wdml.gen.types.CameraFrameID;

/**
 * Renders terrain contents in 3D (using J3D) and manages Glyphs
 * rendered in 3D.
 *
 * @see				wits.core.common.glyph.GlyphRenderContext3D
 */

public class ThreeDView extends DownlinkView implements GlyphRenderContext3D {
	/**
	 * RCS revision ID of this file.
	 */
	private static final String cvsid = "$Id: ThreeDView.java,v 1.106.2.1 2003/12/23 01:57:52 jdoe Exp $";

	// state "fields" (maintained in this.stateSettings)
	// you can get to these fields using setOverheadMode, etc.

	/**
	 * Ensures init() runs only once
	 */
	private boolean initialized = false;

	/**
	 * Set once initGUI() has completed
	 */
	private boolean initializedGUI = false;

	/**
	 * true once the initial content load has started
	 */
	boolean initialLoadStarted = false;

	/**
	 * Contents collected by updateRefreshSummary before the initial
	 * load has started; loaded by the content load thread.
	 */
	Set refreshSummaryInteractorContents = null;

	/**
	 * A collection of actions waiting to be performed by the behavior
	 * thread.
	 */
	private List pendingGlyphActions = Collections.synchronizedList(new LinkedList());

	/**
	 * Keys of the view state's setting map. The fixed keys hold one value each, of the type noted
	 * beside them; the _PREFIX keys are completed per object, as prefix + terrain rep name (for
	 * example terrainLOD_ + name), or for texture resolution and version as prefix + texture index
	 * + "_" + name, and custom view centers use prefix + location name.
	 */
	public static final String S_OVERHEAD_MODE = "overheadMode";		// boolean
	public static final String S_ACTION_MODE = "actionMode";			// String
	public static final String S_CELESTIAL_BODIES = "celestialBodies";	// boolean
	public static final String S_SUN_POINTER = "sunPointer";			// boolean
	public static final String S_SITE_AXES = "siteAxes";				// boolean
	public static final String S_EYE_SEPARATION = "stereoEyeSeparation";// double
	public static final String S_STEREO = "stereoMode"; 				// boolean
	public static final String S_SHOW_VIEW_CENTER = "showViewCenter";	// boolean
	public static final String S_PICKING_ENABLED = "pickingEnabled";	// boolean
	public static final String S_NAVIGATION_ENABLED = "navigationEnabled";// boolean
	public static final String S_PROJECTION_POLICY = "projectionMode";	// String
	public static final String S_NAVIGATION_MODE = "navigationMode"; 	// String
	public static final String S_VIEW_CENTER = "viewCenter";			// String
	public static final String S_NAVIGATION_TRANSFORM =
		"navigationTransform"; 								// double[] (see Transform3D)
	/**
	 * Value is the location's center as three doubles; stateSettingChangeListener turns each such
	 * key into a CustomViewpointLocationSceneObject, and sceneObjectAdded writes the key for a
	 * custom location that appears in the scene without one.
	 */
	public static final String S_CUSTOM_VIEW_CENTER_PREFIX =
		"customViewCenter_"; 								// double[3]
	/**
	 * Value is an int LOD index; stateSettingChangeListener treats any negative stored value as a
	 * request for automatic LOD.
	 */
	public static final String S_TERRAIN_LOD_PREFIX = "terrainLOD_";
	/**
	 * Value is an int[2] of width and height; unless both entries are positive, as in { -1, -1 },
	 * the listener applies automatic resolution.
	 */
	public static final String S_TERRAIN_TEXTURE_RESOLUTION_PREFIX =
		"terrainTextureResolution_";
	public static final String S_TERRAIN_TEXTURE_VERSION_PREFIX =
		"terrainTextureVersion_";
	public static final String S_TERRAIN_RENDER_MODE_PREFIX =
		"terrainRenderMode_";
	public static final String S_TERRAIN_BBOX_PREFIX = "terrainBoundingBox_";
	public static final String S_TERRAIN_LABEL_PREFIX = "terrainLabel_";

	// action modes
	public static final String PICK_NAVIGATE = "pick-and-navigate";
	/**
	 * In ruler mode navigation and picking are switched off and button-1 drags on the canvas
	 * stretch the RulerGlyph between two picked range points.
	 */
	public static final String RULER = "ruler";

	/**
	 * Initial action mode.
	 */
	protected static final String DEFAULT_ACTION_MODE = PICK_NAVIGATE;

	/**
	 * Lower bound for a new terrain's starting texture resolution: addTerrain raises any
	 * resolution that TextureResolution.compareTo ranks below this one.
	 */
	public static final TextureResolution DEFAULT_INITIAL_RESOLUTION =
		new TextureResolution(128, 128);

	/**
	 * Fallback starting LOD when the geometry loader reports no live LOD, that is index -1.
	 */
	public static final int DEFAULT_INITIAL_LOD = 0;

	/**
	 * StatusBarUserPanel shows any higher reading as this value followed by "+".
	 */
	public static final float MAX_DISPLAYED_FPS = 100.0f;

	/**
	 * Period of fpsDisplayTimer in milliseconds, so the FPS label changes at most twice a second.
	 */
	public static final int FPS_DISPLAY_DELAY = 500;

	/**
	 * Location name handed to the viewpoint location menu when no view center was saved; it uses
	 * the "Global: " prefix that initGUI gives the auto-fit locations.
	 */
	public static final String DEFAULT_VIEWPOINT = "Global: Above";
	public static final String DEFAULT_NAV_BEHAVIOR = SpinNavigation.DEFAULT_NAME;

	public static final boolean DEFAULT_NAV_ENABLED = true;

	public static final boolean DEFAULT_VIEW_CENTER_SCENE_OBJECT_SHOWN = true;
	public static final int VIEW_CENTER_SCENE_OBJECT_MODE = 1;
	// perspective projection
	public static final String DEFAULT_PROJECTION_POLICY =
		Viewpoint.getProjectionPolicyName(Viewpoint.PERSPECTIVE_PROJECTION);

	public static final boolean DEFAULT_PICKING_ENABLED = true;

	public static final boolean DEFAULT_CELESTIAL_BODIES = false;

	public static final boolean DEFAULT_SUN_POINTER = false;

	public static final boolean DEFAULT_SITE_AXES = true;

	/**
	 * Frame time throttling delay, in milliseconds.
	 */
	public static final int THROTTLE_FRAME_TIME = 200;

	/**
	 * Hidden ExclamationMarkerSceneObjects waiting for reuse; acquireExclamationMarker takes from
	 * the end and releaseExclamationMarker appends, so reuse is last-in first-out.
	 */
	private LinkedList exclamationMarkerPool = new LinkedList();

	/**
	 * The view state's settings, shared with the saved ViewState; writing a key here is the route
	 * by which modes, display toggles and terrain options reach the scene, through
	 * stateSettingChangeListener.
	 */
	protected JSettingMap stateSettings;

	/**
	 * true iff the view center was taken from the saved view state.
	 */
	protected boolean vpSetInViewState = false;

	/**
	 * Site number, as an Integer, to its SiteAxesSceneObject; addTerrain checks it so each site
	 * gets one set of axes however many terrains share that site.
	 */
	protected Map sites = new HashMap();

	/**
	 * Parent of all site axes; added as a topmost scene object by loadContent and shown or hidden
	 * as a whole by enableSiteAxesDirect.
	 */
	private SceneObjectGroup siteAxesGroup =
		new SceneObjectGroup(WITSResourceBundle.getLabel("threedview.sites", "Sites"));

	/**
	 * Shared yellow appearance for the sun pointer's line segment, filled in by the static block
	 * below.
	 */
	private static final Appearance SUN_POINTER_APPEARANCE = new Appearance();

	static {
		ColoringAttributes ca = new ColoringAttributes();
		ca.setColor(Colors.toColor3f(new Color3f(), Colors.YELLOW));
		SUN_POINTER_APPEARANCE.setColoringAttributes(ca);
	}

	// GUI controls
	protected StatusBarUserPanel statusBarUserPanel =
		new StatusBarUserPanel(this);

	/**
	 * Refreshes the FPS display at a slow rate so the FPS don't change
	 * too quickly to read.
	 */
	protected Timer fpsDisplayTimer = new Timer(FPS_DISPLAY_DELAY,
		new ActionListener() {
			// Copies J3D's last measured frame rate into the status panel on every tick; the timer
			// is started at the end of initGUI and stopped in destroy.
			public void actionPerformed(ActionEvent event) {
				statusBarUserPanel.setFPS(j3d.getLastFPS());
			}
		}
	);

	/**
	 * Set by initialLoadComplete once numLoaded has reached initialLoadCount.
	 */
	private boolean initialLoadComplete = false;

	/**
	 * Counts initial loads for the status bar progress. Each terrain's first geometry fetch and
	 * each texture index's first fetch tick the progress bar and numLoaded; the exception
	 * callbacks make the same first-fetch check, so a failed fetch can count too. When numLoaded
	 * reaches initialLoadCount the frame rate is unthrottled and the progress bar reset. Finished
	 * loads of the selected terrain also refresh its menus.
	 */
	protected TerrainLoadListener terrainLoadListener =
		new TerrainLoadListener() {

			private void firstGeometryLoadCompleted(TerrainLoader.TerrainRep rep) {
				statusBar.tickProgress();
				++numLoaded;
				if (numLoaded >= initialLoadCount)
					initialLoadComplete();
			}

			private void firstTextureLoadCompleted(TerrainLoader.TerrainRep rep, int textureIndex) {
				statusBar.tickProgress();
				++numLoaded;
				if (numLoaded >= initialLoadCount)
					initialLoadComplete();
			}

			public void geometryLoadStarted(TerrainLoader.TerrainRep rep, int lod) {
			}

			public void geometryLoadFinished(TerrainLoader.TerrainRep rep, int lod, long duration) {
				// Only the first completed fetch counts; later LOD switches finish with a higher
				// fetch count and do not tick progress again.
				if (rep.getNumGeometryFetchesCompleted() == 1)
					firstGeometryLoadCompleted(rep);

				// A newly loaded LOD of the selected terrain may change which LOD item should
				// appear selected.
				if (rep == selectedTerrainRep)
					refreshTerrainLODMenu();
			}

			public void geometryLoadExceptionOccurred(TerrainLoader.TerrainRep rep, int lod, Exception e) {
				Trace.warning(e, "Error loading LOD " + lod + " of TerrainRep " + rep.getName() + ".");

				// Counting the first fetch even when it failed keeps a broken terrain from holding
				// back the initial-load count.
				if (rep.getNumGeometryFetchesCompleted() == 1)
					firstGeometryLoadCompleted(rep);
			}

			public void textureLoadStarted(TerrainLoader.TerrainRep rep, int textureIndex, String version, TextureResolution resolution) {
			}

			public void textureLoadFinished(TerrainLoader.TerrainRep rep, int textureIndex, String version, TextureResolution resolution, long duration) {
				// Counted per texture index, so a terrain with two textures adds two texture ticks
				// on top of its geometry tick.
				if (rep.getNumTextureFetchesCompleted(textureIndex) == 1)
					firstTextureLoadCompleted(rep, textureIndex);

				// A texture change can alter both the shared resolution and the shared version
				// shown for the selected terrain.
				if (rep == selectedTerrainRep) {
					refreshTerrainResolutionMenu();
					refreshTerrainVersionMenu();
				}
			}

			public void textureLoadExceptionOccurred(TerrainLoader.TerrainRep rep, int textureIndex, String version, TextureResolution resolution, Exception e) {
				Trace.warning(
					e, "Error loading version \"" + version + "\", resolution " + resolution + " of texture " + textureIndex + " of TerrainRep " + rep.getName() + ".");

				if (rep.getNumTextureFetchesCompleted(textureIndex) == 1)
					firstTextureLoadCompleted(rep, textureIndex);
			}
		};

	/**
	 * Attached only to the current selectedTerrainRep by setSelectedTerrainRep; when that terrain
	 * finishes an appearance or geometry change, its toggles and the info text are refreshed.
	 */
	private SceneChangeListener selectedTerrainRepListener =
		new SceneChangeAdapter() {

			public void sceneObjectAppearanceStoppedChanging(SceneObject object) {
				if (object == selectedTerrainRep) {
					refreshTerrainToggles();
					updateInfoText();
				}
			}

			public void sceneObjectGeometryStoppedChanging(SceneObject object) {
				if (object == selectedTerrainRep) {
					refreshTerrainToggles();
					updateInfoText();
				}
			}
		};

	// protected data structures
	protected J3D j3d;
	/**
	 * Current canvas. J3D can rebuild it for another graphics device, so code must read this field
	 * each time rather than keep its own reference.
	 */
	protected Canvas3D canvas3D;
	protected Viewpoint viewpoint;

	/**
	 * Set by loadContent; destroy interrupts and joins whatever thread it holds.
	 */
	protected Thread loadContentThread = null;
	/**
	 * The load listener and the content load compare these two counts; numLoaded reaching
	 * initialLoadCount ends the initial load.
	 */
	protected int initialLoadCount = 0;
	protected int numLoaded = 0;

	/**
	 * Holds every TerrainRep as a child, looked up by rep name whenever a per-terrain setting key
	 * is applied.
	 */
	private SceneObjectGroup terrainGroup = new SceneObjectGroup("Terrain");
	private SceneObjectGroup customLocationGroup =
		new SceneObjectGroup("Custom Locations");
	private SceneObjectGroup globalGlyphGroup = new SceneObjectGroup("Global Glyphs");
	/**
	 * TerrainLoader to its TerrainRep, in insertion order; the first value is the fallback terrain
	 * in getMissionState. Content loading adds entries from another thread, so compound uses lock
	 * the map and the all-terrain actions iterate over a copy of its values.
	 */
	Map terrainReps =
		Collections.synchronizedMap(new LinkedHashMap());

	/**
	 * Terrain whose menus, toggles and info text are shown, or null; change it only through
	 * setSelectedTerrainRep so its scene listener moves with it.
	 */
	TerrainLoader.TerrainRep selectedTerrainRep;

	// terrain contents associated with image contents
	Map localTerrainContents =
		Collections.synchronizedMap(new LinkedHashMap());

	/**
	 * Created in init before sunPointer, whose constructor reads it.
	 */
	private CelestialBody sun;

	// GUI menus & controls
	// menus

	private JMenu imageMenu;
	// View menu is itself a J3D class (ViewpointLocationMenu)
	private J3D.ViewpointLocationMenu viewpointLocationMenu;
	/**
	 * Both dialogs are created in initGUI; the actions below open them and so must not run before
	 * then.
	 */
	SceneObjectViewpointLocationDialog terrainViewpointLocationDialog;
	CustomViewpointLocationDialog customViewpointLocationDialog;
	private Action terrainViewpointLocationAction =
		new AbstractAction(
			WITSResourceBundle.getLabel(
				"threedview.viewpointlocation.terrain",
				"Terrain...")) {
			public void actionPerformed(ActionEvent event) {
				terrainViewpointLocationDialog.show();
			}
		};

	private Action customViewpointLocationAction =
		new AbstractAction(
			WITSResourceBundle.getLabel(
				"threedview.viewpointlocation.custom.list",
				"Custom...")) {
			public void actionPerformed(ActionEvent event) {
				customViewpointLocationDialog.show();
			}
		};

	private Action newCustomViewpointLocationAction =
		new AbstractAction(
			WITSResourceBundle.getLabel(
				"threedview.viewpointlocation.custom.new",
				"New Custom Location")) {
			public void actionPerformed(ActionEvent event) {
				customViewpointLocationDialog.doAdd();
			}
		};

	// 3D Controls

	private J3D.NavigationMenu navMenu;
	private JMenu debugMenu;
	private JMenu displayMenu;
	private JMenu actionMenu;

	/**
	 * Stays disabled until updateTerrainMenu has rebuilt its contents for a selected terrain.
	 */
	private JMenu selectedTerrainMenu =
		WITSResourceBundle.createMenu(
			"threedview.display.selectedterrain",
			"Selected Terrain",
			0);
	private JMenu selectedTerrainLODMenu =
		WITSResourceBundle.createMenu(
			"threedview.display.selectedterrain.lod",
			"Geometric LOD",
			0);
	/**
	 * LOD as Integer, AUTOMATIC_LOD included, to its SelectedTerrainLODAction; rebuilt by
	 * updateTerrainMenu and read by refreshTerrainLODMenu to mark the current one.
	 */
	private Map selectedTerrainLODActions = new HashMap();
	private ButtonGroup selectedTerrainLODButtonGroup = new ButtonGroup();
	private JMenu selectedTerrainResolutionMenu =
		WITSResourceBundle.createMenu(
			"threedview.display.selectedterrain.resolution",
			"Texture Resolution",
			0);
	/**
	 * TextureResolution to its action, AUTOMATIC_TEXTURE_RESOLUTION included; a resolution offered
	 * by several textures gets one entry.
	 */
	private Map selectedTerrainResolutionActions = new HashMap();
	private ButtonGroup selectedTerrainResolutionButtonGroup =
		new ButtonGroup();
	/**
	 * Dummy menu item selected when the textures of the selected terrain
	 * do not share one texture resolution.
	 */
	private JRadioButtonMenuItem selectedTerrainNoResolutionItem =
		new JRadioButtonMenuItem("(none)");
	private JMenu selectedTerrainVersionMenu =
		WITSResourceBundle.createMenu(
			"threedview.display.selectedterrain.version",
			"Texture Version",
			0);
	/**
	 * Version name to its SelectedTerrainVersionAction for the selected terrain, rebuilt with the
	 * version menu.
	 */
	private Map selectedTerrainVersionActions = new HashMap();
	private ButtonGroup selectedTerrainVersionButtonGroup =
		new ButtonGroup();
	/**
	 * Dummy menu item selected when the textures of the selected terrain
	 * do not share one texture version.
	 */
	private JRadioButtonMenuItem selectedTerrainNoVersionItem =
		new JRadioButtonMenuItem("(none)");
	/**
	 * Toolbar combo boxes that mirror the LOD and resolution menus of the selected terrain.
	 */
	private SelectedTerrainLODComboBox cbSelectedTerrainLOD =
		new SelectedTerrainLODComboBox(this);
	private SelectedTerrainResolutionComboBox cbSelectedTerrainResolution =
		new SelectedTerrainResolutionComboBox(this);

	private ButtonGroup selectedTerrainRenderModeButtonGroup =
		new ButtonGroup();
	/**
	 * The wireframe and textured toggles write the selected terrain's render mode setting. They
	 * act only on SELECTED, because the other radio item's deselection event would otherwise write
	 * the opposite mode right after.
	 */
	private ToggleAction selectedTerrainWireframeAction =
		new AbstractToggleAction(
			WITSResourceBundle.getLabel("threedview.wireframe", "Wireframe")) {
			{
				WITSResourceBundle.configureAction(
					this,
					"threedview.selectedterrain.wireframe",
					(String) getValue(NAME),
					"wireframe",
					WITSAbstractAction.ALL_ADVICE,
					null);
			}

			public void itemStateChanged(ItemEvent event) {
				if (event.getStateChange() != ItemEvent.SELECTED)
					return;
				TerrainLoader.TerrainRep rep = selectedTerrainRep;
				if (rep == null)
					return;
				// render mode 1 is wireframe
				stateSettings.setString(
					S_TERRAIN_RENDER_MODE_PREFIX + rep.getName(),
					TerrainLoader.getRenderModeName(1));
			}
		};
	private ToggleAction selectedTerrainTexturedAction =
		new AbstractToggleAction(
			WITSResourceBundle.getLabel("threedview.textured", "Textured")) {
			{
				WITSResourceBundle.configureAction(
					this,
					"threedview.selectedterrain.textured",
					(String) getValue(NAME),
					"textured",
					WITSAbstractAction.ALL_ADVICE,
					null);
			}

			public void itemStateChanged(ItemEvent event) {
				if (event.getStateChange() != ItemEvent.SELECTED)
					return;
				TerrainLoader.TerrainRep rep = selectedTerrainRep;
				if (rep == null)
					return;
				// render mode 2 is textured
				stateSettings.setString(
					S_TERRAIN_RENDER_MODE_PREFIX + rep.getName(),
					TerrainLoader.getRenderModeName(2));
			}
		};

	private ToggleAction selectedTerrainLabelAction =
		new AbstractToggleAction(
			WITSResourceBundle.getLabel("threedview.showlabel", "Show Label")) {
			{
				WITSResourceBundle.configureAction(
					this,
					"threedview.selectedterrain.label",
					(String) getValue(NAME),
					"label",
					WITSAbstractAction.ALL_ADVICE,
					null);
			}

			// Label and bounding box are check items, so unlike the render mode toggles both
			// selection and deselection write the setting.
			public void itemStateChanged(ItemEvent event) {
				TerrainLoader.TerrainRep rep = selectedTerrainRep;
				if (rep == null)
					return;
				stateSettings.setBoolean(
					S_TERRAIN_LABEL_PREFIX + rep.getName(),
					event.getStateChange() == ItemEvent.SELECTED);
			}
		};

	private ToggleAction selectedTerrainBBoxAction =
		new AbstractToggleAction(
			WITSResourceBundle.getLabel(
				"threedview.showbbox",
				"Show Bounding Box")) {
			{
				WITSResourceBundle.configureAction(
					this,
					"threedview.selectedterrain.bbox",
					(String) getValue(NAME),
					"bbox",
					WITSAbstractAction.ALL_ADVICE,
					null);
			}

			public void itemStateChanged(ItemEvent event) {
				TerrainLoader.TerrainRep rep = selectedTerrainRep;
				if (rep == null)
					return;
				stateSettings.setBoolean(
					S_TERRAIN_BBOX_PREFIX + rep.getName(),
					event.getStateChange() == ItemEvent.SELECTED);
			}
		};

	/**
	 * Filled by addTerrain, on the event thread, with one item per texture version found across
	 * all terrains.
	 */
	private JMenu allTerrainVersionMenu =
		WITSResourceBundle.createMenu(
			"threedview.display.allterrain.version",
			"Texture Version",
			0);
	/**
	 * Version name to SetAllTerrainToVersionAction; addTerrain consults it so each version gets
	 * one menu entry however many terrains offer it.
	 */
	private Map setAllTerrainToVersionAction = new HashMap();
	private Action showAllTerrainLabelsAction = new AbstractAction() {
		{
			WITSResourceBundle.configureAction(
				this,
				"threedview.allterrain.labels.show",
				WITSResourceBundle.getLabel(
					"threedview.showlabel",
					"Show Label"),
				"show terrain labels",
				WITSAbstractAction.ALL_ADVICE,
				null);
		}

		// Writes true under every terrain's label key; stateSettingChangeListener then shows each
		// label on its TerrainRep.
		public void actionPerformed(ActionEvent event) {
			// The copy of the values is taken under the map's lock.
			for (Iterator it = new LinkedList(terrainReps.values()).iterator(); it.hasNext();) {
				TerrainLoader.TerrainRep rep =
					(TerrainLoader.TerrainRep) it.next();
				stateSettings.setBoolean(
					S_TERRAIN_LABEL_PREFIX + rep.getName(),
					true);
			}

		}
	};
	private Action toggleAllTerrainLabelsAction = new AbstractAction() {
		{
			WITSResourceBundle.configureAction(
				this,
				"threedview.allterrain.labels.toggle",
				WITSResourceBundle.getLabel(
					"threedview.togglelabel",
					"Toggle Labels"),
				"toggle terrain labels",
				WITSAbstractAction.ALL_ADVICE,
				null);
		}

		public void actionPerformed(ActionEvent event) {
			// Flips one shared flag and writes it to every terrain instead of inverting each
			// terrain's own state: from false, the first press shows all labels, even those
			// already shown, and the second hides them all.
			allTerrainLabelsToggleState = !allTerrainLabelsToggleState;

			for (Iterator it = new LinkedList(terrainReps.values()).iterator(); it.hasNext();) {
				TerrainLoader.TerrainRep rep =
					(TerrainLoader.TerrainRep) it.next();
				stateSettings.setBoolean(
					S_TERRAIN_LABEL_PREFIX + rep.getName(),
					allTerrainLabelsToggleState);
			}
		}
	};
	/**
	 * Shared across presses of toggleAllTerrainLabelsAction and not reset when terrains are added
	 * or shown one by one.
	 */
	boolean allTerrainLabelsToggleState = false;
	private Action hideAllTerrainLabelsAction = new AbstractAction() {
		{
			WITSResourceBundle.configureAction(
				this,
				"threedview.allterrain.labels.hide",
				WITSResourceBundle.getLabel(
					"threedview.hidelabel",
					"Hide Label"),
				"hide terrain labels",
				WITSAbstractAction.ALL_ADVICE,
				null);
		}

		public void actionPerformed(ActionEvent event) {
			for (Iterator it = new LinkedList(terrainReps.values()).iterator(); it.hasNext();) {
				TerrainLoader.TerrainRep rep =
					(TerrainLoader.TerrainRep) it.next();
				stateSettings.setBoolean(
					S_TERRAIN_LABEL_PREFIX + rep.getName(),
					false);
			}
		}
	};
	private Action showAllTerrainBBoxAction = new AbstractAction() {
		{
			WITSResourceBundle.configureAction(
				this,
				"threedview.allterrain.bbox.show",
				WITSResourceBundle.getLabel(
					"threedview.showbbox",
					"Show Bounding Boxes"),
				"show terrain bounding boxes",
				WITSAbstractAction.ALL_ADVICE,
				null);
		}

		public void actionPerformed(ActionEvent event) {
			for (Iterator it = new LinkedList(terrainReps.values()).iterator(); it.hasNext();) {
				TerrainLoader.TerrainRep rep =
					(TerrainLoader.TerrainRep) it.next();
				stateSettings.setBoolean(
					S_TERRAIN_BBOX_PREFIX + rep.getName(),
					true);
			}
		}
	};
	private Action toggleAllTerrainBBoxAction = new AbstractAction() {
		{
			WITSResourceBundle.configureAction(
				this,
				"threedview.allterrain.bbox.toggle",
				WITSResourceBundle.getLabel(
					"threedview.togglebbox",
					"Toggle Bounding Boxes"),
				"toggle terrain bounding boxes",
				WITSAbstractAction.ALL_ADVICE,
				null);
		}

		public void actionPerformed(ActionEvent event) {
			// Works like the label toggle above, with its own shared flag for bounding boxes.
			allTerrainBBoxToggleState = !allTerrainBBoxToggleState;
			for (Iterator it = new LinkedList(terrainReps.values()).iterator(); it.hasNext();) {
				TerrainLoader.TerrainRep rep =
					(TerrainLoader.TerrainRep) it.next();
				stateSettings.setBoolean(
					S_TERRAIN_BBOX_PREFIX + rep.getName(),
					allTerrainBBoxToggleState);
			}
		}
	};
	boolean allTerrainBBoxToggleState = false;
	private Action hideAllTerrainBBoxAction = new AbstractAction() {
		{
			WITSResourceBundle.configureAction(
				this,
				"threedview.allterrain.bbox.hide",
				WITSResourceBundle.getLabel(
					"threedview.hidebbox",
					"Hide Bounding Boxes"),
				"hide terrain bounding boxes",
				WITSAbstractAction.ALL_ADVICE,
				null);
		}

		public void actionPerformed(ActionEvent event) {
			for (Iterator it = new LinkedList(terrainReps.values()).iterator(); it.hasNext();) {
				TerrainLoader.TerrainRep rep =
					(TerrainLoader.TerrainRep) it.next();
				stateSettings.setBoolean(
					S_TERRAIN_BBOX_PREFIX + rep.getName(),
					false);
			}
		}
	};

	/**
	 * Writes AUTOMATIC_LOD under every terrain's LOD key; the listener then applies it and
	 * refreshes the LOD menu and info text.
	 */
	private Action setAllTerrainToAutoLODAction = new AbstractAction() {
		{
			WITSResourceBundle.configureAction(
				this,
				"threedview.allterrain.lod.auto",
				WITSResourceBundle.getLabel(
					"threedview.lod.auto",
					"Auto Level of Detail"),
				"set all geometric levels of detail to auto",
				WITSAbstractAction.ALL_ADVICE,
				null);
		}

		public void actionPerformed(ActionEvent event) {
			for (Iterator it = new LinkedList(terrainReps.values()).iterator(); it.hasNext();) {
				TerrainLoader.TerrainRep rep =
					(TerrainLoader.TerrainRep) it.next();
				stateSettings.setInt(
					S_TERRAIN_LOD_PREFIX + rep.getName(),
					TerrainLoader.AUTOMATIC_LOD);
			}
		}
	};

	private Action setAllTerrainToHighestLODAction = new AbstractAction() {
		{
			WITSResourceBundle.configureAction(
				this,
				"threedview.allterrain.lod.high",
				WITSResourceBundle.getLabel(
					"threedview.lod.highest",
					"Highest Level of Detail"),
				"set all geometric levels of detail to highest",
				WITSAbstractAction.ALL_ADVICE,
				null);
		}

		// Index 0 stands for the highest level of detail; makeLODName labels that index "quad"
		// when the loader has a quad-sheet LOD.
		public void actionPerformed(ActionEvent event) {
			for (Iterator it = new LinkedList(terrainReps.values()).iterator(); it.hasNext();) {
				TerrainLoader.TerrainRep rep =
					(TerrainLoader.TerrainRep) it.next();
				stateSettings.setInt(
					S_TERRAIN_LOD_PREFIX + rep.getName(),
					0);
			}
		}
	};

	private Action setAllTerrainToQuadLODAction = new AbstractAction() {
		{
			WITSResourceBundle.configureAction(
				this,
				"threedview.allterrain.lod.quad",
				WITSResourceBundle.getLabel(
					"threedview.lod.quad",
					"Quad Sheet Level of Detail"),
				"set all geometric levels of detail to quad sheet",
				WITSAbstractAction.ALL_ADVICE,
				null);
		}

		public void actionPerformed(ActionEvent event) {
			for (Iterator it = new LinkedList(terrainReps.values()).iterator(); it.hasNext();) {
				TerrainLoader.TerrainRep rep =
					(TerrainLoader.TerrainRep) it.next();
				// Index 0 selects the quad sheet where the loader has one; the other case asserts
				// a geometry loader exists before asking it for an index.
				if (rep.getTerrainLoader().hasTerrainQuadLODSafe()) {
					stateSettings.setInt(
						S_TERRAIN_LOD_PREFIX + rep.getName(),
						0);
				} else {
					// no quad sheet; use highest live heightfield LOD
					TerrainGeometryLoader loader =
						rep.getTerrainLoader().getGeometryLoader();
					Trace.assertTrue(loader != null);
					stateSettings.setInt(
						S_TERRAIN_LOD_PREFIX + rep.getName(),
						loader.getIndexOfSmallestLiveLOD());
				}
			}
		}
	};

	private Action setAllTerrainToLowestLODAction = new AbstractAction() {
		{
			WITSResourceBundle.configureAction(
				this,
				"threedview.allterrain.lod.low",
				WITSResourceBundle.getLabel(
					"threedview.lod.lowest",
					"Lowest Level of Detail"),
				"set all geometric levels of detail to lowest",
				WITSAbstractAction.ALL_ADVICE,
				null);
		}

		// Uses the smallest live LOD index that each terrain's geometry loader reports.
		public void actionPerformed(ActionEvent event) {
			for (Iterator it = new LinkedList(terrainReps.values()).iterator(); it.hasNext();) {
				TerrainLoader.TerrainRep rep =
					(TerrainLoader.TerrainRep) it.next();
				stateSettings.setInt(
					S_TERRAIN_LOD_PREFIX + rep.getName(),
					rep.getTerrainLoader().getGeometryLoader().getIndexOfSmallestLiveLOD());
			}
		}
	};

	private Action setAllTerrainToAutoResolutionAction =
		new AbstractAction() {
		{
			WITSResourceBundle.configureAction(
				this,
				"threedview.allterrain.resolution.auto",
				WITSResourceBundle.getLabel(
					"threedview.resolution.auto",
					"Auto Texture Resolution"),
				"set all texture resolutions to auto",
				WITSAbstractAction.ALL_ADVICE,
				null);
		}

		// Only texture index 0 of each terrain is written; the listener reads { -1, -1 } back as
		// automatic resolution.
		public void actionPerformed(ActionEvent event) {
			for (Iterator it = new LinkedList(terrainReps.values()).iterator(); it.hasNext();) {
				TerrainLoader.TerrainRep rep =
					(TerrainLoader.TerrainRep) it.next();
				stateSettings.setSettingValue(
					S_TERRAIN_TEXTURE_RESOLUTION_PREFIX
						+ "0_"
						+ rep.getName(),
					new int[] { -1, -1 });
			}
		}
	};

	private Action setAllTerrainToHighestResolutionAction =
		new AbstractAction() {
		{
			WITSResourceBundle.configureAction(
				this,
				"threedview.allterrain.resolution.high",
				WITSResourceBundle.getLabel(
					"threedview.resolution.highest",
					"Highest Texture Resolution"),
				"set all texture resolutions to highest",
				WITSAbstractAction.ALL_ADVICE,
				null);
		}

		// Also only texture 0: its largest available resolution is stored as { width, height },
		// and the listener reverts to automatic if that size is unavailable when applied.
		public void actionPerformed(ActionEvent event) {
			for (Iterator it = new LinkedList(terrainReps.values()).iterator(); it.hasNext();) {
				TerrainLoader.TerrainRep rep =
					(TerrainLoader.TerrainRep) it.next();
				TerrainTextureLoader loader =
					rep.getTerrainLoader().getTextureLoader(0);
				TextureResolution highest =
					loader.getLargestAvailableResolution();
				Trace.assertTrue(highest != null);
				stateSettings.setSettingValue(
					S_TERRAIN_TEXTURE_RESOLUTION_PREFIX
						+ "0_"
						+ rep.getName(),
					new int[] { highest.getWidth(), highest.getHeight()});
			}
		}
	};

	private Action setAllTerrainToSmallestResolutionAction =
		new AbstractAction() {
		{
			WITSResourceBundle.configureAction(
				this,
				"threedview.allterrain.resolution.low",
				WITSResourceBundle.getLabel(
					"threedview.resolution.lowest",
					"Lowest Texture Resolution"),
				"set all texture resolutions to lowest",
				WITSAbstractAction.ALL_ADVICE,
				null);
		}

		// Same as the highest-resolution action, using the smallest available resolution of
		// texture 0.
		public void actionPerformed(ActionEvent event) {
			for (Iterator it = new LinkedList(terrainReps.values()).iterator(); it.hasNext();) {
				TerrainLoader.TerrainRep rep =
					(TerrainLoader.TerrainRep) it.next();
				TerrainTextureLoader loader =
					rep.getTerrainLoader().getTextureLoader(0);
				TextureResolution lowest =
					loader.getSmallestAvailableResolution();
				Trace.assertTrue(lowest != null);
				stateSettings.setSettingValue(
					S_TERRAIN_TEXTURE_RESOLUTION_PREFIX
						+ "0_"
						+ rep.getName(),
					new int[] { lowest.getWidth(), lowest.getHeight()});
			}
		}
	};

	/**
	 * Render mode names come from TerrainLoader.getRenderModeName; codes 1 and 2 are the wireframe
	 * and textured modes used throughout this class.
	 */
	private Action setAllTerrainToWireframeAction = new AbstractAction() {
		{
			WITSResourceBundle.configureAction(
				this,
				"threedview.allterrain.rendermode.wireframe",
				WITSResourceBundle.getLabel(
					"threedview.wireframe",
					"Wireframe"),
				"set all terrain render modes to wireframe",
				WITSAbstractAction.ALL_ADVICE,
				null);
		}

		public void actionPerformed(ActionEvent event) {
			for (Iterator it = new LinkedList(terrainReps.values()).iterator(); it.hasNext();) {
				TerrainLoader.TerrainRep rep =
					(TerrainLoader.TerrainRep) it.next();
				stateSettings.setString(
					S_TERRAIN_RENDER_MODE_PREFIX + rep.getName(),
					TerrainLoader.getRenderModeName(1));
			}
		}
	};

	private Action setAllTerrainToTexturedAction = new AbstractAction() {
		{
			WITSResourceBundle.configureAction(
				this,
				"threedview.allterrain.rendermode.textured",
				WITSResourceBundle.getLabel(
					"threedview.textured",
					"Textured"),
				"set all terrain render modes to textured",
				WITSAbstractAction.ALL_ADVICE,
				null);
		}

		public void actionPerformed(ActionEvent event) {
			for (Iterator it = new LinkedList(terrainReps.values()).iterator(); it.hasNext();) {
				TerrainLoader.TerrainRep rep =
					(TerrainLoader.TerrainRep) it.next();
				stateSettings.setString(
					S_TERRAIN_RENDER_MODE_PREFIX + rep.getName(),
					TerrainLoader.getRenderModeName(2));
			}
		}
	};

	// celestial bodies

	private ToggleAction celestialBodiesAction =
		new AbstractToggleAction(
			WITSResourceBundle.getLabel(
				"threedview.celestialbodies",
				"Celestial Bodies")) {
			{
				WITSResourceBundle.configureAction(
					this,
					"threedview.celestial",
					(String) getValue(NAME),
					"toggle display of celestial bodies",
					WITSAbstractAction.ALL_ADVICE,
					null);
			}

			// The celestial bodies, sun pointer and site axes toggles only write their boolean
			// setting; their handlers change visibility and re-select the toggle.
			public void itemStateChanged(ItemEvent event) {
				stateSettings.setBoolean(
					S_CELESTIAL_BODIES,
					event.getStateChange() == ItemEvent.SELECTED);
			}
		};
	private SunPointer sunPointer;

	private ToggleAction sunPointerAction =
		new AbstractToggleAction(
			WITSResourceBundle.getLabel(
				"threedview.sunpointer",
				"Sun Pointer")) {
			{
				WITSResourceBundle.configureAction(
					this,
					"threedview.sunpointer",
					(String) getValue(NAME),
					"toggle display of pointer to sun",
					WITSAbstractAction.ALL_ADVICE,
					null);
			}

			public void itemStateChanged(ItemEvent event) {
				stateSettings.setBoolean(
					S_SUN_POINTER,
					event.getStateChange() == ItemEvent.SELECTED);
			}
		};

	private ToggleAction siteAxesAction =
		new AbstractToggleAction(
			WITSResourceBundle.getLabel(
				"threedview.siteaxes",
				"Site Axes")) {
			{
				WITSResourceBundle.configureAction(
					this,
					"threedview.siteaxes",
					(String) getValue(NAME),
					"toggle display of site axes",
					WITSAbstractAction.ALL_ADVICE,
					null);
			}

			public void itemStateChanged(ItemEvent event) {
				stateSettings.setBoolean(
					S_SITE_AXES,
					event.getStateChange() == ItemEvent.SELECTED);
			}
		};

	// overhead mode
	protected boolean overheadMode = false;
	/**
	 * Goes through setOverheadMode, which drops the request until initGUI has finished.
	 */
	protected ToggleAction overheadModeAction =
		new AbstractToggleAction(
			WITSResourceBundle.getLabel(
				"threedview.overheadmode",
				"Overhead Mode")) {
			{
				WITSResourceBundle.configureAction(
					this,
					"threedview.overhead",
					(String) getValue(NAME),
					"toggle overhead mode",
					WITSAbstractAction.ALL_ADVICE,
					null);
			}

			public void itemStateChanged(ItemEvent event) {
				setOverheadMode(event.getStateChange() == ItemEvent.SELECTED);
			}
		};

	// Action Modes
	/**
	 * One of {@link #PICK_NAVIGATE} or {@link #RULER}
	 */
	String actionMode = PICK_NAVIGATE;

	private ButtonGroup actionModeButtonGroup = new ButtonGroup();

	private ToggleAction pickNavigateAction =
		new AbstractToggleAction(
			WITSResourceBundle.getLabel(
				"threedview.actionmode.pick-and-navigate",
				"Pick and Navigate")) {
			{
				WITSResourceBundle.configureAction(
					this,
					"threedview.actionmode.pick-and-navigate",
					(String) getValue(NAME),
					"pick and navigate",
					WITSAbstractAction.ALL_ADVICE,
					null);
			}

			// Only selection writes the mode; the deselection event of the other radio item is
			// ignored so the two items do not overwrite each other.
			public void itemStateChanged(ItemEvent event) {
				if (event.getStateChange() != ItemEvent.SELECTED)
					return;
				stateSettings.setString(S_ACTION_MODE, PICK_NAVIGATE);
			}
		};

	private ToggleAction rulerAction =
		new AbstractToggleAction(
			WITSResourceBundle.getLabel(
				"threedview.actionmode.ruler",
		"Ruler")) {
			{
				WITSResourceBundle.configureAction(
					this,
					"threedview.actionmode.ruler",
					(String) getValue(NAME),
					"ruler",
					WITSAbstractAction.ALL_ADVICE,
					null);
			}

			public void itemStateChanged(ItemEvent event) {
				if (event.getStateChange() != ItemEvent.SELECTED)
					return;
				stateSettings.setString(S_ACTION_MODE, RULER);
			}
		};

	// current nav transform
	private Transform3D currentNavTransform = new Transform3D();
	/**
	 * Last known navigation transform as 16 doubles in Transform3D.get order, guarded with
	 * currentNavTransform by locking currentNavTransform; the viewpoint listener and the setting
	 * handler both compare against it.
	 */
	private double[] currentNavTransformValue = new double[16];

	/**
	 * Used to handle case where initial current nav transform depends on
	 * scene objects not yet loaded and so must be delayed.
	 */
	private double[] delayedNavTransformValue = null;

	/**
	 * Copies viewpoint changes made by navigation or the GUI back into stateSettings. Each method
	 * writes only when the setting is missing or differs, because every write reaches
	 * stateSettingChangeListener, whose handlers push the value into the viewpoint again; the
	 * comparisons end that round trip after one pass. Several methods also leave overhead mode
	 * when the viewpoint no longer meets its conditions.
	 */
	private ViewpointChangeListener viewpointChangeListener =
		new ViewpointChangeAdapter() {

			public void viewpointStoppedChanging(Viewpoint viewpoint) {
				// only set S_NAVIGATION_TRANSFORM when the transform changes significantly (epsilon)
				synchronized (currentNavTransform) {
					// Refreshing currentNavTransformValue before the comparison lets the setting
					// handler, which compares against the same array, see no difference and skip
					// reapplying it.
					viewpoint.getCurrentNavTransform(currentNavTransform);
					currentNavTransform.get(currentNavTransformValue);
					boolean changed = false;
					// With no saved transform yet, the current one always counts as a change.
					if (stateSettings.containsSetting(S_NAVIGATION_TRANSFORM)) {
						double[] settingValue =
							(double[]) stateSettings.getSettingValue(
								S_NAVIGATION_TRANSFORM);
						Trace.assertTrue(
							settingValue.length
								== currentNavTransformValue.length);
						// Any of the 16 entries differing by more than 0.0001 counts: a
						// translation moving from 2.0 to 2.00005 is not saved, one moving to 2.001
						// is.
						for (int i = 0; i < settingValue.length; ++i) {
							if (!Misc
								.epsilonEquals(
									settingValue[i],
									currentNavTransformValue[i],
									0.0001))
								changed = true;
						}
				} else {
						changed = true;
					}
					if (changed)
						stateSettings.setSettingValue(
							S_NAVIGATION_TRANSFORM,
							currentNavTransformValue);
				}
			}

			// Overhead mode needs slide navigation, so switching to any other behavior ends it.
			public void navBehaviorChanged(Viewpoint viewpoint) {
				if (overheadMode && !(viewpoint.getNavBehavior() instanceof SlideNavigation))
					setOverheadMode(false);

				String navBehaviorName =
					navMenu.getCurrentNavBehaviorName();
				// Saved by behavior name, the same form the S_NAVIGATION_MODE handler passes back
				// to navMenu.
				if (!stateSettings.containsSetting(S_NAVIGATION_MODE)
					|| !navBehaviorName.equals(
						stateSettings.getString(S_NAVIGATION_MODE)))
					stateSettings.setString(
						S_NAVIGATION_MODE,
						navBehaviorName);
			}

			public void navEnableChanged(Viewpoint viewpoint) {
				boolean navEnabled = viewpoint.isNavEnabled();
				if (!stateSettings.containsSetting(S_NAVIGATION_ENABLED)
					|| navEnabled
						!= stateSettings.getBoolean(S_NAVIGATION_ENABLED))
					stateSettings.setBoolean(
						S_NAVIGATION_ENABLED,
						navEnabled);
			}

			public void viewCenterSceneObjectVisibilityChanged(Viewpoint viewpoint) {
				boolean visible = viewpoint.isViewCenterSceneObjectShown();
				if (!stateSettings.containsSetting(S_SHOW_VIEW_CENTER)
					|| visible
						!= stateSettings.getBoolean(S_SHOW_VIEW_CENTER))
					stateSettings.setBoolean(
						S_SHOW_VIEW_CENTER,
						visible);
			}

			public void pickingEnableChanged(Viewpoint viewpoint) {
				boolean pickingEnabled = viewpoint.isPickingEnabled();
				if (!stateSettings.containsSetting(S_PICKING_ENABLED)
					|| pickingEnabled
						!= stateSettings.getBoolean(S_PICKING_ENABLED))
					stateSettings.setBoolean(
						S_PICKING_ENABLED,
						pickingEnabled);
			}

			// Overhead mode survives only while the view looks straight down, has north up and
			// sits at least the slide navigation's minimum radius above the view center; failing
			// any of these switches it off.
			public void viewpointLocationChanged(Viewpoint viewpoint) {
				if (overheadMode) {
					boolean abandonOverhead = false;
					Vector3d v3d = new Vector3d();
					Transform3D transform =
						viewpoint.getVPToVworld(new Transform3D());
					transform.transform(Vectors.IMAGE_PLATE_IN, v3d);
					if (!Vectors.closeToCooriented(v3d, Vectors.DOWN))
						abandonOverhead = true;
					transform.transform(Vectors.IMAGE_PLATE_UP, v3d);
					if (!Vectors.closeToCooriented(v3d, Vectors.NORTH))
						abandonOverhead = true;
					NavigationBehavior navigation =
						viewpoint.getNavBehavior();
					Trace.assertTrue(navigation instanceof SlideNavigation);
					double minRadius =
						((SlideNavigation) navigation).getMinRadius();
					// transform.get copies the viewpoint's translation, its position in the
					// virtual world; subtracting the view center and taking the UP component gives
					// its height above that center.
					transform.get(v3d);
					v3d.sub(viewpoint.getViewCenterPointInVworld());
					if (Vectors.component(v3d, Vectors.UP) < minRadius)
						abandonOverhead = true;
					if (abandonOverhead)
						setOverheadMode(false);
				}

				// The location is saved by its action command, which the S_VIEW_CENTER handler and
				// the delayed restore in sceneObjectAdded use to find it again.
				String vcLocationActionCommand = viewpoint.getLocation().getActionCommand();
				Trace.assertTrue(vcLocationActionCommand != null);
				if (!stateSettings.containsSetting(S_VIEW_CENTER)
					|| !vcLocationActionCommand.equals(
						stateSettings.getString(S_VIEW_CENTER)))
					stateSettings.setString(
						S_VIEW_CENTER,
						vcLocationActionCommand);
			}

			public void frustumShapeChanged(Viewpoint viewpoint) {
				// overhead mode requires parallel projection (policy 0)
				if (overheadMode
					&& viewpoint.getProjectionPolicy()
						!= 0)
					setOverheadMode(false);

				// Eye separation and projection policy are saved so that init and the setting
				// handlers can restore them.
				double eyeSeparation = viewpoint.getEyeSeparation();
				if (!stateSettings.containsSetting(S_EYE_SEPARATION)
					|| eyeSeparation
						!= stateSettings.getDouble(S_EYE_SEPARATION))
					stateSettings.setDouble(
						S_EYE_SEPARATION,
						eyeSeparation);

				String projectionPolicyName =
					viewpoint.getProjectionPolicyName();
				if (!stateSettings.containsSetting(S_PROJECTION_POLICY)
					|| !projectionPolicyName.equals(
						stateSettings.getString(S_PROJECTION_POLICY)))
					stateSettings.setString(
						S_PROJECTION_POLICY,
						projectionPolicyName);
			}
		};

	private ClickListener clickListener = new ClickListener() {

		/**
		 * Does the scene intersection test when the viewer clicks in the scene.
		 */
		public void mouseClicked(
			int viewX,
			int viewY,
			int button,
			int clickCount,
			int keysDown,
			Point3d location,
			Point3d rayEndpoint,
			Viewpoint viewpoint) {

			// Clicks do nothing while picking is disabled or ruler mode is active; the ruler uses
			// its own mouse listeners.
			if (!viewpoint.isPickingEnabled())
				return;
			if (!PICK_NAVIGATE.equals(actionMode))
				return;

			// Intersects the ray from rayEndpoint through location with every terrain in view;
			// only a hit with range data moves the point of interest.
			PickIntersectResult pick = pickIntersect(location, rayEndpoint, viewpoint, new PickIntersectResult());

			if (pick.closest != null && pick.closest.hasRange) {
				// A range normal that is not close to unit length is logged but still used.
				if (!Vectors.closeToUnit(pick.closest.rangeNormal))
					Trace.warning(
						"range point (I, J) = ("
							+ pick.closest.rangeI
							+ ", "
							+ pick.closest.rangeJ
							+ ") in range map for product "
							+ pick.correspondingContent
								+" has non-unit normal: "
							+ pick.closest.rangeNormal);

				// place the PointOfInterestGlyph at the picked point
				PointOfInterestGlyph pointOfInterest =
					PointOfInterestGlyph.getInstance();
				pointOfInterest.setPosition(
					pick.closest.rangeNormal,
					pick.rangeFrame,
					pick.closest.rangePoint,
					pick.correspondingContent.getCorrespondingJDBFile());
				// Records the picked pixel as left-camera image coordinates in the picked image's
				// JDB file, next to the 3D position.
				GlyphCoordinateIJ inputGlyphRef = new GlyphCoordinateIJ(
					pick.closest.imageContentDBFile,
					pick.rangeFrame,
					CameraFrameID.LEFT,
					pick.closest.rangeI,
					pick.closest.rangeJ);
				pointOfInterest.setAuxCoordinateIJ(inputGlyphRef);

				// then select the picked terrain and its content
				setSelectedTerrainRep(pick.terrainRep);

				setSelectedContent(pick.correspondingContent);
			}
		}

	};

	// Ruler mode
	DefFrame rulerDefFrame;
	/**
	 * Start point of the current ruler drag and the frame its coordinates are in; both are null
	 * outside a drag, which makes mouseDragged and updateRuler return at once.
	 */
	Point3d rulerStartPoint;
	private MouseListener rulerMouseListener = new MouseAdapter() {

		// A button-1 press on terrain with range data starts a zero-length ruler at the picked
		// range point; a press anywhere else leaves the drag state null.
		public void mousePressed(MouseEvent event) {
			if (event.getButton() != MouseEvent.BUTTON1)
				return;
			if (viewpoint == null)
				return;

			PickIntersectResult pick = pickIntersect(event);

			if (pick.closest != null
				&& pick.closest.hasRange
				&& pick.rangeFrame != null) {

				rulerDefFrame = pick.rangeFrame;

				rulerStartPoint = pick.closest.rangePoint;

				Point3d rangePoint = rulerStartPoint;
				RulerGlyph rulerGlyph = RulerGlyph.getInstance();
				rulerGlyph.setEndPoints(rulerDefFrame, rangePoint, rangePoint);
				updateInfoText();

			}
		}

		// Release makes a last end-point update, then ends the drag by clearing the start state.
		public void mouseReleased(MouseEvent event) {
			if (event.getButton() != MouseEvent.BUTTON1)
				return;

			updateRuler(event);

			rulerStartPoint = null;
			rulerDefFrame = null;
		}
	};

	/**
	 * Only drags matter; plain moves are ignored.
	 */
	private MouseMotionListener rulerMouseMotionListener = new MouseMotionListener() {

		public void mouseMoved(MouseEvent event) {
		}

		public void mouseDragged(MouseEvent event) {
			if (rulerDefFrame == null || rulerStartPoint == null)
				return;

			updateRuler(event);

		}

	};

	private Canvas3DReplacedListener canvas3DReplacedListener =
		new Canvas3DReplacedListener() {

			// Moves the ruler listeners to the new canvas when in ruler mode, and swaps canvases
			// in this panel if the old one was a child. The new one is added only while the view
			// is showing; otherwise the hierarchy listener adds it once the view is shown.
			public void canvas3DReplaced(J3D j3d, Canvas3D newCanvas3D) {
				// remove existing mouse listeners, which are still
				// associated with the canvas3D before replacement.
				// Currently just the ruler listeners.
				canvas3D.removeMouseListener(rulerMouseListener);
				canvas3D.removeMouseMotionListener(rulerMouseMotionListener);
				// Read before canvas3D is reassigned, since getCanvas3DIndex looks for the current
				// field value.
				int indexOfLastCanvas3D = getCanvas3DIndex();
				Canvas3D priorCanvas3D = canvas3D;
				canvas3D = newCanvas3D;
				// re-add mouse listeners to the new canvas
				if (RULER.equals(actionMode)) {
					canvas3D.addMouseListener(rulerMouseListener);
					canvas3D.addMouseMotionListener(rulerMouseMotionListener);
				}

				if (indexOfLastCanvas3D >= 0) {
					// remove old j3d canvas3D
					removeCanvas3D(priorCanvas3D, ThreeDView.this);
					if (isShowing())
						addCanvas3D(canvas3D, ThreeDView.this, BorderLayout.CENTER);
				}
			}
		};

	/**
	 * Viewpoint targets waiting for their scene object: a specific object chosen by addTerrain, or
	 * the action command saved as S_VIEW_CENTER that init could not apply yet.
	 */
	private SceneObject delayedSetViewpointLocationSO = null;
	private String delayedSetViewpointLocationCommand = null;

	/**
	 * Called as scene objects are added to or removed from the J3D scene.
	 */
	private SceneChangeListener sceneChangeListener = new SceneChangeAdapter() {

		public void sceneObjectAdded(SceneObject sceneObject) {

			// Moves to the best location of the object addTerrain chose, then clears the request
			// so later additions do not move the view again.
			if (delayedSetViewpointLocationSO == sceneObject) {
				Viewpoint.Location[] locations =
					sceneObject.getViewpointLocations();
				Trace.assertTrue(locations.length > 0);
				viewpoint.setLocation(pickBestLocation(locations), false);
				delayedSetViewpointLocationSO = null;
			}

			// Each added object is searched for a location with the saved action command; the
			// first match sets the location and then restores the saved navigation transform,
			// which is relative to that location.
			if (delayedSetViewpointLocationCommand != null) {
				Viewpoint.Location[] locations =
					sceneObject.getViewpointLocations();
				for (int i = 0; i < locations.length; i++)
					if (delayedSetViewpointLocationCommand
						.equals(locations[i].getActionCommand())) {
						viewpoint.setLocation(locations[i], false);
						delayedSetViewpointLocationCommand = null;
						// also set current nav transform, if needed
						if (delayedNavTransformValue != null) {
							stateSettings.setSettingValue(
								S_NAVIGATION_TRANSFORM,
								delayedNavTransformValue);
							delayedNavTransformValue = null;
						}
						break;
					}
			}

			// A custom location appearing in the scene gets its center saved so it survives a
			// reload; a center already in the settings is left as it is.
			if (sceneObject
				instanceof CustomViewpointLocationSceneObject) {
				String csoName =
					S_CUSTOM_VIEW_CENTER_PREFIX + sceneObject.getName();
				if (!stateSettings.containsSetting(csoName)) {
					Point3d center = new Point3d();
					((CustomViewpointLocationSceneObject) sceneObject)
						.getCenter(center);
					double[] value = new double[3];
					center.get(value);
					stateSettings.setSettingValue(
						csoName,
						value);
				}
			}

			// Replays every saved per-terrain setting for the new rep, since the listener warned
			// about and skipped these keys while the rep was missing. LOD and texture resolution
			// fall back to automatic when nothing was saved; version, render mode, bounding box
			// and label keep the rep's own defaults.
			if (sceneObject instanceof TerrainLoader.TerrainRep) {
				TerrainLoader.TerrainRep rep =
					(TerrainLoader.TerrainRep) sceneObject;

				String lodName =
					S_TERRAIN_LOD_PREFIX + rep.getName();
				// A saved value is applied by calling the listener directly, without writing the
				// setting again.
				if (stateSettings.containsSetting(lodName))
					stateSettingChangeListener.settingChanged(lodName, stateSettings);
				else
					rep.setLOD(TerrainLoader.AUTOMATIC_LOD);

				// Texture keys carry the index: for rep name A and texture 1 the key is
				// terrainTextureResolution_1_A.
				for (int i = 0; i < rep.getTextureCount(); ++i) {
					String textureResolutionName =
						S_TERRAIN_TEXTURE_RESOLUTION_PREFIX
							+ i
							+ "_"
							+ rep.getName();
					if (stateSettings
						.containsSetting(textureResolutionName))
						stateSettingChangeListener.settingChanged(
							textureResolutionName,
							stateSettings);
					else
						rep.setTextureResolution(
							i,
							TerrainLoader
								.AUTOMATIC_TEXTURE_RESOLUTION);

					String textureVersionName =
						S_TERRAIN_TEXTURE_VERSION_PREFIX
							+ i
							+ "_"
							+ rep.getName();
					if (stateSettings
						.containsSetting(textureVersionName))
						stateSettingChangeListener.settingChanged(
							textureVersionName,
							stateSettings);
				}

				// These three keys are announced again through stateSettings.settingChanged rather
				// than by calling the listener directly.
				String renderModeName =
					S_TERRAIN_RENDER_MODE_PREFIX + rep.getName();
				if (stateSettings.containsSetting(renderModeName))
					stateSettings.settingChanged(
						renderModeName,
						stateSettings);

				String boundingBoxName =
					S_TERRAIN_BBOX_PREFIX + rep.getName();
				if (stateSettings.containsSetting(boundingBoxName))
					stateSettings.settingChanged(
						boundingBoxName,
						stateSettings);

				String labelName =
					S_TERRAIN_LABEL_PREFIX + rep.getName();
				if (stateSettings.containsSetting(labelName))
					stateSettings.settingChanged(labelName, stateSettings);
			}
		}

		// After a removal the viewpoint may point at a view center that is gone. It then moves to
		// the default location unless that is the location just lost; in that case, or with no
		// default, the first available location becomes the new default, and with none left the
		// default is cleared.
		public void sceneObjectRemoved(SceneObject sceneObject) {

			// remove persistent custom location settings
			if (sceneObject
				instanceof CustomViewpointLocationSceneObject) {
				String csoName =
					S_CUSTOM_VIEW_CENTER_PREFIX + sceneObject.getName();
				if (stateSettings.containsSetting(csoName))
					stateSettings.removeSetting(csoName);
			}

			// A location whose view center is still live needs no change.
			Viewpoint.Location location = viewpoint.getLocation();
			if (location.getViewCenter().isLive())
				return; // current location is unaffected

			Viewpoint.Location defaultLocation =
				viewpointLocationMenu.getDefaultLocation();
			if (defaultLocation != null && location != defaultLocation)
				viewpoint.setLocation(defaultLocation, false);
			else {
				Iterator it =
					viewpointLocationMenu
						.getCurrentlyAvailableLocations();
				if (it.hasNext()) {
					Viewpoint.Location newLocation =
						(Viewpoint.Location) it.next();
					viewpointLocationMenu
						.setDefaultLocation(
							newLocation);
					viewpoint.setLocation(newLocation, false);
				} else {
					viewpointLocationMenu.clearDefaultLocation();
				}
			}
		}
	};

	// handle setting changes from stateSettings

	private class StateSettingChangeHandler {
		/**
		 * Per-key hook for fixed setting keys; both methods do nothing unless overridden.
		 */
		void settingChanged(String key) {
		}

		void settingRemoved(String key) {
		}
	}

	/**
	 * Fixed keys to their handlers, filled by the instance initializer below. Each handler
	 * compares the new value with the live state before applying it, so values echoed from the
	 * viewpoint listener stop there.
	 */
	private Map stateSettingChangeHandlers = new HashMap();
	{
		stateSettingChangeHandlers.put(
			S_OVERHEAD_MODE,
			new StateSettingChangeHandler() {

				void settingChanged(String key) {
					setOverheadModeDirect(
						stateSettings.getBoolean(S_OVERHEAD_MODE));
				}
			});
		stateSettingChangeHandlers.put(
			S_ACTION_MODE,
			new StateSettingChangeHandler() {

				void settingChanged(String key) {
					setActionModeDirect(
						stateSettings.getString(S_ACTION_MODE));
				}
			});
		stateSettingChangeHandlers.put(
			S_CELESTIAL_BODIES,
			new StateSettingChangeHandler() {

				void settingChanged(String key) {
					enableCelestialBodiesDirect(
						stateSettings.getBoolean(S_CELESTIAL_BODIES));
				}
			});
		stateSettingChangeHandlers.put(
			S_SUN_POINTER,
			new StateSettingChangeHandler() {

				void settingChanged(String key) {
					enableSunPointerDirect(
						stateSettings.getBoolean(S_SUN_POINTER));
				}
			});
		stateSettingChangeHandlers.put(
			S_SITE_AXES,
			new StateSettingChangeHandler() {

				void settingChanged(String key) {
					enableSiteAxesDirect(
						stateSettings.getBoolean(S_SITE_AXES));
				}
			});
		stateSettingChangeHandlers.put(
			S_EYE_SEPARATION,
			new StateSettingChangeHandler() {

				void settingChanged(String key) {
					double eyeSeparation =
						stateSettings.getDouble(S_EYE_SEPARATION);
					if (eyeSeparation != viewpoint.getEyeSeparation())
						viewpoint.setEyeSeparation(eyeSeparation);
				}
			});
		// Stereo is read from and applied to J3D itself rather than the viewpoint.
		stateSettingChangeHandlers.put(
			S_STEREO,
			new StateSettingChangeHandler() {

				void settingChanged(String key) {
					boolean stereo = stateSettings.getBoolean(S_STEREO);
					if (stereo != j3d.getStereo())
						j3d.setStereo(stereo);
				}
			});
		stateSettingChangeHandlers.put(
			S_SHOW_VIEW_CENTER,
			new StateSettingChangeHandler() {

				void settingChanged(String key) {
					boolean showViewCenter =
						stateSettings.getBoolean(S_SHOW_VIEW_CENTER);
					if (showViewCenter != viewpoint.isViewCenterSceneObjectShown())
						viewpoint.showViewCenterSceneObject(showViewCenter);
				}
			});
		stateSettingChangeHandlers.put(
			S_PICKING_ENABLED,
			new StateSettingChangeHandler() {

				void settingChanged(String key) {
					boolean pickingEnabled = stateSettings.getBoolean(S_PICKING_ENABLED);
					if (pickingEnabled != viewpoint.isPickingEnabled())
						viewpoint.setPickingEnable(pickingEnabled);
				}
			});
		stateSettingChangeHandlers.put(
			S_NAVIGATION_ENABLED,
			new StateSettingChangeHandler() {

				void settingChanged(String key) {
					boolean navEnabled =
						stateSettings.getBoolean(S_NAVIGATION_ENABLED);
					if (navEnabled != viewpoint.isNavEnabled())
						viewpoint.setNavEnable(navEnabled);
				}
			});
		stateSettingChangeHandlers.put(
			S_PROJECTION_POLICY,
			new StateSettingChangeHandler() {

				void settingChanged(String key) {
					String projectionPolicyName =
						stateSettings.getString(S_PROJECTION_POLICY);
					if (!projectionPolicyName
						.equals(viewpoint.getProjectionPolicyName()))
						viewpoint.setProjectionPolicy(
							projectionPolicyName);
				}
			});
		stateSettingChangeHandlers.put(
			S_NAVIGATION_MODE,
			new StateSettingChangeHandler() {

				void settingChanged(String key) {
					String navigationMode =
						stateSettings.getString(S_NAVIGATION_MODE);
					if (!navigationMode.equals(navMenu.getCurrentNavBehaviorName()))
						navMenu.setNavBehavior(navigationMode);
				}
			});
		stateSettingChangeHandlers.put(
			S_VIEW_CENTER,
			new StateSettingChangeHandler() {

				void settingChanged(String key) {
					String viewCenterActionCommand =
						stateSettings.getString(S_VIEW_CENTER);
					// Only a command that differs from the current location's triggers a lookup in
					// the location menu.
					if (!viewCenterActionCommand.equals(viewpoint.getLocation().getActionCommand())) {
						Viewpoint.Location location = viewpointLocationMenu.getLocationForCommand(viewCenterActionCommand);
						viewpoint.setLocation(location, false);
					}
				}
			});
		stateSettingChangeHandlers.put(
			S_NAVIGATION_TRANSFORM,
			new StateSettingChangeHandler() {

				void settingChanged(String key) {
					double[] value =
						(double[]) stateSettings.getSettingValue(
							S_NAVIGATION_TRANSFORM);
					synchronized (currentNavTransform) {
						Trace.assertTrue(
							value.length
								== currentNavTransformValue.length);
						boolean changed = false;
						// Same 0.0001 per-entry tolerance as the viewpoint listener; applying only
						// a real change means the notification this causes finds nothing new to
						// save.
						for (int i = 0; i < value.length; ++i) {
							if (!Misc
								.epsilonEquals(
									value[i],
									currentNavTransformValue[i],
									0.0001))
								changed = true;
						}
						if (changed) {
							currentNavTransform.set(value);
							// The stored copy is refreshed before the viewpoint is updated, so the
							// viewpoint listener comparing against it finds no difference.
							currentNavTransform.get(currentNavTransformValue);
							viewpoint.setCurrentNavTransform(
								currentNavTransform);
						}
				}
				}
			});
	}

	/**
	 * Receives every setting change. Fixed keys go to their handler; otherwise the key's prefix
	 * selects a branch that parses the location or terrain rep name out of the key and applies the
	 * value. Keys for terrains not yet in terrainGroup are skipped with a warning and replayed by
	 * sceneObjectAdded.
	 */
	private SettingChangeListener stateSettingChangeListener =
		new SettingChangeListener() {

			public void settingChanged(String key, JSettingMap settings) {

				Trace.assertTrue(settings == stateSettings);
				StateSettingChangeHandler handler =
					(StateSettingChangeHandler) stateSettingChangeHandlers.get(
						key);
				if (handler != null)
					handler.settingChanged(key);
				else if (key.startsWith(S_CUSTOM_VIEW_CENTER_PREFIX)) {
					// Builds the custom location from the three stored coordinates; the group
					// check means replaying the same key adds nothing.
					String locationName =
						key.substring(S_CUSTOM_VIEW_CENTER_PREFIX.length());
					// Only add if not already present (to prevent
					// duplicates)
					if (!customLocationGroup
						.hasSceneObjectChild(locationName)) {
						Transform3D t3d = new Transform3D(Transforms.IDENTITY);
						double[] location =
							(double[]) stateSettings.getSettingValue(
								key);
						t3d.setTranslation(new Vector3d(location));
						CustomViewpointLocationSceneObject cplso =
							new CustomViewpointLocationSceneObject(
								locationName,
								t3d);
						customLocationGroup.addSceneObjectChild(cplso);
					}
				} else if (key.startsWith(S_TERRAIN_LOD_PREFIX)) {
					String terrainRepName =
						key.substring(S_TERRAIN_LOD_PREFIX.length());
					TerrainLoader.TerrainRep terrainRep =
						(TerrainLoader.TerrainRep) terrainGroup
							.getSceneObjectChild(
							terrainRepName);
					if (terrainRep != null) {
						int lod = stateSettings.getInt(key);
						// Non-negative values are explicit LOD indices; any negative value means
						// automatic, after which the LOD menu and info text are refreshed since no
						// explicit item was chosen.
						if (lod >= 0)
							terrainRep.setLOD(lod);
						else {
							terrainRep.setLOD(TerrainLoader.AUTOMATIC_LOD);
							refreshTerrainLODMenu();
							updateInfoText();
						}
					} else
						Trace.warning("terrain \"" + terrainRepName + "\" not found");
				} else if (
					key.startsWith(S_TERRAIN_TEXTURE_RESOLUTION_PREFIX)) {
					String s =
						key.substring(
							S_TERRAIN_TEXTURE_RESOLUTION_PREFIX
								.length());
					// Splits at the first underscore: for key terrainTextureResolution_0_site_12
					// the rest, 0_site_12, yields texture index 0 and terrain name site_12, so
					// terrain names may contain underscores but the index part may not.
					int iTextureIndexStart = s.indexOf("_");
					Trace.assertTrue(iTextureIndexStart > 0); // at least one char in index
					Trace.assertTrue(s.length() > iTextureIndexStart + 1); // at least one char after
					int textureIndex =
						Integer.parseInt(s.substring(0, iTextureIndexStart));
					String terrainRepName =
						s.substring(iTextureIndexStart + 1);
					TerrainLoader.TerrainRep terrainRep =
						(TerrainLoader.TerrainRep) terrainGroup
							.getSceneObjectChild(
							terrainRepName);
					if (terrainRep != null) {
						int[] resolutionValue =
							(int[]) stateSettings.getSettingValue(
								key);
						TerrainTextureLoader textureLoader =
							terrainRep
								.getTerrainLoader()
								.getTextureLoader(
								textureIndex);
						// Starts as automatic; an explicit size needs both entries positive, a
						// texture loader for that index and the size to be available, so a stored
						// { 256, 256 } that this terrain lacks ends up automatic.
						TextureResolution resolution =
							TerrainLoader
								.AUTOMATIC_TEXTURE_RESOLUTION;
						if (resolutionValue[0] > 0
							&& resolutionValue[1] > 0
							&& textureLoader != null) {
							resolution =
								new TextureResolution(
									resolutionValue[0],
									resolutionValue[1]);
							if (!textureLoader
								.isResolutionAvailable(resolution))
								// revert to automatic if the chosen resolution is not available
								resolution =
									TerrainLoader.AUTOMATIC_TEXTURE_RESOLUTION;
						}
						terrainRep.setTextureResolution(textureIndex, resolution);
						// Equality also catches the fallbacks above, so the menu shows Auto
						// whenever the applied resolution is automatic.
						if (TerrainLoader
							.AUTOMATIC_TEXTURE_RESOLUTION
							.equals(resolution)) {
							refreshTerrainResolutionMenu();
							updateInfoText();
						}
					} else {
						Trace.warning("terrain \"" + terrainRepName + "\" not found");
					}
				} else if (key.startsWith(S_TERRAIN_TEXTURE_VERSION_PREFIX)) {
					String s =
						key.substring(
							S_TERRAIN_TEXTURE_VERSION_PREFIX.length());
					int iTextureIndexStart = s.indexOf("_");
					Trace.assertTrue(iTextureIndexStart > 0); // at least one char in index
					Trace.assertTrue(s.length() > iTextureIndexStart + 1); // at least one char after
					int textureIndex =
						Integer.parseInt(s.substring(0, iTextureIndexStart));
					String terrainRepName =
						s.substring(iTextureIndexStart + 1);
					TerrainLoader.TerrainRep terrainRep =
						(TerrainLoader.TerrainRep) terrainGroup
							.getSceneObjectChild(
							terrainRepName);
					if (terrainRep != null) {
						// The version string is passed to the rep as stored.
						String version = stateSettings.getString(key);
						terrainRep.setTextureVersion(textureIndex, version);
					} else
						Trace.warning("terrain \"" + terrainRepName + "\" not found");
				} else if (key.startsWith(S_TERRAIN_RENDER_MODE_PREFIX)) {
					String terrainRepName =
						key.substring(
							S_TERRAIN_RENDER_MODE_PREFIX.length());
					TerrainLoader.TerrainRep terrainRep =
						(TerrainLoader.TerrainRep) terrainGroup
							.getSceneObjectChild(
							terrainRepName);
					if (terrainRep != null) {
						String renderMode =
							stateSettings.getString(key);
						terrainRep.setRenderMode(renderMode);
					} else
						Trace.warning("terrain \"" + terrainRepName + "\" not found");
				} else if (key.startsWith(S_TERRAIN_BBOX_PREFIX)) {
					String terrainRepName =
						key.substring(S_TERRAIN_BBOX_PREFIX.length());
					TerrainLoader.TerrainRep terrainRep =
						(TerrainLoader.TerrainRep) terrainGroup
							.getSceneObjectChild(
							terrainRepName);
					if (terrainRep != null) {
						boolean showBBox =
							stateSettings.getBoolean(key);
						terrainRep.showBoundingBox(showBBox);
					} else
						Trace.warning("terrain \"" + terrainRepName + "\" not found");
				} else if (key.startsWith(S_TERRAIN_LABEL_PREFIX)) {
					String terrainRepName =
						key.substring(S_TERRAIN_LABEL_PREFIX.length());
					TerrainLoader.TerrainRep terrainRep =
						(TerrainLoader.TerrainRep) terrainGroup
							.getSceneObjectChild(
							terrainRepName);
					if (terrainRep != null) {
						boolean showLabel =
							stateSettings.getBoolean(key);
						terrainRep.showLabel(showLabel);
					} else
						Trace.warning("terrain \"" + terrainRepName + "\" not found");
				} else if ("selectedContent".equals(key)) {
					// A new selected content moves the terrain selection only once the initial
					// load has started, and only when it maps to a different rep.
					Content selectedContent = getSelectedContent();
					TerrainLoader.TerrainRep rep =
						getTerrainRepForContent(selectedContent);
					if (rep != selectedTerrainRep && initialLoadStarted)
						setSelectedTerrainRep(rep);
				} else
					Trace.debug("TBD settingChanged: " + key);
			}

			// Removal only matters for custom locations, whose scene object is deleted; the
			// registered handlers override settingChanged alone, so removing a fixed key has no
			// effect.
			public void settingRemoved(String key, JSettingMap settings) {
				Trace.assertTrue(settings == stateSettings);

				StateSettingChangeHandler handler =
					(StateSettingChangeHandler) stateSettingChangeHandlers.get(
						key);
				if (handler != null)
					handler.settingRemoved(key);
				else if (key.startsWith(S_CUSTOM_VIEW_CENTER_PREFIX)) {
					String locationName =
						key.substring(S_CUSTOM_VIEW_CENTER_PREFIX.length());
					if (customLocationGroup.hasSceneObjectChild(locationName))
						customLocationGroup.removeSceneObjectChild(locationName);
				} else
					Trace.debug("TBD settingRemoved: " + key);
			}
		};

	/**
	 * Lock shared by initGUI's runnable, init's wait, the mode setters and destroy, so mode
	 * changes and teardown do not interleave with each other or with GUI creation.
	 */
	protected Object invocationLock = new Object();

	public ThreeDView(JFrame frame, Content c, WITSStatusBar statusBar)
		throws ViewInstantiationException {
		this(frame, c, null, statusBar);
	}

	public ThreeDView(
		JFrame frame,
		Content c,
		ViewState viewState,
		WITSStatusBar statusBar)
		throws ViewInstantiationException {
		this(frame, c, viewState, statusBar, false);
	}

	/**
	 * overheadMode true forces overhead mode; false defers to the saved S_OVERHEAD_MODE value, or
	 * off when none is saved.
	 */
	public ThreeDView(
		JFrame frame,
		Content c,
		ViewState viewState,
		WITSStatusBar statusBar,
		boolean overheadMode)
		throws ViewInstantiationException {
		super(frame, c, viewState, statusBar);

		// now store state settings so they can be controlled through settings methods
		Trace.assertTrue(this.viewState != null);
		stateSettings = (JSettingMap) this.viewState.getSettings();
		Trace.assertTrue(stateSettings != null);
		// The listener is registered before anything else reads settings, so every later write,
		// including those in init, is applied through it.
		stateSettings.addSettingChangeListener(
			stateSettingChangeListener,
			false,
			null);

		if (overheadMode)
			this.overheadMode = true;
		else {
			// otherwise restore the saved overhead mode
			if (stateSettings.containsSetting(S_OVERHEAD_MODE))
				this.overheadMode =
					stateSettings.getBoolean(S_OVERHEAD_MODE);
			else
				this.overheadMode = false;
		}

		// A J3D failure releases what the superclass set up and is rethrown as
		// ViewInstantiationException; for IllegalStateException J3D is also told its canvas was
		// destroyed.
		try {
			j3d = new J3D(frame);
		} catch (IllegalStateException e) {
			J3D.canvas3DDestroyed();
			super.destroy();
			throw new ViewInstantiationException(e);
		} catch (IllegalArgumentException e) {
			super.destroy();
			throw new ViewInstantiationException(e);
		}

		j3d.addCanvas3DReplacedListener(canvas3DReplacedListener);

		canvas3D = j3d.getCanvas3D();
		viewpoint = j3d.getViewpoint();
		// Navigation stays off until init restores the saved or default enable state.
		viewpoint.setNavEnable(false);
		j3d.addFrameTask(new ViewInitializer(this));

		// The canvas is attached only while the view is showing. On becoming visible it is added,
		// or, when this panel's graphics device differs from the canvas's, rebuilt for the new
		// device and attached by canvas3DReplacedListener; if that rebuild fails the view is
		// closed.
		setLayout(new BorderLayout());
		// the canvas is added and removed as the view is shown and hidden
		addHierarchyListener(new HierarchyListener()
			{
			public void hierarchyChanged(HierarchyEvent e) {
				if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0) {
				    boolean showing = isShowing();
				    int index = getCanvas3DIndex();
				    if (showing && index < 0 && !isDestroyed()) {
						// if the canvas is on a different graphics device than this, replace it
						if (getGraphicsConfiguration().getDevice() != canvas3D.getGraphicsConfiguration().getDevice()) {
							try {
								j3d.replaceCanvas3D(getGraphicsConfiguration().getDevice());
							} catch (IllegalArgumentException ignore) {
								Trace.warning("Failed to replace canvas3D on move view to different graphics device, 3DView forced to close.  To work around this problem, do not move 3DViews across monitors.");
								closeUnconditionally();
							}
						} else
							addCanvas3D(canvas3D, ThreeDView.this, BorderLayout.CENTER);
					} else {
					    // On other showing changes the canvas is removed only when the view is
					    // hidden and its pane's view grid differs from the grid recorded at the
					    // previous such event, which viewGrid below remembers.
					    ViewPane vpIter = getViewPane();
						if (vpIter == null)
							return;
						ViewGrid grid = vpIter.getViewGrid();
						ViewGrid lastGrid = viewGrid;
						viewGrid = grid;
						if (grid == lastGrid)
							return;
					    if (!showing && !isDestroyed()&& index >= 0) {
							removeCanvas3D(canvas3D, ThreeDView.this);
						}
					}
				}
			}
			private ViewGrid viewGrid = null;
			});
	}

	/**
	 * Runs once, and never after destroy. Builds the sun objects, has initGUI build the GUI on the
	 * event thread, registers the viewpoint, click and scene listeners, starts loading content,
	 * then applies saved values or defaults for every view option. Saved values whose target scene
	 * objects do not exist yet, the view center and navigation transform, are held in the delayed
	 * fields for sceneChangeListener.
	 */
	protected void init() {
		if (initialized)
			return;
		if (destroyed)
			return;
		initialized = true;

		// scene creation
		CelestialBody.setAutoRadiusNodeCapabilities(terrainGroup.getRootBG());
		// The sun is built before sunPointer because the SunPointer constructor attaches a
		// listener to the sun and reads its center.
		sun =
			new Sun(
				Math.PI / 4,
				Math.PI / 4,
				terrainGroup.getRootBG(),
				Points.ORIGIN);
		sunPointer = new SunPointer(this, Points.ORIGIN);

		// initGUI
		try {
			// initGUI builds Swing components, so it runs on the event thread; this thread waits
			// on invocationLock until initializedGUI is set, because the listeners and settings
			// below use the menus initGUI creates.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					synchronized (invocationLock) {
						initGUI();
						}
				}
			});
			while (!initializedGUI)
				invocationLock.wait();
		}
		catch (InterruptedException e) {
			// If the wait is interrupted, the pane is removed and destroyed on the event thread
			// and init stops.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					Trace.warning(e, "Error initializing 3DView.");
					getViewPane().removeFromParent();
					getViewPane().destroy();
				}
			});
			return;
		}

		// Registered only after the GUI exists, since their callbacks use navMenu and
		// viewpointLocationMenu.
		viewpoint.addViewpointChangeListener(viewpointChangeListener);
		viewpoint.addClickListener(clickListener);
		j3d.addSceneChangeListener(sceneChangeListener);


		// load DB dependent state settings
		setOverheadMode(overheadMode);
		// Loading starts before the navigation and location settings below; locations that depend
		// on loaded terrain are applied later through the delayed fields.
		loadContent();
		// In overhead mode the navigation behavior, view center and projection are set by overhead
		// mode, so the saved ones are skipped.
		if (!overheadMode) {
			if (stateSettings.containsSetting(S_NAVIGATION_MODE))
				navMenu.setNavBehavior(stateSettings.getString(S_NAVIGATION_MODE));
			else
	    		navMenu.setNavBehavior(DEFAULT_NAV_BEHAVIOR);
		}
		if (!overheadMode) {
				if (stateSettings.containsSetting(S_VIEW_CENTER)) {
					// The view center is only remembered here; sceneObjectAdded sets it when an
					// object offering that action command appears.
					vpSetInViewState = true;
					delayedSetViewpointLocationCommand =
						stateSettings.getString(S_VIEW_CENTER);
			} else {
					vpSetInViewState = false;
					viewpointLocationMenu.setLocation(
						DEFAULT_VIEWPOINT,
						false);
			}
		}
		// Applied in sceneObjectAdded right after the delayed view center is found.
		if (stateSettings.containsSetting(S_NAVIGATION_TRANSFORM)) {
			delayedNavTransformValue = new double[16];
			delayedNavTransformValue =
				(double[]) stateSettings.getSettingValue(
					S_NAVIGATION_TRANSFORM);
		}

		// The action mode is set before the navigation and picking switches, which ruler mode
		// forces off and which are therefore not restored in that mode.
		if (stateSettings.containsSetting(S_ACTION_MODE))
			setActionMode(stateSettings.getString(S_ACTION_MODE));
		else
			setActionMode(DEFAULT_ACTION_MODE);

		// navEnabled is not user settable in RULER mode
		if (!RULER.equals(actionMode)) {
			if (stateSettings.containsSetting(S_NAVIGATION_ENABLED))
				viewpoint.setNavEnable(
					stateSettings.getBoolean(S_NAVIGATION_ENABLED));
			else
				viewpoint.setNavEnable(DEFAULT_NAV_ENABLED);
		}
		viewpoint.setViewCenterSceneObjectMode(VIEW_CENTER_SCENE_OBJECT_MODE);
		if (stateSettings.containsSetting(S_SHOW_VIEW_CENTER))
			viewpoint.showViewCenterSceneObject(
				stateSettings.getBoolean(S_SHOW_VIEW_CENTER));
		else
			viewpoint.showViewCenterSceneObject(
				DEFAULT_VIEW_CENTER_SCENE_OBJECT_SHOWN);
		// overhead mode sets its own projection policy
		if (!overheadMode) {
			if (stateSettings.containsSetting(S_PROJECTION_POLICY))
				viewpoint.setProjectionPolicy(
					stateSettings.getString(S_PROJECTION_POLICY));
			else
				viewpoint.setProjectionPolicy(DEFAULT_PROJECTION_POLICY);
		}
		// pickingEnabled is not user settable in RULER mode
		if (!RULER.equals(actionMode)) {
			if (stateSettings.containsSetting(S_PICKING_ENABLED))
				viewpoint.setPickingEnable(stateSettings.getBoolean(S_PICKING_ENABLED));
			else
				viewpoint.setPickingEnable(DEFAULT_PICKING_ENABLED);
		}
		// These three enable methods write the setting, so after the first init the defaults are
		// saved values too.
		if (stateSettings.containsSetting(S_CELESTIAL_BODIES))
			enableCelestialBodies(
				stateSettings.getBoolean(S_CELESTIAL_BODIES));
		else
			enableCelestialBodies(DEFAULT_CELESTIAL_BODIES);
		if (stateSettings.containsSetting(S_SUN_POINTER))
			enableSunPointer(stateSettings.getBoolean(S_SUN_POINTER));
		else
			enableSunPointer(DEFAULT_SUN_POINTER);
		if (stateSettings.containsSetting(S_SITE_AXES))
			enableSiteAxes(stateSettings.getBoolean(S_SITE_AXES));
		else
			enableSiteAxes(DEFAULT_SITE_AXES);
		if (stateSettings.containsSetting(S_EYE_SEPARATION))
			viewpoint.setEyeSeparation(
				stateSettings.getDouble(S_EYE_SEPARATION));
		if (stateSettings.containsSetting(S_STEREO))
			j3d.setStereo(stateSettings.getBoolean(S_STEREO));


		// restore custom locations with auto-set of the dialog turned off
		customViewpointLocationDialog.setAutoSet(false);
		// Every saved custom view center is replayed through the listener, with the custom
		// location dialog's auto-set switched off during the replay and back on afterwards.
		String[] locationSettingNames= stateSettings.getSettingNames(new String[0]);
		for (int i = 0; i < locationSettingNames.length; ++i)
			if (locationSettingNames[i]
				.startsWith(S_CUSTOM_VIEW_CENTER_PREFIX))
				stateSettingChangeListener.settingChanged(
					locationSettingNames[i],
					stateSettings);
		customViewpointLocationDialog.setAutoSet(true);
	}

	/**
	 * Position of the current canvas among this panel's children, or -1 when it is not attached;
	 * if it appeared twice the last index would win.
	 */
	protected int getCanvas3DIndex() {
		Component components[] = getComponents();
		int index = -1;
		for (int i = 0; i < components.length; ++i)
			if (components[i] == canvas3D)
				index = i;
		return index;
	}

	/**
	 * Create the initial GUI that does not depend on content loaded.
	 */
	protected void initGUI() {
		// Builds the menus, toolbar and status panel, then sets initializedGUI and notifies
		// invocationLock; the runnable in init calls it inside a synchronized block on that lock,
		// which notify requires.
		if (destroyed)
			return;

		// static menus
		imageMenu =
			WITSResourceBundle.createMenu(
				"threedview.image",
				"Image",
				0);
		menus.add(imageMenu);

		viewpointLocationMenu = j3d.makeViewpointLocationMenu();
		// terrain reps and custom locations are reached through their own dialogs
		Class terrainRepClass = null;
		// Classes to leave out of the generic location menu are loaded by name; a missing class is
		// rethrown as NoClassDefFoundError.
		try {
			terrainRepClass =
				Class.forName(
					"wits.core.downlink.j3d.terrain.TerrainLoader$TerrainRep");
		} catch (java.lang.ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
		viewpointLocationMenu.addIgnoreSceneObjectClass(terrainRepClass);
		Class customViewpointLocationSceneObjectClass = null;
		try {
			customViewpointLocationSceneObjectClass = Class.forName("wits.core.downlink.j3d.utils.CustomViewpointLocationSceneObject");
		} catch (java.lang.ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
		viewpointLocationMenu.addIgnoreSceneObjectClass(customViewpointLocationSceneObjectClass);
		customViewpointLocationDialog = new CustomViewpointLocationDialog(getFrame(), j3d, customLocationGroup);
		customViewpointLocationDialog.setView(this);
		viewpointLocationMenu.add(customViewpointLocationAction);

		terrainViewpointLocationDialog = new SceneObjectViewpointLocationDialog(
		    getFrame(),
			WITSResourceBundle.getLabel("threedview.terrainviewpointlocationdialog.title",
				"Terrain Viewpoint Location"),
			j3d,
			Viewpoint.PREDEFINED_LOCATIONS_NAME[3],
			TerrainLoader.DEFAULT_TERRAIN_REP_LOCATION_NAME_INDEX,
			terrainGroup,
			terrainRepClass);
		terrainViewpointLocationDialog.setView(this);
		viewpointLocationMenu.add(terrainViewpointLocationAction);

		viewpointLocationMenu.addSeparator();
		JMenu autoFitMenu = new JMenu("Global");
		viewpointLocationMenu.add(autoFitMenu);
		// Auto-fit locations around the terrain root go in a Global submenu with names prefixed
		// "Global: ", the prefix DEFAULT_VIEWPOINT also uses.
		viewpointLocationMenu.addLocations(
			viewpoint.makeAutoFitLocationsAtNode(
				terrainGroup.getRootBG(),
				2),
			autoFitMenu,
			new StringBuffer("Global: "));
		menus.add(viewpointLocationMenu);

		// The three advice runnables are attached to navigation menu actions: the help and eye
		// separation dialogs are bound to this view, and the stereo action copies J3D's stereo
		// flag into the settings when it differs.
		navMenu = j3d.makeNavMenu();
		menus.add(navMenu);
		// attach the navigation help dialog to this view
		((WITSAbstractAction) navMenu.getNavHelpAction()).setAdvice(
			new Runnable() {
			public void run() {
					navMenu.getNavHelpDialog().setView(ThreeDView.this);
			}
		});
		// attach the stereo eye separation dialog to this view
		((WITSAbstractAction)
			navMenu.getStereoEyeSeparationAction()).setAdvice(
				new Runnable() {
					public void run() {
					navMenu.getStereoEyeSeparationDialog().setView(ThreeDView.this);
			}
			});
		// extend stereo to update stateSettings
		((WITSAbstractAction) navMenu.getStereoAction()).setAdvice(
			new Runnable() {
				public void run() {
					boolean stereo = j3d.getStereo();
					if (!stateSettings.containsSetting(S_STEREO)
						|| stereo
							!= stateSettings.getBoolean(S_STEREO))
						stateSettings.setBoolean(S_STEREO, stereo);
				}
			});

		// add action menu
		actionMenu =
			WITSResourceBundle.createMenu(
				"threedview.action",
				"Action",
				0);

		// Pick-and-navigate and ruler share one button group, and the same actions drive the
		// toolbar toggle buttons added below.
		JRadioButtonMenuItem pickNavigateItem =
			AbstractToggleAction.createRadioButtonMenuItem(pickNavigateAction);
		actionModeButtonGroup.add(pickNavigateItem);
		actionMenu.add(pickNavigateItem);

		JRadioButtonMenuItem rulerItem =
			AbstractToggleAction.createRadioButtonMenuItem(rulerAction);
		actionModeButtonGroup.add(rulerItem);
		actionMenu.add(rulerItem);
		actionMenu.addSeparator();
		actionMenu.add(
			AbstractToggleAction.createCheckBoxMenuItem(overheadModeAction));
		actionMenu.addSeparator();
		actionMenu.add(new JMenuItem(addTargetAction));
		actionMenu.add(new JMenuItem(addFeatureAction));
		actionMenu.addSeparator();
		actionMenu.add(new JMenuItem(openSelectedWedgeAction));
		menus.add(actionMenu);

		// add display menu
		displayMenu =
			WITSResourceBundle.createMenu(
				"threedview.display",
				"Display",
				0);
		// selected terrain submenu
		selectedTerrainMenu.setEnabled(false);
		// The submenu starts disabled; updateTerrainMenu fills the LOD, resolution and version
		// submenus once a terrain is selected.
		selectedTerrainMenu.add(selectedTerrainLODMenu);
		selectedTerrainMenu.add(selectedTerrainResolutionMenu);
		selectedTerrainMenu.add(selectedTerrainVersionMenu);
		selectedTerrainMenu.addSeparator();
		JRadioButtonMenuItem wireframeItem =
			AbstractToggleAction.createRadioButtonMenuItem(
				selectedTerrainWireframeAction);
		selectedTerrainRenderModeButtonGroup.add(wireframeItem);
		selectedTerrainMenu.add(wireframeItem);
		JRadioButtonMenuItem texturedItem =
			AbstractToggleAction.createRadioButtonMenuItem(
				selectedTerrainTexturedAction);
		selectedTerrainRenderModeButtonGroup.add(texturedItem);
		selectedTerrainMenu.add(texturedItem);
		selectedTerrainMenu.addSeparator();
		selectedTerrainMenu.add(AbstractToggleAction.createCheckBoxMenuItem(selectedTerrainLabelAction));
		selectedTerrainMenu.add(AbstractToggleAction.createCheckBoxMenuItem(selectedTerrainBBoxAction));
		displayMenu.add(selectedTerrainMenu);

		// all terrain submenu
		JMenu allTerrainMenu =
			WITSResourceBundle.createMenu(
				"threedview.display.allterrain",
				"All Terrain",
				0);
		JMenu allTerrainLODMenu =
			WITSResourceBundle.createMenu(
				"threedview.display.allterrain.lod",
				"Geometric LOD",
				0);
			allTerrainLODMenu.add(new JMenuItem(setAllTerrainToAutoLODAction));
			allTerrainLODMenu.add(
				new JMenuItem(setAllTerrainToHighestLODAction));
			allTerrainLODMenu.add(new JMenuItem(setAllTerrainToLowestLODAction));
			allTerrainLODMenu.add(new JMenuItem(setAllTerrainToQuadLODAction));
		allTerrainMenu.add(allTerrainLODMenu);
		JMenu allTerrainResolutionMenu =
			WITSResourceBundle
				.createMenu(
					"threedview.display.allterrain.resolution",
					"Texture Resolution",
					0);
		allTerrainResolutionMenu.add(
			new JMenuItem(setAllTerrainToAutoResolutionAction));
		allTerrainResolutionMenu.add(
			new JMenuItem(setAllTerrainToHighestResolutionAction));
		allTerrainResolutionMenu.add(
			new JMenuItem(setAllTerrainToSmallestResolutionAction));
		allTerrainMenu.add(allTerrainResolutionMenu);
		allTerrainMenu.add(allTerrainVersionMenu);
		JMenu allTerrainRenderModeMenu =
			WITSResourceBundle.createMenu(
				"threedview.display.allterrain.rendermode",
				"Render Mode",
				0);
			allTerrainRenderModeMenu.add(
				new JMenuItem(setAllTerrainToWireframeAction));
			allTerrainRenderModeMenu.add(
				new JMenuItem(setAllTerrainToTexturedAction));
		allTerrainMenu.add(allTerrainRenderModeMenu);
		JMenu allTerrainLabelMenu =
			WITSResourceBundle.createMenu(
		        "threedview.display.allterrain.labels",
				"Labels",
				0);
			allTerrainLabelMenu.add(
				new JMenuItem(showAllTerrainLabelsAction));
			allTerrainLabelMenu.add(
				new JMenuItem(hideAllTerrainLabelsAction));
		allTerrainMenu.add(allTerrainLabelMenu);
		JMenu allTerrainBBoxMenu =
			WITSResourceBundle.createMenu(
				"threedview.display.allterrain.bboxes",
				"Bounding Boxes",
				0);
		allTerrainBBoxMenu.add(new JMenuItem(showAllTerrainBBoxAction));
		allTerrainBBoxMenu.add(new JMenuItem(hideAllTerrainBBoxAction));
		allTerrainMenu.add(allTerrainBBoxMenu);
		displayMenu.add(allTerrainMenu);
		// end all terrain menu

		displayMenu.addSeparator();
		displayMenu.add(
			AbstractToggleAction.createCheckBoxMenuItem(
				celestialBodiesAction));
		displayMenu.add(
			AbstractToggleAction.createCheckBoxMenuItem(sunPointerAction));
		celestialBodiesAction.setEnabled(false);
		sunPointerAction.setEnabled(false);
		siteAxesGroup.setHidable(true);
		displayMenu.add(
			AbstractToggleAction.createCheckBoxMenuItem(siteAxesAction));
		menus.add(displayMenu);

		// add Nav Toolbar
		// add mode actions
			toolBar.add(
			AbstractToggleAction.createToggleButton(pickNavigateAction));
		toolBar.add(
			AbstractToggleAction.createToggleButton(rulerAction));
		toolBar.addSeparator();
		toolBar.add(new JButton(newCustomViewpointLocationAction));
		toolBar.addSeparator();
		// One toolbar toggle per navigation behavior the navigation menu currently offers.
		Iterator navBehaviorActionsIterator =
			navMenu.getCurrentlyAvailableNavBehaviorActions();
		while (navBehaviorActionsIterator.hasNext())
			toolBar.add(
				AbstractToggleAction.createToggleButton(
					(ToggleAction) navBehaviorActionsIterator.next()));
		toolBar.addSeparator();
		toolBar.add(new JButton(navMenu.getNavHelpAction()));
		toolBar.addSeparator();
		toolBar.add(new JLabel(
			WITSResourceBundle.getLabel("threedview.selected", "Selected:") + " "));
		toolBar.add(AbstractToggleAction.createToggleButton(selectedTerrainWireframeAction));
		toolBar.add(AbstractToggleAction.createToggleButton(selectedTerrainTexturedAction));
		toolBar.add(AbstractToggleAction.createToggleButton(selectedTerrainLabelAction));
		toolBar.add(AbstractToggleAction.createToggleButton(selectedTerrainBBoxAction));
		toolBar.add(cbSelectedTerrainLOD);
		toolBar.add(cbSelectedTerrainResolution);
		toolBar.addSeparator();
		toolBar.add(new JLabel(
			WITSResourceBundle.getLabel("threedview.all", "All:") + " "));
		toolBar.add(new JButton(setAllTerrainToWireframeAction));
		toolBar.add(new JButton(setAllTerrainToTexturedAction));
		toolBar.add(new JButton(toggleAllTerrainLabelsAction));
		toolBar.add(new JButton(toggleAllTerrainBBoxAction));
		toolBar.add(new JButton(setAllTerrainToAutoLODAction));
		toolBar.add(new JButton(setAllTerrainToHighestLODAction));
		toolBar.add(new JButton(setAllTerrainToLowestLODAction));
		toolBar.add(new JButton(setAllTerrainToAutoResolutionAction));
		toolBar.add(new JButton(setAllTerrainToHighestResolutionAction));
		toolBar.add(new JButton(setAllTerrainToSmallestResolutionAction));

		// add status bar user panel
		statusBar.getProgressBar().setStringPainted(true);
		statusBar.setUser(statusBarUserPanel);

		// setup timers
		fpsDisplayTimer.start();

		// deselect and reselect this pane to refresh its selection
		getViewPane().getViewGrid().selectPane(null);
		// Deselecting and reselecting the pane makes the grid deliver a fresh selection to this
		// view now that its menus exist.
		getViewPane().getViewGrid().selectPane(getViewPane());

		// Set before the notify so that init, on waking, sees the flag and stops waiting.
		initializedGUI = true;

		invocationLock.notify();
	}

	/**
	 * Adds the top-level scene groups and the sun objects to J3D, then starts a thread that loads
	 * the view's terrains.
	 */
	protected void loadContent() {
		// add the SceneObjectGroup groups
		j3d.addSceneObject(terrainGroup);
		// Site axes and custom locations go in as topmost scene objects, terrain and glyph groups
		// as ordinary ones.
		j3d.addTopmostSceneObject(siteAxesGroup);
		j3d.addTopmostSceneObject(customLocationGroup);
		j3d.addSceneObject(globalGlyphGroup);

		// the sun and its pointer join the scene with the groups
		j3d.addSceneObject(sun);
		j3d.addSceneObject(sunPointer);

		// now load it all up in another thread
		loadContentThread =
			new Thread("ThreeDView Load Content Thread") {

				public void run() {
					try {
						initialLoadStarted = true;

					if (Thread.interrupted())
						throw new InterruptedException();

					Set initialContents = refreshSummaryInteractorContents;
					initialLoadCount =
						initialContents == null ? 0 : initialContents.size();

					if (initialLoadCount == 0) {
						initialLoadComplete();
						Trace.debug("Finished initial load (no initial content)");
					} else {
							Iterator contentsIterator =
							initialContents.iterator();
							while (contentsIterator.hasNext()) {
							if (Thread.interrupted())
								throw new InterruptedException();
							Content nextContent = (Content) contentsIterator.next();
								JTerrainContent nextTerrainContent = null;
							if (nextContent instanceof JTerrainContent)
									nextTerrainContent = (JTerrainContent) nextContent;
							else if (nextContent instanceof JImageContent)
									nextTerrainContent = (JTerrainContent) localTerrainContents.get(nextContent);
							if (nextTerrainContent == null) {
								// nothing to load for this content
								if (++numLoaded >= initialLoadCount)
									initialLoadComplete();
								continue;
							}
							try {
								addTerrain(nextTerrainContent.getTerrainLoader(), false);
							} catch (FetchFailedException e) {
								Trace.warning(
									e,
									"Error getting TerrainLoader for TerrainContent \""
										+ nextTerrainContent
										+ "\"");
								if (++numLoaded >= initialLoadCount)
									initialLoadComplete();
							}
					}

					refreshSummaryInteractorContents = null;
					}
					} catch (InterruptedException e) {
					loadContentThread = null;
				}
			}
		};
		// the view's own contents are loaded by LoadTerrainThread
		loadContentThread =
			new LoadTerrainThread(this, "ThreeDView Load Content Thread");
		// destroy later interrupts and joins whichever thread is held in loadContentThread.
		loadContentThread.start();
	}

	/**
	 * Before the initial load has started, only collects the given
	 * contents for that load.
	 */
	protected void updateRefreshSummary(Set entries) {
		if (destroyed)
			return;
		// Until the initial load starts the given set is only remembered, replacing any earlier
		// one: calls with {a} and then {b} leave {b} for the load. After that, updates go to the
		// superclass.
		if (!initialLoadStarted) {
			refreshSummaryInteractorContents = new LinkedHashSet();
			refreshSummaryInteractorContents.addAll(entries);
		} else {
			super.updateRefreshSummary(entries);
		}
	}

	/**
	 * Add a TerrainLoader to the scene; returns true if a delayed
	 * viewpoint location was scheduled for one of the added scene objects.
	 */
	protected boolean addTerrain(
		TerrainLoader loader,
		boolean setViewpointOnLoad) {
		// Chooses the starting LOD, texture versions and resolutions, registers per-version menu
		// actions and site axes, creates the TerrainRep, stores it under its loader and adds it to
		// terrainGroup. It can run on the loading thread, so menu additions are posted to the
		// event thread.
		boolean delayedSetViewpointDone = false;
		// Starts at the smallest LOD the geometry loader reports as live.
		int lod = loader.getGeometryLoader().getIndexOfSmallestLiveLOD();
		if (lod == -1)
			lod = DEFAULT_INITIAL_LOD;
		int textureCount = loader.getNumTextures();
		String[] initialVersions = new String[textureCount];
		TextureResolution[] initialResolutions =
			new TextureResolution[textureCount];
		for (int i = 0; i < textureCount; ++i) {
			TerrainTextureLoader textureLoader = loader.getTextureLoader(i);
			// A texture index without a loader keeps null entries in the initial version and
			// resolution arrays.
			if (textureLoader != null) {
				Iterator iVersions = textureLoader.getAvailableVersions();
				while (iVersions.hasNext()) {
					final String version = (String) iVersions.next();
					// Versions starting with "right" get no all-terrain menu entry.
					if (version.startsWith("right"))
						continue;
					if (setAllTerrainToVersionAction.get(version) != null)
						continue;
					final SetAllTerrainToVersionAction action =
						new SetAllTerrainToVersionAction(this, version);
					setAllTerrainToVersionAction.put(version, action);
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							allTerrainVersionMenu.add(
								new JMenuItem(action));
							imageMenu.add(new JMenuItem(action));
						}
					});
				}
				// For an image-backed texture the associated mission state gives a site number; a
				// site seen for the first time gets axes placed by the site frame's local-to-root
				// transform, and the temporary observer is removed once the state has been read.
				if (textureLoader
					instanceof ImageContentTerrainTextureLoader) {
					ContentObserverAdapter observer =
						new ContentObserverAdapter();
					JMissionState state =
						WDML.getAssociatedMissionState(
							((ImageContentTerrainTextureLoader) textureLoader)
								.getBackingImageContent(),
							observer);
					if (state != null) {
						Integer site = new Integer(state.getSite());
						if (sites.get(site) == null) {
							Transform3D sTr =
								DefFrame
									.getDefFrame(
										state,
										Mission
											.getMission()
											.getFrameIDRepository()
											.getSiteFrameID())
									.getLocalToRoot();
							final SiteAxesSceneObject newSite =
								new SiteAxesSceneObject(
									site.toString(),
									sTr);
							// When the caller wants the viewpoint moved, the first new site found
							// for this terrain is preferred over the terrain itself as the target.
							if (setViewpointOnLoad
								&& !delayedSetViewpointDone) {
								delayedSetViewpointLocationSO = newSite;
								delayedSetViewpointDone = true;
							}
							sites.put(site, newSite);
							siteAxesGroup.addSceneObjectChild(newSite);
						}
						state.removeContentObserver(observer);
					}
				}
				// Starting resolution is the smallest live one for the default version, else the
				// smallest available, and never below DEFAULT_INITIAL_RESOLUTION: 64x64 becomes
				// 128x128 while 512x512 stays.
				initialVersions[i] = textureLoader.getDefaultVersion();
				initialResolutions[i] =
					textureLoader.getSmallestLiveResolution(
						initialVersions[i]);
				if (initialResolutions[i] == null) {
					initialResolutions[i] =
						textureLoader
							.getSmallestAvailableResolution();
				}
				if (initialResolutions[i].compareTo(DEFAULT_INITIAL_RESOLUTION)
					< 0) {
					initialResolutions[i] = DEFAULT_INITIAL_RESOLUTION;
				}
			}
		}
		TerrainLoader.TerrainRep terrainRep =
			loader.makeTerrainRep(
				lod,
				initialVersions,
				initialResolutions,
				terrainLoadListener);
		// Falls back to the terrain rep itself as the viewpoint target when no new site was found.
		if (setViewpointOnLoad && !delayedSetViewpointDone) {
			delayedSetViewpointLocationSO = terrainRep;
			delayedSetViewpointDone = true;
		}
		// Explicit lock, matching the other compound uses of terrainReps.
		synchronized (terrainReps) {
			terrainReps.put(loader, terrainRep);
		}

		terrainGroup.addSceneObjectChild(terrainRep);
		updateInfoText();
		return delayedSetViewpointDone;
	}

	/**
	 * Pick a location from a set of locations by name, depending on
	 * overhead mode; defaults to the first location.
	 */
	protected Viewpoint.Location pickBestLocation(Viewpoint.Location[] locations) {
		// Picks by substring of the location name: in overhead mode the first name containing
		// "Above", otherwise "Oblique"; with no match the first location, so the array must not be
		// empty.
		String searchText = overheadMode ? "Above" : "Oblique";
		for (int i = 0; i < locations.length; ++i)
			if (locations[i].getName().indexOf(searchText) >= 0)
				return locations[i];
		// else
		return locations[0];
	}

	protected void noTerrain() {
		JOptionPane.showMessageDialog(
			this,
			WITSResourceBundle.getMessage(
				"threedview.noterrain",
				"Selected content contains no terrain data."),
			WITSResourceBundle.getLabel(
				"threedview.noterrain.title",
				"No Terrain Data"),
			JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * See {@link #overheadMode}.
	 */
	protected void setOverheadMode(boolean overheadMode) {
		// Only records the request in stateSettings; the S_OVERHEAD_MODE handler then calls
		// setOverheadModeDirect. Before initGUI has finished the request is dropped, and with no
		// navigation menu a differing request is logged and dropped.
		synchronized (invocationLock) {
			if (!initializedGUI)
				return;
			else if (navMenu == null) {
				if (this.overheadMode != overheadMode)
					Trace.warning("overheadMode = "
						+ this.overheadMode
						+ ", requested "
						+ overheadMode
						+ " but navMenu is null; ignoring request");
			} else
				stateSettings.setBoolean(S_OVERHEAD_MODE, overheadMode);
		}
	}

	/**
	 * Entering overhead mode rebuilds the navigation transform so the camera looks straight down
	 * with north up, directly above the view center at its previous distance (at least the slide
	 * navigation's minimum radius), then switches to slide navigation with parallel projection and
	 * locks the behavior and projection controls. Leaving only unlocks those controls; the camera
	 * stays where it is.
	 */
	protected void setOverheadModeDirect(boolean overheadMode) {
		synchronized (invocationLock) {
			if (overheadMode) {
				Vector3d location = new Vector3d();
				AxisAngle4d rotation = new AxisAngle4d();
				Transform3D transform = new Transform3D();
				// Navigation is disabled while the transform is rewritten and restored to its
				// earlier state at the end.
				boolean navEnabled = viewpoint.isNavEnabled();
				viewpoint.setNavEnable(false);
				navMenu.setNavBehavior("Slide");
				// disable nav behaviors
				Iterator navIterator =
					navMenu.getCurrentlyAvailableNavBehaviorActions();
				while (navIterator.hasNext())
					((ToggleAction) navIterator.next()).setEnabled(false);
				// get current navTransform
				Transform3D navTransform =
					viewpoint.getCurrentNavTransform(new Transform3D());
				// vp2vw2 strips the current navigation transform from the viewpoint transform,
				// leaving the base location transform that the corrections are measured against.
				Transform3D vp2vw = viewpoint.getVPToVworld(new Transform3D());
				// vp2vw2 = vp2vw * navTransformInverse, the viewpoint
				// transform without the current nav transform
				Transform3D vp2vw2 = new Transform3D(vp2vw);
				transform.set(navTransform);
				transform.invert();
				vp2vw2.mul(transform);

				// distance of the viewpoint from the view center
				Vector3d translation = new Vector3d();
				// The length of the navigation translation is the camera's distance from the view
				// center, kept for the final placement.
				navTransform.get(translation);
				double distance = translation.length();

				// reset rotations
				navTransform.set(Transforms.IDENTITY);

				vp2vw.set(vp2vw2);

				// correct in (image plate in) direction
				vp2vw.transform(Vectors.IMAGE_PLATE_IN, location);
				// Angle in radians between the view direction and DOWN; above 0.01 the navigation
				// transform is pre-multiplied by a rotation of that angle about the cross product
				// of the two directions, or about some perpendicular when they are nearly opposite
				// and the cross product would be close to zero.
				double angle = location.angle(Vectors.DOWN);
				// if off angle by more than epsilon, correct
				if (angle > 0.01) { // 0.01 is an arbitrary small but > 0 number
					if (!Vectors.closeToOpposite(location, Vectors.DOWN))
						location.cross(location, Vectors.DOWN);
					else // must find an arbitrary perpendicular vector to Down
						Vectors.computeArbitraryPerpendicular(
							location,
							Vectors.DOWN);
					rotation.set(location, angle);
					transform.setRotation(rotation);
					navTransform.mul(transform, navTransform);
				}
				// The viewpoint transform is recomputed so the up correction measures the
				// direction after the first rotation.
				vp2vw.mul(vp2vw2, navTransform);

				// correct up (image plate up) direction
				vp2vw.transform(Vectors.IMAGE_PLATE_UP, location);
				// Same correction for the image plate's up vector against NORTH.
				angle = location.angle(Vectors.NORTH);
				// if off angle by more than epsilon, correct
				if (angle > 0.01) { // 0.01 is an arbitrary small but > 0 number
					if (!Vectors.closeToOpposite(location, Vectors.NORTH))
						location.cross(location, Vectors.NORTH);
					else // must find an arbitrary perpendicular vector to North
						Vectors.computeArbitraryPerpendicular(
							location,
							Vectors.NORTH);
					rotation.set(location, angle);
					transform.set(Transforms.IDENTITY);
					transform.setRotation(rotation);
					navTransform.mul(transform, navTransform);
				}

				// make sure distance is at least minRadius of slide navigation
				NavigationBehavior navigation = viewpoint.getNavBehavior();
				Trace.assertTrue(navigation instanceof SlideNavigation);
				double minRadius =
					((SlideNavigation) navigation).getMinRadius();
				// With minRadius 5, a distance of 3 becomes 5.01; staying outside the minimum
				// radius keeps viewpointLocationChanged from leaving overhead mode at once.
				if (distance < minRadius)
					distance = minRadius + 0.01; // small epsilon added

				// place the viewpoint straight above the view center
				translation.set(Vectors.UP);
				translation.scale(distance);
				// Only the translation is replaced; the rotation built above stays.
				navTransform.setTranslation(translation);

				viewpoint.setCurrentNavTransform(navTransform);

				// set parallel projection
				viewpoint.setProjectionPolicy(Viewpoint.PARALLEL_PROJECTION);
				// and make sure projection policy cannot be reverted
				navMenu
					.getPerspectiveProjectionAction()
					.setEnabled(
					false);
				viewpoint.setNavEnable(navEnabled);
			} else {
				// reenable nav behaviors and perspective projection policy
				Iterator navIterator =
					navMenu.getCurrentlyAvailableNavBehaviorActions();
				while (navIterator.hasNext())
					((ToggleAction) navIterator.next()).setEnabled(true);
				navMenu
					.getPerspectiveProjectionAction()
					.setEnabled(
					true);
			}
			// Syncs the toggle and the flag for both directions.
			overheadModeAction.setSelected(overheadMode);
			this.overheadMode = overheadMode;
		}
	}

	/**
	 * Writes the mode to the settings; the S_ACTION_MODE handler then calls setActionModeDirect.
	 */
	protected void setActionMode(String mode) {
		synchronized (invocationLock) {
			stateSettings.setString(S_ACTION_MODE, mode);
		}
	}

	/**
	 * Pick-and-navigate detaches the ruler mouse listeners and turns navigation, picking and their
	 * menu actions back on; ruler mode turns them off, sets the picking cursor and attaches the
	 * listeners. The navigation menu parts are skipped while navMenu is null. Any other string
	 * throws IllegalArgumentException and leaves the stored mode unchanged.
	 */
	protected void setActionModeDirect(String actionMode) {
		synchronized (invocationLock) {
			if (PICK_NAVIGATE.equals(actionMode)) {
				// remove ruler mouse listeners
				canvas3D.removeMouseListener(rulerMouseListener);
				canvas3D.removeMouseMotionListener(rulerMouseMotionListener);
				if (navMenu != null) {
					viewpoint.setNavEnable(true);
					viewpoint.setPickingEnable(true);
					navMenu.getNavEnabledAction().setEnabled(true);
					navMenu.getPickingEnabledAction().setEnabled(true);
				}
				pickNavigateAction.setSelected(true);
			} else if (RULER.equals(actionMode)) {
				if (navMenu != null) {
					// disable navigation
					navMenu.getNavEnabledAction().setEnabled(false);
					navMenu.getPickingEnabledAction().setEnabled(false);
					viewpoint.setNavEnable(false);
					viewpoint.setPickingEnable(false);
				}
				// add mouse listeners for ruler events
				canvas3D.setCursor(Viewpoint.PICKING_CURSOR);
				canvas3D.addMouseListener(rulerMouseListener);
				canvas3D.addMouseMotionListener(rulerMouseMotionListener);
				rulerAction.setSelected(true);
			} else
				throw new IllegalArgumentException("unknown action mode: " + actionMode);
			this.actionMode = actionMode;
		}
	}

	/**
	 * Each enable method writes its setting; the matching Direct method, called by its handler,
	 * changes scene visibility and selects the toggle.
	 */
	protected void enableCelestialBodies(boolean enabled) {
		stateSettings.setBoolean(S_CELESTIAL_BODIES, enabled);
	}

	protected void enableCelestialBodiesDirect(boolean enabled) {
		sun.setVisible(enabled);
		celestialBodiesAction.setSelected(enabled);
	}

	protected void enableSunPointer(boolean enabled) {
		stateSettings.setBoolean(S_SUN_POINTER, enabled);
	}

	protected void enableSunPointerDirect(boolean enabled) {
		sunPointer.setVisible(enabled);
		sunPointerAction.setSelected(enabled);
	}

	protected void enableSiteAxes(boolean enabled) {
		stateSettings.setBoolean(S_SITE_AXES, enabled);
	}

	protected void enableSiteAxesDirect(boolean enabled) {
		siteAxesGroup.setVisible(enabled);
		siteAxesAction.setSelected(enabled);
	}

	/**
	 * Accepts target, point of interest, mechanism, feature and ruler glyphs, subclasses included
	 * since the tests use instanceof.
	 */
	protected boolean acceptsGlyph(Glyph g) {
		if (g instanceof TargetGlyph)
			return true;
		if (g instanceof PointOfInterestGlyph)
			return true;
		if (g instanceof MechanismGlyph)
			return true;
		if (g instanceof FeatureGlyph)
			return true;
		if (g instanceof RulerGlyph)
			return true;
		return false;
	}

	// GlyphTableObserver

	public void glyphTableChanged(final GlyphTable cgt) {
		// Glyph rep additions and removals are queued by glyphRepAdded and glyphRepRemoved and
		// only run here, on J3D's behavior thread, in queue order. Before j3d exists the call
		// returns and the queue keeps its entries for a later change.
		if (j3d == null)
			return;
		// run the pending glyph rep actions in the behavior thread
		j3d.invokeLaterInBehaviorThread(new Runnable() {
			public void run() {
				// The synchronized list uses itself as its lock, so holding it while running and
				// clearing makes adds from other threads wait and no entry is cleared without
				// being run.
				synchronized (pendingGlyphActions) {
					Iterator it = pendingGlyphActions.iterator();
					while (it.hasNext()) {
						GlyphRepAction action = (GlyphRepAction) it.next();
						action.run();
				    }
					pendingGlyphActions.clear();
				}
				// repaint to make sure changes apply
				repaintAllGlyphReps();
			}
		});
	}

	// private inner GlyphRepAction classes
	private abstract class GlyphRepAction {
		/**
		 * Rep acted on when the queued action runs in the behavior thread.
		 */
		protected Glyph.GlyphRep3D glyphRep;

		GlyphRepAction(Glyph.GlyphRep3D glyphRep) {
			this.glyphRep = glyphRep;
		}

		abstract void run();
	}

	private class GlyphRepAddAction extends GlyphRepAction {
		GlyphRepAddAction(Glyph.GlyphRep3D glyphRep) {
			super(glyphRep);
		}

		void run() {
			glyphRep.addToScene();
		}
	}

	private class GlyphRepRemoveAction extends GlyphRepAction {
		GlyphRepRemoveAction(Glyph.GlyphRep3D glyphRep) {
			super(glyphRep);
		}

		void run() {
			glyphRep.removeFromScene();
		}
	}

	/**
	 * Only GlyphRep3D reps are expected; the rep is queued here and reaches the scene at the next
	 * glyphTableChanged.
	 */
	protected void glyphRepAdded(Glyph.GlyphRep r) {
		Trace.assertTrue(r instanceof Glyph.GlyphRep3D);
		pendingGlyphActions.add(new GlyphRepAddAction((Glyph.GlyphRep3D) r));
	}

	protected void glyphRepRemoved(Glyph.GlyphRep r) {
		Trace.assertTrue(r instanceof Glyph.GlyphRep3D);
		pendingGlyphActions.add(new GlyphRepRemoveAction((Glyph.GlyphRep3D) r));
	}

	/**
	 * Runs under invocationLock so teardown cannot interleave with mode changes or initGUI.
	 */
	public void destroy() {
		synchronized (invocationLock) {
			// Removed first so that no setting change reaches the handlers while the objects they
			// use are being destroyed.
			stateSettings.removeSettingChangeListener(stateSettingChangeListener);

			destroyed = true;

			// stop content loading thread if active
			if (loadContentThread != null) {
				// Interrupt then join waits for the loading thread to stop before J3D is destroyed
				// below.
				loadContentThread.interrupt();
				try {
					loadContentThread.join();
				} catch (InterruptedException e) {
					Trace.error(e);
				}
			}
			if (fpsDisplayTimer != null)
				fpsDisplayTimer.stop();
			if (viewpoint != null) {
				viewpoint.removeViewpointChangeListener(viewpointChangeListener);
				viewpoint.removeClickListener(clickListener);
			}
			if (j3d != null)
				j3d.removeSceneChangeListener(sceneChangeListener);
			// destroy local structures
			if (j3d != null)
				j3d.destroy();

			// GUI destruction code
			Runnable r = new Runnable() {
				// Menus, dialogs and the canvas are Swing objects, so they are torn down on the
				// event thread, directly when already on it.
				public void run() {
					if (navMenu != null)
						navMenu.destroy();
					if (viewpointLocationMenu != null)
						viewpointLocationMenu.destroy();
					if (terrainViewpointLocationDialog != null)
						terrainViewpointLocationDialog.destroy();
					if (customViewpointLocationDialog != null)
						customViewpointLocationDialog.destroy();
					removeCanvas3D(canvas3D, ThreeDView.this);
				}
			};
			if (SwingUtilities.isEventDispatchThread())
				r.run();
			else
				SwingUtilities.invokeLater(r);

			// stop observing local terrain contents
			Set entrySet = localTerrainContents.entrySet();
			// Stops observing every terrain content linked to an image content and forgets the
			// links.
			Iterator iEntrySet = entrySet.iterator();
			while (iEntrySet.hasNext()) {
				Map.Entry entry = (Map.Entry) iEntrySet.next();
				JTerrainContent terrainContent =
					(JTerrainContent) entry.getValue();
				terrainContent.removeContentObserver(this);
			}
			localTerrainContents.clear();

			// remove ruler mouse listeners
			if (canvas3D != null) {
				canvas3D.removeMouseListener(rulerMouseListener);
				canvas3D.removeMouseMotionListener(rulerMouseMotionListener);
			}
			// remove J3D listeners
			if (j3d != null)
				j3d.removeCanvas3DReplacedListener(canvas3DReplacedListener);
			super.destroy();
		}
	}

	/**
	 * The selected terrain follows the content containing the current point of interest. That
	 * content is looked up with TEMP_CONTENT_OBSERVER, which is removed again once the rep has
	 * been found.
	 */
	public void viewSelected() {
		super.viewSelected();

		// determine the selected content from the current PointOfInterestGlyph
		JDBFile selectedJDBFile =
			PointOfInterestGlyph.getInstance().getContainingContentJDBFile();
		Content selectedContent = null;
		try {
			selectedContent =
				selectedJDBFile == null
					? null
					: Content.getContent(
						TEMP_CONTENT_OBSERVER,
						selectedJDBFile,
						WDML.getWDMLMapping());
		} catch (IOException e) {
			Trace.warning(
				e,
				"I/O error while attempting to determine selected content.");
		} catch (MarshalException e) {
			Trace.warning(
				e,
				"Content format error while attempting to determine selected content.");
		}

		TerrainLoader.TerrainRep rep =
			getTerrainRepForContent(selectedContent);
		if (selectedContent != null)
			selectedContent.removeContentObserver(TEMP_CONTENT_OBSERVER);

		setSelectedTerrainRep(rep);
		if (rep != null) {
			setSelectedContent(selectedContent);
		} else {
			// Without a rep the selected content is cleared, but only once the initial load has
			// started, so a selection made before loading is kept.
			if (initialLoadStarted)
				setSelectedContent(null);
		}
	}

	/**
	 * Gets the terrain rep associated with a given terrain or image
	 * content, or null if there is none.
	 */
	final TerrainLoader.TerrainRep getTerrainRepForContent(
		Content content) {
		// Returns null for null content, content outside this view, content of another type, an
		// image without a linked terrain, a missing loader or a failed fetch; otherwise the rep
		// stored for the terrain's loader, which stays null until addTerrain has run for it.
		if (content == null)
			return null;
		if (!contents.contains(content))
			return null; // not contained in this view

		JTerrainContent terrainContent = null;

		if (content instanceof JTerrainContent)
			terrainContent = (JTerrainContent) content;
		else if (content instanceof JImageContent) {
			terrainContent =
				(JTerrainContent) localTerrainContents.get(content);
			if (terrainContent == null)
				return null;
		} else
			return null;
		Trace.assertTrue(terrainContent != null);

		TerrainLoader terrainLoader;
		try {
			terrainLoader = terrainContent.getTerrainLoader();
			if (terrainLoader == null)
				return null;

			TerrainLoader.TerrainRep rep;
			synchronized (terrainReps) {
				rep = (TerrainLoader.TerrainRep) terrainReps.get(terrainLoader);
			}
			return rep;
		} catch (FetchFailedException e) {
			Trace.warning(
				e,
				"Error getting TerrainLoader for TerrainContent \""
					+ terrainContent
					+ "\"");
			return null;
		}
	}

	/**
	 * Selecting the same rep again does nothing. Otherwise the appearance and geometry listener
	 * moves to the new rep and the terrain menus are rebuilt.
	 */
	protected void setSelectedTerrainRep(TerrainLoader.TerrainRep rep) {
		if (selectedTerrainRep == rep)
			return;
		if (selectedTerrainRep != null)
			selectedTerrainRep.removeSceneChangeListener(
				selectedTerrainRepListener);
		selectedTerrainRep = rep;
		if (selectedTerrainRep != null)
			selectedTerrainRep.addSceneChangeListener(
				selectedTerrainRepListener);
		updateTerrainMenu();
	}

	/**
	 * On the event thread, rebuilds the LOD, resolution and version menus and combo boxes for
	 * whatever selectedTerrainRep is when the runnable runs; with none selected it disables them.
	 */
	protected void updateTerrainMenu() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				TerrainLoader.TerrainRep rep = selectedTerrainRep;
				if (rep == null) {
					selectedTerrainMenu.setEnabled(false);
					selectedTerrainWireframeAction.setEnabled(false);
					selectedTerrainTexturedAction.setEnabled(false);
					selectedTerrainLabelAction.setEnabled(false);
					selectedTerrainBBoxAction.setEnabled(false);
					cbSelectedTerrainLOD.setEnabled(false);
					cbSelectedTerrainResolution.setEnabled(false);
					return;
				}
				TerrainLoader loader = rep.getTerrainLoader();
				cbSelectedTerrainLOD.removeAllItems();
				// The combo box is told to ignore state changes while its items are replaced and
				// the selection restored, then listens again.
				cbSelectedTerrainLOD.setIgnoreStateChange(true);
				selectedTerrainLODMenu.removeAll();
				selectedTerrainLODActions.clear();
				 // New button groups drop the old radio items, which removeAll has already taken
				 // out of the menu.
				 selectedTerrainLODButtonGroup =
					new ButtonGroup();
				TerrainGeometryLoader geometryLoader = loader.getGeometryLoader();
				// add auto
				 SelectedTerrainLODAction action =
					new SelectedTerrainLODAction(ThreeDView.this, TerrainLoader.AUTOMATIC_LOD);
				// The AUTOMATIC_LOD item comes first, then one item per LOD index from 0 to
				// getNumLOD() - 1.
				selectedTerrainLODActions.put(
					new Integer(TerrainLoader.AUTOMATIC_LOD),
					action);
				cbSelectedTerrainLOD.addItem(action);
				JRadioButtonMenuItem radioButtonMenuItem =
					AbstractToggleAction.createRadioButtonMenuItem(action);
					selectedTerrainLODButtonGroup.add(radioButtonMenuItem);
				selectedTerrainLODMenu.add(radioButtonMenuItem);
				// now add all other geometric LODs
				for (int i = 0; i < geometryLoader.getNumLOD(); ++i) {
					 action = new SelectedTerrainLODAction(ThreeDView.this, i);
					selectedTerrainLODActions.put(
						new Integer(i),
						action);
					cbSelectedTerrainLOD.addItem(action);
					radioButtonMenuItem =
						AbstractToggleAction.createRadioButtonMenuItem(action);
					selectedTerrainLODButtonGroup.add(radioButtonMenuItem);
					selectedTerrainLODMenu.add(radioButtonMenuItem);
				}
				refreshTerrainLODMenu();
				cbSelectedTerrainLOD.setIgnoreStateChange(false);

				cbSelectedTerrainResolution.removeAllItems();
				cbSelectedTerrainResolution.setIgnoreStateChange(true);
				selectedTerrainResolutionMenu.removeAll();
				selectedTerrainResolutionActions.clear();
				selectedTerrainResolutionButtonGroup =
					new ButtonGroup();
				SelectedTerrainResolutionAction action2 =
					new SelectedTerrainResolutionAction(
						ThreeDView.this,
						TerrainLoader.AUTOMATIC_TEXTURE_RESOLUTION);
				selectedTerrainResolutionActions.put(
					TerrainLoader.AUTOMATIC_TEXTURE_RESOLUTION,
					action2);
				cbSelectedTerrainResolution.addItem(action2);
				JRadioButtonMenuItem radioButtonMenuItem2 =
					AbstractToggleAction.createRadioButtonMenuItem(action2);
					selectedTerrainResolutionButtonGroup.add(
					radioButtonMenuItem2);
				selectedTerrainResolutionMenu.add(radioButtonMenuItem2);
				// The hidden "(none)" item joins the group so that selecting it clears every
				// resolution item when textures disagree.
				selectedTerrainResolutionButtonGroup.add(
					selectedTerrainNoResolutionItem);
				for (int i = 0; i < loader.getNumTextures(); ++i) {
					TerrainTextureLoader textureLoader =
						loader.getTextureLoader(i);
					if (textureLoader == null)
						continue;
					// walk the available resolutions from the end
					ListIterator iAvailableResolutions =
						textureLoader.getAvailableResolutions();
					// Runs to the end of the list and walks back, so items appear in the reverse
					// of the loader's order; resolutions already added for an earlier texture are
					// skipped.
					while (iAvailableResolutions.hasNext())
						iAvailableResolutions.next();
					while (iAvailableResolutions.hasPrevious()) {
						TextureResolution resolution =
							(TextureResolution) iAvailableResolutions.previous();
						if (selectedTerrainResolutionActions.get(resolution)
							!= null)
							continue;

						SelectedTerrainResolutionAction resolutionAction =
							new SelectedTerrainResolutionAction(
								ThreeDView.this,
								resolution);
						selectedTerrainResolutionActions.put(resolution, resolutionAction);
						cbSelectedTerrainResolution.addItem(resolutionAction);
						radioButtonMenuItem =
							AbstractToggleAction
								.createRadioButtonMenuItem(resolutionAction);
							selectedTerrainResolutionButtonGroup.add(
								radioButtonMenuItem);
							selectedTerrainResolutionMenu.add(radioButtonMenuItem);
					}
				}
				refreshTerrainResolutionMenu();
				cbSelectedTerrainResolution.setIgnoreStateChange(false);

				selectedTerrainVersionMenu.removeAll();
				selectedTerrainVersionActions.clear();
				selectedTerrainVersionButtonGroup =
					new ButtonGroup();
				// Same "(none)" arrangement for versions; each version appears once however many
				// textures offer it.
				selectedTerrainVersionButtonGroup.add(
					selectedTerrainNoVersionItem);
				for (int i = 0; i < loader.getNumTextures(); ++i) {
					TerrainTextureLoader textureLoader =
						loader.getTextureLoader(i);
					if (textureLoader == null)
						continue;
					Iterator iAvailableVersions =
						textureLoader.getAvailableVersions();
					while (iAvailableVersions.hasNext()) {
						String version = (String) iAvailableVersions.next();
						if (selectedTerrainVersionActions.get(version) != null)
							continue;
						SelectedTerrainVersionAction action3 =
							new SelectedTerrainVersionAction(
								ThreeDView.this,
								version);
						selectedTerrainVersionActions.put(version, action3);
						JRadioButtonMenuItem radioButtonMenuItem3 =
							AbstractToggleAction
								.createRadioButtonMenuItem(action3);
							selectedTerrainVersionButtonGroup.add(
								radioButtonMenuItem3);
							selectedTerrainVersionMenu.add(radioButtonMenuItem3);
					}
				}
				refreshTerrainVersionMenu();

				refreshTerrainToggles();

				// enable last, once the menu is complete
				selectedTerrainMenu.setEnabled(true);
			}
		});
	}

	/**
	 * Marks the LOD item matching the rep, the AUTOMATIC_LOD item when it is in automatic mode,
	 * then syncs the combo box; no item matches before updateTerrainMenu has built the actions.
	 */
	protected void refreshTerrainLODMenu() {
		TerrainLoader.TerrainRep rep = selectedTerrainRep;
		if (rep == null) {
			cbSelectedTerrainLOD.setEnabled(false);
			return;
		}
		cbSelectedTerrainLOD.setEnabled(true);
		int lod = rep.isAutomaticLOD() ? TerrainLoader.AUTOMATIC_LOD : rep.getLOD();
		ToggleAction action =
			(ToggleAction) selectedTerrainLODActions.get(new Integer(lod));
		if (action != null)
			action.setSelected(true);

		cbSelectedTerrainLOD.refresh();
	}

	/**
	 * Derives one resolution to show for all textures: automatic textures are ignored and the rest
	 * must agree. For example auto, 256x256, 256x256 shows 256x256; 256x256 with 512x512 selects
	 * "(none)"; all automatic shows Auto.
	 */
	protected void refreshTerrainResolutionMenu() {
		// synchronize with same code in
		// SelectedTerrainResolutionComboBox.refresh()
		TerrainLoader.TerrainRep rep = selectedTerrainRep;
		if (rep == null) {
			cbSelectedTerrainResolution.setEnabled(false);
			return;
		}
		cbSelectedTerrainResolution.setEnabled(true);
		TerrainLoader loader = rep.getTerrainLoader();
		// by default it is "Auto"
		TextureResolution combinationResolution = TerrainLoader.AUTOMATIC_TEXTURE_RESOLUTION;
		for (int i = 0; i < loader.getNumTextures(); ++i)
			if (!rep.isAutomaticTextureResolution(i)) {
				TextureResolution res = rep.getTextureResolution(i);
				if (!combinationResolution.equals(res)) {
					if (!combinationResolution.equals(TerrainLoader.AUTOMATIC_TEXTURE_RESOLUTION)) {
						// not auto and they don't match
						selectedTerrainNoResolutionItem.setSelected(true);
						combinationResolution = null;
						break;
					} else
						combinationResolution = res; // first non-automatic resolution
				}
			}
		if (combinationResolution != null) {
			ToggleAction resolutionAction =
				(ToggleAction) selectedTerrainResolutionActions.get(combinationResolution);
			if (resolutionAction != null)
				resolutionAction.setSelected(true);
		}

		cbSelectedTerrainResolution.refresh();

	}

	/**
	 * Shows the version shared by every texture, or "(none)" as soon as two differ; a terrain with
	 * no textures leaves the selection as it was.
	 */
	protected void refreshTerrainVersionMenu() {
		TerrainLoader.TerrainRep rep = selectedTerrainRep;
		if (rep == null)
			return;
		TerrainLoader loader = rep.getTerrainLoader();
		String combinationVersion = null;
		for (int i = 0; i < loader.getNumTextures(); ++i) {
			String version = rep.getTextureVersion(i);
			Trace.assertTrue(version != null);
			if (combinationVersion == null)
				combinationVersion = version;
			else if (!combinationVersion.equals(version)) {
				selectedTerrainNoVersionItem.setSelected(true);
				return; // done in this case
	}

		}

		ToggleAction versionAction = (ToggleAction) selectedTerrainVersionActions.get(combinationVersion);
		if (versionAction != null)
			versionAction.setSelected(true);
	}

	/**
	 * Enables the selected terrain's toggles and sets them from the rep's render mode, label and
	 * bounding box state; any render mode other than 1 selects the textured item.
	 */
	protected void refreshTerrainToggles() {
		TerrainLoader.TerrainRep rep = selectedTerrainRep;
		if (rep == null) {
			selectedTerrainWireframeAction.setEnabled(false);
			selectedTerrainTexturedAction.setEnabled(false);
			selectedTerrainLabelAction.setEnabled(false);
			selectedTerrainBBoxAction.setEnabled(false);
			return;
		}
		selectedTerrainWireframeAction.setEnabled(true);
		selectedTerrainTexturedAction.setEnabled(true);
		selectedTerrainLabelAction.setEnabled(true);
		selectedTerrainBBoxAction.setEnabled(true);
		// render mode 1 is wireframe
		if (rep.getRenderMode() == 1)
			selectedTerrainWireframeAction.setSelected(true);
		else
			selectedTerrainTexturedAction.setSelected(true);
		selectedTerrainLabelAction.setSelected(rep.isLabelShown());
		selectedTerrainBBoxAction.setSelected(rep.isBoundingBoxShown());
	}

	public void viewDeselected() {
		super.viewDeselected();
	}

	/**
	 * Throttled, each frame cycle takes at least 200 ms, about 5 frames per second at most; 0
	 * removes the minimum.
	 */
	public void throttleFrameRate(boolean throttle) {
		viewpoint.setMinimumFrameCycleTime(
			throttle ? THROTTLE_FRAME_TIME : 0);
	}

	/**
	 * Appends the content count with a plural: 1 gives " (1 wedge)", 3 gives " (3 wedges)", and 0
	 * also reads "wedge".
	 */
	public String getDefaultTitle() {
		return super.getDefaultTitle()
			+ " ("
			+ dcc.getContentCount()
			+ (dcc.getContentCount() > 1 ? " wedges)" : " wedge)");
	}

	/**
	 * Returns all content observed by this view, including the terrain
	 * contents associated with image contents.
	 */
	public Collection getAllObservedContent(Collection content) {
		// Adds each terrain content linked to an image content, unless already present, to the
		// collection the superclass returns.
		Collection contents = super.getAllObservedContent(content);

		Set entrySet = localTerrainContents.entrySet();
		Iterator iEntrySet = entrySet.iterator();
		while (iEntrySet.hasNext()) {
			Map.Entry entry = (Map.Entry) iEntrySet.next();
			JTerrainContent terrainContent =
				(JTerrainContent) entry.getValue();
			if (!contents.contains(terrainContent))
				contents.add(terrainContent);
		}

		return contents;
	}

	public Image getSnapshotImage() {
		return j3d.getSnapshotImage();
	}

	// GlyphRenderContext3D

	/**
	 * Gets the mission state associated with the first texture of the
	 * selected terrain, or of the first terrain in view if none is
	 * selected.  Returns null if no such mission state is available;
	 * if description is non-null, description[0] is set to describe
	 * the source of the mission state.
	 */
	public JMissionState getMissionState(
		ContentObserver observer,
		String[] description) {
		// The observer is required, and description, when given, must have room for one entry.
		if (observer == null)
			throw new IllegalArgumentException("null observer");
		if (description != null && description.length < 1)
			throw new IllegalArgumentException("description is non-null but has zero length");

		TerrainLoader.TerrainRep rep = selectedTerrainRep;
		if (rep != null) {
			if (description != null) {
				// With a single terrain in view no description is given, and description[0] is set
				// to null.
				synchronized (terrainReps) {
					if (terrainReps.size() == 1)
						description[0] = null;
					else if (rep.getTextureCount() == 1)
						description[0] =
							"acquisition of currently selected terrain";
					else
						description[0] =
							"acquisition of first texture of currently selected terrain";
				}
			}
		} else if (terrainReps != null) {
			synchronized (terrainReps) {
				Iterator iTerrainReps = terrainReps.values().iterator();
				if (iTerrainReps.hasNext()) {
					rep = (TerrainLoader.TerrainRep) iTerrainReps.next();
					if (description != null) {
						if (terrainReps.size() == 1)
							description[0] = "acquistion of terrain";
						else if (rep.getTextureCount() == 1)
							description[0] =
								"acquisition of first terrain in view";
						else
							description[0] =
								"acquisition of first texture of first terrain in view";
					}
				}
			}
		}
		if (rep == null) {
			if (description != null)
				description[0] = "no terrains";
			return null;
		}

		TerrainLoader loader = rep.getTerrainLoader();
		// Only texture 0 is consulted, and only an image-content-backed loader leads to a mission
		// state; any other loader gives null and "lookup failed".
		TerrainTextureLoader textureLoader = loader.getTextureLoader(0);

		if (!(textureLoader instanceof ImageContentTerrainTextureLoader)) {
			if (description != null)
				description[0] = "lookup failed";
			return null;
		}

		return WDML.getAssociatedMissionState(
			((ImageContentTerrainTextureLoader) textureLoader)
				.getBackingImageContent(),
			observer);
	}

	public SceneObjectGroup getGlobalGlyphSceneObjectGroup() {
		return globalGlyphGroup;
	}

	/**
	 * Returns a pooled marker when one is free, else a new hidden, hidable marker; synchronized on
	 * the view together with releaseExclamationMarker.
	 */
	public synchronized ExclamationMarkerSceneObject
		acquireExclamationMarker() {
		if (exclamationMarkerPool.isEmpty()) {
		    ExclamationMarkerSceneObject sO =
		        new ExclamationMarkerSceneObject(null);
		    sO.setHidable(true);
			sO.setVisible(false);
			return sO;
		} else
			return
                (ExclamationMarkerSceneObject) exclamationMarkerPool.removeLast();
	}

	/**
	 * Hides the marker and returns it to the pool; the caller must not keep using it afterwards.
	 */
	public synchronized
        void releaseExclamationMarker(ExclamationMarkerSceneObject sO) {
		sO.setVisible(false);
		exclamationMarkerPool.add(sO);
	}

	// support private inner classes
	private void initialLoadComplete() {
		// Ends the initial load: unthrottles rendering and clears the status bar progress.
		throttleFrameRate(false);
		initialLoadComplete = true;
		statusBar.getProgressBar().setStringPainted(false);
		statusBar.resetProgress(0, "");
	}

	/**
	 * Writes the version setting for each texture index that offers the version, and a render mode
	 * setting for each index: textured where the version is available, wireframe where it is not.
	 */
	private void setTextureVersion(
		TerrainLoader.TerrainRep rep,
		String version) {
		TerrainLoader loader = rep.getTerrainLoader();
		for (int i = 0; i < loader.getNumTextures(); ++i) {
			TerrainTextureLoader textureLoader = loader.getTextureLoader(i);
			if (textureLoader != null
				&& textureLoader.isVersionAvailable(version)) {
				stateSettings.setString(
					S_TERRAIN_TEXTURE_VERSION_PREFIX
						+ i
						+ "_"
						+ rep.getName(),
					version);
				// render mode 2 is textured
				stateSettings.setString(
					S_TERRAIN_RENDER_MODE_PREFIX + rep.getName(),
					TerrainLoader.getRenderModeName(2));
			} else
				// render mode 1 is wireframe
				stateSettings.setString(
					S_TERRAIN_RENDER_MODE_PREFIX + rep.getName(),
					TerrainLoader.getRenderModeName(1));
		}
	}

	/**
	 * Labels an LOD: "auto" for AUTOMATIC_LOD, "LOD n" otherwise, and "quad" for index 0 when the
	 * rep's loader has a quad LOD; the label also forms the action's resource key.
	 */
	private String makeLODName(TerrainLoader.TerrainRep rep, int lod) {
		String lodName =
			lod == TerrainLoader.AUTOMATIC_LOD ? "auto" : "LOD " + Integer.toString(lod);
		if (lod == 0
			&& rep != null
			&& rep
				.getTerrainLoader()
				.hasTerrainQuadLODSafe())
			lodName = "quad";
		return lodName;
	}

	/**
	 * Output of pickIntersect, reset at each call: the best hit, the content and terrain rep it
	 * came from, and the frame of its range data.
	 */
	protected static class PickIntersectResult {
		public IntersectionPoint closest;
		public Content correspondingContent;
		public TerrainLoader.TerrainRep terrainRep;
		public DefFrame rangeFrame;
	}

	/**
	 * Performs intersection test of the pick ray against the terrain of all
	 * contents and stores the closest hit in the given result object.
	 * Assumes that screenLocation and eyePoint are given in virtual world
	 * coordinates.
	 */
	protected PickIntersectResult pickIntersect(
		Point3d screenLocation,
		Point3d eyePoint,
		Viewpoint viewpoint,
		PickIntersectResult reusedResult) {

		if (screenLocation == null
			| eyePoint == null
			| viewpoint == null
			| reusedResult == null)
			throw new IllegalArgumentException("null argument");

		// setup default zero result
		PickIntersectResult result = reusedResult;
		result.closest = null;
		result.correspondingContent = null;
		result.terrainRep = null;
		result.rangeFrame = null;

		// For perspective projection the ray runs from the eye point through the screen location
		// as given.
		Point3d c = new Point3d(eyePoint);
		// figure out ray to intersect w/ terrain from current
		// eye point
		if (viewpoint.getProjectionPolicy() == 0) {
			// parallel projection
			double parallelScale = viewpoint.getParallelScale();
			// Parallel projection: the screen point, modified in place, goes into viewpoint space,
			// is flattened to z = 0 and scaled by 1 / parallelScale, and a partner at the same x
			// and y with z = 1 sets the ray along the view axis; both go back to the virtual
			// world. With parallelScale 2, a point at (4, 6) becomes (2, 3, 0) with partner (2, 3,
			// 1).
			double scale = 1.0 / parallelScale;
			Transform3D vworld2vp = viewpoint.getVworldToVP();
			Transform3D vp2vworld = viewpoint.getVPToVworld();

			// transform screen point
			vworld2vp.transform(screenLocation);
			// only x and y are needed
			screenLocation.z = 0;
			screenLocation.scale(scale);
			// point on viewing plane
			c.set(screenLocation);
			// move on viewing ray in vp space
			c.z = 1; // must be away from the screen point at zero
			// into vworld
			vp2vworld.transform(screenLocation);
			vp2vworld.transform(c);
		}

		Ray pointInLookDirection = new Ray(c, screenLocation);

		// calculate closest intersection
		synchronized (contents) {
			// Iterates while holding the contents lock; an image content is tested through its
			// linked terrain content and contents of other types are skipped.
			Iterator it = contents.iterator();
			while (it.hasNext()) {
				Content content = (Content) it.next();
				JTerrainContent terrainContent = null;
				if (content instanceof JTerrainContent)
					terrainContent = (JTerrainContent) content;
				else if (content instanceof JImageContent) {
					terrainContent =
						(JTerrainContent) localTerrainContents.get(content);
					if (terrainContent == null)
						continue;
				} else
					continue;

				TerrainLoader loader;
				try {
					loader = terrainContent.getTerrainLoader();
					IntersectionPoint p =
						loader.intersectLowLOD(pointInLookDirection).bestIntersectionPoint();
					// Keeps the hit that IntersectionPoint.compareTo ranks higher; on a tie the
					// earlier content's hit stays.
					if (p != null
						&& (result.closest == null
							|| p.compareTo(result.closest) > 0)) {
						result.closest = p;
						result.correspondingContent = content;
						synchronized (terrainReps) {
							result.terrainRep =
								(TerrainLoader.TerrainRep) terrainReps.get(
									loader);
						}
					}
				} catch (FetchFailedException e) {
					Trace.warning(
						e,
						"Error intersecting ray with "
							+ terrainContent.getFullName());
				}
			}
		}

		// Without a hit every field stays null.
		if (result.closest == null)
			return result;

		// calculate range of the intersection point
		try {
			// Range data comes from an image content: for a terrain content the image linked to
			// the hit texture, otherwise the picked image itself; either way it fills the hit's
			// range point and pixel, and the frame comes from WDML.
			if (result.correspondingContent instanceof JTerrainContent) {
				JTerrainContent terrainContent =
					(JTerrainContent) result.correspondingContent;
				JImageContent imageContent =
					terrainContent.getAssociatedImageContent(
						result.closest.texture);
				result.rangeFrame = WDML.getDefFrame(imageContent);
				imageContent.getIntersectionPointRange(result.closest);
				imageContent.getIntersectionPointPixel(result.closest);
			} else if (
				result.correspondingContent instanceof JImageContent) {
				JImageContent imageContent =
					(JImageContent) result.correspondingContent;
				result.rangeFrame = WDML.getDefFrame(imageContent);
				imageContent.getIntersectionPointRange(result.closest);
				imageContent.getIntersectionPointPixel(result.closest);
			} else {
				Trace.error(
					"Content \"" + result.correspondingContent + "\" with unexpected type encountered.");
			}
		} catch (IOException e) {
			Trace.warning(
				e,
				"Error getting range at pixel ("
					+ result.closest.rangeI
					+ ", "
					+ result.closest.rangeJ
					+ ")");
		} catch (MarshalException e) {
			Trace.warning(
				e,
				"Error getting range at pixel ("
					+ result.closest.rangeI
					+ ", "
					+ result.closest.rangeJ
					+ ")");
		}

		return result;
	}

	/**
	 * Builds the pick ray from the mouse pixel's virtual-world location and the eye point.
	 */
	final PickIntersectResult pickIntersect(MouseEvent event) {
		return pickIntersect(
			viewpoint.getPixelLocationInVworld(
				new Point(event.getX(), event.getY())),
			viewpoint.getEyePoint(new Point3d()),
			viewpoint,
			new PickIntersectResult());
	}

	/**
	 * Picks under the mouse and, on a hit with range data, moves the ruler's end point there and
	 * refreshes the info text.
	 */
	final void updateRuler(MouseEvent e) {
		if (rulerDefFrame == null || rulerStartPoint == null)
			return;
		/* Do the same intersection as for general picking, then move the
		 * ruler end point to the picked point.
		 */
		PickIntersectResult pick = pickIntersect(e);
		if (pick.closest != null
			&& pick.closest.hasRange
			&& pick.rangeFrame != null) {

			// convert from rangeFrame to rulerDefFrame
			Point3d rangePoint =
				rulerDefFrame.transformToHere(
					pick.closest.rangePoint,
					pick.rangeFrame);

			// Both end points are expressed in the frame of the press, even when the drag ends
			// over another terrain.
			RulerGlyph rulerGlyph = RulerGlyph.getInstance();
			rulerGlyph.setEndPoints(rulerDefFrame, rulerStartPoint, rangePoint);
			updateInfoText();

		}
	}

	/**
	 * Builds the HTML paragraph for the info panel from the selected rep; vertex and triangle
	 * counts come from its current geometry.
	 */
	protected String getViewInfoText() {
		StringBuffer buffer = new StringBuffer();
		TerrainLoader.TerrainRep rep = selectedTerrainRep;
		if (rep != null) {
			TerrainGeometry geometry = rep.getGeometry();
			int textureCount = rep.getTextureCount();
				buffer.append("<p><b>Selected Terrain</b><hr>");
				buffer.append("LOD: " + rep.getLOD());
				if (rep.isAutomaticLOD())
					buffer.append(" (auto)");
				buffer.append("<br>Vertex Count: " + geometry.getNumVertices());
				buffer.append(
					"<br>Triangle Count: " + geometry.getNumTriangles());

				buffer.append("<br>Texture count: " + textureCount);
					buffer.append(
					"<br>Render mode: " + rep.getRenderModeName());
				// only show texture version/resolution if there is one texture
				// and the terrain is textured (render mode 2)
				if (textureCount == 1
					&& rep.getRenderMode()
						== 2) {
					buffer.append(
						"<br>Texture Version: "
							+ rep.getTextureVersion(0));
						buffer.append(
							"<br>Texture Resolution: "
								+ rep.getTextureResolution(0));
					if (rep.isAutomaticTextureResolution(0))
							buffer.append(" (auto)");
				}

			buffer.append("</p>");
			} else
				buffer.append("<p>(no currently selected terrain)</p>");
		return buffer.toString();
	}

	/**
	 * Test entry point. It shows one terrain content, given as a JDB file path after the
	 * program's options, in a 3D view of the downlink browser.
	 */
	public static void main(String[] argv) {
		// preferences, settings and mission as the program's start sets them up; they leave
		// the last argument, the terrain content
		WITS.setUp(argv);
		// The terrain content path is the last argument; without one the program exits with -1.
		if (argv.length == 0 || argv[argv.length - 1] == null) {
			System.err.println("Usage: ThreeDView <terraincontent>");
			System.exit(-1);
		}
		try {
			Mission.getMission().createMissionGlyphs();
			// every view lives in a downlink browser, which gives it its frame, pane and grid
			JDBFile contentJDBFile = new JDBFile(argv[argv.length - 1]);
			// Opens the content in a ThreeDView of the open downlink browser; any failure prints
			// the stack trace and exits with -1.
			DownlinkBrowser.getOpenDownlinkBrowser().addViewForContent(
				contentJDBFile,
				false,
				ThreeDView.class);
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(-1);
		}
	}

	/**
	 * Scene object drawing a yellow line from a fixed point to the sun's center, redrawn when the
	 * sun finishes a geometry change.
	 */
	protected static class SunPointer extends SceneObject {
		private ThreeDView threeDView;
		private SceneChangeListener sceneChangeListener;
		private LineArray segmentGeometry;
		private Point3d from;
		private Point3d to;

		SunPointer(ThreeDView threeDView, Point3d from) {
			super("Sun Pointer");
			this.threeDView = threeDView;
			sceneChangeListener = new SceneChangeAdapter() {

				public void sceneObjectGeometryStoppedChanging(SceneObject s) {
					update();
				}
			};
			this.from = new Point3d();
			this.to = new Point3d();

			setHidable(true);
			this.from.set(from);
			// Two-vertex line whose coordinates may be rewritten while live, which update needs.
			segmentGeometry = new LineArray(2, LineArray.COORDINATES);
			segmentGeometry.setCapability(LineArray.ALLOW_COORDINATE_WRITE);
			getTerminalGroup().addChild(
				new Shape3D(segmentGeometry, SUN_POINTER_APPEARANCE));
			// Requires threeDView.sun to be set already, which init ensures by building the sun
			// first.
			threeDView.sun.addSceneChangeListener(sceneChangeListener);
			update();
		}

		void setFrom(Point3d p) {
			from.set(p);
			update();
		}

		/**
		 * Rewrites both end points; to is filled with the sun's current virtual-world center.
		 */
		final void update() {
			segmentGeometry.setCoordinate(0, from);
			segmentGeometry.setCoordinate(1, threeDView.sun.getCenterInVworld(to));
		}
	}

	/**
	 * Status bar panel with a right-aligned FPS label, updated by fpsDisplayTimer.
	 */
	protected static class StatusBarUserPanel extends JPanel {
		private JLabel fpsLabel;
		private NumberFormat fpsFormat;
		/**
		 * Formatting buffers reused across setFPS calls.
		 */
		private FieldPosition fpsIntPos = new FieldPosition(0);
		private StringBuffer fpsStringBuffer = new StringBuffer();
		private ThreeDView threeDView;

		StatusBarUserPanel(ThreeDView threeDView) {
			super(new BorderLayout());
			this.threeDView = threeDView;

			setBorder(WITSStatusBar.BORDER);

			// Exactly one decimal place, in the default locale's format.
			fpsFormat = NumberFormat.getNumberInstance();
			fpsFormat.setMinimumFractionDigits(1);
			fpsFormat.setMaximumFractionDigits(1);

			fpsLabel = new JLabel();
			fpsLabel.setFont(WITSStatusBar.FONT);
			fpsLabel.setHorizontalAlignment(JLabel.RIGHT);
			add(fpsLabel, BorderLayout.EAST);
			setFPS(0);
		}

		/**
		 * A negative rate clears the label; a rate above MAX_DISPLAYED_FPS shows as that value
		 * plus "+". In an English locale 42 shows "42.0 FPS" and 250 shows "100.0+ FPS".
		 */
		void setFPS(float fps) {
			if (fps < 0)
				fpsLabel.setText(null);
			else {
				fpsStringBuffer.setLength(0);
				if (fps > ThreeDView.MAX_DISPLAYED_FPS) {
					fpsFormat.format(
						(double) ThreeDView.MAX_DISPLAYED_FPS,
						fpsStringBuffer,
						fpsIntPos);
					fpsStringBuffer.append("+");
				} else
					fpsFormat.format((double) fps, fpsStringBuffer, fpsIntPos);
				fpsStringBuffer.append(" ");
				fpsStringBuffer.append(
					WITSResourceBundle.getLabel(
						"threedview.fps",
						"FPS"));
				fpsLabel.setText(fpsStringBuffer.toString());
			}
		}
	}

	/**
	 * Toolbar combo box of the selected terrain's texture resolutions; its items are the
	 * SelectedTerrainResolutionActions that updateTerrainMenu adds.
	 */
	static class SelectedTerrainResolutionComboBox extends JComboBox {
		final ThreeDView threeDView;
		/**
		 * Set by updateTerrainMenu while items are being replaced; the item listener reads it.
		 */
		boolean ignoreStateChange;

		SelectedTerrainResolutionComboBox(ThreeDView threeDView) {
			this.threeDView = threeDView;

			ignoreStateChange = false;

			// The prototype text fixes the width; the height is capped to the toolbar height.
			setPrototypeDisplayValue("1024x1024");
			Dimension size = getPreferredSize();
			size.height = WITSToolBar.HEIGHT;
			setMaximumSize(size);

			setEditable(false);
			// A heavyweight popup keeps the list from being hidden behind the heavyweight
			// Canvas3D.
			setLightWeightPopupEnabled(false);
			setToolTipText(
				WITSResourceBundle.getLabel(
					"threedview.selectedresolution",
					"Selected Terrain Texture Resolution"));

			addItemListener(new TerrainResolutionComboListener(this));

			setEnabled(false);
			setSelectedIndex(-1);
		}

		void setIgnoreStateChange(boolean ignore) {
			ignoreStateChange = ignore;
		}

		/**
		 * Selects the item for the resolution shared by all non-automatic textures, or nothing
		 * when they disagree or no item matches; same rule as refreshTerrainResolutionMenu.
		 */
		void refresh() {
			TerrainLoader.TerrainRep rep =
				threeDView.selectedTerrainRep;
			if (rep == null) {
				setEnabled(false);
				return;
			}
			// synchronize with same code in
			// ThreeDView.refreshTerrainResolutionMenu()
			TextureResolution combinationResolution = TerrainLoader.AUTOMATIC_TEXTURE_RESOLUTION;
			for (int i = 0; i < rep.getTextureCount(); ++i)
				if (!rep.isAutomaticTextureResolution(i)) {
					TextureResolution res = rep.getTextureResolution(i);
					if (!combinationResolution.equals(res)) {
						if (!combinationResolution.equals(TerrainLoader.AUTOMATIC_TEXTURE_RESOLUTION)) {
							// not auto and they don't match, so no selection
							setSelectedIndex(-1);
							return;
						} else
							combinationResolution = res;
					}
				}

			// only set if it's in the list
			int i = 0;
			while (i < getItemCount()) {
				SelectedTerrainResolutionAction textureResolutionAction =
					(SelectedTerrainResolutionAction) getItemAt(i);
				if (combinationResolution
					.equals(
						textureResolutionAction.getResolution())) {
					setSelectedItem(textureResolutionAction);
					break;
				}
				++i;
			}
			// default to no selection
			if (i >= getItemCount())
				setSelectedIndex(-1);
		}
	}

	/**
	 * Toolbar combo box of the selected terrain's LOD choices, kept in step with the LOD menu.
	 */
	static class SelectedTerrainLODComboBox extends JComboBox {
		final ThreeDView threeDView;
		boolean ignoreStateChange;

		SelectedTerrainLODComboBox(ThreeDView threeDView) {
			this.threeDView = threeDView;

			ignoreStateChange = false;

			setPrototypeDisplayValue("LOD 0");
			Dimension size = getPreferredSize();
			size.height = WITSToolBar.HEIGHT;
			setMaximumSize(size);

			setEditable(false);
			setLightWeightPopupEnabled(false);
			setToolTipText(
				WITSResourceBundle.getLabel(
					"threedview.selectedlod",
					"Selected Terrain LOD"));

			addItemListener(new TerrainLODComboListener(this));

			setEnabled(false);
			setSelectedIndex(-1);
		}

		void setIgnoreStateChange(boolean ignore) {
			ignoreStateChange = ignore;
		}

		void refresh() {
			TerrainLoader.TerrainRep rep =
				threeDView.selectedTerrainRep;
			if (rep == null) {
				setEnabled(false);
				return;
			}
			// Automatic mode selects the AUTOMATIC_LOD item, not the LOD index currently in use.
			int lod = rep.isAutomaticLOD() ? TerrainLoader.AUTOMATIC_LOD : rep.getLOD();
			int i = 0;
			while (i < getItemCount()) {
				SelectedTerrainLODAction terrainLODAction =
					(SelectedTerrainLODAction) getItemAt(i);
				if (terrainLODAction.getLOD() == lod) {
					setSelectedItem(terrainLODAction);
					break;
				}
				++i;
			}
			// default to no selection
			if (i >= getItemCount())
				setSelectedIndex(-1);
		}
	}

	/**
	 * Menu action for one texture version, applied to every terrain while holding terrainReps'
	 * lock.
	 */
	private static class SetAllTerrainToVersionAction
		extends WITSAbstractAction {
		private String version;
		private final ThreeDView threeDView;

		SetAllTerrainToVersionAction(
			ThreeDView threeDView,
			String version) {
			this.threeDView = threeDView;
			WITSResourceBundle.configureAction(
				this,
				"threedview.display.allterrain.version." + version,
				version,
				version + " Texture Version",
				0,
				null);
			this.version = version;
		}

		public void actionPerformed(ActionEvent event) {
			synchronized (threeDView.terrainReps) {
				Iterator it =
					threeDView.terrainReps.values().iterator();
				while (it.hasNext())
					threeDView.setTextureVersion(
						(TerrainLoader.TerrainRep) it.next(),
						version);
			}
		}
	}

	/**
	 * Radio item and combo entry for one LOD of the selected terrain; its label is fixed from the
	 * terrain selected when it is built.
	 */
	static class SelectedTerrainLODAction
		extends AbstractToggleAction {
		private String LODName;
		private int LOD;
		private final ThreeDView threeDView;

		SelectedTerrainLODAction(
			ThreeDView threeDView,
			int LOD) {
			this.threeDView = threeDView;
			LODName =
				threeDView.makeLODName(
					threeDView.selectedTerrainRep,
					LOD);
			WITSResourceBundle.configureAction(
				this,
				"threedview.display.selectedterrain.lod." + LODName,
				LODName,
				LODName,
				0,
				null);
			this.LOD = LOD;
		}

		public void itemStateChanged(ItemEvent e) {
			if (e.getStateChange() != ItemEvent.SELECTED)
				return;
			setLOD();
		}

		/**
		 * Stores the LOD under the selected terrain's key for the listener to apply; with no
		 * terrain selected nothing happens.
		 */
		void setLOD() {
			TerrainLoader.TerrainRep rep =
				threeDView.selectedTerrainRep;
			if (rep == null)
				return;
			if (LOD != TerrainLoader.AUTOMATIC_LOD)
				threeDView
					.stateSettings
					.setInt(
						ThreeDView.S_TERRAIN_LOD_PREFIX
							+ rep.getName(),
						LOD);
			else
				threeDView.stateSettings.setInt(
					ThreeDView.S_TERRAIN_LOD_PREFIX
						+ rep.getName(),
					TerrainLoader.AUTOMATIC_LOD);
		}

		public int getLOD() {
			return LOD;
		}

		public String toString() {
			return LODName;
		}
	}

	/**
	 * Radio item and combo entry for one texture resolution of the selected terrain.
	 */
	static class SelectedTerrainResolutionAction
		extends AbstractToggleAction {
		private TextureResolution resolution;
		private final ThreeDView threeDView;

		SelectedTerrainResolutionAction(
			ThreeDView threeDView,
			TextureResolution resolution) {
			this.threeDView = threeDView;
			WITSResourceBundle.configureAction(
				this,
				"threedview.display.selectedterrain.resolution."
					+ resolution,
				resolution.toString(),
				resolution + " Texture Resolution",
				0,
				null);
			this.resolution = resolution;
		}

		public void itemStateChanged(ItemEvent e) {
			if (e.getStateChange() != ItemEvent.SELECTED)
				return;
			setResolution();
		}

		/**
		 * Writes one resolution setting per texture: the explicit size where that texture offers
		 * it, automatic { -1, -1 } elsewhere or for the Auto item. Choosing 512x512 on a terrain
		 * whose second texture lacks it leaves that texture automatic.
		 */
		void setResolution() {
			TerrainLoader.TerrainRep rep =
				threeDView.selectedTerrainRep;
			if (rep == null)
				return;
			for (int i = 0; i < rep.getTextureCount(); ++i) {
				TerrainTextureLoader textureLoader =
					rep.getTerrainLoader().getTextureLoader(i);
				int[] value = new int[2];
				if (textureLoader != null
					&& textureLoader.isResolutionAvailable(resolution)
					&& resolution
						!= TerrainLoader.AUTOMATIC_TEXTURE_RESOLUTION) {
					value[0] = resolution.getWidth();
					value[1] = resolution.getHeight();
				} else {
					// automatic resolution
					value[0] = -1;
					value[1] = -1;
				}
				threeDView
					.stateSettings
					.setSettingValue(
						ThreeDView.S_TERRAIN_TEXTURE_RESOLUTION_PREFIX
							+ i
							+ "_"
							+ rep.getName(),
						value);
			}
		}

		TextureResolution getResolution() {
			return resolution;
		}

		public String toString() {
			return resolution.toString();
		}
	}

	/**
	 * Radio item for one texture version; selecting it applies the version to the selected terrain
	 * through setTextureVersion.
	 */
	private static class SelectedTerrainVersionAction
		extends AbstractToggleAction {
		private String version;
		private final ThreeDView threeDView;

		SelectedTerrainVersionAction(
			ThreeDView threeDView,
			String version) {
			this.threeDView = threeDView;
			WITSResourceBundle.configureAction(
				this,
				"threedview.display.selectedterrain.version." + version,
				version,
				version + " Texture Version",
				0,
				null);
			this.version = version;
		}

		public void itemStateChanged(ItemEvent e) {
			if (e.getStateChange() != ItemEvent.SELECTED)
				return;
			TerrainLoader.TerrainRep rep =
				threeDView.selectedTerrainRep;
			if (rep == null)
				return;
			threeDView.setTextureVersion(rep, version);
		}
	}
}
