/*
 * A small stand-in for the MDS framework's Duration, written from the
 * project's calls: a length of time in a named unit.
 */
package Mds.Fw.Phy.Si;

/**
 * A duration, such as 125 seconds.
 */
public class Duration {
	private static final String cvsid = "$Id: Duration.java stand-in $";

	public static final String SECOND = "s";

	private final double value;
	private final String unit;

	public Duration(double value, String unit) {
		this.value = value;
		this.unit = unit;
	}

	public String toString() {
		return value + " " + unit;
	}
}
