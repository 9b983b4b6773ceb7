/*
 * Static helpers that build JAI operation chains for this package's imagery: retiling, scaling and
 * translating, band selection, merging and arithmetic, bit-depth conversion, filtering,
 * compositing, and turning images into Java 3D textures. Nearly every method fills a
 * ParameterBlock and returns the RenderedOp from JAI.create, so results are deferred nodes that
 * can be chained (for example formatByte into a texture, or padImageToNBands inside
 * compositeImage). Methods given a tile-cache flag pick between JAI's default shared cache and the
 * zero-capacity cache held in NO_TILE_CACHE. The only mutable shared state is the pair of lookup
 * arrays for 12/8-bit conversion, built on first use and reused after that.
 */
package wits.core.downlink.jai;

import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.awt.image.renderable.ParameterBlock;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.media.j3d.ImageComponent;
import javax.media.j3d.ImageComponent2D;
import javax.media.j3d.Texture;
import javax.media.j3d.Texture2D;
import javax.media.jai.ComponentSampleModelJAI;
import javax.media.jai.ImageLayout;
import javax.media.jai.Interpolation;
import javax.media.jai.JAI;
import javax.media.jai.KernelJAI;
import javax.media.jai.LookupTableJAI;
import javax.media.jai.PlanarImage;
import javax.media.jai.RasterFactory;
import javax.media.jai.RenderedOp;
import javax.media.jai.TileCache;
import javax.media.jai.TiledImage;
import javax.media.jai.operator.CompositeDescriptor;
import javax.media.jai.operator.CompositeDestAlpha;
import javax.media.jai.operator.MedianFilterDescriptor;

import wits.core.common.debug.Trace;
import wits.core.downlink.content.JImageContent;
import wits.core.downlink.j3d.terrain.TextureResolution;
import wits.core.downlink.wdml.gen.types.CameraFrameID;

public class ImageOp {

    private static final String cvsid = 
        "$Id: ImageOp.java,v 1.29 2003/11/22 17:30:31 jdoe Exp $";

    /**
     * Reads the data type from getData(), which computes the whole image as one Raster, so this
     * evaluates every pixel of the chain just to name its format.
     */
    public static String getFormatName(RenderedOp op) {
        return getFormatName(op.getData().getDataBuffer().getDataType());
    } // end: getFormatName

    /**
     * Maps a DataBuffer type constant to its constant name; any value not listed yields "Unknown".
     */
    public static String getFormatName(int dataType) {
        String ret = "Unknown";

        switch(dataType) {
            case DataBuffer.TYPE_BYTE:	
                ret = "TYPE_BYTE"; 
                break;
            case DataBuffer.TYPE_USHORT:	
                ret = "TYPE_USHORT"; 
                break;
            case DataBuffer.TYPE_SHORT:	
                ret = "TYPE_SHORT"; 
                break;
            case DataBuffer.TYPE_INT:	
                ret = "TYPE_INT"; 
                break;
            case DataBuffer.TYPE_FLOAT:	
                ret = "TYPE_FLOAT"; 
                break;
            case DataBuffer.TYPE_DOUBLE:	
                ret = "TYPE_DOUBLE"; 
                break;
            case DataBuffer.TYPE_UNDEFINED:	
                ret = "TYPE_UNDEFINED"; 
                break;
        }

        return ret;
    } // end: getFormatName

    /**
     * Convert the tile size for the image.
     */
    public static RenderedOp tileImage(RenderedOp op, int tileWidth, int tileHeight) {
        // Images that are skipped come back as the very same op, so callers cannot tell whether
        // retiling happened by identity alone.
        RenderedOp ret = op;

        int type = op.getData().getDataBuffer().getDataType();

        // Floating point images are left unchanged
        if (type != DataBuffer.TYPE_FLOAT) {
            ParameterBlock pb = new ParameterBlock();
            // The layout starts as a copy of the source's own layout, then only tile size, color
            // model and a sample model sized to one tile are replaced, so bounds stay the same.
            ImageLayout layout = new ImageLayout(op);
            layout.setTileWidth(tileWidth);
            layout.setTileHeight(tileHeight);
            ColorModel cm = op.getColorModel();
            layout.setColorModel(cm);
            SampleModel sm = cm.createCompatibleSampleModel(tileWidth, tileHeight);
            layout.setSampleModel(sm);

            Map m = new HashMap();
            m.put(JAI.KEY_IMAGE_LAYOUT, layout);
            RenderingHints hints = new RenderingHints(m);
            pb.addSource(op);
            pb.add(0f);
            pb.add(0f);
            pb.add(Interpolation.getInstance(Interpolation.INTERP_BILINEAR));
            // A zero-offset translate copies pixels unchanged; what changes the tiling is the
            // KEY_IMAGE_LAYOUT hint, which JAI uses for the new node's tile grid.
            ret = JAI.create("translate", pb, hints);
        }

        return ret;
    } // end: tileImage

