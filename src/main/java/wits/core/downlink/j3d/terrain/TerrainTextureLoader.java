/*
 * Finds or builds a texture loader for each TerrainTextureKey and serves that loader's power-of-2
 * terrain textures by version and resolution. A static LoaderCache builds each loader by trying a
 * fixed list of implementation classes in order. A subclass must call one of the initialize
 * methods before any instance method that asserts initialized. Initialization builds the list of
 * resolutions, largest first, and a TerrainTextureCache. Every texture call wraps version and
 * resolution in a TextureImageKey and forwards it to that cache, which builds each TerrainTexture
 * from an image taken from the supplied image cache under the same key.
 */
package wits.core.downlink.j3d.terrain;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.EventListener;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import javax.media.j3d.ImageComponent2D;

import wits.core.common.cache.Cache;
import wits.core.common.cache.CacheWithAsyncFetch;
import wits.core.common.cache.FetchFailedException;
import wits.core.common.cache.PrefetchListener;
import wits.core.common.debug.Trace;
import wits.core.common.event.EventListenerList;
import wits.core.common.threadpool.SharedThreadPool;
import wits.core.common.threadpool.ThreadPool;
import wits.core.downlink.data.vst.ImplementationMismatchException;

/**
 * The interface between the terrain generation code and the texture
 * generation code.  Terrain textures are textures whose
 * resolution is always a power of 2.  Textures are versioned.
 *
 */
public abstract class TerrainTextureLoader {

    private static final String cvsid = "$Id: TerrainTextureLoader.java,v 1.17 2002/11/21 01:40:06 devuser Exp $";

    public static final int MIPMAP_MODE = 1;

    /**
     * Smallest value of the smaller dimension that initialize keeps in the resolution list; a
     * level whose smaller side is below this is left out.
     */
    public static final int MIN_REPORTABLE_DIMENSION = 16;

    /**
     * Settings for the single shared pool that the three-argument initialize uses when the
     * subclass does not supply its own pool.
     */
    public static final int PRIVATE_THREAD_POOL_THREAD_PRIORITY = 5;
    public static final int PRIVATE_THREAD_POOL_NUM_THREADS = 2;

    /**
     *  Returns the loader for a given key.
     *
     */
    public static TerrainTextureLoader getLoader(TerrainTextureKey key)
        throws ImplementationMismatchException, FetchFailedException {
        // When the cache has no loader for the key, it calls LoaderCache.fetch, which constructs
        // one through reflection.
        return (TerrainTextureLoader) LOADER_CACHE.get(key);
    }

    public abstract String getName();

    public abstract boolean hasKey(TerrainTextureKey key);

    public void addVersionListener(TextureVersionListener listener) {
        versionListeners.add(listener);
    }

    public boolean removeVersionListener(TextureVersionListener listener) {
        return versionListeners.remove(listener);
    }

    public void clearVersionListeners() {
        versionListeners.clear();

    }

    public abstract Iterator getAvailableVersions();

    /**
     * The list view cannot be modified and runs from the largest resolution down, halving both
     * sides at each step.
     */
    public ListIterator getAvailableResolutions() {
        Trace.assertTrue(initialized);
        return unmodifiableAvailableResolutions.listIterator();
    }

    public abstract boolean isVersionAvailable(String version);

    public boolean isResolutionAvailable(TextureResolution resolution) {
        Trace.assertTrue(initialized);
        return availableResolutions.contains(resolution);
    }

    /**
     * Returns the smallest resolution whose texture for this version is cached and live, or null
     * if there is none.
     */
    public TextureResolution getSmallestLiveResolution(String version) {
        Trace.assertTrue(initialized);

        TextureResolution resolution = null;
        for (Iterator resolutions = getAvailableResolutions();
             resolutions.hasNext();) {

            TextureResolution candidate =
                (TextureResolution) resolutions.next();

            TerrainTexture cached = (TerrainTexture)
                textureCache.getIffCached(
                    new TextureImageKey(version, candidate));

            // The list runs largest to smallest, so each later match overwrites the earlier one
            // and the last live match, the smallest, is kept.
            if (cached != null && cached.isLive()) {
                resolution = candidate;
            }

        }
        return resolution;
    }

