package wits.core.common.debug;

import java.awt.GraphicsEnvironment;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import junit.framework.Assert;

import wits.core.common.preferences.WITSPreferences;
import wits.core.common.threadpool.ThreadPoolThread;
import wits.core.common.xmlutil.JSettingMap;

/**    Contains static methods for printing debug info and handling
 *     error conditions.  Also contains helpful methods for gathering
 *     information about the execution context.
 *
 */
public class Trace {

	private static List history = new LinkedList ();
	/**
	 * Used by JUnit tests to signify when a test is in progress.
	 */
	public static final String JUNIT_TEST_IN_PROGRESS_PROPERTY = "junit.test.in.progress";

	/**
	 * All members are static; the constructor is package-private so instances are only made inside
	 * this package.
	 */
	Trace () {}

	/**	Convenience method to build a full error message from a chain of nested exceptions.
	 *  Returns string containing full message.  Chain is indented according to optional
	 *  indentLevel when rendered; nesting is also indicated by two spaces per nest in the message.
	 *  Includes exception classname in the information if includeExceptionClassname is true.
	 *  @param	e	The exception to build message from.
	 *  @param	indentLevel	number of space chars to insert before error message.
	 *  @param	includeExceptionClassname  Whether to include the class name with the message string.
	 *  @return	The full error message.
	 */
	public static String makeFullErrorMessage (Throwable e, int indentLevel, boolean includeExceptionClassname) {
		StringBuffer buf = new StringBuffer ();
		for (int i = 0; i < indentLevel; i++)
			buf.append (" ");
		// A null message falls back to the class name even when includeExceptionClassname is
		// false, so a line is never blank. The top message is dropped when it equals
		// cause.toString(), the message Throwable(Throwable) sets by default, since the next line
		// shows the same text.
		buf.append (
		    ((includeExceptionClassname || e.getMessage() == null) ? e.getClass().getName() + ": " : "")	// 'org.xmlpull.v1.blah: '
		    + ((e.getMessage() == null)? "": ((e.getCause() != null && e.getMessage().equals (e.getCause().toString()))?	// skip dup headers (sometimes we have "blah.XXXException: bablbab"
		        	"":				// and the next exception in the chain contains the same message)
		        e.getMessage()))
		    +"\n");
		int level = 1;
		// Each cause gets indentLevel spaces plus two more per depth. For example, indentLevel 2
		// with two causes indents 2, 4 and 6 spaces. Only the top exception gets the
		// duplicate-message check.
		while ((e = e.getCause()) != null) {
			for (int i = 0; i < indentLevel; i++)
				buf.append (" ");
			for (int i = 0; i < level; i++)
				buf.append ("  ");
			buf.append (((includeExceptionClassname || e.getMessage() == null) ? e.getClass().getName() + ": " : "")
				+ ((e.getMessage() == null)? "": e.getMessage())
				+"\n");
			level++;
		}
		return buf.toString();
	}
	/**	Same as #makeFullErrorMessage (Throwable, int, boolean), with includeExceptionClassname set to true.
	 *  @param	e	The exception to build message from.
	 *  @param	indentLevel	number of space chars to insert before error message.
	 *  @return	The full error message.
	 */
	public static String makeFullErrorMessage (Throwable e, int indentLevel) {
		return makeFullErrorMessage (e, indentLevel, true);
	}
	/**	Build full error message from a chain of nested exceptions.
	 *  @param	includeExceptionClassname  Whether to include the class name with the message string.
	 *  @return	The full error message.
	 */
	public static String makeFullErrorMessage (Throwable e, boolean includeExceptionClassname) {
		return makeFullErrorMessage (e, 0, includeExceptionClassname);
	}
    /**	Build full error message from a chain of nested exceptions.
	 *  @return	The full error message.
	 */
	public static String makeFullErrorMessage (Throwable e) {
		return makeFullErrorMessage (e, true);
	}


	/**
	 * Each public overload creates its location Exception here, so the printed trace starts at
	 * this Trace method. The NoExit forms pass false, so an ERROR is still printed but never
	 * exits.
	 */
	public static void error (Exception e) {
		error (TraceItem.ERROR, new Exception (), e, "Undescribed Exception");
	}
	
