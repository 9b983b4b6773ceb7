package wits.core.downlink.jai;

import com.sun.media.jai.codec.ImageDecodeParam;
import com.sun.media.jai.codec.ImageDecoderImpl;
import com.sun.media.jai.codec.SeekableStream;

import java.awt.image.RenderedImage;
import java.io.IOException;

import wits.core.common.debug.Trace;

/**
 * Decoder for PIC images.
 */
public class PICImageDecoder extends ImageDecoderImpl
{
    private static final String cvsid = "$Id: PICImageDecoder.java,v 1.1 2003/03/25 00:15:26 devuser Exp $";
    
    /**
     * Constructs a PICImageDecoder from a SeekableStream and an
     * ImageDecodeParam.
     * @param	input	a SeekableStream.
     * @param	param	an ImageDecodeParam.
     */
    public PICImageDecoder(SeekableStream input, ImageDecodeParam param) {
        super(input, param);
    }

    /**
    * Returns a PICImage instance to handle the decoding.
    * @param page	the requested "page", or subimage of the file.
    * @throws IOException   if an I/O error occurs.
    * @return a PICImage.
    */
    public RenderedImage decodeAsRenderedImage(int page) throws IOException {

        Trace.debug("Decoding PIC image.");

        // A PIC file holds a single image, so only page 0 is valid.
        if (page != 0) {
        		throw new IOException("Illegal page requested from a PIC image.");
        }

        // The error is logged and reported to the caller as an IOException.
        if (param == null) {
    			Trace.error(new Exception(), "PIC ImageDecodeParam may not be null");
    			throw new IOException("PIC ImageDecodeParam may not be null");
        }
        
        // The param must be a PICImageDecodeParam, or the cast throws ClassCastException.
        return new PICImage(((PICImageDecodeParam)param).getRandomAccessFile());
    }
}
