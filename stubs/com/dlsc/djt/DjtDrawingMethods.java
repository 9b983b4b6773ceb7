/*
 * Small stand-in for the DJT drawing helpers, written from the project's calls.
 */
package com.dlsc.djt;

import java.awt.Graphics;

/**
 * Drawing helpers.
 */
public class DjtDrawingMethods
{
	private static final String cvsid = "$Id: DjtDrawingMethods.java stand-in $";

	/** Draws a line from (x1, y1) to (x2, y2) in dashes of the given length and gap. */
	public static void drawDashedLine(Graphics g, int x1, int y1, int x2, int y2, double dash, double gap)
	{
		double length = Math.sqrt((double)(x2 - x1) * (x2 - x1) + (double)(y2 - y1) * (y2 - y1));
		if (length == 0)
			return;
		double dx = (x2 - x1) / length;
		double dy = (y2 - y1) / length;
		for (double d = 0; d < length; d += dash + gap)
		{
			double e = Math.min(d + dash, length);
			g.drawLine((int)Math.round(x1 + dx * d), (int)Math.round(y1 + dy * d), (int)Math.round(x1 + dx * e), (int)Math.round(y1 + dy * e));
		}
	}
}
