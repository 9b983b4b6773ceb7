package wits.core.downlink.j3d.terrain;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import javax.media.j3d.Appearance;
import javax.media.j3d.BoundingBox;
import javax.media.j3d.ColoringAttributes;
import javax.media.j3d.Group;
import javax.media.j3d.IndexedGeometryArray;
import javax.media.j3d.LineArray;
import javax.media.j3d.LineAttributes;
import javax.media.j3d.OrderedGroup;
import javax.media.j3d.PointAttributes;
import javax.media.j3d.PolygonAttributes;
import javax.media.j3d.Raster;
import javax.media.j3d.RenderingAttributes;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Switch;
import javax.media.j3d.TextureUnitState;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Color3f;
import javax.vecmath.Color4f;
import javax.vecmath.Point3d;

import wits.core.common.cache.Cache;
import wits.core.common.cache.CacheWithAsyncFetch;
import wits.core.common.cache.FetchFailedException;
import wits.core.common.cache.PrefetchListener;
import wits.core.common.debug.Trace;
import wits.core.common.math.Points;
import wits.core.common.math.Quad;
import wits.core.common.math.Ray;
import wits.core.common.preferences.WITSPreferences;
import wits.core.common.xmlutil.JSettingMap;
import wits.core.downlink.data.vst.DecodeException;
import wits.core.downlink.data.vst.ImplementationMismatchException;
import wits.core.downlink.data.vst.VST;
import wits.core.downlink.data.vst.VSTDetails;
import wits.core.downlink.j3d.ExplicitlyCentered;
import wits.core.downlink.j3d.J3D;
import wits.core.downlink.j3d.SceneObject;
import wits.core.downlink.j3d.Viewpoint;
import wits.core.downlink.j3d.ViewpointChangeAdapter;
import wits.core.downlink.j3d.ViewpointChangeListener;
import wits.core.downlink.j3d.utils.BoundsUtilities;
import wits.core.downlink.j3d.utils.Capabilities;
import wits.core.downlink.j3d.utils.Colors;
import wits.core.downlink.j3d.utils.Label;

/**
 * Loads terrain information from a <code>TerrainGeometryLoader</code> and one or more
 * <code>TerrainTextureLoaders</code> and uses the information to make a renderable
 * <code>SceneObject</code> out of it.
 */
public class TerrainLoader {

  private static final String cvsid = "$Id: TerrainLoader.java,v 1.39 2003/11/06 16:05:20 dev Exp $";


  ////////////////////////////////////////////////////////////////
  //                       static                               //
  ////////////////////////////////////////////////////////////////

  /**
   * The name of the preferences setting corresponding to the <code>int</code>
   * maximum number of bytes of vertex and LOD data to map on initially
   * loading a terrain.
   * The default value is {@link #DEFAULT_INITIAL_MAX_MEMORY}.
   */
  public static final String INITIAL_MAX_MEMORY_SETTING_NAME =
    "terrainLoaderInitialMaxMemory";

  /**
   * The default value for the initial maximum memory setting.
   */
  public static final int DEFAULT_INITIAL_MAX_MEMORY = 4194304;

  /**
   * The number of mesh LODs loaded when this TerrainLoader is created regardless
   * of the size of the associated resources.
   */
  public static final int MIN_NUM_LOD = 1;

  /**
   * Use the TerrainQuad as a distance LOD?
   */
  public static final boolean USE_TERRAIN_QUAD_DISTANCE = false;

  /**
   * Use the TerrainQuad as a LOD in automatic LOD mode?
   */
  public static final boolean USE_TERRAIN_QUAD_IN_AUTO_LOD = false;


  /**
   * The index into Viewpoint.PREDEFINED_LOCATIONS_NAME that TerrainReps report from
   * usesPredefinedLocationSet().
   */
  public static final int TERRAIN_REP_LOCATION_SET = 3;


  /**
   * LOD value constant that indicates that the automatic LOD algorithm should be
   * used.
   */
  public static final int AUTOMATIC_LOD = -1;

  /**
   * TextureResolution value constant that indicates that the automatic texture
   * resolution algorithm should be used.<p>
   *
   * Should not be given to intersect() calls, where it has no meaning.
   */
  public static final TextureResolution AUTOMATIC_TEXTURE_RESOLUTION = new AutomaticTextureResolution();

  /**
   * The last entry of that location set's name array.
   */
  public static final int DEFAULT_TERRAIN_REP_LOCATION_NAME_INDEX =
    Viewpoint.PREDEFINED_LOCATIONS_NAME[TERRAIN_REP_LOCATION_SET].length - 1;


  //////////////////////////////
  // Shared Appearance Stuff  //
  //////////////////////////////
  /**
   * Default temporal hysteresis in ms.  0 means degradation occurs immediately.
   *
   * @see TerrainLoader.TerrainRep#getTemporalHysteresis
   */
  public static final long DEFAULT_TEMPORAL_HYSTERESIS = 0;

  /**
   * The default size of points in pixels.
   */
  public static final float DEFAULT_POINT_SIZE = 2.0f;

  /**
   * The default anti-aliasing value for points.
   */
  public static final boolean DEFAULT_POINT_ANTIALIASING = false;

  /**
   * The default width of the bounding box lines in pixels.
   */
  public static final float DEFAULT_BBOX_WIDTH = 1.0f;

  /**
   * The default pattern for the bounding box lines: solid.
   */
  public static final int DEFAULT_BBOX_PATTERN =
      LineAttributes.PATTERN_SOLID;

  /**
   * The default anti-aliasing value for bounding box lines.
   */
  public static final boolean DEFAULT_BBOX_ANTIALIASING = false;

  /**
   * The color of the bounding box lines.
   */
  public static final Color4f BBOX_COLOR = Colors.RED;

  /**
   * Sets all points for all TerrainReps
   * with size <b>DEFAULT_POINT_SIZE</b> and antialiasing
   * <b>DEFAULT_POINT_ANTIALIASING</b>.
   */
  public static final PointAttributes POINT_ATTRIBUTES =
      new PointAttributes(DEFAULT_POINT_SIZE, DEFAULT_POINT_ANTIALIASING);

  /**
   * Sets all bounding box lines for all TerrainReps
   * with width <b>DEFAULT_BBOX_WIDTH</b>, pattern <b>DEFAULT_BBOX_PATTERN</b>
   * and antialiasing <b>DEFAULT_BBOX_ANTIALIASING</b>.
   */
  public static final LineAttributes BBOX_LINE_ATTRIBUTES =
    new LineAttributes(DEFAULT_BBOX_WIDTH, DEFAULT_BBOX_PATTERN,
    DEFAULT_BBOX_ANTIALIASING);

  /**
   * Sets coloring attributes for bounding boxes to <b>BBOX_COLOR</b>.
   */
  public static final ColoringAttributes BBOX_COLORING_ATTRIBUTES =
    new ColoringAttributes(Colors.toColor3f(new Color3f(), BBOX_COLOR),
    ColoringAttributes.FASTEST);

  /**
   * Appearance shared by all bounding boxes of TerrainReps.
   */
  public static final Appearance BBOX_APPEARANCE = new Appearance();
  static {
    // One Appearance object is shared by every TerrainRep's bounding box, so changing it changes
    // all of them.
    BBOX_APPEARANCE.setLineAttributes(BBOX_LINE_ATTRIBUTES);
    BBOX_APPEARANCE.setColoringAttributes(BBOX_COLORING_ATTRIBUTES);
  }

  /**
   * Appearance for labels and other overlay text in a TerrainRep.
   */
  public static final Appearance LABEL_APPEARANCE;
  static {
    LABEL_APPEARANCE = new Appearance();
    RenderingAttributes renderingAttributes = new RenderingAttributes();
    // With depth test and depth write both off, the label is never hidden by the terrain and never
    // hides later geometry through the depth buffer.
    renderingAttributes.setDepthBufferWriteEnable(false);
    renderingAttributes.setDepthBufferEnable(false);
    LABEL_APPEARANCE.setRenderingAttributes(renderingAttributes);
    Label.makeAppearanceCompatible(LABEL_APPEARANCE);
  }

  /**
   * Default color to render terrain and geometry
   */
  public static final Color4f TERRAIN_GEOMETRY_COLOR = Colors.MARTIAN_RED;

  /**
   * Sets all patch surfaces for all TerrainReps
   * to <b>TERRAIN_GEOMETRY_COLOR</b>.
   *
   * @see TerrainLoader.TerrainRep#setRenderMode(String)
   */
  public static final ColoringAttributes PATCH_COLORING_ATTRIBUTES =
      new ColoringAttributes(Colors.toColor3f(new Color3f(), TERRAIN_GEOMETRY_COLOR),
      ColoringAttributes.FASTEST);


  /**
   * A render mode for rendering a TerrainRep as a point cloud of its vertices.
   *
   * @see #getRenderModeName(int)
   */
  public static final int RENDER_VERTICES_ONLY = 0;

  /**
   * A render mode for rendering a TerrainRep as a wireframe of points and edges.
   *
   * @see #getRenderModeName(int)
   */
  public static final int RENDER_POINTS_AND_EDGES_ONLY = 1;

  /**
   * A render mode for rendering a TerrainRep as filled, textured triangles.
   *
   * @see #getRenderModeName(int)
   */
  public static final int RENDER_TEXTURES_ONLY = 2;


  /**
   * Array of all render modes currently supported by TerrainReps.  The value
   * of RENDER_MODE[i] is i.
   */
  public static final int[] RENDER_MODE = {
      RENDER_VERTICES_ONLY,
      RENDER_POINTS_AND_EDGES_ONLY,
      RENDER_TEXTURES_ONLY
  };

  /**
   * Number of render modes currently supported by TerrainReps.  Always equals
   * RENDER_MODE.length.
   */
  public static final int NUM_RENDER_MODES = RENDER_MODE.length;

  /**
   * Array of names of render modes.  The name describes and uniquely identifies
   * the render mode.<p>
   *
   * <tt>RENDER_MODE_NAME[RENDER_MODE[i]]</tt> is the name of a render mode.
   */
  public static final String[] RENDER_MODE_NAME = {
      "point cloud",
      "wireframe",
      "textured",
  };


  /**
   * Array of PolygonAttributes rasterization modes corresponding to the render modes.<p>
   *
   * <tt>RENDER_MODE_RASTERIZATION_MODE[RENDER_MODE[i]]</tt> is the rasterization
   * mode corresponding to a render mode value.
   */
  public static final int[] RENDER_MODE_RASTERIZATION_MODE = {
      PolygonAttributes.POLYGON_POINT,
      PolygonAttributes.POLYGON_LINE,
      PolygonAttributes.POLYGON_FILL,
  };

  /**
   * If the value of RENDER_MODE_TEXTURE_ENABLED[RENDER_MODE[i]] is true,
   * TerrainTextures associated with the terrain should have
   * <b>setEnable(true)</b> called on them when the TerrainRep is in render
   * mode <b>RENDER_MODE[i]</b>.
   */
  public static final boolean[] RENDER_MODE_TEXTURE_ENABLED = {
      false,
      false,
      true,
  };


  /**
   * The default render mode for a TerrainRep.
   *
   * @see #getRenderModeName(int)
   */
  public static final int DEFAULT_RENDER_MODE = RENDER_TEXTURES_ONLY;


  ////////////////////////////////////////////////////////////////
  //                        protected                           //
  ////////////////////////////////////////////////////////////////
  /**
   * The type of Cache used to hold TerrainLoaders.
   */
  protected static class LoaderCache extends Cache {

    protected Object fetch(Object cacheKey)
        throws FetchFailedException {

      try {
        TerrainLoaderKey key = (TerrainLoaderKey)cacheKey;
        // Only the file takes part in key equality, so the name and substitute keys of the first
        // request for a file decide how the cached loader is built. getLoader() checks later
        // requests against it.
        return new TerrainLoader(key.VSTFile, key.name, key.substituteTextureKey);
      }
      catch (IOException e) {
        throw new FetchFailedException("Error fetching TerrainLoader.", e);
      }
      catch (DecodeException e) {
        throw new FetchFailedException("Error fetching TerrainLoader.", e);
      }
      catch (FetchFailedException e) {
        throw new FetchFailedException("Error fetching TerrainLoader.", e);
      }
    }

  }

  /**
   * The Cache of all existing TerrainLoaders, which are unique for a file and
   * are created on demand.
   */
  protected static final LoaderCache LOADER_CACHE = new LoaderCache();



  /**
   * The period, in ms, at which the timer task checks for delayed tasks.
   */
  protected static final long DELAYED_TASK_EXECUTOR_PERIOD = 500;

  /**
   * Abstract class representing a task to be executed delayed after a certain
   * time.
   */
  protected static abstract class DelayedTask {
    /**
     * Absolute time in ms, as from System.currentTimeMillis(), at which the task becomes due.
     */
    private long time;
    private boolean hasRun;

    /**
     * Creates a DelayedTask that is ready to be executed after <b>time</b>.
     */
    DelayedTask(long time) {
      this.time = time;
      hasRun = false;
    }

    /**
     * Returns the time reference at which this task becomes ready to be
     * executed.
     */
    public long getTime() {
      return time;
    }

    /**
     * Marks this task as run and executes it.
     */
    public void run() {
      hasRun = true;
      runImpl();
    }

    /**
     * Returns true if run() has been called on this task.
     */
    public boolean hasRun() {
      return hasRun;
    }

    /**
     * The implementation of run.
     */
    protected abstract void runImpl();

  }



  protected class FetchableIntersectResultCacheKey {

    private TerrainLoader terrainLoader;
    private File VSTFile;
    private Ray ray;
    private int hashCode;

    FetchableIntersectResultCacheKey(TerrainLoader terrainLoader, Ray ray) {
      this.terrainLoader = terrainLoader;
      this.VSTFile = terrainLoader.getVSTFile();
      this.ray = ray;
      // The hash is computed once here, so the ray must not change after the key is built, or the
      // key will no longer match its own cache entry.
      hashCode = ray.hashCode() ^ (31 * VSTFile.hashCode());
    }

