package wits.core.downlink.j3d;

import java.awt.BorderLayout;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.media.j3d.AmbientLight;
import javax.media.j3d.Behavior;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.DirectionalLight;
import javax.media.j3d.GraphicsConfigTemplate3D;
import javax.media.j3d.ImageComponent;
import javax.media.j3d.ImageComponent2D;
import javax.media.j3d.Locale;
import javax.media.j3d.OrderedGroup;
import javax.media.j3d.Screen3D;
import javax.media.j3d.VirtualUniverse;
import javax.media.j3d.WakeupCriterion;
import javax.media.j3d.WakeupOnBehaviorPost;
import javax.media.j3d.WakeupOnElapsedFrames;
import javax.media.j3d.WakeupOr;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3f;

import wits.core.common.gui.AbstractToggleAction;
import wits.core.common.gui.ToggleAction;
import wits.core.common.gui.WITSAbstractAction;
import wits.core.common.gui.WITSDialog;
import wits.core.common.gui.WITSResourceBundle;
import wits.core.common.event.EventListenerList;
import wits.core.downlink.j3d.navigation.NavigationBehavior;
import wits.core.downlink.j3d.navigation.SlideNavigation;
import wits.core.downlink.j3d.navigation.SpinNavigation;
import wits.core.downlink.j3d.utils.Capabilities;
import wits.core.downlink.j3d.utils.SceneGraphDFS;

/**
 * A Java 3D universe with one canvas and its {@link Viewpoint}: the scene
 * objects it shows, the tasks it runs each frame, and the menus that
 * control the viewpoint.
 *
 * <p> Topmost scene objects are drawn after all others, without depth
 * test, so that they are never hidden.  Every scene object the J3D owns
 * reports its changes to it, and the J3D passes them on to its own
 * {@link SceneChangeListener}s.
 * </p>
 */
public class J3D implements SceneChangeListener {

	private static final String cvsid = "$Id: J3D.java,v 1.1 2026/12/17 00:00:00 witsdev Exp $";

	/** Bounds that reach everything: for lights and behaviors. */
	private static final BoundingSphere INFINITE_BOUNDS =
		new BoundingSphere(new Point3d(), Double.MAX_VALUE);

	/** Milliseconds over which the frame rate is averaged. */
	private static final long FPS_PERIOD = 1000;

	/**
	 * Chooses whether Swing popups are lightweight.  Lightweight popups
	 * are hidden behind the (heavyweight) 3D canvas.
	 */
	public static void setPopupsLightweight(boolean lightweight) {
		JPopupMenu.setDefaultLightWeightPopupEnabled(lightweight);
		ToolTipManager.sharedInstance().setLightWeightPopupEnabled(lightweight);
	}

	/**
	 * Called when a 3D canvas has been dropped, or failed to be made: asks
	 * the VM to collect it, so that its native graphics context is freed
	 * before the next canvas is made.
	 */
	public static void canvas3DDestroyed() {
		System.gc();
		System.runFinalization();
	}

	/**
	 * Creates the universe and a canvas on the graphics device of
	 * <code>frame</code> (or the default screen).
	 *
	 * @throws IllegalStateException if the device offers no usable 3D
	 * graphics configuration
	 */
	public J3D(JFrame frame) {
		GraphicsDevice device = frame != null && frame.getGraphicsConfiguration() != null
			? frame.getGraphicsConfiguration().getDevice()
			: GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
		canvas3D = makeCanvas3D(device);
		if (canvas3D == null)
			throw new IllegalStateException("Error initializing 3D graphics, check your system configuration.");
		viewpoint = new Viewpoint(canvas3D);

		Capabilities.setCapabilities(sceneBG, Capabilities.ALLOW_CHILDREN_RWE);
		Capabilities.setCapabilities(topmostBG, Capabilities.ALLOW_CHILDREN_RWE);
		Viewpoint.makeViewCenterCapable(sceneBG);
		OrderedGroup ordered = new OrderedGroup();
		ordered.addChild(sceneBG);
		ordered.addChild(topmostBG);
		BranchGroup root = new BranchGroup();
		root.addChild(ordered);
		AmbientLight ambient = new AmbientLight(new Color3f(0.4f, 0.4f, 0.4f));
		ambient.setInfluencingBounds(INFINITE_BOUNDS);
		root.addChild(ambient);
		DirectionalLight light = new DirectionalLight(new Color3f(0.7f, 0.7f, 0.7f), new Vector3f(0.3f, 0.3f, 1));
		light.setInfluencingBounds(INFINITE_BOUNDS);
		root.addChild(light);
		frameBehavior.setSchedulingBounds(INFINITE_BOUNDS);
		root.addChild(frameBehavior);

		Locale locale = new Locale(universe);
		locale.addBranchGraph(root);
		locale.addBranchGraph(viewpoint.getRootBG());

		ViewCenterSceneObject viewCenter = viewpoint.getViewCenterSceneObject();
		viewCenter.setVisible(false);
		addTopmostSceneObject(viewCenter);
	}