	public static void errorNoExit (Exception e) {
		error (TraceItem.ERROR, new Exception (), e, "Undescribed Exception", false);
	}
	
	public static void error (String m) {
		error (TraceItem.ERROR, new Exception (), null, m);
	}
	
	public static void errorNoExit (String m) {
		error (TraceItem.ERROR, new Exception (), null, m, false);
	}
	public static void error (Exception e, String m) {
		error (TraceItem.ERROR, new Exception (), e, m);
	}
	public static void errorNoExit (Exception e, String m) {
		error (TraceItem.ERROR, new Exception (), e, m, false);
	}
  
	public static void assertTrue (boolean val) {
		if (val == true) {
			return;
		}
		else
			if (Thread.currentThread () instanceof ThreadPoolThread) {	// Try to avoid blowing away the environment if lock held -- not always possible, as locks can be
				// held by the original thread indefinitely...
				throw new RuntimeException ("assertion failed");
			}
			else {
				error (TraceItem.ERROR, new Exception (), null, "assertion failed");
			}
	}
	public static void assertTrue (boolean val, String msg) {
		if (val == true) {
			return;
		}
		else
			if (Thread.currentThread () instanceof ThreadPoolThread) {	// Try to avoid blowing away the environment if lock held -- not always possible, as locks can be
				// held by the original thread indefinitely...
				throw new RuntimeException ("assertion failed: " + msg);
			}
			else {
				error (TraceItem.ERROR, new Exception (), null, "assertion failed: " +msg);
			}
		}

	public static void debug (String msg) {
		// The item is built even when printing is off. Debug output goes to System.out, while
		// errors and warnings go to System.err.
		TraceItem ti = new TraceItem (TraceItem.DEBUG, Trace.getDate (), new Exception (), null, msg );
		if (Trace.printOutDebug == true) {
			System.out.println (ti);
		}
	}

	/**
	 * Type 3 is WARNING: it is printed and never exits, but it still fails a running JUnit test.
	 */
	public static void warning (Exception e) {
		error (TraceItem.WARNING, new Exception (), e, "Undescribed warning");
	}

	public static void warning (String msg) {
		error (TraceItem.WARNING, new Exception (), null, msg);
	}

	public static void warning (Exception e, String msg) {
		error (TraceItem.WARNING, new Exception (), e, msg);
	}

	/**	Main version of error printer and handler.
	 *  Prints out msg and the exception if e not null; for errors, then exits if <code>exitOnError</code> is
	 *  true (with a display, as the user chooses in the {@link ErrorDialog}).  IF THIS IS A JUNIT TEST RUN, then the test will fail instead.  This must be ensured by the calling
	 *  method setting the Property 
	 *  {@value Trace.JUNIT_TEST_IN_PROGRESS_PROPERTY} to "true" (strict comparison required).
	 */
	static void error (int type, Exception locEx, Exception e, String msg, boolean exitOnError) {
		// The item is printed to System.err before any fail or exit, so the report is always
		// written first.
		TraceItem ti = new TraceItem (type, Trace.getDate (), locEx, e, msg);

		System.err.println (ti);
		// The property must hold exactly "true"; any other value, or no value, takes the exit path
		// below.
		if (System.getProperty (Trace.JUNIT_TEST_IN_PROGRESS_PROPERTY) != null &&
				System.getProperty (Trace.JUNIT_TEST_IN_PROGRESS_PROPERTY).equals ("true")) {
			// Assert.fail throws, so a WARNING or ERROR inside a JUnit run ends the test even when
			// exitOnError is false. DEBUG items are only printed.
			if (type == TraceItem.ERROR || type == TraceItem.WARNING) {	// WARNING events also cause JUnit tests to fail
				// We're running JUnit tests.  Mark test as failed.
				Assert.fail (msg);
			}
		}
		else {
			// An ERROR with exitOnError set, outside JUnit, opens the error report when a display is
			// present (its choice on close decides whether to exit) and exits at once otherwise;
			// warnings never exit.
			if (type == TraceItem.ERROR && exitOnError) {
				if (!GraphicsEnvironment.isHeadless ())
					new ErrorDialog (ti, exitOnError).setVisible (true);
				else
					System.exit (-1);
			}
		}
	}
  	static void error (int type, Exception locEx, Exception e, String msg) {
		error (type, locEx, e, msg, true);
	}

