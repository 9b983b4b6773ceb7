/*
 * Small stand-in for the JClass value label, written from the project's calls.
 */
package com.klg.jclass.chart;

/**
 * A text shown at a value of an axis.
 */
public class JCValueLabel
{
	private static final String cvsid = "$Id: JCValueLabel.java stand-in $";

	final double value;
	final String text;

	public JCValueLabel(double value, String text)
	{
		this.value = value;
		this.text = text;
	}
}
