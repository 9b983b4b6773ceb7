/*
 * Forwards a setting value, cast to a double array, to the rep's model as the IA joint angles.
 */
package wits.mission.rocky7.common.glyph;

import wits.core.common.glyph.MechanismGlyph;

class ROCKY7IAJointAnglesHandler
	extends MechanismGlyph.SettingHandler
{
	private final ROCKY7RoverGlyph.ROCKY7RoverGlyphRep3D rep;

	ROCKY7IAJointAnglesHandler(ROCKY7RoverGlyph.ROCKY7RoverGlyphRep3D rep)
	{
		this.rep = rep;
	}

	public void setValue(Object value)
	{
		rep.model.setIAJointAngles((double[])value);
	}
}