    /**
     * Uniform scale that uses the shared tile cache, unlike the separate-axis overload below,
     * which turns it off.
     */
    public static RenderedOp scaleImage(RenderedOp op, float scale, int interpolation) {
        return scaleImage(op, scale, scale, true, interpolation);
    } // end: scaleImage

    public static RenderedOp scaleImage(RenderedOp op, float scale, boolean useTileCache, int interpolation) {
        return scaleImage(op, scale, scale, useTileCache, interpolation);
    } // end: scaleImage

    public static RenderedOp scaleImage(RenderedOp op, float scaleX, float scaleY, int interpolation) {
        return scaleImage(op, scaleX, scaleY, false, interpolation);
    } // end: scaleImage

    public static RenderedOp scaleImage(RenderedOp op, float scaleX, float scaleY, boolean useTileCache, int interpolation) {
        return scaleImage(op, 0, 0, scaleX, scaleY, useTileCache, interpolation);
    } // end: scaleImage

    /**
     * Every overload ends here; the "scale" operation takes x scale, y scale, x translation, y
     * translation and interpolation in that order, so the add calls must stay in this sequence.
     */
    public static RenderedOp scaleImage(RenderedOp op, float translateX, float translateY, float scaleX, float scaleY, boolean useTileCache, int interpolation) {
        ParameterBlock pb = new ParameterBlock();
        pb.addSource(op);
        pb.add(new Float(scaleX));
        pb.add(new Float(scaleY));
        pb.add(new Float(translateX));
        pb.add(new Float(translateY));

        // Any code other than the three class constants, including 0, falls back to bilinear
        // interpolation.
        switch(interpolation) {
            case BILINEAR_INTERPOLATION:
                pb.add(Interpolation.getInstance(Interpolation.INTERP_BILINEAR));
                break;
            case BICUBIC_INTERPOLATION:
                pb.add(Interpolation.getInstance(Interpolation.INTERP_BICUBIC));
                break;
            case NEAREST_NEIGHBOR_INTERPOLATION:
                pb.add(Interpolation.getInstance(Interpolation.INTERP_NEAREST));
                break;
            default:
                pb.add(Interpolation.getInstance(Interpolation.INTERP_BILINEAR));
                break;
        }

        RenderingHints hints = null;

        // With caching off, the hint carries the zero-capacity cache from NO_TILE_CACHE, so
        // computed tiles are not kept and are computed again on each request.
        if(useTileCache) {
            hints = new RenderingHints(JAI.KEY_TILE_CACHE, 
                    JAI.getDefaultInstance().getTileCache());
        } else {
            hints = new RenderingHints(JAI.KEY_TILE_CACHE, NO_TILE_CACHE.get(JAI.KEY_TILE_CACHE));
        }

        return JAI.create("scale", pb, hints);
    } // end: scaleImage

    public static RenderedOp translateImage(RenderedOp op, float translateX, float translateY) {
        return translateImage(op, translateX, translateY, false);
    } // end: translateImage

    /**
     * The float offsets are autoboxed to Float, which the "translate" parameter slots expect; only
     * the tile-cache key goes in the hints.
     */
    public static RenderedOp translateImage(RenderedOp op, float translateX, float translateY, boolean useTileCache) {
        RenderedOp ret = null;
        ParameterBlock pb = new ParameterBlock();
        pb.addSource(op);
        pb.add(translateX);
        pb.add(translateY);

        RenderingHints hints = null;

        if(useTileCache) {
            hints = new RenderingHints(JAI.KEY_TILE_CACHE, 
                    JAI.getDefaultInstance().getTileCache());
        } else {
            hints = new RenderingHints(JAI.KEY_TILE_CACHE, NO_TILE_CACHE.get(JAI.KEY_TILE_CACHE));
        }

        return JAI.create("translate", pb, hints);
    } // end: translateImage

    /**
     * Builds a row-major numElements x numElements kernel whose weights sum to one, sampling a
     * Gaussian evenly from -numElements/2 to +numElements/2 with the value named variance used as
     * the standard deviation.
     */
    public static float[] makeGaussianMask(int numElements) {
        float mask[] = new float[numElements * numElements];
        double variance = numElements  / 3.0;
        double i = -1.5 * variance;
        // Spacing that places the first and last samples at plus and minus 1.5 times the
        // deviation; for numElements 3 the deviation is 1 and the sample points are -1.5, 0 and
        // 1.5.
        double sample_delta = (3.0 * variance) / (numElements - 1.0);
        double dist = 0.0;
        double gaussian_1d[] = new double[numElements];

        // create the one-dimensional Gaussian
        // table 
        for (int x = 0; x < numElements; x++, i += sample_delta) {
            dist = (-1.0 * i * i) / (2.0 * variance * variance);

            // 6.2831853 is two pi, so this is the normal density at the sample point; for
            // numElements 3 that gives about 0.1295, 0.3989, 0.1295.
            gaussian_1d[x] = 1 /(Math.sqrt(6.2831853) * variance)
                *Math.exp(dist);
        }

        // fill out the 2D mask and track how far
        // the mask weights fall short of summing to one

        int index = 0; // the mask index
        float min = 1.0f;

        for (int x = 0; x <numElements; x++) {
            for (int y = 0; y < numElements; y++) {
                // Each weight is the product of the row and column 1D values, so the kernel is
                // separable; with numElements 3 the nine weights sum to about 0.433.
                mask[index] = (float)(gaussian_1d[y] * gaussian_1d[x]);
                min -= mask[index];
                index ++;
            }
        }

        // spread the remainder evenly over all the values
        min = min/ mask.length;

        for (int k = 0; k < mask.length;  k++) {
            mask[k] += min;
        }
        return mask;
    }

