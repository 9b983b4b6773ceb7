/*
 * Converts a PDS image file named on the command line into a JPEG written beside it. main reads
 * the file name and an optional downsample factor, then registers PDSImageCodec so that JAI's
 * fileload operation can decode the file with a PDSImageDecodeParam. It then optionally shrinks
 * the image, rescales short sample data to bytes and derives the .JPG name. The result is written
 * through the first JPEG ImageWriter that ImageIO offers, using the shared iwparam for compression
 * settings.
 */
package wits.core.downlink.jai;

import com.sun.media.jai.codec.ImageCodec;

import java.awt.image.DataBuffer;
import java.awt.image.renderable.ParameterBlock;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Locale;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.plugins.jpeg.JPEGImageWriteParam;
import javax.imageio.stream.ImageOutputStream;
import javax.media.jai.JAI;
import javax.media.jai.RenderedOp;

import wits.core.common.debug.Trace;

/**
 * Command line utility for converting PDS Object file images to JPEG image
 * format.
 */
public class PDSToJPEGConverter
{
    private static final String cvsid = "$Id: PDSToJPEGConverter.java,v 1.1 2003/11/13 17:17:55 devuser Exp $";
    
    public static void main(String args[]) {
        String InputFileName = null;
        String OutputFileName = null;

        File inputFile = null;
        File outputFile = null;

        int downsampleFactor = 1;
        boolean inputExists = false;

        // With no arguments, args[0] throws and the program exits with status 1, and a non-integer
        // second argument exits the same way; an integer of 1 or less is accepted and simply skips
        // downsampling.
        try {
            InputFileName = args[0];
            inputFile = new File(args[0]);

            if (args.length > 1)
                downsampleFactor = Integer.parseInt(args[1]);

            if (inputFile.exists()) inputExists = true;

        }
        catch (ArrayIndexOutOfBoundsException e1) {
            Trace.warning("2 args required.");
            System.exit(1);
        }
        catch (NumberFormatException e2) {
            Trace.warning("Arg 2 must be an integer greater than 1.");
            System.exit(1);
        }

        // A path that does not exist prints the usage text and exits before any codec is
        // registered.
        if (!inputExists) {
            System.out.println("Usage: run-class " + "PDSToJPEGConverter " +
                               "<inputFilename>" + "<downsampleFactor>\n" +
                               "where downsampleFactor is an integer > 1.");
            System.exit(1);
        }
        ImageCodec.registerCodec(new PDSImageCodec());
        try {
            ParameterBlock pb = new ParameterBlock();
            pb.add(args[0]);
            // Add an image decode param to indicate the image is a PDS image
            pb.add(new PDSImageDecodeParam(InputFileName));
            RenderedOp theImage = JAI.create("fileload", pb);

            if (downsampleFactor > 1) {
                Trace.debug("Downsampling image by " + downsampleFactor);
                theImage = ImageOp.scaleImage(theImage,
                                              (float) (1.0 / downsampleFactor),
                                              1);
            }

            // Convert the image to 8 bit (actual FF/DN "units" in that
            // data type is 12 bits.)
			int dType = theImage.getData().getDataBuffer().getDataType();
            // Only short and unsigned short data is rescaled, and byte data reaches the writer
            // unchanged; the sample depth comes from the bitsperpixel property when it is an
            // Integer, otherwise 12 bits are assumed.
            if (dType == DataBuffer.TYPE_SHORT || dType == DataBuffer.TYPE_USHORT) {
               	int origDepth = 12;
                Object thisProp = theImage.getProperty("bitsperpixel");
                if ((thisProp != null) && (thisProp instanceof Integer)) {
                    Integer actualOrigDepth = (Integer)thisProp;
                    origDepth = actualOrigDepth.intValue();
                }
                
                double origScale = 4095.0;
                if (origDepth > 0) {
                    // For 12 bits the scale is 2^12 - 1 = 4095 and for 8 bits it is 255, while a
                    // depth of zero or less keeps 4095.
                    origScale = Math.pow(2.0, (double)origDepth) - 1.0;
                }

                theImage = ImageOp.formatByte(theImage, origScale);
            }

            OutputFileName = new String(InputFileName);

            // Change the filename extension.
            int lastDotPos = OutputFileName.lastIndexOf('.');
            // The dot counts as an extension only if it comes after the last '/' or platform
            // separator: data/img.IMG becomes data/img.JPG, but dir.v2/file becomes
            // dir.v2/file.JPG.
            if (lastDotPos > Math.max(OutputFileName.lastIndexOf('/'),
                                      OutputFileName.lastIndexOf(File.separatorChar))) {
                String base = OutputFileName.substring(0, lastDotPos);
                OutputFileName = base + ".JPG";
            } else {
                OutputFileName = OutputFileName + ".JPG";
            }

            // Get a JPEG image writer.
            ImageWriter writer  = null;
            Iterator    iter    = ImageIO.getImageWritersByFormatName("jpg");
            if (iter.hasNext()) {
                writer = (ImageWriter)iter.next();
            }

            // With no JPEG writer available, main returns without writing a file and, unlike the
            // other failure paths, does not call System.exit(1).
            if (writer == null) {
                Trace.warning("Null ImageWriter: couldn't write JPEG file!");
                return;
            }

            ImageOutputStream ios = ImageIO.createImageOutputStream(new File(OutputFileName));
            writer.setOutput(ios);

            // Set compression ratio and write the output to disk.
            iwparam.setCompressionMode(MyImageWriteParam.MODE_EXPLICIT);
            iwparam.setCompressionQuality(0.5f);

            writer.write(null, new IIOImage(theImage, null, null), iwparam);
            ios.flush();

            writer.dispose();
            ios.close();

        }
        catch (IOException ioe) {
            // Any IOException in the try, including ones from creating or writing the output
            // stream, ends here with exit status 1.
            Trace.warning("Error accessing PDS Image file...Exiting...");
            System.exit(1);
        }
    }// main

    /**
     * Created when the class initialises, so it exists before main sets its mode and quality;
     * being public and static, these settings are shared process-wide.
     */
    public static ImageWriteParam iwparam = new MyImageWriteParam();

    public static class MyImageWriteParam extends JPEGImageWriteParam
    {
        public MyImageWriteParam () 
        { 
            super(Locale.getDefault()); 
        }
    }

}
