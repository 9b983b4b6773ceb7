package wits.core.downlink.jai;

import com.sun.media.jai.codec.ImageDecodeParam;
import com.sun.media.jai.codec.ImageDecoderImpl;
import com.sun.media.jai.codec.SeekableStream;

import java.awt.image.RenderedImage;
import java.io.IOException;

import wits.core.common.debug.Trace;

public class PDSImageDecoder extends ImageDecoderImpl {
   private static final String cvsid =
   "$Id: PDSImageDecoder.java,v 1.1 2002/03/18 22:43:40 jdoe Exp $";

   public PDSImageDecoder(SeekableStream stream, ImageDecodeParam param) {
      super(stream, param);
   }

   /**
    * Only page 0 exists. The image is read from the decode param's file, not from the stream given
    * to the constructor.
    */
   public RenderedImage decodeAsRenderedImage(int page_index) throws IOException {
      // PDS images do not have multiple pages, so only return the first.
      if (page_index != 0) {
		throw new IOException("Illegal page requested from a PDS image.");
	}

      // The decode param supplies the file to read the image from.
      if (param == null) {
		Trace.error(new Exception(),"PDS ImageDecodeParam may not be null");
	}

      return new PDSImage(((PDSImageDecodeParam)param).getRandomAccessFile());
   }
}
