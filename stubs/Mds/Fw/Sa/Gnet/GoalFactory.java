/*
 * A small stand-in for the MDS goal network's GoalFactory, written from the
 * project's calls.
 */
package Mds.Fw.Sa.Gnet;

/**
 * Makes goals of a named type.
 */
public class GoalFactory {
	private static final String cvsid = "$Id: GoalFactory.java stand-in $";

	public Goal makeGoal(String type, TimePoint start, TimePoint end, Object[] args) {
		return new Goal(type, start, end, args);
	}
}