	/** Makes a canvas on <code>device</code>, or returns null if it offers no 3D. */
	private Canvas3D makeCanvas3D(GraphicsDevice device) {
		GraphicsConfigTemplate3D template = new GraphicsConfigTemplate3D();
		template.setStereo(GraphicsConfigTemplate3D.PREFERRED);
		GraphicsConfiguration config = device.getBestConfiguration(template);
		if (config == null)
			return null;
		Canvas3D canvas = new Canvas3D(config) {
			public void postSwap() {
				frameCount++;
				long now = System.currentTimeMillis();
				if (now - fpsPeriodStart >= FPS_PERIOD) {
					lastFPS = frameCount * 1000f / (now - fpsPeriodStart);
					frameCount = 0;
					fpsPeriodStart = now;
				}
			}
		};
		// stereo starts off
		canvas.setStereoEnable(false);
		return canvas;
	}

	public Canvas3D getCanvas3D() {
		return canvas3D;
	}

	public Viewpoint getViewpoint() {
		return viewpoint;
	}

	/**
	 * Moves the view to a new canvas on <code>device</code>.
	 *
	 * @throws IllegalArgumentException if the device offers no 3D
	 */
	public void replaceCanvas3D(GraphicsDevice device) {
		Canvas3D newCanvas = makeCanvas3D(device);
		if (newCanvas == null)
			throw new IllegalArgumentException("no 3D graphics configuration on " + device);
		viewpoint.setCanvas3D(newCanvas);
		canvas3D = newCanvas;
		canvas3DDestroyed();
		EventListener[] list = canvas3DReplacedListeners.getListenerList();
		for (int i = 0; i < list.length; i++)
			((Canvas3DReplacedListener) list[i]).canvas3DReplaced(this, newCanvas);
	}

	public void addCanvas3DReplacedListener(Canvas3DReplacedListener listener) {
		canvas3DReplacedListeners.add(listener);
	}

	public void removeCanvas3DReplacedListener(Canvas3DReplacedListener listener) {
		canvas3DReplacedListeners.remove(listener);
	}

	/** The frames per second rendered over the last second or so. */
	public float getLastFPS() {
		return lastFPS;
	}

	/** Renders the view once more, into an image of the canvas's size. */
	public Image getSnapshotImage() {
		Canvas3D offScreen = new Canvas3D(canvas3D.getGraphicsConfiguration().getDevice()
			.getBestConfiguration(new GraphicsConfigTemplate3D()), true);
		Screen3D screen = canvas3D.getScreen3D();
		offScreen.getScreen3D().setSize(screen.getSize());
		offScreen.getScreen3D().setPhysicalScreenWidth(screen.getPhysicalScreenWidth());
		offScreen.getScreen3D().setPhysicalScreenHeight(screen.getPhysicalScreenHeight());
		BufferedImage image = new BufferedImage(canvas3D.getWidth(), canvas3D.getHeight(),
			BufferedImage.TYPE_INT_RGB);
		offScreen.setOffScreenBuffer(new ImageComponent2D(ImageComponent.FORMAT_RGB, image, true, false));
		viewpoint.getView().addCanvas3D(offScreen);
		offScreen.renderOffScreenBuffer();
		offScreen.waitForOffScreenRendering();
		viewpoint.getView().removeCanvas3D(offScreen);
		return offScreen.getOffScreenBuffer().getImage();
	}

