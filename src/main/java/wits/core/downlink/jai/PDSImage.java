/*
 * Reads planetary image and cube files whose text header starts with "PDS" and presents them to
 * JAI as a PlanarImage made of one tile. The constructor parses the header, picks the IMAGE, QUBE
 * or SPECTRAL_QUBE object, and lets readImageHeader or readQubeHeader fill the shared fields for
 * size, band count, data type, dwell ratio and suffix layout. It then builds the sample and color
 * models from those fields. Pixels are read lazily: the first getTile call runs computeTile, which
 * memory-maps the data region, fills a cached raster through readImagePixels or readQubeSamples,
 * and closes the file. Static helpers detect the format and return the header text, and main loads
 * a file and shows it in a window.
 */
package wits.core.downlink.jai;

import com.sun.media.jai.codec.ImageCodec;

import java.awt.Point;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferFloat;
import java.awt.image.DataBufferInt;
import java.awt.image.DataBufferShort;
import java.awt.image.DataBufferUShort;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.awt.image.renderable.ParameterBlock;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.nio.FloatBuffer;
import java.nio.MappedByteBuffer;
import java.nio.ShortBuffer;
import java.nio.channels.FileChannel;

import javax.media.jai.ComponentSampleModelJAI;
import javax.media.jai.JAI;
import javax.media.jai.LookupTableJAI;
import javax.media.jai.PlanarImage;
import javax.media.jai.RenderedOp;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

import wits.core.common.debug.Trace;
import wits.core.common.parser.ParseException;
import wits.core.downlink.view.image.DisplayJAI;

/**
 * Provides functionality for loading PDS-cube/image files (those with a pds
 * header, not just an attached label.)
 * 
 * To test this class from the command line, run:
 * 
 * java wits.core.downlink.jai.PDSImage <pds image>
 * 
 */
public class PDSImage extends PlanarImage {

    private static final String cvsid = "$Id: PDSImage.java,v 1.34 2003/11/10 20:37:53 jdoe Exp $";

    /** The band storage type when the bands occur sequentially. */
    public static final String BAND_SEQUENTIAL = "BAND_SEQUENTIAL";

    /** The underlying PDS file. */
    private RandomAccessFile input;

    /** The parsed image header of this PDS file. */
    private PDSHeader header;

    /** the actual image data as an in-memory grid */
    private WritableRaster theTile = null;

    /** The number of bands in this image. */
    private int numBands = 1;

    /**
     * Integer or floating point according to size of pixel and whether the
     * sample is integer or floating point.
     */
    private int dataType;

    /**
     * Whether the bands are interleaved by pixels or by planes in the tile
     * grid.
     */
    private String bandStorageType;

    /** The type of samples in the image, real or integer or unsigned. */
    private String sampleType;

    /**
     * Product type string from the header; when it contains "MMR" the raster holds the band suffix
     * planes after the first three instead of the core bands.
     */
    private String productType;

    /** The IMAGE or QUBE object in the PDS header. */
    private PDSHeader.PDSObject imageObject;

    /**
     * Count of suffix items along the sample axis, parsed from SUFFIX_ITEMS; it widens the mapped
     * region in computeTile. It stays 0 for IMAGE objects.
     */
    private int numAzSuffix;

    /**
     * Count of suffix items along the line axis, parsed from SUFFIX_ITEMS; it adds extra lines to
     * the mapped region.
     */
    private int numElSuffix;

    /**
     * Count of suffix planes that follow each pixel's core bands in a qube, taken from the first
     * entry of SUFFIX_ITEMS.
     */
    private int numBandSuffix;

    /**
     * INST_CMD_DWELL from the header; together with coadd it gives how many stored lines map to
     * one kept line. It stays 0 for IMAGE objects, which turns off the dwell handling in
     * computeTile.
     */
    private int dwell;

    /**
     * INST_CMD_CO_ADD from the header; readQubeHeader refuses values of zero or less before
     * dividing by it.
     */
    private int coadd;

