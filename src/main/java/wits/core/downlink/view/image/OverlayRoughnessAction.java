/*
 * Action bound to one ImageView that calls overlayRoughness on it at each firing. Like the other
 * overlay actions, it is configured with KeyEvent.VK_UNDEFINED and a null last argument, unlike
 * the header action.
 */
package wits.core.downlink.view.image;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import wits.core.common.gui.WITSAbstractAction;
import wits.core.common.gui.WITSResourceBundle;

/**
 * Overlays roughness data on this image via
 * <code>ImageView.overlayRoughness</code>.
 *
 */
@SuppressWarnings("serial")
class OverlayRoughnessAction extends WITSAbstractAction
{
    private final ImageView view; 

    /**
     * Constructor. 
     * @param view the View instance
     */
    OverlayRoughnessAction(ImageView view)
	{
		this.view = view;

		WITSResourceBundle.configureAction(this,
                                           "imageview.overlayroughness",
                                           "Overlay Roughness",
                                           null,
                                           KeyEvent.VK_UNDEFINED, null);
	}

    @Override
    public void actionPerformed(ActionEvent ae)
	{
        // Delegation only; the action holds no other state.
        view.overlayRoughness();
	}
}
