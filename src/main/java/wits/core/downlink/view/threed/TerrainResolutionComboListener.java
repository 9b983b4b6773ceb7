package wits.core.downlink.view.threed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import wits.core.downlink.j3d.terrain.TerrainLoader;

/**
 * TerrainResolutionComboListener is an ItemListener that listens for item
 * state changes in a SelectedTerrainResolutionComboBox.
 */
class TerrainResolutionComboListener implements ItemListener
{
    //The SelectedTerrainResolutionComboBox we are listening to
    private final ThreeDView.SelectedTerrainResolutionComboBox comboBox;

    /**
     * The constructor.
     *
     * @param comboBox the SelectedTerrainResolutionComboBox to listen to
     */
    TerrainResolutionComboListener(ThreeDView.SelectedTerrainResolutionComboBox comboBox)
    {
        this.comboBox = comboBox;
    }

    /**
     * This method is called when a new item, possibly the same one,
     * is selected in the terrain resolution combo box. It ignores the call
     * if it was entered because of a programmatic change in the
     * selection, or because the selected item represents the current
     * texture resolution of every texture of the terrain.
     *
     * @param evt the ItemEvent to respond to
     */
    public void itemStateChanged(ItemEvent evt)
    {
        // The flag is set while the selection is changed by code, so such a change is not taken as
        // a user choice and applied again.
        if (comboBox.ignoreStateChange) return;

        ThreeDView.SelectedTerrainResolutionAction selectedResolutionAction =
                (ThreeDView.SelectedTerrainResolutionAction) comboBox.getSelectedItem();
        if (selectedResolutionAction == null) return;

        TerrainLoader.TerrainRep terrainRep = comboBox.threeDView.selectedTerrainRep;
        
        // Without a selected terrain rep there are no textures to compare, so nothing is applied.
        if (terrainRep == null) return;

        // needsLOD turns true as soon as any one texture would change, and the loop then stops.
        // setResolution is called once, not once per texture.
        boolean needsLOD = false;
        for (int i = 0; i < terrainRep.getTextureCount(); i++)
        {
            // A texture already on automatic needs no change when automatic is chosen. A fixed
            // choice equal to an automatic texture's current resolution still counts as a change.
            if (terrainRep.isAutomaticTextureResolution(i) &&
                    selectedResolutionAction.getResolution() == TerrainLoader.AUTOMATIC_TEXTURE_RESOLUTION)
                continue;
            //don't bother changing the resolution if it hasn't been changed
            if (terrainRep.getTextureResolution(i).equals(selectedResolutionAction.getResolution()) &&
                    !terrainRep.isAutomaticTextureResolution(i))
                continue;
            needsLOD = true;
            break;
        }
        // With zero textures, or with none that would change, nothing is applied.
        if (!needsLOD) return;

        //set it
        selectedResolutionAction.setResolution();
    }
}
