/*
 * A small stand-in for the MDS framework's Length, written from the
 * project's calls: a distance in a named unit.
 */
package Mds.Fw.Phy.Si;

/**
 * A length, such as 1.5 metres.
 */
public class Length {
	private static final String cvsid = "$Id: Length.java stand-in $";

	public static final String METER = "m";

	private final double value;
	private final String unit;

	public Length(double value, String unit) {
		this.value = value;
		this.unit = unit;
	}

	public String toString() {
		return value + " " + unit;
	}
}
