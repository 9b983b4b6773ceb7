package wits.core.downlink.data.vst;

/**
 * This exception signals a failed conversion.
 *
 */
public class ConversionException extends Exception {

    // CVS ID
    ////////////////////////////////////////////////////////////////////////
    private static final String cvsid =
        "$Id: ConversionException.java,v 1.2 2002/02/22 00:09:09 devuser Exp $";

    /**
     * Constructs a new <code>ConversionException</code> with no
     * detail message.
     */
    public ConversionException() {
        // Both the detail message and the cause stay null.
        super();
    }

    /**
     * Constructs a new <code>ConversionException</code> with the
     * specified detail message.
     *
     * @param message the detail message.
     */
    public ConversionException(String message) {
        // The cause stays null; it can be set once later with initCause.
        super(message);
    }

    /**
     * Constructs a new <code>ConversionException</code> with the
     * specified detail message and cause.
     *
     * @param message the detail message.
     * @param cause the causing <code>Throwable</code>.
     */
    public ConversionException(String message, Throwable cause) {
        // Keeps both values; message is not derived from cause.
        super(message, cause);
    }

    /**
     * Constructs a new <code>ConversionException</code> with the
     * specified cause.
     *
     * @param cause the causing <code>Throwable</code>.
     */
    public ConversionException(Throwable cause) {
        // A non-null cause also sets the message to cause.toString().
        super(cause);
    }
}
