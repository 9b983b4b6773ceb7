/*
 * Small stand-in for the DJT gantt activity entry, written from the project's calls.
 */
package com.dlsc.djt.gantt.scheduling;

import java.util.Calendar;

/**
 * A bar from a start to an end time.
 */
public class DjtActivityEntry
{
	private static final String cvsid = "$Id: DjtActivityEntry.java stand-in $";

	private final Calendar start;
	private final Calendar end;

	public DjtActivityEntry(Calendar start, Calendar end)
	{
		this.start = start;
		this.end = end;
	}

	public Calendar getStartTime()
	{
		return start;
	}

	public Calendar getEndTime()
	{
		return end;
	}
}
