/*
 * Small stand-in for the JClass managed data model, written from the project's calls.
 */
package com.klg.jclass.chart;

/**
 * A data model that tells its charts of changes through a manager.
 */
public interface ChartDataManageable
{
	public ChartDataManager getChartDataManager();
}
