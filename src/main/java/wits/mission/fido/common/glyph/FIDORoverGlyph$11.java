package wits.mission.fido.common.glyph;

import wits.core.common.glyph.MechanismGlyph;

class FIDORoverGlyph$11 extends MechanismGlyph.SettingHandler {
    private final int index;
    private final FIDORoverGlyph.FIDORoverGlyphRep3D rep;

    FIDORoverGlyph$11(FIDORoverGlyph.FIDORoverGlyphRep3D rep, int index) {
        this.rep = rep;
        this.index = index;
    }

    /**
     * index is fixed at construction and picks the joint name. Only val[0] is used, as the angle.
     */
    public void setValue(Object val) {
        rep.model.setDOF(FIDORoverGlyph.JOINT_ANGLE_SETTING_NAME[index], ((double[])val)[0]);
    }
}
