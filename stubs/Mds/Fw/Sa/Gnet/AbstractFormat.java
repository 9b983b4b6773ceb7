/*
 * A small stand-in for the MDS goal network's AbstractFormat, written from
 * the project's calls: the text form GoalSubnetWriter writes.
 */
package Mds.Fw.Sa.Gnet;

/**
 * A format a goal network is written in. Only the human-readable one exists here.
 */
public class AbstractFormat {
	private static final String cvsid = "$Id: AbstractFormat.java stand-in $";

	public static final AbstractFormat HUMAN_READABLE = new AbstractFormat();

	private AbstractFormat() {
	}
}
