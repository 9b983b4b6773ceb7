/*
 * Small stand-in for the JClass pie chart format, written from the project's calls.
 */
package com.klg.jclass.chart;

import java.awt.Color;

/**
 * How small slices of a pie are gathered into one "other" slice.
 */
public class JCPieChartFormat
{
	private static final String cvsid = "$Id: JCPieChartFormat.java stand-in $";

	private final JCChartStyle otherStyle = new JCChartStyle(Color.lightGray);
	int thresholdMethod;
	double thresholdValue;

	public String getOtherLabel()
	{
		return "Other";
	}

	public JCChartStyle getOtherStyle()
	{
		return otherStyle;
	}

	/** 0 keeps every slice; any other method gathers the slices below the threshold percentage. */
	public void setThresholdMethod(int method)
	{
		thresholdMethod = method;
	}

	public void setThresholdValue(double value)
	{
		thresholdValue = value;
	}

	/** Whether a slice of the given share (0 to 1) goes into the "other" slice. */
	boolean isOther(double share)
	{
		return thresholdMethod != 0 && share * 100 < thresholdValue;
	}
}
