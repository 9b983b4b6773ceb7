/*
 * Small stand-in for the JClass chart, written from the project's calls: a component with a
 * header, a chart area that draws the data view as a plot, bars or pies, and a legend of the
 * series.
 */
package com.klg.jclass.chart;

import com.klg.jclass.util.legend.JCGridLegend;
import com.klg.jclass.util.legend.JCLegend;
import com.klg.jclass.util.legend.JCLegendItem;
import com.klg.jclass.util.legend.JCLegendPopulator;

import java.awt.BorderLayout;
import java.awt.FontMetrics;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * A chart of one data view.
 */
public class JCChart extends JComponent
{
	private static final String cvsid = "$Id: JCChart.java stand-in $";

	private final JLabel header = new JLabel("", SwingConstants.CENTER);
	private final JCGridLegend legend = new JCGridLegend();
	private final JCChartLabelManager labelManager = new JCChartLabelManager();
	private final ChartDataView dataView;
	private final JCChartArea chartArea;

	/** A line plot. */
	public JCChart()
	{
		this(ChartDataView.PLOT);
	}

	/** A chart of the given type: 9 for bars, 11 for pies, others plot lines. */
	public JCChart(int chartType)
	{
		setLayout(new BorderLayout());
		dataView = new ChartDataView(this, chartType);
		chartArea = new JCChartArea(this);
		header.setVisible(false);
		legend.setLegendPopulator(new JCLegendPopulator()
		{
			public List getLegendItems(FontMetrics fm)
			{
				Vector items = new Vector();
				String[] names = dataView.dataSource instanceof LabelledChartDataModel ? ((LabelledChartDataModel)dataView.dataSource).getSeriesLabels() : null;
				List series = dataView.getSeries();
				for (int i = 0; i < series.size(); i++)
				{
					JCLegendItem item = new JCLegendItem();
					item.contents = names != null && i < names.length ? names[i] : "Series " + (i + 1);
					item.itemInfo = ((ChartDataViewSeries)series.get(i)).getStyle().fillColor;
					items.add(item);
				}
				Vector columns = new Vector();
				columns.add(items);
				return columns;
			}
		});
		add(header, BorderLayout.NORTH);
		add(chartArea, BorderLayout.CENTER);
		add(legend, legend.getPlace());
	}

	public JCChartArea getChartArea()
	{
		return chartArea;
	}

	public JCChartLabelManager getChartLabelManager()
	{
		return labelManager;
	}

	/** The data view; this stand-in has one, index 0. */
	public ChartDataView getDataView(int index)
	{
		if (index != 0)
			throw new IndexOutOfBoundsException("data view " + index);
		return dataView;
	}

	public JComponent getHeader()
	{
		return header;
	}

	public JCLegend getLegend()
	{
		return legend;
	}

	/** While batched, changes are drawn once the batch ends. */
	public void setBatched(boolean batched)
	{
		if (!batched)
			changed();
	}

	/** Draws the chart again after a change of data or settings. */
	void changed()
	{
		legend.setChanged(true, 0);
		chartArea.repaint();
	}
}