    TerrainLoader getTerrainLoader() { return terrainLoader; }

    Ray getRay() { return ray; }

    /**
     * The loader reference is only needed by INTERSECT_RESULT_CACHE.fetch(), so it is dropped once
     * the cache lookup has been done.
     */
    void releaseFetchData() {
      terrainLoader = null;
    }

    public boolean equals(Object o) {
      if (!(o instanceof FetchableIntersectResultCacheKey)) return false;
      FetchableIntersectResultCacheKey other = (FetchableIntersectResultCacheKey)o;
      // Equality ignores the loader reference; two keys for the same file and ray find the same
      // cached IntersectResult.
      return (VSTFile.equals(other.VSTFile)) && (ray.equals(other.ray));
    }

    public int hashCode() {
      return hashCode;
    }

    public String toString() {
      return new StringBuffer().append("FetchableIntersectResultCacheKey: vstFile = ")
        .append(VSTFile).append(", ray = ").append(ray).append(", hashCode = ")
        .append(hashCode).toString();
    }

  }


  /**
   * The Cache of IntersectResults, keyed by VST file and ray, which are
   * created on demand.
   */
  protected static final Cache INTERSECT_RESULT_CACHE = new Cache() {

    protected Object fetch(Object cacheKey)
        throws FetchFailedException {

      Trace.assertTrue(cacheKey instanceof FetchableIntersectResultCacheKey);
      FetchableIntersectResultCacheKey key =
        (FetchableIntersectResultCacheKey)cacheKey;

      // This reads the loader out of the key, so releaseFetchData() must not be called on a key
      // before the cache get() that may call fetch().
      return new IntersectResult(key.getTerrainLoader(), key.getRay());
    }

  };


  /**
   * Timer to create timer task threads for executing delayed tasks.
   */
  private static Timer delayedTaskExecutor = null;

  /**
   * TerrainReps with delayed tasks that must be executed.
   */
  protected static Set delayedTaskExecutionTerrainReps =
    Collections.synchronizedSet(new LinkedHashSet());

  /**
   * Timer task used by delayedTaskExecutor to execute delayed tasks.
   * Its body is entirely synchronized on delayedTaskExecutionTerrainReps.
   */
  protected static class DelayedTaskExecutorTimerTask extends TimerTask {

    public void run() {
      TerrainRep currentTerrainRep;
      DelayedTask task;
      long currTime = System.currentTimeMillis();

      // Iterating a synchronized set requires holding its lock; adding or removing a TerrainRep
      // blocks until the whole pass has finished.
      synchronized (delayedTaskExecutionTerrainReps) {
        for (Iterator i = delayedTaskExecutionTerrainReps.iterator(); i.hasNext(); ) {
          currentTerrainRep = (TerrainRep)i.next();

          task = currentTerrainRep.delayedSetLODTask;
          // Times are absolute currentTimeMillis values. hasRun keeps a task from running twice if
          // it is still referenced on a later pass.
          if ((task != null) && (task.getTime() <= currTime) && !task.hasRun()) {
            // This runs on the timer thread, so setLODImpl() and setTextureResolutionImpl() are
            // called from it as well as from the caller's thread.
            task.run();
          }

          for (int texture = 0; texture < currentTerrainRep.getTextureCount();
            texture++) {
            task = currentTerrainRep.delayedSetTextureResolutionTask[texture];
            if ((task != null) && (task.getTime() <= currTime) && !task.hasRun()) {
              task.run();
            }
          } //for texture

        } //for i
      } //synchronized
    }

  };



  ////////////////////////////////////////////////////////////////
  //                         public                             //
  ////////////////////////////////////////////////////////////////
  /**
   * Returns the name of this TerrainLoader.
   */
  public String getName() { return name; }

  /**
   * Returns the VST file this terrain is loaded from.
   */
  public File getVSTFile() { return VSTFile; }

  /**
   * Returns a string representation of this object.  You should not rely
   * on the contents or style of the string.
   */
  public String toString() {
    return new StringBuffer()
      .append("TerrainLoader for VST file ")
      .append(getVSTFile())
      .toString();
  }

  /**
   * Returns the <code>TerrainGeometryLoader</code> for this terrain.
   */
  public TerrainGeometryLoader getGeometryLoader() {
    return geometryLoader;
  }

  /**
   * Returns the <code>TerrainTextureLoader</code> for the texture at index
   * <code>texture</code>.  If the terrain texture is not used, returns null.
   */
  public TerrainTextureLoader getTextureLoader(int texture) {
    if ((texture < 0) || (texture >= numTextures)) {
      throw new IllegalArgumentException("unknown texture");
    }

    return textureLoader[texture];
  }

  /**
   * Returns the BoundingBox of the terrian model in Vworld coordinates.
   *
   * @param boundingBox A BoundingBox to set and return.
   */
  public BoundingBox getBoundingBoxInVworld(BoundingBox boundingBox) {
    if (boundingBox == null) {
      throw new IllegalArgumentException("null boundingBox");
    }

    boundingBox.set(boundingBoxInVworld);
    return boundingBox;
  }

  /**
   * Returns the centroid point of this terrain's BoundingBox in Vworld coordinates.
   *
   * @param centroid A Point3d to set and return.
   */
  public Point3d getCentroidInVworld(Point3d centroid) {
    if (centroid == null) {
      throw new IllegalArgumentException("null centroid");
    }

    centroid.set(centroidInVworld);
    return centroid;
  }

  /**
   * Gets the tight bounding Quads of the terrain in Vworld coordinates,
   * one entry per texture.  Entries are null if the terrain has no
   * TerrainQuad LOD.<p>
   *
   * The quads array is only created once (if needed) and cached.
   * Subsequent calls return the cached version.
   *
   * @exception FetchFailedException if the geometry data could not be loaded.
   */
  public Quad[] getTerrainQuadsInVworld()
      throws FetchFailedException {

    // Built once and cached; the quads are transformed into Vworld once and then reused.
    if (terrainQuadInVworld == null) {
      if (hasTerrainQuadLOD()) {
        // The quads come from LOD 0, which is the TerrainQuad LOD when one exists.
        terrainQuadInVworld = geometryLoader.get(0).getTerrainQuads();
      }
      else {
        // Without a TerrainQuad LOD every entry stays null, one per texture.
        terrainQuadInVworld = new Quad[getNumTextures()];
      }

      //transform tight bounding quads into vworld
      for (int i = 0; i < terrainQuadInVworld.length; i++) {
        if (terrainQuadInVworld[i] != null) {
          // Each quad is copied before it is transformed, so the Quad objects handed out by the
          // geometry are not changed.
          terrainQuadInVworld[i] =
            Quad.transform(locationTransform, new Quad(terrainQuadInVworld[i]));
        }
      }
    }

    return terrainQuadInVworld;
  }

  /**
   * Convenience version of <b>getTerrainQuadsInVworld()</b> that swallows
   * exceptions and returns information if possible.
   *
   * @see #getTerrainQuadsInVworld
   */
  public Quad[] getTerrainQuadsInVworldSafe() {
    //if cached version is available, return it
    if (terrainQuadInVworld != null) return terrainQuadInVworld;

    //otherwise, try to get the value
    try {
      return getTerrainQuadsInVworld();
    }
    catch (FetchFailedException e) {
      Trace.warning(e, "Fetch failed while getting TerrainQuads");
      // The fallback array is not cached, so a later call tries the fetch again.
      return new Quad[getNumTextures()];
    }
  }


  /**
   * Returns the radius of the object's BoundingSphere.
   */
  public double getBoundingSphereRadius() { return boundingSphereRadius; }

  /**
   * Gets the current <code>Transform3D</code> from terrain coordinates
   * to Vworld coordinates.
   *
   * @param locationTransform A Transform3D to set and return.
   */
  public Transform3D getLocationTransform(Transform3D locationTransform) {
    if (locationTransform == null) {
      throw new IllegalArgumentException("null transform");
    }

    locationTransform.set(this.locationTransform);
    return locationTransform;
  }

  /**
   * Gets the current <code>Transform3D</code> from Vworld coordinates
   * to terrain coordinates.
   *
   * @param inverseLocationTransform A Transform3D to set and return.
   */
  public Transform3D getInverseLocationTransform(Transform3D inverseLocationTransform) {
    if (inverseLocationTransform == null) {
      throw new IllegalArgumentException("null transform");
    }

    inverseLocationTransform.set(this.inverseLocationTransform);
    return inverseLocationTransform;
  }

  /**
   * Returns the implementation ID of this terrain.
   */
  public byte[] getVSTImplementationID(byte[] id) {
    return details.getImplementationID(id);
  }

  /**
   * Returns the name of the VST implementation of this terrain.
   */
  public String getVSTImplementationName() {
    return details.getName();
  }

  /**
   * Returns the name of the terrain frame ID of this terrain.
   */
  public String getTerrainFrameIDName() {
    return details.getTerrainFrameIDName(numTextures);
  }

  /**
   * Returns the number of vertices of the LODs available for this terrain.
   */
  public int getNumVertex() { return numVertex; }

  /**
   * Returns the number of LODs that are available for this terrain.
   */
  public int getNumLOD() { return numLOD; }

  /**
   * Returns the total number of LODs that are available for this terrain before
   * removing any due to memory limitations.
   */
  public int getTotalNumLOD() { return totalNumLOD; }

  /**
   * Returns the total number of vertices defined for this terrain considering
   * all LOD levels.
   */
  public int getTotalNumVertex() { return totalNumVertex; }

  /**
   * Returns the number of byte of vertex data that is available for this terrain.
   */
  public int getVertexBufferSize() { return vertexBufferSize; }

  /**
   * Returns the number of byte of LOD data that is available for this terrain.
   */
  public int getLODBufferSize() { return LODBufferSize; }

  /**
   * Returns the maximum memory setting, which is the maximum number of bytes
   * of data that the TerrainLoader tries to load.
   */
  public int getMaxMemory() { return maxMemory; }

  /**
   * Returns the number of independent textures that are used by this terrain.
   */
  public int getNumTextures() { return numTextures; }

  /**
   * Returns true is this terrain has an LOD which is a TerrainQuad.
   *
   * @exception FetchFailedException if there was a problem loading the
   * first LOD.
   */
  public boolean hasTerrainQuadLOD() throws FetchFailedException {
    // Only a successful check is remembered; if get(0) throws, the flag stays false and the next
    // call retries.
    if (!checkedForTerrainQuadLOD) {
      terrainQuadLODAvailable = geometryLoader.get(0).isTerrainQuadLOD();
      checkedForTerrainQuadLOD = true;
    }

    return terrainQuadLODAvailable;
  }

  /**
   * Convenience version of <b>hasTerrainQuadLOD()</b> that swallows
   * exceptions and returns information if possible.  Returns false if the
   * fetch fails.
   *
   * @see #hasTerrainQuadLOD
   */
  public boolean hasTerrainQuadLODSafe() {
    if (checkedForTerrainQuadLOD) {
      return terrainQuadLODAvailable;
    }

    try {
      return hasTerrainQuadLOD();
    }
    catch (FetchFailedException e) {
      Trace.warning(e, "Fetch failed while checking for TerrainQuad LOD");
      return false;
    }
  }

  ////////////////////////////////////////////////////////////////
  //                    static public                           //
  ////////////////////////////////////////////////////////////////
  /**
   * Calls CacheWithAsyncFetch.getPrefetchTimeConditionName(), which see.
   */
  public static String getLoadTimeConditionName(long time) {
    return CacheWithAsyncFetch.getPrefetchTimeConditionName(time);
  }

  /**
   * Gets the LOD for a given distance away from the center of a TerrainRep.
   */
  public int getLODForDistance(double distance) {
    //the first LOD whose threshold the distance reaches is used
    int LOD = -1;
    // LODs are tried from 0 upward and the first one whose threshold the distance reaches wins.
    // The last LOD's threshold is never read, because that LOD is the fallback. Example with
    // thresholds 1000 and 100 and totalNumLOD 3: distance 2000 gives LOD 0, 500 gives LOD 1, and
    // 50 gives LOD 2.
    for (int i = 0; i < totalNumLOD - 1; i++) {
      if (distance >= fieldLODHeader[i].threshold) {
        LOD = i;
        break;
      }
    }
    //If distance is less than that of lowest distance LOD use lowest
    if (LOD < 0) {
      LOD = totalNumLOD - 1;
    }

    // The LODs that did not fit in maxMemory are not available, so the result is clamped. In the
    // example above, with numLOD 2, distance 50 gives LOD 1.
    if (LOD >= numLOD) {
      LOD = numLOD - 1;
    }

    return LOD;
  }

  /**
   * Given an iterator of TextureResolution's, sorted in decreasing
   * order, this gets the proper resolution according to distance.
   *
   * @param distance The distance to the object location.
   * @param viewpoint The viewpoint to do the calculation for.
   * @param boundingSphereRadius The radius of the BoundingSphere.
   * @param resolutions An iterator of decreasing-order TextureResolution's
   * to choose from.
   */
  public static TextureResolution getTextureResolutionForDistance(double distance,
    Viewpoint viewpoint,
    double boundingSphereRadius,
    Iterator resolutions) {

    // Returns null if the iterator is empty.
    TextureResolution resolution = null;
    //Get estimated pixels for bounding sphere
    double pixelsNeeded = 2.0 * boundingSphereRadius *
      viewpoint.computeResolutionAtDistance(distance);
    //Round up to whole pixels
    int cap = (int)Math.ceil(pixelsNeeded);

    //Get the resolution which fits cap
    while (resolutions.hasNext()) {
      // Resolutions arrive largest first, so the first one no larger than the cap is the largest
      // that fits. If none fits, the loop ends on the last, smallest one. Example: radius 50 and
      // 2.0 from computeResolutionAtDistance give 200 pixels; of 1024, 512, 256 and 128, the 128
      // is chosen.
      resolution = (TextureResolution)resolutions.next();
      if (resolution.getMaxDimension() <= cap) break;
    }
    return resolution;
  }

