/*
 * Small stand-in for the JClass chart area, written from the project's calls: draws the data view
 * of a chart, flat, as a line plot, clustered bars or pies, with axes, grid and labels.
 */
package com.klg.jclass.chart;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.text.DecimalFormat;
import java.util.List;

import javax.swing.JComponent;

/**
 * The plotting area of a chart, with its x and y axes.
 */
public class JCChartArea extends JComponent
{
	private static final String cvsid = "$Id: JCChartArea.java stand-in $";

	private static final DecimalFormat VALUE_FORMAT = new DecimalFormat("0.###");
	private static final int LEFT = 60;
	private static final int BOTTOM = 40;
	private static final int TOP = 20;
	private static final int RIGHT = 20;

	private final JCChart chart;
	private final JCAxis xAxis = new JCAxis();
	private final JCAxis yAxis = new JCAxis();

	JCChartArea(JCChart chart)
	{
		this.chart = chart;
		setPreferredSize(new java.awt.Dimension(300, 200));
	}

	/**
	 * Every index gives the same single x axis in this stub, unlike JClass, whose chart area holds
	 * a list of x axes and picks one by index.
	 */
	public JCAxis getXAxis(int index)
	{
		return xAxis;
	}

	/**
	 * Every index gives the same single y axis in this stub, unlike JClass, whose chart area can
	 * hold several y axes and picks one by index.
	 */
	public JCAxis getYAxis(int index)
	{
		return yAxis;
	}

	/** The chart is drawn flat in this stand-in. */
	public void setDepth(int depth)
	{
	}

	/** The chart is drawn flat in this stand-in. */
	public void setElevation(int elevation)
	{
	}

	/** The chart is drawn flat in this stand-in. */
	public void setRotation(int rotation)
	{
	}

	protected void paintComponent(Graphics g1)
	{
		Graphics2D g = (Graphics2D)g1;
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(Color.white);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setFont(getFont());
		// no lock on the view here: the data thread builds labels, taking the tree lock held by this paint
		ChartDataView view = chart.getDataView(0);
		if (view.chartType == ChartDataView.PIE)
			paintPies(g, view);
		else
			paintXY(g, view);
	}

