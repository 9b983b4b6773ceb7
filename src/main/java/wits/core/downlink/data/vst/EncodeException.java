package wits.core.downlink.data.vst;

/**
 * This exception is thrown when encoding encounters an
 * unrecognized or unhandlable entity.
 *
 */
public class EncodeException extends Exception {

    // CVS ID
    ////////////////////////////////////////////////////////////////////////
    private static final String cvsid =
        "$Id: EncodeException.java,v 1.1 2001/12/06 00:13:04 devuser Exp $";

    /**
     * Constructs a new <code>EncodeException</code> with no
     * detail message.
     */
    public EncodeException() {
        // Checked exception: both the detail message and the cause stay null.
        super();
    }

    /**
     * Constructs a new <code>EncodeException</code> with the
     * specified detail message.
     *
     * @param message the detail message.
     */
    public EncodeException(String message) {
        // The cause stays null; it can be set once later with initCause.
        super(message);
    }

    /**
     * Constructs a new <code>EncodeException</code> with the
     * specified detail message and cause.
     *
     * @param message the detail message.
     * @param cause the causing <code>Throwable</code>.
     */
    public EncodeException(String message, Throwable cause) {
        // Keeps both values; message is not derived from cause.
        super(message, cause);
    }

    /**
     * Constructs a new <code>EncodeException</code> with the
     * specified cause.
     *
     * @param cause the causing <code>Throwable</code>.
     */
    public EncodeException(Throwable cause) {
        // A non-null cause also sets the message to cause.toString().
        super(cause);
    }
}
