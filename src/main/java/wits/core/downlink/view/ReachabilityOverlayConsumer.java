/*
 * Callback that receives the new reachability overlay image, as a JAI RenderedOp, whenever it
 * changes.
 */
package wits.core.downlink.view;

import javax.media.jai.RenderedOp;

public interface ReachabilityOverlayConsumer {
    public void reachabilityOverlayImageChanged(RenderedOp overlayImage);
}
