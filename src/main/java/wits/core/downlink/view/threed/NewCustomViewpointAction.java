package wits.core.downlink.view.threed;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;

import wits.core.common.gui.Images;
import wits.core.common.gui.WITSAbstractAction;
import wits.core.common.gui.WITSResourceBundle;

/**
 * An action that opens the custom viewpoint location dialog and starts an add in it. The dialog is
 * shown before doAdd is called, so the add starts in a visible dialog.
 */
class NewCustomViewpointAction extends WITSAbstractAction
{
    //the u3d view
    private final ThreeDView threeDView;

    NewCustomViewpointAction(ThreeDView view)
    {
        threeDView = view;

        WITSResourceBundle.configureAction(this,
                "j3d.newcustomviewpointlocation",
                "Create New View Center...", null, 0, null);
        // The icon is set after configureAction, so it is in place whether or not configureAction
        // sets one.
        putValue(Action.SMALL_ICON, new ImageIcon(Images.NEW_VIEW_CENTER));
    }

    /**
     * This is the action itself. It pops up the custom viewpoint location
     * dialog and starts an add in it.
     *
     * @param evt the ActionEvent we are responding to
     */
    public void actionPerformed(ActionEvent evt)
    {
        //pop up the dialog
        threeDView.customViewpointLocationDialog.show();
        //now do an add
        threeDView.customViewpointLocationDialog.doAdd();
    }

}
