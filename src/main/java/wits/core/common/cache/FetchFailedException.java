/*
 * Checked exception with no extra state; its four constructors pass a message, a cause, both or
 * neither straight to Exception.
 */
package wits.core.common.cache;

public class FetchFailedException extends Exception
{
    private static final String cvsid
	= "$Id: FetchFailedException.java,v 1.1 2002/04/04 20:11:26 developer1 Exp $";

    public FetchFailedException() {
	super();
    }

    public FetchFailedException(String message) {
	super(message);
    }

    public FetchFailedException(String message, Throwable cause) {
	super(message, cause);
    }

    public FetchFailedException(Throwable cause) {
	super(cause);
    }
}
