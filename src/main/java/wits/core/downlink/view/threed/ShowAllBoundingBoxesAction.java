package wits.core.downlink.view.threed;

import java.awt.event.ActionEvent;
import java.util.Collection;

import wits.core.common.gui.WITSAbstractAction;
import wits.core.common.gui.WITSResourceBundle;
import wits.core.downlink.j3d.terrain.TerrainLoader;

/**
 * A ThreeDView action which shows all currently loaded terrain bounding
 * boxes.
 *
 * @see ThreeDView#stateSettings
 */
class ShowAllBoundingBoxesAction extends WITSAbstractAction
{
    //the u3d view that owns this action
    private final ThreeDView threeDView;

    /**
     * The constructor.
     *
     * @param threeDView the ThreeDView which owns this action
     */
    ShowAllBoundingBoxesAction(ThreeDView threeDView)
    {
        this.threeDView = threeDView;
        WITSResourceBundle.configureAction(this,
                "threedview.allterrain.bboxes.showall",
                "Show All", null, 0, null);
    }

    /**
     * This is the actual action. It sets the bounding box display state
     * of all terrain reps to true.
     *
     * @param evt the ActionEvent. Not used in this implementation.
     */
    public void actionPerformed(ActionEvent evt)
    {
        // This locks on the reps map, so other code that synchronizes on it cannot change the reps
        // while the loop walks its values.
        synchronized (threeDView.terrainReps)
        {
            for (TerrainLoader.TerrainRep terrainRep : (Collection<TerrainLoader.TerrainRep>) threeDView.terrainReps.values())
            {
                // True is written for every rep. allTerrainBBoxToggleState is left as it was, so
                // the next toggle flips its own stored value.
                threeDView.stateSettings.setBoolean("terrainBoundingBox_" + terrainRep.getName(), true);
            }


        } //end synch
    }
}
