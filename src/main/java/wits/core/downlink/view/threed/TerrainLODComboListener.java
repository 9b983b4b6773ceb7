package wits.core.downlink.view.threed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import wits.core.downlink.j3d.terrain.TerrainLoader;

/**
 * TerrainLODComboListener is an ItemListener that listens for item state
 * changes in a SelectedTerrainLODComboBox.
 */
class TerrainLODComboListener implements ItemListener
{
    //The SelectedTerrainLODComboBox we are listening to
    private final ThreeDView.SelectedTerrainLODComboBox comboBox;

    /**
     * The constructor.
     *
     * @param comboBox the SelectedTerrainLODComboBox we are listening to
     */
    TerrainLODComboListener(ThreeDView.SelectedTerrainLODComboBox comboBox)
    {
        this.comboBox = comboBox;
    }

    /**
     * This method is called when a new item, possibly the same one,
     * is selected in the terrain LOD combo box. It ignores the call
     * if it was entered because of a programmatic change in the
     * selection, or because the selected item represents the current
     * terrain LOD.
     *
     * @param evt the ItemEvent we are responding to
     */
    public void itemStateChanged(ItemEvent evt)
    {
        // The flag is set while the selection is changed by code, so such a change is not taken as
        // a user choice and applied again.
        if (comboBox.ignoreStateChange) return;

        ThreeDView.SelectedTerrainLODAction selectedLODAction =
                (ThreeDView.SelectedTerrainLODAction) comboBox.getSelectedItem();
        // With no selected item there is no LOD to apply.
        if (selectedLODAction == null) return;

        TerrainLoader.TerrainRep terrainRep = comboBox.threeDView.selectedTerrainRep;

        // Without a selected terrain rep there is nothing to compare against or change. A fixed
        // LOD equal to an automatic rep's current LOD still gets applied, because that rep is
        // automatic.
        if (terrainRep == null) return;

        //-1 is the automatic LOD
        if (terrainRep.isAutomaticLOD() && selectedLODAction.getLOD() == TerrainLoader.AUTOMATIC_LOD) return;

        //don't bother changing the LOD if it hasn't been changed
        if (terrainRep.getLOD() == selectedLODAction.getLOD() && !terrainRep.isAutomaticLOD()) return;

        //set it
        selectedLODAction.setLOD();
    }
}