	static Date getDate () {
		return Calendar.getInstance ().getTime ();
	}

	/**	Gets the stack trace as a string, with line breaks.
	 */
	public static String getStackTrace () {
		return getStackTrace (new Exception ());
	}

	/**	Returns true if method named <code>methodName</code> is found in the method stack of class named <code>clsName</code>.  This
	 *  function is capable of detecting when a method of the same name has been called, but in a different class, so it is better than
	 *  just checking the method names on the stack.
	 *  @see Trace#tmf1()
	 *  @see Trace#tmff()
	 */
	public static boolean isMethodInStack (String methodName, String clsName) {
		// The array comes from a new Exception, so this method and getStackTraceElements are on it
		// too. Asking for "isMethodInStack" in this class therefore always returns true.
		StackTraceElement[] stes = getStackTraceElements ();
		StackTraceElement ste;
		for (int i = 0; i < stes.length; i++) {
			ste = stes[i];
			if (ste.getMethodName().equals (methodName) && ste.getClassName().equals (clsName)) {
				return true;
			}
		}
		return false;
	}

	/**	Returns true if any of the methods in <code>methodNames</code> is found in the method stack of class named <code>clsName</code>.
	 *  @see Trace#isMethodInStack(String, String)
	 */
	public static boolean areAnyMethodsInStack (String[] methodNames, String clsName) {
		StackTraceElement[] stes = getStackTraceElements ();
		StackTraceElement ste;
		for (int i = 0; i < stes.length; i++) {
			ste = stes[i];
			// Class names are compared before method names. An empty methodNames array always
			// gives false.
			if (ste.getClassName().equals (clsName)) {	// go on to check if method matches
				int j = 0;
				while (j < methodNames.length) {
					if (ste.getMethodName().equals (methodNames[j])) {
						return true;
					}
					j++;
				}
			}
		}
		return false;
	}

	/**	Gets the stack trace elements as an array.
	 */
	public static StackTraceElement[] getStackTraceElements () {
		return getStackTraceElements (new Exception ());
	}
	/**	Gets the stack trace for the given exception as a string, with line breaks.
	 */
	static String getStackTrace (Exception e) {
		StringWriter sw = new StringWriter ();
		e.printStackTrace (new PrintWriter (sw));
		return sw.toString ();
	}
	/**	Gets the stack trace elements as an array for a particular exception.
	 */
	static StackTraceElement[] getStackTraceElements (Exception e) {
		return e.getStackTrace ();
	}

	static String getStackLevel (Exception e, int levelDesired) {
		int nextLineStart;
		String trace;
		int level;

		nextLineStart = 0;

		if (e == null) {
			return "No stack information: null exception passed to getStackLevel";
		}
		trace = getStackTrace (e);
		// Only levels 1 to 100 are served; other values return a message string instead of
		// throwing.
		if (levelDesired < 1 || levelDesired > 100) {
			return "No stack information: Invalid stack level " +levelDesired+ " requested";
		}
		level = 0;
		// This counts "at " occurrences in the printed trace. The search starts after position 0,
		// and each match moves the start forward.
		while (nextLineStart != -1 && level < levelDesired) {
			nextLineStart = trace.indexOf ("at ", nextLineStart + 1);
			level++;
		}
		if (nextLineStart == -1) {	// requested level not found
			return "No stack information available for level "+levelDesired;
		}
		int endLine = trace.indexOf (")", nextLineStart);
		if (endLine == -1) return "Unable to parse stack information for level "+levelDesired;
		// The +3 skips the "at " prefix; the result runs through the closing parenthesis of that
		// frame.
		return trace.substring (nextLineStart+3, endLine + 1);
	}

	/** Returns the requested (1-based) stack level of the given exception as a string.
	 */
	static String getStackLevel2 (Exception e, int levelDesired) {
		StackTraceElement[] ste;
		if (e == null) {
			return "No stack information: null exception passed to getStackLevel";
		}
		if (levelDesired < 1 || levelDesired > 100) {
			return "No stack information: Invalid stack level " +levelDesired+ " requested";
		}
		ste = Trace.getStackTraceElements (e);
		// Levels are 1-based, so level 1 is element 0, the frame where e was created.
		return ste[levelDesired - 1].toString ();
	}