    public TextureResolution getSmallestAvailableResolution() {
        return smallestAvailableResolution;
    }

    public TextureResolution getLargestAvailableResolution() {
        // Index 0 is always the resolution passed to initialize. This method and
        // getSmallestAvailableResolution do not assert initialized, so they depend on initialize
        // having run.
        return (TextureResolution) availableResolutions.get(0);
    }

    public abstract String getDefaultVersion();

    /**
     * On a miss, TerrainTextureCache.fetch builds the texture; a failure there surfaces as
     * FetchFailedException.
     */
    public TerrainTexture get(String version, TextureResolution resolution)
        throws FetchFailedException {
        Trace.assertTrue(initialized);
        return (TerrainTexture) textureCache.get(
            new TextureImageKey(version, resolution));
    }

    public void prefetch(String version,
                         TextureResolution resolution,
                         PrefetchListener listener) {
        Trace.assertTrue(initialized);
        textureCache.prefetch(new TextureImageKey(version, resolution),
                              listener);
    }

    public boolean removePrefetchListener(String version,
                                          TextureResolution resolution,
                                          PrefetchListener listener,
                                          boolean interruptible,
                                          boolean waitFinished)
        throws InterruptedException {
        Trace.assertTrue(initialized);
        return textureCache.removePrefetchListener(
            new TextureImageKey(version, resolution),
            listener, interruptible, waitFinished);
    }

    public boolean isFetchOngoing(String version,
                                  TextureResolution resolution) {
        Trace.assertTrue(initialized);
        return textureCache.isFetchOngoing(
            new TextureImageKey(version, resolution));
    }

    public void cancelFetch(String version,
                            TextureResolution resolution,
                            boolean interruptible)
        throws InterruptedException {
        Trace.assertTrue(initialized);
        textureCache.cancelFetch(
            new TextureImageKey(version, resolution), interruptible);
    }

    public boolean isCancelFetchPending(String version,
                                        TextureResolution resolution) {
        Trace.assertTrue(initialized);
        return textureCache.isCancelFetchPending(
            new TextureImageKey(version, resolution));
    }

    public boolean waitForFetchFinished(String version,
                                        TextureResolution resolution)
        throws InterruptedException {
        Trace.assertTrue(initialized);
        return textureCache.waitForFetchFinished(
            new TextureImageKey(version, resolution));
    }
    
    /**
     * May run only once per loader, which the assertion enforces. It rejects a null resolution or
     * a null cache, so a loader is never marked initialized without both.
     */
    protected void initialize(TextureResolution resolution,
                              Cache cache,
                              ThreadPool pool,
                              boolean interruptible) {
        Trace.assertTrue(!initialized);

        if (resolution == null) {
            throw new IllegalArgumentException("null maxAvailableResolution");
        }

        if (cache == null) {
            throw new IllegalArgumentException("null imageComponentCache");
        }

        textureCache = new TerrainTextureCache(pool, cache, interruptible);

        availableResolutions = new LinkedList();
        availableResolutions.add(resolution);
        smallestAvailableResolution = resolution;
        // Halves both sides until the smaller side drops below MIN_REPORTABLE_DIMENSION. For
        // 256x128 the list is 256x128, 128x64, 64x32, 32x16; 16x8 is not added, so the smallest is
        // 32x16. A null from makeNextSmaller, once a side reaches 1, also ends the loop.
        for (TextureResolution smaller = resolution.makeNextSmaller();
             smaller != null && smaller.getMinDimension() >= MIN_REPORTABLE_DIMENSION;
             smaller = smaller.makeNextSmaller()) {
            availableResolutions.add(smaller);
            smallestAvailableResolution = smaller;
        }

        // Callers get this read-only view, so only initialize can change the list.
        unmodifiableAvailableResolutions =
            Collections.unmodifiableList(availableResolutions);
            
        initialized = true;
    }

