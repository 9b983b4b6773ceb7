package wits.core.common.glyph;

/**
 * <P>GlyphOptionOwner notifies the owner Glyph instance when a GlyphOption
 * setting changes. This should be used instead of a SettingChangeConsumer
 * because it provides context so that the owner knows which option has changed,
 * and therefore can take appropriate action.</P>
 */

public interface GlyphOptionOwner {
  /**
   * Called when a setting of the specified GlyphOption changes. There is an
   * automatic callback <B>after</B> the new setting has been set, and before a
   * settingChanged() is propagated to registered consumers.
   */
  public void glyphOptionChanged(GlyphOption opt);
}
