package wits.core.downlink.jai;

import java.awt.RenderingHints;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.awt.image.renderable.RenderedImageFactory;
import java.util.Hashtable;

import javax.media.jai.ImageLayout;
import javax.media.jai.JAI;
import javax.media.jai.OperationDescriptorImpl;

/**
 * Registers the "Overlays" rendered operation, which lays each source over the ones before it,
 * taking one or more sources and no parameters, and acts as its own factory.
 */
public class OverlaysDescriptor extends OperationDescriptorImpl
                                implements RenderedImageFactory {
    private static final String cvsid = "$Id$";

    private static final String[][] resources = {
	{"GlobalName", "Overlays"},
	{"LocalName", "Overlays"},
	{"Vendor", ""},
	{"Description", "Places each source image over the sources before it."},
	{"DocURL", "OverlaysDescriptor.html"},
	{"Version", "1.0"}
    };

    public OverlaysDescriptor() {
	super(resources,
              new String[] {"rendered"},
              1,
              null,
              null,
              null,
              null);
    }

    /**
     * A layout hint, if present, is passed on, and all hints become the image configuration.
     */
    public RenderedImage create(ParameterBlock pb, RenderingHints hints) {
	ImageLayout layout = hints.containsKey(JAI.KEY_IMAGE_LAYOUT) ? (ImageLayout) hints.get(JAI.KEY_IMAGE_LAYOUT) : null;
        return new OverlaysOpImage(pb.getSources(),
                                   layout,
                                   new Hashtable(hints),
                                   false);
    }
}
