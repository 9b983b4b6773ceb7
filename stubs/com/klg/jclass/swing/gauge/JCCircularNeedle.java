/*
 * Small stand-in for the JClass circular needle, written from the project's calls.
 */
package com.klg.jclass.swing.gauge;

/**
 * A needle pointing at a value of the scale.
 */
public class JCCircularNeedle
{
	private static final String cvsid = "$Id: JCCircularNeedle.java stand-in $";

	double value;

	public void setValue(double value)
	{
		this.value = value;
	}
}
