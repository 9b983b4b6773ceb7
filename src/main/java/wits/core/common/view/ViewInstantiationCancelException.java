/*
 * Signals that building a view was cancelled rather than failed. Because it extends
 * ViewInstantiationException, a handler for the parent type also catches it, so code that must
 * tell a cancel from a failure has to catch this type first. Each constructor hands its message
 * and cause straight to the parent.
 */
package wits.core.common.view;

/**
 * This exception is thrown whenever the instantiation of a view
 * is cancelled.
 *
 */
public class ViewInstantiationCancelException extends ViewInstantiationException {

  //////////////////////////////////////////////////////////////////////////////
  // CONSTANTS
  //////////////////////////////////////////////////////////////////////////////
  
  /**
   * CVS Id.
   */
  private final static String cvsid = "$Id: ViewInstantiationCancelException.java,v 1.1 2002/05/13 23:37:49 jdev Exp $";
  
  //////////////////////////////////////////////////////////////////////////////
  // PUBLIC METHODS
  //////////////////////////////////////////////////////////////////////////////
  
  public ViewInstantiationCancelException () {
    super();
  }
  
  public ViewInstantiationCancelException (String message) {
    super(message);
  }
  
  /**
   * Keeping the cause lets a handler reach the exception that triggered the cancel through
   * getCause.
   */
  public ViewInstantiationCancelException (String message, Throwable cause) {
    super(message, cause);
  }
  
  public ViewInstantiationCancelException (Throwable cause) {
    super(cause);
  }
}
