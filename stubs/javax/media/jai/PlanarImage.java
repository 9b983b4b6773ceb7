/*
 * A small stand-in for JAI's PlanarImage, written from the project's calls:
 * a RenderedImage whose layout lives in protected fields, with properties,
 * sources and the tile arithmetic built on getTile.
 */
package javax.media.jai;

import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import com.sun.media.jai.codec.ImageCodec;

/**
 * A rendered image held as a grid of tiles. Subclasses fill the layout
 * fields and supply getTile.
 */
public abstract class PlanarImage implements RenderedImage {
	private static final String cvsid = "$Id: PlanarImage.java stand-in $";

	protected int minX;
	protected int minY;
	protected int width;
	protected int height;
	protected int tileGridXOffset;
	protected int tileGridYOffset;
	protected int tileWidth;
	protected int tileHeight;
	protected SampleModel sampleModel;
	protected ColorModel colorModel;

	/** The properties set on this image. */
	Hashtable properties = new Hashtable();

	/** The source images, as PlanarImages. */
	Vector sources = new Vector();

	public PlanarImage() {
	}

	/**
	 * Wraps any RenderedImage as a PlanarImage.
	 */
	public static PlanarImage wrapRenderedImage(final RenderedImage image) {
		// A null image is not rejected here, unlike JAI's wrapRenderedImage, which throws
		// IllegalArgumentException for null.
		if (image instanceof PlanarImage) {
			return (PlanarImage) image;
		}
		PlanarImage wrapper = new PlanarImage() {
			public Raster getTile(int tileX, int tileY) {
				return image.getTile(tileX, tileY);
			}
			public Object getProperty(String name) {
				Object value = super.getProperty(name);
				return value == Image.UndefinedProperty ? image.getProperty(name) : value;
			}
		};
		wrapper.setImageLayout(new ImageLayout(image));
		return wrapper;
	}

	/**
	 * Sets the layout fields from those the layout holds; tiles are the
	 * whole image until a layout sizes them.
	 */
	protected void setImageLayout(ImageLayout layout) {
		if (layout == null) {
			return;
		}
		if (layout.isValid(ImageLayout.MIN_X_MASK)) minX = layout.minX;
		if (layout.isValid(ImageLayout.MIN_Y_MASK)) minY = layout.minY;
		if (layout.isValid(ImageLayout.WIDTH_MASK)) width = layout.width;
		if (layout.isValid(ImageLayout.HEIGHT_MASK)) height = layout.height;
		if (layout.isValid(ImageLayout.TILE_GRID_X_OFFSET_MASK)) tileGridXOffset = layout.tileGridXOffset;
		if (layout.isValid(ImageLayout.TILE_GRID_Y_OFFSET_MASK)) tileGridYOffset = layout.tileGridYOffset;
		if (layout.isValid(ImageLayout.TILE_WIDTH_MASK)) tileWidth = layout.tileWidth;
		if (layout.isValid(ImageLayout.TILE_HEIGHT_MASK)) tileHeight = layout.tileHeight;
		if (tileWidth == 0) tileWidth = width;
		if (tileHeight == 0) tileHeight = height;
		if (layout.isValid(ImageLayout.SAMPLE_MODEL_MASK)) sampleModel = layout.sampleModel;
		if (layout.isValid(ImageLayout.COLOR_MODEL_MASK)) colorModel = layout.colorModel;
		if (sampleModel != null && (sampleModel.getWidth() != tileWidth
					    || sampleModel.getHeight() != tileHeight)) {
			sampleModel = sampleModel.createCompatibleSampleModel(tileWidth, tileHeight);
		}
	}

	public int getMinX() { return minX; }
	public int getMinY() { return minY; }
	public int getWidth() { return width; }
	public int getHeight() { return height; }
	public int getTileWidth() { return tileWidth; }
	public int getTileHeight() { return tileHeight; }
	public int getTileGridXOffset() { return tileGridXOffset; }
	public int getTileGridYOffset() { return tileGridYOffset; }
	public SampleModel getSampleModel() { return sampleModel; }
	public ColorModel getColorModel() { return colorModel; }

	public int getMaxX() { return getMinX() + getWidth(); }
	public int getMaxY() { return getMinY() + getHeight(); }

	public Rectangle getBounds() {
		return new Rectangle(getMinX(), getMinY(), getWidth(), getHeight());
	}

	public int getNumBands() {
		return getSampleModel().getNumBands();
	}

