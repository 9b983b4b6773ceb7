/*
 * Small stand-in for the DJT table entry, written from the project's calls: one node of the tree
 * shown by a DjtTable, with a name, a value per category and child entries.
 */
package com.dlsc.djt.table;

import java.awt.Color;
import java.awt.Font;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.UIManager;

/**
 * A row of a DjtTable. The name is shown in the first (key) column; the value in slot i is shown
 * in column i + 1. Subclasses may build their children lazily by overriding getChildren and
 * hasChildren.
 */
public class DjtTableEntry
{
	private static final String cvsid = "$Id: DjtTableEntry.java stand-in $";

	protected DjtTableEntry[] children;
	protected boolean selected;
	protected boolean selectable = true;

	private final String name;
	private final Vector values = new Vector();
	private DjtTableEntry parent;
	DjtTable table;
	boolean open;
	int index = -1;
	private Icon icon;
	private Font nameFont;
	private Color foreground;
	private int sortBy = Integer.MAX_VALUE;
	private boolean ascending = true;

	public DjtTableEntry(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public String toString()
	{
		return name;
	}

	public DjtTableEntry[] getChildren()
	{
		return children;
	}

	/** Whether a handle to open the entry is shown. */
	public boolean hasChildren()
	{
		DjtTableEntry[] c = getChildren();
		return c != null && c.length > 0;
	}

	public void setParent(DjtTableEntry parent)
	{
		this.parent = parent;
	}

	public DjtTableEntry getParentEntry()
	{
		return parent;
	}

	/** The table showing this entry or one of its ancestors. */
	public DjtTable getTable()
	{
		if (table != null)
			return table;
		return parent == null ? null : parent.getTable();
	}

	/** The depth below the root: -1 for the root, 0 for its children. */
	public int getDepth()
	{
		int depth = -1;
		for (DjtTableEntry e = parent; e != null; e = e.parent)
			depth++;
		return depth;
	}

	/** The row of the entry in its table, -1 when not shown. */
	public int getIndex()
	{
		return index;
	}

	public boolean isOpen()
	{
		return open;
	}

	/** Opens the entry so its children are shown; the table calls it when the user opens it. */
	public void open()
	{
		open = true;
	}

	public boolean isSelected()
	{
		return selected;
	}

	public void select()
	{
		if (selectable)
			selected = true;
	}

	public void deselect()
	{
		selected = false;
	}

	/** Dragging is left to the drag and drop of the component showing the table. */
	public void setDraggable(boolean draggable)
	{
	}

	public void setForeground(Color foreground)
	{
		this.foreground = foreground;
	}

	Color getForeground()
	{
		return foreground;
	}

	public void setIcon(Icon icon)
	{
		this.icon = icon;
	}

	Icon getIcon()
	{
		return icon;
	}

	public void setNameFont(Font nameFont)
	{
		this.nameFont = nameFont;
	}

	public Font getNameFont()
	{
		if (nameFont != null)
			return nameFont;
		DjtTable t = getTable();
		return t != null ? t.getFont() : UIManager.getFont("Table.font");
	}

	public void setValueAt(int slot, Object value)
	{
		if (slot < 0)
			return;
		if (values.size() <= slot)
			values.setSize(slot + 1);
		values.set(slot, value);
		DjtTable t = getTable();
		if (t != null)
			t.repaintTable();
	}

	/** Sets the value shown in the column of the named category of this entry's table. */
	public void setValueFor(String categoryName, Object value)
	{
		DjtTable t = getTable();
		if (t == null)
			return;
		DjtCategory[] categories = t.getCategories();
		for (int i = 1; i < categories.length; i++)
			if (categories[i].getName().equals(categoryName))
				setValueAt(i - 1, value);
	}

	/** The value shown in the given column; column 0 shows the name. */
	Object getValueForColumn(int column)
	{
		if (column == 0)
			return name;
		return column - 1 < values.size() ? values.get(column - 1) : null;
	}

	/**
	 * Sets the column the children are sorted by (0 for the name); a column the table doesn't
	 * have keeps the children in their own order.
	 */
	public void setSortBy(int column, boolean ascending)
	{
		this.sortBy = column;
		this.ascending = ascending;
	}

	/** Sorts the children again by the column set with setSortBy. */
	public void sortAgain()
	{
		DjtTable t = getTable();
		if (children != null && sortBy >= 0 && t != null && sortBy < t.getCategories().length)
			Arrays.sort(children, comparator(sortBy, ascending));
	}

	/** Orders entries by their values in a column, nulls first. */
	static Comparator comparator(final int column, final boolean ascending)
	{
		return new Comparator()
		{
			public int compare(Object a, Object b)
			{
				Object va = ((DjtTableEntry)a).getValueForColumn(column);
				Object vb = ((DjtTableEntry)b).getValueForColumn(column);
				int c;
				if (va == null || vb == null)
					c = (va == null ? 0 : 1) - (vb == null ? 0 : 1);
				else if (va instanceof Comparable && va.getClass() == vb.getClass())
					c = ((Comparable)va).compareTo(vb);
				else
					c = va.toString().compareTo(vb.toString());
				return ascending ? c : -c;
			}
		};
	}
}
