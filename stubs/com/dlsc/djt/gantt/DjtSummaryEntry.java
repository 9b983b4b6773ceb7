/*
 * Small stand-in for the DJT gantt summary entry, written from the project's calls: a bar that
 * spans the gantt entries added to it.
 */
package com.dlsc.djt.gantt;

import com.dlsc.djt.gantt.scheduling.DjtActivityEntry;

import java.util.Calendar;
import java.util.Vector;

/**
 * Spans from the earliest start to the latest end of its entries.
 */
public class DjtSummaryEntry
{
	private static final String cvsid = "$Id: DjtSummaryEntry.java stand-in $";

	private final Vector entries = new Vector();

	/** Adds an activity or summary entry. */
	public void addEntry(Object entry)
	{
		entries.add(entry);
	}

	/** The earliest start (first = true) or latest end of the entries, or null with none. */
	Calendar bound(boolean first)
	{
		Calendar result = null;
		for (int i = 0; i < entries.size(); i++)
		{
			Object e = entries.get(i);
			Calendar c = e instanceof DjtActivityEntry ? (first ? ((DjtActivityEntry)e).getStartTime() : ((DjtActivityEntry)e).getEndTime())
				: ((DjtSummaryEntry)e).bound(first);
			if (c != null && (result == null || c.before(result) == first))
				result = c;
		}
		return result;
	}
}
