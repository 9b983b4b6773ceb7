package wits.core.downlink.data.range;

/**
 * Exception thrown when the underlying range data for a point cannot be converted into a normal 
 * suitable for three-dimensional viewing purposes.
 */
public class InvalidNormalException extends Exception {
  /** CVS revision identifier of this source file. */
  private static final String cvsid = "$Id: InvalidNormalException.java,v 1.1 2003/06/30 21:01:47 devone Exp $";    
}
