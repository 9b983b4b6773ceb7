/*
 * Writes the first element of a double-array setting into the rep's local X translation, then
 * recomputes its location transform.
 */
package wits.mission.rocky7.common.glyph;

import wits.core.common.glyph.MechanismGlyph;

class ROCKY7RoverTranslationXHandler
	extends MechanismGlyph.SettingHandler
{
	private final ROCKY7RoverGlyph.ROCKY7RoverGlyphRep3D rep;

	ROCKY7RoverTranslationXHandler(ROCKY7RoverGlyph.ROCKY7RoverGlyphRep3D rep)
	{
		this.rep = rep;
	}

	public void setValue(Object value)
	{
		rep.roverLocalTranslation.x = ((double[])value)[0];
    rep.updateLocationTransform();
	}
}
