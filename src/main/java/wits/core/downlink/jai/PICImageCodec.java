package wits.core.downlink.jai;

import com.sun.media.jai.codec.ForwardSeekableStream;
import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageDecodeParam;
import com.sun.media.jai.codec.ImageDecoder;
import com.sun.media.jai.codec.ImageEncodeParam;
import com.sun.media.jai.codec.ImageEncoder;
import com.sun.media.jai.codec.SeekableStream;

import java.awt.image.RenderedImage;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

import wits.core.common.debug.Trace;

/**
 * Filename PICImageCodec.java
 */
public class PICImageCodec extends ImageCodec 
{
    private static final String cvsid = "$Id: PICImageCodec.java,v 1.1 2003/03/25 00:15:25 devuser Exp $";
    
    /**
     * Constructor
     */
	public PICImageCodec() 
	{
	}

    /**
     * Gets the format name.
     * @return pic the PIC format indicator string.
     */
    public String getFormatName() 
	{
        // JAI looks up this codec by the name "pic", e.g. in the "filestore" call in
        // PICImage.main.
        return "pic";
	}

    /**
     * Gets the encode param class which is null.
     * @return null
     */
    public Class getEncodeParamClass() 
	{
	    // No encode parameters exist; createImageEncoder ignores any param it receives.
	    return null;
	}

    static Class decodeParamClass; // Cached class object
    /**
     * Gets the decode param class
     * @return the cached PICImageDecodeParam class object
     */
    public Class getDecodeParamClass() 
	{
	    // Resolved lazily on first use. Callers racing on the first lookup each resolve the same
	    // Class object.
	    return decodeParamClass == null ?
                decodeParamClass = classForName("wits.core.downlink.jai.PICImageDecodeParam") :
                decodeParamClass;
	}

    /**
     * Checks whether the image can be encoded: it must have 1 or 3 bands
     * of byte data.
     */
    public boolean canEncodeImage(RenderedImage im, ImageEncodeParam param)
    {
        boolean result = false;
        // Data type 0 is DataBuffer.TYPE_BYTE; the PIC format stores one byte per sample.
        if ((im.getData().getNumBands() == 1 || im.getData().getNumBands() == 3)
                && im.getData().getDataBuffer().getDataType() == 0) {
            result = true;
        }
        return result;
    }

    /**
     * Recognizes the PIC format if the header's height and width are positive.
     */
    public boolean isFormatRecognized(byte[] header)
    {
	    // Same check as the stream overload below: two big-endian ints, height then width.
	    ByteBuffer buffer = ByteBuffer.wrap(header);
	    return buffer.getInt(0) > 0 && buffer.getInt(4) > 0;
    }

    /**
     * Create ImageEncoder.
     *
     * @param dst		The OutputStream to write to.	
     * @param param	The ImageEncodeParam, which is not used.	
     * @return a PICImageEncoder
     */
    protected ImageEncoder createImageEncoder(OutputStream dst,
											  ImageEncodeParam param) 
	{
		return new wits.core.downlink.jai.PICImageEncoder(dst, null);
	}

    /**
     * Create ImageDecoder.
     *
     * @param src		The InputStream to read from.	
     * @param param	The ImageDecodeParam to use.	
     */
    protected ImageDecoder createImageDecoder(InputStream src,
											  ImageDecodeParam param) 
	{
        // The decoder gets a buffered forward-only stream, but PICImage reads its pixels from the
        // decode param's RandomAccessFile.
        return new PICImageDecoder(
                          (src instanceof BufferedInputStream)
                                    ? new ForwardSeekableStream(src)
                                    : new ForwardSeekableStream(
                                              new BufferedInputStream(src)),
                          param);
	}

    /**
     * Create ImageDecoder.
     *
     * @param src		The SeekableStream to read from.	
     * @param param	The ImageDecodeParam to use.	
     */
    protected ImageDecoder createImageDecoder(SeekableStream src,
											  ImageDecodeParam param) 
	{
	    // TODO what if param is null?
	    return new PICImageDecoder(src, param);
	}

	/**
	 * Returns the number of header bytes: height and width as two ints.
	 */
	public int getNumHeaderBytes() 
	{
	    // Two 4-byte ints: height, then width.
	    return 8;
	}

	/**
	 * Recognizes the PIC format if the header's height and width are positive.
	 */
	public boolean isFormatRecognized(SeekableStream stream)
	{
        Trace.debug("Trying to recognize PIC format.");

        boolean result = false;
	    try {
            // Read the first 8 bytes (2 integers) of the stream and use
            // them to determine if the file is a PIC file.
            int height = stream.readInt();
            int width = stream.readInt();

            Trace.debug("Height: " + height + " Width: " + width);

            // Only the sign is checked here. The file length is compared with the size only in
            // PICImage.
            if (height > 0 && width > 0) {
                result = true;
            }
        }
	    catch (IOException e) {
	        // A stream shorter than 8 bytes lands here and is reported as not PIC.
	        Trace.warning("Error reading image file.");
		}

		return result;
	}	
	
	static Class classForName(String name) 
	{
	    try {
		    return Class.forName(name);
		}
		catch (ClassNotFoundException e) {
		    // Turns the checked exception into an Error, since a missing decode param class cannot
		    // be recovered from.
		    throw new NoClassDefFoundError(e.getMessage());
		}
	}	
}
