/*
 * Small stand-in for the JClass circular scale, written from the project's calls.
 */
package com.klg.jclass.swing.gauge;

import java.awt.Color;
import java.util.Vector;

/**
 * An arc from a start to a stop angle (degrees, 0 pointing right) carrying the values from min to
 * max, with its ticks.
 */
public class JCCircularScale extends JCAbstractScale
{
	private static final String cvsid = "$Id: JCCircularScale.java stand-in $";

	final int startAngle;
	final int stopAngle;
	final int sign;
	final Color color;
	final Vector ticks = new Vector();

	public JCCircularScale(JCCircularGauge gauge, Direction direction, double min, double max, int startAngle, int stopAngle, Color color)
	{
		super(min, max);
		this.startAngle = startAngle;
		this.stopAngle = stopAngle;
		this.sign = direction.sign;
		this.color = color;
	}

	public void addTick(JCCircularTick tick)
	{
		ticks.add(tick);
	}

	/** The angle of a value in degrees, counterclockwise from pointing right. */
	double angle(double value)
	{
		double f = (Math.max(min, Math.min(max, value)) - min) / (max - min);
		return sign * (startAngle + f * (stopAngle - startAngle));
	}
}
