package wits.mission.fido.common.glyph;

import wits.core.common.glyph.MechanismGlyph;

class FIDORoverGlyph$2 extends MechanismGlyph.SettingHandler {
    private final FIDORoverGlyph.FIDORoverGlyphRep3D rep;

    FIDORoverGlyph$2(FIDORoverGlyph.FIDORoverGlyphRep3D rep) {
        this.rep = rep;
    }

    /**
     * val must be a String[]. Its first element names the instrument to make active.
     */
    public void setValue(Object val) {
        rep.setActiveInstrument(((String[])val)[0]);
    }
}
