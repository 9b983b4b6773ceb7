/*
 * Builds a reachability overlay menu for an image content, wired to a ReachabilityOverlayConsumer,
 * and can reset that menu.
 */
package wits.core.downlink.view;

import javax.swing.JMenu;

import wits.core.downlink.content.JImageContent;

public interface ReachabilityOverlayProducer {
    public void resetReachabilityOverlayMenu();
    public JMenu makeReachabilityOverlayMenu(JImageContent iView, ReachabilityOverlayConsumer consumer);
}
