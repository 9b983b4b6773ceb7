/*
 * Small stand-in for the DJT gantt diagram entry, written from the project's calls: a table
 * entry that carries the gantt entry drawn in its row.
 */
package com.dlsc.djt.gantt;

import com.dlsc.djt.table.DjtTableEntry;

/**
 * A table row with a gantt entry (an activity or a summary).
 */
public class DjtDiagram extends DjtTableEntry
{
	private static final String cvsid = "$Id: DjtDiagram.java stand-in $";

	private Object entry;

	public DjtDiagram(String name)
	{
		super(name);
	}

	/** Sets the gantt entry drawn in this row. */
	public void addEntry(Object entry)
	{
		this.entry = entry;
	}

	public Object getEntry()
	{
		return entry;
	}
}
