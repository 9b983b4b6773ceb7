/*
 * Small stand-in for the JClass bar chart format, written from the project's calls.
 */
package com.klg.jclass.chart;

/**
 * How the bars of a cluster sit against each other.
 */
public class JCBarChartFormat
{
	private static final String cvsid = "$Id: JCBarChartFormat.java stand-in $";

	int clusterOverlap;

	/** The percentage of a bar's width that the next bar covers; negative values leave gaps. */
	public void setClusterOverlap(int overlap)
	{
		clusterOverlap = overlap;
	}
}
