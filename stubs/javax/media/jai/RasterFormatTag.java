/*
 * A small stand-in for JAI's RasterFormatTag, written from the project's
 * calls: the data type in which a RasterAccessor presents an image's samples.
 */
package javax.media.jai;

/**
 * Tells a RasterAccessor the data type its arrays are to have.
 */
public final class RasterFormatTag {
	private static final String cvsid = "$Id: RasterFormatTag.java stand-in $";

	/** The DataBuffer type of the accessor's arrays. */
	final int dataType;

	RasterFormatTag(int dataType) {
		this.dataType = dataType;
	}
}
