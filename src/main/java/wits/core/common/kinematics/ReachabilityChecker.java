package wits.core.common.kinematics;

import java.util.Arrays;
import java.util.EventListener;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import wits.core.common.event.EventListenerList;
import wits.core.common.state.DefFrame;
import wits.core.common.state.JMissionState;
import wits.core.common.state.MissionStateRepository;

/**
 * Provides facilities to check if a given point relative to a given
 * frame is reachable.  The check is performed in one of the modes
 * returned by {@link #getAvailableReachabilityModes()}; subclasses
 * provide the actual algorithms.
 */
public abstract class ReachabilityChecker {


    // ****************************************************
    // ********************* CONSTANTS ********************
    // ****************************************************


	//cvs version
	private static final String cvsid =
		"$Id: ReachabilityChecker.java,v 1.3 2003/01/31 19:05:40 jdoe Exp $";


    // ****************************************************
    // *********************** PUBLIC *********************
    // ****************************************************


	/**
	 * The constructor.
	 * @param defaultReachabilityMode the initial default reachability mode
	 *     or <code>null</code>.
	 */
	protected ReachabilityChecker (
		String defaultReachabilityMode
	) {
		// A non-null initial mode is checked through getAvailableReachabilityModes, which runs
		// here before any subclass field initializers, so an override must not depend on subclass
		// instance fields. No listener can be registered yet, so nobody receives this first event.
		setDefaultReachabilityMode(defaultReachabilityMode);
	}



	/**
	 * Adds a listener for default reachability mode changes.
	 * @param listener the listener.
	 */
	public void addDefaultReachabilityModeListener (
		DefaultReachabilityModeListener listener
	) {
		defaultReachabilityModeListeners.add(listener);
	}


	
	/**
	 * Removes a listener for default reachability mode changes.
	 * @param listener the listener.
	 * @return true if the <code>listener</code> is removed.
	 */
	public boolean removeDefaultReachabilityModeListener (
		DefaultReachabilityModeListener listener
	) {
		return defaultReachabilityModeListeners.remove(listener);
	}


	
	/**
	 * Determines if the given point can be reached.
	 *   <ul>
	 *   <li>The value of <code>mode</code> is interpreted by the
	 *        implementing class and not by this class.</li>
	 *   </ul>
	 * @param point the point.
	 * @param direction the normal direction in which the instrument must
	 *     arrive.
	 * @param frame the frame in which the point is specified.
	 * @param state the mission state; if <code>null</code>, the active
	 *     mission state is used.
	 * @param mode the algorithm mode; if <code>null</code>, the default
	 *     reachability mode is used.
	 * @return true if the point can be reached; false if no mission state
	 *     or no mode is available.
	 * @throws IllegalArgumentException if <code>point</code>,
	 *     <code>direction</code> or <code>frame</code> is <code>null</code>,
	 *     or if the mode is not an available reachability mode.
	 */
	public boolean isPointReachable (
		Point3d     point,
		Vector3d    direction,
		DefFrame       frame,
		JMissionState  state,
		String      mode
	) {
		// Arguments are validated before the state or mode are looked up, so a null point fails
		// even when no mission state exists.
		if (point == null || direction == null || frame == null) {
			throw new IllegalArgumentException("null argument");
		}

		// A missing active mission state yields false rather than an exception.
		if (state == null) {
			state = MissionStateRepository.getInstance().getActiveMissionState();
		}
		if (state == null) {
			return false;
		}

		// With no explicit mode and no default set, the result is false rather than an exception.
		if (mode == null) {
			mode = defaultReachabilityMode; // may be null
		}
		if (mode == null) {
			return false;
		}
		// Checked only after defaulting; a default mode already passed this test in
		// setDefaultReachabilityMode, so only an explicit unknown mode throws here.
		if (!isAvailableReachabilityMode(mode)) {
			throw new IllegalArgumentException(
				"Unknown reachability mode \"" + mode  + "\""
			);
		}

		// Reached only with non-null arguments and an available mode, so overrides need not repeat
		// these checks.
		return isPointReachableImpl(
			point, direction, frame, state, mode
		);
	}



	/**
	 * Implements a reachability check, using the given mode.
	 * The default implementation always returns false.
	 * Subclasses that implement real algorithms should override
	 * and improve upon this method.
	 */
	protected boolean isPointReachableImpl (
		Point3d     point,
		Vector3d    direction,
		DefFrame       frame,
		JMissionState  state,
		String      mode
	) {
		// With the inherited getAvailableReachabilityModes no mode is available, so this is never
		// reached unless a subclass lists modes.
		return false;
	}



	/**
	 * Same as <code>{@link #isPointReachable(Point3d, Vector3d,
	 * DefFrame, JMissionState, String) isPointReachable(point,
	 * direction, frame, state, null)}</code>.
	 */
	public boolean isPointReachable (
		Point3d     point,
		Vector3d    direction,
		DefFrame       frame,
		JMissionState  state
	) {
		return isPointReachable(point, direction, frame, state, null);
	}



