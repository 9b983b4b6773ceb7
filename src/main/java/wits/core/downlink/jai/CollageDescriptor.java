/*
 * Describes the JAI operation named Collage, which works in rendered mode, and builds its result
 * by creating a CollageOpImage from the parameter block's sources.
 */
package wits.core.downlink.jai;

import java.awt.RenderingHints;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.awt.image.renderable.RenderedImageFactory;
import java.util.Hashtable;

import javax.media.jai.ImageLayout;
import javax.media.jai.JAI;
import javax.media.jai.OperationDescriptorImpl;

public class CollageDescriptor extends OperationDescriptorImpl
                               implements RenderedImageFactory {
    private static final String[][] resources = {
	{"GlobalName", "Collage"},
	{"LocalName", "Collage"},
	{"Vendor", ""},
	{"Description", "A sample operation that creates a collage."},
	{"DocURL", "CollageDescriptor.html"},
	{"Version", "1.0"}
    };

    public CollageDescriptor() {
	// Registers the rendered mode only, with two sources and no parameters; the four nulls leave
	// parameter classes, names and defaults empty.
	super(resources,
              new String[] {"rendered"},
              2,
              null,
              null,
              null,
              null);
    }

    public RenderedImage create(ParameterBlock pb, RenderingHints hints) {
	// An image layout found in the hints shapes the output; without one, CollageOpImage takes the
	// union of the source bounds.
	ImageLayout layout = hints.containsKey(JAI.KEY_IMAGE_LAYOUT) ? (ImageLayout) hints.get(JAI.KEY_IMAGE_LAYOUT) : null;
        // The hints are copied into a new Hashtable and passed on as the OpImage configuration.
        return new CollageOpImage(pb.getSources(),
                                  layout,
                                  new Hashtable(hints));
    }
}