    /**
     * Constructs a new JAI Image from the specified file. The header of the
     * PDS file is parsed to determine the image layout.
     * 
     * @param file
     *            the PDS file to read
     */
    public PDSImage(RandomAccessFile file) throws IOException {
        // Kept open until computeTile maps the pixel data and then closes it, so this object owns
        // the file from here on.
        this.input = file;

        try {
            // Any ParseException raised while parsing the header or reading header fields ends up
            // in the catch below and becomes an IllegalStateException.
            this.header = new PDSHeader(file);
            // Rewinds the file pointer to byte 0 after the header has been parsed from it.
            file.seek(0);
            boolean imageflag = false;

            // Objects are tried in the order IMAGE, QUBE, SPECTRAL_QUBE, and the first one found
            // decides which header reader runs and, later, which pixel reader computeTile uses.
            imageObject = (PDSHeader.PDSObject) header.getObjects().get("IMAGE");
            if (imageObject != null) {
                imageflag = true;
                readImageHeader(header, imageObject);
            }

            // The flag lets a later object be tried only when no earlier one matched.
            if (!imageflag) {
                imageObject = (PDSHeader.PDSObject) header.getObjects().get("QUBE");
                if (imageObject != null) {
                    imageflag = true;
                    readQubeHeader(header, imageObject);
                }
            }

            if (!imageflag) {
                imageObject = (PDSHeader.PDSObject) header.getObjects().get("SPECTRAL_QUBE");
                if (imageObject != null) {
                    imageflag = true;
                    readQubeHeader(header, imageObject);
                    // Empty arrays act as placeholders so these properties exist even before the
                    // tile is read; readQubeSamples replaces them once it has read the ick,
                    // azimuth and elevation planes.
                    setProperty("ick",
                                new int[] {});
                    setProperty("azimuth",
                                new double[] {});
                    setProperty("elevation",
                                new double[] {});
                }
            }

            // Returning here leaves sampleModel and colorModel unset, so the object is built but
            // cannot describe its pixels.
            if (!imageflag) {
                Trace.warning("Invalid PDS header: missing IMAGE object");
                return;
            }

            // The raster band count can differ from the header band count: for MMR products it is
            // the number of suffix planes after ick, azimuth and elevation. For example, 10 band
            // suffix planes give 7 raster bands.
            int trueNumBands = numBands;
            // Substring test, so any product type that contains "MMR" takes this branch.
            if (productType != null && productType.indexOf("MMR") != -1) {
                trueNumBands = numBandSuffix - 3; // Ick, Azimuth, Elevation are
                // the first three
            }

            /*
             * Create bandOffsets for each band in the tile. Offset for band i
             * is basically just (i).
             */
            int[] bandOffsets = new int[trueNumBands];
            // Pixel-interleaved layout is the default: band b sits b samples after the pixel's
            // first sample. With 3 bands the offsets are {0, 1, 2}.
            for (int b = 0; b < trueNumBands; ++b)
                bandOffsets[b] = b;

            // With 3 bands and a width of 100, one pixel spans 3 samples and one line spans 300.
            int pixelStride = trueNumBands;
            int scanlineStride = trueNumBands * width;

            // Band-sequential data stores each band as a whole plane. With width 100 and height
            // 50, the offsets become {0, 5000, 10000}, the pixel stride 1 and the line stride 100.
            if (bandStorageType != null
                && bandStorageType.equals(BAND_SEQUENTIAL)) {
                for (int b = 0; b < trueNumBands; ++b) {
                    bandOffsets[b] = b * width * height;
                }

                pixelStride = 1;
                scanlineStride = width;
            }

            // The sample model only describes how the raster array is laid out; the pixel readers
            // copy file values into that array in file order, so this layout has to match the
            // file's order.
            sampleModel = new ComponentSampleModelJAI(dataType,
                                                      width,
                                                      height,
                                                      pixelStride,
                                                      scanlineStride,
                                                      bandOffsets);
            // If the codec helper cannot build a color model for this sample model, an opaque sRGB
            // ComponentColorModel without alpha, using the same data type, is used instead.
            colorModel = ImageCodec.createComponentColorModel(sampleModel);
            if (colorModel == null)
                colorModel = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_sRGB),
                                                     false,
                                                     false,
                                                     Transparency.OPAQUE,
                                                     dataType);
        } catch (ParseException e) {
            // Header errors are logged and rethrown unchecked, so callers never receive a
            // half-parsed image from this path.
            Trace.warning(e, "Bad PDS header.");
            throw new IllegalStateException("Bad PDS header.");
        }

    }

    /**
     * Returns the one and only tile.
     */
    public synchronized Raster getTile(int x, int y) {
        // Non-zero tile coordinates are logged but not rejected. Once the raster is cached it is
        // returned for any coordinates. The method is synchronized so two threads asking before
        // the tile exists do not both map the file and write the cached field.
        if (x != 0 || y != 0) {
            Trace.error("Illegal tile requested from a PDSImage.");
        }
        return computeTile(x, y);
    }

    /**
     * Returns whether the file at the specified file location is a PDS Image.
     */
    public static boolean isPDSFormat(String filename) {
        // open the file and test to see if it's PDS
        return isPDSFormat(new File(filename));
    }

    /**
     * Returns whether the file at the specified file is a PDS Image.
     */
    public static boolean isPDSFormat(File file) {
        // Opens the file as text in the platform default charset and compares the first three
        // characters with "PDS". A shorter file reads -1, which casts to a character that never
        // matches. A missing or unreadable file is logged and reported as false.
        boolean isPDS = false;

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            char ch1 = (char) reader.read();
            char ch2 = (char) reader.read();
            char ch3 = (char) reader.read();

            if (ch1 == 'P' && ch2 == 'D' && ch3 == 'S')
                isPDS = true;
        } catch (IOException e) {
            Trace.warning(e, "I/O error parsing PDS header ");
        } finally {
            try {
                if (reader != null)
                    reader.close();
            } catch (IOException e) {
            }
        }
        return isPDS;
    }

    /**
     * Extracts the PDS formatted header text from the specified file. This
     * currently shows the label / header text and not the suffix.
     * 
     * @param file
     *            the file to extract the PDS header from.
     * @return the PDS header as text (i.e. PVL).
     */
    public static String getHeaderText(File file) {
        // Collects header lines up to, but not including, the first line whose trimmed text is
        // "END", or up to end of file. An I/O error is logged and whatever was gathered so far is
        // returned.
        StringBuffer sb = new StringBuffer();

        // Non-PDS files get a fixed message instead of an empty string.
        if (!isPDSFormat(file))
            return "No header information available";

        RandomAccessFile rfile = null;
        try {
            rfile = new RandomAccessFile(file, "r");
            // The stream reads through the RandomAccessFile's descriptor, so closing rfile in the
            // finally block also releases the stream if closing it here is skipped by an
            // exception.
            FileInputStream fileInputStream = new FileInputStream(rfile.getFD());
            BufferedReader reader = new BufferedReader(new InputStreamReader(fileInputStream));

            String line = reader.readLine();
            while (line != null && !line.trim().equals("END")) {
                sb.append(line);
                sb.append("\n");
                line = reader.readLine();
            }

            fileInputStream.close();
        } catch (IOException e) {
            Trace.warning("Error reading header of PDS file: " + file);
        } finally {
            try {
                if (rfile != null)
                    rfile.close();
            } catch (IOException e) {
            }
        }

        return sb.toString();
    }

    /**
     * Reads the header information in the specified header object.
     * 
     * @param object
     *            the image object in the pds header to extract the useful image
     *            information from.
     */
    private void readImageHeader(PDSHeader header,
                                 PDSHeader.PDSObject object)
        throws ParseException {
        // Every required field that is missing logs a warning and returns at once, leaving the
        // fields that follow at their earlier values. The tile size equals the image size because
        // the whole image is one tile.
        LabelValuePair pair = object.getField("LINE_SAMPLES");
        if (pair == null) {
            Trace.warning("Invalid PDS header: missing LINE_SAMPLES field in IMAGE");
            return;
        }

        width = pair.getIntValue();

        tileWidth = width;

        pair = object.getField("LINES");
        if (pair == null) {
            Trace.warning("Invalid PDS header: missing LINES field in IMAGE");
            return;
        }
        height = pair.getIntValue();
        tileHeight = height;

        pair = object.getField("BANDS");
        if (pair == null) {
            Trace.warning("Invalid PDS header: missing BANDS field in IMAGE");
            return;
        }
        numBands = pair.getIntValue();

        pair = object.getField("BAND_STORAGE_TYPE");
        if (pair == null) {
            Trace.warning("Invalid PDS header: mission BAND_STORAGE_TYPE in IMAGE");
            return;
        }
        bandStorageType = pair.getValue();

        pair = object.getField("SAMPLE_TYPE");
        if (pair == null) {
            Trace.warning("Invalid PDS header: missing SAMPLE_TYPE field in IMAGE");
            return;
        }
        sampleType = pair.getValue();

        // SAMPLE_TYPE is tested by substring, so a value that contains "INTEGER" (signed or
        // unsigned) picks the integer path, and "REAL" or "FLOAT" picks 32-bit float.
        int bitsPerPixel = 0;

        // Given the number of bits per pixel, determine appropriate data type
        if (sampleType.indexOf("INTEGER") != -1) {
            pair = object.getField("SAMPLE_BITS");

            if (pair == null) {
                Trace.warning("Invalid PDS header: missing SAMPLE_BITS field in IMAGE");
                return;
            }
            bitsPerPixel = pair.getIntValue();

            // 8 bits map to byte, 16 to unsigned short, and 24 or 32 to int; any other width logs
            // a warning and leaves dataType unset.
            switch (bitsPerPixel) {
                case 8:
                    dataType = DataBuffer.TYPE_BYTE;
                    break;

                case 16:
                    dataType = DataBuffer.TYPE_USHORT;
                    break;

                case 32:
                case 24:
                    dataType = DataBuffer.TYPE_INT;
                    break;

                default:
                    Trace.warning("Unsupported number of bits per pixel: "
                                  + bitsPerPixel);
                    return;
            }
        } else if (sampleType.indexOf("REAL") != -1
                   || sampleType.indexOf("FLOAT") != -1) {
            // Floating point sample type
            dataType = DataBuffer.TYPE_FLOAT;
            bitsPerPixel = 32;
        } else {
            Trace.warning(sampleType
                          + " sample type not supported in PDS image");
            return;
        }

        /*
         * Calculate the bits per pixel since there's no field to store this.
         * Calculated by counting the number of 1's in the bit mask, for
         * integers. For floating point, the BPP must necessarily be 32.
         */
        int bpp = 0;
        // SAMPLE_BIT_MASK, when present, gives the effective bit depth by counting its '1'
        // characters. A mask with twelve 1s yields 12 even when SAMPLE_BITS is 16.
        pair = object.getField("SAMPLE_BIT_MASK");
        if (pair != null) {
            String bitMask = pair.getValue();

            for (int i = 0; i < bitMask.length(); i++) {
                if (bitMask.charAt(i) == '1')
                    bpp++;
            }
        }
        // An absent mask, or one with no '1' characters, falls back to the storage width chosen
        // above (32 for floats).
        if (bpp == 0)
            bpp = bitsPerPixel;
        setProperty("bitsperpixel", new Integer(bpp));

        // If available, look for the PIXEL_AVERAGING_WIDTH
        PDSHeader.PDSGroup mainGroup = (PDSHeader.PDSGroup) header.getGroups().get("IMAGE_REQUEST_PARMS");
        // Downsampling is optional: it comes from PIXEL_AVERAGING_WIDTH in the IMAGE_REQUEST_PARMS
        // group, and the property is set only when the width is greater than 1. An unparseable
        // value is logged and ignored.
        if (mainGroup != null) {
            pair = mainGroup.getField("PIXEL_AVERAGING_WIDTH");
            if (pair == null) {
                // optional field, not found.
                return;
            }
            int parmsCounter = 1;
            try {
                int downSample = pair.getIntValue();
                if (downSample > 1)
                    setProperty("downsampling", new Integer(downSample));
            } catch (ParseException e) {
                Trace.warning("Unparseable downsample field value: " + pair);
            }
        }
    }

    /**
     * Fills the same fields as readImageHeader from a qube object and also records dwell, co-add,
     * suffix layout, wavenumber range and MMR mineral names. As in the image reader, each missing
     * or invalid field logs a warning and returns early, which also skips the tile size assignment
     * at the end.
     */
    private void readQubeHeader(PDSHeader header,
                                PDSHeader.PDSObject object)
        throws ParseException {
        LabelValuePair pair = null;

        // make sure AXIS_NAME is supported
        pair = object.getField("AXIS_NAME");
        if (pair == null) {
            Trace.warning("Invalid PDS header: missing AXIS_NAME field in QUBE");
            return;
        }

        // Spaces are removed before the comparison, so "(BAND, SAMPLE, LINE)" is accepted; any
        // other axis order is rejected, because the sample reader assumes band varies fastest.
        String axisName = pair.getValue().replaceAll(" ", "");
        if (!axisName.equals("(BAND,SAMPLE,LINE)")) {
            Trace.warning("Unsupported or invalid PDS QUBE AXIS_NAME: "
                          + axisName);
            return;
        }

        // Extract BANDS, WIDTH, HEIGHT from CORE_ITEMS
        pair = object.getField("CORE_ITEMS");
        if (pair == null) {
            Trace.warning("Invalid PDS header: missing CORE_ITEMS field in QUBE");
            return;
        }
        String coreItems = pair.getValue();
        try {
            // CORE_ITEMS is read as "(bands, width, height)": the text between '(' and the first
            // comma, between the first and last comma, and between the last comma and ')'. For
            // example, "(320, 5, 40)" gives 320 bands, width 5 and height 40.
            numBands = Integer.parseInt(coreItems.substring(coreItems.indexOf('(') + 1,
                                                            coreItems.indexOf(',')).trim());
            width = Integer.parseInt(coreItems.substring(coreItems.indexOf(',') + 1,
                                                         coreItems.lastIndexOf(',')).trim());
            height = Integer.parseInt(coreItems.substring(coreItems.lastIndexOf(',') + 1,
                                                          coreItems.indexOf(')')).trim());
        } catch (NumberFormatException e) {
            Trace.warning(e, "Error reading CORE_ITEMS field.");
            return;
        } catch (StringIndexOutOfBoundsException e) {
            Trace.warning(e, "Error reading CORE_ITEMS field.");
            return;
        } catch (IndexOutOfBoundsException e) {
            Trace.warning(e, "Error reading CORE_ITEMS field.");
            return;
        }

        // PRODUCT_TYPE, dwell and co-add are looked up on the whole header, not on the qube
        // object.
        pair = header.getLabelValuePair("PRODUCT_TYPE");
        if (pair == null) {
            Trace.warning("Invalid PDS header: missing PRODUCT_TYPE in QUBE");
            return;
        }
        productType = pair.getValue();

        pair = header.getLabelValuePair("INST_CMD_DWELL");
        if (pair == null) {
            Trace.warning("Invalid PDS header: mission INST_CMD_DWELL field in QUBE");
            return;
        }
        try {
            dwell = pair.getIntValue();
        } catch (NumberFormatException e) {
            Trace.warning("Invalid PDS header: INST_CMD_DWELL value not parseable: "
                          + pair.getValue());
            return;
        }

        pair = header.getLabelValuePair("INST_CMD_CO_ADD");
        if (pair == null) {
            Trace.warning("Invalid PDS header: mission INST_CMD_CO_ADD field in QUBE");
            return;
        }
        try {
            coadd = pair.getIntValue();
        } catch (NumberFormatException e) {
            Trace.warning("Invalid PDS header: INST_CMD_CO_ADD value not parseable: "
                          + pair.getValue());
            return;
        }

        // Guards the division below; a zero co-add would otherwise throw an ArithmeticException.
        if (coadd <= 0) {
            Trace.warning("Invalid co_add value in PDS QUBE");
            return;
        }

        // Integer division: dwell 8 and co-add 2 give a ratio of 4, so a stored height of 40
        // becomes 10 kept lines. Dwell 3 and co-add 2 give 1, which leaves the height unchanged.
        int dwellratio = dwell / coadd;
        if (dwellratio > 1) {
            /*
             * Only one of every (dwell / co_add) lines is kept, so the image
             * height shrinks by that ratio.
             */
            height = height / dwellratio;
            if (height <= 0)
                Trace.warning("Badly formatted data product (height = 0)");
        }

        pair = object.getField("CORE_ITEM_TYPE");
        if (pair == null) {
            Trace.warning("Invalid PDS header: missing CORE_ITEM_TYPE field in QUBE");
            return;
        }
        // The REAL/FLOAT test comes first, so a type mentioning both that and INTEGER is treated
        // as float. Only float qubes are read by readQubeSamples.
        sampleType = pair.getValue();

        // Given the bytes per sample, determine appropriate data type
        if (sampleType.indexOf("REAL") != -1
            || sampleType.indexOf("FLOAT") != -1) {
            // Floating point sample type
            dataType = DataBuffer.TYPE_FLOAT;
        } else if (sampleType.indexOf("INTEGER") != -1) {
            // Integer sample
            pair = object.getField("CORE_ITEM_BYTES");
            if (pair == null) {
                Trace.warning("Invalid PDS header: missing CORE_ITEM_BYTES field in QUBE");
                return;
            }
            // Integer qubes accept 2-byte (signed short) or 4-byte (int) samples only.
            int bytesPerPixel = pair.getIntValue();

            switch (bytesPerPixel) {
                case 2:
                    dataType = DataBuffer.TYPE_SHORT;
                    break;
                case 4:
                    dataType = DataBuffer.TYPE_INT;
                    break;
                default:
                    Trace.warning("Unsupported bytes per sample: "
                                  + bytesPerPixel);
                    return;
            }
        } else {
            Trace.warning(sampleType
                          + " sample type not supported in PDS qube");
            return;
        }

        // suffix_bytes
        pair = object.getField("SUFFIX_BYTES");
        if (pair == null) {
            Trace.warning("Invalid PDS header: missing SUFFIX_BYTES field in QUBE");
            return;
        }
        int suffixBytes = pair.getIntValue();
        // The sample reader steps through suffix planes one 4-byte float at a time, so suffix
        // items of any other size are refused.
        if (suffixBytes != 4) {
            Trace.warning(suffixBytes
                          + " suffix bytes not supported in PDS qube (must be 4)");
            return;
        }

        pair = object.getField("SUFFIX_ITEMS");
        if (pair == null) {
            Trace.warning("Invalid PDS header: missing SUFFIX_ITEMS field in QUBE");
            return;
        }
        String suffixSamples = pair.getValue();
        // SUFFIX_ITEMS is split with the same comma rules as CORE_ITEMS into band, sample and line
        // suffix counts. Unlike CORE_ITEMS, a parse failure here is not caught in this method.
        numBandSuffix = Integer.parseInt(suffixSamples.substring(suffixSamples.indexOf('(') + 1,
                                                                 suffixSamples.indexOf(',')).trim());
        Trace.debug("qube numBandSuffix = " + numBandSuffix);
        numAzSuffix = Integer.parseInt(suffixSamples.substring(suffixSamples.indexOf(',') + 1,
                                                               suffixSamples.lastIndexOf(',')).trim());
        Trace.debug("qube numAzSuffix = " + numAzSuffix);
        numElSuffix = Integer.parseInt(suffixSamples.substring(suffixSamples.lastIndexOf(',') + 1,
                                                               suffixSamples.indexOf(')')).trim());
        Trace.debug("qube numElSuffix = " + numElSuffix);

        // The ick, azimuth and elevation planes are recognised only with at least three band
        // suffix planes and a BAND_SUFFIX_NAME that, after trimming, starts with exactly "(ICK,
        // AZIMUTH, ELEVATION".
        if (numBandSuffix >= 3) {
            pair = object.getField("BAND_SUFFIX_NAME");
            if (pair != null) {
                String suffixName = pair.getValue();
                if (suffixName != null
                    && suffixName.trim().startsWith("(ICK, AZIMUTH, ELEVATION")) {
                    hasIckAzElSuffixPlanes = true;
                    Trace.debug("Has Ick, Azimuth, Elevation suffix planes.");
                }
            }
        }

        object.getChildren();
        // BAND_BIN_CENTER is read as a parenthesised list; its first and last entries become the
        // minwavenumber and maxwavenumber properties. Values that are not numbers are silently
        // skipped.
        PDSHeader.PDSGroup bandBinGroup = (PDSHeader.PDSGroup) header.getGroups().get("BAND_BIN");
        if (bandBinGroup != null) {
            pair = bandBinGroup.getField("BAND_BIN_CENTER");
            if (pair != null) {
                String bandBinCentersValue = pair.getValue();
                String firstValue = bandBinCentersValue.substring(bandBinCentersValue.indexOf("(") + 1,
                                                                  bandBinCentersValue.indexOf(","));
                String lastValue = bandBinCentersValue.substring(bandBinCentersValue.lastIndexOf(",") + 1,
                                                                 bandBinCentersValue.indexOf(")"));

                try {
                    Double minWavenumber = new Double(Double.parseDouble(firstValue));
                    Double maxWavenumber = new Double(Double.parseDouble(lastValue));

                    setProperty("minwavenumber", minWavenumber);
                    setProperty("maxwavenumber", maxWavenumber);
                } catch (NumberFormatException e) {
                }
            }
        }

        // MMR products name the suffix planes after the first three, which become the raster's
        // bands.
        if (productType != null && productType.indexOf("MMR") != -1) {
            pair = object.getField("BAND_SUFFIX_ITEM_DESCRIPTION");
            if (pair == null) {
                Trace.warning("Invalid PDS header: missing BAND_SUFFIX_ITEM_DESCRIPTION in QUBE");
                return;
            }
            String descLabels = pair.getValue();

            // Removes two characters from each end, an opening parenthesis and quote at the start
            // and a closing quote and parenthesis at the end, leaving the labels joined by
            // quote-comma-quote separators.
            descLabels = descLabels.substring(2, descLabels.length() - 2); // strip
            // leading
            // "
            // and
            // trailing
            // "
            Trace.debug("suffixDesc: " + descLabels);

            // Splits on a closing quote, a comma and an opening quote, with optional whitespace
            // around the comma. For example, "ICK", "AZ" becomes the two labels ICK and AZ.
            String[] labels = descLabels.split("\"[\\s]*,[\\s]*\"");
            // A count mismatch is only logged; the loop below pads or truncates to fit.
            if (labels.length != numBandSuffix) {
                Trace.warning("Invalid BAND_SUFFIX_ITEM_DESCRIPTION field: number of labels "
                              + labels.length
                              + " != number of suffix planes "
                              + numBandSuffix);
            }

            // One name per raster band: labels 3 onward, matching the numBandSuffix - 3 bands set
            // up in the constructor. With 6 suffix planes and 6 labels the names are labels 3, 4
            // and 5; missing labels become empty strings.
            String[] mineralNames = new String[numBandSuffix - 3]; // band
            // suffix planes
            // 1-3 are
            // not present
            // for this
            // data
            // product.
            for (int i = 0; i < mineralNames.length; i++) {
                if ((i + 3) < labels.length)
                    mineralNames[i] = labels[i + 3];
                else
                    mineralNames[i] = "";
            }

            setProperty("mineralNames", mineralNames);
        }

        // Reached only when every check above succeeds, so a qube that fails any check leaves the
        // tile size unset.
        tileWidth = width;
        Trace.debug("qube Width: " + width);
        tileHeight = height;
        Trace.debug("qubeHeight: " + height);
        Trace.debug("qube Number of bands: " + numBands);
    }

    /**
     * Reads the single tile from the PDS file.
     * 
     * @param tileX
     *            the tile column - assert(tileX == 0)
     * @param tileY
     *            the tile row - assert(tileY == 0)
     * @return The requested tile.
     */
    private Raster computeTile(int tileX, int tileY) {

        // The raster is built once and cached. Because the finally block below closes the file,
        // every later call depends on this cached result.
        if (theTile != null)
            return theTile;

        // initialize the image tile to contain the band at offset
        minX = 0;
        minY = 0;

        // The single tile sits at the origin, so tile (0, 0) maps to pixel (0, 0).
        tileGridXOffset = 0;
        tileGridYOffset = 0;

        Point origin = new Point(tileXToX(tileX), tileYToY(tileY));

        FileChannel dataInputChannel = null;

        // Read in the raw data
        try {
            // The channel belongs to the RandomAccessFile, so mapping uses absolute offsets and
            // does not depend on the file pointer.
            dataInputChannel = input.getChannel();

            // compute the offset, if there is one.
            long imageOffset = 0;
            // The data pointer is searched in the same order as the objects in the constructor.
            // Its value is a 1-based record number, not a byte offset.
            LabelValuePair pair = header.getLabelValuePair("^IMAGE");
            if (pair == null)
                pair = header.getLabelValuePair("^QUBE");
            if (pair == null)
                pair = header.getLabelValuePair("^SPECTRAL_QUBE");

            // Extract the offset to the file record containing the start of
            // the data to the label
            if (pair == null) {
                Trace.warning("No ^IMAGE, ^QUBE or ^SPECTRAL_QUBE pointer in PDS header");
                return null;
            }
            // For example, a pointer of 3 with RECORD_BYTES of 512 gives a byte offset of (3 - 1)
            // * 512 = 1024.
            int startRecordNumber = pair.getIntValue();
            
            // Determine the record byte length
            pair = header.getLabelValuePair("RECORD_BYTES");
            if (pair == null) {
                Trace.warning("Missing RECORD_BYTES field in PDS header");
                return null;
            }
            int recordByteLength = pair.getIntValue();
            
            // IMG_offset = (startRecordNumber-1) * recordByteLength
            imageOffset = ((long) startRecordNumber - 1) * recordByteLength;
            
            // readQubeHeader divided the height by the dwell ratio, so it is multiplied back here
            // to cover every stored line. A kept height of 10 with ratio 4 maps 40 lines. For
            // IMAGE objects dwell and co-add are 0 and the height is used as is.
            long trueHeight = height;
            if (dwell != 0 && coadd != 0)
                trueHeight = trueHeight * (dwell / coadd);
            
            // Counts samples including the suffix items on each axis. Width 5, 40 stored lines,
            // 320 bands and 4 band suffix planes, with no other suffixes, give 5 * 40 * 324 =
            // 64800 samples.
            long bufSize = mappedSize((long) width + numAzSuffix,
                                      trueHeight + numElSuffix,
                                      (long) numBands + numBandSuffix);
            // mappedSize returns -1 for negative dimensions or a product beyond Integer.MAX_VALUE.
            if (bufSize < 0) {
                Trace.warning("Invalid image dimensions in PDS header");
                return null;
            }

            // Turns the sample count into bytes: 4 per float or int, 2 per short, 1 per byte. The
            // 64800 float samples above need 259200 bytes.
            switch (dataType) {
                case DataBuffer.TYPE_FLOAT:
                    bufSize *= 4;
                    break;
                case DataBuffer.TYPE_INT:
                    bufSize *= 4;
                    break;
                case DataBuffer.TYPE_SHORT:
                    bufSize *= 2;
                    break;
                case DataBuffer.TYPE_USHORT:
                    bufSize *= 2;
                    break;
                case DataBuffer.TYPE_BYTE:
                    break;
            }

            // FileChannel.map cannot map more than Integer.MAX_VALUE bytes, and the region must
            // lie inside the file, so out-of-range headers stop here and return null.
            if (imageOffset < 0 || bufSize > Integer.MAX_VALUE
                || imageOffset + bufSize > dataInputChannel.size()) {
                Trace.warning("Image data described by PDS header does not fit in file");
                return null;
            }

            // The raster's data array is allocated from the sample model built in the constructor,
            // so its length follows the raster band count, not the header's.
            theTile = Raster.createWritableRaster(sampleModel, origin);
            theTile.getBounds();
            
            // Map in the data
            MappedByteBuffer buf = dataInputChannel.map(FileChannel.MapMode.READ_ONLY,
                                                        imageOffset, bufSize);
            
            // The object chosen in the constructor picks the reader: an IMAGE is copied as raw
            // pixels, and any qube goes through the suffix-aware reader.
            if (imageObject.getName().equals("IMAGE"))
                readImagePixels(theTile, buf);
            else
                readQubeSamples(theTile, buf);

        } catch (IOException e) {
            Trace.warning(e, "Error occured while processing PDS file.");
            // An I/O failure clears the cache and returns null; because the file is closed below,
            // later calls cannot read it again.
            theTile = null;
        } catch (ParseException e) {
            Trace.warning(e, "Bad PDS header: ");
            // Header values that fail to parse here are rethrown unchecked, as in the constructor.
            throw new IllegalStateException("Bad PDS Header.");
        } finally {
            try {
                if (dataInputChannel != null)
                    dataInputChannel.close();
                // The file is closed after the first attempt whether it succeeds or fails; the
                // mapped buffer is already filled into the raster by this point.
                input.close();
            } catch (IOException e) {
                Trace.warning(e,
                              "Unable to access PDS file:" + input);
            }
        }

        // Null when a header check failed or reading threw an I/O error.
        return theTile;
    }

    /**
     * Reads the raw image pixel values in from the data source.
     * 
     * @param tile
     *            container for tile to be created
     * @param dataInput
     *            the source
     */
    private void readImagePixels(WritableRaster tile,
                                 MappedByteBuffer dataInput) {
        // Copies samples in file order straight into the raster's array, so the sample model's
        // offsets decide how they are read as bands. The mapped buffer uses Java's default
        // big-endian order, so multi-byte samples are read as big-endian.
        int cnt = 0; // index into the tile's sample array
        switch (dataType) {
            case DataBuffer.TYPE_BYTE:
                byte[] bytearray = ((DataBufferByte) tile.getDataBuffer()).getData();
                // A bulk get fills the whole array, so the buffer must hold at least width *
                // height * bands bytes.
                dataInput.get(bytearray);
                break;

            case DataBuffer.TYPE_USHORT:
                // Reads height * width * numBands shorts one at a time.
                short[] shortarray = ((DataBufferUShort) tile.getDataBuffer()).getData();
                for (int j = 0; j < height; ++j)
                    for (int i = 0; i < width; ++i)
                        for (int b = 0; b < numBands; ++b) {
                            // Keeps only the low 12 bits, so values run from 0 to 4095, the range
                            // main's lookup table expects.
                            shortarray[cnt] = (short) (dataInput.getShort() & 0xfff);
                            cnt++;
                        }
                break;

            case DataBuffer.TYPE_SHORT:
                short[] shortarray1 = ((DataBufferShort) tile.getDataBuffer()).getData();
                // The short view shares the mapped bytes and starts at the buffer's current
                // position, which is 0 right after mapping.
                ShortBuffer shortbuffer = dataInput.asShortBuffer();
                shortbuffer.get(shortarray1);
                for (int i = 0; i < height * width * numBands; i++, i++)
                    shortarray1[i] = (short) ((shortarray1[i] & 0xFFFF) & 0xfff);
                break;

            case DataBuffer.TYPE_INT:
                // INT and FLOAT samples are copied one value at a time, line by line and pixel by
                // pixel, with bands innermost.
                int[] intarray = ((DataBufferInt) tile.getDataBuffer()).getData();
                for (int j = 0; j < height; ++j)
                    for (int i = 0; i < width; ++i)
                        for (int b = 0; b < numBands; ++b) {
                            intarray[cnt] = dataInput.getInt();
                            cnt++;
                        }
                break;

            case DataBuffer.TYPE_FLOAT:
                float[] floatarray = ((DataBufferFloat) tile.getDataBuffer()).getData();
                for (int j = 0; j < height; ++j)
                    for (int i = 0; i < width; ++i)
                        for (int b = 0; b < numBands; ++b) {
                            floatarray[cnt] = dataInput.getFloat();
                            cnt++;
                        }
                break;
        }
    }

    /**
     * Reads the raw band samples in from the data source, using the current
     * data type.
     * 
     * @param tile
     *            container for tile to be created
     * @param dataInput
     *            the source
     */
    private void readQubeSamples(WritableRaster tile,
                                 MappedByteBuffer dataInput) {
        // Only float qubes are read. The file layout is band-innermost: for each pixel, numBands
        // core samples followed by numBandSuffix suffix samples. Raster positions come from the
        // sample model strides, and per-pixel ick, azimuth and elevation values go into arrays
        // that become image properties.
        int x = 0;
        int y = 0;
        int line = 0;
        int pixel = 0;
        // With dwell 8 and co-add 2 this is 3 lines skipped before each kept line; it is 0 when
        // the ratio is 1.
        int extraLinesFromDwell = (dwell / coadd) - 1;

        // The pixel and line strides come from the sample model built in the constructor, so
        // writes land where that model expects each band.
        int pixelStride = ((ComponentSampleModelJAI) sampleModel).getPixelStride();
        int scanlineStride = ((ComponentSampleModelJAI) sampleModel).getScanlineStride();

        int[] iIck = null;
        double[] iAzimuth = null;
        double[] iElevation = null;
        // One entry per kept pixel, indexed by line * width + pixel.
        if (hasIckAzElSuffixPlanes) {
            iIck = new int[width * height];
            iAzimuth = new double[width * height];
            iElevation = new double[width * height];
        }

        switch (dataType) {
            case DataBuffer.TYPE_FLOAT:

                float[] floatarray1 = ((DataBufferFloat) tile.getDataBuffer()).getData();
                FloatBuffer floatbuffer = dataInput.asFloatBuffer();
                // Number of floats in the skipped lines: 3 extra lines * width 5 * (320 + 4)
                // samples = 4860 floats jumped before each kept line.
                int dwellingFactor = extraLinesFromDwell * width
                    * (numBands + numBandSuffix);
                // MMR products copy the suffix planes after the first three into raster bands.
                boolean isMmr = (productType != null && productType.indexOf("MMR") != -1) ? true
                    : false;

                Trace.debug("Dimensions: el = " + height + ", az = " + width
                            + ", numBands = " + numBands
                            + ", numSuffixPlanes = " + numBandSuffix
                            + ", dwell = " + dwell + ", co_add = " + coadd
                            + ", extraLinesFromDwell = " + extraLinesFromDwell);

                for (line = 0; line < height;) {
                    // advance the mapped buffer
                    if (extraLinesFromDwell > 0) {// height was divided by
                        // dwell/co_add
                        floatbuffer.position(floatbuffer.position()
                                             + dwellingFactor);
                    }

                    for (int i = 0; i < width; i++) {
                        // Index into the per-pixel ick, azimuth and elevation arrays.
                        int pixelBase = line * width + i;
                        for (int b = 0; b < numBands; b++) {
                            int bufIndex = b + i * pixelStride + line
                                * scanlineStride;

                            floatarray1[bufIndex] = floatbuffer.get();
                        }

                        for (int a = 0; a < numBandSuffix; a++) {
                            // Without the ick, azimuth and elevation flag, every suffix value is
                            // read and discarded so the float buffer stays aligned with the next
                            // pixel.
                            if (hasIckAzElSuffixPlanes) {
                                if (a == 0) {
                                    // The ick plane holds an integer, so the byte buffer is moved
                                    // to the same spot (float index * 4) and read as an int. The
                                    // float read after it advances the float view past that value.
                                    dataInput.position(floatbuffer.position() * 4);
                                    iIck[pixelBase] = dataInput.getInt();
                                    floatbuffer.get();
                                } else if (a == 1) {
                                    // keep this degree value for all bands in
                                    // this pixel
                                    iAzimuth[pixelBase] = floatbuffer.get();
                                } else if (a == 2) {
                                    // keep this degree value for all bands in
                                    // this pixel
                                    iElevation[pixelBase] = floatbuffer.get();
                                } else {
                                    // Suffix planes from the fourth onward become raster band a -
                                    // 3 for MMR products; for other products they are read and
                                    // dropped to keep the position in step.
                                    if (isMmr) {
                                        int bufIndex = (a - 3) + i
                                            * pixelStride + line
                                            * scanlineStride;

                                        floatarray1[bufIndex] = floatbuffer.get();
                                    } else {
                                        floatbuffer.get();
                                    }
                                }
                            } else {
                                floatbuffer.get();
                            }
                        }
                    }
                    line++;
                }

                // Replaces the empty placeholder arrays set in the constructor for spectral qubes.
                if (hasIckAzElSuffixPlanes) {
                    Trace.debug("Setting ick, az, el properties.");
                    setProperty("ick",
                                iIck);
                    setProperty("azimuth",
                                iAzimuth);
                    setProperty("elevation",
                                iElevation);
                }

                break;

            default:
                // Integer qubes pass readQubeHeader but are not read here, so their raster stays
                // at its initial values.
                Trace.warning("Unsupported sample type "
                              + ImageOp.getFormatName(dataType) + " in PDS QUBE");
                break;
        } // end switch

    }

    /** Whether the qube carries ick, azimuth and elevation suffix planes. */
    private boolean hasIckAzElSuffixPlanes = false;

    /**
     * Returns the product of the three dimensions, or -1 if any is negative
     * or the product exceeds Integer.MAX_VALUE.
     */
    private static long mappedSize(long a, long b, long c) {
        // Each factor is checked against Integer.MAX_VALUE before multiplying, so the result never
        // exceeds that limit. For example, 100000 and 30000 fail because 30000 is more than
        // 2147483647 / 100000, which is 21474. Any zero dimension gives 0.
        if (a < 0 || b < 0 || c < 0)
            return -1;
        // The zero checks avoid dividing by a zero factor.
        if (a != 0 && b > Integer.MAX_VALUE / a)
            return -1;
        long ab = a * b;
        if (ab != 0 && c > Integer.MAX_VALUE / ab)
            return -1;
        return ab * c;
    }

    /**
     * Tests this PDSImage class by loading a single file specified from the
     * command-line.
     * 
     * @param args
     */
    public static void main(String[] args) {
        // register this image class - jai.create calls can be moved to the
        // DisplayJAI class
        ImageCodec.registerCodec(new PDSImageCodec());

        // try to load the image and report the error, if any
        try {
            // create the actual image from the file, or fail.
            PlanarImage image = (PlanarImage) JAI.create("fileload",
                                                         args[0],
                                                         new PDSImageDecodeParam(args[0]));
            // Loads the file named in the first argument through the registered codec, then
            // reduces it to at most three byte bands for display. A missing argument or any
            // failure along the way is caught and logged below.
            RenderedOp extreme = null;

            // determine the min and max pixel values in the image
            double max, min;
            // The extrema parameters are: no region of interest, then horizontal and vertical
            // sampling periods of 1, so every pixel is examined.
            ParameterBlock pb2 = new ParameterBlock();
            pb2.addSource(image);
            pb2.add(null);
            pb2.add(1);
            pb2.add(1);

            extreme = JAI.create("extrema",
                                 pb2);

            // Row 0 holds the per-band minimums and row 1 the maximums; only band 0 is printed.
            double[][] extremes = (double[][]) extreme.getProperty("extrema");
            max = extremes[1][0];
            min = extremes[0][0];
            System.out.println("min, max: " + min + "," + max);

            // prepare the image for rendering to the screen: scale between 0 and 255
            // and select three bands.
            if (image.getSampleModel().getDataType() == DataBuffer.TYPE_FLOAT) {
                // Float images are widened to double, scaled so band 0's maximum becomes 255,
                // reduced to three bands and then stored as unsigned short.
                ParameterBlock pb1 = new ParameterBlock();
                pb1.addSource(image);
                pb1.add(5); // DataBuffer.TYPE_DOUBLE
                image = JAI.create("format",
                                   pb1);

                pb2 = new ParameterBlock();
                pb2.addSource(image);
                pb2.add(null);
                pb2.add(1);
                pb2.add(1);
                RenderedOp r = JAI.create("extrema",
                                          pb2);
                extremes = (double[][]) r.getProperty("extrema");
                max = extremes[1][0];
                min = extremes[0][0];

                final double NEW_MAX = 255;
                double SCALE;
                // A zero maximum leaves the values unscaled rather than dividing by zero. A
                // maximum of 510 gives a scale of 0.5.
                SCALE = max != 0 ? NEW_MAX / max : 1;

                ParameterBlock scalePB = new ParameterBlock();
                scalePB.addSource(image);
                scalePB.add(new double[] { SCALE });
                image = JAI.create("multiplyconst",
                                   scalePB);

                // force color image, only select R,G,B
                ParameterBlock bandPB = new ParameterBlock();
                bandPB.addSource(image);
                // Fixed band indices chosen as red, green and blue; the image must have at least
                // 76 bands.
                bandPB.add(new int[] { 55,
                                      65,
                                      75 });
                image = JAI.create("bandselect",
                                   bandPB);

                ParameterBlock pb = new ParameterBlock();
                pb.addSource(image);
                pb.add(DataBuffer.TYPE_USHORT);
                image = JAI.create("format",
                                   pb);
            }

            // convert the image from 0-4095 to 0-255 by dividing by 16
            if (image.getData().getDataBuffer().getDataType() == DataBuffer.TYPE_USHORT) {
                // create a [0-4095] -> [0-255] table.
                short[] lut = new short[4096];
                // Shifting right by 4 divides by 16: 4095 becomes 255, 16 becomes 1 and 15 becomes
                // 0. The second constructor argument marks the table data as unsigned.
                for (int i = 0; i < 4096; i++) {
                    lut[i] = (short) (i >> 4);
                }

                LookupTableJAI table = new LookupTableJAI(lut,
                                                          true);
                ParameterBlock pb = new ParameterBlock();
                pb.addSource(image);
                pb.add(table);
                RenderedOp image_lookup = JAI.create("lookup",
                                                     pb);

                // Find the min and max values.
                pb2 = new ParameterBlock();
                pb2.addSource(image_lookup);
                pb2.add(null);
                pb2.add(1);
                pb2.add(1);

                extreme = JAI.create("extrema",
                                     pb2);

                extremes = (double[][]) extreme.getProperty("extrema");
                max = extremes[1][0];
                min = extremes[0][0];

                // finally convert to bytes
                ParameterBlock bytePB = new ParameterBlock();
                bytePB.addSource(image_lookup);
                // Format code 0 stores the looked-up values as bytes for display.
                bytePB.add(0); // DataBuffer.TYPE_BYTE
                image = JAI.create("format",
                                   bytePB);
            }

            // watch out for > 3 bands, simply take the first three.
            final int R = 0;
            final int G = 1;
            final int B = 2;

            // Images with more than three bands are cut to their first three; images with three or
            // fewer are shown as they are.
            if (image.getNumBands() > 3) {
                ParameterBlock bandPB = new ParameterBlock();
                bandPB.addSource(image);
                bandPB.add(new int[] { R,
                                      G,
                                      B });
                RenderedOp op = JAI.create("bandselect",
                                           bandPB);
                image = op;
            }

            // The scroll pane lets images larger than the 640 x 480 frame be panned.
            final DisplayJAI imageView = new DisplayJAI(image);
            JScrollPane scrollPane = new JScrollPane();
            scrollPane.setViewportView(imageView);

            JFrame frame = new JFrame("PDS Image Test");
            frame.getContentPane().add(scrollPane);
            frame.setSize(640,
                          480);
            frame.setVisible(true);
        } catch (Exception ex) {
            Trace.error(ex, "Could not load or view image.");
        }
    }
}
