/*
 * A small stand-in for JAI's TileCache, written from the project's calls:
 * keeps computed tiles, dropping the least recently used ones past its
 * memory capacity.
 */
package javax.media.jai;

import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds computed tiles, keyed by image and tile index, up to a number of bytes.
 */
public class TileCache {
	private static final String cvsid = "$Id: TileCache.java stand-in $";

	private long memoryCapacity;
	private long memoryUsed;
	private final LinkedHashMap tiles = new LinkedHashMap(16, 0.75f, true);

	TileCache(long memoryCapacity) {
		this.memoryCapacity = memoryCapacity;
	}

	public long getMemoryCapacity() {
		return memoryCapacity;
	}

	public synchronized void setMemoryCapacity(long memoryCapacity) {
		this.memoryCapacity = memoryCapacity;
		trim();
	}

	synchronized Raster getTile(Object owner, int tileX, int tileY) {
		return (Raster) tiles.get(List.of(owner, tileX, tileY));
	}

	synchronized void add(Object owner, int tileX, int tileY, Raster tile) {
		Raster old = (Raster) tiles.put(List.of(owner, tileX, tileY), tile);
		memoryUsed += sizeOf(tile);
		if (old != null) {
			memoryUsed -= sizeOf(old);
		}
		trim();
	}

	private static long sizeOf(Raster tile) {
		DataBuffer db = tile.getDataBuffer();
		return (long) db.getSize() * db.getNumBanks() * DataBuffer.getDataTypeSize(db.getDataType()) / 8;
	}

	private void trim() {
		Iterator it = tiles.entrySet().iterator();
		while (memoryUsed > memoryCapacity && it.hasNext()) {
			memoryUsed -= sizeOf((Raster) ((Map.Entry) it.next()).getValue());
			it.remove();
		}
	}
}
