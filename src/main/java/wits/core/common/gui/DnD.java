package wits.core.common.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.dnd.DragSource;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingUtilities;

import wits.core.common.browser.Browser;

/**
 * The DnD class is the static Drag and Drop controller class, it allows
 * Components to do drag and drop without having to maintain each Component's
 * (potentially different) API. It also tracks the state of a current DnD
 * operation.
 * <P>
 * To use, just register any component implementing DnDComponent using the
 * register() method. DnD methods will be called on the component that was
 * pressed.
 * <P>
 * You may also call start() explicitly, but this is an advanced technique that
 * has some potential issues with organizing your event threads.
 */
public class DnD {
	// /////////////////////////////////////////////////////////////////////////////
	// Constants
	private static final String cvsid = "$Id: DnD.java,v 1.15 2003/11/11 06:27:18 adev Exp $";

	/**
	 * The default MoveCursor to use for drop targets with payloads they can
	 * accept.
	 * 
	 */
	public static final Cursor DEFAULT_ACCEPT_CURSOR = DragSource.DefaultMoveDrop;

	/**
	 * The default MoveCursor to use for drop targets with payloads they cannot
	 * accept.
	 * 
	 */
	public static final Cursor DEFAULT_REJECT_CURSOR = DragSource.DefaultMoveNoDrop;

	// /////////////////////////////////////////////////////////////////////////////
	// State variables
	protected static Browser currentSourceBrowser;

	/**
	 * All drag state is static, so only one drag can be active at a time across every registered
	 * component. Each field is null or false while no drag is active.
	 */
	protected static DnDComponent currentSource;

	protected static Component currentTarget;

	protected static DnDComponent currentTargetDnD;

	protected static Object currentPayload;

	protected static boolean active;

	protected static Cursor origCursor;

	// /////////////////////////////////////////////////////////////////////////////
	// Static initialization
	protected static DnDListener defaultListener = new DnDListener();

	/**
	 * Keyed by the container passed to registerRecursive, so unregisterRecursive can detach the
	 * same listener instance. A second registerRecursive on the same container replaces the stored
	 * entry.
	 */
	protected static Map listenerForContainer = new HashMap();

	// /////////////////////////////////////////////////////////////////////////////
	// Constructors
	/**
	 * Private, to prevent instances; static use only.
	 * 
	 */
	private DnD() {
	}

	// /////////////////////////////////////////////////////////////////////////////
	// Main static API.
	/**
	 * Register a DnDComponent, so that it may be a drag, drop, both, or neither
	 * source/target.
	 * <p>
	 * Only supports registration of Component classes.
	 * 
	 * @throws IllegalArgumentException
	 *             if component is not a Component.
	 */
	public static void register(DnDComponent inDnD) {
		if (!(inDnD instanceof Component))
			throw new IllegalArgumentException("component must be a Component");
		// One shared listener serves every plainly registered component. It treats the component
		// that received the mouse event as the drag source.
		defaultListener.addTo((Component) inDnD);
	}

	/**
	 * Unregister a DnDComponent, so that it no longer listens for dnd events.
	 */
	public static void unregister(DnDComponent inDnD) {
		if (!(inDnD instanceof Component))
			throw new IllegalArgumentException("component must be a Component");
		defaultListener.removeFrom((Component) inDnD);
	}

	/**
	 * Recursively register this component and all children; handles nesting of
	 * custom DnDComponents.
	 * <P>
	 * For advanced use only.
	 * <p>
	 * Only supports registration of Component classes.
	 * 
	 * @throws IllegalArgumentException
	 *             if component is not a Component.
	 */
	public static void registerRecursive(DnDComponent inDnD) {
		if (!(inDnD instanceof Component))
			throw new IllegalArgumentException("component must be a Component");
		// A non-Container has no children, so it falls back to a plain register.
		// unregisterRecursive mirrors this choice.
		if (!(inDnD instanceof Container)) {
			register(inDnD);
		} else {
			Container cont = (Container) inDnD;
			// This listener reports inDnD as the source for events on any descendant, not the
			// child that was pressed.
			RecursiveDnDListener rdl = new RecursiveDnDListener(inDnD);
			listenerForContainer.put(cont, rdl);
			rdl.addTo(cont);
		}
	}

