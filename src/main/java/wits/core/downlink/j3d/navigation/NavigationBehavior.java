package wits.core.downlink.j3d.navigation;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.media.j3d.Behavior;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.WakeupCriterion;
import javax.media.j3d.WakeupOnAWTEvent;
import javax.media.j3d.WakeupOr;
import javax.swing.ImageIcon;
import javax.vecmath.Point3d;

import wits.core.downlink.j3d.Viewpoint;

/**
 * Abstract superclass of the behaviors that let the user move a
 * {@link Viewpoint} with the mouse and the cursor keys.
 *
 * <p> Mouse drags and cursor keys become actions: the mouse button (or,
 * for a one-button mouse, the held keys) picks one of up to three action
 * slots, and each slot maps to an action type of the subclass.  Each
 * motion is handed to {@link #processAction processAction} and then
 * {@link #integrateTransforms integrateTransforms} writes the result to
 * the navigation transform group.  Holding Shift accelerates.
 * </p>
 */
public abstract class NavigationBehavior extends Behavior {

	private static final String cvsid = "$Id: NavigationBehavior.java,v 1.1 2026/12/17 00:00:00 witsdev Exp $";

	/** The mouse button of each action slot. */
	public static final String[] ACTION_BUTTON_NAMES = { "left", "middle", "right" };

	/** The keys that select each action slot with a one-button mouse or the cursor keys. */
	public static final String[] ACTION_KEY_NAMES = { "no", "[Alt]", "[Ctrl]" };

	/** The number of keys named in each entry of ACTION_KEY_NAMES. */
	public static final int[] ACTION_KEY_COUNT = { 0, 1, 1 };

	/** Pixels that one cursor key press moves. */
	public static final int KEY_STEP = 5;

	/**
	 * @param acceleratedFactor the factor applied to motions while Shift is held
	 * @param actionType the action type of each action slot
	 * @param normalFactor the factor applied to other motions
	 */
	protected NavigationBehavior(int acceleratedFactor, int[] actionType, int normalFactor) {
		this.acceleratedFactor = acceleratedFactor;
		this.actionType = actionType;
		this.normalFactor = normalFactor;
		setSchedulingBounds(new BoundingSphere(new Point3d(), Double.MAX_VALUE));
	}

	/**
	 * The state of a navigation: the target transform of the navigation
	 * group, and what subclasses derive from it.
	 */
	protected abstract class State {
		protected State(Transform3D transform, Viewpoint viewpoint) {
			this.targetTransform = transform;
			this.viewpoint = viewpoint;
		}

		/**
		 * Makes the target transform one this navigation can work with,
		 * describing each repair in <code>errorString</code> (as HTML list
		 * items), which it returns.
		 */
		public abstract String computeCompatible();

		protected Transform3D targetTransform;
		protected Viewpoint viewpoint;
		protected double parallelScale = 1;
		protected StringBuffer errorString = new StringBuffer();
	}

	protected abstract State newState(Transform3D transform, Viewpoint viewpoint);

	/** Writes the pending changes to the navigation transform group. */
	protected abstract void integrateTransforms();

	/** Adds a motion of (dx, dy) pixels of the given action type to the pending changes. */
	protected abstract void processAction(int dx, int dy, int actionType);

	protected abstract void resetPendingStateChange();

	public abstract Cursor getCursor();

	public abstract String getUsage();