    /**
        return image made of greyscale taken from RGB image
    */
    public static RenderedOp rgbToGreyscaleImage(RenderedOp op) {
      // Each row averages the first three bands and adds the constant in the fourth column, which
      // is 0; a bandcombine matrix needs one column more than the source has bands, so this
      // assumes exactly three source bands.
      double matrix[][] = {{(double)1/3, (double)1/3, (double)1/3, 0}, {(double)1/3, (double)1/3, (double)1/3, 0}, {(double)1/3, (double)1/3, (double)1/3, 0}};
      ParameterBlock pb = new ParameterBlock();
      pb.addSource(op);
      pb.add(matrix);
      op = JAI.create("bandcombine", pb);

      ParameterBlock bandSelectParams = new ParameterBlock();
      bandSelectParams.addSource(op);
      // All three combined bands hold the same average, so keeping band 0 gives a single-band
      // greyscale image.
      bandSelectParams.add(new int[] {0});
      return JAI.create("bandselect", bandSelectParams);
    }

    public static RenderedOp greyscaleToRGBImage(RenderedOp op) {
        return greyscaleToRGBImage(op, true);
    }

    /**
     * Only single-band input is expanded, by merging three copies of the same source; images with
     * any other band count come back unchanged.
     */
    public static RenderedOp greyscaleToRGBImage(RenderedOp op, boolean useTileCache) {
        RenderedOp ret = op;

        if(op.getNumBands() == 1) {
            ParameterBlock pb = new ParameterBlock();

            pb.addSource(op);
            pb.addSource(op);
            pb.addSource(op);

            RenderingHints hints = null;

            if(useTileCache) {
                hints = new RenderingHints(JAI.KEY_TILE_CACHE, 
                        JAI.getDefaultInstance().getTileCache());
            } else {
                hints = new RenderingHints(JAI.KEY_TILE_CACHE, NO_TILE_CACHE.get(JAI.KEY_TILE_CACHE));
            }

            ret = JAI.create("bandmerge", pb, hints);
        }

        return ret;
    } // end: greyscaleToRGBImage

    /**
        return image with n bands, where the extra bands are duplicates of the last one, if need be (if the passed-in image doesn't have at least as many bands as the number asked to pad to)
     */
    public static RenderedOp padImageToNBands(RenderedOp op, int nbands) {
        RenderedOp ret = op;

        int numBands = op.getNumBands();
        ParameterBlock bandSelectParams, bandMergeParams;

        bandSelectParams = new ParameterBlock();
        bandSelectParams.addSource(op);
        // The last band is selected once and reused for each extra band.
        bandSelectParams.add(new int [] { numBands - 1 });
        RenderedOp lastBandImage = JAI.create("bandselect", bandSelectParams);

        bandMergeParams = new ParameterBlock();
        bandMergeParams.addSource(op);
        // When nbands is not above the current count the loop adds nothing and the merge just
        // rewraps the source; for example, one band padded to 3 gives bands 0, 0, 0, and three
        // bands padded to 4 repeats band 2 once.
        for (int index = 0; index < (nbands - numBands); index++) {
            bandMergeParams.addSource(lastBandImage);
        }

        ret = JAI.create("bandmerge", bandMergeParams);
        return ret;
    }

    /**
     * Splits out the two requested bands as single-band images and feeds them, band0 first, to the
     * operation named by arithmeticType, which must be a registered two-source JAI operation such
     * as "subtract".
     */
    public static RenderedOp bandArithmeticImage(RenderedOp op, int band0, int band1, String arithmeticType) {
        RenderedOp ret = null;

        ParameterBlock pb0 = new ParameterBlock();
        ParameterBlock pb1 = new ParameterBlock();

        pb0.addSource(op);
        pb0.add(new int[] {band0});
        RenderedImage image0 = JAI.create("bandselect", pb0);
        pb1.addSource(op);
        pb1.add(new int[] {band1});
        RenderedImage image1 = JAI.create("bandselect", pb1);

        ParameterBlock pbarithmetic = new ParameterBlock();
        pbarithmetic.addSource(image0);
        pbarithmetic.addSource(image1);

        ret = JAI.create(arithmeticType, pbarithmetic);

        return ret;
    } // end: bandArithmeticImage

