package wits.core.common.glyph;

import java.util.EventListener;

/**
 * <P>GlyphTableListener may be registered with a GlyphTable to be notified
 * when the contents of a GlyphTable changes.</P>
 */

public interface GlyphTableListener extends EventListener {

  /**
   * Notifies listener that the specified GlyphTable's contents has changed.
   */
  public void glyphTableChanged(GlyphTable glyphTable);

  /**
   * Notifies listener that a Glyph has been added to GlyphTable.
   */
  public void glyphAdded(GlyphTable glyphTable, Glyph added);
}
