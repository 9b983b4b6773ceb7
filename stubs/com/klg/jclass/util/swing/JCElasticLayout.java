/*
 * Small stand-in for the JClass elastic layout, written from the project's calls: lays out the
 * components one after the other along one axis, each at its preferred length, stretched across
 * the container on the other axis.
 */
package com.klg.jclass.util.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.SwingConstants;

/**
 * A row (HORIZONTAL) or column (VERTICAL) of components.
 */
public class JCElasticLayout implements LayoutManager
{
	private static final String cvsid = "$Id: JCElasticLayout.java stand-in $";

	private final boolean horizontal;

	public JCElasticLayout(int orientation)
	{
		horizontal = orientation == SwingConstants.HORIZONTAL;
	}

	public void addLayoutComponent(String name, Component c)
	{
	}

	public void removeLayoutComponent(Component c)
	{
	}

	public Dimension preferredLayoutSize(Container parent)
	{
		return size(parent, false);
	}

	public Dimension minimumLayoutSize(Container parent)
	{
		return size(parent, true);
	}

	private Dimension size(Container parent, boolean minimum)
	{
		int along = 0;
		int across = 0;
		for (int i = 0; i < parent.getComponentCount(); i++)
		{
			Component c = parent.getComponent(i);
			if (!c.isVisible())
				continue;
			Dimension d = minimum ? c.getMinimumSize() : c.getPreferredSize();
			along += horizontal ? d.width : d.height;
			across = Math.max(across, horizontal ? d.height : d.width);
		}
		Insets in = parent.getInsets();
		return horizontal ? new Dimension(along + in.left + in.right, across + in.top + in.bottom)
			: new Dimension(across + in.left + in.right, along + in.top + in.bottom);
	}

	public void layoutContainer(Container parent)
	{
		Insets in = parent.getInsets();
		int x = in.left;
		int y = in.top;
		int width = parent.getWidth() - in.left - in.right;
		int height = parent.getHeight() - in.top - in.bottom;
		for (int i = 0; i < parent.getComponentCount(); i++)
		{
			Component c = parent.getComponent(i);
			if (!c.isVisible())
				continue;
			Dimension d = c.getPreferredSize();
			if (horizontal)
			{
				c.setBounds(x, y, d.width, height);
				x += d.width;
			}
			else
			{
				c.setBounds(x, y, width, d.height);
				y += d.height;
			}
		}
	}
}
