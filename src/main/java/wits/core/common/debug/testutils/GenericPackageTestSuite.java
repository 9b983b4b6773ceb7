/*
 * Builds a JUnit suite from the test classes compiled in one directory and names it after the
 * package that make reports there. The base class does the directory scan. Unlike
 * GenericRecursiveTestSuite, no subdirectories are visited.
 */
package wits.core.common.debug.testutils;

import java.io.File;

import junit.framework.Test;

import wits.core.common.debug.Trace;

public class GenericPackageTestSuite extends GenericTestSuiteBase {
    private static final String cvsid = "$Id: GenericPackageTestSuite.java,v 1.3 2002/02/21 21:12:55 devuser Exp $";
    
    public GenericPackageTestSuite() {
	this(new File(System.getProperty("user.dir")));
    }
    
    public GenericPackageTestSuite(File cwdFile) {
	super(cwdFile);
	setName(packageName);
	Trace.debug("Constructing a GenericPackageTestSuite for package " + packageName + " in directory " + cwdName);
	addPackageTestClasses();
    }
    
    public static Test suite() {
	GenericPackageTestSuite suite = new GenericPackageTestSuite();
	// Names are annotated only after construction, because the counts need every test to be added
	// already.
	GenericPackageTestSuite.recursivelyAnnotateTestSuiteNames(suite);
	return suite;
    }
    
    public static void main(String[] dummy) {
	new GenericPackageTestSuite();
    }
}
