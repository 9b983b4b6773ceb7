/*
 * Menu or button action that, when fired, asks the owning ImageView to remove its overlay. The
 * constructor stores the view and sets the action's text and key settings once through
 * WITSResourceBundle.configureAction.
 */
package wits.core.downlink.view.image;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import wits.core.common.gui.WITSAbstractAction;
import wits.core.common.gui.WITSResourceBundle;

/**
 * Clears the overlay from this image display.
 *
 */
@SuppressWarnings("serial")
class ClearOverlayAction extends WITSAbstractAction
{
    private final ImageView view;

    /**
     * Constructor. 
     * @param view the View instance
     */
    ClearOverlayAction(ImageView view)
	{
		this.view = view;

		WITSResourceBundle.configureAction(this,
                                           "Clear Overlay",
                                           "Clear Overlay",
                                           null,
                                           KeyEvent.VK_UNDEFINED, null);
	}

    @Override
    public void actionPerformed(ActionEvent ae)
	{
        // Pure delegation: the action keeps no state beyond the view reference, so each firing
        // makes the same call.
        view.clearOverlay();
	}
}