  /**
   * Converts milliseconds to milliseconds or seconds as appropriate and then to string.
   */
  public static String formatTime(long ms) {
    // Seconds are truncated, not rounded: 1999 ms gives "1s".
    return ms < 1000 ? new StringBuffer().append(ms).append("ms").toString() :
      new StringBuffer().append(ms / 1000).append("s").toString();
  }

  /**
   * Converts a percent to a string in the usual way.
   */
  public static String formatPercent(double p) {
    // Rounds to the nearest whole percent: 49.5 gives "50%".
    return new StringBuffer()
      .append((int)Math.round(p))
      .append("%")
      .toString();
  }


  /**
   * Gets statistics for the geometry loader.
   */
  public String getGeometryLoaderPerformanceSummary() {
    return new StringBuffer()
      .append("LOD load time: ")
      .append(formatTime(geometryLoader.getMinLODFetchTime()))
      .append(" (min); ")
      .append(formatTime(geometryLoader.getMaxLODFetchTime()))
      .append(" (max).  ")
      .append("LOD cache hit rate: ")
      .append(formatPercent(geometryLoader.getLODCacheHitPercent()))
      .toString();
  }

  /**
   * Gets statistics for the texture loader for a certain texture.
   */
  public String getTextureLoaderPerformanceSummary(int texture) {
    if ((texture < 0) || (texture >= numTextures)) {
      throw new IllegalArgumentException("unknown texture");
    }

    if (textureLoader[texture] == null) {
      return new StringBuffer()
          .append("No loader for texture ")
          .append(texture)
          .toString();
    }

    return new StringBuffer()
        .append("Texture load time: ")
        .append(formatTime(textureLoader[texture].getMinTextureFetchTime()))
        .append(" (min); ")
        .append(formatTime(textureLoader[texture].getMaxTextureFetchTime()))
        .append(" (max).  ")
        .append("Texture cache hit rate: ")
        .append(formatPercent(textureLoader[texture].getTextureCacheHitPercent()))
        .toString();
  }

  /**
   * Gets statistics for the Cache of all TerrainLoaders.
   */
  public static String getLoaderCachePerformanceSummary() {
    return LOADER_CACHE.getPerformanceSummary();
  }

  /**
   * Returns <tt>LOADER_CACHE.getHitPercent()</tt>, which see.
   */
  public static double getLoaderCacheHitPercent() {
    return LOADER_CACHE.getHitPercent();
  }

  /**
   * Returns <tt>LOADER_CACHE.getMissPercent()</tt>, which see.
   */
  public static double getLoaderCacheMissPercent() {
    return LOADER_CACHE.getMissPercent();
  }

  /**
   * Checks if a render mode value is valid.
   */
  public static boolean isValidRenderMode(int renderMode) {
    return (renderMode >= 0) && (renderMode < NUM_RENDER_MODES);
  }

  /**
   * Returns the name of a render mode.
   */
  public static String getRenderModeName(int renderMode) {
    if (!isValidRenderMode(renderMode)) {
      throw new IllegalArgumentException("invalid renderMode");
    }

    return RENDER_MODE_NAME[renderMode];
  }

  /**
   * Returns the render mode associated with a mode name.
   */
  public static int getRenderModeForName(String name) {
    // Linear search over the names. An unknown or null name leaves i at the array length, since
    // equals(null) is false.
    int i = 0;

    for (; i < RENDER_MODE_NAME.length; i++) {
      if (RENDER_MODE_NAME[i].equals(name)) {
        break;
      }
    }

    if (i == RENDER_MODE_NAME.length) {
      throw new IllegalArgumentException(
        new StringBuffer()
          .append("unknown render mode \"")
          .append(name)
          .append("\"")
          .toString()
      );
    }

    return i;
  }

  /**
   * Returns an unmodifiable Iterator of available terrain rendering modes.
   */
  public static Iterator getAvailableRenderModeNames() {
    return Collections.unmodifiableList(Arrays.asList(RENDER_MODE_NAME)).iterator();
  }

  /**
   * Adds a TerrainRep for delayed task execution.  The TerrainRep will remain
   * in the delayedTaskExecutionTerrainReps until removeForDelayedTaskExecution()
   * is called for it.
   */
  protected static synchronized void addForDelayedTaskExecution(TerrainRep terrainRep) {
    boolean wasEmpty = false;

    // The executor thread only runs while the set is non-empty, so it is started only when the
    // first TerrainRep arrives.
    if (delayedTaskExecutionTerrainReps.size() == 0) {
      wasEmpty = true;
    }

    delayedTaskExecutionTerrainReps.add(terrainRep);

    //start the delayed task execution thread, which is stopped while
    //there are no TerrainReps
    if (wasEmpty) {
      startDelayedTaskExecutor();
    }
  }

  /**
   * Removes a TerrainRep from delayed task execution completely.
   */
  protected static synchronized void removeForDelayedTaskExecution(TerrainRep terrainRep) {
    if (!delayedTaskExecutionTerrainReps.remove(terrainRep)) {
      Trace.warning(
        new StringBuffer()
          .append("Could not remove TerrainRep for ")
          .append(terrainRep.getTerrainLoader())
          .append(" from delayed execution set because it was not present.")
          .toString()
      );
    }

    //if there are no more TerrainReps, stop delayed task execution thread
    if (delayedTaskExecutionTerrainReps.size() == 0) {
      // Stops the timer once the last TerrainRep leaves; the next add starts a fresh Timer,
      // because a cancelled Timer cannot be reused.
      killDelayedTaskExecutor();
    }
  }

  /**
   * Starts the delayed task execution thread.
   */
  private static synchronized void startDelayedTaskExecutor() {
    // Repeated starts are ignored while a timer exists.
    if (delayedTaskExecutor != null) return;

    // A daemon timer, so it does not keep the JVM running.
    delayedTaskExecutor = new Timer(true);
    // No initial delay; it then checks every DELAYED_TASK_EXECUTOR_PERIOD ms, so a delayed task
    // runs up to 500 ms after its due time.
    delayedTaskExecutor.scheduleAtFixedRate(new DelayedTaskExecutorTimerTask(),
      0, DELAYED_TASK_EXECUTOR_PERIOD);
  }

  /**
   * Stops the delayed task execution thread.
   */
  private static synchronized void killDelayedTaskExecutor() {
    // The field is cleared before cancel(), so a later start while cancelling builds a new timer
    // instead of reusing the dying one.
    Timer delayedTaskExecutorCopy = delayedTaskExecutor;
    delayedTaskExecutor = null;
    if (delayedTaskExecutorCopy != null) {
      delayedTaskExecutorCopy.cancel();
    }
  }




  ////////////////////////////////////////////////////////////////
  //                         Fields                             //
  ////////////////////////////////////////////////////////////////
  /**
   * The details for our implementation.
   */
  protected final VSTDetails details;

  /**
   * A human-friendly name for this terrain.
   */
  protected final String name;

  /**
   * Maximum allowed memory to use.
   */
  protected int maxMemory;

  /**
   * The File that this terrain data is loaded from.
   */
  protected final File VSTFile;

  /**
   * The number of LODs totally defined for this terrain.
   */
  protected final int totalNumLOD;

  /**
   * The number of LODs currently available for this terrain.  Can be
   * smaller than totalNumLOD if not all of the terrain data fits
   * in maxMemory.
   */
  protected int numLOD;

  /**
   * The number of bytes of LOD data that is available for this terrain.
   */
  protected int LODBufferSize;

  /**
   * The LOD headers in the terrain.
   */
  protected final VST.LODHeader[] fieldLODHeader;

  /**
   * The number of independent textures used by this terrain.
   */
  protected final int numTextures;

  /**
   * The number of vertex defined for this terrain.
   */
  protected final int totalNumVertex;

  /**
   * The number of vertices of the available LODs.  (This may be less than
   * the value of <b>totalNumVertex</b>).
   */
  protected int numVertex;

  /**
   * The number of bytes of vertex data that is available for this terrain.
   */
  protected int vertexBufferSize;

  /**
   * The <code>Transform3D</code> from terrain coordinates to Vworld coordinates.
   */
  protected final Transform3D locationTransform;

  /**
   * Inverse of <code>locationTransform</code>.
   */
  protected final Transform3D inverseLocationTransform;

  /**
   * The BoundingBox in terrain coordinates.
   */
  protected final BoundingBox boundingBox;

  /**
   * The BoundingBox in Vworld coordinates.
   */
  protected final BoundingBox boundingBoxInVworld;

  /**
   * The center point of this terrain's BoundingBox in terrain coordinates.
   */
  protected final Point3d centroid;

  /**
   * The center point of this terrain's BoundingBox in Vworld coordinates.
   */
  protected final Point3d centroidInVworld;

  /**
   * The radius of the bounding sphere, in terrain coordinate units.
   */
  protected final double boundingSphereRadius;

  /**
   * LOD geometry loading specialist for this terrain.
   */
  protected final TerrainGeometryLoader geometryLoader;

  /**
   * Texture loading specialists for this terrain.  A reference is null
   * if no loader could be obtained for the corresponding texture.
   */
  protected final TerrainTextureLoader[] textureLoader;