	/**
	 * Recursively unregister this component and all its children from DnD; for
	 * advanced users only.
	 */
	public static void unregisterRecursive(DnDComponent inDnD) {
		if (!(inDnD instanceof Component))
			throw new IllegalArgumentException("component must be a Component");
		if (!(inDnD instanceof Container)) {
			unregister(inDnD);
		} else {
			Container cont = (Container) inDnD;
			RecursiveDnDListener rdl = (RecursiveDnDListener) listenerForContainer
					.remove(cont);
			// Nothing was recursively registered for this container, so there is nothing to
			// detach.
			if (rdl == null)
				return;
			rdl.removeFrom(cont);
		}
	}

	// /////////////////////////////////////////////////////////////////////////////
	// Dispatch entry points for events.
	/**
	 * For advanced use only.
	 * <P>
	 * Accessible so that listeners can dispatch to it.
	 */
	protected static void mouseDragged(MouseEvent e, DnDComponent source) {

		// Only handle left mouse button.
		if (!SwingUtilities.isLeftMouseButton(e))
			return;
		// Listeners are only ever added to Components, so this cast holds for events from this
		// class.
		Component evSrc = (Component) e.getSource();
		// getLocationOnScreen throws if evSrc is not showing, so the point is anchored to the
		// screen before anything else.
		DnDPoint me = new DnDPoint(e.getPoint(), evSrc);
		// Drag operation started?
		if (!active) {
			// The unlocked check is repeated under the lock so that two threads cannot both start
			// a drag.
			synchronized (DnD.class) {
				if (!active) {
					// Yes; does this source allow drag start here?
					if (source.isDnDStartAllowed(e)) {
						// Yes; turn DnD on and save initial values of
						// currentTarget, etc.
						Browser browserSource = Browser.getBrowserAt(me);
						// start makes the source the initial target. The next drag event therefore
						// fires no enter or exit while the mouse is still over the source.
						start(browserSource, source,
								source.getPayloadForDnDStart(e));
					}
					// Either way, drag operation hasn't started; return.
					return;
				}
			}
			// Another thread started the drag between the two checks; this event is not processed
			// as a drag move.
			return;
		}
		// Drag operation in progress:
		// Iterate the browser's component tree, looking for a DnDComponent and
		// handling DnD methods (the hard part).
		Component newTarget = getComponentAt(me);
		// newTarget is null when no Browser is under the mouse, and then newTargetDnD is null too.
		DnDComponent newTargetDnD = getDnDAncestorOf(newTarget);
		// We are over a new target? (This includes target == source)
		if (newTarget != currentTarget) {
			// Yes; if old target was a DnDComponent, exit it
			if (currentTargetDnD != null) {
				// transformEvent returns null for a target that is not showing, and its callback
				// is skipped.
				MouseEvent me2 = transformEvent(e, evSrc,
						(Component) currentTargetDnD);
				if (me2 != null)
					currentTargetDnD.dragExit(me2, source, currentPayload);
			}
			// If new target is a DnDComponent, enter it
			if (newTargetDnD != null) {
				MouseEvent me2 = transformEvent(e, evSrc,
						(Component) newTargetDnD);
				if (me2 != null)
					newTargetDnD.dragEnter(me2, source, currentPayload);
			}
			// Either way, show reject cursor until a drop is allowed
			showRejectCursor(me, currentTarget, newTarget);
		}
		// Updated on every event, even when unchanged. The ancestor walk below may then replace
		// currentTargetDnD.
		currentTarget = newTarget;
		currentTargetDnD = newTargetDnD;
		// Now check each ancestor for allowing the drop
		if (currentTargetDnD != null) {
			boolean allowDrop = false;
			// Walks up from the deepest DnD ancestor. The first one whose dragOver returns true
			// stays in currentTargetDnD and gets the drop. If none accepts, currentTargetDnD ends
			// null and a release drops nothing. A later dragExit goes to whatever this loop left
			// behind.
			while ((currentTargetDnD != null) && (allowDrop == false)) {
				MouseEvent me2 = transformEvent(e, evSrc,
						(Component) currentTargetDnD);
				if (me2 == null) {
					// Not showing; move on to the next DnD ancestor
					currentTargetDnD = getDnDAncestorOf(((Component) currentTargetDnD)
							.getParent());
					continue;
				}
				allowDrop = currentTargetDnD.dragOver(me2, source,
						currentPayload);
				if (allowDrop == true)
					break;
				currentTargetDnD = getDnDAncestorOf(((Component) currentTargetDnD)
						.getParent());
			}
			// show the appropriate cursor
			if (allowDrop)
				showAcceptCursor(me, currentTarget, currentTarget);
			else
				showRejectCursor(me, currentTarget, currentTarget);
		}
	}

