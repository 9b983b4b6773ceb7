package wits.core.downlink.view.threed;

import java.awt.event.ActionEvent;
import java.util.Iterator;

import javax.swing.Action;
import javax.swing.ImageIcon;

import wits.core.common.gui.Images;
import wits.core.common.gui.WITSAbstractAction;
import wits.core.common.gui.WITSResourceBundle;
import wits.core.downlink.j3d.terrain.TerrainLoader;

/**
 * A ThreeDView action which sets all terrain textures in all
 * reps to automatic resolution.
 *
 * @see ThreeDView#stateSettings
 */
class SetAllAutoResolutionAction extends WITSAbstractAction
{
    //the u3d view which owns this action
    private final ThreeDView threeDView;
    //a value to set the stateSetting to
    private int[] resolutionValue;

    /**
     * The constructor.
     *
     * @param threeDView the ThreeDView owns this action
     */
    SetAllAutoResolutionAction(ThreeDView threeDView)
    {
        this.threeDView = threeDView;
        WITSResourceBundle.configureAction(this,
                "threedview.allterrain.resolution.allauto",
                "Set All to Auto Texture Resolution", null, 0, null);
        putValue(Action.SMALL_ICON, new ImageIcon(Images.AUTO_RESOLUTION));
        // Both entries are -1 for automatic. This one array is built once and the same instance is
        // passed for every texture setting.
        resolutionValue = new int[]{-1, -1};
    }

    /**
     * This is the actual action code. It iterates through all the currently
     * loaded terrain reps, and set their texture resolutions to AUTOMATIC.
     *
     * @param evt the ActionEvent
     */
    public void actionPerformed(ActionEvent evt)
    {
        // The resolution menu is refreshed after this block ends, so that call does not run while
        // the reps map is locked.
        synchronized (threeDView.terrainReps)
        {
            TerrainLoader.TerrainRep terrainRep;
            for (Iterator terIter = threeDView.terrainReps.values().iterator(); terIter.hasNext();)
            {
                terrainRep = (TerrainLoader.TerrainRep) terIter.next();
                // Reps with zero textures get no writes. Each texture index of a rep gets its own
                // setting.
                for (int i = 0; i < terrainRep.getTextureCount(); i++)
                {
                    // The key holds the texture index and the terrain name, so texture 0 of a
                    // terrain named "hill" uses "terrainTextureResolution_0_hill".
                    threeDView.stateSettings.setSettingValue("terrainTextureResolution_" + i + "_" + terrainRep.getName(), resolutionValue);
                }
            } //end iterator


        } //end synch

        //and fix the texture resolution menu
        threeDView.refreshTerrainResolutionMenu();

    }
}