  ////////////////////////////////////////////////////////////////
  //                            private                         //
  ////////////////////////////////////////////////////////////////
  /**
   * Creates a TerrainLoader.<p>
   *
   * @param VSTFile The file containing VST terrain data.
   * @param name A human-friendly name for this terrain.  If null, the
   * canonical pathname of VSTFile is used instead.
   * @param substituteTextureKey If non-null, its length must equal the number
   * of textures defined for the VST terrain.  A non-null reference substituteTextureKey[i]
   * is used instead of the VST default reference for texture i; a null entry
   * keeps the VST default reference for that texture.
   */
  protected TerrainLoader(File VSTFile, String name,
    TerrainTextureKey[] substituteTextureKey)
      throws IOException, DecodeException, FetchFailedException {

    // Checked first so that an unreadable file gives a clear message before any opening or
    // decoding.
    if (!VSTFile.canRead()) {
      throw new IOException(
        new StringBuffer()
          .append("File \"")
          .append(VSTFile.getPath())
          .append("\" not readable.")
          .toString()
      );
    }

    if (name == null) {
      // Loaders fetched without a name are named by canonical path, which getLoader() compares
      // against later named requests.
      name = VSTFile.getCanonicalPath();
    }
    this.name = name;
    this.VSTFile = VSTFile;

    RandomAccessFile aFile = new RandomAccessFile(VSTFile, "r");
    try {
    // The cap of 1,073,741,824 bytes (2^30) keeps every file offset small enough for the int casts
    // of vertexBufferOffset and LODBufferOffset below, and for the int byte counts later passed to
    // map().
    if (VSTFile.length() > 1073741824L) {
      throw new IOException("File too large (max allowed size is 1073741824 bytes)");
    }


    // The reads below follow the file layout strictly: header, bounding box, texture references,
    // coordinate system, vertex table, then LOD table. Each decode carries on from where the
    // previous one stopped, so moving a step changes what every later step reads.
    VST.VSTHeader header = new VST.VSTHeader();
    header.decode(aFile);

    // Header counts are checked against the bytes left before anything is sized from them. 28
    // bytes per LOD header, 20 per vertex and at least 1 per texture reference; a negative count,
    // or one such as 1,000,000 vertices when fewer than 20,000,000 bytes remain, is rejected.
    checkDecodedCount(aFile, header.numLOD, 28, "number of LODs");
    checkDecodedCount(aFile, header.numVertex, 20, "number of vertices");
    checkDecodedCount(aFile, header.numTextureRef, 1, "number of texture references");

    //Copy number of LODs
    totalNumLOD = header.numLOD;
    //Copy number of vertices
    totalNumVertex = header.numVertex;

    numTextures = header.numTextureRef;


    // Get bounding box information
    VST.BoundingBox boundingBox = new VST.BoundingBox();
    boundingBox.decode(aFile, header.byteOrder);
    this.boundingBox = new BoundingBox(boundingBox.boundingBox);

    //compute centroid and bounding sphere
    centroid = new Point3d();
    Point3d lower = new Point3d();
    Point3d upper = new Point3d();
    this.boundingBox.getLower(lower);
    this.boundingBox.getUpper(upper);
    centroid.interpolate(lower, upper, 0.5);

    // Half the box diagonal, so the sphere encloses the whole box: (0,0,0) to (6,8,0) gives 5.
    boundingSphereRadius = 0.5 * lower.distance(upper);



    // Fetch the details
    try {
      // The implementation ID chooses how texture references and the coordinate system are
      // decoded; an unknown ID becomes a DecodeException.
      details = VSTDetails.getInstance(header.implementationID);
    }
    catch (ImplementationMismatchException e) {
      throw new DecodeException("Error decoding VSTHeader", e);
    }

    //What textures are used?
    TerrainTextureKey[] textureKey = new TerrainTextureKey[numTextures];
    TerrainTextureKey[] refTextureKey = new TerrainTextureKey[numTextures];

    //decode the texture references of the VST file
    for (int p = 0; p < numTextures; p++) {
      refTextureKey[p] = details.decodeTextureRef(aFile, header.byteOrder, VSTFile);
    }
    //external substitutions are made
    if (substituteTextureKey != null) {
      // This IllegalArgumentException is unchecked, so it is not wrapped in a FetchFailedException
      // by LoaderCache.fetch().
      if (substituteTextureKey.length != numTextures) {
        throw new IllegalArgumentException(
          new StringBuffer()
            .append(substituteTextureKey.length)
            .append(" substitute TerrainTextureKeys supplied for a terrain with ")
            .append(numTextures)
            .append(" textures.")
            .toString()
        );
      }

      for (int i = 0; i < numTextures; i++) {
        if (substituteTextureKey[i] == null) {
          // A null entry keeps the reference decoded from the file for that texture.
          textureKey[i] = refTextureKey[i];
        }
        else {
          textureKey[i] = substituteTextureKey[i];
        }
      }
    }
    //no external substitutions
    else {
      // Without substitutes, the keys are exactly the references decoded from the file.
      textureKey = refTextureKey;
    }

    // Read the LOD/vertices to terrain coordinate system transform
    locationTransform = new Transform3D();
    // This must follow the substitution, because the coordinate system decode is given the final
    // texture keys.
    details.decodeCoordinateSystem(aFile, header.byteOrder, textureKey, locationTransform);

    // The inverse is computed once here; locationTransform never changes after construction.
    inverseLocationTransform = new Transform3D(locationTransform);
    inverseLocationTransform.invert();

    //compute Vworld coordinate BoundingBox and centroid
    boundingBoxInVworld = new BoundingBox(this.boundingBox);
    // Transforming a Java 3D BoundingBox gives the axis-aligned box around the rotated box, which
    // can be larger than the terrain itself.
    boundingBoxInVworld.transform(locationTransform);

    centroidInVworld = new Point3d(centroid);
    locationTransform.transform(centroidInVworld);

    // Skip vertices (20 bytes each)
    int vertexBufferOffset = (int)aFile.getFilePointer();
    // Checked again here because the file position has moved past the bounding box, texture
    // references and coordinate system since the first check.
    checkDecodedCount(aFile, totalNumVertex, 20, "number of vertices");
    // The 20L makes the product a long, so a large vertex count cannot wrap around before it is
    // added to the offset.
    aFile.seek(vertexBufferOffset + totalNumVertex * 20L);

    // The LOD table starts right after the vertex table; this offset is where the LOD data is
    // mapped from, headers included.
    int LODBufferOffset = (int)aFile.getFilePointer();
    checkDecodedCount(aFile, totalNumLOD, 28, "number of LODs");

    // Read LOD headers
    fieldLODHeader = new VST.LODHeader[totalNumLOD];
    for (int lod = 0; lod < totalNumLOD; lod++) {
      fieldLODHeader[lod] = new VST.LODHeader();
      fieldLODHeader[lod].decode(aFile, header.byteOrder);

      // LOD size counts its own 28-byte header, so size - 28 is the body that must still fit in
      // the file. A size below 28 gives a negative count and is rejected.
      checkDecodedCount(aFile, fieldLODHeader[lod].size - 28L, 1, "LOD size");
      // Every vertex index an LOD uses must fall inside the vertex table; later sizing takes
      // highestVertexIndex + 1 as a vertex count.
      if (fieldLODHeader[lod].highestVertexIndex >= totalNumVertex) {
        aFile.close();
        throw new IOException(
          new StringBuffer()
            .append("Invalid highest vertex index (")
            .append(fieldLODHeader[lod].highestVertexIndex)
            .append(") in VST file")
            .toString()
        );
      }

      // Skip LOD data (size includes the 28 byte header)
      if (lod < (totalNumLOD - 1)) {
        // The last LOD body is not skipped, since no further header follows it and the file is not
        // read sequentially after this loop.
        aFile.seek(aFile.getFilePointer() + (fieldLODHeader[lod].size - 28));
      }
    }


    //Size buffer of vertices
    numVertex = 0;
    vertexBufferSize = 0;
    numLOD = 0;
    LODBufferSize = 0;



    //////////////////////////////////////
    // Setup loaders for textures       //
    //////////////////////////////////////
    textureLoader = new TerrainTextureLoader[numTextures];

    for (int i = 0; i < numTextures; i++) {
      try {
        // A texture without a loader keeps a null entry and is skipped by rendering and
        // prefetching; the terrain still loads.
        textureLoader[i] = TerrainTextureLoader.getLoader(textureKey[i]);
      }
      catch (ImplementationMismatchException e) {
        Trace.warning(new StringBuffer()
          .append("No matching TerrainTextureLoader type for texture ")
          .append(i)
          .append(" of terrain \"")
          .append(name)
          .append("\", not using texture")
          .toString()
        );
      }
      catch (FetchFailedException e) {
        Trace.warning(new StringBuffer()
          .append("Error fetching TerrainTextureLoader for texture ")
          .append(i)
          .append(" of terrain \"")
          .append(name)
          .append("\", not using texture.  ")
          .append("Full error message:\n")
          .append(Trace.makeFullErrorMessage(e, 2))
          .toString()
        );
      }
    }


    //Get preferences, set maxMemory
    JSettingMap preferences = WITSPreferences.getPreferences();
    // The limit is read from preferences once, at construction. The default, 4,194,304 bytes, is 4
    // × 1024 × 1024.
    if (preferences.containsSetting(INITIAL_MAX_MEMORY_SETTING_NAME)) {
      maxMemory = preferences.getInt(INITIAL_MAX_MEMORY_SETTING_NAME);
    }
    else {
      maxMemory = DEFAULT_INITIAL_MAX_MEMORY;
    }

    //Copy vertex and LOD data
    for (int lodNum = 0; lodNum < totalNumLOD; lodNum++) {
      //How many new vertices to be added?
      int newVertices = (fieldLODHeader[lodNum].highestVertexIndex + 1) -
        numVertex;
      // Each LOD adds the vertices between the previous LODs' total and its own highest index, so
      // the vertex data used is always one contiguous prefix of the table. Example: if LOD 0 has
      // highest index 999 and LOD 1 has 9,999, LOD 1 adds 9,000 vertices, which is 180,000 bytes.
      int vertSize = (newVertices * 20);

      // This size already includes the 28-byte LOD header, matching the mapped LOD region, which
      // holds headers and bodies together.
      int LODSize = fieldLODHeader[lodNum].size;

      // The first MIN_NUM_LOD LODs are loaded whatever maxMemory says, but their bytes still count
      // toward the budget checked for the LODs after them.
      if (lodNum < MIN_NUM_LOD) {
        //numLOD limits the number of LODs to use for this rep
        numLOD++;

        //Always load MIN_NUM_LOD LODs
        numVertex += newVertices;
        vertexBufferSize += vertSize;
        LODBufferSize += LODSize;

        continue;
      }

      //Stop once the next LOD does not fit in maxMemory
      if ((vertexBufferSize + LODBufferSize + vertSize + LODSize) >
          maxMemory) {
        // Loading stops at the first LOD that does not fit; later LODs are never considered, even
        // small ones. Example with the default 4,194,304: LODs costing 25,000 and then 230,000
        // bytes give a running total of 255,000 and both load; an LOD adding 4,000,000 more would
        // push the total past the limit, and that LOD and every later one are dropped.
        break;
      }

      //numLOD limits the number of LODs to use for this rep
      numLOD++;

      //Add vertices
      numVertex += newVertices;
      // numVertex, vertexBufferSize, numLOD and LODBufferSize only ever grow together here, so the
      // mapped regions always cover exactly the first numLOD LODs and the vertices they use.
      vertexBufferSize += vertSize;
      LODBufferSize += LODSize;
    }

    ByteBuffer vertexData;
    ByteBuffer LODData;
    try {
      Trace.assertTrue(true);
      //map the regions that we need
      vertexData = aFile.getChannel().map(
        FileChannel.MapMode.READ_ONLY, vertexBufferOffset, vertexBufferSize);
      // Multi-byte values are stored in the byte order given in the VST header, not in the
      // platform's native order, so both buffers must take that order before any decoding.
      vertexData.order(header.byteOrder);

      LODData = aFile.getChannel().map(
        FileChannel.MapMode.READ_ONLY, LODBufferOffset, LODBufferSize);
      LODData.order(header.byteOrder);
    }
    finally {
      // A mapped buffer stays valid after its channel is closed (java.nio), so the file can be
      // closed here and the buffers still used by the geometry loader.
      aFile.close();
    }

    geometryLoader = new TerrainGeometryLoader1_3(vertexData, LODData,
      numTextures, numVertex, numLOD);
    }
    finally {
      aFile.close();
    }
  }

  /**
   * Checks that <b>count</b> items of <b>unitSize</b> bytes each fit in the
   * remainder of the file; closes the file and throws otherwise.
   */
  private static void checkDecodedCount(RandomAccessFile aFile, long count,
    long unitSize, String what) throws IOException {

    // The product is computed in long, so even an int-sized count times 28 cannot overflow. The
    // file is closed before throwing, because the constructor has no other cleanup path for this
    // error.
    if ((count < 0) || (count * unitSize > aFile.length() - aFile.getFilePointer())) {
      aFile.close();
      throw new IOException(
        new StringBuffer()
          .append("Invalid ")
          .append(what)
          .append(" (")
          .append(count)
          .append(") in VST file")
          .toString()
      );
    }
  }

  /**
   * Convenience constructor that does not use any substitute texture keys.
   *
   * @see #TerrainLoader(File, String, TerrainTextureKey[])
   */
  protected TerrainLoader(File VSTFile, String name)
      throws IOException, DecodeException, FetchFailedException {

    this(VSTFile, name, null);
  }

  /**
   * Convenience constructor that does not use any substitute texture keys
   * and names the resulting object from the VSTFile.
   */
  protected TerrainLoader(File VSTFile)
      throws IOException, DecodeException, FetchFailedException {

    this(VSTFile, null);
  }


  /**
   * Intersect a Ray with the terrain using the highest available LOD.
   *
   * @exception FetchFailedException
   *
   * @see IntersectResult
   */
  public IntersectResult intersect(Ray ray)
      throws FetchFailedException {

    // numLOD - 1 is the finest LOD that fitted in maxMemory, not necessarily the finest defined in
    // the file.
    return intersect(ray, getNumLOD() - 1);
  }

  /**
   * Intersect a Ray with the terrain using the low-res collision geometry.
   *
   * @exception FetchFailedException
   *
   * @see IntersectResult
   */
  public IntersectResult intersectLowLOD(Ray ray)
    throws FetchFailedException {

    // When LOD 0 is the TerrainQuad and another LOD exists, LOD 1 is used as the low-resolution
    // collision mesh.
    return intersect(ray, ((hasTerrainQuadLOD() && (getNumLOD() > 1)) ? 1 : 0));
  }

  /**
   * Intersect a Ray with the terrain using the specified LOD.
   *
   * @exception FetchFailedException
   *
   * @see IntersectResult
   */
  public IntersectResult intersect(Ray ray, int lod)
    throws FetchFailedException {

    // A sub level of -1 is passed when none is given.
    return intersect(ray, lod, -1);
  }

  /**
   * Intersect a Ray with the terrain using the specified LOD and sub level.
   *
   * @exception FetchFailedException
   *
   * @see IntersectResult
   */
  public IntersectResult intersect(Ray ray, int lod, int subLevel)
      throws FetchFailedException {

    if (ray == null) {
      throw new IllegalArgumentException("null ray");
    }


    FetchableIntersectResultCacheKey key =
      new FetchableIntersectResultCacheKey(this, ray);

    // Equal keys return the same cached IntersectResult object, so callers share one instance per
    // file and ray.
    IntersectResult intersectResult = (IntersectResult)INTERSECT_RESULT_CACHE
      .get(key);

    //release underlying TerrainLoader resources held by key
    key.releaseFetchData();

    // The LOD and sub level are applied on every call, including cache hits, because the cached
    // object is keyed only by file and ray.
    intersectResult.intersect(lod, subLevel);

    return intersectResult;
  }


  /**
   * Loads a TerrainLoader for a VSTFile and terrain name.  If there is no
   * matching TerrainLoader, one is created on demand and the cached version
   * is returned on all subsequent requests.<p>
   *
   * @param VSTFile The file containing VST terrain data.
   * @param name A human-friendly name for this terrain.  If null, the
   * canonical pathname of VSTFile is used instead.
   * @param substituteTextureKey Substitute texture references, or null.
   *
   * @see #TerrainLoader(File, String, TerrainTextureKey[])
   * @exception FetchFailedException if a matching TerrainLoader is not found and
   * cannot be created, or the cached TerrainLoader does not have the same
   * name or the same substituteTextureKeys.
   */
  public static TerrainLoader getLoader(File VSTFile, String name,
    TerrainTextureKey[] substituteTextureKey)
      throws FetchFailedException {

    if (VSTFile == null) {
      throw new IllegalArgumentException("null VSTFile");
    }

    TerrainLoader fetched =
      (TerrainLoader)LOADER_CACHE.get(new TerrainLoaderKey(VSTFile, name,
      substituteTextureKey));

    //do the names match?
    if ((name != null) && !fetched.name.equals(name)) {
      // A null name accepts whatever name the cached loader was built with; a non-null one must
      // match exactly.
      throw new FetchFailedException(
        new StringBuffer()
          .append("An existing TerrainLoader was found for ")
          .append(VSTFile)
          .append(" but its name (")
          .append(fetched.name)
          .append(") differs from the specified name \"")
          .append(name)
          .append("\".")
          .toString()
      );
    }

    //are the substituteTextureKeys the same length? (since VSTFile matches, numTextures
    //must also)
    if (substituteTextureKey != null) {
      // A cache hit for the same file has the same numTextures, so a length mismatch here means
      // the request itself cannot fit this terrain.
      if (substituteTextureKey.length != fetched.numTextures) {
        throw new FetchFailedException(
          new StringBuffer()
            .append("An existing TerrainLoader was found for ")
            .append(VSTFile)
            .append(" but its number of textures (")
            .append(fetched.numTextures)
            .append(") differs from number of supplied substitute ")
            .append("TerrainTextureKeys (")
            .append(substituteTextureKey.length)
            .append(").")
            .toString()
        );
      }

      //are all of the substituteTextureKeys the same?
      for (int i = 0; i < substituteTextureKey.length; i++) {
        // A null entry in substituteTextureKey means the file's own reference is kept, so only
        // non-null entries are compared. A texture with no loader cannot match any substitute.
        if ((substituteTextureKey[i] != null) && (
          (fetched.textureLoader[i] == null) ||
          !fetched.textureLoader[i].hasKey(substituteTextureKey[i]))) {

          throw new FetchFailedException(
            new StringBuffer()
              .append("An existing TerrainLoader was found for ")
              .append(VSTFile)
              .append(" but the TerrainTextureLoader it uses for texture ")
              .append(i)
              .append(" does not have the specified substitute TerrainTextureKey (")
              .append(substituteTextureKey[i])
              .append(").")
              .toString()
          );
        }
      }

      return fetched;
    }

    //substituteTextureKey is null and fetched is fine
    return fetched;
  }