	private void paintXY(Graphics2D g, ChartDataView view)
	{
		// the series the view knows; the data source may already hold more before it tells the view
		List series = view.getSeries();
		int n = series.size();
		int w = getWidth() - LEFT - RIGHT;
		int h = getHeight() - TOP - BOTTOM;
		if (w <= 0 || h <= 0)
			return;
		boolean bars = view.chartType == ChartDataView.BAR;
		double xmin = Double.MAX_VALUE;
		double xmax = -Double.MAX_VALUE;
		double ymax = 0;
		double ymin = 0;
		int points = 0;
		for (int s = 0; s < n; s++)
		{
			double[] y = view.y(s);
			double[] x = view.x(s);
			points = Math.max(points, y.length);
			for (int p = 0; p < y.length; p++)
			{
				ymax = Math.max(ymax, y[p]);
				ymin = Math.min(ymin, y[p]);
				if (p < x.length)
				{
					xmin = Math.min(xmin, x[p]);
					xmax = Math.max(xmax, x[p]);
				}
			}
		}
		if (!yAxis.maxIsDefault)
			ymax = yAxis.max;
		if (ymax <= ymin)
			ymax = ymin + 1;
		if (bars || xmax <= xmin)
		{
			xmin = -0.5;
			xmax = Math.max(1, points) - 0.5;
		}
		FontMetrics fm = g.getFontMetrics();
		int y0 = TOP + h;
		// y axis: value labels or evenly spaced values, and the grid
		g.setColor(Color.black);
		g.drawLine(LEFT, TOP, LEFT, y0);
		g.drawLine(LEFT, y0, LEFT + w, y0);
		if (yAxis.annotationMethod == 1)
		{
			for (int i = 0; i < yAxis.valueLabels.size(); i++)
			{
				JCValueLabel l = (JCValueLabel)yAxis.valueLabels.get(i);
				if (l != null && l.value >= ymin && l.value <= ymax)
					yTick(g, fm, ypos(l.value, ymin, ymax, h), l.text);
			}
		}
		else
			for (int i = 0; i <= 5; i++)
			{
				double v = ymin + (ymax - ymin) * i / 5;
				yTick(g, fm, ypos(v, ymin, ymax, h), VALUE_FORMAT.format(v));
			}
		if (yAxis.gridVisible && yAxis.gridSpacing > 0)
		{
			g.setColor(Color.lightGray);
			for (double v = yAxis.gridSpacing * Math.ceil(ymin / yAxis.gridSpacing); v <= ymax; v += yAxis.gridSpacing)
				g.drawLine(LEFT + 1, ypos(v, ymin, ymax, h), LEFT + w, ypos(v, ymin, ymax, h));
		}
		// x axis: point labels, value labels or values
		g.setColor(Color.black);
		String[] pointLabels = view.dataSource instanceof LabelledChartDataModel ? ((LabelledChartDataModel)view.dataSource).getPointLabels() : null;
		if (xAxis.annotationMethod == 3 || bars)
		{
			for (int p = 0; p < points; p++)
				xTick(g, fm, xpos(p, xmin, xmax, w), pointLabels != null && p < pointLabels.length ? pointLabels[p] : xAxis.annotationMethod == 3 ? "" : String.valueOf(p + 1));
		}
		else if (xAxis.annotationMethod == 1)
		{
			for (int i = 0; i < xAxis.valueLabels.size(); i++)
			{
				JCValueLabel l = (JCValueLabel)xAxis.valueLabels.get(i);
				if (l != null)
					xTick(g, fm, xpos(l.value, xmin, xmax, w), l.text);
			}
		}
		else
		{
			double step = xAxis.tickSpacing > 0 ? xAxis.tickSpacing : (xmax - xmin) / 5;
			for (double v = xmin; v <= xmax + step / 1e6; v += step)
				xTick(g, fm, xpos(v, xmin, xmax, w), VALUE_FORMAT.format(v));
		}
		if (xAxis.title != null)
		{
			xAxis.title.chart = chart;
			g.drawString(xAxis.title.text, LEFT + (w - fm.stringWidth(xAxis.title.text)) / 2, getHeight() - 4);
		}
		if (bars)
		{
			JCBarChartFormat format = (JCBarChartFormat)view.getChartFormat();
			double cluster = (double)w / Math.max(1, points);
			double step = 1 - format.clusterOverlap / 100.0;
			double barWidth = cluster * 0.8 / (1 + Math.max(0, n - 1) * step);
			for (int s = 0; s < n; s++)
			{
				double[] y = view.y(s);
				g.setColor(((ChartDataViewSeries)series.get(s)).getStyle().fillColor);
				for (int p = 0; p < y.length; p++)
				{
					int x = (int)(LEFT + cluster * p + cluster * 0.1 + s * step * barWidth);
					int top = ypos(Math.max(0, y[p]), ymin, ymax, h);
					int bottom = ypos(Math.min(0, y[p]), ymin, ymax, h);
					g.fillRect(x, top, Math.max(1, (int)barWidth), bottom - top);
					JCChartLabel label = autoLabel(view, s, p);
					if (label != null)
					{
						g.drawString(label.getText(), x + ((int)barWidth - fm.stringWidth(label.getText())) / 2, top - 2);
						g.setColor(((ChartDataViewSeries)series.get(s)).getStyle().fillColor);
					}
				}
			}
		}
		else
			for (int s = 0; s < n; s++)
			{
				double[] y = view.y(s);
				double[] x = view.x(s);
				JCChartStyle style = ((ChartDataViewSeries)series.get(s)).getStyle();
				g.setColor(style.fillColor);
				int lastX = 0;
				int lastY = 0;
				for (int p = 0; p < y.length && p < x.length; p++)
				{
					int px = xpos(x[p], xmin, xmax, w);
					int py = ypos(y[p], ymin, ymax, h);
					if (p > 0)
						g.drawLine(lastX, lastY, px, py);
					g.fillRect(px - style.symbolSize / 2, py - style.symbolSize / 2, style.symbolSize, style.symbolSize);
					lastX = px;
					lastY = py;
				}
			}
	}

	private JCChartLabel autoLabel(ChartDataView view, int s, int p)
	{
		JCChartLabel[][] labels = view.autoLabels;
		return labels != null && s < labels.length && p < labels[s].length ? labels[s][p] : null;
	}

