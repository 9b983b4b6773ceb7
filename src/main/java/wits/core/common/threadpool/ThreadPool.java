package wits.core.common.threadpool;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import wits.core.common.debug.Trace;

/**
 * Implements a simple thread pool.
 */
public class ThreadPool implements ThreadPoolTaskListener {
    /** CVS identification string. */
    private static final String cvsid = "$Id: ThreadPool.java,v 1.23 2003/11/22 21:41:59 vona Exp $";

    /** The default priority for the threads in the pool. */
    public static final int DEFAULT_THREAD_PRIORITY = Thread.NORM_PRIORITY;
    
    /** The default number of threads in the pool. */
    public static final int DEFAULT_NUM_THREADS = 8;
    
    public ThreadPool() {
        this(DEFAULT_NUM_THREADS);
    }
    

    public ThreadPool(String name) {
        this(name, DEFAULT_NUM_THREADS);
    }
    

    public ThreadPool(int numThreads) {
        this("ThreadPool " + nextNameCount(), numThreads);
    }
    
    
    /**
     * Returns the next value of the shared name counter.
     */
    private static synchronized int nextNameCount() {
        return nameCount++;
    }
    
    
    public ThreadPool(String name, int numThreads) {
        this(name, DEFAULT_THREAD_PRIORITY, numThreads);
    }
    
    
    /**
     * Creates a ThreadPool of the given size and starts its threads.
     * 
     * @param name name for ThreadPool threads
     * @param threadPriority priority of the worker threads
     * @param numThreads number of threads in the ThreadPool
     */
    public ThreadPool(String name, int threadPriority, int numThreads) {
        this(name, threadPriority, numThreads, true);
    }
    
    
    /**
     * With engageNow false, no threads start and the worker array stays unset until engage().
     */
    public ThreadPool(String name, int threadPriority, int numThreads, boolean engageNow) {
        if (name == null)
            throw new IllegalArgumentException("null name");
        if (threadPriority < Thread.MIN_PRIORITY || threadPriority > Thread.MAX_PRIORITY)
            throw new IllegalArgumentException("Invalid threadPriority.");
        if (numThreads < 1)
            throw new IllegalArgumentException("Must have at least 1 thread.");
        
        this.name = name;
        this.numThreads = numThreads;
        this.threadPriority = threadPriority;
        
        if (engageNow)
            engage();
    }
    
    
    /**
     * Adds a task to the task queue.
     * 
     * @param task the task
     */
    public void addTask(ThreadPoolTask task) {
        // Lock order is taskQueue, then the task. cancel() and acquireNextTask() use the same
        // order. A destroyed pool only warns; the task is still queued.
        synchronized(taskQueue) {
            if (isDestroyed())
                Trace.warning(this + " already destroyed, cannot add new task");
            
            synchronized(task) {
                if (task.state != ThreadPoolTask.READY)
                    throw new IllegalArgumentException("task state is not READY");
                
                // Registering the pool lets it count RUNNING, FINISHED and cancel events. The
                // worker removes all listeners when the task ends.
                task.addListener(this);
                taskQueue.add(task);
                task.threadPool = this;
                task.state = ThreadPoolTask.QUEUED;
                task.notifyAll();
            }
            
            taskQueue.notifyAll();
        }
    }
    
    
    /**
     * Cancels all tasks that are still waiting in the queue.  Running tasks
     * are not affected.
     */
    public void cancelAllQueuedTasks() {
        synchronized(taskQueue) {
            if (isDestroyed())
                Trace.warning(this + " already destroyed, cannot cancel all queued tasks");
            
            // Each cancel(false) on a queued task removes it from the queue, so this loop ends
            // once the queue is empty. Cancelling a queued task never waits, so
            // InterruptedException is not expected.
            while (taskQueue.size() > 0) {
                try {
                    ((ThreadPoolTask)taskQueue.get(0)).cancel(false);
                } catch (InterruptedException e) {
                    Trace.assertTrue(false);
                }
            }
        }
    }
    
    
    /**
     * Cancels all tasks, queued and running.  Specifying true will wait until all
     * tasks are finished.  Note that you should not attempt to wait for running tasks
     * to finish if any of the running tasks are daemon tasks.
     * 
     * @param waitForFinished specify true to wait for all tasks to finish, false to
     *     simply fire the cancel signal
     */
    public void cancelAllTasks(boolean waitForFinished) throws InterruptedException {
        synchronized(taskQueue) {
            if (isDestroyed() && !destroyInProgress)
                Trace.warning(this + " already destroyed, cannot cancel all tasks");
            
            cancelAllQueuedTasks();
            // cancel all threads in the thread pool
            for (int i = 0; i < thread.length; ++i) {
                // The worker writes its task field without holding taskQueue. Reading it once
                // avoids locking a null, and the re-check inside the lock skips a task the worker
                // has meanwhile cleared.
                ThreadPoolTask myTask = thread[i] == null ? null : thread[i].task; // minimizes risk of task going null
                if (myTask != null) {
                    synchronized(myTask) {
                        if (thread[i].task != null) {
                            thread[i].task.cancel(waitForFinished);
                        }
                    }
                }
            }
        }
    }
    
    
    /**
     * Waits for the queue to become empty by any means.  Does not guarantee that
     * all threads are idle.
     */
    public void waitForQueueToDrain() throws InterruptedException {
        synchronized(taskQueue) {
            if (isDestroyed() && !destroyInProgress)
                Trace.warning(this + " already destroyed, cannot wait for queue to drain");
            
            while (taskQueue.size() > 0) {
                taskQueue.wait();
            }
        }
    }
    
    
    /**
     * Waits until all tasks in the thread pool are finished.
     */
    public void waitForAllTasksToFinish() throws InterruptedException {
        // Not under taskQueue: a running task that queues another one must get the lock to finish.
        if (isDestroyed() && !destroyInProgress)
            Trace.warning(this + " already destroyed, cannot wait for all tasks to finish");
        
        waitForQueueToDrain();
        
        // wait for states to go FINISHED on all of the threads
        for (int i = 0; i < thread.length; ++i) {
            if (thread[i] != null && thread[i].task != null) {
                ThreadPoolTask myTask = thread[i].task; // minimizes risk of task going null
                if (myTask != null) {
                    synchronized(myTask) {
                        if (thread[i].task != null) {
                            thread[i].task.waitForState(ThreadPoolTask.FINISHED);
                        }
                    }
                }
            }
        }
    }

	
	/**
	 * Permanently disengages and destroys the thread pool.  Waits for queued
	 * and running tasks to finish, then stops the worker threads.
	 */
	public synchronized void destroy() throws InterruptedException {
		if (isDestroyed()) {
			throw new IllegalStateException("Already destroyed");
		}
		
		// suppresses the "already destroyed" warnings while disengaging
		destroyInProgress = true;
		
		// Waits for queued and running tasks, then stops the workers.
		disengage(false, true);
		synchronized(taskQueue) {
			// destroyed is set under the queue lock so acquireNextTask() sees it together with the
			// queue state.
			destroyed = true;
		}
		
		destroyInProgress = false;
		
		if (taskQueue.size() > 0)
			Trace.warning("task queue size is " + taskQueue.size());
	}
	
	
	/**
	 * Returns a formatted string summarizing the state of the worker threads.
	 * 
	 * @return such as "10 threads; 4 idle"
	 */
	public String getThreadStateSummary() {
		// For example, 8 threads with 3 running tasks gives "8 threads; 5 idle".
		return isDestroyed() 
			? "destroyed"
			: getNumThreads() + " threads; " + (getNumThreads() - getNumRunningTasks()) + " idle";
	}

