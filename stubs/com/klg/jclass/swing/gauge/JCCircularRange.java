/*
 * Small stand-in for the JClass circular range, written from the project's calls.
 */
package com.klg.jclass.swing.gauge;

import java.awt.Color;

/**
 * A band of a circular scale between two fractions of the radius.
 */
public class JCCircularRange extends JCRange
{
	private static final String cvsid = "$Id: JCCircularRange.java stand-in $";

	final double inner;
	final double outer;

	/**
	 * @param inner the inner edge as a fraction of the radius
	 * @param outer the outer edge as a fraction of the radius
	 */
	public JCCircularRange(Color color, JCCircularScale scale, double inner, double outer, double start, double stop)
	{
		super(color, start, stop);
		this.inner = inner;
		this.outer = outer;
	}
}
