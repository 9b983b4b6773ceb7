package wits.core.downlink.j3d;

import java.util.EventListener;

/**
 * Interface for receiving SceneChange events.
 *
 * <p> SceneChangeListeners are intended to respond to changes in the state
 * of the SceneObjects that they are listeners for.  Specifically when
 * SceneObject geometry is actively changing, a method such as
 * sceneObjectGeometryIsChanging() should be invoked to let the listener know
 * about the change.  Similarly, when a geometry change has completed,
 * another method such as sceneObjectGeometryStoppedChanging() should be
 * invoked.  Appearance changes work analogously.
 *
 * <p> The "isChanging" of methods like sceneObjectGeometryIsChanging() are
 * intended to report ongoing changes, not one-shot changes.  Conversely,
 * methods such as sceneObjectGeometryStartedChanging() report the
 * initiation of a change.
 *
 * @see SceneObject, SceneChangeAdapter
 */

public interface SceneChangeListener
extends EventListener {

    /**
     * Called on all listeners of a SceneObject when that SceneObject is added
     * to a J3D's scene-object collection.
     *
     * <p> Note that SceneObject events are <em>not</em> propagated up or
     * down SceneObject composition hierarchies.  This means that to catch
     * all SceneObject additions and/or removals, the event must be listened
     * to for all SceneObjects.  This can be accomplished by, for example,
     * implementing a tracker that calls addSceneChangeListener() on every
     * added SceneObject.
     */
    public void sceneObjectAdded(SceneObject target);

    /**
     * Called on all listeners of a SceneObject when that SceneObject is
     * removed from a J3D's scene-object collection.
     *
     * <p> Note that SceneObject events are <em>not</em> propagated up or
     * down SceneObject composition hierarchies.  This means that to catch
     * all SceneObject additions and/or removals, the event must be listened
     * to for all SceneObjects.  This can be accomplished by, for example,
     * implementing a tracker that calls addSceneChangeListener() on every
     * added SceneObject.
     */
    public void sceneObjectRemoved(SceneObject target);

    /**
     * @see #sceneObjectAdded()
     */
    public void sceneObjectAppearanceStartedChanging(SceneObject target);

    /**
     * @see #sceneObjectAdded()
     */
    public void sceneObjectAppearanceIsChanging(SceneObject target);

    /**
     * @see #sceneObjectAdded()
     */
    public void sceneObjectAppearanceStoppedChanging(SceneObject target);

    /**
     * @see #sceneObjectAdded()
     */
    public void sceneObjectGeometryStartedChanging(SceneObject target);

    /**
     * @see #sceneObjectAdded()
     */
    public void sceneObjectGeometryIsChanging(SceneObject target);

    /**
     * @see #sceneObjectAdded()
     */
    public void sceneObjectGeometryStoppedChanging(SceneObject target);

}
