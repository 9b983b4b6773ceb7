/*
 * A small stand-in for JAI's CompositeDescriptor, written from the project's
 * calls: the destination alpha constant of the "composite" operation.
 */
package javax.media.jai.operator;

/**
 * Constants of the "composite" operation.
 */
public class CompositeDescriptor {
	private static final String cvsid = "$Id: CompositeDescriptor.java stand-in $";

	/** The destination gets no alpha band. */
	public static final CompositeDestAlpha NO_DESTINATION_ALPHA = new CompositeDestAlpha();
}
