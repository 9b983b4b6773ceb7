/*
 * Small stand-in for the JClass chart label manager, written from the project's calls.
 */
package com.klg.jclass.chart;

import java.util.Vector;

/**
 * The labels of a chart: the automatic ones, one per point of each series, and those added.
 */
public class JCChartLabelManager
{
	private static final String cvsid = "$Id: JCChartLabelManager.java stand-in $";

	final Vector added = new Vector();

	public void addChartLabel(JCChartLabel label)
	{
		added.add(label);
	}

	public void removeChartLabel(JCChartLabel label)
	{
		added.remove(label);
	}

	/** The automatic labels of a data view, by series and point, or null when it has none. */
	public JCChartLabel[][] getAutoLabelList(ChartDataView view)
	{
		return view.autoLabels;
	}
}
