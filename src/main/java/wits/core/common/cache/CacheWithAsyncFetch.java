package wits.core.common.cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import wits.core.common.threadpool.ThreadPool;
import wits.core.common.threadpool.ThreadPoolTask;
import wits.core.common.threadpool.ThreadPoolTaskListener;

/**
 * A Cache that can also fetch in the background.  <code>prefetch</code>
 * hands a key to a task on the thread pool (one task a key, shared by all
 * the listeners that ask for it) and tells each listener when the value is
 * there: <code>prefetchFinished</code> with the fetch time in milliseconds,
 * or with <code>PrefetchListener.ALREADY_CACHED</code> or
 * <code>CANCELLED</code>; <code>prefetchExceptionOccurred</code> if the
 * fetch failed.  A fetch whose last listener is removed is cancelled.
 *
 * @version $Id: CacheWithAsyncFetch.java,v 1.1 2004/01/01 00:00:00 Exp $
 */
public abstract class CacheWithAsyncFetch extends Cache
{
    /**
     * CVS identifier.
     */
    private static final String cvsid =
	"$Id: CacheWithAsyncFetch.java,v 1.1 2004/01/01 00:00:00 Exp $";

    /**
     * @param threadPool	the pool that runs the fetches
     * @param interruptible	whether cancelling a running fetch interrupts its thread
     */
    public CacheWithAsyncFetch(ThreadPool threadPool, boolean interruptible) {
	if (threadPool == null)
	    throw new IllegalArgumentException("null threadPool");
	this.threadPool = threadPool;
	this.interruptible = interruptible;
    }

    /**
     * Starts fetching the value of key in the background, unless it is
     * cached, and tells the listener when it is there.
     */
    public void prefetch(Object key, PrefetchListener listener) {
	Object value;
	synchronized (this) {
	    numPrefetches++;
	    value = map.get(key);
	    if (value == null) {
		FetchTask task = (FetchTask) fetches.get(key);
		if (task == null) {
		    misses++;
		    task = new FetchTask(key);
		    task.listeners.add(listener);
		    fetches.put(key, task);
		    task.addListener(task);
		    threadPool.addTask(task);
		} else {
		    task.listeners.add(listener);
		}
		return;
	    }
	    hits++;
	}
	listener.prefetchFinished(key, value, PrefetchListener.ALREADY_CACHED);
    }

    /**
     * Stops telling the listener about the fetch of key.  A fetch left
     * without listeners is cancelled.
     *
     * @param interrupt	whether a running fetch is cancelled too, not just a queued one
     * @param wait	whether to wait for a cancelled fetch to finish
     * @return	true if the listener was waiting for the fetch
     * @exception	InterruptedException if interrupted while waiting
     */
    public boolean removePrefetchListener(Object key, PrefetchListener listener,
					  boolean interrupt, boolean wait)
	throws InterruptedException
    {
	FetchTask task;
	boolean cancel;
	synchronized (this) {
	    task = (FetchTask) fetches.get(key);
	    if (task == null || !task.listeners.remove(listener))
		return false;
	    cancel = task.listeners.isEmpty();
	}
	if (cancel) {
	    cancel(task, interrupt);
	    if (wait)
		task.waitForState(ThreadPoolTask.FINISHED);
	}
	return true;
    }

    public synchronized boolean isFetchOngoing(Object key) {
	return fetches.containsKey(key);
    }

    /**
     * Cancels the fetch of key, if there is one; its listeners are told
     * CANCELLED.
     *
     * @param interrupt	whether a running fetch is cancelled too, not just a queued one
     */
    public void cancelFetch(Object key, boolean interrupt) throws InterruptedException {
	FetchTask task;
	synchronized (this) {
	    task = (FetchTask) fetches.get(key);
	}
	if (task != null)
	    cancel(task, interrupt);
    }

    public synchronized boolean isCancelFetchPending(Object key) {
	FetchTask task = (FetchTask) fetches.get(key);
	return task != null && task.isCancelPending();
    }

    /**
     * Waits until the fetch of key is over.
     *
     * @return	false if there was no fetch of key
     */
    public boolean waitForFetchFinished(Object key) throws InterruptedException {
	FetchTask task;
	synchronized (this) {
	    task = (FetchTask) fetches.get(key);
	}
	if (task == null)
	    return false;
	task.waitForState(ThreadPoolTask.FINISHED);
	return true;
    }

