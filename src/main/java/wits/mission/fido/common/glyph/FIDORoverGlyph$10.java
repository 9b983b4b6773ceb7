package wits.mission.fido.common.glyph;

import wits.core.common.glyph.MechanismGlyph;

class FIDORoverGlyph$10 extends MechanismGlyph.SettingHandler {
    private final FIDORoverGlyph.FIDORoverGlyphRep3D rep;

    FIDORoverGlyph$10(FIDORoverGlyph.FIDORoverGlyphRep3D rep) {
        this.rep = rep;
    }

    /**
     * val must be a double[]. Its first element becomes the site Y position, then the location is
     * rebuilt.
     */
    public void setValue(Object val) {
        rep.siteGlobalPositionY = ((double[])val)[0];
        rep.updateLocationTransform();
    }
}
