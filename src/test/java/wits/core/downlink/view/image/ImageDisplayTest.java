/*
 * Checks how the image display of the image views paints. Inside a viewport larger than its image,
 * it must fill the viewport, paint the area outside the image light grey, and draw a region
 * rubberband whose bounds follow a mouse press and drag.
 */
package wits.core.downlink.view.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import jpl.mipl.jade.JViewportImage;

import org.junit.Test;

import wits.core.downlink.jai.ImageOp;

/**
 * The image display of the image views shows its image in a viewport, the
 * margin beside it in light grey, and the region rubberband over it.
 */
public class ImageDisplayTest {

	@Test
	public void showsImageMarginAndSelectedRegion() {
		// An 8 by 8 image with every sample at 100.
		ImageDisplay display = new ImageDisplay(null, ImageOp.constantByteImage(8, 8, (byte)100));
		JViewportImage viewport = new JViewportImage();
		viewport.setView(display);
		// A 12 by 12 viewport is 4 pixels wider than the image, so the display must grow to 12 and
		// leave a margin to the right of and below the image.
		viewport.setSize(12, 12);
		viewport.doLayout();
		assertEquals(12, display.getWidth());

		display.setMode(ImageDisplay.REGION_MODE);
		// Press at (1, 1), then drag to (5, 6). In region mode this gives a region 4 wide and 5
		// high starting at (1, 1), as asserted below.
		display.mousePressed(new MouseEvent(display, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false));
		display.mouseDragged(new MouseEvent(display, MouseEvent.MOUSE_DRAGGED, 0, 0, 5, 6, 1, false));
		BufferedImage shot = new BufferedImage(12, 12, BufferedImage.TYPE_INT_RGB);
		display.paint(shot.getGraphics());

		// (10, 10) lies outside the 8 by 8 image, in the margin.
		assertEquals(Color.LIGHT_GRAY.getRGB(), shot.getRGB(10, 10));
		assertNotEquals(Color.BLACK.getRGB(), shot.getRGB(3, 3));
		assertNotEquals(shot.getRGB(10, 10), shot.getRGB(3, 3));
		assertNotEquals(shot.getRGB(3, 3), shot.getRGB(3, 1));
		assertEquals(new Rectangle(1, 1, 4, 5), display.getRegionBounds());
	}
}
