/*
 * Small stand-in for the DJT gantt time line, written from the project's calls: maps times of the
 * diagram to pixels and holds the formats of its scale.
 */
package com.dlsc.djt.gantt;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.HashMap;

/**
 * The time axis of a gantt diagram.
 */
public class DjtTimeLine
{
	private static final String cvsid = "$Id: DjtTimeLine.java stand-in $";

	private static final long DAY = 24L * 60 * 60 * 1000;

	private Calendar earliest;
	private Calendar latest;
	private DateFormat dateFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
	private DateFormat dayFormat = DateFormat.getDateInstance(DateFormat.SHORT);
	private int level;
	private final HashMap dayWidths = new HashMap();

	public void setEarliestTime(Calendar earliest)
	{
		this.earliest = earliest;
	}

	public Calendar getEarliestTime()
	{
		return earliest;
	}

	public void setLatestTime(Calendar latest)
	{
		this.latest = latest;
	}

	public Calendar getLatestTime()
	{
		return latest;
	}

	/** The format of the times marked within a day. */
	public void setDateFormat(DateFormat format)
	{
		dateFormat = format;
	}

	public DateFormat getDateFormat()
	{
		return dateFormat;
	}

	/** The format of the day marks. */
	public void setDayFormat(DateFormat format)
	{
		dayFormat = format;
	}

	public DateFormat getDayFormat()
	{
		return dayFormat;
	}

	/** Selects the zoom level whose width is used. */
	public void setLevel(int level)
	{
		this.level = level;
	}

	/**
	 * Sets the zoom of a level. This stand-in uses the last argument as the width of one day in
	 * pixels and leaves the other two alone.
	 */
	public void setWidth(int level, int a, int b, int dayWidth)
	{
		dayWidths.put(new Integer(level), new Integer(dayWidth));
	}

	/** Milliseconds per pixel at the current level (one day in 100 pixels by default). */
	public double getMillisPerPixel()
	{
		Integer w = (Integer)dayWidths.get(new Integer(level));
		return (double)DAY / (w == null ? 100 : Math.max(1, w.intValue()));
	}

	/** The x of a time, counted from the earliest time. */
	public int getX(long time)
	{
		return (int)((time - earliest.getTimeInMillis()) / getMillisPerPixel());
	}

	/** The width of the whole time line in pixels. */
	public int getTotalWidth()
	{
		return earliest == null || latest == null ? 0 : getX(latest.getTimeInMillis());
	}
}
