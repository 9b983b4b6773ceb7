/*
 * A checked exception for a view that could not be built. Since it extends Exception, callers must
 * catch or declare it. Its four constructors mirror those of Exception and pass the message and
 * cause on unchanged.
 */
package wits.core.common.view;

/**
 * This exception is thrown whenever a view could not be instantiated.
 *
 */
public class ViewInstantiationException extends Exception {

  //////////////////////////////////////////////////////////////////////////////
  // CONSTANTS
  //////////////////////////////////////////////////////////////////////////////
  
  /**
   * CVS Id.
   */
  private final static String cvsid = "$Id: ViewInstantiationException.java,v 1.1 2002/03/06 22:43:44 jdev Exp $";
  
  //////////////////////////////////////////////////////////////////////////////
  // PUBLIC METHODS
  //////////////////////////////////////////////////////////////////////////////
  
  public ViewInstantiationException () {
    super();
  }
  
  public ViewInstantiationException (String message) {
    super(message);
  }
  
  /**
   * The wrapped cause keeps the original failure and its stack trace reachable through getCause.
   */
  public ViewInstantiationException (String message, Throwable cause) {
    super(message, cause);
  }
  
  public ViewInstantiationException (Throwable cause) {
    super(cause);
  }
}
