package wits.core.common.threadpool;

import javax.swing.event.EventListenerList;

import wits.core.common.debug.Trace;

/**
 * Implements a task to be handled by a ThreadPool.
 */
public abstract class ThreadPoolTask {
	/** CVS identification string. */
	private static final String cvsid = "$Id: ThreadPoolTask.java,v 1.14 2003/11/06 23:39:55 vona Exp $";

	/** The default for whether to interrupt on cancel. */
	public static final boolean DEFAULT_INTERRUPT_ON_CANCEL = true;
	
	/** Indicates a state of neither {@link #QUEUED} nor {@link #RUNNING} nor {@link #FINISHED}. */
	public static final int READY = 0;
	/** Indicates a state of being queued on a ThreadPool that has not yet been handed to a worker thread. */
	public static final int QUEUED = 1;
	/** Indicates a state that is neither {@link #READY} nor {@link #QUEUED} nor {@link #FINISHED}. */
	public static final int RUNNING = 2;
	/** Indicates a state of being done with {@link #run} being called, or having been cancelled before running. */ 
	public static final int FINISHED = 3;
	/** Used internally to indicate no states. */
	public static final int NONE = 4;
	/** Conveys the same meaning as its counterpart constant, but as a String. */
	public static final String STATE_NAME[] = new String[] {"Ready", "Queued", "Running", "Finished"};

	/** Current state of the task's execution. */
	int state = READY;
	/**
	 * The ThreadPool to which this task is assigned.  Set by ThreadPool when
	 * queuing.  Unset when the task finishes.
	 */
	ThreadPool threadPool = null;
    /** The ThreadPoolThread which is servicing this instance. */
    ThreadPoolThread servicingThread = null;
	/** The {@link ThreadPoolTaskListener}s registered on this task. */
	private EventListenerList listeners = new EventListenerList();
	/** The state from which a cancel request was made. */
	private int cancelledFrom = NONE;
	
	/** Whether to interrupt the ThreadPoolTask instance when a cancel operation is called. */
	private final boolean interruptOnCancel;
	