	public static void main (String[] a) {
		System.out.println ("TESTING STACK LEVEL:");
		t1 ();
		System.out.println ("TESTING METHOD FINDER:");
		tmf1 ();
	}
	private static void t1 () {
		t2 ();
	}
	private static void t2 () {
		t3 ();
	}
	private static void t3 () {
		tf ();
	}
	private static void tf () {
		Exception e = new Exception ();
		System.out.println ("getStackLevel(1):  " + getStackLevel (e, 1));
		System.out.println ("getStackLevel2(1): " + getStackLevel2 (e, 1));
		System.out.println ("getStackLevel(2):  " + getStackLevel (e, 2));
		System.out.println ("getStackLevel2(2): " + getStackLevel2 (e, 2));
	}

	static Class traceClass;
	private static void tmf1 () {
		tmf2 ();
	}
	private static void tmf2 () {
		tmf3 ();
	}
	private static void tmf3 () {
		tmff ();
	}
	public static void tmff () {
		// traceClass is loaded on first use and cached for the later calls.
		System.out.println ("main: Should be: true.   Is:" + isMethodInStack ("main", (traceClass != null? traceClass: (traceClass = Trace.loadClass ("wits.core.common.debug.Trace"))).getName ()));
		System.out.println ("tmf1: Should be: true.   Is:" + isMethodInStack ("tmf1", (traceClass != null? traceClass: (traceClass = Trace.loadClass ("wits.core.common.debug.Trace"))).getName ()));
		System.out.println ("tmf2: Should be: true.   Is:" + isMethodInStack ("tmf2", (traceClass != null? traceClass: (traceClass = Trace.loadClass ("wits.core.common.debug.Trace"))).getName ()));
		System.out.println ("tmf3: Should be: true.   Is:" + isMethodInStack ("tmf3", (traceClass != null? traceClass: (traceClass = Trace.loadClass ("wits.core.common.debug.Trace"))).getName ()));
		System.out.println ("tmff: Should be: true.   Is:" + isMethodInStack ("tmff", (traceClass != null? traceClass: (traceClass = Trace.loadClass ("wits.core.common.debug.Trace"))).getName ()));
		System.out.println ("zog: Should be: false.   Is:" + isMethodInStack ("zog", (traceClass != null? traceClass: (traceClass = Trace.loadClass ("wits.core.common.debug.Trace"))).getName ()));
		// The "xxx" suffix names a class that is not on the stack, so a false result is expected
		// although the method is present.
		System.out.println ("xtmf1: Should be: false. Is:" + isMethodInStack ("tmf1", (traceClass != null? traceClass: (traceClass = Trace.loadClass ("wits.core.common.debug.Trace"))).getName () +"xxx"));	// needs bad class
		System.out.println ("xtmf2: Should be: false. Is:" + isMethodInStack ("tmf2", (traceClass != null? traceClass: (traceClass = Trace.loadClass ("wits.core.common.debug.Trace"))).getName () +"xxx"));
		System.out.println ("xtmf3: Should be: false. Is:" + isMethodInStack ("tmf3", (traceClass != null? traceClass: (traceClass = Trace.loadClass ("wits.core.common.debug.Trace"))).getName () +"xxx"));
		System.out.println ("xtmff: Should be: false. Is:" + isMethodInStack ("tmff", (traceClass != null? traceClass: (traceClass = Trace.loadClass ("wits.core.common.debug.Trace"))).getName () +"xxx"));

		String[] ss = new String[] {"main", "zog", "flob"};
		System.out.println ("main,zog,flob:" +"    Should be: true; "+" IS: "+areAnyMethodsInStack (ss, (traceClass != null? traceClass: (traceClass = Trace.loadClass ("wits.core.common.debug.Trace"))).getName () ));
		ss = new String[] {"main1", "zog", "flob"};
		System.out.println ("main1,zog,flob:" +"   Should be: false; "+"IS: "+areAnyMethodsInStack (ss, (traceClass != null? traceClass: (traceClass = Trace.loadClass ("wits.core.common.debug.Trace"))).getName () ));
		ss = new String[] {"main", "zog", "flob"};
		System.out.println ("x main,zog,flob:" +"  Should be: false; "+"IS: "+areAnyMethodsInStack (ss, (traceClass != null? traceClass: (traceClass = Trace.loadClass ("wits.core.common.debug.Trace"))).getName () + "x" ));
	}

