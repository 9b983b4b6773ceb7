package wits.core.common.debug;

import java.awt.BorderLayout;
import java.awt.TextArea;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
	A utility class that prints out information about the threads currently
	running within this application.  It can be invoked like this:
	<pre>
	ThreadLister.listAllThreads();
	</pre>
	to dump information about all threads to System.err, or:
	<pre>
	ThreadLister.listAllThreads(printwriter);
	</pre>
	to dump that information to any PrintWriter you like.

 */

public class ThreadLister {

	/**
	 * Dump info about all the threads to System.err.
	 */

	public static void listAllThreads() {
		// Autoflush is on, so each line reaches System.err without an explicit flush.
		listAllThreads(new PrintWriter(new OutputStreamWriter(System.err), true));
	}

	/**
	 * Dump info about a single thread
	 */

	private static void printThreadInfo(PrintWriter printwriter, Thread t, String indent) {
		if (t == null) {
			return;
		}

		printwriter.println(indent + "Thread: " + t.getName() + "  Priority: "
												+ t.getPriority() + (t.isDaemon() ? " Daemon" : "")
												+ (t.isAlive() ? "" : " Not Alive"));
	}

	/**
	 * Dump info about a single thread group
	 */

	private static void printGroupInfo(PrintWriter printwriter, ThreadGroup g, String indent) {
		if (g == null) {
			return;
		}
		// The counts are estimates. Threads or groups can end between counting and enumerating,
		// which leaves trailing null slots that the null checks skip.
		int num = g.activeCount();
		int numGroups = g.activeGroupCount();
		Thread[] threads = new Thread[num];
		ThreadGroup[] groups = new ThreadGroup[numGroups];
		// Non-recursive enumeration. Subgroups are walked by the recursion below, each level
		// indented four more spaces.
		g.enumerate(threads, false);
		g.enumerate(groups, false);
		printwriter.println(indent + "Thread Group: " + g.getName() 
												+ "  Max Priority: " + g.getMaxPriority()
												+ (g.isDaemon() ? " Daemon" : ""));

		for (int i = 0; i < num; i++) {
			printThreadInfo(printwriter, threads[i], indent + "    ");
		}
		for (int i = 0; i < numGroups; i++) {
			printGroupInfo(printwriter, groups[i], indent + "    ");
		}
	}

	/**
	 * Dump information about all the threads to the provided PrintWriter.
	 */

	public static void listAllThreads(PrintWriter printwriter) {
		// Find the root ThreadGroup
		ThreadGroup g, top_threadgroup;
		// Climbs to the root group so that every thread is listed, not just those in the current
		// thread's group.
		g = Thread.currentThread().getThreadGroup();
		top_threadgroup = g;
		while ((g = g.getParent()) != null) {
			top_threadgroup = g;
		}

		printGroupInfo(printwriter, top_threadgroup, "");
	}

	/**
	 * A test method for invoking this class from the command line.
	 */

	public static void main(String args[]) {
		// No autoflush here, so the flush below is required for output to appear.
		PrintWriter printwriter = new PrintWriter(new OutputStreamWriter(System.out));
		listAllThreads(printwriter);
		printwriter.flush();
	}

	/**
	 * A test applet for displaying the information from this class.
	 */

	public static class Applet extends java.applet.Applet {
		TextArea textarea;

		public void init() {
			textarea = new TextArea();
			setLayout(new BorderLayout());
			add("Center", textarea);
		}

		public void start() {
			// The text area is rebuilt each time the applet starts.
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			ThreadLister.listAllThreads(pw);
			pw.flush();
			textarea.setText(sw.toString());
		}
	}
}
