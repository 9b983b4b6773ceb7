/*
 * Small stand-in for the JClass data index, written from the project's calls.
 */
package com.klg.jclass.chart;

/**
 * Points a chart label at a point of a series; a negative point means the "other" slice of a pie.
 */
public class JCDataIndex
{
	private static final String cvsid = "$Id: JCDataIndex.java stand-in $";

	final ChartDataView view;
	final int point;
	final int series;

	public JCDataIndex(ChartDataView view, Object target, int point, int series)
	{
		this.view = view;
		this.point = point;
		this.series = series;
	}
}
