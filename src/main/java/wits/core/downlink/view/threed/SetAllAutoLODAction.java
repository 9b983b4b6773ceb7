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
 * A ThreeDView action which sets all terrain reps to
 * automatic LOD.
 *
 * @see ThreeDView#stateSettings
 */
class SetAllAutoLODAction extends WITSAbstractAction
{
    //the u3d view which owns this action
    private final ThreeDView threeDView;

    /**
     * The constructor.
     *
     * @param threeDView the ThreeDView owns this action
     */
    SetAllAutoLODAction(ThreeDView threeDView)
    {
        this.threeDView = threeDView;
        WITSResourceBundle.configureAction(this,
                "threedview.allterrain.lod.allauto",
                "Set All to Auto LOD", null, 0, null);
        putValue(Action.SMALL_ICON, new ImageIcon(Images.AUTO_LOD));
    }

    /**
     * This is the actual action code. It iterates through all the currently
     * loaded terrain reps, and sets their lods to automatic (-1).
     *
     * @param evt the ActionEvent
     */
    public void actionPerformed(ActionEvent evt)
    {
        // The LOD menu is refreshed after this block ends, so that call does not run while the
        // reps map is locked.
        synchronized (threeDView.terrainReps)
        {
            for (TerrainLoader.TerrainRep terrainRep : (Collection<TerrainLoader.TerrainRep>) threeDView.terrainReps.values())
            {
                // -1 is the automatic LOD value, the same value TerrainLODComboListener checks
                // for. The key for a terrain named "hill" is "terrainLOD_hill".
                threeDView.stateSettings.setInt("terrainLOD_" + terrainRep.getName(),
                        TerrainLoader.AUTOMATIC_LOD);
            }


        } //end synch

        //and fix the lod menu
        threeDView.refreshTerrainLODMenu();

    }

}
