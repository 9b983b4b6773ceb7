package wits.core.downlink.view.threed;

import java.awt.event.ActionEvent;
import java.util.Collection;

import wits.core.common.gui.WITSAbstractAction;
import wits.core.common.gui.WITSResourceBundle;
import wits.core.downlink.j3d.terrain.TerrainLoader;

/**
 * A ThreeDViewer action which sets the visible state of all terrain
 * label display to true.
 *
 * @see ThreeDView#stateSettings
 */
class ShowAllLabelsAction extends WITSAbstractAction
{
    //The u3d view that owns this action
    private final ThreeDView threeDView;

    /**
     * The constructor.
     *
     * @param threeDView the THreeDView which owns this action
     */
    ShowAllLabelsAction(ThreeDView threeDView)
    {
        this.threeDView = threeDView;
        WITSResourceBundle.configureAction(this,
                "threedview.allterrain.labels.showall",
                "Show All", null, 0, null);
    }

    /**
     * This is the actual action. It sets the label display state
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
                // True is written even for reps that already show labels.
                // allTerrainLabelsToggleState is left as it was, so the next toggle flips its own
                // stored value.
                threeDView.stateSettings.setBoolean("terrainLabel_" + terrainRep.getName(), true);
            }


        } //end synch
    }

}
