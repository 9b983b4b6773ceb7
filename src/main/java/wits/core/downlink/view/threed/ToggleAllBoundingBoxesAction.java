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
 * A ThreeDView action which toggles the visible state of bounding
 * boxes on all of the currently loaded terrain reps.
 *
 * @see ThreeDView#stateSettings
 */
class ToggleAllBoundingBoxesAction extends WITSAbstractAction
{
    //the u3d view that owns this action
    private final ThreeDView threeDView;

    /**
     * The constructor.
     *
     * @param threeDView the ThreeDView which owns this action
     */
    ToggleAllBoundingBoxesAction(ThreeDView threeDView)
    {
        this.threeDView = threeDView;
        WITSResourceBundle.configureAction(this,
                "threedview.allterrain.bboxes",
                "Toggle All Bounding Boxes", null, 0, null);
        putValue(Action.SMALL_ICON, new ImageIcon(Images.BBOX));
    }


    /**
     * This is the code that toggles the state. It flips the toggle boolean,
     * and then sets the bounding box display state for all terrain reps
     * to that value.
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
            // example, mixed boxes and a true flag give all false.
            threeDView.allTerrainBBoxToggleState = !threeDView.allTerrainBBoxToggleState;
            for (TerrainLoader.TerrainRep terrainRep : (Collection<TerrainLoader.TerrainRep>) threeDView.terrainReps.values())
            {
                threeDView.stateSettings.setBoolean("terrainBoundingBox_" + terrainRep.getName(),
                        threeDView.allTerrainBBoxToggleState);
            }


        } //end synch
    }
}
