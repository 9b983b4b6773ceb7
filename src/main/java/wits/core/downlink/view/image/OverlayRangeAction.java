/*
 * Action that, when fired, asks the stored ImageView to overlay range data through overlayRange.
 * It keeps only the view reference and sets its text and key settings once, in the constructor.
 */
package wits.core.downlink.view.image;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import wits.core.common.gui.WITSAbstractAction;
import wits.core.common.gui.WITSResourceBundle;

/**
 * Overlays range data on this image via <code>ImageView.overlayRange</code>.
 *
 */
@SuppressWarnings("serial")
class OverlayRangeAction extends WITSAbstractAction
{
    private final ImageView view;

    /**
     * Constructor. 
     * @param view the View instance
	 */
	OverlayRangeAction(ImageView view)
	{
		this.view = view;

		WITSResourceBundle.configureAction(this,
                                           "imageview.overlayrange",
                                           "Overlay Range",
                                           null,
                                           KeyEvent.VK_UNDEFINED, null);
	}

	@Override
    public void actionPerformed(ActionEvent ae)
	{
        // No check is made here before delegating; each firing makes the call again.
        view.overlayRange();
	}
}