	public boolean getStereo() {
		return canvas3D.getStereoAvailable() && canvas3D.getStereoEnable();
	}

	/** Switches stereo on or off, where the canvas can show stereo. */
	public void setStereo(boolean stereo) {
		if (canvas3D.getStereoAvailable()) {
			canvas3D.setStereoEnable(stereo);
			viewpoint.stereoChanged();
		}
	}

	//
	// frame tasks
	//

	/** Runs <code>task</code> in the behavior thread after each frame, until removed. */
	public void addFrameTask(Runnable task) {
		synchronized (frameTasks) {
			frameTasks.add(task);
		}
		frameBehavior.postId(1);
	}

	public void removeFrameTask(Runnable task) {
		synchronized (frameTasks) {
			frameTasks.remove(task);
		}
	}

	/** Runs <code>task</code> once in the behavior thread. */
	public void invokeLaterInBehaviorThread(Runnable task) {
		synchronized (behaviorThreadTasks) {
			behaviorThreadTasks.add(task);
		}
		frameBehavior.postId(1);
	}

	/** Runs the frame tasks and queued tasks. */
	private class FrameBehavior extends Behavior {
		public void initialize() {
			wakeupOn(wakeup);
		}

		public void processStimulus(java.util.Enumeration criteria) {
			// destroy waits for a pass that is running, and no pass runs after it.
			synchronized (behaviorThreadTasks) {
				if (destroyed)
					return;
				running = true;
			}
			try {
				runTasks();
			} finally {
				synchronized (behaviorThreadTasks) {
					running = false;
					behaviorThreadTasks.notifyAll();
				}
			}
			wakeupOn(wakeup);
		}

		private void runTasks() {
			Object[] tasks;
			synchronized (behaviorThreadTasks) {
				tasks = behaviorThreadTasks.toArray();
				behaviorThreadTasks.clear();
			}
			for (int i = 0; i < tasks.length; i++)
				((Runnable) tasks[i]).run();
			synchronized (frameTasks) {
				tasks = frameTasks.toArray();
			}
			for (int i = 0; i < tasks.length; i++)
				((Runnable) tasks[i]).run();
		}

		private final WakeupOr wakeup = new WakeupOr(new WakeupCriterion[] {
			new WakeupOnElapsedFrames(0, true), new WakeupOnBehaviorPost(this, 1) });
	}

	//
	// scene objects
	//

	/** While true, scene objects are compiled before they are added. */
	public void setAutoCompile(boolean autoCompile) {
		this.autoCompile = autoCompile;
	}

	public void addSceneObject(SceneObject sceneObject) {
		prepSceneObject(sceneObject, false);
		sceneBG.addChild(sceneObject.getRootBG());
		sceneObject.setOwningJ3D(this);
	}

	/** Adds a scene object that is drawn over all others. */
	public void addTopmostSceneObject(SceneObject sceneObject) {
		prepSceneObject(sceneObject, true);
		topmostBG.addChild(sceneObject.getRootBG());
		sceneObject.setOwningJ3D(this);
	}

	public boolean isTopmostSceneObject(String name) {
		synchronized (topmostNames) {
			return topmostNames.contains(name);
		}
	}

	/**
	 * Readies a scene object that is about to become part of this J3D's
	 * scene: names its root (the prefix of its locations' action commands),
	 * and for a topmost object turns off its depth test.
	 */
	public void prepSceneObject(SceneObject sceneObject, boolean topmost) {
		sceneObject.getRootBG().setName(sceneObject.getName());
		if (topmost) {
			synchronized (topmostNames) {
				topmostNames.add(sceneObject.getName());
			}
			SceneGraphDFS.disableDepthBuffer(sceneObject.getRootBG());
		}
		if (autoCompile && !sceneObject.isLive())
			sceneObject.compile();
	}

	/** The scene objects this J3D owns, in the order they were added. */
	public Iterator getSceneObjects() {
		synchronized (sceneObjects) {
			return new ArrayList(sceneObjects).iterator();
		}
	}

	public void addSceneChangeListener(SceneChangeListener listener) {
		sceneChangeListeners.add(listener);
	}

	public void removeSceneChangeListener(SceneChangeListener listener) {
		sceneChangeListeners.remove(listener);
	}

