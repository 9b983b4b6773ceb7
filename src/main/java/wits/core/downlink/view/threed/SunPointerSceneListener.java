package wits.core.downlink.view.threed;

import wits.core.downlink.j3d.SceneChangeAdapter;
import wits.core.downlink.j3d.SceneObject;

/**
 * The SceneListener assigned to the ThreeDView's SunPointer.
 */
class SunPointerSceneListener extends SceneChangeAdapter
{
    private final ThreeDView.SunPointer sunPointer; //the sun pointer

    /**
     * The constructor.
     *
     * @param sunPointer the SunPointer object
     */
    SunPointerSceneListener(ThreeDView.SunPointer sunPointer)
    {
        this.sunPointer = sunPointer;
    }

    /**
     * The pointer is updated both while a geometry is changing and when the change stops, so it
     * follows the change and also shows the final geometry.
     */
    public void sceneObjectGeometryIsChanging(SceneObject sceneObject)
    {
        sunPointer.update();
    }

    public void sceneObjectGeometryStoppedChanging(SceneObject sceneObject)
    {
        sunPointer.update();
    }

}
