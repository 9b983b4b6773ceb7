/*
 * Action that, when fired, calls overlayElevation on the ImageView stored at construction. The
 * view reference is its only state, and configureAction receives the same plain text for both of
 * its string arguments.
 */
package wits.core.downlink.view.image;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import wits.core.common.gui.WITSAbstractAction;
import wits.core.common.gui.WITSResourceBundle;

/**
 * Overlays elevation data on this image via
 * <code>ImageView.overlayElevation</code>.
 *
 */
@SuppressWarnings("serial")
class OverlayElevationAction extends WITSAbstractAction
{
    private final ImageView view;

    /**
     * Constructor. 
     * @param view the View instance
     */
    OverlayElevationAction(ImageView view)
	{
		this.view = view;
		
        // Unlike the range and roughness actions, no imageview-prefixed key is passed here.
        WITSResourceBundle.configureAction(this,
                                           "Overlay Elevation",
                                           "Overlay Elevation",
                                           null,
                                           KeyEvent.VK_UNDEFINED, null);
	}

    @Override
    public void actionPerformed(ActionEvent ae)
	{
        view.overlayElevation();
	}
}