    /**
     * Returns null when bands is empty instead of building an operation.
     */
    public static RenderedOp bandSelectImage(RenderedOp op, int [] bands) {
        RenderedOp ret = null;

        ParameterBlock pb = new ParameterBlock();

        pb.addSource(op);
 
        // The parameter block holds this copy, so later changes to the caller's array do not
        // change the deferred operation.
        int [] bandsCopy = new int[bands.length];

        if(bandsCopy.length > 0) {
            System.arraycopy(bands, 0, bandsCopy, 0, bands.length);

            pb.add(bandsCopy);
            ret = JAI.create("bandselect", pb);
        }

        return ret;
    } // end: bandSelectImage

    /**
     * Returns null unless right has at least three bands; otherwise the result has three bands:
     * left band 0 first, then right band 0 twice.
     */
    public static RenderedOp anaglyphImage(RenderedOp left, RenderedOp right) {
        RenderedOp ret = null;

        // need at least three bands to proceed
        if(right.getNumBands() >= 3) {
            // get the rgb bands
            RenderedOp r = bandSelectImage(left, new int[]{0});
            RenderedOp g = bandSelectImage(right, new int[]{0});

            ParameterBlock pbr = new ParameterBlock();
            pbr.addSource(r);
            pbr.addSource(g);
            RenderedOp tmp = JAI.create("bandmerge", pbr);

            ParameterBlock pbrgb = new ParameterBlock();
            pbrgb.addSource(tmp);
            pbrgb.addSource(g);
            ret = JAI.create("bandmerge", pbrgb);
        }

        return ret;
    } // end: anaglyphImage

    /**
     * The parameters are no region of interest and a sampling period of 1 in x and y, so every
     * pixel is examined.
     */
    public static double[] getImageExtrema(RenderedOp image) {
        ParameterBlock pb = new ParameterBlock();
        pb.addSource(image);
        pb.add(null);
        pb.add(1);
        pb.add(1);
        RenderedOp ret = JAI.create("extrema", pb);

        // The "extrema" property is indexed [0] for per-band minimums and [1] for per-band
        // maximums; the loop below reduces them to one minimum and one maximum over all bands.
        double[][] extrema = (double[][]) ret.getProperty("extrema");

        // find the min, max
        double min = extrema[0][0];
        double max = extrema[1][0];

        for(int i=1; i<image.getNumBands(); ++i) {
            if(extrema[1][i] > max) {
                max = extrema[1][i];
            }

            if(extrema[0][i] < min) {
                min = extrema[0][i];
            }
        }

        return new double[]{min, max};
    } // end: getImageExtrema

    /**
     * The table has 4096 entries and maps each value by dropping its low four bits, so 12-bit
     * input 4095 becomes 255 and 16 becomes 1.
     */
    public static RenderedOp convert16To8Bit(RenderedOp image) {
        RenderedOp ret = null;

        // build a lut to do the conversion 
        LookupTableJAI lut = null;

        // Built on the first call and kept in the static field for later calls from either
        // converter.
        if(lut16To8 == null) {
            lut16To8 = new short [(1<<12)];
            for(int i=0; i<lut16To8.length; ++i) {
                lut16To8[i] = (short)(i>>4);
            }
        }

        // The false flag marks the shorts as signed; every value stored is in 0..255, so the sign
        // does not change them.
        lut = new LookupTableJAI(lut16To8, false);

        ParameterBlock pb = new ParameterBlock();
        pb.addSource(image);
        pb.add(lut);
        ret = JAI.create("lookup", pb);

        return ret;
    } // end: convert16To8Bit

    public static RenderedOp convert8To16Bit(RenderedOp image) {
        RenderedOp ret = null;

        // build a lut to do the conversion 
        LookupTableJAI lut = null;

        // The 256-entry table shifts each value up four bits into the 12-bit range, so 255 becomes
        // 4080 and 1 becomes 16.
        if(lut8To16 == null) {
            lut8To16 = new short [(1<<8)];
            for(int i=0; i<lut8To16.length; ++i) {
                lut8To16[i] = (short)(i<<4);
            }
        }

        ParameterBlock pbformat = new ParameterBlock();
        pbformat.addSource(image);
        pbformat.add(DataBuffer.TYPE_USHORT);
        // The input is first cast to unsigned short so the lookup result can hold values above
        // 255.
        RenderedOp tmp = JAI.create("format", pbformat);

        lut = new LookupTableJAI(lut8To16, false);

        ParameterBlock pb = new ParameterBlock();
        pb.addSource(tmp);
        pb.add(lut);
        ret = JAI.create("lookup", pb);

        return ret;
    } // end: convert8To16Bit

