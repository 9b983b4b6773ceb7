package wits.core.downlink.data.vst;

/**
 * This exception signals conversion parameters that do not match
 * the ones expected.
 *
 */
public class ConversionParameterException extends Exception {

    // CVS ID
    ////////////////////////////////////////////////////////////////////////
    private static final String cvsid =
        "$Id: ConversionParameterException.java,v 1.1 2001/12/06 00:13:03 devuser Exp $";

    /**
     * Constructs a new <code>ConversionParameterException</code> with no
     * detail message.
     */
    public ConversionParameterException() {
        // Both the detail message and the cause stay null.
        super();
    }

    /**
     * Constructs a new <code>ConversionParameterException</code> with the
     * specified detail message.
     *
     * @param message the detail message.
     */
    public ConversionParameterException(String message) {
        // The cause stays null; it can be set once later with initCause.
        super(message);
    }

    /**
     * Constructs a new <code>ConversionParameterException</code> with the
     * specified detail message and cause.
     *
     * @param message the detail message.
     * @param cause the causing <code>Throwable</code>.
     */
    public ConversionParameterException(String message, Throwable cause) {
        // Keeps both values; message is not derived from cause.
        super(message, cause);
    }

    /**
     * Constructs a new <code>ConversionParameterException</code> with the
     * specified cause.
     *
     * @param cause the causing <code>Throwable</code>.
     */
    public ConversionParameterException(Throwable cause) {
        // A non-null cause also sets the message to cause.toString().
        super(cause);
    }
}
