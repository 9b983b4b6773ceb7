package wits.core.downlink.j3d.terrain;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.LinkedList;
import java.util.List;

import javax.media.j3d.BoundingBox;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.IndexedGeometryArray;
import javax.media.j3d.IndexedPointArray;
import javax.media.j3d.IndexedTriangleStripArray;

import wits.core.common.cache.CacheWithAsyncFetch;
import wits.core.common.cache.FetchFailedException;
import wits.core.common.cache.PrefetchListener;
import wits.core.common.debug.Trace;
import wits.core.common.threadpool.SharedThreadPool;
import wits.core.common.threadpool.ThreadPool;
import wits.core.downlink.data.vst.DecodeException;
import wits.core.downlink.data.vst.VST;

/**
 * An abstract base class representing a loader/accessor for VST terrain
 * patch geometry data.  Concrete implementations for a specific version
 * of Java 3D are available as publicly visible subclasses of this class.
 * See {@link TerrainLoader} for more information.
 *
 * @see	TerrainLoader
 */

public abstract class TerrainGeometryLoader {


  /** CVS revision id */

  private static final String cvsid =
    "$Id: TerrainGeometryLoader.java,v 1.17 2003/07/31 15:25:54 jdoe Exp $";


  //
  // ABSTRACT METHODS
  //


  /**
   * Returns a human-readable short name for this loader,
   * for example "1.3".
   *
   * @return	a human-readable short name for this loader
   */

  public abstract String getName ();


  //
  // PUBLIC METHODS
  //


  /**
   * Returns the number of levels of detail available from this loader.
   *
   * @return	the number of levels of detail available from this loader
   */

  public int getNumLOD () {
    // Every accessor below asserts that initialize has run; calling one from a constructor before
    // initialize trips the assertion.
    Trace.assertTrue(initialized);
    return numLOD;
  }


  /**
   * Returns the cached and live geometry LOD with the highest index,
   * or null if none is.
   *
   * @return	the cached and live LOD with the highest index, or null
   */

  public TerrainGeometry getSmallestLiveLOD () {
    Trace.assertTrue(initialized);
    TerrainGeometry smallest = null;
    // The loop visits every LOD and keeps the last live one it finds, so the highest live index
    // wins. For example, if LODs 0 and 2 are cached and live, LOD 2 is returned.
    for (int i = 0; i < numLOD; i++) {
      TerrainGeometry terrainGeometry =
	(TerrainGeometry) geometryCache.getIffCached(new Integer(i));
      if ((terrainGeometry != null) && terrainGeometry.isLive()) {
	smallest = terrainGeometry;
      }
    }
    return smallest;
  }


  /**
   * Convenience method; simply calls {@link #getSmallestLiveLOD()}
   * and returns the LOD index of the result, or -1 if the method returns null.
   *
   * @return	the index of the smallest live LOD, or -1
   * @see #getSmallestLiveLOD()
   * @see TerrainGeometry#getLOD
   */

  public int getIndexOfSmallestLiveLOD () {
    TerrainGeometry smallest = getSmallestLiveLOD();
    // -1 means no LOD is both cached and live.
    return ((smallest != null) ? smallest.getLOD() : -1);
  }


  /**
   * Returns the terrain geometry for the specified level in a
   * {@link TerrainGeometry} object, fetching it through the cache as
   * necessary.
   *
   * @param lod	the index of the level to get
   * @return	the loaded terrain geometry
   * @exception	FetchFailedException if the fetch failed
   */

  public TerrainGeometry get (int lod) throws FetchFailedException {
    Trace.assertTrue(initialized);
    // Cache keys are Integer LOD indices, the type that fetch asserts. An index outside 0 to
    // numLOD - 1 fails in fetch with "LOD unavailable".
    return (TerrainGeometry) geometryCache.get(new Integer(lod));
  }


  /**
   * Tells the cache to start fetching an LOD asynchronously in the
   * background, notifying the given listener.
   *
   * @param lod	the index of the level to start loading
   * @param prefetchListener	the prefetch listener to notify
   */

  public void prefetch (int lod, PrefetchListener prefetchListener) {
    Trace.assertTrue(initialized);
    geometryCache.prefetch(new Integer(lod), prefetchListener);
  }


