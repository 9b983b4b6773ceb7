/*
 * Small stand-in for the JClass circular tick, written from the project's calls.
 */
package com.klg.jclass.swing.gauge;

/**
 * Ticks along a circular scale.
 */
public class JCCircularTick extends JCTick
{
	private static final String cvsid = "$Id: JCCircularTick.java stand-in $";

	private boolean automatic = true;

	public JCCircularTick(JCCircularScale scale)
	{
	}

	/** An automatic tick puts ten marks along the scale, ignoring the increment. */
	public void setAutomatic(boolean automatic)
	{
		this.automatic = automatic;
	}

	public void setIncrementValue(double increment)
	{
		this.increment = increment;
	}

	public void setLabelGenerator(JCLabelGenerator generator)
	{
		labelGenerator = generator;
	}

	double step(JCCircularScale scale)
	{
		return automatic || increment <= 0 ? (scale.max - scale.min) / 10 : increment;
	}
}