	public void sceneObjectAdded(SceneObject target) {
		synchronized (sceneObjects) {
			sceneObjects.add(target);
		}
		fireSceneChange(0, target);
	}

	public void sceneObjectRemoved(SceneObject target) {
		synchronized (sceneObjects) {
			sceneObjects.remove(target);
		}
		fireSceneChange(1, target);
	}

	public void sceneObjectAppearanceStartedChanging(SceneObject target) {
		fireSceneChange(2, target);
	}

	public void sceneObjectAppearanceIsChanging(SceneObject target) {
		fireSceneChange(3, target);
	}

	public void sceneObjectAppearanceStoppedChanging(SceneObject target) {
		fireSceneChange(4, target);
	}

	public void sceneObjectGeometryStartedChanging(SceneObject target) {
		fireSceneChange(5, target);
	}

	public void sceneObjectGeometryIsChanging(SceneObject target) {
		fireSceneChange(6, target);
	}

	public void sceneObjectGeometryStoppedChanging(SceneObject target) {
		fireSceneChange(7, target);
	}

	private void fireSceneChange(int event, SceneObject target) {
		EventListener[] list = sceneChangeListeners.getListenerList();
		for (int i = 0; i < list.length; i++) {
			SceneChangeListener l = (SceneChangeListener) list[i];
			switch (event) {
			case 0: l.sceneObjectAdded(target); break;
			case 1: l.sceneObjectRemoved(target); break;
			case 2: l.sceneObjectAppearanceStartedChanging(target); break;
			case 3: l.sceneObjectAppearanceIsChanging(target); break;
			case 4: l.sceneObjectAppearanceStoppedChanging(target); break;
			case 5: l.sceneObjectGeometryStartedChanging(target); break;
			case 6: l.sceneObjectGeometryIsChanging(target); break;
			case 7: l.sceneObjectGeometryStoppedChanging(target); break;
			}
		}
	}

	/** Releases the canvas and the universe. */
	public void destroy() {
		// Behaviors that change the live scene must be stopped first, or removing the locales
		// deadlocks with them. A task pass already running is let finish, for a few seconds at
		// most.
		synchronized (behaviorThreadTasks) {
			destroyed = true;
			long end = System.currentTimeMillis() + 5000;
			while (running && System.currentTimeMillis() < end) {
				try {
					behaviorThreadTasks.wait(100);
				} catch (InterruptedException e) {
					break;
				}
			}
		}
		viewpoint.getView().stopBehaviorScheduler();
		viewpoint.getView().removeAllCanvas3Ds();
		universe.removeAllLocales();
		sceneChangeListeners.clear();
		canvas3DReplacedListeners.clear();
		canvas3DDestroyed();
	}

	//
	// factories
	//

	/**
	 * Locations of the predefined location set <code>set</code> that fit
	 * the whole (non-topmost) scene.
	 */
	public Viewpoint.Location[] makeGlobalAutoFitViewpointLocations(int set) {
		return viewpoint.makeAutoFitLocationsAtNode(sceneBG, set);
	}

	/**
	 * Makes a navigation behavior of class <code>navBehaviorClass</code>.
	 *
	 * @throws IllegalArgumentException if the class is no navigation
	 * behavior or cannot be made
	 */
	public NavigationBehavior makeNavBehavior(Class navBehaviorClass) {
		if (!NavigationBehavior.class.isAssignableFrom(navBehaviorClass))
			throw new IllegalArgumentException(navBehaviorClass + " is no NavigationBehavior");
		try {
			return (NavigationBehavior) navBehaviorClass.newInstance();
		} catch (Exception e) {
			throw new IllegalArgumentException("cannot make " + navBehaviorClass + ": " + e);
		}
	}

	/** A navigation menu offering orbit (spin) and slide navigation. */
	public NavigationMenu makeNavMenu() {
		return makeNavMenu(null, 0, new NavigationBehavior[] {
			makeNavBehavior(SpinNavigation.class), makeNavBehavior(SlideNavigation.class) });
	}

	/**
	 * A navigation menu offering <code>navBehaviors</code>, of which the
	 * one at <code>selectedIndex</code> is made current.
	 *
	 * @param name the menu's title, or null for the default
	 */
	public NavigationMenu makeNavMenu(String name, int selectedIndex, NavigationBehavior[] navBehaviors) {
		return new NavigationMenu(name, selectedIndex, navBehaviors);
	}

