/*
 * Action that sets every terrain rep's render-mode setting to the name
 * TerrainLoader.getRenderModeName returns for mode 1, iterating view.terrainReps under its lock.
 */
package wits.core.downlink.view.threed;

import java.awt.event.ActionEvent;
import java.util.Iterator;

import javax.swing.ImageIcon;

import wits.core.common.gui.Images;
import wits.core.common.gui.WITSAbstractAction;
import wits.core.common.gui.WITSResourceBundle;
import wits.core.downlink.j3d.terrain.TerrainLoader;

/**
 * ThreeDView action "Set All to Wireframe" - sets all terrains
 * to wireframe rendering mode.
 */
class SetAllWireframeAction extends WITSAbstractAction {
    private final ThreeDView view;

    SetAllWireframeAction (ThreeDView view) {
        super();
        this.view = view;
        WITSResourceBundle.configureAction (this,
            "threedview.allterrain.rendermode.allwireframe",
            "Set All to Wireframe", null, 0,
            null);
        putValue (javax.swing.Action.SMALL_ICON,
                  new ImageIcon (Images.WIREFRAME));
    }

    public void actionPerformed (ActionEvent e) {
        synchronized (view.terrainReps) {
            Iterator i = view.terrainReps.values().iterator();
            while (i.hasNext()) {
                TerrainLoader.TerrainRep rep = (TerrainLoader.TerrainRep) i.next();
                // The key is "terrainRenderMode_" plus the rep name, for example
                // "terrainRenderMode_site"; only the settings entry is written here.
                view.stateSettings.
                    setString ("terrainRenderMode_" + rep.getName(),
                               TerrainLoader.getRenderModeName (1));
            }
        }
    }
}
