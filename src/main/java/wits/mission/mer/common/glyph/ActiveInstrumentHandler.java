package wits.mission.mer.common.glyph;

import wits.core.common.glyph.MechanismGlyph;

/**
 * Specializes a setting handler to provide model functionality.
 */
class ActiveInstrumentHandler extends MechanismGlyph.SettingHandler {
  private final MERRoverGlyph.MERRoverGlyphRep3D owner;
  ActiveInstrumentHandler(MERRoverGlyph.MERRoverGlyphRep3D owner) {
    this.owner = owner;
  } /* constructor */

  /**
   * Value must be a String[]. Only element 0 is used, and an empty array throws
   * ArrayIndexOutOfBoundsException.
   */
  public void setValue(Object value) {
    owner.setActiveInstrument(((String[]) value)[0]);
  } /* setValue() */
} /* class ActiveInstrumentHandler */
