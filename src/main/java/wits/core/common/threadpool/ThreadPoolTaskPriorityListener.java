package wits.core.common.threadpool;

/**
 * Extension of ThreadPoolTaskListener that indicates an intent to be notified
 * of events before other, non-prioritized listeners.
 */
public interface ThreadPoolTaskPriorityListener extends ThreadPoolTaskListener {
	
	/*
	 * Nothing to implement, just indicates intention for priority of handling.
	 */
	
}
