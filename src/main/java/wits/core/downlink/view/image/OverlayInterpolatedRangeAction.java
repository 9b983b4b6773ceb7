/*
 * Action that forwards each firing to ImageView.overlayInterpolatedRange, the interpolated
 * counterpart of the plain range overlay action. configureAction receives an imageview-prefixed
 * key alongside the display text.
 */
package wits.core.downlink.view.image;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import wits.core.common.gui.WITSAbstractAction;
import wits.core.common.gui.WITSResourceBundle;

/**
 * Overlays interpolated range data on this image via
 * <code>ImageView.overlayInterpolatedRange</code>.
 *
 */
@SuppressWarnings("serial")
class OverlayInterpolatedRangeAction extends WITSAbstractAction
{
    private final ImageView view;

    /**
     * Constructor. 
     * @param view the View instance
	 */
	OverlayInterpolatedRangeAction(ImageView view)
	{
		this.view = view;

		// The key imageview.overlayinterpolatedrange follows the same naming as the range,
		// roughness and save actions in this package.
		WITSResourceBundle.configureAction(this,
                                           "imageview.overlayinterpolatedrange",
                                           "Overlay Interplated Range",
                                           null,
                                           KeyEvent.VK_UNDEFINED, null);
	}

    @Override
    public void actionPerformed(ActionEvent ae)
	{
        view.overlayInterpolatedRange();
	}
}