    public synchronized String getAsyncFetchSummary() {
	return "prefetches: " + numPrefetches + ", fetched: " + numFetched
	    + ", cancelled: " + numCancelled + ", failed: " + numExceptions
	    + ", ongoing: " + fetches.size()
	    + ", fetch time: " + getMinFetchTime() + " ms (min), " + getMaxFetchTime() + " ms (max)";
    }

    public synchronized String getAsyncTaskStateSummary() {
	StringBuffer sb = new StringBuffer();
	for (Iterator i = fetches.entrySet().iterator(); i.hasNext(); ) {
	    Map.Entry entry = (Map.Entry) i.next();
	    sb.append(entry.getKey()).append(": ")
		.append(ThreadPoolTask.getStateName(((FetchTask) entry.getValue()).getState()))
		.append('\n');
	}
	return sb.toString();
    }

    /**
     * @return	the shortest time a background fetch took, in ms; 0 before the first
     */
    public synchronized long getMinFetchTime() {
	return (numFetched == 0) ? 0 : minFetchTime;
    }

    /**
     * @return	the longest time a background fetch took, in ms; 0 before the first
     */
    public synchronized long getMaxFetchTime() {
	return maxFetchTime;
    }

    /**
     * @return	the fetch time in ms, or for a negative condition code its name
     */
    public static String getPrefetchTimeConditionName(long time) {
	if (time < 0)
	    return PrefetchListener.CONDITION_NAME[(int) (-time - 1)];
	return time + " ms";
    }

    private void cancel(FetchTask task, boolean interrupt) throws InterruptedException {
	if (interrupt)
	    task.cancel(false);
	else
	    task.cancelIffQueued();
    }

    /**
     * Fetches one key on the thread pool; listens to itself to learn that
     * it was cancelled.
     */
    protected class FetchTask extends ThreadPoolTask implements ThreadPoolTaskListener {

	protected Object key;

	/** the PrefetchListeners waiting for the value */
	protected ArrayList listeners = new ArrayList();

	protected FetchTask(Object key) {
	    super(interruptible);
	    this.key = key;
	}

	public void run() {
	    long start = System.currentTimeMillis();
	    Object value = null;
	    Exception exception = null;
	    try {
		value = fetch(key);
	    } catch (Exception e) {
		exception = e;
	    }
	    // a cancelled fetch is told by taskCancelled
	    if (isCancelPending())
		return;
	    long time = System.currentTimeMillis() - start;
	    Object[] waiting;
	    synchronized (CacheWithAsyncFetch.this) {
		fetches.remove(key);
		waiting = listeners.toArray();
		if (exception == null) {
		    if (value != null)
			map.put(key, value);
		    if (numFetched == 0 || time < minFetchTime)
			minFetchTime = time;
		    if (time > maxFetchTime)
			maxFetchTime = time;
		    numFetched++;
		} else {
		    numExceptions++;
		}
	    }
	    for (int i = 0; i < waiting.length; i++) {
		if (exception == null)
		    ((PrefetchListener) waiting[i]).prefetchFinished(key, value, time);
		else
		    ((PrefetchListener) waiting[i]).prefetchExceptionOccurred(key, exception);
	    }
	}

	public void taskCancelled(ThreadPoolTask task) {
	    Object[] waiting;
	    synchronized (CacheWithAsyncFetch.this) {
		if (fetches.get(key) == this)
		    fetches.remove(key);
		numCancelled++;
		waiting = listeners.toArray();
	    }
	    for (int i = 0; i < waiting.length; i++)
		((PrefetchListener) waiting[i]).prefetchFinished(key, null, PrefetchListener.CANCELLED);
	}

	public void taskStateChanged(ThreadPoolTask task) {
	}

	public void taskExceptionOccurred(ThreadPoolTask task, Exception e) {
	}
    }

    /** the pool that runs the fetches */
    private ThreadPool threadPool;

    /** whether cancelling a running fetch interrupts its thread */
    private boolean interruptible;

    /** key -> the FetchTask of an ongoing fetch */
    private HashMap fetches = new HashMap();

    private long numPrefetches = 0;
    private long numFetched = 0;
    private long numCancelled = 0;
    private long numExceptions = 0;
    private long minFetchTime = 0;
    private long maxFetchTime = 0;
}