  /**
   * Loads a TerrainLoader for a VSTFile without substitute texture keys.
   *
   * @see #getLoader(File, String, TerrainTextureKey[])
   */
  public static TerrainLoader getLoader(File VSTFile, String name)
      throws FetchFailedException {

    if (VSTFile == null) {
      throw new IllegalArgumentException("null VSTFile");
    }

    // On a cache miss the loader is built with this name; on a hit the name is checked below.
    TerrainLoader fetched =
      (TerrainLoader)LOADER_CACHE.get(new TerrainLoaderKey(VSTFile, name, null));

    //is name null?  (then anything OK by this point)
    if (name == null) return fetched;

    //do the names match?
    if (!fetched.name.equals(name)) {
      throw new FetchFailedException(
        new StringBuffer()
          .append("An existing TerrainLoader was found for ")
          .append(VSTFile)
          .append(" but its name (")
          .append(fetched.name)
          .append(") differs from the specified name (")
          .append(name)
          .append(").")
          .toString()
      );
    }

    return fetched;
  }

  /**
   * Loads a TerrainLoader for a VSTFile without name check or substitute
   * texture keys.
   *
   * @see #getLoader(File, String)
   */
  public static TerrainLoader getLoader(File VSTFile)
      throws FetchFailedException {

    if (VSTFile == null) {
      throw new IllegalArgumentException("null VSTFile");
    }

    // No name or substitute check is done; any cached loader for the file is returned.
    return (TerrainLoader)LOADER_CACHE.get(new TerrainLoaderKey(VSTFile, null, null));
  }

  ////////////////////////////////////////////////////////////////
  //                            public                          //
  ////////////////////////////////////////////////////////////////
  /**
   * Makes a <code>TerrainRep</code> for this terrain.
   *
   * @param LOD The initial LOD to use, or AUTOMATIC_LOD to use an
   * automatic LOD algorithm.
   * @param textureVersion An array of version names to use for each texture.
   * The length of the array must equal getNumTextures().
   * @param textureResolution An array of resolutions to use for each texture.
   * The length of the array must equal getNumTextures().
   * @param TerrainLoadListener If non-null, gets notifications
   * of started and completed loads.
   */
  public TerrainRep makeTerrainRep(int LOD, String[] textureVersion,
    TextureResolution[] textureResolution, TerrainLoadListener
      TerrainLoadListener) {

    return new TerrainRep(this, LOD, textureVersion, textureResolution,
      TerrainLoadListener);
  }

  /**
   * Makes a <code>TerrainRep</code> using the highest available LOD and the
   * default version and smallest live (or else smallest available)
   * resolution of each texture.
   */
  public TerrainRep makeTerrainRep(TerrainLoadListener
    TerrainLoadListener) {
    int defaultLOD = 0;

    TerrainGeometry initialGeometry = geometryLoader.getSmallestLiveLOD();
    if (initialGeometry != null) {
      defaultLOD = initialGeometry.getLOD();
    }
    defaultLOD = getNumLOD() - 1;

    String[] versions = new String[numTextures];
    TextureResolution[] resolutions = new TextureResolution[numTextures];
    for (int i = 0; i < numTextures; i++) {
      //it's possible that a texture loader would be null
      if (textureLoader[i] == null) continue;

      // A texture with no loader keeps a null version and resolution; the TerrainRep constructor
      // skips validation for such textures.
      versions[i] = textureLoader[i].getDefaultVersion();
      resolutions[i] = textureLoader[i].getSmallestAvailableResolution();
      // The smallest live resolution is preferred; the smallest available one is used only when
      // none is live.
      TextureResolution tmpRes = textureLoader[i].getSmallestLiveResolution(versions[i]);
      if (tmpRes != null) resolutions[i] = tmpRes;
    }
    return makeTerrainRep(defaultLOD, versions, resolutions,
      TerrainLoadListener);
  }

  /**
   * Makes a <code>TerrainRep</code> using the default LOD,
   * resolution, etc. without a load listener.
   */
  public TerrainRep makeTerrainRep() {
    return makeTerrainRep(null);
  }


  ////////////////////////////////////////////////////////////////
  //                     inner classes                          //
  ////////////////////////////////////////////////////////////////
  /**
   * A renderable view of a terrain.  Instances
   * are not unique; any number of TerrainReps can use the same TerrainLoader.<p>
   *
   * When the LOD or a texture version or resolution changes, the new geometry
   * or texture is prefetched and replaces the old one when the prefetch finishes.
   */
  public static class TerrainRep extends SceneObject implements ExplicitlyCentered {

    private ViewpointChangeListener viewpointChangeListener = new ViewpointChangeAdapter() {

      public void viewpointIsChanging(Viewpoint viewpoint) {
        update(viewpoint);
      }

      public void viewpointStoppedChanging(Viewpoint viewpoint) {
        update(viewpoint);
      }

      public void frustumShapeChanged(Viewpoint viewpoint) {
        update(viewpoint);
      }

      private void update(Viewpoint viewpoint) {
        Transform3D vpToVworld = viewpoint.getVPToVworld();
        Transform3D vworldToVP = viewpoint.getVworldToVP();

        // Runs for every viewpoint event, so LOD and resolution follow the viewpoint continuously
        // while attached.
        if (automaticLOD) {
          updateAutomaticLOD(viewpoint, vpToVworld, vworldToVP);
        }

        for (int ti = 0; ti < terrainLoader.numTextures; ti++) {
          if (automaticTextureResolution[ti]) {
            updateAutomaticTextureResolution(ti, viewpoint, vpToVworld, vworldToVP);
          }
        }
      }

    };

    /**
     * Number of prefetch operations for geometry that have completed.
     */
    protected int numGeometryFetchesCompleted = 0;

    /**
     * Number of prefetch operations for each texture that have completed.
     */
    protected int[] numTextureFetchesCompleted;

    /**
     * The listener to be notified of load progress, or null.
     */
    protected TerrainLoadListener terrainLoadListener;

    /**
     * The appearance of each texture's shapes.
     */
    protected Appearance[] appearance;

    /**
     * The TextureUnitState of each appearance, which holds the
     * current TerrainTexture.
     */
    protected TextureUnitState[] textureUnitState;

    /**
     * Stores settings for the rasterization mode of appearance.
     */
    protected PolygonAttributes[] polygonAttributes;

    /**
     * Group that contains all meshes.
     */
    protected Group terrainGroup;

    /**
     * The triangle strip geometry for each texture.
     */
    protected Shape3D[] triangleStripS3D;

    /**
     * The point cloud geometry for each texture.
     */
    protected Shape3D[] pointCloudS3D;

    /**
     * The current LOD.
     */
    protected int LOD;

    /**
     * Current LOD geometry for this TerrainRep.  Can be null if no geometry
     * has finished loading yet.
     */
    protected TerrainGeometry currentGeometry = null;

    /**
     * Delayed task to set LOD.
     */
    protected DelayedSetLODTask delayedSetLODTask = null;

    /**
     * Lock guarding LOD, delayedSetLODTask and the geometry prefetch listener.
     */
    private final Object lodLock = new Object();

    /**
     * Is the LOD set automatically on all updates?
     */
    protected boolean automaticLOD;

    /**
     * A Point3d to hold the terrain centroid in viewpoint coordinates.
     * Used by the automatic LOD algorithm.
     */
    protected Point3d centroidInVP = new Point3d();

    protected Point3d vpOriginInVworld = new Point3d();

    /**
     * Current version of each texture.
     */
    protected String[] textureVersion;

    /**
     * Current resolution of each texture.
     */
    protected TextureResolution[] textureResolution;

    /**
     * Current texture for each independent texture of the geometry at
     * index <b>i</b>.
     */
    protected TerrainTexture[] currentTexture;

    /**
     * Is the resolution of each texture set automatically?
     */
    protected boolean[] automaticTextureResolution;

    /**
     * The centroid of the bounding box of the geometry for each texture
     * in terrain coordinates.
     */
    protected Point3d[] textureCentroid;

    /**
     * The centroid of the bounding box of the geometry for each texture
     * in viewpoint coordinates.
     */
    protected Point3d[] textureCentroidInVP;
    //bounding sphere radius of the geometry for each texture
    protected double[] textureBoundingSphereRadius;
    //did we set the texture geometry stuff yet for a texture?
    protected boolean[] textureGeometryComputed;

    /**
     * DeferredUpdateAutomaticTextureResolutionTask's, whose
     * run() method calls updateAutomaticTextureResolution().<p>
     *
     * A task is set when updateAutomaticTextureResolution() is called
     * before textureGeometryComputed[texture] was set, and is run once the
     * texture geometry has been computed.
     */
    protected DeferredUpdateAutomaticTextureResolutionTask[]
      deferredUpdateAutomaticTextureResolutionTask;

    /**
     * Delayed tasks to set TextureResolution.
     */
    protected DelayedSetTextureResolutionTask[] delayedSetTextureResolutionTask;

    /**
     * Geometry prefetch listener for this TerrainRep.
     */
    protected GeometryListener geometryListener;

    /**
     * Texture prefetch listener for this TerrainRep for all textures.
     */
    protected TextureListener[] textureListener;

    /**
     * A Switch specifying the bounding box for this terrain.
     */
    protected Switch bboxSwitch;

    /**
     * A Switch specifying the label for this terrain.
     */
    protected Switch labelSwitch;

    //Hysteresis //////////////////////////////////////////////////////////
    /**
     * How much temporal hysteresis to use, in milliseconds.  A larger
     * value means higher resolution textures degrade more slowly.
     *
     * @see #getTemporalHysteresis
     */
    protected long temporalHysteresis =
      DEFAULT_TEMPORAL_HYSTERESIS;

    /**
     * The current render mode.
     */
    protected int renderMode = DEFAULT_RENDER_MODE;

    /**
     * The TerrainLoader that loaded this Terrain.
     */
    final TerrainLoader terrainLoader;

