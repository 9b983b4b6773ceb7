/*
 * Small stand-in for the JClass chart data model, written from the project's calls.
 */
package com.klg.jclass.chart;

/**
 * The numbers a chart shows: series of y values over x values.
 */
public interface ChartDataModel
{
	public int getNumSeries();

	public double[] getXSeries(int series);

	public double[] getYSeries(int series);
}
