/*
 * Small stand-in for the JClass gauge constraint, written from the project's calls.
 */
package com.klg.jclass.swing.gauge;

import java.awt.Point;

/**
 * Where a tick label is placed: the point on the scale it belongs to.
 */
public class GaugeConstraint
{
	private static final String cvsid = "$Id: GaugeConstraint.java stand-in $";

	final Point point;

	GaugeConstraint(Point point)
	{
		this.point = point;
	}
}
