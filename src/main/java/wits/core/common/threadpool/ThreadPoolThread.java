package wits.core.common.threadpool;

import java.nio.channels.ClosedByInterruptException;

import wits.core.common.debug.Trace;

/**
 * Used to implement the worker threads in ThreadPool.
 */
public class ThreadPoolThread extends Thread {
	/** CVS identification string. */
	private static final String cvsid = "$Id: ThreadPoolThread.java,v 1.14 2003/11/08 00:07:47 vona Exp $";
	
	ThreadPoolThread(ThreadPool pool, ThreadGroup group, String name) {
		super(group, name);
		// Daemon workers do not keep the JVM alive.
		setDaemon(true);
		threadPool = pool;
	}
	
	/**
	 * Overrides {@link Thread#run()}.
	 */
	public void run() {
		boolean cancelled = false;
		running = true;
		
		for (;;) {
			try {
				threadPool.acquireNextTask(this);
			} catch (InterruptedException e) {
				// running is cleared under the queue lock; disengage() reads it to decide when to
				// stop waiting.
				synchronized (threadPool.taskQueue) { // so acquireNextTask can be woken up
                    threadPool.taskQueue.notifyAll();
					running = false;
				}
				return; // shut down
			}
			
            /*
             * Start the task if it is still QUEUED, else just recycle.
             * It is possible that the task was cancelled between the last time we ran
             * and when we acquired it.
             */
			synchronized(task) {
				// cancel() can mark the task FINISHED after acquireNextTask() removed it but
				// before this lock is taken. Such a task is skipped without running or firing
				// events.
				if (task.state != ThreadPoolTask.QUEUED) {
					Trace.assertTrue(task.state == ThreadPoolTask.FINISHED);
					
					task.removeAllListeners();
					task.threadPool = null;
					task.servicingThread = null;
					task = null;
					continue;
				}
                task.servicingThread = this;
				task.state = ThreadPoolTask.RUNNING;
				task.notifyAll();
			}
			
			// Fired outside the task lock; the pool counts the task as running here.
			task.fireStateChanged();
			
			try {
				task.run();
			} catch (Exception e) {
				// an interruption caused by a pending cancel is not reported as an exception
				if (task.isInterruptOnCancel() && task.isCancelPending() &&
						(e instanceof InterruptedException || e instanceof ClosedByInterruptException)) {
					// just let it go out
				} else {
				 	task.fireExceptionOccurred(e);
				}
			}
			
			// Clearing the flag keeps a cancel interrupt from ending this worker at the next
			// acquireNextTask().
			synchronized(task) {
                // deliberately ignore interruption
				Thread.interrupted();
				
				// remember if cancelled so we can tell when set to zero that it was cancelled
				if (task.isCancelPending())
					cancelled = true;
				
				// FINISHED is set before the events fire, so the pool's FINISHED handler
				// decrements the running count.
				task.state = ThreadPoolTask.FINISHED;
				task.notifyAll();
				task.threadPool = null;
				task.servicingThread = null;
			}
			
			if (cancelled) {
				task.fireCancelled();
				cancelled = false;
			}
			
			task.fireStateChanged();
			
			// Dropping all listeners, the pool included, lets a recycled task be added again
			// without a duplicate registration.
			task.removeAllListeners();
			task = null;
		}
	}


	/**
	 * Indicates whether this thread is still running.
	 * 
	 * @return whether the thread is still running
	 */
	public boolean isRunning() {
		return running;
	}


	private ThreadPool threadPool;
	
	ThreadPoolTask task = null;

	private boolean running = false;
}
