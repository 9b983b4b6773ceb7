package wits.core.downlink.data.range;

import com.sun.media.jai.codec.ImageCodec;

import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.awt.image.renderable.RenderedImageFactory;
import java.util.Hashtable;

import javax.media.jai.ComponentSampleModelJAI;
import javax.media.jai.ImageLayout;
import javax.media.jai.JAI;
import javax.media.jai.OperationDescriptorImpl;
import javax.media.jai.PlanarImage;

/**
 * JAI descriptor and factory for the rendered "OverlayRange" operation. Source 0 is the image.
 * Object parameter 0 is the RangeMap, and parameter 1 is an optional Integer overlay type.
 */
public class OverlayRangeDescriptor extends OperationDescriptorImpl
    implements RenderedImageFactory {
  // Description and properties of this operator
  private static final String [][] resources = {
    {"GlobalName",  "OverlayRange"},
    {"LocalName",   "OverlayRange"},
    {"Vendor",      ""},
    {"Description", "An operation that creates an overlay using range data"},
    {"DocURL",      ""},
    {"Version",     "1.0"}
  };
  
  // Overlay types for the second parameter to this overlay operation
  public static final int OVERLAY_RANGE = 0; // range
  public static final int OVERLAY_X = 1; // x from range point
  public static final int OVERLAY_Y = 2; // y from range point
  public static final int OVERLAY_Z = 3; // z from range point
  public static final int OVERLAY_ROUGHNESS = 4;  // surface normal variation
  
  /**
   * Creates a new instance of this Operation Descriptor.  
   */
  public OverlayRangeDescriptor() {
    // Parameter names, classes and defaults are null, so values are read straight from the block
    // in create and checked there.
    super(resources, new String[] {"rendered"}, 0, null, null, null, null);
  }
  
  /**
   * Creates a new OverlayRangeOpImage using the provided parameter block.
   * 
   * @param pb The parameter block with source image and range map
   * @param renderHints Rendering hints for the op image
   * 
   * @return The new OverLayRangeOpImage
   */
  public RenderedImage create(ParameterBlock pb, RenderingHints renderHints) {
    ImageLayout tempLayout = null;
    
    // renderHints must not be null. A layout in the hints takes precedence. Otherwise a 3-band
    // byte layout matching the source bounds is built, with square tiles of the source tile width.
    if (renderHints.containsKey(JAI.KEY_IMAGE_LAYOUT)) {
      tempLayout = (ImageLayout) renderHints.get(JAI.KEY_IMAGE_LAYOUT);
    } else {
      PlanarImage src = (PlanarImage) pb.getSource(0);
      int imgWidth = src.getWidth();
      int imgHeight = src.getHeight();
      
      int numBands = 3;
      int minX = src.getMinX();
      int minY = src.getMinY();
      int tileDim = src.getTileWidth();
      
      int[] bankIndices = new int[] {0, 1, 2};
      
      // Pixel-interleaved: each pixel takes three consecutive bytes at offsets 0, 1 and 2, so a
      // 100-pixel row takes 300 bytes.
      ComponentSampleModelJAI csm = new ComponentSampleModelJAI(
          DataBuffer.TYPE_BYTE, imgWidth, imgHeight, numBands,
          numBands * imgWidth, bankIndices);

      ColorModel colorModel = ImageCodec.createComponentColorModel(csm);
      
      tempLayout = new ImageLayout(minX, minY, imgWidth, imgHeight,
          0, 0, tileDim, tileDim, csm, colorModel);
    }
      
    // Parameter block retrieved, now get image parameters
    RangeMap rangeMap = (RangeMap) pb.getObjectParameter(0);
    int overlayType = OVERLAY_RANGE;
    
    // The type defaults to OVERLAY_RANGE. Only 0 to 3 pass the switch, so OVERLAY_ROUGHNESS is
    // rejected here.
    if (pb.getNumParameters() > 1) {
      Object type = pb.getObjectParameter(1);
      if (!(type instanceof Integer)) {
        throw new IllegalArgumentException("Argument overlayType must be type Integer.");
      }
      
      overlayType = ((Integer) type).intValue();
      
      switch (overlayType)
      {
      case OVERLAY_RANGE:
      case OVERLAY_X:
      case OVERLAY_Y:
      case OVERLAY_Z:
        break;
      default:
        throw new IllegalArgumentException("Unknown value for overlayType.");
      }
    }
    
    // Parameters retrieved, return new OpImage
    return new OverlayRangeOpImage(pb.getSources(), tempLayout, rangeMap,
        overlayType, new Hashtable(renderHints), false);
  }
}
