/*
 * Small stand-in for the JClass gauge tick, written from the project's calls.
 */
package com.klg.jclass.swing.gauge;

/**
 * Tick marks along a scale, every increment, labelled by a label generator.
 */
public class JCTick
{
	private static final String cvsid = "$Id: JCTick.java stand-in $";

	double increment;
	JCLabelGenerator labelGenerator;
}
