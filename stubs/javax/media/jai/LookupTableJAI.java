/*
 * A small stand-in for JAI's LookupTableJAI, written from the project's
 * calls: a table of short values for one band or for each band.
 */
package javax.media.jai;

/**
 * Short lookup tables indexed from 0, one for all bands or one a band.
 */
public class LookupTableJAI {
	private static final String cvsid = "$Id: LookupTableJAI.java stand-in $";

	/** The tables, one a band. */
	final short[][] data;

	/** Whether the table values are unsigned (ushort) rather than signed. */
	final boolean isUShort;

	public LookupTableJAI(short[] data, boolean isUShort) {
		this(new short[][] {data}, isUShort);
	}

	public LookupTableJAI(short[][] data, boolean isUShort) {
		this.data = data;
		this.isUShort = isUShort;
	}
}
