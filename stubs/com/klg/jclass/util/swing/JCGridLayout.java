/*
 * Small stand-in for the JClass grid layout, written from the project's calls: a grid like
 * java.awt.GridLayout whose rows and columns each take the size of their largest component.
 */
package com.klg.jclass.util.swing;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;

/**
 * A grid with rows and columns sized to their contents; the columns share any extra width.
 */
public class JCGridLayout extends GridLayout
{
	private static final String cvsid = "$Id: JCGridLayout.java stand-in $";

	public JCGridLayout(int rows, int cols, int hgap, int vgap)
	{
		super(rows, cols, hgap, vgap);
	}

	/** Fills widths and heights with the largest preferred size of each column and row. */
	private void sizes(Container parent, int[] widths, int[] heights)
	{
		for (int i = 0; i < parent.getComponentCount(); i++)
		{
			Dimension d = parent.getComponent(i).getPreferredSize();
			int row = i / widths.length;
			int col = i % widths.length;
			widths[col] = Math.max(widths[col], d.width);
			heights[row] = Math.max(heights[row], d.height);
		}
	}

	private int columns(Container parent)
	{
		int n = Math.max(1, parent.getComponentCount());
		return getRows() > 0 ? (n + getRows() - 1) / getRows() : Math.max(1, getColumns());
	}

	private static int sum(int[] a, int gap)
	{
		int s = 0;
		for (int i = 0; i < a.length; i++)
			s += a[i];
		return s + Math.max(0, a.length - 1) * gap;
	}

	public Dimension preferredLayoutSize(Container parent)
	{
		int cols = columns(parent);
		int[] widths = new int[cols];
		int[] heights = new int[(parent.getComponentCount() + cols - 1) / cols];
		sizes(parent, widths, heights);
		Insets in = parent.getInsets();
		return new Dimension(in.left + sum(widths, getHgap()) + in.right, in.top + sum(heights, getVgap()) + in.bottom);
	}

	public Dimension minimumLayoutSize(Container parent)
	{
		return preferredLayoutSize(parent);
	}

	public void layoutContainer(Container parent)
	{
		int cols = columns(parent);
		int[] widths = new int[cols];
		int[] heights = new int[(parent.getComponentCount() + cols - 1) / cols];
		sizes(parent, widths, heights);
		Insets in = parent.getInsets();
		int extra = (parent.getWidth() - in.left - in.right - sum(widths, getHgap())) / cols;
		int y = in.top;
		for (int row = 0; row < heights.length; row++)
		{
			int x = in.left;
			for (int col = 0; col < cols && row * cols + col < parent.getComponentCount(); col++)
			{
				int w = Math.max(0, widths[col] + extra);
				parent.getComponent(row * cols + col).setBounds(x, y, w, heights[row]);
				x += w + getHgap();
			}
			y += heights[row] + getVgap();
		}
	}
}
