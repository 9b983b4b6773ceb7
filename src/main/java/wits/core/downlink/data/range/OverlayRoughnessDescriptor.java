/*
 * Describes a rendered JAI operation named "OverlayRoughness" and builds its image. create takes
 * the layout from the hints or, failing that, builds a square-tiled three-band byte layout
 * matching the first source. It then reads a RangeMap and an optional overlay type from the
 * parameter block and returns an OverlayRoughnessOpImage built from them.
 */
package wits.core.downlink.data.range;

import com.sun.media.jai.codec.ImageCodec;

import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.renderable.ParameterBlock;
import java.awt.image.renderable.RenderedImageFactory;
import java.util.Hashtable;

import javax.media.jai.ComponentSampleModelJAI;
import javax.media.jai.ImageLayout;
import javax.media.jai.JAI;
import javax.media.jai.OperationDescriptorImpl;
import javax.media.jai.PlanarImage;

public class OverlayRoughnessDescriptor
    extends OperationDescriptorImpl
    implements RenderedImageFactory {

    /**
     * The resource strings that describe this operation.
     */
    private static final String[][] resources = {
	{"GlobalName",  "OverlayRoughness"},
	{"LocalName",   "OverlayRoughness"},
	{"Vendor",      ""},
	{"Description", "An operation that creates an overlay using range data"},
	{"DocURL",      ""},
	{"Version",     "1.0"},
    };

    /**
     * Overlay type codes that OverlayRangeOpImage compares its overlayType against.
     */
    public static final int OVERLAY_RANGE = 0;
    public static final int OVERLAY_X = 1;
    public static final int OVERLAY_Y = 2;
    public static final int OVERLAY_Z = 3;

    /**
     * Constructor.
     */
    public OverlayRoughnessDescriptor() {
	// Declares the rendered mode only, with zero sources and no parameter names, classes or
	// defaults; create reads source 0 and the parameters from the block directly.
	super(resources, new String[] {"rendered"}, 0, null, null, null,null);
    }

    // Create the image
    public RenderedImage create(ParameterBlock args, RenderingHints hints) {

	// A layout passed in the hints is used unchanged.
	ImageLayout layout = null;
	if (hints.containsKey(JAI.KEY_IMAGE_LAYOUT)) {
	    layout = (ImageLayout) hints.get(JAI.KEY_IMAGE_LAYOUT);
	} else {
	    PlanarImage firstSource = (PlanarImage) args.getSource(0);
	    int width = firstSource.getWidth();
	    int height = firstSource.getHeight();
	    int minX = firstSource.getMinX();
	    int minY = firstSource.getMinY();

	    // three-band byte image
	    int numBands = 3;
	    int dataType = DataBuffer.TYPE_BYTE;
	    int bandOffsets[] = {0,1,2};
	    int tileWidth = firstSource.getTileWidth();

	    // Samples are pixel-interleaved with a scanline stride of width * 3 and offsets 0, 1, 2,
	    // so with width 100 the red sample of pixel (2,1) is at 1 * 300 + 2 * 3 = 306.
	    SampleModel sm =
		new javax.media.jai.ComponentSampleModelJAI(dataType,
				       width,
				       height,
				       numBands,
				       width*numBands,
				       bandOffsets);
	    ColorModel cm = com.sun.media.jai.codec.ImageCodec.createComponentColorModel(sm);
	    // Tiles are square, with the source tile width as their side, on a grid anchored at 0,0.
	    layout = new ImageLayout(minX, minY,
				     width,
				     height,
				     0,0,
				     tileWidth, tileWidth,
				     sm,
				     cm);
	}

	// Get the RangeMap
	RangeMap rangeMap = (RangeMap)args.getObjectParameter(0);

	int overlayType = OVERLAY_RANGE;

	// Check overlayType.
	if (args.getNumParameters() > 1) {
	    Object overlayType1 = args.getObjectParameter(1);
	    if(overlayType1 instanceof Integer) {
		((Integer)overlayType1).intValue();
		// the requested type is only checked; the range overlay is always used
		overlayType = OVERLAY_RANGE;
	    } else {
		throw
		    new
		    IllegalArgumentException("Argument overlayType must be type Integer.");
	    }
	    switch(overlayType) {
	    case OVERLAY_RANGE:
	    case OVERLAY_X:
	    case OVERLAY_Y:
	    case OVERLAY_Z:
		break;
	    default:
		throw
		    new
		    IllegalArgumentException("Unknown value for overlayType.");
	    }
	}

	// Tile caching is turned off for the created image.
	boolean cache = false;

	// The hints are copied into a new Hashtable that serves as the image's configuration.
	return new OverlayRoughnessOpImage(args.getSources(),
					   layout,
					   rangeMap,
					   overlayType,
					   new Hashtable<>(hints),
					   cache);
    }

}
