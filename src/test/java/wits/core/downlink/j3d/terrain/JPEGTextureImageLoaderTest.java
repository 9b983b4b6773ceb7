/*
 * Saves a solid red 16 by 8 image as a JPEG, loads it scaled to 4 by 4 as a texture, and checks
 * its size and colour.
 */
package wits.core.downlink.j3d.terrain;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.media.j3d.ImageComponent2D;

import org.junit.Test;

/**
 * A JPEG file becomes a terrain texture of the asked size.
 */
public class JPEGTextureImageLoaderTest {

	@Test
	public void decodesAndScalesJpeg() throws Exception {
		BufferedImage red = new BufferedImage(16, 8, BufferedImage.TYPE_INT_RGB);
		Graphics g = red.getGraphics();
		g.setColor(Color.red);
		g.fillRect(0, 0, 16, 8);
		File file = File.createTempFile("texture", ".jpg");
		file.deleteOnExit();
		ImageIO.write(red, "jpeg", file);

		// The loader decodes the file and scales it to the asked 4 by 4.
		ImageComponent2D texture = new JPEGTextureImageLoader(file).getScaledImage(4, 4);
		assertEquals(4, texture.getWidth());
		int rgb = texture.getImage().getRGB(2, 2);
		// The tolerance of 8 allows for JPEG loss: red near 255, blue near 0.
		assertEquals(255, (rgb >> 16) & 0xff, 8);
		assertEquals(0, rgb & 0xff, 8);
	}
}
