/*
 * A viewpoint-location dialog whose acceptsSceneObject filter admits only SceneObjects of one
 * exact class that share one semantic parent. Both filter values are fixed at construction and
 * must be non-null.
 */
package wits.core.downlink.j3d;

import javax.swing.JFrame;

public class SceneObjectViewpointLocationDialog
        extends ViewpointLocationDialog {
    private static final String cvsid = "$Id: SceneObjectViewpointLocationDialog.java,v 1.2 2003/05/16 20:00:00 devuser Exp $";

    public SceneObjectViewpointLocationDialog(JFrame owner,
                                              String title,
                                              J3D j3d,
                                              String[] locationNames,
                                              int selectedLocationIndex,
                                              SceneObject sceneObjectParent,
                                              Class sceneObjectClass) {
        super(owner,
                title,
                j3d,
                locationNames,
                selectedLocationIndex);

        // Checked after the superclass constructor, because Java requires that constructor to run
        // first.
        if (sceneObjectParent == null
                || sceneObjectClass == null)
            throw new IllegalArgumentException("null argument");

        this.sceneObjectParent = sceneObjectParent;
        this.sceneObjectClass = sceneObjectClass;
    }

    /**
     * Compares classes exactly, so instances of subclasses of sceneObjectClass are rejected. The
     * parent is compared by identity.
     */
    protected boolean acceptsSceneObject(SceneObject obj) {
        return obj.getClass() == sceneObjectClass
                && obj.getSceneObjectParent() == sceneObjectParent;
    }


    //
    // PRIVATES
    //

    private SceneObject sceneObjectParent;
    /**
     * The class which <code>acceptsSceneObject(SceneObject)</code> matches on.
     */
    private Class sceneObjectClass;
}
