/*
 * Small stand-in for the JClass data view series, written from the project's calls.
 */
package com.klg.jclass.chart;

import java.awt.Color;

/**
 * One series of a data view, with its style.
 */
public class ChartDataViewSeries
{
	private static final String cvsid = "$Id: ChartDataViewSeries.java stand-in $";

	private static final Color[] COLORS = { Color.blue, Color.red, Color.green.darker(), Color.orange, Color.magenta, Color.cyan.darker(), Color.gray, Color.pink };

	private final JCChartStyle style;

	ChartDataViewSeries(int index)
	{
		style = new JCChartStyle(COLORS[index % COLORS.length]);
	}

	public JCChartStyle getStyle()
	{
		return style;
	}
}
