package wits.core.downlink.j3d.terrain;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGImageDecoder;

import java.awt.Container;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.media.j3d.ImageComponent2D;

/** 
 * Loads a JPEG Image from a file.
 */
public class JPEGTextureImageLoader extends TextureImageLoader
{
  protected final ImageObserver OBSERVER = new Container();
  protected BufferedImage bufferedImage;


  /**
   * Creates a TextureImageLoader, initialized by the given file.
   * @param file
   */
  public JPEGTextureImageLoader(File file) throws IOException, InterruptedException
  {
    FileInputStream is = new FileInputStream(file);
    try
    {
      // Uses the com.sun JPEG codec, decoding straight from the file stream.
      JPEGImageDecoder decoder = JPEGCodec.createJPEGDecoder(is);
      // decode into a bufferedImage
      bufferedImage = decoder.decodeAsBufferedImage();
    }
    finally
    {
      // The stream is closed once decoding returns or fails.
      is.close();
    }
  }

  public ImageComponent2D getScaledImage(int width, int height)
  {
    // Scaled as in JAITextureImageLoader: stretched to width by height, stored by reference, y up.
    BufferedImage scaledBufferedImage = 
      new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR);
    scaledBufferedImage.getGraphics().drawImage(bufferedImage,0,0,width, height, OBSERVER);
    return new ImageComponent2D(ImageComponent2D.FORMAT_RGB, scaledBufferedImage, true, true);

  }

  private static final String cvsid =
   "$Id: JPEGTextureImageLoader.java,v 1.3 2002/03/25 21:22:59 vona Exp $";
}
