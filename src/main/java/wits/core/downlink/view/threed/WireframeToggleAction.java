package wits.core.downlink.view.threed;

import java.awt.event.ItemEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;

import wits.core.common.gui.AbstractToggleAction;
import wits.core.common.gui.Images;
import wits.core.common.gui.WITSResourceBundle;
import wits.core.downlink.j3d.terrain.TerrainLoader;

/**
 * A ThreeDView action for setting the currently selected terrain rep's
 * render mode to wireframe.
 */
class WireframeToggleAction extends AbstractToggleAction
{
    //the u3d view which owns this action
    private final ThreeDView threeDView;

    /**
     * The constructor.
     *
     * @param threeDView the ThreeDView owns this action
     */
    WireframeToggleAction(ThreeDView threeDView)
    {
        this.threeDView = threeDView;
        WITSResourceBundle.configureAction(this,
                "threedview.selectedterrain.wireframe",
                "Wireframe", null, 0, null);
        putValue(Action.SMALL_ICON, new ImageIcon(Images.WIREFRAME));
        //starts out disabled
        setEnabled(false);
    }

    /**
     * The state change action. If the change is from unchecked to
     * checked, and the ThreeDView currently has a selected terrain rep,
     * then the render mode setting of that terrain is set to wireframe
     * (render mode 1).
     *
     * @param evt the ItemEvent
     */
    public void itemStateChanged(ItemEvent evt)
    {
        // Deselecting writes nothing. The setting is written only when this mode becomes selected.
        if (evt.getStateChange() != ItemEvent.SELECTED) return;
        TerrainLoader.TerrainRep terrainRep = threeDView.selectedTerrainRep;
        if (terrainRep == null) return;

        // The key is per terrain name, so a terrain named "hill" uses "terrainRenderMode_hill".
        // The stored value is the name of render mode 1, not the number 1.
        threeDView.stateSettings.setString("terrainRenderMode_" + terrainRep.getName(),
                TerrainLoader.getRenderModeName(1));
    }

}
