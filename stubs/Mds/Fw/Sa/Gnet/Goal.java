/*
 * A small stand-in for the MDS goal network's Goal, written from the
 * project's calls: a goal of a type with arguments, between two time points.
 */
package Mds.Fw.Sa.Gnet;

import java.util.Arrays;

/**
 * A goal, such as GOING_TO_WAYPOINT, held from its start to its end time point.
 */
public class Goal {
	private static final String cvsid = "$Id: Goal.java stand-in $";

	private final String type;
	private final TimePoint start;
	private final TimePoint end;
	private final Object[] args;

	Goal(String type, TimePoint start, TimePoint end, Object[] args) {
		this.type = type;
		this.start = start;
		this.end = end;
		this.args = args;
	}

	public String toString() {
		return type + " " + start + " -> " + end + " " + (args == null ? "()" : Arrays.asList(args).toString());
	}
}
