/*
 * A small stand-in for JAI's OpImage, written from the project's calls: an
 * image whose tiles a subclass computes from its sources in computeRect,
 * kept in a tile cache.
 */
package javax.media.jai;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.util.Map;
import java.util.Vector;

/**
 * An image computed tile by tile from its sources. Layout fields the
 * layout leaves unset are taken from the first source.
 */
public abstract class OpImage extends PlanarImage {
	private static final String cvsid = "$Id: OpImage.java stand-in $";

	/**
	 * The cache for computed tiles: the KEY_TILE_CACHE of the configuration,
	 * else the default one; null, where that key holds no TileCache, computes
	 * them each time.
	 */
	private TileCache cache;

	public OpImage(Vector sources, ImageLayout layout, Map configuration, boolean cobbleSources) {
		if (sources != null) {
			for (int i = 0; i < sources.size(); i++) {
				this.sources.add(wrapRenderedImage((RenderedImage) sources.get(i)));
			}
		}
		if (!this.sources.isEmpty()) {
			PlanarImage source = getSourceImage(0);
			ImageLayout full = new ImageLayout(source);
			full.setSampleModel(source.getSampleModel().createCompatibleSampleModel(
				source.getTileWidth(), source.getTileHeight()));
			setImageLayout(full);
		}
		setImageLayout(layout);
		if (colorModel == null || (sampleModel != null && !colorModel.isCompatibleSampleModel(sampleModel))) {
			colorModel = createColorModel(sampleModel);
		}
		cache = JAI.getDefaultInstance().getTileCache();
		if (configuration != null && configuration.containsKey(JAI.KEY_TILE_CACHE)) {
			Object value = configuration.get(JAI.KEY_TILE_CACHE);
			cache = value instanceof TileCache ? (TileCache) value : null;
		}
	}

	/**
	 * Returns the tile, computing it through computeRect where it is not cached.
	 */
	public Raster getTile(int tileX, int tileY) {
		// a tile outside the tile grid has no pixels of the image
		if (tileX < getMinTileX() || tileX > getMaxTileX() || tileY < getMinTileY() || tileY > getMaxTileY()) {
			return null;
		}
		Raster tile = cache == null ? null : cache.getTile(this, tileX, tileY);
		if (tile == null) {
			WritableRaster dest = Raster.createWritableRaster(sampleModel,
				new Point(tileXToX(tileX), tileYToY(tileY)));
			PlanarImage[] sourceImages = (PlanarImage[]) sources.toArray(new PlanarImage[0]);
			computeRect(sourceImages, dest, dest.getBounds().intersection(getBounds()));
			tile = dest;
			if (cache != null) {
				cache.add(this, tileX, tileY, tile);
			}
		}
		return tile;
	}

	/**
	 * Computes the pixels of destRect in dest from the sources.
	 */
	protected abstract void computeRect(PlanarImage[] sources, WritableRaster dest, Rectangle destRect);

	/**
	 * Returns the format tags of the sources and, last, of this image.
	 */
	protected RasterFormatTag[] getFormatTags() {
		return RasterAccessor.findCompatibleTags(
			(RenderedImage[]) sources.toArray(new RenderedImage[0]), this);
	}
}