  /**
   * Attempts to remove a prefetch listener that is associated with the
   * given LOD.  See {@link CacheWithAsyncFetch#removePrefetchListener(Object,
   * PrefetchListener, boolean, boolean)} for more information.
   *
   * @param lod	the index of the level of detail containing the listener
   * @param prefetchListener	a prefetch listener
   * @param interrupt	passed through to the cache
   * @param wait	passed through to the cache
   * @return	the result of the cache call
   * @exception	InterruptedException if interrupted while waiting
   * @see	CacheWithAsyncFetch#removePrefetchListener(Object,
   * PrefetchListener, boolean, boolean)
   */

  public boolean removePrefetchListener (int lod, PrefetchListener prefetchListener, boolean interrupt, boolean wait)
    throws InterruptedException
  {
    Trace.assertTrue(initialized);
    return geometryCache.removePrefetchListener(new Integer(lod), prefetchListener, interrupt, wait);
  }


  /**
   * Returns true iff a fetch is ongoing for the specified LOD.
   *
   * @param lod	the index of the level of detail to check
   * @return	whether a fetch is ongoing for the specified LOD
   */

  public boolean isFetchOngoing (int lod) {
    Trace.assertTrue(initialized);
    return geometryCache.isFetchOngoing(new Integer(lod));
  }


  /**
   * Cancels the fetch of the given LOD.
   * See {@link CacheWithAsyncFetch#cancelFetch(Object, boolean)} for more details.
   *
   * @param lod	the index of the terrain LOD to cancel loading
   * @param interrupt	passed through to the cache
   * @exception	InterruptedException if interrupted while waiting
   * @see	CacheWithAsyncFetch#cancelFetch(Object, boolean)
   */

  public void cancelFetch (int lod, boolean interrupt)
    throws InterruptedException
  {
    Trace.assertTrue(initialized);
    geometryCache.cancelFetch(new Integer(lod), interrupt);
  }


  /**
   * Returns whether a cancellation of the fetch of the given LOD is pending.
   *
   * @param lod	the index of the terrain LOD to check
   * @return	whether a cancellation is pending
   */

  public boolean isCancelFetchPending (int lod) {
    Trace.assertTrue(initialized);
    return geometryCache.isCancelFetchPending(new Integer(lod));
  }


  /**
   * Waits for the fetch of the given LOD to finish.  See {@link
   * CacheWithAsyncFetch#waitForFetchFinished(Object)} for more
   * details.
   *
   * @param lod	the index of the terrain LOD to wait on
   * @return	the result of the cache call
   * @exception	InterruptedException if interrupted while waiting
   * @see	CacheWithAsyncFetch#waitForFetchFinished(Object)
   */

  public boolean waitForFetchFinished (int lod)
    throws InterruptedException
  {
    Trace.assertTrue(initialized);
    return geometryCache.waitForFetchFinished(new Integer(lod));
  }


  /**
   * Return a string summarizing the current state of fetch ops.
   *
   * @return	a string summarizing the current state of fetch ops
   */

  public String getAsyncLODFetchSummary () {
    Trace.assertTrue(initialized);
    return geometryCache.getAsyncFetchSummary();
  }


  /**
   * Return a string summarizing the current states of the async tasks.
   *
   * @return	a string summarizing the current states of the async tasks
   */

  public String getAsyncLODTaskStateSummary () {
    Trace.assertTrue(initialized);
    return geometryCache.getAsyncTaskStateSummary();
  }


  /**
   * Returns the minimum amount of time spent fetching any LOD.
   *
   * @return	the minimum amount of time spent fetching any LOD
   */

  public long getMinLODFetchTime () {
    Trace.assertTrue(initialized);
    return geometryCache.getMinFetchTime();
  }


  /**
   * Returns the maximum amount of time spent fetching any LOD.
   *
   * @return	the maximum amount of time spent fetching any LOD
   */

  public long getMaxLODFetchTime () {
    Trace.assertTrue(initialized);
    return geometryCache.getMaxFetchTime();
  }


  /**
   * Return a string summarizing the performance of the LOD cache.
   *
   * @return	a string summarizing the performance of the LOD cache
   */