	public ViewpointLocationMenu makeViewpointLocationMenu() {
		return new ViewpointLocationMenu();
	}

	/**
	 * A menu of debugging aids: items are added to <code>menu</code>, or to
	 * a new "Debug" menu if it is null.
	 */
	public JMenu makeDebugMenu(JMenu menu) {
		if (menu == null)
			menu = new JMenu(WITSResourceBundle.getLabel("j3d.debugmenu", "Debug"));
		menu.add(new WITSAbstractAction(WITSResourceBundle.getLabel("j3d.debugmenu.print", "Print Scene Graph")) {
			public void actionPerformed(ActionEvent e) {
				try {
					System.out.println(SceneGraphDFS.printSceneGraph(sceneBG));
				} catch (RuntimeException ex) {
					JOptionPane.showMessageDialog(canvas3D, ex.toString());
				}
			}
		});
		menu.add(new WITSAbstractAction(WITSResourceBundle.getLabel("j3d.debugmenu.fps", "Frame Rate")) {
			public void actionPerformed(ActionEvent e) {
				JOptionPane.showMessageDialog(canvas3D, getLastFPS() + " frames per second");
			}
		});
		return menu;
	}

	/**
	 * Menu choosing the viewpoint's navigation behavior, and switching
	 * navigation, picking, perspective and stereo.
	 */
	public class NavigationMenu extends JMenu {
		NavigationMenu(String name, int selectedIndex, NavigationBehavior[] navBehaviors) {
			super(name != null ? name : WITSResourceBundle.getLabel("j3d.navmenu", "Navigation"));
			this.navBehaviors = navBehaviors;
			for (int i = 0; i < navBehaviors.length; i++) {
				final NavigationBehavior nb = navBehaviors[i];
				AbstractToggleAction action = new AbstractToggleAction(nb.getName(), nb.getIcon()) {
					public void itemStateChanged(ItemEvent event) {
						if (event.getStateChange() == ItemEvent.SELECTED)
							viewpoint.setNavBehavior(nb);
						runAdvice();
					}
				};
				action.putValue(Action.SHORT_DESCRIPTION, nb.getName());
				navBehaviorActions.add(action);
				JMenuItem item = AbstractToggleAction.createRadioButtonMenuItem(action);
				navBehaviorGroup.add(item);
				add(item);
			}
			addSeparator();
			add(AbstractToggleAction.createCheckBoxMenuItem(navEnabledAction));
			add(AbstractToggleAction.createCheckBoxMenuItem(pickingEnabledAction));
			add(AbstractToggleAction.createCheckBoxMenuItem(perspectiveProjectionAction));
			add(AbstractToggleAction.createCheckBoxMenuItem(stereoAction));
			add(stereoEyeSeparationAction);
			addSeparator();
			add(navHelpAction);
			stereoAction.setEnabled(canvas3D.getStereoAvailable());
			viewpoint.addViewpointChangeListener(listener);
			if (navBehaviors.length > 0)
				viewpoint.setNavBehavior(navBehaviors[selectedIndex]);
			update();
		}

		/** Makes the current behavior the one named <code>name</code>. */
		public void setNavBehavior(String name) {
			for (int i = 0; i < navBehaviors.length; i++)
				if (navBehaviors[i].getName().equals(name)) {
					viewpoint.setNavBehavior(navBehaviors[i]);
					return;
				}
			throw new IllegalArgumentException("unknown navigation behavior \"" + name + "\"");
		}

		public String getCurrentNavBehaviorName() {
			NavigationBehavior nb = viewpoint.getNavBehavior();
			return nb != null ? nb.getName() : null;
		}

		public Iterator getCurrentlyAvailableNavBehaviors() {
			return java.util.Arrays.asList(navBehaviors).iterator();
		}

		public Iterator getCurrentlyAvailableNavBehaviorNames() {
			List names = new ArrayList();
			for (int i = 0; i < navBehaviors.length; i++)
				names.add(navBehaviors[i].getName());
			return names.iterator();
		}

