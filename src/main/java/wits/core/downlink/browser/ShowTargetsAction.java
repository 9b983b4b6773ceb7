/*
 * Toggle action that stores its checked state as the user preference targetsVisible. On each item
 * state change it writes a boolean to the map returned by UserPreferences.getPreferences.
 */
package wits.core.downlink.browser;

import java.awt.event.ItemEvent;

import wits.core.common.gui.AbstractToggleAction;
import wits.core.common.gui.WITSResourceBundle;
import wits.core.common.preferences.UserPreferences;
import wits.core.common.xmlutil.JSettingMap;

/**
 * Toggles display of targets.
 *
 */
class ShowTargetsAction extends AbstractToggleAction {
    private final DownlinkBrowser browser;

    /**
     * Creates a new ShowTargetsAction.
     */
    ShowTargetsAction( DownlinkBrowser browser ) {
        this.browser = browser;

        WITSResourceBundle.configureAction( this, "downlinkbrowser.showtargets",
                "Show Targets", "Show Targets", 0, null );
    }

    // Documentation inherited from AbstractToggleAction.java
    public void itemStateChanged( ItemEvent e ) {
        JSettingMap settings = UserPreferences.getPreferences();

        // Only SELECTED writes true; any other state change, such as DESELECTED, writes false.
        if ( e.getStateChange() == ItemEvent.SELECTED ) {
            settings.setBoolean( "targetsVisible", true );
        } else {
            settings.setBoolean( "targetsVisible", false );
        }
    }
}