	/**
	 * Returns a formatted string summarizing the progress of tasks.
	 * 
	 * @return in the form such as "8 queued; 2 running; 397 finished; 0 cancelled; 0 exceptions"
	 */
	public String getTaskStateSummary() {
		return (isDestroyed() ? "(destroyed) " : "")
			+ getNumQueuedTasks() + " queued; "
			+ getNumRunningTasks() + " running; "
			+ getNumFinishedTasks() + " finished; "
			+ getNumCancelledTasks() + " cancelled; "
			+ getNumTaskExceptions() + " exceptions";
	}

	
	/**
	 * Called when a task's state changes.  Increments the number of running or
	 * finished tasks.
	 */
	public void taskStateChanged(ThreadPoolTask task) {
		// A task cancelled while QUEUED goes to FINISHED without ever being RUNNING, so it was
		// never counted as running and is not decremented.
		synchronized(counterLock) {
		switch (task.getState()) {
			case ThreadPoolTask.RUNNING:
				++numRunningTasks;
				break;
			case ThreadPoolTask.FINISHED:
				if (task.getCancelledFrom() != ThreadPoolTask.QUEUED)
					--numRunningTasks;
				++numFinishedTasks;
				break;
			default:
				break;
		}
		}
	}
	
	
	/**
	 * Called when an exception occurs in a task.  Increments the number of task
	 * exceptions.  If there are no other listeners registered on the task, reports
	 * the exception as an error through Trace.
	 */
	public void taskExceptionOccurred(ThreadPoolTask task, Exception e) {
		synchronized(counterLock) {
			++numTaskExceptions;
		}
		// addTask() registers the pool itself, so a count of 1 means nobody else is listening.
		if (task.getListenerCount() == 1) //  (1 is the ThreadPool itself)
			Trace.error(e, "An exception occured in a task and there are no external listeners registered to handle it.");
	}


