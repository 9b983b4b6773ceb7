/*
 * Action that sets every terrain rep's render-mode setting to the name
 * TerrainLoader.getRenderModeName returns for mode 2, holding the lock on view.terrainReps while
 * iterating.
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
 * ThreeDView action "Set All to Textured" - sets all terrains to
 * textured rendering mode.
 */
class SetAllTexturedAction extends WITSAbstractAction {
    private final ThreeDView view;

    SetAllTexturedAction (ThreeDView view) {
        super();
        this.view = view;
        WITSResourceBundle.configureAction (this,
            "threedview.allterrain.rendermode.alltextured",
            "Set All to Textured", null, 0,
            null);
        putValue (javax.swing.Action.SMALL_ICON,
                  new ImageIcon (Images.TEXTURED));
    }

    public void actionPerformed (ActionEvent e) {
        synchronized (view.terrainReps) {
            Iterator i = view.terrainReps.values().iterator();
            while (i.hasNext()) {
                TerrainLoader.TerrainRep rep = (TerrainLoader.TerrainRep) i.next();
                // The key is "terrainRenderMode_" plus the rep name, so a rep named "site" gets
                // "terrainRenderMode_site"; this action only writes settings.
                view.stateSettings.
                    setString ("terrainRenderMode_" + rep.getName(),
                               TerrainLoader.getRenderModeName (2));
            }
        }
    }
}