	/**
	 * Returns null when no Browser is at the point. Otherwise it returns the deepest component
	 * there, which may be the Browser itself.
	 */
	protected static Component getComponentAt(DnDPoint ime) {
		Container ancestor = Browser.getBrowserAt(ime);
		if (ancestor == null)
			return null;
		return ancestor
				.findComponentAt(ime.getLocalPoint(ancestor));
	}

	/**
	 * Returns c itself when it is a DnDComponent, and null for a null c or when no ancestor
	 * qualifies.
	 */
	protected static DnDComponent getDnDAncestorOf(Component c) {
		while ((c != null)&&(!(c instanceof DnDComponent))) {
			c = c.getParent();
		}
		return (DnDComponent) c;
	}

	protected static void showAcceptCursor(DnDPoint dp, Component component,
			Component floatingCursorTarget) {
		setCursor(DEFAULT_ACCEPT_CURSOR, component,
				floatingCursorTarget);
	}

	/**
	 * Set the cursor correctly for a drag operation; ensures that
	 * currentTarget's cursor gets set correctly for the illusion of floating
	 * cursors on hierarchies of target components.
	 * <P>
	 * This code guards against resetting the same cursor repeatedly.
	 * 
	 */
	protected static void setCursor(Cursor cursor, Component oldTarget,
			Component newTarget) {
		// Cursor really changed?
		if ((currentSourceBrowser != null)
				&& (currentSourceBrowser.getCursor() != cursor)) {
			// The Browser's cursor is also switched, compared by identity, so lightweight targets
			// that are skipped below still show the drag cursor.
			currentSourceBrowser.setCursor(cursor);
		}
		// Target really changed?
		if (oldTarget != newTarget) {
			// Reset old target to original cursor
			if (oldTarget != null && !oldTarget.isLightweight())
				oldTarget.setCursor(origCursor);
			// Cleared first so that a target with no explicitly set cursor is restored with null,
			// meaning it inherits from its parent again.
			origCursor = null;
			// Save the cursor for this new target
			if (newTarget != null && !newTarget.isLightweight()
					&& newTarget.isCursorSet())
				origCursor = newTarget.getCursor();
		}
		// Now force this cursor on, anyway (if it's not already in place)
		if (newTarget != null && !newTarget.isLightweight()
				&& newTarget.getCursor() != cursor)
			newTarget.setCursor(cursor);
	}

	private static void showRejectCursor(DnDPoint dp, Component component,
			Component floatingCursorTarget) {
		setCursor(DEFAULT_REJECT_CURSOR, component, floatingCursorTarget);
	}

	/**
	 * For advanced use only.
	 * <P>
	 * Accessible so that listeners can dispatch to it.
	 */
	protected static void mouseReleased(MouseEvent e, DnDComponent source) {
		// Runs for any button and always ends the drag, even when no drop happens.
		Component evSrc = (Component) e.getSource();
		// Is dnd currently in progress?
		if (currentTargetDnD != null) {
			// Yes; drop on current target.
			MouseEvent me2 = transformEvent(e, evSrc,
					(Component) currentTargetDnD);
			// Target may no longer be showing.
			if (me2 != null)
				currentTargetDnD.drop(me2, source, currentPayload);
		}
		// Either way, clean up and end dnd.
		end();
	}