    /**
     * Non-byte images need an Integer "bitsperpixel" property and are scaled from 0 to 2^bits - 1
     * onto 0..255; byte images are returned as the same op, and a missing or non-Integer property
     * raises IllegalArgumentException.
     */
    public static RenderedOp formatByte(RenderedOp image) {
        RenderedOp ret = image;
        int currentFormat = image.getData().getDataBuffer().getDataType();

        // see if the format must be changed
        if(currentFormat != DataBuffer.TYPE_BYTE) {
            // get the bits per pixel property
            Object property = image.getProperty("bitsperpixel");

            if(property instanceof Integer) {
                Integer int_bbp = (Integer)property;

                // largest value representable with the given bit depth
                double max = (int) Math.pow(2.0, int_bbp.intValue()) - 1;

                ret = formatByte(image, 0.0, max);
            } else {
                throw new IllegalArgumentException(
                   "Source image must have bitsPerPixel Integer property specified."
                );
            }
        }

        return ret;
    } // end: formatByte

    public static RenderedOp formatByte(RenderedOp image, double max) {
        return formatByte(image, 0.0, max);
    }

    /**
     * Maps min..max linearly onto 0..255 in three steps: subtract min, multiply by 255/(max -
     * min), cast to bytes; for min 100 and max 1123 the factor is 255/1023, so a pixel of 612
     * becomes about 127.6 before the cast.
     */
    public static RenderedOp formatByte(RenderedOp image, double min, double max) {
        RenderedOp ret = null;
        RenderedOp subtract = null;
        RenderedOp multiply = null;
        RenderedOp format = null;

        // The subtraction node is only added when it would change values; with min 0 the source
        // feeds the multiply directly.
        if(min != 0.0) {
            ParameterBlock pb = new ParameterBlock();
            pb.addSource(image);
            pb.add(new double [] { min });
            subtract = JAI.create("subtractconst", pb);
        } else {
            subtract = image;
        }

        ParameterBlock pb = new ParameterBlock();
        pb.addSource(subtract);
        double denom = max - min;
        double mult = 1.0;

        // Equal min and max would divide by zero, so the factor stays 1 and values pass through
        // unscaled.
        if(denom != 0.0) {
            mult = 255.0 / denom;
        } 

        pb.add(new double [] {mult });
        multiply = JAI.create("multiplyconst", pb);

        ParameterBlock pbformat = new ParameterBlock();
        pbformat.addSource(multiply);
        pbformat.add(DataBuffer.TYPE_BYTE);
        format = JAI.create("format", pbformat);

        return format;
    }

    /**
     * A plain cast to unsigned short with no rescaling, unlike convert8To16Bit.
     */
    public static RenderedOp formatShort(RenderedOp image) {
        ParameterBlock pb = new ParameterBlock();
        pb.addSource(image);
        pb.add(DataBuffer.TYPE_USHORT);
        RenderedOp ret = JAI.create("format", pb);

        return ret;
    } // end: formatShort

    public static RenderedOp medianFilterImage(RenderedOp image, int dimensions) {
        RenderedOp ret = null;

        ParameterBlock pb = new ParameterBlock();
        pb.addSource(image);
        // set the mask size to be square of length dimensions
        pb.add(MedianFilterDescriptor.MEDIAN_MASK_SQUARE);
        pb.add(dimensions);
        ret = JAI.create("medianfilter", pb);

        return ret;
    } // end: medianFilterImage

    /**
     * The box filter is width pixels on each side, with each output the mean of that square.
     */
    public static RenderedOp boxFilterImage(RenderedOp image, int width) {
        RenderedOp ret = null;

        ParameterBlock pb = new ParameterBlock();
        pb.addSource(image);
        pb.add(width);
        ret = JAI.create("boxfilter", pb);

        return ret;
    } // end: boxFilterImage

    public static RenderedOp highPassFilterImage(RenderedOp image) {
        RenderedOp ret = null;

        ParameterBlock pb = new ParameterBlock();
        pb.addSource(image);

        // The weights sum to 1 (9 - 8), so flat regions keep their value while any difference from
        // the neighbours is amplified eight times over.
        float [] highPassKernel = new float [] {
            -1f, -1f, -1f,
            -1f, 9f, -1f,
            -1f, -1f, -1f
        };

        pb.add(new KernelJAI(3, 3, highPassKernel));
        ret = JAI.create("convolve", pb);

        return ret;
    } // end: highPassFilterImage

    /**
     * size sets both the kernel dimensions and the Gaussian sampling, so the kernel holds size x
     * size weights summing to one.
     */
    public static RenderedOp gaussianFilterImage(RenderedOp image, int size) {
        RenderedOp ret = null;

        ParameterBlock pb = new ParameterBlock();
        pb.addSource(image);

        float [] mask = makeGaussianMask(size);

        pb.add(new KernelJAI(size, size, mask));
        ret = JAI.create("convolve", pb);

        return ret;
    } // end: gaussianFilterImage

