package wits.core.downlink.j3d.terrain;

import java.awt.Container;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.awt.image.renderable.ParameterBlock;
import java.io.File;
import java.io.IOException;

import javax.media.j3d.ImageComponent2D;
import javax.media.jai.JAI;
import javax.media.jai.PlanarImage;

import com.sun.media.jai.codec.ImageCodec;

import wits.core.downlink.jai.PDSImage;
import wits.core.downlink.jai.PDSImageCodec;
import wits.core.downlink.jai.PDSImageDecodeParam;

/** 
 * Loads a BufferedImage using the Java Advanced Imaging library.
 *
 */
public class JAITextureImageLoader extends TextureImageLoader {

  // "fileload" finds the PDS decoder only once its codec is registered.
  static {
    ImageCodec.registerCodec(new PDSImageCodec());
  }

  /**
   * Creates a TextureImageLoader, initialized by the given file.
   * @param file
   */
  public JAITextureImageLoader(File file) throws IOException {

    // The first step of converting a file to an image for JAI is to fill
    // the filename into a ParameterBlock.
    ParameterBlock pb = new ParameterBlock();
    // ParameterBlock.add returns the block itself. The file path is the first parameter of the
    // "fileload" operation; a PDS texture also needs the decode parameter that opens it.
    pb = pb.add(file.getPath());
    if (PDSImage.isPDSFormat(file))
      pb = pb.add(new PDSImageDecodeParam(file.getPath()));

    // Then create a PlanarImage for the file.
    PlanarImage image = JAI.create("fileload", pb);

    // Convert from PlanarImage to BufferedImage
    bufferedImage = image.getAsBufferedImage();
  }


  /** 
   * Returns an image scaled to the given dimensions.
   * @param width the image width
   * @param height the image height
   *
   */
  public ImageComponent2D getScaledImage(int width, int height) {
    // Width and height are used as given, so the image is stretched to them without keeping its
    // aspect ratio.
    BufferedImage scaledBufferedImage = new BufferedImage(width, height, 
                                                BufferedImage.TYPE_3BYTE_BGR);
    scaledBufferedImage.getGraphics().drawImage(bufferedImage,
                                                  0, 0, width, height, 
                                                  OBSERVER);
    // RGB format over a 3-byte BGR buffer. The two true arguments request by-reference storage and
    // y-up orientation.
    return new ImageComponent2D(ImageComponent2D.FORMAT_RGB,
                                                  scaledBufferedImage,
                                                  true, true);
  }


  /**
   * drawImage needs an ImageObserver; a bare AWT Container serves as one.
   */
  protected final ImageObserver OBSERVER = new Container();
  protected BufferedImage bufferedImage;

  private static final String cvsid =
   "$Id: JAITextureImageLoader.java,v 1.5 2002/04/29 23:20:18 vona Exp $";

}