	/** Cached listener type under which listeners are registered. */
	static Class listenerClass;
	
	
	public ThreadPoolTask() {
		this(true);
	}
	
	
	/**
	 * Creates a new <code>ThreadPoolTask</code> with the specified interrupt-on-cancel behavior.
	 * 
	 * @param interruptOnCancel whether to interrupt on cancel
	 */
	public ThreadPoolTask(boolean interruptOnCancel) {
		this.interruptOnCancel = interruptOnCancel;
	}

    
    /**
     * The method which does the work.
     * 
     * @throws Exception
     */
    abstract public void run() throws Exception;
    
	
	/**
	 * Returns whether the task is ready to be queued.
	 * 
	 * @return whether or not the task is in the ready state
	 */
	public boolean isReady() {
		return state == READY;
	}
	
	
	/**
	 * Returns whether the task has been queued.
	 * 
	 * @return whether or not the task is in the queued
	 */
	public boolean isQueued() {
		return state == QUEUED;
	}
	
	
	/**
	 * Returns whether the task is currently running.
	 * 
	 * @return whether or not the task is being executed
	 */
	public boolean isRunning() {
		return state == RUNNING;
	}
	
	
	/**
	 * Returns whether the task has been finished.
	 * 
	 * @return whether or not the task is finished
	 */
	public boolean isFinished() {
		return state == FINISHED;
	}
	
	
	/**
	 * Waits for the given state to be reached.  Will not return until the state is
	 * reached unless an exception is thrown.
	 * 
	 * @param targetState the state to wait for
	 */
	public void waitForState(int targetState) throws InterruptedException {
		// NONE (4) is rejected. The unlocked check is a fast path, and the loop re-checks under
		// the lock. Every state change calls notifyAll() on the task. Waiting for an earlier
		// state, such as QUEUED on a FINISHED task, returns only if the task is recycled and
		// queued again.
		if (targetState < READY || targetState > FINISHED)
			throw new IllegalArgumentException("Unknown state");
		
		if (state == targetState)
			return;
		
		synchronized (this) {
			while (state != targetState) {
				wait();
			}
		}
	}
	
	
	/**
	 * Allows an outside, non-ThreadPool entity to recycle a task to a READY state.
	 * This allows a task to be reused.
	 */
	public void recycle() {
		boolean stateChanged = false;
		
		// A READY task is left alone and fires nothing. QUEUED and RUNNING throw. Reset
		// cancelledFrom so isCancelPending() is false for the reused task.
		if (state == READY)
			return;
		
		synchronized(this) {
			if (state == QUEUED || state == RUNNING)
				throw new IllegalStateException("Current state is not READY or FINISHED.");
			
			cancelledFrom = NONE;
			
			state = READY;
			stateChanged = true;
			notifyAll();
		}
		
		if (stateChanged)
			fireStateChanged();	
	}
	
	
	/**
	 * Cancels the task.
	 * 
	 * @param waitUntilFinished whether or not to wait for FINISHED state
	 */
	public void cancel(boolean waitUntilFinished) throws InterruptedException {

		// Cancellation runs in three phases: READY, QUEUED, then RUNNING. Each phase re-checks
		// state under the lock, because state can advance between them. Listeners are fired
		// outside the task lock.
		boolean cancelled = false;
		boolean stateChange = false;
		ThreadPool poolWeAreQueuedOn;
		
		if (state == FINISHED)
			return;
		synchronized (this) {
			// A READY task becomes FINISHED without being queued, and addTask() rejects it until
			// recycle().
			if (state == READY) {
				cancelledFrom = READY;
				cancelled = true;
				state = FINISHED;
				stateChange = true;
				notifyAll();
			}
		}

		if (cancelled) {
			fireCancelled();
			cancelled = false;
		}
		if (stateChange) {
			fireStateChanged();
			stateChange = false;
		}
		
		// The pool is copied to a local because the worker clears threadPool. Taking taskQueue
		// before the task, as addTask() and acquireNextTask() do, keeps a worker from taking the
		// task between the check and the removal.
		if (state == QUEUED && (poolWeAreQueuedOn = threadPool) != null) {
			synchronized(poolWeAreQueuedOn.taskQueue) {
				synchronized(this) {
					if (state == QUEUED) {
						cancelledFrom = QUEUED;
						cancelled = true;
						state = FINISHED;
						stateChange = true;
						notifyAll();

						// Removing the task wakes waitForQueueToDrain() callers. A worker that
						// already removed it finds it FINISHED and skips it.
						poolWeAreQueuedOn.taskQueue.remove(this);
						poolWeAreQueuedOn.taskQueue.notifyAll();
					}
				}
			}
			
			if (cancelled) {
				fireCancelled();
				cancelled = false;
			}
			if (stateChange) {
				fireStateChanged();
				stateChange = false;
			}
		}
		
		
        // if it's running, interrupt the thread and wait for the state of the task to change
        
		// must lock the task so it can't become finished while we are in the middle of canceling
		synchronized(this) {
			// A running task is not marked FINISHED here. Only cancelledFrom is set; the worker
			// sets FINISHED after run() returns and then fires taskCancelled. Without
			// interruptOnCancel, the task must poll isCancelPending() itself. waitForState()
			// releases this lock while waiting, so the worker can finish.
			if (state == RUNNING) {
				Trace.assertTrue(servicingThread != null);
				
				cancelledFrom = RUNNING;
				if (interruptOnCancel) {
					servicingThread.interrupt();
				}
				if (waitUntilFinished)
					waitForState(FINISHED);
			}			
		}
	}
	
	
    /**
     * Cancels the task iff it's currently queued.
     * 
     * @return whether the task was cancelled
     */
    public boolean cancelIffQueued() {
        // Cancelling a queued task never waits, so InterruptedException is not expected.
        // The pool's queue lock is taken before the task lock, in the same order as cancel().
        ThreadPool pool = threadPool;
        if (pool == null)
            return false;
        synchronized(pool.taskQueue) {
            synchronized(this) {
                if (state == QUEUED && threadPool == pool) {
                    try {
                        cancel(false);
                    } catch (InterruptedException e) {
                        Trace.assertTrue(false);
                    }
                    return true;
                } else {
                    return false;
                }
            }
        }
    }

	
	/**
	 * Returns the state of this task that was in effect at the time cancel()
	 * was called, provided that it has been called.  Can be examined to
	 * find out where the cancel request came from.
	 * 
	 * @return the state from which a cancel was requested, or NONE
	 */
	public int getCancelledFrom() {
		return cancelledFrom;
	}


