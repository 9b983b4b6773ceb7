/*
 * Small stand-in for the JClass gauge scale, written from the project's calls: the value range of
 * a gauge and the direction values run in.
 */
package com.klg.jclass.swing.gauge;

/**
 * A scale from a minimum to a maximum value.
 */
public abstract class JCAbstractScale
{
	private static final String cvsid = "$Id: JCAbstractScale.java stand-in $";

	/** The direction in which values grow along the scale. */
	public static class Direction
	{
		public static final Direction CLOCKWISE = new Direction(-1);
		public static final Direction COUNTERCLOCKWISE = new Direction(1);

		final int sign;

		private Direction(int sign)
		{
			this.sign = sign;
		}
	}

	final double min;
	final double max;

	protected JCAbstractScale(double min, double max)
	{
		this.min = min;
		this.max = max;
	}
}
