/*
 * A small stand-in for the MDS goal network's Factories, written from the
 * project's calls.
 */
package Mds.Fw.Sa.Gnet;

/**
 * Gives the factories of goal networks and their parts.
 */
public class Factories {
	private static final String cvsid = "$Id: Factories.java stand-in $";

	public GoalSubnet makeSubnetInstance(String name) {
		return new GoalSubnet(name);
	}

	public GoalFactory getGoalFactory() {
		return new GoalFactory();
	}

	public TimePointFactory getTimePointFactory() {
		return new TimePointFactory();
	}
}
