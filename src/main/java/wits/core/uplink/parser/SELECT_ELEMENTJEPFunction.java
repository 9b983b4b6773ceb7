package wits.core.uplink.parser;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;
import org.nfunk.jep.function.PostfixMathCommandI;

import wits.core.common.debug.Trace;
import wits.core.common.math.Misc;

/**
 * SELECT_ELEMENTJEPFunction
 *
 * Represents part of the JEP parser:
 * SELECT_ELEMENT(list of strings or numbers -> they all start as strings) ->
 *			Return the n'th element of your selected list
 */

public class SELECT_ELEMENTJEPFunction
	extends PostfixMathCommand
	implements PostfixMathCommandI
{
	
	/* ---------------------------------------------------------------------- */
	
	/** Version control id string */
	private static final String cvsid = 
	"$Id: SELECT_ELEMENTJEPFunction.java,v 1.12 2003/11/05 18:20:43 devuser Exp $";
	
	/**
	 * SELECT_ELEMENT() constructor.
	 */
	public SELECT_ELEMENTJEPFunction(UplinkCachedJEP jep) {
		super();
		this.jep = jep;
		numberOfParameters = 2;
	}
	
	/**
	 * SELECT_ELEMENT function.
	 */
	public static final String NAME = "SELECT_ELEMENT";
	
	/**
	 * run()
	 *
	 * SELECT_ELEMENT picks the element at the given (1-based) index out of a
	 * comma-separated list.
	 *
	 * @param inStack the stack to SELECT_ELEMENT from
	 * @throws ParseException if the parameters are not a String and a Number
	 */
	public void run(Stack inStack) throws ParseException {
		checkStack(inStack);
		Object param1, param2;
		param2 = inStack.pop();
		param1 = inStack.pop();
		if ((param1 instanceof String) && (param2 instanceof Number)) {
			String list = (String) param1;
			double index = ((Number) param2).doubleValue();
			// Truncates toward zero, e.g. an index of 2.7 selects element 2, after a warning.
			int iIndex = (int) index;
			if (!Misc.epsilonEquals(iIndex, index)) {
				Trace.warning("rounding index to " + iIndex + " in SELECT_ELEMENT(" +
							  (String) param1 + ", " + index + ") JEP function");
			}
			
			//Find the commas in the list and take out the appropriate item
			//Assumes the list is one big string of numbers separated by commas
			char[] listChar = list.toCharArray();
			int count = 0;
			int commaLoc1 = 0;
			int commaLoc2 = 0;

			// Element 1 starts at position 0, which is commaLoc1 + 1 when commaLoc1 is -1.
			if (iIndex == 1) {
				// special case of first element
				commaLoc1 = -1;
			} else {
				// find the comma in front of the requested element;
				// stays past the end of the list if there is none
				commaLoc1 = listChar.length;
				// Stops at the (index - 1)th comma, which comes just before the wanted element.
				// E.g. in "10,20,30", index 3 stops at the comma at position 5. An index below 1
				// never matches and gives NaN.
				for (int i = 0; i < listChar.length; i++) {
					if (listChar[i] == ',') {
						count++;
					}
					if (count == iIndex - 1) {
						commaLoc1 = i;
						break;
					}

				} // ends 'for' loop
			}   // ends 'if' loop.

			// start commaLoc2 at commaLoc1 +1
			commaLoc2 = commaLoc1 + 1;

			int hi = listChar.length;
			// Moves commaLoc2 to the next comma or to the end of the list, so the element ends
			// just before it.
			for (int j = commaLoc2; j < hi; j++) {
				if (listChar[j] != ',') {
					commaLoc2++;
				} else {
					break;	// get out of 'for' loop
				}
			}

			// An index past the last element leaves commaLoc1 at the list length and pushes NaN
			// instead of throwing.
			if (commaLoc1 == commaLoc2 || commaLoc1 >= listChar.length) {	// for when function fails
				Double bad = new Double(Double.NaN);
				Trace.warning("invalid index in SELECT_ELEMENT, index=" + iIndex +
							  ", using " + bad);
				inStack.push(bad);
			} else { // otherwise proceed as normal...

				// Find the length of the selected string to get
				int length = commaLoc2 - commaLoc1 - 1;
				char[] strChars = new char[length];

				System.arraycopy(listChar, commaLoc1 + 1, strChars, 0, length);
				String retVal = new String(strChars);

				// now attempt to convert string to a double -- may toss
				// for instance: 38.0 converted to "38.0" MUST be reconverted to a double
				// to function properly. Otherwise it is rejected for not being a double
				try {
					// Numeric text is pushed as a Double. Otherwise a Number constant of that name
					// is pushed, and failing that, the raw text itself.
					Double numericValue = new Double(retVal);
					inStack.push(numericValue);
				} catch (NumberFormatException e) {
					//maybe it is a constant
					Object val = jep.getConstantValue(retVal);
					if (val instanceof Number) {
						inStack.push(val);
					} else {
						// just push retVal on the stack
						inStack.push(retVal);
					}
				}
			}
		} else {
			throw new ParseException("SELECT_ELEMENTJEPFunction: Invalid parameter type - expected (String, Number).");
		}
	}
	
	/* member data ---------------------------------------------------------- */
	
	/**
	 * jep -- this is a reference to the jep used in the context of the
	 * activity duration calculation.  We need this for constant lookup.
	 */
	protected UplinkCachedJEP jep;
}
