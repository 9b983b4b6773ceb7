package wits.mission.mer.common.glyph;

import wits.core.common.glyph.MechanismGlyph;

/**
 * Specializes a setting handler to provide model functionality.
 */
class PMAJointAnglesHandler extends MechanismGlyph.SettingHandler {
  private final MERRoverGlyph.MERRoverGlyphRep3D owner;
  PMAJointAnglesHandler(MERRoverGlyph.MERRoverGlyphRep3D owner) {
    this.owner = owner;
  } /* constructor */

  /**
   * Value must be a double[]. It is passed unchanged, and the model's setter checks its length.
   */
  public void setValue(Object value) {
    owner.model.setPMAJointAngles((double[]) value);
  } /* setValue() */
} /* class PMAJointAnglesHandler */
