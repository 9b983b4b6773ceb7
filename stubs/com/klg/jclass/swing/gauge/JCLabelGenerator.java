/*
 * Small stand-in for the JClass gauge label generator, written from the project's calls.
 */
package com.klg.jclass.swing.gauge;

import javax.swing.JComponent;

/**
 * Makes the label of a tick mark.
 */
public interface JCLabelGenerator
{
	public JComponent makeLabel(JCTick tick, double value, GaugeConstraint constraint);
}
