package wits.core.downlink.content;

import java.awt.image.renderable.ParameterBlock;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import com.sun.media.jai.codec.ImageCodec;

import javax.media.jai.JAI;
import javax.media.jai.RenderedOp;

import wits.core.common.cache.Cache;
import wits.core.common.cache.FetchFailedException;
import wits.core.downlink.jai.ImageOp;
import wits.core.downlink.jai.PDSImageCodec;
import wits.core.downlink.jai.PDSImageDecodeParam;

/**
 * The FileloadOpCache is used to load (fileload) images.  A
 * common image loading scheme is later applied
 * to the resulting JAI image if it is a PDS image.
 *
 */
public class FileloadOpCache extends Cache  {
    private static final String cvsid = "$Id: FileloadOpCache.java,v 1.10 2003/11/13 14:57:51 devone Exp $";

    // "fileload" finds the PDS decoder only once its codec is registered.
    static {
        ImageCodec.registerCodec(new PDSImageCodec());
    }

    /**
     * Access the cache at the specified coordinate and resolution
     * for the object referenced by the specified key.
     * @param filename Name of the file to load.
     * @param width Desired width of the image.(optional for non-jpeg)
     * @param height Desired height of the image.  (optional for non-jpeg)
     * @return the object referenced by the specified key and requested scaling.
     */
    public Object get(String filename, int width, int height)
        throws FetchFailedException {
        // Each distinct filename, width and height triple is a separate cache entry, so one file
        // requested at two sizes is loaded and held twice.
        return get(new FileloadOpCacheKey(filename, width, height));
    }

    /**
     * Load the particular image file the resides at the particular filename
     * The fact the the main cache uses hierarchical fetching will cause
     * the scaling of this resulting image automatically since the width and height
     * for jpegs are optional.
     * The reason the width/height is part of the key is because when the main
     * cache fetches for level 0, it will look for level 1 and scale as necessary
     * @param key key for the image.
     * @return the fileloaded RenderedOp result.
     */
    public Object fetch(Object key) throws wits.core.common.cache.FetchFailedException {
        boolean isPDS = false;
        boolean isJpeg = false;
        boolean reScale = false;
        RenderedOp result;

        // A key of any other type fails here with a ClassCastException, outside the try below, so
        // it is not wrapped in a FetchFailedException.
        FileloadOpCacheKey gfCacheKey = (FileloadOpCacheKey)key;

        String filename = gfCacheKey.filename;
        int width = gfCacheKey.width;
        int height = gfCacheKey.height;

        try {
            ParameterBlock pb = new ParameterBlock();
            // The filename must be the first parameter of the "fileload" operation; a decode
            // parameter is added second, and only for PDS data.
            pb.add(filename);
            // Use the PDS codec if the data is PDS.
            try {
                File file = new File(filename);
                FileInputStream fis = new FileInputStream(file);
                // Only the first three bytes are used to sniff the format. If the file is shorter,
                // the unread entries stay zero and neither check matches.
                byte[] bytes = new byte[3];
                fis.read(bytes);
                fis.close();

                if(new PDSImageCodec().isFormatRecognized(bytes)) {
                    pb.add(new PDSImageDecodeParam(filename));
                    // Note that we're in PDS land
                    isPDS = true;
                }

                // Jpeg format check
                if(bytes[0] == (byte)0xFF &&
                   bytes[1] == (byte)0xD8 &&
                   bytes[2] == (byte)0xFF) {
                       // JPEG files begin with the bytes FF D8 FF. Such images are scaled to the
                       // requested width below and converted to bytes at the end.
                       reScale = true;
                       isJpeg = true;
                }
            } catch(IOException e) {
                throw new FetchFailedException("I/O Exception verifying image file format.", e);
            }

            result = JAI.create("fileload", pb);
            
            // Only the width is compared; the height in the key plays no part in the scale. For
            // example, a 1024-pixel-wide file requested at width 256 is scaled by 256 / 1024 =
            // 0.25. A width of zero or less leaves the image at its stored size.
            if(isJpeg) {
                result.setProperty("bitsperpixel", new Integer(8));
                if (width > 0 && result.getWidth() != width) {
                    result = ImageOp.scaleImage(result, ((float)width / (float)result.getWidth()), true,
                                                1);
                }
            }

            // Any image carrying an Integer "downsampling" property is rescaled by that value,
            // whatever its format, and after any JPEG width scaling.
            Object downsamplingObject = result.getProperty("downsampling");
            if(downsamplingObject != null && downsamplingObject instanceof Integer) {
                result = ImageOp.scaleImage(result,
                                            ((Integer)result.getProperty("downsampling")).intValue(), true,
                                            3);
            }
            
        } catch(Exception e) {
            throw new FetchFailedException(e);
        }
        // Only JPEGs set reScale. This runs after all scaling and outside the try, so its
        // exceptions reach the caller unwrapped.
        if(reScale) {
            result = ImageOp.formatByte(result, 255.0);
        }
        return result;
    }

    /**
     * This class is the key into the FileloadOpCache.
     */
    public class FileloadOpCacheKey {
        /**
         * Filename of the image to load.
         */
        public String filename;

        /**
         * Desired width of the image
         */
        public int width;

        /**
         * Desired height of the image
         */
        public int height;

        /**
         * Constructor
         * @param filename Filename of the file to load.
         * @param width Desired width of the image.(optional for non-jpeg)
         * @param height Desired height of the image.  (optional for non-jpeg)
         */
        public FileloadOpCacheKey(String filename, int width, int height) {
            this.filename = filename;
            this.width = width;
            this.height = height;
        }

        /**
         * Returns true if this FileloadOpCacheKey matches
         * the passed in object, i.e. filename, width and height
         * are all equal.
         * @return true if this FileloadOpCacheKey matches
         * the passed in object.
         */
        public boolean equals(Object object) {
            // Keys of another type, or null, never match. The filename must be non-null or this
            // throws a NullPointerException.
            return object == null 
                   || !(object instanceof FileloadOpCacheKey)
                   ? false
                   : filename.equals(((FileloadOpCacheKey)object).filename)
                     && width == ((FileloadOpCacheKey)object).width
                     && height == ((FileloadOpCacheKey)object).height;
        }


        /**
         * Returns a hashcode combining the filename, width and height
         * @return The hashcode of the key
         */
        public int hashCode() {
            // Height is multiplied by 1024 so that swapping width and height usually changes the
            // hash. For example, width 256 and height 512 give filename.hashCode() ^ 256 ^ 524288.
            // Equal keys always give equal hashes.
            return filename.hashCode() ^ width ^ (height * 1024);
        }
                /**
         * Returns a description of the key
         * @return The filename, width and height of the key
         */
        public String toString() {
            return "Filename:"+filename + " width: "+width + " height: "+height;
        }
    }
}