	// /////////////////////////////////////////////////////////////////////////////
	// API exposed for new non-mouse DnD implementations
	/**
	 * For use by new DnDComponent implementers who build their own listeners
	 * (say, for keyboard triggered DnD).
	 * <p>
	 * Call to start a drag operation explicitly for source, with the given
	 * payload.
	 * <p>
	 * If some other dnd operation is going on, this method does nothing,
	 * returning false; if you want to stop the current one and start a new one
	 * call end() followed by this method. Otherwise, sets up the state for the
	 * new operation, returning true.
	 * 
	 */
	public static boolean start(Browser browserSource, DnDComponent source,
			Object payload) {
		// Unlocked fast path; it is rechecked under the lock below.
		if (active)
			return false;
		synchronized (DnD.class) {
			if (active)
				return false;
			currentSourceBrowser = browserSource;
			currentSource = source;
			// The source must be a Component, or this cast throws.
			currentTarget = (Component) source;
			currentTargetDnD = source;
			currentPayload = payload;
			active = true;
			// record init cursor, for future resetting
			origCursor = null;
			if (currentTarget != null && !currentTarget.isLightweight()
					&& currentTarget.isCursorSet()) {
				origCursor = currentTarget.getCursor();
			}
		}
		return true;
	}

	/**
	 * For use by new DnDComponent implementers who build their own listeners
	 * (say, for keyboard triggered DnD).
	 * <p>
	 * Must be used to end any drag operation started with a call to start().
	 * <p>
	 * Stop dnd.
	 */
	public static void end() {
		// Safe to call repeatedly; it does nothing when no drag is active.
		if (active) {
			synchronized (DnD.class) {
				if (active) {
					// Clear cursors
					if (currentSourceBrowser != null) {
						// A null cursor makes the Browser inherit its parent's cursor again.
						currentSourceBrowser.setCursor(null);
					}
					if (currentTarget != null && !currentTarget.isLightweight()
							&& origCursor != DEFAULT_REJECT_CURSOR)
						currentTarget.setCursor(origCursor);
					// Clear DnD state
					currentSourceBrowser = null;
					currentSource = null;
					currentTarget = null;
					currentTargetDnD = null;
					currentPayload = null;
					active = false;
					origCursor = null;
				}
			}
		}
	}

	/**
	 * Transform original mouse event into a new mouse event on destination's
	 * coordinate system.
	 * <P>
	 * Returns null iff destination isn't showing; otherwise returns transformed
	 * event. You need to check for this, depending on context
	 * 
	 */
	public static MouseEvent transformEvent(MouseEvent original,
			Component source, Component destination) {
		// Checked first because getLocationOnScreen throws for a component that is not showing.
		if (!destination.isShowing()) {
			return null;
		}
		DnDPoint me = new DnDPoint(original.getPoint(), source);
		Point dmp = me.getLocalPoint(destination);
		// Keeps the original source and other fields; only x and y move to the destination's
		// space. Example: a point (10,5) on a source at screen (100,50) gives screen (110,55). On
		// a destination at screen (90,40) that becomes (20,15).
		return new MouseEvent((Component) original.getSource(), original
				.getID(), original.getWhen(), original.getModifiersEx(),
				(int) dmp.getX(), (int) dmp.getY(), original.getClickCount(),
				original.isPopupTrigger(), original.getButton());
	}

	// /////////////////////////////////////////////////////////////////////////////
	// Public accessor methods.
	/**
	 * Return the current payload. If no drag is active, returns null.
	 * 
	 */
	public static Object getCurrentPayload() {
		return currentPayload;
	}

	/**
	 * Return true iff drag and drop is active.
	 * 
	 */
	public static boolean isActive() {
		return active;
	}

	/**
	 * Return current source Browser, or null if not dnd.
	 * 
	 */
	public static Browser getCurrentSourceBrowser() {
		return currentSourceBrowser;
	}

	/**
	 * Return current source DnDComponent, or null if not dnd.
	 * 
	 */
	public static DnDComponent getCurrentSource() {
		return currentSource;
	}

