package wits.core.common.parser;

/**
 * Thrown when an expression or a label can not be read.
 */
public class ParseException extends Exception
{
    private static final String cvsid
	= "$Id: ParseException.java,v 1.1 2004/01/01 00:00:00 Exp $";

    public ParseException(String message) {
	super(message);
    }
}