	/**
	 * Called when a task is cancelled, whether before or during the task.
	 * 
	 * @param task the task that was cancelled
	 */
	public void taskCancelled(ThreadPoolTask task) {
		synchronized(counterLock) {
			++numTaskCancelled;
		}
	}
	
	
	/**
	 * Called internally by worker threads to acquire tasks off of the task queue.
	 * 
	 * This is only called by ThreadPoolThread worker threads.  It does not return
	 * until a task has become available on the queue while the pool is engaged.
	 *  
	 * @throws InterruptedException if the calling thread is interrupted or the
	 *         ThreadPool has been destroyed
	 */
	void acquireNextTask(ThreadPoolThread thread) throws InterruptedException {
		synchronized(taskQueue) {
			// Setting our own interrupt flag makes either the wait() below or the
			// Thread.interrupted() check after the loop throw, so a worker of a destroyed pool
			// never takes a task.
			if (isDestroyed())
				Thread.currentThread().interrupt();
			// Workers also block while disengaged, so queued tasks stay queued until the next
			// engage(). The loop re-tests after every wakeup.
			while (taskQueue.size() == 0 || !engaged) {
				taskQueue.wait();
			}
			if (Thread.interrupted())
				throw new InterruptedException();
			thread.task = (ThreadPoolTask)taskQueue.remove(0);
			// Taking a task may empty the queue, so waitForQueueToDrain() callers are woken.
			taskQueue.notifyAll();
		}
	}


