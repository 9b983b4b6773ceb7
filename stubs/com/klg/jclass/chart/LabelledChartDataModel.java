/*
 * Small stand-in for the JClass labelled chart data model, written from the project's calls.
 */
package com.klg.jclass.chart;

/**
 * A data model with names for its points and series.
 */
public interface LabelledChartDataModel extends ChartDataModel
{
	public String[] getPointLabels();

	public String[] getSeriesLabels();

	public String getDataSourceName();
}
