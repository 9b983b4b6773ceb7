package wits.core.downlink.j3d.terrain;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

import javax.media.j3d.GeometryArray;
import javax.media.j3d.IndexedGeometryArray;

import wits.core.common.debug.Trace;
import wits.core.common.threadpool.ThreadPool;

/**
 * Concrete implementation of TerrainGeometryLoader for
 * use from Java 3D v1.2 code.  See {@link
 * TerrainGeometryLoader} for more information.
 *
 * @see	TerrainGeometryLoader
 */

public class TerrainGeometryLoader1_2 extends TerrainGeometryLoader {


  /** CVS revision id */

  private static final String cvsid =
    "$Id: TerrainGeometryLoader1_2.java,v 1.9 2003/07/31 15:25:54 jdoe Exp $";


  //
  // PUBLIC CONSTRUCTORS
  //


  /**
   * Constructs a new loader that fetches terrain levels with the given
   * thread pool.  See {@link
   * TerrainGeometryLoader#initialize(ByteBuffer, ByteBuffer, int, int,
   * int, ThreadPool)} for more information.
   *
   * @param vstBuffer	a ByteBuffer containing the vertex data
   * @param lodBuffer	a ByteBuffer containing an array of LODs stored contiguously
   * @param numTextures	the number of textures required for texturing the terrain patches
   * @param numVertices	the number of vertices required for the terrain patch in all LODs
   * @param numLOD	the number of LODs in "lodBuffer"
   * @param threadPool	thread pool to use for fetching
   */

  public TerrainGeometryLoader1_2 (
    ByteBuffer vstBuffer,
    ByteBuffer lodBuffer,
    int numTextures,
    int numVertices,
    int numLOD,
    ThreadPool threadPool
  ) {
    super();
    initialize(vstBuffer, lodBuffer, numTextures, numVertices, numLOD, threadPool);
  }


  /**
   * Constructs a new loader that fetches terrain levels with the
   * loader's private shared thread pool.  See {@link
   * TerrainGeometryLoader#initialize(ByteBuffer, ByteBuffer, int, int,
   * int)} for more information.
   *
   * @param vstBuffer	a ByteBuffer containing the vertex data
   * @param lodBuffer	a ByteBuffer containing an array of LODs stored contiguously
   * @param numTextures	the number of textures required for texturing the terrain patches
   * @param numVertices	the number of vertices required for the terrain patch in all LODs
   * @param numLOD	the number of LODs in "lodBuffer"
   */

  public TerrainGeometryLoader1_2 (
    ByteBuffer vstBuffer,
    ByteBuffer lodBuffer,
    int numTextures,
    int numVertices,
    int numLOD
  ) {
    super();
    // Uses the private shared thread pool; finalize releases the reference taken here.
    initialize(vstBuffer, lodBuffer, numTextures, numVertices, numLOD);
  }


  //
  // PUBLIC METHODS
  //


  /**
   * Returns a human-readable short name for this loader: "1.2".
   *
   * @return	a human-readable short name for this loader
   */

  public String getName () {
    return (NAME);
  }


  //
  // PROTECTED METHODS
  //


  /**
   * Constructs and returns a new TerrainGeometryCache1_2
   * object.
   *
   * @param vertexBuffer	a ByteBuffer containing the vertex data
   * @param LODBuffer	a ByteBuffer containing an array of LODs stored contiguously
   * @return	a new TerrainGeometryCache1_2 object
   */

  protected TerrainGeometryCache newTerrainGeometryCache (
    ByteBuffer vertexBuffer,
    ByteBuffer LODBuffer
  ) {
    return(new TerrainGeometryCache1_2(vertexBuffer, LODBuffer));
  }


  //
  // PROTECTED INNER CLASS
  //


  /**
   * A concrete class implementing the appropriate interactions with
   * the Java 3D v1.2 API to load and manage the terrain geometry
   * LODs using a memory cache.  See {@link TerrainGeometryLoader} for
   * more details.
   *
   * @see	TerrainGeometryLoader.TerrainGeometryCache#fetch
   */

  protected class TerrainGeometryCache1_2 extends TerrainGeometryLoader.TerrainGeometryCache {


    /** Constructs a new TerrainGeometryCache1_2 using the given buffers. */

    TerrainGeometryCache1_2 (ByteBuffer vertexBuffer, ByteBuffer LODBuffer) {
      // True is passed through as the async argument of CacheWithAsyncFetch.
      super(vertexBuffer, LODBuffer, true);
    }


    //
    // PROTECTED METHODS
    //


    /**
     * Called by fetch() to set the index arrays of a terrain
     * geometry LOD.  This method is overriding the abstract one in
     * the TerrainGeometryCache superclass.
     *
     * @param geometry	the indices in this object will be set
     * @param indices	the array of indices for this geometry
     */

    protected void setIndexArrays (IndexedGeometryArray geometry, int[] indices) {
      // the same indices serve coordinates and texture coordinates
      geometry.setCoordinateIndices(0, indices);
      // Texture coordinate set 0 uses the same indices as the coordinates.
      geometry.setTextureCoordinateIndices(0, 0, indices);
    }


    /**
     * Called by fetch() to set interleaved vertex data for a terrain
     * geometry LOD.  The vertex array is read from the buffer once
     * and shared by all geometry arrays.
     *
     * @param geometry	the vertices in this object will be set
     * @param arrayBuffer	a native byte order view of the vertex array
     */

    protected void setVertices (IndexedGeometryArray geometry, FloatBuffer arrayBuffer) {
      // The array is filled on the first call and reused for every later geometry array of this
      // cache, whatever buffer is passed later.
      if(vertexArray == null) {
	Trace.debug("Loading vertex array");
	// Each vertex takes five floats: two texture coordinates and three coordinates, as in
	// VERTEX_FORMAT. For example, 1000 vertices need 5000 floats. A shorter buffer makes get throw
	// BufferUnderflowException, which fetch reports as a failed fetch.
	vertexArray = new float[numVertices * 5];
	arrayBuffer.get(vertexArray);
      }

      // With BY_REFERENCE, each geometry refers to this shared array rather than holding its own
      // copy.
      geometry.setInterleavedVertices(vertexArray);
    }


    /**
     * Called by the fetch() method to get the vertex format that
     * should be applied to the geometry arrays in the LODs.
     * This method is overriding the abstract one in the
     * TerrainGeometryCache superclass.
     *
     * @return	the vertex format to use
     */

    protected int getVertexFormat () {
      return(VERTEX_FORMAT);
    }


    //
    // PRIVATE FIELDS
    //


    /** the vertex array shared by all geometry arrays */

    private float[] vertexArray = null;
  }


  //
  // PUBLIC CONSTANTS
  //


  /** the name of this loader: "1.2" */

  public static final String NAME = "1.2";


  /** the geometry vertex array vertex format */

  public static final int VERTEX_FORMAT = 
    GeometryArray.COORDINATES
    | GeometryArray.BY_REFERENCE
    | GeometryArray.INTERLEAVED
    | GeometryArray.TEXTURE_COORDINATE_2;
}
