/*
 * Tests a cache that fetches values on a thread pool, through a subclass whose fetch returns the
 * length of a string key, counts its own calls and fails for "bad". The tests cover a blocking get
 * with its hit and miss count and removal, then prefetch with the codes and exceptions passed to a
 * listener. A last test checks that destroying the pool still runs a prefetch that was queued
 * behind a sleeping task.
 */
package wits.core.common.cache;

import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

import wits.core.common.threadpool.ThreadPool;
import wits.core.common.threadpool.ThreadPoolTask;

public class CacheTest extends TestCase
{
	/** fetches the key's length; "bad" fails */
	static class LengthCache extends CacheWithAsyncFetch
	{
		/**
		 * Counts calls to fetch, so a test can tell a cache hit (count unchanged) from a real
		 * fetch.
		 */
		int fetches = 0;

		LengthCache(ThreadPool pool)
		{
			super(pool, true);
		}

		protected Object fetch(Object key) throws FetchFailedException
		{
			fetches++;
			if (key.equals("bad"))
				throw new FetchFailedException("bad key");
			// For example, "abc" gives 3 and "abcd" gives 4.
			return new Integer(((String) key).length());
		}
	}

	public void testGetCountsHitsAndMisses() throws Exception
	{
		LengthCache cache = new LengthCache(new ThreadPool(1));
		assertEquals(new Integer(3), cache.get("abc"));
		assertEquals(new Integer(3), cache.get("abc"));
		// The first get of "abc" is a miss that fetches and the second is a hit, so fetch ran once
		// and the hit rate is 1 of 2, or 50 percent.
		assertEquals(1, cache.fetches);
		assertEquals(50.0, cache.getHitPercent(), 1e-9);
		assertTrue(cache.remove("abc"));
		assertNull(cache.getIffCached("abc"));
		// The key is already gone, so a second remove reports false.
		assertFalse(cache.remove("abc"));
		// The FetchFailedException thrown by fetch must reach the caller of get.
		try {
			cache.get("bad");
			fail();
		} catch (FetchFailedException e) {
		}
	}

	public void testPrefetchTellsListenersAndCaches() throws Exception
	{
		LengthCache cache = new LengthCache(new ThreadPool(1));
		final List codes = new ArrayList();
		final List exceptions = new ArrayList();
		PrefetchListener listener = new PrefetchListener() {
			public boolean prefetchFinished(Object source, Object result, long code) {
				codes.add(new Long(code));
				return true;
			}
			public void prefetchExceptionOccurred(Object source, Exception e) {
				exceptions.add(e);
			}
		};
		cache.prefetch("abcd", listener);
		// The fetch runs on the pool, so the test waits for it before reading the cache.
		cache.waitForFetchFinished("abcd");
		assertEquals(new Integer(4), cache.getIffCached("abcd"));
		assertTrue(((Long) codes.get(0)).longValue() >= 0);
		cache.prefetch("abcd", listener);
		// Read at once, with no wait, so the test expects the ALREADY_CACHED code to be sent
		// before prefetch returns.
		assertEquals(new Long(PrefetchListener.ALREADY_CACHED), codes.get(1));
		cache.prefetch("bad", listener);
		cache.waitForFetchFinished("bad");
		// The failed fetch goes to prefetchExceptionOccurred exactly once.
		assertEquals(1, exceptions.size());
		assertEquals("Cancelled", CacheWithAsyncFetch.getPrefetchTimeConditionName(PrefetchListener.CANCELLED));
	}

	public void testDestroyingThePoolFetchesWhatIsQueuedFirst() throws Exception
	{
		final ThreadPool pool = new ThreadPool(1);
		LengthCache cache = new LengthCache(pool);
		// The single pool thread is held for 300 ms, so the prefetch below is still queued when
		// destroy is called.
		pool.addTask(new ThreadPoolTask() {
			public void run() throws Exception {
				Thread.sleep(300);
			}
		});
		cache.prefetch("abcd", new PrefetchListener() {
			public boolean prefetchFinished(Object source, Object result, long code) {
				return true;
			}
			public void prefetchExceptionOccurred(Object source, Exception e) {
			}
		});
		Thread destroyer = new Thread() {
			public void run() {
				try {
					pool.destroy();
				} catch (InterruptedException e) {
				}
			}
		};
		// A daemon thread with a bounded join keeps a hanging destroy from stalling the test run.
		destroyer.setDaemon(true);
		destroyer.start();
		destroyer.join(10000);
		assertFalse(destroyer.isAlive());
		// The value is cached, so the queued prefetch ran before the pool shut down.
		assertEquals(new Integer(4), cache.getIffCached("abcd"));
	}
}
