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
 * highest LOD available.
 *
 * @see ThreeDView#stateSettings
 */
class SetAllHighestLODAction extends WITSAbstractAction
{
    //the u3d view which owns this action
    private final ThreeDView threeDView;

    /**
     * The constructor.
     *
     * @param threeDView the ThreeDView owns this action
     */
    SetAllHighestLODAction(ThreeDView threeDView)
    {
        this.threeDView = threeDView;
        WITSResourceBundle.configureAction(this,
                "threedview.allterrain.lod.allhighest",
                "Set All to Highest LOD", null, 0, null);
        putValue(Action.SMALL_ICON, new ImageIcon(Images.HIGH_LOD));
    }

    /**
     * This is the actual action code. It iterates through all the currently
     * loaded terrain reps, and sets their lods to the last LOD index of
     * their terrain loader.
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
                // LODs are indexed from 0, so the highest is getNumLOD() - 1; for example, 4 LODs
                // gives 3. A loader with 0 LODs would store -1, the automatic value.
                threeDView.stateSettings.setInt("terrainLOD_" + terrainRep.getName(),
                        terrainRep.getTerrainLoader().getNumLOD() - 1);
            }


        } //end synch
    }

}