		/** The ToggleActions that choose each behavior. */
		public Iterator getCurrentlyAvailableNavBehaviorActions() {
			return navBehaviorActions.iterator();
		}

		public ToggleAction getNavEnabledAction() {
			return navEnabledAction;
		}

		public ToggleAction getPickingEnabledAction() {
			return pickingEnabledAction;
		}

		public ToggleAction getPerspectiveProjectionAction() {
			return perspectiveProjectionAction;
		}

		public ToggleAction getStereoAction() {
			return stereoAction;
		}

		public Action getStereoEyeSeparationAction() {
			return stereoEyeSeparationAction;
		}

		public WITSDialog getStereoEyeSeparationDialog() {
			if (eyeSeparationDialog == null) {
				eyeSeparationDialog = new WITSDialog((JFrame) SwingUtilities.getAncestorOfClass(JFrame.class, canvas3D),
					WITSResourceBundle.getLabel("j3d.navmenu.eyeseparation.title", "Stereo Eye Separation"));
				final JSpinner spinner = new JSpinner(new SpinnerNumberModel(viewpoint.getEyeSeparation(), 0.0, 100.0, 0.01));
				spinner.addChangeListener(new ChangeListener() {
					public void stateChanged(ChangeEvent e) {
						viewpoint.setEyeSeparation(((Number) spinner.getValue()).doubleValue());
					}
				});
				eyeSeparationDialog.getContentPane().add(spinner, BorderLayout.CENTER);
				eyeSeparationDialog.pack();
			}
			return eyeSeparationDialog;
		}

		public Action getNavHelpAction() {
			return navHelpAction;
		}

		/** The dialog describing the current navigation behavior and its use. */
		public WITSDialog getNavHelpDialog() {
			if (navHelpDialog == null) {
				navHelpDialog = new WITSDialog((JFrame) SwingUtilities.getAncestorOfClass(JFrame.class, canvas3D),
					WITSResourceBundle.getLabel("j3d.navmenu.help.title", "Navigation Help"));
				helpPane.setEditable(false);
				JScrollPane scroll = new JScrollPane(helpPane);
				scroll.setPreferredSize(new java.awt.Dimension(450, 400));
				navHelpDialog.getContentPane().add(scroll, BorderLayout.CENTER);
				navHelpDialog.pack();
			}
			NavigationBehavior nb = viewpoint.getNavBehavior();
			if (nb != null)
				helpPane.setText("<HTML><H2>" + nb.getName() + "</H2>" + nb.getDescription()
					+ nb.getUsage() + "</HTML>");
			return navHelpDialog;
		}

		public void destroy() {
			viewpoint.removeViewpointChangeListener(listener);
			if (navHelpDialog != null)
				navHelpDialog.dispose();
			if (eyeSeparationDialog != null)
				eyeSeparationDialog.dispose();
		}

		/** Sets the toggles from the viewpoint. */
		private void update() {
			for (int i = 0; i < navBehaviors.length; i++)
				((ToggleAction) navBehaviorActions.get(i)).setSelected(navBehaviors[i] == viewpoint.getNavBehavior());
			navEnabledAction.setSelected(viewpoint.isNavEnabled());
			pickingEnabledAction.setSelected(viewpoint.isPickingEnabled());
			perspectiveProjectionAction.setSelected(viewpoint.getProjectionPolicy() == Viewpoint.PERSPECTIVE_PROJECTION);
			stereoAction.setSelected(getStereo());
		}

		private final ViewpointChangeListener listener = new ViewpointChangeAdapter() {
			public void navBehaviorChanged(Viewpoint vp) {
				update();
			}

			public void navEnableChanged(Viewpoint vp) {
				update();
			}

			public void pickingEnableChanged(Viewpoint vp) {
				update();
			}

			public void frustumShapeChanged(Viewpoint vp) {
				update();
			}
		};

		private final NavigationBehavior[] navBehaviors;
		private final List navBehaviorActions = new ArrayList();
		private final ButtonGroup navBehaviorGroup = new ButtonGroup();
		private WITSDialog navHelpDialog = null;
		private final JEditorPane helpPane = new JEditorPane("text/html", "");
		private WITSDialog eyeSeparationDialog = null;

