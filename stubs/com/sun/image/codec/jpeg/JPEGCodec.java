/*
 * Small stand-in for the com.sun.image.codec.jpeg package that older JDKs
 * shipped, written from the project's calls (JPEGTextureImageLoader). It
 * hands the decoding on to javax.imageio.
 */
package com.sun.image.codec.jpeg;

import java.io.InputStream;

/**
 * Makes JPEG decoders for streams.
 */
public class JPEGCodec
{
  /**
   * Returns a decoder that reads a JPEG image from the given stream.
   */
  public static JPEGImageDecoder createJPEGDecoder(InputStream src)
  {
    return new JPEGImageDecoder(src);
  }
}
