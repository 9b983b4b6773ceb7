package wits.core.common.threadpool;

import wits.core.common.debug.Trace;

/**
 * Provides a thread pool that can be shared by reference counting.
 */
public class SharedThreadPool {
	/** CVS identification string. */
	private static final String cvsid = "$Id: SharedThreadPool.java,v 1.5 2003/04/08 00:37:23 vona Exp $";
	
	/**
	 * Creates a shared thread pool with a generated name and the default size.
	 */
	public SharedThreadPool() {
		// nameCount is shared by every instance and advances per generated name, giving
		// "SharedThreadPool 0", "SharedThreadPool 1", and so on.
		this("SharedThreadPool " + nextNameCount(), ThreadPool.DEFAULT_THREAD_PRIORITY, ThreadPool.DEFAULT_NUM_THREADS);
	}
	
	/**
	 * Returns the next value of the shared name counter.
	 */
	private static synchronized int nextNameCount() {
		return nameCount++;
	}
	
	/**
	 * Creates a shared thread pool of the default size.
	 * 
	 * @param name name of the thread pool
	 */
	public SharedThreadPool(String name) {
		this(name, ThreadPool.DEFAULT_THREAD_PRIORITY, ThreadPool.DEFAULT_NUM_THREADS);
	}
	
	/**
	 * Creates a shared thread pool with a generated name.
	 * 
	 * @param numThreads size of the threadpool
	 */
	public SharedThreadPool(int numThreads) {
		this("SharedThreadPool " + nextNameCount(), ThreadPool.DEFAULT_THREAD_PRIORITY, numThreads);
	}
	
	/**
	 * Creates a shared thread pool.
	 * 
	 * @param name name of the thread pool
	 * @param numThreads size of the threadpool
	 */
	public SharedThreadPool(String name, int numThreads) {
		this(name, ThreadPool.DEFAULT_THREAD_PRIORITY, numThreads);
	}
	
	/**
	 * Creates a shared thread pool.
	 * 
	 * @param name name of the thread pool
	 * @param threadPriority priority of the worker threads
	 * @param numThreads size of the threadpool
	 */
	public SharedThreadPool(String name, int threadPriority, int numThreads) {
		this.name = name;
		this.threadPriority = threadPriority;
		this.numThreads = numThreads;

		// No threads start here. The ThreadPool arguments are only checked when getReference()
		// first creates the pool, so a bad priority or a size below 1 throws
		// IllegalArgumentException from there.
		threadPool = null;
	}
	
	/**
	 * Returns a reference to the thread pool managed by this SharedThreadPool,
	 * creating one if needed.
	 * 
	 * @return  a reference to the thread pool managed by this SharedThreadPool
	 */
	public synchronized ThreadPool getReference() {
		// Created lazily on the first reference, and again after a releasing call cleared it.
		if (threadPool == null) {
			threadPool = new ThreadPool(name, threadPriority, numThreads);
		}
		
		++refCount;
		
		return threadPool;
	}

	/**
	 * Releases a reference to the ThreadPool.  If this is the last reference to the
	 * ThreadPool and releasePool is true, the ThreadPool is destroyed.  This is done
	 * in a synchronized manner so that all future calls to getReference() after this call
	 * returns will not be handed the ThreadPool that the last outstanding reference was
	 * created for.
	 */
	public void releaseReference(boolean releasePool, boolean cancelTasks) throws InterruptedException {

		// The pool is detached under the lock but cancelled and destroyed outside it, so
		// getReference() callers are not blocked while destroy() waits for tasks. A getReference()
		// after this detach creates a fresh pool.
		ThreadPool poolToFree = null;
		
		synchronized (this) {
			--refCount;
			
			Trace.assertTrue(refCount >= 0);
			// With releasePool false the count may reach zero while the pool stays alive; the next
			// getReference() reuses it.
			if (refCount == 0 && releasePool) {
				poolToFree = threadPool;
				threadPool = null;
			}
		}
		
		if (poolToFree != null) {
			// With cancelTasks false, destroy() still waits for queued and running tasks to finish
			// before stopping the workers.
			if (cancelTasks)
				poolToFree.cancelAllTasks(true);
			poolToFree.destroy();
		}
	}
	
    /**
     * Implements the <CODE>finalize</CODE> method for Object.
     */
	protected void finalize() throws Throwable {
		synchronized(this) {
			threadPool.cancelAllTasks(true);
			threadPool.destroy();
		}
	}

    /** Count used to assign anonymous names to ThreadPools. */
	private static int nameCount = 0;
	
	/** The name of the ThreadPool managed by this SharedThreadPool. */
	protected final String name;
	/** Size of ThreadPool to be created. */
	protected final int numThreads;
	/** Priority of the contained ThreadPool's worker threads. */
	protected final int threadPriority;
	/** Reference count for the ThreadPool this SharedThreadPool manages. */
	protected int refCount = 0;
	/** The ThreadPool managed by this SharedThreadPool. */
	protected ThreadPool threadPool = null;
}
