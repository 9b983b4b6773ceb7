package wits.core.uplink.parser;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;
import org.nfunk.jep.function.PostfixMathCommandI;

import wits.core.common.debug.Trace;
import wits.core.common.math.Misc;

/**
 * CEILINGJEPFunction
 */

public class CEILINGJEPFunction
	extends PostfixMathCommand
	implements PostfixMathCommandI {
		
		/* ---------------------------------------------------------------------- */
		
		/** Version control id string */
		private static final String cvsid = 
		"$Id: CEILINGJEPFunction.java,v 1.3 2003/05/16 20:00:02 devuser Exp $";
	
	/**
	 * constructor
	 */
	public CEILINGJEPFunction() {
		super();
		// Takes two arguments: the number and the significance.
		numberOfParameters = 2;
	}
	
	/**
	 * CEILING function.
	 */
	public static final String NAME = "CEILING";
	
	/**
	 * run()
	 *
	 * Rounds the number up to the nearest multiple of the significance.
	 *
	 * @param inStack the parameters to be CEILING'ed
	 * @throws ParseException if the parameters are not both numbers
	 */
	public void run(Stack inStack) throws ParseException {
		checkStack(inStack);
		Object param1, param2;
		// Arguments are on the stack in call order, so the significance is on top and is popped
		// first.
		param2 = inStack.pop();
		param1 = inStack.pop();
		if ((param1 instanceof Number) && (param2 instanceof Number)) {
			double num = ((Number) param1).doubleValue();
			double sig = ((Number) param2).doubleValue();
			//give the significance the sign of the number
			if (Misc.sign(num) != Misc.sign(sig)) {
				Trace.warning("sign of number differs from sign of significance " +
							  "in CEILING(" + num + ", " + sig + ") JEP function, " +
							  "using number's sign");
				// E.g. CEILING(-7.5, 2) uses a significance of -2: ceil(3.75) * -2 = -8, so
				// negative numbers round away from zero.
				sig = Math.abs(sig) * Misc.sign(num);
			}
			// E.g. CEILING(7.3, 0.5) = ceil(14.6) * 0.5 = 7.5. The result is always a Double.
			inStack.push(new Double(sig == 0 ? 0.0 : Math.ceil(num / sig) * sig));
		} else {
			throw new ParseException("Invalid parameter type - expected (Number, Number).");
		}
	}
}
