package wits.core.downlink.data.range;

/**
 * Thrown when range map data cannot be correctly interpreted.
 */
public class InvalidRangeMapFormatException extends Exception {
  /** CVS revision identifier of this source file. */
  private static final String cvsid = "$Id: InvalidRangeMapFormatException.java,v 1.2 2002/02/21 23:41:51 devthree Exp $";
    
  /**
   * Creates a new InvalidRangeMapFormatException without a
   * description or cause.
   */
  public InvalidRangeMapFormatException() {
    super();
  }

  /**
   * Creates a new InvalidRangeMapFormatException with a description.
   */
  public InvalidRangeMapFormatException(String s) {
    super(s);
  }

  /**
   * Creates a new InvalidRangeMapFormatException with a description and a cause.
   */
  public InvalidRangeMapFormatException(String s, Throwable t) {
    // The cause is kept, so its stack trace is reported with this exception.
    super(s, t);
  }

  /**
   * Creates a new InvalidRangeMapFormatException with a cause.
   */
  public InvalidRangeMapFormatException(Throwable t)  {
    super(t);
  }
}
