/*
 * Small stand-in for the JClass chart axis, written from the project's calls.
 */
package com.klg.jclass.chart;

import java.util.Vector;

/**
 * An axis of a chart: its range, grid, tick spacing, title and annotation. Annotation method 0
 * shows values, 1 the value labels set here, and 3 the point labels of the data source.
 */
public class JCAxis
{
	private static final String cvsid = "$Id: JCAxis.java stand-in $";

	int annotationMethod;
	double gridSpacing;
	boolean gridVisible;
	double max;
	boolean maxIsDefault = true;
	int tickSpacing;
	JCAxisTitle title;
	final Vector valueLabels = new Vector();

	public void setAnnotationMethod(int method)
	{
		annotationMethod = method;
	}

	/** Values are written without padding zeros in this stand-in. */
	public void setDecimalPadded(boolean padded)
	{
	}

	public void setGridSpacing(double spacing)
	{
		gridSpacing = spacing;
	}

	public void setGridVisible(boolean visible)
	{
		gridVisible = visible;
	}

	public void setMax(double max)
	{
		this.max = max;
		maxIsDefault = false;
	}

	/** With the default, the axis ends at the largest value of the data. */
	public void setMaxIsDefault(boolean b)
	{
		maxIsDefault = b;
	}

	public void setTickSpacing(int spacing)
	{
		tickSpacing = spacing;
	}

	public void setTitle(JCAxisTitle title)
	{
		this.title = title;
	}

	public void setValueLabels(JCValueLabel[] labels)
	{
		valueLabels.clear();
		for (int i = 0; i < labels.length; i++)
			valueLabels.add(labels[i]);
	}

	public void setValueLabels(int index, JCValueLabel label)
	{
		if (valueLabels.size() <= index)
			valueLabels.setSize(index + 1);
		valueLabels.set(index, label);
	}
}
