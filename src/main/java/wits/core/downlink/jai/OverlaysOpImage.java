/*
 * Builds one image by stacking several source images in list order, each later source overwriting
 * pixels of earlier ones where they overlap. The constructor fixes the output bounds through
 * getDestLayout, which takes the union of all source bounds or checks a caller-supplied layout
 * against it. For each requested tile, computeRect clips the tile to every source with
 * mapDestRect, wraps the overlapping source data and the tile in RasterAccessors, and hands them
 * to byteLoop or shortLoop by data type. No geometric transform is applied, so sources and output
 * share one coordinate space.
 */
package wits.core.downlink.jai;

import java.awt.Rectangle;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.util.Hashtable;
import java.util.Vector;

import javax.media.jai.ImageLayout;
import javax.media.jai.OpImage;
import javax.media.jai.PlanarImage;
import javax.media.jai.RasterAccessor;
import javax.media.jai.RasterFormatTag;

import wits.core.common.debug.Trace;

/**
 *
 *  Combines one or more source PlanarImages into a single output image.  
 *  Each source image is placed over any prior source image.
 *
 *  @see javax.media.jai.PlanarImage
 *  @see javax.media.jai.RasterAccessor
 */
class OverlaysOpImage extends OpImage
{
   public OverlaysOpImage(Vector sources,
   ImageLayout layout,
   Hashtable configuration,
   boolean cobbleSources) {
      // getDestLayout is static because it must run before the superclass constructor completes;
      // the sources vector must hold at least one RenderedImage, since source 0 is read
      // unconditionally.
      super(sources, getDestLayout(layout, sources), configuration, cobbleSources);
   }

   /**
    * Returns the part of the given rectangle inside source sourceIndex, or null if they do not
    * meet; coordinates carry over unchanged, e.g. (0,0,64,64) against a source at (50,10,100,100)
    * yields (50,10,14,54).
    */
   public Rectangle mapDestRect(Rectangle sourceRect, int sourceIndex) {
      // Clip the source rectangle to the source image bounds.
      Rectangle sourceBounds = getSourceImage(sourceIndex).getBounds();
      Rectangle destRect = sourceRect.intersection(sourceBounds);

      // If there is no intersection of source and destination
      // then the source rectangle is invalid.
      return destRect.isEmpty() ? null : destRect;
   }

   /**
    * Reverse mapping: clips the given rectangle to this image's own bounds, returning null when
    * nothing overlaps.
    */
   public Rectangle mapSourceRect(Rectangle destRect, int sourceIndex) {
      // Clip the destination rectangle to the destination image bounds.
      Rectangle destBounds = getBounds();
      Rectangle sourceRect = destRect.intersection(destBounds);

      // If there is no intersection of source and destination
      // then the destination rectangle is invalid.
      return sourceRect.isEmpty() ? null : sourceRect;
   }

