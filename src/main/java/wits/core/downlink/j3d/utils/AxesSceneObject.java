package wits.core.downlink.j3d.utils;

import javax.vecmath.Color4f;
import javax.vecmath.Vector3d;

import wits.core.downlink.j3d.J3D;
import wits.core.downlink.j3d.SceneObject;
import wits.core.downlink.j3d.SceneViewer;
import wits.core.downlink.j3d.Viewpoint;
import wits.core.downlink.j3d.ViewpointChangeAdapter;
import wits.core.downlink.j3d.ViewpointChangeListener;

/**
 * Wraps a wits.core.downlink.j3d.utils.Axes node in a 
 * wits.core.downlink.j3d.SceneObject.
 */

public class AxesSceneObject 
  extends SceneObject {

  /**
   * This class cvs identification string.
   */

  private static final String cvsid =
    "$Id: AxesSceneObject.java,v 1.11 2003/11/04 23:23:38 vona Exp $";

  /**
   * The default scale invariance.
   */

  public static final boolean DEFAULT_SCALE_INVARIANT = true;

  /**
   * By default neither the whole object nor its labels are hidden while the viewpoint changes.
   */
  public static final boolean DEFAULT_HIDE_WHILE_VIEWPOINT_CHANGING = false;

  public static final boolean DEFAULT_HIDE_LABELS_WHILE_VIEWPOINT_CHANGING =
    false;

  /**
   * Construct.  The name of the new object is 
   * "Axes " &lt;nextNameID++&gt;.  The new SceneObject is not 
   * live and not compiled.
   */

  public AxesSceneObject() {

    // The counter is post-incremented, so the first automatic name is "Axes 0".
    this("Axes " + nextNameID++);
    return;

  }

  /**
   * Construct.  The new SceneObject is not live and not 
   * compiled.  Use the specified label for the axes with type Axes.DEFAULT_TYPE
   */

  public AxesSceneObject(String name) {

    super(name);
    // The object name doubles as the axes label drawn at the origin.
    axes = new Axes(name, Axes.DEFAULT_TYPE);
    setScaleInvariant(DEFAULT_SCALE_INVARIANT);
    hideWhileViewpointChanging(DEFAULT_HIDE_WHILE_VIEWPOINT_CHANGING);
    hideLabelsWhileViewpointChanging
      (DEFAULT_HIDE_LABELS_WHILE_VIEWPOINT_CHANGING);
    getTerminalGroup().addChild(axes);
    return;

  }

  /**
   * Construct.  The new SceneObject is not live and not 
   * compiled.  Use the specified label and axes type.
   */

  public AxesSceneObject(String name, int type, boolean scaleInvariant) {

    super(name);
    axes = new Axes(name, type);
    setScaleInvariant(scaleInvariant);
    hideWhileViewpointChanging(DEFAULT_HIDE_WHILE_VIEWPOINT_CHANGING);
    hideLabelsWhileViewpointChanging
      (DEFAULT_HIDE_LABELS_WHILE_VIEWPOINT_CHANGING);
    getTerminalGroup().addChild(axes);
    return;

  }

  /**
   * Construct.  The new SceneObject is not live and not 
   * compiled and uses a user defined set of axes and labels.
   */

  public AxesSceneObject(String name, Vector3d[] axesBasis, 
                         String[] axesLabel, Color4f[] axesColor, 
                         boolean scaleInvariant) {

    super(name);
    axes = new Axes(name, axesBasis, axesLabel, axesColor);
    setScaleInvariant(scaleInvariant);
    hideWhileViewpointChanging(DEFAULT_HIDE_WHILE_VIEWPOINT_CHANGING);
    hideLabelsWhileViewpointChanging
      (DEFAULT_HIDE_LABELS_WHILE_VIEWPOINT_CHANGING);
    getTerminalGroup().addChild(axes);
    return;

  }

  /**
   * Set the drawn lengths of the axes and the desired positions of their labels.
   * @param scale the desired scale of the axes
   */
  
  public void setScale(final float scale) {

    // The change is bracketed by started and stopped events so listeners see the whole geometry
    // update as one change.
    fireSceneObjectGeometryStartedChanging();
    axes.setScale(scale);
    fireSceneObjectGeometryStoppedChanging();
    return;

  }

  /**
   * Set whether the axes labels are hidden while the Viewpoint is changing.
   */

  public void hideLabelsWhileViewpointChanging(boolean yes) {

    // The listener can only be attached when an owning J3D exists; otherwise setOwningJ3D attaches
    // it later from the saved flag.
    fireSceneObjectAppearanceStartedChanging();
    synchronized (invocationLock) {

      hidingLabelsWhileViewpointChanging = yes;

      if (yes) {

        if (owningJ3D != null) 
          owningJ3D.getViewpoint().addViewpointChangeListener(hideLabelsListener);

      } else {

        if (owningJ3D != null) 
          owningJ3D.getViewpoint().
            removeViewpointChangeListener(hideLabelsListener);

      }

    }
    fireSceneObjectAppearanceStoppedChanging();
    return;

  }

  /**
   * The listener work must precede super.setOwningJ3D: while a null owner is being set,
   * this.owningJ3D still refers to the old owner, whose viewpoint the listener is removed from.
   */
  public void setOwningJ3D(J3D owningJ3D) {

    synchronized (invocationLock) {

      if (hidingLabelsWhileViewpointChanging) {

        if (owningJ3D != null) 
          owningJ3D.getViewpoint().addViewpointChangeListener(hideLabelsListener);
        else this.owningJ3D.getViewpoint().
               removeViewpointChangeListener(hideLabelsListener);

      }

    }
    super.setOwningJ3D(owningJ3D);
    return;

  }

  /**
   * Hides all labels when a viewpoint change starts and shows them again when it stops.
   */
  private final ViewpointChangeListener hideLabelsListener = 
    new ViewpointChangeAdapter() {

    public void viewpointStartedChanging(Viewpoint viewpoint) {

      axes.showLabels(false);
      return;

    }

    public void viewpointStoppedChanging(Viewpoint viewpoint) {

      axes.showLabels(true);
      return;

    }

  };

  /**
   * The axes.
   */

  protected Axes axes = null;

  /**
   * Counter supporting the auto naming feature in the AxesSceneObject
   * constructor.
   */

  private static int nextNameID = 0;

  private boolean hidingLabelsWhileViewpointChanging = false;

  public static void main(String[] args) {

    SceneViewer viewer = 
      new SceneViewer(true, null, 2, "Front", 
                      "AxesSceneObject");
    viewer.getJ3D().setAutoCompile(false);
    viewer.showDebugMenu(true);
    AxesSceneObject axes = new AxesSceneObject();
    axes.setScaleInvariant(true);
    // 3 / 100 draws each unit basis vector 0.03 units long.
    axes.setScale(3.0f / 100.0f);
    axes.hideLabelsWhileViewpointChanging(false);
    viewer.getJ3D().addSceneObject(axes);
    return;

  }

}
