/*
 * Supplies shared machinery for the generic suites: each instance is bound to one directory and
 * asks make there for its package name and exclusion lists. It then turns the Test*.class files
 * found in that directory into JUnit tests. The constructor must run first, because it sets cwd
 * and packageName, which addPackageTestClasses combines with file names to form qualified class
 * names. Every make query goes through askMake, whose output lines linesToTokenList splits into
 * whitespace-separated tokens.
 */
package wits.core.common.debug.testutils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FilenameFilter;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

import junit.framework.Test;
import junit.framework.TestSuite;

import wits.core.common.debug.Trace;

/**
 * This base class provides useful infrastructure to generic test
 * suite classes
 *
 */
abstract public class GenericTestSuiteBase extends TestSuite {    
    private static final String cvsid = "$Id: GenericTestSuiteBase.java,v 1.3 2002/02/21 21:12:45 devuser Exp $";

    public static final String MAKE_CMD = "make";
    public static final String MAKE_OPTS = "--silent --no-print-directory";

    /**
     * Last path element of cwd, used in the subclasses' trace messages.
     */
    protected String cwdName;
    protected File cwd;
    /**
     * Package reported by make; it prefixes every class name loaded from cwd, so it must match how
     * those classes are packaged on the classpath.
     */
    protected String packageName;
	
    public GenericTestSuiteBase() {
	this(new File(System.getProperty("user.dir")));
    }
    
    public GenericTestSuiteBase(File cwdFile) {
	super();
	cwd = cwdFile;
	cwdName = cwdFile.getName();
	packageName = askMakePackageName();
    }

    protected static void recursivelyAnnotateTestSuiteNames(TestSuite suite) {
	int nt = suite.countTestCases();
	// For example, a suite named p holding three test cases becomes "p: 3 test cases", and one
	// holding a single case becomes "p: 1 test case"; countTestCases counts leaves through all
	// nested suites.
	suite.setName(suite.getName() + ": " + nt + " test case" + (nt==1?"":"s"));
	for (Enumeration e = suite.tests(); e.hasMoreElements(); ) {
	    Test t = (Test)e.nextElement();
	    if (t instanceof TestSuite)
		recursivelyAnnotateTestSuiteNames((TestSuite)t);
	}
    }
    
    // run "make cmd" in cwd and return its output lines
    protected String[] askMake(String cmd) {
	List lines = new LinkedList();
	Process proc = null;
	try {
	    // Running the command with cwd as the working directory makes make read that directory's
	    // makefile.
	    proc = Runtime.getRuntime().exec(MAKE_CMD + " " + MAKE_OPTS + " " + cmd, null, cwd);
	    BufferedReader bufrdr = new BufferedReader(new InputStreamReader(proc.getInputStream()));
	    proc.waitFor();
	    // read until end of stream
	    String s = bufrdr.readLine();
	    while (s != null) {
		lines.add(s);
		s = bufrdr.readLine();
	    }
	    bufrdr.close();
	} catch (Exception e) {
	    // Any failure, including make not being found, is only traced, and whatever lines were
	    // read by then (possibly none) are returned.
	    Trace.debug("Error running make: " + e.getMessage());
	} finally {
	    // Closing all three streams in finally releases the process pipes even when reading
	    // failed.
	    if (proc != null) {
		try { proc.getInputStream().close(); } catch (Exception e) { }
		try { proc.getErrorStream().close(); } catch (Exception e) { }
		try { proc.getOutputStream().close(); } catch (Exception e) { }
	    }
	}
	// toArray(T[]) allocates a new array of the right type when the
	// one passed in is too small; an empty String[] is passed for that purpose
	return (String[])lines.toArray(new String[0]);
    }
    
    protected String[] linesToTokenList(String[] lines) {
	StringBuffer sb = new StringBuffer();
	for (int i = 0; i < lines.length; i++) {	    
	    if (i > 0)
		sb.append("\n");
	    sb.append(lines[i]);
	}
	// The split is on single space, tab or newline characters, so runs of whitespace leave empty
	// strings; for example, "a  b" gives "a", "", "b", and the loop below drops the empty one.
	String[] tokens = sb.toString().split("[ \t\n]");
	
	// Drop empty tokens
	List tokenList = new LinkedList();
	for (int i = 0; i < tokens.length; i++)
	    if (tokens[i] != null && tokens[i].length() > 0)
		tokenList.add(tokens[i]);
	return (String[])tokenList.toArray(new String[0]);
    }

