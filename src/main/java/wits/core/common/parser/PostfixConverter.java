package wits.core.common.parser;

import java.io.IOException;
import java.io.Reader;

/**
 * Converts an infix band arithmetic expression, such as
 * <code>(left[8] - left[1]) * left[9]</code>, to postfix notation:
 * <code>left[8] left[1] - left[9] *</code>.  Operands are numbers and
 * dataset names with an optional <code>[band]</code>; the operators are
 * <code>+ - * /</code> with the usual precedence, left to right, and a
 * unary minus, written <code>~</code> in the postfix.  Tokens of the
 * postfix are separated by single spaces.<P>
 *
 * Usage: <code>ReInit(reader); one_line(); getPostfix()</code>.
 */
public class PostfixConverter
{
    private static final String cvsid
	= "$Id: PostfixConverter.java,v 1.1 2004/01/01 00:00:00 Exp $";

    public PostfixConverter(Reader reader) {
	ReInit(reader);
    }

    /**
     * Starts over on a new input.
     */
    public void ReInit(Reader reader) {
	this.reader = reader;
	input = null;
	position = 0;
	postfix = new StringBuffer();
    }

    /**
     * Reads one expression, up to the end of the input or a ';' or
     * newline, and converts it.
     *
     * @exception ParseException if the input is not a valid expression
     */
    public void one_line() throws ParseException {
	if (input == null) {
	    input = readAll();
	}
	postfix = new StringBuffer();
	sum();
	skipBlanks();
	if (position < input.length()) {
	    char c = input.charAt(position);
	    if (c != ';' && c != '\n' && c != '\r') {
		throw new ParseException("Unexpected \"" + c + "\" at column " + (position + 1) + " of \"" + input + "\"");
	    }
	    position++;
	}
    }

    /**
     * @return the postfix form of the expression read by the last one_line
     */
    public String getPostfix() {
	return postfix.toString().trim();
    }

    // sum := product (('+' | '-') product)*
    private void sum() throws ParseException {
	product();
	for (char c = peek(); c == '+' || c == '-'; c = peek()) {
	    position++;
	    product();
	    emit(String.valueOf(c));
	}
    }

    // product := unary (('*' | '/') unary)*
    private void product() throws ParseException {
	unary();
	for (char c = peek(); c == '*' || c == '/'; c = peek()) {
	    position++;
	    unary();
	    emit(String.valueOf(c));
	}
    }

    // unary := '-' unary | '+' unary | element
    private void unary() throws ParseException {
	char c = peek();
	if (c == '-') {
	    position++;
	    unary();
	    emit("~");
	} else if (c == '+') {
	    position++;
	    unary();
	} else {
	    element();
	}
    }

    // element := number | name ('[' digits ']')? | '(' sum ')'
    private void element() throws ParseException {
	char c = peek();
	int start = position;
	if (c == '(') {
	    position++;
	    sum();
	    expect(')');
	} else if (Character.isDigit(c) || c == '.') {
	    while (position < input.length()
		   && (Character.isDigit(input.charAt(position)) || input.charAt(position) == '.')) {
		position++;
	    }
	    emit(input.substring(start, position));
	} else if (Character.isLetter(c) || c == '_') {
	    while (position < input.length()
		   && (Character.isLetterOrDigit(input.charAt(position)) || input.charAt(position) == '_')) {
		position++;
	    }
	    String name = input.substring(start, position);
	    if (peek() == '[') {
		position++;
		skipBlanks();
		int bandStart = position;
		while (position < input.length() && Character.isDigit(input.charAt(position))) {
		    position++;
		}
		if (position == bandStart) {
		    throw new ParseException("Band number expected at column " + (position + 1) + " of \"" + input + "\"");
		}
		name += "[" + input.substring(bandStart, position) + "]";
		expect(']');
	    }
	    emit(name);
	} else {
	    throw new ParseException((position < input.length() ? "Unexpected \"" + c + "\"" : "Unexpected end")
				     + " at column " + (position + 1) + " of \"" + input + "\"");
	}
    }

    private void expect(char c) throws ParseException {
	if (peek() != c) {
	    throw new ParseException("\"" + c + "\" expected at column " + (position + 1) + " of \"" + input + "\"");
	}
	position++;
    }

    /** Skips blanks and returns the next character, or 0 at the end. */
    private char peek() {
	skipBlanks();
	return (position < input.length()) ? input.charAt(position) : 0;
    }

    private void skipBlanks() {
	while (position < input.length()
	       && (input.charAt(position) == ' ' || input.charAt(position) == '\t')) {
	    position++;
	}
    }

    private void emit(String token) {
	postfix.append(token).append(' ');
    }

    private String readAll() throws ParseException {
	StringBuffer sb = new StringBuffer();
	char[] buf = new char[256];
	try {
	    for (int n = reader.read(buf); n != -1; n = reader.read(buf)) {
		sb.append(buf, 0, n);
	    }
	} catch (IOException e) {
	    throw new ParseException("Could not read the expression: " + e.getMessage());
	}
	return sb.toString();
    }

    private Reader reader;
    private String input;
    private int position;
    private StringBuffer postfix = new StringBuffer();
}
