/*
 * Small stand-in for the JClass legend renderer, written from the project's calls.
 */
package com.klg.jclass.util.legend;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

/**
 * Draws the items of a legend.
 */
public interface JCLegendRenderer
{
	public void drawLegendItem(Graphics g, Font font, JCLegendItem item);

	public void drawLegendItemSymbol(Graphics g, Font font, JCLegendItem item);

	public void drawLegendItemText(Graphics g, Font font, JCLegendItem item);

	public Color getOutlineColor(JCLegendItem item);

	public boolean isTitleItem(JCLegendItem item);

	public void setFillGraphics(Graphics g, JCLegendItem item);
}
