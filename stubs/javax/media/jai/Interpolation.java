/*
 * A small stand-in for JAI's Interpolation, written from the project's
 * calls: names the resampling used by the "scale" and "translate"
 * operations.
 */
package javax.media.jai;

/**
 * Nearest-neighbour, bilinear or bicubic resampling.
 */
public class Interpolation {
	private static final String cvsid = "$Id: Interpolation.java stand-in $";

	public static final int INTERP_NEAREST = 0;
	public static final int INTERP_BILINEAR = 1;
	public static final int INTERP_BICUBIC = 2;

	private static final Interpolation[] instances = {
		new Interpolation(INTERP_NEAREST), new Interpolation(INTERP_BILINEAR),
		new Interpolation(INTERP_BICUBIC)
	};

	/** One of the INTERP_ constants. */
	final int type;

	private Interpolation(int type) {
		this.type = type;
	}

	public static Interpolation getInstance(int type) {
		return instances[type];
	}
}
