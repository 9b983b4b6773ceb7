/*
 * A small stand-in for the MDS goal network's GoalSubnetWriter, written from
 * the project's calls: writes a goal network as text, one part a line.
 */
package Mds.Fw.Sa.Gnet;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Iterator;

/**
 * Writes a goal subnet to a stream: its name, then its time points, interval constraints and
 * goals, one a line.
 */
public class GoalSubnetWriter {
	private static final String cvsid = "$Id: GoalSubnetWriter.java stand-in $";

	private final OutputStream out;

	public GoalSubnetWriter(AbstractFormat format, OutputStream out) {
		this.out = out;
	}

	public void write(GoalSubnet subnet) throws IOException {
		PrintWriter writer = new PrintWriter(out);
		writer.println("subnet " + subnet.name);
		for (Iterator i = subnet.timePoints.iterator(); i.hasNext();)
			writer.println("timepoint " + i.next());
		for (Iterator i = subnet.constraints.iterator(); i.hasNext();)
			writer.println("interval " + i.next());
		for (Iterator i = subnet.goals.iterator(); i.hasNext();)
			writer.println("goal " + i.next());
		writer.flush();
		if (writer.checkError())
			throw new IOException("could not write goal subnet " + subnet.name);
	}
}
