/*
 * A small stand-in for JAI's KernelJAI, written from the project's calls:
 * a convolution kernel with its origin at the centre.
 */
package javax.media.jai;

/**
 * A width by height array of weights, by rows, centred on the key element.
 */
public class KernelJAI {
	private static final String cvsid = "$Id: KernelJAI.java stand-in $";

	public static final KernelJAI GRADIENT_MASK_SOBEL_VERTICAL = new KernelJAI(3, 3, new float[] {
		-1, -2, -1,
		 0,  0,  0,
		 1,  2,  1 });

	public static final KernelJAI GRADIENT_MASK_SOBEL_HORIZONTAL = new KernelJAI(3, 3, new float[] {
		-1, 0, 1,
		-2, 0, 2,
		-1, 0, 1 });

	final int width;
	final int height;
	final float[] data;

	public KernelJAI(int width, int height, float[] data) {
		this.width = width;
		this.height = height;
		this.data = data.clone();
	}
}
