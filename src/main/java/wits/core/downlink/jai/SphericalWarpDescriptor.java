/*
 * Describes the SphericalWarp JAI operation and also acts as its rendered-image factory. create
 * takes the output ImageLayout from the rendering hints and a projector and a list from the
 * parameter block, then builds a SphericalWarpOpImage over the block's sources.
 */
package wits.core.downlink.jai;

import java.awt.RenderingHints;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.awt.image.renderable.RenderedImageFactory;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.media.jai.ImageLayout;
import javax.media.jai.JAI;
import javax.media.jai.OperationDescriptorImpl;

/**
 * An operator that returns an image that is a spherical warped version of the input image.
 */
@SuppressWarnings("serial")
public class SphericalWarpDescriptor extends OperationDescriptorImpl implements RenderedImageFactory 
{        
    private static final String[][] resources = {
        {"GlobalName", "SphericalWarp"},
        {"LocalName",  "SphericalWarp"},
        {"Vendor",     ""},
        {"Description", "An operation that spherically warps 1 or more source images"},
        {"DocURL",     ""},
        {"Version",    "1.0"}
    };

	public SphericalWarpDescriptor() 
	{
    	// Declares the rendered mode and one source with no named parameters, so the descriptor
    	// itself does not check the parameter block objects that create casts.
    	super(resources, new String[] {"rendered"}, 1, null, null, null, null);
	}
	
    public RenderedImage create(ParameterBlock paramBlock, RenderingHints hints)  
    {
        ImageLayout layout = hints.containsKey(JAI.KEY_IMAGE_LAYOUT) ?
            (ImageLayout)hints.get(JAI.KEY_IMAGE_LAYOUT) : null;
        // Both a missing JAI.KEY_IMAGE_LAYOUT key and a null value stored under it end in this
        // IllegalArgumentException.
        if (layout == null)
            throw new IllegalArgumentException("ImageLayout must be non-null for sphericalwarp operation");
        
        // Parameter 0 must be an AzElCoordinateProjector and parameter 1 an ArrayList, or these
        // casts throw ClassCastException.
        AzElCoordinateProjector proj = (AzElCoordinateProjector)paramBlock.getObjectParameter(0);
        ArrayList li = (ArrayList)paramBlock.getObjectParameter(1);
        ArrayList le = (ArrayList)paramBlock.getObjectParameter(2);
        
        SphericalWarpOpImage sourceImage = 
            new SphericalWarpOpImage(this, paramBlock.getSources(), layout, proj, li, new Hashtable(hints), false);

        return sourceImage;
    }
	
    static public final int SUCCESS = 1;
    static public final int FAILURE = 0;

    public SphericalWarpOpImage op = null;
}