    ////////////////////////////////////////////////////////////////
    //                          protected                         //
    ////////////////////////////////////////////////////////////////
    /**
     * Creates a TerrainRep.  There is no limit to the number of TerrainRep's that
     * can use any particular TerrainLoader.
     *
     * @param initialLOD The initial LOD to use, or AUTOMATIC_LOD to use an
     * automatic LOD algorithm to determine it.
     * @param textureVersion An array of texture versions to use for each texture.
     * The length of the array must equal terrainLoader.getNumTextures().
     * @param textureResolution An array of resolutions to use for each texture.
     * The length of the array must equal terrainLoader.getNumTextures().
     * If AUTOMATIC_TEXTURE_RESOLUTION is specified for texture <b>i</b>,
     * automatic texture resolution selection is used for that texture.
     * @param terrainLoadListener If non-null, gets notifications
     * of started and completed loads.
     */
    protected TerrainRep(final TerrainLoader terrainLoader,
                         int initialLOD,
                         String[] textureVersion,
                         TextureResolution[] textureResolution,
                         TerrainLoadListener terrainLoadListener) {

      super(terrainLoader.getName());

      this.terrainLoader = terrainLoader;

      //per-texture state
      numTextureFetchesCompleted = new int[terrainLoader.numTextures];
      appearance = new Appearance[terrainLoader.numTextures];
      textureUnitState = new TextureUnitState[terrainLoader.numTextures];
      polygonAttributes = new PolygonAttributes[terrainLoader.numTextures];
      triangleStripS3D = new Shape3D[terrainLoader.numTextures];
      pointCloudS3D = new Shape3D[terrainLoader.numTextures];
      this.textureVersion = new String[terrainLoader.numTextures];
      this.textureResolution = new TextureResolution[terrainLoader.numTextures];
      currentTexture = new TerrainTexture[terrainLoader.numTextures];
      automaticTextureResolution = new boolean[terrainLoader.numTextures];
      textureCentroid = new Point3d[terrainLoader.numTextures];
      textureCentroidInVP = new Point3d[terrainLoader.numTextures];
      textureBoundingSphereRadius = new double[terrainLoader.numTextures];
      textureGeometryComputed = new boolean[terrainLoader.numTextures];
      deferredUpdateAutomaticTextureResolutionTask =
        new DeferredUpdateAutomaticTextureResolutionTask[terrainLoader.numTextures];
      delayedSetTextureResolutionTask =
        new DelayedSetTextureResolutionTask[terrainLoader.numTextures];

      // Every per-texture array has already been allocated, but these two argument arrays are
      // compared with numTextures before anything indexes them.
      if ((textureVersion.length != terrainLoader.numTextures) ||
        (textureResolution.length != terrainLoader.numTextures)) {

        throw new IllegalArgumentException(
            "length of initialTextureVersion or initialTextureResolution"
            + " does not equal number of texures");
      }

      // Valid values are 0 to numLOD - 1 or AUTOMATIC_LOD (-1); LODs dropped for memory reasons
      // are rejected.
      if ((initialLOD < 0) || (initialLOD >= terrainLoader.numLOD)) {
        if (initialLOD != AUTOMATIC_LOD) {
          throw new IllegalArgumentException("unknown LOD");
        }
      }

      for (int i = 0; i < terrainLoader.numTextures; i++) {
        if (terrainLoader.textureLoader[i] != null) {
        if ((terrainLoader.textureLoader[i].
          isVersionAvailable(textureVersion[i]) != true)) {
          throw new IllegalArgumentException(
            new StringBuffer()
              .append("texture ")
              .append(i)
              .append(" is not available in version ")
              .append(textureVersion[i])
              .toString()
          );
        }

        // AUTOMATIC_TEXTURE_RESOLUTION is not one of the loader's resolutions, so it is let
        // through by type.
        if ((terrainLoader.textureLoader[i].isResolutionAvailable(textureResolution[i]) != true) &&
          !(textureResolution[i] instanceof AutomaticTextureResolution)) {
          throw new IllegalArgumentException(
            new StringBuffer()
              .append("texture ")
              .append(i)
              .append(" is not available in resolution ")
              .append(textureResolution[i])
              .toString()
          );
        }
      } //null
      }

      this.terrainLoadListener = terrainLoadListener;

      //transform from terrain coordinates to Vworld
      TransformGroup transformGroup = new TransformGroup(terrainLoader.locationTransform);
      transformGroup.setCapability(Group.ALLOW_CHILDREN_READ);

      // Everything below this TransformGroup is in terrain coordinates; locationTransform takes it
      // into Vworld.
      getTerminalGroup().addChild(transformGroup);

      //offsetGroup orders the terrain and its label
      OrderedGroup offsetGroup = new OrderedGroup();
      // The OrderedGroup draws its children in index order: terrain at 0, then the label at 1, so
      // the label is drawn over the terrain.
      offsetGroup.setCapability(Group.ALLOW_CHILDREN_READ);
      transformGroup.addChild(offsetGroup);

      for (int i = 0; i < terrainLoader.numTextures; i++) {
        textureCentroid[i] = new Point3d();
        textureCentroidInVP[i] = new Point3d();
        // -1 marks the radius as not yet known; textureGeometryComputed is the flag that is
        // actually tested.
        textureBoundingSphereRadius[i] = -1;
        textureGeometryComputed[i] = false;
      }

      //initialize texture unit states, polygon attributes and appearances
      for (int i = 0; i < terrainLoader.numTextures; i++) {
        textureUnitState[i] = new TextureUnitState();

        //allows live changes to the texture
        Capabilities.setCapabilities(textureUnitState[i],
          Capabilities.ALLOW_TEXTURE_UNIT_STATE_RW);

        polygonAttributes[i] = new PolygonAttributes();
        polygonAttributes[i].setCapability(PolygonAttributes.
          ALLOW_MODE_WRITE);
        polygonAttributes[i].setCapability(PolygonAttributes.
          ALLOW_MODE_READ);
        // Starts as a wireframe; the real render mode is applied only once a texture arrives (see
        // setTexture()).
        polygonAttributes[i].setPolygonMode(PolygonAttributes.POLYGON_LINE);

        appearance[i] = new Appearance();
        appearance[i].setTextureUnitState(new TextureUnitState[] {textureUnitState[i]});
        appearance[i].setPointAttributes(POINT_ATTRIBUTES);
        appearance[i].setColoringAttributes(PATCH_COLORING_ATTRIBUTES);
        appearance[i].setPolygonAttributes(polygonAttributes[i]);
      } //for each texture

      //create the terrain Group
      terrainGroup = new Group();
      Viewpoint.makeViewCenterCapable(terrainGroup);
      terrainGroup.setCapability(Group.ALLOW_CHILDREN_READ);
      // The terrain must be child 0 of the OrderedGroup so that the label, inserted at 1, is drawn
      // after it.
      offsetGroup.insertChild(terrainGroup, 0);

      //create Shape3D's with fixed bounds in terrain coordinates
      for (int i = 0; i < terrainLoader.numTextures; i++) {
        triangleStripS3D[i] = new Shape3D();
        pointCloudS3D[i] = new Shape3D();

        triangleStripS3D[i].setAppearance(appearance[i]);
        pointCloudS3D[i].setAppearance(appearance[i]);

        triangleStripS3D[i].setCapability(Shape3D.ALLOW_GEOMETRY_READ);
        triangleStripS3D[i].setCapability(Shape3D.ALLOW_GEOMETRY_WRITE);
        pointCloudS3D[i].setCapability(Shape3D.ALLOW_GEOMETRY_READ);
        pointCloudS3D[i].setCapability(Shape3D.ALLOW_GEOMETRY_WRITE);

        // Bounds are fixed to the whole-terrain box, so swapping geometry on LOD changes never
        // recomputes bounds. The box is in terrain coordinates, because the shapes sit below
        // transformGroup.
        triangleStripS3D[i].setBoundsAutoCompute(false);
        pointCloudS3D[i].setBoundsAutoCompute(false);

        triangleStripS3D[i].setBounds(terrainLoader.boundingBox);
        pointCloudS3D[i].setBounds(terrainLoader.boundingBox);

        terrainGroup.addChild(triangleStripS3D[i]);
        terrainGroup.addChild(pointCloudS3D[i]);
      }

      //12 edges, 2 vertices each
      LineArray bboxArray =
        new LineArray(2 * 3 * 2 * 2, LineArray.COORDINATES);
      // 2 * 3 * 2 * 2 = 24 vertices: 12 box edges with 2 endpoints each.
      BoundsUtilities.setBoxEdges(bboxArray, terrainLoader.boundingBox);

      //the bounding box can be toggled through a Switch
      bboxSwitch = new Switch(Switch.CHILD_NONE);
      Capabilities.setCapabilities(bboxSwitch, Capabilities.ALLOW_SWITCH_RW);
      // The bounding box hangs directly under transformGroup, not in the OrderedGroup, so it is
      // drawn independently of the terrain and label order.
      bboxSwitch.addChild(new Shape3D(bboxArray, BBOX_APPEARANCE));
      transformGroup.addChild(bboxSwitch);

      //always create the label, just turn it on and off as necessary
      Raster labelRaster = Label.makeLabelRaster(this.getName(),
        Label.DEFAULT_BACKGROUND_COLOR, Label.DEFAULT_TEXT_COLOR, null,
        terrainLoader.centroid, 0.5f, 0.5f);

      labelSwitch = new Switch(Switch.CHILD_NONE);
      Capabilities.setCapabilities(labelSwitch, Capabilities.ALLOW_SWITCH_RW);
      labelSwitch.addChild(new Shape3D(labelRaster, LABEL_APPEARANCE));
      //the label goes after the terrain
      offsetGroup.insertChild(labelSwitch, 1);

      geometryListener = new GeometryListener();
      textureListener = new TextureListener[terrainLoader.numTextures];
      for (int i = 0; i < terrainLoader.numTextures; i++) {
        textureListener[i] = new TextureListener(i);
      }

      // Automatic mode starts from LOD 0, the coarsest. The real choice is made by
      // updateAutomaticLOD() once the rep has a viewpoint.
      if (initialLOD == AUTOMATIC_LOD) {
        initialLOD = 0;
        LOD = initialLOD;

        automaticLOD = true;
      }
      else {
        automaticLOD = false;
      }

      //set initial LOD
      LOD = initialLOD;
      // Starts the first geometry prefetch. The geometry appears only when GeometryListener
      // receives it, and until then currentGeometry is null.
      setLODImpl(LOD);

      // No texture has loaded yet, so every texture stays in wireframe here whatever the mode.
      setRenderMode(renderMode);



      //set initial textures/versions/resolutions
      for (int i = 0; i < terrainLoader.numTextures; i++) {
        currentTexture[i] = null;

        this.textureVersion[i] = textureVersion[i];

        // For automatic textures the caller's own array element is overwritten with the concrete
        // starting resolution.
        if (textureResolution[i] instanceof AutomaticTextureResolution) {
          if (terrainLoader.textureLoader[i] != null) {
            // Starts at the smallest live resolution, or else the smallest available one; with no
            // loader the AUTOMATIC_TEXTURE_RESOLUTION object itself is stored.
            textureResolution[i] = terrainLoader.textureLoader[i].getSmallestLiveResolution(this.textureVersion[i]);
            if (textureResolution[i] == null) {
              textureResolution[i] = terrainLoader.textureLoader[i].getSmallestAvailableResolution();
            }
          }

          this.textureResolution[i] = textureResolution[i];
          automaticTextureResolution[i] = true;
        }
        else {
          automaticTextureResolution[i] = false;
        }

        this.textureResolution[i] = textureResolution[i];

        if (terrainLoader.textureLoader[i] != null) {
        // Textures with no loader are never prefetched, so their currentTexture stays null.
        setTextureResolutionImpl(i, textureResolution[i]);
        }
      }

    }


    public int getNumGeometryFetchesCompleted() {
      return numGeometryFetchesCompleted;
    }

    public int getNumTextureFetchesCompleted(int texture) {
      if ((texture < 0) || (texture >= terrainLoader.numTextures)) {
        throw new IllegalArgumentException("unknown texture");
      }

      return numTextureFetchesCompleted[texture];
    }

    public int getVertexCount() {
      if (currentGeometry != null) {
        return currentGeometry.getNumVertices();
      }
      else {
        return 0;
      }
    }

    public int getPointCount() {
      if (currentGeometry != null) {
        // Outside fill mode each triangle is drawn with its 3 corners as points, so they are added
        // to the point-cloud count.
        return
          currentGeometry.getNumPoints() +
          (RENDER_MODE_RASTERIZATION_MODE[renderMode] == PolygonAttributes.POLYGON_FILL ?
          0 : 3 * currentGeometry.getNumTriangles());
      }
      else {
        return 0;
      }
    }

    public int getTriangleCount() {
      if ((currentGeometry != null) &&
        (RENDER_MODE_RASTERIZATION_MODE[renderMode] == PolygonAttributes.POLYGON_FILL)) {

        return currentGeometry.getNumTriangles();
      }
      else {
        return 0;
      }
    }

    public int getQuadCount() {
      return 0;
    }

    public int getTextureCount() {
      return getTerrainLoader().getNumTextures();
    }

    public TerrainLoader getTerrainLoader() {
      return terrainLoader;
    }

    /**
     * Controls whether a shape bounding box is shown, turning it
     * on or off depending on the value of <b>show</b>.
     */
    public void showBoundingBox(boolean show) {
      fireSceneObjectGeometryStartedChanging();

      if (show) bboxSwitch.setWhichChild(Switch.CHILD_ALL);
      else bboxSwitch.setWhichChild(Switch.CHILD_NONE);

      fireSceneObjectGeometryStoppedChanging();
    }

    /**
     * Returns true if a shape bounding box is shown.
     */
    public boolean isBoundingBoxShown() {
      return bboxSwitch.getWhichChild() != Switch.CHILD_NONE;
    }

    /**
     * Controls whether the label is shown, turning it
     * on or off depending on the value of <b>show</b>.
     */
    public void showLabel(boolean show) {
      fireSceneObjectGeometryStartedChanging();

      if (show) labelSwitch.setWhichChild(Switch.CHILD_ALL);
      else labelSwitch.setWhichChild(Switch.CHILD_NONE);

      fireSceneObjectGeometryStoppedChanging();
    }

    /**
     * Returns true if the label is shown.
     */
    public boolean isLabelShown() {
      return labelSwitch.getWhichChild() != Switch.CHILD_NONE;
    }

    /**
     * Implementation of setOwningJ3D which also registers or unregisters
     * the viewpoint, version and prefetch listeners.
     */
    public void setOwningJ3D(J3D owningJ3D) {
      synchronized(invocationLock) {
        // The owner may only go from none to a J3D or from a J3D to none, never straight from one
        // J3D to another.
        Trace.assertTrue((this.owningJ3D == null) || (owningJ3D == null));

        // Detaching a rep that was never attached does nothing, so removeForDelayedTaskExecution()
        // is not called with a rep that is not in the set.
        if ((this.owningJ3D == null) && (owningJ3D == null)) return;

        if (this.owningJ3D != null) {
          this.owningJ3D.getViewpoint().removeViewpointChangeListener(viewpointChangeListener);
        }

        // The viewpoint listener is removed from the old owner before the owner is replaced, since
        // afterwards the old viewpoint can no longer be reached.
        super.setOwningJ3D(owningJ3D);

        if (owningJ3D != null) {
          owningJ3D.getViewpoint().addViewpointChangeListener(viewpointChangeListener);

          //listen to the versions
          for (int textureIndex = 0; textureIndex < terrainLoader.numTextures; textureIndex++) {
            if (terrainLoader.textureLoader[textureIndex] != null) {
            terrainLoader.textureLoader[textureIndex].addVersionListener(textureListener[textureIndex]);
            }
          }

          //both automatic texture resolution and LOD algorithms need updating
          Viewpoint viewpoint = owningJ3D.getViewpoint();
          Transform3D vpToVworld = viewpoint.getVPToVworld();
          Transform3D vworldToVP = viewpoint.getVworldToVP();

          if (automaticLOD) {
            updateAutomaticLOD(viewpoint, vpToVworld, vworldToVP);
          }

          for (int textureIndex = 0; textureIndex < terrainLoader.numTextures; textureIndex++) {
            if (automaticTextureResolution[textureIndex]) {
              updateAutomaticTextureResolution(textureIndex, viewpoint, vpToVworld, vworldToVP);
            }
          }

          // Delayed LOD and resolution changes are carried out only while the rep is attached.
          TerrainLoader.addForDelayedTaskExecution(this);
        }
        else {
          TerrainLoader.removeForDelayedTaskExecution(this);

          //remove all listeners
          try {
          // A non-blocking removal, which is why InterruptedException is not expected.
          removeAllListeners(false);

          //stop listening to the versions
          for (int textureIndex = 0; textureIndex < terrainLoader.numTextures; textureIndex++) {
            if (terrainLoader.textureLoader[textureIndex] != null) {
            terrainLoader.textureLoader[textureIndex].removeVersionListener(textureListener[textureIndex]);
          }
          }
          }
          catch (InterruptedException e) {
            //not possible since not blocking
            Trace.assertTrue(false);
          }


        }
      } //synchronized
    }

    /**
     * Set the new TerrainRep rendering mode.<p>
     *
     * Renderings modes are defined in TerrainLoader.java.
     *
     * @param renderMode An integer ID specifying the type of rendering to do.
     * @see TerrainLoader#getRenderModeName(int)
     * @exception IllegalArgumentException If renderMode is not a known rendering mode.
     */
    public void setRenderMode(int renderMode) {
      if (!TerrainLoader.isValidRenderMode(renderMode)) {
        throw new IllegalArgumentException("invalid renderMode");
      }

      // The appearance change notifications sit outside invocationLock; only the state change
      // itself is locked.
      fireSceneObjectAppearanceStartedChanging();

      synchronized(invocationLock) {


        this.renderMode = renderMode;

        for (int i = 0; i < terrainLoader.numTextures; i++) {
          if (currentTexture[i] != null) {
            // Only textures that have loaded take the mode; the others stay in wireframe until
            // setTexture() gives them a texture.
            polygonAttributes[i].setPolygonMode(RENDER_MODE_RASTERIZATION_MODE[renderMode]);
            currentTexture[i].setEnable(RENDER_MODE_TEXTURE_ENABLED[renderMode]);
          }
          else {
            //display the mesh while there is no texture
            polygonAttributes[i].setPolygonMode(PolygonAttributes.POLYGON_LINE);
          }
        }
      } //synchronized

      fireSceneObjectAppearanceStoppedChanging();
    }