    public static RenderedOp lookupTableImage(RenderedOp image, LookupTableJAI lookup) {
        RenderedOp ret = null;

        ParameterBlock pb = new ParameterBlock();
        pb.addSource(image);
        pb.add(lookup);

        ret = JAI.create("lookup", pb);

        return ret;
    } // end: lookupTableImage

    /**
     * Edge find using the Sobel filter.
     */
    public static RenderedOp sobelFilterImage(RenderedOp image) {
        RenderedOp ret = null;
        String operationName = new String("gradientmagnitude");
        ParameterBlock pb = new ParameterBlock();
        pb.addSource(image);
        // "gradientmagnitude" convolves with both kernels and combines the two results as the
        // square root of the sum of their squares.
        KernelJAI sobelVertKernel = KernelJAI.GRADIENT_MASK_SOBEL_VERTICAL;
        KernelJAI sobelHorizKernel = KernelJAI.GRADIENT_MASK_SOBEL_HORIZONTAL;

        pb.add(sobelVertKernel);
        pb.add(sobelHorizKernel);
        ret = JAI.create(operationName, pb);

        return ret;
    } // end: sobelFilterImage

    /**
     * Uses the single-source JAI.create convenience, which applies the bitwise "not" operation.
     */
    public static RenderedOp notImage(RenderedOp image) {
        ParameterBlock pb = new ParameterBlock();
        pb.addSource(image);

        return JAI.create("not", image); 
    } // end: notImage

    /**
     * Uses the single-source JAI.create convenience, which applies JAI's "invert" operation.
     */
    public static RenderedOp invertImage(RenderedOp image) {
        ParameterBlock pb = new ParameterBlock();
        pb.addSource(image);

        return JAI.create("invert", image); 
    } // end: invertImage

    /**
     * Checks arguments, then passes every foreground image, in list order, as a source to the
     * "CAHVCoregistrationOverlay" operation, which has to be registered with JAI under that name;
     * fgImages and jImageContents must have equal length and at least one entry.
     */
    public static RenderedOp CAHVCoregistrationOverlay(ArrayList fgImages, ArrayList jImageContents, JImageContent dstImageContent, CameraFrameID srcCameraFrameID, boolean transparentPixels) {
        if (fgImages == null) {
            throw new IllegalArgumentException("fgImages may not be null");
        }

        if (jImageContents == null) {
            throw new IllegalArgumentException("jImageContents may not be null");
        }

        if (dstImageContent == null) {
            throw new IllegalArgumentException("dstImageContent may not be null");
        }

        if (srcCameraFrameID == null) {
            throw new IllegalArgumentException("srcCameraFrameID may not be null");
        }

        if (fgImages.size() < 1) {
            throw new IllegalArgumentException("At least one fgImage is required.");
        }

        if (fgImages.size() != jImageContents.size()) {
            throw new IllegalArgumentException("number of fgImages must equal number of JImageContents");
        }

        ParameterBlock pb = new ParameterBlock();

        for (int i=0; i<fgImages.size(); i++) {
            pb.addSource((RenderedOp) fgImages.get(i));
        }

        // These four parameters go in this order: the content list, the destination content, the
        // source camera frame and the transparency flag.
        pb.add(jImageContents);
        pb.add(dstImageContent);
        pb.add(srcCameraFrameID);
        pb.add(new Boolean(transparentPixels));

        HashMap map = new HashMap();

        RenderedOp fgImage = (RenderedOp) fgImages.get(0);

        // The output layout is fixed to the destination content's width and height starting at
        // 0,0, whatever the sizes of the sources.
        ImageLayout layout = new ImageLayout(0,0,dstImageContent.getWidth(),dstImageContent.getHeight());
        map.put(JAI.KEY_IMAGE_LAYOUT, layout);

        return JAI.create("CAHVCoregistrationOverlay", pb, new RenderingHints(map));
    } 

    /**
     * Composites the 2 images with an opacity of 0.5.
     */
    public static RenderedOp compositeImage(RenderedOp src0Image, RenderedOp src1Image) {
        return compositeImage(src0Image, src1Image, CompositeDescriptor.NO_DESTINATION_ALPHA, 0.5);
    } // end: compositeImage

    /**
     * Composites the 2 images with a given opacity. The double
     * opacity is in the range 0.0 to 1.0
     */
    public static RenderedOp compositeImage(RenderedOp src0Image, RenderedOp src1Image, double opacity) {
        return compositeImage(src0Image, src1Image, CompositeDescriptor.NO_DESTINATION_ALPHA, opacity);
    } // end: compositeImage