    protected String[] askMakeExcludeSource() {
	return linesToTokenList(askMake("show-exclude-source"));
    }
    
    protected String askMakePackageName() {
	// Requires make to print at least one token; on empty output, indexing [0] throws and the
	// constructor fails.
	return linesToTokenList(askMake("show-package"))[0];
    }

    protected void addPackageTestClasses() {
	final String[] excludeSourceName = askMakeExcludeSource();

	FilenameFilter testCaseFilter = new FilenameFilter() {
	    public boolean accept(File dir, String name) {
		// Accepts only names such as TestFoo.class.
		if (!Pattern.matches("Test.*\\.class", name))
		    return false;
		// Skip inner classes
		if (Pattern.matches(".*\\$.*", name))
		    return false;
		// Strips the six characters of ".class", so TestFoo.class gives TestFoo. That class is
		// excluded if the list names TestFoo.java or TestTestFoo.java.
		String basename = name.substring(0,name.length()-6);
		String javaname = basename + ".java";
		for (int i = 0; i < excludeSourceName.length; i++)
		    if (excludeSourceName[i].equals(javaname) ||
			excludeSourceName[i].equals("Test" + javaname))
			return false;
		return true;
	    }
	};

	String[] classnames = cwd.list(testCaseFilter);
	
	for (int jj = 0; jj < classnames.length; jj++) {
	    // For TestFoo.class in package a.b, this yields a.b.TestFoo, which Class.forName resolves
	    // through the classpath rather than from cwd.
	    String classname = packageName + "." + classnames[jj].substring(0, classnames[jj].length()-6);

	    Class tc = null;
	    try {
		tc = Class.forName(classname);
		// ensure that the Class is, in fact, a Test
		if (!(testClass== null? testClass=classOrThrow("junit.framework.Test") :
		      testClass).isAssignableFrom(tc)) {
		    Trace.debug("Sub-suite " + classname + " is not appropriate: does not not implement junit.framework.Test");
		    tc = null;
		}
		if (tc != null) {
		    // Interfaces, abstract classes and non-public classes are skipped before any suite()
		    // lookup or addTestSuite call.
		    int mods = tc.getModifiers();
		    if (Modifier.isInterface(mods) ||
			Modifier.isAbstract(mods) ||
			!Modifier.isPublic(mods)) {
			Trace.debug("Sub-suite " + classname + " is not appropriate: interface/abstract/not public");
			tc = null;
		    }
		}
	    } catch (Exception e) {
		Trace.debug("Error loading sub-suite class: " + classname + ": " + e.getMessage());
		tc = null;
	    }
	    if (tc != null) {
		try {
		    // first check to see if there is a suite() method
		    Method gsm = tc.getMethod("suite");
		    // check for visibility
		    int mods = gsm.getModifiers();
		    if (!Modifier.isPublic(mods) || !Modifier.isStatic(mods))
			throw new NoSuchMethodException("Either not public or not static");
		    try {
			// If suite() throws or returns a non-Test, the class is traced and dropped entirely;
			// it is not added through addTestSuite.
			Test stc = (Test)gsm.invoke(null, new Class[] {});
			Trace.debug("Adding Test returned by suite() in " + classname);
			addTest(stc);
		    } catch (Exception e) {
			Trace.debug("Error invoking suite() method in " + classname + ": " + e.getMessage());
		    }
		} catch (Exception e) {
		    // suite() not found
		    Trace.debug(classname + " does not seem to define a suitable suite() method.  Automatically adding tests from " + classname + " as a sub-suite");
		    // Reached when suite() is missing, not public or not static; addTestSuite then builds
		    // a suite from the class's test methods instead.
		    addTestSuite(tc);
		}
	    }
	}
    }
    
    /**
     * Class object for junit.framework.Test, loaded on first use in addPackageTestClasses and then
     * shared by all instances.
     */
    static Class testClass;
    
    /**
     * A missing class becomes NoClassDefFoundError, an Error, so the catch (Exception) around the
     * type check in addPackageTestClasses does not swallow it.
     */
    static Class classOrThrow(String name) {
	try {
	    return Class.forName(name);
	} catch(ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }
}