	public int XToTileX(int x) {
		return Math.floorDiv(x - getTileGridXOffset(), getTileWidth());
	}

	public int YToTileY(int y) {
		return Math.floorDiv(y - getTileGridYOffset(), getTileHeight());
	}

	public int tileXToX(int tx) {
		return tx * getTileWidth() + getTileGridXOffset();
	}

	public int tileYToY(int ty) {
		return ty * getTileHeight() + getTileGridYOffset();
	}

	public int getMinTileX() { return XToTileX(getMinX()); }
	public int getMinTileY() { return YToTileY(getMinY()); }
	public int getMaxTileX() { return XToTileX(getMaxX() - 1); }
	public int getMaxTileY() { return YToTileY(getMaxY() - 1); }
	public int getNumXTiles() { return getMaxTileX() - getMinTileX() + 1; }
	public int getNumYTiles() { return getMaxTileY() - getMinTileY() + 1; }

	public abstract Raster getTile(int tileX, int tileY);

	public Object getProperty(String name) {
		Object value = properties.get(name.toLowerCase());
		return value == null ? Image.UndefinedProperty : value;
	}

	/**
	 * Here a null name fails in toLowerCase and a null value fails in Hashtable.put, both with
	 * NullPointerException, where JAI's setProperty throws IllegalArgumentException for either.
	 */
	public void setProperty(String name, Object value) {
		properties.put(name.toLowerCase(), value);
	}

	public String[] getPropertyNames() {
		if (properties.isEmpty()) {
			return null;
		}
		String[] names = new String[properties.size()];
		Enumeration keys = properties.keys();
		for (int i = 0; keys.hasMoreElements(); i++) {
			names[i] = (String) keys.nextElement();
		}
		return names;
	}

	public Vector getSources() {
		return sources.isEmpty() ? null : sources;
	}

	public int getNumSources() {
		return sources.size();
	}

	public PlanarImage getSourceImage(int index) {
		return (PlanarImage) sources.get(index);
	}

	public Raster getData() {
		return getData(null);
	}

	public Raster getData(Rectangle rect) {
		if (rect == null) {
			rect = getBounds();
		}
		SampleModel sm = getSampleModel().createCompatibleSampleModel(rect.width, rect.height);
		WritableRaster raster = Raster.createWritableRaster(sm, new Point(rect.x, rect.y));
		return copyData(raster);
	}

	public WritableRaster copyData(WritableRaster raster) {
		if (raster == null) {
			return (WritableRaster) getData();
		}
		Rectangle rect = raster.getBounds().intersection(getBounds());
		if (rect.isEmpty()) {
			return raster;
		}
		for (int ty = YToTileY(rect.y); ty <= YToTileY(rect.y + rect.height - 1); ty++) {
			for (int tx = XToTileX(rect.x); tx <= XToTileX(rect.x + rect.width - 1); tx++) {
				Raster tile = getTile(tx, ty);
				Rectangle part = rect.intersection(tile.getBounds());
				if (!part.isEmpty()) {
					raster.setRect(tile.createChild(part.x, part.y, part.width, part.height,
									part.x, part.y, null));
				}
			}
		}
		return raster;
	}

	public BufferedImage getAsBufferedImage() {
		return getAsBufferedImage(null, null);
	}

	public BufferedImage getAsBufferedImage(Rectangle rect, ColorModel cm) {
		if (rect == null) {
			rect = getBounds();
		} else {
			rect = rect.intersection(getBounds());
		}
		if (cm == null) {
			cm = getColorModel();
		}
		SampleModel sm = cm.createCompatibleSampleModel(rect.width, rect.height);
		if (sm.getNumBands() != getSampleModel().getNumBands()
		    || sm.getDataType() != getSampleModel().getDataType()) {
			sm = getSampleModel().createCompatibleSampleModel(rect.width, rect.height);
		}
		WritableRaster raster = Raster.createWritableRaster(sm, new Point(rect.x, rect.y));
		copyData(raster);
		return new BufferedImage(cm, raster.createWritableTranslatedChild(0, 0),
					 cm.isAlphaPremultiplied(), null);
	}

	/**
	 * Returns a color model for the sample model: gray, gray and alpha, RGB
	 * or RGBA components, or null for other band counts.
	 */
	public static ColorModel createColorModel(SampleModel sm) {
		return ImageCodec.createComponentColorModel(sm);
	}
}
