/*
 * Gives every TerrainLoadListener callback an empty body, so a listener can extend this class and
 * override only the geometry or texture events it needs, while calls to the rest do nothing.
 */
package wits.core.downlink.j3d.terrain;

/**
 * Convenience class for implementing a TerrainLoadListener;
 * implements all methods as no-ops.
 *
 * @see	TerrainLoadListener
 */

public class TerrainLoadAdapter implements TerrainLoadListener {

  public void geometryLoadStarted (TerrainLoader.TerrainRep terrainRep, int lod) {}
  public void geometryLoadFinished (TerrainLoader.TerrainRep terrainRep, int lod, long fetchTime) {}
  /**
   * The exception is dropped here, so a subclass that does not override this method gets no sign
   * that a geometry load failed.
   */
  public void geometryLoadExceptionOccurred (TerrainLoader.TerrainRep terrainRep, int lod, Exception exception) {}
  public void textureLoadStarted (TerrainLoader.TerrainRep terrainRep, int lod, String textureFileName, TextureResolution textureResolution) {}
  public void textureLoadFinished (TerrainLoader.TerrainRep terrainRep, int lod, String textureFileName, TextureResolution textureResolution, long fetchTime) {}
  public void textureLoadExceptionOccurred (TerrainLoader.TerrainRep terrainRep, int lod, String textureFileName, TextureResolution textureResolution, Exception exception) {}
}