		private final ToggleAction navEnabledAction = new AbstractToggleAction(
			WITSResourceBundle.getLabel("j3d.navmenu.navenabled", "Navigation Enabled")) {
			public void itemStateChanged(ItemEvent event) {
				viewpoint.setNavEnable(event.getStateChange() == ItemEvent.SELECTED);
				runAdvice();
			}
		};

		private final ToggleAction pickingEnabledAction = new AbstractToggleAction(
			WITSResourceBundle.getLabel("j3d.navmenu.pickingenabled", "Picking Enabled")) {
			public void itemStateChanged(ItemEvent event) {
				viewpoint.setPickingEnable(event.getStateChange() == ItemEvent.SELECTED);
				runAdvice();
			}
		};

		private final ToggleAction perspectiveProjectionAction = new AbstractToggleAction(
			WITSResourceBundle.getLabel("j3d.navmenu.perspective", "Perspective Projection")) {
			public void itemStateChanged(ItemEvent event) {
				viewpoint.setProjectionPolicy(event.getStateChange() == ItemEvent.SELECTED
					? Viewpoint.PERSPECTIVE_PROJECTION : Viewpoint.PARALLEL_PROJECTION);
				runAdvice();
			}
		};

		private final ToggleAction stereoAction = new AbstractToggleAction(
			WITSResourceBundle.getLabel("j3d.navmenu.stereo", "Stereo")) {
			public void itemStateChanged(ItemEvent event) {
				setStereo(event.getStateChange() == ItemEvent.SELECTED);
				runAdvice();
			}
		};

		private final Action stereoEyeSeparationAction = new WITSAbstractAction(
			WITSResourceBundle.getLabel("j3d.navmenu.eyeseparation", "Stereo Eye Separation...")) {
			public void actionPerformed(ActionEvent event) {
				getStereoEyeSeparationDialog().setVisible(true);
				runAdvice();
			}
		};

		private final Action navHelpAction = new WITSAbstractAction(
			WITSResourceBundle.getLabel("j3d.navmenu.help", "Navigation Help...")) {
			public void actionPerformed(ActionEvent event) {
				getNavHelpDialog().setVisible(true);
				runAdvice();
			}
		};
	}

	/**
	 * Menu of viewpoint locations: those of location sets added to it, and
	 * those of the scene objects in this J3D (except ignored classes), one
	 * submenu per object.
	 */
	public class ViewpointLocationMenu extends JMenu {
		ViewpointLocationMenu() {
			super(WITSResourceBundle.getLabel("j3d.viewpointlocationmenu", "Viewpoint"));
			addSceneChangeListener(sceneListener);
			for (Iterator it = getSceneObjects(); it.hasNext();)
				sceneListener.sceneObjectAdded((SceneObject) it.next());
		}

		/** Scene objects of class <code>c</code> (or a subclass) get no submenu. */
		public void addIgnoreSceneObjectClass(Class c) {
			ignoredClasses.add(c);
		}

		/**
		 * Adds the global auto-fit locations of the predefined location set
		 * <code>set</code> to <code>menu</code> (this menu if null), their
		 * action commands prefixed by <code>prefix</code> (if not null).
		 */
		public void addLocationSet(int set, JMenu menu, StringBuffer prefix) {
			addLocations(makeGlobalAutoFitViewpointLocations(set), menu, prefix);
		}

		public void addLocations(Viewpoint.Location[] locations, JMenu menu, StringBuffer prefix) {
			for (int i = 0; i < locations.length; i++) {
				final Viewpoint.Location location = locations[i];
				if (prefix != null)
					location.setActionCommand(prefix + location.getName());
				synchronized (this.locations) {
					this.locations.put(location.getActionCommand(), location);
				}
				(menu != null ? menu : this).add(new JMenuItem(new WITSAbstractAction(location.getName()) {
					public void actionPerformed(ActionEvent event) {
						viewpoint.setLocation(location, false);
					}
				}));
			}
		}

		public void setLocation(String actionCommand) {
			setLocation(actionCommand, false);
		}

