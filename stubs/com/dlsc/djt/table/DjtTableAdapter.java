/*
 * Small stand-in for the DJT table listener adapter, written from the project's calls.
 */
package com.dlsc.djt.table;

import java.awt.event.MouseEvent;

/**
 * Receives the events of a DjtTable; each callback does nothing until overridden.
 */
public class DjtTableAdapter
{
	private static final String cvsid = "$Id: DjtTableAdapter.java stand-in $";

	/** An entry was selected or deselected. */
	public void tableSelectionChange(DjtTableEntry entry, boolean selected)
	{
	}

	/** The rows of the table changed; entries are the top-level entries. */
	public void tableEntriesChange(DjtTableEntry[] entries)
	{
	}

	/** A mouse button was pressed, released or clicked over the entry (null below the rows). */
	public void tableMouseEvent(DjtTableEntry entry, MouseEvent e)
	{
	}
}