   /**
    * Fills destRect of writableRaster; a source that does not reach the tile keeps a null accessor
    * in srcs, and both copy loops skip nulls.
    */
   protected void computeRect(PlanarImage[] sources,
   WritableRaster writableRaster,
   Rectangle destRect) {
      int numSources = sources.length;

      Rectangle[] sourceRects = new Rectangle[numSources];
      // The tags hold one entry per source followed by the destination's, which is why the
      // destination accessor uses index numSources.
      RasterFormatTag[] formatTags = getFormatTags();
      RasterAccessor[] srcs = new RasterAccessor[numSources];

      for (int i = 0; i < numSources; i++) {
         sourceRects[i] = mapDestRect(destRect, i);

         if (sourceRects[i] != null) {
            // Only the clipped region of the source is fetched, so pixels outside the tile are
            // never read.
            Raster tile = sources[i].getData(sourceRects[i]);
            srcs[i] = new RasterAccessor(tile, sourceRects[i],
            formatTags[i],
            getSourceImage(i).getColorModel());
         }
      }
      RasterAccessor dst = new RasterAccessor(writableRaster, destRect,
      formatTags[numSources], getColorModel());

      // Byte data goes to byteLoop, and signed and unsigned shorts both go to shortLoop because
      // that copy moves 16-bit values without conversion; other types print a message and copy no
      // pixels.
      switch (dst.getDataType()) {
         case DataBuffer.TYPE_BYTE:
            byteLoop(srcs, dst);
            break;
         case DataBuffer.TYPE_USHORT:
         case DataBuffer.TYPE_SHORT:
            shortLoop(srcs, dst);
            break;
         case DataBuffer.TYPE_INT:
            System.err.println(getClass().getName() +
            " does not implement computeRect for " +
            "int data.");
            break;
         case DataBuffer.TYPE_FLOAT:
            System.err.println(getClass().getName() +
            " does not implement computeRect for " +
            "float data.");
            break;
         case DataBuffer.TYPE_DOUBLE:
            System.err.println(getClass().getName() +
            " does not implement computeRect for " +
            "double data.");
            break;
            default:
            System.err.println(getClass().getName() +
            " does not implement computeRect for " +
            " data id: " + dst.getDataType());
            break;
      }

      // When the accessor worked on a copy of the raster data rather than the raster's own arrays,
      // the copied pixels only reach writableRaster through this write-back, so without it the
      // tile would stay unchanged.
      if (dst.isDataCopy()) {
         dst.clampDataArrays();
         dst.copyDataToRaster();
      }
   }

   /**
    * Example: sources at (0,0,100,50) and (80,20,40,40) give a union of (0,0,120,60).
    */
   private static ImageLayout getDestLayout(ImageLayout layout, Vector sources) {
      RenderedImage sourceImg = (RenderedImage)sources.get(0);
      Rectangle shell = new Rectangle(sourceImg.getMinX(),
      sourceImg.getMinY(),
      sourceImg.getWidth(),
      sourceImg.getHeight());

      int numSources = sources.size();
      // Starting from source 0's bounds, each further source widens the shell to the smallest
      // rectangle holding both.
      for (int i = 1; i < numSources; i++) {
         RenderedImage nextImg = (RenderedImage)sources.get(i);

         Rectangle nextRect = new Rectangle(nextImg.getMinX(),
         nextImg.getMinY(),
         nextImg.getWidth(),
         nextImg.getHeight());

         shell = shell.union(nextRect);
      }

      ImageLayout result;
      // With no layout given, the output gets exactly the union bounds and no other layout
      // settings.
      if (layout == null) {
         Trace.debug("Deriving layout");
         result = new ImageLayout(shell.x,
         shell.y,
         shell.width,
         shell.height);
      } else {
         // Any bound the layout does not set falls back to the value from source 0.
         Rectangle dest = new Rectangle(layout.getMinX(sourceImg),
         layout.getMinY(sourceImg),
         layout.getWidth(sourceImg),
         layout.getHeight(sourceImg));

         // The requested destination bounds must contain the union
         // of all source bounds.
         if (dest.contains(shell)) {
            // A clone is kept, so the caller's ImageLayout object is not shared with this image.
            result = (ImageLayout)layout.clone();
         } else {
            // Thrown when, for example, the layout asks for (0,0,100,100) but the sources span
            // (0,0,120,60).
            throw new IllegalArgumentException("Destination must " +
            "contain sources: destBounds=" +
            dest.toString() + ", " +
            "sourceBounds=" +
            shell.toString());
         }
      }

      return result;
   }

