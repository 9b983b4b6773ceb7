package wits.core.common.cache;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * A memory cache.  Subclasses supply <code>fetch</code>, which produces the
 * value for a key on a miss; <code>get</code> returns the stored value or
 * fetches and stores it, counting hits and misses.  All methods lock the
 * cache itself, so callers may synchronize on the cache around several calls.
 *
 * @version $Id: Cache.java,v 1.1 2004/01/01 00:00:00 Exp $
 */
public abstract class Cache
{
    /**
     * CVS identifier.
     */
    private static final String cvsid =
	"$Id: Cache.java,v 1.1 2004/01/01 00:00:00 Exp $";

    /** key -> cached value */
    protected HashMap map = new HashMap();

    /** the number of gets answered from the cache */
    protected long hits = 0;

    /** the number of gets that had to fetch */
    protected long misses = 0;

    public Cache() {
    }

    /**
     * Produces the value for a key that is not cached.
     *
     * @param key	the key
     * @return	the value to store under key
     * @exception	FetchFailedException if no value could be had
     */
    protected abstract Object fetch(Object key) throws FetchFailedException;

    /**
     * Returns the value cached under key, fetching and storing it first if
     * it is not cached.
     */
    public synchronized Object get(Object key) throws FetchFailedException {
	Object value = map.get(key);
	if (value != null) {
	    hits++;
	    return value;
	}
	misses++;
	value = fetch(key);
	if (value != null)
	    map.put(key, value);
	return value;
    }

    /**
     * Returns the value cached under key, or null; never fetches.
     */
    public synchronized Object getIffCached(Object key) {
	return map.get(key);
    }

    /**
     * Drops the entry for key.
     *
     * @return	true if there was one
     */
    public synchronized boolean remove(Object key) {
	if (!map.containsKey(key))
	    return false;
	map.remove(key);
	return true;
    }

    /**
     * Returns a copy of the set of cached keys.
     */
    public synchronized Set getKeySet() {
	return new HashSet(map.keySet());
    }

    /**
     * Drops every entry.
     */
    public synchronized void flush() {
	map.clear();
    }

    public synchronized double getHitPercent() {
	long total = hits + misses;
	return (total == 0) ? 0.0 : (100.0 * hits) / total;
    }

    public synchronized double getMissPercent() {
	long total = hits + misses;
	return (total == 0) ? 0.0 : (100.0 * misses) / total;
    }

    public synchronized String getPerformanceSummary() {
	return "hits: " + hits + " (" + getHitPercent() + "%), misses: " + misses
	    + " (" + getMissPercent() + "%), cached: " + map.size();
    }
}