	public static void toggleDebugOutput () {
		if (printOutDebug == true) {
			printOutDebug = false;
		}
		else {
			printOutDebug = true;
		}
	}
	
	public static class TraceItem {
		public int type;
		public Date time;
		public Exception locEx;
		public Exception e;
		public String msg;


		public static final int ERROR = 1;
		public static final int DEBUG = 2;
		public static final int WARNING = 3;

		public TraceItem (int type, Date time, Exception locEx, Exception e, String msg ) {
			this.type = type;
			this.time = time;
			this.locEx = locEx;
			this.e = e;
			this.msg = msg;
		}

		public String toString () {
			String ret;
			switch (type) {
				case ERROR:
					ret = "\n* * * * ERROR REPORT: " + DateFormat.getDateTimeInstance (DateFormat.SHORT, DateFormat.SHORT).format (this.time);
					String trace = Trace.getStackTrace (locEx);
					ret+="\n\t\"" + this.msg +"\"\n"+
						 trace.substring (trace.indexOf ("\n")+1);	// don't include first line, since we've already got the error message
				    break;
				case DEBUG:
					// locEx is created inside debug() or warning(), so element 0 is that Trace
					// frame and level 2 is its caller.
					String str = Trace.getStackLevel2 (locEx, 2);
					int start = str.lastIndexOf ("(");
					int end = str.lastIndexOf (")");
					// This keeps only the "(File.java:NN)" part of the frame, e.g. "(Foo.java:42)"
					// from "a.b.Foo.run(Foo.java:42)".
					str = str.substring (start, end +1);
 					ret = "* DEBUG " + this.msg + "  "+ str;
				    break;
				case WARNING:
					str = Trace.getStackLevel2 (locEx, 2);
					start = str.lastIndexOf ("(");
					end = str.lastIndexOf (")");
					str = str.substring (start, end +1);
 					ret = "* WARNING " + this.msg + "  "+ str;
				    break;
				default:
					ret = "\nUNKNOWN TRACEITEM TYPE in TraceItem.toString()!!\n";
			}

			// add full exception info, if it's present
			if ((type == TraceItem.ERROR || type == TraceItem.WARNING) && e != null) {
				ret += "\n  An Exception was thrown:\n";
				ret += Trace.makeFullErrorMessage (e, 2);
			}
			// The exception's own stack is shown for every ERROR, but for a WARNING only when the
			// preference allows it.
			if (((type == TraceItem.ERROR) || (type == TraceItem.WARNING && Trace.showWarningExceptionStackTrace ())) && e != null) {
				// We also want the stack trace for the exception, although it may have been rethrown.
				ret += "\n\tThe stack trace of the detected exception follows:\n\t";
				ret += Trace.getStackTrace (e);
			}
			return ret;
		}
	}

	/** Whether to print out debug info (e.g., when JUnit tests are running.)
	 */
	protected static boolean printOutDebug = true;

	public static final String SHOW_WARNING_EXCEPTION_STACK_TRACE_SETTING_NAME = "showWarningExceptionStackTrace";
	private static boolean showWarningExceptionStackTrace () {
		JSettingMap preferences = WITSPreferences.getPreferences ();
		// With no preferences or no such setting, warning stack traces are shown.
		if (preferences == null) return true;
		if (!preferences.containsSetting (SHOW_WARNING_EXCEPTION_STACK_TRACE_SETTING_NAME)) {
			return true;
		}
		return preferences.getBoolean (SHOW_WARNING_EXCEPTION_STACK_TRACE_SETTING_NAME);
	}

  	static Class loadClass (String className) {
  		try {
			// The checked ClassNotFoundException becomes an Error, so this can be used inside
			// expressions, as in tmff.
			return Class.forName (className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError (e.getMessage());
		}
  	}
}
