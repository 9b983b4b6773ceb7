package wits.core.downlink.view.threed;

import java.awt.event.ActionEvent;
import java.util.Collection;

import wits.core.common.gui.WITSAbstractAction;
import wits.core.common.gui.WITSResourceBundle;
import wits.core.downlink.j3d.terrain.TerrainLoader;

/**
 * A ThreeDView action which sets all terrain reps to the
 * terrain quadtree LOD index.
 *
 * @see ThreeDView#stateSettings
 */
class SetAllQuadLODAction extends WITSAbstractAction
{
    //the u3d view which owns this action
    private final ThreeDView threeDView;

    /**
     * The constructor.
     *
     * @param threeDView the ThreeDView owns this action
     */
    SetAllQuadLODAction(ThreeDView threeDView)
    {
        this.threeDView = threeDView;
        WITSResourceBundle.configureAction(this,
                "threedview.allterrain.lod.allquad",
                "Set All to Terrain Quad LOD", null, 0, null);
    }

    /**
     * This is the actual action code. It iterates through all the currently
     * loaded terrain reps, and sets their lods to 0.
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
                // Index 0 is written for every rep whatever its LOD count. SetAllLowestLODAction
                // steps past this index when a quad LOD exists.
                threeDView.stateSettings.setInt("terrainLOD_" + terrainRep.getName(), 0);
            }


        } //end synch
    }
}
