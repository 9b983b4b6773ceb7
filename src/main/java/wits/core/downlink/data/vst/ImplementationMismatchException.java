package wits.core.downlink.data.vst;

/**
 * This exception is thrown when data is specific to a different
 * implementation than the one handling it.
 *
 */
public class ImplementationMismatchException extends Exception {

    // CVS ID
    ////////////////////////////////////////////////////////////////////////
    private static final String cvsid =
        "$Id: ImplementationMismatchException.java,v 1.1 2001/12/12 20:33:28 devuser Exp $";

    /**
     * Constructs a new <code>ImplementationMismatchException</code> with no
     * detail message.
     */
    public ImplementationMismatchException() {
        super();
    }

    /**
     * Constructs a new <code>ImplementationMismatchException</code> with the
     * specified detail message.
     *
     * @param message the detail message.
     */
    public ImplementationMismatchException(String message) {
        super(message);
    }

    /**
     * Constructs a new <code>ImplementationMismatchException</code> with the
     * specified detail message and cause.
     *
     * @param message the detail message.
     * @param cause the causing <code>Throwable</code>.
     */
    public ImplementationMismatchException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Constructs a new <code>ImplementationMismatchException</code> with the
     * specified cause.
     *
     * @param cause the causing <code>Throwable</code>.
     */
    public ImplementationMismatchException(Throwable cause) {
        super(cause);
    }
}
