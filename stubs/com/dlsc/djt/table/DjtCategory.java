/*
 * Small stand-in for the DJT table category, written from the project's calls: one column of a
 * DjtTable, with its name, alignment, sorting, visibility and optional cell editor.
 */
package com.dlsc.djt.table;

import javax.swing.SwingConstants;

/**
 * A column of a DjtTable.
 */
public class DjtCategory
{
	private static final String cvsid = "$Id: DjtCategory.java stand-in $";

	private final String name;
	private boolean sortable;
	private boolean visible;
	private int alignment = SwingConstants.LEFT;
	private DjtCategoryEditor editor;

	public DjtCategory(String name)
	{
		this(name, true, true);
	}

	public DjtCategory(String name, boolean sortable, boolean visible)
	{
		this.name = name;
		this.sortable = sortable;
		this.visible = visible;
	}

	public String getName()
	{
		return name;
	}

	/**
	 * SwingConstants.LEFT, LEADING or CENTER place the values so; any other value, such as 16,
	 * right-aligns them.
	 */
	public void setAlignment(int alignment)
	{
		this.alignment = alignment;
	}

	int getAlignment()
	{
		return alignment;
	}

	/** Sets the component shown in a cell of this column when the cell is clicked. */
	public void setEditor(DjtCategoryEditor editor)
	{
		this.editor = editor;
	}

	DjtCategoryEditor getEditor()
	{
		return editor;
	}

	/** Whether a click on the column header sorts the rows by this column. */
	public void setSortable(boolean sortable)
	{
		this.sortable = sortable;
	}

	boolean isSortable()
	{
		return sortable;
	}

	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	boolean isVisible()
	{
		return visible;
	}
}
