/*
 * Small stand-in for the JClass chart data manager, written from the project's calls.
 */
package com.klg.jclass.chart;

/**
 * Tells the charts showing a data model that its data changed.
 */
public interface ChartDataManager
{
}
