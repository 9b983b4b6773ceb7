/*
 * Small stand-in for the JClass chart label, written from the project's calls.
 */
package com.klg.jclass.chart;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * A text shown at a point of a chart, in a JLabel.
 */
public class JCChartLabel
{
	private static final String cvsid = "$Id: JCChartLabel.java stand-in $";

	private final JLabel label;
	JCDataIndex dataIndex;

	public JCChartLabel(String text)
	{
		label = new JLabel(text);
	}

	public JComponent getComponent()
	{
		return label;
	}

	public void setText(String text)
	{
		label.setText(text);
	}

	String getText()
	{
		return label.getText();
	}

	public void setDataIndex(JCDataIndex dataIndex)
	{
		this.dataIndex = dataIndex;
	}

	/** The label is drawn centred over its point in this stand-in. */
	public void setAnchor(int anchor)
	{
	}

	/** Labels are placed by their data index in this stand-in. */
	public void setAttachMethod(int method)
	{
	}

	/** No line is drawn to the point in this stand-in. */
	public void setConnected(boolean connected)
	{
	}

	/** Labels are always shown in this stand-in. */
	public void setDwellLabel(boolean dwell)
	{
	}
}
