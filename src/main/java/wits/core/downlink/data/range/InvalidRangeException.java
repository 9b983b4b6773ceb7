package wits.core.downlink.data.range;

/**
 * Exception thrown when the underlying range data for a point cannot be used
 * for distance calculations.  This exception will be thrown in several cases:
 * i.e. invalid floating point values or sentinel values.
 */
public class InvalidRangeException extends Exception {
  /** CVS revision identifier of this source file. */
  private static final String cvsid = "$Id: InvalidRangeException.java,v 1.5 2003/07/31 21:42:15 devtwo Exp $";  
    
  // Description of what each error means
  /** Value signifying that a point is valid & this is not an exception */
  public static final int VALID = -1; 
  /** Indicates an unspecified reason */
  public static final int UNSPECIFIED = 0; 
  /** Indicates that the point is a sentinel value */
  public static final int SENTINEL = 1; 
  /** Indicates that the point could not be parsed (i.e. in NaN) */
  public static final int FP_INVALID = 2;
  
  /**
   * Creates a new InvalidRangeException, with a description.
   * 
   * @param reason One of the enumerated conditions (above) signifying
   *  the condition that caused this exception to occur
   * @param s A textual description of what caused the exception
   */
  public InvalidRangeException (int reason, String s) {
    super(s);
    // The code is not checked. Unknown values are handled by getReasonName.
    this.reason = reason;
  }

  /**
   * Creates a new InvalidRangeException
   * 
   * @param reason One of the enumerated conditions (above) signifying
   *  the condition that caused this exception to occur
   */
  public InvalidRangeException (int reason) {
    super();
    this.reason = reason;
  }

  /**
   * Creates a new InvalidRangeException with a cause.
   * 
   * @param reason One of the enumerated conditions (above) signifying
   *  the condition that caused this exception to occur
   * @param s A textual description of what caused the exception
   * @param t The throwable that caused the exception
   */
  public InvalidRangeException (int reason, String s, Throwable t) {
    super(s, t);
    this.reason = reason;
  }

  /**
   * Creates a new InvalidRangeException with a root cause.
   * 
   * @param reason One of the enumerated conditions (above) signifying
   *  the condition that caused this exception to occur
   * @param t The throwable that caused the exception
   */
  public InvalidRangeException (int reason, Throwable t)  {
    super(t);
    this.reason = reason;
  }

  /**
   * Returns the reason for this exception from the possibilities listed
   * as enummerated above.
   * 
   * @return The reason for this exception, listed in the enumeration as above
   */
  public int getReason () {
    return reason;
  }
  
  /**
   * Get the user-readable string for the given reason.
   * 
   * @param i The reason enumerated above
   * @return The String describing the given reason
   */
  public static String getReasonName (int i) {
    // VALID (-1) is not an error code and yields "Unrecognized reason."
    if (i < 0 || i >= REASON_NAME.length) {
      return "Unrecognized reason.";
    }
    
    // Codes index REASON_NAME directly, so its order must match UNSPECIFIED, SENTINEL and
    // FP_INVALID.
    return REASON_NAME[i];
  }
  
  /**
   * Returns the number of possible reasons for this exception.
   * 
   * @return The number of possible reasons - this is the range of acceptable
   *  values for the exception code.
   */
  public static int getNumPossibleReasons () {
    // Excludes VALID. A new code needs its name at the matching index.
    return REASON_NAME.length;
  }
  
  /** Strings describing this exceptions' possible reason codes. */
  public static final String [] REASON_NAME = new String [] {
    "Unspecified",            //  0
    "Sentinel",               //  1
    "Invalid floating point"  //  2 
  };
  
  /** The reason for this exception, listed in the enumeration as above */
  protected int reason;
}
