/*
 * A small stand-in for the MDS goal network's TimePointFactory, written from
 * the project's calls.
 */
package Mds.Fw.Sa.Gnet;

/**
 * Makes time points by name.
 */
public class TimePointFactory {
	private static final String cvsid = "$Id: TimePointFactory.java stand-in $";

	public TimePoint makeTimePoint(String name) {
		return new TimePoint(name);
	}
}
