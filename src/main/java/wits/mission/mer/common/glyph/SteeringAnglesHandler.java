package wits.mission.mer.common.glyph;

import wits.core.common.glyph.MechanismGlyph;

/**
 * Specializes a setting handler to provide model functionality.
 */
class SteeringAnglesHandler extends MechanismGlyph.SettingHandler {
  private final MERRoverGlyph.MERRoverGlyphRep3D owner;
  SteeringAnglesHandler(MERRoverGlyph.MERRoverGlyphRep3D owner) {
    this.owner = owner;
  } /* constructor */

  /**
   * Value must be a double[]. It is passed unchanged, and the model's setter decides whether to
   * use it.
   */
  public void setValue(Object value) {
    owner.model.setSteeringAngles((double[]) value);
  } /* setValue() */
} /* class SteeringAnglesHandler */