	private int ypos(double v, double ymin, double ymax, int h)
	{
		return TOP + h - (int)Math.round((v - ymin) / (ymax - ymin) * h);
	}

	private int xpos(double v, double xmin, double xmax, int w)
	{
		return LEFT + (int)Math.round((v - xmin) / (xmax - xmin) * w);
	}

	private void yTick(Graphics g, FontMetrics fm, int y, String text)
	{
		g.setColor(Color.black);
		g.drawLine(LEFT - 4, y, LEFT, y);
		g.drawString(text, LEFT - 6 - fm.stringWidth(text), y + fm.getAscent() / 2);
	}

	private void xTick(Graphics g, FontMetrics fm, int x, String text)
	{
		int y0 = getHeight() - BOTTOM;
		g.drawLine(x, y0, x, y0 + 4);
		g.drawString(text, x - fm.stringWidth(text) / 2, y0 + 6 + fm.getAscent());
	}

	/** One pie per point; the series are its slices, the small ones gathered as "other". */
	private void paintPies(Graphics2D g, ChartDataView view)
	{
		List series = view.getSeries();
		int n = series.size();
		int points = 0;
		for (int s = 0; s < n; s++)
			points = Math.max(points, view.y(s).length);
		if (points == 0)
			return;
		JCPieChartFormat format = (JCPieChartFormat)view.getChartFormat();
		FontMetrics fm = g.getFontMetrics();
		String[] pointLabels = view.dataSource instanceof LabelledChartDataModel ? ((LabelledChartDataModel)view.dataSource).getPointLabels() : null;
		int size = Math.min(getWidth() / points, getHeight() - 2 * fm.getHeight()) - 40;
		for (int p = 0; p < points && size > 0; p++)
		{
			int cx = getWidth() * (2 * p + 1) / (2 * points);
			int cy = getHeight() / 2;
			double total = 0;
			for (int s = 0; s < n; s++)
				total += value(view, s, p);
			if (total <= 0)
				continue;
			double angle = 90;
			double other = 0;
			for (int s = 0; s < n; s++)
			{
				double share = value(view, s, p) / total;
				if (format.isOther(share))
				{
					other += share;
					continue;
				}
				g.setColor(((ChartDataViewSeries)series.get(s)).getStyle().fillColor);
				angle = slice(g, fm, cx, cy, size, angle, share, autoLabel(view, s, p));
			}
			if (other > 0)
			{
				g.setColor(format.getOtherStyle().fillColor);
				JCChartLabel otherLabel = null;
				for (int i = 0; i < chart.getChartLabelManager().added.size(); i++)
				{
					JCChartLabel l = (JCChartLabel)chart.getChartLabelManager().added.get(i);
					if (l.dataIndex != null && (l.dataIndex.point < 0 || l.dataIndex.series < 0))
						otherLabel = l;
				}
				slice(g, fm, cx, cy, size, angle, other, otherLabel);
			}
			if (pointLabels != null && p < pointLabels.length)
			{
				g.setColor(Color.black);
				g.drawString(pointLabels[p], cx - fm.stringWidth(pointLabels[p]) / 2, cy + size / 2 + fm.getHeight() + 4);
			}
		}
	}

	private double value(ChartDataView view, int s, int p)
	{
		double[] y = view.y(s);
		return p < y.length ? Math.max(0, y[p]) : 0;
	}

	/** Fills a slice from the given angle and writes its label outside; returns the end angle. */
	private double slice(Graphics2D g, FontMetrics fm, int cx, int cy, int size, double angle, double share, JCChartLabel label)
	{
		double extent = -360 * share;
		g.fillArc(cx - size / 2, cy - size / 2, size, size, (int)Math.round(angle), (int)Math.round(extent) - 1);
		if (label != null)
		{
			double mid = Math.toRadians(angle + extent / 2);
			int lx = cx + (int)((size / 2 + 12) * Math.cos(mid));
			int ly = cy - (int)((size / 2 + 12) * Math.sin(mid));
			g.setColor(Color.black);
			g.drawString(label.getText(), lx - fm.stringWidth(label.getText()) / 2, ly + fm.getAscent() / 2);
		}
		return angle + extent;
	}
}
