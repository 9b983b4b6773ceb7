/*
 * Small stand-in for the JClass chart data support, written from the project's calls: tells the
 * data views showing a data source that its data changed.
 */
package com.klg.jclass.chart;

import java.util.Vector;

/**
 * Base of data sources that tell their charts of changes.
 */
public class ChartDataSupport implements ChartDataManager
{
	private static final String cvsid = "$Id: ChartDataSupport.java stand-in $";

	private final Vector views = new Vector();

	void addView(ChartDataView view)
	{
		if (!views.contains(view))
			views.add(view);
	}

	void removeView(ChartDataView view)
	{
		views.remove(view);
	}

	/**
	 * Makes the views read the data again.
	 *
	 * @param type the kind of change of the original library; every kind reloads here
	 * @param series the series changed, -1 for all
	 * @param point the point changed, -1 for all
	 */
	public void fireChartDataEvent(int type, int series, int point)
	{
		for (int i = 0; i < views.size(); i++)
			((ChartDataView)views.get(i)).dataChanged();
	}
}