  public String getLODCachePerformanceSummary () {
    Trace.assertTrue(initialized);
    return geometryCache.getPerformanceSummary();
  }


  /**
   * Return the percent of cache requests that were hits.
   *
   * @return	the percent of cache requests that were hits
   */

  public double getLODCacheHitPercent () {
    Trace.assertTrue(initialized);
    return geometryCache.getHitPercent();
  }


  /**
   * Return the percent of cache requests that were misses.
   *
   * @return	the percent of cache requests that were misses
   */

  public double getLODCacheMissPercent () {
    Trace.assertTrue(initialized);
    return geometryCache.getMissPercent();
  }


  //
  // PROTECTED METHODS
  //


  /**
   * Initializes this TerrainGeometryLoader.  Slices of both buffers,
   * keeping their byte order, are handed to
   * {@link #newTerrainGeometryCache}.  LOD indices run from 0 to
   * <b>numLOD</b> - 1.
   *
   * @param buffer	a ByteBuffer containing the vertex data
   * @param lodBuffer	a ByteBuffer containing an array of LODs stored contiguously
   * @param numTextures	the number of textures required for texturing the terrain patches
   * @param numVertices	the number of vertices required for the terrain patch in all LODs
   * @param numLOD	the number of LODs in "lodBuffer"
   * @param threadPool	thread pool to use for fetching
   * @exception	IllegalArgumentException if numLOD < 1
   * @see	#initialize(ByteBuffer, ByteBuffer, int, int, int)
   */

  protected void initialize (ByteBuffer buffer, ByteBuffer lodBuffer, int numTextures, int numVertices, int numLOD, ThreadPool threadPool) {
    // A loader can be initialized only once.
    Trace.assertTrue(!initialized);
    if (numLOD < 1) {
      throw new IllegalArgumentException("numLOD < 1");
    }
    // These fields must be set before newTerrainGeometryCache runs, because the cache constructor
    // reads threadPool and numTextures from this loader.
    this.numTextures = numTextures;
    this.numVertices = numVertices;
    this.numLOD = numLOD;
    this.threadPool = threadPool;
    // Slices keep the cache's position and limit changes off the caller's buffers. A ByteBuffer
    // slice does not inherit the byte order, so each order is reapplied.
    geometryCache =
      newTerrainGeometryCache(buffer.slice().order(buffer.order()),
			      lodBuffer.slice().order(lodBuffer.order()));
    initialized = true;
  }


  /**
   * Same as {@link #initialize(ByteBuffer, ByteBuffer, int, int, int, ThreadPool)}
   * except the TerrainGeometryLoader will use its own private shared
   * thread pool.  See {@link #initialize(ByteBuffer, ByteBuffer, int,
   * int, int, ThreadPool)} for details.
   */

  protected void initialize (ByteBuffer buffer, ByteBuffer lodBuffer, int numTextures, int numVertices, int numLOD) {
    // Holding the pool's lock makes taking the reference and releasing it after a failed
    // initialize a single step.
    synchronized(PRIVATE_THREAD_POOL) {
      try {
	// The reference is taken first because initialize hands the pool to the cache.
	initialize(buffer, lodBuffer, numTextures, numVertices, numLOD, PRIVATE_THREAD_POOL.getReference());
      }
      catch(Throwable t) {
	// If initialize fails, the reference just taken is given back, so a failed loader leaves no
	// reference on the shared pool.
	try {
	  PRIVATE_THREAD_POOL.releaseReference(true,false);
	}
	catch(InterruptedException e) {
	  Trace.assertTrue(false);
	}
	// Errors and runtime exceptions are rethrown unchanged. Any other throwable is wrapped,
	// because this method declares no checked exceptions.
	if(t instanceof Error) {
	  throw (Error)t;
	} else if(t instanceof RuntimeException) {
	  throw (RuntimeException)t;
	} else {
	  throw new RuntimeException("unexpected throwable",t);
	}
      }
    }
    // This is set only after initialize succeeds, so finalize releases only a reference this
    // loader actually holds.
    usingPrivateThreadPool = true;
  }


