package wits.core.uplink.parser;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;
import org.nfunk.jep.function.PostfixMathCommandI;

/**
 * RadiansToDegrees
 *
 * Add a function to the jep for Radians to Degrees conversion 
 * Conversion A -> B: Example: Radians of Longitude to Degrees
 */

public class RadiansToDegreesJEPFunction
	extends PostfixMathCommand
	implements PostfixMathCommandI {
		
		/* ---------------------------------------------------------------------- */
		
		/** Version control id string */
		private static final String cvsid = 
		"$Id: RadiansToDegreesJEPFunction.java,v 1.3 2003/05/16 20:00:03 devuser Exp $";
	
	/**
	 * constructor
	 */
	public RadiansToDegreesJEPFunction() {
		super();
		// Takes exactly one argument, in radians.
		numberOfParameters = 1;
	}
	
	/**
	 * rad2Deg function.
	 */
	public static final String NAME = "rad2Deg";
	
	/**
	 * run()
	 *
	 * @param inStack the radians to convert
	 * @throws ParseException if the parameter is not a Double
	 */
	public void run(Stack inStack) throws ParseException {
		checkStack(inStack);
		Object param1;
		param1 = inStack.pop();
		// Only a Double is accepted, unlike MAX and CEILING. E.g. rad2Deg(3.14159) gives about
		// 180.
		if (param1 instanceof Double) {
			Double rad = (Double) param1;
			inStack.push(new Double(Math.toDegrees(rad.doubleValue())));
		} else {
			throw new ParseException("Invalid parameter type - expected Double.");
		}
	}
}
