/*
 * Checks the expression tools. PostfixConverter turns one infix line into space-separated postfix
 * and rejects unbalanced input. CachedJEP collects variable names, takes values from a binding map
 * and from getConstantValue, and evaluates.
 */
package wits.core.common.parser;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import junit.framework.TestCase;

public class ParserTest extends TestCase
{
	public void testPostfixKeepsPrecedenceAndOrder() throws ParseException
	{
		PostfixConverter converter = new PostfixConverter(new StringReader("(left[8] - l[1]) * left[9]"));
		converter.one_line();
		assertEquals("left[8] l[1] - left[9] *", converter.getPostfix());
		converter.ReInit(new StringReader("-a + 2.5 / b - c"));
		converter.one_line();
		// Unary minus is written as "~" after its operand. Division binds tighter than +, and +
		// then − keep their left-to-right order.
		assertEquals("a ~ 2.5 b / + c -", converter.getPostfix());
		converter.ReInit(new StringReader("(a + b"));
		try {
			converter.one_line();
			fail();
		} catch (ParseException e) {
		}
	}

	public void testCachedJEPEvaluatesWithBindings()
	{
		// sin(0) is 0, so with a = 4 bound and b = 10 supplied as a constant, the value is 0 + 10
		// − 4 = 6.
		CachedJEP jep = new CachedJEP("a * sin(0) + b - a") {
			public Object getConstantValue(String name) {
				return name.equals("b") ? new Double(10) : null;
			}
		};
		// a occurs twice but is listed once.
		assertEquals("[a, b]", jep.getVariableNames().toString());
		Map bindings = new HashMap();
		bindings.put("a", new Double(4));
		jep.updateBindings(bindings);
		jep.checkUnbound();
		assertEquals(new Double(6), jep.getValueAsObject());
		jep.unbindVariable("a");
		assertFalse(jep.getBindings().containsKey("a"));
		assertEquals(new Double(10), jep.getBindings().get("b"));
	}
}
