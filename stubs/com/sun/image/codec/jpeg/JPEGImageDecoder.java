/*
 * Small stand-in for the com.sun.image.codec.jpeg package that older JDKs
 * shipped, written from the project's calls (JPEGTextureImageLoader). It
 * hands the decoding on to javax.imageio.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/**
 * Decodes one JPEG image from a stream.
 */
public class JPEGImageDecoder
{
  private InputStream src;

  JPEGImageDecoder(InputStream src)
  {
    this.src = src;
  }

  /**
   * Decodes the stream into a BufferedImage.
   * @throws IOException if the stream holds no readable JPEG image
   */
  public BufferedImage decodeAsBufferedImage() throws IOException
  {
    BufferedImage image = ImageIO.read(src);
    if (image == null)
      throw new IOException("not a JPEG image");
    return image;
  }
}
