/*
 * Action that, for every terrain rep in view.terrainReps, writes each texture's smallest available
 * resolution into the view's state settings. It uses the same
 * "terrainTextureResolution_<index>_<rep name>" keys and the same width and height array layout as
 * the highest-resolution action. The lock on terrainReps is held while iterating.
 */
package wits.core.downlink.view.threed;

import java.awt.event.ActionEvent;
import java.util.Iterator;

import javax.swing.ImageIcon;

import wits.core.common.gui.Images;
import wits.core.common.gui.WITSAbstractAction;
import wits.core.common.gui.WITSResourceBundle;
import wits.core.downlink.j3d.terrain.TerrainLoader;
import wits.core.downlink.j3d.terrain.TerrainTextureLoader;
import wits.core.downlink.j3d.terrain.TextureResolution;

/**
 * ThreeDView action "Set All to Lowest Texture Resolution" - sets all
 * terrains to their lowest (smallest) texture resolution.
 */
class SetAllLowestResolutionAction extends WITSAbstractAction {
    private final ThreeDView view;

    SetAllLowestResolutionAction (ThreeDView view) {
        super();
        this.view = view;
        WITSResourceBundle.configureAction (this,
            "threedview.allterrain.resolution.alllowest",
            "Set All to Lowest Texture Resolution", null, 0,
            null);
        putValue (javax.swing.Action.SMALL_ICON,
                  new ImageIcon (Images.LOW_RESOLUTION));
    }

    public void actionPerformed (ActionEvent e) {
        synchronized (view.terrainReps) {
            Iterator i = view.terrainReps.values().iterator();
            while (i.hasNext()) {
                TerrainLoader.TerrainRep rep = (TerrainLoader.TerrainRep) i.next();
                TextureResolution resolution;
                // One array per rep, overwritten in place for every texture that has a loader.
                int[] resolutionSetting = new int[2];
                // A null texture loader at an index is skipped, leaving that index's setting
                // untouched.
                for (int j = 0; j < rep.getTextureCount(); ++j) {
                    TerrainTextureLoader texLoader =
                        rep.getTerrainLoader().getTextureLoader (j);
                    if (texLoader != null) {
                        resolution =
                            texLoader.getSmallestAvailableResolution();
                        resolutionSetting[0] = resolution.getWidth();
                        resolutionSetting[1] = resolution.getHeight();
                        // Example: texture 0 of a rep named "site" whose smallest resolution is
                        // 256 by 128 stores [256, 128] under "terrainTextureResolution_0_site".
                        view.stateSettings.
                            setSettingValue ("terrainTextureResolution_" + j
                                             + "_" + rep.getName(),
                                             resolutionSetting);
                    }
                }
            }
        }

    }
}
