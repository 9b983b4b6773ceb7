package wits.core.downlink.j3d.terrain;

import wits.core.common.cache.PrefetchListener;

/**
 * An interface implemented to receive notification of events
 * during asynchronous prefetching of terrain data.
 *
 * @see	TerrainLoader
 */

public interface TerrainLoadListener {


  /**
   * condition code: the data was already cached
   */

  public static final int ALREADY_CACHED = -1;


  /**
   * condition code: the load was cancelled
   */

  public static final int CANCELLED = -2;


  /**
   * condition code: the load threw an exception
   */

  public static final int THREW_EXCEPTION = -3;


  /**
   * the condition names from PrefetchListener
   */

  public static final String[] CONDITION_NAME = PrefetchListener.CONDITION_NAME;


  /**
   * Start load geometry of given terrainRep and lod.
   *
   * @param terrainRep	terrainRep of lod being loaded
   * @param lod	lod being loaded
   */

  public void geometryLoadStarted (TerrainLoader.TerrainRep terrainRep, int lod);


  /**
   * Geometry finished loading.
   *
   * @param terrainRep	terrainRep of the loaded lod
   * @param lod	the loaded lod
   * @param fetchTime	amount of time spent loading
   */

  public void geometryLoadFinished (TerrainLoader.TerrainRep terrainRep, int lod, long fetchTime);


  /**
   * An exception occurred while loading the geometry.
   *
   * @param terrainRep	terrainRep of the failed lod
   * @param lod	the failed lod
   * @param exception	exception that caused the failure
   */

  public void geometryLoadExceptionOccurred (TerrainLoader.TerrainRep terrainRep, int lod, Exception exception);


  /**
   * Start load texture of given textureFileName and textureResolution from the given terrainRep and lod.
   *
   * @param terrainRep	terrainRep of lod being loaded
   * @param lod	lod being loaded
   * @param textureFileName	file name of texture to load
   * @param textureResolution	resolution of texture to load
   */


  public void textureLoadStarted (TerrainLoader.TerrainRep terrainRep, int lod, String textureFileName, TextureResolution textureResolution);


  /**
   * Texture finished loading.
   *
   * @param terrainRep	terrainRep of the loaded lod
   * @param lod	the loaded lod
   * @param textureFileName	file name of the loaded texture
   * @param textureResolution	resolution of the loaded texture
   * @param fetchTime	amount of time spent loading
   */


  public void textureLoadFinished (TerrainLoader.TerrainRep terrainRep, int lod, String textureFileName, TextureResolution textureResolution, long fetchTime);


  /**
   * An exception occurred while loading the texture.
   *
   * @param terrainRep	terrainRep of the failed lod
   * @param lod	the failed lod
   * @param textureFileName	file name of the failed texture
   * @param textureResolution	resolution of the failed texture
   * @param exception	exception that caused the failure
   */


  public void textureLoadExceptionOccurred (TerrainLoader.TerrainRep terrainRep, int lod, String textureFileName, TextureResolution textureResolution, Exception exception);
}
