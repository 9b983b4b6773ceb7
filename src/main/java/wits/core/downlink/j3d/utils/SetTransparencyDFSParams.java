/*
 * Bundles a TransparencyAttributes mode and a transparency value so both can travel through the
 * traversal's results argument.
 */
package wits.core.downlink.j3d.utils;

class SetTransparencyDFSParams
{
    SetTransparencyDFSParams(int mode, float transparency)
    {
	this.mode = mode;
	this.transparency = transparency;
    }

    public int getMode()
    {
	return mode;
    }

    public float getTransparency()
    {
	return transparency;
    }

    private int mode;
    private float transparency;
}
