/*
 * Builds a JUnit suite for a directory tree, so the suite tree mirrors the directory tree. Each
 * directory first contributes its own test classes, then one nested suite per subdirectory that
 * make does not list as excluded. Every level runs make in its own directory, both for its package
 * name and for its exclusion lists.
 */
package wits.core.common.debug.testutils;

import java.io.File;
import java.io.FileFilter;

import junit.framework.Test;

import wits.core.common.debug.Trace;

public class GenericRecursiveTestSuite extends GenericTestSuiteBase {
    private static final String cvsid = "$Id: GenericRecursiveTestSuite.java,v 1.3 2002/02/21 21:12:51 devuser Exp $";
    
    public GenericRecursiveTestSuite() {
	this(new File(System.getProperty("user.dir")));
    }
    
    public GenericRecursiveTestSuite(File cwdFile) {
	super(cwdFile);
	setName(packageName);
	Trace.debug("Constructing a GenericRecursiveTestSuite for package " + packageName + " in directory " + cwdName);
	addPackageTestClasses();
	// Subdirectory suites are added after this directory's own tests, so they run after them.
	addRecursiveTestSuites();
    }

    public static Test suite() {
	GenericRecursiveTestSuite suite = new GenericRecursiveTestSuite();
	GenericRecursiveTestSuite.recursivelyAnnotateTestSuiteNames(suite);
	return suite;
    }
    
    public static void main(String[] dummy) {
	new GenericRecursiveTestSuite();
    }
    
    private String[] askMakeExcludeSubdirs() {
	return linesToTokenList(askMake("show-exclude-subdirs"));
    }
    
    private void addRecursiveTestSuites() {
	final String[] excludeSubdirName = askMakeExcludeSubdirs();

	FileFilter excludeFilter = new FileFilter() {
	    public boolean accept(File pathname) {
		if (!pathname.isDirectory())
		    return false;
		// Matching is by bare directory name, not path, and each level uses the exclusion list its
		// own make prints.
		for (int i = 0; i < excludeSubdirName.length; i++)
		    if (excludeSubdirName[i].equals(pathname.getName()))
			return false;
		return true;
	    }
	};

	File[] dirs = cwd.listFiles(excludeFilter);
	
	for (int i = 0; i < dirs.length; i++) {
	    Trace.debug("Adding subtest in directory " + dirs[i].getName());
	    addTest(new GenericRecursiveTestSuite(dirs[i]));
	}
    }

}