  /**
   * Constructs and returns a new TerrainGeometryCache object
   * appropriate for the Java 3D version of the implementing subclass.
   *
   * @param buffer	a ByteBuffer containing the vertex data
   * @param LODBuffer	a ByteBuffer containing an array of LODs stored contiguously
   * @return	a new TerrainGeometryCache object
   */

  protected abstract TerrainGeometryCache newTerrainGeometryCache (
    ByteBuffer buffer,
    ByteBuffer LODBuffer
  );


  /**
   * Releases the reference to the private thread pool, if one was taken.
   *
   * @throws	Throwable on fatal error
   */

  protected void finalize ()  throws Throwable {
    // Loaders given their own thread pool took no private reference and release nothing here.
    if(usingPrivateThreadPool) {
      PRIVATE_THREAD_POOL.releaseReference(true, true);
    }
  }


  //
  // CONSTANTS
  //


  /**
   * The thread priority of the private thread pool used
   * by {@link #initialize(ByteBuffer, ByteBuffer, int, int, int)}.
   */

  public static final int PRIVATE_THREAD_POOL_THREAD_PRIORITY = 5;


  /**
   * The number of threads of the private thread pool used
   * by {@link #initialize(ByteBuffer, ByteBuffer, int, int, int)}.
   */

  public static final int PRIVATE_THREAD_POOL_NUM_THREADS = 2;


  public static final int ENSURE_MAPPED_STRIDE = 1024;


  //
  // PROTECTED NON-PUBLIC NESTED CLASS
  //


  /**
   * An abstract base class representing a memory cache for
   * terrain geometry LODs that supports async fetch.  Subclasses
   * supply the Java 3D version specific parts.
   */

  protected abstract class TerrainGeometryCache extends CacheWithAsyncFetch {


    /**
     * Constructs a new TerrainGeometryCache to fetch geometry LODs
     * from the given buffers, using the loader's thread pool.
     *
     * @param vertexBuffer	a ByteBuffer containing global vertex data
     * @param LODBuffer	a ByteBuffer containing an array of LODs stored contiguously
     * @param async	passed through to the CacheWithAsyncFetch constructor
     * @exception	IllegalArgumentException if a buffer is null or numTextures < 1
     */

    TerrainGeometryCache (ByteBuffer vertexBuffer, ByteBuffer LODBuffer, boolean async) {
      // The thread pool comes from the enclosing loader, so it must already be set when the cache
      // is built.
      super(threadPool, async);
      if (vertexBuffer == null) {
	throw new IllegalArgumentException("null vertexBuffer");
      }
      if (LODBuffer == null) {
	throw new IllegalArgumentException("null LODBuffer");
      }
      if (numTextures < 1) {
	throw new IllegalArgumentException("numTextures < 1");
      }
      this.vertexBuffer = vertexBuffer;
      this.LODBuffer = LODBuffer;
    }


    /**
     * Called by fetch() to set the index arrays of a terrain
     * geometry LOD.  This method is Java 3D version
     * specific and is implemented by subclasses.
     *
     * @param geometry	the index arrays in this object will be set
     * @param indices	the indices of the patch
     */

    protected abstract void setIndexArrays (IndexedGeometryArray geometry, int[] indices);


    /**
     * Called by fetch() to set interleaved vertex data for a terrain
     * geometry LOD.  This method is Java 3D version
     * specific and is implemented by subclasses.
     *
     * @param geometry	the vertices in this object will be set
     * @param arrayBuffer	a native byte order view of the vertex array
     */

    protected abstract void setVertices (IndexedGeometryArray geometry, FloatBuffer arrayBuffer);


    /**
     * Called by the fetch() method to get the vertex format that
     * should be applied to the geometry arrays in the LODs.
     * This method is Java 3D version specific and
     * is implemented by subclasses.
     *
     * @return	the vertex format to use
     */

    protected abstract int getVertexFormat ();


    //
    // PROTECTED METHODS
    //


    /**
     * Decodes the terrain level with index <b>key</b> from
     * <b>LODBuffer</b> and <b>vertexBuffer</b>.  Checks for thread
     * interruption along the way and fails with "cancelled" if
     * interrupted.
     *
     * @param key	the key of the terrain level to fetch; an Integer
     * @return	the TerrainGeometry for the specified LOD
     * @exception	FetchFailedException if the LOD is unavailable, cancelled or could not be decoded
     * @see	DecodeException
     * @see	VST
     */

