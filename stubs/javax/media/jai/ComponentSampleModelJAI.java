/*
 * A small stand-in for JAI's ComponentSampleModelJAI, written from the
 * project's calls: a ComponentSampleModel with one bank for all bands.
 */
package javax.media.jai;

import java.awt.image.ComponentSampleModel;

/**
 * A component sample model, of any data type, that keeps all bands in one bank.
 */
public class ComponentSampleModelJAI extends ComponentSampleModel {
	private static final String cvsid = "$Id: ComponentSampleModelJAI.java stand-in $";

	public ComponentSampleModelJAI(int dataType, int w, int h, int pixelStride,
				       int scanlineStride, int[] bandOffsets) {
		super(dataType, w, h, pixelStride, scanlineStride, bandOffsets);
	}
}
