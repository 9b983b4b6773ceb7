/*
 * Small stand-in for the JClass axis title, written from the project's calls.
 */
package com.klg.jclass.chart;

/**
 * The title of an axis.
 */
public class JCAxisTitle
{
	private static final String cvsid = "$Id: JCAxisTitle.java stand-in $";

	String text;
	JCChart chart;

	public JCAxisTitle(String text)
	{
		this.text = text;
	}

	public void setText(String text, boolean repaint)
	{
		this.text = text;
		if (repaint && chart != null)
			chart.repaint();
	}
}
