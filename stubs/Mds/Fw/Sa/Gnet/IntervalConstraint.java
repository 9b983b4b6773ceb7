/*
 * A small stand-in for the MDS goal network's IntervalConstraint, written
 * from the project's calls: bounds on the time between two time points.
 */
package Mds.Fw.Sa.Gnet;

import Mds.Fw.Phy.Si.Duration;

/**
 * Constrains the time from one time point to another to lie between a minimum and a maximum.
 */
public class IntervalConstraint {
	private static final String cvsid = "$Id: IntervalConstraint.java stand-in $";

	private final TimePoint start;
	private final TimePoint end;
	private final Duration min;
	private final Duration max;

	public IntervalConstraint(TimePoint start, TimePoint end, Duration min, Duration max) {
		this.start = start;
		this.end = end;
		this.min = min;
		this.max = max;
	}

	public String toString() {
		return start + " -> " + end + " [" + min + ", " + max + "]";
	}
}