    /**
     * Returns whether an unfinished cancel request has been made.  This will return
     * false initially and if cancel requests have been made to a finished task.
     * This is a mostly useless method because if you call it from your code, you
     * are probably not getting what you think from it.
     */
    public boolean isCancelPending() {
        return cancelledFrom != NONE && state != FINISHED;
    }
    
	
	/**
	 * Returns the name of a given state.
	 * 
	 * @param state the state for which to get a name
	 * @return a string form of the state
	 */
	public static String getStateName(int state) {
		if (state < READY || state > FINISHED)
			throw new IllegalArgumentException("Unknown state");
		
		// Indices match the state constants 0 to 3; NONE has no name.
		return STATE_NAME[state];
	}
	
	
	/**
	 * Adds a listener to be notified of the task's state changes.
	 * 
	 * @param listener the listener
	 */
	public void addListener(ThreadPoolTaskListener listener) {
		// The listener class is looaded by name once and cached in a static field shared by all
		// tasks.
		listeners.add( 
			listenerClass == null ?
				(listenerClass = classForName("wits.core.common.threadpool.ThreadPoolTaskListener")) :
				listenerClass,
			listener);
	}
	
	
	/**
	 * Removes a listener from those that are notified of the task's state changes.
	 * 
	 * @param listener the listener
	 */
	public void removeListener(ThreadPoolTaskListener listener) {
		listeners.remove( 
			listenerClass == null ?
				(listenerClass = classForName("wits.core.common.threadpool.ThreadPoolTaskListener")) :
				listenerClass,
			listener);
	}
	
	
	/**
	 * Removes all registered listeners for this task.  Used by the ThreadPoolThread
	 * worker threads to detach all listeners from a task after finishing.
	 */
	void removeAllListeners() {
		// Replaced rather than cleared, so a copy already taken by getListenerList() in a fire
		// method is unaffected.
		listeners = new EventListenerList();
	}


	/**
	 * Returns the number of listeners registered on the task.
	 * 
	 * @return the number of listeners
	 */
	public int getListenerCount() {
		return listeners.getListenerCount();
	}
	
	
	/**
	 * Calls all of the listeners to inform them that the state of the task
	 * has changed.
	 */
	void fireStateChanged() {
		Object[] l = listeners.getListenerList();
		// EventListenerList stores (class, listener) pairs, so listeners sit at odd indices and
		// are visited from last added to first. Priority listeners receive each event before all
		// others.
		for (int i = l.length - 2; i >= 0; i -= 2) {
			if (l[i+1] instanceof ThreadPoolTaskPriorityListener)
				((ThreadPoolTaskListener)l[i+1]).taskStateChanged(this);
		}
		for (int i = l.length - 2; i >= 0; i -= 2) {
			if (l[i+1] instanceof ThreadPoolTaskPriorityListener == false)
				((ThreadPoolTaskListener)l[i+1]).taskStateChanged(this);
		}
	}


	/**
	 * Calls all of the listeners to inform them that an exception has occurred
	 * in the execution of this task.  If the ThreadPool is the only registered
	 * listener, {@link ThreadPool#taskExceptionOccurred(ThreadPoolTask, Exception)}
	 * reports the exception as an error.
	 * 
	 * @param e the exception that the task throws
	 */
	void fireExceptionOccurred(Exception e) {
		Object[] l = listeners.getListenerList();
		for (int i = l.length - 2; i >= 0; i -= 2) {
			if (l[i+1] instanceof ThreadPoolTaskPriorityListener)
				((ThreadPoolTaskListener)l[i+1]).taskExceptionOccurred(this, e);
		}
		for (int i = l.length - 2; i >= 0; i -= 2) {
			if (l[i+1] instanceof ThreadPoolTaskPriorityListener == false)
				((ThreadPoolTaskListener)l[i+1]).taskExceptionOccurred(this, e);
		}
	}


	/**
	 * Calls all of the listeners to inform them that the task has been cancelled.
	 */
	void fireCancelled() {
		Object[] l = listeners.getListenerList();
		for (int i = l.length - 2; i >= 0; i -= 2) {
			if (l[i+1] instanceof ThreadPoolTaskPriorityListener)
				((ThreadPoolTaskListener)l[i+1]).taskCancelled(this);
		}
		for (int i = l.length - 2; i >= 0; i -= 2) {
			if (l[i+1] instanceof ThreadPoolTaskPriorityListener == false)
				((ThreadPoolTaskListener)l[i+1]).taskCancelled(this);
		}
	}


	/**
	 * Returns whether this <code>ThreadPoolTask</code> is configured to interrupt
	 * on cancel.
	 * 
     * @return whether this <code>ThreadPoolTask</code> is configured to interrupt
     * on cancel
	 */
	public boolean isInterruptOnCancel() {
		return interruptOnCancel;
	}
	
	
	/**
	 * Returns the current state of this task, one of READY, QUEUED, RUNNING,
	 * or FINISHED.
	 * 
	 * @return the current state of this task
	 */
	public int getState() {
		return state;
	}


	/**
	 * Loads a class by name, rethrowing a missing class as NoClassDefFoundError.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// A missing class surfaces as an Error, so callers need no checked exception.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
