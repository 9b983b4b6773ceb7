/*
 * Small stand-in for the JClass chart style, written from the project's calls.
 */
package com.klg.jclass.chart;

import java.awt.Color;

/**
 * How a series is drawn: its fill colour and symbol size.
 */
public class JCChartStyle
{
	private static final String cvsid = "$Id: JCChartStyle.java stand-in $";

	Color fillColor;
	int symbolSize = 4;

	JCChartStyle(Color fillColor)
	{
		this.fillColor = fillColor;
	}

	public void setFillColor(Color fillColor)
	{
		this.fillColor = fillColor;
	}

	public void setSymbolSize(int symbolSize)
	{
		this.symbolSize = symbolSize;
	}
}
