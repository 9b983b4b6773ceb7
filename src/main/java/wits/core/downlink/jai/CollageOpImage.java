/*
 * Pastes several byte source images into one destination whose bounds default to the union of the
 * source bounds. computeRect clips each source to the tile through mapDestRect and skips any
 * source that does not overlap it. byteLoop then copies each source's pixels into place in list
 * order, so where sources overlap the later one wins.
 */
package wits.core.downlink.jai;

import java.awt.Rectangle;
import java.awt.image.DataBuffer;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.util.Hashtable;
import java.util.Vector;

import javax.media.jai.ImageLayout;
import javax.media.jai.OpImage;
import javax.media.jai.PlanarImage;
import javax.media.jai.RasterAccessor;
import javax.media.jai.RasterFormatTag;

class CollageOpImage extends OpImage {

    /**
     * Starts from source 0 and grows the union; e.g. sources at (0,0,100,50) and (80,30,40,40)
     * give the union (0,0,120,70).
     */
    private static ImageLayout getDestinationLayout(ImageLayout layout,
                                                    Vector sources) {
        // Get the layout of Source0.
        RenderedImage source0 = (RenderedImage) sources.get(0);
        Rectangle unionRect = new Rectangle(source0.getMinX(),
                                            source0.getMinY(),
                                            source0.getWidth(),
                                            source0.getHeight());

        // Take the union of the other source Rectangles.
        int numSources = sources.size();
        for(int i = 1; i < numSources; i++) {
            RenderedImage source = (RenderedImage) sources.get(i);
            unionRect = unionRect.union(new Rectangle(source.getMinX(),
                                                      source.getMinY(),
                                                      source.getWidth(),
                                                      source.getHeight()));
        }

        // Check that the layout, if any, intersects the union rectangle.
        if(layout == null ||
           !layout.isValid(ImageLayout.MIN_X_MASK |
                           ImageLayout.MIN_Y_MASK |
                           ImageLayout.WIDTH_MASK |
                           ImageLayout.HEIGHT_MASK)) {
            // If the layout is invalid, create it.
            layout = new ImageLayout(unionRect.x, unionRect.y,
                                     unionRect.width, unionRect.height);
        } else {
            Rectangle layoutRect = new Rectangle(layout.getMinX(null),
                                                 layout.getMinY(null),
                                                 layout.getWidth(null),
                                                 layout.getHeight(null));
            // A given layout is kept as it is, but it must overlap the union at least partly, or
            // construction fails.
            if(!layoutRect.intersects(unionRect)) {
                throw new IllegalArgumentException("Destination must intersect sources");
            }
        }

        return layout;
    }

    public CollageOpImage(Vector sources,
                          ImageLayout layout,
                          java.util.Hashtable configuration) {
        // Call the parent constructor.
        super(sources, getDestinationLayout(layout, sources),
              configuration, false);
    }

    protected void computeRect(PlanarImage[] sources,
                               WritableRaster dest,
                               Rectangle destRect) {
        // Retrieve the format tags.
        RasterFormatTag[] formatTags = getFormatTags();

        // Format and RasterAccessor the sources and destination.
        RasterAccessor[] src = new RasterAccessor[sources.length];
        for(int i = 0; i < sources.length; i++) {
            Rectangle srcRect = mapDestRect(destRect, i);
            // A source outside this tile gets no accessor; its slot stays null, and byteLoop skips
            // it.
            if(!srcRect.isEmpty()) {
                src[i] = new RasterAccessor(sources[i].getData(srcRect),
                                            srcRect,
                                            formatTags[i],
                                            getSourceImage(i).getColorModel());
            }
        }

        // The destination's format tag follows those of the sources in the array.
        RasterAccessor dst = new RasterAccessor(dest,
                                                destRect,
                                                formatTags[sources.length],
                                                getColorModel());

        // Performing the computation.
        switch(dst.getDataType()) {
        case DataBuffer.TYPE_BYTE:
            byteLoop(src, dst);
            break;
        default:
            // Any data type other than byte fails the tile with an exception.
            throw new RuntimeException("Only byte data are supported.");
        }

        // Final computation.
        if(dst.isDataCopy()) {
            dst.clampDataArrays();
            dst.copyDataToRaster();
        }
    }

    /**
     * Returns the part of the tile that the source covers; the result can be empty.
     */
    public Rectangle mapDestRect(Rectangle destRect, int sourceIndex) {
        if(destRect == null)
            throw new IllegalArgumentException("destRect is null");
        if(sourceIndex < 0 || sourceIndex >= getNumSources())
            throw new IllegalArgumentException("sourceIndex out of range");
        return destRect.intersection(getSourceImage(sourceIndex).getBounds());
    }

    public Rectangle mapSourceRect(Rectangle sourceRect, int sourceIndex) {
        if(sourceRect == null)
            throw new IllegalArgumentException("sourceRect is null");
        if(sourceIndex < 0 || sourceIndex >= getNumSources())
            throw new IllegalArgumentException("sourceIndex out of range");
        // Clipped to the destination bounds, since a source pixel lands at the same coordinates.
        return sourceRect.intersection(getBounds());
    }

    // Byte data.
    private void byteLoop(RasterAccessor[] src, RasterAccessor dst) {
        // Get destination data.
        byte[][] dstData = dst.getByteDataArrays();

        int[] dstBandOffsets = dst.getBandOffsets();
        int dstPixelStride = dst.getPixelStride();
        int dstScanlineStride = dst.getScanlineStride();

        // Sources are copied in index order, so each one overwrites earlier sources where they
        // overlap.
        for(int i = 0; i < src.length; i++) {
            if(src[i] == null) {
                continue;
            }

            // Get source data.
            byte[][] srcData = src[i].getByteDataArrays();

            int[] srcBandOffsets = src[i].getBandOffsets();
            int srcPixelStride = src[i].getPixelStride();
            int srcScanlineStride = src[i].getScanlineStride();

            // Collage this image into the destination image.
            for(int b = 0; b < src[i].getNumBands(); b++) {
                byte[] sData = srcData[b];
                byte[] dData = dstData[b];

                int srcOffset = srcBandOffsets[b];
                // The start position is the source's offset from the tile corner; e.g. source at
                // (10,20), tile at (0,0), band offset 1, scanline stride 100 and pixel stride 3
                // give 1 + 2000 + 30 = 2031.
                int dstOffset = dstBandOffsets[b] +
                    (src[i].getY() - dst.getY())*dstScanlineStride +
                    (src[i].getX() - dst.getX())*dstPixelStride;
                int wd = src[i].getWidth();
                int ht = src[i].getHeight();

                // Rows and pixels advance by each buffer's own strides, so source and destination
                // layouts may differ.
                for(int h = 0; h < ht; h++) {
                    int sPixelOffset = srcOffset;
                    int dPixelOffset = dstOffset;

                    for(int w = 0; w < wd; w++) {
                        dData[dPixelOffset] = sData[sPixelOffset];
                        sPixelOffset += srcPixelStride;
                        dPixelOffset += dstPixelStride;
                    }

                    srcOffset += srcScanlineStride;
                    dstOffset += dstScanlineStride;
                }
            }
        }
    }
}
