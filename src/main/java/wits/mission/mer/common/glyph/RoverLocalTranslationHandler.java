package wits.mission.mer.common.glyph;

import wits.core.common.glyph.MechanismGlyph;

/**
 * Specializes a setting handler to provide model functionality.
 */
class RoverLocalTranslationHandler extends MechanismGlyph.SettingHandler {
  private final MERRoverGlyph.MERRoverGlyphRep3D owner;
  RoverLocalTranslationHandler(MERRoverGlyph.MERRoverGlyphRep3D owner) {
    this.owner = owner;
  } /* constructor */

  /**
   * Value must be a double[]. After storing it, the location transform is recomputed so the change
   * appears.
   */
  public void setValue(Object value) {
    owner.roverLocalTranslation.set((double[]) value);
    owner.updateLocationTransform();
  } /* setValue() */
} /* class RoverLocalTranslationHandler */
