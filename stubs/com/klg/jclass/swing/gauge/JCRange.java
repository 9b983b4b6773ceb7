/*
 * Small stand-in for the JClass gauge range, written from the project's calls.
 */
package com.klg.jclass.swing.gauge;

import java.awt.Color;

/**
 * A coloured stretch of a scale, from a start to a stop value.
 */
public class JCRange
{
	private static final String cvsid = "$Id: JCRange.java stand-in $";

	private final Color foreground;
	private String rangeName;
	double start;
	double stop;

	protected JCRange(Color foreground, double start, double stop)
	{
		this.foreground = foreground;
		this.start = start;
		this.stop = stop;
	}

	public Color getForeground()
	{
		return foreground;
	}

	public void setRangeName(String rangeName)
	{
		this.rangeName = rangeName;
	}

	public String getRangeName()
	{
		return rangeName;
	}

	public void setStartValue(double start)
	{
		this.start = start;
	}

	public void setStopValue(double stop)
	{
		this.stop = stop;
	}
}
