package wits.core.downlink.view.image;

import java.awt.image.RenderedImage;

import jpl.mipl.jade.JadeDisplay;

/**
 * Shows a RenderedImage at full size, for the view of a JScrollPane, as the
 * test programs of the image formats (PDSImage, PICImage) use it.
 */
public class DisplayJAI extends JadeDisplay {
	private static final String cvsid = "$Id$";

	/**
	 * Creates a display whose preferred size is the image's size.
	 * @param image the image to show
	 */
	public DisplayJAI(RenderedImage image) {
		super(image);
		setPreferredSize(getImageSize());
	}
}
