package wits.core.common.glyph;

import wits.core.downlink.j3d.SceneObjectGroup;
import wits.core.downlink.j3d.utils.ExclamationMarkerSceneObject;

/**
 * This is a 3D view context. Each marker from acquireExclamationMarker() should be handed back
 * through releaseExclamationMarker().
 */
public interface GlyphRenderContext3D extends GlyphRenderContext {

  /**
   * Returns the global Glyph SceneObjectGroup.
   */
  public SceneObjectGroup getGlobalGlyphSceneObjectGroup();

  /**
   * Acquires an exclamation marker from this GlyphRenderContext3D.
   */
  public ExclamationMarkerSceneObject acquireExclamationMarker();

  /**
   * Releases the given marker.
   */
  public void releaseExclamationMarker(ExclamationMarkerSceneObject marker);
}
