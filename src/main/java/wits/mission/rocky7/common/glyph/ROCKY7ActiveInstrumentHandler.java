/*
 * Forwards a setting value to the 3D rover rep: the first element of the String array becomes its
 * active instrument.
 */
package wits.mission.rocky7.common.glyph;

import wits.core.common.glyph.MechanismGlyph;

class ROCKY7ActiveInstrumentHandler
	extends MechanismGlyph.SettingHandler
{
	private final ROCKY7RoverGlyph.ROCKY7RoverGlyphRep3D rep;

	ROCKY7ActiveInstrumentHandler(ROCKY7RoverGlyph.ROCKY7RoverGlyphRep3D rep)
	{
		this.rep = rep;
	}

	public void setValue(Object value)
	{
		rep.setActiveInstrument(((String[])value)[0]);
	}
}
