/*
 * A small stand-in for the MDS goal network's TimePoint, written from the
 * project's calls: a named instant that goals and constraints refer to.
 */
package Mds.Fw.Sa.Gnet;

/**
 * A named point in time of a goal network.
 */
public class TimePoint {
	private static final String cvsid = "$Id: TimePoint.java stand-in $";

	private final String name;

	TimePoint(String name) {
		this.name = name;
	}

	public String toString() {
		return name;
	}
}