	/**
	 * Same as <code>{@link #isPointReachable(Point3d, Vector3d, DefFrame,
	 * JMissionState, String) isPointReachable(point, direction, frame, null,
	 * mode)}</code>.
	 */
	public boolean isPointReachable (
		Point3d     point,
		Vector3d    direction,
		DefFrame       frame,
		String      mode
	) {
		return isPointReachable(point, direction, frame, null, mode);
	}



	/**
	 * Same as <code>{@link #isPointReachable(Point3d, Vector3d, DefFrame,
	 * JMissionState, String) isPointReachable(point, direction, frame, null,
	 * null)}</code>.
	 */
	public boolean isPointReachable (
		Point3d     point,
		Vector3d    direction,
		DefFrame       frame
	) {
		return isPointReachable(point, direction, frame, null, null);
	}



	/**
	 * Zero length, so this shared instance has no elements any caller could change.
	 */
	public static final String[] NO_REACHABILITY_MODES = new String[0];


	
	/**
	 * Gets the available reachability modes.
	 * This method must be overridden by subclasses that want client
	 * applications to be able to choose different modes.  The implementation
	 * of {@link #setDefaultReachabilityMode(String)} checks membership
	 * in values returned by this method.  The default implementation
	 * returns a statically allocated array of length zero {@link
	 * #NO_REACHABILITY_MODES}.  This array should not be modified.
	 * @return the available reachability modes in an array.
	 */
	public String[] getAvailableReachabilityModes() {
		// With this default, isAvailableReachabilityMode is false for every mode, so null is the
		// only default that can be set.
		return NO_REACHABILITY_MODES;
	}
	
	
	
	/**
	 * Sets the default reachability mode.  Listeners are notified only
	 * if the value changes.
	 * <br>
	 * Note that the event is also fired when a non-<code>null</code> mode
	 * is set by the constructor.
	 * @param defaultReachabilityMode the default reachability mode.
	 * @throws IllegalArgumentException if <code>defaultReachabilityMode</code>
	 *     is neither <code>null</code> nor <code>equal</code> to one of the
	 *     values returned by {@link #getAvailableReachabilityModes()}.
	 */
	public void setDefaultReachabilityMode(String defaultReachabilityMode) {
		// Null is always accepted and clears the default.
		if (defaultReachabilityMode != null &&! isAvailableReachabilityMode(defaultReachabilityMode)) {
			throw new IllegalArgumentException(
				"Unknown reachability mode \"" + defaultReachabilityMode + "\""
			);
		}
		// Unchanged values fire no event; two equal strings count as unchanged even when they are
		// different objects.
		if (defaultReachabilityMode == null && this.defaultReachabilityMode == null ||
			this.defaultReachabilityMode != null && this.defaultReachabilityMode.equals(defaultReachabilityMode))
		{
			return;
		}
		// Assigned before firing so listeners calling getDefaultReachabilityMode see the new
		// value.
		this.defaultReachabilityMode = defaultReachabilityMode;
		fireDefaultReachabilityModeChanged();
	}



	/**
	 * Fires an event to all default reachability mode listeners.
	 */
	protected void fireDefaultReachabilityModeChanged() {
		// The cast holds only while every entry in this protected list is a
		// DefaultReachabilityModeListener. An exception from one listener stops delivery to the
		// rest.
		EventListener[] listenerList = defaultReachabilityModeListeners.getListenerList();
		for (int i = 0; i < listenerList.length; ++i) {
			((DefaultReachabilityModeListener) listenerList[i]).
				defaultReachabilityModeChanged(defaultReachabilityMode);
		}
	}

	

	/**
	 * Indicates if a reachability mode is available.  The implementation
	 * uses {@link #getAvailableReachabilityModes()}.
	 * @param reachabilityMode the reachability mode.
	 * @return <code>true</code> if the specified mode is available; else
	 *     <code>false</code>.
	 */
	public boolean isAvailableReachabilityMode (String reachabilityMode) {
		// Membership uses equals, so a null mode is false unless the returned array holds null.
		return Arrays.asList(getAvailableReachabilityModes()).contains(reachabilityMode);
	}
	
	

	/**
	 * Gets the default reachability mode.
	 * If the result is not <code>null</code> then it is assumed to be one of
	 * the values returned by {@link #getAvailableReachabilityModes()}.
	 * @return the default reachability mode or
	 *     <code>null</code> if no default mode is set.
	 */
	public String getDefaultReachabilityMode () {
		return defaultReachabilityMode;
	}
	

	// ****************************************************
	// ******************* FIELDS *************************
	// ****************************************************
	
	
	/**
	 * The current default reachability mode;
	 */
	protected String defaultReachabilityMode = null;
	
	
	/**
	 * A list of <code>DefaultReachabilityModeListener</code>.
	 */
    protected EventListenerList defaultReachabilityModeListeners = new EventListenerList();
	

}
