/*
 * A small stand-in for JAI's CompositeDestAlpha, written from the project's
 * calls: says whether, and where, the "composite" operation adds an alpha band.
 */
package javax.media.jai.operator;

/**
 * The destination alpha choice of the "composite" operation.
 */
public final class CompositeDestAlpha {
	private static final String cvsid = "$Id: CompositeDestAlpha.java stand-in $";

	CompositeDestAlpha() {
	}
}