    /**
     * Initializes with a reference to the shared private pool, which all loaders that use this
     * method have in common.
     */
    protected void initialize(TextureResolution resolution,
                              Cache cache,
                              boolean interruptible) {
        synchronized (PRIVATE_THREAD_POOL) {
            try {
                initialize(resolution, cache,
                           PRIVATE_THREAD_POOL.getReference(),
                           interruptible);
            } catch (Throwable e) {
                // If initialization fails, the reference just taken is given back, so a failed
                // loader holds no share of the pool.
                try {
                    PRIVATE_THREAD_POOL.releaseReference(true, false);
                } catch (InterruptedException ex) {
                    Trace.assertTrue(false);
                }

                // Errors and runtime exceptions are rethrown unchanged; any other throwable is
                // wrapped in a RuntimeException.
                if (e instanceof Error) throw (Error) e;
                else if (e instanceof RuntimeException) {
                    throw (RuntimeException) e;
                } else throw new RuntimeException("unexpected throwable", e);
            }
        }
        // Set only after success, so finalize releases a pool reference only when this loader
        // actually holds one.
        usingPrivateThreadPool = true;
    }

    /** STATISTICS FOR TEXTURE CACHE ***************************************/

    public String getAsyncTextureFetchSummary() {
        Trace.assertTrue(initialized);
        return textureCache.getAsyncFetchSummary();
    }

    public String getAsyncTextureTaskStateSummary() {
        Trace.assertTrue(initialized);
        return textureCache.getAsyncTaskStateSummary();
    }

    public long getMinTextureFetchTime() {
        Trace.assertTrue(initialized);
        return textureCache.getMinFetchTime();
    }
    
    public long getMaxTextureFetchTime() {
        Trace.assertTrue(initialized);
        return textureCache.getMaxFetchTime();
    }

    public String getTextureCachePerformanceSummary() {
        Trace.assertTrue(initialized);
        return textureCache.getPerformanceSummary();
    }

    public double getTextureCacheHitPercent() {
        Trace.assertTrue(initialized);
        return textureCache.getHitPercent();
    }

    public double getTextureCacheMissPercent() {
        Trace.assertTrue(initialized);
        return textureCache.getMissPercent();
    }

    /** STATISTICS FOR LOADER CACHE ****************************************/

    public static String getLoaderCachePerformanceSummary() {
        return LOADER_CACHE.getPerformanceSummary();
    }

    public static double getLoaderCacheHitPercent() {
        return LOADER_CACHE.getHitPercent();
    }

    public static double getLoaderCacheMissPercent() {
        return LOADER_CACHE.getMissPercent();
    }

    /**
     * Subclasses call this when their set of versions changes; each registered listener receives
     * this loader as the source.
     */
    protected void fireVersionsChanged() {
        EventListener[] listenerList = versionListeners.getListenerList();
        for (int i = 0; i < listenerList.length; ++i) {
            ((TextureVersionListener) listenerList[i]).
                versionsChanged(this);
        }
    }

    /**
     * Returns this loader's pool reference when it used the shared pool; loaders given their own
     * pool release nothing here.
     */
    protected void finalize() throws Throwable {
        if (usingPrivateThreadPool) {
            PRIVATE_THREAD_POOL.releaseReference(true, true);
        }
    }

    /**
     *  Caches terrain textures, fetching their images from the
     *  image component cache.
     */
    protected static class TerrainTextureCache
        extends CacheWithAsyncFetch {

        TerrainTextureCache(ThreadPool pool, 
                            Cache imageComponentCache,
                            boolean interruptible) {
            super(pool, interruptible);
            this.imageComponentCache = imageComponentCache;
        }
        
        /**
         * Looks up the image in the image component cache with the same TextureImageKey, so that
         * cache must be keyed the same way, and wraps it with the key's version and resolution.
         */
        protected Object fetch(Object key) throws FetchFailedException {
            Trace.assertTrue(key instanceof TextureImageKey);
            String version = ((TextureImageKey) key).getVersion();
            TextureResolution resolution =
                ((TextureImageKey) key).getResolution();
            return new TerrainTexture(version, resolution, 
                (ImageComponent2D) imageComponentCache.
                    get((TextureImageKey) key));
        }

        protected Cache imageComponentCache = null;
    }