    /**
     * Composites the 2 images with a given opacity. The double
     * opacity is in the range 0.0 to 1.0
     */
    public static RenderedOp compositeImage(RenderedOp src0Image, RenderedOp src1Image, CompositeDestAlpha destAlpha, double opacity) {
        // opacity is the weight given to src1Image: the constant alpha built below is 255 * (1 -
        // opacity) for src0, so 0.5 gives 127 and 0.25 gives 191, about three quarters src0.
        RenderedOp ret = null;

        ParameterBlock pb = new ParameterBlock();

        // Pad the image with fewer bands so both sources have the same band count.
        int src1Bands = src1Image.getNumBands();
        int src0Bands = src0Image.getNumBands();

        if (src0Bands < src1Bands) {
            src0Image = padImageToNBands(src0Image, src1Bands);
        } else if (src1Bands < src0Bands) {
            src1Image = padImageToNBands(src1Image, src0Bands);
        }

        pb.addSource(src0Image);
        pb.addSource(src1Image);
        // The alpha image takes src0's width and height, so src0 sets the size of the blended
        // area.
        pb.add(constantByteImage(src0Image.getWidth(), src0Image.getHeight(), (byte)(255*(1.0 - opacity)))); // set the alpha
        pb.add(null); // RED_BAND_SUB_SELECT_ARGID
        pb.add(new Boolean(false)); // ALPHA_PREMULTIPLIED_ARGID
        pb.add(destAlpha); // DEST_ALPHA_ARGID
        return JAI.create("composite", pb);
    } // end: compositeImage

    /**
     * Merges a constant byte band in front of the source bands, so the alpha value ends up as band
     * 0 and the original bands move up by one; alpha is cast to a byte, so only 0..255 keeps its
     * value.
     */
    public static RenderedOp addByteAlphaChannel(RenderedOp src, int alpha) {
        RenderedOp ret = null;

        // build the alpha channel image
        ParameterBlock pbConstant = new ParameterBlock();
        pbConstant.add(new Float(src.getWidth()));
        pbConstant.add(new Float(src.getHeight()));
        pbConstant.add(new Byte [] {new Byte((byte)alpha)});
        RenderedOp alphaImage = JAI.create("constant", pbConstant);

        ParameterBlock pb = new ParameterBlock();
        pb.addSource(alphaImage);
        pb.addSource(src);
        ret = JAI.create("bandmerge", pb);

        return ret;
    } // end: addByteAlphaChannel

    /**
     * Create a texture with the typical type: RGBA.
     */
    public static Texture createTexture(PlanarImage image, TextureResolution res) {
        // The texture is sized from res, not from the image; createImageComponent2D then scales
        // the pixels to match.
        Texture ret = new Texture2D(Texture.BASE_LEVEL, Texture.RGBA, res.getWidth(), res.getHeight());

        if(image.getData().getDataBuffer().getDataType() == DataBuffer.TYPE_USHORT) {
            // With no Integer "bitsperpixel" property the default of 8 stands, so unsigned short
            // images without it skip the 12-bit conversion below.
            int bitsPerPixel = 8;
            Object property = image.getProperty("bitsperpixel");

            if(property instanceof Integer) {
                bitsPerPixel = ((Integer)property).intValue(); 

                Trace.debug("BitsPerPixel: "+bitsPerPixel);
            } 

            if(bitsPerPixel == 12) {
                ParameterBlock pb = new ParameterBlock();
                pb.addSource(image);
                // The "null" operation wraps the PlanarImage in a RenderedOp, which
                // convert16To8Bit needs as its input type.
                RenderedOp tmp = JAI.create("null", pb);
                tmp = convert16To8Bit(tmp);
                image = tmp;
            } 
        }

        ret.setImage(0, createImageComponent2D(image.getAsBufferedImage(), res));

        return ret;
    } // end: createTexture

