package wits.core.common.threadpool;

import java.util.EventListener;

/**
 * Defines a listener to listen for changes to a ThreadPoolTask instance.
 */
public interface ThreadPoolTaskListener extends EventListener {
    
    
    /**
     * Called when the state of the task changes.
     * 
     * @param task the task that changed
     */
    public void taskStateChanged(ThreadPoolTask task);


	/**
	 * Called when an exception occurs in the execution of the task.
	 * 
	 * @param task the task in which the exception occurred
	 * @param e the exception that was thrown
	 */
	public void taskExceptionOccurred(ThreadPoolTask task, Exception e);
	
	
	/**
	 * Called when the task has been cancelled.
	 * 
	 * @param task the task that was cancelled
	 */
	public void taskCancelled(ThreadPoolTask task);
}