	/**
	 * Starts all of the threads in the worker thread pool.
	 */
	public synchronized void engage() {
		
		// Calling engage() again while engaged is a no-op.
		if (engaged)
			return;
		engaged = true;

		Trace.assertTrue(threadGroup == null);
		// Workers are placed under the main thread group rather than the caller's group.
		// disengage() uses this group's activeCount() to tell when they have ended.
		threadGroup = new ThreadGroup(getMainThreadGroup(), name);
		
		thread = new ThreadPoolThread[numThreads];
		for (int i = 0; i < numThreads; ++i) {
			Trace.assertTrue(thread[i] == null);
			thread[i] = new ThreadPoolThread(this, threadGroup, name + ": worker thread " + i);
			thread[i].setPriority(threadPriority);
			thread[i].start();
		}
		
		synchronized (taskQueue) {
			// Wakes any worker that saw engaged as false.
			taskQueue.notifyAll(); // wake up waiting threads	
		}	
	}
	
	
	/**
	 * Returns the thread group named "main" directly below the root thread group,
	 * found by walking up from the current thread's thread group to the root.
	 * If no such group is found, this method prints a warning and returns the root.
	 * 
	 * @return the main thread group
	 */
	public static synchronized ThreadGroup getMainThreadGroup() {
		if (mainThreadGroup == null) {
			ThreadGroup root;
			ThreadGroup current;
			
			/*
			 * Walk up from the current thread's ThreadGroup to the root.
			 */
			for (current = Thread.currentThread().getThreadGroup();
					current.getParent() != null;
					current = current.getParent());
			root = current;
			
			/*
			 * Find the "main" ThreadGroup among the root's subgroups.
			 */
			ThreadGroup children[] = new ThreadGroup[current.activeGroupCount()];
			// enumerate(ThreadGroup[]) also lists nested subgroups, and activeGroupCount() is only
			// an estimate. Unfilled slots stay null, hence the null check below.
			current.enumerate(children);
			
			for (int i = 0; i < children.length; ++i) {
				if (children[i] != null && "main".equals(children[i].getName())) {
					mainThreadGroup = children[i];
					break;
				}
			}
			
			if (mainThreadGroup == null) {
                Trace.warning("\"main\" ThreadGroup not found, using root");
				// The result, including this fallback, is cached in a static field and shared by
				// every pool.
				mainThreadGroup = root;
			}
		}
		
		return mainThreadGroup;
	}
	
	
	/** Holds the "main" thread group. */
	private static ThreadGroup mainThreadGroup = null;


	/**
	 * Disengages the thread pool and stops its worker threads.  If cancelTasks is
	 * true, all queued and running tasks are cancelled first, waiting for them if
	 * waitForTasks is true.  Otherwise, if waitForTasks is true, waits for all tasks
	 * to finish first.  If both are false, queued tasks stay in the queue and will be
	 * executed upon the next engage().
	 */
	public synchronized void disengage(boolean cancelTasks, boolean waitForTasks) throws InterruptedException {

		// A pool that was never engaged has no group or workers to stop.
		if (engaged == false)
			return;
		
		synchronized(taskQueue) {
	        if (cancelTasks)
	        	cancelAllTasks(waitForTasks);
	        else if (waitForTasks)
	            waitForAllTasksToFinish();
            
			// Cleared only after the requested cancel or wait, and under the queue lock, so
			// workers block in acquireNextTask() afterwards.
			engaged = false;
		}
		if (taskQueue.size() > 0)
			Trace.warning("task queue size is " + taskQueue.size());
		
		// wait for worker threads to finish
		for (int i = 0; true; ++i) {
			// Ends once the group has no live threads. From round 101 on, about a second of 10 ms
			// sleeps, it also ends when no worker still reports running. Each round interrupts
			// every worker, including one still inside a task, so those blocked in
			// acquireNextTask() exit.
			if (threadGroup.activeCount() <= 0)
				break;
			
			Thread.currentThread().sleep(10); // just to give the threads time to cleanup after interrupt()
			
			/*
			 * After 100 rounds, stop waiting once none of the worker threads
			 * reports itself as running.
			 */
			if (i > 100) {
				int count = 0;
				for (int j = 0; j < this.thread.length; ++j) {
					if (this.thread[j].isRunning())
						++count;
				}
				if (count == 0)
					break;
			}
			for (int j = 0; j < this.thread.length; ++j) {
				this.thread[j].interrupt();	// unblock so they can end
			}
		}
		
		/*
		 * Get rid of the ThreadGroup.  It throws an IllegalThreadStateException
		 * if there are still threads in the thread group, so retry a few times,
		 * interrupting the worker threads in between.
		 */
		for (int i = 0; i < 10; ++i) {
			// ThreadGroup.destroy() throws IllegalThreadStateException while threads remain. Up to
			// 10 attempts are made 10 ms apart, and the last failure is logged as an error. The
			// group reference is dropped either way.
			try {
				threadGroup.destroy();
			} catch (IllegalThreadStateException e) {
				if (i < 9)
					Trace.warning(e, "error destroying ThreadPool");
				else
					Trace.error(e, "error destroying ThreadPool");
				// wait for threads to finish closing
				for (int j = 0; j < this.thread.length; ++j) {
					this.thread[j].interrupt();	// unblock so they finish or else we'll never unlock
				}
				Thread.currentThread().sleep(10); // just to give the threads time to cleanup after interrupt()
				continue;
			}
			break; // success
		}
		
		// clear thread list
		for (int i = 0; i < thread.length; ++i)
			thread[i] = null;
		
		threadGroup = null;
	}
	
	
	public boolean isEngaged() {
		return engaged;
	}
	
	
	/**
	 * A worker of another pool is also a ThreadPoolThread, so the identity scan decides.
	 */
	public boolean inThreadPoolThread() {
		Thread currentThread = Thread.currentThread();
		
		if (currentThread instanceof ThreadPoolThread == false) {
			return false;
		}
		
		for (int i = 0; i < thread.length; i++) {
			if (thread[i] == currentThread) {
				return true;
			}
		}
		
		return false;
	}


