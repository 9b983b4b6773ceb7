/*
 * Evaluates JInfixExpression text through UplinkCachedJEP, using argument bindings, dictionary
 * constants held in the static UplinkCachedJEP.constantMap, and uplink functions such as CEILING,
 * MAX, SELECT_ELEMENT, rad2Deg and deg2Rad. constantMap is shared by every test in the class. One
 * test replaces it with its own map, and another clears it so that the constants come from a
 * started instance's dictionary.
 */
package wits.core.uplink.parser;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import junit.framework.TestCase;

import wits.core.uplink.adml.ext.JInfixExpression;
import wits.mission.TestInstance;

/**
 * Expressions of an activity dictionary, evaluated the way the interpreted
 * simulators evaluate them: with argument bindings, dictionary constants and
 * the uplink functions.
 */
public class UplinkCachedJEPTest extends TestCase
{
	public void testCeilingWithZeroSignificanceIsZero()
	{
		JInfixExpression expression = new JInfixExpression();
		expression.setContent("CEILING(0, 0)");
		// CEILING with a significance of 0 returns 0 instead of failing.
		assertEquals(0, ((Number) expression.getValue(new HashMap())).doubleValue(), 0);
	}

	public void testExpressionUsesBindingsConstantsAndUplinkFunctions()
	{
		// the test's own dictionary constants, in place of the mission's
		LinkedHashMap constants = new LinkedHashMap();
		constants.put("two", new Double(2));
		UplinkCachedJEP.constantMap = constants;

		JInfixExpression expression = new JInfixExpression();
		expression.setContent("CEILING(MAX(__arg_x, 7.3), 0.5) + SELECT_ELEMENT(\"1,4,9\", two)"
			+ " + rad2Deg(deg2Rad(90))");
		// "two" is a known constant, so only __arg_x counts as non-constant.
		assertEquals("[__arg_x]", expression.getNonConstantVariableNames().toString());
		Map bindings = new HashMap();
		bindings.put("__arg_x", new Double(2));
		// Worked through: MAX(2, 7.3) is 7.3, rounded up to a multiple of 0.5 gives 7.5.
		// SELECT_ELEMENT picks item two of "1,4,9", which is 4, so positions count from 1.
		// rad2Deg(deg2Rad(90)) returns 90.
		assertEquals(7.5 + 4 + 90, ((Number) expression.getValue(bindings)).doubleValue(), 1e-9);
		// the binding is dropped again, the constant stays
		assertFalse(expression.getJEP().getBindings().containsKey("__arg_x"));

		// With "10 * two" in place of __arg_x, MAX gives 20, which is already a multiple of 0.5,
		// so the sum is 20 + 4 + 90.
		expression.substituteForVariable("__arg_x", "10 * two");
		assertEquals(20 + 4 + 90, ((Number) expression.getValue(new HashMap())).doubleValue(), 1e-9);
	}

	public void testDictionaryConstantRefersToAnEarlierOne() throws Exception
	{
		File root = TestInstance.start("mer", "constants", "");
		TestInstance.write(new File(root, "activities.adml"), "<ADML><Constants>"
			+ "<Constant Name=\"two\" Units=\"none\"><Value>2</Value></Constant>"
			+ "<Constant Name=\"four\" Units=\"none\"><Value>2 * two</Value></Constant>"
			+ "</Constants><ActivityDefs/></ADML>");
		// With the map cleared, "four" resolves to 2 * two from the file written above, so "four +
		// 1" gives 5.
		UplinkCachedJEP.constantMap = null;

		JInfixExpression expression = new JInfixExpression();
		expression.setContent("four + 1");
		assertEquals(5, ((Number) expression.getValue(new HashMap())).doubleValue(), 1e-9);
	}
}