		/**
		 * Moves the viewpoint to the location of <code>actionCommand</code>.
		 *
		 * @throws IllegalArgumentException if there is no such location
		 */
		public void setLocation(String actionCommand, boolean keepNavTransform) {
			Viewpoint.Location location = getLocationForCommand(actionCommand);
			if (location == null)
				throw new IllegalArgumentException("unknown viewpoint location \"" + actionCommand + "\"");
			viewpoint.setLocation(location, keepNavTransform);
		}

		/**
		 * The location of <code>actionCommand</code> among this menu's and
		 * those of every scene object, or null.
		 */
		public Viewpoint.Location getLocationForCommand(String actionCommand) {
			synchronized (locations) {
				if (locations.containsKey(actionCommand))
					return (Viewpoint.Location) locations.get(actionCommand);
			}
			for (Iterator it = getSceneObjects(); it.hasNext();) {
				Viewpoint.Location[] objectLocations = ((SceneObject) it.next()).getViewpointLocations();
				for (int i = 0; i < objectLocations.length; i++)
					if (objectLocations[i].getActionCommand().equals(actionCommand))
						return objectLocations[i];
			}
			return null;
		}

		public Viewpoint.Location getCurrentLocation() {
			return viewpoint.getLocation();
		}

		public void setDefaultLocation(String actionCommand) {
			setDefaultLocation(getLocationForCommand(actionCommand));
		}

		public void setDefaultLocation(Viewpoint.Location location) {
			defaultLocation = location;
		}

		public Viewpoint.Location getDefaultLocation() {
			return defaultLocation;
		}

		public void clearDefaultLocation() {
			defaultLocation = null;
		}

		public Iterator getCurrentlyAvailableLocations() {
			synchronized (locations) {
				return new ArrayList(locations.values()).iterator();
			}
		}

		public Iterator getCurrentlyAvailableActionCommands() {
			synchronized (locations) {
				return new ArrayList(locations.keySet()).iterator();
			}
		}

		public void destroy() {
			removeSceneChangeListener(sceneListener);
		}

		private boolean isIgnored(SceneObject sceneObject) {
			for (Iterator it = ignoredClasses.iterator(); it.hasNext();)
				if (((Class) it.next()).isInstance(sceneObject))
					return true;
			return false;
		}

		private final SceneChangeListener sceneListener = new SceneChangeAdapter() {
			public void sceneObjectAdded(final SceneObject sceneObject) {
				final Viewpoint.Location[] objectLocations = sceneObject.getViewpointLocations();
				if (objectLocations.length == 0 || isIgnored(sceneObject))
					return;
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						JMenu submenu = new JMenu(sceneObject.getName());
						add(submenu);
						submenus.put(sceneObject, submenu);
						addLocations(objectLocations, submenu, null);
					}
				});
			}

			public void sceneObjectRemoved(final SceneObject sceneObject) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						JMenu submenu = (JMenu) submenus.remove(sceneObject);
						if (submenu == null)
							return;
						remove(submenu);
						Viewpoint.Location[] objectLocations = sceneObject.getViewpointLocations();
						synchronized (locations) {
							for (int i = 0; i < objectLocations.length; i++)
								locations.remove(objectLocations[i].getActionCommand());
						}
					}
				});
			}
		};

		private final List ignoredClasses = new ArrayList();
		private final Map locations = new LinkedHashMap();
		private final Map submenus = new LinkedHashMap();
		private Viewpoint.Location defaultLocation = null;
	}

	private Canvas3D canvas3D;
	private final Viewpoint viewpoint;
	private final VirtualUniverse universe = new VirtualUniverse();
	private final BranchGroup sceneBG = new BranchGroup();
	private final BranchGroup topmostBG = new BranchGroup();
	private final FrameBehavior frameBehavior = new FrameBehavior();
	private final List frameTasks = new ArrayList();
	private final List behaviorThreadTasks = new ArrayList();
	/** Guarded by behaviorThreadTasks: set by destroy, and while the frame behavior runs tasks. */
	private boolean destroyed, running;
	private final List sceneObjects = new ArrayList();
	private final Set topmostNames = new HashSet();
	private final EventListenerList sceneChangeListeners = new EventListenerList();
	private final EventListenerList canvas3DReplacedListeners = new EventListenerList();
	private boolean autoCompile = true;
	private volatile float lastFPS = 0;
	private int frameCount = 0;
	private long fpsPeriodStart = System.currentTimeMillis();
}
