package wits.core.downlink.view.threed;

import java.awt.event.ItemEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;

import wits.core.common.gui.AbstractToggleAction;
import wits.core.common.gui.Images;
import wits.core.common.gui.WITSResourceBundle;
import wits.core.downlink.j3d.terrain.TerrainLoader;

/**
 * A ThreeDView action for toggling the displayed bounding box
 * state.
 */
class BoundingBoxToggleAction extends AbstractToggleAction
{
    //the u3d view which owns this action
    private final ThreeDView threeDView;

    /**
     * The constructor.
     *
     * @param threeDView the ThreeDView owns this action
     */
    BoundingBoxToggleAction(ThreeDView threeDView)
    {
        this.threeDView = threeDView;

        WITSResourceBundle.configureAction(this,
                "threedview.selectedterrain.bbox",
                "Bounding Box", null, 0, null);
        putValue(Action.SMALL_ICON, new ImageIcon(Images.BBOX));
        //starts out disabled
        setEnabled(false);
    }

    /**
     * The state change action. Sets the bounding box state to the new
     * state.
     *
     * @param evt the ItemEvent
     */
    public void itemStateChanged(ItemEvent evt)
    {
        // Both directions are written here: selecting stores true and deselecting stores false.
        TerrainLoader.TerrainRep terrainRep = threeDView.selectedTerrainRep;
        if (terrainRep == null) return;

        // The key is per terrain name, so a terrain named "hill" uses "terrainBoundingBox_hill".
        // With no selected rep, the toggle changes only the check state.
        threeDView.stateSettings.setBoolean("terrainBoundingBox_" + terrainRep.getName(), evt.getStateChange() == ItemEvent.SELECTED);
    }
}
