/*
 * Registers the collage operation by name and builds it from two overlapping constant squares. Its
 * bounds must cover both squares and the later source must lie on top. Pixels outside both squares
 * must be 0.
 */
package wits.core.downlink.jai;

import static org.junit.Assert.assertEquals;

import java.awt.Rectangle;
import java.awt.image.Raster;
import java.awt.image.renderable.ParameterBlock;

import javax.media.jai.JAI;
import javax.media.jai.OperationRegistry;
import javax.media.jai.RenderedOp;
import javax.media.jai.registry.RIFRegistry;

import org.junit.Test;

/**
 * The mosaic view registers the collage operation by name, and JAI creates it through the descriptor.
 */
public class CollageDescriptorTest {

	/**
	 * A 4 by 4 single-band constant byte square moved to (x, y).
	 */
	private static RenderedOp square(int x, int y, byte value) {
		ParameterBlock pb = new ParameterBlock().add(4f).add(4f).add(new Byte[] {new Byte(value)});
		return JAI.create("translate", new ParameterBlock().addSource(JAI.create("constant", pb)).add((float)x).add((float)y));
	}

	@Test
	public void collageLaysLaterSourcesOnTop() {
		OperationRegistry registry = JAI.getDefaultInstance().getOperationRegistry();
		CollageDescriptor cd = new CollageDescriptor();
		registry.registerDescriptor(cd);
		// Registered under the "jpl" product so JAI.create finds "collage".
		RIFRegistry.register(registry, "collage", "jpl", cd);

		// Squares covering 0–3 and 2–5 overlap on 2–3.
		RenderedOp collage = JAI.create("collage", new ParameterBlock().addSource(square(0, 0, (byte)10)).addSource(square(2, 2, (byte)200)));
		Raster data = collage.getData();
		// The union of both squares is 0 to 6 on each axis.
		assertEquals(new Rectangle(0, 0, 6, 6), collage.getBounds());
		assertEquals(10, data.getSample(1, 1, 0));
		// Pixel (3, 3) lies in both squares and takes the later value, 200.
		assertEquals(200, data.getSample(3, 3, 0));
		// Pixel (5, 0) lies in neither square and reads 0.
		assertEquals(0, data.getSample(5, 0, 0));
	}
}
