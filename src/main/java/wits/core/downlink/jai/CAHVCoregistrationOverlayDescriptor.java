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

import wits.core.downlink.content.JImageContent;
import wits.core.downlink.wdml.gen.types.CameraFrameID;

/**
 * An <code>OperationDescriptor</code> describing the "CAHVCoregistrationOverlay" operation.
 *
 * <p>The "CAHVCoregistrationOverlay" operation creates an overlay using
 * coregistration of 1 or more source images.
 *
 * <p>CAHVCoregistrationOverlay Descriptor:
 * <table border=1>
 *   <caption align=top>Operation Descriptor: CAHVCoregistrationOverlay</caption>
 *   <tr><th>Name</th><th>Value</th></tr>
 *   <tr><td>GlobalName</td><td>CAHVCoregistrationOverlay</td></tr>
 *   <tr><td>LocalName</td><td>CAHVCoregistrationOverlay</td></tr>
 *   <tr><td>Vendor</td><td></td></tr>
 *   <tr><td>Description</td>
 *       <td>An operation that creates an overlay using coregistration of 1 or more source images</td></tr>
 *   <tr><td>DocURL</td>
 *       <td></td></tr>
 *   <tr><td>Version</td><td>1.0</td></tr>
 *   <tr><td>arg 0 Class</td><td>java.util.ArrayList</td></tr>
 *   <tr><td>arg 0 Name</td>
 *       <td>List of Points - x, y, z coords projected onto sphere. Order corresponds to order of sources</td></tr>
 *   <tr><td>arg 0 Default</td>
 *       <td>No default value</td></tr>
 *   <tr><td>arg 1 Class</td><td>JImageContent</td></tr>
 *   <tr><td>arg 1 Name</td>
 *       <td>Wedge Description of given image</td></tr>
 *   <tr><td>arg 1 Default</td>
 *       <td>No default value</td></tr>
 *   <tr><td>arg 2 Class</td><td>CameraFrameID</td></tr>
 *   <tr><td>arg 2 Name</td>
 *       <td>Frame ID of source image</td></tr>
 *   <tr><td>arg 2 Default</td>
 *       <td>No default value</td></tr>
 *   <tr><td>arg 3 Class</td><td>Boolean</td></tr>
 *   <tr><td>arg 3 Name</td>
 *       <td>Whether this operation working on a left image</td></tr>
 *   <tr><td>arg 3 Default</td>
 *       <td>No default value</td></tr>
 * </table>
 *
 */

public class CAHVCoregistrationOverlayDescriptor
    extends OperationDescriptorImpl
    implements RenderedImageFactory {

    /** The resource strings that provide the general documentation
     *  for the CAHVCoregistrationOverlay operation. */
    private static final String[][] resources = {
        {"GlobalName", "CAHVCoregistrationOverlay"},
        {"LocalName", "CAHVCoregistrationOverlay"},
        {"Vendor", ""},
        {"Description",
         "An operation that creates an overlay using coregistration of 1 or more source images"},
        {"DocURL", ""},
        {"Version", "1.0"}
    };

    /** Construct the template. */
    public CAHVCoregistrationOverlayDescriptor() {
        // Only rendered mode is declared. The source count and the parameter name, class, default
        // and valid-value lists are passed as 0 and null, so the four arguments in the table above
        // are not declared here and are read by position in create.
        super(resources, new String[] {"rendered"}, 0, null, null, null, null);
    }

    /**
     * Returns a <code>CAHVCoregistrationOverlayOpImage</code> to render the new source image.
     *
     * @param paramBlock The parameters of the operation.
     * @param hints The hints (e.g. ImageLayout).
     * @return A <code>CAHVCoregistrationOverlayOpImage</code> for the new source image.
     * @throws IllegalArgumentException If <code>hints</code> has no ImageLayout.
     */
    public RenderedImage create(ParameterBlock paramBlock,
                                RenderingHints hints) {
        // Get ImageLayout from renderHints.
        ImageLayout layout = hints.containsKey(JAI.KEY_IMAGE_LAYOUT) ?
            (ImageLayout)hints.get(JAI.KEY_IMAGE_LAYOUT) :
                null;
        // hints must be non-null and must carry an ImageLayout. The layout fixes the output image
        // geometry handed to the op image.
        if (layout == null) {
            throw new IllegalArgumentException("ImageLayout must be non-null for sphericalwarp operation");
        }

        // Parameters are read by index in the order given in the table: point list, wedge, frame
        // ID, left flag. A wrong type fails at the cast, and a null left flag fails at
        // booleanValue.
        ArrayList pointList = (ArrayList) paramBlock.getObjectParameter(0);
        JImageContent wedge = (JImageContent) paramBlock.getObjectParameter(1);
        CameraFrameID leftCamera = (CameraFrameID) paramBlock.getObjectParameter(2);
        Boolean leftIndicator = (Boolean) paramBlock.getObjectParameter(3);

        // The hints are copied into a new Hashtable so the op image holds its own map, separate
        // from the caller's.
        return new CAHVCoregistrationOverlayOpImage(paramBlock.getSources(), layout,
                                                    pointList, wedge,
                                                    leftCamera,
                                                    new Hashtable(hints), false,
                                                    leftIndicator.booleanValue());
    }
}