	/**
	 * Returns whether the thread pool has been destroyed.
	 * 
	 * @return whether this ThreadPool is permanently destroyed
	 */
	public boolean isDestroyed() {
		return destroyed;
	}
	
	
	/**
	 * Returns a symbolic name for this thread pool.
	 * 
	 * @return the name of the pool
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * Returns the number of waiting tasks.
	 * 
	 * @return the number of queued tasks
	 */
	public int getNumQueuedTasks() {
		return taskQueue.size();
	}
	
	
	/**
	 * Returns the number of running tasks.
	 * 
	 * @return the number of running tasks
	 */
	public int getNumRunningTasks() {
		return numRunningTasks;
	}
	
	
	/**
	 * Returns the number of finished tasks.
	 * 
	 * @return If an exception occurs, it is still counted as a finished task.
	 */
	public int getNumFinishedTasks() {
		return numFinishedTasks;
	}
	
	
	/**
	 * Returns the number of cancelled tasks.
	 * 
	 * @return number of tasks cancelled
	 */
	public int getNumCancelledTasks() {
		return numTaskCancelled;
	}
	
	
	/**
	 * Returns the number of exceptions that tasks have thrown.
	 * 
	 * @return number of tasks that threw exceptions
	 */
	public int getNumTaskExceptions() {
		return numTaskExceptions;
	}
	

	/**
	 * Returns the number of threads in the pool.
	 * 
	 * @return the number of worker threads
	 */
	public int getNumThreads() {
		return numThreads;
	}
	
	
	/**
	 * Returns the thread pool in a friendly form.
	 * 
	 * @return the name
	 */
	public String toString() {
		return "ThreadPool \"" + getName() + "\"";
	}
	
	
	/** Count used to assign anonymous names to ThreadPools. */
	protected static int nameCount = 0;

	/** The ThreadGroup for the worker threads in this ThreadPool. */
	protected ThreadGroup threadGroup;
	
	/** Set of worker threads. */ 
	protected ThreadPoolThread thread[];
	
	/** List of waiting tasks */
	List taskQueue = Collections.synchronizedList(new LinkedList());
	
	/** Guards the task counters. */
	private final Object counterLock = new Object();
	
	/** Number of tasks currently running. */
	protected int numRunningTasks = 0;
	/** Number of tasks that have finished. */
	protected int numFinishedTasks = 0;
	/** Number of tasks exceptions that have built up. */
	protected int numTaskExceptions = 0;
	/** Number of tasks that have been cancelled. */
	protected int numTaskCancelled = 0;

    /** Whether the thread pool is destroyed, permanently stopped. */
	protected boolean destroyed = false;
    /** Whether the worker threads have been started and are taking tasks. */
	protected boolean engaged = false;
	
	/** Name of the thread pool; also serves as the ThreadGroup's name. */
	protected String name;
	/** Number of threads in the thread pool. */
	protected int numThreads;
	/** Priority of the contained ThreadPool's worker threads. */
	protected int threadPriority;
	
	/** Internal flag used to keep us from warning when destroying. */
	protected boolean destroyInProgress = false;
}