    /**
     * Convenience method that calls <b>setRenderMode()</b> with the render
     * mode corresponding to <b>name</b>.
     *
     * @exception IllegalArgumentException If <b>name</b> is not the name of a render mode.
     */
    public void setRenderMode(String name) {
      setRenderMode(TerrainLoader.getRenderModeForName(name));
    }

    /**
     * Returns an integer that identifies the rendering of
     * the Terrain.
     */
    public int getRenderMode() { return renderMode; }

    /**
     * Calls <b>getRenderModeName(getRenderMode())</b>, which see.
     */
    public String getRenderModeName() {
      return TerrainLoader.getRenderModeName(renderMode);
    }


    ////////////////////////////////////////////////////////////////
    //                        Hysteresis                          //
    ////////////////////////////////////////////////////////////////

    /**
     * Set how much hysteresis to use, in milliseconds.  A larger value means
     * higher resolution textures and meshes degrade more slowly.<p>
     *
     * The default value of <b>temporalHysteresis</b> is <b>DEFAULT_TEMPORAL_HYSTERESIS</b>.
     */
    public void setTemporalHysteresis(long hysteresis) {
      temporalHysteresis = hysteresis;
    }

    /**
     * Returns the current temporal hysteresis, in milliseconds.
     */
    public long getTemporalHysteresis() {
      return temporalHysteresis;
    }




    ////////////////////////////////////////////////////////////////
    //                         others                             //
    ////////////////////////////////////////////////////////////////

    /**
     * Gets the center from {@link ExplicitlyCentered}.
     */
    public Point3d getCenter(Point3d rv) {
      rv.set(terrainLoader.centroidInVworld);
      return rv;
    }

    /**
     * Gets a pointer to the geometry used by this rep.  Can return null if no
     * geometry has yet ben loaded.
     * DONT MODIFY
     */
    public TerrainGeometry getGeometry () {
      return currentGeometry;
    }

    /**
     * Gets a pointer to the texture of texture <b>texture</b> used by this rep.
     * If this is null, then no texture is currently in use.
     * DONT MODIFY
     */
    public TerrainTexture getTexture(int texture) {
      if ((texture < 0) || (texture >= terrainLoader.numTextures)) {
        throw new IllegalArgumentException("unknown texture");
      }

      return currentTexture[texture];
    }

    /**
     * Returns the current TerrainGeometry LOD.  In automatic LOD mode this is
     * the LOD last chosen by the automatic algorithm.
     */
    public int getLOD() { return LOD; }

    /**
     * Returns true if the automatic LOD algorithm is being used.
     */
    public boolean isAutomaticLOD () {
      return automaticLOD;
    }

    /**
     * Tells the TerrainRep which LOD to use.
     *
     * @param LOD The LOD number, or AUTOMATIC_LOD.
     */
    public void setLOD (int LOD) {
      if ((LOD < 0) || (LOD >= terrainLoader.numLOD)) {
        if (LOD != AUTOMATIC_LOD) {
          throw new IllegalArgumentException("unknown LOD");
        }
      }

      //turn automatic LOD on if necessary
      if (LOD == AUTOMATIC_LOD) {
        automaticLOD = true;
        //force an update to occur immediately
        if (owningJ3D != null) {
          Viewpoint vp = owningJ3D.getViewpoint();
          Transform3D vpToVworld = new Transform3D();
          Transform3D vworldToVP = new Transform3D();

          // The transforms come from getLocalToVworld() here, whereas viewpoint events use
          // getVPToVworld() and getVworldToVP().
          vp.getLocalToVworld(vpToVworld);
          vworldToVP.invert(vpToVworld);

          updateAutomaticLOD(vp, vpToVworld, vworldToVP);
        }
      }
      else {
        automaticLOD = false;
        setLODImpl(LOD);
      }
    }

    /**
     * Returns the current version of texture <b>texture</b>.
     */
    public String getTextureVersion(int texture) {
      if ((texture < 0) || (texture >= terrainLoader.numTextures)) {
        throw new IllegalArgumentException("unknown texture");
      }

      return textureVersion[texture];
    }

    /**
     * Tells the TerrainRep which texture version to use for the texture at
     * index <b>texture</b>.  Does nothing if the texture has no loader.
     * Load progress is reported to the TerrainLoadListener.
     */
    public void setTextureVersion(int texture, String version) {
      if ((texture < 0) || (texture >= terrainLoader.numTextures)) {
        throw new IllegalArgumentException("unknown texture");
      }

      if (terrainLoader.textureLoader[texture] == null) {
        return;
      }

      if ((terrainLoader.textureLoader[texture].isVersionAvailable(version) != true)) {
        throw new IllegalArgumentException(
        new StringBuffer()
        .append("version ")
        .append(version)
        .append(" not available")
        .toString()
        );
      }

      // The listener must be removed under the old version and resolution, so this comes before
      // the version field is changed.
      try {
        terrainLoader.textureLoader[texture].removePrefetchListener(
          this.textureVersion[texture], this.textureResolution[texture],
          textureListener[texture], true, false);
      } catch (InterruptedException e) {
        //not possible since not blocking
        Trace.assertTrue(false);
      }

      if (terrainLoadListener != null) {
        terrainLoadListener.textureLoadStarted(this, texture,
          this.textureVersion[texture], this.textureResolution[texture]);
      }

      // The matching "stopped changing" comes from TextureListener when this prefetch finishes or
      // fails, not from this method.
      fireSceneObjectAppearanceStartedChanging();

      this.textureVersion[texture] = version;
      terrainLoader.textureLoader[texture].prefetch(this.textureVersion[texture],
        this.textureResolution[texture], textureListener[texture]);
    }

    /**
     * Returns the current resolution of texture <b>texture</b>.
     */
    public TextureResolution getTextureResolution(int texture) {
      if ((texture < 0) || (texture >= terrainLoader.numTextures)) {
        throw new IllegalArgumentException("unknown texture");
      }

      return textureResolution[texture];
    }

    /**
     * Returns true if the texture resolution is being set automatically for texture
     * <b>texture</b>.
     */
    public boolean isAutomaticTextureResolution(int texture) {
      return automaticTextureResolution[texture];
    }

    /**
     * Tells the TerrainRep which texture resolution to use for the texture at
     * index <b>texture</b>.  Does nothing if the texture has no loader.
     * Load progress is reported to the TerrainLoadListener.<p>
     *
     * The resolution AUTOMATIC_TEXTURE_RESOLUTION indicates that automatic resolution
     * selection should be done.
     */
    public void setTextureResolution(int texture, TextureResolution resolution) {
      if ((texture < 0) || (texture >= terrainLoader.numTextures)) {
        throw new IllegalArgumentException("unknown texture");
      }

      if (terrainLoader.textureLoader[texture] == null) {
        return;
      }

      if ((terrainLoader.textureLoader[texture].isResolutionAvailable(resolution) != true) &&
        !(resolution instanceof AutomaticTextureResolution)) {
        throw new IllegalArgumentException(
        new StringBuffer()
        .append("resolution ")
        .append(resolution)
        .append(" not available")
        .toString()
        );
      }

      //see if we are switching into or out of automatic mode
      if (resolution instanceof AutomaticTextureResolution) {
        automaticTextureResolution[texture] = true;
        //force an automatic texture resolution update immediately
        if (owningJ3D != null) {
          Viewpoint vp = owningJ3D.getViewpoint();
          Transform3D vpToVworld = new Transform3D();
          Transform3D vworldToVP = new Transform3D();

          vp.getLocalToVworld(vpToVworld);
          vworldToVP.invert(vpToVworld);

          updateAutomaticTextureResolution(texture, vp, vpToVworld, vworldToVP);
        } //no owningJ3D
      }
      else {
        automaticTextureResolution[texture] = false;
        setTextureResolutionImpl(texture, resolution);
      }
    }

    /**
     * Implementation that sets the texture resolution as specified and actually
     * does things.
     */
    protected void setTextureResolutionImpl(int texture, TextureResolution resolution) {
      // Callers must already have replaced AUTOMATIC_TEXTURE_RESOLUTION with a concrete, available
      // resolution.
      Trace.assertTrue(terrainLoader.textureLoader[texture] != null);
      Trace.assertTrue((terrainLoader.textureLoader[texture].isResolutionAvailable(resolution)
        == true) && !(resolution instanceof AutomaticTextureResolution));

      // Clears any pending delayed change, so an earlier scheduled downgrade cannot override this
      // one later.
      delayedSetTextureResolutionTask[texture] = null;

      try {
        // Removed under the current version and resolution before the field changes, since the
        // listener was registered under that pair.
        terrainLoader.textureLoader[texture].removePrefetchListener(
          this.textureVersion[texture], this.textureResolution[texture],
          textureListener[texture], true, false);
      } catch (InterruptedException e) {
        //not possible since not blocking
        Trace.assertTrue(false);
      }

      fireSceneObjectAppearanceStartedChanging();

      if (terrainLoadListener != null) {
        terrainLoadListener.textureLoadStarted(this, texture,
          this.textureVersion[texture], resolution);
      }

      // Stored before the prefetch so that any later removal finds the listener under the new key.
      this.textureResolution[texture] = resolution;

      terrainLoader.textureLoader[texture].prefetch(this.textureVersion[texture],
        this.textureResolution[texture], textureListener[texture]);

    }

    /**
     * Delayed version of setTextureResolutionImpl().
     *
     * @param delay The delay in ms to wait before actually doing the set.
     */
    protected void setTextureResolutionDelayed(int texture, TextureResolution resolution, long delay) {
      // Replaces any pending task for this texture, so only the latest delayed resolution can run.
      delayedSetTextureResolutionTask[texture] =
        new DelayedSetTextureResolutionTask(System.currentTimeMillis() + delay, texture, resolution);
    }

    /**
     * Implementation of setLOD that actually does stuff.
     */
    protected void setLODImpl(int LOD) {
      Trace.assertTrue((LOD >= 0) && (LOD < terrainLoader.numLOD));
      synchronized (lodLock) {

      // Cancels a pending delayed LOD change, which would otherwise override this one.
      delayedSetLODTask = null;

      try {
        // this.LOD still holds the old LOD here, which is the key the listener was registered
        // under.
        terrainLoader.geometryLoader.removePrefetchListener(this.LOD, geometryListener, true, false);
      } catch (InterruptedException e) {
        //not possible since not blocking
        Trace.assertTrue(false);
      }

      if (terrainLoadListener != null) {
        terrainLoadListener.geometryLoadStarted(this, LOD);
      }

      // Paired with fireSceneObjectGeometryStoppedChanging() in GeometryListener once the prefetch
      // ends.
      fireSceneObjectGeometryStartedChanging();

      this.LOD = LOD;

      terrainLoader.geometryLoader.prefetch(LOD, geometryListener);
      }
    }

    /**
     * Delayed version of setLODImpl().
     *
     * @param delay The delay in ms to wait before actually doing the set.
     */
    protected void setLODDelayed(int LOD, long delay) {
      // Replaces any pending LOD task; only the most recent request can run.
      synchronized (lodLock) {
        delayedSetLODTask = new DelayedSetLODTask(System.currentTimeMillis() + delay, LOD);
      }
    }


    public int usesPredefinedLocationSet() { return TERRAIN_REP_LOCATION_SET; }


    ///////////////////
    // Updates       //
    ///////////////////
    /**
     * Chooses the LOD from the distance between the viewpoint and the
     * terrain centroid.  A coarser LOD is set after the temporal hysteresis,
     * a finer one immediately.
     */
    protected void updateAutomaticLOD(Viewpoint viewpoint, Transform3D vpToVworld, Transform3D vworldToVP) {
      Trace.assertTrue(automaticLOD);

      // The Vworld centroid is moved into viewpoint coordinates so that its distance from the
      // origin is its distance from the eye.
      terrainLoader.getCentroidInVworld(centroidInVP);
      vworldToVP.transform(centroidInVP);

      int newLOD = 0;
      // The view looks down -z, so a centroid more than one radius in front along +z means the
      // whole bounding sphere is behind the eye. Example: with radius 100, z = 150 counts as
      // behind.
      if (centroidInVP.z > terrainLoader.getBoundingSphereRadius()) {
        //terrain is entirely behind the viewpoint
        newLOD = 0;
      } else {
        //distance is distance from ORIGIN
        double distance = centroidInVP.distance(Points.ORIGIN);

        Trace.assertTrue(distance >= 0);

        newLOD = terrainLoader.getLODForDistance(distance);
      }

      //don't use the TerrainQuad LOD if there is another LOD
      if ((newLOD == 0) &&
          terrainLoader.hasTerrainQuadLODSafe() &&
          (terrainLoader.getNumLOD() > 1)) {

        // When LOD 0 is the TerrainQuad and another LOD exists, LOD 1 is used instead.
        newLOD = 1;
      }

      // Every update cancels the pending task and, for a coarser LOD, schedules a new one from
      // now. While the viewpoint keeps changing, a downgrade keeps being pushed back, and
      // returning to the current LOD drops it.
      synchronized (lodLock) {
      delayedSetLODTask = null;
      if (newLOD != LOD) {
        if (newLOD < LOD) {
          // Lower LOD numbers are coarser, so they wait temporalHysteresis ms; finer LODs are set
          // immediately.
          setLODDelayed(newLOD, temporalHysteresis);
        } else {
          setLODImpl(newLOD);
        }
      }
      }
    }


