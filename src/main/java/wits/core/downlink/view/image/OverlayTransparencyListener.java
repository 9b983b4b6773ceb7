/*
 * Reacts to the overlay transparency slider. When the user releases it at a new value, it stores
 * that value as a fraction on the ImageView, posts a status message and starts an
 * OverlayTransparencyThread to recompute the image.
 */
package wits.core.downlink.view.image;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class OverlayTransparencyListener implements ChangeListener
{
    final ImageView view;

    OverlayTransparencyListener(ImageView view)
    {
        this.view = view;
    }

    public void stateChanged (ChangeEvent ce)
    {
        final double value = (double )view.overlayTransparencySlider.getValue();
        // Changes during a drag are ignored, and so is a release at the value already held: with
        // transparency 0.5, a release at 50 does nothing, while a release at 60 sets 0.6 and
        // starts a recompute.
        if(!view.overlayTransparencySlider.getValueIsAdjusting() && value != (int )(view.overlayImageTransparency*100)) {
            if(view.statusBar != null) {
                view.statusBar.setMessage("Adjusting overlay transparency...",true);
            }

            // Written before the thread starts, so Thread.start guarantees the new thread sees it.
            view.overlayImageTransparency = value/100.0;
            Thread t = new OverlayTransparencyThread(this,"ImageView compositing thread");
            // The recompute runs on its own thread.
            t.start();
        }
    }
}
