package wits.core.common.glyph;

/**
 * This is the base of the 2D and 3D contexts, told when a GlyphRep leaves a table.
 */
public interface GlyphRenderContext {

  /**
   * Notifies the <I>context</I> that the specified <I>glyphRep</I> has been
   * removed from the specified <I>table</I>.
   */
  public void glyphRepRemoved(GlyphTable table, Glyph.GlyphRep glyphRep);

  /**
   * Returns true if this GlyphRenderContext is destroyed.
   */
  public boolean isDestroyed();
}
