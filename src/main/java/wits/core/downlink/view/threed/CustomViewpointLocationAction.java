package wits.core.downlink.view.threed;

import java.awt.event.ActionEvent;

import wits.core.common.gui.WITSAbstractAction;
import wits.core.common.gui.WITSResourceBundle;

/**
 * A u3dview action which brings up the user defined view center location
 * dialog.
 *
 * @see ThreeDView#customViewpointLocationDialog
 */
class CustomViewpointLocationAction extends WITSAbstractAction
{
    //the u3d view
    private final ThreeDView threeDView;

    /**
     * The constructor.
     *
     * @param view the u3dview invoking this action
     */
    CustomViewpointLocationAction(ThreeDView view)
    {
        // The view is kept rather than the dialog, so the dialog field is read from the view each
        // time the action fires.
        this.threeDView = view;
        WITSResourceBundle.configureAction(this,
                "j3d.customviewpointlocation",
                "User Defined...", null, 0, null);
    }

    /**
     * The action code itself. This brings up the custom viewpoint location
     * dialog.
     *
     * @param evt the ActionEvent
     */
    public void actionPerformed(ActionEvent evt)
    {
        // This only shows the dialog. Nothing is added or changed by this action itself.
        threeDView.customViewpointLocationDialog.show();
    }
}
