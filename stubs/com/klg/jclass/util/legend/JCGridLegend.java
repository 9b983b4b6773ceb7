/*
 * Small stand-in for the JClass grid legend, written from the project's calls.
 */
package com.klg.jclass.util.legend;

/**
 * A legend with a settable gap between its items.
 */
public class JCGridLegend extends JCLegend
{
	private static final String cvsid = "$Id: JCGridLegend.java stand-in $";

	public void setItemGap(int gap)
	{
		itemGap = gap;
		setChanged(true, 0);
	}
}
