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
 * A ThreeDView action which toggles the state of the visible
 * terrain label display for all terrain.
 *
 * @see ThreeDView#stateSettings
 */
class ToggleAllLabelsAction extends WITSAbstractAction
{
    //the u3d view that owns this action
    private final ThreeDView threeDView;

    /**
     * The constructor.
     *
     * @param threeDView the Three D view which owns this action
     */
    ToggleAllLabelsAction(ThreeDView threeDView)
    {
        this.threeDView = threeDView;
        WITSResourceBundle.configureAction(this,
                "threedview.allterrain.labels",
                "Toggle All Labels", null, 0, null);
        putValue(Action.SMALL_ICON, new ImageIcon(Images.LABEL));
    }

    /**
     * This is the code that toggles the state. It flips the toggle boolean,
     * then sets the label display state for all terrain reps.
     *
     * @param evt the ActionEvent. Not used in this implementation.
     */
    public void actionPerformed(ActionEvent evt)
    {
        // The flag is flipped inside the same lock as the loop, so two runs of this action cannot
        // interleave their flag flips and writes.
        synchronized (threeDView.terrainReps)
        {
            // The flag is flipped once, not per rep, so all reps end with the same value. For
            // example, mixed labels and a false flag give all true.
            threeDView.allTerrainLabelsToggleState = !threeDView.allTerrainLabelsToggleState;
            for (TerrainLoader.TerrainRep terrainRep : (Collection<TerrainLoader.TerrainRep>) threeDView.terrainReps.values())
            {
                threeDView.stateSettings.setBoolean("terrainLabel_" + terrainRep.getName(),
                        threeDView.allTerrainLabelsToggleState);
            }


        } //end synch
    }
}
