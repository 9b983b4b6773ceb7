/*
 * Toggle action that forwards its checked state to the owning ThreeDView's site-axes display,
 * labelled from the "threedview.display.siteaxes" resource key.
 */
package wits.core.downlink.view.threed;

import java.awt.event.ItemEvent;

import wits.core.common.gui.AbstractToggleAction;
import wits.core.common.gui.WITSResourceBundle;

/**
 * ThreeDView action "Site Axes" toggle.
 */
class SiteAxesAction extends AbstractToggleAction {
    private final ThreeDView view;

    SiteAxesAction (ThreeDView view) {
        super();
        this.view = view;
        WITSResourceBundle.configureAction (this,
            "threedview.display.siteaxes", "Site Axes", null, 0,
            null);
    }

    public void itemStateChanged (ItemEvent e) {
        // A SELECTED change enables the axes; anything else disables them.
        view.enableSiteAxes ((e.getStateChange() == ItemEvent.SELECTED));
    }
}
