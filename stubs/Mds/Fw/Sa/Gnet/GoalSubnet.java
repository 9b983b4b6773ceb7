/*
 * A small stand-in for the MDS goal network's GoalSubnet, written from the
 * project's calls: the time points, temporal constraints and goals of a plan.
 */
package Mds.Fw.Sa.Gnet;

import java.util.ArrayList;
import java.util.List;

/**
 * A named goal network, holding its parts in the order they were added.
 */
public class GoalSubnet {
	private static final String cvsid = "$Id: GoalSubnet.java stand-in $";

	final String name;
	final List timePoints = new ArrayList();
	final List constraints = new ArrayList();
	final List goals = new ArrayList();

	GoalSubnet(String name) {
		this.name = name;
	}

	public void addTimePoint(TimePoint timePoint) {
		timePoints.add(timePoint);
	}

	public void addTemporalConstraint(IntervalConstraint constraint) {
		constraints.add(constraint);
	}

	public void addGoal(Goal goal) {
		goals.add(goal);
	}
}
