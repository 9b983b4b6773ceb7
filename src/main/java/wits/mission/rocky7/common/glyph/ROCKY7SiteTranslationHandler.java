package wits.mission.rocky7.common.glyph;

import wits.core.common.glyph.MechanismGlyph;

/**
 * Sets the site's global x (axis 0) or y (axis 1) from the first element of a double[] and
 * recomputes the location transform.
 */
class ROCKY7SiteTranslationHandler
	extends MechanismGlyph.SettingHandler
{
	private final ROCKY7RoverGlyph.ROCKY7RoverGlyphRep3D rep;
	private final int axis;

	ROCKY7SiteTranslationHandler(ROCKY7RoverGlyph.ROCKY7RoverGlyphRep3D rep, int axis)
	{
		this.rep = rep;
		this.axis = axis;
	}

	public void setValue(Object value)
	{
		rep.siteGlobalPosition[axis] = ((double[])value)[0];
		rep.updateLocationTransform();
	}
}
