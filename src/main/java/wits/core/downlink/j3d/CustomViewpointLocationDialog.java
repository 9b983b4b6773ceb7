package wits.core.downlink.j3d;

import java.awt.event.ActionEvent;

import javax.media.j3d.Transform3D;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.vecmath.Vector3d;

import wits.core.common.glyph.GlyphCoordinate;
import wits.core.common.glyph.GlyphCoordinateXYZ;
import wits.core.common.glyph.PointOfInterestGlyph;
import wits.core.common.gui.WITSAbstractAction;
import wits.core.common.gui.WITSResourceBundle;
import wits.core.common.state.DefFrame;
import wits.core.downlink.j3d.utils.CustomViewpointLocationSceneObject;

/**
 * Used for selecting the viewpoint's "location".
 */
public class CustomViewpointLocationDialog  extends ViewpointLocationDialog {

    /** CVS ID */

    private static final String cvsid = 
        "$Id: CustomViewpointLocationDialog.java,v 1.3 2003/11/04 23:23:38 devuser Exp $";

    // -- Constructors --
    /** 
     * Creates the dialog.
     * @param frame The parent frame.
     * @param j3D The controlled 3D object.
     * @param locationGroup The auto-updated <code>SceneObjectGroup</code>
     * used to store the list of custom viewpoint location
     * <code>Sceneobject</code>'s.
     */
    public CustomViewpointLocationDialog(JFrame frame, J3D j3D, 
                                         SceneObjectGroup locationGroup) {
        // Java requires the superclass constructor to run first, so the null check on
        // locationGroup can only come after it. Field initializers such as addAction, removeButton
        // and userName run once super returns, before the body below.
        super(frame, WITSResourceBundle.getLabel("j3d.customviewpointlocationdialog.title", 
                                                 "Custom Viewpoint Location"), j3D, 
              Viewpoint.PREDEFINED_LOCATIONS_NAME[2], 
              CustomViewpointLocationSceneObject.DEFAULT_LOCATION_NAME_INDEX);

        // Checked here because acceptsSceneObject and every add and remove go through
        // locationGroup.
        if (locationGroup == null) {
            throw new IllegalArgumentException("null argument");
        }
        this.locationGroup = locationGroup;

        Box addBox = Box.createHorizontalBox();
        addBox.add(new JButton(addAction));
        addBox.add(removeButton);
        // Index 0 places the add and remove row above the other contents of objectListBox.
        objectListBox.add(addBox, 0);
        enableSelectionButtons();
    }

    /**
     * Called by superclass when <code>SceneObjects</code> are added to
     * the J3D's <code>SceneObjectGroup</code>. Subclasses should
     * implment this method so that the subclass will work with
     * different <code>SceneObject</code> subclasses.
     * @param sceneObject The <code>SceneObject</code> that has been
     * added to the J3D.
     * @return true if the <code>SceneObject</code> is of the correct
     * class for this dialog.
     */
    protected boolean acceptsSceneObject(SceneObject sceneObject) {
        // only CustomViewpointLocationSceneObjects should be added to
        // this dialog.
        return ((sceneObject instanceof CustomViewpointLocationSceneObject) &&
                sceneObject.getSceneObjectParent() == locationGroup);
    }

    /**
     * Called by superclass after <code>SceneObject</code>s have been
     * added to this object.
     * If <code>autoSet</code> is true then the newly added
     * <code>SceneObject</code> will be automatically set to the
     * viewpoint.
     */
    protected void postSceneObjectAdded() {
        // Off by default, so added objects are only listed and the viewpoint is not moved.
        if (autoSet) {
            doSetLocation();
        }
    }

    /**
     * Called to enable/disable buttons for as list item selection
     * state changes.
     * @param enabled The enabled state.
     */
    protected void enableSelectionButtons(boolean enabled) {
        super.enableSelectionButtons(enabled);

        // have we selected anything?
        boolean makeSelection = !sceneObjectList.isSelectionEmpty();

        // update the remove buttons enable state
        if (removeButton.isEnabled() != makeSelection) {
            // Only updated when the state actually changes.
            removeButton.setEnabled(makeSelection);
        }
    }

    /**
     * Set the automatic update state.
     * @param autoSet If true then new <code>SceneObjects</code> will
     * be automatically be set as the viewpoint location.
     */
    public void setAutoSet(boolean autoSet) {
        this.autoSet = autoSet;
    }

    /**
     * Get the automatic update state.
     * @return true if new <code>SceneObjects</code>s will be
     * automatically be set as the viewpoint location.
     */
    public boolean isAutoSet() {
        return autoSet;
    }

