/*
 * Small stand-in for the JClass legend, written from the project's calls: a component listing the
 * items of its populator, each a coloured symbol and a text.
 */
package com.klg.jclass.util.legend;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.SwingConstants;

/**
 * A legend. Laid out in a row (HORIZONTAL) below its owner or in a column (VERTICAL) beside it.
 */
public class JCLegend extends JComponent
{
	private static final String cvsid = "$Id: JCLegend.java stand-in $";

	private static final int SYMBOL_SIZE = 10;

	private JCLegendPopulator populator;
	private int orientation = SwingConstants.VERTICAL;
	protected int itemGap = 5;

	public JCLegend()
	{
		setBorder(javax.swing.BorderFactory.createEmptyBorder(4, 4, 4, 4));
	}

	public void setLegendPopulator(JCLegendPopulator populator)
	{
		this.populator = populator;
		setChanged(true, 0);
	}

	public int getSymbolSize()
	{
		return SYMBOL_SIZE;
	}

	/** The place follows the orientation in this stand-in; the anchor is not used. */
	public void setAnchor(int anchor)
	{
	}

	/**
	 * SwingConstants.HORIZONTAL puts the items in a row below the owner, VERTICAL in a column to
	 * its right.
	 */
	public void setOrientation(int orientation)
	{
		this.orientation = orientation;
		Container owner = getParent();
		if (owner != null && owner.getLayout() instanceof BorderLayout)
		{
			owner.remove(this);
			owner.add(this, orientation == SwingConstants.HORIZONTAL ? BorderLayout.SOUTH : BorderLayout.EAST);
		}
		setChanged(true, 0);
	}

	/** The place of the legend in its owner's BorderLayout. */
	public String getPlace()
	{
		return orientation == SwingConstants.HORIZONTAL ? BorderLayout.SOUTH : BorderLayout.EAST;
	}

	/** Reads the items again. */
	public void setChanged(boolean changed, int what)
	{
		revalidate();
		repaint();
	}

	private List items()
	{
		Vector all = new Vector();
		if (populator == null)
			return all;
		List columns = populator.getLegendItems(getFontMetrics(getFont()));
		for (int i = 0; columns != null && i < columns.size(); i++)
			all.addAll((List)columns.get(i));
		return all;
	}

	public Dimension getPreferredSize()
	{
		FontMetrics fm = getFontMetrics(getFont());
		List items = items();
		int along = 0;
		int across = 0;
		for (int i = 0; i < items.size(); i++)
		{
			JCLegendItem item = (JCLegendItem)items.get(i);
			int w = SYMBOL_SIZE + 4 + fm.stringWidth(String.valueOf(item.contents));
			along += (orientation == SwingConstants.HORIZONTAL ? w : fm.getHeight()) + itemGap;
			across = Math.max(across, orientation == SwingConstants.HORIZONTAL ? fm.getHeight() : w);
		}
		return orientation == SwingConstants.HORIZONTAL ? new Dimension(along + 8, across + 8) : new Dimension(across + 8, along + 8);
	}

	protected void paintComponent(Graphics g)
	{
		g.setFont(getFont());
		FontMetrics fm = g.getFontMetrics();
		List items = items();
		int x = 4;
		int y = 4;
		for (int i = 0; i < items.size(); i++)
		{
			JCLegendItem item = (JCLegendItem)items.get(i);
			int textX = x;
			if (item.itemInfo instanceof Color)
			{
				int sy = y + (fm.getHeight() - SYMBOL_SIZE) / 2;
				g.setColor((Color)item.itemInfo);
				g.fillRect(x, sy, SYMBOL_SIZE, SYMBOL_SIZE);
				g.setColor(Color.black);
				g.drawRect(x, sy, SYMBOL_SIZE, SYMBOL_SIZE);
				textX += SYMBOL_SIZE + 4;
			}
			String text = String.valueOf(item.contents);
			g.setColor(getForeground());
			g.drawString(text, textX, y + fm.getAscent());
			if (orientation == SwingConstants.HORIZONTAL)
				x = textX + fm.stringWidth(text) + itemGap;
			else
				y += fm.getHeight() + itemGap;
		}
	}
}
