/*
 * A small stand-in for JAI's RenderedOp, written from the project's calls:
 * a node of an operation chain, rendered through JAI when first asked for
 * its layout, tiles or properties.
 */
package javax.media.jai;

import java.awt.Image;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.renderable.ParameterBlock;
import java.util.Vector;

/**
 * An operation, its parameter block and hints. Its properties are those set
 * on it, else those of its rendering, else those of its sources.
 */
public class RenderedOp extends PlanarImage {
	private static final String cvsid = "$Id: RenderedOp.java stand-in $";

	final String opName;
	final ParameterBlock pb;
	final java.awt.RenderingHints hints;
	private PlanarImage rendering;

	RenderedOp(String opName, ParameterBlock pb, java.awt.RenderingHints hints) {
		this.opName = opName;
		this.pb = pb;
		this.hints = hints;
		Vector nodes = pb.getSources();
		for (int i = 0; nodes != null && i < nodes.size(); i++) {
			if (nodes.get(i) instanceof RenderedImage) {
				sources.add(wrapRenderedImage((RenderedImage) nodes.get(i)));
			}
		}
	}

	/** Renders the operation the first time it is called. */
	public synchronized PlanarImage getRendering() {
		if (rendering == null) {
			rendering = wrapRenderedImage(JAI.render(this));
		}
		return rendering;
	}

	public int getMinX() { return getRendering().getMinX(); }
	public int getMinY() { return getRendering().getMinY(); }
	public int getWidth() { return getRendering().getWidth(); }
	public int getHeight() { return getRendering().getHeight(); }
	public int getTileWidth() { return getRendering().getTileWidth(); }
	public int getTileHeight() { return getRendering().getTileHeight(); }
	public int getTileGridXOffset() { return getRendering().getTileGridXOffset(); }
	public int getTileGridYOffset() { return getRendering().getTileGridYOffset(); }
	public SampleModel getSampleModel() { return getRendering().getSampleModel(); }
	public ColorModel getColorModel() { return getRendering().getColorModel(); }

	public Raster getTile(int tileX, int tileY) {
		return getRendering().getTile(tileX, tileY);
	}

	public Object getProperty(String name) {
		PlanarImage image = getRendering();
		Object value = super.getProperty(name);
		if (value == Image.UndefinedProperty) {
			value = image.getProperty(name);
		}
		for (int i = 0; value == Image.UndefinedProperty && i < getNumSources(); i++) {
			value = getSourceImage(i).getProperty(name);
		}
		return value;
	}
}
