/*
 * Signals a file locking failure as an IOException and keeps the underlying exception as its cause
 * through initCause.
 */
package wits.core.common.xmlutil;

import java.io.IOException;

public class FileLockException extends IOException {

    private static final String cvsid =
        "$Id: FileLockException.java,v 1.1 2002/11/04 18:29:14 devuser Exp $";

    public FileLockException(String message, Throwable cause) {
        super(message);
        initCause(cause);
    }
}
