package wits.mission.fido.common.glyph;

import wits.core.common.glyph.MechanismGlyph;

class FIDORoverGlyph$4 extends MechanismGlyph.SettingHandler {
    private final FIDORoverGlyph.FIDORoverGlyphRep3D rep;

    FIDORoverGlyph$4(FIDORoverGlyph.FIDORoverGlyphRep3D rep) {
        this.rep = rep;
    }

    /**
     * val must be a double[]. Its first element becomes local Y, then the location is rebuilt.
     */
    public void setValue(Object val) {
        rep.roverLocalPositionY = ((double[])val)[0];
        rep.updateLocationTransform();
    }
}
