/*
 * Toggle action that records its checked state as the user preference rulerVisible. Each item
 * state change writes a boolean to the map from UserPreferences.getPreferences.
 */
package wits.core.downlink.browser;

import java.awt.event.ItemEvent;

import wits.core.common.gui.AbstractToggleAction;
import wits.core.common.gui.WITSResourceBundle;
import wits.core.common.preferences.UserPreferences;
import wits.core.common.xmlutil.JSettingMap;

/**
 * Toggles ruler display.
 *
 */
class ShowRulerAction extends AbstractToggleAction {
    private final DownlinkBrowser browser;

    /**
     * Creates a new ShowRulerAction.
     */
    ShowRulerAction( DownlinkBrowser browser ) {
        this.browser = browser;

        WITSResourceBundle.configureAction( this, "downlinkbrowser.showruler",
                "Show Ruler", "Show Ruler", 0, null );
    }

    // Documentation inherited from AbstractToggleAction.java
    public void itemStateChanged( ItemEvent e ) {
        JSettingMap settings = UserPreferences.getPreferences();

        // Only SELECTED gives true; any other state change, such as DESELECTED, gives false.
        if ( e.getStateChange() == ItemEvent.SELECTED ) {
            settings.setBoolean( "rulerVisible", true );
        } else {
            settings.setBoolean( "rulerVisible", false );
        }
    }
}
