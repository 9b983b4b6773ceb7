/*
 * A small stand-in for JAI's TiledImage, written from the project's calls:
 * a writable image that holds its tiles in memory.
 */
package javax.media.jai;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;

/**
 * An image whose tiles are writable rasters held in memory, each made when
 * first asked for. Tiles are the size of the sample model.
 */
public class TiledImage extends PlanarImage {
	private static final String cvsid = "$Id: TiledImage.java stand-in $";

	private WritableRaster[][] tiles;

	public TiledImage(int minX, int minY, int width, int height,
			  int tileGridXOffset, int tileGridYOffset,
			  SampleModel sampleModel, ColorModel colorModel) {
		setImageLayout(new ImageLayout(minX, minY, width, height, tileGridXOffset, tileGridYOffset,
					       sampleModel.getWidth(), sampleModel.getHeight(),
					       sampleModel, colorModel));
		tiles = new WritableRaster[getNumXTiles()][getNumYTiles()];
	}

	public Raster getTile(int tileX, int tileY) {
		return getWritableTile(tileX, tileY);
	}

	public synchronized WritableRaster getWritableTile(int tileX, int tileY) {
		int i = tileX - getMinTileX();
		int j = tileY - getMinTileY();
		if (tiles[i][j] == null) {
			tiles[i][j] = Raster.createWritableRaster(sampleModel,
				new Point(tileXToX(tileX), tileYToY(tileY)));
		}
		return tiles[i][j];
	}

	public void releaseWritableTile(int tileX, int tileY) {
	}

	/**
	 * Copies the raster's samples into the tiles it overlaps.
	 */
	public void setData(Raster raster) {
		Rectangle rect = raster.getBounds().intersection(getBounds());
		if (rect.isEmpty()) {
			return;
		}
		for (int ty = YToTileY(rect.y); ty <= YToTileY(rect.y + rect.height - 1); ty++) {
			for (int tx = XToTileX(rect.x); tx <= XToTileX(rect.x + rect.width - 1); tx++) {
				WritableRaster tile = getWritableTile(tx, ty);
				Rectangle part = rect.intersection(tile.getBounds());
				tile.setRect(raster.createChild(part.x, part.y, part.width, part.height,
								part.x, part.y, null));
			}
		}
	}
}
