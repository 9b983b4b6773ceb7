package wits.core.downlink.jai;

import java.util.StringTokenizer;

import wits.core.common.parser.ParseException;

/**
 * One <code>KEY = VALUE</code> line of a PDS label.  The value is kept as
 * written, parentheses and quotes included; the typed getters parse it.
 */
public class LabelValuePair {
	private static final String cvsid =
	"$Id$";

	/** The keyword, left of the first '='. */
	protected String label;

	/** The raw value, right of the first '='. */
	protected String value;

	/**
	 * Splits a label line at its first '=' and trims both sides.
	 * A line without '=' gives an empty value.
	 * @param line a line of a PDS label
	 */
	public LabelValuePair(String line) {
		int equals = line.indexOf('=');
		if (equals < 0) {
			label = line.trim();
			value = "";
		}
		else {
			label = line.substring(0, equals).trim();
			value = line.substring(equals + 1).trim();
		}
	}

	public String getLabel() {
		return label;
	}

	/**
	 * Returns the value as written in the label.
	 */
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Returns the value without its enclosing double quotes.
	 */
	public String getStringValue() {
		String s = value.trim();
		if (s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"")) {
			s = s.substring(1, s.length() - 1).trim();
		}
		return s;
	}

	/**
	 * Returns the value as an int.  A trailing unit such as <code>&lt;ms&gt;</code> is ignored.
	 */
	public int getIntValue() throws ParseException {
		try {
			return Integer.parseInt(number(getStringValue()));
		}
		catch (NumberFormatException e) {
			throw new ParseException("Not an integer: " + this);
		}
	}

	/**
	 * Returns the value as a float.  A trailing unit such as <code>&lt;ms&gt;</code> is ignored.
	 */
	public float getFloatValue() throws ParseException {
		try {
			return Float.parseFloat(number(getStringValue()));
		}
		catch (NumberFormatException e) {
			throw new ParseException("Not a number: " + this);
		}
	}

	/**
	 * Returns the elements of a value such as <code>(1.0, 2.5, -3)</code>.
	 */
	public float[] getFloatArrayValue() throws ParseException {
		String s = value.trim();
		if (!s.startsWith("(") || !s.endsWith(")")) {
			throw new ParseException("Not a list: " + this);
		}
		StringTokenizer tokens = new StringTokenizer(s.substring(1, s.length() - 1), ",");
		float[] array = new float[tokens.countTokens()];
		try {
			for (int i = 0; i < array.length; i++) {
				array[i] = Float.parseFloat(number(tokens.nextToken().trim()));
			}
		}
		catch (NumberFormatException e) {
			throw new ParseException("Not a list of numbers: " + this);
		}
		return array;
	}

	/**
	 * Drops a unit in angle brackets from the end of a numeric value.
	 */
	private static String number(String s) {
		int unit = s.indexOf('<');
		return (unit < 0 ? s : s.substring(0, unit)).trim();
	}

	public String toString() {
		return label + " = " + value;
	}
}