    /**
     * Turns a missing class into a NoClassDefFoundError, so callers do not handle a checked
     * exception.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    protected static class LoaderCache extends Cache {

        /**
         * Tries each class in LOADER_IMPLEMENTATION in order and returns the first one that
         * constructs successfully from the key through its public one-argument TerrainTextureKey
         * constructor.
         */
        protected Object fetch(Object key) throws FetchFailedException {

            // The TerrainTextureKey class is looked up once and kept in a static field for later
            // calls.
            Class[] paramTypes = {
                terrainTextureKeyClass == null ?
                    (terrainTextureKeyClass = 
                        classForName("wits.core.downlink.j3d.terrain.TerrainTextureKey"))
                    : terrainTextureKeyClass};

            for (int i = 0; i < LOADER_IMPLEMENTATION.length; ++i) {
                try {
                    Constructor constructor = LOADER_IMPLEMENTATION[i].
                        getConstructor(paramTypes);
                    try {
                        return (TerrainTextureLoader) 
                            constructor.newInstance(key);
                    } catch (IllegalAccessException e) {
                        // A reflection failure for one class is logged and the next class is
                        // tried.
                        Trace.error(e); 
                    } catch (IllegalArgumentException e) {
                        Trace.error(e); 
                    } catch (InstantiationException e) {
                        Trace.error(e); 
                    } catch (InvocationTargetException e) {
                        Throwable cause = e.getCause();
                        // A constructor that throws ImplementationMismatchException rejects the
                        // key, so the next class is tried; any other cause ends the search at once
                        // with FetchFailedException.
                        if (cause instanceof ImplementationMismatchException) {
                            continue;
                        } 
                        throw new FetchFailedException(cause.
                                                       getMessage(), 
                                                       cause);
                    }
                } catch (NoSuchMethodException e) {
                    Trace.error(e);
                }
            }

            // Reached when no class accepted the key or every attempt hit a logged reflection
            // failure.
            Exception cause = new ImplementationMismatchException(
                 "No matching implementation found");
            throw new FetchFailedException(cause.getMessage(), cause);
        }

    }

    /**
     * LoaderCache.fetch reads LOADER_IMPLEMENTATION only when a loader is requested, so building
     * the cache before that array is set is harmless.
     */
    protected static final LoaderCache LOADER_CACHE =
        new LoaderCache();

    /**
     * Order sets priority: the image-content loader is tried first and the simple loader only if
     * the first does not accept the key.
     */
    protected static final Class[] LOADER_IMPLEMENTATION = {
        TerrainTextureLoader.imageContentLoaderClass == null ?
            (TerrainTextureLoader.imageContentLoaderClass = 
              classForName("wits.core.downlink.j3d.terrain.ImageContentTerrainTextureLoader"))
            : TerrainTextureLoader.imageContentLoaderClass,
        TerrainTextureLoader.simpleLoaderClass == null ?
            (TerrainTextureLoader.simpleLoaderClass = 
              classForName("wits.core.downlink.j3d.terrain.SimpleTerrainTextureLoader")) 
            : TerrainTextureLoader.simpleLoaderClass,
    };

    /**
     * Set by initialize; the assertions in the public methods check it.
     */
    protected boolean initialized = false;

    protected List availableResolutions = null;
    protected List unmodifiableAvailableResolutions = null;
    protected TextureResolution smallestAvailableResolution = null;
    protected TerrainTextureCache textureCache = null;

    protected EventListenerList versionListeners = new EventListenerList();

    private static final /*SINGELTON*/ 
        SharedThreadPool PRIVATE_THREAD_POOL 
            = new SharedThreadPool("TerrainTextureLoader SharedThreadPool",
                                   PRIVATE_THREAD_POOL_THREAD_PRIORITY,
                                   PRIVATE_THREAD_POOL_NUM_THREADS);
    private boolean usingPrivateThreadPool = false;

    /**
     * These fields have no initializers, so values stored in them by the static initializers above
     * are not reset.
     */
    static Class terrainTextureKeyClass;

    static Class imageContentLoaderClass;

    static Class simpleLoaderClass;
}
