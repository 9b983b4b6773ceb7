/*
 * Plugs a PDS image reader into the JAI codec registry: it recognizes a stream by its first three
 * bytes and creates PDSImageDecoder instances, while encoding is not supported. A decoder built
 * from a plain InputStream gets a buffered, forward-only seekable wrapper; a SeekableStream is
 * passed through as is.
 */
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
import java.io.InputStream;
import java.io.OutputStream;

/**
* A codec for reading PDS (Planetary Data Systems) images.
*/
public class PDSImageCodec extends ImageCodec {
   private static final String cvsid =
   "$Id: PDSImageCodec.java,v 1.2 2002/06/13 17:02:39 jdoe Exp $";

   static Class decodeParamClass;

   public String getFormatName() {
      return "pds";
   }

   public Class getEncodeParamClass() {
      return null;
   }

   public Class getDecodeParamClass() {
      // The class is looked up once through classForName and then served from the static field.
      return (decodeParamClass == null) ? (decodeParamClass =
      classForName("wits.core.downlink.jai.PDSImageDecodeParam"))
      : decodeParamClass;
   }

   /**
    * Returning false keeps JAI from choosing this codec for writing, matching the null encoder and
    * encode-param class.
    */
   public boolean canEncodeImage(RenderedImage im, ImageEncodeParam param) {
      return false;
   }

   protected ImageEncoder createImageEncoder(OutputStream dst, ImageEncodeParam param) {
      return null;
   }

   protected ImageDecoder createImageDecoder(InputStream src, ImageDecodeParam param) {
      // Buffering is added only when the stream does not already have it.
      if (!(src instanceof BufferedInputStream)) {
		src = new BufferedInputStream(src);
	}

      return new PDSImageDecoder(new ForwardSeekableStream(src), param);
   }

   protected ImageDecoder createImageDecoder(SeekableStream src, ImageDecodeParam param) {
      return new PDSImageDecoder(src, param);
   }

   /**
    * Matches the three bytes tested in isFormatRecognized.
    */
   public int getNumHeaderBytes() {
      return 3;
   }

   public boolean isFormatRecognized(byte[] header) {
      return (header[0] == 'P' && header[1] == 'D' && header[2] == 'S');
   }

   /**
    * Turns the checked ClassNotFoundException into an error, so callers need no catch block.
    */
   static Class classForName(String name) {
      try {
		return Class.forName(name);
         } catch (java.lang.ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

}