   /**
    * Copies each non-null source accessor into dst in index order, so a later source wins where
    * two overlap. Source band b is written to destination band b, so dst needs at least as many
    * bands as every source.
    */
   private void byteLoop(RasterAccessor[] sources, RasterAccessor dst) {
      int dwidth = dst.getWidth();
      int dheight = dst.getHeight();
      int dnumBands = dst.getNumBands();
      int numSources = sources.length;

      byte dstArrays[][] = dst.getByteDataArrays();
      int dstBandOffsets[] = dst.getBandOffsets();
      int dstPixelStride = dst.getPixelStride();
      int dstScanlineStride = dst.getScanlineStride();

      // Loop over the sources to put them down
      for (int s = 0; s < numSources; s++) {
         if (sources[s] == null) {
            continue;
         }
         int swidth = sources[s].getWidth();
         int sheight = sources[s].getHeight();
         int snumBands = sources[s].getNumBands();
         if (swidth <= 0 || sheight <= 0) {
            continue;
         }
         byte sArrays[][] = sources[s].getByteDataArrays();
         int sBandOffsets[] = sources[s].getBandOffsets();
         int sPixelStride = sources[s].getPixelStride();
         int sScanlineStride = sources[s].getScanlineStride();

         // Find source origin relative to destination origin
         int xOffset = sources[s].getX() - dst.getX();
         // Each source rectangle was clipped from destRect, so these offsets are never negative;
         // e.g. a source at x 70 with dst at x 64 gives xOffset 6.
         int yOffset = sources[s].getY() - dst.getY();

         for (int b = 0; b < snumBands; b++) {
            byte sData[] = sArrays[b];
            byte dData[] = dstArrays[b];
            int srcPos = sBandOffsets[b];
            // Start of the source's first row inside dst: with xOffset 6, yOffset 2, pixel stride
            // 3 and scanline stride 300, band b starts 2*300 + 6*3 = 618 past its band offset.
            int dstPos = dstBandOffsets[b] +
            yOffset * dstScanlineStride +
            xOffset * dstPixelStride;
            // Rows advance by each side's own scanline stride and pixels by each side's own pixel
            // stride, so source and dst may be laid out differently.
            for (int j = 0; j < sheight; j++) {
               int sp = srcPos;
               int dp = dstPos;
               for (int i = 0; i < swidth; i++) {
                  dData[dp] = sData[sp];
                  sp += sPixelStride;
                  dp += dstPixelStride;
               }
               srcPos += sScanlineStride;
               dstPos += dstScanlineStride;
            }
         }
      }
   }

   /**
    * Same overlay copy as byteLoop, applied to 16-bit data arrays.
    */
   private void shortLoop(RasterAccessor[] sources, RasterAccessor dst) {
      int dwidth = dst.getWidth();
      int dheight = dst.getHeight();
      int dnumBands = dst.getNumBands();
      int numSources = sources.length;

      short dstArrays[][] = dst.getShortDataArrays();
      int dstBandOffsets[] = dst.getBandOffsets();
      int dstPixelStride = dst.getPixelStride();
      int dstScanlineStride = dst.getScanlineStride();

      // Loop over the sources to put them down
      for (int s = 0; s < numSources; s++) {
         if (sources[s] == null) {
            continue;
         }
         int swidth = sources[s].getWidth();
         int sheight = sources[s].getHeight();
         int snumBands = sources[s].getNumBands();

         if (swidth <= 0 || sheight <= 0) {
			continue;
		}

         short sArrays[][] = sources[s].getShortDataArrays();
         int sBandOffsets[] = sources[s].getBandOffsets();
         int sPixelStride = sources[s].getPixelStride();
         int sScanlineStride = sources[s].getScanlineStride();

         // Find source origin relative to destination origin
         int xOffset = sources[s].getX() - dst.getX();
         int yOffset = sources[s].getY() - dst.getY();

         for (int b = 0; b < snumBands; b++) {
            short sData[] = sArrays[b];
            short dData[] = dstArrays[b];
            int srcPos = sBandOffsets[b];
            int dstPos = dstBandOffsets[b] +
            yOffset * dstScanlineStride +
            xOffset * dstPixelStride;
            for (int j = 0; j < sheight; j++) {
               int sp = srcPos;
               int dp = dstPos;
               for (int i = 0; i < swidth; i++) {
                  dData[dp] = sData[sp];
                  sp += sPixelStride;
                  dp += dstPixelStride;
               }
               srcPos += sScanlineStride;
               dstPos += dstScanlineStride;
            }
         }
      }
   }
}
