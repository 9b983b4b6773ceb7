package wits.core.uplink.parser;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;
import org.nfunk.jep.function.PostfixMathCommandI;

/**
 * DegreesToRadiansJEPFunction
 *
 * Add a function to the jep for Degrees to Radians conversion 
 * Conversion A -> B: Example: Degrees of Longitude to Radians
 */

public class DegreesToRadiansJEPFunction
	extends PostfixMathCommand
	implements PostfixMathCommandI
{
	
	/* ---------------------------------------------------------------------- */
	
	/** Version control id string */
	private static final String cvsid = 
	"$Id: DegreesToRadiansJEPFunction.java,v 1.3 2003/05/16 20:00:02 devuser Exp $";
	
	/**
	 * constructor
	 */
	public DegreesToRadiansJEPFunction() {
		super();
		// Takes exactly one argument, in degrees.
		numberOfParameters = 1;
	}
	
	/**
	 * deg2Rad function.
	 */
	public static final String NAME = "deg2Rad";
	
	/**
	 * run()
	 *
	 * @param inStack the stack to convert
	 * @throws ParseException if the parameter is not a Double
	 */
	public void run(Stack inStack) throws ParseException {
		checkStack(inStack);
		Object param1;
		param1 = inStack.pop();
		// Only a Double is accepted; an Integer or other Number throws, unlike MAX and CEILING.
		// E.g. deg2Rad(180) gives about 3.14159.
		if (param1 instanceof Double) {
			Double deg = (Double) param1;
			inStack.push(new Double(Math.toRadians(deg.doubleValue())));
		} else {
			throw new ParseException("Invalid parameter type - expected Double.");
		}
	}
}