    /**
     * Draws src stretched into a res-sized three-byte BGR image using quality and bilinear hints,
     * then wraps it as an RGB image component passing true for both by-reference and y-up.
     */
    public static ImageComponent2D createImageComponent2D(BufferedImage src, TextureResolution res) {
        // create the resized image
        BufferedImage resizedImage = new BufferedImage(res.getWidth(), res.getHeight(), BufferedImage.TYPE_3BYTE_BGR);
        Graphics2D newImageGraphics = (Graphics2D) resizedImage.getGraphics();
        RenderingHints rh = newImageGraphics.getRenderingHints();
        rh.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        rh.put(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
        rh.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        newImageGraphics.setRenderingHints(rh);

        // The source rectangle is src's full extent and the target is the whole new image, so
        // drawImage performs the resize.
        newImageGraphics.drawImage(
                src, 0, 0, res.getWidth(), res.getHeight(), 0, 0, src.getWidth(), src.getHeight(), DRAW_IMAGE_OBSERVER
        );

        return new ImageComponent2D(ImageComponent.FORMAT_RGB, resizedImage, true, true);
    } // end: createImageComponent2D

    /**
     * Creates and returns an image of size widthXheight all with a value
     * of value.
     */
     public static RenderedOp constantByteImage(int width, int height, byte value) {
         // A width or height of zero or less makes both dimensions 256, not only the bad one.
         if(width <= 0) {
            Trace.warning("Tried to make const image of width 0.");

            width = 256;
            height = 256; 
         }

         if(height <= 0) {
            Trace.warning("Tried to make const image of height 0.");

            width = 256;
            height = 256; 
         }
         // build the image
         ParameterBlock pb = new ParameterBlock();
         pb.add(new Float(width));
         pb.add(new Float(height));
         pb.add(new Byte [] {new Byte(value)});

         return JAI.create("constant", pb);
    } // end: constantByteImage

    /**
     * Creates and returns an image of size widthXheight all with a value
     * of value.
     */
     public static RenderedOp constantShortImage(int width, int height, short value) {
         // build the image
         ParameterBlock pb = new ParameterBlock();
         // Unlike constantByteImage, the sizes are passed to "constant" without any check.
         pb.add(new Float(width));
         pb.add(new Float(height));
         pb.add(new Short [] {new Short(value)});

         return JAI.create("constant", pb);
    } // end: constantShortImage

     public static RenderedOp nop(RenderedImage image) {
         return nop(image, false);
    } // end: nop

     /**
      * The "null" operation passes pixels through unchanged, serving only to wrap a RenderedImage
      * as a RenderedOp; without caching, the NO_TILE_CACHE hints also carry a nearest-neighbour
      * interpolation hint.
      */
     public static RenderedOp nop(RenderedImage image, boolean useTileCache) {
         // default
         RenderedOp ret = null;

         ParameterBlock pb = new ParameterBlock();
         pb.addSource(image);

         if(useTileCache) {
             ret = JAI.create("null", pb);
         } else {
             ret = JAI.create("null", pb, NO_TILE_CACHE);
         }

         return ret;
   } // end: nop

    /**
     * Wraps pixelByteArray as a single-tile pixel-interleaved image; the array needs width *
     * height * nBands bytes, and with width 4 and 3 bands the sample for pixel (x, y), band b sits
     * at y * 12 + x * 3 + b.
     */
    public static PlanarImage createImageFromByteArray(int width, int height, int nBands, byte[] pixelByteArray) {
        Point origin= new Point(0,0);

        DataBufferByte dataBuffer1 = new DataBufferByte(
                pixelByteArray, width*height*nBands
        );

        int[] bandOffsets=new int[nBands];

        for (int j=0;j<nBands;j++) 
        {
            // the kth band sits at offset k within each pixel
            bandOffsets[j]=j;
        }

        // Set up a pixel-interleaved ComponentSampleModelJAI
        ComponentSampleModelJAI sampleModel = new ComponentSampleModelJAI(
                DataBuffer.TYPE_BYTE, width,height,nBands,
                width * nBands, bandOffsets); 

        // Create a Raster from the SampleModel and DataBuffer
        WritableRaster raster1=RasterFactory.createWritableRaster(
                sampleModel, dataBuffer1, origin
        );

        // Create a color model that matches the data
        ColorModel colorModel = PlanarImage.createColorModel(sampleModel);

        // Create a PlanarImage (TiledImage) from the SampleModel and
        // ColorModel
        TiledImage tiledImage = new TiledImage(
                0, 0, width, height, 0, 0, sampleModel, colorModel
        );

        // Set the data of the PlanarImage to the Raster
        tiledImage.setData(raster1);

        return tiledImage;
    } // end: createImageFromByteArray

    ///////////////////
    // Class Data
    ///////////////////

    public static final RenderingHints NO_TILE_CACHE = populateRenderingHintsNoTileCache();
    /**
     * A zero-capacity tile cache holds no tiles, so operations given these hints recompute tiles
     * each time they are asked for; the cache is made once when the class loads and shared by
     * every caller.
     */
    public static final RenderingHints populateRenderingHintsNoTileCache() {
        Map m = new HashMap();
        TileCache cache = JAI.createTileCache(0L);
        m.put(JAI.KEY_TILE_CACHE, cache);
        m.put(JAI.KEY_INTERPOLATION, Interpolation.getInstance(Interpolation.INTERP_NEAREST));
        return new RenderingHints(m);
    }

    // Interpolations
    public static final int BILINEAR_INTERPOLATION = 1;
    public static final int BICUBIC_INTERPOLATION = 2;
    public static final int NEAREST_NEIGHBOR_INTERPOLATION = 3;

    /**
     * Both tables start null and are filled on the first call to convert16To8Bit or
     * convert8To16Bit respectively.
     */
    private static short [] lut16To8 = null;
    private static short [] lut8To16 = null;
    /**
     * An empty AWT Container used only as the ImageObserver argument that drawImage needs.
     */
    private static final ImageObserver DRAW_IMAGE_OBSERVER = new Container();
} // end: ImageOp
