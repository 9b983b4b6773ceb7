/*
 * Toggle action that mirrors its checked state into the user preference
 * CoregistrationRangeAtInfinity. Each item state change writes a boolean to the map returned by
 * UserPreferences.getPreferences. The action itself neither repaints nor otherwise notifies the
 * browser.
 */
package wits.core.downlink.browser;

import java.awt.event.ItemEvent;

import wits.core.common.gui.AbstractToggleAction;
import wits.core.common.gui.WITSResourceBundle;
import wits.core.common.preferences.UserPreferences;
import wits.core.common.xmlutil.JSettingMap;

/**
 * Toggles the coregistration range at infinity setting.
 *
 */
class CoregistrationRangeAtInfinityAction extends AbstractToggleAction {
    private final DownlinkBrowser browser;

    /**
     * Creates a new CoregistrationRangeAtInfinityAction.
     */
    CoregistrationRangeAtInfinityAction( DownlinkBrowser browser ) {
        this.browser = browser;

        WITSResourceBundle.configureAction( this, "downlinkbrowser.coregistrationrangeatinfinity",
                "Coregistration range at infinity", "Coregistration range at infinity", 0, null );
    }

    // Documentation inherited from AbstractToggleAction.java
    public void itemStateChanged( ItemEvent e ) {
        // The preference map is fetched on every event rather than held in a field.
        JSettingMap settings = UserPreferences.getPreferences();

        // Only SELECTED stores true; any other state change, such as DESELECTED, stores false.
        if ( e.getStateChange() == ItemEvent.SELECTED ) {
            settings.setBoolean( "CoregistrationRangeAtInfinity", true );
        } else {
            settings.setBoolean( "CoregistrationRangeAtInfinity", false );
        }
    }
}
