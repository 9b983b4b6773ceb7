/*
 * A small stand-in for JAI's MedianFilterDescriptor, written from the
 * project's calls: the mask shape constant of the "medianfilter" operation.
 */
package javax.media.jai.operator;

/**
 * Constants of the "medianfilter" operation.
 */
public class MedianFilterDescriptor {
	private static final String cvsid = "$Id: MedianFilterDescriptor.java stand-in $";

	/** A square mask, as wide as the size parameter. */
	public static final Object MEDIAN_MASK_SQUARE = "square";
}