    /** Controls whether or not this object will auto reset on
     * adding a <code>SceneObject</code> (after the
     * <code>SceneObject</code> is added) */
    private boolean autoSet = false;

    /** The <code>SceneObjectGroup</code> used to store the custom
     * viewpoint location <code>SceneObject</code>s */
    SceneObjectGroup locationGroup;

    /** The add custom viewpoint location <code>SceneObject</code>
        action. */
    private Action addAction = 
        new WITSAbstractAction() {
            {
                WITSResourceBundle.configureAction
                    (this, "j3d.customviewpointlocationdialog.add", "Create new...",
                     null, 0, null);
            }
            // ActionListener implementation
            public void actionPerformed(ActionEvent ae) {
                doAdd();
            }
        };

    /** Builds a new CustomViewpointLocationSceneObject at the point of
        interest and adds it to the location group. */
    public void doAdd() {
        GlyphCoordinate coordinate = PointOfInterestGlyph.getInstance().getCoordinate();
        // Null means no point of interest is currently selected.
        if (coordinate == null) {
            JOptionPane.showMessageDialog(this, WITSResourceBundle.getMessage
                                          ("j3d.customviewpointlocationdialog.nopoi",
                                           "You must select a point of " +
                                           "interest to create a custom " +
                                           "view center."));
            return;
        }


        DefFrame defFrame = coordinate.getFrame();
        DefFrame rootFrame = DefFrame.getRootFrame();

        // transform the coordinate to the root frame
        // and construct a Vector3d
        Vector3d offset = new Vector3d();
        // Only XYZ coordinates carry a 3D point. Any other kind has no range data, so the user is
        // told and nothing is created.
        if (coordinate instanceof GlyphCoordinateXYZ) {
            // The point is given in the coordinate's own frame; it is converted into the root
            // frame so every stored location shares one frame.
            offset.set(rootFrame.transformToHere(((GlyphCoordinateXYZ)coordinate).getPoint(), defFrame));
        } else {
            JOptionPane.showMessageDialog
                (this, WITSResourceBundle.getMessage
                 ("j3d.customviewpointlocationdialog.norange",
                  "You must select a point of interest " +
                  "with range data  to create a custom " +
                  "view center."));
            return;
        }

        Transform3D transform = new Transform3D();
        // Transform3D.set(Vector3d) gives a pure translation with identity rotation and unit
        // scale.
        transform.set(offset);

        // get the name for the new Transform3D
        String name = null;
        while (name == null) {
            name = JOptionPane.showInputDialog
                (this, WITSResourceBundle.getMessage
                 ("j3d.customviewpointlocationdialog.name.prompt",
                  "View center name:"), "User " + (userName++));
            // Cancel returns null, which ends the add without creating anything.
            if (name == null) {
                return;
            }
            // Duplicate names in the group and the empty string are refused. A name made only of
            // spaces is not caught here.
            if (locationGroup.hasSceneObjectChild(name) || name.equals("")) {
                JOptionPane.showMessageDialog
                    (this, WITSResourceBundle.getMessage
                     ("j3d.customviewpointlocationdialog.nameinvalid.prompt",
                      "Invalid name:") + " \"" + name + "\".", 
                     WITSResourceBundle.getLabel
                     ("j3d.customviewpointlocationdialog.nameinvalid.title",
                      "Invalid Name"), 
                     JOptionPane.ERROR_MESSAGE); 
                // Clearing the name makes the loop prompt again.
                name = null;
            }
        }
        // add the CustomViewpointLocationSceneObject; it is set to the
        // viewpoint when autoSet is enabled
        locationGroup.addSceneObjectChild(new CustomViewpointLocationSceneObject
                                          (name, transform));
    }

    /** The remove  <code>SceneObject</code> action. */
    private Action removeAction = 
        new WITSAbstractAction() {
            {
                WITSResourceBundle.configureAction(this, "j3d.customviewpointlocationdialog.remove", 
                                                   "Remove", null, 0, null);
            }

            // ActionListener implementation
            public void actionPerformed(ActionEvent ae) {
                SceneObject selection = 
                    (SceneObject)sceneObjectList.getSelectedValue();

                if (selection != null && !sceneObjectList.isSelectionEmpty()) {
                    // Removal goes by name, which relies on names being unique within the group,
                    // as doAdd enforces.
                    locationGroup.removeSceneObjectChild(selection.getName());
                }
            }
        };

    /** The remove <code>SceneObject</code> button. */
    private JButton removeButton = new JButton(removeAction);
    /**
     * Kept per dialog instance, so each dialog numbers its default names from zero.
     */
    private int userName = 0; // counter for default view center names
}