    /**
     * Chooses the resolution of a texture from the distance between the
     * viewpoint and the centroid of the texture's geometry.  If the geometry
     * has not been computed yet, the update is deferred until it is.
     */
    protected void updateAutomaticTextureResolution (int texture, Viewpoint viewpoint, Transform3D vpToVworld, Transform3D vworldToVP) {

      Trace.assertTrue(automaticTextureResolution[texture]);

      if (terrainLoader.textureLoader[texture] == null) {
        return;
      }

      // Until geometry arrives there is no texture centroid or radius. Only the latest request per
      // texture is kept, and GeometryListener runs it.
      if (!textureGeometryComputed[texture]) {
        // The array itself is the lock shared with GeometryListener, so a deferred task cannot be
        // set while another is being run and cleared.
        synchronized (deferredUpdateAutomaticTextureResolutionTask) {
          deferredUpdateAutomaticTextureResolutionTask[texture] =
            new DeferredUpdateAutomaticTextureResolutionTask(texture, viewpoint, vpToVworld, vworldToVP);
        } //synchronized
        return;
      }

      //texture centroid in viewpoint coordinates
      textureCentroidInVP[texture].set(textureCentroid[texture]);
      // The centroid is in terrain coordinates and must go through the location transform into
      // Vworld before it is put into viewpoint coordinates.
      terrainLoader.locationTransform.transform(textureCentroidInVP[texture]);
      vworldToVP.transform(textureCentroidInVP[texture]);

      TextureResolution targetResolution;
      //if the texture geometry is entirely behind the viewpoint, use the smallest
      if (textureCentroidInVP[texture].z > textureBoundingSphereRadius[texture]) {
        // Same behind-the-eye test as for LOD: the texture's sphere is wholly behind, so the
        // smallest resolution is used.
        targetResolution = terrainLoader.textureLoader[texture].getSmallestAvailableResolution();
      }
      else {
        double distance = textureCentroidInVP[texture].distance(Points.ORIGIN);
        targetResolution =
          TerrainLoader.getTextureResolutionForDistance(distance, viewpoint,
            textureBoundingSphereRadius[texture], terrainLoader.textureLoader[texture]
            .getAvailableResolutions());
      }

      // Any pending delayed resolution is cancelled on each update, so a downgrade runs only if no
      // later update changes or cancels it.
      delayedSetTextureResolutionTask[texture] = null;

      if (!targetResolution.equals(textureResolution[texture])) {
        //a lower resolution is set after the temporal hysteresis
        if (targetResolution.compareTo(textureResolution[texture]) < 0) {
          // A lower resolution waits temporalHysteresis ms; a higher one is set immediately.
          setTextureResolutionDelayed(texture, targetResolution, temporalHysteresis);
        }
        else {
          setTextureResolutionImpl(texture, targetResolution);
        }
      }
    }


    protected void setTexture(int textureIndex, TerrainTexture texture) {
      synchronized (invocationLock) {
        TerrainTexture oldTexture = currentTexture[textureIndex];

        if (texture != null) {
          // The new texture's enable state is set before it is installed, so it never shows in a
          // mode that should have textures off.
          texture.setEnable(RENDER_MODE_TEXTURE_ENABLED[renderMode]);
        }

        textureUnitState[textureIndex].setTexture(texture);
        currentTexture[textureIndex] = texture;

        if (texture != null) {
          // Only the first texture switches the mesh from wireframe to the render mode; after
          // that, setRenderMode() keeps the mode up to date.
          if (oldTexture == null) {
            //from no texture to a texture
            polygonAttributes[textureIndex].setPolygonMode(RENDER_MODE_RASTERIZATION_MODE[renderMode]);
          }
          else {
            Trace.assertTrue(polygonAttributes[textureIndex].getPolygonMode() ==
              RENDER_MODE_RASTERIZATION_MODE[renderMode]);
          }
        }
        else {
          //no texture: show the mesh
          polygonAttributes[textureIndex].setPolygonMode(PolygonAttributes.POLYGON_LINE);
        }
      }
    }


    protected void setGeometry(TerrainGeometry geometry) {
      synchronized (invocationLock) {
        Trace.assertTrue(geometry != null);
        List[] itsaList = geometry.getITSAList();
        List[] ipaList = geometry.getIPAList();

        Shape3D triangleStripShape3D;
        Shape3D pointsShape3D;

        //for each texture, replace the Shape3D's geometries with those in the lists
        for (int p = 0; p < terrainLoader.numTextures; p++) {
          //fallback when removeAllGeometries() is not available
          try {
            // If the Java 3D runtime has no removeAllGeometries(), the call fails with
            // NoSuchMethodError at run time and the geometries are removed one by one instead.
            triangleStripS3D[p].removeAllGeometries();
            pointCloudS3D[p].removeAllGeometries();
          } catch (NoSuchMethodError e) {
            // Removing from the last index down keeps the remaining indices valid.
            for (int i = triangleStripS3D[p].numGeometries() - 1; i >= 0; i--) {
              triangleStripS3D[p].removeGeometry(i);
            }

            for (int i = pointCloudS3D[p].numGeometries() - 1; i >= 0; i--) {
              pointCloudS3D[p].removeGeometry(i);
            }
          }

          //triangle strips
          for (Iterator i = itsaList[p].iterator(); i.hasNext(); ) {
            triangleStripShape3D = triangleStripS3D[p];

            IndexedGeometryArray g = (IndexedGeometryArray)i.next();

            triangleStripShape3D.addGeometry(g);
          }

          //Point cloud
          for (Iterator i = ipaList[p].iterator(); i.hasNext(); ) {
            pointsShape3D = pointCloudS3D[p];

            IndexedGeometryArray g = (IndexedGeometryArray)i.next();

            pointsShape3D.addGeometry(g);
          }
        }

        currentGeometry = geometry;
      }
    }

    protected void removeAllListeners(boolean blocking) throws InterruptedException {
      terrainLoader.geometryLoader.removePrefetchListener(LOD, geometryListener, true, blocking);

        //some textures may have no loader
        for (int i = 0; i < this.terrainLoader.numTextures; i++) {
        if (terrainLoader.textureLoader[i] != null) {
          this.terrainLoader.textureLoader[i].removePrefetchListener(
            textureVersion[i], textureResolution[i],
            this.textureListener[i], true, blocking);
        }
        }
    }

    ///////////////////////////////////////////////////////////////
    // Geometry and texture prefetch listeners
    ///////////////////////////////////////////////////////////////


    protected class GeometryListener implements PrefetchListener {

      public boolean prefetchFinished(Object requestKey,
                                      Object fetched, long code) {

        // Counted for every finished prefetch, including those that carried no geometry.
        ++numGeometryFetchesCompleted;

        int activationCondition = -1;

        //codes -3 and -2 carry no geometry
        if ((code != -3L) && (code != -2L)) {
          // Codes -3 and -2 skip this block entirely, so the displayed geometry and the texture
          // centroids stay as they were.
          setGeometry((TerrainGeometry)fetched);

          TerrainGeometry real = (TerrainGeometry)fetched;
          real.getNumVertices();

          BoundingBox[] boundingBoxes = real.getTextureBoundingBox();

          Point3d lower = new Point3d();
          Point3d upper = new Point3d();
          Point3d centroid = new Point3d();
          double boundingSphereRadius = -1.0;

          //compute each texture's centroid and bounding sphere
          for (int k = 0; k < terrainLoader.numTextures; k++) {
            // One bounding box is expected for each texture.
            boundingBoxes[k].getLower(lower);
            boundingBoxes[k].getUpper(upper);

            centroid.interpolate(lower, upper, 0.5);
            textureCentroid[k].set(centroid);

            // Half the box diagonal: a box from (0,0,0) to (6,8,0) has diagonal 10 and radius 5.
            boundingSphereRadius = 0.5 * lower.distance(upper);
            textureBoundingSphereRadius[k] = boundingSphereRadius;

            // The flag must be set before the deferred task runs, because that task calls
            // updateAutomaticTextureResolution(), which would otherwise defer itself again.
            textureGeometryComputed[k] = true;

            synchronized (deferredUpdateAutomaticTextureResolutionTask) {
              if (deferredUpdateAutomaticTextureResolutionTask[k] != null) {
                deferredUpdateAutomaticTextureResolutionTask[k].run();
                deferredUpdateAutomaticTextureResolutionTask[k] = null;
              }
            } //synchronized
          } //iterate textures
        }

        if (terrainLoadListener != null) {
          terrainLoadListener.geometryLoadFinished(TerrainRep.this,
            (Integer)requestKey,
            code);
        }

        // Ends the change started in setLODImpl().
        TerrainRep.this.fireSceneObjectGeometryStoppedChanging();

        return true;
      }

      public void prefetchExceptionOccurred(Object requestKey,
                                            Exception exception) {

        if (terrainLoadListener != null) {
          terrainLoadListener.geometryLoadExceptionOccurred(TerrainRep.this,
            (Integer)requestKey,
            exception);
        }

        TerrainRep.this.fireSceneObjectGeometryStoppedChanging();
      }
    }

    protected class TextureListener implements PrefetchListener,
      TextureVersionListener {
      protected int texture;

      protected TextureListener(int texture) {
        this.texture = texture;
      }

      public boolean prefetchFinished(Object requestKey,
        Object fetched, long code) {

        // Counted for every finished prefetch, including those that carried no texture.
        ++numTextureFetchesCompleted[texture];

        TextureImageKey key = (TextureImageKey)requestKey;

        //codes -3 and -2 carry no texture
        if ((code != -3L) && (code != -2L)) {
          // Codes -3 and -2 leave the current texture in place.
          setTexture(texture, (TerrainTexture)fetched);
        }

        if (terrainLoadListener != null) {
          terrainLoadListener.textureLoadFinished(TerrainRep.this, texture,
            key.getVersion(),
            key.getResolution(),
            code);
        }

        TerrainRep.this.fireSceneObjectAppearanceStoppedChanging();

        return true;
      }

      public void prefetchExceptionOccurred(Object requestKey,
        Exception e) {

        TextureImageKey key = (TextureImageKey)requestKey;

        // On failure the texture is removed, which puts that texture's mesh back into wireframe.
        setTexture(texture, null);

        if (terrainLoadListener != null) {
          terrainLoadListener.textureLoadExceptionOccurred(TerrainRep.this,
            texture,
            key.getVersion(),
            key.getResolution(),
            e);
        }

        TerrainRep.this.fireSceneObjectAppearanceStoppedChanging();
      }

      public void versionsChanged(Object requestKey) {
        // Version listeners are only registered for textures that have a loader.
        Trace.assertTrue(terrainLoader.textureLoader[texture] != null);

        //change to the default version if our version is no longer available
        if (!terrainLoader.textureLoader[texture].isVersionAvailable(textureVersion[texture])) {
          // If the current version has disappeared, the rep switches to the loader's default
          // version.
          setTextureVersion(texture, terrainLoader.textureLoader[texture].getDefaultVersion());
        }

      }
    }





    /**
     * A Task that sets the current LOD of a TerrainRep after a certain
     * amount of time has elapsed.
     */
    protected class DelayedSetLODTask extends DelayedTask {
      private int LOD;

      DelayedSetLODTask(long time, int LOD) {
        // time is an absolute currentTimeMillis value, as set by setLODDelayed().
        super(time);
        this.LOD = LOD;
      }

      protected void runImpl() {
        synchronized (lodLock) {
          if (delayedSetLODTask == this) setLODImpl(LOD);
        }
      }
    };

    /**
     * A Task that sets a TerrainRep's current TextureResolution after a certain
     * amount of time has elapsed.
     */
    protected class DelayedSetTextureResolutionTask extends DelayedTask {
      private int texture;
      private TextureResolution resolution;

      DelayedSetTextureResolutionTask(long time, int texture, TextureResolution resolution) {
        super(time);
        this.texture = texture;
        this.resolution = resolution;
      }

      protected void runImpl() {
        setTextureResolutionImpl(texture, resolution);
      }
    };

    /**
     * A Task that does an updateAutomaticTextureResolution() for
     * a certain texture as soon as its geometry has been computed.
     */
    protected class DeferredUpdateAutomaticTextureResolutionTask {
      private int texture;
      private Viewpoint viewpoint;
      private Transform3D vpToVworld;
      private Transform3D vworldToVP;

      DeferredUpdateAutomaticTextureResolutionTask(int texture,
        Viewpoint viewpoint, Transform3D vpToVworld, Transform3D vworldToVP) {
        this.texture = texture;
        this.viewpoint = viewpoint;
        this.vpToVworld = vpToVworld;
        this.vworldToVP = vworldToVP;
      }

      void run() {
        updateAutomaticTextureResolution(texture, viewpoint, vpToVworld, vworldToVP);
      }
    };


  };

  /**
   * The class of the static TextureResolution allocated as
   * AUTOMATIC_TEXTURE_RESOLUTION.
   */
  protected static class AutomaticTextureResolution extends TextureResolution {

    AutomaticTextureResolution() {
      // The 1 x 1 values are never used as a real size; the automatic value is detected by
      // instanceof, not by comparing dimensions.
      super(1, 1);
    }

    public String toString() { return "auto res"; }
  }

  /**
   * Used to lookup TerrainLoader's in the Cache.  Keys are equal if their
   * VST files are equal.
   */
  protected static class TerrainLoaderKey {

    private File VSTFile;
    private String name;
    private TerrainTextureKey[] substituteTextureKey;

    TerrainLoaderKey(File VSTFile, String name,
      TerrainTextureKey[] substituteTextureKey) {

      this.VSTFile = VSTFile;
      this.name = name;
      this.substituteTextureKey = substituteTextureKey;
    }

    public boolean equals(Object other) {
      // Equality and hash use only VSTFile; name and substituteTextureKey are carried only so that
      // fetch() can build the loader on a cache miss.
      return (other != null) && (other instanceof TerrainLoaderKey) &&
        VSTFile.equals(((TerrainLoaderKey)other).VSTFile);
    }

    public int hashCode() { return VSTFile.hashCode(); }

  }

  protected boolean checkedForTerrainQuadLOD = false;
  protected Quad[] terrainQuadInVworld = null;
  protected boolean terrainQuadLODAvailable = false;

}
