package wits.core.uplink.parser;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;
import org.nfunk.jep.function.PostfixMathCommandI;

/**
 * MAXJEPFunction
 *
 * This function implements the maximum agruments function for jep. 
 * Used to determine which argument is largest.
 */

public class MAXJEPFunction extends PostfixMathCommand
	implements PostfixMathCommandI
{
	
	/* ---------------------------------------------------------------------- */
	
	/** Version control id string */
	private static final String cvsid = 
	"$Id: MAXJEPFunction.java,v 1.3 2003/05/16 20:00:02 devuser Exp $";
	
	/**
	 * constructor
	 */
	public MAXJEPFunction() {
		super();
		// Takes exactly two arguments.
		numberOfParameters = 2;
	}
	
	/**
	 * MAX function.
	 */
	public static final String NAME = "MAX";
	
	/**
	 * run()
	 *
	 * @param inStack the arguments for MAX to pick from
	 * @throws ParseException if the arguments are not both numbers
	 */
	public void run(Stack inStack) throws ParseException {
		checkStack(inStack);
		Object param1, param2;
		// The second argument is on top of the stack, so it is popped first.
		param2 = inStack.pop();
		param1 = inStack.pop();
		if ((param1 instanceof Number) && (param2 instanceof Number)) {
			double op1 = ((Number) param1).doubleValue();
			double op2 = ((Number) param2).doubleValue();
			// Any Number type is accepted and the result is always a Double, e.g. MAX(3, 7.5)
			// gives 7.5. A NaN argument makes the result NaN.
			inStack.push(new Double(Math.max(op1, op2)));
		} else {
			throw new ParseException("Invalid parameter type - expected (Number, Number).");
		}
	}
}
