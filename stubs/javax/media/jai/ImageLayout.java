/*
 * A small stand-in for JAI's ImageLayout, written from the project's calls:
 * the bounds, tile grid, sample and color model of an image, each of which
 * may be left unset.
 */
package javax.media.jai;

import java.awt.image.ColorModel;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;

/**
 * A partly filled description of an image's layout. A getter falls back to
 * the fallback image's value for a field that is not set.
 */
public class ImageLayout implements Cloneable {
	private static final String cvsid = "$Id: ImageLayout.java stand-in $";

	public static final int MIN_X_MASK = 0x1;
	public static final int MIN_Y_MASK = 0x2;
	public static final int WIDTH_MASK = 0x4;
	public static final int HEIGHT_MASK = 0x8;
	public static final int TILE_GRID_X_OFFSET_MASK = 0x10;
	public static final int TILE_GRID_Y_OFFSET_MASK = 0x20;
	public static final int TILE_WIDTH_MASK = 0x40;
	public static final int TILE_HEIGHT_MASK = 0x80;
	public static final int SAMPLE_MODEL_MASK = 0x100;
	public static final int COLOR_MODEL_MASK = 0x200;

	int minX, minY, width, height;
	int tileGridXOffset, tileGridYOffset, tileWidth, tileHeight;
	SampleModel sampleModel;
	ColorModel colorModel;
	int validMask;

	public ImageLayout(int minX, int minY, int width, int height) {
		this.minX = minX;
		this.minY = minY;
		this.width = width;
		this.height = height;
		validMask = MIN_X_MASK | MIN_Y_MASK | WIDTH_MASK | HEIGHT_MASK;
	}

	public ImageLayout(int minX, int minY, int width, int height,
			   int tileGridXOffset, int tileGridYOffset,
			   int tileWidth, int tileHeight,
			   SampleModel sampleModel, ColorModel colorModel) {
		this(minX, minY, width, height);
		this.tileGridXOffset = tileGridXOffset;
		this.tileGridYOffset = tileGridYOffset;
		this.tileWidth = tileWidth;
		this.tileHeight = tileHeight;
		validMask |= TILE_GRID_X_OFFSET_MASK | TILE_GRID_Y_OFFSET_MASK
			| TILE_WIDTH_MASK | TILE_HEIGHT_MASK;
		setSampleModel(sampleModel);
		setColorModel(colorModel);
	}

	public ImageLayout(RenderedImage im) {
		this(im.getMinX(), im.getMinY(), im.getWidth(), im.getHeight(),
		     im.getTileGridXOffset(), im.getTileGridYOffset(),
		     im.getTileWidth(), im.getTileHeight(),
		     im.getSampleModel(), im.getColorModel());
	}

	public boolean isValid(int mask) {
		return (validMask & mask) == mask;
	}

	public int getMinX(RenderedImage fallback) {
		return isValid(MIN_X_MASK) ? minX : fallback == null ? 0 : fallback.getMinX();
	}

	public int getMinY(RenderedImage fallback) {
		return isValid(MIN_Y_MASK) ? minY : fallback == null ? 0 : fallback.getMinY();
	}

	public int getWidth(RenderedImage fallback) {
		return isValid(WIDTH_MASK) ? width : fallback == null ? 0 : fallback.getWidth();
	}

	public int getHeight(RenderedImage fallback) {
		return isValid(HEIGHT_MASK) ? height : fallback == null ? 0 : fallback.getHeight();
	}

	public ImageLayout setTileWidth(int tileWidth) {
		this.tileWidth = tileWidth;
		validMask |= TILE_WIDTH_MASK;
		return this;
	}

	public ImageLayout setTileHeight(int tileHeight) {
		this.tileHeight = tileHeight;
		validMask |= TILE_HEIGHT_MASK;
		return this;
	}

	public ImageLayout setSampleModel(SampleModel sampleModel) {
		this.sampleModel = sampleModel;
		validMask = sampleModel == null ? validMask & ~SAMPLE_MODEL_MASK : validMask | SAMPLE_MODEL_MASK;
		return this;
	}

	public ImageLayout setColorModel(ColorModel colorModel) {
		this.colorModel = colorModel;
		validMask = colorModel == null ? validMask & ~COLOR_MODEL_MASK : validMask | COLOR_MODEL_MASK;
		return this;
	}

	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}
}
