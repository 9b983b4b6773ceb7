package wits.core.common.debug.testutils;

import java.io.File;

import junit.framework.TestCase;

/**
 * The generic suites ask make, through the Makefile beside this class, for
 * the package name and load the Test*.class files of the directory: this
 * class among them.
 */
public class TestGenericSuites extends TestCase
{
	public void testSuitesLoadTheTestClassesOfTheirDirectory() throws Exception
	{
		File dir = new File(TestGenericSuites.class.getResource("TestGenericSuites.class").toURI()).getParentFile();
		GenericPackageTestSuite suite = new GenericPackageTestSuite(dir);
		assertEquals("wits.core.common.debug.testutils", suite.getName());
		assertEquals(1, suite.countTestCases());
		assertEquals(1, new GenericRecursiveTestSuite(dir).countTestCases());
	}
}
