/*
 * Declares the callback that ReachabilityChecker invokes with the new default mode, which may be
 * null, whenever that mode changes value.
 */
package wits.core.common.kinematics;

import java.util.EventListener;

/**
 * Also called during a checker's construction when the constructor sets a non-null mode.
 */
public interface DefaultReachabilityModeListener extends EventListener {
	

	// ****************************************************
	// ********************* PUBLIC ***********************
	// ****************************************************


	void defaultReachabilityModeChanged (
		String defaultReachabilityMode
	);
	
	
}
