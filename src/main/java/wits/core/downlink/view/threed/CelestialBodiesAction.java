/*
 * Toggle action that forwards its checked state to the owning ThreeDView's celestial-body display,
 * taking its label from the "threedview.display.celestialbodies" resource key with "Celestial
 * Bodies" as fallback.
 */
package wits.core.downlink.view.threed;

import java.awt.event.ItemEvent;

import wits.core.common.gui.AbstractToggleAction;
import wits.core.common.gui.WITSResourceBundle;

/**
 * ThreeDView action "Celestial Bodies" toggle.
 */
class CelestialBodiesAction extends AbstractToggleAction {
    private final ThreeDView view;

    CelestialBodiesAction (ThreeDView view) {
        super();
        this.view = view;
        WITSResourceBundle.configureAction (this,
            "threedview.display.celestialbodies", "Celestial Bodies", null,
            0, null);
    }

    public void itemStateChanged (ItemEvent e) {
        // A SELECTED change turns the display on; any other change turns it off.
        view.enableCelestialBodies ((e.getStateChange() == ItemEvent.SELECTED));
    }
}