	public ImageIcon getIcon() {
		return null;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Tells whether this navigation can start from the navigation transform
	 * <code>transform</code> without changing it.
	 */
	public boolean isTransformCompatible(Transform3D transform, Viewpoint viewpoint) {
		return newState(new Transform3D(transform), viewpoint).computeCompatible().length() == 0;
	}

	/** Makes this behavior move <code>viewpoint</code> through <code>navigationTG</code>. */
	public synchronized void attach(Viewpoint viewpoint, TransformGroup navigationTG) {
		this.viewpoint = viewpoint;
		this.navigationTG = navigationTG;
		state = newState(new Transform3D(), viewpoint);
		resetPendingStateChange();
	}

	protected void fireNavigationIsChanging() {
		if (viewpoint != null)
			viewpoint.fireViewpointIsChanging();
	}

	public void initialize() {
		wakeupOn(wakeup);
	}

	public void processStimulus(Enumeration criteria) {
		while (criteria.hasMoreElements()) {
			WakeupCriterion criterion = (WakeupCriterion) criteria.nextElement();
			if (!(criterion instanceof WakeupOnAWTEvent))
				continue;
			AWTEvent[] events = ((WakeupOnAWTEvent) criterion).getAWTEvent();
			for (int i = 0; i < events.length; i++)
				if (navigationTG != null)
					processEvent(events[i]);
		}
		wakeupOn(wakeup);
	}

	private void processEvent(AWTEvent event) {
		int id = event.getID();
		if (id == MouseEvent.MOUSE_PRESSED) {
			MouseEvent e = (MouseEvent) event;
			lastX = e.getX();
			lastY = e.getY();
			navigationsInProgress++;
			viewpoint.fireViewpointStartedChanging();
		} else if (id == MouseEvent.MOUSE_RELEASED) {
			if (navigationsInProgress > 0) {
				navigationsInProgress--;
				viewpoint.fireViewpointStoppedChanging();
			}
		} else if (id == MouseEvent.MOUSE_DRAGGED && navigationsInProgress > 0) {
			MouseEvent e = (MouseEvent) event;
			int slot = getSlot(e.getModifiersEx(), (e.getModifiersEx() & InputEvent.BUTTON2_DOWN_MASK) != 0,
				(e.getModifiersEx() & InputEvent.BUTTON3_DOWN_MASK) != 0);
			int factor = e.isShiftDown() ? acceleratedFactor : normalFactor;
			act((e.getX() - lastX) * factor, (e.getY() - lastY) * factor, slot);
			lastX = e.getX();
			lastY = e.getY();
		} else if (id == KeyEvent.KEY_PRESSED) {
			KeyEvent e = (KeyEvent) event;
			int dx = 0, dy = 0;
			switch (e.getKeyCode()) {
			case KeyEvent.VK_LEFT: dx = -KEY_STEP; break;
			case KeyEvent.VK_RIGHT: dx = KEY_STEP; break;
			case KeyEvent.VK_UP: dy = -KEY_STEP; break;
			case KeyEvent.VK_DOWN: dy = KEY_STEP; break;
			default: return;
			}
			int factor = e.isShiftDown() ? acceleratedFactor : normalFactor;
			navigationsInProgress++;
			viewpoint.fireViewpointStartedChanging();
			act(dx * factor, dy * factor, getSlot(e.getModifiersEx(), false, false));
			navigationsInProgress--;
			viewpoint.fireViewpointStoppedChanging();
		}
	}

	/** The action slot of a button or of the keys held down. */
	private static int getSlot(int modifiers, boolean button2, boolean button3) {
		if (button3 || (modifiers & InputEvent.CTRL_DOWN_MASK) != 0)
			return 2;
		if (button2 || (modifiers & InputEvent.ALT_DOWN_MASK) != 0)
			return 1;
		return 0;
	}

	private void act(int dx, int dy, int slot) {
		if (slot >= actionType.length)
			return;
		synchronized (this) {
			state.errorString.setLength(0);
			processAction(dx, dy, actionType[slot]);
		}
		integrateTransforms();
	}

	protected String name;
	protected String description;
	protected State state;
	protected Viewpoint viewpoint;
	protected TransformGroup navigationTG;
	/** The number of drags and key presses under way. */
	protected int navigationsInProgress = 0;

	private final int acceleratedFactor;
	private final int normalFactor;
	private final int[] actionType;
	private int lastX;
	private int lastY;
	private final WakeupOr wakeup = new WakeupOr(new WakeupCriterion[] {
		new WakeupOnAWTEvent(MouseEvent.MOUSE_PRESSED),
		new WakeupOnAWTEvent(MouseEvent.MOUSE_RELEASED),
		new WakeupOnAWTEvent(MouseEvent.MOUSE_DRAGGED),
		new WakeupOnAWTEvent(KeyEvent.KEY_PRESSED) });
}
