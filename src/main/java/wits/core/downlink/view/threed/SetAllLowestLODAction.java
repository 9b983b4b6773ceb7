package wits.core.downlink.view.threed;

import java.awt.event.ActionEvent;
import java.util.Collection;

import javax.swing.Action;
import javax.swing.ImageIcon;

import wits.core.common.gui.Images;
import wits.core.common.gui.WITSAbstractAction;
import wits.core.common.gui.WITSResourceBundle;
import wits.core.downlink.j3d.terrain.TerrainLoader;

/**
 * A ThreeDView action which sets all terrain reps to the
 * lowest LOD available.
 *
 * @see ThreeDView#stateSettings
 */
class SetAllLowestLODAction extends WITSAbstractAction
{
    //the u3d view which owns this action
    private final ThreeDView threeDView;

    /**
     * The constructor.
     *
     * @param threeDView the ThreeDView owns this action
     */
    SetAllLowestLODAction(ThreeDView threeDView)
    {
        this.threeDView = threeDView;
        WITSResourceBundle.configureAction(this,
                "threedview.allterrain.lod.alllowest",
                "Set All to Lowest LOD", null, 0, null);
        putValue(Action.SMALL_ICON, new ImageIcon(Images.LOW_LOD));
    }

    /**
     * This is the actual action code. It iterates through all the currently
     * loaded terrain reps, and sets their lods to 1 if the terrain has a
     * terrain quad LOD and more than one LOD, otherwise to 0.
     *
     * @param evt the ActionEvent
     */
    public void actionPerformed(ActionEvent evt)
    {
        // This locks on the reps map, so other code that synchronizes on it cannot change the reps
        // while the loop walks its values.
        synchronized (threeDView.terrainReps)
        {
            for (TerrainLoader.TerrainRep terrainRep : (Collection<TerrainLoader.TerrainRep>) threeDView.terrainReps.values())
            {
                TerrainLoader terrainLoader = terrainRep.getTerrainLoader();
                // 0 is the fallback when the loader has no terrain quad LOD, or has only one LOD,
                // so index 1 would not exist.
                int lowLOD = 0;
                // When a quad LOD exists at index 0, the lowest other LOD is 1. For example,
                // getNumLOD() of 3 gives 1, and getNumLOD() of 1 gives 0.
                if (terrainLoader.hasTerrainQuadLODSafe() && terrainLoader.getNumLOD() > 1) lowLOD = 1;

                threeDView.stateSettings.setInt("terrainLOD_" + terrainRep.getName(), lowLOD);
            }


        } //end synch

    }
}
