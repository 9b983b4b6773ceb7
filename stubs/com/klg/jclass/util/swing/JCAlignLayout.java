/*
 * Small stand-in for the JClass align layout, written from the project's calls: label and field
 * pairs in two aligned columns.
 */
package com.klg.jclass.util.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.HashSet;

/**
 * Components are added in pairs: a label, then its field. The labels share the width of the
 * widest one; a field keeps its preferred width unless it was made to fill the rest of the row.
 */
public class JCAlignLayout implements LayoutManager
{
	private static final String cvsid = "$Id: JCAlignLayout.java stand-in $";

	private static final int GAP = 5;

	private final HashSet resizeWidth = new HashSet();

	/** When set, the field fills the width left beside its label. */
	public void setResizeWidth(Component c, boolean resize)
	{
		if (resize)
			resizeWidth.add(c);
		else
			resizeWidth.remove(c);
	}

	public void addLayoutComponent(String name, Component c)
	{
	}

	public void removeLayoutComponent(Component c)
	{
		resizeWidth.remove(c);
	}

	private int labelWidth(Container parent)
	{
		int width = 0;
		for (int i = 0; i < parent.getComponentCount(); i += 2)
			width = Math.max(width, parent.getComponent(i).getPreferredSize().width);
		return width;
	}

	public Dimension preferredLayoutSize(Container parent)
	{
		int fieldWidth = 0;
		int height = 0;
		for (int i = 0; i < parent.getComponentCount(); i += 2)
		{
			int rowHeight = parent.getComponent(i).getPreferredSize().height;
			if (i + 1 < parent.getComponentCount())
			{
				Dimension d = parent.getComponent(i + 1).getPreferredSize();
				fieldWidth = Math.max(fieldWidth, d.width);
				rowHeight = Math.max(rowHeight, d.height);
			}
			height += rowHeight + GAP;
		}
		Insets in = parent.getInsets();
		return new Dimension(in.left + labelWidth(parent) + GAP + fieldWidth + in.right, in.top + height + in.bottom);
	}

	public Dimension minimumLayoutSize(Container parent)
	{
		return preferredLayoutSize(parent);
	}

	public void layoutContainer(Container parent)
	{
		Insets in = parent.getInsets();
		int labelWidth = labelWidth(parent);
		int fieldX = in.left + labelWidth + GAP;
		int fieldRoom = parent.getWidth() - in.right - fieldX;
		int y = in.top;
		for (int i = 0; i < parent.getComponentCount(); i += 2)
		{
			Component label = parent.getComponent(i);
			Component field = i + 1 < parent.getComponentCount() ? parent.getComponent(i + 1) : null;
			int rowHeight = label.getPreferredSize().height;
			if (field != null)
			{
				Dimension d = field.getPreferredSize();
				rowHeight = Math.max(rowHeight, d.height);
				field.setBounds(fieldX, y, resizeWidth.contains(field) ? fieldRoom : Math.min(d.width, fieldRoom), rowHeight);
			}
			label.setBounds(in.left, y, labelWidth, rowHeight);
			y += rowHeight + GAP;
		}
	}
}
