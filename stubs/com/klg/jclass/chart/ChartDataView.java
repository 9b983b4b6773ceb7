/*
 * Small stand-in for the JClass chart data view, written from the project's calls: ties a data
 * source to a chart, with the chart type, the series styles and the automatic point labels.
 */
package com.klg.jclass.chart;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * The data shown by a chart and how: as a line plot, as bars (type 9) or as pies (type 11).
 */
public class ChartDataView
{
	private static final String cvsid = "$Id: ChartDataView.java stand-in $";

	static final int PLOT = 0;
	static final int BAR = 9;
	static final int PIE = 11;

	private static final DecimalFormat LABEL_FORMAT = new DecimalFormat("0.####", new DecimalFormatSymbols(Locale.US));

	private final JCChart chart;
	int chartType;
	ChartDataModel dataSource;
	final Vector series = new Vector();
	private final JCBarChartFormat barFormat = new JCBarChartFormat();
	private final JCPieChartFormat pieFormat = new JCPieChartFormat();
	private boolean autoLabel;
	JCChartLabel[][] autoLabels;
	private double[][] labelledValues;

	ChartDataView(JCChart chart, int chartType)
	{
		this.chart = chart;
		this.chartType = chartType;
	}

	/** The JCBarChartFormat or JCPieChartFormat of the chart type, null for a plot. */
	public Object getChartFormat()
	{
		return chartType == BAR ? (Object)barFormat : chartType == PIE ? pieFormat : null;
	}

	/** The ChartDataViewSeries, one per series of the data source. */
	public List getSeries()
	{
		return new Vector(series);
	}

	/** When set, each point of each series gets a label showing its value. */
	public void setAutoLabel(boolean autoLabel)
	{
		this.autoLabel = autoLabel;
		dataChanged();
	}

	/** While batched, changes are drawn once the batch ends. */
	public void setBatched(boolean batched)
	{
		if (!batched)
			chart.changed();
	}

	public void setChartType(int chartType)
	{
		this.chartType = chartType;
		chart.changed();
	}

	public void setDataSource(ChartDataModel dataSource)
	{
		if (this.dataSource instanceof ChartDataManageable && ((ChartDataManageable)this.dataSource).getChartDataManager() instanceof ChartDataSupport)
			((ChartDataSupport)((ChartDataManageable)this.dataSource).getChartDataManager()).removeView(this);
		this.dataSource = dataSource;
		if (dataSource instanceof ChartDataManageable && ((ChartDataManageable)dataSource).getChartDataManager() instanceof ChartDataSupport)
			((ChartDataSupport)((ChartDataManageable)dataSource).getChartDataManager()).addView(this);
		dataChanged();
	}

	/** The y values of a series, never null. */
	double[] y(int s)
	{
		double[] y = dataSource == null || s >= dataSource.getNumSeries() ? null : dataSource.getYSeries(s);
		return y == null ? new double[0] : y;
	}

	/** The x values of a series, never null. */
	double[] x(int s)
	{
		double[] x = dataSource == null || s >= dataSource.getNumSeries() ? null : dataSource.getXSeries(s);
		return x == null ? new double[0] : x;
	}

	int numSeries()
	{
		return dataSource == null ? 0 : dataSource.getNumSeries();
	}

	/** Reads the data source again: the number of series and the automatic labels. */
	synchronized void dataChanged()
	{
		int n = numSeries();
		while (series.size() < n)
			series.add(new ChartDataViewSeries(series.size()));
		series.setSize(n);
		if (!autoLabel)
			autoLabels = null;
		else
		{
			JCChartLabel[][] labels = new JCChartLabel[n][];
			double[][] values = new double[n][];
			for (int s = 0; s < n; s++)
			{
				values[s] = y(s);
				labels[s] = new JCChartLabel[values[s].length];
				for (int p = 0; p < values[s].length; p++)
				{
					// a label keeps its text, as formatted by its user, while its value stays
					boolean same = autoLabels != null && s < autoLabels.length && p < autoLabels[s].length
						&& labelledValues[s][p] == values[s][p];
					labels[s][p] = same ? autoLabels[s][p] : new JCChartLabel(LABEL_FORMAT.format(values[s][p]));
				}
			}
			autoLabels = labels;
			labelledValues = values;
		}
		chart.changed();
	}
}