    protected Object fetch (Object key) throws FetchFailedException {
      Trace.assertTrue(key instanceof Integer);
      int LOD = ((Integer)key).intValue();
      // Keys outside 0 to numLOD - 1 fail with "LOD unavailable" without touching the buffers.
      if ((LOD >= 0) && (LOD< numLOD)) {

	Thread.currentThread();
	// Cancellation arrives as a thread interrupt. Thread.interrupted clears the flag, so each
	// check reports it only once.
	if(Thread.interrupted()) {
	  // the fetch was cancelled
	  throw new FetchFailedException("cancelled");
	}

	// READ LOD FROM BUFFER ACCORDING TO VST SPEC: nasty binary format

	ByteBuffer LODView = LODBuffer.slice().order(LODBuffer.order());
	// Decode errors and short reads below are turned into FetchFailedException, so callers see a
	// single failure type.
	try {
	  VST.LODHeader LODHeader = new VST.LODHeader();
	  VST.BoundingBox boundingBox = new VST.BoundingBox();
	  VST.PatchHeader patchHeader = new VST.PatchHeader();

	  // skip forward to appropriate terrain LOD header

	  for (int l = 0; l < LOD; l++) {
	    // Only the 28-byte header of each earlier LOD is decoded; its body is skipped by size.
	    LODHeader.decode(LODView);
	    // size counts the 28 header bytes already decoded
	    if ((LODHeader.size < 28) || ((LODHeader.size - 28) > LODView.remaining())) {
	      throw new FetchFailedException(
		"LOD " + l + " specifies invalid size " + LODHeader.size
	      );
	    }
	    // For example, a size of 128 skips 100 bytes, landing on the next LOD header.
	    LODView.position(LODView.position() + (LODHeader.size - 28));
	  }

	  // read terrain LOD header

	  LODHeader.decode(LODView);

	  Thread.currentThread();
	  if(Thread.interrupted()) {
	    // the fetch was cancelled
	    throw new FetchFailedException("cancelled");
	  }

	  // read bounding box headers; fill in bounding box array

	  BoundingBox[] boundingBoxArray = new BoundingBox[numTextures];
	  // One bounding box is read per texture; the cache constructor ensures numTextures is at
	  // least 1.
	  for(int t = 0; t < numTextures; t++) {
	    boundingBox.decode(LODView);
	    boundingBoxArray[t] = new BoundingBox(boundingBox.boundingBox);
	  }

	  Thread.currentThread();
	  if(Thread.interrupted()) {
	    // the fetch was cancelled
	    throw new FetchFailedException("cancelled");
	  }

	  // create view for accessing indices

	  IntBuffer indexBuffer = LODView.slice().order(LODView.order()).asIntBuffer();

	  // allocate lists (accessed by texture reference index)

	  List[] triangleStripArrayLists = new List[numTextures];
	  List[] pointArrayLists         = new List[numTextures];
	  List[] stripIndexBufferLists   = new List[numTextures];
	  List[] stripIndicesLists       = new List[numTextures];
	  // Each array is indexed by texture reference index. A texture with no patches keeps empty
	  // lists.
	  for (int t = 0; t < numTextures; t++) {
	    triangleStripArrayLists[t] = new LinkedList();
	    pointArrayLists[t]         = new LinkedList();
	    stripIndexBufferLists[t]   = new LinkedList();
	    stripIndicesLists[t]       = new LinkedList();
	  }
	  Trace.assertTrue(true);

	  // declared outside the loop; the last vertex buffer goes into the result

	  IndexedGeometryArray geom = null;
	  // When the LOD has no patches, this stays null and the result carries a null vertex buffer.
	  FloatBuffer vertexFloatBuffer = null;

	  // read patch headers; fill in lists of geometry arrays by texture reference index

	  for (int p = 0; p < LODHeader.numPatches; p++) {
	    // Interruption is checked once per patch, so cancelling a large LOD takes effect between
	    // patches.
	    Thread.currentThread();
	    if(Thread.interrupted()) {
	      // the fetch was cancelled
	      throw new FetchFailedException("cancelled");
	    }

	    // decode patch header

	    patchHeader.decode(LODView);

	    // keep the int view in step with the decoded patch header

	    indexBuffer.position(indexBuffer.position() + 6);

	    // remaining() counts ints here, so the strip length table must fit in what is left.
	    // Checking before the allocation keeps a negative count from escaping as
	    // NegativeArraySizeException.
	    if ((patchHeader.numIndexArrays < 0)
		|| (patchHeader.numIndexArrays > indexBuffer.remaining())) {
	      throw new FetchFailedException(
		"LOD " + LOD + " Patch " + p + " specifies invalid "
		+ "index array count " + patchHeader.numIndexArrays
	      );
	    }
	    // The product is computed in long because (highestVertexIndex + 1) * 5 can exceed the int
	    // range. The check compares the floats needed with the floats available. For example,
	    // highestVertexIndex 99 needs 500 floats, so at least 2000 bytes must remain.
	    if ((LODHeader.highestVertexIndex < 0)
		|| ((((long) LODHeader.highestVertexIndex) + 1) * 5
		    > (vertexBuffer.remaining() / 4))) {
	      throw new FetchFailedException(
		"LOD " + LOD + " specifies invalid highest vertex index "
		+ LODHeader.highestVertexIndex
	      );
	    }

	    // read the strip lengths of triangle strip patches (type 0)

	    int[] stripIndices;
	    // Only triangle strip patches use the strip lengths.
	    if(patchHeader.type == 0) {
	      stripIndices = new int[patchHeader.numIndexArrays];
	      indexBuffer.get(stripIndices);
	    }
	    else {
	      stripIndices = null;
	      Trace.assertTrue(true);
	      // Point patches skip the same table, so the indices start in the same place for both
	      // types.
	      indexBuffer.position(indexBuffer.position() + patchHeader.numIndexArrays);
	    }

	    // skip the index array lengths in the byte view

	    LODView.position(LODView.position() + (patchHeader.numIndexArrays * 4));

	    // create view for accessing the strip indices

	    IntBuffer stripIndexBufferView = indexBuffer.slice();

	    // This is checked before the array is allocated, for the same reason as the strip count.
	    if ((patchHeader.numIndices < 0)
		|| (patchHeader.numIndices > indexBuffer.remaining())) {
	      throw new FetchFailedException(
		"LOD " + LOD + " Patch " + p + " specifies invalid "
		+ "index count " + patchHeader.numIndices
	      );
	    }

	    // create array to store patch indices
    
	    int[] indices = new int[patchHeader.numIndices];

	    // read patch indices: PERF

	    indexBuffer.get(indices);

	    // skip the indices in the byte view

	    LODView.position(LODView.position() + (patchHeader.numIndices * 4));

	    // create a geometry array of the type specified in the VST
	    // file: 0 is a triangle strip patch, 1 a point patch
    
	    switch (patchHeader.type) {
	    case 0:
	      // The vertex count covers every index up to highestVertexIndex. The index count and
	      // strip lengths come from the patch header.
	      geom = new IndexedTriangleStripArray(
		LODHeader.highestVertexIndex + 1,
		getVertexFormat(),
		patchHeader.numIndices,
		stripIndices
	      );
	      // Count reads stay permitted after the geometry goes live.
	      geom.setCapability(GeometryArray.ALLOW_COUNT_READ);
	      break;
	    case 1:
	      geom = new IndexedPointArray(
		LODHeader.highestVertexIndex + 1,
		getVertexFormat(),
		patchHeader.numIndices
	      );
	      geom.setCapability(GeometryArray.ALLOW_COUNT_READ);
	      break;
	    default:
	      Trace.assertTrue(false);
	      break;
	    }

	    // set indices: PERF

	    setIndexArrays(geom, indices);

	    // set vertices: PERF using nio if possible

	    int floatBufferSize = ((LODHeader.highestVertexIndex + 1) * 5);
	    // setVertices expects native byte order. When the orders match, a view is enough;
	    // otherwise the first floatBufferSize floats are copied into a direct native-order buffer.
	    // For example, highestVertexIndex 99 gives 500 floats, or 2000 bytes.
	    if(vertexBuffer.order() == ByteOrder.nativeOrder()) {
	      // same byte order; just use a view
	      vertexFloatBuffer =
		vertexBuffer.asFloatBuffer().limit(floatBufferSize);
	    }
	    else {
	      // copy into a direct buffer in native byte order
	      ByteBuffer tmp = ByteBuffer.allocateDirect(floatBufferSize * 4);
	      tmp.order(ByteOrder.nativeOrder());
	      vertexFloatBuffer = tmp.asFloatBuffer();
	      vertexFloatBuffer.put(
		vertexBuffer.asFloatBuffer().limit(floatBufferSize)
	      );
	      // Flipping makes the copied floats readable from position 0.
	      vertexFloatBuffer.flip();
	      Trace.warning("Vertex array was not in native byte order; copy forced.");
	    }
	    // Each call gets its own slice, so reads in setVertices do not move the position of the
	    // shared buffer.
	    setVertices(geom, vertexFloatBuffer.slice());

	    // add this geometry array to the appropriate list
	    if ((patchHeader.textureRefIndex < 0)
		|| (patchHeader.textureRefIndex >= numTextures)) {
	      throw(
		new FetchFailedException(
		  "LOD " + LOD + " Patch " + p + " specifies "
		  + "TextureRef index " + patchHeader.textureRefIndex
		  + " outside numTextures (" + numTextures
		)
	      );
	    }
	    // Entries at the same position in the three strip lists belong to the same patch, so they
	    // must be added together.
	    switch (patchHeader.type) {
	    case 0:
	      triangleStripArrayLists[patchHeader.textureRefIndex].add((IndexedTriangleStripArray)geom);
	      stripIndexBufferLists[patchHeader.textureRefIndex].add(stripIndexBufferView);
	      stripIndicesLists[patchHeader.textureRefIndex].add(stripIndices);
	      break;
	    case 1:
	      pointArrayLists[patchHeader.textureRefIndex].add((IndexedPointArray)geom);
	      break;
	    default:
	      Trace.assertTrue(false);
	      break;
	    }
	  }
  
	  // create TerrainGeometry from decoded data
  
	  return (
	    new TerrainGeometry(
	      LOD,
	      LODHeader.numVertices,
	      LODHeader.threshold,
	      boundingBoxArray,
	      triangleStripArrayLists,
	      pointArrayLists,
	      stripIndexBufferLists,
	      stripIndicesLists,
	      vertexFloatBuffer
	    )
	  );
	}
	catch (DecodeException e) {
	  throw (
	    new FetchFailedException("Error decoding VST file", e)
	  );
	}
	catch (BufferUnderflowException e) {
	  throw (
	    new FetchFailedException(
	      "Buffer underflow while reading LOD " + LOD,
	      e
	    )
	  );
	}
      }
      else {
	throw (new FetchFailedException("LOD unavailable: " + LOD));
      }
    }

    
    //
    // PROTECTED FIELDS
    //


    /** the buffer holding the vertex data, read in the fetch() method */

    protected final ByteBuffer vertexBuffer;


    /** the buffer holding the contiguous LODs, read in the fetch() method */

    protected final ByteBuffer LODBuffer;
  }


  //
  // PROTECTED FIELDS
  //


  /** Whether the terrain geometry loader has been initialized. */

  protected boolean initialized = false;


  /** the total number of available LODs */

  protected int numLOD = 0;


  /** the total number of distinct textures available to map terrain at each LOD */

  protected int numTextures = 0;


  /** the total number of vertices required for the terrain patch in all LODs */

  protected int numVertices = 0;


  /** the memory cache that fetches and maintains LOD-specific terrain geometry */

  protected TerrainGeometryCache geometryCache = null;

  

  //
  // PRIVATE FIELDS
  //

  private static SharedThreadPool PRIVATE_THREAD_POOL = 
    new SharedThreadPool(
      "TerrainGeometryLoader SharedThreadPool",
      PRIVATE_THREAD_POOL_THREAD_PRIORITY,
      PRIVATE_THREAD_POOL_NUM_THREADS
    );


  private boolean usingPrivateThreadPool = false;


  private ThreadPool threadPool = null;
}
