/*
 * Gives each listed scene-change callback an empty body, so a subclass overrides only the events
 * it needs, as the location dialog does for added and removed scene objects.
 */
package wits.core.downlink.j3d;
public class SceneChangeAdapter implements SceneChangeListener {
	public void sceneObjectAdded(SceneObject target) {}
	public void sceneObjectRemoved(SceneObject target) {}
	public void sceneObjectAppearanceStartedChanging(SceneObject target) {}
	public void sceneObjectAppearanceIsChanging(SceneObject target) {}
	public void sceneObjectAppearanceStoppedChanging(SceneObject target) {}
	public void sceneObjectGeometryStartedChanging(SceneObject target) {}
	public void sceneObjectGeometryIsChanging(SceneObject target) {}
	public void sceneObjectGeometryStoppedChanging(SceneObject target) {}
}
