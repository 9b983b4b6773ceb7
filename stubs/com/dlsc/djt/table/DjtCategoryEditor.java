/*
 * Small stand-in for the DJT category editor, written from the project's calls.
 */
package com.dlsc.djt.table;

/**
 * A component that edits the cells of a category; the table shows it over the clicked cell
 * after handing it the entry.
 */
public interface DjtCategoryEditor
{
	/**
	 * @param entry the entry of the row
	 * @param categoryIndex the value slot, that is the column index minus one
	 * @param value the value shown in the cell
	 */
	public void setTableEntry(DjtTableEntry entry, int categoryIndex, Object value);
}