	// /////////////////////////////////////////////////////////////////////////////
	// Inner classes
	/**
	 * Listener used for recursive targets.
	 * <P>
	 * Call registerRecursive to set up; call unregisterRecursive to tear down.
	 * 
	 */
	protected static class RecursiveDnDListener extends DnDListener implements
			ContainerListener {
		/**
		 * Reported as the source for mouse events on every descendant.
		 */
		protected DnDComponent source;

		RecursiveDnDListener(DnDComponent source) {
			this.source = source;
		}

		/**
		 * Add this listener to source and its children (else they'll be handled
		 * by children, which won't know about the parent source), and set up to
		 * handle future addition/removal of children.
		 * <P>
		 * Only capable of working with java.awt.Components as inDnD.
		 * 
		 */
		void addTo(Component c) {
			// Every descendant gets this listener, and each container also gets a
			// ContainerListener, so children added later are wired up too.
			super.addTo(c);
			if (c instanceof Container) {
				Container cc = ((Container) c);
				cc.addContainerListener(this);
				Component[] cs = cc.getComponents();
				if (cs != null) {
					for (int i = 0; i < cs.length; i++)
						addTo(cs[i]);
				}
			}
		}

		void removeFrom(Component c) {
			super.removeFrom(c);
			if (c instanceof Container) {
				Container cc = ((Container) c);
				cc.removeContainerListener(this);
				Component[] cs = cc.getComponents();
				if (cs != null) {
					for (int i = 0; i < cs.length; i++)
						removeFrom(cs[i]);
				}
			}
		}

		/**
		 * A newly added child gets its whole subtree registered.
		 */
		public void componentAdded(ContainerEvent ce) {
			addTo(ce.getChild());
		}

		public void componentRemoved(ContainerEvent ce) {
			removeFrom(ce.getChild());
		}

		protected DnDComponent getSourceDnD(MouseEvent e) {
			return source;
		}
	}

	/**
	 * This base listener is normally wired directly as mouse and motion
	 * listener for the target DnDComponent.
	 * <P>
	 * This handling for traditional dnd only works for java.awt.Components given
	 * the mouse event interface;
	 * 
	 */
	protected static class DnDListener extends MouseAdapter implements
			MouseMotionListener {
		void addTo(Component c) {
			c.addMouseListener(this);
			c.addMouseMotionListener(this);
		}

		void removeFrom(Component c) {
			c.removeMouseListener(this);
			c.removeMouseMotionListener(this);
		}

		public void mouseReleased(MouseEvent e) {
			DnD.mouseReleased(e, getSourceDnD(e));
		}

		public void mouseDragged(MouseEvent e) {
			DnD.mouseDragged(e, getSourceDnD(e));
		}

		/**
		 * Only drags and releases drive DnD; plain moves are ignored.
		 */
		public void mouseMoved(MouseEvent e) {
		}

		protected DnDComponent getSourceDnD(MouseEvent mouseEvent) {
			return (DnDComponent) mouseEvent.getSource();
		}
	}

	/**
	 * This Point subclass is used by the DnD subsystem to keep track of both
	 * local and screen coordinates for the mouse.
	 * <P>
	 * It accepts a Point on a source and converts it to a "screen point". Then
	 * from an arbitrary destination, it can convert that screen point to a
	 * point in the destination's coordinate space.
	 * <P>
	 * Note that it is a unchecked runtime exception to attempt to map to a
	 * destination that's not visible.
	 * 
	 */
	public static class DnDPoint extends Point {
		protected Point screenPoint;

		public DnDPoint(Point original, Component source) {
			super(original);
			// Throws if source is not showing. transformEvent checks this before building one.
			Point sloc = source.getLocationOnScreen();
			screenPoint = (Point) original.clone();
			// Example: local (10,5) on a source at screen (100,50) is stored as (110,55).
			screenPoint.translate((int) sloc.getX(), (int) sloc.getY());
		}

		/**
		 * Get the screen point that the DnDPoint represents.
		 * 
		 */
		public Point getScreenPoint() {
			return screenPoint;
		}

		/**
		 * Map a screen point to a local point on dest.
		 * <P>
		 * This method is unchecked; you need to be sure dest is visible.
		 * 
		 */
		public Point getLocalPoint(Component dest) {
			Point dloc = dest.getLocationOnScreen();
			Point dmp = (Point) screenPoint.clone();
			// Example: screen (110,55) on dest at screen (90,40) gives (20,15); the result may be
			// negative or outside dest.
			dmp.translate((int) -dloc.getX(), (int) -dloc.getY());
			return dmp;
		}
	}
}
