package wits.core.downlink.view.threed;

import java.awt.event.ActionEvent;

import wits.core.common.gui.WITSAbstractAction;
import wits.core.common.gui.WITSResourceBundle;

/**
 * A u3dview action which brings up the position on terrain
 * dialog.
 *
 * @see ThreeDView#terrainViewpointLocationDialog
 */
class TerrainViewpointLocationAction extends WITSAbstractAction
{
    private final ThreeDView threeDView; //the u3d view

    /**
     * The constructor.
     *
     * @param threeDView the u3dview invoking this action
     */
    TerrainViewpointLocationAction(ThreeDView threeDView)
    {
        // The view is kept rather than the dialog, so the dialog field is read from the view each
        // time the action fires, not when the action is built.
        this.threeDView = threeDView;
        WITSResourceBundle.configureAction(this,
                "threedview.terrainviewpointlocation",
                "Terrain...", null, 0, null);
    }

    /**
     * The action code itself. When this action is taken, the
     * location on terrain dialog is brought up which allows
     * the user to move the view to specified coordinates.
     *
     * @param evt the ActionEvent
     */
    public void actionPerformed(ActionEvent evt)
    {
        // This only shows the dialog. Moving the view happens from inside that dialog, not in this
        // action.
        threeDView.terrainViewpointLocationDialog.show();
    }
}
